package fr.ralbetor.ndt.sequencer.sequencerimpl;

import fr.ralbetor.ndt.sequencer.HardAccessor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Classe qui assure l'interface entre les hards accessors et Le chassis (la borne 
 * serveur Corba)
 * 
 */
public class ChassisManagerImpl implements PropertyChangeListener
{
    /** Mode d'utilisation en roglage de l'ordonnanceur.
     */
    public static final int MODE_REGLAGE = 1;
    /** Mode d'utilisation en Acquisition de l'ordonnanceur.
     */
    public static final int MODE_ACQUI = 2;

    /**
     * Name of the output fifo.
     */
    public static final String OUTPUT_FIFO_NAME = "fifoOut";

    protected HardAccessor hard = null;
    /**
     * Le mode de fonctionnement courant du gestionnaire de flux.
     * Il peut etre :<OL>
     * <LI> {@link ChassisManagerImpl#MODE_REGLAGE MODE_REGLAGE}
     * <LI> {@link ChassisManagerImpl#MODE_ACQUI MODE_ACQUI}
     * </OL>
     */
    private int mode = MODE_REGLAGE;

    private final static int nbRafalesMaxForFifo = 10000;

    /**
     * Default fifo sizes in acquisition mode: 36700160 = 35 * 1048576 and 15728640 = 15 * 1048576.
     * The setters store their argument as given, with no conversion.
     */
    private int inputFifoSizeAcqui = 36700160;    
    private int outputFifoSizeAcqui = 15728640;
    /**
     * Final and zero, so getSizeNBRafale always returns 0.
     */
    private final int sizeNBRafale = 0;

    /**
     * Takes MODE_REGLAGE or MODE_ACQUI; the value is stored as given.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void free()
    {
     
    }

    public void init()
    {
     
    }

 
    /**Construction des tableaux qui decrivent l'architecture des donnees
     */
    private void buildOutputDescriptor()
    {

    }

    /** Lance l'acquisition
     */
    public synchronized void start()
    {
     
     
    }

    /** Stoppe l'acquisition
     */
    public synchronized void stop()
    {
       
     
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
    }
    
    
        /* Positionne la taille du fifo d'input en mode Acqui
     */
    public void setInputFifoSizeAcqui(int nbBloc)
    {
        inputFifoSizeAcqui = nbBloc;
    }

    /* Positionne la taille du fifo d'output en mode Acqui
     */
    public void setOutputFifoSizeAcqui(int nbBloc)
    {
        outputFifoSizeAcqui = nbBloc;
    }
    
    public int getSizeNBRafale()
    {    
        return sizeNBRafale;    
    }

}
