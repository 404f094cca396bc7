/*
 * Wraps a native acquisition-device library through JNI, one device handle per instance.
 * createDevice loads the library from the path held in a system property and sets up call tracing.
 * open then obtains the handle that nearly every wrapper passes first. Most public methods log the
 * operation name, call a private native method and turn a negative int or a NaN double into a
 * checked exception built from the native error text. During acquisition, startSequenceur starts a
 * watchdog thread that cancels a USB read stuck for over 5 s. readContinu runs a recovery that
 * drains, resets and re-reads the USB stream when a read fails, sharing read bookkeeping with the
 * watchdog under lockReadEncours while lockDac serializes reads and settings writes.
 */
package fr.m2m.nativeaccess;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.jdll.CFunc;
import fr.m2m.multi2000.tools.RollerScanTools;
import fr.callarex.deviceinterface.EmbeddedDevice;
import fr.callarex.multims8.MultiMs8Dll;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multims8.USBReadException;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.util.Date;

/**
 * One instance owns one native handle; instances share only the static traceCall flag and the
 * static message bundle, so tracing chosen at one device's creation applies to all of them.
 */
public class GenericNativeDevice implements NativeReaderAccess, EmbeddedDevice
{
    /**
     * Message bundle keyed on an imported library class; writeSettings reads its trop_ordre entry
     * when the native settings write returns -2.
     */
    private static final DresourceBundle res = DresourceBundle.getBundle(MultiMs8Dll.class);
    /**
     * A candidate property name for createDevice, which reads whatever property name its caller
     * gives, so this key only matters when a caller passes it.
     */
    public static final String LIBRARY_PATH_KEY = "fr.m2m.nativeaccess.GenericNativeDevice";
    
    public static final int ERR_PHASE_NON_INITIALIZEE=-4;
    
    public static final int MODE_NORMAL=0;
    public static final int MODE_SINGLESTEP=1;
    
    /**
     * Wrappers compare int results with API_SUCCESS: anything below it is a failure, while zero or
     * a positive value passes, so calls that return a count or a version are treated as
     * successful.
     */
    public static final int API_SUCCESS = 0;
    public static final int API_FAILED = -1;
    
    public static final int TYPE_BYTE = 1;
    public static final int TYPE_SHORT = 2;
    public static final int TYPE_INT_32 = 3;
    public static final int TYPE_INT_64 = 4;
    public static final int TYPE_FLOAT = 5;
    public static final int TYPE_DOUBLE = 6;

    /**
     * deviceHandle starts at this value through Java's default field value and keeps it until open
     * succeeds; open also rejects a zero handle from the native side.
     */
    public static final int HANDLE_NULL = 0;
    
    /**
     * Read by open to choose the simul argument, so it must be set before open; several methods
     * (readAcqData, readBufferUsb, getLastSizeLueOk, restoreUSBPtr, cancelRead, setModeRedresse,
     * getModeRedresse, simulCodeur) return early or keep local state while it is true.
     */
    private boolean simulation;
    /**
     * Opaque native handle returned by openDevice and passed as the first argument to the native
     * entry points; close releases it on the native side but does not set this field back to 0.
     */
    protected long deviceHandle;
    
 // usb ------------------------------------
    public boolean usbError = false;
    /**
     * Set by cancelRead and cleared by startDMA and at the end of recover; readContinu,
     * readAcqData and redresse test it after their native call so a cancelled transfer is reported
     * as Canceled, and the watchdog treats it as activity.
     */
    boolean isCanceled = false;

    /**
     * Affects the next open, which reads it, and at once the methods that short-circuit in
     * simulation.
     */
    public void setSimulation(boolean s)
    {
    	simulation = s;
    }
    
    @Override
    public boolean isSimulation()
    {
    	return simulation;
    }
    
    public long getDeviceHandle()
    {
    	return deviceHandle;
    }
    
    /**
     * The system property named by propertyName must hold the native library path; without it a
     * RuntimeException is thrown before anything is loaded. The returned device has no handle yet,
     * so open must be called before any handle-based wrapper.
     */
    public static GenericNativeDevice createDevice(String propertyName)
    {
    	GenericNativeDevice device = new GenericNativeDevice();
    	String libraryPath = System.getProperty(propertyName);
    	if(libraryPath == null)
    		throw new RuntimeException("Device Native path must be define before using it !!");
    	
    	// The library has to be loaded before init and before any native method on this class is
    	// invoked, since JNI resolves the private native methods from it.
    	fr.ralbetor.java.lang.SystemUtil.loadLibrary(libraryPath);
    	device.init();
    	return device;
    }

	/**
	 * Copies the traceCallMS8 application option into the static traceCall flag; when it is set,
	 * log mask 8 is also added to Trace. Because the flag is static, the most recently created
	 * device decides tracing for every instance.
	 */
	protected void init()
	{
        traceCall = ApplicationServeur.isOptionDefined("traceCallMS8");
        if (traceCall) Trace.addLogMask(8);
    }

    /**
     * Obtains the native handle; a zero handle throws, and on success the NaN error marker is
     * registered before the device is used.
     */
    public void open(String deviceName) throws MultiMs8Exception
    {
    	// The Integer is unboxed into the int simul parameter of openDevice: 1 in simulation, 0
    	// otherwise.
    	Integer simul = new Integer(0);
    	if(simulation) simul= new Integer(1);
		deviceHandle = openDevice(deviceName,simul);
		// A zero handle is the native failure signal; deviceHandle then stays 0 and the exception
		// tells the caller no card was found.
		if(deviceHandle==0)
		{
			throw new MultiMs8Exception("Echec sur l'ouverture de l'appareil, carte(s) non trouvée(s)");
		}
		// Hands NaN to the native side through setDoubleErreur; the double-returning wrappers such
		// as setGain, getRetardEmission and setLargeurPulse treat a NaN result as a failure.
		setDoubleErreur(deviceHandle, Double.NaN);
	}
    
    /**
     * Releases the native handle only; deviceHandle keeps its old value, and a running watchdog
     * thread is left running.
     */
    public void close()
    {
		close(deviceHandle);
	}
    
    public int getLastError()
    {
    	return getLastError(deviceHandle);
    }
    
    /**
     * The single-file configuration passes -1 as the native option argument.
     */
    public void configDevice(final String hexoName) throws MultiMs8Exception 
    {
    	configDevice(deviceHandle, hexoName, -1);
    }
    
    /**
     * The native result is returned as it is, so a caller must test for a negative value itself.
     */
    public int configDevice(String cpuName, String busName, String erName) throws MultiMs8Exception
    {
    	return configDevice(deviceHandle, cpuName, busName, erName);
    }

    /**
     * Monitor shared by flushSettings, writeSettings, startSequenceur, stopSequenceur,
     * readContinu, getNbDataReady and the byte[] setRamPPC; a settings write therefore waits for
     * any readContinu in progress, including its recovery.
     */
    public Object lockDac = new Object();
    
    /**
     * Held under lockDac so flushing settings cannot interleave with a readContinu or a settings
     * write on another thread.
     */
    public void flushSettings() throws MultiMs8Exception
    {
        synchronized (lockDac)
        {
            traceDll("flushSettings");
            int err = flushSettings(deviceHandle);
            if (err < 0) throw new MultiMs8Exception("Erreur sur flushSettings : " + getLastErrorMess());
        }
    }
    
    /**
     * The native call reports the size it really allocated through the one-element realSize array.
     * A zero handle or a short allocation both throw; for example asking for 8192 bytes and
     * getting 4096 throws, and the handle is not returned to the caller, so only freeDMABuffer,
     * which takes no handle, reaches that buffer afterwards.
     */
    public long allocDMABuffer(int size) throws MultiMs8Exception
    {
    	int[] realSize = new int[1];
    	long handle = allocDMA(deviceHandle, size, realSize);
		if(handle==0) throw new MultiMs8Exception("Erreur sur allocDMABuffer : "+getLastErrorMess());
		if(realSize[0]!=size) throw new MultiMs8Exception("Erreur sur allocDMABuffer, impossible d'allouer le buffer à la taille demandée.");
		return handle;
	}
    
    public void freeDMABuffer()
    {
    	freeAllDMABuffer(deviceHandle);
    }
    
    /**
     * A negative native result throws; any other value is returned as the channel count.
     */
    public int getNbChannel() throws MultiMs8Exception
    {
    	int nbVoies = getNbChannel(deviceHandle);
    	if(nbVoies<0) throw new MultiMs8Exception("Erreur sur getNbChannel : "+getLastErrorMess());
    	return nbVoies;
    }
    
    /**
     * Only a negative result is treated as failure; the native return value is not passed back.
     */
    public void setNbChannel(int nb) throws MultiMs8Exception
    {
    	int err = setNbChannel(deviceHandle, nb);
		if(err<0) throw new MultiMs8Exception("Erreur sur setNbChannel : "+getLastErrorMess());
	}
    
    /**
     * A negative native result throws with the native error text.
     */
    public void testHard() throws MultiMs8Exception
    {
        int err = testHard(deviceHandle);
        if (err < 0) throw new MultiMs8Exception("Erreur sur testHard : " + getLastErrorMess());
    }
    
    /**
     * Clears isCanceled before starting, so a cancel left by an earlier read does not make the
     * next readAcqData or redresse fail at once. It synchronizes on this, like readAcqData,
     * resetDMA and setTensionEmission, not on lockDac.
     */
    public synchronized void startDMA()
    {
    	isCanceled = false;
		startDMA(deviceHandle);
	}
    
    /**
     * Synchronized on this, so it waits for a readAcqData in progress on another thread.
     */
    public synchronized void resetDMA() throws MultiMs8Exception
    {
		resetDMA(deviceHandle);
	}
    
    /**
     * Starts the native sequencer, then replaces the watchdog. The order matters: if the native
     * start fails the exception leaves before the old watchdog is stopped and before the read
     * bookkeeping is reset.
     */
    public void startSequenceur(int mode) throws MultiMs8Exception
    {
        synchronized (lockDac)
        {
            int err = startSequencer(deviceHandle, mode);
            if (err < 0)
            {
            	System.out.println("erreur sur startsequ");
            	throw new MultiMs8Exception("Erreur sur startSequenceur : " + getLastErrorMess());
            }
            
            // arret only clears the old thread's loop flag; that thread may still make one more
            // check after its current 200 ms sleep while the new one starts.
            if(threadCancel!=null) threadCancel.arret();
            threadCancel = new ThreadCancel();
            
            threadCancel.setName("ThreadCancel");
            // Resetting these before the new watchdog starts gives it a clean baseline: no pending
            // stall exception, a read count of zero and no read marked in progress.
            exceptionDuringRead = null;
            nbRead = 0;
            readEncours = false;
            threadCancel.start();
        }
    }
    
    /**
     * Modes above 2 return without any effect. Unlike startSequenceur it takes no lock, does not
     * name the new watchdog and does not reset exceptionDuringRead, nbRead or readEncours.
     */
    public void restartSequenceur(int mode) throws MultiMs8Exception
    {
    	if(mode>2) return;
    	int err = restartSequencer(deviceHandle, mode);
    	if(err<0)throw new MultiMs8Exception("Erreur sur startSequenceur : "+getLastErrorMess());
    	if(threadCancel!=null)threadCancel.arret();
    	threadCancel=new ThreadCancel();
        threadCancel.start();
	}
    
	/**
	 * In simulation the hardware is skipped and size is reported as read. Otherwise the native
	 * result is used only for its sign, and on success the requested size is returned rather than
	 * err. The cancel test comes first, so a cancelled transfer reports Canceled even when err is
	 * also negative.
	 */
	public synchronized int readAcqData(long hDma, int size) throws MultiMs8Exception
	{
		if (simulation) return size;

		int err = readAcqData(deviceHandle, hDma, size);
            if(isCanceled) throw new MultiMs8Exception("Canceled: "+getLastErrorMess());
            if(err<0) throw new MultiMs8Exception(getLastErrorMess());
		return size;
	}
	
	/**
	 * Nothing is thrown here: a cancel and a negative native result both return -2 and leave the
	 * reason in redresseError, which a success resets to null. Callers must test for -2 and then
	 * read getRedresseError.
	 */
	@Override
	public int redresse(ByteBuffer bb, ByteBuffer dest, int offsetDest, int size, int[] tailleAndShot)
	{
            int nbTirs = redresse(deviceHandle, bb, dest, offsetDest, size, tailleAndShot);
            if(isCanceled)
            {
                redresseError = "Canceled during Redresse: "+getLastErrorMess();
                return -2;
            } 
            if(nbTirs<0)
            {
                redresseError = "Erreur lors de la lecture des données hardware. "+getLastErrorMess();
                return -2;
            }
            redresseError = null;
            return nbTirs;
	}
	
	/**
	 * Text of the last failed redresse, or null after a successful one.
	 */
	private String redresseError;
	@Override
	public String getRedresseError()
	{
		return redresseError;
	}

	/**
	 * Count of completed native reads from readContinu and readBufferUsb; the watchdog compares it
	 * between checks to notice progress.
	 */
	private long nbRead;
	/**
	 * True while a native read is blocked; set just before the native read and cleared just after,
	 * and reset by startSequenceur.
	 */
	public boolean readEncours;
	/**
	 * Set by the watchdog when a read stalls; readContinu and readBufferUsb throw it once their
	 * native call returns. Only startSequenceur clears it, so once set, later reads keep throwing
	 * it until the next start.
	 */
	private MultiMs8Exception exceptionDuringRead = null;
	/**
	 * Guards the read bookkeeping shared with the watchdog (readEncours, nbRead, usbError and the
	 * recovery steps) and the native call in getCurrentTensions; readContinu takes it only after
	 * its native read has returned.
	 */
	public Object lockReadEncours = new Object();
	/**
	 * The current watchdog thread, or null after stopSequenceur.
	 */
	private ThreadCancel threadCancel;
	/**
	 * Device serial set through setSerial; used only in USB error log lines and in the exception
	 * thrown by getNbDataReady.
	 */
	protected int serial;
    /**
     * True from the start of recover until a later readContinu succeeds with no USB error pending;
     * while it is true, a USB-coded failure makes readContinu return the negative code instead of
     * recovering again, which stops recover from recursing on that error.
     */
    boolean recoverInprogress = false;
        
	/**
	 * Reads size bytes into bb at offset, holding lockDac for the whole call including any
	 * recovery. Outside recovery, any negative native result sets usbError and sends the call into
	 * recover, which drains and resets the stream, re-reads from the last good position, and then
	 * err is forced to API_SUCCESS. A stall cancelled by the watchdog ends in the watchdog's
	 * exception. The result is the native value, or 0 when recovery ran.
	 */
	@Override
	public int readContinu(ByteBuffer bb, int offset, int size) throws MultiMs8Exception
	{
            synchronized (lockDac)
            {
                // Set outside lockReadEncours so the watchdog, which needs that lock, can keep
                // checking while the native read is blocked.
                readEncours = true;
                int err = readContinu(deviceHandle, bb, offset, size);
                // While this block holds the lock the watchdog cannot make its check, and that
                // includes the whole of recover, so a long recovery is not itself timed out.
                synchronized (lockReadEncours)
                {
                    readEncours = false;
                    // Every return, failed or not, is counted, which tells the watchdog that the
                    // previous read has finished.
                    nbRead++;
                    if (err < 0)
                    {
                        // A nonzero USB error code is logged in hex with the device serial; for
                        // example code 31 appears as 1f.
                        int usbErr = getLastUSBError();
                        if (usbErr != 0)
                        {
                            usbError = true;

                            // The log line is written with mask 8 added and removed again around
                            // it.
                            Trace.addLogMask(8);
                            Trace.logDetail("USB Read error -  Err N°= " + Integer.toHexString(usbErr) + ", device serial = " + serial);
                            Trace.removeLogMask(8);
                            // Inside a recovery, a USB-coded error goes back as the negative code,
                            // so recover returns a negative value and the outer readContinu
                            // throws.
                            if (recoverInprogress)
                            {
                                return err;
                            }
                        }
                        // Any failed read, with or without a USB error code, leads to the recovery
                        // below.
                        usbError = true;
                    } else
                    {
                        // First successful read during recovery: if a USB error is still reported,
                        // 0 is returned instead of the native result and recovery mode stays on;
                        // with no error pending, recovery mode ends and the normal checks follow.
                        if (recoverInprogress)
                        {
                            int usbErr = getLastUSBError();
                            if (usbErr != 0)
                            {
                                usbError = false;
                                return 0;
                            } else
                            {
                                recoverInprogress = false;
                            }
                        } else
                        {
                            recoverInprogress = false;
                        }
                    }
                    getLastUSBError();
                    // usbError is cleared first so the nested readContinu inside recover starts
                    // clean, recoverInprogress keeps a USB-coded failure there from recursing, and
                    // the time taken is printed.
                    if (usbError)
                    {
                        usbError = false;
                        long t1 = System.currentTimeMillis();
                        System.out.println("recover ");
                        recoverInprogress = true;

                        if(recover(bb, size)<0) throw new MultiMs8Exception("Erreur lors de la lecture des données hardware. "+getLastErrorMess());
                        long t2 = System.currentTimeMillis();
                        System.out.println("recover  terminé durée: "+(t2-t1));
                        // The re-read done inside recover has already completed the buffer, so the
                        // outer call reports success unless a watchdog exception is pending.
                        err = API_SUCCESS; 
                    } else if (isCanceled)
                        throw new MultiMs8Exception("Canceled during ReadContinu: " + getLastErrorMess());
                    // Checked after recovery too, so a stall caught by the watchdog is reported
                    // even when the recovery re-read succeeded.
                    if (exceptionDuringRead != null)
                    {
                        throw exceptionDuringRead;
                    }
                    if (err == -13)
                        throw new MultiMs8Exception("Bad Data in Hardware RAM " + getLastErrorMess());
                    if (err < 0)
                        throw new MultiMs8Exception("Erreur lors de la lecture des données hardware. " + getLastErrorMess());
                    return err;
                }
            }
	}
	
        /**
         * Loop flag of the drain thread in recover; volatile because recover clears it from the
         * calling thread while the drain thread reads it.
         */
        private volatile boolean continueRecover = false;
	/**
	 * Direct buffer allocated on the first recovery and reused by later ones as the drain thread's
	 * scratch target.
	 */
	private ByteBuffer bbRecover;        
        /**
         * Byte count passed to each drain read; recover sets it before the buffer is first
         * allocated.
         */
        private int sizeRecover;
        /**
         * Last result of readBufferUsb inside the drain thread.
         */
        private int erreurRead;
        
        /**
         * Returns the USB stream to a known point and finishes the read that failed. In order:
         * cancel and reset pipe 0; run a drain thread that reads into bbRecover for about 50 ms;
         * stop it by clearing the flag and cancelling again, then join it; reset pipe 0 and the
         * FIFO and restore the USB read pointer; clear isCanceled; finally re-read from the last
         * size read correctly. It runs with lockDac and lockReadEncours held by readContinu.
         */
        public int recover(ByteBuffer bb , int size) throws MultiMs8Exception
        {
            // 100 * 1024 = 102400 bytes per drain read. bbRecover is sized from this value only
            // when first allocated, so it must not grow beyond the existing buffer's capacity.
            sizeRecover = 100*1024;
            if(bbRecover==null) bbRecover = ByteBuffer.allocateDirect(sizeRecover);
            
            continueRecover=true;    
            // cancelRead sets isCanceled and throws if the native cancel fails, which ends recover
            // before the drain thread exists.
            cancelRead(); // passage en mode annulation
            resetPipe(0); // vidage du device buffer
            
            Thread th = new Thread("Thread Vidage buffer USB")
            {
                @Override
                public void run()
                {
                    try
                    {
                        erreurRead = API_SUCCESS;
                        // readBufferUsb throws a pending watchdog exception; the empty catch below
                        // then ends the drain thread quietly.
                        while(continueRecover)
                        {
                            erreurRead=readBufferUsb(bbRecover,sizeRecover); //vidage des blocs dans la mémoire interne
                        }
                    }
                    catch(Exception e)
                    {
                    }
                }
            };
            th.start();
            try
            {
                // The drain runs for this fixed window; an interruption only makes it shorter.
                Thread.sleep(50);
            }
            catch(Exception ee){}
            
            continueRecover=false;
            // The second cancel releases a readBufferUsb that is still blocked so that join can
            // return.
            cancelRead();
            try
            {
                th.join();
            }
            catch(InterruptedException ie)
            {
                // The interrupt status is restored rather than lost, and recover still carries on
                // with the resets.
                Thread.currentThread().interrupt();
            }
            resetPipe(0);
            resetFifo();
            restoreUSBPtr();
            // Both cancels left isCanceled true; without this the re-read in readContinu would end
            // in a Canceled exception.
            isCanceled = false;
            int lastSizeok = getLastSizeLueOk();
            int sizeToRead = size -lastSizeok;
            // Example: size 65536 with 40960 bytes read correctly before the failure re-reads
            // 24576 bytes into bb starting at offset 40960. In simulation getLastSizeLueOk gives 0
            // and the whole size is read again.
            return  readContinu(bb, lastSizeok, size-lastSizeok);
        }
        
        
	/**
	 * Returns the native count of bytes read correctly, or 0 (API_SUCCESS) in simulation; a
	 * negative value is returned without a check.
	 */
	public int getLastSizeLueOk() throws MultiMs8Exception
	{
        	if(simulation) return API_SUCCESS;
        	int err = getLastSizeReadOK(deviceHandle);
        	return err;
	}
	
	/**
	 * A negative native result throws with both the native text and the numeric code.
	 */
	public void restoreUSBPtr() throws MultiMs8Exception
	{
        	if(simulation) return;
        	int err = restoreUSBReadPtr(deviceHandle);
        	if(err <0) throw new MultiMs8Exception("Erreur sur restore usb ptr : "+getLastErrorMess()+ " - IdErreur :"+err);
	}
	
	/**
	 * Used by the drain thread in recover. It marks readEncours and counts nbRead like readContinu
	 * but without lockReadEncours, returns the native result without testing its sign, and throws
	 * only a pending watchdog exception.
	 */
	public int readBufferUsb(ByteBuffer bb, int size) throws MultiMs8Exception
	{
		if(simulation) return API_SUCCESS;
		readEncours = true;
		int err = readBufferUSB(deviceHandle, bb, size);
		readEncours = false;
		nbRead++;
		if(isCanceled&&err<0) System.out.println("Read buffer Usb en erreur.");
		if(exceptionDuringRead!=null)
		{
			throw exceptionDuringRead;
		}
		return err;
        }
	
	/**
	 * isCanceled is set before the native cancel, so even when the native call fails and this
	 * throws, reads in progress treat their result as cancelled. In simulation neither happens.
	 */
	public void cancelRead() throws MultiMs8Exception
	{
		if(simulation) return;
		isCanceled=true;
		int err=cancelRead(deviceHandle);
		if(err<0) throw new MultiMs8Exception("Erreur sur cancelRead : "+getLastErrorMess()+ " - IdErreur :"+err);
	}
	
	/**
	 * Text of the last failing getNbDataReady, or null after a successful one; read through
	 * getNbDatasReadyError.
	 */
	protected String nbDatasReadyError = null;
	private CFunc cfUpdateLargeurPulseGeneral;
	private CFunc cfGetSaveEnable;
	
	/**
	 * Returns the native count of ready data under lockDac, so it waits behind a readContinu. On
	 * failure the message is the native error text, a newline, then the USB code in hex with the
	 * serial; for example text timeout, code 26 and serial 7 give timeout, newline, USB Error
	 * detect : 1a, device serial : 7. A null native text leaves only the USB part, with no leading
	 * newline.
	 */
	@Override
	public int getNbDataReady() throws MultiMs8Exception
	{
        synchronized (lockDac)
        {
            int err = getNbDataReady(deviceHandle);
            if (err < 0)
            {
                nbDatasReadyError = getLastErrorMess();
                if (nbDatasReadyError == null) nbDatasReadyError = "";
                else
            	nbDatasReadyError += "\n";
                int erreurUSB = getLastUSBError();
                nbDatasReadyError += "USB Error detect : " + Integer.toHexString(erreurUSB) + ", device serial : " + serial;
                
                Trace.addLogMask(8);
                Trace.logDetail("USB Error detect -  Err N°= " + Integer.toHexString(erreurUSB) + ", device serial = " + serial);
                Trace.removeLogMask(8);
                // The serial travels with the exception so a caller can tell which device failed.
                throw new USBReadException(nbDatasReadyError, serial);
            }
            nbDatasReadyError = null;
            return err;
        }
	}
	
	@Override
	public String getNbDatasReadyError()
	{
		return nbDatasReadyError;
	}
	
	/**
	 * The native result is returned without a sign check.
	 */
	public int getSettingSize()
	{
		return getSettingSize(deviceHandle);
	}
	
	private native int getSettingSize(long handle);
        
	
	/**
	 * If the native stop fails the exception leaves the watchdog running; on success the watchdog
	 * is told to end and dropped, and it exits after its current sleep.
	 */
	public void stopSequenceur() throws MultiMs8Exception
	{
        synchronized (lockDac)
        {
            int err = stopSequencer(deviceHandle);
        	if(err<0)
        	{
            	throw new MultiMs8Exception("Erreur sur stopSequenceur : "+getLastErrorMess());
        	}
            if(threadCancel!=null) threadCancel.arret();
            threadCancel = null;
        }
        
        
	}
	
	/**
	 * The flag becomes 1 or 0 for the native call. A result of -2 is reported with a message from
	 * the bundle; any other negative result uses the native error text.
	 */
	public void writeSettings(boolean verify) throws MultiMs8Exception
	{
        synchronized (lockDac)
        {
            traceDll("m2m_write_settings");
            int verif = 0;
            if (verify) verif = 1;
            int err = writeSettings(deviceHandle, verif);
            if (err == -2) throw new MultiMs8Exception(res.getString("trop_ordre"));
            else if (err < 0)
            {
            	throw new MultiMs8Exception("Erreur sur writeSettings : "+getLastErrorMess());
            }
        }
	}
	
	private native int writeSettings(long handle,int verif);

        /**
         * Returns the frequency the native side reports having applied, which a caller should use
         * instead of the request; a negative value throws.
         */
        public int setUSTimer(int frequence) throws MultiMs8Exception
        {
            traceDll("setUSTimer "+frequence);
            int newFreq=setUSTimer(deviceHandle, frequence);
            if (newFreq<0)
                throw new MultiMs8Exception("Erreur sur setUSTimer : "+getLastErrorMess());
            return newFreq;
        }


        private native int setUSTimer(long handle, int frequence);
        
        /**
         * Only results below API_SUCCESS throw; the applied divider is not returned.
         */
        public void setFreqEch(int diviseur) throws MultiMs8Exception
        {
            traceDll("setFreqEch");
            int err=setFreqEch(deviceHandle, diviseur);
            if (err< API_SUCCESS)
            {
            	throw new MultiMs8Exception("Erreur sur setFreqEch : "+getLastErrorMess());
            }
	}

        private native int setFreqEch(long handle, int diviseur);
        
        /**
         * The whole buffer array is passed to the native call; a result below API_SUCCESS throws.
         */
        public void writeBufferDac(int numDac, int adresseDac, int[] buffer) throws MultiMs8Exception
        {
            traceDll("m2m_write_buffer_dac");
            int err=writeBufferDac(deviceHandle, numDac, adresseDac, buffer);
            
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur writeBufferDac : "+getLastErrorMess());
        }
        
        private native int writeBufferDac(long handle, int numDac, int adresseDac, int[] buffer);
        
        /**
         * flush is handed to the native call as an int; a result below API_SUCCESS throws.
         */
        public void writeDacSegment(int numCurve, int numSegment, int slope, int duration, int flush) throws MultiMs8Exception
        {
            traceDll("writeDacSegment");
            int err=writeDacSegment(deviceHandle, numCurve, numSegment, slope, duration, flush);

            if (err< API_SUCCESS)  throw new MultiMs8Exception("Erreur sur writeDacSegment : "+getLastErrorMess());
        }
        private native int writeDacSegment(long handle, int numCurve, int numSegment, int slope, int duration, int flush);

        
        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void setNbSettings(int nbSetting) throws MultiMs8Exception
        {
            traceDll("setnbsettings");
            int err=setNbSettings(deviceHandle, nbSetting);
            if (err< API_SUCCESS)
            {
            	throw new MultiMs8Exception("Erreur sur setNbSettings : "+getLastErrorMess());
            }
	}
        
        
        private native int setNbSettings(long handle, int nbSetting);
        
        /**
         * The native method is void, so no result is checked here.
         */
        public void createDefautSettings(int nbSetting, int longueurNum) throws MultiMs8Exception
        {
            traceDll("m2m_create_default_setting");
            createDefautSettings(deviceHandle, nbSetting, longueurNum);
	}
        
        
        private native void createDefautSettings(long handle, int nbSetting, int longueurNum);
        
        
        
        /**
         * Failure is a NaN result rather than a negative one, so negative gains pass through; the
         * value returned is the one the native side reports.
         */
        public double setGain(int numTir, int numVoieNumerisation, double gain) throws MultiMs8Exception
        {
            traceDll("setGain");
            double gainD=setGain(deviceHandle, numTir, numVoieNumerisation, gain);
            if (Double.isNaN(gainD))
            {
            	throw new MultiMs8Exception("Erreur sur setGain : "+getLastErrorMess());
            }
            return gainD;
	}
        
        
        private native double setGain(long handle, int numTir, int numVoieNumerisation, double gain);
        
        /**
         * Failure here is a negative result, not NaN, so a negative delay always throws; the
         * matching getter tests NaN instead.
         */
        public double setRetardEmission(int numTir, int numVoieNumerisation, double retard) throws MultiMs8Exception
        {
            traceDll("setretardemission");
            double retard_hard=setRetardEmission(deviceHandle, numTir, numVoieNumerisation, retard);
            if (retard_hard < 0)
            {
            	throw new MultiMs8Exception("Erreur sur setRetardEmisssion : "+getLastErrorMess());
            }
            return retard_hard;
	}
        
        
        private native double setRetardEmission(long handle, int numTir, int numVoieNumerisation, double retard);
        
        /**
         * A NaN result throws; any other value, negative included, is returned.
         */
        public double getRetardEmission(int numTir, int numVoieNumerisation) throws MultiMs8Exception
        {
            traceDll("getretardemission");
            double retard=getRetardEmission(deviceHandle, numTir, numVoieNumerisation);
            if (Double.isNaN(retard))
            {
            	throw new MultiMs8Exception("Erreur sur getRetardEmisssion : "+getLastErrorMess());
            }
            
            return retard;
	}
        
        
        private native double getRetardEmission(long handle, int numTir, int numVoieNumerisation);
        
        
        /**
         * Same rule as setRetardEmission: a negative result throws, otherwise the value the native
         * side applied is returned.
         */
        public double setRetardReception(int numTir, int numVoieNumerisation, double retard) throws MultiMs8Exception
        {
            traceDll("setRetardReception");
            double retard_hard=setRetardReception(deviceHandle, numTir, numVoieNumerisation, retard);
            if (retard_hard < 0)
            {
            	throw new MultiMs8Exception("Erreur sur setRetardReception : "+getLastErrorMess());
            }
            return retard_hard;
	}
        
       
        
        private native double setRetardReception(long handle, int numTir, int numVoieNumerisation, double retard);
        
        /**
         * A NaN result throws; any other value is returned as the reception delay.
         */
        public double getRetardReception(int numTir, int numVoieNumerisation) throws MultiMs8Exception
        {
            traceDll("getRetardReception");
            double retard=getRetardReception(deviceHandle, numTir, numVoieNumerisation);
	    if (Double.isNaN(retard))
            {
            	throw new MultiMs8Exception("Erreur sur getRetardReception : "+getLastErrorMess());
            }
            return retard;
	}
        
        private native double getRetardReception(long handle, int numTir, int numVoieNumerisation);
        
        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void setPastilleEmission(int numTir, int numVoieNumerisation, int numPastille) throws MultiMs8Exception
        {
            traceDll("setPastilleEmission");
            int err=setPastilleEmission(deviceHandle, numTir, numVoieNumerisation, numPastille);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setPastilleEmission : "+getLastErrorMess());
	}
        
        private native int setPastilleEmission(long handle, int numTir, int numVoieNumerisation, int numPastille);
        
	/**
	 * The native value is returned unchecked, so a negative value reaches the caller as a number
	 * rather than as an exception.
	 */
	public int getPastilleEmission(int numTir, int numVoieNumerisation) throws MultiMs8Exception
        {
            traceDll("getPastilleEmission");
            int pastille=getPastilleEmission(deviceHandle, numTir, numVoieNumerisation);
		return pastille;
	}
	
        private native int getPastilleEmission(long handle, int numTir, int numVoieNumerisation);
        
	/**
	 * A result below API_SUCCESS throws with the native error text.
	 */
	public void setPastilleReception(int numTir, int numVoieNumerisation, int numPastille) throws MultiMs8Exception
        {
            traceDll("setPastilleReception");
            int err=setPastilleReception(deviceHandle, numTir, numVoieNumerisation, numPastille);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setPastilleReception : "+getLastErrorMess());
	}
        
        private native int setPastilleReception(long handle, int numTir, int numVoieNumerisation, int numPastille);
        
	/**
	 * Returned unchecked, like getPastilleEmission.
	 */
	public int getPastilleReception(int numTir, int numVoieNumerisation) throws MultiMs8Exception
        {
            traceDll("getPastilleReception");
            int pastille=getPastilleReception(deviceHandle, numTir, numVoieNumerisation);
                
		return pastille;
	}
	
        private native int getPastilleReception(long handle, int numTir, int numVoieNumerisation);
        
		/**
		 * A negative native result is not an error here: it is printed and replaced by newGeneral,
		 * so the caller gets back the requested value; for example a result of -1 with newGeneral
		 * 120 returns 120.
		 */
		public double updateLargeurPulseGeneral(int firstTir, int lastTir, double oldGeneral, double newGeneral, double min, double max) throws MultiMs8Exception
        {
			traceDll("updateLargeurPulseGeneral");
			double val = updateLargeurPulseGeneral(deviceHandle, firstTir, lastTir, oldGeneral, newGeneral, min, max);
			if(val< 0)
			{
				System.out.println("Probleme dans la largeur pulse : "+val);
				val = newGeneral;
			}
			
			return val;
        }
        private native double updateLargeurPulseGeneral(long handle, int firstTir, int lastTir, double oldGeneral, double newGeneral, double min, double max);

        /**
         * NaN marks failure; otherwise the applied width is returned.
         */
        public double setLargeurPulse(int numTir, int numVoieNumerisation, double largeurPulse) throws MultiMs8Exception
        {
            traceDll("setLargeurPulse");
            double val = setLargeurPulse(deviceHandle, numTir, numVoieNumerisation, largeurPulse);
            if (Double.isNaN(val)) throw new MultiMs8Exception("Erreur sur setLargeurPulse : "+getLastErrorMess());
            return val;
        }

        private native double setLargeurPulse(long handle, int numTir, int numVoieNumerisation, double largeurPulse);

        /**
         * NaN marks failure; any other value is returned.
         */
        public double getLargeurPulse(int numTir, int numVoieNumerisation) throws MultiMs8Exception
        {
            traceDll("getLargeurPulse");
            double largeur=getLargeurPulse(deviceHandle, numTir, numVoieNumerisation);
            if (Double.isNaN(largeur)) throw new MultiMs8Exception("Erreur sur getLargeurPulse : "+getLastErrorMess());
            return largeur;
        }

        private native double getLargeurPulse(long handle, int numTir, int numVoieNumerisation);

        /**
         * The flag is sent as 1 for enabled and 0 for disabled; a result below API_SUCCESS throws.
         */
        public void setPulseEnable(int numTir, int numVoieNumerisation, boolean pulseEnable) throws MultiMs8Exception
        {
            traceDll("setPulseEnable");
            int pulse=0;
            if (pulseEnable) pulse=1;
            int err=setPulseEnable(deviceHandle, numTir, numVoieNumerisation, pulse);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setPulseEnable : "+getLastErrorMess());
        }

        private native int setPulseEnable(long handle, int numTir, int numVoieNumerisation, int pulse);

        /**
         * A negative native value throws, 0 means disabled and any positive value means enabled.
         */
        public boolean getPulseEnable(int numTir, int numVoieNumerisation) throws MultiMs8Exception
        {
            traceDll("getPulseEnable");
            int val=getPulseEnable(deviceHandle, numTir, numVoieNumerisation);
            if (val< API_SUCCESS) throw new MultiMs8Exception("Erreur sur getPulseEnable : "+getLastErrorMess());
            if( val==0) return false;
            else return true;
        }

        private native int getPulseEnable(long handle, int numTir, int numVoieNumerisation);

        /**
         * The flag is sent as 1 or 0; a result below API_SUCCESS throws.
         */
        public void setSommeEnable(int numTir, int numVoieNumerisation, boolean sommeEnable) throws MultiMs8Exception
        {
            traceDll("setSommeEnable");
            int somme=0;
            if (sommeEnable) somme=1;
            int err=setSommeEnable(deviceHandle, numTir, numVoieNumerisation, somme);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setSommeEnable : "+getLastErrorMess());
        }

        private native int setSommeEnable(long handle, int numTir, int numVoieNumerisation, int somme);

        /**
         * Negative throws, 0 is false and any positive value is true, as in getPulseEnable.
         */
        public boolean getSommeEnable(int numTir, int numVoieNumerisation) throws MultiMs8Exception
        {
            traceDll("getSommeEnable");
            int somme=getSommeEnable(deviceHandle, numTir, numVoieNumerisation);
            if (somme< API_SUCCESS) throw new MultiMs8Exception("Erreur sur getSommeEnable : "+getLastErrorMess());
            if( somme==0) return false;
            else return true;
        }

        private native int getSommeEnable(long handle, int numTir, int numVoieNumerisation);

        /**
         * The flag is sent as 1 or 0; a result below API_SUCCESS throws.
         */
        public void setSaveEnable(int numTir, int numVoieNumerisation, boolean saveEnable) throws MultiMs8Exception
        {
            traceDll("setSaveEnable");
            int save=0;
            if (saveEnable) save=1;
            int err=setSaveEnable(deviceHandle, numTir, numVoieNumerisation, save);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setSaveEnable : "+getLastErrorMess());
        }

        private native int setSaveEnable(long handle, int numTir, int numVoieNumerisation, int save);

        /**
         * Converts the flags to one byte each, 1 for true and 0 for false, keeping the array
         * length; for example {true, false, true} becomes {1, 0, 1}.
         */
        public void setSignalRecSave(int numTir, boolean[] save) throws MultiMs8Exception
        {
            traceDll("setSignalRecSave");
            byte[] tmp=new byte[save.length];
            for (int i = 0; i < save.length; i++)
            {
                if (save[i]) tmp[i]=1;
            }
            int err=setSignalRecSave(deviceHandle, numTir, tmp);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setSignalRecSaveEnable : "+getLastErrorMess());
        }

        private native int setSignalRecSave(long handle, int numTir, byte[] save);

        /**
         * Negative throws, 0 is false and any positive value is true.
         */
        public boolean getSaveEnable(int numTir, int numVoieNumerisation) throws MultiMs8Exception
        {
            traceDll("getSaveEnable");
            int save=getSaveEnable(deviceHandle, numTir, numVoieNumerisation);
            if (save< API_SUCCESS) throw new MultiMs8Exception("Erreur sur getSaveEnable : "+getLastErrorMess());
            if( save==0) return false;
            else return true;
        }

        private native int getSaveEnable(long handle, int numTir, int numVoieNumerisation);

        /**
         * Per-shot overrides indexed by shot number, set through setStartAndLength; an entry of
         * zero or more replaces the native value in getRetardNumerisation or
         * getLongueurNumerisation, while a negative entry or a null array falls back to the native
         * query.
         */
        double[] specialStartMs = null;
        double[] specialLengthMs = null;
        /**
         * Stores the caller's arrays by reference, so later changes the caller makes to them are
         * seen by the getters; passing null removes an override.
         */
        @Override
        public void setStartAndLength(double[] startMs, double[] lenghtMs)
        {
        	specialStartMs = startMs;
        	specialLengthMs = lenghtMs;
        }
        
        
        /**
         * A negative result throws; otherwise the delay the native side applied is returned.
         */
        public double setRetardNumerisation(int numTir, double retard) throws MultiMs8Exception
        {
            traceDll("setRetardNumerisation");
            double retard_hard=setRetardNumerisation(deviceHandle, numTir, retard);
            if (retard_hard < 0)
            {
            	throw new MultiMs8Exception("Erreur sur setRetardNumerisation : "+getLastErrorMess());
            }
            return retard_hard;
	}
        
        
        private native double setRetardNumerisation(long handle, int numTir, double retard);
        
        /**
         * Example: with startMs {-1, 2.5}, shot 1 returns 2.5 without any native call and shot 0
         * asks the native side. The trace line is written in both cases, and a numTir outside a
         * non-null override array throws ArrayIndexOutOfBoundsException.
         */
        public double getRetardNumerisation(int numTir) throws MultiMs8Exception
        {
            traceDll("getRetardNumerisation");
        	if(specialStartMs!=null)
        	{
        		if(specialStartMs[numTir]>=0) return specialStartMs[numTir];
        	}
            double err=getRetardNumerisation(deviceHandle, numTir);
	    if (Double.isNaN(err))
            {
            	throw new MultiMs8Exception("Erreur sur getRetardNumerisation : "+getLastErrorMess());
            }
            return err;
	}
        
        
        private native double getRetardNumerisation(long handle, int numTir);
        
        /**
         * A negative result throws; otherwise the length the native side applied is returned.
         */
        public double setLongueurNumerisation(int numTir, double longueur) throws MultiMs8Exception
        {
            traceDll("setLongueurNumerisation");
            double depth_hard=setLongueurNumerisation(deviceHandle, numTir, longueur);
            if (depth_hard < 0)
            {
            	throw new MultiMs8Exception("Erreur sur setLongueurNumerisation : "+getLastErrorMess());
            }
            return depth_hard;
	}
        
        
        private native double setLongueurNumerisation(long handle, int numTir, double longueur);
        
        /**
         * The override rule and example of getRetardNumerisation apply here with specialLengthMs.
         */
        public double getLongueurNumerisation(int numTir) throws MultiMs8Exception
        {
            traceDll("getLongueurNumerisation");
        	if(specialLengthMs!=null)
        	{
        		if(specialLengthMs[numTir]>=0) return specialLengthMs[numTir];
        	}
            double l=getLongueurNumerisation(deviceHandle, numTir);
	    if (Double.isNaN(l)&&Double.isNaN(l))
            {
            	throw new MultiMs8Exception("Erreur sur getLongueurNumerisation : "+getLastErrorMess());
            }
            return l;
	}
        
        
        private native double getLongueurNumerisation(long handle, int numTir);
                
        /**
         * Synchronized on this, which also guards startDMA, resetDMA, readAcqData and
         * setTensionsCompensation, so it waits for a readAcqData in progress.
         */
        public synchronized double setTensionEmission(double tension) throws MultiMs8Exception
        {
            traceDll("setTensionEmission");
            double tension_hard=setTensionEmission(deviceHandle, tension);
            if (tension_hard < 0)
            {
            	throw new MultiMs8Exception("Erreur sur setTensionEmission : "+getLastErrorMess());
            }
	    return tension_hard;
	}
        
        private native double setTensionEmission(long handle, double tension);
        
        /**
         * A NaN result throws; otherwise the native value is returned.
         */
        public double getTensionEmission() throws MultiMs8Exception
        {
            traceDll("getTensionEmission");
            double l=getTensionEmission(deviceHandle);
	    if (Double.isNaN(l))
            {
            	throw new MultiMs8Exception("Erreur sur getTensionEmission : "+getLastErrorMess());
            }
            return l;
	}
        
        private native double getTensionEmission(long handle);
        
        /**
         * The flag is sent as 1 or 0; a result below API_SUCCESS throws.
         */
        public void setCacheSettings(boolean enable) throws MultiMs8Exception
        {
        	traceDll("setCacheSettings");
        	int val = 0;
        	if(enable)val = 1;
	        int err = setCacheSettings(deviceHandle, val);
	        if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setCacheSettings : "+getLastErrorMess());
        }
         
        /**
         * A negative result throws; otherwise the native value is returned.
         */
        public double getDelaySomme(int numTir) throws MultiMs8Exception
        {
                traceDll("getDelaySomme");
                double somme=getDelaySomme(deviceHandle, numTir);
		if (somme<0) throw new MultiMs8Exception("Erreur sur getDelaySomme : "+getLastErrorMess());
		return somme;
        }
	
        private native double getDelaySomme(long handle, int numTir);
        
        /**
         * The offsets array is handed to the native call as it is; a result below API_SUCCESS
         * throws.
         */
        public void writeOffsets(int[] tabOffsets) throws MultiMs8Exception
        {
            traceDll("m2m_write_offsets");
            int err=writeOffsets(deviceHandle, tabOffsets);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur writeOffsets : "+getLastErrorMess());
        }
        
        private native int writeOffsets(long handle, int[] tabOffsets);

        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void setCfgRafale(int nbTir, int sourceTrigger, int timerRafale) throws MultiMs8Exception
        {
            traceDll("m2m_set_salvo_cfg");
            int err=setCfgRafale(deviceHandle, nbTir, sourceTrigger, timerRafale);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setCfgRafale : "+getLastErrorMess());
        }
        
        private native int setCfgRafale(long handle, int nbTir, int sourceTrigger, int timerRafale);
        
        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void resetCfgRafale() throws MultiMs8Exception
        {
            traceDll("m2m_reset_salvo_cfg");
            int err=resetCfgRafale(deviceHandle);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur resetCfgRafale : "+getLastErrorMess());
        }
        
        private native int resetCfgRafale(long handle);
        
        /**
         * All four ints are passed to the native call as given; a result below API_SUCCESS throws.
         */
        public void configCodeurDiviseur(int simu, int sourceCodeur, int filtre, int coderType) throws MultiMs8Exception
        {
	    traceDll("m2m_config_coder_source");
            int err=configCodeurDiviseur(deviceHandle, simu, sourceCodeur, filtre, coderType);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur configCodeurDiviseur : "+getLastErrorMess());
	}
        
        private native int configCodeurDiviseur(long handle, int simu, int sourceCodeur, int filtre, int coderType);
        
        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void setCodeurDiviseur(int increment) throws MultiMs8Exception
        {
            traceDll("m2m_set_coder_step");
            int err=setCodeurDiviseur(deviceHandle, increment);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setCodeurDiviseur : "+getLastErrorMess());
	}
        
        private native int setCodeurDiviseur(long handle, int increment);

        /**
         * Not traced; a result below API_SUCCESS throws.
         */
        public void setGainNumeriqueParSignal(int numTir,int numSignal,double value) throws MultiMs8Exception
        {
            int err=setGainNumeriqueParSignal(deviceHandle, numTir, numSignal, value);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur cfSetGainNumeriqueParSignal : "+numTir);
	}
        private native int setGainNumeriqueParSignal(long handle, int numTir, int numSignal, double value);
        

        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void setGainNumerique(int numTir, double value) throws MultiMs8Exception
        {
            traceDll("m2m_set_gain_numerique");
            int err=setGainNumerique(deviceHandle, numTir, value);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setGainNumerique : "+getLastErrorMess());
	}
        private native int setGainNumerique(long handle, int numTir, double value);
        
        /**
         * The native value is returned unchecked.
         */
        public double getGainNumerique(int numTir) throws MultiMs8Exception
        {
            traceDll("m2m_get_gain_numerique");
            return getGainNumerique(deviceHandle, numTir);
	}
        private native double getGainNumerique(long handle, int numTir);
        
        
        /**
         * The single rectification flag used only in simulation; it is shared by every shot, so
         * getModeRedresse returns the last value set for any shot.
         */
        private boolean moderedresseSimul =false;
        
        /**
         * In simulation only the flag above is stored and numTir is not checked; otherwise a
         * negative numTir is rejected before the native call and the flag is sent as 1 or 0.
         */
        public void setModeRedresse(int numTir, boolean value) throws MultiMs8Exception
        {
        	if(simulation)
        	{
        		moderedresseSimul = value;
        		return;
        	}
            traceDll("m2m_set_mode_rectified");
        	if(numTir<0) throw new MultiMs8Exception("Erreur sur setModeRedresse : numTir<0");
        	int i = 0;
        	if(value) i =1;
            int err=setModeRedresse(deviceHandle, numTir, i);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setModeRedresse : "+getLastErrorMess());
        }
        
        private native int setModeRedresse(long handle, int numTir, int mode);
        
        /**
         * Only 0 counts as false; any other native value, negative included, is read as true.
         */
        public boolean getModeRedresse(int numTir) throws MultiMs8Exception
        {
          if(simulation)
          {
        	  return moderedresseSimul;
          }
          traceDll("m2m_get_mode_rectified");
          int val = getModeRedresse(deviceHandle, numTir);
          if (val == 0) return false;
          else return true;
        }
        
        private native int getModeRedresse(long handle, int numTir);
        
        /**
         * Does nothing in simulation; otherwise the values array goes to the native call and a
         * result below API_SUCCESS throws.
         */
        public void simulCodeur(int[] valeurs) throws MultiMs8Exception
        {
          if(simulation)
          {
        	  return;
          }

          traceDll("m2m_simu_codeur");
          int err = simulCodeur(deviceHandle, valeurs);
          if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur simulCodeur : "+getLastErrorMess());
        }
        
        private native int simulCodeur(long handle, int[] valeurs);
        
        /**
         * Two native calls in a row, first with the caller's mask and then with mask 0; a failure
         * of the first throws before the second is made.
         */
        public void razCodeur(int codeurMask) throws MultiMs8Exception
        {
          traceDll("razcodeur");
          int err =  razCodeur(deviceHandle, codeurMask);
          if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur razCodeur : "+getLastErrorMess());
          err =  razCodeur(deviceHandle, 0); // pour tous les autres
          if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur razCodeur : "+getLastErrorMess());
        }
        private native int razCodeur(long handle, int codeurMask);
        
        /**
         * The int is passed through unchanged; a result below API_SUCCESS throws.
         */
        public void disableIir(int disable) throws MultiMs8Exception
        {
          traceDll("disableIir");
          int err =  disableIir(deviceHandle, disable);
          if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur disableIir : "+getLastErrorMess());
        }
        private native int disableIir(long handle, int disable);
        
        public void loadCodeurDiviseur() throws MultiMs8Exception
        {
        	traceDll("m2m_load_coder");
        	loadCodeurDiviseur(deviceHandle);
        }
        
        private native int loadCodeurDiviseur(long handle);
        
        
        public void gestionCodeurDiviseur(int enableTopTour) throws MultiMs8Exception 
        {
        	traceDll("m2m_gestion_codeur_diviseur");
        	gestionCodeurDiviseur(deviceHandle, enableTopTour);
        }
        
        private native int gestionCodeurDiviseur(long handle, int enableToptour);
        
        /**
         * A negative result throws with a fixed message, without the native error text.
         */
        public void setTemporarySettings(boolean tempSet) throws MultiMs8Exception
        {
            traceDll("m2m_set_temporary_setting");
        	int val =0;
        	if(tempSet) val = 1;
        	int err = setTemporarySettings(deviceHandle,val);
        	if(err<0) throw new MultiMs8Exception("Erreur");
        }
        
        private native int setTemporarySettings(long handle,int val);
        
        /**
         * A negative result throws with the native error text.
         */
        public void setEmbeddedSizeUsb(int numTir,int size) throws MultiMs8Exception
        {
            traceDll("m2m_set_embedded_size_usb");
        	int err = setEmbeddedSizeUsb(deviceHandle,numTir,size);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setEmbeddedSizeUsb : "+getLastErrorMess());
        }
        
        private native int setEmbeddedSizeUsb(long handle,int numTir,int size);
        
        
        
        public void setSaveUTSettings(boolean save) throws MultiMs8Exception
        {
            traceDll("m2m_set_save_ut_settings");
        	int saveL=0;
        	if(save) saveL=1;
        	int err = setSaveUTSettings(deviceHandle,saveL);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setEmbeddedSizeUsb : "+getLastErrorMess());
        }
        
        private native int setSaveUTSettings(long handle,int saveL);
        
        /**
         * Sends the whole array: the element count passed to the native call is val.length.
         */
        public void setRamPPC(int adresse,int[] val, int numPPC) throws MultiMs8Exception
        {
            traceDll("m2m_write_ram_ppc");
        	int err = setRamPPC(deviceHandle,adresse,val,val.length, numPPC);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setRamPPC : "+getLastErrorMess());
        }
        
        private native int setRamPPC(long handle,int adresse,int[] val ,int size, int numPPC);
        
        /**
         * Passes the caller's size as the element count instead of val.length, and is not traced.
         */
        public void setRamPPCLimit(int adresse,int[] val, int size, int numPPC) throws MultiMs8Exception
        {
        	int err = setRamPPC(deviceHandle,adresse,val,size, numPPC);
        	if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur setRamPPCLimit : " + getLastErrorMess());
        }
        
        
        /**
         * Same native call with the same arguments as setRamPPC with an int array.
         */
        public void setRamPPC2(int adresse,int[] val, int numPPC) throws MultiMs8Exception
        {
            traceDll("m2m_write_ram_ppc");
        	int err = setRamPPC(deviceHandle,adresse,val,val.length, numPPC);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setRamPPC : "+getLastErrorMess());
        }
        
        /**
         * Only this byte overload takes lockDac, so it waits for any readContinu or settings write
         * in progress on another thread.
         */
        public void setRamPPC(int adresse,byte[] val, int numPPC) throws MultiMs8Exception
        {
            synchronized (lockDac)
            {
                int err = setRamPPCByte(deviceHandle, adresse, val, val.length, numPPC);
                if (err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur setRamPPC : " + getLastErrorMess());
            }
        }
        
        private native int setRamPPCByte(long handle,int adresse ,byte[] val,int size, int numPPC);
        
        
        /**
         * Each writeRamEmbedded overload passes the array length in elements, not bytes, and the
         * native overload is chosen by the element type; for example a short array of 8 passes 8.
         */
        public void writeRamEmbedded(int adresse,byte[] ptr) throws MultiMs8Exception
        {
            traceDll("write_ram_embedded");
            int err = writeRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur writeRamEmbedded : "+getLastErrorMess());
        }
        private native int writeRamEmbedded(long handle,int adresse,byte[] ptr,int size);

        
        public void writeRamEmbedded(int adresse,short[] ptr) throws MultiMs8Exception
        {
            traceDll("write_ram_embedded");
            int err = writeRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur writeRamEmbedded : "+getLastErrorMess());
        }
        private native int writeRamEmbedded(long handle,int adresse,short[] ptr,int size);

        
        public void writeRamEmbedded(int adresse,int[] ptr) throws MultiMs8Exception
        {
            traceDll("write_ram_embedded");
            int err = writeRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur writeRamEmbedded : "+getLastErrorMess());
        }
        private native int writeRamEmbedded(long handle,int adresse,int[] ptr,int size);

        
        public void writeRamEmbedded(int adresse,long[] ptr) throws MultiMs8Exception
        {
            traceDll("write_ram_embedded");
            int err = writeRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur writeRamEmbedded : "+getLastErrorMess());
        }
        private native int writeRamEmbedded(long handle,int adresse,long[] ptr,int size);

        public void writeRamEmbedded(int adresse,float[] ptr) throws MultiMs8Exception
        {
            traceDll("write_ram_embedded");
            int err = writeRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur writeRamEmbedded : "+getLastErrorMess());
        }
        private native int writeRamEmbedded(long handle,int adresse,float[] ptr,int size);
        
        
        public void writeRamEmbedded(int adresse,double[] ptr) throws MultiMs8Exception
        {
            traceDll("write_ram_embedded");
            int err = writeRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur writeRamEmbedded : "+getLastErrorMess());
        }
        private native int writeRamEmbedded(long handle,int adresse,double[] ptr,int size);
        
     // lecture 
        public void readRamEmbedded(int adresse,byte[] ptr) throws MultiMs8Exception
        {
            // The read overloads mirror the writes: the caller's array goes to the native call
            // with its length in elements, so the array size sets how much is requested.
            traceDll("read_ram_embedded");
            int err = readRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur readRamEmbedded : "+getLastErrorMess());
        }
        private native int readRamEmbedded(long handle,int adresse,byte[] ptr,int size);

        
        public void readRamEmbedded(int adresse,short[] ptr) throws MultiMs8Exception
        {
            traceDll("read_ram_embedded");
            int err = readRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur readRamEmbedded : "+getLastErrorMess());
        }
        private native int readRamEmbedded(long handle,int adresse,short[] ptr,int size);

        
        public void readRamEmbedded(int adresse,int[] ptr) throws MultiMs8Exception
        {
            traceDll("read_ram_embedded");
            int err = readRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur readRamEmbedded : "+getLastErrorMess());
        }
        private native int readRamEmbedded(long handle,int adresse,int[] ptr,int size);

        
        public void readRamEmbedded(int adresse,long[] ptr) throws MultiMs8Exception
        {
            traceDll("read_ram_embedded");
            int err = readRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur readRamEmbedded : "+getLastErrorMess());
        }
        private native int readRamEmbedded(long handle,int adresse,long[] ptr,int size);

        public void readRamEmbedded(int adresse,float[] ptr) throws MultiMs8Exception
        {
            traceDll("read_ram_embedded");
            int err = readRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur readRamEmbedded : "+getLastErrorMess());
        }
        private native int readRamEmbedded(long handle,int adresse,float[] ptr,int size);
        
        
        public void readRamEmbedded(int adresse,double[] ptr) throws MultiMs8Exception
        {
                    traceDll("read_ram_embedded");
            int err = readRamEmbedded(deviceHandle,adresse,ptr,ptr.length);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur readRamEmbedded : "+getLastErrorMess());
        }
        private native int readRamEmbedded(long handle,int adresse,double[] ptr,int size);
        
        
        
        // gestion de l'appli embedded
        
        public void loadAppli(String sRecFile,String sRecBootFile) throws MultiMs8Exception
        {
            // Both file names go to the native loader as given; a result below API_SUCCESS throws.
            traceDll("ppc_load_appli");
            int err = loadAppliPPC(deviceHandle,sRecFile,sRecBootFile);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur loadAppli : "+getLastErrorMess());
        }
        private native int loadAppliPPC(long handle,String sRecFile,String sRecBootFile);
        
        public void loadConfig(String cfgFile) throws MultiMs8Exception
        {
            // A result below API_SUCCESS throws with the native error text.
            traceDll("ppc_load_config");
            int err = loadConfigPPC(deviceHandle,cfgFile);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur loadConfig : "+getLastErrorMess());
        }
        private native int loadConfigPPC(long handle,String cfgFile);
        
        public void loadCalibration(String calibFile) throws MultiMs8Exception
        {
            // A result below API_SUCCESS throws with the native error text.
            traceDll("ppc_load_calibration");
            int err = loadCalibrationPPC(deviceHandle,calibFile);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur loadCalibration : "+getLastErrorMess());
        }
        private native int loadCalibrationPPC(long handle,String calibFile);
        
        public void startAppli(int RunAppli, short[] isTciShot) throws AppliException
        {
            // The short array is passed to the native start as given.
            traceDll("ppc_start_appli");
            int err = startAppliPPC(deviceHandle,RunAppli,isTciShot);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur startAppli : "+getLastErrorMess());
        }
        
        public void startAppli(int runAppli) throws MultiMs8Exception
        {
            traceDll("ppc_start_appli");
            // Passes an empty short array when the caller has none.
            int err = startAppliPPC(deviceHandle,runAppli,new short[]{});
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur startAppli : "+getLastErrorMess());
        }
        
        private native int startAppliPPC(long handle,int runAppli,short[] isTciShot);
        
        public void stopAppli() throws MultiMs8Exception
        {
            // A result below API_SUCCESS throws with the native error text.
            traceDll("ppc_stop_appli");
            int err = stopAppliPPC(deviceHandle);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur stopAppli : "+getLastErrorMess());
        }
        
        private native int stopAppliPPC(long handle);
        
        public void testAppli() throws MultiMs8Exception
        {
            // After a successful native test, settings are written without verification, which
            // takes lockDac.
            traceDll("ppc_test_appli");
            int err = testAppliPPC(deviceHandle);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur testAppli : "+getLastErrorMess());
            writeSettings(false);
        }
        
        private native int testAppliPPC(long handle);
      
        
        public void send(int opCode) throws MultiMs8Exception
        {
            // The op code goes to the native call unchanged; a result below API_SUCCESS throws.
            traceDll("ppc_send");
            int err = sendPPC(deviceHandle,opCode);
            if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur send : "+getLastErrorMess());
        }
        private native int sendPPC(long handle,int opCode);

        
        
        public void setDacSynchro(boolean synchro) throws MultiMs8Exception
        {
            // The flag is sent as 1 or 0; a result below API_SUCCESS throws.
            traceDll("m2m_set_dac_synchro_type");
        	int val = 0;
        	if(synchro) val=1;
        	int err = setDacSynchroType(deviceHandle, val);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchro : "+getLastErrorMess());
        }
        private native int setDacSynchroType(long handle,int val);
        
        public void setDacSynchroEmission(int numTir, boolean synchro) throws MultiMs8Exception
        {
            // The flag is sent as 1 or 0 for the given shot; a result below API_SUCCESS throws.
            traceDll("m2m_set_dac_synchro_emission");
            int val = 0;
            if(synchro)val=1;
            int err = setDacSynchroEmission(deviceHandle,numTir, val);
            if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchroEmission : "+getLastErrorMess());
        }
        private native int setDacSynchroEmission(long handle,int numTir, int val);
        
        public void setDacSynchroStart(double start,int numTir) throws MultiMs8Exception
        {
            traceDll("m2m_set_dac_synchro_start");
        	int err = setDacSynchroStart(deviceHandle, start,numTir);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchroStart : "+getLastErrorMess());
        }
        private native int setDacSynchroStart(long handle,double start,int numTir);
        
        public void setDacSynchroStart(double[] start) throws MultiMs8Exception
        {
            // The array overload sends every shot's value in one native call instead of one call
            // per shot.
            traceDll("m2m_set_dac_synchro_starts");
        	int err = setDacSynchroStarts(deviceHandle, start);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchroStart : "+getLastErrorMess());
        }
        private native int setDacSynchroStarts(long handle,double[] start);
        
        public void setDacSynchroHeight(double height,int numTir) throws MultiMs8Exception
        {
            traceDll("multix_set_dac_synchro_height");
        	int err = setDacSynchroHeight(deviceHandle, height,numTir);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchroHeight : "+getLastErrorMess());
        }
        private native int setDacSynchroHeight(long handle,double height,int numTir);
        
        
        public void setDacSynchroHeight(double[] height) throws MultiMs8Exception
        {
        	// One native call for the whole array, as in the array overload of setDacSynchroStart.
        	traceDll("multix_set_dac_synchro_heights");
        	int err = setDacSynchroHeights(deviceHandle, height);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchroHeight : "+getLastErrorMess());
        }
        
        private native int setDacSynchroHeights(long handle,double[] height);
        
        public void setDacSynchroChannel(int channel,int numTir) throws MultiMs8Exception
        {
        	traceDll("multix_set_dac_synchro_channel");
        	int err = setDacSynchroChannel(deviceHandle, channel,numTir);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchroChannel : "+getLastErrorMess());
        }
        private native int setDacSynchroChannel(long handle,int channel,int numTir);
        
        public void setDacSynchroChannel(int[] channel) throws MultiMs8Exception
        {
        	// One native call for the whole array of channels.
        	traceDll("multix_set_dac_synchro_channels");
        	int err = setDacSynchroChannels(deviceHandle, channel);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchroChannel : "+getLastErrorMess());
        }
        private native int setDacSynchroChannels(long handle,int[] channel);
        
         
        public void setDacSynchroFront(boolean negatif,int numTir) throws MultiMs8Exception
        {
        	// The flag is sent as 1 when negatif is true and 0 otherwise.
        	traceDll("multix_set_dac_synchro_front");
        	int val =0;
        	if(negatif)val=1;
        	int err = setDacSynchroFront(deviceHandle, val,numTir);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchroFront : "+getLastErrorMess());
        }
        private native int setDacSynchroFront(long handle,int val,int numTir);
        
        /**
         * Converts each flag to an int, 1 where negatif is true and 0 otherwise, then sends the
         * whole array in one native call.
         */
        public void setDacSynchroFront(boolean[] negatif) throws MultiMs8Exception
        {
        	traceDll("multix_set_dac_synchro_fronts");
        	int[] val = new int[negatif.length];
        	for (int i = 0; i < negatif.length; i++)
        	{
				if(negatif[i]) val[i]=1;
			}
        	
        	int err = setDacSynchroFronts(deviceHandle, val);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setDacSynchroFront : "+getLastErrorMess());
        }
        private native int setDacSynchroFronts(long handle,int[] val);
        
        
        public void setGainsCompensation(double[]gains) throws MultiMs8Exception
        {
            traceDll("m2m_set_gains_compensation");
        	int err = setGainsCompensation(deviceHandle, gains);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setGainsCOmpensation : "+getLastErrorMess());
        }
        
        private native int setGainsCompensation(long handle,double[] gain);
        
        /**
         * Converts each flag to a byte, 1 or 0, keeping the array length, then sends the array in
         * one call.
         */
        public void setPastillesMortes(boolean[] pastillesMortes) throws MultiMs8Exception
        {
            traceDll("m2m_set_pastilles_mortes");
        	byte[] tabPastilles = new byte[pastillesMortes.length];
        	for (int i = 0; i < pastillesMortes.length; i++)
            {
                if (pastillesMortes[i]) tabPastilles[i] = 1;
                else tabPastilles[i] = 0;
        	}
        	int err = setPastillesMortes(deviceHandle, tabPastilles);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setPastillesMortes : "+getLastErrorMess());
        }
        
        private native int setPastillesMortes(long handle,byte[] tabPastilles);
        
        /**
         * Synchronized on this, like setTensionEmission and the DMA methods.
         */
        public synchronized void setTensionsCompensation(double[]tens) throws MultiMs8Exception
        {
            traceDll("m2m_set_tensions_compensation");
        	int err = setTensionsCompensation(deviceHandle, tens);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setTensionsCOmpensation : "+getLastErrorMess());
        }
        
        private native int setTensionsCompensation(long handle,double[] gain);
        
	/**
	 * Only its length, 16, is used: it sets how many raw readings getCurrentTensions converts.
	 */
	private final int tabTension[] = new int[16];
        /**
         * Receives 32 raw values from the native call; only the first 16 are converted.
         */
        private final int tabTensionFull[] = new int[32];
        /**
         * Returned directly by getCurrentTensions and overwritten by each call, so a caller that
         * keeps the values must copy them.
         */
        private final double tabTensionDouble[] = new double[16];
        /**
         * The native call returns a scale value valMax, negative on failure, and fills the raw
         * readings; each of the first 16 is then scaled by valMax / 4095. Example: raw 2048 with
         * valMax 100 gives 2048 * 100 / 4095, about 50.01. The native call runs under
         * lockReadEncours, so it waits while readContinu finishes its bookkeeping or a recovery;
         * the scaling runs outside the lock.
         */
        public double[] getCurrentTensions() throws MultiMs8Exception
	{
            traceDll("multix_read_tension");
            int valMax = 0;
            synchronized (lockReadEncours)
            {
                valMax = getCurrentTensions(deviceHandle, tabTensionFull);
                if (valMax < 0) throw new MultiMs8Exception("Erreur sur getCurrentTensions : " + getLastErrorMess());
            }
            for (int i = 0; i < tabTension.length; i++)
            {
                tabTensionDouble[i] = ((double) tabTensionFull[i] * valMax) / 4095d;
            }
            return tabTensionDouble;
        }
        
        private native int getCurrentTensions(long handle, int[] tensions);
        
        /**
         * One native call per row, with the row index; the first failing row throws, and rows sent
         * before it stay applied.
         */
        public void setCablagePastilleEm(int[][] cablage) throws MultiMs8Exception
        {
            traceDll("multix_set_cablage_pastille_em");
            for (int i = 0; i < cablage.length; i++)
            {
                int err=setCablagePastilleEm(deviceHandle, cablage[i], i);
                if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setCablagePastilleEm : "+getLastErrorMess());
            }
        }
        
        private native int setCablagePastilleEm(long handle, int[] cablage, int index);
        
        /**
         * Same per-row rule as setCablagePastilleEm.
         */
        public void setCablagePastilleRe(int[][] cablage) throws MultiMs8Exception
        {
            traceDll("multix_set_cablage_pastille_re");
            for (int i = 0; i < cablage.length; i++)
            {
                int err=setCablagePastilleRe(deviceHandle, cablage[i], i);
                if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setCablagePastilleRe : "+getLastErrorMess());
            }
        }
        
        private native int setCablagePastilleRe(long handle, int[] cablage, int index);
        
        /**
         * The native value is returned unchecked.
         */
        public int readCodeur(int numCodeur) throws MultiMs8Exception
        {
            traceDll("m2m_read_codeur");
            int err=readCodeur(deviceHandle, numCodeur);
            return err;
        }
        
        private native int readCodeur(long handle, int numCodeur);
        
        
        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void setNbReconstructionForTir(int numTir, int nbRec) throws MultiMs8Exception
        {
            traceDll("m2m_set_signal_compute_nb");
            int err=setNbReconstructionForTir(deviceHandle, numTir, nbRec);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setNbReconstructionForTir : "+getLastErrorMess());
        }
        
        private native int setNbReconstructionForTir(long handle, int numTir, int nbRec);
        
        /**
         * All arrays and counts go to the native call unchanged; a result below API_SUCCESS
         * throws.
         */
        public void setReconstruction(int numTir, int numRec, double[] retards, int[] size, int nbVoies, int nbLois) throws MultiMs8Exception
        {
            traceDll("m2m_set_signal_compute_param");
            int err=setReconstruction(deviceHandle, numTir, numRec, retards, size, nbVoies, nbLois);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setReconstruction : "+getLastErrorMess());
        }
        
        private native int setReconstruction(long handle, int numTir, int numRec, double[] retards, int[] size, int nbVoies, int nbLois);
        
        public void setPastillesReconstruction(int numTir, int numRec, short[] pastilles) throws MultiMs8Exception
        {
            traceDll("m2m_set_signal_elements");
            int err=setPastillesReconstruction(deviceHandle, numTir, numRec, pastilles);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setPastillesReconstruction : "+getLastErrorMess());
        }
        
        private native int setPastillesReconstruction(long handle, int numTir, int numRec, short[] pastilles);
        
        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void setFluxSommes(int numTir, int[] tabFlux) throws MultiMs8Exception
        {
            traceDll("m2m_set_flux_sommes");
            int err=setFluxSommes(deviceHandle, numTir, tabFlux);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setFluxSommes : "+getLastErrorMess());
        }
        
        private native int setFluxSommes(long handle, int numTir, int[] tabFlux);
        
         public void setFluxVisualisation(int[] fluxVisu) throws MultiMs8Exception
        {
            traceDll("m2m_set_flux_visualisation");
            int err=setFluxVisualisation(deviceHandle, fluxVisu);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setFluxVisualisation : "+getLastErrorMess());
        }
        
        private native int setFluxVisualisation(long handle, int[] fluxVisu);
        
        /**
         * The flag is sent as 1 or 0; a negative result throws.
         */
        public void setReconstrcutionParallele(boolean b) throws MultiMs8Exception
        {
            traceDll("m2m_set_reconstruction_parallele");
        	int recPara=0;
        	if(b) recPara=1;
        	int err = setReconstrcutionParallele(deviceHandle, recPara);
        	if(err < API_SUCCESS) throw new MultiMs8Exception("Erreur sur setFluxSommes : "+getLastErrorMess());
        }
        
        private native int setReconstrcutionParallele(long handle, int recPara);
        
        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void setFirCoeff(double[] coeff) throws MultiMs8Exception
        {
            traceDll("multix_set_coeff_fir");
            int err=setFirCoeff(deviceHandle, coeff);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setFirCoeff : "+getLastErrorMess());
        }
        
        private native int setFirCoeff(long handle, double[] coeff);
        
        /**
         * The native result is tested inline; below API_SUCCESS throws.
         */
        public void setFirCoeffHard(double[] coeff) throws MultiMs8Exception
        {
            traceDll("multix_set_coeff_fir_hard");
            if (setFirCoeffHard(deviceHandle, coeff) < API_SUCCESS) throw new MultiMs8Exception("Erreur sur setFirCoeffHard : "+getLastErrorMess());
        }
        
        private native int setFirCoeffHard(long handle, double[] coeff);
        
        public void setFirIndiceCoeffs(int numTir,int indice) throws MultiMs8Exception
        {
            traceDll("multix_set_indice_coeff_fir");
            int err=setFirIndiceCoeffs(deviceHandle, numTir, indice);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setFirIndiceCoeffs : "+getLastErrorMess());
        }
        
        private native int setFirIndiceCoeffs(long handle, int numTir, int indice);

        /**
         * The flag is sent as 1 or 0; a result below API_SUCCESS throws.
         */
        public void setFirActif(int numTir,boolean actif) throws MultiMs8Exception
        {
            traceDll("multix_set_fir_actif");
        	int actifInt = 0;
        	if(actif) actifInt=1;
        	int err = setFirActif(deviceHandle, numTir,actifInt);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setFirActif : "+getLastErrorMess());
        }
        private native int setFirActif(long handle, int numTir,int actifInt);
        
        /**
         * A result below API_SUCCESS throws with the native error text.
         */
        public void setSoustraction(int tir, short[] signal)  throws MultiMs8Exception 
        {
            traceDll("multix_set_soustraction");
            if (setSoustraction(deviceHandle, tir, signal)<API_SUCCESS) throw new MultiMs8Exception("Erreur sur setSoustraction : "+getLastErrorMess());
        }
        private native int setSoustraction(long handle, int tir, short[] signal);
        
        
        /**
         * This and the other transform setters that follow call void native methods, so there is
         * no result to check.
         */
        public void setLargeurPulseUnit(double offset,double coeff,double borneMin, double borneMax) throws MultiMs8Exception
	{
            traceDll("m2m_set_pulse_width_transform");
            setLargeurPulseUnit(deviceHandle, offset, coeff, borneMin, borneMax);
        }
        private native void setLargeurPulseUnit(long handle,double offset,double coeff,double borneMin, double borneMax);
        
        /**
         * The arrays go to the native call as given, with one pair of bounds for all entries.
         */
        public void setLargeurPulseUnits(double[] offset,double[] coeff, double borneMin,double borneMax) throws MultiMs8Exception 
	{
            traceDll("m2m_set_pulses_width_transform");
            setLargeurPulseUnits(deviceHandle,offset, coeff, borneMin, borneMax);
        }
        private native void setLargeurPulseUnits(long handle, double[]offset,double[] coeff, double borneMin,double borneMax);

        
        public void setGainUnit(double offset,double coeff,double borneMin, double borneMax)  throws MultiMs8Exception
        {
            traceDll("m2m_set_gain_transform");
            setGainUnit(deviceHandle, offset, coeff, borneMin, borneMax);
	}

        private native void setGainUnit(long handle, double offset,double coeff,double borneMin, double borneMax);
        
        public void setGainUnits(double[] offset, double[] coeff, double borneMin,double borneMax)  throws MultiMs8Exception
        {
            traceDll("m2m_set_gains_transform");
            setGainUnits(deviceHandle,offset, coeff, borneMin, borneMax);
        }

        private native void setGainUnits(long handle, double[]offset,double[] coeff, double borneMin,double borneMax);
        
        public void setTensionUnit(double offset,double coeff,double borneMin, double borneMax) throws MultiMs8Exception 
	{
            traceDll("m2m_set_tension_transform");
            setTensionUnit(deviceHandle, offset, coeff, borneMin, borneMax);
        }
        
        private native void setTensionUnit(long handle,double offset,double coeff,double borneMin, double borneMax);
        
        public void setTensionPositiveUnit(double offset,double coeff,double borneMin, double borneMax) throws MultiMs8Exception 
	{
            traceDll("m2m_set_tension_positive_transform");
            setTensionPositiveUnit(deviceHandle, offset, coeff, borneMin, borneMax);
        }
        
        private native void setTensionPositiveUnit(long handle,double offset,double coeff,double borneMin, double borneMax);

        public void setTensionUnits(double[] offset,double[] coeff, double borneMin,double borneMax) throws MultiMs8Exception 
	{
            traceDll("m2m_set_tensions_transform");
            setTensionUnits(deviceHandle,offset, coeff, borneMin, borneMax);
        }
        
        private native void setTensionUnits(long handle, double[] offset,double[] coeff, double min, double max);
        
        public void setTensionPositiveUnits(double[] offset,double[] coeff, double borneMin,double borneMax) throws MultiMs8Exception 
	{
            traceDll("m2m_set_tensions_positives_transform");
            setTensionPositiveUnits(deviceHandle,offset, coeff, borneMin, borneMax);
        }

        private native void setTensionPositiveUnits(long handle, double[] offset,double[] coeff, double min, double max);
        
        public void setRetardEmissionUnits(double[] offset,double[] coeff, double borneMin,double borneMax) throws MultiMs8Exception 
	{
            traceDll("m2m_set_transmissions_delay_transform");
            setRetardEmissionUnits(deviceHandle,offset, coeff, borneMin, borneMax);
        }
        
        private native void setRetardEmissionUnits(long handle, double[]offset,double[] coeff, double borneMin,double borneMax);
        
        public void setRetardReceptionUnits(double[] offset,double[] coeff, double borneMin,double borneMax) throws MultiMs8Exception 
	{
            traceDll("m2m_set_retards_reception_transform");
            setRetardReceptionUnits(deviceHandle,offset, coeff, borneMin, borneMax);
        }
        
        private native void setRetardReceptionUnits(long handle, double[] offset,double[] coeff, double borneMin,double borneMax);
        
        /**
         * Both offsets are sent in one call; a result below API_SUCCESS throws.
         */
        public void setOffsetsEmRe(double offsetEm,double  offsetRe) throws MultiMs8Exception
        {
            traceDll("multix_set_offset_em_re");
            int err= setOffsetsEmRe(deviceHandle, offsetEm, offsetRe);
            if (err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur setOffsetsEmRe : "+getLastErrorMess());
        }
        
        private native int setOffsetsEmRe(long handle, double offsetEm, double offsetRe);

        public double getOffsetEmission() throws AppliException
        {
            throw new AppliRuntimeException("non implémenté");
        }

        public double getOffsetReception() throws AppliException
        {
            throw new AppliRuntimeException("non implémenté");
        }

        /**
         * The native value is returned unchecked.
         */
        public int getCPUHexoVersion()
        {
            traceDll("m2m_get_cpu_hexo_version");
            int ver = getCPUHexoVersion(deviceHandle);
            return ver;
        }
        
        private native int getCPUHexoVersion(long handle);

        /**
         * The flag is sent as 1 or 0, and the native result is returned to the caller to test.
         */
        public int setSaveAscan(boolean saveEnable)
        {
            traceDll("m2m_save_ascan");
            int i=0;
            if (saveEnable) i=1;
            int ver = setSaveAscan(deviceHandle, i);
            return ver;
        }
        
        private native int setSaveAscan(long handle,int saveEnable);
        
        public void setAscansSaveAcqui(byte[] save)
        {
            traceDll("m2m_set_ascans_save");
            setAscansSaveAcqui(deviceHandle, save);
        }
        
        private native int setAscansSaveAcqui(long handle,byte[] save);
        
        
        /**
         * Logs with Trace.logDetail directly instead of traceDll, so this line is not gated by
         * traceCall.
         */
        public void setAscanAcquiSaveTimer(int timer)
        {
            Trace.logDetail("m2m_ascans_save_timer ");
            setAscanAcquiSaveTimer(deviceHandle, timer);
        }
        
        private native int setAscanAcquiSaveTimer(long handle,int timer);

	/**
	 * A negative result throws with the native error text.
	 */
	public void setPulseBurst(double[] pulseTab) throws AppliException
	{
            traceDll("multix_set_pulse_burst");
            int err = setPulseBurst(deviceHandle, pulseTab);
            if(err<0) throw new MultiMs8Exception("Erreur sur setPulseBurst : "+getLastErrorMess());
	}

        private native int setPulseBurst(long handle, double[] pulseTab);
        
        public void setExtendedMemory(int extend)
        {
            traceDll("m2m_set_extended_memory");
            setExtendedMemory(deviceHandle, extend);
        }
        
        private native int setExtendedMemory(long handle, int extend);
        
        /**
         * The native result is returned to the caller to test.
         */
        public int setAttenuateur(int attValue)
        {
            traceDll("m2m_set_attenuateur");
            int val = setAttenuateur(deviceHandle, attValue);
            return val;
        }

        private native int setAttenuateur(long handle, int attValue);
        
        public void setShotMode(int mode)
        {
            traceDll("m2m_set_ut_shot_mode");
            setShotMode(deviceHandle, mode);
        }
        
        private native int setShotMode(long handle, int mode);

        /**
         * Not traced.
         */
        public void setShotModeResynch(int mode)
        {
            setShotModeResynch(deviceHandle, mode);
        }
        
        private  native int setShotModeResynch(long handle, int mode);
        
       	/**
       	 * Result holder sized for a single module: nbModule is 1 and both per-module arrays have
       	 * one slot, so index 0 is the only valid argument to the per-module getters.
       	 */
       	public static class TestUSBResult 
        {
            int nbModule=1;
            
            double debitTotal;
            double[] debitParModule = new double[1];
            String[] moduleUSBPath = new String[1];
            
            public double getDebitTotal()
            {
                return debitTotal;
            }
        
            public int getNbModule()
            {
                return nbModule;
            }
        
            public double getDebitForModule(int index)
            {
                return debitParModule[index];
            }
            
            public String getPathForModule(int index)
            {
                return moduleUSBPath[index];
            }
       }
        
        
        /**
         * Builds a result from a given rate without touching the device; the single module gets
         * the whole total.
         */
        public TestUSBResult setDebit(double debit)
        {
        	TestUSBResult result = new TestUSBResult();
        	result.debitTotal=debit;
                result.debitParModule[0]=result.debitTotal;
	    return result;
        }
        
        /**
         * The rate comes from the native call and is copied into module 0 as well as the total.
         */
        public TestUSBResult testDebitUSB()
	{
            TestUSBResult result = new TestUSBResult();
            result.debitTotal = testDebitUSB(deviceHandle);
            result.debitParModule[0]=result.debitTotal;
        	return result;
        }
        
        private native double testDebitUSB(long handle);

        /**
         * Returns the native double unchecked.
         */
        public double testFullUSB()
        {
            traceDll("m2m_test_full_usb");
            double val = testFullUSB(deviceHandle);
            return val;
        }
        
        private native double testFullUSB(long handle);
        
        /**
         * Returns the native double unchecked.
         */
        public double testFullUSBStop()
        {
            traceDll("m2m_test_full_usb");
            double val = testFullUSBStop(deviceHandle);
            return val;
        }
        
        private native double testFullUSBStop(long handle);
        
        /**
         * Returns the native count as a double, unchecked.
         */
        public double testFullUSBGetNbReadLast()
        {
            traceDll("m2m_test_full_usb_nb");
            double val = testFullUSBGetNbReadLast(deviceHandle);
            return val;
        }
        
        private native double testFullUSBGetNbReadLast(long handle);
        
        /**
         * Not traced; readContinu and getNbDataReady call it on their error paths.
         */
        public int getLastUSBError()
        {
            int val = getLastUSBError(deviceHandle);
            return val;
        }
        
        private native int getLastUSBError(long handle);
        
        /**
         * Returns the native result; recover calls it with pipe 0 before and after draining.
         */
        public int resetPipe(int pipeFlag)
        {
            traceDll("m2m_reset_pipe");
            int val = resetPipe(deviceHandle,pipeFlag);
            return val;
        }
        
        private native int resetPipe(long handle,int pipeFlag);
        
        public int abortPipe()
        {
            traceDll("m2m_abort_pipe");
            int val = abortPipe(deviceHandle);
            return val;
        }
        
        private native int abortPipe(long handle);
        
        /**
         * Returns the native result unchecked.
         */
        public int resetAll()
        {
            traceDll("m2m_reset_all");
            int val = resetAll(deviceHandle);
            return val;
        }
        
        
        private native int resetAll(long handle);
        
        public int getCurrentFrame()
        {
            traceDll("m2m_get_current_frame");
            int val = getCurrentFrame(deviceHandle);
            return val;
        }
        
        private native int getCurrentFrame(long handle);
        
        public int getNbDatasToEmptyFifoRead()
        {
            traceDll("m2m_get_nb_datas_to_empty_fifo");
            int val = getNbDatasToEmptyFifoRead(deviceHandle);
            return val;
        }
        
        private native int getNbDatasToEmptyFifoRead(long handle);
        
        /**
         * Only a native value of 1 counts as empty.
         */
        public boolean isBlocUsbEmpty()
        {
            traceDll("m2m_get_flag_bloc_empty");
            int val = isBlocUsbEmpty(deviceHandle);
            return val == 1;
        }
        
        private native int isBlocUsbEmpty(long handle);

        /**
         * Called by recover after the second pipe reset and before restoring the USB read pointer.
         */
        public void resetFifo()
        {
            traceDll("m2m_reset_fifo");
            resetFifo(deviceHandle);
        }
        
        private native int resetFifo(long handle);
        

        public void setFiltresActif(final int filtre) throws AppliException
        {
            traceDll("multix_set_filtre");
            setFiltresActif(deviceHandle, filtre);
        }
        
        private native int setFiltresActif(long handle,final int filtre);

    	/**
    	 * The native double is returned without a check.
    	 */
    	public double setShotDelay(int numTir, int numVoie, double delay) throws MultiMs8Exception
        {
            traceDll("m2m_set_shot_delay");
            return setShotDelay(deviceHandle, numTir, numVoie, delay);
	}
        
        private native double setShotDelay(long handle, int numTir, int numVoie, double delay);

        public void setInputUseForValidGate(int[] inputByShot)
        {
            traceDll("m2m_set_input_use_for_valid_gate");
            setInputUseForValidGate(deviceHandle, inputByShot);
        }
        
        private native int setInputUseForValidGate(long handle, int[] inputByShot);
        
        public void setAlarmValid(int[] alarmValid)
        {
            traceDll("m2m_set_alarm_valid");
            setAlarmValid(deviceHandle, alarmValid);
        }
        
        private native int setAlarmValid(long handle, int[] alarmValid);
        
        public void launchSimulPPC()
        {
            traceDll("m2m_simul_PPC");
            launchSimulPPC(deviceHandle);
        }
        
        private native int launchSimulPPC(long handle);
        
        public void stopSimulPPC()
        {
            traceDll("m2m_stop_simul_PPC");
            stopSimulPPC(deviceHandle);
        }
        
        private native int stopSimulPPC(long handle);
        
        public void getOutputPPC(int[] ttl, int[] analog)
        {
            traceDll("m2m_fill_output_PPC");
            getOutputPPC(deviceHandle, ttl, analog);
        }
        
        private native int getOutputPPC(long handle, int[] ttl, int[] analog);
        
        
        public void setContextShotOutput(int[] numOutput)
        {
            traceDll("m2m_set_context_shot_numOutput");
            setContextShotOutput(deviceHandle, numOutput);
        }
        
        private native int setContextShotOutput(long handle, int[] numOutput);
        
        /**
         * The flag is inverted for the native call: moyenne true sends 0 and false sends 1.
         */
        public void setSommeMoyennee(boolean moyenne)
        {
            traceDll("m2m_set_gain_somme_enable");
            int val = 1;
            if (moyenne) val = 0;
            setGainSommeEnable(deviceHandle, val);
        }
        
        private native int setGainSommeEnable(long handle, int val);
        
        public void setDacNumerique(int numTir, int numRec, double[] gains, double[] longueurs)
        {
            traceDll("m2m_set_dac_numerique");
            setDacNumerique(deviceHandle, numTir, numRec, gains, longueurs);
        }
        
        private native int setDacNumerique(long handle, int numTir, int numRec, double[] gains, double[] longueurs);



        public void setDacNumeriqueSynchro(int numTir, int numSignal, double debut, double seuil, boolean actif)
        {
            traceDll("m2m_set_dac_numerique_synchro");
            int ii=0;
            if (actif) ii=1;
            setDacNumeriqueSynchro(deviceHandle, numTir, numSignal, debut, seuil, ii);
        }
        
        private native int setDacNumeriqueSynchro(long handle, int numTir, int numSignal, double debut, double seuil, int actif);


        public void setDacNumeriqueSynchroEmission(int numTir, boolean synchEm)
        {
            traceDll("m2m_set_dac_numerique_synchro_emission");
            int i=0;
            if (synchEm) i=1;
            setDacNumeriqueSynchroEmission(deviceHandle, numTir, i);
        }
        
        private native int setDacNumeriqueSynchroEmission(long handle, int numTir, int synchEm);
        
        
        /**
         * Only a positive native value counts as true.
         */
        public boolean isDacNumeriqueSynchro(int numTir, int numSignal)
        {
            traceDll("m2m_get_dac_numerique_synchro");
            int synch = isDacNumeriqueSynchro(deviceHandle, numTir, numSignal);
            if (synch>0) return true;
            else return false;
        }
        
        private native int isDacNumeriqueSynchro(long handle, int numTir, int numSignal);
        
        
        /**
         * The reset value is passed through unchanged.
         */
        public void resetPPC(int reset)
        {
            traceDll("m2m_reset_cpu_ppc");
            resetPPC(deviceHandle, reset);
        }
        
        private native int resetPPC(long handle, int reset);
        
        /**
         * The flag is sent as 1 or 0.
         */
        public void setModeSwapBank(boolean modeSwap)
        {
            traceDll("m2m_set_mode_swap");
            int mode = 0;
            if (modeSwap) mode = 1;
            setModeSwapBank(deviceHandle, mode);
        }
        
        private native int setModeSwapBank(long handle, int mode);
        
        /**
         * A negative native value throws with a fixed message; otherwise it is returned.
         */
        public int getDriverVersion() throws AppliException
        {
            traceDll("m2m_get_driver_version");
            int val = getDriverVersion(deviceHandle);
            if (val<0) throw new MultiMs8Exception("Erreur sur getDriverVersion.");
            return val;
        }
        
        private native int getDriverVersion(long handle);
        
        /**
         * Passes 2048 as the native size argument and returns the native string as it comes.
         */
        public String getPhaseResult() throws AppliException
        {
                traceDll("m2m_get_phase_result");
                String mess = getPhaseResult(deviceHandle,2048);
                return mess;
        }
        
        private native String getPhaseResult(long handle,int size);
        
    
        /**
         * The native value is returned unchecked.
         */
        public int getEpaisseur() throws MultiMs8Exception
        {
            traceDll("m2m_get_epaisseur_cour");
            return getEpaisseur(deviceHandle);
        }
        
        private native int getEpaisseur(long handle);
        
        /**
         * The flag is sent as 1 or 0 to a void native method.
         */
        public void setModeEsclave(boolean esclave)
        {
            traceDll("m2m_set_mode_esclave");
        	int escl = 0;
        	if(esclave)escl=1;
        	setModeEsclave(deviceHandle,escl);
        }
        
        private native void setModeEsclave(long handle,int escl);
        
        public void setFrequenceMaitre(int freq)
        {
            traceDll("m2m_set_cadence_maitre");
        	setFrequenceMaitre(deviceHandle,freq);
        }
        
        private native void setFrequenceMaitre(long handle,int freq);
        
        public double getMaxDigitTime()
        {
            traceDll("m2m_get_max_digit_time");
            return getMaxDigitTime(deviceHandle);
        }
        
        private native double getMaxDigitTime(long handle);
        
        /**
         * The flag is sent as 1 or 0 to a void native method.
         */
        public void setHexoReconstructionParallele(boolean used)
        {
            traceDll("m2m_set_hexo_reconstruction_parallele");
        	int val = 0;
        	if(used) val = 1;
        	setHexoReconstructionParallele(deviceHandle, val);
        }
        
        private native void setHexoReconstructionParallele(long handle, int val);
        
        
        /**
         * The flag is sent as 1 or 0; a negative result throws.
         */
        public void setMoyennageActif(int numTir,boolean actif) throws MultiMs8Exception
        {
            traceDll("m2m_set_moyennage_actif");
        	int actifInt = 0;
        	if(actif) actifInt=1;
        	int err = setMoyennageActif(deviceHandle, numTir,actifInt);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setMoyennageActif : "+getLastErrorMess());
        }
        private native int setMoyennageActif(long handle, int numTir,int actifInt);
        
	/**
	 * Only a native value of 1 counts as true.
	 */
	public boolean getMoyennageActif(int numTir) throws MultiMs8Exception
        {
            traceDll("m2m_get_moyennage_actif");
        	int l=getMoyennageActif(deviceHandle, numTir);
        	if (l==1) return true;
        	else return false;
        }
        
        private native int getMoyennageActif(long handle, int numTir);
        
	/**
	 * Both parameter arrays go to the native call as given.
	 */
	public void  setAutoFocusParam(int numTir, float[] paramFloat, int[] paramInt)
        {
            traceDll("m2m_set_autofocus_param");
            setAutoFocusParam( deviceHandle,numTir,paramFloat, paramInt);
        }
	
	private native int setAutoFocusParam(long handle, int numTir, float[] paramFloat, int[] paramInt);
	
	/**
	 * Not traced; the native value is returned unchecked.
	 */
	public int getAutoFocusParamActif(int numTir)
	{
		return getAutoFocusParamActif( deviceHandle,numTir);
	}
	
	private native int getAutoFocusParamActif(long handle, int numTir);
            
	public int isSaulDataSupAvailable(int numTir, int type)
        {
            return isSaulDataSupAvailable(deviceHandle, numTir,type);
        }
        
	private native int isSaulDataSupAvailable(long handle, int numTir, int type);
	
	/**
	 * Not traced; the flag is sent as 1 or 0 and a negative result throws.
	 */
	public void setIsFiltreEnveloppe(int numTir, boolean b) throws MultiMs8Exception
	{
            int actifInt = 0;
            if (b) actifInt=1;
            int err=setIsFiltreEnveloppe(deviceHandle, numTir, actifInt);
            if(err<0) throw new MultiMs8Exception("Erreur sur setIsFiltreEnveloppe : "+getLastErrorMess());
	}
        private native int setIsFiltreEnveloppe(long handle, int numTir, int actifInt);
        
        /**
         * A negative result throws with the native error text.
         */
        public void setMoyennageNb(int numTir, int nbIteration) throws MultiMs8Exception
        {
            traceDll("m2m_set_moyennage_nb");
            int err = setMoyennageNb(deviceHandle, numTir, nbIteration);
            if (err< 0) throw new MultiMs8Exception("Erreur sur setMoyennage : "+getLastErrorMess());
        }
        private native int setMoyennageNb(long handle, int numTir, int nbIteration);
        
	/**
	 * The flag is sent as 1 or 0; a negative result throws.
	 */
	public void setCompressionActif(int numTir,boolean actif) throws MultiMs8Exception
        {
            traceDll("m2m_set_compression_actif");
        	int actifInt = 0;
        	if(actif) actifInt=1;
        	int err = setCompressionActif(deviceHandle, numTir,actifInt);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setCompressionActif : "+getLastErrorMess());
        }
        private native int setCompressionActif(long handle, int numTir,int actifInt);
        
        /**
         * A negative result throws with the native error text.
         */
        public void setTauxRedresseVal(int numTir, int valTauxR) throws MultiMs8Exception
        {
            traceDll("m2m_set_tauxredresse_val");
            int err= setTauxRedresseVal(deviceHandle, numTir, valTauxR);
            if (err< 0) throw new MultiMs8Exception("Erreur sur setTauxRedresseVal : "+getLastErrorMess());
        }
        private native int setTauxRedresseVal(long handle, int numTir,int valTauxR);
        
        /**
         * One signal for the whole device, unlike the per-shot, per-channel overload below.
         */
        public void setSignalEmission(double[] emission) throws MultiMs8Exception
        {
            traceDll("m2m_set_signal_emission");
            int err=setSignalEmission(deviceHandle,emission);
            if(err<0)  throw new MultiMs8Exception("Erreur sur setSignalEmission : "+getLastErrorMess());
        }
        private native int setSignalEmission(long handle, double[] emission);
        
        
        public void setSignalEmission(int numTir,int numVoie, double[] emission) throws MultiMs8Exception
        {
            traceDll("m2m_set_signal_emission_voie");
            int err=setSignalEmission(deviceHandle,numTir,numVoie,emission);
            if(err<0)  throw new MultiMs8Exception("Erreur sur setSignalEmission : "+getLastErrorMess());
        }
        
        
              
        private native int setSignalEmission(long handle, int numTir,int numVoie, double[] emission);
        
        /**
         * Same arguments as the per-channel setSignalEmission, sent to a separate native entry
         * point.
         */
        public void setSignalEmissionRam(int numTir,int numVoie, double[] emission) throws MultiMs8Exception
        {
            traceDll("m2m_set_signal_emission_voie_ram");
            int err=setSignalEmissionRam(deviceHandle,numTir,numVoie,emission);
            if(err<0)  throw new MultiMs8Exception("Erreur sur setSignalEmissionRam : "+getLastErrorMess());
        }
        
        private native int setSignalEmissionRam(long handle, int numTir,int numVoie, double[] emission);
        
        /**
         * The flag is sent as 1 or 0; a negative result throws.
         */
        public void setSignalCommun(boolean signalCommun) throws MultiMs8Exception
        {
            traceDll("m2m_set_signal_commun");
        	int val = 0;
        	if(signalCommun) val=1;
        	int err=this.setSignalCommun(deviceHandle, val);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setSignalCommun : "+getLastErrorMess());
        }
        private native int setSignalCommun(long handle, int val);
        
         
        public void setImpedanceType(int type) throws MultiMs8Exception
        {
            traceDll("m2m_set_impedance_type");
        	int err = setImpedanceType(deviceHandle, type);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setImpedanceType : "+getLastErrorMess());
        }
        
        private native int setImpedanceType(long handle, int type);

        
        public void setImpedance(int val) throws MultiMs8Exception
        {
            traceDll("m2m_set_impedance");
        	int err = setImpedance(deviceHandle, val);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setImpedance : "+getLastErrorMess());
        }
        private native int setImpedance(long handle, int val);
        
	public void setGainPreampli(int index) throws MultiMs8Exception
        {
            traceDll("m2m_set_gain_preampli");
        	int err=setGainPreampli(deviceHandle, index);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setGainPreampli : "+getLastErrorMess());
        }
        
        private native int setGainPreampli(long handle, int index);
        
        /**
         * The flag is sent as 1 or 0; a negative result throws.
         */
        public void setMoyenneGlissante(boolean enable) throws MultiMs8Exception
        {
            traceDll("m2m_set_rolling_average_enable");
            int i = 0;
            if (enable) i=1;
            int err=setMoyenneGlissante(deviceHandle, i);
            if(err<0) throw new MultiMs8Exception("Erreur sur setMoyenneGlissante : "+getLastErrorMess());
        }
        
        private native int setMoyenneGlissante(long handle, int enable);
        
        public void setOffsetCoupureVoies(double[] offset) throws MultiMs8Exception
        {
            traceDll("m2m_set_offset_coupure_voies");
            int err=setOffsetCoupureVoies(deviceHandle, offset);
            if(err<0) throw new MultiMs8Exception("Erreur sur setGainPreampli : "+getLastErrorMess());
        }
        
        private native int setOffsetCoupureVoies(long handle, double[] offset);
        
        /**
         * The native method is void, so nothing is checked.
         */
        public void setTypeMultix(int type) throws MultiMs8Exception
        {
            traceDll("m2m_set_multix_type");
            setTypeMultix(deviceHandle, type);
        }
        
        private native void setTypeMultix(long handle, int type);
        
        public void setTriggerSource(int source)
        {
            traceDll("m2m_set_trigger_type");
            setTriggerSource(deviceHandle, source);
        }
        
        private native int setTriggerSource(long handle, int source);
        
        /**
         * The flag is sent as 1 or 0 to a void native method.
         */
        public void setIgnoreCalculPhase(boolean ignoreCalcul)
        {
            traceDll("m2m_set_ignore_calcul_phase");
            int i = 0;
            if (ignoreCalcul) i=1;
            setIgnoreCalculPhase(deviceHandle, i);
        }
        
        private native void setIgnoreCalculPhase(long handle, int ignoreCalcul);
        
        /**
         * The flag is sent as 1 or 0 for the given trigger.
         */
        public void setTriggerExterneInCoder(int numTrigger, boolean enable)
        {
            traceDll("m2m_set_trigger_externe_enable_in_coder");
            int ii = 0;
            if (enable) ii = 1;
            setTriggerExterneInCoder(deviceHandle, numTrigger, ii);
        }

        private native int setTriggerExterneInCoder(long handle, int numTrigger, int enable);
        
        /**
         * Passes the mode and path to the native side and returns its result; the simulation field
         * is not changed.
         */
        public int setModeSimulation(int modeSimul, String simulPath)
        {
            traceDll("m2m_set_simulation");
            return setModeSimulation(deviceHandle,modeSimul, simulPath);
        }
        
        private native int setModeSimulation(long handle,int modeSimul,String simulPath);
        
        @Override
        public int getNbImpulsionTrigger()
        {
            traceDll("m2m_get_nb_impulsion_trigger");
            return getNbImpulsionTrigger(deviceHandle);
        }
        
        private native int getNbImpulsionTrigger(long handle);
    
        /**
         * Only a positive native value counts as full.
         */
        public boolean getFlagMemoryFull()
        {
            traceDll("m2m_get_flag_memory_full");
            int val = getFlagMemoryFull(deviceHandle);
            if (val>0) return true;
            else return false;
        }
    
        private native int getFlagMemoryFull(long handle);
    
        public void resetFlagMemoryFull()
        {
            traceDll("m2m_reset_flag_memory_full");
            resetFlagMemoryFull(deviceHandle);
        }
    
        private native int resetFlagMemoryFull(long handle);
    
        /**
         * The native value is returned unchecked.
         */
        public int readCodeurDuringAcqui(int numCodeur) throws MultiMs8Exception
        {
            traceDll("m2m_read_codeur_during_acqui");
            int err=readCodeurDuringAcqui(deviceHandle, numCodeur);
            return err;
        }
        
        private native int readCodeurDuringAcqui(long handle, int numCodeur);

        /**
         * Passes -1 as the option, like configDevice, but returns the native result for the caller
         * to test.
         */
        public int configDeviceMultiXPocket(String exoName) throws MultiMs8Exception
        {
            traceDll("configDeviceMultiXPocket"+exoName);
            int err=configDeviceMultiXPocket(deviceHandle, exoName, -1);
            return err;
        }
        
        private native int configDeviceMultiXPocket(long handle, String exoName, int option);

        /**
         * Returns the raw native int, unlike getMoyennageActif, which reduces it to a boolean.
         */
        public int getCompressionActif(int numTir) throws MultiMs8Exception
        {
        	int l =0;
        	traceDll("m2m_get_compression_actif");
        	l=getCompressionActif(deviceHandle, numTir);
        
        	return l;
        }

        private native int getCompressionActif(long handle, int numTir);

        public int getTauxRedresseVal(int numTir)
        {
        	int l =0;
        	traceDll("m2m_get_tauxredresse_val");
        	l=getTauxRedresseVal(deviceHandle, numTir);
        
        	return l;
        }

        private native int getTauxRedresseVal(long handle, int numTir);

        /**
         * The native int is widened to long, so a negative value keeps its sign.
         */
        public long readCodeurTimeDuringAcqui() throws MultiMs8Exception
        {
            traceDll("m2m_read_codeur_time_during_acqui");
            int err=readCodeurTimeDuringAcqui(deviceHandle);
            return err;
        }
        
        private native int readCodeurTimeDuringAcqui(long handle);

        public void setNumFirstTir(int numFirstTir)
        {
            traceDll("m2m_set_num_first_tir");
            setNumFirstTir(deviceHandle, numFirstTir);
        }
        
        private native void setNumFirstTir(long handle, int numFirstTir);

        /**
         * A negative result throws with the native error text.
         */
        public void setNumeroCourbeDac(int numTir, int numCourbe) throws MultiMs8Exception
        {
            traceDll("m2m_set_dac_curve_number");
        	int err=setNumeroCourbeDac(deviceHandle, numTir,numCourbe);
        	if(err<0) throw new MultiMs8Exception("Erreur sur setNumeroCourbeDac : "+getLastErrorMess());
        }
        
        private native int setNumeroCourbeDac(long hande, int numTir, int numCourbe);
        
        /**
         * The flag is sent as 1 or 0 for the given shot; a result below API_SUCCESS throws.
         */
        public void setDacSynchroByShot(boolean synchro, int numTir)  throws MultiMs8Exception
        {
            traceDll("multix_set_dac_synchro_by_shot");
        	int val = 0;
        	if(synchro) val=1;
        	int err = setDacSynchroByShot(deviceHandle, val,numTir);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur multix_set_dac_synchro_by_shot : "+getLastErrorMess());
        }
        
        private native int setDacSynchroByShot(long handle,int channel,int numTir);

        /**
         * The flag is sent as 1 or 0 for the given curve; a result below API_SUCCESS throws.
         */
        public void setDacSynchroByCourbe(boolean synchro, int numCourbe)  throws MultiMs8Exception
        {
            traceDll("multix_set_dac_synchro_by_courbe");
        	int val = 0;
        	if(synchro) val=1;
        	int err = setDacSynchroByCourbe(deviceHandle, val, numCourbe);
        	if(err< API_SUCCESS) throw new MultiMs8Exception("Erreur sur multix_set_dac_synchro_by_courbe : "+getLastErrorMess());
        }
        
        private native int setDacSynchroByCourbe(long handle,int channel,int numCourbe);

        public void setConfigurationCoder(int mode) throws MultiMs8Exception
        {
            traceDll("m2m_config_mode_coder");
        	int err = setConfigurationCoder(deviceHandle,mode);
        	if(err<0) throw new MultiMs8Exception("Erreur sur m2m_config_mode_coder : "+getLastErrorMess());
        }
        
        private native int setConfigurationCoder(long handle,int mode);
        
        public void configureTypeCarteTrigger(int type) throws MultiMs8Exception
        {
            traceDll("m2m_set_type_carte_trigger");
        	int err = configureTypeCarteTrigger(deviceHandle,type);
        	if(err<0) throw new MultiMs8Exception("Erreur sur m2m_set_type_carte_trigger : "+getLastErrorMess());
        }
        
        private native int configureTypeCarteTrigger(long handle,int type);
        
        /**
         * The flag is sent as 1 or 0; a negative result throws.
         */
        public void setDacAnaSynchroSomme(boolean synchro,int numTir) throws MultiMs8Exception
        {
            traceDll("m2m_set_dac_ana_synchro_somme");
                    int val = 0;
                    if(synchro) val=1;
                    int err = setDacAnaSynchroSomme(deviceHandle,val,numTir);
                    if(err<0) throw new MultiMs8Exception("Erreur sur m2m_set_dac_ana_synchro_somme : "+getLastErrorMess());
        }
        
        private native int setDacAnaSynchroSomme(long handle,int val,int numTir);
        
        /**
         * The native float is returned unchecked.
         */
        public float getStartDigit(int numTir)
        {
        	traceDll("m2m_get_start_digit");
        	float startDigit=getStartDigit(deviceHandle,numTir);
        	return startDigit;
        }
        
        private native float getStartDigit(long handle,int numTir);
        
        public void setSizeCurveWaveMaster(int size) throws MultiMs8Exception
        {
            traceDll("m2m_set_size_curve_wm");
        	int err = setSizeCurveWaveMaster(deviceHandle, size);
        	if(err<0) throw new MultiMs8Exception("Erreur sur m2m_set_size_curve_wm : "+getLastErrorMess());
        }
        
        private native int setSizeCurveWaveMaster(long handle,int size);
        
        /**
         * Not traced; all six ints go to a void native method.
         */
        public void initGestionPhases(int loadCpu,int loadBus,int loadEr,int computeCpuBus,int computeBusEr,int computePhases1632Bits) throws MultiMs8Exception
        {
            initGestionPhases(deviceHandle, loadCpu, loadBus, loadEr, computeCpuBus, computeBusEr, computePhases1632Bits);
        }
        
        private native void initGestionPhases(long handle,int loadCpu,int loadBus,int loadEr,int computeCpuBus,int computeBusEr,int computePhases1632Bits);
        
        /**
         * The native result is returned for the caller to test.
         */
        public int calculPhaseNew(String cpuName,String busName,String erName) throws MultiMs8Exception
        {
            traceDll("m2m_calcul_phase_new");
            int err=calculPhaseNew(deviceHandle, cpuName, busName, erName);
            return err;
        }
        
        native private int calculPhaseNew(long handle,String cpuName,String busName,String erName);
        
        public void calculPhase32Bits(int compute) throws MultiMs8Exception
        {
            traceDll("m2m_compute_phase_32_bits");
            calculPhase32Bits(deviceHandle,compute);
        }
        
        private native void calculPhase32Bits(long handle,int compute);
        
        public void configBattery(int adresse) throws MultiMs8Exception
        {
            traceDll("m2m_configuration_battery");
        	int err = configBattery(deviceHandle,adresse);
        	if(err<0) throw new MultiMs8Exception("Erreur sur m2m_configuration_battery : "+getLastErrorMess());
        }
        
        private native int configBattery(long handle,int adresse);
        
        /**
         * The native value is returned unchecked.
         */
        public int getBatteryInfos(int typeInfo) throws MultiMs8Exception
        {
            traceDll("m2m_get_battery_infos");
            int infos=getBatteryInfos(deviceHandle,typeInfo);
            return infos;
        }
        
        private native int getBatteryInfos(long handle,int typeInfo);
        
        public void readBattery() throws MultiMs8Exception
        {
            traceDll("m2m_read_battery");
        	int err =readBattery(deviceHandle);
        	if(err<0) throw new MultiMs8Exception("Erreur sur m2m_read_battery : "+getLastErrorMess());
        }
        
        private native int readBattery(long handle);
        
        public void applySettingsWM() throws MultiMs8Exception
        {
            traceDll("m2m_compute_setting_wm");
        	int err=applySettingsWM(deviceHandle);
        	if(err<0) throw new MultiMs8Exception("Erreur m2m_compute_setting_wm : "+getLastErrorMess());
        }
        
        private native int applySettingsWM(long handle);

        

        
        /**
         * The flag is sent as 1 or 0 and the native result is returned.
         */
        public int setAverageChannelEnable(int numTir, boolean enable) throws MultiMs8Exception
        {
            traceDll("m2m_set_average_channel_enable");
            return setAverageChannelEnable(deviceHandle, numTir, enable ? 1 : 0);
        }
        
        private native int setAverageChannelEnable(long handle, int numTir, int enable);
        
        /**
         * Only a native value of 1 counts as true.
         */
        public boolean getAverageChannelEnable(int numTir) throws MultiMs8Exception
        {
            traceDll("m2m_get_average_channel_enable");
            int val = getAverageChannelEnable(deviceHandle, numTir);
            if (val == 1) return true;
            else return false;
        }
        
        private native int getAverageChannelEnable(long handle, int numTir);
        
        public int setAverageChannelValue(int numTir, int countAverage) throws MultiMs8Exception
        {
            traceDll("m2m_set_average_channel_value");
        	return setAverageChannelValue(deviceHandle, numTir, countAverage);
        }
        
        private native int setAverageChannelValue(long handle, int numTir, int countAverage);
        

        /**
         * Used only in log lines and in the exception from getNbDataReady.
         */
        public void setSerial(int serial)
        {
        	this.serial = serial;
        }        
        /**
         * The flag is sent as 1 or 0; a negative native result throws, otherwise the raw code goes
         * to the caller's state object, whose update result is returned.
         */
        public RollerScanTools.StateRollerScan readStateRollerScan(boolean enAcquisition,RollerScanTools.StateRollerScan state) throws MultiMs8Exception
        {
            int acqui=0;
            if (enAcquisition) acqui=1;
            traceDll("m2m_read_rollerscan_switch");
            int info=readStateRollerScan(deviceHandle,acqui);
            if(info<0) throw new MultiMs8Exception("Erreur m2m_read_rollerscan_switch : "+getLastErrorMess());
            return state.updateStateRollerScan(info);
        }
        
        private native int readStateRollerScan(long handle,int acqui);
        
        public void setRollerScanSwitchInput(int numTrigger) throws MultiMs8Exception
        {
            traceDll("m2m_rollerScanSwitch_input");
            int info=setRollerScanSwitchInput(deviceHandle,numTrigger);
            if(info<0) throw new MultiMs8Exception("Erreur m2m_rollerScanSwitch_input : "+getLastErrorMess());
        }
        
        private native int setRollerScanSwitchInput(long handle,int numTrigger);

        public void setRollerScanSwitchTimeLength(int time) throws MultiMs8Exception
        {
            traceDll("m2m_rollerScanSwitch_length");
            int info=setRollerScanSwitchTimeLength(deviceHandle,time);
            if(info<0) throw new MultiMs8Exception("Erreur m2m_rollerScanSwitch_length : "+getLastErrorMess());
        }
        
        private native int setRollerScanSwitchTimeLength(long handle,int time);
        
        /**
         * Returns the native result for the caller to test.
         */
        public int setRunningMode(int mode, int delai)
        {
            traceDll("m2m_set_running_mode");
	    int result=setRunningMode(deviceHandle,mode,delai);
	    return result;
        }
        
        private native int setRunningMode(long handle,int mode,int delai);

        /**
         * Passes 8192 as the native size argument and returns the string unchanged.
         */
        public String getLaunchingProcedure() throws AppliException
        {
            traceDll("m2m_get_launching_procedure");
            String mess = getLaunchingProcedure(deviceHandle,8192);
            return mess;
        }
        
        private native String getLaunchingProcedure(long handle,int size);

        /**
         * Not traced; the native value is returned unchecked.
         */
        public int getFrequenceMax()
        {
	    int result=getFrequenceMax(deviceHandle);
	    return result;
	}
	
        private native int getFrequenceMax(long handle);
        
        public void setPulsePhase(int pulsePhase)
        {
            setPulsePhase(deviceHandle, pulsePhase);
        }
        
        private native int setPulsePhase(long handle, int pulsePhase);
                
        public void setInvertPolarityEmissionEmat(int[] polarity)
        {
            setInvertPolarityEmissionEmat( deviceHandle, polarity);
        }
        
        private native int setInvertPolarityEmissionEmat(long handle, int[] polarity);
               
        public void setInvertPolarityReceptionEmat(int[] polarity)
        {
            setInvertPolarityReceptionEmat( deviceHandle, polarity);
        }
        
        private native int setInvertPolarityReceptionEmat(long handle, int[] polarity);
         
        public void setTensionMaxUserEmat(double tension)
        {
            setTensionMaxUserEmat( deviceHandle, tension);
        }
        
        private native int setTensionMaxUserEmat(long handle, double tension);
         
        public void resetConsigneTensionEmat()
        {
            resetConsigneTensionEmat( deviceHandle);
        }
        
        private native int resetConsigneTensionEmat(long handle);

        /**
         * The flag is sent as 1 or 0.
         */
        public void inhibProtectionTensionEmat(boolean inhib)
        {
        	int val=0;
        	if(inhib)val=1;
        	inhibProtectionTensionEmat( deviceHandle,val);
        }
        
        private native int inhibProtectionTensionEmat(long handle,int val);
        
        public void setTensionSecurityConsign(double tension)
        {
            setTensionSecurityConsign( deviceHandle, tension);
        }
        
        private native int setTensionSecurityConsign(long handle, double tension);

        /**
         * Used by nearly every failure path to build exception text; it is traced itself, so with
         * tracing on each failure logs one more line. It passes 512 as the native size argument.
         */
        public String getLastErrorMess()
	{
            traceDll("getLastErrorMess");
            String mess = getLastErrorMess(deviceHandle,512);
            return mess;
        }
        
        private native String getLastErrorMess(long handle,int size);
        
        /**
         * Returns the handle stored by open; unlike the other native entry points below, it takes
         * no handle argument.
         */
        private native long openDevice(String deviceName,int simul);
        
        private native void setDoubleErreur(long handle,double value);
        
        private native void close(long handle);
        
        private native int getLastError(long handle);
        
        private native int configDevice(long handle,final String hexoName,int option);
        
        private native int configDevice(long handle,String cpuName, String busName,String erName);
        
        private native int flushSettings(long handle);
        
        private native long allocDMA(long handle, int size, int[] realSize);
        
        private native void freeAllDMABuffer(long handle);
        
        private native int getNbChannel(long handle);
        
        private native int setNbChannel(long handle,int nb);
        
        private native int testHard(long handle);
        
        private native void startDMA(long handle);
        
        private native void resetDMA(long handle);
        
        private native int startSequencer(long handle,int mode);
        
        private native int restartSequencer(long handle,int mode);
        
        private native int readAcqData(long handle, long hDma, int size);
        
        /**
         * Backs the public redresse, which maps its negative result to -2.
         */
        private native int redresse(long handle,ByteBuffer bb, ByteBuffer dest, int offsetDest, int size, int[] tailleAndShot);
        
        private native int getLastSizeReadOK(long handle);
        
        private native int restoreUSBReadPtr(long handle);
        
        private native int readBufferUSB(long handle,ByteBuffer bb, int size);
        
        /**
         * Protected, like getNbDataReady below, so a subclass can reach the raw native read.
         */
        protected native int readContinu(long handle, ByteBuffer bb, int offset, int size);
        
        private native int cancelRead(long handle);
        
        protected native int getNbDataReady(long handle);
        
        private native int stopSequencer(long handle);

        
        private native int  setCacheSettings(long handle,int val);

	/**
	 * Watchdog that cancels a USB read stuck without progress. Every 200 ms it takes
	 * lockReadEncours and restarts its timer when no read is in progress, nbRead changed since the
	 * last check, a cancel is active or usbError is set. A read still in progress past
	 * deltaForCancel gets a printed notice, a stored exceptionDuringRead and a cancelRead, so the
	 * blocked read returns and then throws. It keeps running after a cancel until arret.
	 */
	private class ThreadCancel extends Thread
	{
		/**
		 * Loop flag cleared by arret; the thread leaves at the first loop test after its current
		 * sleep.
		 */
		boolean isAlive = true;

		/**
		 * Start of the current stall window, in milliseconds.
		 */
		long timerInit ;
		long timerCour ;
		/**
		 * nbRead seen at the previous check; a different value means a read finished in between.
		 */
		long oldNbRead ;
		/**
		 * Stall limit in milliseconds; the notice prints it divided by 1000, so 5000 shows as 5 s.
		 */
		int deltaForCancel = 5000;
		
		@Override
		public void run()
		{
			try
			{
				timerInit = System.currentTimeMillis();
				// Baseline taken once before the loop, so a read already counted is not mistaken
				// for progress at the first check.
				oldNbRead = nbRead;
				while(isAlive)
				{
					synchronized (lockReadEncours)
					{
						timerCour = System.currentTimeMillis();
						// Any sign of activity, an active cancel or a USB error restarts the
						// window, so only an uninterrupted stall leads to a cancel.
						if(!readEncours||nbRead!=oldNbRead||isCanceled||usbError) timerInit  = timerCour;
						if(readEncours)
						{
							// A clock that went backwards restarts the window instead of giving a
							// negative interval.
							if(timerCour<timerInit) timerInit = timerCour;
							else if (timerCour- timerInit>deltaForCancel)
							{
								// Example: a read marked in progress at 1000 ms with no progress
								// is cancelled at the first check where the gap exceeds 5000 ms,
								// such as 6200 ms; at 6000 ms the gap is exactly 5000 and nothing
								// happens.
								Date date = new Date();
								DateFormat dateFormat =  DateFormat.getDateInstance();
								DateFormat hourFormat =  DateFormat.getTimeInstance();
								String  day = dateFormat.format(date);
								String  hour = hourFormat.format(date);
								System.out.println("INFORMATION: Canceled - due to a block (>"+deltaForCancel/1000+" s.) when reading datas USB at "+day+", "+hour);
								
								// Stored before cancelling so the read that wakes up finds it;
								// readContinu and readBufferUsb throw it.
								exceptionDuringRead = new MultiMs8Exception("Exception durant Read");
								// cancelRead sets isCanceled, which the next check counts as
								// activity, so one stall leads to one cancel until isCanceled is
								// cleared.
								cancelRead();
							}
						}
					}
					// Updated outside the lock; the next check compares nbRead with this value.
					oldNbRead = nbRead;
					Thread.sleep(200);
				}
			}
			catch (Exception ex)
			{
				// Any exception, such as a failed cancelRead or an interrupt during the sleep,
				// ends the watchdog after being wrapped in AppliException and processed.
				new AppliException(ex).process();
			}
		}
		
		/**
		 * Only clears the loop flag; it does not interrupt the sleep or wait for the thread to
		 * end.
		 */
		public void arret()
		{
			isAlive=false;

		}
	}


    /**
     * Static, so the init of the most recently created device decides tracing for every instance.
     */
    protected static boolean traceCall = false;
	/**
	 * Logs the operation name with a NativeAccess prefix only when traceCall is set; wrappers call
	 * it before their native call.
	 */
	protected void traceDll(String s)
	{
		if(traceCall)
		{
			Trace.logDetail("NativeAccess: "+s);
		}
	}
        
        /**
         * The flag is sent as 1 or 0.
         */
        public void disableSaveModulo(boolean disable)
        {
            traceDll("m2m_disable_modulo");
            int dd=0;
            if (disable) dd=1;
            disableSaveModulo(deviceHandle, dd);
        }
        
        private native int disableSaveModulo(long handle, int dd);
        
        public void ecrireFichierSimu()
        {
            traceDll("m2m_write_file_simu");
            ecrireFichierSimu(deviceHandle);
        }
        
        private native int ecrireFichierSimu(long handle);

        /**
         * Not traced; the native result is not returned.
         */
        public void pause()
        {
            pause(deviceHandle);
        }

        private native int pause(long handle);
        
        /**
         * Not traced; the native result is not returned.
         */
        public void reprise()
        {
            reprise(deviceHandle);
        }
       
        private native int reprise(long handle);
        
        /**
         * The flag is sent as 1 or 0.
         */
        public void setShotConverterExternal(int numRafale, boolean external)
        {
        	int val = 0;
        	if(external) val = 1;
        	setShotConverterExternal( deviceHandle, val);
        }

        private native int setShotConverterExternal(long handle, int val);
        
        public void setShotConverterValues(int numRafale, int[] indexShotReal, int[] indexReconstructionLocal, int[] nbChannel)
        {
        	setShotConverterExternal( deviceHandle, indexShotReal,  indexReconstructionLocal,  nbChannel);
        }

        private native int setShotConverterExternal(long handle, int[] indexShotReal, int[] indexReconstructionLocal, int[] nbChannel);
        
        public void setNbChannelByShot(int numRafale, int[] nbChannelByShot)
        {
        	setNbChannelByShot( deviceHandle, nbChannelByShot);
        }

        private native int setNbChannelByShot(long handle, int[] nbChannelByShot);
        
        public boolean hasModeMixteMultiRafale()
        {
        	return false;
        }
        public void setShotConverterTransmissionMode(int numRafale,int mode)
        {
        }

        public String getUsbPath()
        { 
        	return getUsbPath(deviceHandle);
        }
        
        private native String getUsbPath(long handle);
        
	/**
	 * A fixed 512, not a value read from the device.
	 */
	@Override
	public int getMinBlockReadSize()
	{
		return 512;
	}
	
	public void setTypeDetectionRaz(int typeDetection)
	{
		setTypeDetectionRaz(deviceHandle,  typeDetection);
	}

	private native int setTypeDetectionRaz( long handle, int typeDetection);
	
	public void setSourceRazCoder8(int source)
	{
		setSourceRazCoder8(deviceHandle,  source);
	}

	private native int setSourceRazCoder8( long handle, int source);

	
	/**
	 * Fills a new 1024-entry array on each call. When the native call returns 0 a notice is
	 * printed and null is returned, so callers must test for null; any other result, negative
	 * included, returns the array.
	 */
	public int[] getGainCorrectedBin() throws MultiMs8Exception
        {
            traceDll("m2m_get_gain_corrected_bin");
            final int[] tab=new int[1024];
            int exist =  getGainCorrectedBin(deviceHandle, tab);
            if (exist==0)
            {
                System.out.println("Courbe de correction de gain non programmée.");
                return null;
            }
            return tab;
	}
        
        private native int getGainCorrectedBin(long hande, int[] tab);

}
