/*
 * Runs a background thread that pulls acquisition bytes from a native reader into a direct buffer.
 * Each block is then sent raw to client sockets, converted into the shared input FIFO, or both.
 * Several instances can work together through the static counters: each pass takes a ticket under
 * lockLecture. It reads only when numEcritureCour reaches that ticket, under the FIFO's lock, and
 * converts only when numRedresseCour reaches it, under lockRedresse. The setters (hardware
 * descriptor, FIFO, buffer size, peer, index) must run before init, then start; stopRequest
 * followed by waitStopped ends the thread. Failures end the loop and are handed to the exception
 * manager.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.test.HardDescriptorTest;
import fr.m2m.nativeaccess.MultixPPNativeAccess;
import fr.m2m.nativeaccess.NativeReaderAccess;
import fr.m2m.pluginsinterfaces.AcquisitionControlePlugin;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MultixPP;
import fr.callarex.deviceinterface.Receiver;
import fr.callarex.multims8.MultiMs8Exception;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.Vector;

public class DataReaderThread implements Runnable, ThreadedTask {

	private ReadTask peer;
	private int index;

	/**
	 * Set by the constructor when a "rawDataFlow" argument is present; it turns on a throughput
	 * printout roughly once per second during raw socket output.
	 */
	private static boolean rawData_dataFlowDisplay = false;
	private static int rawData_dataFlowTotalSize;
	private static long rawData_timeNext = 0;

	private boolean isPaused = false;
	/**
	 * Static, so a stopRequest on any instance ends the read loop of every instance.
	 */
	private static boolean isAlive = false;
	private boolean isRunning = false;
	private boolean threadFini = false;
	private static Object lockFin = new Object();

	/**
	 * Reused for the 4-byte mark and size headers sent to raw clients; a direct buffer defaults to
	 * big-endian, so both ints go out big-endian.
	 */
	private final ByteBuffer byteBuffer4Size = ByteBuffer.allocateDirect(4);
	/**
	 * Receives the 2-byte client reply in secure raw mode, also read big-endian.
	 */
	private final ByteBuffer byteBuffer2Size = ByteBuffer.allocateDirect(2);
	public static int rawDataInSecureMode = 0;
	public static int Mega2 = 2 * 1024 * 1024;


	ExceptionManager exManager = null;

	ByteBufferFifo fifoIn;

	/**
	 * Ticket counter: each pass copies it into numCopieLocale and increments it under lockLecture,
	 * giving the order in which instances read and convert.
	 */
	public static long numCopieCour;
	private long numCopieLocale;
	
	private int sizeToRead = 0;
	/**
	 * Number of completed read stages; a pass reads only once this reaches its ticket.
	 */
	public static volatile long numEcritureCour;
	/**
	 * Number of completed conversion stages; a pass converts only once this reaches its ticket.
	 */
	public static volatile long numRedresseCour;
	private static Object lockLecture = new Object();
	private static Object lockRedresse = new Object();

	private Thread threadLocal = null;

	private boolean simul = false;
	private HardDescriptor hardDesc;
	private ByteBuffer bufferRead;
	private NativeReaderAccess dll;
	private int mode = 1;
	private int bufferReadSize=0;
	private Vector vDataRaw = null;
	private boolean treatAcquisitionEvenIfRawData = false;
	private AcquisitionControlePlugin acquisitionControlePlugin = null;

	/**
	 * Sent as a 4-byte int before each raw block so the client can find block boundaries.
	 */
	public static int markDataRaw = 1193046; //0x00123456;

	public static boolean redresseAlways = false;
	/**
	 * Cleared while socket writes run so stopRequest does not interrupt the thread; interrupting a
	 * thread blocked on a SocketChannel closes the channel.
	 */
	boolean interuptible = false;

	private IUpdateAcquiViaTrigger updateAcqui = null;

	public int lastNbDataReady;
	private static long timePocket;

	double lastSW;

	boolean isMultiApp = false;

	
	public DataReaderThread() {
		String [] args = ApplicationServeur.getArgs();
		if(args != null) {
			for (int i = 0; i < args.length; i++) {
				if(args[i].equalsIgnoreCase("rawDataFlow")){
					rawData_dataFlowDisplay = true;
					return;
				}
			}
		}
	}
	
	/**
	 * Needs hardDesc set first. It throws when more than one AcquisitionControlePlugin is
	 * registered. vDataRaw stays null unless the plugin exposes at least one raw socket, and the
	 * debug counters are reset here.
	 */
	public boolean init() {
		dll = hardDesc.getNativeAccess();
		if (dll != null) {
			simul = dll.isSimulation();
		}
		acquisitionControlePlugin = null;
		vDataRaw=null;
		treatAcquisitionEvenIfRawData = false;
		if(ApplicationServeur.getAppliPluginsSupport()!=null){
			GenericPlugin[] listPlugin = ApplicationServeur.getAppliPluginsSupport().getService(AcquisitionControlePlugin.class);
			if (listPlugin != null) {
				if(listPlugin.length!=1){
					throw new AppliRuntimeException("Erreur prog: un seul plugin Server autorisé.");
				}
				//si le server de chargement est présent, vDataRaw pointe sur la liste des socketChannel de chargement 
				acquisitionControlePlugin = (AcquisitionControlePlugin)listPlugin[0];

				vDataRaw = acquisitionControlePlugin.getSocketChannelDataRawVector();
				if (vDataRaw.size() <= 0) vDataRaw = null;
				treatAcquisitionEvenIfRawData = acquisitionControlePlugin.getVisuAcqui();
			}
		}
		if(vDataRaw != null && hardDesc instanceof MultixPP){
			//le mode chargement ne permet pas la sauvegarde
			((MultixPPNativeAccess)dll).disableSaveModulo(true);
		}

		timePocket = System.currentTimeMillis();
		totalSizeRead = 0;
		totalTirRead = 0;
		lastTimeRead = -1;

		return true;
	}

	/**
	 * Resets all shared counters and pause state before creating the thread at priority 9, so
	 * tickets restart from zero.
	 */
	public void start() {
		numCopieCour = 0;
		numCopieLocale = 0;
		numEcritureCour = 0;
		numRedresseCour = 0;
		isPaused = false;
		threadLocal = new Thread(this);
		threadLocal.setPriority(9);
		threadLocal.setName("DataReaderThread [" + threadLocal.getName() +"]");
		isAlive = true;
		isRunning = true;

		timePocket = System.currentTimeMillis();

		lastSW = -1;

		if (rawData_dataFlowDisplay) {
			rawData_dataFlowTotalSize = 0;
			rawData_timeNext = System.currentTimeMillis() + 1000;
		}
		threadLocal.start();
	}

	/**
	 * Wakes every lock a pass can wait on so each wait sees isAlive false right away instead of
	 * after its timeout.
	 */
	public void stopRequest() {
		isAlive = false;
		isRunning = false;
		synchronized (fifoIn.getLockInterne()) {
			fifoIn.getLockInterne().notifyAll();
		}
		synchronized (lockLecture) {
			lockLecture.notifyAll();
		}
		synchronized (lockRedresse) {
			lockRedresse.notifyAll();
		}
		if (interuptible) threadLocal.interrupt();
	}

	/**
	 * Polls every 10 ms until the finally block of run sets threadFini; an interrupt ends the wait
	 * early.
	 */
	public void waitStopped() {
		try {
			synchronized (lockFin) {
				while (!threadFini) {
					lockFin.wait(10);
				}
			}
		}
		catch (InterruptedException e) {
		}
	}

	public void stop() {
	}


	public void setFifoIn(ByteBufferFifo fifo) {
		fifoIn = fifo;
	}

	/**
	 * Replaces the static lock, so the new object is shared by every instance.
	 */
	public void setLockRedresse(Object lock) {
		lockRedresse = lock;
	}

	
	public void run() {
		try {
			int minReadBlockSize = dll.getMinBlockReadSize();
			int nbTir = hardDesc.getNbShot();
			int numTir,numFirstTir;
			int[] tailleAndShot = new int[2];
			int sizeControle = 0;
			numFirstTir = hardDesc.getNumFirstShot();
			// sizeControle is the byte size of one full cycle of shots, e.g. three shots of 1000
			// bytes give 3000.
			for(numTir = numFirstTir;numTir<numFirstTir+nbTir;numTir++){
				sizeControle += (hardDesc.getShotDesc(numTir)).size;
			}
			// With sizeControle 3000 and a minimum block of 8192, the loop adds 3000 until it
			// reaches 9000.
			if (hardDesc.getNbSleepControle() > 1 && mode == 1 && sizeControle < minReadBlockSize) {
				// round the control size up to a multiple reaching the minimal read block size
				int size2 = sizeControle;
				while (sizeControle < minReadBlockSize) {
					sizeControle += size2;
				}
			}
			int ptr = 0;
			int nbCellRead = 1;
			sizeToRead = 0;

			int nbAttente = 0;
			boolean readDone = false;
			while (isAlive) {
				interuptible = true;
				threadFini = false;
				if (isPaused) {
					Thread.sleep(5);
				}
				else {
					synchronized (lockLecture) {
						numCopieLocale = numCopieCour++;
					}
					while (!peer.canRead(index) && isAlive) {
						try {
							Thread.sleep(10);
						} 
						catch (InterruptedException e) {
						}
					}

					if (!isAlive) break;

					synchronized (fifoIn.getLockInterne()) {
						if (isPaused) continue;
						
						// Blocks until earlier tickets have finished reading; in multi-application
						// mode no ordering is enforced.
						while (!isMultiApp && (numCopieLocale > numEcritureCour) && (isAlive)) {
							fifoIn.getLockInterne().wait(10);
						}
						if (isPaused) continue;
						
						if (!isAlive) break;

						int nbDatasReady = 0;
						if (mode == 1) {
							nbDatasReady = dll.getNbDataReady();
							if(nbDatasReady<0) throw new MultiMs8Exception(dll.getNbDatasReadyError());
							// Polls every 5 × getNbSleepControle ms until a whole cycle or a full
							// DMA block is ready. With raw sockets it stops as soon as one minimum
							// block is ready.
							while ((nbDatasReady < sizeControle) && (nbDatasReady < ReadTask.DMASize) && (isAlive)) {
								int v = 5 * hardDesc.getNbSleepControle();
								Thread.sleep(v);
								nbDatasReady = dll.getNbDataReady();
								if (vDataRaw != null) {
									if (nbDatasReady >= minReadBlockSize) {
										break;
									}
								}
							}
							lastNbDataReady = nbDatasReady;
							
							// Example: 20000 bytes ready, sizeControle 9000, no raw sockets and
							// PRF adjustment disabled gives 18000, two whole cycles.
							if (sizeControle > ReadTask.DMASize) {
								sizeToRead = ReadTask.DMASize;
							}
							else {
								nbDatasReady = Math.min(nbDatasReady, ReadTask.DMASize);
								if ((nbDatasReady == 0) || (sizeControle == 0)) {
									sizeToRead = 0;
								}
								else {
									if ((vDataRaw == null) && (MS8UsMDeviceEx.getModeReglagePRF().equals(MS8UsMDeviceEx.ModeReglagePRF.DISABLE))) {
										sizeToRead = (nbDatasReady / sizeControle) * sizeControle;
									}
									else {
										sizeToRead = nbDatasReady;
									}
								}
							}

							// round down to a multiple of the minimal read block size
							double tmpSize = sizeToRead;
							// Rounded down to the minimum block size: 18000 with a block of 8192
							// becomes 16384, and anything under 8192 becomes 0.
							sizeToRead = (int)(Math.floor(tmpSize / ((double)minReadBlockSize)) * (double)minReadBlockSize);

							if ((!hardDesc.hasEmbeddedRam()) && (!simul)) Thread.sleep(10);
						}
						else {
							nbAttente = 0;
							nbDatasReady = dll.getNbDataReady();

							nbCellRead = nbDatasReady / sizeControle;
							if (hardDesc.hasEmbeddedRam()) {
								// With embedded RAM it waits in 10 ms steps until one of the exits
								// holds: five cycles and a minimum block, the full read buffer,
								// one cycle over 20000 bytes, or at least a minimum block ready.
								while (isAlive) {
									if ((nbCellRead >= 5) && (nbDatasReady >= minReadBlockSize)) break;
									if (nbDatasReady >= bufferReadSize) break;
									if ((nbCellRead > 0) && (sizeControle > 20000)) break;
									Thread.sleep(10);
									nbDatasReady = dll.getNbDataReady();
									nbCellRead = nbDatasReady / sizeControle;
									nbAttente++;
									if ((nbAttente >= 8) && (nbCellRead > 0) && (nbDatasReady >= minReadBlockSize)) {
										break;
									}
									if (nbDatasReady >= minReadBlockSize) break;

								}
							}

							lastNbDataReady = nbDatasReady;


							// With less than one full cycle ready, every ready byte is taken.
							if (nbCellRead < 1) {
								sizeToRead = nbDatasReady;
							}
							else {
								sizeToRead = nbCellRead * sizeControle;
							}
							
							if (sizeToRead > ReadTask.DMASize) {
								sizeToRead = ReadTask.DMASize;
							}

							if (hardDesc.hasEmbeddedRam()) {
								//calcule non negatif et modulo
								double tmpSize = sizeToRead;
								sizeToRead = (int)(Math.floor(tmpSize / ((double)minReadBlockSize)) * (double)minReadBlockSize);
								// With embedded RAM the size is never 0: at least one minimum
								// block is read.
								if (sizeToRead == 0) {
									sizeToRead = minReadBlockSize;
								}
							}
						}


						if (!isAlive) break;
						if (isPaused) continue;

						// Simulation without simulated data: the test descriptor writes straight
						// into the FIFO, retrying every 100 ms until it returns a non-zero size.
						if (simul && !hardDesc.getSimulDatas()) {
							ptr = fifoIn.getWritePtr(sizeControle);
							if (ptr == -1 || !isAlive) break;
							boolean modeRedrese = false;
							if(hardDesc instanceof Receiver) modeRedrese = ((Receiver)hardDesc).getModeRedresse(0);
							sizeControle = HardDescriptorTest.getInstance().fillFifoIn(hardDesc,fifoIn.buff, ptr, nbCellRead, modeRedrese);
							while (sizeControle == 0 && isAlive) { // simulated data only come after startHard
								try {
									Thread.sleep(100);
									sizeControle = HardDescriptorTest.getInstance().fillFifoIn(hardDesc, fifoIn.buff, ptr, nbCellRead, modeRedrese);
								}
								catch (Exception e) {
								}
							}
							try {
								Thread.sleep(1);
							}
							catch (Exception e) {
							}
							if (isAlive) fifoIn.datasWritten(sizeControle, nbCellRead * nbTir);
							totalSizeRead += sizeControle; lastTimeRead = System.currentTimeMillis();
						}
						else {
							if (isPaused) continue;

							// Reads from offset 0 of bufferRead and sets readDone, which lets the
							// conversion stage below use this block.
							if (
									((sizeToRead >= sizeControle) || (sizeToRead >= ReadTask.DMASize) || 
											((vDataRaw != null) && (sizeToRead >= minReadBlockSize)) ||
											((mode == 2) && (sizeToRead > minReadBlockSize)) ||
											(sizeToRead >= minReadBlockSize)) && 
											(isAlive)) {

								dll.readContinu(bufferRead, 0, sizeToRead);
								readDone = true;
								totalSizeRead += sizeToRead;
								lastTimeRead = System.currentTimeMillis();
							}
							
							// Without embedded RAM, a pass following the previous one by under 5
							// ms sleeps 10 ms to limit polling.
							if (!hardDesc.hasEmbeddedRam()) {

								long t2 = System.currentTimeMillis();
								if (t2 - timePocket < 5) {
									Thread.sleep(10);
								}
								timePocket = t2;
							}
						}

						// Counted even when nothing was read, so the next ticket is never held
						// back.
						numEcritureCour++;
						fifoIn.getLockInterne().notifyAll();
					}


					synchronized (lockRedresse) {

						while (!isMultiApp && (numCopieLocale > numRedresseCour) && (isAlive)) {
							lockRedresse.wait(10);
						}

						// Conversion and raw output happen only when real data was read in this
						// pass and the thread is still running.
						if ((simul && !hardDesc.getSimulDatas()) || !isAlive || !readDone);
						else {
							if (vDataRaw != null) {
								interuptible=false;
								try {
									int numBegin = (vDataRaw.size() - 1);
									SocketChannel s;
									int nbR;
									int posOld;
									int limitOld;
									short valueFromClient;
									// Each raw socket gets the mark, an optional 2-byte reply, the
									// 4-byte size, then the block itself.
									for (int numSocket = numBegin; numSocket >= 0; numSocket--) {
										s = (SocketChannel) vDataRaw.get(numSocket);

										// writes the mark to recognize the data stream
										posOld = bufferRead.position();
										limitOld = bufferRead.limit();
										do {
											try {
												byteBuffer4Size.putInt(0, markDataRaw);
												byteBuffer4Size.position(0);
												byteBuffer4Size.limit(4);
												s.write(byteBuffer4Size);

												/*
												 * rawDataInSecureMode
												 *     0: no reply expected
												 *     > 0: wait for the client's reply;
												 *        if reply == 0 the mark is sent again,
												 *        otherwise the data is sent
												 */
												if (rawDataInSecureMode > 0) {
													byteBuffer2Size.position(0);
													byteBuffer2Size.limit(2);
													nbR = s.read(byteBuffer2Size);
													// Reads until both reply bytes have arrived,
													// continuing from the count already received.
													while (nbR != 2) {
														byteBuffer2Size.position(nbR);
														nbR += s.read(byteBuffer2Size);	
													}

													byteBuffer2Size.position(0);
													byteBuffer2Size.limit(2);
													valueFromClient = byteBuffer2Size.asShortBuffer().get();
													// A reply of 0 makes the do-while send the mark
													// again.
													if (0 == valueFromClient) continue;
												}

												if (sizeToRead > Mega2) System.out.println("Size Raw Data = " + (sizeToRead / (1024 * 1024)) + " Mb");

												if (rawData_dataFlowDisplay) {
													rawData_dataFlowTotalSize+=sizeToRead;
													if (System.currentTimeMillis() > rawData_timeNext) {
														// dt is the time since the window began, as
														// rawData_timeNext was one second after it; 5 MiB
														// over 1000 ms prints 5.0 Mb/s, truncated to three
														// decimals.
														long dt = 1000 + System.currentTimeMillis() - rawData_timeNext;
														double d = rawData_dataFlowTotalSize / 1024.;
														d /= 1024.;
														d /= (double)dt / 1000.;
														d = ((int)(d*1000.)) / 1000.;
														System.out.println("Raw Data Flow = " + d + " Mb/s");
														rawData_dataFlowTotalSize = 0;
														rawData_timeNext = System.currentTimeMillis() + 1000;
													}
												}

												byteBuffer4Size.putInt(0, sizeToRead);

												// force a rewind of buffer
												byteBuffer4Size.position(0);
												byteBuffer4Size.limit(4);

												s.write(byteBuffer4Size);
												if (sizeToRead > 0) {
													bufferRead.position(0);
													bufferRead.limit(sizeToRead);
													do
														s.write(bufferRead);
													while (bufferRead.hasRemaining());
												}

												break;
											}
											catch (Exception io) {
												acquisitionControlePlugin.removeSocketDataRaw(s);
												vDataRaw = acquisitionControlePlugin.getSocketChannelDataRawVector();
												if (vDataRaw != null && vDataRaw.size() <= 0) vDataRaw = null;
												break;
											}
											finally {
												// Restores bufferRead's position and limit so the
												// conversion below sees the buffer as before the
												// socket writes.
												bufferRead.position(posOld);
												bufferRead.limit(limitOld);
											}
										}
										while (true);
									}
								}
								finally {
									interuptible = true;
								}
							}

							// Converts when no raw clients are attached, when redresseAlways is
							// set, or when the plugin asks for display outside mode 1.
							if ((vDataRaw == null) || (redresseAlways) || ((treatAcquisitionEvenIfRawData) && (mode != 1))) {
								if (fifoIn.getNbOctetsDispo() < sizeToRead);
								ptr = fifoIn.getWritePtr(sizeToRead);

								if (ptr == -1 || !isAlive) break;
								// Converts the raw bytes into the FIFO at ptr; tailleAndShot
								// receives the bytes written and the shot count passed to
								// datasWritten.
								int res = dll.redresse(bufferRead, fifoIn.buff, ptr, sizeToRead, tailleAndShot);
								if (res < 0) {
									String exMsg = dll.getRedresseError();
									throw new MultiMs8Exception(exMsg);
								}
								fifoIn.datasWritten(tailleAndShot[0], tailleAndShot[1]);
							}
							readDone = false;
						}
						// Counted on every pass, even without conversion, so later tickets can
						// proceed.
						numRedresseCour++;
						lockRedresse.notifyAll();
					}
				}
			}
		}
		catch(Exception ie) {
			// Any exception ends the loop; isRunning drops to false and the exception goes to the
			// exception manager if one is set.
			isRunning = false;
			if(exManager != null) exManager.setException(ie);
		}
		finally {
			// Wakes FIFO waiters and marks the thread finished for waitStopped, whether the loop
			// ended normally or by exception.
			synchronized (fifoIn.getLockInterne()) {
				fifoIn.getLockInterne().notifyAll();
			}
			synchronized (lockFin) {
				threadFini = true;
				lockFin.notifyAll();
			}
		}
	}

	public boolean isAlive() {
		return isAlive;
	}

	public boolean isRunning() {
		return isRunning;
	}


	public void setExceptionManager(ExceptionManager em) {
		exManager = em;
	}

	public void setHardDescriptor(HardDescriptor hd) {
		hardDesc = hd;
	}

	/**
	 * Reallocates only when the capacity changes; native byte order matches what the native reader
	 * writes.
	 */
	public void setBufferReadSize(int size) {
		if(bufferRead==null || bufferRead.capacity()!=size) {
			bufferRead = ByteBuffer.allocateDirect(size);
			bufferRead.order(ByteOrder.nativeOrder());
			bufferReadSize = size;
		}
	}

	public void setModeFonctionnement(int m) {
		mode = m;
	}

	public void pause() {
		isPaused = true;
	}

	/**
	 * Resets the shared counters along with the pause flag so tickets restart from zero after a
	 * pause.
	 */
	public void reprise() {
		numCopieCour = 0;
		numCopieLocale = 0;
		numEcritureCour = 0;
		numRedresseCour = 0;
		isPaused = false;
	}
	
	public void updateAcquiViaTrigger(IUpdateAcquiViaTrigger updateAcqui) {
		this.updateAcqui = updateAcqui;
	}

	public void setPeer(ReadTask rd) {
		peer = rd;
	}

	public void setIndex(int i) {
		index = i;
	}
	
	public void setIsMultiApp(boolean b) {
		isMultiApp = b;
	}

	public long getDebugTotalSizeRead() {
		return totalSizeRead;
	}

	public int getNbDataReady() throws MultiMs8Exception {
		if (dll == null) return 0;
		return dll.getNbDataReady();
	}

	public long getDebugLastTimeRead() {
		return lastTimeRead;
	}

	/**
	 * Debug totals, reset in init and updated after each read.
	 */
	private long totalSizeRead;
	private long lastTimeRead;
	private long totalTirRead;
}
