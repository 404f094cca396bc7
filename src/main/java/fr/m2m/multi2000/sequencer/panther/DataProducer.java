/*
 * Moves bursts of acquisition data from two DataReaders into the shared input FIFO. It either
 * converts each whole buffer with redresse on its own thread, or copies one shot per
 * copyShotInFifo call made by DataProducerMulti. The readers are used strictly in turn.
 * getReaderToken hands out consecutive numbers, waitToken and setTokenRead let a number holder
 * block until tokenToRead reaches its number, and getReader picks the reader whose current token
 * equals tokenInUsed, which keeps bursts in order. setMode, setFifoIn and setIndexModule must come
 * before init, and init must come before start. stop clears isAlive, which ends both copy paths.
 * In simulation, HardDescriptorTest writes the FIFO contents instead of the device data.
 */
package fr.m2m.multi2000.sequencer.panther;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.lib.tools.ToolThread;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.test.HardDescriptorTest;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.panther.coderfoc.CoderFocalisation;
import fr.callarex.panther.settings.PantherCopieur;

import java.nio.ByteBuffer;

/*******************************************************************************
 * <p>
 * titre : DataProducer.java
 * </p>
 * <p>
 * description : Utilitaire de traitement des datas issues de l'appareil et
 * inserées dans la fifo d'acquisition
 * </p>
 */
@SuppressWarnings("nls")
public class DataProducer implements IDataProducer, Runnable {

    /** Appareil et infos connexes */
    protected PantherDevice device;
    /**
     * In multi-module use, DataProducerMulti gives every module's producer this same FIFO.
     */
    protected ByteBufferFifo fifoIn;
    /**
     * Passed to the readers and to the copy context. Only index 0 calls init, start and stop on
     * the focalisation coder.
     */
    protected int      indexModule =  0;

    /**
     * getReader looks only through these readers, matching each one's current token against
     * tokenInUsed.
     */
    private static final int nbReaderPerProducer = 2;

    /** Reader de lecture des datas appareils */
    protected DataReader[] tabReader = new DataReader[nbReaderPerProducer];

    // Gestion des reads
    
    /** Prochain n° de lecture */
    private int         readerToken;
    /** N° de lecture jusqu'au quel il faut lire */
    private int         tokenToRead;
    /** Token de début d'utilisation de reader (pour conserver l'ordre des rafales)*/
    private int         tokenInUsed = 0;

    /**
     * Cleared by stop. run, getReader and copyShotInFifo check it to end their loops or return
     * early.
     */
    private boolean         isAlive     = true;

    /**
     * Variables de sorties de la methode <code>redresse</code>
     */
    int[]          tailleAndShot = new int[2];

    /**
     * When true, start creates no thread, and the owner drives the copying through copyShotInFifo
     * instead.
     */
    private boolean        isMultiModule = false;
    private Thread         threadLocal = null;
    /**
     * Nothing in this class synchronizes on this lock; other code gets it through getLockRead.
     */
    private final Object   lockRead = new Object();
    private boolean isSimulation;
    /**
     * Counts copyShotInFifo calls in simulation and is reset by start. The simulated fill happens
     * on the last module only when this count is a multiple of the shot number.
     */
    int nbShotSimuForMulti = 0;
    
    /**
     * Created in init and reset at the start of every copyShotInFifo call before its source and
     * destination are set.
     */
    PantherCopieur.RedresseContextLocal contextCopy; 
    /**
     * A value of 2 makes init attach the device's focalisation coder to every reader. Any other
     * value clears the coder.
     */
    int        mode;
    private CoderFocalisation coderFoc;
  
    /**
     * The device is kept as is. Readers and the copy context are created only in init.
     */
    public DataProducer(PantherDevice panther){
        this.device = panther;
    }
    

    public void setIndexModule(int index) {
        this.indexModule = index;
    }

    /**
     * Readers are created only for empty slots, so a second init keeps the existing readers but
     * still resets the tokens and builds a new copy context.
     */
    @Override
    public void init() {
        // Creation des data reader
        for(int i=0; i < tabReader.length; i++) {
            if (tabReader[i] == null) {
                tabReader[i] = new DataReader(this, device, indexModule);
                tabReader[i].init();
            }
        }
        if (mode == 2){
            coderFoc = device.getCoderFocalisation(); 
            for(int i=0; i < tabReader.length; i++) {
                tabReader[i].setCoderFocalisation(coderFoc);
            }
            // Only the producer with module index 0 initializes the coder, even though every
            // producer's readers receive it.
            if (coderFoc != null && indexModule == 0){
                coderFoc.init();
            }
        } else {
            coderFoc = null;
        }
        // RAZ token read
        readerToken     = 0;
        // After this reset, both the reader lookup and the token wait restart at token 0.
        tokenInUsed     = 0;
        tokenToRead     = 0;
        isSimulation    = device.isSimulation();

        contextCopy = new PantherCopieur.RedresseContextLocal();
        contextCopy.waitForFirstTirOk = true;
        contextCopy.indexShot = -1;
        contextCopy.indexModule = indexModule;
    }

    @Override
    public void start(){
        // A failure to start the simulated hardware is ignored, and the producer starts anyway.
        if (isSimulation){
            try {
                HardDescriptorTest.getInstance().startHard(0);
            }catch(AppliException e){
                ;
            }
        }
        // The coder is started before the readers, and stop shuts them down in the reverse order.
        if (coderFoc != null && indexModule == 0){
            coderFoc.start();
        }
        for(int i=0; i < tabReader.length; i++) {
            tabReader[i].start();
        }
        isAlive =  true;
        // A single-module producer runs run() on its own maximum-priority thread.
        if (!isMultiModule){
            threadLocal = new Thread(this);
            threadLocal.setPriority(Thread.MAX_PRIORITY);
            threadLocal.setName("DataProducer Thread");
            threadLocal.start();
        }
        nbShotSimuForMulti = 0;
    }

    @Override
    public void stop(){
        // isAlive is cleared last. The thread is not joined, so run ends only at its next check or
        // when getReader returns null.
        if (coderFoc != null && indexModule == 0){
            coderFoc.stop();
        }

        for(int i=0; i < tabReader.length; i++) {
            tabReader[i].stop();
        }
        if (isSimulation){
            try {
                HardDescriptorTest.getInstance().stopHard();
            }catch(AppliException e){
                ;
            }
        }
        isAlive =  false;
    }

    @Override
    public void pause() {
        // Throws UnsupportedOperationException on every call, so DataProducerMulti.pause and
        // reprise fail at the first module.
        throw new UnsupportedOperationException();

    }

    @Override
    public void reprise() {
        throw new UnsupportedOperationException();

    }

    @Override
    public void setFifoIn(ByteBufferFifo fifo){
        this.fifoIn = fifo;
    }
    
    @Override
    public void setMode(int mode){
        this.mode = mode;
    }
    
    /**
     * Returns the current value, then increments it under the object monitor, so successive calls
     * give 0, 1, 2 and so on.
     */
    public synchronized int getReaderToken(){
        int token = readerToken;
        readerToken++;
        return token;
    }
    
    private final Object lockToken = new Object();
    /**
     * Waits at most once, for up to timeOut milliseconds, where 0 means no limit. The result is
     * false if it woke for some other token or timed out, so the caller must call again. The final
     * comparison is made outside the lock.
     */
    public boolean waitToken(int tokenWait, int timeOut) throws InterruptedException{

        synchronized(lockToken){
            if (tokenToRead != tokenWait){
                lockToken.wait(timeOut);
            }
        }
        return (tokenToRead == tokenWait);
    }
    
    public int getTokenToRead(){
        return tokenToRead;
    }

    /**
     * Marking token 3 as read sets tokenToRead to 4, and notifyAll wakes every waiter so that each
     * one rechecks its own number.
     */
    public void setTokenRead(int token){
        synchronized (lockToken)  {
            tokenToRead = token + 1;
            lockToken.notifyAll();
        }
    }

    /**
     * Polls every 10 ms until a reader's current token equals tokenInUsed, and returns null only
     * once isAlive is false.
     */
    protected DataReader getReader() {
        while (isAlive) {
            for (int i = 0; i < tabReader.length; i++) {
                if (tabReader[i].getTokenCour() == tokenInUsed) {
                    return tabReader[i];
                }
            }
            ToolThread.sleep(10);
        }
        return null;
    }

    @Override
    public void run() {
        // The shot count is read once when the thread starts and is not reread for later bursts.
        int nbTir = device.getNbShot();
        while (isAlive) {
            DataReader readerCour = getReader();
            if (readerCour == null) {
                break;
            }
            ByteBuffer bb = readerCour.getBufferRead();
            PantherCopieur copieur = device.getCopieur();

            // Normally the size is the reader buffer's limit. In simulation it is the device burst
            // size.
            int sizeReady = bb.limit();
            if (isSimulation){
                sizeReady = device.getRafaleSize();
            }
            // A write pointer of -1 means the FIFO refused the space, and the loop then ends for
            // good.
            int ptr = fifoIn.getWritePtr(sizeReady);
            if (ptr == -1  || ! isAlive) {
                break;
            }
            int res = 0;

            if (isSimulation) {
                /* Simule l'ecriture des datas appareil */
                boolean modeRedrese = false;
                modeRedrese = device.getModeRedresse(device.getNumFirstTir());
                // If nothing is filled, it waits 100 ms and tries once more. The reader limit is
                // then clamped to its capacity, so a fill of 70000 bytes with a capacity of 65536
                // gives a limit of 65536.
                int sizeControle = HardDescriptorTest.getInstance().fillFifoIn(device, fifoIn.buff, ptr, 1, modeRedrese);
                if (sizeControle == 0) {
                    try {
                        Thread.sleep(100);
                        sizeControle = HardDescriptorTest.getInstance().fillFifoIn(device, fifoIn.buff, ptr, 1, modeRedrese);
                    } catch (Exception e) {
                        ;
                    }
                }
                int limit = sizeControle;
                if (limit > readerCour.byteBuffer.capacity()){
                    limit = readerCour.byteBuffer.capacity();
                }
                readerCour.byteBuffer.limit(limit);
                ToolThread.sleep(1);
                tailleAndShot[0] = sizeControle;
                tailleAndShot[1] = nbTir;
            } else {
                try {
                    // redresse writes the byte count and shot count into tailleAndShot. On an
                    // exception res becomes -1 and the error goes to AcquisitionEngine, so nothing
                    // is committed, but the buffer is still released and the token still advances.
                    res = copieur.redresse(bb, fifoIn.buff, ptr, sizeReady, tailleAndShot);
                } catch (AppliException ae) {
                    res = -1;
                    AcquisitionEngine.getInstance().setException(ae);
                }
            }

            if (!isAlive) {
                break;
            }

            if (res >= 0  &&  isAlive) {
                fifoIn.datasWritten(tailleAndShot[0], tailleAndShot[1]);
            }
            // Releasing the buffer and incrementing tokenInUsed hands the turn to the reader that
            // holds the next token.
            readerCour.bufferRead(sizeReady);
            tokenInUsed++;
        }
    }
    

    /**
     * Copies one shot and returns its shot count. It returns -1 when no reader is left after a
     * stop, and 0 when the FIFO has no room, when an exception occurred, or when the simulation
     * skips this call. A simulated module that is not the last one returns 1.
     */
    public int copyShotInFifo(boolean isLastModule){
        int nbTir = device.getNbShot();
        DataReader readerCour = getReader();
        if (readerCour == null) {
            return -1;
        }
        ByteBuffer bb = readerCour.getBufferRead();
        contextCopy.reset();
        contextCopy.source = bb;
        contextCopy.offsetSource = bb.position();
        contextCopy.offsetSourceInitial = contextCopy.offsetSource;
        
        PantherCopieur copieur = device.getCopieur();

        int sizeReady = bb.limit();
        if (isSimulation){
            sizeReady = device.getRafaleSize();
            
        }
        contextCopy.sizeToCopyFull = sizeReady;
        
        int ptr = fifoIn.getWritePtr(sizeReady);
        contextCopy.offsetDest = ptr;
        contextCopy.dest = fifoIn.buff;
        if (ptr == -1  || ! isAlive) {
            return 0;
        }
        int sizeTreat = 0;
        if (isSimulation) {
            /* Simule l'ecriture des datas appareil */
            boolean modeRedrese = false;
            modeRedrese = device.getModeRedresse(0);
            // With 4 shots, only the last module's calls numbered 0, 4, 8 and so on fill the FIFO.
            // Every other call reports zero bytes.
            if (nbShotSimuForMulti % nbTir == 0 && isLastModule){

                int sizeControle = HardDescriptorTest.getInstance().fillFifoIn(device, fifoIn.buff, ptr, 1, modeRedrese);
                if (sizeControle == 0) {
                    try {
                        Thread.sleep(100);
                        sizeControle = HardDescriptorTest.getInstance().fillFifoIn(device, fifoIn.buff, ptr, 1, modeRedrese);
                    } catch (Exception e) {
                        ;
                    }
                }
                tailleAndShot[0] = sizeControle;
                tailleAndShot[1] = nbTir;
                sizeTreat = sizeControle;
                ToolThread.sleep(1);
            } else {
                tailleAndShot[0] = 0;
                tailleAndShot[1] = 0;
 
            }
            nbShotSimuForMulti++;
        } else {
            try {
                sizeTreat = copieur.copyShot(contextCopy, tailleAndShot);
            } catch (AppliException ae) {
                tailleAndShot[0] = 0;
                tailleAndShot[1] = 0;
                AcquisitionEngine.getInstance().setException(ae);
            }
        }

        // A module that is not the last commits its bytes with a shot count of 0, so each shot
        // across all modules is counted once, by the last module.
        if (sizeTreat >= 0  &&  tailleAndShot[0] > 0  &&  isAlive) {
            int nbShotCopy = tailleAndShot[1];
            if (! isLastModule){
                nbShotCopy = 0;
            }
            fifoIn.datasWritten(tailleAndShot[0], nbShotCopy);
        }
        // The token advances only when bufferRead returns true, so one reader can stay current
        // over several shot copies.
        if (readerCour.bufferRead(sizeTreat)){
            tokenInUsed++;
        }
        // Returning 1 lets DataProducerMulti's loop move on from this simulated module.
        if (isSimulation && ! isLastModule){
            tailleAndShot[1] = 1;
        }
        return tailleAndShot[1];
    }

    public Object getLockRead(){
        return lockRead;
    }
    
    public void setIsMultiModule(boolean b) {
        this.isMultiModule = b;
    }

    /**
     * Sums the average rate of every reader created so far. Before init it gives 0.0.
     */
    @Override
    public double getDebitMoyen(){
        double debit = 0.0;
        for (int i = 0; i < tabReader.length; i++) {
            if (tabReader[i] != null) {
                debit = debit + tabReader[i].getDebitMoyen();
            }
        }
        return debit;
    }

    /**
     * Takes the largest reader rate rather than the sum of them.
     */
    @Override
    public double getDebitInstantane(){
        double debit = 0.0;
        for (int i = 0; i < tabReader.length; i++) {
            if (tabReader[i] != null) {
                double debitLocal = tabReader[i].getDebitInstantane();
                if (debitLocal > debit){
                    debit = debitLocal;
                }
            }
        }
        return debit;
    }
    
    /**
     * This and the two methods below read only the first reader, and before init they throw
     * NullPointerException.
     */
    public long getNbDataReady(){
        return tabReader[0].getDatasReady();
    }

    public int getDatasReady(){
        return tabReader[0].getDatasReady();
    }
    
    public int getDatasReadyMax(){
        return tabReader[0].getDatasReadyMax();
    }

	/**
	 * Returns the largest reader ratio, or negative infinity when no reader exists yet.
	 */
	@Override
	public double getUDPErrorRatio() {
		double ratioMax = Double.NEGATIVE_INFINITY;
		double ratioModule;
        for (int i = 0; i < tabReader.length; i++) {
            if (tabReader[i] != null) {
            	ratioModule = tabReader[i].getUDPErrorRatio();
                if(ratioModule> ratioMax){
                	ratioMax = ratioModule;
                }
            }
        }
        
        return ratioMax;
	}

	/**
	 * Returns the largest reader count, or negative infinity before init.
	 */
	@Override
	public double getUDPErrorCount() {
		double CountMax = Double.NEGATIVE_INFINITY;
		double CountModule;
        for (int i = 0; i < tabReader.length; i++) {
            if (tabReader[i] != null) {
            	CountModule = tabReader[i].getUDPErrorCount();
                if(CountModule > CountMax){
                	CountMax = CountModule;
                }
            }
        }

        return CountMax;
	}


}
