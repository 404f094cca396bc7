/*
 * Sets up and runs the acquisition chain: one input fifo per hardware descriptor fed by a read
 * task, a Sequencer that turns those inputs into three output fifos, and consumer tasks that drain
 * them (disk writer, model updater, display, socket sender, external clients). create() sizes the
 * fifos against the direct-memory budget and wires the read task and sequencer to the same input
 * array. init() rebuilds the task list for the current mode and plugin settings, then start() and
 * stop() drive tasks and hardware as a pair, guarded by a one-permit semaphore. The isAlive flag
 * is shared with setException, which stops the run on its own thread and may restart it. Raw-data
 * socket clients get a small handshake at each start and stop.
 */
package fr.m2m.multi2000.sequencer;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.sun.management.VMOption;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.lib.tools.ToolThread;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.panther.ReadTaskPanther;
import fr.m2m.multi2000.tools.FrameDiagnostic;
import fr.m2m.pluginsinterfaces.AcquisitionControlePlugin;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multims8.USBReadException;
import fr.callarex.panther.OverflowException;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.swing.JOptionPane;

import ucar.units.ConversionException;

/**
 * Gestion de la partie acquisition de l'application.
 */
public final class AcquisitionEngine implements ExceptionManager,ThreadedTask
{
    /**
     * Operating modes held in mode: MODE_REGLAGE is the setup run; the other two are acquisition
     * modes and change the consumer set, the start command sent to raw clients, and whether an
     * error may restart the run.
     */
    public static final int MODE_REGLAGE = 1;
    public static final int MODE_ACQUISITION = 2;
    public static final int MODE_ACQUISITION_VISU = 3;


    /**
     * Read by init, start and setException; setMode only stores it, so a change takes effect at
     * the next init and start.
     */
    private int mode = MODE_REGLAGE;

    /**
     * isAlive devient false si un arret des taches d'acquisitions est demandees.
     */
    private volatile boolean isAlive = false;

    /**
     * wasAlive reste vrai entre un start et la fin du stop suivant.
     */
    private volatile boolean wasAlive = false;

    /**
     * Permet de synchroniser la sortie de la methode waitEndAcqui()
     * Flag est mis a vrai quand l'acquisition ou le reglage est fini,
     * quel que soit le mode.
     */
    private boolean acquiFini = false;

    /**
     * Contient toutes les taches internes qui doivent etre lancees.
     */
    private ThreadedTask[] tabTask = null;

    /**
     * Contient toutes les taches externes qui doivent etre lancees.
     */
    private ThreadedTaskClient[] tabExternalTask = null;

    /**
     * Utilise pour synchroniser la sortie de la mehtode waitEndAcqui()
     */
    private final Object lockFin = new Object();


    /**
     * Handed to the ThreadDataSocket built in init; setGateImpl must be called before init for the
     * sender to receive it.
     */
    private GateImplEx[] gateImplEx = null;
    /**
     * Source of devices, coders and hardware start/stop; assigned once in create.
     */
    private HardDescriptorContainer hdc = null;
    /**
     * When set, start computes coder start positions from it (outside setup) and init builds an
     * AcquiStopper from each axis's begin, end and step; null disables both.
     */
    private AcqAccessorImpl.GridAxis[] gridAxis;

    /**
     * Permet de savoir quel input doit etre positionne au debut de l'acquisition avec la
     * valeur de la variable posBalayageInit.
     */
    private int inputCoderBalayage = -1;
    /**
     * A negative value means no coder is preset; this one is only applied when the grid has at
     * least two axes.
     */
    private int inputCoderIncrement = -1;
    private int posBalayageInit = 0;
    private int posIncrementInit = 0;
    /**
     * Rebuilt at each acquisition-mode init when grid axes exist and given to the disk writer,
     * which uses it to end the run.
     */
    private AcquiStopper acquiStopper = null;
    private StopEndAuto stopEndAuto;
    /**
     * Assigned by create; getInstance returns null until create has run, and the last engine
     * created afterwards.
     */
    private static AcquisitionEngine singleton = null;


    /**
     * Flag indiquant si l'acquisition doit etre stoppee en fonction du
     * periodes de mesures.
     */
    private boolean endAuto = false;

    /**
     * SocketChannels of raw-data clients, or null when there are none. It is looked up in init
     * only while null, and refreshed from the plugin whenever a client fails and is removed.
     */
    private Vector vDataRaw = null;
    private AcquisitionControlePlugin acquisitionControlePlugin = null;

    /**
     * Private so that create is the only way to obtain a wired engine.
     */
    private AcquisitionEngine()
    {

    }

    /**
     * Returns the engine stored by the most recent create, or null if create has not been called.
     */
    public static AcquisitionEngine getInstance()
    {
        return singleton;
    }

    /**
     * Builds the engine and its fifos from the hardware container and registers it as the
     * singleton; if the planned fifo sizes exceed the memory limit it shows an error dialog and
     * ends the process.
     */
    public static AcquisitionEngine create( HardDescriptorContainer hdc)
    {
        AcquisitionEngine acqEngine = new AcquisitionEngine();
        int nbHard = hdc.getNbHardDescriptor();
        HardDescriptor[] hDesc = hdc.getHardDescriptor();
        ByteBufferFifo[] fifoIn = new ByteBufferFifo[nbHard];

        // The limit is MaxDirectMemorySize when that option is set, otherwise the maximum heap
        // size, since the fifos are checked against direct memory.
        HotSpotDiagnosticMXBean hsdiag =  ManagementFactory.getPlatformMXBean( com.sun.management.HotSpotDiagnosticMXBean.class);
        long memorySizeMax = Runtime.getRuntime().maxMemory();
        if ( hsdiag != null)
        {
            VMOption mm =hsdiag.getVMOption("MaxDirectMemorySize");
            // The option value is a decimal string; a value of 0 keeps the heap limit.
            long maxDirectMemory = Long.parseLong( mm.getValue());
            // 0 signifie que l'option n'est pas fixee : on garde la taille max du tas
            if ( maxDirectMemory > 0)
            {
                memorySizeMax = maxDirectMemory;
            }
        }
        long totalMemory = 0;
        // Each device gets fifoInSize, or fifoInSizeMultiModule when it is a Panther with more
        // than one module.
        for ( int i=0; i < nbHard; i++)
        {
             int sizeFifo = fifoInSize;
             if (hDesc[i] instanceof PantherDevice)
             {
                 int nbModule = ((PantherDevice)hDesc[i]).getModules().length;
                 if (nbModule > 1)
                 {
                     sizeFifo = fifoInSizeMultiModule;
                     // fifoOutDataSize is static, so once any multi-module device is seen the data
                     // output fifo below, and every later create, use the larger size.
                     fifoOutDataSize = fifoOutDataSizeMultiModule;

                 }
             }
             fifoIn[i] = new ByteBufferFifo();
             // The running total is checked before setSize so the process exits before the fifo
             // would be allocated. Example: two single-module devices give 256 MiB + 256 MiB = 512
             // MiB, then the data fifo adds 512 MiB for 1 GiB against the limit.
             totalMemory = totalMemory + sizeFifo;
             if ( totalMemory > memorySizeMax)
             {
                 MJOptionPane.showMessageDialog( null, res.getString("out_of_direct_memory"), "Error", JOptionPane.ERROR_MESSAGE);
                 System.exit( -1);
             }
             fifoIn[i].setSize( sizeFifo);
        }
        // The three outputs are added to the sequencer in the order AD, data, descriptor; init
        // reads them back as seq.fifoOut[0], [1] and [2] and relies on this order.
        FifoOut fifoAD = new FifoOut();
        fifoAD.setSize( fifoOutADSize);
        fifoAD.setType( 0);
        totalMemory = totalMemory + fifoOutDataSize;
        if ( totalMemory > memorySizeMax)
        {
            MJOptionPane.showMessageDialog( null, res.getString("out_of_direct_memory"), "Error", JOptionPane.ERROR_MESSAGE);
            System.exit( -1);
        }
        acqEngine.fifoData = new FifoOut();
        acqEngine.fifoData.setSize( fifoOutDataSize);
        acqEngine.fifoData.setType( 1);

        FifoOut fifoDesc = new FifoOut();
        fifoDesc.setSize( fifoOutDescSize);
        fifoDesc.setType( 2);

        // The read task type is chosen from the first descriptor only, so all devices are handled
        // by the same reader class.
        if ( hdc.getHardDescriptor()[0] instanceof PantherDevice)
        {
            acqEngine.readTask = new ReadTaskPanther();
        }
        else
        {
            acqEngine.readTask = new ReadTask();
        }
        acqEngine.readTask.setHardDescriptorContainer( hdc);
        // The read task and the sequencer share the same input array: the reader fills each fifo
        // and the sequencer drains it.
        acqEngine.readTask.setFifoIn( fifoIn);

        acqEngine.seq = new Sequencer();
        acqEngine.seq.setHardDescriptorContainer( hdc);
        acqEngine.seq.setFifoIn( fifoIn);
        /**
         * Le nombre de consommateur doit etre fixe par les consommateurs.
         */
        acqEngine.seq.addFifoOut( fifoAD);
        acqEngine.seq.addFifoOut( acqEngine.fifoData);
        acqEngine.seq.addFifoOut( fifoDesc);

        acqEngine.seq.addTreatment( new HeaderTreatment(), 0);
        // LastTreatment is registered both as a treatment and as the sequencer's data register.
        LastTreatment lt  = new LastTreatment();
        acqEngine.seq.addTreatment( lt, 1000000);
        acqEngine.seq.setDataRegister(lt);

        acqEngine.tum = new ThreadUpdateModel();
        singleton = acqEngine;
        acqEngine.hdc = hdc;

        acqEngine.frameDebug = FrameDiagnostic.getInstance();
        acqEngine.frameDebug.setAcquisitionEngine( acqEngine);
        // With the logMemory option the diagnostic frame only logs and is marked available, so
        // start, stop and init also drive it.
        if (ApplicationServeur.getOptionDefinedValue("logMemory")!= null)
        {
            acqEngine.frameDebug.setOnlyLog( true);
            acqEngine.frameDebug.setDiagnosticAvailable( true);
        }
        else
        {
            acqEngine.frameDebug.setOnlyLog( false);
        }

        return acqEngine;
    }

    /**
     * True between start and the moment stop or setException clears it; other threads read it
     * without locking since the field is volatile.
     */
    @Override
    public boolean isAlive()
    {
        return isAlive;
    }

    /**
     * Direct buffers reused for every raw-socket exchange in start and stop; each use writes at an
     * absolute index and resets position and limit before the transfer.
     */
    ByteBuffer byteBuffer4Size = ByteBuffer.allocateDirect(4);
    ByteBuffer byteBuffer2Size = ByteBuffer.allocateDirect(2);


    /**
     * Cette methode est standard.
     * Il ne doit pas etre necessaire de la modifier
     * ou la surcharger.
     */
    @Override
    public synchronized void start()
    {
        // Reset at every start so each run begins with this DataReaderThread setting off.
        DataReaderThread.redresseAlways = false;
        if (vDataRaw != null)
        {
            // The handshake is only sent when the previous run has fully stopped; wasAlive stays
            // true from start until the end of stop.
            if (wasAlive == false)
            {
                // Walking from the last index down keeps the lower indices valid when a failing
                // client is removed and vDataRaw is refreshed.
                int numBegin = vDataRaw.size() - 1;
                for (int numSocket=numBegin; numSocket >= 0; numSocket--)
                {
                    SocketChannel s = (SocketChannel)vDataRaw.get(numSocket);
                    try
                    {
                        // Command sent to the client: 1 for setup, 3 for setup restarted by the
                        // exception thread (_exceptioncouranteEnCour is true then), 2 for either
                        // acquisition mode.
                        int val = 1;//reglage continu
                        if (mode == MODE_REGLAGE)
                        {
                            if (_exceptioncouranteEnCour)
                            {
                                val = 3;
                            }
                        }
                        else
                        {
                            val = 2;
                        }
                        // putInt at index 0 does not move the position, so position and limit are
                        // set explicitly to send exactly 4 bytes.
                        byteBuffer4Size.putInt(0,val);
                        byteBuffer4Size.position(0);
                        byteBuffer4Size.limit(4);
                        s.write(byteBuffer4Size);
                        // No reply is awaited for command 3; for 1 and 2 a 4-byte answer is read,
                        // and its content is not examined.
                        if (val != 3)
                        {
                            byteBuffer4Size.position(0);
                            byteBuffer4Size.limit(4);
                            int nbR = s.read(byteBuffer4Size);
                            // Reads may return fewer bytes, so the position is moved past what
                            // arrived and reading continues until 4 bytes are in.
                            while (nbR != 4)
                            {
                                byteBuffer4Size.position(nbR);
                                nbR = nbR + s.read(byteBuffer4Size);
                            }
                        }
                    }
                    catch(Exception io)
                    {
                        // Any failure on a client drops it from the plugin and replaces vDataRaw
                        // with the plugin's current vector.
                        acquisitionControlePlugin.removeSocketDataRaw(s);
                        vDataRaw = acquisitionControlePlugin.getSocketChannelDataRawVector();
                    }
                }
            }
        }


        if (gridAxis != null)
        {
            if (mode != MODE_REGLAGE)
            {
                // One start position per coder, zero by default. Example: 3 coders, balayage input
                // 0 at 120, increment input 2 at 40 and a 2-axis grid give [120, 0, 40]; with a
                // 1-axis grid the increment slot stays 0.
                Coder[] tabC = hdc.getCodersTempsMeca();
                int acquiStart[] = new int[tabC.length];
                if (inputCoderBalayage >= 0)
                {
                    // Indexes outside the coder array are ignored rather than failing.
                    if (inputCoderBalayage < tabC.length)
                    {
                        acquiStart[inputCoderBalayage] = posBalayageInit;
                    }
                }
                if (gridAxis.length > 1)
                {
                    if (inputCoderIncrement >= 0)
                    {
                        if (inputCoderIncrement < tabC.length)
                        {
                            acquiStart[inputCoderIncrement] = posIncrementInit;
                        }
                    }
                }
                hdc.setAcquisitionStart(acquiStart);
            }

        }

        // Both flags are raised before any task starts, so tasks that poll isAlive see a running
        // engine.
        isAlive = true;
        wasAlive = true;

        if (frameDebug.isFrameDebugAvailable())
        {
            frameDebug.start();
        }
        if (tabTask != null)
        {
            // Internal tasks start in the order init added them: read task, sequencer, then
            // consumers.
            for (int i=0; i < tabTask.length; i++)
            {
                tabTask[i].start();
            }
        }
        if (tabExternalTask != null)
        {
            // External tasks start after the internal ones.
            for (int i=0; i < tabExternalTask.length; i++)
            {
                tabExternalTask[i].start();
            }
        }



        try
        {
            HardDescriptor[] tabHD = hdc.getHardDescriptor();
            // Only multi-device setups are adjusted, and every descriptor is then cast to
            // MS8UsMDeviceEx.
            if (tabHD.length > 1)
            {
                if (mode == MODE_REGLAGE)
                {
                    // In setup, devices are first reset to -1 and checked, then each device with a
                    // non-zero shots-between-saves count is aligned to the largest count. Example:
                    // counts 4, 0 and 10 give a maximum of 10; the first device is set to 10, the
                    // second stays at -1 because its count is 0, the third already matches.
                    int nbTirMax = 0;

                    for ( int numhd=0; numhd < tabHD.length; numhd++)
                    {
                        ((MS8UsMDeviceEx)tabHD[numhd]).setNbTirsTriggReglage(-1);
                        ((MS8UsMDeviceEx)tabHD[numhd]).checkDebitReglage();
                     }

                    for ( int numhd=0; numhd < tabHD.length; numhd++)
                    {
                        int nbTir =((MS8UsMDeviceEx)tabHD[numhd]).getNbTirsEntreSauvegardeReglage();
                        if (nbTir > nbTirMax)
                        {
                            nbTirMax = nbTir;
                        }
                    }

                    for ( int numhd=0; numhd < tabHD.length; numhd++)
                    {
                        int nbTir =((MS8UsMDeviceEx)tabHD[numhd]).getNbTirsEntreSauvegardeReglage();
                        if (nbTir != nbTirMax)
                        {
                            if (nbTir != 0)
                            {
                                ((MS8UsMDeviceEx)tabHD[numhd]).setNbTirsTriggReglage(nbTirMax);
                            }
                         }
                    }
                }
                else
                {
                    // In acquisition modes every device is reset to -1 with no alignment.
                    for ( int numhd=0; numhd < tabHD.length; numhd++)
                    {
                        ((MS8UsMDeviceEx)tabHD[numhd]).setNbTirsTriggReglage(-1);
                    }
                }
            }
            // The hardware is started only after every task has been started, so readers and
            // consumers are running when data arrives.
            hdc.startHard( mode);
        }
        catch (AppliException ae)
        {
            // A hardware start failure is processed here and start continues, so the flags and the
            // semaphore permit are still set.
            ae.process();
        }

        // Restores the single permit only when stop has taken it, keeping the semaphore at one
        // permit at most; each stop then consumes the permit made available by the preceding
        // start.
        if ( semaphorestartStop.availablePermits() == 0)
        {
            semaphorestartStop.release();
        }

        // Cleared at the end of start so waitEndAcqui blocks until the next stop.
        acquiFini = false;
    }

    /**
     * @see ThreadedTask
     */
    @Override
    public void stop()
    {
        try
        {
            // Blocks while the permit is taken, for example by a stop not yet matched by a start;
            // on interruption the trace is printed and stop continues.
            semaphorestartStop.acquire();
        }
        catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }
        // Uses the same lock as setException so that a failing task cannot start the exception
        // thread between this check and the flag change.
        synchronized(lockStop)
        {
            isAlive = false;
        }
        if (frameDebug.isFrameDebugAvailable())
        {
            frameDebug.stop();
        }
        // On the Capture platform the disk writer is told a stop is in progress and polled every
        // 10 ms until no trigger is left to treat, before any fifo is interrupted.
        if ((getSoftwarePlatform() == PantherDevice.ESoftwarePlatform.Capture) && (tdw != null))
        {
            tdw.setStopEncours(true);
            while(tdw.getNbTriggerToTreat()>0)
            {
                ToolThread.sleep(10);
            }
        }

        // Interrupting every input and output fifo wakes threads blocked on them so their stop
        // calls can return.
        if ( seq != null)
        {
            for ( int i=0; i < seq.fifoIn.length; i++)
            {
                seq.fifoIn[i].setInterrupted( true);
            }
            for ( int i=0; i < seq.fifoOut.length; i++)
            {
                seq.fifoOut[i].setInterrupted( true);
            }
        }


        // Tasks are stopped in three passes: internal tasks other than disk writers, then external
        // tasks, then disk writers, so writers still drain data while producers shut down. Tasks
        // no longer alive are skipped.
        if (tabTask != null)
        {
            //Le Stop des taches d'ecriture disque est fait en dernier.
            for (int i=0; i < tabTask.length; i++)
            {
                if (tabTask[i] != null)
                {
                    if (tabTask[i].isAlive() == true)
                    {
                        if (tabTask[i] instanceof ThreadedDiskWriter)
                        {
                            continue;
                        }
                        tabTask[i].stop();
                    }
                }
            }
            if ( tabExternalTask != null)
            {
                for (int i=0; i < tabExternalTask.length; i++)
                {
                    if (tabExternalTask[i].isAlive() == true)
                    {
                        tabExternalTask[i].stop();
                    }
                }
            }
            for (int i=0; i < tabTask.length; i++)
            {
                if (tabTask[i] != null)
                {
                    if (tabTask[i].isAlive() == true)
                    {
                        if (tabTask[i] instanceof ThreadedDiskWriter)
                        {
                            tabTask[i].stop();
                        }
                    }
                }
            }
        }

        try
        {
            // Hardware is stopped after all tasks; a failure is processed and stop continues.
            hdc.stopHard();
        }
        catch (AppliException ae)
        {
            ae.process();
        }

        // Sets the end flag and wakes every thread waiting in waitEndAcqui.
        synchronized( lockFin)
        {
            acquiFini = true;
            lockFin.notifyAll();
        }
        // The socket sender is dropped; init creates a new one when data sockets are present.
        threadDataSocket = null;
        if (vDataRaw != null)
        {
            // End-of-run protocol for each raw client: send DataReaderThread.markDataRaw, and in
            // secure mode repeat it until the client answers non-zero, then send -1.
            if (wasAlive == true)
            {
                int numBegin = vDataRaw.size() - 1;
                for (int numSocket=numBegin; numSocket >= 0; numSocket--)
                {
                    SocketChannel s = (SocketChannel)vDataRaw.get(numSocket);
                    try
                    {
                        while (true)
                        {
                            byteBuffer4Size.putInt(0, DataReaderThread.markDataRaw);
                            byteBuffer4Size.position(0);
                            byteBuffer4Size.limit(4);
                            s.write(byteBuffer4Size);
                            // With rawDataInSecureMode at 0 or below, the mark is sent once
                            // without waiting for an answer.
                            if (DataReaderThread.rawDataInSecureMode <= 0)
                            {
                                break;
                            }
                            byteBuffer2Size.position(0);
                            byteBuffer2Size.limit(2);
                            int nbR = s.read(byteBuffer2Size);
                            while (nbR != 2)
                            {
                                byteBuffer2Size.position(nbR);
                                nbR = nbR + s.read(byteBuffer2Size);
                            }
                            byteBuffer2Size.position(0);
                            byteBuffer2Size.limit(2);
                            // The 2-byte answer is read as a short in the buffer's byte order,
                            // big-endian unless changed; 0 means send the mark again, any other
                            // value ends the loop.
                            short valueFromClient = byteBuffer2Size.asShortBuffer().get();
                            if (valueFromClient == 0)
                            {
                                continue;
                            }
                            else
                            {
                                break;
                            }
                        }
                        byteBuffer4Size.putInt(0, -1);
                        byteBuffer4Size.position(0);
                        byteBuffer4Size.limit(4);
                        s.write(byteBuffer4Size);
                    }
                    catch(Exception io)
                    {
                        // A failing client is dropped and vDataRaw refreshed, as in start.
                        acquisitionControlePlugin.removeSocketDataRaw(s);
                        vDataRaw = acquisitionControlePlugin.getSocketChannelDataRawVector();
                    }
                }
            }
        }
        // Cleared last, so the next start repeats the raw-client handshake.
        wasAlive = false;
    }

    /**
     * Returns as soon as stop has set acquiFini; the loop guards against spurious wakeups, and a
     * call made after stop but before the next start returns at once.
     */
    public void waitEndAcqui() throws InterruptedException
    {
        synchronized( lockFin)
        {
            while (acquiFini == false)
            {
                lockFin.wait();
            }
        }
    }


    /**
     * Cette methode est standard.
     * Il ne doit pas etre necessaire de la modifier
     * ou la surcharger.
     */
    public void addExternalTask( ThreadedTaskClient tt)
    {
        // The array grows by one copy per call; the same task may be added twice, and the engine
        // becomes its exception manager.
        if (tabExternalTask == null)
        {
            tabExternalTask = new ThreadedTaskClient[1];
        }
        else
        {
            ThreadedTaskClient[] tmp = tabExternalTask;
            tabExternalTask = new ThreadedTaskClient[tmp.length+1];
            System.arraycopy( tmp, 0, tabExternalTask, 0, tmp.length);
        }
        tabExternalTask[tabExternalTask.length-1] = tt;
        tt.setExceptionManager( this);
    }

    /**
     * Cette methode est standard.
     * Il ne doit pas etre necessaire de la modifier
     * ou la surcharger.
     */
    public void removeExternalTask( ThreadedTask tt)
    {
        // Removes only the first entry identical to tt; nothing happens when tt is absent or the
        // list is null, and removing the last entry sets the array back to null.
        if ( tabExternalTask == null)
        {
            return;
        }
        int indexRemove = -1;
        for ( int i=0; i < tabExternalTask.length; i++)
        {
            if ( tabExternalTask[i] == tt)
            {
                indexRemove = i;
                break;
            }
        }
        if ( indexRemove >= 0)
        {
            if ( tabExternalTask.length == 1)
            {
                tabExternalTask = null;
            }
            else
            {
                ThreadedTaskClient[] tmp = tabExternalTask;
                tabExternalTask = new ThreadedTaskClient[tabExternalTask.length-1];
                // Copies every entry except the removed one, keeping their order.
                int indexDest = 0;
                for ( int i=0; i < tmp.length; i++)
                {
                    if ( i != indexRemove)
                    {
                        tabExternalTask[indexDest++] = tmp[i];
                    }
                }
            }
        }
    }

    /**
     * Same growth as addExternalTask; the add order is the start order used by start.
     */
    private void addThreadedTask( ThreadedTask tt)
    {
        if (tabTask == null)
        {
            tabTask = new ThreadedTask[1];
        }
        else
        {
            ThreadedTask[] tmp = tabTask;
            tabTask = new ThreadedTask[tmp.length+1];
            System.arraycopy( tmp, 0, tabTask, 0, tmp.length);
        }
        tabTask[tabTask.length-1] = tt;
        tt.setExceptionManager( this);
    }

    /**
     * Clears only internal tasks; external tasks stay registered across init calls.
     */
    private void removeAllTask()
    {
        tabTask = null;
    }


    /**
     * Exception being handled by the thread started in setException.
     */
    private Exception _exceptioncourante = null;
    /**
     * True while that thread runs; start reads it to send command 3 to raw clients during an
     * automatic restart.
     */
    private boolean _exceptioncouranteEnCour = false;
    private final Object lockStop = new Object();

    /**
     * Appelle cette methode fait le stop de l'acquisition.
     * Cette methode permet d'eviter le deadlock quand un thread plante
     * et que l'on fait le stop.
     */
    @Override
    public void setException(Exception ex)
    {
        synchronized(lockStop)
        {
            // Only the first exception of a running acquisition is handled; clearing isAlive here
            // makes later calls ignore theirs.
            if (isAlive == true)
            {
                isAlive = false;
                _exceptioncourante = ex;
                Thread th = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Locks the engine itself, so this thread waits for any synchronized
                            // start or init in progress and its own stop, init and start run
                            // without interleaving with other callers.
                            synchronized(AcquisitionEngine.this)
                            {
                                _exceptioncouranteEnCour = true;
                                // A USB read error is recorded for the getters below, the run is
                                // stopped, a dialog is shown unless in quiet mode, and no restart
                                // follows.
                                if ( _exceptioncourante instanceof USBReadException)
                                {
                                    usbReadError = true;
                                    usbReadErrorMessage = _exceptioncourante.getMessage();
                                    usbReadErrorDeviceSerial = ((USBReadException)_exceptioncourante).getDeviceSerial();
                                    AcquisitionEngine.this.stop();
                                    /**
                                     * N'utiliser le JOptionPanel qui si l'application ne fonctionne sans les clients
                                     */
                                    if ( isAppliQuietMode() == false)
                                    {
                                        String mess = res.getString( "erreur_lecture_usb") + "\n Erreur initiale : " + _exceptioncourante.getMessage();
                                        MJOptionPane.showMessageDialog( null, mess);
                                    }
                                    return;
                                }

                                AcquisitionEngine.this.stop();

                                HardDescriptor[] tabhd = hdc.getHardDescriptor();
                                // After the stop, each MS8UsMDeviceEx that reported shots gets
                                // addDebitSupprime called with the fixed constant.
                                for ( int numhd=0; numhd < tabhd.length; numhd++)
                                {
                                    if (tabhd[numhd].getNbShot() != 0)
                                    {
                                        if (tabhd[numhd] instanceof MS8UsMDeviceEx)
                                        {
                                            ((MS8UsMDeviceEx)tabhd[numhd]).addDebitSupprime(5242880);
                                        }
                                    }
                                }
                                /**
                                 * Si fonctionnement en mode continu, relancer l'acqui.
                                 */
                                boolean restart = true;

                                // When the exception is not a MultiMs8Exception its cause is
                                // examined instead, falling back to the exception itself when
                                // there is no cause. Example: a RuntimeException wrapping a
                                // DataCorruptedException yields the DataCorruptedException.
                                Throwable excep = _exceptioncourante;
                                //Si _exceptioncourante n'est pas directement une de nos exceptions, on prend sa cause
                                if (_exceptioncourante != null)
                                {
                                    if ( (excep != null) && !(excep instanceof MultiMs8Exception))
                                    {
                                        excep = excep.getCause();
                                        if (excep == null)
                                        {
                                            //Pas de cause, on reprend _exceptioncourante
                                            excep = _exceptioncourante;
                                        }
                                    }
                                }
                                if (excep != null)
                                {
                                    //Gestion des exceptions spefifiques
                                    //VoltageCorruptedException -> log + alarme
                                    if (excep instanceof VoltageCorruptedException)
                                    {
                                        VoltageCorruptedException vExc = (VoltageCorruptedException)excep;
                                        vExc.logException();
                                        DataChangedListener dcl = new DataChangedListener();
                                        PropertyChangeEvent p = new PropertyChangeEvent(this,"VoltageCorruption",null,new Integer(-8));
                                        dcl.propertyChange( p);
                                        restart = false;
                                    }
                                }
                                if (restart == true)
                                {
                                    // Only setup and visual acquisition may restart. Outside the
                                    // Acquire platform a RuntimeException ends this thread
                                    // instead; corrupted data shows a dialog and blocks the
                                    // restart; other errors except MultiMs8Exception and
                                    // OverflowException are processed first.
                                    if ((mode == MODE_REGLAGE)||(mode == MODE_ACQUISITION_VISU))
                                    {
                                        if (_exceptioncourante != null)
                                        {
                                            if (excep != null)
                                            {
                                                if (getSoftwarePlatform() != PantherDevice.ESoftwarePlatform.Acquire)
                                                {
                                                  throw new RuntimeException(res.getString( "erreur_corrupted_data"),_exceptioncourante);
                                                }
                                                if (excep instanceof DataCorruptedException)
                                                {
                                                    String mess = res.getString( "erreur_corrupted_data") + "\n Erreur initiale : " + _exceptioncourante.getMessage();
                                                    JOptionPane.showMessageDialog(null,mess);
                                                    restart = false;
                                                }
                                                else if (!(excep instanceof MultiMs8Exception) && !(excep instanceof OverflowException))
                                                {
                                                    new AppliException(_exceptioncourante).process();
                                                }
                                            }
                                            _exceptioncourante.printStackTrace();
                                        }
                                        if (restart == true)
                                        {
                                            // The restart reuses init and start; since
                                            // _exceptioncouranteEnCour is still true, start sends
                                            // command 3 to raw clients.
                                            if (AcquisitionEngine.this.init() == true)
                                            {
                                                AcquisitionEngine.this.start();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // In plain acquisition the run is never restarted: an
                                        // overflow shows its message, anything else is processed.
                                        if (_exceptioncourante instanceof OverflowException)
                                        {
                                            String mess = res.getString( "overflow_acquisition");
                                            JOptionPane.showMessageDialog(null,mess);
                                        }
                                        else
                                        {
                                            new AppliException(_exceptioncourante).process();
                                        }
                                        restart = false;
                                    }
                                }
                            }
                        }
                        finally
                        {
                            // Runs even when a RuntimeException leaves the thread, so a later
                            // start sends the normal command again.
                            _exceptioncouranteEnCour = false;
                        }
                    }
                };
                th.setName("StopAcquisitionEngine");
                th.start();
            }
        }
    }

    /**
     * Quiet on the Capture platform, otherwise whenever the main component is not visible.
     */
    private boolean isAppliQuietMode()
    {
        if ( getSoftwarePlatform() == PantherDevice.ESoftwarePlatform.Capture)
        {
            return true;
        }
        return ApplicationServeur.getApplication().getMainComponent().isVisible() == false;
    }

    /**
     * Set by the exception thread and read through hasUSBReadError; it stays true once set.
     */
    private boolean usbReadError = false;
    private String usbReadErrorMessage = null;
    private int usbReadErrorDeviceSerial = -1;

    public boolean hasUSBReadError()
    {
        return usbReadError;
    }

    public String getUSBReadErrorMessage()
    {
        return usbReadErrorMessage;
    }

    public int getUSBReadErrorDeviceSerial()
    {
        return usbReadErrorDeviceSerial;
    }



    /**
     * Empty because the engine is the exception manager of its own tasks.
     */
    @Override
    public void setExceptionManager( ExceptionManager em)
    {

    }

    /**
     * Default fifo sizes in bytes: 256 MiB input, 512 MiB data output, 1 GiB input and 1536 MiB
     * (1610612736, still below the int limit) data output for multi-module Panther devices. They
     * are mutable statics read by create.
     */
    public static int fifoInSize = 256 * 1024 * 1024;
    public static int fifoOutDataSize = 512 * 1024 * 1024;
    public static int fifoInSizeMultiModule = 1024 * 1024 * 1024;
    public static int fifoOutDataSizeMultiModule = 1536 * 1024 * 1024;

    /**
     * Fixed sizes of the descriptor fifo (64 MiB) and the AD fifo (32 MiB).
     */
    public static final int fifoOutDescSize = 64 * 1024 * 1024;
    public static final int fifoOutADSize = 32 * 1024 * 1024;
    private static final int SIZE_PA = 0;
    private static final int SIZE_TFM = 1;

    private final int currentFifoSize = SIZE_TFM;


    /**
     * Set in create to ReadTaskPanther or ReadTask depending on the first device.
     */
    public ReadTask readTask;
    private Sequencer seq;
    private ThreadUpdateModel tum;
    /**
     * Source of the localized messages shown in dialogs and exceptions.
     */
    private static DresourceBundle res = DresourceBundle.getBundle( AcquisitionEngine.class);
    /**
     * Created in init when the plugin has data sockets, added as a task only in acquisition modes,
     * and reset to null by stop.
     */
    private ThreadDataSocket threadDataSocket = null;
    /**
     * Replaced at each acquisition-mode init when disk writing is on, null otherwise; stop and
     * getCounterIdTrigger depend on it.
     */
    private ThreadedDiskWriter tdw = null;


    public Sequencer getSequencer()
    {
        return seq;
    }

    public ThreadUpdateModel getThreadUpdateModel()
    {
        return tum;
    }

    public ThreadDataSocket getThreadDataSocket()
    {
        return threadDataSocket;
    }

    public ThreadedDiskWriter getThreadedDiskWriter()
    {
        return tdw;
    }

    public long getCounterIdTrigger()
    {
        // Returns -1 when no disk writer exists, for example in setup or with saving disabled.
        if (tdw != null)
        {
            return tdw.getCounterIdTrigger();
        }
        return -1;
    }

    public void setMode( int modeFonctionnement)
    {
        // Any int is accepted; only the three MODE_ constants are tested elsewhere.
        mode = modeFonctionnement;
    }

    public int getMode() { return mode; }

    /**
     * A appeler des que possible si des acquisitions doivent etre
     * effectuees, avant meme le lancement du reglage.
     */
    public void setGateImpl( GateImplEx[] g)
    {
        gateImplEx = g;
    }

    /**
     * One permit, taken by stop and given back by start, so start and stop alternate.
     */
    private final Semaphore semaphorestartStop = new Semaphore(1);

    /**
     * Only stored and returned by the accessors below.
     */
    private boolean restartSequenceEncours = false;

    /**
     * Cette methode est standard.
     * Il ne doit pas etre necessaire de la modifier
     * ou la surcharger.
     */
    @Override
    public synchronized boolean init()
    {
        // Rebuilds the task list in a loop: it returns true when the sequencer reports suitable
        // fifo sizes, false when adapting the sizes fails, and otherwise rebuilds everything with
        // the adapted sizes.
        boolean initOk = true;
        while( true)
        {
            // The read task and the sequencer are re-added first on each pass, so they start
            // before the consumers.
            removeAllTask();
            readTask.initFifoIn();
            addThreadedTask( readTask);
            addThreadedTask( seq);
            seq.setMode( mode);
            readTask.setMode( mode);
            readTask.updateAcquiViaTrigger( updateAcqui);
            /**
             * ecritureDisque indique si l'acquisition est stockee sur disque.
             */
            boolean ecritureDisque = true;
            boolean affichage = true;
            boolean threadDataTreat = false;

            // Exactly one AcquisitionControlePlugin is allowed; its save and display switches,
            // data sockets and treatment sockets decide which consumers are created.
            if ( ApplicationServeur.getAppliPluginsSupport() != null)
            {
                GenericPlugin[] listPlugin = ApplicationServeur.getAppliPluginsSupport().getService(AcquisitionControlePlugin.class);
                if (listPlugin != null)
                {
                    if ( listPlugin.length != 1)
                    {
                        throw new AppliRuntimeException( "Erreur prog: un seul plugin Server autorisé.");
                    }
                    if ( ((AcquisitionControlePlugin)listPlugin[0]).getSaveAcqui() == false)
                    {
                        ecritureDisque = false;
                    }
                    if ( ((AcquisitionControlePlugin)listPlugin[0]).getVisuAcqui() == false)
                    {
                        affichage = false;
                    }
                    Vector vData = ((AcquisitionControlePlugin)listPlugin[0]).getSocketChannelDataVector();
                    if ( vData.size() > 0)
                    {
                        HardDescriptor[] tabHD = hdc.getHardDescriptor();
                        boolean[][] saveEnable = null;
                        try
                        {
                            // The socket sender receives the saveEnables parameter of the first
                            // device; if reading it fails the error is processed and null is
                            // passed.
                            Object o = tabHD[0].getParam( "saveEnables");
                            saveEnable = (boolean[][])o;
                        }
                        catch ( AppliException ex)
                        {
                            ex.process();
                        }
                        threadDataSocket = new ThreadDataSocket( gateImplEx, saveEnable, ((AcquisitionControlePlugin)listPlugin[0]),hdc);
                    }
                    vData = ((AcquisitionControlePlugin)listPlugin[0]).getSocketChannelDataTreatVector();
                    if ( vData.size() > 0)
                    {
                        threadDataTreat = true;
                    }
                }
            }

            if ( mode == MODE_REGLAGE)
            {
                HardDescriptor[] hDesc = hdc.getHardDescriptor();
                for( int i=0; i < hDesc.length; i++)
                {
                    if ( hDesc[i] instanceof PantherDevice)
                    {
                        ((PantherDevice)hDesc[i]).readAllDatasReady();
                    }
                }
                // Setup always has the model updater as consumer plus one per external task; each
                // takes the next descriptor fifo index, starting at 0 for the updater.
                int nbConsum  =1;
                int numConso = 0;
                if ( tabExternalTask != null)
                {
                    nbConsum = nbConsum + tabExternalTask.length;
                }


                seq.setNbConsumer( nbConsum);
                // In setup the model updater runs one priority level above normal, the display one
                // below.
                tum.setPriority( Thread.NORM_PRIORITY + 1);
                tum.setFifos( seq.fifoOut[1],seq.fifoOut[2],seq.fifoOut[0]);
                tum.setFifoDesc( seq.getFifoOutDesc(numConso++));
                tum.setIsReglage( true);
                addThreadedTask( tum);
                // A display thread exists only when no treatment socket is connected and display
                // is enabled; otherwise the updater runs without display.
                if ( (!threadDataTreat) && (displayEnable == true))
                {
                    ThreadDisplay td = new ThreadDisplay();
                    td.setPriority( Thread.NORM_PRIORITY - 1);
                    td.setThreadUpdate( tum, hdc);
                    td.setIsReglage( true);
                    frameDebug.setThreadDisplay( td);
                    tum.setAffichageEnable( true);
                    addThreadedTask( td);
                }
                else
                {
                    tum.setAffichageEnable( false);
                }
                if ( tabExternalTask != null)
                {
                    for (int numExternal=0; numExternal < tabExternalTask.length; numExternal++)
                    {
                        tabExternalTask[numExternal].setFifos(seq.fifoOut[1],seq.fifoOut[2],seq.fifoOut[0]);
                        tabExternalTask[numExternal].setFifoDesc(seq.getFifoOutDesc(numConso++));
                    }
                }
            }
            else
            {
                HardDescriptor[] hDesc = hdc.getHardDescriptor();
                for( int i=0; i < hDesc.length; i++)
                {
                    if ( hDesc[i] instanceof PantherDevice)
                    {
                        ((PantherDevice)hDesc[i]).readAllDatasReady();
                    }
                }
                int nbConsum  =0;

                AcqAccessorImpl.GridAxis[] tabGrid = getGridAxis();
                if ( tabGrid != null)
                {
                    double deb[] = new double[tabGrid.length];
                    double fin[] = new double[tabGrid.length];
                    double step[] = new double[tabGrid.length];
                    for ( int i=0; i < tabGrid.length; i++)
                    {
                        deb[i] = tabGrid[i].getBegin();
                        fin[i] = tabGrid[i].getEnd();
                        step[i] = tabGrid[i].getStep();
                    }
                    acquiStopper = new AcquiStopper();
                    acquiStopper.setArea( deb,fin,step);
                    // A first axis with unit id 2 sets the stopper to time mode; any other id
                    // leaves it off.
                    if ( tabGrid[0].getUnitId() == 2)
                    {
                        acquiStopper.setIsTime( true);
                    }
                    else
                    {
                        acquiStopper.setIsTime( false);
                    }
                }


                // Consumers are counted before any descriptor fifo is handed out. Example: saving,
                // display, a data socket and 2 external tasks give 5, with descriptor indexes 0
                // socket, 1 writer, 2 updater, 3 and 4 externals.
                if ( ecritureDisque == true) nbConsum++;
                if ( (affichage == true) || (threadDataTreat == true)) nbConsum++;
                if ( threadDataSocket != null) nbConsum++;
                if ( tabExternalTask != null)
                {
                    nbConsum = nbConsum + tabExternalTask.length;
                }
                // With no consumer at all, display is forced on so the updater drains the
                // sequencer and the count becomes 1.
                if ( nbConsum == 0) { nbConsum++; affichage = true;}
                seq.setNbConsumer( nbConsum);

                int numConso = 0;


                if ( threadDataSocket != null)
                {
                    addThreadedTask( threadDataSocket);
                    threadDataSocket.setFifos( seq.fifoOut[1],seq.fifoOut[2],seq.fifoOut[0]);
                    threadDataSocket.setFifoDesc( seq.getFifoOutDesc(numConso++));
                }
                tum.setIsReglage( false);
                if ( ecritureDisque == true)
                {
                    // A fresh writer is built on each pass, taking the endAuto settings and the
                    // stopper prepared above.
                    tdw = new ThreadedDiskWriter( getSoftwarePlatform());
                    addThreadedTask( tdw);
                    tdw.setFifos( seq.fifoOut[1],seq.fifoOut[2],seq.fifoOut[0]);
                    tdw.setFifoDesc( seq.getFifoOutDesc(numConso++));
                    tdw.setEndAuto( endAuto, stopEndAuto);
                    tdw.setAcquiStopper( acquiStopper);
                    tdw.setModeEngine( mode);
                }
                else
                {
                    tdw = null;
                }
                if ( (affichage == true) || (threadDataTreat == true))
                {
                    // The updater is a consumer when display is on or a treatment socket exists;
                    // the display thread itself is added only when display is on and no treatment
                    // socket exists.
                    tum.setPriority( Thread.NORM_PRIORITY);
                    tum.setFifos( seq.fifoOut[1],seq.fifoOut[2],seq.fifoOut[0]);
                    tum.setFifoDesc( seq.getFifoOutDesc(numConso++));
                    addThreadedTask( tum);
                    if ((affichage == true) && (threadDataTreat == false))
                    {
                        ThreadDisplay td = new ThreadDisplay();
                        td.setPriority( Thread.NORM_PRIORITY - 1);
                        td.setThreadUpdate(tum,hdc);
                        td.setIsReglage( false);
                        frameDebug.setThreadDisplay( td);
                        addThreadedTask( td);
                        tum.setAffichageEnable( true);
                    }
                    else
                    {
                        tum.setAffichageEnable( false);
                    }
                }
                if ( tabExternalTask != null)
                {
                    for (int numExternal=0; numExternal < tabExternalTask.length; numExternal++)
                    {
                        tabExternalTask[numExternal].setFifos( seq.fifoOut[1],seq.fifoOut[2],seq.fifoOut[0]);
                        tabExternalTask[numExternal].setFifoDesc( seq.getFifoOutDesc(numConso++));
                    }
                }
            }
            // The raw-data plugin is looked up only while vDataRaw is null; an empty vector is
            // stored as null so start and stop skip the raw protocol.
            if ( vDataRaw == null)
            {
                acquisitionControlePlugin = null;
                vDataRaw = null;

                if ( ApplicationServeur.getAppliPluginsSupport() != null)
                {
                    GenericPlugin[] listPlugin = ApplicationServeur.getAppliPluginsSupport().getService(AcquisitionControlePlugin.class);
                    if (listPlugin != null)
                    {
                        if ( listPlugin.length != 1)
                        {
                            throw new AppliRuntimeException( "Erreur prog: un seul plugin Server autorisé.");
                        }
                        acquisitionControlePlugin = (AcquisitionControlePlugin)listPlugin[0];
                        vDataRaw = acquisitionControlePlugin.getSocketChannelDataRawVector();
                        if (vDataRaw.size() <= 0)
                        {
                            vDataRaw = null;
                        }
                    }
                }
            }

            if (tabTask != null)
            {
                for (int i=0; i < tabTask.length; i++)
                {
                    // Every task is initialized in list order before the fifo sizes are checked.
                    tabTask[i].init();
                }
                if ( frameDebug.isFrameDebugAvailable())
                {
                    frameDebug.init();
                }
                // When the sequencer accepts the fifo sizes, init returns here.
                if ( seq.getFifoSizeOk() == true)
                {
                    return initOk;
                }
                try
                {
                    // Files opened by this pass's writer are closed before the sizes are adapted
                    // and a new writer is built.
                    if (tdw != null) tdw.closeFiles();
                }
                catch( IOException ioe)
                {
                    ioe.printStackTrace();
                }

                initOk = seq.adaptFifoSize();
                // When the sizes cannot be adapted, every consumer is detached from the output and
                // input fifos before init returns false.
                if ( initOk == false)
                {
                    seq.fifoOut[0].removeAllConsom();
                    seq.fifoOut[1].removeAllConsom();
                    seq.fifoOut[2].removeAllConsom();
                    for ( int i=0; i < seq.fifoIn.length; i++)
                    {
                        seq.fifoIn[i].removeAllConsom();
                    }
                    return initOk;
                }
            }
            if (tabExternalTask != null)
            {
                for (int i=0; i < tabExternalTask.length; i++)
                {
                    // Reached only when the sizes were adapted, just before the loop rebuilds the
                    // task list.
                    tabExternalTask[i].init();
                }
            }
        }
    }


    public void setGridAxis( AcqAccessorImpl.GridAxis[] gridAxis)
    {
        // Used by the next start and init; null turns off coder presets and the stopper.
        this.gridAxis = gridAxis;
    }

    public AcqAccessorImpl.GridAxis[] getGridAxis()
    {
        return gridAxis;
    }

    /**
     * A placer obligatoirement avant l'init.
     * @param endAuto
     */
    public void setEndAuto( boolean endAuto,StopEndAuto stopEndAuto)
    {
        // Read by init when it builds the disk writer.
        this.endAuto = endAuto;
        this.stopEndAuto = stopEndAuto;
    }

    public void setCartoAxis( int[] tabCarto)
    {
        // Forwarded to the sequencer, which exists only after create.
        seq.setTabCarto( tabCarto);
    }


    public void pause()
    {
        // Pauses the software consumers only; hardware and sequencer keep running.
        if ( tdw != null) tdw.pause();
        if ( tum != null) tum.pause();
        if ( threadDataSocket != null)
        {
            threadDataSocket.setPause( true);
        }
    }

    public void reprise()
    {
        // Resumes the consumers paused by pause.
        if ( tdw != null) tdw.reprise();
        if ( tum != null) tum.reprise();
        if ( threadDataSocket != null)
        {
            threadDataSocket.setPause( false);
        }
    }

    public void pauseHardAcqui()
    {
        // Pauses the hardware, the sequencer and the model updater.
        hdc.pauseHardAcqui();
        seq.pauseHard();
        if ( tum != null) tum.pause();
    }

    public void repriseHardAcqui()
    {
        // Only the hardware container is resumed here.
        hdc.repriseHardAcqui();
    }


    /**
     * Passed to the read task at each init; set it before init for it to apply.
     */
    private IUpdateAcquiViaTrigger updateAcqui = null;


    public void updateAcquiViaTrigger(IUpdateAcquiViaTrigger updateAcqui)
    {
        this.updateAcqui = updateAcqui;
    }

    public HardDescriptorContainer getHardDescriptorContainer()
    {
        return hdc;
    }

    public void setRestartSequenceEncours( boolean b)
    {
        // Only stored here and returned by getRestartSequenceEncours.
        restartSequenceEncours = b;
    }

    public boolean getRestartSequenceEncours()
    {
        return restartSequenceEncours;
    }

    private boolean displayEnable = true;

    public void setDisplayEnable( boolean b)
    {
        // Read by init in setup mode to decide whether a display thread is created.
        displayEnable = b;
    }

    public void setCoderBalayageAcquiStart( int input, int posBin)
    {
        // input is an index into the coders array and posBin the value written there by start
        // outside setup when grid axes are set.
        inputCoderBalayage = input;
        posBalayageInit = posBin;
    }

    public void setCoderIncrementAcquiStart( int input, int posBin)
    {
        inputCoderIncrement = input;
        posIncrementInit = posBin;
    }

    public PantherDevice.ESoftwarePlatform getSoftwarePlatform()
    {
        // A non-Panther first device always gives Acquire; with a Panther the platform comes from
        // PantherDevice.
        HardDescriptor[] hDesc = hdc.getHardDescriptor();
        if ( hDesc[0] instanceof PantherDevice)
        {
            return PantherDevice.getSoftwarePlatform();
        }
        return PantherDevice.ESoftwarePlatform.Acquire;
    }

    private TFMTreatment tfmTreatment;

    public void setTFMTreatment( TFMTreatment tfmTreatment)
    {
        this.tfmTreatment = tfmTreatment;
    }

    public TFMTreatment getTFMTreatment()
    {
        return tfmTreatment;
    }

    private DUnit currentHeightBin;
    private DUnit currentHeightPCent;

    public double convertPcentToBin( double pCent)
    {
        try
        {
            // Needs setCurrentAmplitudeUnits first; a ConversionException is rethrown as a
            // RuntimeException.
            return currentHeightPCent.convertTo( pCent, currentHeightBin);
        }
        catch ( ConversionException cve)
        {
            throw new RuntimeException( cve);
        }
    }

    public void setCurrentAmplitudeUnits( DUnit unitPcent, DUnit unitBin)
    {
        // Stores the unit pair used by convertPcentToBin.
        currentHeightBin = unitBin;
        currentHeightPCent = unitPcent;
    }
    /**
     * Set in create; start, stop and init drive it only when it reports itself available.
     */
    FrameDiagnostic  frameDebug;
    /**
     * Data output fifo created in create, shared with the sequencer as its second output.
     */
    FifoOut fifoData ;
}
