/*
 * Runs one high-priority thread per module that, in each cycle, waits for its turn from the
 * DataProducer, polls the native layer until enough bytes are ready, and reads them into one
 * reused direct buffer. It then hands that buffer to a consumer: getBufferRead blocks until the
 * buffer is filled, and bufferRead reports consumed bytes until the whole limit is used, which
 * releases the next cycle. init must run before start, because run reads into the buffer that init
 * allocates. Each read also feeds the throughput figures and, when dumping is on, a static 1 GiB
 * ring shared by all readers, which stop writes to three files.
 */
package fr.m2m.multi2000.sequencer.panther;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.lib.tools.ToolThread;
import fr.m2m.maths.SlidingAverage;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.VoltageCorruptedException;
import fr.m2m.nativeaccess.PantherNativeAccess;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.multims8.USBReadException;
import fr.callarex.panther.coderfoc.CoderFocalisation;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/*
 * Gère la lecture asynchrone d'un PantherDevice
 */
public class DataReader implements Runnable {
	private final PantherDevice device;
	private final DataProducer peer;
	private final int indexModule;
	private final PantherNativeAccess nativeAccess;
	/**
	 * Reads on a non-fibre connection are rounded down to a multiple of this, and a trigger size
	 * below it never triggers a read.
	 */
	public static final int SIZE_READ_MIN = 32768; //Taille minimum de lecture
	/**
	 * Caps a single read and sets the capacity of the buffer allocated in init.
	 */
	public static final int SIZE_READ_MAX = 4194304;  // taille maximum de lecture = 4 Mo;

	boolean isStarted = false;
	/**
	 * Polled by every wait loop in run, waitBufferRead and getBufferRead, so stop ends them within
	 * about 10 ms.
	 */
	boolean stopRequest = false;
	Thread threadLocal;

	/**
	 * Token taken from the peer for the current cycle; -1 after init means none is held.
	 */
	int tokenCour = -1;

	ByteBuffer byteBuffer;
	/**
	 * Handoff flags: bufferReady is set by the reader thread after a fill, bufferUsed by
	 * bufferRead once sizeUsed reaches the limit; sizeUsed is also the next read position.
	 */
	protected boolean bufferReady = false;
	protected boolean bufferUsed = false;
	protected int sizeUsed;
	/**
	 * Monitor for the handoff; waits time out every 10 ms so stopRequest is rechecked even without
	 * a notify.
	 */
	private final Object lock = new Object();

	private boolean readNatifEncours = false;
	/**
	 * Held around the native read, so stop blocks until a read in progress ends, and no read
	 * starts once the flag is set.
	 */
	private final Object lockReadNatif = new Object();

	/**
	 * Nanosecond timestamps, -1 until the first real read, reset in start.
	 */
	private long timeFirstRead = -1;
	private long lastTimeRead = -1;
	private long totalSizeRead = 0;

	private final SlidingAverage slideForInstantane = new SlidingAverage(100);

	private CoderFocalisation coderFoc;

	public static boolean debugFileWrite = false;
	public static final boolean debugFileRead=false;

	//indiceLecture = nombre de lectures enregistrées
	private static int indiceLecture=0;
	//offsetGlobal = dernier offset d'écriture dans tabLecture
	private static long offsetGlobal=0;
	//hasBoucled = indique si la lecture à bouclé
	private static boolean hasBoucled=false;

	// fichier dumpé
	private static byte [] tabLecture;
	/**
	 * Start offset in tabLecture and byte count of each recorded read, indexed by indiceLecture.
	 */
	private static int [] tabSize;
	private static int [] tabAdresse;
	/**
	 * 1 GiB (1024^3 bytes), the size of the circular dump area.
	 */
	private static final int DUMP_MAX_SIZE = 1073741824;
	private static FileChannel fcReadDebug;
	private static FileInputStream fiReadDebug;

	/**
	 * Guards the static dump state between reader threads and stop.
	 */
	private static Object lockDebug=new Object();


	public DataReader(DataProducer peer, PantherDevice device, int indexModule) {
		this.peer = peer;
		this.device = device;
		this.indexModule = indexModule;
		nativeAccess = device.getDll();


		if(ApplicationServeur.isOptionDefined("dumpUSB")){
			debugFileWrite=true;
		}

		// Allocates the dump arrays only once, and only if dumping is already on.
		initDebug();
	}

	public static void initDebug(){
		if(tabLecture==null && debugFileWrite){
			tabLecture=new byte[DUMP_MAX_SIZE];
			tabSize=new int[1048576];
			tabAdresse=new int[1048576];
		}
	}

	/**
	 * The buffer survives repeated init calls; native byte order is used for the consumer's
	 * multi-byte reads.
	 */
	public void init() {
		if (byteBuffer == null) {
			byteBuffer = ByteBuffer.allocateDirect(SIZE_READ_MAX);
			byteBuffer.order(ByteOrder.nativeOrder());
		}

		tokenCour = -1;
	}

	public void setCoderFocalisation(CoderFocalisation coderFoc) {
		this.coderFoc = coderFoc;
	}

	/**
	 * The static dump counters are reset here as well, so starting any reader clears the dump
	 * shared with other readers.
	 */
	public void start() {
		stopRequest = false;
		threadLocal = new Thread(this);
		threadLocal.setPriority(Thread.MAX_PRIORITY);
		threadLocal.setName("DataReader ");
		timeFirstRead = -1;
		lastTimeRead = -1;
		totalSizeRead = 0;
		threadLocal.start();
		indiceLecture=0;
		offsetGlobal=0;
		hasBoucled=false;
	}

	/**
	 * Does not join the thread. When dumping is on, it writes the raw ring, the size table as
	 * native-order ints, and a text list of address and size per read.
	 */
	public void stop() {
		synchronized (lockReadNatif) {
			stopRequest = true;
		}

		if(debugFileWrite){
			synchronized(lockDebug){
				try{
					if(indiceLecture>0){
						String fileName=ApplicationServeur.getAppliInstallDir()+"/tmp/usbDump.bin";
						DFile file=new DFile(fileName);
						if(file.exists()){
							file.delete();
						}
						FileOutputStream fo=new FileOutputStream(file);
						FileChannel fileDump=fo.getChannel();
						long offsetDisk=0;
						int sizeBlock=1048576; // on écrit par bloc de 1 Mo
						ByteBuffer bb=ByteBuffer.allocateDirect(sizeBlock);
						bb.order(ByteOrder.nativeOrder());
						int sizeToWrite=(int)offsetGlobal;
						// After a wrap the whole ring is written in array order, so the oldest
						// data begin at offsetGlobal.
						if(hasBoucled){
							sizeToWrite=DUMP_MAX_SIZE;
						}
						// Copies in 1 MiB chunks; for example, offsetGlobal 2.5 MiB gives writes
						// of 1, 1 and 0.5 MiB.
						while(offsetDisk<sizeToWrite){
							int sizeWrite=sizeBlock;
							if(offsetDisk+sizeWrite>sizeToWrite){
								sizeWrite=(int)(sizeToWrite-offsetDisk);
							}
							ByteBufferUtil.set(tabLecture,(int)offsetDisk,sizeWrite,bb,0);
							bb.position(0);
							bb.limit(sizeWrite);
							fileDump.write(bb);
							offsetDisk+=sizeWrite;
						}
						fo.close();

						fileName=ApplicationServeur.getAppliInstallDir()+"/tmp/usbDumpSize.bin";
						file=new DFile(fileName);
						if(file.exists()){
							file.delete();
						}
						fo=new FileOutputStream(file);
						bb=ByteBuffer.allocateDirect(indiceLecture*4);
						bb.order(ByteOrder.nativeOrder());
						ByteBufferUtil.set(tabSize,0,indiceLecture,bb,0);
						bb.position(0);
						bb.limit(indiceLecture*4);
						fo.getChannel().write(bb);
						fo.flush();
						fo.close();
						fileName=ApplicationServeur.getAppliInstallDir()+"/tmp/usbDumpAdresseSize.txt";
						file=new DFile(fileName);
						if(file.exists()){
							file.delete();
						}
						FileWriter fw=new FileWriter(file);
						for(int i=0;i<indiceLecture;i++){
							fw.write("Adr = 0x"+Integer.toHexString(tabAdresse[i])+" ; Size = 0x"+Integer.toHexString(tabSize[i])+"\n");
						}
						fw.write("Last Write Address = 0x"+Long.toHexString(offsetGlobal)+"\n");
						fw.flush();
						fw.close();
						// Cleared so that a second stop does not write the same dump again.
						indiceLecture=0;
					}
				}
				catch(Exception exc){
					exc.printStackTrace();
				}
			}
		}
	}

	@Override
	public void run() {
		try {
			boolean simu = device.isSimulation();
			boolean datasReady = false;
			int timeWaited = 0;
			long nbDataReady = 0;

			while (!stopRequest) {
				if (simu) {
					while (!device.isStarted() && !stopRequest) {
						ToolThread.sleep(50);
					}
				}
				bufferReady = false;
				bufferUsed = false;
				sizeUsed = 0;
				// waitToken polls in 10 ms steps until this reader's token comes up, so readers of
				// one producer take turns.
				tokenCour = peer.getReaderToken();
				datasReady = false;
				int sizeTrigger = device.getPantherSettings()
						.getModuleaccess(indexModule).getTriggerSize();

				timeWaited = 0;

				int waitDuration = 1; // Attente
				nbDataReady = 0;
				while (!peer.waitToken(tokenCour, 10) && !stopRequest) {
				}

				if (stopRequest) {
					return;
				}

				// Polling and reading under the peer's read lock keeps readers that share that
				// lock from using the native layer at the same time.
				synchronized (peer.getLockRead()) {
					// Boucle d'attente jusqu'à dispo des datas sur le module
					// suivant;
					while (!datasReady && !stopRequest && !simu) {

						nbDataReady = nativeAccess
								.getNbDataReadyModule(indexModule);
						// Negative counts are reported to the engine, but polling goes on; for -8,
						// the error code is element 4 of the device flags.
						if (nbDataReady == -1) {  // Bug usb !!
							USBReadException usbExc=new USBReadException("Error during access with the Panther.",device.getSerialNumber());
							AcquisitionEngine.getInstance().setException(usbExc);
						}

						if (nbDataReady == -4) {
							USBReadException usbExc=new USBReadException("Error during access with the Panther.",device.getSerialNumber());
							AcquisitionEngine.getInstance().setException(usbExc);
						}

						if (nbDataReady == -8) {
							// Chute de tension
							int[] buf = device.getUSBDriver().readFlag(
									device.getModules()[indexModule].getModule()
											.getUSBHandle());
							VoltageCorruptedException voltageException = new VoltageCorruptedException(
									"Error Code = "+Integer.toHexString(buf[4]));
							voltageException.saveValues(device, indexModule);
							voltageException.setErrorCode(buf[4]);
							AcquisitionEngine.getInstance().setException(voltageException);
						}

						// Mise à jour infos focalisation
						if (coderFoc != null && indexModule == 0) {
							long nbReadyReal = nativeAccess
									.getDataCounterReady(indexModule) * 4L;

							coderFoc.setDatasReady(nbReadyReal, sizeTrigger);
						}

						// Ready when a configured trigger of at least SIZE_READ_MIN is fully
						// available, or when more than 4 MiB is waiting; otherwise it sleeps 1 ms.
						if ((sizeTrigger >= SIZE_READ_MIN && nbDataReady >= sizeTrigger)
								|| nbDataReady > SIZE_READ_MAX) {
							datasReady = true;
						} else {
							ToolThread.sleep(1);
						}

						// Counts passes, not real milliseconds: after 41 passes any amount of at
						// least SIZE_READ_MIN is taken, so a trigger of 100000 with 50000 ready
						// proceeds with 50000.
						timeWaited += waitDuration;
						if (nbDataReady >= SIZE_READ_MIN && timeWaited > 40) {
							datasReady = true;
						}
					}

					if (simu && coderFoc != null && indexModule == 1) {
						long nbReadyReal = nativeAccess
								.getDataCounterReady(indexModule);
						int deviceTriggerSize = device.getControleSize();
						coderFoc.setDatasReady(nbReadyReal, deviceTriggerSize);
					}

					if (stopRequest) {
						return;
					}

					// Example: 100000 becomes 98304 (3 × 32768), and 20000 rounds to 0, which
					// becomes 32768.
					if (!device.getConnexionFibre() && nbDataReady % SIZE_READ_MIN != 0) {
						nbDataReady = (nbDataReady / SIZE_READ_MIN)
								* SIZE_READ_MIN;
						if (nbDataReady == 0) {
							nbDataReady = SIZE_READ_MIN;
						}
					}

					if (nbDataReady > SIZE_READ_MAX) {
						nbDataReady = SIZE_READ_MAX;
					}

					if (!simu) {

						// The limit tells the consumer how many bytes are valid in this cycle.
						byteBuffer.limit((int)nbDataReady);

						if (timeFirstRead < 0) {
							timeFirstRead = System.nanoTime();
						}

						synchronized (lockReadNatif) {
							// Rechecked inside the lock, so a stop that has returned is never
							// followed by a new read.
							if (!stopRequest) {
								readNatifEncours = true;
								long t1 = System.nanoTime();
								nativeAccess.readDatas(indexModule, byteBuffer,
										(int)nbDataReady);
								long t2=System.nanoTime();

								// Rate in MiB/s: 4194304 bytes read in 20 ms gives 4 / 0.02 = 200.
								double debitInst=(nbDataReady/(double)(1048576))/((t2-t1)/(double)(1000000000));
								slideForInstantane.addElement(debitInst);


								if(debugFileWrite){
									synchronized(lockDebug){
										// Example of the wrap branch: with 1 MiB left before the
										// end, a 4 MiB read puts 1 MiB at the end and 3 MiB at the
										// start, and offsetGlobal becomes 3 MiB. An exact fit also
										// takes this branch, with nbCopy2 equal to 0.
										if(offsetGlobal+nbDataReady<DUMP_MAX_SIZE){
											tabAdresse[indiceLecture]=(int)offsetGlobal;
											ByteBufferUtil.get(tabLecture,(int)offsetGlobal,(int)nbDataReady,byteBuffer,0);
											offsetGlobal+=nbDataReady;
											tabSize[indiceLecture]=(int)nbDataReady;
											indiceLecture++;
										}
										else{
											tabAdresse[indiceLecture]=(int)offsetGlobal;
											//copie jusqu'à DUMP_MAX_SIZE par rapport à la fin
											int nbCopy1=(int)(DUMP_MAX_SIZE-offsetGlobal);
											ByteBufferUtil.get(tabLecture,(int)offsetGlobal,nbCopy1,byteBuffer,0);
											//copie le surplus dans la première partie
											int nbCopy2=(int)(nbDataReady-nbCopy1);
											ByteBufferUtil.get(tabLecture,0,nbCopy2,byteBuffer,nbCopy1);

											offsetGlobal=nbCopy2;
											tabSize[indiceLecture]=(int)nbDataReady;
											indiceLecture++;
											hasBoucled=true;
										}
									}
								}

								readNatifEncours = false;
							}
						}

						totalSizeRead += nbDataReady;

						lastTimeRead = System.nanoTime();

						// Rewinds the buffer so the consumer starts at byte 0.
						byteBuffer.position(0);
					}

					peer.setTokenRead(tokenCour);
				}

				// Wakes consumers in getBufferRead, then waitBufferRead blocks this thread until
				// the whole buffer is consumed.
				synchronized (lock) {
					bufferReady = true;
					lock.notifyAll();
				}

				waitBufferRead();
			}

		}
		catch (Exception exc) {
			// Any exception ends the thread and is passed to the engine.
			exc.printStackTrace();
			AcquisitionEngine.getInstance().setException(exc);
		}

	}

	protected void waitBufferRead() {
		try {
			while (!bufferUsed && !stopRequest) {
				synchronized (lock) {
					lock.wait(10);
				}
			}
		}
		catch (InterruptedException exc) {
		}
	}

	/**
	 * Returns true once the summed sizes reach the limit: with a limit of 98304, three calls of
	 * 32768 return false, false, true. Otherwise it moves the position to the first unconsumed
	 * byte.
	 */
	public boolean bufferRead(int sizeRead)  {
		sizeUsed += sizeRead;

		if (sizeUsed >= byteBuffer.limit()) {
			synchronized (lock) {
				bufferUsed = true;
				lock.notifyAll();
			}
			return true;
		}

		byteBuffer.position(sizeUsed);

		return false;
	}

	/**
	 * Returns the same buffer object every cycle; after stop it can return without a new fill.
	 */
	public ByteBuffer getBufferRead() {
		try {
			while (!bufferReady && !stopRequest) {
				synchronized (lock) {
					lock.wait(10);
				}
			}
		}
		catch (InterruptedException exc) {
		}
		return byteBuffer;
	}

	public int getTokenCour() {
		return tokenCour;
	}

	/*
	 * Calcule le débit proposé par l'usb
	 */
	public double getDebitMoyen() {
		if (lastTimeRead < 0) {
			return 0d;
		}

		if (lastTimeRead - timeFirstRead == 0) {
			return 0;
		}

		// Optimiste, on oublie le temps d'initialisation.
		double debit = totalSizeRead
				/ (double) 1048576
				/ ((lastTimeRead - timeFirstRead) / (double) 1000000000);

		return debit;
	}

	public double getDebitInstantane() {
		if (lastTimeRead < 0) {
			return 0d;
		}

		return slideForInstantane.getMoyenne();
	}


	/**
	 * This getter and the three below it query the native layer for this module only.
	 */
	public int getDatasReady() {
		return nativeAccess.getNbDatasReadyCour(indexModule);
	}

	public int getDatasReadyMax() {
		return nativeAccess.getNbDatasReadyMax(indexModule);
	}

	public double getUDPErrorRatio(){
		return nativeAccess.getUDPErrorRatio(indexModule);
	}

	public double getUDPErrorCount(){
		return nativeAccess.getUDPErrorCount(indexModule);
	}

	/**
	 * Scans a dump file in 4 MiB chunks with a 4-byte stride for a fixed 4-byte marker. It treats
	 * byte 34 after the marker as a counter and prints its absolute file offset when a counter
	 * other than 0 does not follow the previous one by one. Scanning stops at the first short
	 * read.
	 */
	public static void main(String[] args) {
		try{
			FileInputStream fiReadDebug=new FileInputStream("C:\\RP\\Acquire\\Multi2000_9.4.x_fibre_eprom\\tmp\\usbdump.bin");
			int nbLoop=SIZE_READ_MAX/4;
			int size=SIZE_READ_MAX;
			byte [] tabByte=new byte[size];
			int nbLu=fiReadDebug.read(tabByte);
			long nbLutotal=nbLu;
			int lastIndex=-1;
			while(nbLu==size){
				int index=0;
				for(int i=0;i<nbLoop;i++){
					if(tabByte[index]==1 && tabByte[index+1]==11 && tabByte[index+2]==(byte)0xde && tabByte[index+3]==(byte)0xa5){
						if(index+35<size){
							int indexTir=tabByte[index+34];
							if(lastIndex>=0 && indexTir-lastIndex!=1){
								if(indexTir!=0){
									System.out.println("NumTir : "+indexTir+"  last = "+lastIndex+", Pos = "+(nbLutotal-size+index));
								}

							}
							lastIndex=indexTir;
						}
					}
					index+=4;
				}
				nbLu=fiReadDebug.read(tabByte);
				nbLutotal+=nbLu;
			}

			fiReadDebug.close();
		}
		catch(Exception exc){exc.printStackTrace();}
	}


}
