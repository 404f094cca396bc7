package fr.ralbetor.ndt.sequencer;

import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.m2m.multi2000.sequencer.Coder;

/**
 * A scan loop that is run, paused and stopped as an Executable; END_TRIGGER names its end event.
 */
public interface Trigger extends Executable, DPropertyChangeSupport
{
    public static final String END_TRIGGER = "END_TRIGGER";
    
    /**
     * Values for setTypeBalayage: round trip or comb scan.
     */
    public static final int TYPE_BALAYAGE_ALLER_RETOUR = 1;
    public static final int TYPE_BALAYAGE_PEIGNE =  2;
    
    public String getName();

    /**
     * Begin value, end value and step bound the loop; getTrigg maps a value to a trigger number.
     */
    public void setBeginValue(double value);
    public double getBeginValue();

    public void setEndValue(double value);
    public double getEndValue();


    public void setStep(double value);
    public double getStep();

    public void setLinkedTrigger(Trigger trigger);
    public Trigger getLinkedTrigger();

    public void setCoder(Coder coder);
    public Coder getCoder();

    /**Si cet objet correspond a une boucle, l'indique.
    * Lors d'une execution, le nombre de donnees
    */
    public int getNbTriggs();
    
    /**Si cet objet correspond a une  boucle,
     * retourne le numero du trigger en fonction de la valeur.
     */
    public int getTrigg(double value);

    public boolean isStarted();

    /**
     * Blocks the calling thread until the trigger ends.
     */
    public void waitEnd() throws  InterruptedException;
    
    /**Defini le type de balayage
     * 
     * Allez retour ou peigne.
     */
    public void setTypeBalayage(int type);
    
    /**Defini le type de balayage (allez, retour)
     */
    public int getTypeBalayage();

}
