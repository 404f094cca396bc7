/*
 * Adapts the generic native-device interface to a Panther acquisition board, driving it through a
 * USB driver object and a device model that holds the modules, their locks and the sequencer. Real
 * work is limited to the acquisition flow, coder reading, throughput tests and a few
 * shot-converter settings; many other calls return a fixed value or their own argument. Per-module
 * counters sized for 128 modules are shared: startSequenceur zeroes them, getNbDataReadyModule
 * polls the driver for ready data, and readDatas pulls bytes from board memory at an address taken
 * from the running read counter. lastTimeAccess marks driver calls in flight so another thread can
 * watch them through getLastAccessSystem.
 */
package fr.m2m.nativeaccess;

import com.sun.jna.Pointer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.m2m.multi2000.tools.RollerScanTools;
import fr.m2m.sonia.drv.definition.Panther;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.panther.drvusb.JDrvUsbPanther;
import fr.callarex.panther.settings.IModuleAccess;

import java.nio.ByteBuffer;

/**
 * Gestionnaire d'acces natif à la carte PANTHER.
 *
 */
public class PantherNativeAccess extends GenericNativeDevice
{
	/**
	 * Starts as true, so until setSimulation(false) is called getNbDataReadyModule skips the
	 * hardware counter read and getDataCounterReady advances a simulated counter instead.
	 */
	private boolean simulation = true;
	
	private final JDrvUsbPanther drvUsb;
	
	private final PantherDevice device;

	/**
	 * Size of every per-module array below; a module index of 128 or more makes those accesses
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private static final int NB_MODULE_MAX = 128;
	
	/**
	 * Board memory size in bytes, 536870912, which still fits in an int; readDatas wraps its read
	 * address modulo this value.
	 */
	public static final int SIZE_DDR = 512*1024*1024;
	/**
	 * Private, so instances are built only through createDevice, which also runs init after
	 * construction.
	 */
	private PantherNativeAccess(PantherDevice device, JDrvUsbPanther drvUsb)
	{		
		this.drvUsb = drvUsb;
		
		this.device = device;
	}
	
	public static PantherNativeAccess createDevice(PantherDevice device, JDrvUsbPanther drvUsb)
	{
		PantherNativeAccess pna = new PantherNativeAccess(device, drvUsb);
		pna.init();
		return pna;
	}



	@Override
	public void open(String deviceIndex) throws MultiMs8Exception {

	}

	@Override
	public void setSimulation(boolean simul)
	{
		simulation = simul;
	}



	@Override
	public boolean isSimulation()
	{
		return simulation;
	}

	@Override
	public long getDeviceHandle() {
		return 0;
	}



	@Override
	protected void init() {

	}

	@Override
	public void close() {

	}

	@Override
	public int getLastError() {
		return 0;
	}

	@Override
	public void configDevice(String nom) throws MultiMs8Exception {

	}

	@Override
	public int configDevice(String nomCPU, String nomBus, String nomEr) throws MultiMs8Exception {
		return 0;
	}

	@Override
	public void flushSettings() throws MultiMs8Exception {

	}

	@Override
	public long allocDMABuffer(int blockCount) throws MultiMs8Exception {
		return 0;
	}

	@Override
	public void freeDMABuffer() {

	}

	@Override
	public int getNbChannel() throws MultiMs8Exception {
		return 64;
	}



	@Override
	public void setNbChannel(int nb) throws MultiMs8Exception {

	}



	@Override
	public void testHard() throws MultiMs8Exception {

	}



	@Override
	public synchronized void startDMA() {

	}



	@Override
	public synchronized void resetDMA() throws MultiMs8Exception {

	}



	/**
	 * Clears the per-module bookkeeping for all 128 slots before the sequencer starts, so the
	 * first poll and read after start see zeroed counters rather than values from a previous run.
	 */
	@Override
	public void startSequenceur(int timerInMs) throws MultiMs8Exception 
	{
        for(int i=0;i!=NB_MODULE_MAX;++i)
        {
        	 // These three are single fields rather than arrays, so resetting them on each pass of
        	 // the loop leaves the same value as resetting them once.
        	 nbTriggToDo = 4;
        	 deltaMax = 0;
        	lastTimeRead = -1;
        	datasCounterReadyMax[i] = 0;
        	datasCounterReadyCur[i] = 0;
        	lastReadSize[i] = 0;
        	sizeReadyToRead[i] = 0;
        	lastNbDataReady[i] = 0;
        	
        	// The cumulative read counter is zeroed only on a fibre connection; otherwise it keeps
        	// growing across acquisitions, and the board memory address computed from it in
        	// readDatas carries on from where the last run stopped.
        	if( device.getConnexionFibre() )
        	{
        		datasCounterRead[i] = 0;
        	}
        }
        
		// Started only after the counters are cleared, so a reader that wakes on new data never
		// sees stale totals.
		device.startSequencer();
		
	}


	@Override
	public void restartSequenceur(int timerInMs) throws MultiMs8Exception {

	}



	@Override
	public synchronized int readAcqData(long dataBuffer, int size)
			throws MultiMs8Exception {
		return 0;
	}



	@Override
	public int redresse(ByteBuffer src, ByteBuffer dst, int size, int taille,
			int[] nbRetards) {
		return 0;
	}



	@Override
	public String getRedresseError() {
		return null;
	}

	/**
	 * Value 4 is restored on every startSequenceur.
	 */
	private int nbTriggToDo = 4;
	private final int nbTirLu = 0;

	/**
	 * Last measured read throughput, written by readDatas and read back through getDebitInst.
	 */
	private double debitInst = 0.0;
	/**
	 * Holds System.nanoTime() while a driver call is under way, -1 when no call is pending, and 0
	 * after getNbDataReadyModule saw a negative count; if a driver call throws, the start time
	 * stays in place.
	 */
	long lastTimeAccess = -1;
	/**
	 * Reads exactly sizeAsked bytes for one module under that module's lock, so a concurrent poll
	 * or read of the same module cannot interleave with the counter updates. Returns sizeAsked on
	 * success and throws a RuntimeException on a short read, leaving every counter unchanged.
	 */
	public int readDatas(int numModule, ByteBuffer buffer, int sizeAsked) throws MultiMs8Exception 
	{
		synchronized(device.getLockModule(numModule))
		{
			
			long t1 = System.nanoTime();
			lastTimeAccess= t1;
			// The address wraps at the board memory size: after 536872960 bytes have been read,
			// the next read starts at address 2048.
			long adressDDR = datasCounterRead[numModule]%SIZE_DDR;
			int sizeLue = drvUsb.readDatas(  device.getModules()[numModule].getModule().getUSBHandle(), sizeAsked, buffer, adressDDR);
			// Throwing here, before the counters move, keeps datasCounterRead in step with what
			// was really delivered.
			if( sizeLue != sizeAsked )
			{
				throw new RuntimeException("Error during Data reading, sizeAsked = "+sizeAsked+" , size read = "+sizeLue );
			}
			lastReadSize[numModule] = sizeLue;
			// Lowers the last polled ready count by what was just consumed, so it tracks the data
			// still waiting until the next poll overwrites it.
			lastNbDataReady[numModule] -= sizeLue;
			lastTimeAccess= -1;
			long t2 = System.nanoTime();
			// Elapsed time in milliseconds; the rate below is bytes per millisecond divided by
			// 1024, so 1048576 bytes read in 2 ms gives 512.
			double time = (t2 - t1) / 1e6;
				debitInst = sizeAsked / time / 1024;
			// Advanced by the requested size, which equals the size read because any mismatch
			// threw above.
			datasCounterRead[numModule] += sizeAsked;
		}
		return sizeAsked;
	}



	private long lastTimeRead = -1;
	private long deltaMax = 0;
	
	@Override
	public int readContinu(ByteBuffer buffer, int offset, int size) throws MultiMs8Exception 
	{
		// This entry point always throws; reading goes through readDatas with an explicit module
		// index.
		throw new AppliRuntimeException("Deprecated");
	}



	/**
	 * Returns the rate from the most recent successful readDatas on any module, as computed there.
	 */
	public double getDebitInst() {
		return debitInst;
	}



	@Override
	public int recover(ByteBuffer bufferUsb, int sizeAsked) throws MultiMs8Exception {
		return 0;
	}



	@Override
	public int getLastSizeLueOk() throws MultiMs8Exception {
		return 0;
	}



	@Override
	public void restoreUSBPtr() throws MultiMs8Exception {

	}



	@Override
	public int readBufferUsb(ByteBuffer buffer, int sizeAsked)
			throws MultiMs8Exception {
		return 0;
	}



	@Override
	public void cancelRead() throws MultiMs8Exception {

	}


	boolean debugRead = false;
	boolean modeDebugInit = false;
	/**
	 * Polls one module for how many bytes are ready and returns that amount rounded down to a
	 * whole number of triggers. Returns 0 when the device is not started or the trigger size is 0,
	 * and passes a negative driver result straight back to the caller.
	 */
	public long getNbDataReadyModule(int numModule) throws MultiMs8Exception 
	{
		if( !device.isStarted() ) 
		{
			return 0;
		}
		
		
		IModuleAccess modAccess = device.getPantherSettings().getModuleaccess(numModule);
		
		Pointer usbPtr = device.getModules()[numModule].getModule().getUSBHandle();
		
		lastTimeAccess = System.nanoTime();
		// On a fibre connection the size of the last read is subtracted from the driver's figure
		// before it is used.
		int nbDatasReady = drvUsb.getNbDatasReady(usbPtr);
		if( this.device.getConnexionFibre() )
		{
			nbDatasReady -= lastReadSize[numModule];
		}
		
		// Stored before the sign check, so a negative error value is also recorded here, and it
		// can raise the recorded maximum only when it exceeds it.
		lastNbDataReady[numModule] = nbDatasReady;
		if (  nbDatasReady > datasCounterReadyMax[numModule] )
		{
			datasCounterReadyMax[numModule] = nbDatasReady;
		}
		
		// A negative count is returned as is, and lastTimeAccess is set to 0 so a watcher can tell
		// this failure apart from a call in progress or a finished call.
		if( nbDatasReady <0 )
		{
			lastTimeAccess = 0;
			return (long) nbDatasReady;
		}
		
		
		lastTimeAccess = -1;

		// Only on real hardware is the board's data counter read; it is multiplied by 4 in long
		// arithmetic, so large counter values cannot overflow an int.
		if( !isSimulation() )
		{
			lastTimeAccess = System.nanoTime();
			datasCounterReady[numModule] = drvUsb.readDatasCounter( usbPtr ) * 4L;
			if( datasCounterReady[numModule] < 0 )
			{
				lastTimeAccess = 0;
				return datasCounterReady[numModule];
			}
			lastTimeAccess = -1;
			 
		}
	
	
		datasCounterReadyCur[numModule] = nbDatasReady;
		int sizeTrigg = modAccess.getTriggerSize();
		if( sizeTrigg != 0 )
		{
			// Integer division drops any partial trigger: 10000 bytes ready with a 4096-byte
			// trigger gives 2 * 4096 = 8192.
			return (long) (  (nbDatasReady/(sizeTrigg)) * (sizeTrigg));
		}
		else
		{
			// A trigger size of 0 reports nothing ready, which also avoids a division by zero.
			return 0;
		}
	}

	/**
	 * On real hardware this returns the counter last stored by getNbDataReadyModule. In simulation
	 * each call clamps a negative counter to 0 and then adds the device's control size, so every
	 * call moves the simulated counter forward: a control size of 4096 gives 4096, 8192, 12288 on
	 * three calls.
	 */
	public long getDataCounterReady(int numModule) 
	{
		if( isSimulation() )
		{
			if( datasCounterReady[numModule] < 0 )
			{
				datasCounterReady[numModule] = 0;
			}
			long ctrolSize = device.getControleSize();
			ctrolSize =  datasCounterReady[numModule] + ctrolSize;
			datasCounterReady[numModule] = ctrolSize;
		}
		return datasCounterReady[numModule];
	}

	/**
	 * Bytes produced but not yet read, from the cumulative ready counter minus the cumulative read
	 * counter, truncated to int.
	 */
	public int getLastDataReadyAbsolut(int numModule) 
	{
		return (int) (datasCounterReady[numModule] - datasCounterRead[numModule]);
	}
	
	/**
	 * Cumulative ready bytes per module: read from the board in getNbDataReadyModule on real
	 * hardware, or built up by getDataCounterReady in simulation.
	 */
	private final long datasCounterReady[] = new long[NB_MODULE_MAX];
	/**
	 * Cumulative bytes read per module; readDatas derives the board memory address from it.
	 */
	private final long datasCounterRead[] = new long[NB_MODULE_MAX];
	/**
	 * Ready count seen by the latest poll, exposed through getNbDatasReadyCour.
	 */
	private final int datasCounterReadyCur[] = new int[NB_MODULE_MAX];
	/**
	 * Highest ready count seen since the last start, exposed through getNbDatasReadyMax.
	 */
	private final int datasCounterReadyMax[] = new int[NB_MODULE_MAX];
	private final int lastReadSize[] = new int[NB_MODULE_MAX];
	private final int sizeReadyToRead[] = new int[NB_MODULE_MAX];
	/**
	 * Ready count from the latest poll, reduced by reads made since; stopSequenceur clears it.
	 */
	private final int lastNbDataReady[] = new int[NB_MODULE_MAX];
	

	@Override
	public int getNbDataReady() throws MultiMs8Exception 
	{

		// Callers must use the per-module getNbDataReadyModule; this overload always throws.
		throw new MultiMs8Exception("Not Supported");
	}



	@Override
	public String getNbDatasReadyError() {
		return null;
	}



	@Override
	public int getSettingSize() {
		return 0;
	}



	/**
	 * Stops the sequencer first and then clears each module's latest ready count; the cumulative
	 * counters are kept until the next startSequenceur.
	 */
	@Override
	public void stopSequenceur() throws MultiMs8Exception 
	{
		device.stopSequencer();
		for(int i=0;i!=NB_MODULE_MAX;++i)
		{
			lastNbDataReady[i] = 0;
		}
	}



	@Override
	public void writeSettings(boolean noStop) throws MultiMs8Exception {

	}



	/**
	 * Returns the requested timing unchanged, so callers see it as applied exactly.
	 */
	@Override
	public int setUSTimer(int timingInUs) throws MultiMs8Exception {
		return timingInUs;
	}



	@Override
	public void setFreqEch(int freqEch) throws MultiMs8Exception {

	}



	@Override
	public void writeBufferDac(int indexDacOnCPU, int dacClock, int[] buffer) throws MultiMs8Exception {

	}



	@Override
	public void writeDacSegment(int indexDacOnCPU, int indexSegment,  int heightOf9Bits, int widthOf25Bits, int flushData) throws MultiMs8Exception {

	}

	@Override
	public void setNbSettings(int nbSettings) throws MultiMs8Exception {

	}

	@Override
	public void createDefautSettings(int indexSettings, int indexSequence) throws MultiMs8Exception {

	}

	@Override
	public double setGain(int indexSettings, int indexSequence, double gainDB) throws MultiMs8Exception {
		return gainDB;
	}

	@Override
	public double setRetardEmission(int indexSettings, int indexSequence, double retardUS) throws MultiMs8Exception {
		return retardUS;
	}

	@Override
	public double getRetardEmission(int indexSettings, int indexSequence) throws MultiMs8Exception {
		return 0;
	}

	@Override
	public double setRetardReception(int indexSettings, int indexSequence, double retardUS) throws MultiMs8Exception {
		return retardUS;
	}

	@Override
	public double getRetardReception(int indexSettings, int indexSequence) throws MultiMs8Exception {
		return 0;
	}

	@Override
	public void setPastilleEmission(int indexSettings, int indexSequence, int pasEm) throws MultiMs8Exception {

	}

	@Override
	public int getPastilleEmission(int indexSettings, int indexSequence) throws MultiMs8Exception {
		return 0;
	}

	@Override
	public void setPastilleReception(int indexSettings, int indexSequence, int pasRe) throws MultiMs8Exception {

	}

	@Override
	public int getPastilleReception(int indexSettings, int indexSequence) throws MultiMs8Exception {
		return 0;
	}

	@Override
	public double updateLargeurPulseGeneral(int nbSettings, int nbSequence, double oldLaregurPulse, double newLargeurPulse, double fMinPulse, double fMaxPulse) throws MultiMs8Exception 
	{
		return newLargeurPulse;
	}



	@Override
	public double setLargeurPulse(int indexSettings, int indexSequence, double laregurPulse) throws MultiMs8Exception 
	{
		return 0;
	}

	@Override
	public double getLargeurPulse(int indexSettings, int indexSequence) throws MultiMs8Exception 
	{
		return 0;
	}

	@Override
	public void setPulseEnable(int indexSettings, int indexSequence, boolean bRoot) throws MultiMs8Exception {
		
	}

	@Override
	public boolean getPulseEnable(int indexSettings, int indexSequence) throws MultiMs8Exception {
		return true;
	}

	@Override
	public void setSommeEnable(int indexSettings, int indexSequence, boolean bSomme) throws MultiMs8Exception {
		
	}

	@Override
	public boolean getSommeEnable(int indexSettings, int indexSequence) throws MultiMs8Exception {
		return true;
	}

	@Override
	public void setSaveEnable(int indexSettings, int indexSequence, boolean bSaveEnable) throws MultiMs8Exception {
		
	}

	@Override
	public void setSignalRecSave(int indexSettings,  boolean[] enable) throws MultiMs8Exception {
	}

	@Override
	public boolean getSaveEnable(int indexSettings, int indexSequence) throws MultiMs8Exception {
		return true;
	}

	@Override
	public void setStartAndLength(double[] tabStart, double[] tabLengths) 
	{
		
	}

	@Override
	public double setRetardNumerisation(int indexSequence, double retardUS) throws MultiMs8Exception {
		return 0;
	}

	@Override
	public double getRetardNumerisation(int indexSequence) throws MultiMs8Exception {
		return 0;
	}

	/**
	 * Holds a single digitisation length shared by all sequences; the setter ignores
	 * indexSequence, and the getter returns the last value set (0.0 before any call) whatever
	 * index is passed.
	 */
	double longueurMock;
	@Override
	public double setLongueurNumerisation(int indexSequence, double longueurUS) throws MultiMs8Exception 
	{
		longueurMock = longueurUS;
		return longueurUS;
	}

	@Override
	public double getLongueurNumerisation(int indexSequence) throws MultiMs8Exception 
	{
		return longueurMock;
	}

	@Override
	public synchronized double setTensionEmission(double tensionV) throws MultiMs8Exception {
		return 0.0;
	}

	@Override
	public double getTensionEmission() throws MultiMs8Exception {
		return 0;
	}

	@Override
	public void setCacheSettings(boolean miseEnCache) throws MultiMs8Exception {

	}

	@Override
	public double getDelaySomme(int indexSettings) throws MultiMs8Exception {
		return 0;
	}

	@Override
	public void writeOffsets(int[] offsets) throws MultiMs8Exception {

	}

	@Override
	public void setCfgRafale(int nbRafale, int sourceTrig, int durRafaleTimerMs) throws MultiMs8Exception 
	{

	}

	@Override
	public void resetCfgRafale() throws MultiMs8Exception 
	{

	}

	@Override
	public void configCodeurDiviseur(int nbTopTourToMax, int indexCodeur, int filtrageMaxMicroS, int fenetreFiltrageMaxMicroS) throws MultiMs8Exception 
	{

	}

	@Override
	public void setCodeurDiviseur(int valueToMax) throws MultiMs8Exception 
	{

	}

	@Override
	public void setGainNumeriqueParSignal(int indexRecon, int num, double gainDB) throws MultiMs8Exception {

	}

	@Override
	public void setGainNumerique(int indexRecon, double gainDB) throws MultiMs8Exception {

	}

	@Override
	public double getGainNumerique(int indexRecon) throws MultiMs8Exception {
		return 0;
	}

	@Override
	public void setModeRedresse(int indexRecon, boolean mode) throws MultiMs8Exception 
	{

	}

	@Override
	public boolean getModeRedresse(int indexRecon) throws MultiMs8Exception 
	{
		return false;
	}

	@Override
	public void simulCodeur(int[] codeurValues) throws MultiMs8Exception 
	{

	}

	@Override
	public void razCodeur(int indexCodeurDiv) throws MultiMs8Exception 
	{

	}

	@Override
	public void disableIir(int numModule) throws MultiMs8Exception 
	{

	}
	
	@Override
	public void loadCodeurDiviseur() throws MultiMs8Exception 
	{
		
	}

	@Override
	public void gestionCodeurDiviseur(int enable) throws MultiMs8Exception 
	{
		
	}	


	@Override
	public void setTemporarySettings(boolean temporarySettings) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setEmbeddedSizeUsb(int size, int indexRafale) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setSaveUTSettings(boolean bSave) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setRamPPC(int valueToWrite, int[] resultCall, int i2) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setRamPPCLimit(int sizeLimit, int[] resultCall, int sizeValCall, int i2) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setRamPPC2(int indexBuffer, int[] callerByValueOfBuffer, int i2) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setRamPPC(int indexBuffer, byte[] buff, int i2) throws MultiMs8Exception
	{
		
	}

	@Override
	public void writeRamEmbedded(int adress, byte[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void writeRamEmbedded(int adress, short[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void writeRamEmbedded(int adress, int[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void writeRamEmbedded(int adress, long[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void writeRamEmbedded(int adress, float[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void writeRamEmbedded(int adress, double[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void readRamEmbedded(int adress, byte[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void readRamEmbedded(int adress, short[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void readRamEmbedded(int adress, int[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void readRamEmbedded(int adress, long[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void readRamEmbedded(int adress, float[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void readRamEmbedded(int adress, double[] byteBuffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void loadAppli(String nameRec, String nameRecBoot) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void loadConfig(String newTauxRedresse) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void loadCalibration(String newTauxRedresse) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void startAppli(int numFirstShot, short[] newTauxRedresse) throws AppliException
	{
		
	}

	@Override
	public void startAppli(int tauxRedresse) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void stopAppli() throws MultiMs8Exception 
	{
		
	}

	@Override
	public void testAppli() throws MultiMs8Exception 
	{
		
	}

	@Override
	public void send(int opcode) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchro(boolean dacSynchro) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchroEmission(int numGeneration, boolean clampSubstraction) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchroStart(double delayInUs, int numDac) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchroStart(double[] delayInUsByGeneration) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchroHeight(double heightInV, int numDac) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchroHeight(double[] heightInVByGeneration) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchroChannel(int numChannel, int numDac) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchroChannel(int[] numChannelByGeneration) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchroFront(boolean frontMontant, int indexDac) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setDacSynchroFront(boolean[] frontMontantByGeneration) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setGainsCompensation(double[] gainsCompensationDB) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setPastillesMortes(boolean[] pastilleMorte) throws MultiMs8Exception 
	{
		
	}

	@Override
	public synchronized void setTensionsCompensation(double[] tensionCompensation) throws MultiMs8Exception 
	{
		
	}

	@Override
	public double[] getCurrentTensions() throws MultiMs8Exception {
		return null;
	}

	@Override
	public void setCablagePastilleEm(int[][] cablagePastilleEm) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setCablagePastilleRe(int[][] cablagePastilleRe) throws MultiMs8Exception 
	{
		
	}

	/**
	 * Links coder numbers to slots in the flag array read from the board: ordinal 0 (C1) reads
	 * slot 11, and so on up to ordinal 7 (C8), which reads slot 18. The string argument is not
	 * stored.
	 */
	private enum Coder
	{		
		C1("C1",11),
		C2("C2",12),
		C3("C3",13),
		C4("C4",14),
		C5("C5",15),
		C6("C6",16),
		C7("C7",17),
		C8("C8",18);
		
		private int adresse = 0;
		Coder(String codeur,int adresse)
		{
			this.adresse = adresse;
		}
		
	}
	/**
	 * Board timestamp assembled from flag slots 27 and 28; -1 means it must be read again.
	 */
	long lastTimeCodeur =-1;
	
	/**
	 * Reads the board flag array from module 0 only and returns the value in the slot mapped to
	 * the requested coder. Returns 0 when the flag read yields null or when numCodeur matches no
	 * ordinal from 0 to 7.
	 */
	@Override
	public int readCodeur(int numCodeur) throws MultiMs8Exception {
		traceDll("m2m_read_codeur");
		
		int[] flg = null;
		lastTimeAccess = System.nanoTime();
		flg = drvUsb.readFlag(device.getModules()[0].getModule().getUSBHandle());
		// A null flag array leaves lastTimeAccess at the start time, and the check below then
		// skips all flag indexing.
		if( flg != null )
		{
			lastTimeAccess = -1;	
		}
		
		int codeur = 0;
		if( lastTimeAccess == -1 )
		{
			if( lastTimeCodeur  == - 1 )
			{
				int lastTimeInt = flg[27]; // timeStamp Low
				// The low word is an int, so a negative one sign-extends when added to the shifted
				// high word; in that case the code adds 0x7FFFFFFF twice. With high 1 and low -2
				// this gives -2 + 4294967296 + 4294967294 = 8589934588.
				lastTimeCodeur  = lastTimeInt + (((long)(flg[28]))<<32);  // timeStamp High
				if( lastTimeInt < 0 )
				{
		      	  	lastTimeCodeur += (long)0x7FFFFFFF;
		      	  	lastTimeCodeur += (long)0x7FFFFFFF;
			    }
			}
			// Coder numbers are matched against enum ordinals, so they run from 0 to 7 rather than
			// by the C1 to C8 labels.
			for(Coder c : Coder.values())
			{
				if( c.ordinal() == numCodeur )
				{
					return flg[c.adresse];
				}
			}
			
		}
		
		
		return codeur;
	}

	@Override
	public void setNbReconstructionForTir(int numTir, int nbReconstruction) throws MultiMs8Exception 
	{
		
	}

	
	@Override
	public void setReconstruction(int numTir, int reconstruction, double[] volumeTirs, int[] voieTransposeTir, int anaVoieCount, int resolution) throws MultiMs8Exception 
	{
		
	}

	
	@Override
	public void setPastillesReconstruction(int indexRecon, int tir, short[] match) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setFluxSommes(int numTir, int[] buffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setFluxVisualisation(int[] buffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setReconstrcutionParallele(boolean enable) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setFirCoeff(double[] buffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setFirCoeffHard(double[] buffer) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setFirIndiceCoeffs(int numTir, int indiceFir) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setFirActif(int numTir, boolean enable) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setSoustraction(int indexRecon, short[] correctionReferenceTir0) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setLargeurPulseUnit(double	offset, double a, double fMinPulse, double fMaxPulse) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setLargeurPulseUnits(double[] offset, double[] a, double fMinPulse, double fMaxPulse) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setGainUnit(double offset, double a, double fGainMin, double fGainMax) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setGainUnits(double[] offset, double[] a, double fGainMin, double fGainMax) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setTensionUnit(double 	offset, double a, double fMinPulse, double fMaxPulse) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setTensionPositiveUnit(double 	offset, double a, double fMinPulse, double fMaxPulse) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setTensionUnits(double[] offset, double[] a, double fMinPulse, double fMaxPulse) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setTensionPositiveUnits(double[] offset, double[] a, double fMinPulse, double fMaxPulse) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setRetardEmissionUnits(double[] offset, double[] a, double fRetardMin, double fRetardMax) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setRetardReceptionUnits(double[] offset, double[] a, double fRetardMin, double fRetardMax) throws MultiMs8Exception
	{
		
	}

	@Override
	public void setOffsetsEmRe(double offsetEm, double offsetRe) throws MultiMs8Exception 
	{
		
	}

	@Override
	public double getOffsetEmission() throws AppliException
	{
		return 0.0;
	}

	@Override
	public double getOffsetReception() throws AppliException
	{
		return 0.0;
	}

	@Override
	public int getCPUHexoVersion() 
	{
		return 0;
	}

	@Override
	public int setSaveAscan(boolean saveA0)
	{
		device.setSaveAscan(saveA0);
		return 0;
	}

	@Override
	public void setAscansSaveAcqui(byte[] ascanSaveAcqui) 
	{
		
	}

	@Override
	public void setAscanAcquiSaveTimer(int timerAscanSaveAcquiMs) 
	{
		
	}

	@Override
	public void setPulseBurst(double[] typePulseCst) throws AppliException 
	{
		
	}

	@Override
	public void setExtendedMemory(int extend) 
	{
		
	}

	@Override
	public int setAttenuateur(int attnAppli) 
	{
		return 0;
	}

	@Override
	public void setShotMode(int modeShotImcompresse) 
	{
		
	}
   
	@Override
   public void setShotModeResynch(int modeShotResynchCompress)
   {
	   //Nothing to do
   }
   
	/**
	 * Splits the given rate evenly over the modules: 100 across 4 modules gives 25 each and adds
	 * 100 to the total. The path array is allocated but no path is filled in.
	 */
	@Override
	public TestUSBResult setDebit(double params) 
	{
		TestUSBResult result = new TestUSBResult();
	    result.nbModule = device.getModules().length;
	    result.moduleUSBPath = new String[result.nbModule];
	    result.debitParModule = new double[result.nbModule];
	    for (int i = 0; i < result.nbModule; ++i)
	    {
	        result.debitParModule[i] = params/result.nbModule;
	        result.debitTotal += result.debitParModule[i];
	    }
	    return result;
	}
	/**
	 * Measures each module's USB rate on its own thread, then gathers the results in module order
	 * along with each module's path, and sums them into the total.
	 */
	@Override
	public TestUSBResult testDebitUSB()
	{
		TestUSBResult result = new TestUSBResult();
		
		double debitTotal = 0.0;
		
		int nbModule = device.getModules().length;
		
		CalculDebit[] tabCalcul = new CalculDebit[nbModule];
	
		result.nbModule = nbModule;
		
		result.debitParModule = new double[nbModule];
		result.moduleUSBPath = new String[nbModule];
		
		// All threads are started before any wait, so the modules are tested at the same time
		// instead of one after another.
		for(int i=0;i!=nbModule;++i)
		{
			tabCalcul[i] = new CalculDebit(device.getModules()[i]);
			tabCalcul[i].start();
		}
		
		for(int i=0;i!=nbModule;++i)
		{
			// Waiting in module order does not stretch the overall time, because each thread keeps
			// running while an earlier one is waited on.
			double debitModule = tabCalcul[i].waitTestFinish();
			result.debitParModule[i] = debitModule;
			result.moduleUSBPath[i] = device.getModules()[i].getUSBPath();
			
			debitTotal += debitModule;			
		}
		
		result.debitTotal = debitTotal;
		
		
		return result;
	}
	
	/**
	 * Runs one module's rate test and hands the result to a waiting thread through a lock-guarded
	 * completion flag.
	 */
	private class CalculDebit extends Thread
	{
		Panther module;
		private double debit;
		private final Object lock = new Object();
		private boolean testFinish = false;
		
		public CalculDebit(Panther module)
		{
			this.module = module;
		}
		
		public void run()
		{
			try
			{
				// Truncates to one decimal: 12.37 becomes (int)123.7 / 10.0 = 12.3.
				debit = module.testDebitUSB();
				// arrondi a une decimale
				debit = (int)(debit*10)/10.0;
			}
			finally
			{
				// Runs in finally, so a waiter is released even if the module test throws; debit
				// then keeps its default value of 0.0.
				synchronized(lock)
				{
					testFinish = true;
					lock.notifyAll();
				}
			}
		}
		
		public double waitTestFinish()
		{
			try
			{
				synchronized(lock)
				{
					// Looping on the flag covers wakeups that arrive early and the case where the
					// test finished before the wait began. The write to debit comes before the
					// synchronized block in run, so its value is visible here once the lock is
					// held.
					while(!testFinish)
					{
						lock.wait();
					}
				}
			}
			catch(InterruptedException ie)
			{
				// An interrupt while waiting is rethrown as an unchecked application exception,
				// and the rate is not returned.
				throw new AppliRuntimeException(ie);
			}
			
			return debit;
		}
	}

	@Override
	public double testFullUSB() {
		return 0;
	}

	@Override
	public double testFullUSBStop() {
		return 0;
	}

	@Override
	public double testFullUSBGetNbReadLast() {
		return 0;
	}

	@Override
	public int getLastUSBError() {
		return 0;
	}

	@Override
	public int resetPipe(int pipeFlag) {
		return 0;
	}

	@Override
	public int abortPipe() {
		return 0;
	}

	@Override
	public int resetAll() {
		return 0;
	}

	@Override
	public int getCurrentFrame() {
		return 0;
	}

	@Override
	public int getNbDatasToEmptyFifoRead() {
		return 0;
	}

	@Override
	public boolean isBlocUsbEmpty() {
		return false;
	}

	@Override
	public void resetFifo() 
	{
		
	}

	@Override
	public void setFiltresActif(int filtresR) throws AppliException 
	{
		
	}

	@Override
	public double setShotDelay(int numRafale, int numModule, double delayInUs) throws MultiMs8Exception 
	{
		return 0;
	}

	@Override
	public void setInputUseForValidGate(int[] inputs) 
	{
		
	}

	@Override
	public void setAlarmValid(int[] alaValid) 
	{
		
	}

	@Override
	public void launchSimulPPC() 
	{
		
	}

	@Override
	public void stopSimulPPC() 
	{
		
	}

	@Override
	public void getOutputPPC(int[] ttlOutputs, int[] analOutput) 
	{
		
	}

	@Override
	public void setContextShotOutput(int[] gate) 
	{
		
	}

	@Override
	public void setSommeMoyennee(boolean sommeMoyennee) {
		
	}

	@Override
	public void setDacNumerique(int numTir, int numVoie,
			double[] ptrValeurDacNumerique,
			double[] ptrLongueurElementDacNumerique) 
	{
		
	}

	@Override
	public void setDacNumeriqueSynchro(int numTir, int indexDac,
			double retardDac, double fDacNumeriqueInputSeuilActif,
			boolean bDacNumeriqueSynchroFrontMontant) 
	{
		
	}

	@Override
	public void setDacNumeriqueSynchroEmission(int numTir, boolean enable) 
	{
		
	}

	@Override
	public boolean isDacNumeriqueSynchro(int numTir, int indexDac) 
	{
		return false;
	}

	@Override
	public void resetPPC(int numPPC) 
	{
		
	}

	@Override
	public void setModeSwapBank(boolean mode) {
	}

	@Override
	public int getDriverVersion() throws AppliException 
	{
		return 0;
	}

	@Override
	public String getPhaseResult() throws AppliException
	{
		return null;
	}

	@Override
	public int getEpaisseur() throws MultiMs8Exception 
	{
		return 0;
	}

	@Override
	public void setModeEsclave(boolean esclave) 
	{
		
	}

	@Override
	public void setFrequenceMaitre(int frequenceMaitre) 
	{
		
	}

	@Override
	public double getMaxDigitTime() 
	{
		return 0.0;
	}

	@Override
	public void setHexoReconstructionParallele(boolean parallel)
	{

	}
	

	@Override
	public void setMoyennageActif(int numTir, boolean actif) throws MultiMs8Exception
	{
		
	}

	@Override
	public boolean getMoyennageActif(int numTir) throws MultiMs8Exception
	{
		return false;
	}





	@Override
	public void setAutoFocusParam(int filtreMode, float[] paramFloat, int[] paramInt) 
	{

	}

	
	@Override
	public int getAutoFocusParamActif(int numTir) 
	{
		return 0;
	}

	@Override
	public int isSaulDataSupAvailable(int type, int numTirPhysiqueOrMax) 
	{
		return 0;
	}

	@Override
	public void setIsFiltreEnveloppe(int numTir, boolean isEnveloppe) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setMoyennageNb(int numTir, int moyennageNb) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setCompressionActif(int numTir, boolean isCompression) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setTauxRedresseVal(int numTir, int tauxRedresseInt) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setSignalEmission(double[] ptrValeurEmission) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setSignalEmission(int numModule, int numComposanten,
			double[] ptrValeurEmission) throws MultiMs8Exception
	{
		
	}

	@Override
	public void setSignalEmissionRam(int indexRam, int indexBuffer,
			double[] ptrValeurEmission) throws MultiMs8Exception 
    {
		
	}

	@Override
	public void setSignalCommun(boolean isSignalCommun)
			throws MultiMs8Exception {
		
	}

	@Override
	public void setImpedanceType(int indexImpedance) 
			throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setImpedance(int impedance) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setGainPreampli(int indexGain) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setMoyenneGlissante(boolean isMoyenne) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setOffsetCoupureVoies(double[] offsetCoupureVoie) 
			throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setTypeMultix(int indexTypeMultix) throws MultiMs8Exception 
	{
		
	}

	@Override
	public void setTriggerSource(int source) 
	{
		
	}

	@Override
	public void setIgnoreCalculPhase(boolean ignoreCalculPhase) 
	{
		
	}

	@Override
	public void setTriggerExterneInCoder(int idCodeur, boolean isTriggerExterneInCoder) 
	{
		
	}

	@Override
	public int setModeSimulation(int indexModeSimulation,String pathRsi1) { 
		return 0;
	}

	@Override
	public int getNbImpulsionTrigger()
	{
		return 0;
	}

	@Override
	public boolean getFlagMemoryFull()  
	{
		return false;
	}

	@Override
	public void resetFlagMemoryFull()  
	{
		
	}
	/**
	 * During acquisition coders are read the same way as at rest.
	 */
	@Override
	public int readCodeurDuringAcqui(int numCodeur) throws MultiMs8Exception 
	{
		return readCodeur(numCodeur);
	}

	@Override
	public int configDeviceMultiXPocket(String ip) throws MultiMs8Exception 
	{
		return 0;
	}

	@Override
	public int getCompressionActif(int numTir) throws MultiMs8Exception
	{
		return 0;
	}

	@Override
	public int getTauxRedresseVal(int numTir) 
	{
		return 0;
	}
	
	/**
	 * Forcing the timestamp to -1 makes readCodeur rebuild it from the current flags on every
	 * call, using coder 0 as a side read; if the flag read fails the method returns -1.
	 */
	@Override
	public long readCodeurTimeDuringAcqui() throws MultiMs8Exception 
	{
		lastTimeCodeur = -1;
		if( lastTimeCodeur < 0 )
		{
			readCodeur(0);
		}
		
		return lastTimeCodeur;
	}
	
	@Override
	public void setNumFirstTir(int numFirstTir)
	{
		// N.A.		
	}


	@Override
	public void setNumeroCourbeDac(int numTir, int wmNum)
			throws MultiMs8Exception 
	{
		// N.A.
	}

	@Override
	public void setDacSynchroByShot(boolean dacSynchroByShot, int param)
            throws MultiMs8Exception
    {
        
    }

	@Override
	public void setDacSynchroByCourbe(boolean dacSynchroByCourbe, int param)
			throws MultiMs8Exception 
	{
		// N.A.
		
	}

	/**
	 * Applies the same coder type to coder indices 0, 1 and 2 of the module settings; the
	 * two-argument overload below sets a single index.
	 */
	@Override
	public void setConfigurationCoder(int configurationCoderType)
			throws MultiMs8Exception 
	{
		for(int i=0;i!=3;++i)
		{
			device.getPantherSettings().getModule().setCoderType(i, configurationCoderType);	
		}
		
	}
	
	public void setConfigurationCoder(int indexCoder, int configurationCoderType)
			throws MultiMs8Exception 
	{
		device.getPantherSettings().getModule().setCoderType(indexCoder, configurationCoderType);	
	}

	@Override
	public void configureTypeCarteTrigger(int type)
			throws MultiMs8Exception 
	{
		// N.A.
		
	}

	@Override
	public void setDacAnaSynchroSomme(boolean dacAnaSynchroSomme, int param)
			throws MultiMs8Exception 
	{
		// N.A.
		
	}

	@Override
	public float getStartDigit(int numTir) 
	{
		return 0f;
	}

	@Override
	public void setSizeCurveWaveMaster(int size) throws MultiMs8Exception 
	{
		// N.A.
	}

	@Override
	public void initGestionPhases(int auto, int defaultPhaseInt, int hardHighRun, int a, int b, int phase1632Int) throws MultiMs8Exception 
	{
		// N.A.
	}

	@Override
	public int calculPhaseNew(String fileCpu, String fileBus, String fileEr) throws MultiMs8Exception 
	{
		// N.A.
		return 0;
	}

	@Override
	public void calculPhase32Bits(int param) throws MultiMs8Exception 
	{
		// N.A.
		
	}

	@Override
	public void configBattery(int capaDevue) throws MultiMs8Exception 
	{
		// N.A.
		
	}

	@Override
	public int getBatteryInfos(int tenOoCapaciteBat) throws MultiMs8Exception
	{
		// N.A.
		return 0;
	}

	@Override
	public void readBattery() throws MultiMs8Exception 
	{
		// N.A.
	}

	@Override
	public void applySettingsWM() throws MultiMs8Exception 
	{
		// N.A.
		
	}

	@Override
	public int setAverageChannelEnable(int numTir, boolean numVoie) throws MultiMs8Exception 
	{
		// N.A.
		return 0;
	}

	@Override
	public boolean getAverageChannelEnable(int numTir) throws MultiMs8Exception
	{
		// N.A.
		return false;
	}

	@Override
	public int setAverageChannelValue(int numTir, int numVoie)throws MultiMs8Exception 
	{
		// N.A.
		return 0;
	}

	@Override
	public void setSerial(int shortSerial) 
    {
		// N.A.
		
	}

	@Override
    public RollerScanTools.StateRollerScan readStateRollerScan(boolean isStartAcquisition, RollerScanTools.StateRollerScan idxCodeur) throws MultiMs8Exception 
    {
	    // N.A.
		return null;
    }

	@Override
    public void setRollerScanSwitchInput(int input) throws MultiMs8Exception
    {
	    // N.A. 
	    
    }

	@Override
    public void setRollerScanSwitchTimeLength(int timeLength)
            throws MultiMs8Exception 
    {
	    // N.A.
	    
    }

	@Override
	public int setRunningMode(int fillingPage, int valMin) 
	{
		return 0;
	}

	@Override
	public String getLaunchingProcedure() throws AppliException
	{
		return null;
	}

	@Override
	public int getFrequenceMax() 
	{
		return 0;
	}

	@Override
	public void setPulsePhase(int phasePulse) 
	{
		
	}

	@Override
	public void setInvertPolarityEmissionEmat(int[] invertPolarisationEm) 
	{
		
	}

	@Override
	public void setInvertPolarityReceptionEmat(int[] invertPolarisationRe) 
	{
		
	}

	@Override
	public void setTensionMaxUserEmat(double tensionMaxUser)
	{
		
	}

	@Override
	public void resetConsigneTensionEmat() 
	{
		
	}

	@Override
	public void inhibProtectionTensionEmat(boolean inhibProtectionTension) {
		
	}
	
	@Override
	public void setTensionSecurityConsign(double offsetConsigneMin) 
	{
		
	}
	
	@Override
	public String getLastErrorMess()
	{
		return null;
	}

	@Override
	protected int readContinu(long hDevice, ByteBuffer buffer, int offset,
			int size)
	{
		return 0;
	}

	/**
	 * Always reports 1048576 bytes ready, whatever handle is passed.
	 */
	@Override
	protected int getNbDataReady(long deviceHandle) 
	{
		return 1024*1024;
	}


	@Override
	protected void traceDll(String request) 
	{
		
	}

	@Override
	public void disableSaveModulo(boolean param) 
	{
		// N.A.
	}

	@Override
	public void ecrireFichierSimu() 
	{
		// N.A.
		
	}

	/**
	 * Stops the sequencer but, unlike stopSequenceur, leaves every counter untouched, so reprise
	 * can carry on from the same read position.
	 */
	@Override
	public void pause()
	{
		device.stopSequencer();
		
	}

	/**
	 * Restarts the sequencer without the counter reset that startSequenceur performs.
	 */
	@Override
	public void reprise() 
	{
		device.startSequencer();
	}

	/**
	 * Shot-converter settings here and in the next three methods are forwarded to the device model
	 * under the same burst index.
	 */
	@Override
	public void setShotConverterExternal(int indexRafale, boolean shotConverterExternal) 
	{
		device.setModeMixteEnable(indexRafale, shotConverterExternal);
	}

	@Override
	public void setShotConverterValues(int indexRafale, int[] tirvr, int[] vnrw, int[] nbTirBurst)
	{
		device.setModeMixteConsign(indexRafale, tirvr, vnrw, nbTirBurst);
	}

	@Override
	public void setNbChannelByShot(int indexRafale, int[] nbFilesActives) 
	{
		device.setNbChannelByShot(indexRafale, nbFilesActives);
	}

	@Override
	public void setShotConverterTransmissionMode(int indexRafale, int shotConverterMultiSeq) 
	{
		device.setShotConverterTransmissionMode(indexRafale, shotConverterMultiSeq);
	}

	@Override
	public boolean hasModeMixteMultiRafale() {
		
		return true;
	}

	/**
	 * Reports the path of the first module, so it throws if the device has no modules.
	 */
	@Override
	public String getUsbPath()
	{
		return device.getModules()[0].getUSBPath();
	}

	@Override
	public int hashCode() 
	{
		return 0;
	}

	@Override
	public boolean equals(Object obj) 
	{
		return false;
	}

	@Override
	public String toString() 
	{
		return null;
	}

	/**
	 * Smallest read block size, in bytes, reported to callers.
	 */
	@Override
	public int getMinBlockReadSize() 
	{
		return 4096;
	}

	/**
	 * Lets another thread see whether a driver call is in flight (a nanoTime value), has finished
	 * (-1), or ended with a negative ready count (0).
	 */
	public long getLastAccessSystem() 
	{
		return lastTimeAccess;
	}

	public int getNbDatasReadyMax(int numModule)
	{
		return datasCounterReadyMax[numModule];
	}
	
	public int getNbDatasReadyCour(int numModule) 
	{
		return datasCounterReadyCur[numModule];
	}
	
	/**
	 * Returns -1 when there is no fibre connection; otherwise the driver is asked for that
	 * module's ratio. getUDPErrorCount follows the same rule.
	 */
	public double getUDPErrorRatio(int numModule)
	{
		if( !device.getConnexionFibre() )
		{
			return -1;
		}
		else
		{
			final Pointer usbPtr = device.getModules()[numModule].getModule().getUSBHandle();
			return drvUsb.getUDPErrorRatio(usbPtr);
		}
	}

	public double getUDPErrorCount(int numModule) 
	{
		if( !device.getConnexionFibre() )
		{
			return -1;
		}
		else
		{
			final Pointer usbPtr = device.getModules()[numModule].getModule().getUSBHandle();
			return drvUsb.getUDPErrorCount(usbPtr);
		}
	}

}
