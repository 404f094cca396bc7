/*
 * Copies acquisition triggers from three fifos (descriptions, data and AD) into three temporary
 * files named from the application's tmp directory, through static double-buffered BufferCache
 * instances whose full buffers are written to disk by short-lived background threads. init()
 * deletes and reopens the files and rebuilds or rebinds the caches, then doRun() reads batches of
 * cells, decides per trigger whether to write it (grid position, pause, engine mode and, on
 * Capture, ids queued by markIdTriggerToWrite/markIdTriggerToTrash), and rewrites each
 * description's data and AD offsets to point at positions in the files. finished() unregisters the
 * consumers, flushes and closes the caches on a helper thread, then may build a grid file from the
 * position extremes collected while writing. The trigger ring buffer and its counters are shared
 * between producer threads and doRun under lockTrigger. Two static methods and main() measure
 * sequential disk write and read speed.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.ModalProgressMonitor;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.lib.tools.ThreadTools;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl42;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.FifoPtr;
import fr.callarex.deviceextend.PantherDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.util.Arrays;

/**
 * Consumer thread writing datas, descriptions and AD from the fifos into temporary files. See : doRun(), init(),
 * finished()
 */
public class ThreadedDiskWriter extends DataUserThread {

    /** Software platform (Acquire or Capture) */
    private final PantherDevice.ESoftwarePlatform softwarePlatform;

    /**
     * Capacity of the triggersToWrite ring: markIdTriggerToWrite blocks while this many ids are
     * pending, and both ring indexes wrap back to 0 when they reach this value.
     */
    public static final int NB_TRIGGER_MAX_SAVE_FIFO = 8 * 1024;

    /** Path prefix of the temporary acquisition files */
    private String filePathName = null;

    /**
     * Held by each ThreadedWriter around writeBuff, so background writers of caches whose peer is
     * this instance do not write to disk at the same time.
     */
    private final Object lockDisk = new Object();

    /**
     * write-buffer size in bytes used to write data/desc/ad files to disk
     */
    public static final int BUFFER_DEFAUT_SIZE = 8 * 1024 * 1024;

    /**
     * Static caches, reused from one acquisition to the next.
     */
    private static BufferCache buffCacheData = null;
    /**
     * Being static, the caches outlive one writer instance; init() disposes them when resetBuff is
     * set or when their per-trigger size no longer matches the current control.
     */
    private static BufferCache buffCacheDesc = null;
    private static BufferCache buffCacheAD = null;

    /** Variables for Data/AcqDev files */
    long ptrFileData = 0, ptrFileAD = 0, ptrFileDesc = 0;
    /**
     * Opened by init() and closed then nulled by closeFiles(); the data, desc and AD handles are
     * also handed to the caches, which do the positional writes.
     */
    RandomAccessFile outpAD = null, outpData = null, outpDesc = null, outpGrid = null;
    FileChannel fcAD = null, fcData = null, fcDesc = null;

    /**
     * True only while doRun blocks in getReadableCells, so stop() interrupts the thread only
     * during those waits and not during cache copies.
     */
    boolean interruptible = false;
    /**
     * Grid positions of the current trigger, one float per grid axis, read from the central shot
     * description; allocated by doRun on first use.
     */
    protected float[] tabCarto = null;

    // True when endAuto is set.
    boolean endAuto = false;

    // Used to stop acquisition when needed.
    StopEndAuto stopEndAuto = null;

    // Used to detect end of acquisition in endAutoMode.
    // In others mode it is set to null.
    AcquiStopper acquiStopper = null;

    /**
     * Cleared once the acquiStopper reports the end, so the stop thread is started a single time
     * per acquisition; init() sets it back.
     */
    private boolean testStop = true;

    /**
     * Set by pause() and cleared by reprise() and init(); while set, doRun writes nothing and the
     * Capture wait for trigger ids gives up.
     */
    private boolean isPaused = false;

    /**
     * Passed as the first argument of stopAcquisition when the end is detected automatically.
     */
    public static boolean afficheMessageFin = true;

    protected static DresourceBundle res = DresourceBundle.getBundle(ThreadedDiskWriter.class);

    /**
     * [min, max] of the axis 0 positions of triggers entering write mode (minMaxY for axis 1);
     * doRun starts them inverted so the first position sets both ends, and createGrigFile passes
     * them on.
     */
    float[] minMaxX = new float[2];
    float[] minMaxY = new float[2];

    /**
     * True when any data of any shot has type 15; doRun then uses the write paths that leave those
     * data out of the data file and zero their sizes in the descriptions.
     */
    boolean hasAscanVisu = false;

    /**
     * Number of position floats read per trigger, 0 without a grid or off the Acquire platform;
     * BufferCache uses it to find the per-data size fields that follow the positions in a shot
     * description.
     */
    int nbCarto;

    /**
     * Only mode 2 lets doRun write triggers and lets finished() build the grid file.
     */
    int modeEngine;

    /**
     * Value of counterIdTrigger before any trigger is written.
     */
    public static final long counterIdTriggerUndefined = -1;

    /**
     * Incremented for each trigger entering write mode, so the first one gets id 0; on Capture
     * this also counts triggers the id check then drops.
     */
    private long counterIdTrigger = counterIdTriggerUndefined;

    /**
     * Counts every trigger read from the fifos, written or not; on Capture it is compared with the
     * oldest queued id to decide whether the current trigger is the one to write.
     */
    private long idTriggerAbs = 0L;

    /** Ring buffer of the absolute trigger ids to write */
    private final long[] triggersToWrite = new long[NB_TRIGGER_MAX_SAVE_FIFO];

    /**
     * Read and write positions in triggersToWrite; doRun advances the read one,
     * markIdTriggerToWrite the write one, both modulo NB_TRIGGER_MAX_SAVE_FIFO.
     */
    private int indexTriggerTabRead = 0, indexTriggerTabWrite = 0;

    /**
     * Number of queued ids not yet consumed by doRun; nbTriggerToTrash below counts triggers
     * announced to be dropped, one being consumed per skipped trigger.
     */
    private int nbTriggerToTreat = 0;
    private int nbTriggerToTrash = 0;
    /**
     * Guards the ring, its indexes and both counters; every wait on it times out after 100 ms and
     * re-checks its condition.
     */
    private final Object lockTrigger = new Object();

    /** When enabled on a one-axis grid, skips triggers closer than half a step to the last written one */
    private boolean acquiLimiter = false;

    /**
     * Temporary files are named from the prefix <tmpDir>/acq with suffixes _data.bin, _desc.bin,
     * _ad.bin and _grid.bin.
     */
    public ThreadedDiskWriter(PantherDevice.ESoftwarePlatform softwarePlatform) {
        String tmpDir = getTmpDir();
        filePathName = tmpDir + "/acq";
        this.softwarePlatform = softwarePlatform;
    }

    /**
     * Prefers the running application's tmp directory, then the system property; returns null when
     * neither gives a value.
     */
    private String getTmpDir() {
        String tmpDir = null;
        if (ApplicationServeur.getApplication() != null) {
            tmpDir = ApplicationServeur.getApplication().getTmpDir();
        }
        if (tmpDir == null) {
            tmpDir = System.getProperty("fr.ralbetor.application.tmp.dir");
        }
        return tmpDir;
    }

    /**
     * Stops the thread and waits for its end.
     */
    @Override
    public void stop() {
        // Clearing isAlive makes doRun leave its loop at its next check; the call then blocks on
        // lockFin until threadFini is true, and an InterruptedException ends that wait early.
        isAlive = false;
        if (interruptible) {
            thread.interrupt();
        }
        try {
            synchronized (lockFin) {
                while (!threadFini) {
                    lockFin.wait();
                }
            }
        } catch (InterruptedException e) {
        }
    }

    /** Set when the caches must be recreated at the next init. */
    protected static boolean resetBuff = true;
    /** Number of triggers per disk write, 0 for the default buffer size. */
    protected static int writeTriggersLenght = 0;
    /**
     * Path of the current data file, kept so initBuffCacheData can create the data cache after
     * init when it was deferred.
     */
    protected String filePathNameCourDataRef;

    /**
     * A changed value sets resetBuff, so the next init() disposes all three caches and rebuilds
     * them with the new write size; setting the same value changes nothing.
     */
    public static void setWriteTriggersLenght(int lenghtMode) {
        if (ThreadedDiskWriter.writeTriggersLenght != lenghtMode) {
            resetBuff = true;
            ThreadedDiskWriter.writeTriggersLenght = lenghtMode;
        }
    }

    public static int getWriteTriggersLenght() {
        return writeTriggersLenght;
    }

    public long getCounterIdTrigger() {
        return counterIdTrigger;
    }

    @Override
    protected void fifosSet() {
        // Registers this thread as a consumer of each fifo; the returned ids are used by
        // getReadableCells and datasReaden in doRun and the registrations are removed in
        // finished().
        numConsomDesc = fifoDesc.addConsom(this);
        numConsomData = fifoData.addConsom(this);
        numConsomAD = fifoAD.addConsom(this);
    }

    /**
     * Creates the data cache if needed. The data size of one trigger depends on the shots and the datas of the
     * current control.
     */
    protected void initBuffCacheData() {
        // Creates the data cache with sizeCoeff 3 on the current data channel, or only rebinds the
        // existing cache to this instance; doRun calls it before each written trigger so a
        // deferred cache appears at the first write.
        if (buffCacheData == null) {
            int sizeTriggerData = 0;
            if (fifoOutDesc != null) {
                sizeTriggerData = fifoOutDesc.computeControleDataSize();
            }
            buffCacheData = new BufferCache(this, fcData, outpData, 3, filePathNameCourDataRef, sizeTriggerData);
        } else {
            buffCacheData.peer = this;
        }
    }

    /**
     * If one of the cache is null or not have the adapted size, we get-up a new cache.
     */
    @Override
    public boolean init() {
        // Trigger bookkeeping is reset before the files, so trigger ids and ring positions restart
        // from zero for each acquisition.
        super.init();
        counterIdTrigger = counterIdTriggerUndefined;
        idTriggerAbs = 0L;
        indexTriggerTabRead = 0;
        indexTriggerTabWrite = 0;
        nbTriggerToTreat = 0;
        nbTriggerToTrash = 0;
        stopEncours = false;
        try {
            // On a reset all three caches are disposed, then a garbage collection is requested to
            // reclaim their direct buffers before new ones are allocated.
            if (resetBuff) {
                resetBuff = false;
                if (buffCacheData != null) {
                    buffCacheData.dispose();
                    buffCacheData = null;
                }
                if (buffCacheAD != null) {
                    buffCacheAD.dispose();
                    buffCacheAD = null;
                }
                if (buffCacheDesc != null) {
                    buffCacheDesc.dispose();
                    buffCacheDesc = null;
                }
                ThreadTools.runGarbageCollector();
            }

            // Every acquisition writes its files from offset 0, so descriptions reference data and
            // AD positions relative to the start of these files.
            ptrFileData = 0L;
            ptrFileAD = 0L;
            ptrFileDesc = 0L;
            testStop = true;
            isPaused = false;
            // The previous data file is deleted before opening so the new acquisition does not
            // start from an existing file; a failed delete is only printed.
            String filePathNameCourData = filePathName + "_data.bin";
            File f = new File(filePathNameCourData);
            if (f.exists()) {
                if (!f.delete()) {
                    System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCourData);
                }
            }
            outpData = new RandomAccessFile(filePathNameCourData, "rw");
            fcData = outpData.getChannel();
            filePathNameCourDataRef = filePathNameCourData;

            int sizeTriggerData = 0;
            if (fifoOutDesc != null) {
                sizeTriggerData = fifoOutDesc.computeControleDataSize();
            }
            // A cache is reused only when its per-trigger size matches the current control,
            // because its buffer sizes were rounded to a multiple of that size.
            if ((buffCacheData != null) && (buffCacheData.getSizeTrigger() != sizeTriggerData)) {
                buffCacheData.dispose();
                buffCacheData = null;
            }
            if (buffCacheData == null) {
                // With writeTriggersLenght at 0 the data cache is built here; otherwise it stays
                // null until doRun's first write calls initBuffCacheData.
                if (getWriteTriggersLenght() == 0) { // otherwise the data cache is created when writing
                    initBuffCacheData();
                }
            } else {
                // An existing cache is rebound to the new channel and file, its buffers mapped
                // back to offsets 0 and capacity with empty fill counts.
                buffCacheData.init(this, fcData, outpData, filePathNameCourData);
            }

            String filePathNameCourDesc = filePathName + "_desc.bin";

            f = new File(filePathNameCourDesc);
            if (f.exists()) {
                if (!f.delete()) {
                    System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCourDesc);
                }
            }
            outpDesc = new RandomAccessFile(filePathNameCourDesc, "rw");
            fcDesc = outpDesc.getChannel();
            int sizeTriggerDesc = 0;
            if (fifoOutDesc != null) {
                sizeTriggerDesc = fifoOutDesc.controleDescSize;
            }
            if ((buffCacheDesc != null) && (buffCacheDesc.getSizeTrigger() != sizeTriggerDesc)) {
                buffCacheDesc.dispose();
                buffCacheDesc = null;
            }
            if (buffCacheDesc == null) {
                // Description buffers use sizeCoeff 1, so each buffer holds one write chunk.
                buffCacheDesc = new BufferCache(this, fcDesc, outpDesc, 1, filePathNameCourDesc, sizeTriggerDesc);
            } else {
                buffCacheDesc.init(this, fcDesc, outpDesc, filePathNameCourDesc);
            }

            String filePathNameCourAD = filePathName + "_ad.bin";

            f = new File(filePathNameCourAD);
            if (f.exists()) {
                if (!f.delete()) {
                    System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCourAD);
                }
            }
            outpAD = new RandomAccessFile(filePathNameCourAD, "rw");
            fcAD = outpAD.getChannel();
            int sizeTriggerAD = 0;
            if (fifoOutDesc != null) {
                sizeTriggerAD = fifoOutDesc.controleADSize;
            }
            if ((buffCacheAD != null) && (buffCacheAD.getSizeTrigger() != sizeTriggerAD)) {
                buffCacheAD.dispose();
                buffCacheAD = null;
            }
            if (buffCacheAD == null) {
                buffCacheAD = new BufferCache(this, fcAD, outpAD, 1, filePathNameCourAD, sizeTriggerAD);
            } else {
                buffCacheAD.init(this, fcAD, outpAD, filePathNameCourAD);
            }

            // The grid file is only removed here; finished() creates it afterwards through
            // createGrigFile when the grid conditions hold.
            String filePathNameCourGrid = filePathName + "_grid.bin";
            f = new File(filePathNameCourGrid);
            if (f.exists()) {
                if (!f.delete()) {
                    System.out.println("Error !!!!!!!!!!!!!!!   File not deleted : " + filePathNameCourGrid);
                }
            }
            // Computed once per acquisition; it selects between the two write paths in doRun.
            hasAscanVisu = testPresenceAscanVisu();
        } catch (IOException ioe) {
            // Any I/O failure while preparing the files is reported and init() returns false.
            new AppliRuntimeException(ioe).process();
            return false;
        }
        return true;
    }

    /**
     * Looks for a data of type 15 in any shot; the break leaves only the inner loop, and the outer
     * loop keeps scanning without resetting the flag.
     */
    protected boolean testPresenceAscanVisu() {
        boolean visu = false;
        ShotDesc[] tabShot = fifoOutDesc.fifoDataDesc;
        if (tabShot != null) {
            for (int numShot = 0; numShot < tabShot.length; numShot++) {
                DataDesc[] tabData = tabShot[numShot].datasDesc;
                for (int numData = 0; numData < tabData.length; numData++) {
                    if (tabData[numData].dataType == 15) {
                        visu = true;
                        break;
                    }
                }
            }
        }
        return visu;
    }

    /**
     * Write full datas/desc/AD into files.
     */
    public void flush() {
        // Each cache flush waits for its running background writers, then writes its remaining
        // buffered bytes on the calling thread.
        buffCacheData.flush();
        buffCacheDesc.flush();
        buffCacheAD.flush();
    }

    /**
     * Set in the finally block of the closing thread, so finished() stops joining even when
     * closing fails.
     */
    private boolean ecritureTerminee = false;

    @Override
    protected void finished() {
        try {
            // Closing runs on a helper thread that finished() joins: consumers are removed first,
            // the data cache is made to exist so closeFiles can flush it, then the files are
            // closed and a separate thread requests garbage collection and finalization to release
            // direct buffers.
            Thread th = new Thread() {
                @Override
                public void run() {
                    interruptible = false;
                    try {
                        fifoAD.removeConsom(ThreadedDiskWriter.this);
                        fifoData.removeConsom(ThreadedDiskWriter.this);
                        fifoDesc.removeConsom(ThreadedDiskWriter.this);
                        initBuffCacheData();
                        closeFiles();

                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                System.gc();
                                System.runFinalization();
                                System.gc();
                            }
                        });
                        t.start();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    } finally {
                        ecritureTerminee = true;
                    }
                }
            };
            ecritureTerminee = false;
            th.start();
            // Block until termination.
            while (!ecritureTerminee) {
                try {
                    th.join();
                } catch (InterruptedException e) {
                }
            }
            // The grid file is built only in write mode 2 on the Acquire platform with grid axes
            // defined, using the extremes collected during doRun.
            if ((modeEngine == 2)
                    && (softwarePlatform == PantherDevice.ESoftwarePlatform.Acquire) && (AcquisitionEngine.getInstance().getGridAxis() != null)) {
                createGrigFile();
            }

        } catch (AppliException ae) {
            ae.process();
        } catch (FileNotFoundException fnfe) {
            new AppliException(fnfe).process();
        }

    }

    /** Close temp files */
    public void closeFiles() throws IOException {

        // For each of data, desc and AD the cache is flushed before being closed: close() nulls
        // the cache's channel, and writeBuff skips writing when the channel is null, so a later
        // flush would lose the buffered bytes.
        if (buffCacheData != null) {
            buffCacheData.flush();
            buffCacheData.close();
        }
        if (outpData != null) {
            outpData.close();
        }
        if (fcData != null) {
            fcData.close();
        }
        fcData = null;
        outpData = null;

        if (buffCacheDesc != null) {
            buffCacheDesc.flush();
            buffCacheDesc.close();
        }
        if (outpDesc != null) {
            outpDesc.close();
        }
        if (fcDesc != null) {
            fcDesc.close();
        }
        fcDesc = null;
        outpDesc = null;

        if (buffCacheAD != null) {
            buffCacheAD.flush();
            buffCacheAD.close();
        }
        if (outpAD != null) {
            outpAD.close();
        }
        if (fcAD != null) {
            fcAD.close();
        }
        fcAD = null;
        outpAD = null;
    }

    /**
     * Builds the grid binary file in the tmp directory from the engine's grid axes and the
     * position extremes; a frame is requested only on the Acquire platform, and the accessor is
     * closed even when creation fails.
     */
    public void createGrigFile() throws FileNotFoundException, AppliException {
        AcquisitionEngine engine = AcquisitionEngine.getInstance();
        String tmpDir = getTmpDir();
        AcqAccessorImpl42 accessor = new AcqAccessorImpl42(tmpDir);
        try {
            boolean afficheFrame = (engine.getSoftwarePlatform() == PantherDevice.ESoftwarePlatform.Acquire);
            accessor.createGridBinFile(engine.getGridAxis(), minMaxX, minMaxY, afficheFrame);
        } finally {
            accessor.close();
        }
    }

    /**
     * Axis 0 position of the last trigger kept by the limiter; Double.MIN_VALUE marks that none
     * has been kept yet.
     */
    private double lastPosAxe1 = Double.MIN_VALUE;

    @Override
    public void doRun() throws Exception {
        FifoPtr ptrData, ptrDesc, ptrAD;
        // Local cursors advanced per cell; the fifos' own read positions are moved only by
        // datasReaden after the whole batch.
        FifoPtr ptrDataTmp = new FifoPtr();
        FifoPtr ptrDescTmp = new FifoPtr();
        long ptrFileDataTmp = 0L;
        int sizeWritten = 0, sizeData = 0, sizeDataWritten = 0, i = 0, adSize = 0;
        ptrData = ptrDesc = null;
        // flag used on the Acquire platform to write only positions within the grid
        boolean write = true;
        AcquisitionEngine engine = AcquisitionEngine.getInstance();
        AcqAccessorImpl.GridAxis[] gridControl = engine.getGridAxis();

        // Extremes start inverted so the first written position becomes both minimum and maximum.
        minMaxX[0] = Float.MAX_VALUE;
        minMaxX[1] = -Float.MAX_VALUE;
        minMaxY[0] = Float.MAX_VALUE;
        minMaxY[1] = -Float.MAX_VALUE;

        while (isAlive) {
            interruptible = true;
            // Each call blocks until at least one cell is readable; isAlive is re-checked after
            // each one because stop() may have run while it was blocked.
            ptrDesc = fifoDesc.getReadableCells(numConsomDesc, 1);
            if (!isAlive) {
                break;
            }
            ptrData = fifoData.getReadableCells(numConsomData, 1);
            if (!isAlive) {
                break;
            }

            ptrAD = fifoAD.getReadableCells(numConsomAD, 1);
            if (!isAlive) {
                break;
            }
            interruptible = false;

            if ((ptrData != null) && (ptrDesc != null) && (ptrAD != null)) {
                // Only cells present in all three fifos are processed; for example with 5
                // description cells, 3 data cells and 4 AD cells ready, this pass handles 3
                // triggers and leaves the rest for the next pass.
                int nbCellReady = Math.min(ptrDesc.nbCellsReady, ptrData.nbCellsReady);
                nbCellReady = Math.min(nbCellReady, ptrAD.nbCellsReady);

                // ptrFileDataTmp is the data-file offset stored into each description, advanced by
                // the same sizes as ptrFileData.
                ptrFileDataTmp = ptrFileData;
                sizeWritten = 0;

                ptrDataTmp.dataPtr = ptrData.dataPtr;
                ptrDataTmp.nbCellsReady = ptrData.nbCellsReady;
                ptrDataTmp.sizeReady = ptrData.sizeReady;
                ptrDescTmp.dataPtr = ptrDesc.dataPtr;
                ptrDescTmp.nbCellsReady = ptrDesc.nbCellsReady;
                ptrDescTmp.sizeReady = ptrDesc.sizeReady;
                sizeData = 0;
                sizeDataWritten = 0;
                // Fifo capacities used to wrap the local cursors back to the start of each ring.
                int dataCapacity = fifoData.getSize();
                int descCapacity = fifoDesc.getSize();

                // On the Acquire platform with a grid, writing starts disabled and is enabled by
                // the position checks; otherwise every trigger may be written.
                write = false;

                if ((gridControl != null) && (softwarePlatform == PantherDevice.ESoftwarePlatform.Acquire)) {
                    if (tabCarto == null) {
                        tabCarto = new float[gridControl.length];
                    }
                    nbCarto = tabCarto.length;
                }
                else {
                    nbCarto = 0;
                    write = true;
                }

                int sizeWriteInDesc = 0;
                int sizeWriteInFileData = 0;

                for (i = 0; i < nbCellReady; i++) {

                    // Points the description helper at the current cell so the shot offsets and
                    // sizes below refer to this trigger.
                    fifoOutDesc.setPointeurFifoDesc(ptrDescTmp);
                    fifoOutDesc.setPointeurFifoAD(ptrAD);
                    fifoOutDesc.initAllOffsets();

                    if ((gridControl != null) && (softwarePlatform == PantherDevice.ESoftwarePlatform.Acquire)) {
                        // The positions are taken from the middle shot, for example index 2 when
                        // there are 4 or 5 shots, read as nbCarto floats at byte 20 of its
                        // description through the fifo's wrap-around offset.
                        int numTirCentral = fifoOutDesc.offsetDesc.length / 2;
                        if (numTirCentral < 0) {
                            numTirCentral = 0;
                        }
                        ByteBufferUtil.get(tabCarto, 0, nbCarto, fifoOutDesc.fifoDesc.buff, fifoOutDesc
                                .getOffsetFifoRolling((int) fifoOutDesc.offsetDesc[numTirCentral] + 20));

                        // Write only when the position lies within the grid.
                        if ((gridControl.length > 0)
                                && (tabCarto[0] >= gridControl[0].getBegin())
                                && (tabCarto[0] <= gridControl[0].getEnd())) {
                            write = true;
                        }
                        if ((gridControl.length > 1)
                                && (tabCarto[1] >= gridControl[1].getBegin())
                                && (tabCarto[1] <= gridControl[1].getEnd())) {
                            write = true;
                        }

                        // Skip positions closer than half a step to the last written one,
                        // except near the end of the axis
                        if (acquiLimiter && (gridControl.length == 1) && write) {
                            if (lastPosAxe1 == Double.MIN_VALUE) {
                                lastPosAxe1 = tabCarto[0];
                            }
                            else {
                                if (Math.abs(tabCarto[0] - lastPosAxe1) < Math.abs(
                                            gridControl[0].getStep() / 2 - 0.0000001)) {
                                    write = false;
                                }
                                else {
                                    write = true;
                                    lastPosAxe1 = tabCarto[0];
                                }
                                // Within one step of the axis end positions are written
                                // regardless, for example above 99 when the end is 100 and the
                                // step 1.
                                if (tabCarto[0] > (gridControl[0].getEnd() - gridControl[0].getStep())) {
                                    write = true;
                                }
                            }
                        }

                        // When automatic end is on and the stopper reports the end from the
                        // positions, stopAcquisition runs on its own thread so this loop keeps
                        // consuming cells meanwhile.
                        if (endAuto && (acquiStopper != null)) {
                            if (testStop && acquiStopper.isEnded(tabCarto)) {
                                testStop = false;
                                Thread threadDeFin = new Thread() {

                                    @Override
                                    public void run() {
                                        try {
                                            stopEndAuto.stopAcquisition(afficheMessageFin, true);
                                        } catch (Exception e) {
                                            new AppliException(e).process();
                                        }
                                    }
                                };
                                threadDeFin.start();
                            }
                        }
                    }

                    // sizeDataRead keeps the full data size read from the fifo, because the
                    // type-15 write path replaces sizeData with the smaller size actually written,
                    // while the fifo cursor must advance by the full size.
                    sizeData = fifoOutDesc.computeControleDataSize();

                    int sizeDataRead = sizeData;
                    adSize = fifoOutDesc.controleADSize;

                    // A trigger is written only when allowed by the position checks, not paused
                    // and with the engine in mode 2.
                    if (write && !isPaused && (modeEngine == 2)) { // write mode

                        counterIdTrigger++;
                        if ((gridControl != null) && (softwarePlatform == PantherDevice.ESoftwarePlatform.Acquire)) {
                            if (tabCarto[0] < minMaxX[0]) {
                                minMaxX[0] = tabCarto[0];
                            }
                            if (tabCarto[0] > minMaxX[1]) {
                                minMaxX[1] = tabCarto[0];
                            }
                            if (tabCarto.length > 1) {
                                if (tabCarto[1] < minMaxY[0]) {
                                    minMaxY[0] = tabCarto[1];
                                }
                                if (tabCarto[1] > minMaxY[1]) {
                                    minMaxY[1] = tabCarto[1];
                                }
                            }
                        }

                        // Creates the data cache on the first write when init deferred it.
                        initBuffCacheData();

                        // Each trigger's description occupies controleDescSize bytes in the fifo
                        // and in the description file.
                        sizeWritten = controleDescSize;
                        boolean writeNextCell = true;

                        // On Capture, waits until a queued id or a trash mark exists; if stopped
                        // or paused the trigger is skipped, otherwise it is written only when an
                        // id is queued and idTriggerAbs has reached the oldest one, e.g. with id 5
                        // queued and one trash mark, trigger 3 consumes the mark and is skipped
                        // while trigger 5 consumes the id and is written.
                        if (softwarePlatform == PantherDevice.ESoftwarePlatform.Capture) {
                            final long nextTriggerToWrite;
                            synchronized (lockTrigger) {
                                while ((nbTriggerToTreat == 0) && (nbTriggerToTrash == 0) && isAlive && !isPaused) {
                                    lockTrigger.wait(100L);
                                }

                                if (!(isAlive && !isPaused)) {
                                    writeNextCell = false;
                                }
                                else {
                                    nextTriggerToWrite = triggersToWrite[indexTriggerTabRead];
                                    // write current event ONLY IF we can do it AND if we must do it
                                    if ((nbTriggerToTreat == 0) || (idTriggerAbs < nextTriggerToWrite)) {
                                        nbTriggerToTrash--;
                                        writeNextCell = false;
                                    }
                                    else {
                                        indexTriggerTabRead++;
                                        nbTriggerToTreat--;
                                        if (indexTriggerTabRead == NB_TRIGGER_MAX_SAVE_FIFO) {
                                            indexTriggerTabRead = 0;
                                        }
                                    }
                                }
                            }
                        }

                        if (writeNextCell) {
                            // The description is copied with its data and AD offsets rewritten and
                            // type-15 sizes zeroed; the returned size, without the visu data,
                            // advances the data offsets and is the byte count written to the data
                            // file.
                            if (hasAscanVisu) {
                                sizeData = buffCacheDesc.writeAndUpdateWithoutVisu(fifoOutDesc, ptrFileDataTmp,
                                        ptrFileAD, 0, ptrFileDesc, ptrDescTmp.dataPtr, fifoDesc.buff, sizeWritten);
                                ptrFileDesc += sizeWritten;
                                sizeWriteInDesc += sizeWritten;
                                ptrFileDataTmp += sizeData;
                                sizeWriteInFileData += sizeData;

                                buffCacheData.writeWithoutVisu(fifoOutDesc, 0, 0, ptrFileData, ptrDataTmp.dataPtr,
                                        fifoData.buff, sizeData, 0);
                                ptrFileData += sizeData;
                            }
                            else {
                                // Full path: the description gets its file offsets rewritten, and
                                // the trigger's data is copied unchanged.
                                buffCacheDesc.writeAndUpdate(fifoOutDesc, ptrFileDataTmp, ptrFileAD, 0, ptrFileDesc,
                                        ptrDescTmp.dataPtr, fifoDesc.buff, sizeWritten);
                                ptrFileDesc += sizeWritten;
                                sizeWriteInDesc += sizeWritten;
                                ptrFileDataTmp += sizeData;
                                sizeWriteInFileData += sizeData;

                                buffCacheData.write(ptrFileData, ptrDataTmp.dataPtr, fifoData.buff, sizeData);
                                ptrFileData += sizeData;
                            }
                            // AD bytes follow the same order as descriptions and data, so the
                            // offset stored in the description matches ptrFileAD before this
                            // write.
                            buffCacheAD.write(ptrFileAD, ptrAD.dataPtr, fifoAD.buff, adSize);

                            ptrFileAD += adSize;
                        }
                    }
                    else {
                        // On Capture a trigger that is not written still consumes one queued id
                        // when any is pending.
                        if (softwarePlatform == PantherDevice.ESoftwarePlatform.Capture) {
                            synchronized (lockTrigger) {
                                if (nbTriggerToTreat > 0) {
                                    nbTriggerToTreat--;
                                    indexTriggerTabRead++;
                                    if (indexTriggerTabRead == NB_TRIGGER_MAX_SAVE_FIFO) {
                                        indexTriggerTabRead = 0;
                                    }
                                }
                            }
                        }
                    }

                    // The AD cursor is the pointer returned by the fifo itself, advanced by the AD
                    // size of each cell.
                    ptrAD.dataPtr += adSize;

                    // Wrap-around example: with capacity 1000, pointer 900 and 200 bytes read, the
                    // pointer becomes 1100 and then 100.
                    ptrDataTmp.dataPtr += sizeDataRead;
                    if (ptrDataTmp.dataPtr >= dataCapacity) {
                        ptrDataTmp.dataPtr -= dataCapacity;
                    }
                    ptrDataTmp.nbCellsReady--;
                    ptrDataTmp.sizeReady -= sizeData;

                    ptrDescTmp.dataPtr += controleDescSize;
                    if (ptrDescTmp.dataPtr >= descCapacity) {
                        ptrDescTmp.dataPtr -= descCapacity;
                    }
                    ptrDescTmp.nbCellsReady--;
                    ptrDescTmp.sizeReady -= controleDescSize;

                    sizeDataWritten += sizeDataRead;
                    idTriggerAbs++;
                }

                // Commits the batch to the fifos: data by the summed read sizes, descriptions by
                // controleDescSize per cell, AD by the last cell's adSize times the count, which
                // equals the bytes advanced when every cell has the same AD size.
                fifoData.datasReaden(numConsomData, sizeDataWritten, nbCellReady);
                fifoDesc.datasReaden(numConsomDesc, controleDescSize * nbCellReady, nbCellReady);
                fifoAD.datasReaden(numConsomAD, adSize * nbCellReady, nbCellReady);
            }
        }
    }

    /**
     * Cache of two direct buffers, written to disk by background threads
     */
    public static class BufferCache {

        /**
         * The two buffers are used in turn: one is filled while the other is written to disk.
         */
        private ByteBuffer[] buffCache = null;
        /**
         * File offset each buffer is mapped to: a value of 0 or more means mapped, -1 free, -2
         * handed to a background writer.
         */
        private long[] buffPos = null;

        /**
         * Background writer last started for each buffer, joined before that buffer is handed out
         * again.
         */
        private ThreadedWriter[] thWEnCours = null;

        private final static int nbBufferCache = 2;

        /**
         * One-element result of getCache: how many of the requested bytes fit in the chosen buffer
         * from the requested offset.
         */
        private final int[] sizeOk = new int[1];
        /**
         * Buffer used by the previous write; when getCache picks another one, the previous buffer
         * is sent to disk.
         */
        private int lastIndex = -1;

        /**
         * Chunk size used by writeBuff; each buffer holds sizeCoeff chunks.
         */
        int bufferWritingSize; // size of one write on disk

        /**
         * A writer holds it while writing and notifies after freeing its buffer; getBuffer waits
         * on it for a free buffer.
         */
        private final Object lockWrite = new Object();

        /**
         * Bytes filled in each buffer; the writer limits the buffer to this count before writing
         * it.
         */
        private final int[] sizeEncours;
        private FileChannel fileC;
        private RandomAccessFile raf = null;
        private String name = null;

        private final int sizeTrigger;
        private ThreadedDiskWriter peer;

        /**
         * Buffer sizing example without a trigger count: chunk 8388608 bytes, sizeCoeff 3, trigger
         * 3000 bytes give 25165824 rounded down to 25164000, a chunk of 8388000 and buffers of
         * 25164000 bytes; with a trigger count of 100 the chunk is 300000 and sizeCoeff becomes 1.
         */
        public BufferCache(ThreadedDiskWriter peer, FileChannel fChannel, RandomAccessFile r,
                           int sizeCoeff, String name, int sizeOneTrigger) {
            this.peer = peer;
            thWEnCours = new ThreadedWriter[2];
            this.bufferWritingSize = BUFFER_DEFAUT_SIZE;
            this.sizeTrigger = sizeOneTrigger;

            // Recompute Buffer Writing Size, in order to be:
            // 1 - a multiple of sizeTrigger
            // 2 - never greater than BUFFER_DEFAUT_SIZE
            // 3 - never lesser than 4096
            if ((sizeOneTrigger > 0) && (ThreadedDiskWriter.getWriteTriggersLenght() > 0)) {
                sizeCoeff = 1;
                this.bufferWritingSize = sizeOneTrigger * ThreadedDiskWriter.getWriteTriggersLenght();
                if (this.bufferWritingSize > BUFFER_DEFAUT_SIZE) {
                    this.bufferWritingSize = BUFFER_DEFAUT_SIZE;
                }
                if (this.bufferWritingSize < 4096) {
                    this.bufferWritingSize = 4096;
                }
            }
            if (sizeOneTrigger > 0) {
                this.bufferWritingSize *= sizeCoeff;
                this.bufferWritingSize = (this.bufferWritingSize / sizeOneTrigger) * sizeOneTrigger;
                // When one trigger is bigger than the whole buffer the rounding gives 0, so the
                // buffer is sized for exactly one trigger.
                if (this.bufferWritingSize == 0) {
                    this.bufferWritingSize = sizeOneTrigger * sizeCoeff;
                }
                this.bufferWritingSize /= sizeCoeff;
            }
            this.buffCache = new ByteBuffer[nbBufferCache];
            this.buffPos = new long[nbBufferCache];
            this.sizeEncours = new int[nbBufferCache];
            int pos = 0;
            int size = 0;
            // Buffers start mapped back to back, at offsets 0 and one buffer size, so the first
            // writes of a file fill buffer 0 then buffer 1.
            for (int i = 0; i < nbBufferCache; i++) {
                size = bufferWritingSize * sizeCoeff;
                buffCache[i] = ByteBuffer.allocateDirect(size);
                buffCache[i].order(ByteOrder.nativeOrder());
                buffPos[i] = pos;
                pos += size;
            }
            init(peer, fChannel, r, name);
        }

        /**
         * Rebinds the cache to a new file, maps its buffers back to offsets 0 and capacity and
         * clears their fill counts, keeping the allocated buffers.
         */
        public void init(ThreadedDiskWriter peer, FileChannel fChannel, RandomAccessFile r, String name) {
            this.name = name;
            this.peer = peer;
            this.fileC = fChannel;
            this.raf = r;
            Arrays.fill(sizeEncours, 0);
            int pos = 0;
            for (int i = 0; i < nbBufferCache; i++) {
                buffCache[i].limit(buffCache[i].capacity());
                int size = buffCache[i].capacity();
                buffPos[i] = pos;
                pos += size;
            }
        }

        public int getSizeTrigger() {
            return sizeTrigger;
        }

        /**
         * Closes the file and drops the buffers; positions set to -1 let getBuffer allocate fresh
         * buffers if the cache is used again.
         */
        public void dispose() {
            close();
            try {
                for (int i = 0; i < nbBufferCache; i++) {
                    buffCache[i] = null;
                    buffPos[i] = -1;
                }
            } catch (Exception e) {
                System.out.println("Error !!!!!!!!!!!!!!!   dispose buffer ThreadDiskWriter: " + name + ", Erreur="
                        + e);
            }
        }

        /**
         * Forces the channel to storage before closing; both references are nulled in the finally
         * block, after which writeBuff skips writing for this cache.
         */
        public void close() {
            try {
                if (fileC != null) {
                    if (fileC.isOpen()) {
                        fileC.force(true);
                    }
                    fileC.close();
                    fileC = null;
                }
                if (raf != null) {
                    raf.close();
                    raf = null;
                }
            } catch (Exception e) {
                System.out.println("Error !!!!!!!!!!!!!!!   close file ThreadDiskWriter: " + name
                        + ", Erreur=" + e);
            } finally {
                raf = null;
                fileC = null;
            }
        }

        /** Copy taille bytes of bb into the cache at the given file offset */
        public void write(long offset, int buffOffset, ByteBuffer bb, int taille) throws IOException {
            final int index = getCache(offset, taille);
            if (sizeOk[0] == taille) {
                ByteBufferUtil.rollingCopy(bb, buffOffset, taille, buffCache[index], (int) (offset - buffPos[index]));
                sizeEncours[index] += sizeOk[0];
            } else {
                ByteBufferUtil.rollingCopy(bb, buffOffset, sizeOk[0], buffCache[index], (int) (offset - buffPos[index]));
                int sizeWrite = sizeOk[0];
                offset += sizeWrite;
                buffOffset += sizeWrite;
                if (buffOffset >= bb.capacity()) {
                    buffOffset -= bb.capacity();
                }

                sizeEncours[index] += sizeOk[0];
                write(offset, buffOffset, bb, taille - sizeWrite);
            }
        }

        /**
         * Copies a trigger's data shot by shot in shot order, leaving out type-15 data: the source
         * offset advances by every data size but the file offset only by copied bytes.
         */
        public void writeWithoutVisu(FifoOutDesc desc, int firstData, int firstTir, long offset, int buffOffset,
                                     ByteBuffer bb, int taille, int offsetInData) throws IOException {

            final int index = getCache(offset, taille);
            if (sizeOk[0] == taille) {
                int sizeCopied = 0;
                for (int numTir = firstTir; numTir < desc.fifoDataDesc.length; numTir++) {

                    DataDesc[] tabData = desc.fifoDataDesc[desc.shotOrder[numTir]].datasDesc;
                    for (int numData = firstData; numData < tabData.length; numData++) {
                        int sizeToCopy = 0;
                        int sizeSource = tabData[numData].size;
                        if (tabData[numData].dataType != 15) {
                            sizeToCopy = tabData[numData].size;
                            // offsetInData is set by the split path below and skips the part of
                            // the first data already copied into the previous buffer.
                            if (offsetInData != 0) {
                                sizeToCopy -= offsetInData;
                                sizeSource -= offsetInData;
                                offsetInData = 0;
                            }
                            ByteBufferUtil.rollingCopy(bb, buffOffset, sizeToCopy, buffCache[index], (int) (offset - buffPos[index]));
                        }
                        buffOffset += sizeSource;
                        offset += sizeToCopy;
                        sizeCopied += sizeToCopy;
                    }
                    firstData = 0;
                }
                sizeEncours[index] += sizeCopied;
            } else {
                // ON PLACE LES DONNEES
                int sizeToCpy = sizeOk[0];
                for (int numTir = firstTir; numTir < desc.fifoDataDesc.length; numTir++) {
                    DataDesc[] tabData = desc.fifoDataDesc[desc.shotOrder[numTir]].datasDesc;
                    for (int numData = 0; numData < tabData.length; numData++) {
                        int sizeInDest = 0;
                        int sizeSource = tabData[numData].size;
                        if (tabData[numData].dataType != 15) {
                            sizeInDest = tabData[numData].size;
                            if (sizeInDest > sizeToCpy) {
                                short[] tabTmp = new short[sizeInDest / 2];
                                ByteBufferUtil.set(tabTmp, 0, sizeInDest / 2, bb, buffOffset);
                                ByteBufferUtil.rollingCopy(bb, buffOffset, sizeToCpy, buffCache[index], (int) (offset - buffPos[index]));
                                buffOffset += sizeToCpy;
                                offset += sizeToCpy;
                                sizeEncours[index] += sizeToCpy;
                                writeWithoutVisu(desc, numData, numTir, offset, buffOffset, bb, taille - sizeOk[0], sizeToCpy);
                                return;
                            }
                            ByteBufferUtil.rollingCopy(bb, buffOffset, sizeInDest, buffCache[index], (int) (offset - buffPos[index]));
                        }
                        buffOffset += sizeSource;
                        offset += sizeInDest;
                        sizeToCpy -= sizeInDest;
                        sizeEncours[index] += sizeInDest;
                    }
                }
            }
        }

        /**
         * Pair of data and AD file offsets stored as two longs at byte 4 of each shot description;
         * the fields below carry a pair split across two buffers, and the rest of the split shot,
         * from one writeAndUpdate call to the next.
         */
        private final long[] tabOffset = new long[2];
        private final int[] tabSize = new int[1];
        private int offsetInLong = 0;
        private boolean copyDataOffset = false;
        private boolean copyADOffset = false;
        private int sizeRestanteToCpy = 0;

        /** Update data/ad descriptions positions, in a way to reference buffer datas after loading */
        public int writeAndUpdateWithoutVisu(FifoOutDesc desc, long dataOffset, long adOffset, int firstTir, long offset, int buffOffset, ByteBuffer bb, int taille) throws IOException {
            int index = getCache(offset, taille);
            int rafaleSize = 0;
            if (sizeOk[0] == taille) {
                int offsetCache = (int) (offset - buffPos[index]);
                final ByteBuffer cache = buffCache[index];
                ByteBufferUtil.rollingCopy(bb, buffOffset, taille, cache, offsetCache);
                sizeEncours[index] += sizeOk[0];

                final long[] ttt = new long[1];
                for (int i = firstTir; i < desc.shotOrder.length; i++) {
                    tabOffset[0] = dataOffset;
                    tabOffset[1] = adOffset;
                    ByteBufferUtil.set(tabOffset, 0, 2, cache, offsetCache + 4);
                    ByteBufferUtil.get(ttt, 0, 1, cache, offsetCache + 4);
                    int shotSize = desc.fifoDataDesc[desc.shotOrder[i]].size;
                    // visu datas are not written: remove their size from the shot and reset it in the description
                    DataDesc[] tabData = desc.fifoDataDesc[desc.shotOrder[i]].datasDesc;
                    for (int numData = 0; numData < tabData.length; numData++) {
                        if (tabData[numData].dataType == 15) {
                            shotSize -= tabData[numData].size;
                            tabSize[0] = 0;
                            // Each data's size field follows the two offsets and the nbCarto
                            // position floats, 4 bytes per data.
                            ByteBufferUtil.set(tabSize, 0, 1, cache, desc.getOffsetFifoRolling(offsetCache + 20 + 4 * peer.nbCarto + 4 * numData));
                        }
                    }
                    offsetCache += desc.shotDescSize[desc.shotOrder[i]];
                    rafaleSize += shotSize;
                    dataOffset += shotSize;
                    if (desc.fifoADDesc != null) {
                        adOffset += desc.fifoADDesc[desc.shotOrder[i]].size;
                    }
                }
                return rafaleSize;
            }
            throw new RuntimeException("Erreur dans l'\u00e9criture du fichier");
        }

        /** Update data/ad descriptions positions, in a way to reference buffer datas after loading */
        public void writeAndUpdate(FifoOutDesc desc, long dataOffset, long adOffset, int firstTir, long offset, int buffOffset, ByteBuffer bb, int taille) throws IOException {
            int index = getCache(offset, taille);
            if (sizeOk[0] == taille) {
                int offsetCache = (int) (offset - buffPos[index]);
                final ByteBuffer cache = buffCache[index];
                ByteBufferUtil.rollingCopy(bb, buffOffset, taille, cache, offsetCache);
                if (copyDataOffset) {
                    // Pending data offset: its last bytes go first, then the whole AD offset right
                    // after them at 8 - offsetInLong.
                    ByteBufferUtil.setWithOffset(tabOffset[0], offsetInLong, 0, cache, offsetCache);
                    ByteBufferUtil.set(tabOffset, 1, 1, cache, offsetCache + (8 - offsetInLong));
                    copyDataOffset = false;
                    copyADOffset = false;
                }
                if (copyADOffset) {
                    ByteBufferUtil.setWithOffset(tabOffset[1], offsetInLong, 0, cache, offsetCache);
                }
                if (sizeRestanteToCpy > 0) {
                    offsetCache += sizeRestanteToCpy;
                    sizeRestanteToCpy = 0;
                }
                sizeEncours[index] += sizeOk[0];
                final long[] ttt = new long[1];
                for (int i = firstTir; i < desc.shotOrder.length; i++) {
                    tabOffset[0] = dataOffset;
                    tabOffset[1] = adOffset;
                    ByteBufferUtil.set(tabOffset, 0, 2, cache, offsetCache + 4);
                    ByteBufferUtil.get(ttt, 0, 1, cache, offsetCache + 4);
                    offsetCache += desc.shotDescSize[desc.shotOrder[i]];
                    dataOffset += desc.fifoDataDesc[desc.shotOrder[i]].size;
                    ShotDesc sd = desc.getShotDesc(desc.fifoADDesc, desc.shotOrder[i]);
                    if (sd != null) {
                        adOffset += sd.size;
                    }
                }
            } else {
                ByteBufferUtil.rollingCopy(bb, buffOffset, sizeOk[0], buffCache[index], (int) (offset - buffPos[index]));
                int offsetCache = (int) (offset - buffPos[index]);
                int sizeWrite = sizeOk[0];
                buffOffset += sizeWrite;
                if (buffOffset >= bb.capacity()) {
                    buffOffset -= bb.capacity();
                }
                final ByteBuffer cache = buffCache[index];
                final int cap = cache.capacity();
                int sizeTraitee = 0;
                int i = firstTir;
                for (i = firstTir; i < desc.shotOrder.length; i++) {
                    tabOffset[0] = dataOffset;
                    tabOffset[1] = adOffset;
                    // Room left after byte 4 of the shot: at least 16 bytes holds both offsets; 8
                    // to 15 completes the data offset and leaves the AD offset pending; below 8
                    // both are pending. For example capacity 1000 and shot at 990 leave 6 bytes,
                    // so the next buffer starts with the last 2 bytes of the data offset followed
                    // by the AD offset at byte 2.
                    offsetInLong = cap - (offsetCache + 4);
                    if (offsetInLong >= 16) {
                        ByteBufferUtil.setNoRolling(tabOffset, 0, 2, cache, offsetCache + 4);
                        copyDataOffset = false;
                        copyADOffset = false;
                    } else if (offsetInLong >= 8) {
                        ByteBufferUtil.setNoRolling(tabOffset, 0, 2, cache, offsetCache + 4);
                        copyDataOffset = false;
                        copyADOffset = true;
                        offsetInLong %= 8;
                    } else {
                        ByteBufferUtil.setNoRolling(tabOffset, 0, 1, cache, offsetCache + 4);
                        copyDataOffset = true;
                        copyADOffset = true;
                    }
                    offsetCache += desc.shotDescSize[desc.shotOrder[i]];
                    sizeTraitee += desc.shotDescSize[desc.shotOrder[i]];
                    dataOffset += desc.fifoDataDesc[desc.shotOrder[i]].size;
                    if (desc.fifoADDesc != null) {
                        adOffset += desc.fifoADDesc[desc.shotOrder[i]].size;
                    }
                    // Stops at the shot crossing the buffer end; sizeRestanteToCpy is how far it
                    // reaches into the next buffer, 0 when it ends exactly at the boundary.
                    if (sizeTraitee >= sizeWrite) {
                        break;
                    }
                }
                sizeEncours[index] += sizeOk[0];
                sizeRestanteToCpy = sizeTraitee - sizeWrite;
                offset += sizeWrite;

                // The rest of the description goes into the next buffer, starting from the loop
                // index and offsets reached here.
                writeAndUpdate(desc, dataOffset, adOffset, i, offset, buffOffset, bb, taille - sizeWrite);
            }
        }

        public int[] getSizeEncours() {
            return sizeEncours;
        }

        /**
         * Returns a buffer whose mapped range holds the whole write; failing that, both buffers
         * are sent to disk when neither is free or being written, and a free buffer is mapped at
         * the offset. Normal sequence: writes fill buffer 0, moving to buffer 1 sends buffer 0 to
         * disk, passing buffer 1's end remaps buffer 0 once free and sends buffer 1.
         */
        public int getCache(long offset, int taille) throws IOException {
            int index = -1;

            for (int i = 0; i < nbBufferCache; i++) {
                if ((buffPos[i] >= 0) && (buffPos[i] <= offset)
                && (buffPos[i] + buffCache[i].limit() >= offset + taille)) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                boolean bufferWriting = false;

                for (int i = 0; i < nbBufferCache; i++) {
                    if (buffPos[i] < 0) {
                        bufferWriting = true;
                    }
                }
                if (!bufferWriting) {
                    for (int i = 0; i < nbBufferCache; i++) {
                        writeRow(i);
                    }
                }
                index = getBuffer(offset, buffCache[0].capacity());
            }
            if (index < 0) {
                System.out.println("Index negatif.");
            }

            if ((index != lastIndex) && (index >= 0)) {
                if (lastIndex >= 0) {
                    writeRow(lastIndex);
                }
                lastIndex = index;
            }

            // sizeOk is smaller than taille only when the write runs past the buffer's end, which
            // tells write() to split.
            if (offset + taille - buffPos[index] > buffCache[index].limit()) {
                sizeOk[0] = (int) (buffPos[index] + buffCache[index].limit() - offset);
            } else {
                sizeOk[0] = taille;
            }
            return index;
        }

        /**
         * Takes the first free buffer, allocating it if disposed, resets position and limit and
         * maps it at offset; with none free it waits up to 100 ms for a writer's notification and
         * tries again.
         */
        private int getBuffer(long offset, int tail) throws IOException {
            int emptyBuff = -1;
            for (int i = 0; i < nbBufferCache; i++) {
                if (buffPos[i] == -1) {
                    emptyBuff = i;
                    if (buffCache[i] == null) {
                        final ByteBuffer bb = ByteBuffer.allocateDirect(tail);
                        buffCache[i] = bb;
                    } else {
                        buffCache[i].rewind();
                    }
                    buffCache[i].rewind();
                    buffCache[i].limit(buffCache[i].capacity());
                    buffPos[i] = offset;
                    break;
                }
            }
            if (emptyBuff == -1) {
                try {
                    synchronized (lockWrite) {
                        lockWrite.wait(100);
                    }
                } catch (InterruptedException ie) {
                    throw new AppliRuntimeException(ie);
                }
                return getBuffer(offset, tail);
            }
            return emptyBuff;
        }

        /**
         * Waits for a previous writer on the same buffer, marks the buffer -2 so getCache and
         * getBuffer skip it, then starts a writer for the buffer's contents at its mapped offset.
         */
        private void writeRow(int indx) {
            if ((thWEnCours[indx] != null) && thWEnCours[indx].isWriting()) {
                try {
                    thWEnCours[indx].join();
                } catch (InterruptedException ie) {
                }
            }
            long offset = buffPos[indx];
            buffPos[indx] = -2;
            thWEnCours[indx] = new ThreadedWriter(buffCache[indx], offset, indx);
            thWEnCours[indx].start();
        }

        /** Private class for write disk in another thread */
        private class ThreadedWriter extends Thread {

            ByteBuffer buffer;
            long offset;
            boolean writeInProgress = false;
            int indx = -1;

            public ThreadedWriter(ByteBuffer buff, long offset, int indx) {
                buffer = buff;
                this.offset = offset;
                this.indx = indx;
                // writeInProgress is already true before start(), so isWriting() reports the
                // buffer busy even before run() begins.
                setPriority(Thread.MAX_PRIORITY - 1);
                writeInProgress = true;
            }

            @Override
            public void run() {
                try {
                    writeInProgress = true;
                    synchronized (lockWrite) {
                        // Only the filled part is written; afterwards the buffer is marked free
                        // with an empty count and waiting getBuffer calls are woken.
                        buffer.limit(sizeEncours[indx]);
                        synchronized (peer.lockDisk) {
                            writeBuff(buffer, offset);
                        }
                        buffPos[indx] = -1;
                        sizeEncours[indx] = 0;
                        lockWrite.notifyAll();
                    }
                    writeInProgress = false;
                } catch (IOException ioe) {
                    new AppliException(ioe).process();
                } catch (Exception ie) {
                    new AppliException(ie).process();
                } finally {
                    buffer = null;
                }
            }

            public boolean isWriting() {
                return writeInProgress;
            }
        }

        /** Write datas from buffer to fileChannel, cut it if greater than access size on disk */
        public void writeBuff(ByteBuffer bb, long offset) throws IOException {
            // Writes the buffer from position 0 to its limit in chunks of bufferWritingSize at
            // absolute file offsets, e.g. 20 MiB with an 8 MiB chunk goes out as 8, 8 and 4 MiB; a
            // positional write leaves the channel's own position unchanged.
            bb.rewind();
            
            long totalWrite = 0;
            
            int sizeToWrite = bb.limit();
            
            int sizeWritten = 0;
            int deb = 0;
            
            while (sizeWritten < sizeToWrite) {
                int size = bufferWritingSize;
                if (size + sizeWritten > sizeToWrite) {
                    size = sizeToWrite - sizeWritten;
                }
                sizeWritten += size;
                bb.limit(sizeWritten);
                if ((offset >= 0) && (fileC != null)) {
                    totalWrite += fileC.write(bb, offset);
                    offset += size;
                    deb += size;
                    if (deb < sizeToWrite) {
                        bb.limit(sizeToWrite);
                        bb.position(deb);
                    }
                }
            }
            
            // With a trigger count set, each buffer write is forced to storage.
            if ((totalWrite > 0) && (ThreadedDiskWriter.getWriteTriggersLenght() > 0)) {
                fileC.force(true);
            }
        }

        /** Write all pending cached datas to disk */
        public void flush() {
            // Synchronous flush on the calling thread: each buffer's writer is joined, then any
            // buffer still holding data is written up to its fill count and marked free.
            try {
                if (buffCache != null) {
                    for (int i = 0; i < buffCache.length; i++) {
                        if ((thWEnCours[i] != null) && thWEnCours[i].isWriting()) {
                            try {
                                thWEnCours[i].join();
                            } catch (InterruptedException ie) {
                                System.out.println("ERREUR DISQUE INTERROMPU");
                            }
                        }
                        if (buffPos[i] != -1) {

                            buffCache[i].limit(sizeEncours[i]);
                            writeBuff(buffCache[i], buffPos[i]);
                            buffPos[i] = -1;
                            sizeEncours[i] = 0;
                        }
                    }

                }

            } catch (IOException e) {
                new AppliException(e).process();
            }
        }
    }

    /**
     * The test methods close the progress monitor only when this is set.
     */
    private static boolean closeProgress = false;

    /** Measures disk write speed for several buffer sizes. Returns the last measured rate in Mo/s. */
    public static double doTestEcritureSequentielleNew(ModalProgressMonitor progressM, int max, String pathTmp)
    throws IOException {
        // Ten rounds double the buffer from 32 KiB up to 16 MiB; each writes up to 2 GiB of the
        // character '1', shows the rate and deletes the file. Rate example: 2 GiB in 4000 ms gives
        // 2147483648 * 1000 / 4000 / 1048576 = 512 Mo/s.
        int bbSize = 16 * 1024;
        double debit = 0.;
        for (int test = 0; test < 10; test++) {
            bbSize *= 2;
            ByteBuffer bb = ByteBuffer.allocateDirect(bbSize);
            File ffile = new File(pathTmp);
            if (!ffile.exists()) {
                throw new AppliRuntimeException("invalid workspace ! : missing " + ffile.getAbsolutePath());
            }

            String fileName = pathTmp + "/test.bin";
            long fileSize = 2048L * 1024 * 1024;
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            FileChannel file = null;

            @SuppressWarnings("resource")
            FileOutputStream outp = new FileOutputStream(fileName);
            file = outp.getChannel();

            for (int i = 0; i < bbSize / 2; i++) {
                bb.putChar('1');
            }
            long sizeWrite = 0;
            long timeStart = System.nanoTime();
            while (sizeWrite < fileSize) {
                bb.position(0);
                bb.limit(bbSize);
                file.write(bb);
                sizeWrite += bbSize;
                progressM.setProgress((int) (max * ((double) sizeWrite) / fileSize));
                if (progressM.isCanceled()) {
                    break;
                }
            }
            long timeEnd = System.nanoTime();
            // The nanosecond span is cut to whole milliseconds by long division before being
            // converted to double.
            double duration = ((timeEnd - timeStart) / 1000000);
            debit = (double) ((double) sizeWrite * 1000) / ((double) duration) / 1024 / 1024;

            String message = "D\u00e9bit \u00e9criture : " + debit + "Mo/s. Pour une taille de buffer de " + bbSize / 1024
            + "Ko";
            MJOptionPane.showMessageDialog(null, message);

            outp.close();
            file.close();

            new File(fileName).delete();

        }
        if (closeProgress) {
            progressM.close();
        }
        return debit;
    }

    /**
     * Single run: 8 MiB writes up to 1 GiB, forcing the file on every fourth write (0, 4, 8...)
     * and once more at the end, the final force being part of the timed span; for example 1 GiB in
     * 2000 ms gives 512 Mo/s.
     */
    public static double doTestEcritureSequentielle(ModalProgressMonitor progressM, int max, String pathTmp)
    throws IOException {
        int bbSize = 8 * 1024 * 1024;
        ByteBuffer bb = ByteBuffer.allocateDirect(bbSize);
        File ffile = new File(pathTmp);
        if (!ffile.exists()) {
            throw new AppliRuntimeException("invalid workspace ! : missing " + ffile.getAbsolutePath());
        }

        String fileName = pathTmp + "/test.bin";
        long fileSize = 1024 * 1024 * 1024;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        FileChannel file = null;

        @SuppressWarnings("resource")
        FileOutputStream outp = new FileOutputStream(fileName);
        file = outp.getChannel();

        for (int i = 0; i < bbSize / 2; i++) {
            bb.putChar('1');
        }
        long sizeWrite = 0;
        long time = System.nanoTime();
        int numWrite = 0;
        while (sizeWrite < fileSize) {
            bb.position(0);
            bb.limit(bbSize);
            file.write(bb);

            sizeWrite += bbSize;
            progressM.setProgress((int) (max * ((double) sizeWrite) / fileSize));
            if (progressM.isCanceled()) {
                break;
            }
            if (numWrite % 4 == 0) {
                outp.flush();
                file.force(true);
            }
            numWrite++;
        }
        long t1 = System.currentTimeMillis();
        file.force(true);
        long timeEnd = System.nanoTime();
        long t2 = System.currentTimeMillis();
        outp.close();
        long t3 = System.currentTimeMillis();

        System.out.println("Duree force : " + (t2 - t1) + " ms, Duree close outp: " + (t3 - t2) + " ms");
        double duration = (timeEnd - time) / 1E06;
        double debit = (double) ((double) sizeWrite * 1000) / ((double) duration) / 1024 / 1024;

        new File(fileName).delete();
        if (closeProgress) {
            progressM.close();
        }
        return debit;
    }

    /**
     * Reads a fixed data file in 8 MiB chunks, copying the first 2 MiB of each chunk alternately
     * into two arrays and printing their first bytes, then prints the elapsed milliseconds;
     * exceptions are ignored.
     */
    public static void main(String[] args) {
        try {
            File f = new File("c:/multi2000/tmp/acq_data2.bin");
            FileChannel channelData = new FileInputStream(f).getChannel();
            int size = BUFFER_DEFAUT_SIZE;
            ByteBuffer bb = ByteBuffer.allocateDirect(BUFFER_DEFAUT_SIZE);
            byte[] tt = new byte[BUFFER_DEFAUT_SIZE / 4];
            byte[] tt2 = new byte[BUFFER_DEFAUT_SIZE / 4];

            int n = 0;
            long sizeFile = channelData.size();
            long sizeCour = 0;
            long t1 = System.currentTimeMillis();
            while (sizeCour < sizeFile) {
                bb.clear();
                channelData.read(bb, sizeCour);
                sizeCour += BUFFER_DEFAUT_SIZE;
                bb.rewind();
                bb.position(0);
                if ((n % 2) == 0) {
                    bb.get(tt);
                } else {
                    bb.get(tt2);
                }
                ++n;
                System.out.println("ll  " + tt[0] + " " + tt2[0]);
            }
            long t2 = System.currentTimeMillis();
            System.out.println("duree lecture : " + (t2 - t1));
        } catch (Exception e) {
        }
    }

    /**
     * Enables automatic end: doRun asks the acquiStopper whether the positions mark the end and
     * then calls stopEndAuto on a separate thread.
     */
    public void setEndAuto(boolean endAuto, StopEndAuto stopEndAuto) {
        this.endAuto = endAuto;
        this.stopEndAuto = stopEndAuto;
    }

    /** AcquiStopper might be set to null to disable end of acquisition. */
    public void setAcquiStopper(AcquiStopper as) {
        acquiStopper = as;
    }

    /**
     * Takes effect at doRun's next trigger; on Capture it also releases the wait for trigger ids.
     */
    public void pause() {
        isPaused = true;
    }

    public void reprise() {
        isPaused = false;
    }

    /**
     * Returns the data cache, creating it if needed.
     */
    public BufferCache getBufferCacheData() {
        // Creates the data cache when init deferred it, so the returned cache is bound to the
        // current data file.
        initBuffCacheData();
        return buffCacheData;
    }

    // enables skipping of triggers closer than half a grid step
    public void setAcquiLimiterEnable(boolean enable) {
        // Read by doRun only for one-axis grids on the Acquire platform.
        acquiLimiter = enable;
    }

    public void setModeEngine(int mode) {
        modeEngine = mode;
    }

    /** Set to true when stopped */
    private boolean stopEncours = false;

    /**
     * Producer side of the ring: ignored once stopping, otherwise polls every 100 ms while 8192
     * ids are pending, then stores the id and wraps the write index; doRun compares each trigger
     * read with the oldest queued id, and an interrupt is rethrown as a RuntimeException.
     */
    public void markIdTriggerToWrite(long idTriggerAbsolu) {
        try {
            if (stopEncours) {
                return;
            }
            synchronized (lockTrigger) {
                while (nbTriggerToTreat == NB_TRIGGER_MAX_SAVE_FIFO)
                    lockTrigger.wait(100);
                triggersToWrite[indexTriggerTabWrite] = idTriggerAbsolu;
                indexTriggerTabWrite++;
                if (indexTriggerTabWrite == NB_TRIGGER_MAX_SAVE_FIFO) {
                    indexTriggerTabWrite = 0;
                }
                nbTriggerToTreat++;
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            throw new RuntimeException(ie);
        }
    }

    /**
     * Only a count is kept; doRun consumes one mark for each trigger it skips on Capture because
     * no queued id matches it.
     */
    public void markIdTriggerToTrash(long idTriggerAbsolu) {
        if (stopEncours) {
            return;
        }
        synchronized (lockTrigger) {
            nbTriggerToTrash++;
        }
    }

    /**
     * Read without taking lockTrigger, so the value may lag concurrent updates.
     */
    public int getNbTriggerToTreat(){
        return nbTriggerToTreat;
    }



    /**
     * Once set, new write and trash marks are ignored until init() clears the flag.
     */
    public void setStopEncours(boolean b) {
        stopEncours = b;
    }
}
