/*
 * Streams acquisition data to every connected data socket by reading matching batches of controls
 * from three fifos: descriptors, data and AD. doRun waits until all three have cells ready, then
 * writes one framed batch per round and marks the same byte counts and control count as read on
 * each fifo. Every outgoing byte goes through sendToSocket, which stages it in the 8 KB buffer
 * bb_8k and writes the buffer to all sockets when it fills or when a control ends. The staging
 * offset offsetCourBb and the scratch buffer byteBuffer4 are shared state, so only the acquisition
 * thread should send. finished() unregisters from the fifos and then writes the end marker and any
 * staged bytes.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.m2m.multi2000.fifo.FifoPtr;
import fr.m2m.pluginsinterfaces.AcquisitionControlePlugin;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.SignalConstructor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Vector;

/**
 *
 * <b>Title:</b> ThreadDataSocket<br>
 * <b>Description:</b> ThreadDataSocket puise dans les fifos<br>
 * FifoDesc->FifoData->FifoAD pour les envoyer dans des sockets associées <br>
 * Format du flux d'acquisition:<br>
 * ------------------------------<br>
 * synchro_value_1 (entier 2130574587, 4 octets), nb_control(4 octets)<br>
 * puis pour nb_control fois:<br>
 * {<br>
 *   tailleFull(4 octets), puis pour chaque tir:<br>
 *   (synchro_value_2(4 octets), valeurs cartographie(4*nbPosCartoByShot octets), infos, reboussant,<br>
 *   donnees AD, tfm et ascans precedes de leur taille(4 octets))<br>
 * }<br>
 * En fin d'acquisition: synchro_value_1 puis 0.<br>
 *
 */
public class ThreadDataSocket extends DataUserThread {
	/**
	 * Read once per batch in doRun. While it is true, cells are still consumed and the fifo
	 * pointers still advance, but nothing is written to the sockets.
	 */
	boolean pause = false;
	public void setPause(boolean pauseNew) {
		pause = pauseNew;
	}
	public boolean getPause() {
		return pause;
	}
    /**
     * True only while doRun is blocked waiting for fifo cells, so stop() interrupts the thread
     * only during that wait and never in the middle of a socket write.
     */
    boolean interuptible  = false;
    private Vector vectorSocketData = null;
    private AcquisitionControlePlugin acquisitionControlePlugin = null;
    /**
     * Written before each batch header and in the end marker. It is an int, so putInt sends it as
     * 4 bytes in the buffer's default big-endian order.
     */
    static int synchro_value_1 = 2130574587;
    /**
     * Written at the start of every shot inside a control.
     */
    static int synchro_value_2 = 2080242939;
    private GateImplEx gateImplEx[] = null;
    /**
     * Indexed by shot. For gates with getSaveElem, the true entries from index 1 onward give the
     * number of extra ascan rounds sent for that shot.
     */
    private boolean saveEnable[][] = null;
    /**
     * Per-shot flags, rebuilt for each control. Once a shot's tfm has been sent, its flag is
     * cleared, so the tfm goes out only once even when several gates cover that shot.
     */
    private boolean tfmEnableByShot[] = null;
    /**
     * A 4-byte scratch buffer for integer fields. It is written with an absolute putInt at index
     * 0, so its position never moves.
     */
    private final ByteBuffer byteBuffer4 = ByteBuffer.allocateDirect(4);
    private final HardDescriptorContainer hdc;
    /**
     * <br><b>role</b> : Constructeur
     * @param gateImplEx portes
     * @param saveEnable elements a sauver par tir
     * @param acp plugin fournissant les sockets de donnees
     * @param hdc conteneur des descripteurs materiels
     */
    public ThreadDataSocket(GateImplEx gateImplEx[],boolean saveEnable[][],AcquisitionControlePlugin acp, HardDescriptorContainer hdc) {
    	super();
    	this.hdc = hdc;
    	this.saveEnable = saveEnable;
    	this.gateImplEx = gateImplEx;
    	acquisitionControlePlugin = acp;
    	// The socket list is read here and read again in init(), so a run uses whatever list the
    	// plugin holds at that time.
    	vectorSocketData = acquisitionControlePlugin.getSocketChannelDataVector();
    }
    @Override
    public void stop() {
    	// Setting isAlive to false ends the doRun loop at its next check. The interrupt is needed
    	// only when the thread is parked in getReadableCells.
    	isAlive = false;
    	if (interuptible) {
    		thread.interrupt();
    	}
        try {
            // Blocks until threadFini is true. An InterruptedException ends the wait without any
            // report.
            synchronized (lockFin) {
                while (!threadFini) {
                    lockFin.wait();
                }
            }
        } catch (InterruptedException e) {}
    }
    @Override
    protected void fifosSet() {
    	// The consumer numbers returned here identify this reader in every later getReadableCells
    	// and datasReaden call on the same fifo.
    	numConsomDesc = fifoDesc.addConsom(this);
        numConsomData = fifoData.addConsom(this);
        numConsomAD = fifoAD.addConsom(this);
    }

    @Override
    public boolean init() {
        super.init();
        vectorSocketData = acquisitionControlePlugin.getSocketChannelDataVector();
        return true;
    }
    private boolean ecritureTerminee = false;
    @Override
    protected void finished() {
    	// The three removeConsom calls run on their own thread, followed by a low-priority
    	// garbage-collection pass. The flag is set in finally, so the loop below ends even if a
    	// removal throws.
    	Thread th = new Thread() {
    		@Override
    		public void run() {
    			try {
    				fifoAD.removeConsom(ThreadDataSocket.this);
    				fifoData.removeConsom(ThreadDataSocket.this);
    				fifoDesc.removeConsom(ThreadDataSocket.this);
    				Thread t = new Thread(new Runnable() {
    					@Override
    					public void run() {
    						System.gc();
    						System.runFinalization();
    						System.gc();
    					}});
    				t.setPriority(Thread.MIN_PRIORITY);
    				t.start();
    			} finally {
    				ecritureTerminee = true;
    			}
    		}};

    	th.start();

    	// join is repeated until the flag is set, so an interrupt of the calling thread cannot cut
    	// the wait short.
    	while (!ecritureTerminee) {
    		try {
    			th.join();
    		} catch (InterruptedException e) {
    		}
    	}


        try {

        	// The end-of-stream marker is synchro_value_1 followed by a control count of 0. It is
        	// staged like all other data and then flushed by sendToSocketFull.
        	ByteBuffer nb = ByteBuffer.allocateDirect(4);
            nb.putInt(0,synchro_value_1 );
        	sendToSocket(nb,0,4);
        	nb.putInt(0,0 );
        	sendToSocket(nb,0,4);
        	if ( offsetCourBb > 0 ) {
        		sendToSocketFull(bb_8k,offsetCourBb);
        	}
        	offsetCourBb = 0;
        } catch (Exception e) {
            new AppliException(e).process();
            return;
        } finally {
            System.out.println("End of ThreadDataSocket.");
        }
    }
    @Override
    public void doRun() throws Exception {
    	int sizeDataToSend = 0;
    	int sizeData = 0;
    	int sizeReadData = 0;
    	int sizeReadDesc = 0;
    	int sizeReadAD = 0;
    	// Fifo capacities are read once and used to wrap each read pointer after a control has
    	// been consumed.
    	int fifoDataSize = fifoData.getSize();
    	int fifoDescSize = fifoDesc.getSize();
    	int fifoADSize = 0;
    	if (fifoAD != null) {
    		fifoADSize = fifoAD.getSize();
    	}
    	FifoPtr ptrDesc = null;
    	FifoPtr ptrAD = null;
        FifoPtr ptrData = null;
        // The shot count comes from the output descriptor's shot order and is assumed to stay
        // fixed for the whole run.
        int nbShot = fifoOutDesc.shotOrder.length;
        int sizeToCopy = 0;
        int ptrCour = 0;
        int tailleFull = 0;
        while (isAlive) {
            try {
                interuptible = true; // le thread est interruptible.
                if (!isAlive) {
                    break;
                }
                // Each call returns null or blocks until at least one cell is readable. A null
                // pointer, or a stop request during the wait, ends doRun entirely.
                ptrDesc = fifoDesc.getReadableCells(numConsomDesc, 1);
                if (!isAlive || ptrDesc == null) {
                    return;
                }
                ptrData = fifoData.getReadableCells(numConsomData, 1);
                if (!isAlive || ptrData == null) {
                    return;
                }
                ptrAD = fifoAD.getReadableCells(numConsomAD, 1);
                if (!isAlive || ptrAD == null) {
                    return;
                }
            } finally {
                interuptible = false;
            }
            // Taking a snapshot keeps a batch's header and all of its controls either all sent or
            // all skipped, even if setPause is called in the middle of the batch.
            boolean pauseCell = pause;
            // Only controls present in all three fifos are handled. For example, if 3 descriptor
            // cells, 5 data cells and 2 AD cells are ready, this round sends 2 controls.
            int nbControleReady = Math.min(ptrDesc.nbCellsReady,ptrData.nbCellsReady);
            nbControleReady = Math.min(nbControleReady,ptrAD.nbCellsReady);
           sizeReadData = 0;
            sizeReadDesc = 0;
            sizeReadAD = 0;
	            if (!pauseCell) {
	            	byteBuffer4.putInt(0,synchro_value_1 );
	            	sendToSocket(byteBuffer4,0,4);
	            	byteBuffer4.putInt(0,nbControleReady );
	            	sendToSocket(byteBuffer4,0,4);
	            }
	            for (int numControle = 0; numControle < nbControleReady;numControle++) {
	            	fifoOutDesc.setPointeurFifoData(ptrData);
	            	fifoOutDesc.setPointeurFifoDesc(ptrDesc);
	            	fifoOutDesc.setPointeurFifoAD(ptrAD);
	            	fifoOutDesc.initAllOffsets();
	            	// The full data size of the control is computed up front because ptrData must
	            	// later advance by this amount, even though only some of the data types are
	            	// sent.
	            	sizeData = fifoOutDesc.computeControleDataSize();
	            	sizeDataToSend= 0;
	            	int nbAscan = 0;
	            	int nbTFM = 0;
	            	if (tfmEnableByShot == null || tfmEnableByShot.length != nbShot) {
	            		tfmEnableByShot = new boolean[nbShot];
	            	}
	            	// The first pass only totals the bytes of types 5, 6, 7 and 15 (ascans), 50
	            	// (tfm), 10 and 3 for the tailleFull header. The second pass below then writes
	            	// them.
	            	for (int shot=0; shot < nbShot;shot++) {
	            		int nbDataInShotCour = fifoOutDesc.fifoDataDesc[shot].datasDesc.length;
	            		tfmEnableByShot[shot] = false;
	            		for (int i=0; i < nbDataInShotCour;i++) {
	            			// types 5, 6, 7 et 15 : ascans
	            			if (		fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  5 ||
											fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  6 ||
											fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  7 ||
											fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  15) {
	            				sizeDataToSend += fifoOutDesc.fifoDataDesc[shot].datasDesc[i].size;
	            				nbAscan++;
	            			} else {
	            				// type 50 : tfm
	            				if (fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  50) {
		            				tfmEnableByShot[shot] = true;
	            					sizeDataToSend += fifoOutDesc.fifoDataDesc[shot].datasDesc[i].size;
	            					int numApp = hdc.getIndiceAppParTir()[shot];
	            					int plage = ((PantherDevice)hdc.getHardDescriptor()[numApp]).getPlageFromTir(shot);
	            					int shotTFM[] = ((PantherDevice)hdc.getHardDescriptor()[numApp]).getNumTirPlage(plage);
		            				for (int idxShotTFM=0; idxShotTFM < shotTFM.length;idxShotTFM++) {
		            					tfmEnableByShot[idxShotTFM] = true;
		            				}
		            				nbTFM++;
	            				} else {
			            			// type 10 : reboussant
			            			if (fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  10) {
				            				sizeDataToSend += fifoOutDesc.fifoDataDesc[shot].datasDesc[i].size;
	         					} else {
			            				// type 3 : infos
			            				if (fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  3) {
				            				sizeDataToSend += fifoOutDesc.fifoDataDesc[shot].datasDesc[i].size;
	            					}
	            				}
	            			}
	            		}
	            	}
	            	}
	            	// tailleFull is the length of the control body that follows. For example, with
	            	// controleADSize 1000, sizeDataToSend 4000, 2 ascans, no tfm, 2 shots and 3
	            	// map positions per shot: 1000+4000+8+0+24+8 = 5040.
	            	tailleFull = fifoOutDesc.controleADSize;
	            	tailleFull += sizeDataToSend;
	            	tailleFull += nbAscan*4;   // taille de la taille de chaque ascan(un entier)
	            	tailleFull += nbTFM*4;   // taille de la taille de chaque tfm(un entier)
	            	tailleFull += nbShot*fifoOutDesc.nbPosCartoByShot*4; // cartographie
	            	tailleFull += nbShot*4; // synchro_value_2 de chaque tir
	            	if (!pauseCell) {
	            		byteBuffer4.putInt(0,tailleFull );
	            		sendToSocket(byteBuffer4,0,4);

		            	for (int shot=0; shot < nbShot;shot++) {
		            		byteBuffer4.putInt(0,synchro_value_2 );
		            		sendToSocket(byteBuffer4,0,4);
		            		int nbDataInShotCour = fifoOutDesc.fifoDataDesc[shot].datasDesc.length;
		            		sizeToCopy = fifoOutDesc.nbPosCartoByShot*4;
		            		// The shot's map values are read from the descriptor fifo, 20 past the
		            		// shot's descriptor offset. getOffsetFifoRolling wraps that position,
		            		// and the copy itself also wraps at the end of the buffer.
		            		ptrCour = fifoOutDesc.getOffsetFifoRolling((int)(fifoOutDesc.offsetDesc[shot]+10*2));
		            		sendToSocket(fifoDesc.buff,ptrCour,sizeToCopy);
			            	// Type 3 entries are written before type 10 entries, whatever their
			            	// order in the descriptor, so the reader always receives them in that
			            	// order.
			            	for (int i=0; i < nbDataInShotCour;i++) {
			            		if (fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  3) {
		            				// copie des valeurs du trigger et des long string
			            			sizeToCopy = fifoOutDesc.fifoDataDesc[shot].datasDesc[i].size;
				            		ptrCour = fifoOutDesc.fifoDataDesc[shot].datasDesc[i].offset;
		            				sendToSocket(fifoData.buff,ptrCour,sizeToCopy);
			            		}
			            	}
			            	for (int i=0; i < nbDataInShotCour;i++) {
			            		if (fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  10) {
		            				// reboussant
			            			sizeToCopy = fifoOutDesc.fifoDataDesc[shot].datasDesc[i].size;
				            		ptrCour = fifoOutDesc.fifoDataDesc[shot].datasDesc[i].offset;
		            				sendToSocket(fifoData.buff,ptrCour,sizeToCopy);
			            		}
			            	}
							// numAdCour and numAscanCour restart at 0 for each shot and move
							// forward through the shot's descriptors across every matching gate,
							// so each gate consumes the next entries in order.
							if (gateImplEx != null) {
								int numAdCour = 0;
								int numAscanCour = 0;
								for (int numGate = 0; numGate < gateImplEx.length; numGate++) {
									if (gateImplEx[numGate].getActive()) {
										// A gate contributes data to this shot only if the shot is
										// among its physical shot indices.
										int indicePhysc[] = gateImplEx[numGate].getIndicePhysicalShots();
										boolean find = false;
										for (int i = 0; i < indicePhysc.length; i++) {
											if (indicePhysc[i] == shot) {
												find = true;
												break;
											}
										}
										if (find) {
											SignalConstructor sc = hdc.getSignalConstructor(shot);
											// If there is no signal constructor, or it reports 0
											// signals, the count falls back to 1, so every
											// matching gate still sends at least one signal's
											// worth of data.
											int nbSignalInShot = 1;
											if (sc != null) {
												nbSignalInShot = sc.getNbSignauxTotalDansTir(shot);
												if (nbSignalInShot == 0) {
													nbSignalInShot = 1;
												}
											}
											if (gateImplEx[numGate].getSaveAD()) {
												for (int i = 0; i < nbSignalInShot; i++) {

													int nbEcho = getNbEchoOut(gateImplEx[numGate].getMode(), gateImplEx[numGate].getNbEcho());
													for (int numEcho = 0; numEcho < nbEcho; numEcho++) {
														// saut jusqu'au descripteur AD (type 8)
														while (fifoOutDesc.fifoADDesc[shot].datasDesc[numAdCour].dataType != 8) {
															numAdCour++;
														}
														sizeToCopy = fifoOutDesc.fifoADDesc[shot].datasDesc[numAdCour].size;
														ptrCour = fifoOutDesc.fifoADDesc[shot].datasDesc[numAdCour].offset;
														sendToSocket(fifoAD.buff,ptrCour,sizeToCopy);
														numAdCour++;
														// saut jusqu'aux donnees AD (type 9)
														while (fifoOutDesc.fifoADDesc[shot].datasDesc[numAdCour].dataType != 9) {
															numAdCour++;
														}
														sizeToCopy = fifoOutDesc.fifoADDesc[shot].datasDesc[numAdCour].size;
														ptrCour = fifoOutDesc.fifoADDesc[shot].datasDesc[numAdCour].offset;
														sendToSocket(fifoAD.buff,ptrCour,sizeToCopy);
														numAdCour++;
													}
												}
											}
											if (tfmEnableByShot[shot]) {
												// le tfm d'un tir n'est envoye qu'une fois, meme si plusieurs portes couvrent ce tir
												tfmEnableByShot[shot] = false;
							            		for (int i=0; i < nbDataInShotCour;i++) {
							            			if (fifoOutDesc.fifoDataDesc[shot].datasDesc[i].dataType ==  50) {
							            				// copie du tfm
								            			sizeToCopy = fifoOutDesc.fifoDataDesc[shot].datasDesc[i].size;
									            		ptrCour = fifoOutDesc.fifoDataDesc[shot].datasDesc[i].offset;
														// The tfm length is sent as 4 bytes just before its
														// data, matching the nbTFM*4 counted in tailleFull.
														byteBuffer4.putInt(0,sizeToCopy );
					            						sendToSocket(byteBuffer4,0,4);
								            			sendToSocket(fifoData.buff,ptrCour,sizeToCopy);
							            			}
							            		}
											}
											if ((gateImplEx[numGate].getSaveAscan() || gateImplEx[numGate].getVisuAscan())) {
												for (int i = 0; i < nbSignalInShot; i++) {

													numAscanCour = sendNextAscan(fifoOutDesc.fifoDataDesc[shot], numAscanCour);
												}
											}
											if (gateImplEx[numGate].getSaveElem()) {
												int enaSaveElemOld = 0;
												// The count starts at index 1, so
												// saveEnable[shot][0] never adds an extra round.
												for (int i = 1; i < saveEnable[shot].length; i++) {
													if (saveEnable[shot][i]) {
														enaSaveElemOld++;
													}
												}
												while (enaSaveElemOld > 0) {
													for (int i = 0; i < nbSignalInShot; i++) {
														numAscanCour = sendNextAscan(fifoOutDesc.fifoDataDesc[shot], numAscanCour);
													}
													enaSaveElemOld--;
												}
											}
										}
									}
								}
							}
	            		}
	            		// Each control ends with a flush, so the sockets receive a whole control
	            		// even when the staging buffer is not full.
	            		if ( offsetCourBb > 0 ) {
	                		sendToSocketFull(bb_8k,offsetCourBb);
	                	}
	            		offsetCourBb = 0;
		            }
					// The pointers advance even when the batch was paused, so paused data is
					// dropped rather than kept.
					ptrDesc.dataPtr += fifoOutDesc.controleDescSize;
					ptrData.dataPtr += sizeData;
					ptrAD.dataPtr += fifoOutDesc.controleADSize;
					sizeReadData += sizeData;
					sizeReadDesc += fifoOutDesc.controleDescSize;
					sizeReadAD += fifoOutDesc.controleADSize;
		            // Each control is at most one fifo size long, so a single subtraction is
		            // enough to wrap the pointer back into range.
		            if (ptrDesc.dataPtr >= fifoDescSize) {
		            	ptrDesc.dataPtr -=  fifoDescSize;
		            }
		            if (ptrData.dataPtr >= fifoDataSize) {
		            	ptrData.dataPtr -=  fifoDataSize;
		            }
		            if (ptrAD.dataPtr >= fifoADSize) {
		            	ptrAD.dataPtr -=  fifoADSize;
		            }
	            }
	            // The byte totals and the control count are released on all three fifos together,
	            // once the whole batch has been handled.
	            fifoDesc.datasReaden(numConsomDesc,sizeReadDesc, nbControleReady);
	            fifoData.datasReaden(numConsomData,sizeReadData, nbControleReady);
	            fifoAD.datasReaden(numConsomAD,sizeReadAD,nbControleReady);
        }

    }

  	/**
  	 * Modes 12 and 13 give one echo. For example, mode 13 gives modeHard 1, so the result is 1,
  	 * while mode 14 gives modeHard 2 and keeps nbEchoIn.
  	 */
  	private int getNbEchoOut(int gateMode,int	 nbEchoIn) {
  		int nbEchoOut = nbEchoIn;
  		// les modes 12 et 13 ne sortent qu'un echo
  		int modeHard = gateMode - 12;
  		if (modeHard >= 0 && modeHard < 2) {
  			nbEchoOut = 1;
  		}
  		return nbEchoOut;
  	}

    /**
     * The number of bytes waiting in bb_8k that have not yet been written to the sockets.
     */
    int offsetCourBb = 0;
    ByteBuffer bb_8k = ByteBuffer.allocateDirect(8*1024);
    void sendToSocket(ByteBuffer byteBuffer,int offsetSrc,int size) {
    	offsetCourBb = rollingCopyAndSendToTcpIp(byteBuffer,offsetSrc,size,bb_8k,offsetCourBb);
    }
    /**
     * Copies size bytes from the circular buffer src into dest and writes dest to all sockets
     * every time it fills. It returns the new dest offset. For example, with src capacity 100,
     * offsetSrc 90, size 30 and offsetDest 8180 in 8192: it copies 10, src wraps to 0, it copies 2
     * and flushes, then it copies 18 and returns 18.
     */
    public int rollingCopyAndSendToTcpIp(ByteBuffer src,int offsetSrc,int size,ByteBuffer dest, int offsetDest) {
    	int srcCapacity = src.capacity();
    	int destCapacity = dest.capacity();
    	// A start offset of up to one capacity past the end is wrapped once. Larger offsets are
    	// not handled.
    	if (offsetSrc >= srcCapacity) {
    		offsetSrc -= srcCapacity;
    	}
    	if (offsetDest >= destCapacity) {
    		sendToSocketFull(dest,destCapacity);
    		offsetDest -= destCapacity;
    	}
    	int srcSize = srcCapacity-offsetSrc;
    	int destSize = destCapacity-offsetDest;
    	// The fast path is a single copy when neither buffer reaches its end.
    	if (srcSize >= size && destSize >= size) {
    		ByteBufferUtil.copyByteBuffer(src,offsetSrc,size,dest,offsetDest);
    		offsetSrc += size;
    		if (offsetSrc == srcCapacity) {
    			offsetSrc = 0;
    		}
    		offsetDest += size;
    		if (offsetDest == destCapacity) {
    			sendToSocketFull(dest,destCapacity);
    			offsetDest = 0;
    		}
    	} else {
    		int sizeCpy = 0;
    		while (sizeCpy < size) {
    			// Each step copies up to the nearest end of src, the end of dest or the bytes
    			// still left. Then it wraps src or flushes and resets dest.
    			int sizeTmp = Math.min(srcSize,destSize);
    			sizeTmp = Math.min(sizeTmp,size-sizeCpy);
    			ByteBufferUtil.copyByteBuffer(src,offsetSrc,sizeTmp,dest,offsetDest);
    			sizeCpy += sizeTmp;
    			offsetSrc += sizeTmp;
    			if (offsetSrc >= srcCapacity) {
    				offsetSrc -= srcCapacity;
    			}
    			offsetDest += sizeTmp;
    			if (offsetDest >= destCapacity) {
    				sendToSocketFull(dest,destCapacity);
    				offsetDest -= destCapacity;
    			}
    			srcSize = srcCapacity-offsetSrc;
    			destSize = destCapacity-offsetDest;
    		}
    	}
    	return offsetDest;
    }
    void sendToSocketFull(ByteBuffer bbToWrite,int limit) {
     	int posOld = bbToWrite.position();
     	int limitOld = bbToWrite.limit();
    	// Going from the last index down means that, if removeSocketData shrinks this vector, the
    	// indices still to be visited do not move. A socket whose write throws IOException is
    	// handed to the plugin for removal.
    	for (int numSocket = vectorSocketData.size()-1; numSocket >= 0; numSocket--) {
    		SocketChannel s = (SocketChannel) vectorSocketData.get(numSocket);
            try {
               	// write advances the position, so position and limit are reset before each socket
               	// to send the same bytes 0 to limit-1. The caller's position and limit are
               	// restored afterwards.
               	bbToWrite.position(0);
                bbToWrite.limit(limit);

            	s.write(bbToWrite);
            } catch (IOException io) {
            	acquisitionControlePlugin.removeSocketData(s);
            }
    	}
     	bbToWrite.position(posOld);
     	bbToWrite.limit(limitOld);
    }

    /**
     * Skips forward to the next type 5, 6, 7 or 15 entry, sends its size as 4 bytes and then its
     * data (the data only if the size is positive), and returns the index after it. Such an entry
     * must exist at or after numAscanCour.
     */
    private int sendNextAscan(ShotDesc shotDesc, int numAscanCour) {
    		// saut jusqu'au prochain ascan (types 5, 6, 7 et 15)
    		while (shotDesc.datasDesc[numAscanCour].dataType !=  5 &&
    				shotDesc.datasDesc[numAscanCour].dataType !=  6 &&
    				shotDesc.datasDesc[numAscanCour].dataType !=  7 &&
    				shotDesc.datasDesc[numAscanCour].dataType !=  15) {
    			numAscanCour++;
    		}
    		int sizeToCopy = shotDesc.datasDesc[numAscanCour].size;
    		byteBuffer4.putInt(0,sizeToCopy );
			sendToSocket(byteBuffer4,0,4);
			if (sizeToCopy > 0) {
				int ptrCour = shotDesc.datasDesc[numAscanCour].offset;
				sendToSocket(fifoData.buff,ptrCour,sizeToCopy);
			}
			numAscanCour++;
			return numAscanCour;
    }
}
