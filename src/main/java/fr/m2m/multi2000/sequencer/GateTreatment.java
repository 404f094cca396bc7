/*
 * Processes each acquired shot gate by gate. For every active gate it measures echo amplitudes and
 * distances, either in software over the samples in the input FIFO or by reading results the
 * hardware already placed there, and writes them to the AD output FIFO. It also copies the gated
 * samples into the data output FIFO and registers each write. setAppareilUS must run before init,
 * and init before process; init groups each shot's data descriptors per gate and declares the
 * matching output descriptors. propertyChange keeps gate parameters in point units, and static
 * fields let another thread capture A-scans or AD values from the next shots.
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
 * Each instance holds its own per-sequencer state. The static capture fields and bufferAscanRemote
 * are shared by every instance.
 */
public class GateTreatment implements IGateTreatment
{
	private final static boolean traceConsole = false;
	/**
	 * Input FIFOs, indexed by the numFifoIn passed to process. Every descriptor offset is a byte
	 * position in one of their circular buffers.
	 */
	private ByteBufferFifo[] fifoIn;

	/**
	 * Indexed by gate, then by physical shot: the input descriptors that gate consumes, built by
	 * init. A null entry means the gate does nothing for that shot. A null array means init found
	 * no gates, and process then returns at once.
	 */
	private Vector[][] vDataDescToTreat = null;

	/**
	 * Receives the pointer and byte size of every block written to the data FIFO, zero-length
	 * blocks included.
	 */
	private DataRegister reg = null;
	
	/**
	 * Output FIFO of type 1, picked in init. It receives gated sample copies and the one-short
	 * maxima that follow them.
	 */
	private FifoOut fifoData;
	
	/**
	 * Output FIFO of type 0, picked in init. It receives the per-echo amplitude/distance records,
	 * plus an 8-byte start/width prefix outside acquisition.
	 */
	private FifoOut fifoAD;
	
	/**
	 * Supplies the write pointers (dataPtr, adPtr) and the output descriptor table, and is told
	 * how many bytes follow each write.
	 */
	private Sequencer peer;
	
	/**
	 * When false, gate 0 is processed after the others, an 8-byte start/width prefix precedes each
	 * AD record, and TOF indexes are shifted down by one gate.
	 */
	private boolean acquisition = false;

	/**
	 * Sample count per physical shot. It is used as the gate width when a gate has none, and as
	 * the processed length for hardware-mode gates.
	 */
	private final int[] longueurNumPoint;
	
	/**
	 * Largest type 6 channel, in samples, that remote capture sends with data; longer channels go
	 * out with length 0. The value is read from the first device in setAppareilUS.
	 */
	private int sizeMaxChannel = Integer.MAX_VALUE;

	/**
	 * Per physical shot, the indice of each descriptor of type 5, 7 or 100, in descriptor order.
	 * computeIndiceTableauPorte turns these into a position that runs across shots.
	 */
	private int[][] innerAscanIndex;
	
	/**
	 * Guards the width arrays: propertyChange rewrites them, and traitePorte reads them to size a
	 * copy.
	 */
	private final Object objectSynchroWidth = new Object();
	
	/**
	 * Gates indexed by gate number. A gate used as a synchro source must have a lower index than
	 * the gate that uses it.
	 */
	private GateImpl[] gi = null;
	private final GatesDll gatesDll = GatesDll.getInstance();

	/**
	 * Save flags indexed [shot][channel]. Index 0 governs type 5 descriptors and higher indices
	 * govern type 6 descriptors. A null array means every descriptor is kept.
	 */
	private boolean[][] saveEnable = null;

	/**
	 * Indexed [shot][gate]; set by init when that gate receives a type 38 descriptor for that
	 * shot.
	 */
	boolean[][] saveRawByShot;
	
	/**
	 * Zero-crossing finder reused for every high-resolution distance computed by this instance.
	 */
	private final passage_zero foundHR = new passage_zero();

	/**
	 * One packed result per echo filled by GatesDll.computeGate; it grows to the largest echo
	 * count seen and never shrinks.
	 */
	private long[] valReturn = null;
	
	private final int[] sizeWritten = new int[1];
	
	/**
	 * Current echo record: amplitude, distance and, when HR is counted, the HR distance. It is
	 * written to the AD FIFO as 2 or 3 shorts.
	 */
	private final short[] tabShortCour = new short[3];

	/**
	 * Gate result start and width, written as 8 bytes ahead of the echo records when not in
	 * acquisition.
	 */
	private final int[] tabIntCour = new int[2];
	
	/**
	 * Shorts read from the hardware result block. In mode 0, two amplitude/distance pairs are read
	 * and the larger amplitude is kept.
	 */
	private final short[] lectureResultHard = new short[4];
	
	private final short[] currentMaxAbsolu = new short[1];

	private M2mUnitConverterManager m2mUnitConverterManager = null;
	private DUnit currentHeightBin = null;
	/**
	 * Unit pair used by propertyChange to turn heights from dpcent into currentHeightBin values.
	 */
	private DUnit dpcent = null;
	
	/**
	 * Static capture state guarded by outputAscanSynchro. Capture begins at shot
	 * numPhysicalShotToOutputAscan, wraps to 0 at nbMaxPhysicalShotToOutput, and stops once
	 * nbAscansToOutput reaches zero.
	 */
	private static int nbMaxPhysicalShotToOutput = 0;
	private static Object outputAscanSynchro = new Object();
	private static int nbAscansToOutput = 0;
	private static int numPhysicalShotToOutputAscan = 0;
    /**
     * Stream used by the stream-based capture. While it is not null, traitePorte neither copies
     * nor registers type 6 descriptors.
     */
    private static MDataOutputStream outputAscan = null;
    /**
     * Called once with a null event when the capture count reaches zero, then cleared so it never
     * fires twice.
     */
    private static ActionListener actionListenerRemote = null;
    /**
     * Chooses a 4-byte (int) or 2-byte (short) length prefix in the stream-based capture.
     */
    private static boolean ascanLengthWithInt = false;
    
    private byte[] tabPhysicalShotToOutputAscan = null;
    
	/**
	 * AD capture state. fillADToOutput sizes the byte array and waits on this lock; traitePorte
	 * adds 4 bytes per echo and calls notifyAll when nbToOutputAD reaches zero.
	 */
	private final Object outputADSynchro = new Object();
	private int nbToOutputAD = 0;
	private byte[] outputADByteArray = null;
	private int indiceOutputADByteArray = 0;
	/**
	 * Cleared by fillADToOutput and set again by traitePorte on shot 0, so an AD capture always
	 * starts at the beginning of a cycle.
	 */
	boolean autorizeOutputAD = false;
	
	/**
	 * Devices, indexed per shot through getIndiceAppParTir. They must be set before init
	 * dereferences them.
	 */
	private MS8UsMDeviceEx[] appareilUS; 

	HardDescriptorContainer currentHardDesc;

	/**
	 * Per shot, true when the device's signal constructor for that salvo is a multi-constructor.
	 * efficientShotInSalvo is then recomputed for each descriptor instead of once per gate.
	 */
	private boolean[] reconstructionMultiple;
	
	/**
	 * True when a HardGateTreatmentPlugin exists or the control plugin has at least one data
	 * socket. Below-threshold hardware results are then flagged rather than replaced, and
	 * acquisition zeroes each gate's height bins.
	 */
	private boolean saveAllValuesGates;

	/**
	 * 0 captures type 5 and 7 descriptors. -1 captures every type 6 channel with a channel prefix.
	 * A positive value captures only the type 6 descriptor with that indice.
	 */
	private static int numVoieAscanRemote = 0;

	private short[] noiseCancelationBuffer = null;

	private static AscanRemoteBuffer bufferAscanRemote = new AscanRemoteBuffer();

	/**
	 * Last usable synchro start/end results and their timestamps, indexed [shot][gate][descriptor]
	 * and filled with 32767 by init. They are reused when a synchro source yields one of the
	 * reserved values 32764–32767.
	 */
	protected int[][][] gateSynchroLastValue;
	protected int[][][] gateSynchroFinLastValue;
	protected long[][][] gateSynchroLastValueTime;
	protected long[][][] gateSynchroFinLastValueTime;
	/**
	 * Taken once per process call and stored with every synchro value recorded during that call.
	 */
	protected long timeProcess;
	// [read/write buffer][physical shot][gate][signal]
	protected int[][][][] gateTOFLastTrigger;
	/**
	 * Write and read halves of gateTOFLastTrigger, starting at 1 and 0. They swap on shot 0 of
	 * FIFO 0, so reads always see the values written during the previous cycle.
	 */
	protected int indexBufferTofLastTriggerWrite;
	protected int indexBufferTofLastTriggerRead;
	
	/**
	 * Growable parallel arrays holding captured A-scans. Slot i carries a channel number, a send
	 * flag, a length in samples and the raw bytes (two per sample). nbAscanOutput counts the
	 * filled slots.
	 */
	public static class AscanRemoteBuffer
    {
		public int nbAscan;
		public int[] ascanSize;
		public short[] ascanChannel;
		public boolean[] ascanChannelPresent;
		public byte[][] ascanData;
		public int nbAscanOutput = 0;
		
		public void setChannel(final int index,final short numChannel,final boolean send)
		{
			// Grows the arrays first, so any index is accepted.
			if(index>=nbAscan) extendBuffer(index+1);
			     
			ascanChannel[index] = numChannel;
			ascanChannelPresent[index] = send;
		}
		  
		/**
		 * The length is in samples. The byte array holds length*2 bytes and is reallocated only
		 * when that size changes, so a length of 0 gives an empty array.
		 */
		public void setLength(final int index,int length)
		{
			if(index>=nbAscan) extendBuffer(index+1);
			
			ascanSize[index] = length;
			if(ascanData[index] == null || ascanData[index].length != length*2) 
			{
				ascanData[index] = new byte[length*2];
			}
		}
		   
		/**
		 * Copies ln bytes from buffer at offset into the slot. A failure is reported through
		 * AppliException.process and leaves the slot unchanged, instead of being thrown.
		 */
		public void setDatas(final int index,final ByteBuffer buffer,final int offset,final int ln)
		{
			try
			{
				ByteBufferUtil.get(ascanData[index], 0, ln, buffer, offset);
			} catch (Exception e)
			{
				new AppliException(e).process();
			}
		}
		/**
		 * Grows to max(index, nbAscansToOutput) and never shrinks, keeping the filled slots.
		 * Example: nbAscan 4 and setChannel(4) call extendBuffer(5); with 3 ascans pending the
		 * size becomes 5 and 4 slots are copied.
		 */
		protected synchronized void extendBuffer(int index)
		{
			final int size = Math.max(index, nbAscansToOutput);
			if(size<nbAscan) return;
			
			if(ascanSize==null)
			{
				ascanSize = new int[size];
				ascanChannel = new short[size];
				ascanChannelPresent = new boolean[size];
				ascanData = new byte[size][];
				nbAscan = size;
			}
			else
			{
				final int[] ascanSizeTmp = new int[size];
				final short[] ascanChannelTmp = new short[size];
				final boolean[] ascanChannelPresentTmp = new boolean[size];
				final byte[][] ascanDataTmp = new byte[size][];
				System.arraycopy(ascanSize, 0, ascanSizeTmp, 0, nbAscan);
				System.arraycopy(ascanChannel, 0, ascanChannelTmp, 0, nbAscan);
				System.arraycopy(ascanChannelPresent, 0, ascanChannelPresentTmp, 0, nbAscan);
				System.arraycopy(ascanData, 0, ascanDataTmp, 0, nbAscan);
				nbAscan = size;
				ascanSize = ascanSizeTmp;
				ascanChannel = ascanChannelTmp;
				ascanChannelPresent = ascanChannelPresentTmp;
				ascanData = ascanDataTmp;
			}
		}
    }
	
	
	/**
	 * Keeps the references it is given. Later changes the caller makes to the gates, the
	 * saveEnable flags or longueurNumPoint are seen by init and process.
	 */
	public GateTreatment(final GateImpl[] gi,final boolean[][] saveEnable,final DUnit currentHeightBin,final DUnit dpcent,
			final  boolean acquisition,final int[] longueurNumPoint,M2mUnitConverterManager m2mUnitConverterManager)
	{
		this.gi = gi;
		this.saveEnable = saveEnable;
		this.currentHeightBin = currentHeightBin;
		this.dpcent = dpcent;
		this.acquisition = acquisition; 
		this.longueurNumPoint = longueurNumPoint;
		this.m2mUnitConverterManager = m2mUnitConverterManager;
	}

	/**
	 * Builds, per gate and per shot, the list of input descriptors to process, sizes the per-shot
	 * TOF and synchro tables, and declares every output descriptor in the sequencer's first output
	 * table. Resets the TOF buffer indexes and saveAllValuesGates each time.
	 */
	@Override
	public void init(ByteBufferFifo[] fifoInAll,FifoOut[] fifoOutAll,final DataRegister reg,final HardDescriptorContainer desc,final Sequencer peer) 
	{
		this.fifoIn = fifoInAll;

		this.reg = reg;
		this.peer = peer;
		vDataDescToTreat = null;

		currentHardDesc = desc;
		indexBufferTofLastTriggerWrite = 1;
		indexBufferTofLastTriggerRead = 0;

		saveAllValuesGates = false;

		if (ApplicationServeur.getAppliPluginsSupport() != null)
		{
		GenericPlugin[] tabHardGateTreatmentPlugin = ApplicationServeur.getAppliPluginsSupport().getService(HardGateTreatmentPlugin.class);
		if(tabHardGateTreatmentPlugin!=null) saveAllValuesGates = true;

		GenericPlugin[]	controlPlugin = ApplicationServeur.getAppliPluginsSupport().getService(AcquisitionControlePlugin.class);
		if(controlPlugin!=null)
		{
			// Only the first control plugin is consulted.
			Vector<SocketChannel> v = ((AcquisitionControlePlugin)controlPlugin[0]).getSocketChannelDataTreatVector();
			if(v!=null&&v.size()>=1) saveAllValuesGates = true; 
		}
		}

		int[] tabIndiceApp = desc.getIndiceAppParTir();

		// With no gates, vDataDescToTreat stays null and process returns right after the remote
		// capture step.
		if(gi!=null&&gi.length>0)
		{
			// If several output FIFOs share a type, the last one wins.
			for(int i=0;i<fifoOutAll.length;i++)
			{
				if(fifoOutAll[i].type==1) fifoData = fifoOutAll[i];
				if(fifoOutAll[i].type==0) fifoAD = fifoOutAll[i];
			}

			final int nbShot = desc.getNbShot();
			
			final int gatesCount = gi.length;

			vDataDescToTreat = new Vector[gatesCount][nbShot];

			int numVoieElem = 0;

			reconstructionMultiple = new boolean[nbShot];

			innerAscanIndex = new int[nbShot][];

			saveRawByShot = new boolean[nbShot][gatesCount];
			
			gateTOFLastTrigger = new int[2][nbShot][][];
			
			gateSynchroLastValue = new int[nbShot][][];
			gateSynchroLastValueTime = new long[nbShot][][];
			
			gateSynchroFinLastValue = new int[nbShot][][];
			gateSynchroFinLastValueTime = new long[nbShot][][];

			for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShot; numShotPhysiqueHard++)
			{
				int numApp = tabIndiceApp[numShotPhysiqueHard];
				// The device must be an MS8UsMDevice_1_0Ex, to map the shot to its salvo.
				int numRafale = ((MS8UsMDevice_1_0Ex)(appareilUS[numApp])).getPlageFromTir(numShotPhysiqueHard);

				if(appareilUS[numApp].getSignalConstructor(numRafale)!=null&&appareilUS[numApp].getSignalConstructor(numRafale).isMultiConstructor()) reconstructionMultiple[numShotPhysiqueHard] = true;
				else reconstructionMultiple[numShotPhysiqueHard] = false;

				final ShotDesc s = desc.getShotDesc(numShotPhysiqueHard);

				gateTOFLastTrigger[0][numShotPhysiqueHard] = new int[gatesCount][];
				gateTOFLastTrigger[1][numShotPhysiqueHard] = new int[gatesCount][];
				
				gateSynchroLastValue[numShotPhysiqueHard] = new int[gatesCount][];
				gateSynchroLastValueTime[numShotPhysiqueHard] = new long[gatesCount][];
				
				gateSynchroFinLastValue[numShotPhysiqueHard] = new int[gatesCount][];
				gateSynchroFinLastValueTime[numShotPhysiqueHard] = new long[gatesCount][];

				for (int numPorte = 0;numPorte<gatesCount;numPorte++)
				{
					if(!gi[numPorte].getActive()) continue;

					// Reset for each gate, so the type 6 channel search below starts again at
					// channel 1.
					numVoieElem = 1;

					// A gate with a list of physical shots is skipped on every shot not in that
					// list. A null list means the gate takes all shots.
					final int[] numTirPhysiqueGate = gi[numPorte].getIndicePhysicalShots();
					if(numTirPhysiqueGate!=null)
					{
						int i=0;
						for(i=0;i<numTirPhysiqueGate.length&&numTirPhysiqueGate[i]!=numShotPhysiqueHard;i++);

						if(i>=numTirPhysiqueGate.length) continue;
					}

					if(s.datasDesc==null) continue;
					
					// A null identifier list accepts every descriptor; otherwise only descriptors
					// whose identifiant is listed are kept.
					final int[] identifiant = gi[numPorte].getIdentifiantDataDescs();
					for (int numDataDesc = 0; numDataDesc < s.datasDesc.length; numDataDesc++)
					{
						if (identifiant != null)
						{
							int i= 0; 
							for (i = 0; i<identifiant.length && identifiant[i]!=s.datasDesc[numDataDesc].identifiant;i++);
							if (i>= identifiant.length) continue;
						}	

						// Hardware-mode gates take only types 14 and 38. Software-mode gates take
						// type 5 (when saveEnable[shot][0] allows), 7, 6 (when a channel flag
						// allows) and 100.
						if(!GatesDll.isModeSoft(gi[numPorte].getMode()))
						{
							if(s.datasDesc[numDataDesc].dataType==14)
							{
								if (vDataDescToTreat[numPorte][numShotPhysiqueHard] == null) vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector<DataDesc>();
								vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
							}
							if(s.datasDesc[numDataDesc].dataType==38)
							{
								saveRawByShot[numShotPhysiqueHard][numPorte] = true;
								if (vDataDescToTreat[numPorte][numShotPhysiqueHard] == null) vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector<DataDesc>();
								vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
							}
						}
						else
						{
							if (s.datasDesc[numDataDesc].dataType == 5&&(saveEnable==null||saveEnable[numShotPhysiqueHard][0])) 
							{
								if(vDataDescToTreat[numPorte][numShotPhysiqueHard] == null) vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector<DataDesc>();								
								vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
							}
							if(s.datasDesc[numDataDesc].dataType==7) 
							{
								if(vDataDescToTreat[numPorte][numShotPhysiqueHard] == null) vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector<DataDesc>();								
								vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
							}
							if(s.datasDesc[numDataDesc].dataType==6)
							{
								boolean save = false;

								if(saveEnable!=null)
								{
									// save becomes true if any flag from numVoieElem onward is
									// set, and numVoieElem moves to the last set flag. Example:
									// flags [_,false,true,false,true] give save=true and
									// numVoieElem=4. The next type 6 descriptor then tests only
									// index 4.
									for(int numV=numVoieElem;numV<saveEnable[numShotPhysiqueHard].length;numV++) 
									{
										if(saveEnable[numShotPhysiqueHard][numV]) 
										{
											save = true;
											numVoieElem = numV;
										}
									}
								}
								else save = true;

								if(save)
								{
									if (vDataDescToTreat[numPorte][numShotPhysiqueHard] == null) vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector<DataDesc>();
									vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
								}								
							}
							if(s.datasDesc[numDataDesc].dataType==100)
							{
								if(vDataDescToTreat[numPorte][numShotPhysiqueHard] == null) vDataDescToTreat[numPorte][numShotPhysiqueHard] = new Vector<DataDesc>();
								vDataDescToTreat[numPorte][numShotPhysiqueHard].add(s.datasDesc[numDataDesc]);
							}
						}
					}					
				}
				
				// Counts every type 5, 7 and 100 descriptor of the shot, whatever the gate
				// filters. This count sizes the TOF and synchro tables, which are indexed by
				// descriptor.
				DataDesc[] tabD = s.datasDesc!=null ? s.datasDesc : new DataDesc[0];
				
				int nbAscan = 0;
				
				for (int numData = 0; numData < tabD.length; numData++) 
				{
					if(tabD[numData].dataType==5||tabD[numData].dataType==7||tabD[numData].dataType==100)
					{
						nbAscan++;
					}
				}
				
				innerAscanIndex[numShotPhysiqueHard] = new int[nbAscan];
				
				int numAscan = 0;
				for (int numData = 0; numData < tabD.length; numData++) 
				{
					if(tabD[numData].dataType==5||tabD[numData].dataType==7||tabD[numData].dataType==100)
					{
						innerAscanIndex[numShotPhysiqueHard][numAscan] = tabD[numData].indice;
						numAscan++;
					}
				}
				
				// Runs for every gate, active or not, so each table entry exists and starts at
				// 32767.
				for (int numPorte = 0;numPorte<gatesCount;numPorte++)
				{
					for(int iii=0;iii<2;iii++)
					{
						gateTOFLastTrigger[iii][numShotPhysiqueHard][numPorte] = new int[nbAscan];
						Arrays.fill(gateTOFLastTrigger[iii][numShotPhysiqueHard][numPorte], 32767);
					}
					
					gateSynchroLastValue[numShotPhysiqueHard][numPorte] = new int[nbAscan];
					Arrays.fill(gateSynchroLastValue[numShotPhysiqueHard][numPorte], 32767);
					gateSynchroLastValueTime[numShotPhysiqueHard][numPorte] = new long[nbAscan];
					
					gateSynchroFinLastValue[numShotPhysiqueHard][numPorte] = new int[nbAscan];
					Arrays.fill(gateSynchroFinLastValue[numShotPhysiqueHard][numPorte], 32767);
					gateSynchroFinLastValueTime[numShotPhysiqueHard][numPorte] = new long[nbAscan];
				}
			}

			// In acquisition, one HR gate is enough to make every gate write HR distances; this
			// keeps all AD records the same size.
			boolean atLeastOneGateHR = false;
			for (int numPorte = 0;numPorte<gatesCount;numPorte++)
			{
				if(gi[numPorte].getActive()&&gi[numPorte].getDistanceModeHR())
				{
					atLeastOneGateHR = true;
				}
			}

			FifoOutDesc fifoOutDesc = peer.getFifoOutDesc(0);
			
			// Without an output descriptor table, input lists are kept but no output descriptors
			// are declared.
			if(fifoOutDesc==null) return;

			for (int numShot = 0; numShot < nbShot; numShot++) 
			{
				for (int numPorte = 0; numPorte < gatesCount; numPorte++)
				{
					if(!gi[numPorte].getActive()||vDataDescToTreat[numPorte][numShot] == null) continue;

					int nbData = vDataDescToTreat[numPorte][numShot].size();

					boolean voieselem = false;
					int nbElem = 0;
					for (int numData = 0; numData < nbData; numData++) 
					{
						final DataDesc ddSource = (DataDesc) vDataDescToTreat[numPorte][numShot].get(numData);
						if (ddSource.dataType != 6) continue;
						voieselem = true;
						nbElem++;
					}

					if(voieselem)
					{
						// element channels are put back in the same slots, sorted by channel index
						final DataDesc[] tab = new DataDesc[nbData];
						vDataDescToTreat[numPorte][numShot].toArray(tab);
						DataDesc[] tabVoiesElem  = new DataDesc[nbElem];

						nbElem = 0;			
						for (int numData = 0; numData < nbData; numData++) 
						{
							final DataDesc ddSource = tab[numData]; 
							if(ddSource.dataType==6)
							{
								tabVoiesElem[nbElem++] = ddSource;
							}							
						}

						tabVoiesElem = triVoiesElem(tabVoiesElem);						
						vDataDescToTreat[numPorte][numShot].clear();
						nbElem = 0;
						for(int i = 0;i<nbData;i++)
						{
							if(tab[i].dataType!=6)
							{
								vDataDescToTreat[numPorte][numShot].add(tab[i]);
							}
							else
							{
								vDataDescToTreat[numPorte][numShot].add(tabVoiesElem[nbElem++]);
							}
						}
					}

					// For each kept descriptor, declares in order the data-FIFO and AD-FIFO
					// entries that traitePorte produces for it.
					for (int numData = 0; numData < nbData; numData++) 
					{
						final DataDesc ddSource = (DataDesc) vDataDescToTreat[numPorte][numShot].get(numData);
						
						if(ddSource.dataType!=38)
						{
							// A visualised gate declares one type 15 entry. Otherwise a saved
							// A-scan declares type 5 samples followed by a type 21 scalar (the
							// one-short maximum), and saved elements declare type 6. sizeRef is
							// the first width in bytes.
							if(gi[numPorte].getVisuAscan())
							{
								final DataDesc dd = new DataDesc();
								dd.dataType = 15;
								dd.classType = 1;
								dd.indice = ddSource.indice;
								dd.array = true;	
								
								fifoOutDesc.addDescFifoData(numShot, dd);
							}
							else
							{
								if(gi[numPorte].getSaveAscan())
								{
									if(ddSource.dataType!=6)
									{
										int sizeRef = 0;
										if(gi[numPorte].getWidthPoints()!=null) sizeRef = gi[numPorte].getWidthPoints()[0]*2;

										DataDesc dd = new DataDesc();
										dd.dataType = 5;
										dd.classType = 1;
										dd.indice = ddSource.indice;	
										dd.sizeRef = sizeRef;
										dd.array = true;	

										fifoOutDesc.addDescFifoData(numShot, dd);

										dd = new DataDesc();
										dd.dataType = 21;
										dd.classType = 1;
										dd.indice = ddSource.indice;
										dd.array = false;			
										
										fifoOutDesc.addDescFifoData(numShot, dd);
									}
								}
								if(gi[numPorte].getSaveElem())
								{
									if(ddSource.dataType==6)
									{
										int sizeRef = 0;
										if(gi[numPorte].getWidthPoints()!=null) sizeRef = gi[numPorte].getWidthPoints()[0]*2;

										DataDesc dd = new DataDesc();
										dd.dataType = 6;
										dd.indice = ddSource.indice;
										dd.classType = 1;
										dd.array = true;
										dd.sizeRef = sizeRef;															
										
										fifoOutDesc.addDescFifoData(numShot, dd);
									}						
								}
							}

							addGateAmplDist(gi[numPorte],ddSource,fifoOutDesc,numShot,atLeastOneGateHR,8,9,23);
						}
						else
						{
							// Type 38 descriptors declare their amplitude, distance and HR entries
							// with types 39/40/41 instead of 8/9/23.
							addGateAmplDist(gi[numPorte],ddSource,fifoOutDesc,numShot,atLeastOneGateHR,39,40,41);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Declares the AD entries for one descriptor, mirroring what traitePorte writes. When not in
	 * acquisition these are two 4-byte entries, then per echo a 2-byte amplitude, a 2-byte
	 * distance and an optional HR distance. Example: 2 echoes with HR outside acquisition gives 8
	 * entries, 20 bytes, the same as traitePorte's allocation.
	 */
	private void addGateAmplDist(GateImpl gate,DataDesc ddSource,FifoOutDesc fifoOutDesc,int numShot,boolean atLeastOneGateHR,int typeAmpl,int typeDist,int typeDistHD)
	{
		if(gate.getSaveAD()&&ddSource.dataType!=6)
		{
			if(!acquisition)
			{
				DataDesc dd = new DataDesc();
				dd.dataType = 57;
				dd.classType = 2;
				dd.indice = ddSource.indice;
				dd.size = 4;
				dd.array = false;			
				fifoOutDesc.addDescFifoAD(numShot,dd);

				dd = new DataDesc();
				dd.dataType = 58;
				dd.classType = 2;
				dd.indice = ddSource.indice;
				dd.size = 4;
				dd.array = false;			
				fifoOutDesc.addDescFifoAD(numShot,dd);
			}
			
			for(int numEcho=0;numEcho<gate.getNbEcho();numEcho++)
			{
				DataDesc dd = new DataDesc();
				dd.dataType = typeAmpl;
				dd.classType = 1;
				dd.indice = ddSource.indice;
				dd.size = 2;	
				dd.array = false;									
				fifoOutDesc.addDescFifoAD(numShot,dd);

				dd = new DataDesc();
				dd.dataType = typeDist;
				dd.classType = 1;
				dd.indice = ddSource.indice;
				dd.size = 2;								
				dd.array = false;
				fifoOutDesc.addDescFifoAD(numShot,dd);

				// Same HR condition as priseEnCompteHR in traitePorte, so declared and written
				// sizes agree.
				if((!acquisition&&gate.getDistanceModeHR())||(acquisition&&atLeastOneGateHR))
				{						
					dd = new DataDesc();
					dd.dataType = typeDistHD;
					dd.classType = 1;
					dd.indice = ddSource.indice;
					dd.size = 2;
					dd.array = false;
					fifoOutDesc.addDescFifoAD(numShot,dd);
				}
			}
		}
	}
	
	/**
	 * Gives the position of a descriptor across all shots the gate uses. It adds the ascan counts
	 * of earlier used shots to this shot's indice. Example: the gate uses shots 0 and 2, shot 0
	 * has 3 ascans, and innerAscanIndex[2][1]=5, so shot 2 position 1 gives 3+5=8.
	 */
	private int computeIndiceTableauPorte(GateImplEx gate,int numShotPhysique,int[][] ascanIndex,int indice)
	{
		int indiceTableau = 0;

		final int[] tabShot = gate.getIndicePhysicalShots();
		
		for (int numShot = 0; numShot < numShotPhysique; numShot++) 
		{
			// A null shot list counts every earlier shot.
			boolean shotUsed = (tabShot==null);
			for (int i = 0; !shotUsed && i < tabShot.length; i++) 
			{
				if (tabShot[i] == numShot)
				{
					shotUsed = true;
					break;
				}
			}

			if (shotUsed)
			{
				indiceTableau += ascanIndex[numShot].length;
			}
		}
		
		indiceTableau += ascanIndex[numShotPhysique][indice];
		
		return indiceTableau;
	}
	
	/**
	 * Converts the gate's first width from ms to points with the converter for its salvo, and
	 * returns -1 on a conversion error.
	 */
	private int getGateWidthPoint(GateImpl gate,int indx)
	{
		try {
			M2mUnitConverter m = null;

			if(!acquisition)m = m2mUnitConverterManager.getM2mUnitConverter(true, ((GateImplEx)gate).getNumRafale());
			else m = m2mUnitConverterManager.getM2mUnitConverter(false, ((GateImplEx)gate).getNumRafale());

			return  (int) Math.round(m.convertMsToPoint0(gate.getWidths(0)));
		} catch (ConversionException e) {
			return -1;
		}
	}
	
	/**
	 * Stream-based capture. Each selected descriptor is written as a length prefix in samples
	 * followed by its bytes, and the listener fires once the requested count is reached.
	 */
	protected void sendAscanRemote_old(final ShotDesc currentShotDes,final int numFifoIn)
	{
    	if(outputAscan==null) return;
    	
		synchronized (outputAscanSynchro)
		{				
			if(currentShotDes.numTir==numPhysicalShotToOutputAscan)
			{
				try
				{
					for(int i=0;i<currentShotDes.datasDesc.length;i++)
					{
						if(numVoieAscanRemote==0)
						{
							if(currentShotDes.datasDesc[i].dataType == 5 || currentShotDes.datasDesc[i].dataType == 7)
							{
								int ln = currentShotDes.datasDesc[i].size;
								if(ascanLengthWithInt) outputAscan.writeInt(ln/2);
								else outputAscan.writeShort(ln/2);
								if(tabPhysicalShotToOutputAscan==null||tabPhysicalShotToOutputAscan.length<ln) tabPhysicalShotToOutputAscan = new byte[ln];
								int offsetRead = currentShotDes.datasDesc[i].offset;
								final int inCapacity = fifoIn[numFifoIn].buff.capacity();
								// Offsets at or past the buffer capacity wrap once to the start.
								if(offsetRead>=inCapacity) offsetRead-=inCapacity;

								try
								{
									ByteBufferUtil.get(tabPhysicalShotToOutputAscan, 0, ln, fifoIn[numFifoIn].buff, offsetRead);
								} catch (Exception e)
								{
									new AppliException(e).process();
								}
								nbAscansToOutput--;
								if(nbAscansToOutput<=0&&actionListenerRemote!=null)
								{
									actionListenerRemote.actionPerformed(null);
									actionListenerRemote = null;
								}
								outputAscan.write(tabPhysicalShotToOutputAscan, 0, ln);
								if(nbAscansToOutput<=0) 
								{
									try
									{
										outputAscan.flush();
									} catch (Exception e){}
									outputAscan = null;
									break;
								}
							}
						}
						else if(currentShotDes.datasDesc[i].dataType == 6&&(numVoieAscanRemote==-1 || currentShotDes.datasDesc[i].indice==numVoieAscanRemote))
						{
							final int ln = currentShotDes.datasDesc[i].size;
							if(tabPhysicalShotToOutputAscan==null||tabPhysicalShotToOutputAscan.length<ln) tabPhysicalShotToOutputAscan = new byte[ln];
							int offsetRead = currentShotDes.datasDesc[i].offset;
							final int inCapacity = fifoIn[numFifoIn].buff.capacity();
							if(offsetRead>=inCapacity) offsetRead-=inCapacity;
							// In all-channels mode each channel is preceded by its indice minus
							// one.
							if(numVoieAscanRemote==-1) outputAscan.writeShort(currentShotDes.datasDesc[i].indice-1);

							// Over-long channels are written with a zero length and no samples.
							if(ln/2>sizeMaxChannel)
							{
								if(ascanLengthWithInt) outputAscan.writeInt(0);
								else outputAscan.writeShort(0);
								if(numVoieAscanRemote!=-1) break;
								nbAscansToOutput--;
								if(nbAscansToOutput<=0)
								{													
									try
									{
										outputAscan.flush();
									} catch (Exception e){}
									outputAscan = null;
									if(actionListenerRemote!=null)
									{
										actionListenerRemote.actionPerformed(null);
										actionListenerRemote = null;
									}
									break;
								}
							}
							else
							{
								if(ascanLengthWithInt) outputAscan.writeInt(ln/2);
								else outputAscan.writeShort(ln/2);
								try
								{
									ByteBufferUtil.get(tabPhysicalShotToOutputAscan, 0, ln, fifoIn[numFifoIn].buff, offsetRead);
								} catch (Exception e)
								{
									new AppliException(e).process();
								}
								nbAscansToOutput--;
								if(nbAscansToOutput<=0&&actionListenerRemote!=null)
								{
									actionListenerRemote.actionPerformed(null);
									actionListenerRemote = null;
								}
								outputAscan.write(tabPhysicalShotToOutputAscan, 0, ln);
								if(nbAscansToOutput<=0) 
								{
									try
									{
										outputAscan.flush();
									} catch (Exception e){}
									outputAscan = null;
									break;
								}
								if(numVoieAscanRemote!=-1) break;
							}										
						}
					}
				}
				catch(IOException io)
				{
					// A write error ends the capture and drops the stream.
					nbAscansToOutput=0;
					outputAscan = null;
				}
				// Moves the expected shot forward, wrapping at nbMaxPhysicalShotToOutput.
				numPhysicalShotToOutputAscan++;
				if(numPhysicalShotToOutputAscan>=nbMaxPhysicalShotToOutput) numPhysicalShotToOutputAscan = 0;
			}
		}
	}
	
	/**
	 * Buffer-based capture into bufferAscanRemote, with the same selection as the stream variant.
	 * The pending count is checked without the lock so idle shots cost nothing; the lock is taken
	 * only when a capture is armed.
	 */
	protected void sendAscanRemote(final ShotDesc currentShotDes,final int numFifoIn)
	{
    	if(nbAscansToOutput<=0) return;
    	
		synchronized (outputAscanSynchro)
		{				
			// Only the expected shot is captured; afterwards the expected number advances and
			// wraps. Example: starting at shot 2 with 4 shots, capture takes shots 2, 3, 0, 1.
			if(currentShotDes.numTir==numPhysicalShotToOutputAscan)
			{
				for(int i=0;i<currentShotDes.datasDesc.length;i++)
				{
					if(numVoieAscanRemote==0)
					{
						if(currentShotDes.datasDesc[i].dataType == 5 || currentShotDes.datasDesc[i].dataType == 7)
						{
							final int ln = currentShotDes.datasDesc[i].size;
							// Type 5 and 7 slots are stored with channel 0 and the send flag
							// false.
							bufferAscanRemote.setChannel(bufferAscanRemote.nbAscanOutput, (short)0,false);
							bufferAscanRemote.setLength(bufferAscanRemote.nbAscanOutput, ln/2);
							int offsetRead = currentShotDes.datasDesc[i].offset;
    						final int inCapacity = fifoIn[numFifoIn].buff.capacity();
    						if(offsetRead>=inCapacity) offsetRead-=inCapacity;
							bufferAscanRemote.setDatas(bufferAscanRemote.nbAscanOutput, fifoIn[numFifoIn].buff, offsetRead, ln);
							bufferAscanRemote.nbAscanOutput++;
							nbAscansToOutput--;
							if(nbAscansToOutput==0) 
							{
								if(actionListenerRemote!=null)
								{
									actionListenerRemote.actionPerformed(null);
									actionListenerRemote = null;
								}
								break;
							}
						}
					}
					else if(currentShotDes.datasDesc[i].dataType == 6&&(numVoieAscanRemote==-1 || currentShotDes.datasDesc[i].indice==numVoieAscanRemote))
					{
						final int ln = currentShotDes.datasDesc[i].size;
						if(tabPhysicalShotToOutputAscan==null||tabPhysicalShotToOutputAscan.length<ln) tabPhysicalShotToOutputAscan = new byte[ln];
						int offsetRead = currentShotDes.datasDesc[i].offset;
						final int inCapacity = fifoIn[numFifoIn].buff.capacity();
						if(offsetRead>=inCapacity) offsetRead-=inCapacity;
						// The send flag is true only in all-channels mode.
						if(numVoieAscanRemote==-1)
						{
							bufferAscanRemote.setChannel(bufferAscanRemote.nbAscanOutput, (short)(currentShotDes.datasDesc[i].indice-1),true);
						}
						else
						{
							bufferAscanRemote.setChannel(bufferAscanRemote.nbAscanOutput, (short)(currentShotDes.datasDesc[i].indice-1),false);
						}
						// An over-long channel takes a slot with length 0 and no data, but still
						// counts toward the requested total.
						if(ln/2>sizeMaxChannel)
						{
							bufferAscanRemote.setLength(bufferAscanRemote.nbAscanOutput, 0);
							bufferAscanRemote.nbAscanOutput++;
							nbAscansToOutput--;
							if(nbAscansToOutput==0)
							{
								if(actionListenerRemote!=null)
								{
									actionListenerRemote.actionPerformed(null);
									actionListenerRemote = null;
								}
								break;
							}
							if(numVoieAscanRemote!=-1) break;
						}
						else
						{
							bufferAscanRemote.setLength(bufferAscanRemote.nbAscanOutput, ln/2);
							bufferAscanRemote.setDatas(bufferAscanRemote.nbAscanOutput, fifoIn[numFifoIn].buff, offsetRead, ln);
							bufferAscanRemote.nbAscanOutput++;
							nbAscansToOutput--;
							if(nbAscansToOutput<=0)
							{
								if(actionListenerRemote!=null)
								{
									actionListenerRemote.actionPerformed(null);
									actionListenerRemote = null;
								}
								break;
							}
							// With one requested channel, the loop stops after the first match in
							// the shot.
							if(numVoieAscanRemote!=-1) break;
						}										
					}
				}
				numPhysicalShotToOutputAscan++;
				if(numPhysicalShotToOutputAscan>=nbMaxPhysicalShotToOutput) numPhysicalShotToOutputAscan = 0;
			}
		}
	}
	
	/**
	 * Order per shot: swap the TOF read/write halves, service the remote capture, stamp
	 * timeProcess, then process every active gate. Any failure is rethrown wrapped in an
	 * AppliException.
	 */
	@Override
	public synchronized void process(final ShotDesc currentShotDes,final int numFifoIn) throws AppliException 
	{
		// swap the TOF read/write buffers at the start of each cycle
		if(numFifoIn==0&&currentShotDes.numTir==0) 
		{
			indexBufferTofLastTriggerRead = (1-indexBufferTofLastTriggerRead);
			indexBufferTofLastTriggerWrite = (1-indexBufferTofLastTriggerWrite);
		}
		
		sendAscanRemote(currentShotDes,numFifoIn);
		
		timeProcess = System.currentTimeMillis();
		
		if(vDataDescToTreat==null) return;
		
		final int fifoInSize = fifoIn[numFifoIn].getSize();

		try {
			// Recomputed on every call because a gate's active state can change between shots (the
			// etat property).
			boolean atLeastOneGateHR = false;
			for (int numPorte = 0;numPorte<gi.length;numPorte++)
			{
				if(gi[numPorte].getActive()&&gi[numPorte].getDistanceModeHR())
				{
					atLeastOneGateHR = true;
				}
			}
			
			final int inCapacity = fifoIn[numFifoIn].buff.capacity();
			
			// New contexts start at offset 0 for each shot. Each gate continues reading the
			// hardware result block where the previous gate stopped, so gates read consecutive
			// parts of that block in visiting order.
			HardGateContext contextHard = new HardGateContext();
			HardGateContext contextHardRaw = new HardGateContext();
			contextHard.inCapacity = inCapacity;
			contextHard.numFifoIn = numFifoIn;
			contextHardRaw.inCapacity = inCapacity;
			contextHardRaw.numFifoIn = numFifoIn;
			contextHardRaw.raw = true;

			// outside acquisition, gate 0 is processed last
			int debPorte = 0;
			if(!acquisition) debPorte = 1; 					

			for (int numPorte = debPorte; numPorte < gi.length; numPorte++)
			{
				traitePorte(numPorte,currentShotDes.numTir,numFifoIn,fifoInSize,atLeastOneGateHR,contextHard,contextHardRaw);
			}
			if(!acquisition)
			{
				traitePorte(0,currentShotDes.numTir,numFifoIn,fifoInSize,atLeastOneGateHR,contextHard,contextHardRaw);
			}
		}			
		catch(Exception e) 
		{
			throw new AppliException(e);
		}
	}

	/**
	 * Processes one gate for one shot. For each of its descriptors it computes results, writes the
	 * AD record, feeds the AD capture, then copies or registers the gated samples. When it
	 * returns, the contexts hold the end offset of the last descriptor, for the next gate.
	 */
	private void traitePorte(int numPorte,int numTir,int numFifoIn,int fifoInSize,boolean atLeastOneGateHR,
			HardGateContext contextHard,HardGateContext contextHardRaw) throws PropertyVetoException, AppliException
	{
		int numShotPhysique = numTir;
		// Shot 0 opens an AD capture requested by fillADToOutput.
		if(numShotPhysique==0) autorizeOutputAD = true;

		GateImplEx gate = null;
		boolean priseEnCompteHR = false;
		boolean isDisplayGate = false;

		gate = (GateImplEx)gi[numPorte];								
		if(!gate.getActive()) return;

		if(acquisition&&atLeastOneGateHR) priseEnCompteHR = true;
		if(!acquisition&&gate.getDistanceModeHR()) priseEnCompteHR = true;	

		// In acquisition with saveAllValuesGates, zeroes the array returned by getHeightBins on
		// every call.
		if(acquisition&&saveAllValuesGates)
		{
			final int[] tabH = gate.getHeightBins();
			for(int i=0;i<tabH.length;i++) tabH[i] = 0;
		}

		isDisplayGate = gate.isDisplay();

		final Vector vCour = vDataDescToTreat[numPorte][numShotPhysique];

		if(vCour==null) return;

		int efficientShotInSalvo = 0;
		// Display gates and multi-constructor shots keep 0 here; multi-constructor shots get their
		// own value per descriptor below.
		if(!isDisplayGate&&!reconstructionMultiple[numTir])
		{
			efficientShotInSalvo = gate.getRelativeShotId(numShotPhysique);							
		}

		// The base is where the previous gate's reads ended. Each descriptor restarts from this
		// base within its own data, because its reads are relative to d.offset.
		contextHard.offsetResultBySignal = contextHard.offsetResultPorteHard;
		contextHard.resetLight();
		contextHard.priseEnCompteHR = priseEnCompteHR;
		contextHard.gate = gate;
		contextHard.efficientShotInSalvo = efficientShotInSalvo;
		
		contextHardRaw.offsetResultBySignal = contextHardRaw.offsetResultPorteHard;
		contextHardRaw.resetLight();
		contextHardRaw.priseEnCompteHR = priseEnCompteHR;
		contextHardRaw.gate = gate;
		contextHardRaw.efficientShotInSalvo = efficientShotInSalvo;

		int nbData = vCour.size();

		int numDataInShot = 0;
		int numDataPorteHardInShot = 0;
		int lastOffsetResultPorteHard = 0;
		int lastOffsetResultPorteHardRaw = 0;	

		for(int numData=0;numData<nbData;numData++)
		{
			contextHard.numData = numData;
			contextHard.offsetResultPorteHard = contextHard.offsetResultBySignal;
			
			contextHardRaw.numData = numData;
			contextHardRaw.offsetResultPorteHard = contextHardRaw.offsetResultBySignal;

			DataDesc d = (DataDesc) vDataDescToTreat[numPorte][numShotPhysique].get(numData);

			numDataInShot = numData;

			if(d.dataType==14||d.dataType==38)
			{
				// For types 14 and 38 a running counter expects indices 1, 2, 3...; indice 0, or
				// -1 on the first descriptor, resets it to 0. If the descriptor at this position
				// has another indice, the one of the same type with the expected indice is used.
				// Example: order 2,1 gives 1 then 2.
				if(d.indice!=0&&(numData!=0||d.indice!=-1))
				{
					numDataPorteHardInShot++;
					if(d.indice!=numDataPorteHardInShot)
					{
						final Vector v = vDataDescToTreat[numPorte][numShotPhysique];
						
						for(int j=0;j<v.size();j++)
						{
							final DataDesc d2 = (DataDesc) v.get(j);
							if(d2.dataType==d.dataType&&d2.indice==numDataPorteHardInShot)
							{
								d = d2;
								break;
							}
						}
					}
				}
				else numDataPorteHardInShot = 0;

				numDataInShot = numDataPorteHardInShot;
			}

			if(reconstructionMultiple[numTir])
			{
				if(d.indice<innerAscanIndex[numShotPhysique].length&&d.dataType != 6) 
				{
					efficientShotInSalvo = computeIndiceTableauPorte(gate,numShotPhysique, innerAscanIndex, numDataInShot);
				}
				else efficientShotInSalvo = 0;
			}

			// Software mode measures d.size/2 samples from the input buffer at d.offset. Hardware
			// mode passes no buffer, so only positions and placeholders are computed, over
			// longueurNumPoint samples.
			if(d.dataType!=6&&d.size>0)
			{
				if(GatesDll.isModeSoft(gate.getMode()))
				{
					computeGates(numPorte,gate,fifoIn[numFifoIn].buff,d.offset,d.size/2,nbData,numData,numShotPhysique,efficientShotInSalvo,priseEnCompteHR);
				}
				else
				{
					computeGates(numPorte,gate,null,0,longueurNumPoint[numShotPhysique],nbData,numData,numShotPhysique,efficientShotInSalvo,priseEnCompteHR);
				}
			}

			if(d.dataType!=6 &&gate.getSaveAD())
			{
				// Bytes per echo are 4, or 6 with HR, plus an 8-byte prefix outside acquisition.
				// Example: 2 echoes with HR when not in acquisition allocate 12+8=20 bytes.
				int tailleToAllocate = (4)*gate.getNbEcho();
				if(priseEnCompteHR) 
				{
					tailleToAllocate = (6)*gate.getNbEcho();
				}
				if(!acquisition) tailleToAllocate += 8;

				int p = fifoAD.getWritePtr(peer.adPtr,tailleToAllocate);
				if(p>=fifoAD.buff.capacity()) p-=fifoAD.buff.capacity();
				if(p==-1) throw new AppliException("Plus de place pour écrire dans fifo AD");
				int pRaw = p;
				if(pRaw>=fifoAD.buff.capacity()) pRaw-=fifoAD.buff.capacity();
				
				final int nbEcho = gate.getNbEcho();
				final int mode = gate.getMode();
				
				contextHard.numEchoPlus = 0;
				// Negative echoes are stored from the middle slot upward, positive ones from slot
				// 0.
				contextHard.numEchoMoins = nbEcho/2;
				// computeHardGate takes branch 0, branch 1, or the general branch on mode minus
				// 12.
				contextHard.modeHard = mode-12;
				contextHard.nbEcho = nbEcho;
				contextHard.ptrAD = p;
				
				contextHardRaw.numEchoPlus = 0;
				contextHardRaw.numEchoMoins = nbEcho/2;
				contextHardRaw.modeHard = mode-12;
				contextHardRaw.nbEcho = nbEcho;
				contextHardRaw.ptrAD = pRaw;
				
				boolean doCopie = true;

				// Writes the result start and width, then moves both echo pointers past this
				// 8-byte prefix.
				if(d.dataType!=6&&gate.getSaveAD()&&d.size>0&&!acquisition)
				{
					tabIntCour[0] = gate.getCurrentResultStartMem();
					tabIntCour[1] = gate.getCurrentResultWidthMem();
					ByteBufferUtil.set(tabIntCour, 0, 2, fifoAD.buff, p);
					p+=8;
					contextHard.ptrAD = p;
					contextHardRaw.ptrAD = p;
				}
				
				for(int numEcho=0;numEcho<nbEcho;numEcho++)
				{
					// In hardware mode computeHardGate writes the record into the AD FIFO itself,
					// so doCopie stays false and the generic write below is skipped.
					if(!GatesDll.isModeSoft(mode)&&d.size>0)
					{
						contextHard.numEcho = numEcho;
						if(d.dataType==14)
						{
							computeHardGate(contextHard,d);
							lastOffsetResultPorteHard = contextHard.offsetResultPorteHard;
						}
						else if(d.dataType==38)
						{
							contextHardRaw.numEcho = numEcho;
							computeHardGate(contextHardRaw,d);
							lastOffsetResultPorteHardRaw = contextHardRaw.offsetResultPorteHard;
						}								
						doCopie = false;								
					}

					if(d.dataType!=6&&gate.getSaveAD()&&d.size>0)
					{
						if(gate.getCurrentResultAMemsLength()>0)
						{
							if(gate.getCurrentResultAMems()==null) System.out.println("NULL !!!");
							tabShortCour[0] = gate.getCurrentResultAMems(numEcho);
							tabShortCour[1] = gate.getCurrentResultDMems(numEcho);
							if(priseEnCompteHR) 
							{
								tabShortCour[2] = gate.getCurrentResultDMemHDs(numEcho);
								// HR distance relative to the synchro start gate: the synchro
								// gate's HR value is subtracted, and each overflow of 32767
								// carries one unit into the coarse distance. Example:
								// 30000-(-10000)=40000 gives HR 7233 and distance +1.
								if(gate.getSynchroStart()>=0)
								{
									int newHD = tabShortCour[2] - gi[gate.getSynchroStart()].getCurrentResultDMemHDs(numEcho);
									while(newHD>32767)
									{
										newHD-=32767;
										tabShortCour[1]++;
									}
									while(newHD<-32767)
									{
										newHD+=32767;
										tabShortCour[1]--;
									}
									tabShortCour[2] = (short)newHD;
								}
							}

							if(acquisition)
							{
								// In acquisition these modes store the absolute amplitude.
								// Short.MIN_VALUE maps to MAX_VALUE because negating it overflows.
								if(mode==8||mode==9||mode==11||mode==10)
								{
									final short s = tabShortCour[0];
									if(s<0)
									{
										if(s==Short.MIN_VALUE) tabShortCour[0] = Short.MAX_VALUE;
										else tabShortCour[0] = (short) -s;
									}
								}
							}
						}
						else
						{
							// Result arrays are empty, so a placeholder record of amplitude 1 and
							// distance 32767 is written.
							tabShortCour[0] = 1;
							tabShortCour[1] = 32767;
							if(priseEnCompteHR) tabShortCour[2] = 32767;
						}
					}
					else
					{
						// Reached when the descriptor has no samples; the same placeholder is
						// written.
						tabShortCour[0] = 1;
						tabShortCour[1] = 32767;
						if(priseEnCompteHR) tabShortCour[2] = 32767;
					}
					if(doCopie)
					{
						if(!priseEnCompteHR)
						{
							// The pointer wraps to the start of the AD buffer before and after
							// each record.
							if(p>=fifoAD.buff.capacity()) p-=fifoAD.buff.capacity();
							ByteBufferUtil.set(tabShortCour, 0, 2, fifoAD.buff, p);
							p+=4;
						}
						else
						{
							if(p>=fifoAD.buff.capacity()) p-=fifoAD.buff.capacity();
							ByteBufferUtil.set(tabShortCour, 0, 3, fifoAD.buff, p);
							p+=6;
						}
						if(p>=fifoAD.buff.capacity()) p-=fifoAD.buff.capacity();
					}

					// AD capture skips gate 0 and copies amplitude and distance low byte first, 4
					// bytes per echo. The waiting caller is woken when the last value arrives.
					if(numPorte!=0&&autorizeOutputAD&&nbToOutputAD>0)
					{
						synchronized (outputADSynchro)
						{
							outputADByteArray[indiceOutputADByteArray*4 + 0] = (byte)(tabShortCour[0]>>0);
							outputADByteArray[indiceOutputADByteArray*4 + 1] = (byte)(tabShortCour[0]>>8);
							outputADByteArray[indiceOutputADByteArray*4 + 2] = (byte)(tabShortCour[1]>>0);
							outputADByteArray[indiceOutputADByteArray*4 + 3] = (byte)(tabShortCour[1]>>8);
							nbToOutputAD--;
							indiceOutputADByteArray++;
							if(nbToOutputAD==0) outputADSynchro.notifyAll();
						}
					}
				}

				// The full allocation is reported even when hardware mode wrote the records
				// directly.
				peer.adWritten(tailleToAllocate);
			}

			if(gate.getSaveAscan()||gate.getSaveElem()||gate.getVisuAscan())
			{
				boolean copie = true;
				boolean elemReg = false;
				boolean register = true;

				// An empty descriptor is not copied but is still registered with size 0.
				if(d.size<=0) copie = false;
				else if(d.dataType==6&&!acquisition)
				{
					// When not in acquisition, type 6 data on gate 0 takes its width from the gate
					// settings instead of the measured width.
					if(numPorte==0){copie = true;elemReg = true;}
				}

				if(d.dataType==5&&!gate.getSaveAscan())
				{
					copie = false;
					register = false;
				}

				if(d.dataType==6&&!gate.getSaveElem()) 
				{
					copie = false;
					register = false;
				}

				// While a stream capture is active, type 6 descriptors are neither copied nor
				// registered.
				if(d.dataType==6&&outputAscan!=null) 
				{
					copie = false;
					register = false;
				}

				if(d.size>0&&d.dataType!=6)
				{
					// The first echo's distance decides the copy. With condition 2 only 32765 and
					// 32764 block it. Otherwise 32767, 32765 and 32764 always block it. 32766
					// blocks it under condition 0, and any other value blocks it under condition
					// 1.
					final double cond = gate.getConditionStockageAscan();
					final short valParticuliere = gate.getCurrentResultDMems(0); 

					if(cond==2)
					{
						if(valParticuliere==32765||valParticuliere==32764) copie = false;
					}
					else
					{
						if(valParticuliere==32767||valParticuliere==32764||valParticuliere==32765){ copie = false;}
						else if(valParticuliere==32766)
						{
							if(cond==0)
							{
								copie = false;
							}
						}
						else
						{
							if(cond==1)
							{
								copie = false;
							}
						}
					}
				}
				// Type 100 is never copied but is still registered.
				if(d.dataType==100)
				{
					copie = false;
				}

				if(copie)
				{
					// Start byte = descriptor offset + 2 × gate start, wrapped once by the FIFO
					// size. Example: offset 1000 and start 40 give byte 1080.
					int debutCopy = d.offset + 2 * gate.getCurrentResultStartMem();
					if(debutCopy>=fifoInSize) debutCopy-=fifoInSize; 

					int tailleToAllocate;

					synchronized (objectSynchroWidth)
					{
						tailleToAllocate = 2*gate.getCurrentResultWidthMem();

						// A zero measured width, or the gate-0 case, falls back to the whole shot
						// length for display gates, or to the configured width of this salvo shot
						// otherwise.
						if(elemReg||tailleToAllocate==0) 
						{
							int larg = 0;
							if(gate.isDisplay()) larg = longueurNumPoint[numShotPhysique];
							else larg = gate.getWidthPoints(efficientShotInSalvo);
							tailleToAllocate = 2*larg;
						}
					}

					final int ptrAscan = fifoData.getWritePtr(peer.dataPtr,tailleToAllocate);
					if(ptrAscan==-1) throw new AppliException("Plus de place pour écrire dans fifo Data");

					final int indexApp = currentHardDesc.getIndiceAppParTir()[numShotPhysique];
					// Noise cancellation copies through a scratch buffer. Positive samples above 6
					// but below the threshold, and negative samples above minus the threshold,
					// become 6. Example: threshold 20 turns 15 and -15 into 6 and leaves 4 and 25
					// unchanged.
					if(appareilUS[indexApp].hasNoiseCancelation()&&appareilUS[indexApp].isNoisecancelationActive())
					{
						final int threshold = appareilUS[indexApp].getNoiseCancelationThresholdBinary();
						final int lng = tailleToAllocate/2;
						if(noiseCancelationBuffer==null||noiseCancelationBuffer.length<lng) noiseCancelationBuffer = new short[lng]; 
						ByteBufferUtil.get(noiseCancelationBuffer, 0, lng, fifoIn[numFifoIn].buff, debutCopy);
						for(int numPt=0;numPt<lng;numPt++)
						{
							final short val = noiseCancelationBuffer[numPt];
							if(val>0&&val<threshold&&val>6) noiseCancelationBuffer[numPt] = 0x6;
							if(val<0&&val>-threshold) noiseCancelationBuffer[numPt] = 0x6;
						}
						ByteBufferUtil.set(noiseCancelationBuffer, 0, lng, fifoData.buff, ptrAscan);
					}
					else
					{
						ByteBufferUtil.rollingCopy(fifoIn[numFifoIn].buff, debutCopy, tailleToAllocate, fifoData.buff, ptrAscan);
					}

					// The sequencer is told first, then the register receives the pointer and size
					// of the block.
					peer.dataWritten(tailleToAllocate);

					sizeWritten[0] = tailleToAllocate;
					reg.datasWritten(ptrAscan, sizeWritten);

					// A saved, non-visualised A-scan is followed by one short holding the gate's
					// absolute maximum, matching the type 21 entry declared in init.
					if(d.dataType!=6&&gate.getSaveAscan()&&!gate.getVisuAscan()) 
					{
						int tailleToWrite = 2;

						final int ptr = fifoData.getWritePtr(peer.dataPtr,tailleToWrite);
						if(ptr==-1) throw new AppliException("Plus de place pour écrire dans fifo Data");

						currentMaxAbsolu[0] = gate.getCurrentResultAMaxMem();
						ByteBufferUtil.set(currentMaxAbsolu, 0, 1, fifoData.buff, ptr);

						peer.dataWritten(tailleToWrite);

						sizeWritten[0] = tailleToWrite;
						reg.datasWritten(ptr, sizeWritten);
					}
				}
				else if(register)
				{
					// Registers a zero-size block; for saved A-scans the maximum short is then
					// written as 2.
					final int ptrAscan = fifoData.getWritePtr(peer.dataPtr,0);
					if(ptrAscan==-1) throw new AppliException("Plus de place pour écrire dans fifo Data");

					peer.dataWritten(0);
					sizeWritten[0] = 0;
					reg.datasWritten(ptrAscan, sizeWritten);
					if(d.dataType!=6&&gate.getSaveAscan()&&!gate.getVisuAscan()) 
					{
						int tailleToWrite = 2;

						final int ptr = fifoData.getWritePtr(peer.dataPtr,tailleToWrite);
						if(ptr==-1) throw new AppliException("Plus de place pour écrire dans fifo Data");

						currentMaxAbsolu[0] = 2;
						ByteBufferUtil.set(currentMaxAbsolu, 0, 1, fifoData.buff, ptr);
						peer.dataWritten(tailleToWrite);

						sizeWritten[0] = tailleToWrite;
						reg.datasWritten(ptr, sizeWritten);
					}
				}
			}
		}

		// Hands the end offset of the last hardware read to the next gate.
		contextHard.offsetResultPorteHard = lastOffsetResultPorteHard;
		contextHardRaw.offsetResultPorteHard = lastOffsetResultPorteHardRaw;
	}

	/**
	 * Per-call state for reading hardware results into the AD FIFO. init resets everything.
	 * resetLight, called per gate, keeps inCapacity, numFifoIn, modeHard, priseEnCompteHR,
	 * offsetResultBySignal, raw and gate.
	 */
	class HardGateContext
	{
		GateImplEx gate;
		int offsetResultPorteHard;
		
		int efficientShotInSalvo;
		int modeHard;
		
		int inCapacity;
		int numFifoIn;
		int numEcho;
		int nbEcho;
		
		boolean priseEnCompteHR;
		int numData;
		int numEchoPlus;
		int numEchoMoins;
		int ptrAD;
		int offsetResultBySignal;
		
		boolean raw;
		
		public HardGateContext()
		{
			init();
		}
		
		public void init()
		{
			offsetResultPorteHard = 0;
			efficientShotInSalvo = 0;
			modeHard = 0;
			inCapacity = 0;
			numFifoIn = 0;
			numEcho = 0;
			nbEcho = 0;
			priseEnCompteHR = false;
			numData = 0;
			numEchoPlus = 0;
			numEchoMoins = 0;
			ptrAD = 0;
			offsetResultBySignal = 0;
		}
		
		public void resetLight()
		{
			offsetResultPorteHard = 0;
			efficientShotInSalvo = 0;
			numEcho = 0;
			nbEcho = 0;
			numData = 0;
			numEchoPlus = 0;
			numEchoMoins = 0;
			ptrAD = 0;				
		}
	}

	/**
	 * Reads one echo's hardware result at d.offset plus the context offset, applies rectification
	 * and threshold, and maps the amplitude and distance onto the gate's start. It then stores the
	 * echo in the gate and writes it to the AD FIFO at the slot chosen for it. It advances the
	 * context offset by the bytes this echo consumed.
	 */
	private void computeHardGate(final HardGateContext context,final DataDesc d) throws PropertyVetoException
	{
		final GateImplEx gate = context.gate;

		int quantiteHardLue = 4;
		// Branch 0 consumes 8 bytes, holding two amplitude/distance pairs.
		if(context.modeHard==0)
		{
			final int offsetCourHard = context.offsetResultPorteHard;
			quantiteHardLue = 8;

			double heightGate = gate.getHeightBins(context.efficientShotInSalvo);

			final double heightAlarm = gate.getAlarmHeightForAcquis(context.efficientShotInSalvo);
			if(heightAlarm!=0) heightGate = heightAlarm;
			boolean redresse = gate.getRedresseResultHard();

			gate.setGateHardNoResultsAt(false, context.numData);

			int offsetRead = d.offset + offsetCourHard;
			if(offsetRead>=context.inCapacity) offsetRead-=context.inCapacity;
			ByteBufferUtil.get(lectureResultHard, 0, 4, fifoIn[context.numFifoIn].buff, offsetRead);

			// keep the larger of the two hardware results
			if(Math.abs(lectureResultHard[0])<Math.abs(lectureResultHard[2]))
			{
				lectureResultHard[0] = lectureResultHard[2];
				lectureResultHard[1] = lectureResultHard[3];
			}

			if(redresse||acquisition)
			{
				short s = lectureResultHard[0];																
				if(s==Short.MIN_VALUE) lectureResultHard[0] = Short.MAX_VALUE;
				else lectureResultHard[0] = (short) Math.abs(s);
			}

			if(Math.abs(lectureResultHard[0])<Math.abs(heightGate))
			{
				// Below threshold in acquisition without saveAllValuesGates, the result becomes
				// amplitude 2 and distance 32766. Otherwise it is kept and the descriptor is
				// flagged as having no result.
				if(acquisition&&!saveAllValuesGates){lectureResultHard[0] = 2;lectureResultHard[1] = 32766;}
				else gate.setGateHardNoResultsAt(true, context.numData);
			}
		}
		else if(context.modeHard == 1)
		{
			final int offsetCourHard = context.offsetResultPorteHard;
			// Branch 1 consumes 16 bytes and reads its pair 12 bytes in.
			quantiteHardLue = 16;

			int offsetRead = d.offset + offsetCourHard + 12;
			if(offsetRead>=context.inCapacity) offsetRead-=context.inCapacity;
			ByteBufferUtil.get(lectureResultHard, 0, 2, fifoIn[context.numFifoIn].buff, offsetRead);
		}
		else
		{
			int offsetCourHard = context.offsetResultPorteHard;
			quantiteHardLue = 4;

			// The general branch consumes 4 bytes per echo. Echo 2 skips 4 bytes before reading, a
			// second echo out of two consumes 4 more, and branch 3 skips 12 more bytes after echo
			// 1.
			if(context.numEcho==2)
			{
				offsetCourHard+=4;
				quantiteHardLue+=4;
			}
			int offsetRead = d.offset + offsetCourHard;
			if(d.offset + offsetCourHard>=context.inCapacity) offsetRead-=context.inCapacity;
			ByteBufferUtil.get(lectureResultHard, 0, 2, fifoIn[context.numFifoIn].buff, offsetRead);

			if(context.numEcho == 1&&context.nbEcho == 2)
			{
				offsetCourHard+=4;
				quantiteHardLue+=4;
			}
			if(context.numEcho > 1&&context.modeHard==3)
			{
				offsetCourHard+=12;
				quantiteHardLue+=12;
			}

			double heightGate = gate.getHeightBins(context.efficientShotInSalvo);
			
			final double heightAlarm = gate.getAlarmHeightForAcquis(context.efficientShotInSalvo);
			if(heightAlarm!=0) heightGate = heightAlarm;
			
			gate.setGateHardNoResultsAt(false, context.numData);

			// The threshold follows the sign of the height. A positive height filters amplitudes
			// from 6 up to just below it; a negative height filters negative amplitudes above it.
			if(heightGate>=0)
			{
				if(lectureResultHard[0]>=6&&lectureResultHard[0]<heightGate)
				{
					if(acquisition&&!saveAllValuesGates){lectureResultHard[0] = 2;lectureResultHard[1] = 32766;}
					else gate.setGateHardNoResultsAt(true, context.numData);
				}
			}
			else
			{
				if(lectureResultHard[0]<0&&lectureResultHard[0]>heightGate) 
				{
					if(acquisition&&!saveAllValuesGates){lectureResultHard[0] = 2;lectureResultHard[1] = 32766;}
					else gate.setGateHardNoResultsAt(true, context.numData);
				}
			}
		}

		short am = gate.getCurrentResultAMems(context.numEcho);
		short di = gate.getCurrentResultDMems(context.numEcho);

		// An amplitude of 4, set by computeGates when the gate lies outside the samples, is
		// replaced by the hardware amplitude only when the gate starts before sample 0.
		if(am!=4) tabShortCour[0] = lectureResultHard[0];
		else
		{
			int debutPorte = 0;
			if(gate.getStartPoints()!=null)
			{
				debutPorte = gate.getStartPoints(context.efficientShotInSalvo);
			}
			if(debutPorte>=0) am = 4 ;
			else am = lectureResultHard[0];
			
			tabShortCour[0] = am;
		}

		int debutPorte = 0;
		if(gate.getStartPoints()!=null)
		{
			debutPorte = gate.getStartPoints(context.efficientShotInSalvo);
		}

		// With a negative start, ordinary distances (below 32762) are shifted by it. Example:
		// start -10 and hardware distance 100 give 90.
		if(di!=32764)
		{
			tabShortCour[1] = lectureResultHard[1];
			if(debutPorte<0&&tabShortCour[1]<32762)
			{
				tabShortCour[1] += (debutPorte);
			}
		}
		else
		{
			if(debutPorte>=0) di = 32764;
			else if(lectureResultHard[1]<32762) di = (short) (lectureResultHard[1] + debutPorte);
			else di = lectureResultHard[1];

			tabShortCour[1] = di;
		}

		if(context.priseEnCompteHR)
		{
			tabShortCour[2] = 0;
		}

		context.offsetResultPorteHard += quantiteHardLue;

		// in modes 2 and 3, positive echoes fill the first slots and negative echoes the following ones
		int numEchoSave = context.numEcho;
		if(context.modeHard==2||context.modeHard==3)
		{
			boolean redresse = gate.getRedresseResultHard();
			int nbEchoPlusMax = context.nbEcho/2;
			if(redresse) nbEchoPlusMax = context.nbEcho;

			// Amplitudes 0 to 5 are placed by echo number. Echo 0 goes to a negative slot, or to
			// the last slot when rectified; echo 1 goes to a positive slot. Later echoes fill
			// positive slots up to half the echoes (all when rectified), then negative ones.
			if(tabShortCour[0]>=0&&tabShortCour[0]<6)
			{
				if(context.numEcho==0)
				{
					numEchoSave = context.numEchoMoins;
					context.numEchoMoins++;
					if(redresse) numEchoSave = context.nbEcho-1;
				}
				else if(context.numEcho==1)
				{
					numEchoSave = context.numEchoPlus;
					context.numEchoPlus++;
				}
				else if(context.numEchoPlus<nbEchoPlusMax)
				{
					numEchoSave = context.numEchoPlus;
					context.numEchoPlus++;
				}
				else
				{
					numEchoSave = context.numEchoMoins;
					context.numEchoMoins++;
				}
			}
			else if(tabShortCour[0]>=0)
			{
				numEchoSave = context.numEchoPlus;
				context.numEchoPlus++;
			}
			else
			{
				numEchoSave = context.numEchoMoins;
				context.numEchoMoins++;
			}
		}

		int len = gate.getCurrentResultAMemsLength();
		// The gate's arrays are updated only when they have room for the slot. The first echo's
		// distance is also stored per descriptor for gates synchronised on this one.
		if(len>numEchoSave)
		{
			gate.setCurrentResultAMemsAt(tabShortCour[0], numEchoSave);
			gate.setCurrentResultDMemsAt(tabShortCour[1], numEchoSave);
			if(context.priseEnCompteHR) gate.setCurrentResultDMemHDsAt(tabShortCour[2], numEchoSave);
			gate.setCurrentDistancesShotsAt(gate.getCurrentResultDMems(0), context.numData);
		}

		// The record goes to its slot: 4 or 6 bytes per slot from ptrAD, wrapped once. Example:
		// slot 2 without HR lands at ptrAD+8.
		int ptrCour = context.ptrAD;
		if(!context.priseEnCompteHR) ptrCour += 4*numEchoSave;
		else ptrCour += 6*numEchoSave;
		if(ptrCour>=fifoAD.buff.capacity()) ptrCour-=fifoAD.buff.capacity();

		if(!context.priseEnCompteHR) ByteBufferUtil.set(tabShortCour, 0, 2, fifoAD.buff, ptrCour);
		else ByteBufferUtil.set(tabShortCour, 0, 3, fifoAD.buff, ptrCour);
	}

	double memo_resultat_position = 0.0;
	/**
	 * Scratch for DAC processing; it grows to the longest span processed.
	 */
	short[] bufferTmpDac = new short[1];

	/**
	 * Resets the gate's results to amplitude 2 and distance 32766, then resolves the gate's start
	 * and width (including synchro on other gates). When a buffer is given, it applies the DAC,
	 * measures echoes with GatesDll and converts the distances to gate-relative values. It finally
	 * stores the start, width and first-echo distance for this descriptor.
	 */
	public void computeGates(final int numGate,final GateImplEx currentGate,ByteBuffer byteBufferToTrait,int offsetBuffToTrait,
			int sizeMaxToTraite,int nbDatas,int  numData,int numShotPhysique,int efficientShotInSalvo,boolean priseEnCompteHR) throws PropertyVetoException, AppliException
	{
		// Result arrays grow to the echo count and descriptor count; they are never shrunk.
		if(currentGate.getCurrentResultAMems()==null || currentGate.getCurrentResultAMemsLength()<currentGate.getNbEcho()) currentGate.setCurrentResultAMems(new short[currentGate.getNbEcho()]);
		if(currentGate.getCurrentResultDMems()==null || currentGate.getCurrentResultDMemsLength()<currentGate.getNbEcho()) currentGate.setCurrentResultDMems(new short[currentGate.getNbEcho()]);
		if(currentGate.getCurrentResultDMemHDs()==null || currentGate.getCurrentResultDMemHDsLength()<currentGate.getNbEcho()) currentGate.setCurrentResultDMemHDs(new short[currentGate.getNbEcho()]);
		if(currentGate.getCurrentDistancesShots()==null || currentGate.getCurrentDistancesShotsLength()<nbDatas) currentGate.setCurrentDistancesShots(new short[nbDatas]);
		
		if(currentGate.getGateHardNoResults()==null || currentGate.getGateHardNoResultsLength()<nbDatas) currentGate.setGateHardNoResults(new boolean[nbDatas]);
		
		int indexApp = currentHardDesc.getIndiceAppParTir()[numShotPhysique];
		int retardPt = appareilUS[indexApp].getRetardNumerisationPoint(numShotPhysique);
		
		for(int j=0;j<currentGate.getNbEcho();j++)
		{
			currentGate.setCurrentResultAMemsAt((short)2, j);
			currentGate.setCurrentResultDMemsAt((short)32766,j);
			currentGate.setCurrentResultDMemHDsAt((short)32766,j);
		}
		currentGate.setCurrentResultAMaxMem((short)2);

		gateProcessing:
		{
			if(!currentGate.getActive()) break gateProcessing;

			int debutPorte = 0;
			if(currentGate.getStartPoints()!=null)
			{
				debutPorte = currentGate.getStartPoints(efficientShotInSalvo);
			}

			int largeurPorte = -1;
			if(currentGate.getWidthPoints()!=null)
			{
				largeurPorte = currentGate.getWidthPoints(efficientShotInSalvo);
			}
			
			// A negative or missing width means the whole shot.
			if(largeurPorte<0) largeurPorte = longueurNumPoint[numShotPhysique];

			// A zero width with no end synchro (or a synchro other than -3) keeps the default
			// results.
			if(largeurPorte==0&&currentGate.getSynchroEnd()<0&&currentGate.getSynchroEnd()!=-3)
			{
				currentGate.setCurrentResultWidthMem(largeurPorte);
				break gateProcessing;
			}
			
			// A start synchro adds the source gate's result to the start. A reserved result falls
			// back to the last usable value.
			if(currentGate.getSynchroStart()>=0|| currentGate.getSynchroStart()==-3)
			{			
				int resultPorteSync = traitePorteSynchro(currentGate,true, numData,efficientShotInSalvo, retardPt);
				if (resultPorteSync != 32766
						&& resultPorteSync != 32767
						&& resultPorteSync != 32765
						&& resultPorteSync != 32764)
				{
					gateSynchroLastValue[numShotPhysique][numGate][numData] = resultPorteSync;
					gateSynchroLastValueTime[numShotPhysique][numGate][numData] = timeProcess;
				}
				else
				{
					// reuse the last valid synchro value while it is still recent enough
					int lastValue = gateSynchroLastValue[numShotPhysique][numGate][numData];

					// A keep duration of 0 disables the fallback. A negative duration keeps the
					// last value with no time limit.
					if (GateTreatmentPanther.keepSynchroDurationMs == 0 || lastValue > 32762) break gateProcessing;

					if (GateTreatmentPanther.keepSynchroDurationMs > 0)
					{
						long time = System.currentTimeMillis();
						if (time - gateSynchroLastValueTime[numShotPhysique][numGate][numData] > GateTreatmentPanther.keepSynchroDurationMs) break gateProcessing;
					}
					resultPorteSync = lastValue;
				}
				debutPorte+=resultPorteSync;
			}
			if(byteBufferToTrait!=null&&(currentGate.getSynchroEnd()>=0|| currentGate.getSynchroEnd()==-3))
			{
				int resultPorteSync = traitePorteSynchro(currentGate,false, numData,efficientShotInSalvo, retardPt);

				if (resultPorteSync != 32766
						&& resultPorteSync != 32767
						&& resultPorteSync != 32765
						&& resultPorteSync != 32764)
				{
					gateSynchroFinLastValue[numShotPhysique][numGate][numData] = resultPorteSync;
					gateSynchroFinLastValueTime[numShotPhysique][numGate][numData] = timeProcess;
				}
				else
				{
					int lastValue = gateSynchroFinLastValue[numShotPhysique][numGate][numData];

					if (GateTreatmentPanther.keepSynchroDurationMs == 0 || lastValue > 32762) break gateProcessing;

					if (GateTreatmentPanther.keepSynchroDurationMs > 0)
					{
						long time = System.currentTimeMillis();
						if (time - gateSynchroFinLastValueTime[numShotPhysique][numGate][numData] > GateTreatmentPanther.keepSynchroDurationMs) break gateProcessing;
					}
					resultPorteSync = lastValue;
				}
				
				// With an end synchro the width becomes sync - width - start. Example: sync 500,
				// width 20, start 100 give 380.
				largeurPorte = resultPorteSync - largeurPorte - debutPorte;
			}

			// The end sample is inclusive.
			int finPorte = debutPorte + largeurPorte - 1;

			if(currentGate.getSaveAD())
			{
				final int nbEcho = currentGate.getNbEcho();
				if(valReturn==null||valReturn.length<nbEcho) valReturn = new long[nbEcho];

				// A gate outside the processed samples gets amplitude 4 and distance 32764 on
				// every echo, and synchronised starts and widths collapse to 0.
				if((debutPorte<0 && byteBufferToTrait!=null) || finPorte>=sizeMaxToTraite)
				{
					for(int j=0;j<currentGate.getNbEcho();j++)
					{
						currentGate.setCurrentResultDMemsAt((short)32764,j);
						currentGate.setCurrentResultDMemHDsAt((short)32764,j);
						currentGate.setCurrentResultAMemsAt((short)4,j);
					}
					
					if(currentGate.getSynchroStart()>=0|| currentGate.getSynchroStart()==-3) currentGate.setCurrentResultStartMem(0);
					if(currentGate.getSynchroEnd()>=0) currentGate.setCurrentResultWidthMem(0);
					break gateProcessing;
				}

				// Hardware mode stops here; its results come from computeHardGate.
				if(byteBufferToTrait==null) break gateProcessing;

				short delay = (short) currentGate.getDeltaTPoint();
				// Offsets become sample indexes in the circular buffer.
				int offsetDeb = debutPorte + offsetBuffToTrait/2;
				int offsetFin = finPorte + offsetBuffToTrait/2;
				
				final int sizeBuff = byteBufferToTrait.capacity();

				if(offsetDeb>offsetFin)
				{
					int off = offsetDeb;
					offsetDeb = offsetFin;
					offsetFin = off;
				}
				
				// the gate starts beyond the end of the circular buffer
				if(offsetDeb*2>sizeBuff)
				{
					// Example: a 4000-byte buffer and start sample 2100 (byte 4200) give byte 200,
					// that is sample 100.
					offsetDeb = offsetDeb*2 - sizeBuff;
					offsetDeb/=2;
					offsetFin = offsetFin*2 - sizeBuff;
					offsetFin/=2;
				}

				try {
					int numShotForDac = numShotPhysique;
					
					if(numShotForDac>60)
					{
						numShotForDac++;
						numShotForDac--;
					}

					// When the device's DAC is active for the shot and synchronised on this gate,
					// the gated samples are corrected in the input buffer before measurement. With
					// an after-gain, the samples after the gate are corrected too.
					DacNumSoftImpl dac = appareilUS[indexApp].getDacNumSoft();
					if(dac.isActif(numShotForDac))
					{
						String porteSynchro = dac.getPorteSynchro(numShotForDac);
						if(porteSynchro.equals(currentGate.getPorteEx().getId()))
						{
							int lng = offsetFin - offsetDeb;
							currentGate.setDebTrtDebut(efficientShotInSalvo, debutPorte);
							double f = appareilUS[indexApp].getFrequenceNumBase()/1e6;
							// The base frequency cancels out, leaving the numerisation frequency
							// in MHz divided by the compression factor.
							dac.setCoefCompression(numShotForDac,(double)appareilUS[indexApp].getFrequenceNum()/appareilUS[indexApp].getFrequenceNumBase()/appareilUS[indexApp].getCompressionFactor(numShotForDac) * f);
							if(lng>0)
							{
								// The DAC span is clipped at the processed length.
								if(debutPorte+lng>sizeMaxToTraite)
								{
									lng -= debutPorte+lng-sizeMaxToTraite;
								}
								if(bufferTmpDac.length<lng) bufferTmpDac = new short[lng];
								ByteBufferUtil.get(bufferTmpDac, 0, lng, byteBufferToTrait,debutPorte*2+offsetBuffToTrait);
								dac.compute(numShotForDac,efficientShotInSalvo, bufferTmpDac, lng);
								ByteBufferUtil.set(bufferTmpDac, 0, lng, byteBufferToTrait,debutPorte*2+offsetBuffToTrait);
								
								if(dac.getGainApres(numShotForDac)!=0)
								{
									int debApres = debutPorte+lng;
									int lngApres = sizeMaxToTraite - (debutPorte+lng);
									if(bufferTmpDac.length<lngApres) bufferTmpDac = new short[lngApres];
									ByteBufferUtil.get(bufferTmpDac, 0, lngApres, byteBufferToTrait,debApres*2+offsetBuffToTrait);
									dac.computeGainApres(numShotForDac,efficientShotInSalvo, bufferTmpDac, lngApres);
									ByteBufferUtil.set(bufferTmpDac, 0, lngApres, byteBufferToTrait,debApres*2+offsetBuffToTrait);
								}
							}
						}
					}
				} catch (Exception e) {
					// a failing DAC leaves the signal as acquired
				}
				
				short mode = (short)currentGate.getMode();
				// Mode 1 becomes mode 100 when the shot has both compression and rectification
				// active.
				if(mode==1)
				{
					int numApp = currentHardDesc.getIndiceAppParTir()[numShotPhysique];
					MS8UsMDevice_1_0Ex app = (MS8UsMDevice_1_0Ex) currentHardDesc.getHardDescriptor()[numApp];
					boolean compression = (app.getCompressionActif(numShotPhysique) == 1);
					boolean redresse = app.getModeRedresse(numShotPhysique);
					if(compression&&redresse)
					{
						mode = 100;
					}
				}
				if(offsetFin<0) System.out.println("Fin : " + offsetFin + ",  deb : " + offsetDeb);
				
				gatesDll.computeGate(mode,byteBufferToTrait,offsetDeb,offsetFin,(short)currentGate.getHeightBins(efficientShotInSalvo),(short)nbEcho,delay,valReturn);

				// high 32 bits: amplitudes (max in the upper 16 bits), low 32 bits: distance
				short amplResult16 = (short) (((valReturn[0]>>32)>>16)&0xFFFF);
				// The gate's absolute maximum is taken from the top 16 bits of the first result's
				// high word.
				currentGate.setCurrentResultAMaxMem(amplResult16);

				for(int numEcho=0;numEcho<currentGate.getNbEcho();numEcho++)
				{
					amplResult16 = (short) ((valReturn[numEcho]>>32)&0xFFFF);
					// Unless GateTreatmentPanther.saveAllValuesEchoMax is set, an echo below the
					// height becomes amplitude 2 with distance 0x7FFE (32766).
					if(!GateTreatmentPanther.saveAllValuesEchoMax && Math.abs(amplResult16)<Math.abs(currentGate.getHeightBins(efficientShotInSalvo)))
					{
						valReturn[numEcho] = (2l<<32L) | 0x7FFEl;
						amplResult16 = 2;
					}
					
					short distanceHDResult = 0;
					
					int distanceResult = (int) (valReturn[numEcho]&0xFFFFFFFFL);
					final int offsetResult =distanceResult;
					// Ordinary distances are buffer sample indexes. They are unwrapped when below
					// the descriptor start, then made relative to the gate start. Example:
					// 2000-sample buffer, start sample 1900, result 50 give 150 minus the gate
					// start.
					if(distanceResult!=32766&&distanceResult!=32767&&distanceResult!=32765&&distanceResult!=32764)
					{
						if(distanceResult<offsetBuffToTrait/2) distanceResult+=sizeBuff/2;
						distanceResult-=offsetBuffToTrait/2;
						distanceResult-=debutPorte;
						
						// The HR distance is the interpolated zero-crossing offset from the peak
						// sample, scaled by HR_PRECISION_DIVIDER and truncated to a short.
						if(priseEnCompteHR&&foundHR.passe_zero_ushort(byteBufferToTrait, offsetDeb, offsetResult, offsetFin))
						{
							double v = foundHR.resultat_position - offsetResult;
							v*=HRConverter.HR_PRECISION_DIVIDER;
							distanceHDResult = (short)v;
						}
					}
					currentGate.setCurrentResultAMemsAt(amplResult16,numEcho);
					currentGate.setCurrentResultDMemsAt((short)distanceResult,numEcho);
					currentGate.setCurrentResultDMemHDsAt(distanceHDResult,numEcho);
					
					// The first echo's absolute distance goes to the TOF write half for cross-shot
					// synchro. When not in acquisition, gate index 0 is not stored and other gates
					// shift down by one.
					if(numEcho==0)
					{
						int indexGate = numGate;
						if(!acquisition) indexGate--;
						if(indexGate>=0) 
						{
							int distanceRes = distanceResult;
							if(distanceRes<32762) distanceRes+=debutPorte;
							gateTOFLastTrigger[indexBufferTofLastTriggerWrite][numShotPhysique][indexGate][numData] = distanceRes;
						}
					}
				}
			}

			// Stored start and width are clipped to the processed samples.
			if(debutPorte<0&&byteBufferToTrait!=null) debutPorte = 0;
			
			if(finPorte>=sizeMaxToTraite)
			{
				largeurPorte = sizeMaxToTraite-debutPorte;
			}

			currentGate.setCurrentResultStartMem(debutPorte);
			currentGate.setCurrentResultWidthMem(largeurPorte);
		}
		
		// Runs even when the block exits early, so synchronised gates always see this descriptor's
		// first distance.
		currentGate.setCurrentDistancesShotsAt(currentGate.getCurrentResultDMems(0),numData);
	}
	
	/**
	 * Returns the position a synchronised gate starts or ends at. The source must have a lower
	 * index, otherwise an exception is thrown. A negative source reads the previous cycle's TOF
	 * table; otherwise the same-shot gate chain is summed. A reserved result also marks this
	 * gate's echoes 3/32765 and copies the source's start and width.
	 */
	private int traitePorteSynchro(GateImplEx currentGate,boolean start, int numData,int efficientShotInSalvo,int retardPt) throws AppliException
	{
		int porteSynchro = -1;
		if (start) porteSynchro = currentGate.getSynchroStart();
		else porteSynchro = currentGate.getSynchroEnd();

		if ((currentGate.getIndex() == 0 && porteSynchro >= 0)|| porteSynchro >= currentGate.getIndex())
		{
			throw new AppliException("Erreur d'utilisation des portes synchro.");
		}

		int result = 0;

		if (porteSynchro < 0)
		{
			// synchro on a gate of another shot, through the last TOF values
			int shotPhy = currentGate.getSynchroBTirPhy();
			// The end synchro uses its own shot, gate and signal settings.
			int gateIndex = currentGate.getSynchroBGateIndex();
			int signal = currentGate.getSynchroBSignalDansTir();
			
			if(!start)
			{
				shotPhy = currentGate.getSynchroBEndTirPhy();
				gateIndex = currentGate.getSynchroBEndGateIndex();
				signal = currentGate.getSynchroBEndSignalDansTir();
			}
			
			result = gateTOFLastTrigger[indexBufferTofLastTriggerRead][shotPhy][gateIndex][signal];
			
			if (result != 32766&&result != 32767&&result != 32765&&result != 32764)
			{
				// The value is scaled around the digitisation delay:
				// round(coeff×(delay+value)−delay). Example: coefficient 1.5, delay 10 and value
				// 100 give 155.
				result = (int) Math.round(currentGate.getSynchroBCoeff() * (retardPt + result) - retardPt);
			}
			else 
			{
				for(int j=0;j<currentGate.getNbEcho();j++)
				{
					currentGate.setCurrentResultDMemsAt((short)32765,j);
					currentGate.setCurrentResultDMemHDsAt((short)32765,j);
					currentGate.setCurrentResultAMemsAt((short)3,j);
				}
				currentGate.setCurrentResultStartMem(gi[currentGate.getSynchroBGateIndex()].getCurrentResultStartMem());
				currentGate.setCurrentResultWidthMem(gi[currentGate.getSynchroBGateIndex()].getCurrentResultWidthMem());
			}
		}
		else
		{
			result = gi[porteSynchro].getCurrentDistancesShots()[numData];

			chainProcessing:
			{
				if (result != 32766&&result != 32767&&result != 32765&&result != 32764)
				{
					// A source flagged with no hardware result yields 32765.
					if(!gi[porteSynchro].getGateHardNoResults()[numData])
					{
						result += gi[porteSynchro].getStartPoints(efficientShotInSalvo);
						
						// follow the chain of synchronised gates
						short valResult = -1;
						// Adds each further gate's start and distance while walking synchro
						// sources. The sum is kept only when the chain ends at a gate without
						// synchro; a reserved distance anywhere in the chain becomes the result.
						int iii = porteSynchro;
						while (true)
						{
							int idx = gi[iii].getSynchroStart();
							if(idx<0) idx = gi[iii].getSynchroEnd();
							if(idx<0) break chainProcessing;

							iii=idx;
							valResult = gi[iii].getCurrentDistancesShots()[numData];

							if (valResult == 32766||valResult == 32767||valResult == 32765||valResult == 32764) break;

							result += gi[iii].getStartPoints(efficientShotInSalvo);
							result += valResult;
						}
						result = valResult;
					}
					else
					{
						result = 32765;
					}
				}
			}

			if (result == 32766||result == 32767||result == 32765||result == 32764)
			{
				for(int j=0;j<currentGate.getNbEcho();j++)
				{
					currentGate.setCurrentResultDMemsAt((short)32765,j);
					currentGate.setCurrentResultDMemHDsAt((short)32765,j);
					currentGate.setCurrentResultAMemsAt((short)3,j);
				}
				currentGate.setCurrentResultStartMem(gi[porteSynchro].getCurrentResultStartMem());
				currentGate.setCurrentResultWidthMem(gi[porteSynchro].getCurrentResultWidthMem());
			}
		}

		return result;
	}

	/**
	 * Applies a PorteEx property change to the gate whose PorteEx is the event source. Times are
	 * converted from ms to points with the converter for that gate's salvo, and heights from
	 * dpcent to bins. Events from unknown sources and the two live-value properties are ignored.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent pe) throws PropertyVetoException
	{
		try
		{
			if(gi==null)
			{
				return;
			}

			final String propertyName = pe.getPropertyName();

			if(propertyName.equals("amplitudeCourNews")||propertyName.equals("distanceCourNews"))
			{
				return;
			}

			final PorteEx p = (PorteEx) pe.getSource();

			int indice = -1;

			for (int i = 0; i<gi.length;i++) 
			{
				if(((GateImplEx)gi[i]).getPorteEx()==p)
				{
					indice = i;
					break;
				}					
			}								

			if(gi!=null&&indice>=0 && indice<gi.length)
			{
				if(propertyName.equals("debuts"))
				{
					M2mUnitConverter m = null;
					if(!acquisition)m = m2mUnitConverterManager.getM2mUnitConverter(true, ((GateImplEx)gi[indice]).getNumRafale());
					else m = m2mUnitConverterManager.getM2mUnitConverter(false, ((GateImplEx)gi[indice]).getNumRafale());

					final double[] pValues = p.getDebuts();
					final int[] giValues = gi[indice].getStartPoints();
					// Each converted array must match the gate's array length, otherwise an
					// IllegalStateException is thrown.
					final int ln = giValues.length;
					if(ln != pValues.length)
					{
						throw new IllegalStateException("illegal startPoints array length");
					}
					for (int i = 0; i < ln; i++)
					{	
						giValues[i] = (int)Math.round(m.convertMsToPoint0(pValues[i]));
					}
					gi[indice].setStartPoints(giValues);
				}
				else if(propertyName.equals("largeurs"))
				{
					M2mUnitConverter m = null;
					if(!acquisition)m = m2mUnitConverterManager.getM2mUnitConverter(true, ((GateImplEx)gi[indice]).getNumRafale());
					else m = m2mUnitConverterManager.getM2mUnitConverter(false, ((GateImplEx)gi[indice]).getNumRafale());
					final double[] pValues = p.getLargeurs();
					final int[] giValues = gi[indice].getWidthPoints();
					synchronized (objectSynchroWidth)
					{
						final int ln = giValues.length;
						if(ln != pValues.length)
						{
							throw new IllegalStateException("illegal widthPoints array length");
						}						

						for (int i = 0; i < ln; i++)
						{
							giValues[i] = (int)Math.round(m.convertMsToPoint0(pValues[i]));
						}	

						gi[indice].setWidthPoints(giValues);
					}
				}
				else if(propertyName.equals("hauteurs"))
				{
					final double[] pValues = p.getHauteurs();
					final int[] giValues = gi[indice].getHeightBins();
					final int ln = giValues.length;
					if(ln != pValues.length)
					{
						throw new IllegalStateException("illegal heightBins array length");
					}
					for (int i = 0; i < ln; i++) 
					{
						giValues[i] = (int)Math.round(dpcent.convertTo(pValues[i], currentHeightBin));
					}	
					gi[indice].setHeightBins(giValues);
				}
				else if(propertyName.equals("deltaTs"))
				{
					M2mUnitConverter m = null;
					if(!acquisition)m = m2mUnitConverterManager.getM2mUnitConverter(true, ((GateImplEx)gi[indice]).getNumRafale());
					else m = m2mUnitConverterManager.getM2mUnitConverter(false, ((GateImplEx)gi[indice]).getNumRafale());

					double d = 0;
					// The new value can be a single value or an array, of which only the first
					// element is used.
					if (pe.getNewValue() instanceof Double)
					{
						d = (Double) pe.getNewValue();
					}
					else d = ((double[])pe.getNewValue())[0];

					final int deltaPt = (int)Math.round(m.convertMsToPoint0(d));

					gi[indice].setDeltaTPoint(deltaPt);
				}
				else if(propertyName.equals("conditionStockages"))
				{
					int d = 0;
					if (pe.getNewValue() instanceof Integer)
					{
						d = (Integer) pe.getNewValue();
					}
					else d = ((int[])pe.getNewValue())[0];

					gi[indice].setConditionStockageAscan(d);
				}
				else if(propertyName.equals("etat"))
				{
					gi[indice].setActive((Boolean) pe.getNewValue());
				}
				else if(propertyName.equals("mode"))
				{
					gi[indice].setMode((Integer) pe.getNewValue());
				}
				else if(propertyName.equals("synchroStart"))
				{		
					int valCour = (Integer) pe.getNewValue();	

					// A value of 0 means no synchro (-1). A positive value is turned into a gi
					// index: value + gate index − PorteEx index − 1. Example: gate 3, PorteEx
					// index 2, value 1 gives 1. -3 also copies the cross-shot synchro settings.
					if(valCour==0) valCour=-1;
					if(valCour>=0) valCour = valCour + indice - p.getIndex() - 1;
					if(valCour==-3)
					{						
						gi[indice].setSynchroBRafale(p.getSynchroBRafale());
						gi[indice].setSynchroBGateIndex(p.getSynchroBPorte());
						gi[indice].setSynchroBTirPhy(p.getSynchroBTirPhy());
						gi[indice].setSynchroBSignalDansTir(p.getSynchroBSignalDansTir());
						gi[indice].setSynchroBCoeff(p.getSynchroBCoeff());
					}
					gi[indice].setSynchroStart(valCour);
				}
				else if(propertyName.equals("synchroEnd"))
				{		
					int valCour = (Integer) pe.getNewValue();

					if(valCour==0) valCour=-1;
					if(valCour>=0) valCour = valCour + indice - p.getIndex() - 1;
					if(valCour==-3)
					{						
						gi[indice].setSynchroBEndRafale(p.getSynchroBEndRafale());
						gi[indice].setSynchroBEndGateIndex(p.getSynchroBEndPorte());
						gi[indice].setSynchroBEndTirPhy(p.getSynchroBEndTirPhy());
						gi[indice].setSynchroBEndSignalDansTir(p.getSynchroBEndSignalDansTir());
						gi[indice].setSynchroBEndCoeff(p.getSynchroBEndCoeff());
					}
					gi[indice].setSynchroEnd(valCour);
				}
				else if(propertyName.equals("nbEcho"))
				{
					gi[indice].setNbEcho((Integer) pe.getNewValue());		
				}
				else if (propertyName.equals("redresseResultHard"))
				{
					gi[indice].setRedresseResultHard((Boolean) pe.getNewValue());
				}
				else if (propertyName.equals("saveMaxHard"))
				{
					gi[indice].setSaveMaxHard((Boolean) pe.getNewValue());
				}
			}
		} 
		catch (ConversionException c) 
		{
			new AppliException(c).process();
		}		
	}

	/**
	 * Orders descriptors by ascending indice. Arrays.sort on objects is stable, so equal indices
	 * keep their order.
	 */
	private static class ElemComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2) 
		{
			DataDesc dd1 = (DataDesc) o1;
			DataDesc dd2 = (DataDesc) o2;
			return dd1.indice-dd2.indice;
		}
	}

	private DataDesc[] triVoiesElem(DataDesc[] tab)
	{
		Arrays.sort(tab, new ElemComparator());
		return tab;
	}
	
	/**
	 * Arms a stream capture. It polls every 5 ms until any previous capture has finished, then
	 * sets all capture fields under the lock.
	 */
	public static void sendAllAscanToOutput(final ActionListener aa,final MDataOutputStream output,int firstIndiceShot,int nbAscansToFind,int nbMaxShot,int numVoieAscanRemoteS,boolean ascanLengthWithInt)
	{
		if(nbAscansToOutput>0) 
		{
			while(nbAscansToOutput>0)
			{
				try{Thread.sleep(5);}catch(Exception e){};
			}
		}
		
		synchronized (outputAscanSynchro)
		{			
			numPhysicalShotToOutputAscan = firstIndiceShot;
			nbMaxPhysicalShotToOutput = nbMaxShot;
			bufferAscanRemote.nbAscanOutput = 0;
			outputAscan = output;
			numVoieAscanRemote = numVoieAscanRemoteS;
			actionListenerRemote = aa;				
			nbAscansToOutput = nbAscansToFind;
			GateTreatment.ascanLengthWithInt = ascanLengthWithInt;
		}
	}
	
	/**
	 * Arms a buffer capture the same way and returns the shared buffer. The buffer fills as later
	 * shots arrive, and the listener reports completion.
	 */
	public static AscanRemoteBuffer sendAllAscanToOutputNew(final ActionListener aa,int firstIndiceShot,int nbAscansToFind,int nbMaxShot,int numVoieAscanRemoteS)
	{
		if(nbAscansToOutput>0) 
		{
			while(nbAscansToOutput>0)
			{
				try{Thread.sleep(5);}catch(Exception e){};
			}
		}
		
		synchronized (outputAscanSynchro)
		{			
			numPhysicalShotToOutputAscan = firstIndiceShot;
			nbMaxPhysicalShotToOutput = nbMaxShot;
			bufferAscanRemote.nbAscanOutput = 0;
			numVoieAscanRemote = numVoieAscanRemoteS;
			actionListenerRemote = aa;				
			nbAscansToOutput = nbAscansToFind;
			bufferAscanRemote.extendBuffer(nbAscansToOutput);
		}
		return bufferAscanRemote;
	}
    
	/**
	 * Sizes the AD capture at 4 bytes per echo for each non-type-6 descriptor of every active gate
	 * other than 0 that saves AD, over nbMaxShot shots. It then blocks until traitePorte has
	 * filled it. The returned array is the internal buffer, reused by the next call. Example: one
	 * gate, 3 echoes, one descriptor, 2 shots give 24 bytes.
	 */
	@Override
  	public byte[] fillADToOutput(int nbMaxShot) throws IOException
  	{
		if(nbToOutputAD>0) 
			{
			while(nbToOutputAD>0)
			{
			try{Thread.sleep(5);}catch(Exception e){};
			}
			}
		synchronized (outputADSynchro)
		{
    		int len = 0;
    		for(int numShotPhysique=0; numShotPhysique < nbMaxShot ;numShotPhysique++)
			{
				for(int numPorte=0;numPorte<gi.length;numPorte++)
				{
					if(numPorte==0||!gi[numPorte].getActive()) continue;
					
					final Vector vCour = vDataDescToTreat[numPorte][numShotPhysique];
					if(vCour==null) continue;
					
					int nbData = vCour.size();

					for (int i = 0; i < nbData; i++) 
					{
						final DataDesc d = (DataDesc)vDataDescToTreat[numPorte][numShotPhysique].get(i);
						
						if(d.dataType == 6||!gi[numPorte].getSaveAD()) continue;
						
						len+=4*(gi[numPorte].getNbEcho());
					}
				}
			}
    		
			if(outputADByteArray==null||outputADByteArray.length<len) outputADByteArray = new byte[len]; 
			
			nbToOutputAD= len/4;
    		indiceOutputADByteArray = 0;
			
			nbMaxPhysicalShotToOutput = nbMaxShot;
    		
    		// Filling starts only at the next shot 0.
    		autorizeOutputAD = false;
    		
    		try {
				while(nbToOutputAD>0)
				{
					outputADSynchro.wait();
				}
			} catch (InterruptedException ie)
			{
				new AppliException(ie).process();
			}
    		
    		return outputADByteArray;
		}
    }
    
    /**
     * Stores the devices and reads maxChannelLength from the first one; on failure the error is
     * reported and sizeMaxChannel keeps its previous value.
     */
    @Override
	public void setAppareilUS(MS8UsMDeviceEx[] appareilUS)
    {
    	this.appareilUS = appareilUS;
    	try
    	{
    	sizeMaxChannel = ((Number)appareilUS[0].getParam("maxChannelLength")).intValue();
    	} catch (AppliException ae)
    	{
    		ae.process();
    	}
    }

	/**
	 * Finds the two zero crossings around a peak sample and returns their interpolated midpoint in
	 * resultat_position. Sample indexes wrap around the circular buffer.
	 */
	class passage_zero{

		final int NB_POSITION_PASSAGE_ZERO_X = 2; 
		final int NB_VALEUR_PASSAGE_ZERO_Y = 2;
		short vx[] = new short[2];
		double signal_zero;
		int consigne_position;
		int signal_debut;
		int signal_fin;
		int resultat_valid;
		double resultat_position;
		double resultat_position_x[] = new double[NB_POSITION_PASSAGE_ZERO_X];	
		double resultat_position_x_brute[] = new double[NB_POSITION_PASSAGE_ZERO_X];
		double resultat_valeur_y[][] = new double[NB_POSITION_PASSAGE_ZERO_X][NB_VALEUR_PASSAGE_ZERO_Y];
		
		// reads the sample at element and the next one, wrapping around the buffer
		private short getShort(final short[] vx,final ByteBuffer buff,int element,final int capacity)
		{
			// The element is a sample index; the byte index wraps once at the capacity.
			int inc = 2;
			int idx = element * inc;
			if(idx>=capacity) idx-=capacity;
			
			vx[0] = buff.getShort(idx);
			idx+=2;
			if(idx>=capacity) idx-=capacity;
			vx[1] = buff.getShort(idx);
			
			return vx[0];
		}

		/**
		 * From the peak it walks back to the first sample without the peak's sign, then forward to
		 * the first such sample and steps back one, recording each sample pair. Both crossings
		 * must be found for detection to run. The buffer position is restored in every case.
		 */
		public boolean passe_zero_ushort(final ByteBuffer buff,final int elementDeb, final int elementPos,final int elementFin)
		{
			final int position = buff.position();
			try
			{
				resultat_valid = 0;
		
				signal_debut = elementDeb;
				signal_fin = elementFin;
		
				consigne_position = elementPos;			
		
				final int pos = consigne_position-signal_debut;
				final int lenght = signal_fin-signal_debut;
				int zero = 0;
				int element;
				final int capacity = buff.capacity();
				final int limit = buff.limit();
				
				final int val = getShort(vx,buff,consigne_position,capacity);
				
				if (elementPos < elementDeb)
				{
					return false;
				}
				if (elementFin < elementPos)
				{
					return false;
				}
				if (signal_debut > signal_fin)
				{
					return false;
				}
				// A positive peak looks for samples at or below zero. A non-positive peak looks
				// for samples at or above zero.
				if (val > 0)
				{
					element=consigne_position;
					while(element > signal_debut)
					{
						getShort(vx,buff,element,capacity);
						if(vx[0] > 0) 
						{
							element--;
						}
						else 
						{
							resultat_position_x_brute[0] = element;
							resultat_valeur_y[0][0] = vx[0];
							resultat_valeur_y[0][1] = vx[1];
							resultat_valid++;
							break;
						}
					}
					element = consigne_position;
					while(element < signal_fin)
					{
						getShort(vx,buff,element,capacity);
						if(vx[0] <= 0)
						{
							element--;
							
							getShort(vx,buff,element,capacity);
							resultat_position_x_brute[1] = element;
							resultat_valeur_y[1][0] = vx[0];
							resultat_valeur_y[1][1] = vx[1];
							resultat_valid++;
							break;	
						}
						else 
						{
							element++;
						}
					}
				}
				else
				{
					element = consigne_position;
					while(element > signal_debut)
					{
						getShort(vx,buff,element,capacity);
						if(vx[0] < 0 )
						{
							element--;
						}
						else 
						{
							resultat_position_x_brute[0] = element;
							resultat_valeur_y[0][0] = vx[0];
							resultat_valeur_y[0][1] = vx[1];
							resultat_valid++;
							break;
						}
					}
					element = consigne_position;
					while(element < signal_fin)
					{
						getShort(vx,buff,element,capacity);
						if(vx[0] >= 0 )
						{
							element--;
							
							getShort(vx,buff,element,capacity);
							resultat_position_x_brute[1] = element;
							resultat_valeur_y[1][0] = vx[0];
							resultat_valeur_y[1][1] = vx[1];
							resultat_valid++;
							break;
						}
						else 
						{
							element++;
						}
					}
				}
			}catch(IndexOutOfBoundsException e)	
			{
				// Read errors leave fewer than two crossings, so the call returns false.
				buff.position(0);
			}catch(Exception x)	
			{
				buff.position(0);
			}
			finally{buff.position(position);}
			if(resultat_valid==2) 
			{
				resultat_valid = 1;
				return detection();
			}
			else resultat_valid = 0;
			
			return false;
		}

		// linear interpolation of both zero crossings, the result is their middle
		private boolean detection()
			{
				  // Each root is x1 − y1/(y2−y1) for consecutive samples. Example: x1=10, y1=−20,
				  // y2=30 give 10.4. Equal samples, or crossings out of order, return false.
				  double d = resultat_position_x_brute[0];
				  double f = resultat_position_x_brute[1];
					  if (d >= f)
						{
						  resultat_valid = 0;
						  return false;
						}
				  
				  double b;
				  
				  double x1 = d;
				  double x2 = d + 1;
				  double y1 = resultat_valeur_y[0][0] - signal_zero;
				  double y2 = resultat_valeur_y[0][1] - signal_zero;
				  
				  if (y1==y2)
					{
					  resultat_valid = 0;
					  return false;
					}
				  
				  b = y1 - x1*(y2-y1)/(x2-x1);
				  d = -b*(x2-x1)/(y2-y1);
				  
				  x1 = f;
				  x2 = f + 1;
				  y1 = resultat_valeur_y[1][0] - signal_zero;
				  y2 = resultat_valeur_y[1][1] - signal_zero;
				  
				  if (y1==y2)
					{
					  resultat_valid = 0;
					  return false;
					} 
				  
				  b = y1 - x1*(y2-y1)/(x2-x1);
				  f = -b*(x2-x1)/(y2-y1);
				  
				  double pos = (d+f)/2. + 0.;
				  
				  resultat_position = pos;
				  resultat_position_x[0] = d;
				  resultat_position_x[1] = f;
				
				  // The result is rejected when an interpolated root falls outside its sample
				  // interval.
				  if (
						resultat_position_x[0] < resultat_position_x_brute[0] + 0.
					|| resultat_position_x[1] > resultat_position_x_brute[1] + 1
					 )
					  resultat_valid = 0;  
				
				return (resultat_valid != 0);
			}
	}

	/**
	 * Has no work to do in this class.
	 */
	@Override
	public void stop() {
	}
}
