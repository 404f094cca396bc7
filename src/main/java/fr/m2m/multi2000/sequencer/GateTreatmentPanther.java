/*
 * Detects echoes inside gate windows of shot data taken from input byte-buffer FIFOs, and writes
 * amplitude/distance records and gate-windowed sample copies to two output FIFOs. init builds the
 * per-shot and per-gate tables and the output layout, then starts one compute thread per input
 * FIFO; process reserves output space and queues each shot in a ring of 512 contexts. Each thread
 * steps through the ring, treats only its own FIFO's slots, and runs traitePorteLocal,
 * computeGates and traitePorteSynchro gate by gate. Result arrays and the double-buffered
 * gateTOFLastTrigger table are shared by all threads. setAppareilUS must precede init.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.converter.HRConverter;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.ndt.pluginsinterfaces.HardGateTreatmentPlugin;
import fr.ralbetor.plugins.gatesprocessingplugin.gateimpl.GateImpl;
import fr.ralbetor.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.ralbetor.plugins.gatesprocessingplugin.gatesdll.GatesDll;
import fr.m2m.java.util.M2mUnitConverter;
import fr.m2m.java.util.M2mUnitConverterManager;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.pluginsinterfaces.AcquisitionControlePlugin;
import fr.m2m.trace.MDataOutputStream;
import fr.callarex.deviceextend.DacNumSoftImpl;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.porteextend.PorteEx;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import ucar.units.ConversionException;

/**
 * Static fields carry the remote ascan and amplitude/distance capture requests and are shared by
 * every instance; all other tables are instance state rebuilt by init.
 */
@SuppressWarnings({"rawtypes" })
public class GateTreatmentPanther implements IGateTreatment 
{
	// When false, computeGates turns each echo whose amplitude magnitude is below the gate height
	// into the empty pair amplitude 2, distance 32766; when true, every echo keeps its measured
	// values.
	public static boolean saveAllValuesEchoMax = false;
	// One input FIFO per compute thread: thread i treats only ring contexts whose numFifoIn is i,
	// and DataDesc offsets are byte positions in fifoIn[n].buff.
	private ByteBufferFifo[] fifoIn;
	// Indexed [gate][physical shot]; each entry lists the DataDescs that gate treats on that shot,
	// in the order their output records are written, and null means the gate is skipped on that
	// shot. The whole array stays null when init has no gates.
	private Vector[][] vDataDescToTreat = null;
	private DataRegister reg = null;
	// Chosen in init among the FifoOut entries by type, 1 for data and 0 for amplitude/distance;
	// if several share a type, the last one wins.
	private FifoOut fifoData, fifoAD;
	private Sequencer peer;
	
	private boolean acquisition = false;
	// Digitized length in points of each physical shot: the default gate width when none is
	// configured, and the limit a gate end must stay below.
	private final int[] longueurNumPoint;
	// Elementary-channel length limit in samples, read from the first device's maxChannelLength
	// parameter; sendAscanRemote sends longer channels with length 0 and no samples.
	private int sizeMaxChannel = Integer.MAX_VALUE;
	/*
	 *  pour un index de tir physique, donne un tableau des index ascan restreinte au signaux ascan (et pas multipic ou elem)
	 *  et donc dans l'ordre de ce tableau il n'y a que la liste des voies pour ce tir (quand une porte a plusieurs tof elle est en plusieurs voie)
	 */
	private int[][] innerAscanIndex;
	/*
	 *  pour un index de tir physique et une voie dans le tir (attention pas la voie applicative), donne l'index du signal dans cette micro carte
	 */
	private int[][] innerAscanIndexSrc;
	// Same translation as innerAscanIndex, but over the type 56 descriptors of the shot.
	private int[][] innerMultiPicIndex;
	
	// Guards gate widths: propertyChange rewrites a gate's width table under it, and the ascan
	// copy reads widths under it, so that copy does not see a partly converted table.
	private final Object objectSynchroWidth = new Object();
	private GateImpl[] gi = null;
	private final GatesDll gatesDll = GatesDll.getInstance();
	private boolean[][] saveEnable = null; // pour les differentes modalites de la detection, voir si les donnees sont copies ou pas
	// One zero-crossing finder shared by all compute threads; it keeps its inputs and results in
	// fields, so computeGates calls it only inside a block synchronized on it.
	private final passage_zero foundHR = new passage_zero();
	// Scratch arrays that traitePorte fills before ByteBufferUtil writes them out; each compute
	// thread has its own copies for traitePorteLocal.
	private final short[] tabShortCourGlobal = new short[3];
	private final int[] tabIntCourGlobal = new int[2];
	private final short[] currentMaxAbsoluGlobal = new short[1];
	private M2mUnitConverterManager m2mUnitConverterManager = null;
	private DUnit currentHeightBin = null, dpcent = null;
	// Shot index at which the expected remote ascan shot wraps back to 0.
	private static int nbMaxPhysicalShotToOutput = 0;
	private static final Object outputAscanSynchro = new Object();
	// nbAscansToOutput counts the ascans still wanted by the current remote request;
	// numPhysicalShotToOutputAscan is the only shot sendAscanRemote copies from next. Both change
	// under outputAscanSynchro, and the request methods poll the count before installing a new
	// request.
	private static int nbAscansToOutput = 0, numPhysicalShotToOutputAscan = 0;
	private static MDataOutputStream outputAscan = null;
	private static ActionListener actionListenerRemote = null;
	private static boolean ascanLengthWithInt = false;
	private byte[] tabPhysicalShotToOutputAscan = null;
	private static final Object outputADSynchro = new Object();
	// nbToOutputAD counts the 4-byte amplitude/distance pairs still to be written into
	// outputADByteArray; fillADToOutput sets it and waits on outputADSynchro until the compute
	// threads bring it to 0.
	private static int nbToOutputAD = 0, numPhysicalShotToOutputAD = -1;
	private static byte[] outputADByteArray = null;
	private static int indiceOutputADByteArray = 0;
    // Set by traitePorte when shot 0 is treated and cleared by fillADToOutput, so capture through
    // traitePorte starts at the first shot of a cycle.
    static boolean autorizeOutputAD = false;
    // Devices indexed by application number; indexAppPerShot maps a physical shot to its entry.
    private MS8UsMDeviceEx[] appareilUS ;
    HardDescriptorContainer currentHardDesc; 
    // Per physical shot, true when the device's signal constructor for the shot's salvo is a multi
    // constructor. Descriptors are then remapped through innerAscanIndex and innerMultiPicIndex,
    // and output indices are numbered per gate run instead of by descriptor indice.
    private boolean[] reconstructionMultiple;
	// vrai si un plugin de traitement hard des portes ou un client de donnees de traitement est present
	private boolean saveAllValuesGates;
	// Remote channel selection: 0 sends the type 5 and 7 signals, -1 sends every elementary
	// channel, and any other value sends only the elementary channel with that indice.
	private static int numVoieAscanRemote = 0;
	private short[] noiseCancelationBuffer = null;
	// Holds the remote ascans; nbAscanOutput is its write position, reset by each new request.
	private static GateTreatment.AscanRemoteBuffer bufferAscanRemote = new GateTreatment.AscanRemoteBuffer();
	
	// in ms : < 0 -> last sync always kept, 0 -> never kept, > 0 -> kept during this duration
	protected static int keepSynchroDurationMs = 0;
	// Indexed [shot][gate][signal], this holds the last valid start synchro position, and the
	// field below holds its end counterpart. They start at 32767, so nothing is reused until a
	// real value has been seen, since reuse requires a value of at most 32762.
	protected int[][][] gateSynchroLastValue;
	protected int[][][] gateSynchroFinLastValue;
	// time of the last sync. For some case, sync could disapear few moments => rather than return 32767,
	// we keep last time valid value
	protected long[][][] gateSynchroLastValueTime;
	protected long[][][] gateSynchroFinLastValueTime;

	// Stamp stored with each valid synchro value; the keep-duration test compares
	// System.currentTimeMillis against those stamps.
	protected long timeProcess;
	
	// Indexed [buffer][shot][gate][signal], the first-echo position of each gate in the signal.
	// computeGates writes the half at indexBufferTofLastTriggerWrite while backward synchro reads
	// the other half. Both indices flip when shot 0 of FIFO 0 is treated, so backward synchro
	// reads the cycle written before.
	protected int[][][][] gateTOFLastTrigger;
	protected int indexBufferTofLastTriggerWrite;
	protected int indexBufferTofLastTriggerRead;
	// Current results: amplitudes and times of flight indexed [shot][gate][signal][echo], and gate
	// start and width in points indexed [shot][gate][signal]. A synchronized gate reads the values
	// of the lower-index gate it follows for the same shot.
	protected short[][][][] gateAmplitudeCour, gateTofCour, gateTofHDCour;
	protected int[][][] gateStartCour, gateWidthCour;
	// Bytes reserved in the AD and data FIFOs per shot, summed by init from the declared records;
	// sizeOutputData holds the size of each data record of a shot and is handed to the register by
	// process.
	private int[] sizeOutputADPerShot, sizeOutputDataPerShot; 
	private int[][] sizeOutputData;
	// Byte offset, inside the shot's AD block, where each gate descriptor's records begin, taken
	// from offsetOutputAdCour while init declares them.
	private int[][][] offsetOutputGate;
	final int[] offsetADOutTmp = new int[256 * 1024];
	int offsetOutputAdCour;
	// Per-shot device settings cached by init: device index, digitizing delay in points, rectified
	// mode and compression.
	int[] indexAppPerShot, retardNumPtPerShot; 
	boolean[] modeRedressePerShot, compressionPerShot;
	// Gate range [first, last) with descriptors on each shot; first is -1 when no gate has any,
	// and gate 0 counts only in acquisition.
	int[] indexFirstGateShot,  indexLastGateShot;
	
	private final boolean threadedTreat = true; 
	// Ring size; process blocks once the slowest thread lags by nbComputeShotMax - 2 slots, which
	// keeps the writer two slots behind any slot still to be read.
	private final int nbComputeShotMax = 512;
	// Ring of shot contexts, written by process at currentComputeContextShotW and read by each
	// thread at its own index.
	private GateComputeContext[] computeContextShot; 
	private int currentComputeContextShotW = 0;
	// Monitor for the pending counters: process, the threads and waitEndProcess all wait and
	// notify on it.
	private final Object lockProcess = new Object();
	GateComputeThread[] gateComputeThread;
	// Last AppliException raised in a compute thread, rethrown by waitEndProcess.
	AppliException exceptionThread;
	
	// Only stores the arguments; the gate tables are built later by init.
	public GateTreatmentPanther(GateImpl[] gi, boolean[][] saveEnable, DUnit currentHeightBin, DUnit dpcent, boolean acquisition, int[] longueurNumPoint, M2mUnitConverterManager m2mUnitConverterManager)
	{
		this.gi = gi;
		this.saveEnable = saveEnable;
		this.currentHeightBin = currentHeightBin;
		this.dpcent = dpcent;
		this.acquisition = acquisition;
		this.longueurNumPoint = longueurNumPoint;
		this.m2mUnitConverterManager = m2mUnitConverterManager;
	}
	
	// Must run after setAppareilUS, since it queries appareilUS for every shot. It resets the
	// per-run state, selects the descriptors each gate treats, builds the index translations and
	// result arrays, and declares the output records with their sizes. It then creates the context
	// ring and starts one compute thread per input FIFO.
	public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer desc, Sequencer seq)
	{
		nbDuree = 0;
		dureeMoy = 0;
		this.fifoIn = fifoIn;
		this.reg = reg;
		peer = seq;
		vDataDescToTreat = null;
		currentHardDesc = desc;
		
		// The read and write halves start at 0 and 1; the first shot 0 on FIFO 0 flips them to 1
		// and 0.
		indexBufferTofLastTriggerWrite = 1;
		indexBufferTofLastTriggerRead = 0;
		
		// saveAllValuesGates ends true when a hard gate treatment plugin exists, or when the first
		// acquisition control plugin has at least one data treatment socket. In acquisition this
		// makes traitePorte zero the heights of each treated gate.
		saveAllValuesGates = false;
		if (ApplicationServeur.getAppliPluginsSupport() != null)
		{
			GenericPlugin[] tabHardGateTreatmentPlugin = ApplicationServeur.getAppliPluginsSupport().getService(HardGateTreatmentPlugin.class);
			if (tabHardGateTreatmentPlugin != null)
			{
				saveAllValuesGates = true;
			} 
			GenericPlugin[] controlPlugin = ApplicationServeur.getAppliPluginsSupport().getService(AcquisitionControlePlugin.class);
			if (controlPlugin != null)
			{
				@SuppressWarnings("unchecked")
				Vector<SocketChannel> v = ((AcquisitionControlePlugin)controlPlugin[0]).getSocketChannelDataTreatVector();
				if (v != null)
				{
					if (v.size() >= 1)
					{ 
						saveAllValuesGates = true;
					}
				}
			}
		}
		
		// Without gates nothing below runs: vDataDescToTreat stays null, and neither the context
		// ring nor the compute threads are created.
		if (gi != null && gi.length > 0)
		{
			for (int i = 0; i < fifoOut.length; i++)
			{
				if (fifoOut[i].type == 1)
				{
					fifoData = fifoOut[i];
				}
				if (fifoOut[i].type == 0)
				{
					fifoAD = fifoOut[i];
				}
			}  
			int nbShot = desc.getNbShot();
			vDataDescToTreat = new Vector[gi.length][nbShot];
			int numVoieElem = 0; 
			int[] tabIndiceApp = desc.getIndiceAppParTir();
			reconstructionMultiple = new boolean[nbShot];
			innerAscanIndex = new int[nbShot][];
			innerAscanIndexSrc = new int[nbShot][];
			innerMultiPicIndex = new int[nbShot][];
			
			gateTOFLastTrigger = new int[2][nbShot][][]; // double tampon des temps de vol du premier echo de chaque porte
			gateSynchroLastValue = new int[nbShot][][]; // index signal ascan donne la derniere valeur synchro, pour pouvoir la garder qq temps
			gateSynchroLastValueTime = new long[nbShot][][]; // index signal ascan donne le temps de la dernier synchro
			
			gateSynchroFinLastValue = new int[nbShot][][]; // index signal ascan donne la derniere valeur synchro, pour pouvoir la garder qq temps
			gateSynchroFinLastValueTime = new long[nbShot][][]; // index signal ascan donne le temps de la dernier synchro
			
			gateAmplitudeCour = new short[nbShot][][][]; 
			gateTofCour = new short[nbShot][][][];
			gateTofHDCour = new short[nbShot][][][];
			gateStartCour = new int[nbShot][][];
			gateWidthCour = new int[nbShot][][];
			retardNumPtPerShot = new int[nbShot];
			indexAppPerShot= new int[nbShot];
			compressionPerShot = new boolean[nbShot];			
			modeRedressePerShot = new boolean[nbShot];
			indexFirstGateShot = new int[nbShot];
			indexLastGateShot = new int[nbShot];
			int nbAscanPrecedent = 0, nbAscanCours = 0;
			// First pass, per physical shot: read the device settings, choose each gate's
			// descriptors, build the index translations and allocate result arrays sized by the
			// shot's signal count.
			for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShot; numShotPhysiqueHard++)
			{
				int numApp = tabIndiceApp[numShotPhysiqueHard];
				// Salvo number of this shot on its device, used to fetch the signal constructor
				// that decides reconstructionMultiple.
				int numRafale = ((MS8UsMDevice_1_0Ex)appareilUS[numApp]).getPlageFromTir(numShotPhysiqueHard);				
				if (appareilUS[numApp].getSignalConstructor(numRafale) != null && appareilUS[numApp].getSignalConstructor(numRafale).isMultiConstructor())
				{
					reconstructionMultiple[numShotPhysiqueHard] = true;
				}
				else reconstructionMultiple[numShotPhysiqueHard] = false;
				
				// nbAscanPrecedent is the number of ascans of all earlier shots, so
				// innerAscanIndexSrc yields an index across shots; with 2 ascans on shot 0, ascan
				// indice 1 of shot 1 maps to 3.
				nbAscanPrecedent += nbAscanCours;
				nbAscanCours = 0;
				ShotDesc s = desc.getShotDesc(numShotPhysiqueHard);
				// Stays -1 unless the loop at the end of this shot finds a gate with descriptors.
				indexFirstGateShot[numShotPhysiqueHard] = -1;
				int nbPorte = gi.length;
				gateTOFLastTrigger[0][numShotPhysiqueHard] = new int[nbPorte][];
				gateTOFLastTrigger[1][numShotPhysiqueHard] = new int[nbPorte][];
				gateSynchroLastValue[numShotPhysiqueHard] = new int[nbPorte][];
				gateSynchroLastValueTime[numShotPhysiqueHard] = new long[nbPorte][];
				gateSynchroFinLastValue[numShotPhysiqueHard] = new int[nbPorte][];
				gateSynchroFinLastValueTime[numShotPhysiqueHard] = new long[nbPorte][];
				gateAmplitudeCour[numShotPhysiqueHard] = new short[nbPorte][][];
				gateTofCour[numShotPhysiqueHard] = new short[nbPorte][][];
				gateTofHDCour[numShotPhysiqueHard] = new short[nbPorte][][];
				gateStartCour[numShotPhysiqueHard] = new int[nbPorte][];
				gateWidthCour[numShotPhysiqueHard] = new int[nbPorte][];
				retardNumPtPerShot[numShotPhysiqueHard] = ((MS8UsMDevice_1_0Ex)appareilUS[numApp]).getRetardNumerisationPoint(numShotPhysiqueHard);
				modeRedressePerShot[numShotPhysiqueHard] = ((MS8UsMDevice_1_0Ex)appareilUS[numApp]).getModeRedresse(numShotPhysiqueHard);
				compressionPerShot[numShotPhysiqueHard] = ((MS8UsMDevice_1_0Ex)appareilUS[numApp]).getCompressionActif(numShotPhysiqueHard) == 1;
				indexAppPerShot[numShotPhysiqueHard] = numApp;
				for (int numPorte = 0; numPorte < gi.length; numPorte++)
				{
					if (gi[numPorte].getActive())
					{
						// Elementary-channel slots in saveEnable start at 1, while slot 0 governs
						// the type 5 signal.
						numVoieElem = 1; // elements commencent a 1
						// A non-null list restricts the gate to those physical shots; a linear
						// search skips the shot when it is absent.
						int[] numTirPhysiqueGate = gi[numPorte].getIndicePhysicalShots();
						if (numTirPhysiqueGate != null) // porte restreinte a certains tirs
						{
							int i = 0;
							for (i = 0; i < numTirPhysiqueGate.length && numTirPhysiqueGate[i] != numShotPhysiqueHard; i++)
								;
							if (i >= numTirPhysiqueGate.length)
							{
								continue;
							}
						}
						if (s.datasDesc != null)
						{
							// A non-null identifier list keeps only the descriptors whose
							// identifiant appears in it.
							int[] identifiant = gi[numPorte].getIdentifiantDataDescs();
							for (int numDataDesc  = 0; numDataDesc < s.datasDesc.length; numDataDesc++)
							{
								if (identifiant != null)
								{
									int i = 0;
									for (i = 0; i < identifiant.length && identifiant[i] != s.datasDesc[numDataDesc].identifiant; i++);
									if (i >= identifiant.length)
									{
										continue;
									}
								}
								// Hard-mode gates take only type 56 descriptors. Soft-mode gates
								// take type 5 when saveEnable is null or slot 0 of the shot is
								// set, types 7 and 100 always, and type 6 when an enabled element
								// slot is found.
								if (!GatesDll.isModeSoft(gi[numPorte].getMode()))
								{
									if (s.datasDesc[numDataDesc].dataType == 56)
									{
										if (vDataDescToTreat[numPorte][numShotPhysiqueHard] == null)
										{
											vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector();
										}
										vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
									}
								}
								else
								{
									if (s.datasDesc[numDataDesc].dataType == 5 && (saveEnable == null || saveEnable[numShotPhysiqueHard][0]))
									{
										if (vDataDescToTreat[numPorte][numShotPhysiqueHard] == null)
										{
											vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector();
										}
										vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
									}
									if (s.datasDesc[numDataDesc].dataType == 7)
									{
										if (vDataDescToTreat[numPorte][numShotPhysiqueHard] == null)
										{
											vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector();
										}
										vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
									}
									if (s.datasDesc[numDataDesc].dataType == 6)
									{
										boolean save = false;
										if (saveEnable != null)
										{
											// Scans from numVoieElem to the end and leaves
											// numVoieElem on the last enabled slot, so save is
											// true whenever any slot at or after it is enabled;
											// with slots 2 and 4 enabled it ends on 4, and later
											// type 6 descriptors still save.
											for (int numV = numVoieElem; numV < saveEnable[numShotPhysiqueHard].length; numV++)
											{ // elements commencent a 1
												if (saveEnable[numShotPhysiqueHard][numV])
												{
													save = true;
													numVoieElem = numV;
												}
											}
										}
										else
										{
											save = true;
										}
										if (save)
										{
											if (vDataDescToTreat[numPorte][numShotPhysiqueHard] == null)
											{
												vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector();
											}									
											vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
										}
									}
									if (s.datasDesc[numDataDesc].dataType == 100)
									{
										if (vDataDescToTreat[numPorte][numShotPhysiqueHard] == null)
										{
											vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector();
										}
										vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
									}
								}
							}
						}
					}
				}

				// Index translation: ascans here are types 5, 7 and 100, multi-peak signals are
				// type 56, and each descriptor's indice must lie below its group's count.
				DataDesc[] tabD = s.datasDesc != null ? s.datasDesc : new DataDesc[0];
	
				int nbAscan = 0;
				for (int numData = 0; numData < tabD.length; numData++)
				{
					if (tabD[numData].dataType == 5 || tabD[numData].dataType == 7
							|| tabD[numData].dataType == 100)
					{
						nbAscan++;
					}
				}
				// pour faire la traduction d'index
				innerAscanIndex[numShotPhysiqueHard] = new int[nbAscan];
				innerAscanIndexSrc[numShotPhysiqueHard] = new int[nbAscan];
				int numAscan = 0;
				for (int numData = 0; numData < tabD.length; numData++)
				{
					if (tabD[numData].dataType == 5 || tabD[numData].dataType == 7
							|| tabD[numData].dataType == 100)
					{
						// innerAscanIndex is indexed by the descriptor's indice and gives its rank
						// among the shot's ascan descriptors; innerAscanIndexSrc maps that rank to
						// the cross-shot index.
						innerAscanIndex[numShotPhysiqueHard][tabD[numData].indice] = numAscan;
						innerAscanIndexSrc[numShotPhysiqueHard][numAscan] = nbAscanPrecedent + tabD[numData].indice; 
						numAscan++;
						nbAscanCours++;
					}
				}
				int nbMultiPic = 0;
				for (int numData = 0; numData < tabD.length; numData++)
				{
					if (tabD[numData].dataType == 56)
					{
						nbMultiPic++;
					}
				}
				// pour faire la traduction d'index
				innerMultiPicIndex[numShotPhysiqueHard] = new int[nbMultiPic];
				int numSignal = 0;
				for (int numData = 0; numData < tabD.length; numData++)
				{
					if (tabD[numData].dataType == 56)
					{
						innerMultiPicIndex[numShotPhysiqueHard][tabD[numData].indice] = numSignal;
						numSignal++;
					}
				}
				
				// At least one signal slot, so the result arrays exist even on shots without
				// signals.
				int nbSignauxReal = Math.max(nbAscan, nbMultiPic);
				nbSignauxReal = Math.max(nbSignauxReal, 1);
				
				for (int numPorte = 0; numPorte < gi.length; numPorte++)
				{
					// tableau stockant les temps de vol des signaux precedents
					for (int indexTof = 0; indexTof < 2; indexTof++)
					{
						gateTOFLastTrigger[indexTof][numShotPhysiqueHard][numPorte] = new int[nbSignauxReal];
						// 32767 marks a time of flight not yet known; backward synchro that reads
						// it treats the synchro as missing.
						Arrays.fill(gateTOFLastTrigger[indexTof][numShotPhysiqueHard][numPorte], 32767);
					}
					// initialisation des trigger de synchro
					gateSynchroLastValue[numShotPhysiqueHard][numPorte] = new int[nbSignauxReal];
					Arrays.fill(gateSynchroLastValue[numShotPhysiqueHard][numPorte], 32767);
					gateSynchroLastValueTime[numShotPhysiqueHard][numPorte] = new long[nbSignauxReal];
					
					gateSynchroFinLastValue[numShotPhysiqueHard][numPorte] = new int[nbSignauxReal];
					Arrays.fill(gateSynchroFinLastValue[numShotPhysiqueHard][numPorte], 32767);
					gateSynchroFinLastValueTime[numShotPhysiqueHard][numPorte] = new long[nbSignauxReal];
					
					// Echo arrays are sized by the output echo count, so modes 12 and 13 keep one
					// echo.
					int nbEcho = getNbEchoOut(gi[numPorte].getMode(), gi[numPorte].getNbEcho());
					gateAmplitudeCour[numShotPhysiqueHard][numPorte] = new short[nbSignauxReal][nbEcho];
					gateTofCour[numShotPhysiqueHard][numPorte] = new short[nbSignauxReal][nbEcho];
					gateTofHDCour[numShotPhysiqueHard][numPorte] = new short[nbSignauxReal][nbEcho];
					gateStartCour[numShotPhysiqueHard][numPorte] = new int[nbSignauxReal];
					gateWidthCour[numShotPhysiqueHard][numPorte] = new int[nbSignauxReal];
					if (numPorte > 0 || acquisition)
					{
						// la porte zero n'est prise en compte dans les index de portes qu'en acquisition
						if (vDataDescToTreat[numPorte][numShotPhysiqueHard] != null)
						{
							if (indexFirstGateShot[numShotPhysiqueHard] < 0)
							{
								indexFirstGateShot[numShotPhysiqueHard] = numPorte;
							}
							indexLastGateShot[numShotPhysiqueHard] = numPorte + 1;
						}
					}
				}
			}
			// True when any active gate uses high-resolution distance; in acquisition this adds
			// the HD distance record to every gate.
			for (int numPorte = 0; numPorte < gi.length; numPorte++)
			{
				if (gi[numPorte].getActive() && gi[numPorte].getDistanceModeHR())
				{
					atLeastOneGateHR = true;
				}
			}
			// Second pass, only when the sequencer has output descriptor 0: declare every data and
			// AD record each shot will produce and sum their sizes, which process later reserves.
			FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
			if (fifoOutDesc != null)
			{
				sizeOutputADPerShot = new int[nbShot];
				sizeOutputDataPerShot = new int[nbShot];
				sizeOutputData = new int[nbShot][];
				offsetOutputGate = new int[nbShot][][];
				// Scratch list of the data record sizes of one shot, copied out at its used
				// length.
				int[] sizeDataOut = new int[256 * 1024];
				int nbDataOut = 0;
				for (int numShot = 0; numShot < nbShot; numShot++)
				{
					boolean firstHWInShot = false;
					boolean firstHWFound = false;
					int numFirstHW = -1;
					int indiceAbs = 0;
					nbDataOut = 0;
					offsetOutputAdCour = 0;
					offsetOutputGate[numShot] = new int[gi.length][];
					for (int numPorte = 0; numPorte < gi.length; numPorte++)
					{
						if (gi[numPorte].getActive() && vDataDescToTreat[numPorte][numShot] != null)
						{
							int indiceDeb = indiceAbs;
							int nbData = vDataDescToTreat[numPorte][numShot].size();
							offsetOutputGate[numShot][numPorte] = new int[nbData];
							// The elementary descriptors of a gate are reordered by indice, and
							// the sorted ones refill, in order, the positions held by type 6
							// entries, so other types keep their places; [6 (indice 3), 5, 6
							// (indice 1)] becomes [6 (indice 1), 5, 6 (indice 3)].
							boolean voieselem = false;
							int nbElem = 0; 
							for (int numData = 0; numData < nbData; numData++)
							{
								DataDesc ddSource = (DataDesc)vDataDescToTreat[numPorte][numShot].get(numData);
								if (ddSource.dataType == 6)
								{
									voieselem = true;
									nbElem++;
								}
							}
							if (voieselem)
							{
								DataDesc[] tab = new DataDesc[nbData];
								vDataDescToTreat[numPorte][numShot].toArray(tab);
								DataDesc[] tabVoiesElem = new DataDesc[nbElem];
								nbElem = 0;
								for (int numData = 0; numData < nbData; numData++)
								{
									DataDesc ddSource = tab[numData]; 
									if (ddSource.dataType == 6)
									{
										tabVoiesElem[nbElem++] = ddSource;
									}
								}
								
								tabVoiesElem = triVoiesElem(tabVoiesElem);
								
								vDataDescToTreat[numPorte][numShot].clear();
								nbElem = 0;
								for (int i = 0; i < nbData; i++)
								{
									if (tab[i].dataType != 6)
									{
										vDataDescToTreat[numPorte][numShot].add(tab[i]);
									}
									else
									{
										vDataDescToTreat[numPorte][numShot].add(tabVoiesElem[nbElem++]);
									}
								}
							}
							// With multiple reconstruction, numAscanRec numbers the gate's
							// descriptors, and indiceAbs runs across the gates of the shot.
							int numAscanRec = 0;
							for (int numData = 0; numData < nbData; numData++)
							{
								DataDesc ddSource = (DataDesc)vDataDescToTreat[numPorte][numShot].get(numData);
								// Records where this descriptor's AD records start, before
								// addGateAmplDist advances offsetOutputAdCour.
								offsetOutputGate[numShot][numPorte][numData] = offsetOutputAdCour;
								// Visualized gates declare a type 15 record with no size; other
								// gates declare saved ascans and element channels.
								if (gi[numPorte].getVisuAscan())
								{
									DataDesc dd = new DataDesc(); 
									dd.dataType = 15;
									dd.classType = 1;
									dd.indice = ddSource.indice;
									dd.array = true;
									fifoOutDesc.addDescFifoData(numShot, dd);
								}
								else
								{
									// Ascan record of 2 bytes per gate point, with the width taken
									// from the gate's table at salvo position plus rank, falling
									// back outside acquisition to the digitized length. It is
									// followed by a 2-byte type 21 record for the current maximum,
									// so a 500-point width reserves 1000 + 2 bytes.
									if (gi[numPorte].getSaveAscan() && ddSource.dataType != 6)
									{
										int sizeRef = 0;
										if (gi[numPorte].getWidthPoints() != null)
										{
											int efficientShotInSalvo = ((GateImplEx)gi[numPorte]).getRelativeShotId(numShot);
											sizeRef = gi[numPorte].getWidthPoints()[efficientShotInSalvo + numAscanRec] * 2;
										}
										if (sizeRef == 0 && !acquisition)
										{
											sizeRef = longueurNumPoint[numShot] * 2 ;
											// si longueurNumPoint[numShot] * 2 > fifoData il risque d'y avoir une erreur
										}
										DataDesc dd = new DataDesc(); 
										dd.dataType = 5;
										dd.classType = 1;
										if (reconstructionMultiple[numShot])
										{
											dd.indice = numAscanRec;
										}
										else
										{
											dd.indice = ddSource.indice;
										}
										dd.sizeRef = sizeRef;
										dd.array = true;
										fifoOutDesc.addDescFifoData(numShot, dd);
										sizeOutputDataPerShot[numShot] += sizeRef;
										sizeDataOut[nbDataOut] = sizeRef;
										nbDataOut++;
										// mise à jour courant max
										dd = new DataDesc(); 
										dd.dataType = 21;
										dd.classType = 1;
										dd.indice = ddSource.indice;
										dd.array = false;
										fifoOutDesc.addDescFifoData(numShot, dd);
										sizeOutputDataPerShot[numShot] += 2;
										sizeDataOut[nbDataOut] = 2;
										nbDataOut++;
									}
									// Element record sized from the first gate width, or from the
									// digitized length when that width is 0.
									if (gi[numPorte].getSaveElem() && ddSource.dataType == 6)
									{
										int sizeRef = 0;
										if (gi[numPorte].getWidthPoints() != null)
										{
											sizeRef = gi[numPorte].getWidthPoints()[0] * 2;
										}
										if (sizeRef == 0)
										{
											sizeRef = longueurNumPoint[numShot] * 2 ;
										}
										DataDesc dd = new DataDesc(); 
										dd.dataType = 6;
										dd.indice = ddSource.indice;
										dd.classType = 1;
										dd.array = true;
										dd.sizeRef = sizeRef;
										fifoOutDesc.addDescFifoData(numShot, dd);
										sizeOutputDataPerShot[numShot] += sizeRef;
										sizeDataOut[nbDataOut] = sizeRef;
										nbDataOut++;
									}
								}
								// repere la premiere porte hard du tir
								if (!firstHWFound)
								{
									if (!GatesDll.isModeSoft(gi[numPorte].getMode()))
									{
										firstHWInShot = true;
										firstHWFound = true;
										numFirstHW = numPorte;
									}
								}
								else
								{
									firstHWInShot = false;
								}
								// isFirstHW is true for every descriptor of the first hard-mode
								// gate of the shot, whose descriptors alone get the signal measure
								// record outside acquisition.
								boolean isFirstHW = numPorte == numFirstHW ? firstHWFound : false;
								
								// Multiple reconstruction numbers AD records consecutively across
								// the shot's gates instead of using the descriptor indice.
								int indice = ddSource.indice;
								if (reconstructionMultiple[numShot])
								{
									indice = indiceDeb + numAscanRec;
								}
								
								addGateAmplDist(gi[numPorte], ddSource, indice, fifoOutDesc, numShot, atLeastOneGateHR, isFirstHW);
								if (reconstructionMultiple[numShot])
								{
									numAscanRec++;
									indiceAbs++; 
								}
							}
						}
					}
					sizeOutputData[numShot] = new int[nbDataOut];
					System.arraycopy(sizeDataOut, 0, sizeOutputData[numShot], 0, nbDataOut);
				}
			}
			
			// threadedTreat is final and true, so the ring is built whenever gates exist.
			if (threadedTreat)
			{
				computeContextShot = new GateComputeContext[nbComputeShotMax];
				for (int i = 0; i < nbComputeShotMax; i++)
				{
					computeContextShot[i] = new GateComputeContext();
				}
			}
			currentComputeContextShotW = 0;
			
			// One thread per input FIFO, started at once; each idles on lockProcess until process
			// queues a shot.
			int nbFifo = fifoIn.length;
			gateComputeThread = new GateComputeThread[nbFifo];
			for (int i = 0; i < nbFifo; i++)
			{
				gateComputeThread[i] = new GateComputeThread(i); 
				gateComputeThread[i].start();
			}
		}  
	}
	
	
	// Modes 12 and 13 (hard modes 0 and 1 once 12 is subtracted) output one echo whatever count is
	// configured; other modes output nbEchoIn. Mode 13 with 4 echoes gives 1, and mode 3 with 4
	// gives 4.
	private int getNbEchoOut(int gateMode, int nbEchoIn)
	{
		int nbEchoOut = nbEchoIn;
		int modeHard = gateMode - 12;
		if (0 <= modeHard && modeHard < 2)
		{
			nbEchoOut = 1;
		}
		return nbEchoOut;
	}
	
	// Declares the AD records of one gate descriptor and adds each size to both the shot total and
	// offsetOutputAdCour. The order follows traitePorteLocal's writes: outside acquisition a
	// 4-byte start and length, then for the first hard gate a signal measure, then per output echo
	// a 2-byte amplitude, a 2-byte distance and an optional 2-byte HD distance. Two echoes outside
	// acquisition, in a soft mode with HR, give 8 + 2 × 6 = 20 bytes.
	private void addGateAmplDist(GateImpl gate, DataDesc ddSource, int indice, FifoOutDesc fifoOutDesc, int numShot, boolean atLeastOneGateHR, boolean firstHW)
	{
		if (gate.getSaveAD() && ddSource.dataType != 6)
		{
			int nbEchoIn = gate.getNbEcho();
			int nbEcho = getNbEchoOut(gate.getMode(), nbEchoIn);
			if (!acquisition)
			{
				DataDesc dd = new DataDesc(); // Debut
				dd.dataType = 57;
				dd.classType = 2;
				dd.indice = indice;
				dd.size = 4; // seulement dans remote
				dd.array = false;
				fifoOutDesc.addDescFifoAD(numShot, dd);
				sizeOutputADPerShot[numShot] += dd.size;
				offsetOutputAdCour += dd.size;
				dd = new DataDesc(); // Longueur
				dd.dataType = 58;
				dd.classType = 2;
				dd.indice = indice;
				dd.size = 4; // seulement dans remote
				dd.array = false;
				fifoOutDesc.addDescFifoAD(numShot, dd);
				sizeOutputADPerShot[numShot] += dd.size;
				offsetOutputAdCour += dd.size;
			}
			
			if (firstHW && !acquisition)
			{
				DataDesc dd = new DataDesc(); // Mesure signal
				dd.dataType = 56;
				dd.classType = 1;
				dd.indice = indice;
				dd.size = 4 * nbEchoIn;
				dd.array = true;
				fifoOutDesc.addDescFifoAD(numShot, dd);
				sizeOutputADPerShot[numShot] += dd.size;
				offsetOutputAdCour += dd.size;
			}
			
			for (int numEcho = 0; numEcho < nbEcho; numEcho++)
			{
				DataDesc dd = new DataDesc(); // Amplitude
				dd.dataType = 8;
				dd.classType = 1;
				dd.indice  = indice;
				dd.size = 2;
				dd.array = false;
				fifoOutDesc.addDescFifoAD(numShot, dd);
				sizeOutputADPerShot[numShot] += dd.size;
				offsetOutputAdCour += dd.size;
				dd = new DataDesc(); // Distance
				dd.dataType = 9;
				dd.classType = 1;
				dd.indice  = indice;
				dd.size = 2;
				dd.array = false;
				fifoOutDesc.addDescFifoAD(numShot, dd);
				sizeOutputADPerShot[numShot] += dd.size;
				offsetOutputAdCour += dd.size;
				// Read as (!acquisition && gate HR) || (acquisition && any gate HR): in
				// acquisition, one HR gate gives every gate the HD record.
				if (!acquisition && gate.getDistanceModeHR() || (acquisition && atLeastOneGateHR))
				{
					dd = new DataDesc(); // DistanceHD
					dd.dataType = 23;
					dd.classType = 1;
					dd.indice  = indice;
					dd.size = 2;
					dd.array = false;
					fifoOutDesc.addDescFifoAD(numShot, dd);
					sizeOutputADPerShot[numShot] += dd.size;
					offsetOutputAdCour += dd.size;
				}
			}
		}
	}

	
	
	/**
	 * permet d'envoyer en remote le ou les ascans
	 * @param currentShotDes
	 * @param numFifoIn
	 */
	protected void sendAscanRemote(ShotDesc currentShotDes, int numFifoIn)
	{
		// Acts only on the shot expected next, under outputAscanSynchro, so a new request from
		// sendAllAscanToOutput cannot interleave. After handling that shot, the expected shot
		// advances and wraps at nbMaxPhysicalShotToOutput.
		synchronized (outputAscanSynchro)
		{
			if (nbAscansToOutput > 0 && currentShotDes.numTir == numPhysicalShotToOutputAscan)
			{
				int indiceAscanInShot = 0;
				int ln, offsetRead;
				int inCapacity;
				
				for (int i = 0; i < currentShotDes.datasDesc.length; i++)
				{
					// Ascan mode takes each type 5 or 7 signal in order. Its channel and length
					// entries are addressed by its cross-shot index from innerAscanIndexSrc, its
					// length is half the byte size, and its samples go to position nbAscanOutput.
					if (numVoieAscanRemote == 0)
					{
						if (currentShotDes.datasDesc[i].dataType == 5
							|| currentShotDes.datasDesc[i].dataType == 7)
						{
							ln = currentShotDes.datasDesc[i].size;
							
							bufferAscanRemote.setChannel(innerAscanIndexSrc[currentShotDes.numTir][indiceAscanInShot], (short)0, false);
							bufferAscanRemote.setLength(innerAscanIndexSrc[currentShotDes.numTir][indiceAscanInShot], ln / 2);
							
							offsetRead = currentShotDes.datasDesc[i].offset;
							inCapacity = fifoIn[numFifoIn].buff.capacity();
							// A descriptor offset may run one buffer length past the end; one
							// subtraction brings it back into the ring.
							if (offsetRead >= inCapacity)
							{
								offsetRead -= inCapacity;
							}
							bufferAscanRemote.setDatas(bufferAscanRemote.nbAscanOutput, fifoIn[numFifoIn].buff, offsetRead, ln);
							bufferAscanRemote.nbAscanOutput++;
							indiceAscanInShot++;
							nbAscansToOutput--;
							
							// The listener is called once, when the last wanted ascan is stored,
							// and is then cleared.
							if (nbAscansToOutput == 0)
							{
								if (actionListenerRemote != null)
								{
									actionListenerRemote.actionPerformed(null);
									actionListenerRemote = null;
								}
								break;
							}
						}
					}
					else if (currentShotDes.datasDesc[i].dataType == 6
								&& (numVoieAscanRemote == -1 || currentShotDes.datasDesc[i].indice == numVoieAscanRemote)) // voie element 
					{
						ln = currentShotDes.datasDesc[i].size;
						if (tabPhysicalShotToOutputAscan == null || tabPhysicalShotToOutputAscan.length < ln)
						{
							tabPhysicalShotToOutputAscan = new byte[ln];
						}
						
						offsetRead = currentShotDes.datasDesc[i].offset;
						inCapacity = fifoIn[numFifoIn].buff.capacity(); 
						if (offsetRead >= inCapacity)
						{
							offsetRead -= inCapacity;
						}
						
						if (numVoieAscanRemote == -1)
						{
							// Element indices start at 1, so the remote channel is indice - 1; the
							// flag is true only when all channels were requested.
							bufferAscanRemote.setChannel(bufferAscanRemote.nbAscanOutput, (short)(currentShotDes.datasDesc[i].indice - 1), true);
						}
						else
						{
							bufferAscanRemote.setChannel(bufferAscanRemote.nbAscanOutput, (short)(currentShotDes.datasDesc[i].indice - 1), false);
						}
						
						// Channels longer than sizeMaxChannel still count toward the request but
						// are stored with length 0 and no samples.
						if (ln / 2 > sizeMaxChannel)
						{
							bufferAscanRemote.setLength(bufferAscanRemote.nbAscanOutput, 0);
							
							bufferAscanRemote.nbAscanOutput++;
							nbAscansToOutput--;

							if (nbAscansToOutput == 0)
							{
								if (actionListenerRemote != null)
								{
									actionListenerRemote.actionPerformed(null);
									actionListenerRemote = null;
								}
								break;
							}
							// When a single channel was requested, the scan of this shot ends once
							// it is found.
							if (numVoieAscanRemote != -1)
							{
								break;
							}
						}
						else
						{
							bufferAscanRemote.setLength(bufferAscanRemote.nbAscanOutput, ln / 2);
							bufferAscanRemote.setDatas(bufferAscanRemote.nbAscanOutput, fifoIn[numFifoIn].buff, offsetRead, ln);

							bufferAscanRemote.nbAscanOutput++;
							nbAscansToOutput--;

							if (nbAscansToOutput <= 0)
							{
								if (actionListenerRemote != null)
								{
									actionListenerRemote.actionPerformed(null);
									actionListenerRemote = null;
								}
								break;
							}
							if (numVoieAscanRemote != -1)
							{
								break;
							}
						}
					}
				}
				
				numPhysicalShotToOutputAscan ++;
				if (numPhysicalShotToOutputAscan >= nbMaxPhysicalShotToOutput)
				{
					numPhysicalShotToOutputAscan = 0;
				}
			}
		}
	}
	
	// Set by init when an active gate uses HR distance.
	boolean atLeastOneGateHR = false;
	// Timing statistics reset by init.
	long dureeMoy = 0;
	int nbDuree;
	
	// Reserves this shot's AD and data space, records the write positions in the next ring slot
	// and wakes the threads. When either FIFO has no room, the shot is not queued and the slot is
	// reused by the next call.
	public synchronized void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException
	{
		computeContextShot[currentComputeContextShotW].currentShotDesc = currentShotDesc;
		computeContextShot[currentComputeContextShotW].numFifoIn= numFifoIn;
		
		// A pointer of -1 means the FIFO has no room for the shot's declared size.
		int ptrAD = fifoAD.getWritePtr(peer.adPtr, sizeOutputADPerShot[currentShotDesc.numTir]);
		if (ptrAD == -1)
		{
			return;
		}
		peer.adWritten(sizeOutputADPerShot[currentShotDesc.numTir]);
		computeContextShot[currentComputeContextShotW].ptrAd = ptrAD;
		int ptrData = fifoData.getWritePtr(peer.dataPtr, sizeOutputDataPerShot[currentShotDesc.numTir]);
		if (ptrData == -1)
		{
			return;
		}
		peer.dataWritten(sizeOutputDataPerShot[currentShotDesc.numTir]);
		// The register receives the data position together with the per-record sizes declared by
		// init.
		reg.datasWritten(ptrData, sizeOutputData[currentShotDesc.numTir]);
		computeContextShot[currentComputeContextShotW].ptrData = ptrData;
		try
		{
			synchronized (lockProcess) 
			{
				// The backlog is the largest pending count among the threads; at nbComputeShotMax
				// - 2 the writer waits for a thread to finish a slot.
				while (getNbComputeToDo() == nbComputeShotMax - 2)
				{
					lockProcess.wait();
				}
				// Every thread's count rises because each steps through every slot in order and
				// skips those of other FIFOs, which keeps all read indices in step with the
				// writer.
				for (int i = 0; i < gateComputeThread.length; i++)
				{
					gateComputeThread[i].nbComputeShotToDo++;
				}
				currentComputeContextShotW++;
				if (currentComputeContextShotW == nbComputeShotMax)
				{
					currentComputeContextShotW = 0;
				}
				lockProcess.notifyAll();
			}
		}
		catch (InterruptedException ie)
		{
			ie.printStackTrace();
		}
	}
		
	private int getNbComputeToDo()
	{
		int nbMax = 0;
		for (int i = 0; i < gateComputeThread.length; i++)
		{
			if (gateComputeThread[i].nbComputeShotToDo > nbMax)
			{
				nbMax = gateComputeThread[i].nbComputeShotToDo;
			}
		}
		return nbMax;
	}
	
	// Single-threaded counterpart of processMonoLocal using traitePorte: it swaps the TOF halves
	// on shot 0 of FIFO 0, serves remote ascans, treats the shot's gate range, then gate 0 outside
	// acquisition. numGateHWInShot counts the treated hard gates, so only the first one copies the
	// raw signal measure.
	public void processMono(GateComputeContext computeContext) throws AppliException
	{
		if (computeContext.numFifoIn == 0 && computeContext.currentShotDesc.numTir == 0)
		{
			indexBufferTofLastTriggerRead = 1 - indexBufferTofLastTriggerRead;
			indexBufferTofLastTriggerWrite = 1 - indexBufferTofLastTriggerWrite;
		}
		sendAscanRemote(computeContext.currentShotDesc, computeContext.numFifoIn);
		// vDataDescToTreat is null when init had no gates; remote ascans are still served above.
		if (vDataDescToTreat == null)
		{
			return;
		}
		int fifoInSize = fifoIn[computeContext.numFifoIn].getSize();

		try
		{
			int numGateHWInShot = 0;
			int firstIndex = indexFirstGateShot[computeContext.currentShotDesc.numTir];
			int lastIndex = indexLastGateShot[computeContext.currentShotDesc.numTir];			
			if (firstIndex >= 0)
			{
				for (int numPorte = firstIndex; numPorte < lastIndex; numPorte++)
				{
					if (traitePorte(computeContext, numPorte, fifoInSize, numGateHWInShot) && !GatesDll.isModeSoft(gi[numPorte].getMode()))
					{
						numGateHWInShot++;
					}
				}
			}
			if (!acquisition)
			{
				traitePorte(computeContext, 0, fifoInSize, numGateHWInShot);
			}
		}
		catch (Exception e)
		{
			throw new AppliException(e);
		}
	}
	
	// Treats one gate on one shot: for each descriptor it runs computeGates, writes AD records
	// from ptrAd into fifoAD and windowed samples from ptrData into fifoData, then stores the
	// advanced positions back so the next gate continues after them. Returns false, writing
	// nothing, when the gate has no descriptors on the shot or is inactive.
	private boolean traitePorte(GateComputeContext computeContext, int numPorte, int fifoInSize, int numGateHWInShot) throws PropertyVetoException, AppliException
	{
		int numShotPhysique = computeContext.currentShotDesc.numTir;
		Vector vCour = vDataDescToTreat[numPorte][numShotPhysique];
		if (vCour == null)
		{
			return false;
		}
		GateImplEx gate = null;
		boolean priseEnCompteHR = false;
		boolean isDisplayGate = false;
		gate = (GateImplEx)gi[numPorte];
		if (!gate.getActive())
		{
			return false;
		}
		// Shot 0 opens remote AD capture, so capture begins at a cycle start after fillADToOutput
		// has closed it.
		if (numShotPhysique == 0)
		{
			autorizeOutputAD = true;
		}
		if (acquisition && atLeastOneGateHR)
		{
			priseEnCompteHR = true;
		}
		if (!acquisition && gate.getDistanceModeHR())
		{
			priseEnCompteHR = true;
		}
		
		if (acquisition && saveAllValuesGates) // en acquisition avec traitement externe, les hauteurs de portes sont remises a 0
		{						 
			int[] tabH = gate.getHeightBins(); 
			for (int i = 0; i < tabH.length; i++)
			{
				tabH[i] = 0;
			}
		}
		isDisplayGate = gate.isDisplay();
		int efficientShotInSalvo = 0;
		// Position of the shot in the gate's salvo, which selects the per-shot start, width and
		// height; display gates and multiple reconstruction leave it 0 here, and the loop sets it
		// per descriptor.
		if (!isDisplayGate && !reconstructionMultiple[numShotPhysique])
		{
			efficientShotInSalvo = gate.getRelativeShotId(numShotPhysique);
		}
		int nbData = vCour.size();
		int numAscanInShot = 0;
		int numBlocPorteInShot = 0;
		
		// pour chaque porte on a besoin de 2 pointeurs
		int ptrAscan = computeContext.ptrData;
		int ptrAD = computeContext.ptrAd;
		
		
		for (int numData = 0; numData < nbData; numData++)
		{
			/* une porte peut acceder a plusieurs DataDesc selon
				- le type de la carte DataDesc.dataType
				- le numero de voie sur le TIR courant (si multi tir) mapping sera resolu via innerIndex
				- le numéro de voie elementaire, qui n'est associé qu'a 1 DataDesc elem qui en a dans data plusieurs
				
				dans le cas voie multi ascan, il faut resoudre numData imposé par la porte, dans l'index local
				à la plage soit au DataDesc d'index innerIndex[numShot][numData]
			*/
			
			int numDataReal = numData;
			DataDesc d = (DataDesc)vDataDescToTreat[numPorte][numShotPhysique].get(numData);			
			// With multiple reconstruction, the k-th type 7 descriptor is replaced by the one at
			// innerAscanIndex[shot][k], and k becomes the salvo position; type 56 does the same
			// through innerMultiPicIndex.
			if (reconstructionMultiple[numShotPhysique])
			{
				if (d.dataType == 7)
				{
					numDataReal = innerAscanIndex[numShotPhysique][numAscanInShot];
					d = (DataDesc)vDataDescToTreat[numPorte][numShotPhysique].get(numDataReal);
					efficientShotInSalvo = numAscanInShot;
					numAscanInShot++;
				}
				if (d.dataType == 56)
				{
					numDataReal = innerMultiPicIndex[numShotPhysique][numBlocPorteInShot];
					d = (DataDesc)vDataDescToTreat[numPorte][numShotPhysique].get(numDataReal);
					efficientShotInSalvo = numBlocPorteInShot;
					numBlocPorteInShot++;
				}
			}
			else
			{
				efficientShotInSalvo = gate.getRelativeShotId(numShotPhysique);
			}
			
			computeContext.priseEnCompteHR = priseEnCompteHR;
			computeContext.fifoInSize = fifoInSize;
			computeContext.numData = numDataReal;
			computeContext.numPorte = numPorte;
			computeContext.efficientShotInSalvo = efficientShotInSalvo;
			if (computeContext.gatePeakDetection == null)
			{
				computeContext.gatePeakDetection = new GatePeakDetection();
			}
			//----------------------------------------> AMPLITUDE DISTANCE
			if (d.dataType != 6 && d.size > 0)
			{
				computeGates(computeContext, gate, fifoIn[computeContext.numFifoIn].buff, d.offset, d.size / 2, nbData, longueurNumPoint[numShotPhysique]);
			}
			
			if (d.dataType != 6 && gate.getSaveAD())
			{
				gate.getNbEcho();
				int nbEcho = gate.getNbEcho();				
				nbEcho = getNbEchoOut(gate.getMode(), nbEcho);				
				
				// Positions may exceed the AD ring capacity once; each write site folds them back
				// by one capacity.
				if (ptrAD >= fifoAD.buff.capacity())
				{
					ptrAD-= fifoAD.buff.capacity();
				}
				if (ptrAD == -1)
				{
					throw new AppliException("Plus de place pour écrire dans fifo AD");
				}
				int mode = gate.getMode();
				boolean doCopie = true;
				
				// Gate start and width in points as two ints, 8 bytes, written only outside
				// acquisition.
				if (d.dataType != 6 && gate.getSaveAD() && d.size > 0 && !acquisition)
				{
					tabIntCourGlobal[0]= gateStartCour[numShotPhysique][numPorte][numDataReal];
					tabIntCourGlobal[1] = gateWidthCour[numShotPhysique][numPorte][numDataReal];
					ByteBufferUtil.set(tabIntCourGlobal, 0, 2, fifoAD.buff, ptrAD);
					ptrAD += 8;
				}
				
				for (int numEcho = 0; numEcho < nbEcho; numEcho++)
				{
					if (d.dataType != 6 && gate.getSaveAD() && d.size > 0)
					{
						// An empty echo array yields amplitude 1 and distance Short.MAX_VALUE, as
						// does a descriptor with no data.
						if (gateAmplitudeCour[numShotPhysique][numPorte][numDataReal].length > 0)
						{
							tabShortCourGlobal[0] = gateAmplitudeCour[numShotPhysique][numPorte][numDataReal][numEcho];
							
							tabShortCourGlobal[1] = gateTofCour[numShotPhysique][numPorte][numDataReal][numEcho];
							if (priseEnCompteHR)
							{
								tabShortCourGlobal[2] = gateTofHDCour[numShotPhysique][numPorte][numDataReal][numEcho];
								// For a start-synchronized gate, the HD distance becomes relative
								// to the synchro gate's, and each whole 32767 moves into the
								// coarse distance: a difference of 40000 gives distance + 1 and HD
								// 7233.
								if (gate.getSynchroStart() >= 0)
								{
									int newHD = tabShortCourGlobal[2] - gateTofHDCour[numShotPhysique][gate.getSynchroStart()][numDataReal][numEcho];
									while (newHD > 32767)
									{
										tabShortCourGlobal[1]++;
										newHD-=32767;
									}
									while (newHD < -32767)
									{
										tabShortCourGlobal[1]--;
										newHD+=32767;
									}
									tabShortCourGlobal[2] = (short)newHD;
								}
								 
							}
							 
							
							// In acquisition, modes 8 to 11 output amplitude magnitudes;
							// Short.MIN_VALUE maps to Short.MAX_VALUE because its negation does
							// not fit a short.
							if (acquisition && (mode == 8 || mode == 9 || mode == 11 || mode == 10))
							{
								if (tabShortCourGlobal[0] < 0)
								{
									if (tabShortCourGlobal[0] == Short.MIN_VALUE)
									{
										tabShortCourGlobal[0] = Short.MAX_VALUE;
									}
									else
									{
										tabShortCourGlobal[0] = (short)-tabShortCourGlobal[0];
									}
								}
							}
						}
						else
						{
							tabShortCourGlobal[0] = 1;
							tabShortCourGlobal[1] = Short.MAX_VALUE;
							if (priseEnCompteHR)
							{
								tabShortCourGlobal[2] = Short.MAX_VALUE;
							}
						}
					}
					else
					{
						tabShortCourGlobal[0] = 1;
						tabShortCourGlobal[1] = Short.MAX_VALUE;
						if (priseEnCompteHR)
						{
							tabShortCourGlobal[2] = Short.MAX_VALUE;
						}
					}
					if (numGateHWInShot == 0 && !GatesDll.isModeSoft(gate.getMode()) && !acquisition && numEcho == 0) // recopie mesure signal seulement sur la 1ere porte hard
					{
						// Copies d.size raw bytes, with wrap-around on both rings, ahead of the
						// first echo's amplitude.
						ByteBufferUtil.rollingCopy(fifoIn[computeContext.numFifoIn].buff, d.offset, d.size, fifoAD.buff, ptrAD);
						ptrAD+= d.size;
						if (ptrAD >= fifoAD.buff.capacity())
						{
							ptrAD-= fifoAD.buff.capacity();
						}
					}
					// Amplitude and distance take 4 bytes, plus 2 for HD when HR is used.
					if (!priseEnCompteHR)
					{
						if (ptrAD >= fifoAD.buff.capacity())
						{
							ptrAD-= fifoAD.buff.capacity();
						}
						
						ByteBufferUtil.set(tabShortCourGlobal, 0, 2, fifoAD.buff, ptrAD);
						ptrAD+= 4;
					}
					else
					{
						if (ptrAD >= fifoAD.buff.capacity())
						{
							ptrAD-= fifoAD.buff.capacity();
						}
						ByteBufferUtil.set(tabShortCourGlobal, 0, 3, fifoAD.buff, ptrAD);
						ptrAD+= 6;
					}
					if (ptrAD >= fifoAD.buff.capacity())
					{
						ptrAD-= fifoAD.buff.capacity();
					}
					
					// Remote capture appends amplitude then distance, low byte first, for gates
					// other than 0; the last expected pair wakes fillADToOutput.
					if (numPorte != 0 && autorizeOutputAD)
					{
						synchronized (outputADSynchro) 
						{
							if (nbToOutputAD > 0)
							{
								outputADByteArray[indiceOutputADByteArray * 4 + 0] = (byte)(tabShortCourGlobal[0] >> 0);
								outputADByteArray[indiceOutputADByteArray * 4 + 1] = (byte)(tabShortCourGlobal[0] >> 8);
								outputADByteArray[indiceOutputADByteArray * 4 + 2] = (byte)(tabShortCourGlobal[1] >> 0);
								outputADByteArray[indiceOutputADByteArray * 4 + 3] = (byte)(tabShortCourGlobal[1] >> 8);
										
								nbToOutputAD--;
								indiceOutputADByteArray++;
								
								if (nbToOutputAD == 0)
								{ 
									outputADSynchro.notifyAll();
								}
							}
						}
					}
				}
			}
			 
			// Decides whether the gate window of this descriptor is copied to fifoData (copie), or
			// whether only the 2-byte maximum is written (register).
			if (gate.getSaveAscan() || gate.getSaveElem() || gate.getVisuAscan())
			{
				//------------------------------------> FIN SORTIE AD
				boolean copie = true;
				boolean elemReg = false; // remote force un elemfichier pour cette voie
				boolean register = true;
				if (d.size <= 0)
				{
					copie = false;
				}
				else if (d.dataType == 6 && !acquisition && numPorte == 0)
				{
					copie = true;
					elemReg = true;
				}
				if (d.dataType == 5 && !gate.getSaveAscan())
				{
					copie = false; // pas de mise a jour du maximum quand pas "sauve l'ascan"
					register = false;
				}
				if (d.dataType == 6 && !gate.getSaveElem())
				{
					copie = false;
					register = false;
				}
				if (d.dataType == 6 && outputAscan != null)
				{
					copie = false;
					register = false;
				}
				
				// Storage condition on the first-echo distance: cond 2 skips only 32765 and 32764.
				// Otherwise 32767, 32765 and 32764 skip, 32766 skips when cond is 0, and a real
				// distance skips when cond is 1. With cond 1 and distance 120 nothing is copied,
				// and with cond 0 and 32766 nothing is copied.
				if (d.size > 0 && d.dataType != 6)
				{
					double cond = gate.getConditionStockageAscan();
					short valParticuliere = gateTofCour[numShotPhysique][numPorte][numDataReal][0];
					if (cond == 2)
					{
						if (valParticuliere == 32765 || valParticuliere == 32764)
						{
							copie = false;
						}
			
					}
					else
					{
						if (valParticuliere == 32767 || valParticuliere == 32764 || valParticuliere == 32765)
						{
							copie = false;
						}
						else if (valParticuliere == 32766)
						{
							if (cond == 0)
							{
								copie = false;
							}
						}
						else
						{
							if (cond == 1)
							{
								copie = false;
							}
						}
					}
				}
				
				if (d.dataType == 100)
				{
					copie = false;
				}
				
				if (copie)
				{
					// Byte start in the input ring: the descriptor offset plus 2 bytes per gate
					// start point, wrapped once.
					int debutCopy = d.offset + 2 * gateStartCour[numShotPhysique][numPorte][numDataReal];
					if (debutCopy >= fifoInSize)
					{
						debutCopy -= fifoInSize;
					}
					int tailleToAllocate;
					synchronized (objectSynchroWidth)  
					{
						// Width in bytes from the last computed width; a zero width or elemReg
						// falls back to the digitized length for display gates, or to the
						// configured width otherwise.
						tailleToAllocate = 2 * gateWidthCour[numShotPhysique][numPorte][numDataReal];

						if (elemReg || tailleToAllocate == 0)
						{
							int larg = 0;
							if (gate.isDisplay())
							{
								larg = longueurNumPoint[numShotPhysique];
							}
							else
							{
								larg = gate.getWidthPoints(efficientShotInSalvo);
							}
							tailleToAllocate = 2 * larg;
						}
					}
					
					if (ptrAscan == -1)
					{
						throw new AppliException("Plus de place pour écrire dans fifo Data");
					}
					int indexApp = indexAppPerShot[numShotPhysique];
					
					// Noise cancelation replaces samples whose magnitude is below the threshold
					// with 6, leaving positive samples up to 6 unchanged; with threshold 50, both
					// 30 and -30 become 6, while 4 and 80 stay.
					if (appareilUS[indexApp].hasNoiseCancelation() && appareilUS[indexApp].isNoisecancelationActive())
					{
						int threshold = appareilUS[indexApp].getNoiseCancelationThresholdBinary();
						int lng = tailleToAllocate / 2;
						if (noiseCancelationBuffer == null || noiseCancelationBuffer.length < lng)
						{
							noiseCancelationBuffer = new short[lng];
						}
						ByteBufferUtil.get(noiseCancelationBuffer, 0, lng, fifoIn[computeContext.numFifoIn].buff, debutCopy);
						for (int numPt = 0; numPt < lng; numPt++)
						{
							short val = noiseCancelationBuffer[numPt]; 
							if (val > 0 && val < threshold && val > 6)
							{
								noiseCancelationBuffer[numPt] = 6;
							}
							if (val < 0 && val > -threshold )
							{
								noiseCancelationBuffer[numPt] = 6;
							}
						}
						ByteBufferUtil.set(noiseCancelationBuffer, 0, lng, fifoData.buff, ptrAscan);
					}
					else
					{
						ByteBufferUtil.rollingCopy(fifoIn[computeContext.numFifoIn].buff, debutCopy, tailleToAllocate, fifoData.buff, ptrAscan);
					}
					ptrAscan += tailleToAllocate;
					// mise à jour courant max
					if (d.dataType != 6 && gate.getSaveAscan() && !gate.getVisuAscan())
					{					
						// The 2-byte current maximum follows the samples, as the type 21 record
						// that init declared.
						currentMaxAbsoluGlobal[0] = gate.getCurrentResultAMaxMem();
						ByteBufferUtil.set(currentMaxAbsoluGlobal, 0, 1, fifoData.buff, ptrAscan);
						ptrAscan += 2;					
					}
				}
				else if (register)
				{
					// Without a copy, a registered ascan writes just the maximum field, set to 2,
					// the empty amplitude that computeGates uses.
					if (ptrAscan == -1)
					{
						throw new AppliException("Plus de place pour écrire dans fifo Data");
					}
					if (d.dataType != 6 && gate.getSaveAscan() && !gate.getVisuAscan())
					{
						int tailleToWrite = 2;
						currentMaxAbsoluGlobal[0] = 2;
						ByteBufferUtil.set(currentMaxAbsoluGlobal, 0, 1, fifoData.buff, ptrAscan);
						ptrAscan += 2;
					}
				}
			}
		}
		// The next gate of the shot writes after these positions.
		computeContext.ptrData = ptrAscan;
		computeContext.ptrAd = ptrAD;
		return true;
	}
	
	/**
	 * Met à jour les amplitudes et distances courantes de la porte pour la donnee du contexte
	 * Met a jour les donnees courantes de position debut et longueur de portes, y compris quand elles sont synchronisees
	 * @param computeContext
	 * @param currentGate
	 * @param byteBufferToTrait
	 * @param offsetBuffToTrait
	 * @param sizeMaxToTraite
	 * @param nbDatas
	 * @param longueurNum
	 * @throws PropertyVetoException
	 * @throws AppliException
	 */
	public void computeGates(GateComputeContext computeContext, GateImplEx currentGate, ByteBuffer byteBufferToTrait,
			int offsetBuffToTrait, int sizeMaxToTraite, int nbDatas, int longueurNum
			) throws PropertyVetoException, AppliException
	{
		// Fills this gate's current echo results, start and width for the context's signal. Echoes
		// are first reset to amplitude 2 and distance 32766; a lost start synchro leaves 3/32765
		// and a window outside the signal leaves 4/32764. Each exit through break calcul keeps
		// whichever markers are in place.
		int numShotPhysique = computeContext.currentShotDesc.numTir;
		int numGate = computeContext.numPorte;
		int numData =  computeContext.numData;
		// Grows the gate's distance table to at least nbDatas entries before the first-echo
		// distance is stored at the end.
		if (currentGate.getCurrentDistancesShots() == null || currentGate.getCurrentDistancesShotsLength() < nbDatas)
		{
			currentGate.setCurrentDistancesShots(new short[nbDatas]);
		}
		short[] echoAmp = null;
		short[] echoTof = null;
		short[] echoTofHD = null;
		int nbEchoGate = 0;
		// Element channels have no echo arrays, so nbEchoGate stays 0, echo results are skipped,
		// and start and width go to slot 0.
		if (computeContext.dataVoieElementaire)
		{
			numData = 0; // pour ecrire sur tableau de résultat pour voies elmentaires
		}
		else
		{
			echoAmp = gateAmplitudeCour[numShotPhysique][numGate][numData];
			echoTof = gateTofCour[numShotPhysique][numGate][numData];
			echoTofHD = gateTofHDCour[numShotPhysique][numGate][numData];
			nbEchoGate = echoAmp.length;
		}
		int indexApp = indexAppPerShot[numShotPhysique];
		
		int retardPt = retardNumPtPerShot[numShotPhysique];
		for (int j = 0; j < nbEchoGate; j++)
		{
			echoAmp[j] = 2; // remise à vide des échos
		 	echoTof[j] = 32766;
		 	echoTofHD[j] = 32766;
		}
		// The memorised maximum is reset to the empty amplitude and is replaced only when an echo
		// is computed.
		currentGate.setCurrentResultAMaxMem((short)2);
		// "break calcul" interrompt le calcul de la porte
		calcul:
		if (currentGate.getActive())
		{
			int debutPorte = 0;
			if (currentGate.getStartPoints() != null)
			{
				debutPorte = currentGate.getStartPoints(computeContext.efficientShotInSalvo);
			}
			// MIN_VALUE marks a gate without widths, which then spans the shot's digitized length.
			int largeurPorte = Integer.MIN_VALUE;
			if (currentGate.getWidthPoints() != null)
			{
				largeurPorte = currentGate.getWidthPoints(computeContext.efficientShotInSalvo);
			}
			if (largeurPorte == Integer.MIN_VALUE)
			{
				largeurPorte = longueurNumPoint[numShotPhysique];
			}
			gateWidthCour[numShotPhysique][numGate][numData] = largeurPorte;
			//si l'utilisateur a saisi zero points sans synchro de fin, pas de calcul
			if (largeurPorte != 0 || currentGate.getSynchroEnd() >= 0 || currentGate.getSynchroEnd() == -3)
			{
				//---------------------------------------------------> DEBUT SYNCHRO
				if (currentGate.getSynchroStart() >= 0 || currentGate.getSynchroStart() == -3) 
				{
					// Start synchro: a value of at least 0 names a lower gate whose first echo
					// sets the position, and -3 uses backward synchro on the previous cycle.
					int resultPorteSync = traitePorteSynchro(numGate, currentGate, true, numData, numShotPhysique, retardPt);

					// A real position is remembered with timeProcess for later losses.
					if (resultPorteSync != 32766 && resultPorteSync != 32767 
						&& resultPorteSync != 32765 && resultPorteSync != 32764)
					{
						gateSynchroLastValue[numShotPhysique][numGate][numData] = resultPorteSync;
						gateSynchroLastValueTime[numShotPhysique][numGate][numData] = timeProcess;
					}
					else
					{ 
						int lastValue = gateSynchroLastValue[numShotPhysique][numGate][numData];
						boolean noSynchro = false;
						// On loss, the last position is reused when the keep duration is non-zero
						// and that position is at most 32762. A negative duration reuses it
						// indefinitely, and a positive one until more than that many ms have
						// elapsed: with keep 500, last stamp t and now t + 600, the gate reports a
						// lost synchro.
						if (keepSynchroDurationMs != 0 && lastValue <= 32762)
						{
							if (keepSynchroDurationMs > 0)
							{
								long time = System.currentTimeMillis();
								if (time - gateSynchroLastValueTime[numShotPhysique][numGate][numData] > keepSynchroDurationMs)
								{
									noSynchro = true;
								}
							}
							resultPorteSync = lastValue;
						}
						else
						{
							noSynchro = true;
						}
						if (noSynchro)
						{
							for (int j = 0; j < nbEchoGate; j++)
							{
								echoAmp[j] = 3;
								echoTof[j] = 32765;
								echoTofHD[j] = 32765;
							}
							// With backward synchro, the gate takes over the start of the
							// referenced gate.
							if (currentGate.getSynchroStart() == -3)
							{
								gateStartCour[numShotPhysique][numGate][numData] = gateStartCour[numShotPhysique][currentGate.getSynchroBGateIndex()][numData];
							}
							break calcul;
						}
					}
					debutPorte += resultPorteSync;
				}
	
				// End synchro turns the configured width into an offset before the end position:
				// end at 900, width 100 and start 300 give width 500 and last point 799.
				if (byteBufferToTrait != null && (currentGate.getSynchroEnd() >= 0 || currentGate.getSynchroEnd() == -3))
				{
					int resultPorteSync = traitePorteSynchro(numGate, currentGate, false, numData, numShotPhysique, retardPt);
					if (resultPorteSync != 32766 && resultPorteSync != 32767
							&& resultPorteSync != 32765 && resultPorteSync != 32764)
					{
						gateSynchroFinLastValue[numShotPhysique][numGate][numData] = resultPorteSync;
						gateSynchroFinLastValueTime[numShotPhysique][numGate][numData] = timeProcess;
					}
					else
					{
						// Without a usable last end position, the gate stops here with its reset
						// echo results.
						int lastValue = gateSynchroFinLastValue[numShotPhysique][numGate][numData];						
						if (keepSynchroDurationMs == 0 || lastValue > 32762)
						{
							break calcul;
						}
						if (keepSynchroDurationMs > 0)
						{
							long time = System.currentTimeMillis();
							if (time - gateSynchroFinLastValueTime[numShotPhysique][numGate][numData] > keepSynchroDurationMs)
							{
								break calcul;
							}
						}						
						resultPorteSync = lastValue;						
					}
					largeurPorte = resultPorteSync - largeurPorte - debutPorte;
				}
				int finPorte = debutPorte + largeurPorte - 1;
				
				//---------------------------------------------------> CALCUL RESULTATS SUR GATES TABLEAU
				if (currentGate.getSaveAD() && !computeContext.dataVoieElementaire)
				{
					short mode = (short)currentGate.getMode();
					int nbEchoIn = currentGate.getNbEcho();
					
					if (computeContext.valReturn == null || computeContext.valReturn.length < nbEchoGate)
					{
						computeContext.valReturn = new long[nbEchoGate];
					}
					
					// When AD is computed, a window starting before the signal or ending past its
					// last point yields 4/32764 and resets the synchronized start or width to 0.
					if ((debutPorte < 0 && byteBufferToTrait != null) || finPorte >= longueurNum)
					{
						for (int j = 0; j < nbEchoGate; j++)
						{
							echoAmp[j] = 4;
							echoTof[j] = 32764;
							echoTofHD[j] = 32764;
						}
						if (currentGate.getSynchroStart() >= 0 || currentGate.getSynchroStart() == -3)
						{
							gateStartCour[numShotPhysique][numGate][numData] = 0;
						}
						if (currentGate.getSynchroEnd() >= 0)
						{							
							gateWidthCour[numShotPhysique][numGate][numData] = 0;
						}
						break calcul;
					}
					// Without a buffer, only positions are computed.
					if (byteBufferToTrait == null)
					{
						break calcul; // cas calcul des distances sans HW
					}
					short deltaT = (short)currentGate.getDeltaTPoint();
					// Sample indices: offsetDeb and offsetFin are absolute positions in the input
					// ring; they are swapped when the width is negative and folded back once past
					// its end.
					int offsetBuffToTraitShort  = offsetBuffToTrait / 2;
					int offsetDeb = debutPorte + offsetBuffToTraitShort;
					int offsetFin = finPorte + offsetBuffToTraitShort;
					int sizeBuffShort = (byteBufferToTrait.capacity() /2);
					if (offsetDeb > offsetFin)
					{
						int off = offsetDeb;
						offsetDeb = offsetFin;
						offsetFin = off;
					}
					
					if (offsetDeb >= sizeBuffShort)
					{
						offsetDeb -= sizeBuffShort;
						offsetFin -= sizeBuffShort;
					}
				
					try
					{
						// Soft DAC: when active on this shot with this gate as its synchro gate,
						// the gain curve is applied in place to the input samples from the gate
						// start up to the digitized length, then the after-gain is applied beyond
						// it. Any exception here is ignored, and the gate computation goes on.
						DacNumSoftImpl dac = appareilUS[indexApp].getDacNumSoft();
						if (dac.isActif(numShotPhysique))
						{
							String porteId = dac.getPorteSynchro(numShotPhysique);
							if (porteId.equals(currentGate.getPorteEx().getId()))
							{
								int lng = offsetFin - offsetDeb+1;
								currentGate.setDebTrtDebut(computeContext.efficientShotInSalvo, debutPorte);
								double f =appareilUS[indexApp].getFrequenceNumBase() / 1.E6;
								
								// The coefficient is the compressed frequency over the base
								// frequency, times the base frequency in MHz, which equals the
								// compressed frequency in MHz: 50 MHz compressed on a 100 MHz base
								// gives 50.
								dac.setCoefCompression(numShotPhysique, appareilUS[indexApp].getFrequenceNumWithCompression(numShotPhysique)/ appareilUS[indexApp].getFrequenceNumBase() * f);
								short[] bufferTmpDac = computeContext.bufferTmpDac;
								if (lng > 0)
								{
									// Clamps the length so the block ends at the digitized length.
									if (debutPorte + lng > longueurNum)
									{
										lng -=  debutPorte + lng - longueurNum;
									}

									if (bufferTmpDac.length < lng)
									{ 
										bufferTmpDac = new short[lng];
										computeContext.bufferTmpDac = bufferTmpDac;
									}
									ByteBufferUtil.get(bufferTmpDac, 0, lng, byteBufferToTrait, debutPorte*2+offsetBuffToTrait);
									dac.compute(numShotPhysique, computeContext.efficientShotInSalvo, bufferTmpDac, lng);
									ByteBufferUtil.set(bufferTmpDac, 0, lng, byteBufferToTrait, debutPorte*2+offsetBuffToTrait);
									
									if (dac.getGainApres(numShotPhysique) != 0)
									{
										int debApres = debutPorte + lng + 0;
										int lngApres = longueurNum - (debutPorte+lng);
										if (bufferTmpDac.length < lngApres)
										{ 
											bufferTmpDac = new short[lngApres];
										}
										ByteBufferUtil.get(bufferTmpDac, 0, lngApres, byteBufferToTrait, debApres*2+offsetBuffToTrait);
										dac.computeGainApres(numShotPhysique, computeContext.efficientShotInSalvo, bufferTmpDac, lngApres);
										ByteBufferUtil.set(bufferTmpDac, 0, lngApres, byteBufferToTrait, debApres*2+offsetBuffToTrait);
									}
								}
							}
						}
		
					}
					catch (Exception e)
					{
						// Nothing to do.
					}
					boolean redresse = modeRedressePerShot[numShotPhysique];

					// Mode 1 on a compressed, rectified shot is computed with soft mode 100.
					if (mode == 1)
					{
						boolean compression =  compressionPerShot[numShotPhysique];
						if (compression && redresse)
						{
							mode = 100;
						}
					}					
					// Soft modes run GatesDll on the absolute sample range; hard modes run
					// GatePeakDetection with the gate start and end, and mode 13 (hard mode 1)
					// treats the gate as signed.
					if (GatesDll.isModeSoft(mode))
					{
						gatesDll.computeGate(mode, byteBufferToTrait, offsetDeb, offsetFin, (short)currentGate.getHeightBins(computeContext.efficientShotInSalvo),
								(short)nbEchoGate, deltaT, computeContext.valReturn);
					}
					else
					{
						int modeHW = currentGate.getMode() - 12;
						boolean porteSigned = false;
						if (modeHW == 1)
						{
							porteSigned = true;					
						}
						computeContext.gatePeakDetection.updateValues(!redresse, porteSigned, currentGate.getHeightBins(computeContext.efficientShotInSalvo), debutPorte, finPorte);
						int nbEchoHW = nbEchoIn;
						
						computeContext.gatePeakDetection.computeGate(modeHW, nbEchoHW, offsetBuffToTrait, sizeBuffShort * 2, byteBufferToTrait, computeContext.valReturn);
					}
					// Each valReturn entry packs the amplitude in its high 32 bits, of which the
					// low 16 are kept, and the distance in its low 32 bits: 0x0000012300000040
					// gives amplitude 291 and distance 64.
					long valAmplitude = (computeContext.valReturn[0] >> 32);
					short amplResult16 = (short)(valAmplitude & 0xffff);
					// The memorised maximum is echo 0's amplitude, taken before the height
					// threshold is applied.
					currentGate.setCurrentResultAMaxMem(amplResult16);
					for (int numEcho = 0; numEcho < nbEchoGate; numEcho++)
					{
						valAmplitude = (computeContext.valReturn[numEcho] >> 32);
						amplResult16 = (short)(valAmplitude & 0xffff);
						// An echo below the gate height becomes the empty pair unless
						// saveAllValuesEchoMax is set.
						if (!saveAllValuesEchoMax && Math.abs(amplResult16) < Math.abs(currentGate.getHeightBins(computeContext.efficientShotInSalvo)))
						{						
							computeContext.valReturn[numEcho] = (2L << 32) | 32766;
							amplResult16 = 2;
						}
						short distanceHDResult = 0; // si absente pas d'amelioration
						
						
						int distanceResult = (int)(computeContext.valReturn[numEcho] & 0xffffffffL);
						
						int offsetResult = distanceResult;	
						
						// Soft results are absolute ring indices and are made gate-relative; an
						// index below the buffer offset has wrapped and gets the ring size added.
						// Offset 1000, start 50 and index 1120 give 70.
						if (GatesDll.isModeSoft(mode))
						{
							if (distanceResult != 32766 && distanceResult != 32767
									&& distanceResult != 32765 && distanceResult != 32764)
							{
								if (distanceResult < offsetBuffToTraitShort)
								{
									distanceResult += sizeBuffShort;
								}
								distanceResult -= offsetBuffToTraitShort;
								distanceResult -= debutPorte;
								// For soft modes, the HD distance is the zero-crossing position
								// minus the peak index, scaled by HR_PRECISION_DIVIDER; it stays 0
								// when HR is off or no crossing is found.
								synchronized (foundHR)
								{
									if (computeContext.priseEnCompteHR && foundHR.passe_zero_ushort
											(byteBufferToTrait, offsetDeb, offsetResult, offsetFin))
									{
										double v = foundHR.resultat_position - offsetResult;
										v *= HRConverter.HR_PRECISION_DIVIDER;
										distanceHDResult = (short)v;
									}
								}
							}
						}
						else
						{
							if (distanceResult != 32766 && distanceResult != 32767
								&& distanceResult != 32765 && distanceResult != 32764)
							{
								// Hard results are relative to the signal, so only the gate start
								// is subtracted.
								distanceResult -= debutPorte;
							}
						}
						echoAmp[numEcho] = amplResult16;
						echoTof[numEcho] = (short)distanceResult;
						echoTofHD[numEcho] = distanceHDResult;
						
						if (numEcho == 0) // on enregistre seulement le premier echo pour chaque porte 
						{
							int indexGate = numGate;
							// Outside acquisition gate 0 is not stored and the other gates shift
							// down one index; the stored value adds the start back, so it is a
							// position in the signal.
							if (!acquisition)
							{
								indexGate--;
							}
							if (indexGate >= 0)
							{
								int distanceRes = distanceResult;
								if (distanceRes < 32762)
								{
									distanceRes += debutPorte; // temps de vol avec la même convention que le mode HW
								}							
								gateTOFLastTrigger[indexBufferTofLastTriggerWrite][numShotPhysique][indexGate][numData] = distanceRes;
							}
						}
					}
				}
				//-----------------------------------------------------------------------------------------
				if (debutPorte < 0 && byteBufferToTrait != null)
				{
					// Start and width are clamped to the signal before being stored.
					debutPorte = 0;
				}
				if (finPorte >= longueurNum)
				{
					largeurPorte = longueurNum - debutPorte;
				}
				int numDataCour = numData;
				
				if (currentGate.getSaveElem() && !currentGate.getSaveAscan())
				{
					numDataCour = 0;
				}
				gateStartCour[numShotPhysique][numGate][numData] = debutPorte;
				gateWidthCour[numShotPhysique][numGate][numData] = largeurPorte;
			}
		}
		// Copies the first-echo distance into the gate's distance table at this signal.
		if (echoTof != null)
		{
			currentGate.setCurrentDistancesShotsAt(echoTof[0], numData);
		}
	}
	
	/**
	 * calcule la position de synchro (debut ou fin) d'apres la porte de synchro ou, en synchro retour arriere, d'apres le dernier tir
	 * @param currentGate
	 * @param start
	 * @param numData
	 * @return 
	 * @throws AppliException
	 */
	private int traitePorteSynchro(int numPorte, GateImplEx currentGate, boolean start, int numData, int efficientShotInSalvo, int retardPt) throws AppliException
	{
		// Returns the synchro position in points, or one of the values 32764 to 32767, in which
		// case it also copies the source gate's start or width into this gate. Its fifth argument
		// indexes the shot dimension of the result arrays.
		int porteSynchro = -1;
		if (start)
		{
			porteSynchro = currentGate.getSynchroStart();			
		}
		else
		{
			porteSynchro = currentGate.getSynchroEnd();
		}
		// A forward synchro must name a gate of lower index, since the source must already hold
		// this shot's results.
		if (currentGate.getIndex() == 0 && porteSynchro >= 0 || porteSynchro >= currentGate.getIndex())
		{
			throw new AppliException("Erreur d'utilisation des portes synchro.");
		}
		int result = 0;
		if (porteSynchro < 0) // synchro retour arriere
		{
			int shotPhy = currentGate.getSynchroBTirPhy();
			int gateIndex = currentGate.getSynchroBGateIndex();
			int signal = currentGate.getSynchroBSignalDansTir();
			if (!start)
			{
				shotPhy = currentGate.getSynchroBEndTirPhy();
				gateIndex = currentGate.getSynchroBEndGateIndex();
				signal = currentGate.getSynchroBEndSignalDansTir();
			}
			// Backward synchro reads the read half, written during the previous cycle, at the
			// configured shot, gate and signal.
			result = gateTOFLastTrigger[indexBufferTofLastTriggerRead][shotPhy][gateIndex][signal];
			
			if (result == 32766 || result == 32767 
					|| result == 32765 || result == 32764)
			{
				if (start)
				{
					gateStartCour[efficientShotInSalvo][numPorte][numData] = gateStartCour[efficientShotInSalvo][gateIndex][numData];
				}
				else
				{
					gateWidthCour[efficientShotInSalvo][numPorte][numData] = gateWidthCour[efficientShotInSalvo][gateIndex][numData];
				}
			}
			else
			{ 
				// The position is rescaled around the digitizing delay: coefficient 0.5, delay 100
				// and a read value of 300 give round(0.5 × 400 − 100) = 100.
				result = (int)Math.round(currentGate.getSynchroBCoeff() * (retardPt +result) - retardPt);
			}
		}
		else
		{
			// Forward synchro: the source gate's first-echo distance plus its start gives a
			// position in the signal, so distance 40 and start 200 give 240.
			result = gateTofCour[efficientShotInSalvo][porteSynchro][numData][0];
			if (result != 32766 && result != 32767
				&& result != 32765 && result != 32764)
			{
				result += gateStartCour[efficientShotInSalvo][porteSynchro][numData]; // sert pour position								
			}
				
			if (result == 32766 || result == 32767 
			|| result == 32765 || result == 32764)
			{
				if (start)
				{
					gateStartCour[efficientShotInSalvo][numPorte][numData] = gateStartCour[efficientShotInSalvo][porteSynchro][numData];
				}
				else
				{
					gateWidthCour[efficientShotInSalvo][numPorte][numData] = gateWidthCour[efficientShotInSalvo][porteSynchro][numData];
				}
			}
		}
		return result;
	}
	
	public void propertyChange(PropertyChangeEvent pe) throws PropertyVetoException
	{
		try
		{
			// Applies a remote gate property change to the GateImpl whose PorteEx is the event
			// source, matched by identity. Times are converted from ms to points by the converter
			// of the gate's salvo, chosen with true outside acquisition and false in it. A length
			// mismatch throws IllegalStateException, and a ConversionException is reported through
			// AppliException.
			if (gi == null)
			{
				return;
			}
			String propertyName = pe.getPropertyName();
			if (propertyName.equals("amplitudeCourNews") || propertyName.equals("distanceCourNews"))
			{ // rien a traiter pour ces proprietes
				return;
			}
			else
			{
				PorteEx p = (PorteEx)pe.getSource(); // porte remote modifiee
				int indice = -1;
				for (int i = 0; i < gi.length; i++)
				{
					if (((GateImplEx)gi[i]).getPorteEx() == p)
					{
						indice = i;
						break;
					}
				}
				if (gi == null || indice < 0 || indice >= gi.length)
				{
					return;
				}
				if (propertyName.equals("debuts"))
				{
					M2mUnitConverter m = null;
					if (!acquisition)
					{
						m = m2mUnitConverterManager.getM2mUnitConverter(true, ((GateImplEx)gi[indice]).getNumRafale());
					}
					else
					{
						m = m2mUnitConverterManager.getM2mUnitConverter(false, ((GateImplEx)gi[indice]).getNumRafale());
					}
					double[] pValues = p.getDebuts();
					// Values are written into the gate's own array before setStartPoints is
					// called.
					int[] giValues = gi[indice].getStartPoints();
					
					int ln = giValues.length;
					if (ln != pValues.length)
					{
						throw new IllegalStateException("illegal startPoints array length");
					}
					
					for (int i = 0; i < ln; i++)
					{
						giValues[i] = (int)Math.round(m.convertMsToPoint0(pValues[i]));
					}
					gi[indice].setStartPoints(giValues);
					return;
				}
				else if (propertyName.equals("largeurs"))
				{
					M2mUnitConverter m = null;
					if (!acquisition)
					{
						m = m2mUnitConverterManager.getM2mUnitConverter(true, ((GateImplEx)gi[indice]).getNumRafale());
					}
					else
					{
						m = m2mUnitConverterManager.getM2mUnitConverter(false, ((GateImplEx)gi[indice]).getNumRafale());
					}
					double[] pValues = p.getLargeurs();
					int[] giValues = gi[indice].getWidthPoints();
					
					// Done under objectSynchroWidth, so the width read during the ascan copy does
					// not see a partly converted table.
					synchronized (objectSynchroWidth)
					{
						int ln = giValues.length;
						if (ln != pValues.length)
						{
							throw new IllegalStateException("illegal widthPoints array length");
						}
						
						for (int i = 0; i < ln; i++)
						{
							giValues[i] = (int)Math.round(m.convertMsToPoint0(pValues[i]));
						}
						gi[indice].setWidthPoints(giValues);
					}
					return;
				}
				else if (propertyName.equals("hauteurs"))
				{
					double[] pValues = p.getHauteurs();
					int[] giValues = gi[indice].getHeightBins();
					int ln = giValues.length;
					if (ln != pValues.length)
					{
						throw new IllegalStateException("illegal heightBins array length");
					}
					for (int i = 0; i < ln; i++)
					{
						// Heights are converted from the dpcent unit to the current height-bin
						// unit.
						giValues[i] = (int)Math.round(dpcent.convertTo(pValues[i], currentHeightBin)); // vers la hauteur courante					
					}
					gi[indice].setHeightBins(giValues);
					return;
				}
				else if (propertyName.equals("deltaTs"))
				{
					M2mUnitConverter m = null;
					if (!acquisition)
					{
						m = m2mUnitConverterManager.getM2mUnitConverter(true, ((GateImplEx)gi[indice]).getNumRafale());
					}
					else
					{
						m = m2mUnitConverterManager.getM2mUnitConverter(false, ((GateImplEx)gi[indice]).getNumRafale());
					}

					double d = 0;
					// The new value arrives either as a Double or as a double array, whose first
					// element is used.
					if (pe.getNewValue() instanceof Double)
					{
						d = ((Double)pe.getNewValue()).doubleValue();
					}
					else
					{
						d = ((double[])(pe.getNewValue()))[0];
					}
					int deltaPt = (int)Math.round(m.convertMsToPoint0(d));
					gi[indice].setDeltaTPoint(deltaPt);
					return;
				}
				else if (propertyName.equals("conditionStockages"))
				{
					int d = 0;
					if (pe.getNewValue() instanceof Integer)
					{
						d = ((Integer)pe.getNewValue()).intValue();
					}
					else
					{
						d = ((int[])(pe.getNewValue()))[0];
					}
					gi[indice].setConditionStockageAscan(d);
				}
				else if (propertyName.equals("etat"))
				{
					gi[indice].setActive(((Boolean)pe.getNewValue()).booleanValue());
					return;
				}
				else if (propertyName.equals("mode"))
				{
					gi[indice].setMode(((Integer)pe.getNewValue()).intValue());
					return;
				}
				else if (propertyName.equals("synchroStart"))
				{
					int valCour = ((Integer)pe.getNewValue()).intValue();
					// 0 means no synchro and becomes -1; a positive remote number is shifted by
					// the local-minus-remote gate index and one, so value 1 from remote gate 2 on
					// local gate 4 gives 2.
					if (valCour == 0)
					{
						valCour = -1; // AUCUN
					}
					if (valCour >= 0)
					{
						// calcul le numéro valeur equivalent à la nouvelle porte (obtenu old - index porte source + index porte dest)
						valCour = valCour + indice - p.getIndex() - 1;
					}
					// -3 selects backward synchro, whose salvo, gate, shot, signal and coefficient
					// are copied from the remote gate before the mode is set.
					if (valCour == -3)
					{
						gi[indice].setSynchroBRafale(p.getSynchroBRafale());
						gi[indice].setSynchroBGateIndex(p.getSynchroBPorte());
						gi[indice].setSynchroBTirPhy(p.getSynchroBTirPhy());
						gi[indice].setSynchroBSignalDansTir(p.getSynchroBSignalDansTir());
						gi[indice].setSynchroBCoeff(p.getSynchroBCoeff());
					}
					gi[indice].setSynchroStart(valCour);
					return;
				}
				else if (propertyName.equals("synchroEnd"))
				{
					int valCour = ((Integer)pe.getNewValue()).intValue();
					if (valCour == 0)
					{
						valCour = -1; // AUCUN
					}
					if (valCour >= 0)
					{
						// calcul le numéro valeur equivalent à la nouvelle porte (obtenu old - index porte source + index porte dest)
						valCour = valCour + indice - p.getIndex() - 1;
					}
					if (valCour == -3)
					{
						gi[indice].setSynchroBEndRafale(p.getSynchroBEndRafale());
						gi[indice].setSynchroBEndGateIndex(p.getSynchroBEndPorte());
						gi[indice].setSynchroBEndTirPhy(p.getSynchroBEndTirPhy());
						gi[indice].setSynchroBEndSignalDansTir(p.getSynchroBEndSignalDansTir());
						gi[indice].setSynchroBEndCoeff(p.getSynchroBEndCoeff());
					}
					gi[indice].setSynchroEnd(valCour);
					return;
				}
				else if (propertyName.equals("nbEcho"))
				{
					gi[indice].setNbEcho(((Integer)pe.getNewValue()).intValue());
					return;
				}
				else if (propertyName.equals("redresseResultHard"))
				{
					gi[indice].setRedresseResultHard(((Boolean)pe.getNewValue()).booleanValue());
					return;
				}
				else if (propertyName.equals("saveMaxHard"))
				{
					gi[indice].setSaveMaxHard(((Boolean)pe.getNewValue()).booleanValue());
				}
			}
		}
		catch (ConversionException c)
		{
			new AppliException(c).process();
		}
	}

	// permet de trier les datadesc par indice
	private static class ElemComparator implements Comparator
	{
		/**
		 * Orders descriptors by ascending indice.
		 */
		public int compare(Object o1, Object o2)
		{
			DataDesc dd1 = (DataDesc)o1;
			DataDesc dd2 = (DataDesc)o2;
			return dd1.indice - dd2.indice;
		}
	}
	
	private DataDesc[] triVoiesElem(DataDesc[] tab)
	{
		// Sorts in place and returns the same array.
		Arrays.sort(tab, new ElemComparator());
		return tab;
	}
	
	// Waits in 5 ms sleeps until the previous remote ascan request is complete, then installs the
	// new one under outputAscanSynchro and returns. sendAscanRemote fills bufferAscanRemote as
	// matching shots are treated and calls the listener once the request is done. This variant
	// also records the output stream and the length flag.
	public static void sendAllAscanToOutput(ActionListener aa, MDataOutputStream output, int firstIndiceShot, int nbAscansToFind, int nbMaxShot, int numVoieAscanRemoteS, boolean ascanLengthWithIntLocal)
	{
		// The count is polled without the lock, and the new request is installed only after the
		// count reaches 0.
		if (GateTreatmentPanther.nbAscansToOutput > 0)
		{
			while (GateTreatmentPanther.nbAscansToOutput > 0)
			{
				try
				{
					Thread.sleep(5);
				}
				catch (Exception e)
				{
					// nothing to do
				}
			}
		}

		synchronized (GateTreatmentPanther.outputAscanSynchro)
		{
			GateTreatmentPanther.numPhysicalShotToOutputAscan = firstIndiceShot;
			GateTreatmentPanther.nbMaxPhysicalShotToOutput = nbMaxShot;
			bufferAscanRemote.nbAscanOutput = 0;
			GateTreatmentPanther.nbAscansToOutput = nbAscansToFind;
			GateTreatmentPanther.outputAscan = output;
			GateTreatmentPanther.numVoieAscanRemote = numVoieAscanRemoteS;
			GateTreatmentPanther.actionListenerRemote = aa;
			ascanLengthWithInt = ascanLengthWithIntLocal;		
		}
	}

	// Same setup as sendAllAscanToOutput but without the stream or the length flag; the buffer is
	// grown for the requested count and returned at once, to be filled as shots are treated.
	public static GateTreatment.AscanRemoteBuffer sendAllAscanToOutputNew(ActionListener aa, int firstIndiceShot, int nbAscansToFind, int nbMaxShot, int numVoieAscanRemoteS)
	{
		if (GateTreatmentPanther.nbAscansToOutput > 0)
		{
			while (GateTreatmentPanther.nbAscansToOutput > 0)
			{
				try
				{
					Thread.sleep(5);
				}
				catch (Exception e)
				{
					// nothing to do
				}
			}
		}

		synchronized (GateTreatmentPanther.outputAscanSynchro)
		{
			GateTreatmentPanther.numPhysicalShotToOutputAscan = firstIndiceShot;
			GateTreatmentPanther.nbMaxPhysicalShotToOutput = nbMaxShot;
			bufferAscanRemote.nbAscanOutput = 0;
			GateTreatmentPanther.numVoieAscanRemote = numVoieAscanRemoteS;
			GateTreatmentPanther.actionListenerRemote = aa;
			GateTreatmentPanther.nbAscansToOutput = nbAscansToFind;
			bufferAscanRemote.extendBuffer(nbAscansToOutput);
		}
		
		return bufferAscanRemote;
	}
	
	
	// Lays out the remote AD capture: for each shot below nbMaxShot, it counts 4 bytes per output
	// echo for each non-element descriptor of every active gate other than 0 that saves AD.
	// Consecutive shots of one device form a block, given to gateComputeThread[device] through
	// initOutputAD. It then waits until the threads fill every pair; two such gates with one
	// descriptor and 2 echoes over 3 shots give 48 bytes, or 12 pairs.
	public byte[] fillADToOutput(int nbMaxShot) throws IOException
	{
		if (nbToOutputAD > 0)
		{
			while (nbToOutputAD > 0)
			{
				try
				{
					Thread.sleep(5);
				}
				catch (Exception e)
				{
					// nothing to do
				}
			}
		}
		
		synchronized (outputADSynchro)
		{
			int len = 0;
			int numAppCour = -1;
			int offsetCour = 0;
			for (int numShotPhysique = 0; numShotPhysique < nbMaxShot; numShotPhysique++)
			{
				int numApp = indexAppPerShot[numShotPhysique];
				// A new device closes the previous block at the current length.
				if (numApp != numAppCour)
				{
					if (numAppCour != -1)
					{
						gateComputeThread[numAppCour].initOutputAD(offsetCour, len - offsetCour);
					}
					offsetCour = len;
					numAppCour = numApp;
				}
				for (int numPorte = 0; numPorte < gi.length; numPorte++)
				{
					if (numPorte != 0 && gi[numPorte].getActive())
					{
						Vector vCour = vDataDescToTreat[numPorte][numShotPhysique];
						if (vCour != null)
						{
							int nbData = vCour.size();
							for (int i = 0; i < nbData; i++)
							{
								DataDesc d = (DataDesc)vDataDescToTreat[numPorte][numShotPhysique].get(i);
								if (d.dataType != 6)
								{
									if (gi[numPorte].getSaveAD())
									{
										len += 4 * getNbEchoOut(gi[numPorte].getMode(), gi[numPorte].getNbEcho()); // nbAmplitudes + nbDistances
									}
								}
							}
						}
					}
				}
			}
			gateComputeThread[numAppCour].initOutputAD(offsetCour, len - offsetCour);
			
			// The array is reused when it is large enough, so the returned array may be longer
			// than len.
			if (outputADByteArray == null || outputADByteArray.length < len)
			{
				outputADByteArray = new byte[len]; // creer nouveau tableau des traitement d'amplitude et distance
			}
			nbToOutputAD = len / 4;
			numPhysicalShotToOutputAD = 0;
			// Clearing the shared flag stops capture through traitePorte until shot 0 sets it
			// again; the threads follow their own flags, set by initOutputAD.
			autorizeOutputAD = false;
			indiceOutputADByteArray = 0;
			
			try
			{
				// Returns once the compute threads have written every pair; an interrupt is
				// reported, and the array is returned as it stands.
				while (nbToOutputAD > 0)
				{
					outputADSynchro.wait();
				}
			}
			catch (InterruptedException ie)
			{
				new AppliException(ie).process();
			}
			return outputADByteArray;
		}
	}

	// Must be called before init. The length limit comes from the first device; on failure the
	// error is processed and the previous limit stays.
	public void setAppareilUS(MS8UsMDeviceEx[] appareilUS)
	{	
		this.appareilUS = appareilUS;
		try
		{
			sizeMaxChannel =  ((Number)appareilUS[0].getParam("maxChannelLength")).intValue();
		}
		catch(AppliException ae)
		{ 
			ae.process();
		}
	}
	
	// Finds, around a peak index, the zero crossings before and after it by linear interpolation
	// between neighbouring samples, and gives their midpoint in resultat_position. It keeps its
	// inputs and results in fields, so one instance serves one call at a time.
	class passage_zero
	{
		static final int NB_POSITION_PASSAGE_ZERO_X = 2;
		static final int NB_VALEUR_PASSAGE_ZERO_Y = 2;

		// lecture des entrees
		short[] vx = new short[NB_VALEUR_PASSAGE_ZERO_Y];
		/**
		 * Baseline subtracted from samples before interpolation; it starts at 0.
		 */
		double signal_zero;
		int consigne_position;
		int signal_debut;
		int signal_fin;
		// interne
		int     resultat_valid;
		// resultats
		double  resultat_position;
		double  resultat_position_x[] = new double[NB_POSITION_PASSAGE_ZERO_X];
		double  resultat_position_x_brute[] = new double[NB_POSITION_PASSAGE_ZERO_X];
		double  resultat_valeur_y[][] = new double[NB_POSITION_PASSAGE_ZERO_X][NB_VALEUR_PASSAGE_ZERO_Y];

		/**
		 * Reads the samples at element and element + 1 into vx[0] and vx[1], folding each byte
		 * index once at capacity, so a pair can straddle the ring end; with capacity 1000 and
		 * element 499 it reads bytes 998 and 0. Absolute reads leave the buffer position
		 * unchanged.
		 */
		private short getShort(short[] vx, ByteBuffer buff, int element, int capacity)
		{
			int inc = ((int)Short.SIZE) / 8;
			int idx = element * 2;
			if (idx >= capacity)
			{
				idx-=capacity;
			}
			vx[0] = buff.getShort(idx);
			idx+=2;
			if (idx >= capacity)
			{
				idx-=capacity;
			}
			vx[1] = buff.getShort(idx);
			return vx[0];
		}

		/**
		 * calcul le passage à 0 de la mesure dans la zone indiquée autour de la consigne
		 * @param buff support de mesure
		 * @param elementDeb position start
		 * @param elementPos position de consigne
		 * @param elementFin position end
		 * @return true si resultat obtenu dans resultat_position
		 */
		public boolean passe_zero_ushort(ByteBuffer buff, int elementDeb, int elementPos, int elementFin)
		{
			// The position is restored in finally whatever happens.
			int position = buff.position();
			try
			{
				resultat_valid = 0;
				signal_debut = elementDeb;
				signal_fin = elementFin;
				consigne_position = elementPos;
				int pos = consigne_position - signal_debut;
				int lenght = signal_fin - signal_debut;
				int zero = 0;
				int capacity = buff.capacity();
				int limit = buff.limit();
				// The peak sample is read before the range checks.
				int val = getShort(vx, buff, consigne_position, capacity);
				if (elementPos < elementDeb)
				{
					return false;
				}
				else if (elementFin < elementPos)
				{    
					return false;
				}
				else if (signal_debut > signal_fin)
				{
					return false;
				}
				// For a positive peak, the search scans back to the first sample at most 0 and
				// keeps that pair, then scans forward to the first sample at most 0 and steps back
				// one so the pair brackets the crossing. A non-positive peak uses the opposite
				// signs. Samples 10 to 14 of -5, 3, 9, 4, -2 with peak 12 give pairs at 10 and 13.
				if (val > 0)
				{           // recherche du passage a zero avant la consigne
					int element = consigne_position;
					while (element > signal_debut)
					{
						getShort(vx, buff, element, capacity);
						if (vx[0] > 0)
						{
							element--;
							continue;
						}
						resultat_position_x_brute[0] = element;
						resultat_valeur_y[0][0] = vx[0];
						resultat_valeur_y[0][1] = vx[1];
						resultat_valid++;
						break;
					}

					//  recherche du passage a zero apres la consigne
					element = consigne_position;
					while (element < signal_fin)
					{
						getShort(vx, buff, element, capacity);
						if (vx[0] <= 0)
						{
							element--;
							getShort(vx, buff, element, capacity);
							resultat_position_x_brute[1] = element;
							resultat_valeur_y[1][0] = vx[0];
							resultat_valeur_y[1][1] = vx[1];
							resultat_valid++;
							break;
						}
						element++;
					}
				}
				else
				{           // on cherche >= 0 avant la consigne
					int element = consigne_position;
					while (element > signal_debut)
					{
						getShort(vx, buff, element, capacity);
						if (vx[0] < 0)
						{
							element--;
							continue;
						}
						resultat_position_x_brute[0] = element;
						resultat_valeur_y[0][0] = vx[0];
						resultat_valeur_y[0][1] = vx[1];
						resultat_valid++;
						break;
					}

					//  on cherche >= 0 apres la consigne
					for (element = consigne_position; element < signal_fin; element++)
					{
						getShort(vx, buff, element, capacity);
						if (vx[0] >= 0)
						{
							element--;
							getShort(vx, buff, element, capacity);
							resultat_position_x_brute[1] = element;
							resultat_valeur_y[1][0] = vx[0];
							resultat_valeur_y[1][1] = vx[1];
							resultat_valid++;
							break;
						}
					}
				}
			}
			catch (java.lang.IndexOutOfBoundsException e)
			{
				// An out-of-range read ends the search; finally restores the original position,
				// and resultat_valid keeps the count reached.
				buff.position(0);
			}
			catch (Exception x)
			{
				buff.position(0);
			}
			finally
			{
				buff.position(position);
			}
			// Interpolation is attempted only when both crossings were found.
			if (resultat_valid == 2)
			{
				resultat_valid = 1;
				return detection();
			}
			resultat_valid = 0;
			return false;
		}

		/**
		 * Each crossing is x - y1 / (y2 - y1) for the pair at x and x + 1: pairs (10: -5, 3) and
		 * (13: 4, -2) give 10.625 and 13.667, with midpoint 12.146.
		 */
		private boolean detection()
		{
			double z;
			double x1, x2;
			double y1, y2;
			double d = x1 = resultat_position_x_brute[0];
			double f = x2 = resultat_position_x_brute[1];
			if (d >= f)
			{
				resultat_valid = 0;
				return false;
			}
			x1 = d;
			x2 = d + 1;
			y1 = resultat_valeur_y[0][0] - signal_zero;
			y2 = resultat_valeur_y[0][1] - signal_zero;
			// Equal values would divide by zero, so detection fails.
			if (y1 == y2)
			{
				resultat_valid = 0;
				return false;
			}
			z = y1 - (x1 * (y2 - y1)) / (x2 - x1);
			d = -z * (x2 - x1) / (y2 - y1);
			x1 = f;
			x2 = f + 1;
			y1 = resultat_valeur_y[1][0] - signal_zero;
			y2 = resultat_valeur_y[1][1] - signal_zero;
			if (y1 == y2)
			{
				resultat_valid = 0;
				return false;
			}

			z = y1 - (x1 * (y2 - y1)) / (x2 - x1);
			f = -z * (x2 - x1) / (y2 - y1);
			double pos = (d + f) / 2;
			resultat_position = 0 + pos;
			resultat_position_x[0] = d; //debut
			resultat_position_x[1] = f; //fin
			// A crossing outside its bracketing pair invalidates the result.
			if (resultat_position_x[0] < resultat_position_x_brute[0] + 0.
					|| resultat_position_x[1] > resultat_position_x_brute[1] + 1.)
			{
				resultat_valid = 0;
			}
			return (resultat_valid != 0);
		}
	}

	// Clears each thread's run flag without waiting for the threads; an idle thread leaves its
	// loop after its current 2 ms wait.
	public void stop()
	{
		for (int i = 0; i < gateComputeThread.length; i++)
		{
			gateComputeThread[i].stopThread();
		}
	}

	// Shared by all instances; computeGates reads it on each lost synchro, so a change applies
	// from the next shot treated.
	public static void setKeepSynchroDuration(int durationms)
	{
		keepSynchroDurationMs = durationms;	
	}

	public boolean isThreaded()
	{
		return true;
	}
	
	// Blocks until every thread's pending count reaches 0, then rethrows a stored thread
	// exception; an interrupt ends the wait silently.
	public void waitEndProcess() throws AppliException
	{
		try
		{
			synchronized (lockProcess)
			{
				while (getNbComputeToDo() > 0)
				{
					lockProcess.wait();	
				}
				if (exceptionThread != null)
				{
					throw exceptionThread;
				}
			}
		}
		catch (InterruptedException e)
		{
		}
	}
	
	
	// One ring slot: process sets the shot, FIFO and output positions, and traitePorteLocal sets
	// the per-descriptor values that computeGates reads. The peak detector, DAC buffer and
	// valReturn are created on demand and reused whenever the slot is used again.
	private class GateComputeContext
	{
		public ShotDesc currentShotDesc;
		public int numFifoIn;
		public int ptrAd;
		public int ptrData;
		int numPorte;
		int fifoInSize;
		int numData;
		boolean priseEnCompteHR;
		int efficientShotInSalvo;
		GatePeakDetection gatePeakDetection;
		/**
		 * Starts at one sample and grows to the largest DAC block seen.
		 */
		short[] bufferTmpDac = new short[1];
		long[] valReturn = null;
		boolean dataVoieElementaire;
	}
	
	// Compute thread for one input FIFO, with its own ring read index, scratch arrays and remote
	// AD window.
	private class GateComputeThread extends Thread
	{
		private boolean isAlive = true;
		private final int indexFifo;
		private int currentComputeContextShotR = 0;
		/**
		 * Number of slots this thread still has to step over, raised by process and lowered after
		 * each slot under lockProcess.
		 */
		private int nbComputeShotToDo = 0;
		private final short[] tabShortCourLocal = new short[3];
		private final int[] tabIntCourLocal = new int[2];
		private final short[] currentMaxAbsoluLocal = new short[1];
		private short[] buffCopieZero;
		private short[] noiseCancelationBufferLocal;
		protected int offsetOutputADRemote = 0;
		protected int nbDataOutputAD = 0;
		protected int indiceOutputADByteArrayLocal = 0;
		protected boolean autorizeOutputADLocal = false;
		private int numFirstShotApp = 0;
		
		/**
		 * Named from 1 and run at maximum priority.
		 */
		public GateComputeThread(int indexFifo)
		{
			this.indexFifo = indexFifo;
			setName("GateComputeThread - " + (indexFifo + 1));
			setPriority(Thread.MAX_PRIORITY);
		}
		
		/**
		 * Sets this thread's remote AD window as a byte offset into outputADByteArray and a byte
		 * count; capture starts when its hardware descriptor's first shot reaches that shot's
		 * first gate.
		 */
		public void initOutputAD(int offsetOutput, int nbDataoutput)
		{
			indiceOutputADByteArrayLocal = 0;
			numFirstShotApp = currentHardDesc.getHardDescriptor()[indexFifo].getNumFirstShot();
			this.offsetOutputADRemote = offsetOutput;
			autorizeOutputADLocal = false;
			nbDataOutputAD = nbDataoutput; 
		}
		
		@Override
		public void run()
		{
			while (isAlive)
			{
				try
				{
					// Waits in 2 ms steps, so a cleared run flag is noticed while idle.
					synchronized(lockProcess)
					{
						while (nbComputeShotToDo == 0 && isAlive)
						{
							lockProcess.wait(2);
						}
					}
					if (nbComputeShotToDo > 0)
					{
						// Slots of other FIFOs are stepped over without treatment.
						if (computeContextShot[currentComputeContextShotR].numFifoIn == indexFifo)
						{
							try
							{
								processMonoLocal(computeContextShot[currentComputeContextShotR]);
							}
							catch (AppliException ae)
							{
								// The error is kept for waitEndProcess, and the thread carries on
								// with the next slot.
								exceptionThread = ae;
							}
						}
						currentComputeContextShotR++;
						if (currentComputeContextShotR == nbComputeShotMax)
						{
							currentComputeContextShotR = 0;
						}
					}
					// Each step lowers the count and wakes process and waitEndProcess.
					synchronized(lockProcess)
					{
						nbComputeShotToDo--;
						lockProcess.notifyAll();
					}
				} 
				catch (InterruptedException ie)
				{
					ie.printStackTrace();
				}
			}
		}
		
		public void stopThread()
		{
			isAlive = false;
		}

		private void  processMonoLocal(GateComputeContext computeContext) throws AppliException
		{
			// Whichever thread treats shot 0 of FIFO 0 flips the TOF halves, making the cycle just
			// written readable by backward synchro.
			if (computeContext.numFifoIn == 0 && computeContext.currentShotDesc.numTir == 0)
			{
				indexBufferTofLastTriggerRead = 1 - indexBufferTofLastTriggerRead;
				indexBufferTofLastTriggerWrite = 1 - indexBufferTofLastTriggerWrite;
			}
			sendAscanRemote(computeContext.currentShotDesc, computeContext.numFifoIn);
			if (vDataDescToTreat == null)
			{
				return;
			}
			int fifoInSize = fifoIn[computeContext.numFifoIn].getSize();

			try
			{
				int numGateHWInShot = 0;
				int firstIndex = indexFirstGateShot[computeContext.currentShotDesc.numTir];
				int lastIndex = indexLastGateShot[computeContext.currentShotDesc.numTir];			
				if (firstIndex >= 0)
				{
					for (int numPorte = firstIndex; numPorte < lastIndex; numPorte++)
					{
						if (traitePorteLocal(computeContext, numPorte, fifoInSize, numGateHWInShot) && !GatesDll.isModeSoft(gi[numPorte].getMode()))
						{
							numGateHWInShot++;
						}
					}
				}
				if (!acquisition)
				{
					traitePorteLocal(computeContext, 0, fifoInSize, numGateHWInShot);
				}
			}
			catch (Exception e)
			{
				throw new AppliException(e);
			}
		}
		
		/**
		 * Thread version of traitePorte with per-thread scratch arrays and remote AD window. It
		 * differs in three ways: element channels also go through computeGates, element channels
		 * read start and width from slot 0, and a failed storage condition writes zeros instead of
		 * skipping the copy.
		 */
		private boolean traitePorteLocal(GateComputeContext computeContext, int numPorte, int fifoInSize, int numGateHWInShot) throws PropertyVetoException, AppliException
		{
			int numShotPhysique = computeContext.currentShotDesc.numTir;
			Vector vCour = vDataDescToTreat[numPorte][numShotPhysique];
			if (vCour == null)
			{
				return false;
			}
			GateImplEx gate = null;
			boolean priseEnCompteHR = false;
			boolean isDisplayGate = false;
			gate = (GateImplEx)gi[numPorte];
			if (!gate.getActive())
			{
				return false;
			}
			// Capture opens on the first gate of the device's first shot, provided the window
			// still has bytes left.
			if (numPorte == indexFirstGateShot[numShotPhysique] && numShotPhysique == numFirstShotApp && nbDataOutputAD > 0)
			{
				autorizeOutputADLocal = true;
			}
			if (acquisition && atLeastOneGateHR)
			{
				priseEnCompteHR = true;
			}
			if (!acquisition && gate.getDistanceModeHR())
			{
				priseEnCompteHR = true;
			}
			
			if (acquisition && saveAllValuesGates) // en acquisition avec traitement externe, les hauteurs de portes sont remises a 0
			{						 
				int[] tabH = gate.getHeightBins(); 
				for (int i = 0; i < tabH.length; i++)
				{
					tabH[i] = 0;
				}
			}
			isDisplayGate = gate.isDisplay();
			int efficientShotInSalvo = 0;
			if (!isDisplayGate && !reconstructionMultiple[numShotPhysique])
			{
				efficientShotInSalvo = gate.getRelativeShotId(numShotPhysique);
			}
			int nbData = vCour.size();
			int numAscanInShot = 0;
			int numBlocPorteInShot = 0;
			
			// pour chaque porte on a besoin de 2 pointeurs
			int ptrAscan = computeContext.ptrData;
			int ptrAD = computeContext.ptrAd;
			
			
			for (int numData = 0; numData < nbData; numData++)
			{
				/* une porte peut acceder a plusieurs DataDesc selon
					- le type de la carte DataDesc.dataType
					- le numero de voie sur le TIR courant (si multi tir) mapping sera resolu via innerIndex
					- le numéro de voie elementaire, qui n'est associé qu'a 1 DataDesc elem qui en a dans data plusieurs
					
					dans le cas voie multi ascan, il faut resoudre numData imposé par la porte, dans l'index local
					à la plage soit au DataDesc d'index innerIndex[numShot][numData]
				*/
				int numDataReal = numData;
				DataDesc d = (DataDesc)vDataDescToTreat[numPorte][numShotPhysique].get(numData);			
				
				if (reconstructionMultiple[numShotPhysique])
				{
					if (d.dataType == 7)
					{
						numDataReal = innerAscanIndex[numShotPhysique][numAscanInShot];
						d = (DataDesc)vDataDescToTreat[numPorte][numShotPhysique].get(numDataReal);
						efficientShotInSalvo = numAscanInShot;
						numAscanInShot++;
					}
					if (d.dataType == 56)
					{
						numDataReal = innerMultiPicIndex[numShotPhysique][numBlocPorteInShot];
						d = (DataDesc)vDataDescToTreat[numPorte][numShotPhysique].get(numDataReal);
						efficientShotInSalvo = numBlocPorteInShot;
						numBlocPorteInShot++;
					}
				}
				else
				{
					efficientShotInSalvo = gate.getRelativeShotId(numShotPhysique);
				}
				// Start and width are read through this index; element channels use slot 0, where
				// computeGates stored them.
				int numDataStartGate = numDataReal;
				
				computeContext.priseEnCompteHR = priseEnCompteHR;
				computeContext.fifoInSize = fifoInSize;
				computeContext.numData = numDataReal;
				computeContext.numPorte = numPorte;
				computeContext.efficientShotInSalvo = efficientShotInSalvo;
				if (computeContext.gatePeakDetection == null)
				{
					computeContext.gatePeakDetection = new GatePeakDetection();
				}
				//----------------------------------------> AMPLITUDE DISTANCE
				if (d.dataType == 6)
				{
					// Tells computeGates to skip the echo results and to write start and width to
					// slot 0.
					computeContext.dataVoieElementaire = true;
					numDataStartGate = 0;
				}
				else
				{
					computeContext.dataVoieElementaire = false;
				}
				if (d.size > 0)
				{
					GateTreatmentPanther.this.computeGates(computeContext, gate, fifoIn[computeContext.numFifoIn].buff, d.offset, d.size / 2, nbData, longueurNumPoint[numShotPhysique]);
				}
				
				if (d.dataType != 6 && gate.getSaveAD())
				{
					gate.getNbEcho();
					int nbEcho = gate.getNbEcho();				
					nbEcho = GateTreatmentPanther.this.getNbEchoOut(gate.getMode(), nbEcho);				
					
					if (ptrAD >= fifoAD.buff.capacity())
					{
						ptrAD-= fifoAD.buff.capacity();
					}
					if (ptrAD == -1)
					{
						throw new AppliException("Plus de place pour écrire dans fifo AD");
					}
					int mode = gate.getMode();
					boolean doCopie = true;
					
					if (d.dataType != 6 && gate.getSaveAD() && d.size > 0 && !acquisition)
					{
						tabIntCourLocal[0]= gateStartCour[numShotPhysique][numPorte][numDataReal];
						tabIntCourLocal[1] = gateWidthCour[numShotPhysique][numPorte][numDataReal];
						ByteBufferUtil.set(tabIntCourLocal, 0, 2, fifoAD.buff, ptrAD);
						ptrAD += 8;
					}
					
					for (int numEcho = 0; numEcho < nbEcho; numEcho++)
					{
						if (d.dataType != 6 && gate.getSaveAD() && d.size > 0)
						{
							if (gateAmplitudeCour[numShotPhysique][numPorte][numDataReal].length > 0)
							{
								tabShortCourLocal[0] = gateAmplitudeCour[numShotPhysique][numPorte][numDataReal][numEcho];
								
								tabShortCourLocal[1] = gateTofCour[numShotPhysique][numPorte][numDataReal][numEcho];
								if (priseEnCompteHR)
								{
									tabShortCourLocal[2] = gateTofHDCour[numShotPhysique][numPorte][numDataReal][numEcho];
									if (gate.getSynchroStart() >= 0)
									{
										int newHD = tabShortCourLocal[2] - gateTofHDCour[numShotPhysique][gate.getSynchroStart()][numDataReal][numEcho];
										while (newHD > 32767)
										{
											tabShortCourLocal[1]++;
											newHD-=32767;
										}
										while (newHD < -32767)
										{
											tabShortCourLocal[1]--;
											newHD+=32767;
										}
										tabShortCourLocal[2] = (short)newHD;
									}
									 
								}
								 
								
								if (acquisition && (mode == 8 || mode == 9 || mode == 11 || mode == 10))
								{
									if (tabShortCourLocal[0] < 0)
									{
										if (tabShortCourLocal[0] == Short.MIN_VALUE)
										{
											tabShortCourLocal[0] = Short.MAX_VALUE;
										}
										else
										{
											tabShortCourLocal[0] = (short)-tabShortCourLocal[0];
										}
									}
								}
							}
							else
							{
								tabShortCourLocal[0] = 1;
								tabShortCourLocal[1] = Short.MAX_VALUE;
								if (priseEnCompteHR)
								{
									tabShortCourLocal[2] = Short.MAX_VALUE;
								}
							}
						}
						else
						{
							tabShortCourLocal[0] = 1;
							tabShortCourLocal[1] = Short.MAX_VALUE;
							if (priseEnCompteHR)
							{
								tabShortCourLocal[2] = Short.MAX_VALUE;
							}
						}
						if (numGateHWInShot == 0 && !GatesDll.isModeSoft(gate.getMode()) && !acquisition && numEcho == 0) // recopie mesure signal seulement sur la 1ere porte hard
						{
							ByteBufferUtil.rollingCopy(fifoIn[computeContext.numFifoIn].buff, d.offset, d.size, fifoAD.buff, ptrAD);
							ptrAD+= d.size;
							if (ptrAD >= fifoAD.buff.capacity())
							{
								ptrAD-= fifoAD.buff.capacity();
							}
						}
						if (!priseEnCompteHR)
						{
							if (ptrAD >= fifoAD.buff.capacity())
							{
								ptrAD-= fifoAD.buff.capacity();
							}
							
							ByteBufferUtil.set(tabShortCourLocal, 0, 2, fifoAD.buff, ptrAD);
							ptrAD+= 4;
						}
						else
						{
							if (ptrAD >= fifoAD.buff.capacity())
							{
								ptrAD-= fifoAD.buff.capacity();
							}
							ByteBufferUtil.set(tabShortCourLocal, 0, 3, fifoAD.buff, ptrAD);
							ptrAD+= 6;
						}
						if (ptrAD >= fifoAD.buff.capacity())
						{
							ptrAD-= fifoAD.buff.capacity();
						}
					
						// Each pair takes 4 bytes at offset + 4 × index in this thread's window;
						// the local count drops in bytes and the shared one in pairs. The high
						// byte is the same with >> or >>> once cast to byte.
						synchronized (outputADSynchro) 
						{
							if (numPorte != 0 && autorizeOutputADLocal && nbDataOutputAD > 0)
							{
								int index = offsetOutputADRemote + indiceOutputADByteArrayLocal * 4 + 0;
								outputADByteArray[offsetOutputADRemote + indiceOutputADByteArrayLocal * 4 + 0] = (byte)(tabShortCourLocal[0] >> 0);
								outputADByteArray[offsetOutputADRemote + indiceOutputADByteArrayLocal * 4 + 1] = (byte)(tabShortCourLocal[0] >>> 8);
								outputADByteArray[offsetOutputADRemote + indiceOutputADByteArrayLocal * 4 + 2] = (byte)(tabShortCourLocal[1] >> 0);
								outputADByteArray[offsetOutputADRemote + indiceOutputADByteArrayLocal * 4 + 3] = (byte)(tabShortCourLocal[1] >>> 8);
							
								nbDataOutputAD-=4;
								indiceOutputADByteArrayLocal++;
								if (nbDataOutputAD == 0)
								{
									autorizeOutputADLocal = false;
								}
								
								nbToOutputAD--;
								if (nbToOutputAD == 0)
								{ 
									outputADSynchro.notifyAll();
								}
							}
						}
					}
				}
				 
				if (gate.getSaveAscan() || gate.getSaveElem() || gate.getVisuAscan())
				{
					//------------------------------------> FIN SORTIE AD
					boolean copie = true;
					boolean elemReg = false; // remote force un elemfichier pour cette voie
					boolean register = true;
					if (d.size <= 0)
					{
						copie = false;
					}
					else if (d.dataType == 6 && !acquisition && numPorte == 0)
					{
						copie = true;
						elemReg = true;
					}
					if (d.dataType == 5 && !gate.getSaveAscan())
					{
						copie = false; // pas de mise a jour du maximum quand pas "sauve l'ascan"
						register = false;
					}
					if (d.dataType == 6 && !gate.getSaveElem())
					{
						copie = false;
						register = false;
					}
					if (d.dataType == 6 && outputAscan != null)
					{
						copie = false;
						register = false;
					}
					
					// l'ascan est ecrit a zero quand la condition de stockage n'est pas remplie
					boolean copieZero = false;
					
					// Same conditions as traitePorte, but here the window keeps its size and is
					// filled with zeros.
					if (d.size > 0 && d.dataType != 6)
					{
						double cond = gate.getConditionStockageAscan();
						short valParticuliere = gateTofCour[numShotPhysique][numPorte][numDataReal][0];
						if (cond == 2)
						{
							if (valParticuliere == 32765 || valParticuliere == 32764)
							{
								copieZero = true;
							}
				
						}
						else
						{
							if (valParticuliere == 32767 || valParticuliere == 32764 || valParticuliere == 32765)
							{
								copieZero = true;
							}
							else if (valParticuliere == 32766)
							{
								if (cond == 0)
								{
									copieZero = true;
								}
							}
							else
							{
								if (cond == 1)
								{
									copieZero = true;
								}
							}
						}
					}
					
					if (d.dataType == 100)
					{
						copie = false;
					}
					
					if (copie)
					{
						// Start and width come from slot numDataStartGate, which is 0 for element
						// channels.
						int debutCopy = d.offset + 2 * GateTreatmentPanther.this.gateStartCour[numShotPhysique][numPorte][numDataStartGate];
						if (debutCopy >= fifoInSize)
						{
							debutCopy -= fifoInSize;
						}
						int tailleToAllocate;
						synchronized (GateTreatmentPanther.this.objectSynchroWidth)  
						{
							tailleToAllocate = 2 * GateTreatmentPanther.this.gateWidthCour[numShotPhysique][numPorte][numDataStartGate];

							if (elemReg || tailleToAllocate == 0)
							{
								int larg = 0;
								if (gate.isDisplay())
								{
									larg = GateTreatmentPanther.this.longueurNumPoint[numShotPhysique];
								}
								else
								{
									larg = gate.getWidthPoints(efficientShotInSalvo);
								}
								tailleToAllocate = 2 * larg;
							}
						}
						
						if (ptrAscan == -1)
						{
							throw new AppliException("Plus de place pour écrire dans fifo Data");
						}
						int indexApp = GateTreatmentPanther.this.indexAppPerShot[numShotPhysique];
						
						// The zero buffer is only ever replaced by a newly allocated array, so its
						// contents start as zeros.
						if (copieZero)
						{
							if (buffCopieZero == null || buffCopieZero.length < tailleToAllocate / 2)
							{
								buffCopieZero = new short[tailleToAllocate / 2];
							}
							ByteBufferUtil.set(buffCopieZero, 0, tailleToAllocate / 2, fifoData.buff, ptrAscan);
						}
						else if (appareilUS[indexApp].hasNoiseCancelation() && appareilUS[indexApp].isNoisecancelationActive())
						{
							// Same noise cancelation as traitePorte, but with a per-thread buffer.
							int threshold = appareilUS[indexApp].getNoiseCancelationThresholdBinary();
							int lng = tailleToAllocate / 2;
							short[] noiseCancelationBuffer = noiseCancelationBufferLocal;
							if (noiseCancelationBuffer == null || noiseCancelationBuffer.length < lng)
							{
								noiseCancelationBuffer = new short[lng];
								noiseCancelationBufferLocal = noiseCancelationBuffer;
							}
							ByteBufferUtil.get(noiseCancelationBuffer, 0, lng, fifoIn[computeContext.numFifoIn].buff, debutCopy);
							for (int numPt = 0; numPt < lng; numPt++)
							{
								short val = noiseCancelationBuffer[numPt]; 
								if (val > 0 && val < threshold && val > 6)
								{
									noiseCancelationBuffer[numPt] = 6;
								}
								if (val < 0 && val > -threshold )
								{
									noiseCancelationBuffer[numPt] = 6;
								}
							}
							ByteBufferUtil.set(noiseCancelationBuffer, 0, lng, fifoData.buff, ptrAscan);
						}
						else
						{
							ByteBufferUtil.rollingCopy(fifoIn[computeContext.numFifoIn].buff, debutCopy, tailleToAllocate, fifoData.buff, ptrAscan);
						}
						ptrAscan += tailleToAllocate;
						// mise à jour courant max
						if (d.dataType != 6 && gate.getSaveAscan() && !gate.getVisuAscan())
						{					
							currentMaxAbsoluLocal[0] = gate.getCurrentResultAMaxMem();
							ByteBufferUtil.set(currentMaxAbsoluLocal, 0, 1, fifoData.buff, ptrAscan);
							ptrAscan += 2;					
						}
					}
					else if (register)
					{
						if (ptrAscan == -1)
						{
							throw new AppliException("Plus de place pour écrire dans fifo Data");
						}
						if (d.dataType != 6 && gate.getSaveAscan() && !gate.getVisuAscan())
						{
							int tailleToWrite = 2;
							currentMaxAbsoluLocal[0] = 2;
							ByteBufferUtil.set(currentMaxAbsoluLocal, 0, 1, fifoData.buff, ptrAscan);
							ptrAscan += 2;
						}
					}
				}
			}
			computeContext.ptrData = ptrAscan;
			computeContext.ptrAd = ptrAD;
			return true;
		}
	}
}
