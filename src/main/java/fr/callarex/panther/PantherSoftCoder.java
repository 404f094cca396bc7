package fr.callarex.panther;

import fr.callarex.deviceextend.PantherDevice;

/**
 * Ensemble de fonctions donnant les valeurs des codeurs gérés par le logiciel
 */
public class PantherSoftCoder extends PantherCoder{

    // valeur de la position du codeur depuis le programme logiciel
    private int valueSoftware;
        
    public PantherSoftCoder(PantherDevice device, int numCodeur) {
        super(device,numCodeur);
    }

    public void RAZ() {
        valueSoftware = 0;
    }

    /**
     * numericValue is ignored; only the software value counts.
     */
    public double getValue(long numericValue) {
        return valueSoftware;
    }
    
    public double getCurrentValue() {
        return valueSoftware;
    }

    /**
     * Each step is rounded with Math.round before it is added: 2.5 adds 3 and -2.5 adds -2.
     */
    public void addValueFw(double value) {
        int tmp = (int)Math.round(value);
        this.valueSoftware += tmp;
    }
    
    public void setCurrentValue(double value) {
        this.valueSoftware = (int)Math.round(value);
    }
}
