package fr.ralbetor.ndt.sequencer.sequencerimpl;

import fr.m2m.multi2000.sequencer.Coder;

/**Un {@link Coder } simple.
 * 
 *
 * La valeur courante est separee de la valeur courante
 * <OL>
 * <LI>{@link #setCurrentValue} ne fait que notifier.
 * <LI>{@link #incValue} incremente la valeur et la retourne.
 * <LI> {@link #getValue Coder.getValue}
 * ou n'est pas une position en m et en s, mais simplement un indice
 * de position dans la boucle, ce qui est coherent puisque c'est a travers cette fonction
 * que l'afficheur recupere l'indice du zoom temporel (representant les donnees du scan comme
 * etant lineaires).
 * </OL>
 */
public class CountCoder implements Coder
{

    protected double step = 1d;
    protected double offset = 0d;
    protected double modulo = Double.POSITIVE_INFINITY;
    private double currentValue = 0d;
    private String dataName = null;

    public CountCoder()
    {
    }

    /**Positionne le nom de la donnees a traiter par le coder
    * */
    public void setDataName(String dataName)
    {
        this.dataName = dataName;
    }

    /**retourne le nom de la donnees a traiter par le coder
    * */
    public String getDataName()
    {
        return dataName;
    }

    /**Positionne l'offset de position de la donnees.
    */
    public void setOffset(double offset)
    {
        this.offset = offset;
    }

    public double getOffset()
    {
        return offset;
    }

    /**Positionne le quoefficient multiplicateur de la donnees.
     * *Si c'est un coder de codeur optique, c'est le nb de pas de codeurs
    */
    public void setCoeff(double coeff)
    {
        step = coeff;
    }

    public double getCoeff()
    {
        return step;
    }

    /**Positionne la valeur du modulo
    * (Generalement 360 pour los multi4000)
    */
    public void setModulo(double modulo)
    {
        this.modulo = modulo;
    }

    /**Valeur par defaut : l'infini.
    */
    public double getModulo()
    {
        return modulo;
    }

    /**Remise a zero des valeurs
    */
    public void RAZ()
    {
        currentValue = 0;
    }

    /**Recuper la valeur de la coordonnee.
    */
    public double getCurrentValue()
    {
        return currentValue;
    }


    /**Set la valeur de la derniere position du scan (c la mm fonction que pour les codeurs reels).
    *
    *
    * Dans le cas de ce coder, la position est notifie avec cette fonction.
    */
    public void setCurrentValue(double val)
    {
        synchronized (this)
        {
            notify();
        }
    }

    /**Incremente la valeur courante et la retounre 
     */
    public double incValue()
    {
        currentValue += step;
        return currentValue;
    }
    
    /**Retourne une valeur en fonction de l'entier passe en parametre.
     */
    public double getValue(long numericValue)
    {
        return incValue();
    }

    public void wait(double value) throws  InterruptedException
    {
        synchronized (this)
        {
            while (currentValue < value)
            {
                wait();
            }
        }
    }
    
    /** Number  of the coder.
     */
    protected int indice = 0;

    public void setIndice(int indice)
    {
        this.indice = indice;
    }
    
    public int getIndice()
    {
        return indice;
    }
    
    /**Input plug of the coder.
     * 
     * Possible plug are : 1..8, 17..24 if it is a multi4000.
     */
    protected int input = 0;

    public void setInput(int input)
    {
        this.input = input;
    }

    public int getInput()
    {
        return input;
    }

    /**
     * numero of the gate used for scanning.
     * 
     * Normaly, 
     * 0 no trigger
     * 1 :ext=porte1, 2 : ext=porte2....
     */
    protected int triggerExt = 0;

    /**Details of how the scanning is executed.
     * Number of the gate to be used for scanning.
     * @param trigger
     */
    public void setTriggerExt(int trigger)
    {
        triggerExt = trigger;
    }
    
    public int getTriggerExt()
    {
        return triggerExt;
    }

    /**Indicates if the scanning is reptetitive.
     * 
     * if  triggerIncAuto is set to false : each scan is do when getValue is executed.
     * triggerIncAuto set to true : incrementation automatic (ext trigger reception by hard).
     */
    protected int triggerIncAuto =0;

    public int getTriggerIncAuto()
    {
        return triggerIncAuto;
    }

    public void setTriggerIncAuto(int be)
    {
        triggerIncAuto = be;
    }

}
