/*
 * Simulates acquisition hardware by building a fixed layout of 8 header fields and 4 shots with 4
 * data blocks each, then writing synthetic shot records into a circular ByteBuffer. The
 * five-argument fillFifoIn follows the layout of whichever HardDescriptor it is given, and writes
 * nothing until startHard sets isStarted. startHard also seeds the coder counters from positions
 * stored by setAcquisitionStart. The coder counters, timer and coefficients are static, so every
 * instance shares them. addCodeur, resetCodeur, setInputTtl and setCoeffCoder change that state
 * between calls.
 */
package fr.m2m.multi2000.sequencer.test;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.multi2000.sequencer.HardDescriptor;
import fr.m2m.multi2000.sequencer.HardDescriptorContainer;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.nativeaccess.NativeReaderAccess;
import fr.callarex.deviceextend.LinearCoder;
import fr.callarex.deviceinterface.SignalConstructor;

import java.nio.ByteBuffer;

public class HardDescriptorTest implements HardDescriptorContainer {
	/**
	 * The shotDesc array length is taken from nbShot when the class is initialised.
	 */
	public static int nbShot = 4;
	private final ShotDesc shotDesc[] = new ShotDesc[nbShot];
	public static int nbDataHeader = 8;
	private final DataDesc header[] = new DataDesc[nbDataHeader];
	public static int nbData = 4;
	public static int ascanSize = 1024;
	/**
	 * Created on first getInstance call; getHardDescriptor returns this field rather than the
	 * current instance.
	 */
	static HardDescriptorTest singleton; 
	/**
	 * Written into header fields of dataType 2, and advanced once per shot.
	 */
	private static long codeurTimer;
	/**
	 * Twenty coder counters written into dataType 3 header fields; each advances by its
	 * coefficient after the last shot of every burst.
	 */
	private static int[] codeur = new int[20];
	/**
	 * Per-coder step, reset to 1 by every construction, which also overrides earlier setCoeffCoder
	 * calls.
	 */
	private static double codeurCoeff[] = new double[20];
	
	public static HardDescriptorTest getInstance() {
		if (singleton==null) singleton = new HardDescriptorTest();
		return singleton;
	}
	@Override
	public int getNbShot() {
		return nbShot;
	}
	/**
	 * Field initialisers, including picDistance_HD = false, run before this body, so the option
	 * read here wins. Header fields take ids 0 to 7 and data blocks continue from 8 (shot 0 gets 8
	 * to 11, shot 3 gets 20 to 23). The header totals 2+2+6*4 = 28 bytes, so shot 0 is 28+4*1024 =
	 * 4124 bytes and shot 3 is 28+4*1120 = 4508.
	 */
	public HardDescriptorTest() {
		picDistance_HD = ApplicationServeur.isOptionDefined("signalHR");
		int identifiantCour = 0;
		int headerSize=0;
		for (int i=0;i<nbDataHeader;i++) {
			header[i] = new DataDesc();
			if (i==0) {
				header[i].dataType = 1;
				header[i].size = 2;
				header[i].sizeRef = 2;
			} else if (i==1) {
				header[i].dataType = 12;
				header[i].size = 2;
				header[i].sizeRef = 2;
			} else {
				header[i].dataType = 3;
				header[i].size = 4;
				header[i].sizeRef = 4;
			}
			header[i].identifiant = identifiantCour++;
			headerSize += header[i].sizeRef;
		}
		for (int i=0;i<nbShot;i++) {
			shotDesc[i] = new ShotDesc();
			// Every shot shares the same header array.
			shotDesc[i].headerDesc = header;
			shotDesc[i].datasDesc = new DataDesc[nbData];
			shotDesc[i].size = headerSize;
			for (int j=0;j<nbData;j++) {
				shotDesc[i].datasDesc[j] = new DataDesc();
				if (j==0) {
					// In the five-argument fillFifoIn, type 5 ramps between -128 and 120 and type
					// 6 between -60 and 60.
					shotDesc[i].datasDesc[j].dataType = 5;
				} else {
					shotDesc[i].datasDesc[j].dataType = 6;
				}
				shotDesc[i].datasDesc[j].size = ascanSize+32*i;
				shotDesc[i].datasDesc[j].sizeRef = shotDesc[i].datasDesc[j].size;
				shotDesc[i].datasDesc[j].indice = 0;
				shotDesc[i].datasDesc[j].identifiant = identifiantCour++;
				shotDesc[i].size += shotDesc[i].datasDesc[j].size;
			}
		}
		
		for (int i = 0;i<codeurCoeff.length;i++) {
			codeurCoeff[i] = 1;
		}
	}

	@Override
	public HardDescriptor[] getHardDescriptor() {
		return new HardDescriptor[] {singleton};
	}

	@Override
	public int[] getIndiceAppParTir() {
		return new int[nbShot];
	}

	@Override
	public int getNbHardDescriptor() {
		return 1;
	}

	@Override
	public DataDesc[] getHeaderDesc() {
		return header;
	}

	@Override
	public ShotDesc getShotDesc(int numShot) {
		return shotDesc[numShot];
	}

	@Override
	public int getNbCodeurTemps() {
		return 1;
	}

	@Override
	public double getTimeResolution() {
		return 1e6;
	}

	/**
	 * Ignores isStarted and uses only this instance's layout. Header field 0 gets the shot number
	 * and the other fields get 0x27d, written as short or int according to sizeRef. In data blocks
	 * the even bytes hold (numShot+1)*10+k and the odd bytes stay 0; for example shot 2, block 3
	 * gives 33. One burst returns 4124+4252+4380+4508 = 17264.
	 */
	public int fillFifoIn(ByteBuffer bb, int offset, int nbRafale) {
		int dataToWrite[] = new int[1];
		short dataShortToWrite[] = new short[1];
		int sizeWritten = 0;
		for (int i=0;i<nbRafale;i++) {
			for (int numShot=0;numShot<nbShot;numShot++) {
				for (int j=0;j<header.length;j++) {
					int size = header[j].sizeRef;
					if (j==0) {
						dataToWrite[0] = numShot;
					} else {
						dataToWrite[0] = 0x27d;
					}
					if (size==2) {
						dataShortToWrite[0] = (short)dataToWrite[0];
						ByteBufferUtil.set(dataShortToWrite,0,1,bb,offset);
					} else {
						ByteBufferUtil.set(dataToWrite,0,1,bb,offset);
					}
					offset+=size;
					// Wraps the write position back into the buffer once it passes capacity.
					if (offset>bb.capacity()) offset-=bb.capacity();
					sizeWritten+=size;
				}
				for (int k=0;k<nbData;k++) {
					int size = shotDesc[numShot].datasDesc[k].size;
					byte tabByte[] = new byte[size];
					byte valueToStore = (byte)((numShot+1)*10+k);
					for (int ii=0;ii<tabByte.length;ii+=2) {
						tabByte[ii] = valueToStore;
					}
					ByteBufferUtil.set(tabByte,0,tabByte.length,bb,offset);
					offset += tabByte.length;
					if (offset>bb.capacity()) offset-=bb.capacity();
					sizeWritten+=size;
				}
			}
		}
		return sizeWritten;
	}
	/**
	 * Read lazily from the voiesSimul option on first use.
	 */
	int nbrVoieSimul = 0;
	/**
	 * Drift state kept across calls, moving both arches in time and amplitude from one A-scan to
	 * the next.
	 */
	double variationPositionInc = 0;
	double variationPosition = 0;
	double variationAmplitude = 0;
	double variationAmplitudeInc = 0;
	private boolean picDistance_HD=false;

	// Simule un échantillon d'A-scan : deux arches sinusoïdales sur fond de bruit
	short getAscanReferentiel(int idxClock,int debClock, int finClock,int numShot, DataDesc desc) {
		// Reads the option once; a parse failure or a value of 0 gives 128.
		if (nbrVoieSimul==0) {
			try {
				nbrVoieSimul = Integer.parseInt(ApplicationServeur.getOptionDefinedValue("voiesSimul"));
			} catch(Exception e) {
				nbrVoieSimul = 128;
			}finally {
				if (nbrVoieSimul==0) {
					nbrVoieSimul = 128;
				}
			}
		}
		double ampCoefShot = (double)Math.abs(nbrVoieSimul/2-numShot)/(double)nbrVoieSimul*2.0;	
		double timeCoefShot = Math.abs(nbrVoieSimul/2-numShot);
		double ampP1Shot = 0;
		double ampP2Shot = 0;
		// Moves the first arch 20 index units later for each shot.
		double timeP1Shot = 20*numShot;
		double timeP2Shot = 0;
		// Runs once per A-scan, on shot 0's first sample. Position drifts by 0.11111 per step
		// between -100 and 100, and amplitude by 0.05 between -5 and 5, reversing direction at
		// each bound; on the first call the increments are 0 and are set here.
		if (numShot==0 && idxClock == debClock) {
			double maxPosition = 100;
			double minPosition = -100;
			double incPosition = 0.11111;
			double maxAmplitude = 5;
			double minAmplitude = -5;
			double incAmplitude = 0.05;
			variationPosition += variationPositionInc;
			variationAmplitude += variationAmplitudeInc;
			if (variationPosition>=maxPosition) {
				variationPositionInc = -incPosition;
				variationPosition = maxPosition;
			} else if (variationPosition<=minPosition) {
				variationPositionInc = incPosition;
				variationPosition = minPosition;
			} else if (variationPositionInc==0) {
				variationPositionInc = incPosition;
			}
			if (variationAmplitude>=maxAmplitude) {
				variationAmplitudeInc = -incAmplitude;
				variationAmplitude = maxAmplitude;
			} else if (variationAmplitude<=minAmplitude) {
				variationAmplitudeInc = incAmplitude;
				variationAmplitude = minAmplitude;
			} else if (variationAmplitudeInc==0) {
				variationAmplitudeInc = incAmplitude;
			}
		}
		double freqPalp = 5.0;
		double freqNum = 100.0;
		double ampP1 = -90.0;

		// Uses the same units as idx (sample*10); with finClock=512, timeP1 = 1536 and timeP2 =
		// 3072.
		double timeP1 = (int)(0.3*(finClock*10));
		double archeOffP1 = -0.5;
		double archeDebP1 = -1.0;
		double archeFinP1 = 2.0;
		double timeP1delta = variationPosition*1;
		double ampP1delta  = variationAmplitude*1;

		double ampP2 = 12.0;
		double timeP2 = (int)(0.6*(finClock*10));
		double archeOffP2 = -0.5;
		double archeDebP2 = -1.0;
		double archeFinP2 = 2.0;

		double timeP2delta = variationPosition*1;
		double ampP2delta  = variationAmplitude*1;

		
		timeP1 += timeP1Shot;
		timeP2 += timeP2Shot;
		// Converts a percentage to 16-bit scale: -90 becomes -0.9*32768 ≈ -29491, and 12 becomes ≈
		// 3932.
		ampP1 = ((ampP1+(ampP1delta+ampP1Shot))/100.0)*65536/2.0;
		ampP2 = ((ampP2+(ampP2delta+ampP2Shot))/100.0)*65536/2.0;
		double periodeNum = 10;
		double coefArcheTime = 20.0;
		double idx = idxClock*10.0;
		double time = timeP1+(archeOffP1)*periodeNum;
		// The window runs from time+delta-10 to time+delta+20, 30 units wide, so it covers about
		// three samples and the phase (0 to 3)*2π/20 stays below 0.3π.
		double timeDeb = time+timeP1delta+archeDebP1 * periodeNum;
		double timeFin = time+timeP1delta+archeFinP1 * periodeNum;
		if (idx>timeDeb && idx<timeFin) {
			double t = idx - timeDeb;
			t = t/(periodeNum);
			t = 2 * Math.PI * t/coefArcheTime;
			return (short)(int)(Math.sin(t)*ampP1);
		}
		double noiseAmp = 0.02;
		// Samples before the first arch get uniform noise of about ±655; samples between and after
		// the arches fall through to the second arch test.
		if (idx<timeDeb) return (short)(int)((Math.random()*noiseAmp-noiseAmp/2)*65535);

		time = timeP2+(archeOffP2)*periodeNum;
		timeDeb = time+timeP2delta+archeDebP2 * periodeNum;
		timeFin = time+timeP2delta+archeFinP2 * periodeNum;
		if (idx>timeDeb && idx<timeFin) {
			double t = idx - timeDeb;
			t = t/(periodeNum);
			t = 2 * Math.PI * t/coefArcheTime;
			return (short)(int)(Math.sin(t)*ampP2);
			
		}
		short value = (short)(int)((Math.random()*noiseAmp-noiseAmp/2)*65535);
		
		return value;
	}

	/**
	 * Header fields are filled by dataType: 1 is the absolute shot, 3 holds size/4 coder ints, 2
	 * is the long timer, 10 holds TTL bits, any other 2-byte field gets 0x27d and any other 4-byte
	 * field gets the shot number. Data blocks are filled by dataType as well. The return value
	 * counts header sizeRef and block size bytes.
	 */
	public int fillFifoIn(HardDescriptor hd,ByteBuffer bb, int offset, int nbRafale,boolean modeRedresse) {
		int offsetInit = offset;
		int sizeWritten = 0;
		int nbTir = hd.getNbShot();
		DataDesc header[] = hd.getHeaderDesc();
		int dataToWrite[] = new int[1];
		short dataShortToWrite[] = new short[1];
		long dataLongToWrite[] = new long[1];
		// Returns 0 before startHard or after stopHard.
		if (!isStarted) return 0;
		for (int i=0;i<nbRafale;i++) {
			for (int numShot=0;numShot<nbTir;numShot++) {
				int numShotAbs = numShot+hd.getNumFirstShot();
				// Reset per shot so each shot writes coders from index 0.
				int idxCod = 0;
				for (int j=0;j<header.length;j++) {
					int size = header[j].sizeRef;
					if (header[j].dataType == 1) {
						dataShortToWrite[0] = (short)numShotAbs;
						ByteBufferUtil.set(dataShortToWrite,0,1,bb,offset);
						offset+=size;
						if (offset>=bb.capacity()) offset-=bb.capacity();
					} else if (header[j].dataType == 3) {
						for (int numCod=0;numCod<(size/4);numCod++) {
							
							dataToWrite[0] = codeur[idxCod];
							ByteBufferUtil.set(dataToWrite,0,1,bb,offset);
							offset+=4;
							if (offset>=bb.capacity()) offset-=bb.capacity();
							// Coders advance only after the last shot, so every shot of a burst
							// carries the same values; with codeur[0]=5 and coefficient 1, one
							// burst writes 5 and the next writes 6.
							if (numShot==nbTir-1) {
								codeur[idxCod] += (int)codeurCoeff[idxCod];
							}
							idxCod++;
						}
						if (offset>bb.capacity()) offset -= bb.capacity();
					} else if (header[j].dataType == 2) {
						dataLongToWrite[0] = codeurTimer;
						ByteBufferUtil.set(dataLongToWrite,0,1,bb,offset);
						offset+=size;
						if (offset>bb.capacity()) offset -= bb.capacity();
						// Integer step; with 4 shots it is 17500, giving 70000 per burst.
						codeurTimer += (70000/nbTir);
					} else {
						if (size==2){
							if (header[j].dataType == 10) {
								// Bit n of the short is input n, and an unset input (-1) becomes a
								// random 0 or 1. With no TTL table for this shot, all 16 bits are
								// random.
								if (inputTTL!=null && inputTTL.length>numShot && inputTTL[numShot]!=null) {
									int input = 0;
									for (int numInput = 0;numInput<16;numInput++) {
										int val = inputTTL[numShot][numInput];
										if (val<0) {
											val = (int)(Math.random()+0.5);
										}
										input |= val<<numInput;
									}
									dataShortToWrite[0] = (short)input;
								} else {
									dataShortToWrite[0] = (short)(Math.random()*65535.0);
								}
							}else {
								dataShortToWrite[0] = 0x27d;
							}
							ByteBufferUtil.set(dataShortToWrite,0,1,bb,offset);
						} else if (size==4){
							dataToWrite[0] = (short)numShot;
							ByteBufferUtil.set(dataToWrite,0,1,bb,offset);
						}
						offset+=size;
						if (offset>bb.capacity()) offset -= bb.capacity();
					}
					sizeWritten+=size;
				}
				// If stopped during the call, the header is still written but the data blocks are
				// skipped.
				if (!isStarted) continue;
				ShotDesc sd = hd.getShotDesc(numShotAbs);
				DataDesc desc = null;
				if (sd.datasDesc!=null) {
					int numAscanRec=0;
					for (int k=0;k<sd.datasDesc.length;k++) {
						desc = sd.datasDesc[k];
						int size = desc.size;
						byte tabByte[] = new byte[size];
						if (desc.dataType == 27) {
							for (int ii=0;ii<tabByte.length;ii+=2) {
								tabByte[ii] = 0x1;
								tabByte[ii+1] = 0;
							}
						} else if ((desc.dataType == 5) || (desc.dataType == 6) || (desc.dataType == 7)) {
							int offsetPlugin = 0;
							byte valCour = 0;
							byte increment = 1;
							// Without signalHR, the first 2*numShot bytes stay zero and the ramp
							// starts after them; shot 3, for example, starts at byte 6.
							int decalTirEntreEux = 2;
							
							int dep = 0;
							int depRandom = dep+decalTirEntreEux*numShot;
							
							int fin = dep+desc.size;
							double rand = 0;
							
							for (int ii=0;ii<fin && ii<tabByte.length;ii+=2) {
								if (!picDistance_HD) {
									if (ii<(depRandom)) {
										if ((tabByte[ii+1]>0) && (tabByte[ii+1]<6)) {
											tabByte[ii] = 6;
											tabByte[ii+1] = 0;
										}

										if (modeRedresse && (tabByte[ii+1]<0)) {
											if (tabByte[ii+1]==-128) {
												tabByte[ii+1]=127;
											} else {
												tabByte[ii+1] = (byte)-tabByte[ii+1];
											}
										}

										continue;
									}
									// Adds 0 to 7 to the high byte, except in the first three
									// samples and near the end of the block.
									if (ii>5 && ii<=(fin - 9)) {
										rand = (int)(Math.random() * 8);
									} else {
										rand = 0;
									}

									
									// The high byte carries the ramp and the low byte stays 0,
									// except that high values 1 to 5 become the sample value 6.
									tabByte[ii+1] = (byte)(int)(valCour+rand);

									if ((tabByte[ii+1]) == -128 ) tabByte[ii+1] =-127;
									if ((tabByte[ii+1]>0) && (tabByte[ii+1]<6)) {
										tabByte[ii] = 6;
										tabByte[ii+1] = 0;
									}

								} else {
									// With signalHR, the simulated sample is stored little-endian,
									// indexed by sample (ii/2) over fin/2 samples, for shot
									// numShot+desc.indice.
									numAscanRec = desc.indice;
									short mes = getAscanReferentiel(ii/2,0,fin/2,numShot+numAscanRec,desc);
									tabByte[ii+0] = (byte)(mes&0xff);
									tabByte[ii+1] = (byte)(mes>>8);
								}
								if (modeRedresse && (tabByte[ii+1]<0)) {
									tabByte[ii+1] = (byte)-tabByte[ii+1];
								}
								// The step reverses after the value reaches a bound: type 6 goes 0
								// up to 60, then down to -60, and so on.
								valCour+=increment;
								if (desc.dataType == 6) {
									if (valCour==60) {
										increment = -1;
									} else if (valCour==-60) {
										increment = 1;
									}
								} else {
									if (valCour==120) {
										increment = -1;
									} else if (valCour==-128) {
										increment = 1;
									}
								}
							}
							numAscanRec++;
						} else if (desc.dataType == 56) {
							// Each 4-byte entry holds a little-endian distance then amplitude; for
							// ii=4, shot 1 and indice 0 that is 127+16+2 = 145 and 1020.
							int deltaPorteShot = (numShot+desc.indice)*2;
							for (int ii=0;ii<tabByte.length;ii+=4) {
								int dist = 127+4*ii+deltaPorteShot;
								tabByte[ii] = (byte)(dist&0xff);
								tabByte[ii+1] = (byte)((dist&0xff00)>>>8);
								if (ii+2<tabByte.length) {
									short amplSimul = (short)(1000+5*ii);
									tabByte[ii+2] = (byte)(amplSimul&0xff);
									tabByte[ii+3] = (byte)((amplSimul&0xff00)>>>8);
								}
							}
						} else {
							// Amplitude comes first here and distance second; for ii=4 they are
							// 14000 and 167.
							for (int ii=0;ii<tabByte.length;ii+=4) {
								short amplSimul = (short)(10000+1000*ii);
								tabByte[ii] = (byte)(amplSimul&0xff);
								tabByte[ii+1] = (byte)((amplSimul&0xff00)>>>8);
								if (ii+2<tabByte.length) {
									int dist = 127+ii*10;
									tabByte[ii+2] = (byte)(dist&0xff);
									tabByte[ii+3] = (byte)((dist&0xff00)>>>8);
								}
							}
						}
						ByteBufferUtil.set(tabByte,0,tabByte.length,bb,offset);
						offset += tabByte.length;
						if (offset>bb.capacity()) offset-=bb.capacity();
						sizeWritten+=size;
					}
				}
			}
		}
		return sizeWritten;
	}
	/**
	 * Allocates nothing and returns 0.
	 */
	public int allocateReadBuffer(int size) {
		return 0;
	}
	/**
	 * Indexed [shot][input]; -1 means random.
	 */
	private int[][] inputTTL = null;
	@Override
	public void stopHard() throws AppliException {
		isStarted = false;
	}
	boolean isStarted = false;
	int posStartAcqui[];
	@Override
	public void startHard(int mode) throws AppliException {
		// Copies posStartAcqui[i] into codeur[i-1], so entry 0 is skipped and codeur[19] keeps its
		// previous value.
		isStarted = true;
		codeurTimer = 0;
		for (int i=1;i<codeur.length;i++) {
			if (posStartAcqui!=null && i<posStartAcqui.length) {
				codeur[i-1] = posStartAcqui[i];
			} else {
				codeur[i-1] = 0;
			}
		}
	}
	
	/** un top codeur simulé (fenêtre SimulCoders) */
	public void addCodeur(int numCodeur, int delta) {
		// An index outside 0 to 19 throws ArrayIndexOutOfBoundsException.
		codeur[numCodeur] += delta;
	}

	public void resetCodeur(int numCodeur) {
		// A negative index resets the timer instead of a coder.
		if (numCodeur<0) {
			codeurTimer = 0;
		} else {
			codeur[numCodeur] = 0;
		}
	}

	@Override
	public boolean hasEmbeddedRam() {
		return false;
	}

	@Override
	public void pauseHardAcqui() {

	}

	@Override
	public void repriseHardAcqui() {

	}

	@Override
	public NativeReaderAccess getNativeAccess() {
		return null;
	}

	@Override
	public String[] getCoderDescription() {
		return null;
	}

	@Override
	public String[] getCoderType() {
		return null;
	}

	@Override
	public Coder createCoder(String className) {
		return null;
	}
	@Override
	public Object getParam(String param) throws AppliException {
		return null;
	}
	@Override
	public void setCoderDiviseur(int indiceCodeur, double diviseur) throws AppliException {
	}
	@Override
	public int getNbSleepControle() {
		return 1;
	}
	@Override
	public boolean getSimulDatas() {
		return false;
	}
	@Override
	public int getNumFirstShot() {
		return 0;
	}
	/**
	 * Inputs 16 and above are ignored, and val0 = 0 with no table returns at once, since random is
	 * already the default. Storing val0-1 makes 0 random, 1 bit 0 and 2 bit 1. The table is
	 * rebuilt, losing earlier settings, when hd's shot count differs.
	 */
	public void setInputTtl(HardDescriptor hd, int numEntree, int val0) {
		if (numEntree>=16) return;
		if (val0==0 && inputTTL==null) return;
		if (inputTTL==null || inputTTL.length!=hd.getNbShot()) {
			inputTTL = new int[hd.getNbShot()][16];
			for (int i=0;i<inputTTL.length;i++) {
				for (int j=0;j<inputTTL[i].length;j++) {
					inputTTL[i][j] = -1;
				}
			}
		}
		for (int i=0;i<inputTTL.length;i++) {
			inputTTL[i][numEntree] = val0-1;
		}
	}
	@Override
	public SignalConstructor getSignalConstructor(int numTir) {
		return null;
	}
	@Override
	public boolean getSaveAlwaysDacSynchroValue() {
		return false;
	}
	private LinearCoder[] tabCodeur;
	@Override
	public Coder[] getCodersTempsMeca() {
		// Built once: twenty LinearCoders, each with its own index as input.
		if (tabCodeur==null) {
			tabCodeur = new LinearCoder[20];
			for (int i=0;i<tabCodeur.length;i++) {
				tabCodeur[i] = new LinearCoder();
				tabCodeur[i].setInput(i);
			}
		}
		return tabCodeur;
	}
	@Override
	public void setAcquisitionStart(int[] posCoder) {
		// Keeps the reference; startHard reads it.
		posStartAcqui = posCoder;
	}
	public static void setCoeffCoder(int index, double coeff) {
		codeurCoeff[index] = coeff;
	}
}
