package fr.callarex.cmr;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * Adds the adjustment flag, the coder divisor setup and wrapped teardown on top of the generic
 * CMR.
 */
public class CMRImpl
        extends CMRGenImpl
        implements CMR
{
    /** "Not in use" handle; */
    protected static final long HANDLE_NOT_USE = -1;

    private int nbCasesReady;
    /**
     * Always 0 here.
     */
    private final int synchronisationValue = 0;
    /** Adjustment flag*/
    private boolean modeReglage = true;

    /** CMRImpl constructor.*/
    public CMRImpl()
    {
    }

    /** Set Adjustment */
    public void setModeReglage(boolean temoin)
            throws fr.ralbetor.application.errtrace.AppliException
    {
        try {
            modeReglage = temoin;
        }
        catch (Exception exc) {
            throw new AppliException(exc);
        }
    }


    /**
     * Returns the setting adjustment indication.
     * @return <code>true</code> if the adjustment is set,
     * <code>false</code> otherwise.
     */
    public boolean getModeReglage()
    {
        return this.modeReglage;
    }


    /** Fetches the number of ready boxes */
    public int getNbFifoReady()
    {
        // Never assigned in this class, so this is always 0.
        return nbCasesReady;
    }

    /** Destroy objects.*/
    private void destroyObjects()
            throws AppliException
    {
    }


    /** Initializes the trigger */
    public void initTrigger(long trigSecondaire,
                            long trigPrimaire)
            throws AppliException
    {
        // The step checks run first, so an invalid step never reaches the divisor calculation.
        super.initTrigger(trigSecondaire, trigPrimaire);

        // The coder's input, not its index, chooses which divisor the instruments receive.
        long indiceCoder = tabTriggersTrajectoire[(int) trigPrimaire - 1].getCoder().getInput();

        double coeff = tabTriggersTrajectoire[(int) trigPrimaire - 1].getCoder().getCoeff();
        double step = tabTriggersTrajectoire[(int) trigPrimaire - 1].getStep();

        // For a mechanical coder the divisor is the number of coder units per step. For example,
        // step 0.5 with coeff 0.1 gives 5. For input 0 it becomes 1/step, so step 0.5 gives 2. A
        // zero step or coeff gives an infinite or NaN divisor.
        double diviseur = step / coeff;
        if (indiceCoder == 0) //si c'est le codeur 1-> temps alors on le divise pour finaliser le diviseur
        {
            diviseur = 1 / (diviseur * coeff);
        }

        // All instruments receive the same divisor for the same input.
        for (int numApp = 0; numApp < tabAppareil.length; numApp++) {
            tabAppareil[numApp].setCoderDiviseur((int) indiceCoder, diviseur);
        }
    }

    /**
     * Set the standard gate range values for the visual controls in real time mode.
     *
     * Empty here; subclasses may override it.
     */
    protected void reglePortesVisu()
            throws AppliException
    {}

    /**
     * Set the standard gate range values for CONTACT parameters.
     *
     * Empty here; subclasses may override it.
     */
    protected void reglePortes()
            throws AppliException
    {
    }

    /** Run in reading mode */
    public void executeLecture()
            throws CMRException
    {
    }

    /** Stop reading mode */
    public void releaseLecture()
            throws CMRException
    {

    }

    /** Fetches the FIFO */
    public byte[][] readAscans(byte[][] signalTotalVide,
                               boolean[][] tabTcpIp)
            throws AppliException
    {

        byte[][] visuSignal = null;

        return visuSignal;
    }

    /** Fetches the FIFO */
    protected byte[][] readAscansVirtuels(byte[][] signalTotalVide,
                                          boolean[][] tabTcpIp)
            throws AppliException
    {
        byte[][] signal = null;

        return signal;
    }

    /** Reads the coders */
    public byte[] readCoders(byte[] codeursLus)
            throws CMRException
    {
        return null;
    }

    /**
     * Reads the gates signal.
     *
     * @return the read signal, always null here.
     */
    public byte[][][] readPortes()
            throws AppliException
    {
        return null;
    }

    /** Read the gate signal when adjusting */
    protected void readPortesReglage()
            throws AppliException
    {
    }

    /** Fetches the synchronisation value */
    public int getSynchronisationValue()
    {
        return synchronisationValue;
    }

    /** Destroys all the CMR objects.
     *
     * @exception CMRException CMR error.
     */
    public void destroyAll()
            throws CMRException
    {
        try {
            System.out.println("Destructiuon de la CMR LIGHT.");
            // The AppliException is rewrapped so that closeCMR, which only catches CMRException,
            // turns it back into an AppliException.
            destroyObjects();
        }
        catch (AppliException ae) {
            throw new CMRException(ae);
        }
    }

    /** CMR launching */
    public void start()
            throws AppliException
    {
    }

    /** CMR shutting */
    public void stop()
            throws AppliException
    {
    }
}
