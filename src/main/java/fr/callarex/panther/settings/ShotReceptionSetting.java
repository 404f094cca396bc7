/*
 * Holds the reception settings of one shot interval on a module of one or two acquisition cards,
 * and turns them into register writes for the firmware. Setters convert user units (microseconds,
 * dB) into bins through a lazily fetched unit transform and store them in per-soft-channel or
 * per-card arrays. They either write at once, when the object is initialized and the parent is not
 * buffered, or they only mark the build as invalid. writeSettings recomputes the start-shot delay
 * and, when invalidated, rebuilds the build intervals: createBuildParam for sequential shots, or
 * createBuildParamMulti driven by the plan from computeNbBuildInterval. It then pushes the
 * per-card arrays and the gate registers through the native interfaces. setModuleAccess must run
 * before any write, because it supplies those native interfaces.
 */
package fr.callarex.panther.settings;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.m2m.sonia.drv.definition.declare.IPantherBuildInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherShotInterval;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceextend.PantherSignalConstructor;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.multiplexeur.FiltreIIRPanther;
import fr.callarex.multiplexeur.PantherRegister;
import fr.callarex.panther.PantherPRFCalculator;
import fr.callarex.panther.settings.PantherSettings.FirmwareIndexer;
import fr.callarex.panther.settings.ShotMultiBuildConsign.DacNumConsign;
import fr.callarex.panther.settings.ShotMultiBuildConsign.GateConsign;
import fr.callarex.panther.settings.ShotMultiBuildConsign.LoiConsign;
import fr.callarex.panther.settings.ShotMultiBuildConsign.SignalBuildConsign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Soft-channel arrays have nbVoies entries. Per-card arrays are [nbCarteER][64] for channels or
 * [nbCarteER][4] for shot groups. A module-local element number e lives on card e/64 at channel
 * e%64.
 */
public class ShotReceptionSetting implements IShotReceptionSetting
{
	
	/**
	 * These are the fixed segment counts of the analog and digital DAC tables. The digital count
	 * sizes slopeForProg, depthForProg and the tables converted in createBuildParamMulti.
	 */
	public final static int ANALOG_DAC_PTS_COUNT = 32;
	public final static int DIGITAL_DAC_PTS_COUNT = 32;
	
	/**
	 * These are the values of synchroMode. The GATE value makes createBuildParam reserve a peak
	 * block in the frame, and it stops convertDacSlopeAndDepth from shifting the DAC curve by the
	 * digit delay.
	 */
	public final static int DIGITAL_DAC_SYNCHRO_ON_DIGIT = 0;
	public final static int DIGITAL_DAC_SYNCHRO_RESERVED = 1;
	public final static int DIGITAL_DAC_SYNCHRO_GATE = 2;
	
	/**
	 * This bin value is the neutral equalization gain. It is the default for every channel and the
	 * fill value for channels that get no entry in setEqualizationDigitalGain.
	 */
	public final static int EQUALIZATION_0DB_BIN = 1024;
	
	// Parent:
	private final ShotIntervalSetting peer;
	
	/**
	 * Both native interfaces are null until setModuleAccess assigns them, so writeSettings,
	 * setGainAnalog and the build methods all need that call first.
	 */
	private IPantherShotInterval shotIntervalNatif;
	private IPantherBuildInterval buildIntervalNatif;
	
    // Access voies:
    private final boolean[] saveVoiesElemFW;
    /**
     * voieInSum marks the soft channels that enter the sum signal. getNbVoiesSomme and
     * setDigitalDacSynchroThreshold count its true entries.
     */
    private final boolean[] voieInSum;
    /**
     * digitDelayVoie holds the requested per-element reception delays in channel-delay bins,
     * indexed by card and channel. digitDelayVoieFW is derived from it in writeSettings by
     * dividing by the subsampling coefficient.
     */
    private final int[][] digitDelayVoie;
    private final int[][] digitDelayVoieFW;
    /**
     * The internal maximum is reset to 0 at the start of each rebuild and grows with every channel
     * delay met. The external maximum is set only through setDigitDelayVoieMaxNs.
     * getDigitDelayVoieMaxNs returns the larger of the two.
     */
    private int digitDelayVoieMaxInterne;
    private int digitDelayVoieMaxExterne;
    
    // Acess digit length:
    private final int[][] digitLengthFW;
    private final int[][] digitLengthFWSend;
    /**
     * Holds the digit length in microseconds as quantized by setDigitLength, and serves as the
     * reference for the next write.
     */
    private double digitLength;

    // Access digit delay:
    private final int[][] digitDelayFW;
    /**
     * Holds the requested digit delay in microseconds, without the time offset. updateDigitDelayFW
     * recomputes the firmware bins from this value.
     */
    private double digitDelay;
    
    // Access start shot delay:
    private final int[][] startShotDelay;
    
    // Processing unit:
    private final int[][] processingUnit;
    /**
     * channelGroupMux and processingUnit are sent per card as they stand in writeSettings.
     * afeActiveChannel is set to 1 for every channel touched by a build.
     */
    private final int[][] channelGroupMux;
    private final int[][] afeActiveChannel;
    /**
     * Maps each soft channel to its module-local element number. The value -1 means unassigned,
     * and getIndexer reports such a channel as invalid.
     */
    private final int[] elementByVoiesSoft;
    
	//Equalization digital gain:
	private final int[][] equalizationDigitalGain;
    
    // Compression:
    boolean compressionActif = false;
    /**
     * When compression is active, compressionValue scales the padding and divides the PU output
     * size, so it must be non-zero before any size is computed.
     */
    int compressionValue = 0;
	
    // Gain Analog:
    int gainAnalogFW;
    
    /**
     * The card count is read once from the parent at construction and sizes every per-card array.
     */
    private final int nbCarteER;
    /**
     * Becomes true at the end of the first writeSettings. From then on, the setters that check it
     * push their change at once unless the parent is in buffered mode.
     */
    private boolean settingInit = false;
	/**
	 * Starts true so that the first writeSettings always runs createBuildParam. Setters that
	 * change the build layout set it back to true.
	 */
	private boolean invalidateBuild = true;
	
	
	/**
	 * The time offset in bins is added to every digit delay slot. setTimeOffset changes it and
	 * updateDigitDelayFW reapplies it.
	 */
	private int timeOffsetBin = 0;
    
	//
	// Propriétés Analog DAC settings:
	// 
	public final AnalogDacSetting analogDacSetting;

	//
	// Propriétés digital DAC settings:
	// 
	
	private boolean dacEnable;
	/**
	 * These are the sequential digital DAC parameters, already in bins. createBuildParam copies
	 * them to sum builds, and the setters below also push them to existing intervals.
	 */
	private int synchroMode;
	private int synchroDelay;
	private int synchroDepth;
	private int synchroTreshold;
	
	/**
	 * The segment tables filled by convertDacSlopeAndDepth through setDigitalDacSegment, always
	 * DIGITAL_DAC_PTS_COUNT entries long.
	 */
	final int[] slopeForProg = new int[DIGITAL_DAC_PTS_COUNT];
	final int[] depthForProg = new int[DIGITAL_DAC_PTS_COUNT];
	
    // Gain numérique:
    private double gainNumeriqueTir;
    /**
     * gainNumeriqueTir and deltaGainNumeriqueTir are stored after quantization and TFM
     * substitution. The gain programmed on sum builds is their sum.
     */
    private double deltaGainNumeriqueTir = 0;
	private boolean modeEnveloppe = false;
	private boolean modeRedresse = false;
    
    // Utilities:
    private PantherUnitTransform unitTransform;
    
    // Gate séquentiel:
    private final ShotMultiBuildConsign.GateConsign gateConsignSequentiel[]; // [nbGate]
    
    private boolean receptionOnOtherModuleActive = false; // champ utilisé uniquement en réception multi-module
    
    private boolean saveAscansInFrame = true; // Par défaut : on copie les signaux A-SCAN dans la trame
    
    /**
     * These three gate options are loaded from the multiplexer register in setModuleAccess and
     * applied in every writeSettingsGate call.
     */
    private int gateThreasholdDecreasingEnable = 0;
    private int gateThreasholdDecreasingFactor = 0;
    
    private boolean gateHWFullWindow = false;
	
    /**
	 * Creates a new instance of <code>ShotReceptionSetting</code>.
	 * 
	 * @param peer
	 * @param nbVoies
	 *            the number of electronics channel.
	 */
	public ShotReceptionSetting(final ShotIntervalSetting peer, int nbVoies)
	{
		// Set parent:
		this.peer = peer;

		// The soft-channel arrays take nbVoies entries. The per-card arrays below use the parent's
		// card count with a fixed 64 channels and 4 shot groups per card.
		saveVoiesElemFW = new boolean[nbVoies];
		voieInSum = new boolean[nbVoies];
		
		// The analog DAC settings share the same parent, and writeSettings writes them after the
		// shot-group registers.
		analogDacSetting = new AnalogDacSetting(peer);

        nbCarteER = peer.getNbCartesER();
        // Access voies:
        elementByVoiesSoft = new int[nbVoies];
        // Every soft channel starts unassigned. getNbVoiesSave (in TFM mode) and getFirstVoieelem
        // stop counting at the first -1.
        for (int i = 0; i < nbVoies; i++)
		{
        	elementByVoiesSoft[i] = -1;
		}
        
        // Acess digit length:
        digitLengthFW = new int[nbCarteER][4];
        digitLengthFWSend = new int[nbCarteER][4];
        
        // Access digit delay:
        digitDelayFW = new int[nbCarteER][4];

        // Access start shot delay:
        startShotDelay = new int[nbCarteER][4];
        
        // Processing unit:
        processingUnit = new int[nbCarteER][4];
        
        channelGroupMux = new int[nbCarteER][64];
        digitDelayVoie = new int[nbCarteER][64];
        digitDelayVoieFW = new int[nbCarteER][64];
        afeActiveChannel = new int[nbCarteER][64];
        
		//Equalization digital gain:
		equalizationDigitalGain = new int [nbCarteER][64];
        
        // By default every AFE channel is active and every equalization gain is neutral.
        for (int i = 0; i < nbCarteER; i++)
		{
        	Arrays.fill(afeActiveChannel[i], 1);
        	Arrays.fill(equalizationDigitalGain[i], EQUALIZATION_0DB_BIN);
		}
        
        // Only one sequential gate exists, and every gate loop in this class runs for exactly that
        // one index.
        gateConsignSequentiel = new ShotMultiBuildConsign.GateConsign[1];
        for (int i = 0; i < gateConsignSequentiel.length; i++)
		{
			gateConsignSequentiel[i] = new ShotMultiBuildConsign.GateConsign();
		}
	}

    /**
     * Set the choice of "save", or "not save" of a single channel. To be used
     * with the "electronics channel" index.
     * 
     * @param numVoieSoft
     *            the tir array index.
     * @param save
     *            the choice of "save", or "not save".
     */
    public void setSaveVoieElem(int numVoieSoft, final boolean save)
    {
        // Stores the flag, then writes through the parent at once if initialized and not buffered.
        // In every case it then invalidates this build and the parent's, and asks the parent to
        // recompute its data descriptor, because the saved-channel count changes the data layout.
        saveVoiesElemFW[numVoieSoft] = save;
        if (settingInit && !this.peer.getModeBuffered())
        {
        	invalidateBuild = true;
			this.peer.writeSettings();
        }
        this.invalidateBuild();
        this.peer.setComputeDataDesc(true);
    }

    /**
     * Get the choice of "save", or "not save" of a single channel. To be used
     * with the "electronics channel" index.
     * 
     * @param numVoieSoft
     *            the tir array index.
     */
    public boolean getSaveVoieElem(int numVoieSoft)
    {
        return saveVoiesElemFW[numVoieSoft];
    }

    public void setSommeVoieEnable(int numVoieSoft, final boolean sum)
    {
    	// Writes this object's settings directly, rather than through the parent, when initialized
    	// and not buffered. The build stays invalid either way, because sum membership changes the
    	// DDF channel enables.
    	voieInSum[numVoieSoft] = sum;
    	if (settingInit && !this.peer.getModeBuffered())
    	{
    		invalidateBuild = true;
			this.writeSettings();
    	}
    	invalidateBuild = true;
    }
    
    public boolean getSommeVoieEnable(int numVoieSoft)
    {
    	return voieInSum[numVoieSoft];
    }
    
    public int getNbVoiesSomme()
    {
		// Counts the channels flagged for the sum and returns 0 when none are flagged.
		int size = voieInSum.length;
    	int nbVoies = 0;
		for (int i = 0; i < size; i++)
		{
			if(voieInSum[i])
				nbVoies++;
		}
		return nbVoies;
    }
    
    /**
     * Reception elements are unique per channel while this is true. setPastilleReception throws
     * when it finds a duplicate.
     */
    protected boolean testVoieUsed = true;
    
    /**
     * To disable check if a electronics channel is used, when attached an electronics channel to a pastille.
     * Enabled by default.
     * @param b
     */
    public void setPastilleUsedTestEnable(boolean b)
    {
    	testVoieUsed = b;
    }
    
    public void setPastilleReception(int numVoie, int numPastilleReception)
    {
		// The duplicate check skips the channel being set, so assigning the same element to it
		// again passes.
		if(testVoieUsed)
	    	if(isPastilleUsed(numVoie, numPastilleReception))
	    		throw new AppliRuntimeException("Element already used!");
		
    	// The indexers are taken before and after the reassignment so that the firmware delay can
    	// follow the channel. For example, moving channel 3 from element 10 to element 70 copies
    	// digitDelayVoie[0][10] into [1][6], then zeroes [0][10].
    	int oldPastille = elementByVoiesSoft[numVoie];
        FirmwareIndexer indexOld = this.getIndexer(null, numVoie);
        elementByVoiesSoft[numVoie] = numPastilleReception;
        FirmwareIndexer indexNew = this.getIndexer(null, numVoie);
        // Nothing is moved, written or invalidated when the element does not change. When the old
        // element was -1, the new slot keeps whatever delay it already held.
        if(oldPastille != numPastilleReception)
        {
        	// FW swap:
        	if(indexOld.isValid)
        	{
        		if(indexNew.isValid)
        			digitDelayVoie[indexNew.indexCarte][indexNew.indexVoie] = digitDelayVoie[indexOld.indexCarte][indexOld.indexVoie];
        		digitDelayVoie[indexOld.indexCarte][indexOld.indexVoie] = 0;
        	}

        	// A changed assignment always invalidates the build. It is written at once only when
        	// initialized and not buffered.
        	if (settingInit && !this.peer.getModeBuffered())
        	{
        		invalidateBuild = true;
				this.peer.writeSettings();
        	}
        	else
        		invalidateBuild = true;
        }
    }
    
    public int getPastilleReception(int numVoie)
    {
    	int pastille = elementByVoiesSoft[numVoie];
    	return pastille;
    }

    /**
     * Linear scan of the soft channels, excluding voieSrc. It returns true for the first other
     * channel holding the same element.
     */
    private boolean isPastilleUsed(int voieSrc, int numPastilleEmission)
    {
    	for (int i = 0; i < elementByVoiesSoft.length; i++)
		{
			if(elementByVoiesSoft[i] == numPastilleEmission && i != voieSrc)
    				return true;
		}
    	return false;
    }
    
	/**
	 * Get the total number of electronics channel.
	 * 
	 * @return the number of electronics channel.
	 */
	public int getNbVoiesFull()
	{
		// The full count is the length of the soft-channel arrays, which is the nbVoies given at
		// construction.
		return voieInSum.length;
	}
	
    /**
     * Get the "saved" number of electronics channel.
     */
    public int getNbVoiesSave()
    {
        int nbVoies = 0;
       
    	// In TFM mode, only the leading run of assigned channels is counted. For example, elements
    	// [4,5,-1,7] give 2. Otherwise, the save flags are counted wherever they are.
    	if(isModeTFMActif())
    	{
    		for (int i = 0; i < elementByVoiesSoft.length; i++)
    		{
    			if(elementByVoiesSoft[i] != -1)
    				nbVoies++;
    			else
    				break;// Compte toutes les voies jusqu'à ne plus trouver d'élement actif
    		}
    	}
    	else
    		for (int i = 0; i < saveVoiesElemFW.length; i++)
    		{
    			if (saveVoiesElemFW[i])
    				nbVoies++;
    		}
        
        return nbVoies;
    }

    public int getFirstVoieelem()
    {
        // Returns the smallest element among the leading assigned channels. It returns
        // Short.MAX_VALUE (32767) when the first soft channel is unassigned.
        int first = Short.MAX_VALUE;
        for (int i = 0; i < elementByVoiesSoft.length; i++)
		{
        	if(elementByVoiesSoft[i] != -1)
        	{
        		if(elementByVoiesSoft[i] < first)
        			first = elementByVoiesSoft[i];
        	}
        	else
            	break;
		}
        return first;
    }
    
    /**
     * Returns the soft index of the numSave-th saved channel, counting from 0. With saves
     * [F,T,F,T], numSave 1 gives 3. When numSave is past the last saved channel, the number of
     * saved channels is returned, so numSave 5 gives 2.
     */
    public int getIndexVoieElem(int numSave)
    {
    	int indexCour = 0;
    	int size = saveVoiesElemFW.length;
        for (int i = 0; i < size; i++)
		{
			if (saveVoiesElemFW[i])
			{
				if(indexCour == numSave)
					return i;

				indexCour++;
			}
		}
        return indexCour;
    }
    
    /**
     * Set the digit delay for an electronics channel. To be used with the "electronics channel" index.
     * 
     * @param numVoieSoft
     *            The array index.
     * @param delayMicroSec
     *            The delay value. Units are in microseconds.
     * @return The digit delay, in microseconds.
     */
    public double setDigitDelayVoie(int numVoieSoft, double delayMicroSec)
    {
        // The microsecond input is scaled by 1000 to nanoseconds before the channel-delay bin
        // conversion. The stored bin depends on the channel's current element assignment.
        FirmwareIndexer index = this.getIndexer(null, numVoieSoft);
        int delayBin = this.getUnitTransform().getDigitDelayVoieBin(delayMicroSec * 1000d);
		digitDelayVoie[index.indexCarte][index.indexVoie] = delayBin;
		// The internal maximum only grows here. It returns to 0 only when a build is recreated.
		if(digitDelayVoieMaxInterne < delayBin)
			digitDelayVoieMaxInterne = delayBin;

        // A new channel delay never invalidates the build. It only reaches the hardware through
        // writeSettings, which derives digitDelayVoieFW from it.
        if (settingInit && !this.peer.getModeBuffered())
        	this.writeSettings();

		// Returns the delay rebuilt from the stored bin, so the caller sees the quantized value
		// rather than the requested one.
		double delayReel = this.getUnitTransform().getDigitDelayVoieNanoSec(delayBin) / 1000d;
        return delayReel;
    }
    
    /**
     * Get the retard au number de digit pour une voie.
     *
     * @return The digit delay, in microseconds.
     */
    public double getDigitDelayVoie(int numVoieSoft)
    {
    	FirmwareIndexer index = this.getIndexer(null, numVoieSoft);
    	int delayBin = digitDelayVoie[index.indexCarte][index.indexVoie];
		// Converts the stored channel-delay bin back to microseconds using the cached unit
		// transform.
		double delay = unitTransform.getDigitDelayVoieNanoSec(delayBin) / 1000d;
        return delay;
    }


    /**
     * Set the sample number for one sum ( A-Scan ). Subsampling might modify the final sample length.
     * 
     * @param digitLengthMicroSec
     *            The digit length, in microseconds.
     * @return the real digit length in microseconds.
     */
    public double setDigitLength(double digitLengthMicroSec)
    {
        // The requested length becomes a DDF point count, which is forced even. For example, 101
        // points becomes 102.
        int digitLengthDDF = this.getUnitTransform().getDDFNbPointDigit(digitLengthMicroSec * 1000d);
        
        // Nombre de points DDF pair:
        if (digitLengthDDF % 2 != 0)
        {
			digitLengthDDF++;
        }

        // In double-bank mode, the DDF length is clamped so that length plus the largest channel
        // delay, in DDF points, fits the device's maximum channel length at the current sampling
        // frequency.
        if(peer.getPantherSettings().getModeDoubleBank())
        {
        	int retardLength = this.getUnitTransform().getDDFNbPointDigit(this.getDigitDelayVoieMaxNs());
        	double freq = this.peer.getPantherSettings().getFrequenceNumerisation(peer.indexShotAbsolutDevice);
        	if(digitLengthDDF > this.peer.getPantherSettings().getDevice().getMaxChannelLength(freq) - retardLength)
        		digitLengthDDF = this.peer.getPantherSettings().getDevice().getMaxChannelLength(freq) - retardLength;
        }
        
        // The clamped DDF count is converted back to microseconds and then to digit bins, so the
        // digit length follows the DDF quantization.
        digitLengthMicroSec = this.getUnitTransform().getDDFDigitDurationNano(digitLengthDDF) / 1000d;
        
        int digitLengthPt = this.getUnitTransform().getDigitLengthBin(digitLengthMicroSec * 1000d);
        
        int sizeoutPU = getNbPointReconsOutPU(digitLengthPt);
        
    	// When the PU output size is odd, one output step of input points is added. That is
    	// compressionValue points, or 1 when compression is off or 0, times the subsampling step,
    	// divided by (1 + upscaling). For example, compression 4 with subsampling step 1 (pas 1 →
    	// step 2) and no upscaling adds 8 points.
    	if(sizeoutPU % 2 != 0)
        {
            int nbPtMin = compressionActif ? compressionValue : 1;
            if (nbPtMin == 0)
            	nbPtMin = 1;
        	int pasSubFreq = computePas(peer.getPantherSettings().getFrequenceNumerisation(peer.indexShotAbsolutDevice)) + 1;
        	nbPtMin *= pasSubFreq;
        	
            digitLengthPt += nbPtMin / (1 + peer.getPantherSettings().getUpscaling(peer.indexShotAbsolutDevice));
        }

		// Every card and shot group gets the same length, and the build code reads it back from
		// slot [0][0].
		for (int i = 0; i < nbCarteER; i++)
		{
			for (int shotGroup = 0; shotGroup < 4; shotGroup++)
			{
				digitLengthFW[i][shotGroup] = digitLengthPt;
			}
		}
		
		final double oldDigit = digitLength;

		digitLength = this.getUnitTransform().getDigitLengthNanoSec(digitLengthPt)/ 1000d;
		
        // The build and the data descriptor are invalidated only when the quantized length
        // actually changes.
        if(digitLength != oldDigit)
        {
			this.invalidateBuild = true;
			this.peer.setComputeDataDesc(true);
        }
        

        // Permet la répercussion des modification de : Durée de visu et affichage des datas.
        if ((this.settingInit == true) && !this.peer.getModeBuffered())
		{
			this.peer.writeSettings();
		}
        
        // Returns the same quantized microsecond value just stored in digitLength.
        return getUnitTransform().getDigitLengthNanoSec(digitLengthPt) / 1000d;
    }

	/**
	 * Get the digit length.
	 */
	public double getDigitLength()
	{
		return digitLength;
	}

    /**
     * Get the digit length, in pts.
     * @return the digit length, in pts
     */
    public int getDigitLengthPt()
	{
		// Gives the length seen at the PU output, after upscaling, subsampling and compression are
		// applied to slot [0][0].
		return getNbPointReconsOutPU(digitLengthFW[0][0]);
	}

    public double setDigitDelay(double digitDelayMicroSec)
    {
        // Every card and group gets the delay plus the time offset. The digitDelay field keeps the
        // quantized value without the offset. The build is not invalidated.
        int digitDelayPt = this.getUnitTransform().getDigitDelayBin(digitDelayMicroSec * 1000d);

        for (int i = 0; i < nbCarteER; i++)
		{
			for (int shotGroup = 0; shotGroup < 4; shotGroup++)
			{
				digitDelayFW[i][shotGroup] = digitDelayPt + timeOffsetBin;
			}
		}
        if (this.settingInit == true && !this.peer.getModeBuffered())
        	this.peer.writeSettings();
        
        digitDelay = this.getUnitTransform().getDigitDelayNanoSec(digitDelayPt) / 1000d;
        return digitDelay;
    }
    
    public void updateDigitDelayFW()
    {
    	// Recomputes the firmware delay slots from the stored digitDelay and the current offset,
    	// without writing to hardware.
    	int digitDelayPt = this.getUnitTransform().getDigitDelayBin(digitDelay * 1000d);

        for (int i = 0; i < nbCarteER; i++)
		{
			for (int shotGroup = 0; shotGroup < 4; shotGroup++)
			{
				digitDelayFW[i][shotGroup] = digitDelayPt + timeOffsetBin;
			}
		}
    }
    
    public boolean setTimeOffset(double timeOffsetNanoSec)
    {
    	// The input is already in nanoseconds and is converted with the channel-delay bin scale.
    	// It returns true only when the bin changed, so that the caller knows a rewrite is needed.
    	int timeOffsetBinNew = this.getUnitTransform().getDigitDelayVoieBin(timeOffsetNanoSec);
    	
    	if(timeOffsetBinNew != timeOffsetBin)
    	{
    		timeOffsetBin = timeOffsetBinNew;
    		this.updateDigitDelayFW();
    		return true;
    	}
    	
    	return false;
    }

	public double getDigitDelay()
	{
		return digitDelay;
	}
	
    public double getDigitDelayVoieMaxNs()
    {
    	// Takes the larger of the build-computed and externally imposed maxima and converts it as
    	// a DDF delay, which is how createBuildParamMulti stores the internal maximum.
    	int delay = digitDelayVoieMaxExterne;
    	if(digitDelayVoieMaxInterne > delay)
    		delay = digitDelayVoieMaxInterne;
    	
    	return this.getUnitTransform().getDDFDelayNanoSec(delay);
    }
    
    public void setDigitDelayVoieMaxNs(double delay)
    {
    	// The external maximum is given in nanoseconds and feeds the double-bank clamp in
    	// setDigitLength and the sent length in writeSettings.
    	digitDelayVoieMaxExterne = this.getUnitTransform().getDigitDelayVoieBin(delay);
    }
    
    
    public double setGainAnalog(double gain)
    {
    	// The gain is quantized to a bin. Once initialized and not buffered, it is written to
    	// every card at once, with no rebuild. The return value is the quantized gain in dB.
    	gainAnalogFW = this.getUnitTransform().getGainAnalogBin(gain);
        
        if (this.settingInit == true && !this.peer.getModeBuffered())
        {
            for (int i = 0; i < nbCarteER; i++)
			{
				this.shotIntervalNatif.setAnalogGain(this.peer.shotIntervalId, i, gainAnalogFW);
			}
        }
	
		return getUnitTransform().getGainAnalogdB(gainAnalogFW);
    }
    
    public double getGainAnalog()
    {
		return getUnitTransform().getGainAnalogdB(gainAnalogFW);
    }
    
    protected void computeStartShot(double digitDelayNanoSec)
    {
    	// The start-shot delay derived from the digit delay in nanoseconds is given the same bin
    	// in every card and group. writeSettings calls this first on each write.
    	double delay = PantherPRFCalculator.getStartShotDelayNs(digitDelayNanoSec);
        int delayBin = unitTransform.getDigitDelayBin(delay);
        
	    for (int i = 0; i < nbCarteER; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				this.startShotDelay[i][j] = delayBin;
			}
		}
    }

    /**
     * Set the "compression enable" flag. Note that if the compression is enabled, the the
     * sample number returned from the "getDigitLength" method is not effective.
     * 
     * @param compEnable  The wished value of the "compression enabled" flag.
     */
    public void setCompressionEnable(boolean compEnable)
    {
    	// Changing compression changes every PU size, so the build and the parent's data
    	// descriptor are marked for recomputation. Nothing is written here.
    	compressionActif = compEnable;

		this.invalidateBuild = true;
		
		this.peer.setComputeDataDesc(true);
    }

    public boolean getCompressionEnable()
    {
		return compressionActif;
    }

	public void setCompressionValue(int comp)
	{
		// As with the enable flag, a new compression value forces a rebuild and a data-descriptor
		// update at the next write.
		compressionValue = comp;
		
		this.invalidateBuild = true;
		
		this.peer.setComputeDataDesc(true);
	}

	private FirmwareIndexer getIndexer(FirmwareIndexer indexer, int numVoieSoft)
	{
		// A passed indexer is reused so that loops over many channels do not allocate.
		if (indexer == null)
        {
			indexer = new FirmwareIndexer();
        }
        
        int element = this.elementByVoiesSoft[numVoieSoft];
        // An unassigned channel gives isValid false and leaves any previous indices in a reused
        // indexer. Callers must check isValid before indexing.
        if (element < 0)
        {
        	indexer.isValid = false;
        }
        else
        {
        	indexer.isValid = true;
        	// For example, element 70 maps to card 1, channel 6.
        	indexer.indexCarte = element / 64;
        	indexer.indexVoie = element % 64;
        }

		return indexer;
	}
	
	private FirmwareIndexer getIndexerFromElement(FirmwareIndexer indexer, int element)
	{
		if (indexer == null)
        {
			indexer = new FirmwareIndexer();
        }
		
		// Absolute element numbers are made module-local by subtracting the module's first element
		// minus one. For example, with a first element of 129, element 200 becomes 72, which is
		// card 1, channel 8. Anything outside 0..127 is invalid.
		int elementModule = element - (this.peer.getModuleAccess().getFirstVoieElem() - 1);
		
		if (elementModule < 0)
			indexer.isValid = false;
		else
		{
			if (elementModule >= 128)
				indexer.isValid = false;
        	else
        	{
				indexer.isValid = true;
	        	indexer.indexCarte = elementModule / 64;
				indexer.indexVoie = elementModule % 64;
        	}
		}		
		
		return indexer;
	}
	
	/**
	 * Renvoie le nombre de point du digit, en fonction de la fréquence de sous-echantillonnage.
	 * (Ne prend pas en compte la notion de compression, contrairement à getSizeSum(...) )
	 * @param nbPointDigit
	 * @return
	 */
	public int getNbPointDigitreal(int nbPointDigit)
	{
		int sizeSum = nbPointDigit;
		
		// Divides by the subsampling step plus one, with integer truncation. For example, step 1
		// turns 101 points into 50.
		int pasSubFreq = computePas(peer.getPantherSettings().getFrequenceNumerisation(peer.indexShotAbsolutDevice)) + 1;
    	sizeSum = sizeSum / pasSubFreq;
    	
		return sizeSum;
	}

	public int getSizeSum(int nbPointDigit)
	{
		int sizeSum = nbPointDigit;
		
		// Applies the same subsampling as getNbPointDigitreal, then multiplies by compressionValue
		// when compression is active.
		int pasSubFreq = computePas(peer.getPantherSettings().getFrequenceNumerisation(peer.indexShotAbsolutDevice)) + 1;
    	sizeSum = sizeSum / pasSubFreq;
    	
    	if (compressionActif)
        	sizeSum *= compressionValue;
    		
    	return sizeSum;
	}
	public int getNbPointInputDac(int nbPointInPU)
	{
		int nbPoint = nbPointInPU;
    	// Multiplies by (1 + upscaling), then divides by the subsampling step plus one. For
    	// example, upscaling 1 and step 3 turn 100 points into 200, then 50.
    	nbPoint *= (1 + peer.getPantherSettings().getUpscaling(peer.indexShotAbsolutDevice));
    	int pasSubFreq = computePas(peer.getPantherSettings().getFrequenceNumerisation(peer.indexShotAbsolutDevice)) + 1;
    	nbPoint = nbPoint / pasSubFreq;
    	return nbPoint;
	}
	
	public int getNbPointReconsOutPU(int nbPointInPU)
	{
		int nbPoint = nbPointInPU;
    	nbPoint *= (1 + peer.getPantherSettings().getUpscaling(peer.indexShotAbsolutDevice));
    	int pasSubFreq = computePas(peer.getPantherSettings().getFrequenceNumerisation(peer.indexShotAbsolutDevice)) + 1;
    	nbPoint = nbPoint / pasSubFreq;
        // When compression is active, the result is also divided by compressionValue, which throws
        // ArithmeticException when that value is 0.
        if (compressionActif)
        	nbPoint = nbPoint / compressionValue;
    	return nbPoint;
	}
	

	protected void createBuildParam()
	{
		// A mixed constructor for this shot takes priority. A multi constructor comes next. Both
		// go to createBuildParamMulti, and only the plain sequential case continues below.
		PantherSignalConstructor pantherSignalConstructor = this.peer.getModuleAccess().getPantherDevice().getMixedConstructorFromPhysicalShot(this.peer.indexShotAbsolutDevice);
		if(pantherSignalConstructor != null)
		{
			createBuildParamMulti(pantherSignalConstructor);
			return;
		}
		pantherSignalConstructor = this.peer.getModuleAccess().getPantherDevice().getSignalConstructorFromPhysicalShot(this.peer.indexShotAbsolutDevice);
		if(pantherSignalConstructor.isMultiConstructor())
		{
			createBuildParamMulti(pantherSignalConstructor);
			return;
		}
		
		int first_sum_index = 1;
		int carteIndex = 0;
		int PU_index = 0;
		int sum_index = 1;
		boolean tfmOpt = false;
		final List<Double> ddfDurations = new ArrayList<Double>();
		
		// Outside TFM, more than one shot build reserves one extra slot in the count. For example,
		// 5 builds count as 6.
		int nbBuildFull = this.peer.tabShotBuildInfo.length;
		
		if(!isModeTFMActif())
		{
			if(nbBuildFull > 1)
				nbBuildFull++;// Si on a plus d'un build, on ajoute un build de plus
		}
		else
			tfmOpt = true;
		
		
		int nbPUReal = this.peer.getModuleAccess().getNbPUModule();
		
		// Ceiling division of the builds over the module's PUs. For example, 6 builds on 4 PUs
		// need 2 intervals.
		int nbBuildInter = nbBuildFull / nbPUReal;// on divise par nbPUReal
		
		if(nbBuildFull %  nbPUReal != 0)
			nbBuildInter++;
	
		
		this.peer.createBuildInterval(nbBuildInter);
		
		
    	
    	int currentBuildIntervalindex = 0;
		// On each card, the frame offsets and frame sizes start at 13 words. Peak blocks and
		// A-scans are then appended in build order.
		int[] ascanFrameOffset = new int[nbCarteER];
		int[] frameSize = new int[nbCarteER];
		int[] nbBuildCard = new int[nbCarteER];

		
		for (int i = 0; i < nbCarteER; i++)
		{
			ascanFrameOffset[i] = 13;
			frameSize[i] = 13;
		}

		// Counts how many builds in the current interval use each card channel, so that the
		// elementary-channel case can cap reuse at 4.
		int[][] voiesUsed = new int[nbCarteER][64];
		BuildIntervalSetting buildIntervalSetting;
		
		BuildIntervalSetting lastBuild = null;

        // The internal maximum channel delay is rebuilt from the delays met in this pass.
        this.digitDelayVoieMaxInterne = 0;
        
        int numSum = 0;
        int nbPUUsed = 0;
		
		for (int shotBuild = 0; shotBuild < this.peer.tabShotBuildInfo.length; shotBuild++)
		{		
        	// Permet d'eviter au build de s'entrecroiser en case de multi carte
        	int shotBuildReal = shotBuild;
        	// With TFM on two cards, even builds take the first half of the table and odd builds
        	// the second half. For 5 builds, half is 3, so shotBuild 0..4 map to 0, 3, 1, 4, 2.
        	if(tfmOpt && nbCarteER > 1)
        	{
	        	if(shotBuild % 2 == 0) 
	        		shotBuildReal = shotBuild / 2;
	        	else
	        	{
		        	int shotBuildRealinter = this.peer.tabShotBuildInfo.length / 2;
		        	if(this.peer.tabShotBuildInfo.length % 2 != 0)
		        		shotBuildRealinter++;
		        		
	        		shotBuildReal = shotBuildRealinter + shotBuild / 2;
	        	}
        	}
        		
        	
        	buildIntervalSetting = this.peer.tabBuildInterval[currentBuildIntervalindex];
        	
        	boolean first = false;
			// On entering a new interval, the sums and the single DDF are reset, the frame
			// counters of this shot build are cleared, the channel-usage counts are cleared, and
			// the build is flagged as the first in the interval.
			if(lastBuild == null || lastBuild != buildIntervalSetting)
			{
				buildIntervalSetting.resetSum();
				buildIntervalSetting.createDDF(1);
				lastBuild = buildIntervalSetting;
				numSum = 0;
				for (int i = 0; i < 4; i++)
				{
	    			this.peer.tabShotBuildInfo[shotBuildReal].frameDacSize[i] = 0;
	    			this.peer.tabShotBuildInfo[shotBuildReal].hwGateSize[i] = 0;
				}
				
			 	// Controle si les voies ne sont pas utilisés plusieurs fois dans un build
				for (int i = 0; i < nbCarteER; i++)
				{
					Arrays.fill(voiesUsed[i], 0);
				}
				
				first = true;
			}
			DDFIntervalSetting ddfSetting = buildIntervalSetting.getDDFIntervalSetting(0);
			int nbVoiesSum = 0;

			// Odd sum indices go to card 0 and even ones to card 1. A single card forces card 0.
			// puAbsolut counts 4 PUs per card, so sum 2 with PU 1 gives PU 5.
			carteIndex = (sum_index % 2 == 0) ? 1 : 0;
			if(nbCarteER == 1)
				carteIndex = 0;
			
			int puAbsolut = PU_index + carteIndex * 4;

			boolean card1Used = false;
			boolean card2Used = false;
			boolean signalSomme = this.peer.tabShotBuildInfo[shotBuildReal].isSomme;

			boolean canDoSum = true;
			// A sum build enables every assigned channel according to voieInSum, with a DDF delay
			// of 0. It records the cards that contribute, for sum extension.
			if(signalSomme)
			{
				FirmwareIndexer indexer = null;
				for (int i = 0; i < elementByVoiesSoft.length; i++)
				{
					indexer = this.getIndexer(indexer, i);
					if (indexer.isValid)
					{
						ddfSetting.setChannelEnable(indexer, sum_index, voieInSum[i]);
						ddfSetting.setChannelDelay(indexer, PU_index, 0);

						if (digitDelayVoieMaxInterne < digitDelayVoie[indexer.indexCarte][indexer.indexVoie])
							digitDelayVoieMaxInterne = digitDelayVoie[indexer.indexCarte][indexer.indexVoie];

						this.afeActiveChannel[indexer.indexCarte][indexer.indexVoie] = 1;
						
						if (voieInSum[i])
							voiesUsed[indexer.indexCarte][indexer.indexVoie]++;
						
						if (voieInSum[i])
						{
							nbVoiesSum++;
							if (indexer.indexCarte > 0)
								card2Used = true;
							else
								card1Used = true;
						}
					}
				}
			}
			else
			{
				nbVoiesSum = 1;
				FirmwareIndexer indexer = null;
				// The elementary channel index in the build info is 1-based. A channel may serve
				// at most 4 builds in one interval, and a fifth use fails the build.
				indexer = this.getIndexer(indexer, this.peer.tabShotBuildInfo[shotBuildReal].indexVoieElementaireOnModule - 1);
				if(voiesUsed[indexer.indexCarte][indexer.indexVoie] < 4)
				{
					voiesUsed[indexer.indexCarte][indexer.indexVoie]++;
					ddfSetting.setChannelEnable(indexer, sum_index, true);
					ddfSetting.setChannelDelay(indexer, PU_index, 0);

					if (digitDelayVoieMaxInterne < digitDelayVoie[indexer.indexCarte][indexer.indexVoie])
						digitDelayVoieMaxInterne = digitDelayVoie[indexer.indexCarte][indexer.indexVoie];

					if (indexer.indexCarte > 0)
						card2Used = true;
					else
						card1Used = true;
				}
				else
				{
					canDoSum = false;
				}
			}
				
			// A rejected build moves to a fresh interval starting at sum 1 and PU 0. shotBuild is
			// decremented so that the same build is retried there.
			if(!canDoSum)
			{
				// Reset parameter	
				PU_index = 0;
				sum_index = 1;
				currentBuildIntervalindex++;
				shotBuild--;// On ne valide pas le build
			}
			else
			{
				
				boolean isMasterModule = !this.peer.moduleAccess.staticReg.isSlaveModule();
	
				// A build with no channels produces no data. A sum on a slave module also produces
				// none while multi-module reception is active.
				if(nbVoiesSum == 0)
					this.peer.tabShotBuildInfo[shotBuildReal].produceData = false;
				else
				{
					boolean produceData = true;
					if(signalSomme)
						if(this.receptionOnOtherModuleActive)
							if(!isMasterModule)
								produceData = false;
					
					this.peer.tabShotBuildInfo[shotBuildReal].produceData = produceData;
				}
	
	       
				// The PS stage is turned off for this sum, and for the matching card-1 slot, which
				// is offset by 8, when a second card exists.
				this.buildIntervalNatif.setSumPsActive(buildIntervalSetting.getBuildIntervalId(), sum_index, 0);
				if (nbCarteER > 1)
					this.buildIntervalNatif.setSumPsActive(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 0);
		
				// Even sums use output mux 0 and odd sums use mux 1, except for sums on a slave
				// module during multi-module reception.
				int mux = (sum_index % 2 == 0) ? 0 : 1;
				
				if(!isMasterModule)
				{
					if(this.receptionOnOtherModuleActive)
					{
						if(signalSomme)
							mux = 0;// Pas envoyé les sommes en 1 sur les modules !
					}
				}
				
				this.buildIntervalNatif.setSumMuxOutProcessingUnit(buildIntervalSetting.getBuildIntervalId(), puAbsolut, mux);
		
				// The A-scan length is zeroed when the build produces no data. The DDF length is
				// zeroed only when no channel is summed.
				int digitLengthLocal = digitLengthFW[0][0];
				if(!this.peer.tabShotBuildInfo[shotBuildReal].produceData)
					digitLengthLocal = 0;
				
				int digitLengthForDDF = digitLengthFW[0][0];
				if(nbVoiesSum == 0)
					digitLengthForDDF = 0;
				
		    	int sizeSum = this.getSizeSum(digitLengthLocal);
		    	// 8 = nb pts min à rajouter en sortie.
		    	
		    	int sizeSignalReal = getNbPointReconsOutPU(digitLengthLocal);
			       	// The padding is 8 points, plus 12 in envelope mode, each scaled by
			       	// compressionValue when compression is on. For example, compression 4 with
			       	// envelope gives 32 + 48 = 80 points.
			       	int nbPointsSup = 0;
			       	if (compressionActif)
			       		nbPointsSup += compressionValue * 8;
			       	else
			       		nbPointsSup += 8;
			    if(modeEnveloppe)
			       	{
			       		int coeff = 1;
			       		if (compressionActif)
			       			coeff = compressionValue;
		       			
			       		nbPointsSup += 12 * coeff;
			       	}
				this.buildIntervalNatif.setSumAscanPointQty(buildIntervalSetting.getBuildIntervalId(), puAbsolut, sizeSum + nbPointsSup);
		
		    	int digitLengthDDF = this.getNbPointDigitreal(digitLengthForDDF);
		    	int nbPointDac = this.getNbPointInputDac(digitLengthForDDF);
		    	buildIntervalSetting.setNbPtInpuPU(nbPointDac);
		    	buildIntervalSetting.setAscanSizePU(puAbsolut, sizeSignalReal);
		    	
		    	// The DDF length carries the same padding as the hardware A-scan point quantity.
		    	digitLengthDDF = digitLengthDDF + nbPointsSup;
		    	
		    	if(nbVoiesSum > 0)
		    	{
		    		// A sum is scaled by the parent's total summed-channel count, and an
		    		// elementary build by 1.
		    		int nbVoiesSumTotal = this.peer.nbVoiesSommeTotale;
		    		if(!signalSomme)
		    			nbVoiesSumTotal = 1;
		    		// When channels of both cards are used, sum extension is enabled from source
		    		// 0, and scale and length are set with card argument -1.
		    		if (card1Used && card2Used)
		    		{
		    			this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index, 1);
		    			this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index, 0);
		    			
		    			ddfSetting.setScaleAdjustment(-1, PU_index, nbVoiesSumTotal);
		    			ddfSetting.setLength(-1, sum_index, digitLengthDDF);
		    		}
		    		else
		    		{
		    			// A sum hosted on card 0 that also draws on card 1 enables extension. The
		    			// source is 1 only when card 0 contributes no channel. The card-1 slot is
		    			// then turned off.
		    			if (carteIndex == 0 && card2Used)
		    			{
		    				this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index, 1);
		    				int source = 0;
		    				if (!card1Used)
		    					source = 1;
		    				this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index, source);
		    				
				    		this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 0);
				    		
		    			} else if (carteIndex == 1 && card1Used)
		    			{
		    				this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 1);
		    				int source = 0;
		    				if (!card2Used)
		    					source = 1;
		    				this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, source);
		    				
		    				this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index, 0);
		    				this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index, 0);
		    			} else
		    			{
				    		this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index, 0);
				    		this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index, 0);
				    		if(nbCarteER > 1)
				    		{
				    			this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 0);
				    			this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 0);
				    		}
			    		}
		    			
		    			// Length and scale are programmed on every contributing card and on the
		    			// hosting card.
		    			if(card1Used || carteIndex == 0)
		   				{
			    			ddfSetting.setScaleAdjustment(0, PU_index, nbVoiesSumTotal);
			    			ddfSetting.setLength(0, sum_index, digitLengthDDF);
		   				}
		    			if(card2Used || carteIndex == 1)
		   				{
			    			ddfSetting.setScaleAdjustment(1, PU_index, nbVoiesSumTotal);
			    			ddfSetting.setLength(1, sum_index, digitLengthDDF);
		   				}
		    		}
		    		
	    			// On the master module during multi-module reception with two cards, a sum
	    			// signal also enables extension on the card-1 slot from source 0.
	    			if(isMasterModule)
	    			{
		    			if(this.receptionOnOtherModuleActive)
		    			{
		    				if(signalSomme)
		    				{
		    					if(nbCarteER > 1)
		    					{
					    			this.buildIntervalNatif.setSumExtension(
					    				buildIntervalSetting.getBuildIntervalId(),
					    				sum_index + 8,
					    				1);
					    			this.buildIntervalNatif.setSumExtensionSource(
					    				buildIntervalSetting.getBuildIntervalId(),
					    				sum_index + 8,
					    				0);
		    					}
		    				}
		    			}
	    			}
		    	}
		    	else
		    	{
		    		// With no channels, extension is turned off for the sum, and the DDF length of
		    		// the hosting card is set to 0.
		    		this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index, 0);
		    		this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index, 0);
		    		ddfSetting.setLength(carteIndex, sum_index, 0);
		    	}
				
				this.peer.tabShotBuildInfo[shotBuildReal].indexCarteBuild = carteIndex;
				this.peer.tabShotBuildInfo[shotBuildReal].indexPUBuildAbsolut = puAbsolut;
				
				// Only the first build of an interval sets isMono, and any later build clears it.
				// An interval holding one build is therefore addressed by its PU in the gain and
				// DAC setters, and other intervals by -1.
				if(first)
				{
					buildIntervalSetting.isMono = true;
					buildIntervalSetting.numPuMono = puAbsolut;
				}
				else
				{
					buildIntervalSetting.isMono = false;
					buildIntervalSetting.numPuMono = -1;
				}
				
				nbBuildCard[carteIndex]++;
				

				//
				// Set spéciaux:
				// 
				
				if(this.peer.tabShotBuildInfo[shotBuildReal].isSomme)
				{
					double gainDigit = getDigitalGainToApply(gainNumeriqueTir + deltaGainNumeriqueTir);
					buildIntervalSetting.setDigitalGain(puAbsolut, gainDigit);
					buildIntervalSetting.setIsVoieElem(puAbsolut, false);
					buildIntervalSetting.setModeEnveloppe(puAbsolut, modeEnveloppe);
					buildIntervalSetting.setModeRedresse(puAbsolut, modeRedresse);
					buildIntervalSetting.setDigitalDacEnable(puAbsolut, dacEnable);
					buildIntervalSetting.setDigitalDacSynchroMode(puAbsolut, synchroMode);
					buildIntervalSetting.setDigitalDacSynchroThreshold(puAbsolut, synchroTreshold);
					buildIntervalSetting.setDigitalDacSegment(puAbsolut, slopeForProg, depthForProg);
					buildIntervalSetting.setDigitalDacSynchro(puAbsolut, synchroDelay, synchroDepth);
				}
				else
				{
					buildIntervalSetting.setDigitalGain(puAbsolut, 0);
					buildIntervalSetting.setIsVoieElem(puAbsolut, true);
					buildIntervalSetting.setModeEnveloppe(puAbsolut, modeEnveloppe);
					buildIntervalSetting.setModeRedresse(puAbsolut, modeRedresse);
					buildIntervalSetting.setDigitalDacEnable(puAbsolut, false);
					buildIntervalSetting.setDigitalDacSynchroMode(puAbsolut, 0);
					buildIntervalSetting.setDigitalDacSynchroThreshold(puAbsolut, 0);
					buildIntervalSetting.setDigitalDacSegment(puAbsolut, slopeForProg, depthForProg);
					buildIntervalSetting.setDigitalDacSynchro(puAbsolut, synchroDelay, synchroDepth);
				}
				
				// The applicative index is the 1-based position of the build in the shot table.
				this.buildIntervalNatif.setApplicativeIndex(buildIntervalSetting.getBuildIntervalId(), puAbsolut, shotBuildReal + 1);
				this.buildIntervalNatif.setWindowCutterSampleStart(buildIntervalSetting.getBuildIntervalId(), puAbsolut, 0);
				
				boolean hwGate = this.isGateHWActive();
				int sizeFrameGate = 0;
				// A peak block is reserved only for a sum build with channels and data, and only
				// when the DAC synchronizes on the gate or the sequential gate is active.
				if (synchroMode == DIGITAL_DAC_SYNCHRO_GATE || hwGate)
				{
					if (this.peer.tabShotBuildInfo[shotBuildReal].isSomme && nbVoiesSum > 0 && this.peer.tabShotBuildInfo[shotBuildReal].produceData)
					{
						// Entete (1 peak de 4pts) pour les gates et dac numérique :
						int sizeFrameDac = 1;
						
						sizeFrameGate = 0;
						for (int numGate = 0; numGate < 1; numGate++) // Tbd à généraliser..
						{
							GateConsign gateConsign = this.gateConsignSequentiel[numGate];
							sizeFrameGate += writeSettingsGate(numGate + 1, gateConsign, buildIntervalSetting, puAbsolut);
						}
						
						this.peer.tabShotBuildInfo[shotBuildReal].frameDacSize[PU_index] = 4;
						this.peer.tabShotBuildInfo[shotBuildReal].hwGateSize[PU_index] = 4 * (0+sizeFrameGate);// ...FW donne des instructions par groupe de 4 ...
						this.buildIntervalNatif.setFrameMultiPeakBasicOffset(buildIntervalSetting.getBuildIntervalId(),puAbsolut, ascanFrameOffset[carteIndex]);
						this.buildIntervalNatif.setFrameMultiPeakExtendedOffset(buildIntervalSetting.getBuildIntervalId(),puAbsolut, ascanFrameOffset[carteIndex]);
						this.buildIntervalNatif.setFrameMultiPeakSize(buildIntervalSetting.getBuildIntervalId(),puAbsolut, 0+sizeFrameDac+sizeFrameGate);
						// The next block on this card starts after the peak block.
						ascanFrameOffset[carteIndex] += (sizeFrameDac + sizeFrameGate);
						frameSize[carteIndex]  += (sizeFrameDac + sizeFrameGate);
					}
					else
					{
						this.peer.tabShotBuildInfo[shotBuildReal].frameDacSize[PU_index] += 0;
						this.buildIntervalNatif.setFrameMultiPeakBasicOffset(buildIntervalSetting.getBuildIntervalId(),puAbsolut, 0);
						this.buildIntervalNatif.setFrameMultiPeakExtendedOffset(buildIntervalSetting.getBuildIntervalId(),puAbsolut, 0);
						this.buildIntervalNatif.setFrameMultiPeakSize(buildIntervalSetting.getBuildIntervalId(),puAbsolut, 0);
					}
				}
				else
				{
					this.peer.tabShotBuildInfo[shotBuildReal].frameDacSize[PU_index] += 0;
					this.buildIntervalNatif.setFrameMultiPeakBasicOffset(buildIntervalSetting.getBuildIntervalId(),puAbsolut, 0);
					this.buildIntervalNatif.setFrameMultiPeakExtendedOffset(buildIntervalSetting.getBuildIntervalId(),puAbsolut, 0);
					this.buildIntervalNatif.setFrameMultiPeakSize(buildIntervalSetting.getBuildIntervalId(),puAbsolut, 0);
				}

				buildIntervalSetting.setPeakSizePU(puAbsolut, sizeFrameGate);
	        	
	        	// The A-scan follows any peak block on the same card. It takes half its point
	        	// count in frame words, or nothing when A-scans are not saved.
	        	this.buildIntervalNatif.setWindowCutterSampleSize(buildIntervalSetting.getBuildIntervalId(), puAbsolut, sizeSignalReal);
	        	this.buildIntervalNatif.setFrameAscanBasicOffset(buildIntervalSetting.getBuildIntervalId(), puAbsolut, ascanFrameOffset[carteIndex]);
	        	this.buildIntervalNatif.setFrameAscanExtendedOffset(buildIntervalSetting.getBuildIntervalId(), puAbsolut, ascanFrameOffset[carteIndex]);
	        	int ascanSizeOut = 0;
	        	if(this.saveAscansInFrame)
	        		ascanSizeOut = sizeSignalReal / 2;

	        	this.buildIntervalNatif.setFrameAscanSize(buildIntervalSetting.getBuildIntervalId(), puAbsolut, ascanSizeOut);
	        	ascanFrameOffset[carteIndex] += ascanSizeOut;
				frameSize[carteIndex] += ascanSizeOut;
				
				// Calcul des prochains paramètres de build :
		    	numSum++;
		    	if(signalSomme || nbCarteER == 1)
		    		numSum++;
		    	
				sum_index = numSum + 1 - 2 * (numSum % 2);
				PU_index = sum_index / 2;

		    	nbPUUsed++;
	        	// An interval closes when all module PUs are used, the PU index reaches the PU
	        	// count, or 8 sums have been placed.
	        	if( (nbPUUsed == nbPUReal) || (PU_index == nbPUReal) || (numSum == 8))
	        	{
	        		nbPUUsed = 0;
	        		PU_index = 0;
	        		sum_index = 1;
	        		currentBuildIntervalindex++;
	        	}
			}
		}
		
		
		// In full-reception TFM, only the first TFM shot writes the frame sizes and build counts,
		// and it copies them to every shot of the TFM group.
		if(this.peer.getModeTFM().isFullRecep())
		{
			if(this.peer.indexShotAbsolutDevice == this.peer.tfmShot[0])
			{
				ShotIntervalSetting[] tabShotInterval = this.peer.getModuleAccess().getTabShotInterval();
				for (int shot = 0; shot < this.peer.tfmShot.length; shot++)
				{
					int shotIndex = this.peer.tfmShot[shot];
					for (int idxCard = 0; idxCard < nbCarteER; idxCard++)
					{
			        	//on enregeistre le nombre de mots 16 bits d'une trame. Il faut un nombre pair :(
		        		int frameSizeLocal = frameSize[idxCard];
						// Frame sizes are rounded up to an even word count.
						if (frameSizeLocal % 2 != 0)
							frameSizeLocal ++;
			        	this.shotIntervalNatif.setFrameBasicSize(tabShotInterval[shotIndex].shotIntervalId, idxCard, frameSizeLocal);
			        	this.shotIntervalNatif.setFrameExtendedSize(tabShotInterval[shotIndex].shotIntervalId, idxCard, frameSizeLocal);
				    	
				    	this.shotIntervalNatif.setBuildQty(tabShotInterval[shotIndex].shotIntervalId, idxCard, nbBuildCard[idxCard]);
    				}
				}
			}
		}
		else
		{
			// Otherwise, each card's frame size, rounded up to even, and its build count go to
			// this shot only.
			for (int idxCard = 0; idxCard < nbCarteER; idxCard++)
			{
	        	//on enregeistre le nombre de mots 16 bits d'une trame. Il faut un nombre pair :(
				if (frameSize[idxCard] % 2 != 0)
					frameSize[idxCard]++;
	        	this.shotIntervalNatif.setFrameBasicSize(peer.shotIntervalId, idxCard, frameSize[idxCard]);
	        	this.shotIntervalNatif.setFrameExtendedSize(peer.shotIntervalId, idxCard, frameSize[idxCard]);
		    	
		    	this.shotIntervalNatif.setBuildQty(peer.shotIntervalId, idxCard, nbBuildCard[idxCard]);
			}
		}
	}
	
	public void writeSettingsGateSequentiel()
	{
		for (int numGate = 0; numGate < 1; numGate++) // Tbd à généraliser..
		{
			GateConsign gateConsign = this.gateConsignSequentiel[numGate];
			// The sequential gate is written on the first interval, at the PU of the first shot
			// build.
			writeSettingsGate(numGate+1, gateConsign, this.peer.tabBuildInterval[0], this.peer.tabShotBuildInfo[0].indexPUBuildAbsolut);
		}
	}
	
	public void writeSettingsGateRecMul()
	{
		// Each shot build that createBuildParamMulti linked to a signal gets that signal's gate on
		// its own interval and PU. Builds without a signal are skipped.
		for (int numShotBuild = 0; numShotBuild < this.peer.tabShotBuildInfo.length; numShotBuild++)
		{
			SignalBuildConsign signalConsign = this.peer.tabShotBuildInfo[numShotBuild].signalBuildConsign;
			if (signalConsign == null)
				continue;
			
			int numPU = this.peer.tabShotBuildInfo[numShotBuild].indexPUBuildAbsolut;
			BuildIntervalSetting bis = this.peer.tabShotBuildInfo[numShotBuild].intervalRef;
			for (int numGate = 0; numGate < 1; numGate++) // Tbd à généraliser..
			{
				GateConsign gateConsign = signalConsign.getGateConsign(numGate);
				writeSettingsGate(numGate+1, gateConsign, bis, numPU);
			}
		}
	}
	private int writeSettingsGate(int numGateFW, GateConsign gateConsign, BuildIntervalSetting buildIntervalSetting, int numPU)
	{
		int sizeFrameGate = 0;
		
		final int actif = (gateConsign.isActif() ? 1 : 0);
		final int buildID = buildIntervalSetting.getBuildIntervalId();
		// Each PU owns 3 gate register slots, so gate 1 on PU 2 is slot 7. A disabled gate only
		// clears its enable flag and adds nothing to the frame.
		this.buildIntervalNatif.setMultiPeakEnable(buildID, numGateFW + 3*numPU, actif);
		if (actif == 0)
			return 0;
		
		// Delta, start and width are given in microseconds. Each goes to unbounded digit bins,
		// then to PU output points.
		int delta = this.getUnitTransform().getDigitLengthBinWithoutBorne(gateConsign.getDeltaPic() * 1000d);
		delta = this.getNbPointReconsOutPU(delta);
		int delta2 = 2 * delta;
		int deltaSup = delta2;
		
		int start = this.getUnitTransform().getDigitLengthBinWithoutBorne(gateConsign.getDebut() * 1000d);
		start = this.getNbPointReconsOutPU(start);
		
		//
		// Correction de la fenêtre de réference : le début de la gate est avancé de 2*Delta,
		// borné au début de l'ascan.
		//
		
		if (start >= delta2)
		{
			start -= delta2;
		}
		else
		{
			deltaSup = start; // Valeur Delta diminuant au bord de l'ascan.
			start = 0;
		}
		
		if(this.gateHWFullWindow)
		{
			start = 0;// On applique la gate hardware sur la totalité de l'ascan			
		}
		
		this.buildIntervalNatif.setMultiPeakStart(buildID, numGateFW + 3*numPU, start);
		
		int ascanSize = buildIntervalSetting.getAscanSizePU(numPU);
		
		int size = this.getUnitTransform().getDigitLengthBinWithoutBorne(gateConsign.getLargeur() * 1000d);
		size = this.getNbPointReconsOutPU(size);
		// Extension de la fenêtre :
		size = size + delta2 + deltaSup; // Extension de la gate, et de delta, au début et à la fin.

		// Correction borne fin d'ascan:
		if (start + size > ascanSize)
			size = ascanSize - start;

		// In full-window mode, the gate covers the whole A-scan whatever the consign says.
		if(this.gateHWFullWindow)
		{
			size = ascanSize;
		}
		
		this.buildIntervalNatif.setMultiPeakSize(buildID, numGateFW + 3*numPU, size);
		
		int seuil = 0; // Seuil géré par pixels de gate
		this.buildIntervalNatif.setMultiPeakThreshold(buildID, numGateFW + 3*numPU, 0);

		this.buildIntervalNatif.setMultiPeakThresholdDecreasingEnable(buildID, numGateFW + 3*numPU, gateThreasholdDecreasingEnable);
		this.buildIntervalNatif.setMultiPeakThresholdDecreasingFactor(buildID, numGateFW + 3*numPU, gateThreasholdDecreasingFactor);
		
		this.buildIntervalNatif.setMultiPeakDeltaValue(buildID, numGateFW + 3*numPU, delta);

		// Choix du filtre:
		int nbPic = gateConsign.getNbPics(); // pour la gate
		sizeFrameGate += nbPic; // taille gate en points mémoire RAM indépendament d'un mode redresse ou pas
		if (modeRedresse)
		{
			nbPic *= 2;
		}
		nbPic /= 16;
		this.buildIntervalNatif.setMultiPeakQty(buildID, numGateFW + 3*numPU, nbPic);
		
		// The peak type register takes 17 normally and 1 in rectified mode.
		int mode = 17;
		if (modeRedresse)
		{
			mode = 1;
		}
		this.buildIntervalNatif.setMultiPeakType(buildIntervalSetting.getBuildIntervalId(), numGateFW + 3*numPU, mode);
		
		this.buildIntervalNatif.setMultiPeakSynchronized(buildIntervalSetting.getBuildIntervalId(), numGateFW + 3*numPU, 0);
		
		// sizeFrameGate : taille gate en points mémoire RAM indépendament d'un mode redresse ou pas
		return sizeFrameGate;
	}
	
	/**
	 * Holds the state of the greedy placement of multi-signal consigns into sums and PUs, one
	 * build interval at a time. Even sums land on card 1 and odd sums on card 0, and each PU
	 * serves one sum.
	 */
	private class ContextSearchSum
	{
		ShotMultiBuildConsign shotMultiConsign;
		public int nbSignaux;
		int nbSignauxMultiModule = 0;
		int nbSignauxMultiModuleProg;
		
		public boolean[] signalProg;
		public int sumCour;
		public boolean[][] puUsed = new boolean[2][4];
		private int indexCardBuild;
		/**
		 * Per module-local element, these record use within the current pair of sums and within
		 * the current interval. Only indices 0..127 are ever touched.
		 */
		int[] nbVoiesUsed = new int[256];
		boolean[] voieUsedBuild = new boolean[256];
		
		/**
		 * -1 means the device type sets no PU limit per interval.
		 */
		int nbPULimited = -1;
		
		/**
		 * On peut faire 4 sommes max par voie.
		 */
		private static final int NB_SUM_PER_CHANNEL = 4;
		
		public ContextSearchSum()
		{
		}

		/**
		 * nbSignaux and shotMultiConsign must be set before this call, because it sizes signalProg
		 * and reads the multi-module count from them.
		 */
		public void init()
		{
			sumCour = 0;
			signalProg = new boolean[nbSignaux];
			nbSignauxMultiModuleProg = 0;
			nbSignauxMultiModule = shotMultiConsign.getNbSignauxMultiModule();
			Arrays.fill(this.nbVoiesUsed, 0);
			Arrays.fill(this.voieUsedBuild, false);
			for (int i = 0; i < puUsed.length; i++)
				Arrays.fill(puUsed[i], false);
			
			if(ShotReceptionSetting.this.peer.getPantherSettings().getDevice().getType() == 20)
				nbPULimited = 2;
			if(ShotReceptionSetting.this.peer.getPantherSettings().getDevice().getType() == 21)
				nbPULimited = 4;
			
			// With one card, all card-1 PUs are marked busy, so even sums always fail and only odd
			// sums are placed.
			if(peer.getNbCartesER() == 1) // Si une SEULE CARTE, on déclare CT1 comme occupé 
			{
				Arrays.fill(puUsed[1], true);
			}
		}
		
		/***
		 * Retourne le nombre de PU utilisé.
		 * @return
		 */
		private int getNbPuUsed()
		{
			// Counts busy PUs, including those pre-marked when there is only one card.
			int nbPU = 0;
			for (int numCarte = 0; numCarte < puUsed.length; numCarte++)
			{
				for (int j = 0; j < puUsed[numCarte].length; j++)
				{
					if(puUsed[numCarte][j])
						nbPU++;
				}
			}
			return nbPU;
		}
		
		public boolean getUsedOneSum()
		{
			if(sumCour > 0)
				return true;
			return false;
		}

		/**
		 * Remet les ressources dédiées pour un nouveau build.
		 */
		public void nextBuild()
		{
			for (int i = 0; i < puUsed.length; i++)
				Arrays.fill(puUsed[i], false);
			if(ShotReceptionSetting.this.peer.getNbCartesER() == 1)
			{
				Arrays.fill(puUsed[1], true);
			}
			sumCour = 0;
			Arrays.fill(this.nbVoiesUsed, 0);
			Arrays.fill(this.voieUsedBuild, false);
		}
		
		/**
		 * Libère les ressources d'une "somme", (les versions en paires sont nécéssairement librées)
		 * et passe à la version suivante, si possible.
		 * @return true si on a pu aller sur la somme suivante.
		 */
		public boolean nextSum()
		{
			// Moving to the next sum clears element usage only when a new pair starts, on an even
			// index. It returns false at sum 8 or when the PU limit is reached, leaving the state
			// unchanged for nextBuild.
			boolean reset = false;
			sumCour++;
			if(sumCour % 2 == 0)
				reset = true;
			
			if(sumCour == 8)
				return false;
			
			if(nbPULimited > 0)
			{
				if(getNbPuUsed() == nbPULimited)
					return false;
			}
			
			if(reset)
				Arrays.fill(this.nbVoiesUsed, 0);
			return true;
		}
		
		
		/**
		 * Recherche le 1er signal à programmer. On teste si le bon PU est libre et si les éléments du signal sont disponibles.
		 * Si non, on passe à la somme suivante.
		 * Si impossible, on renvoie -1. ( -> On essayera sur le prochain build).
		 */
		public int getNextSignal()
		{
			
			// Scans the unplaced signals of this module in order, trying multi-module signals
			// before the others. A busy PU breaks out to advance the sum. A clashing element skips
			// to the next signal.
			do
			{
				int indexModule = ShotReceptionSetting.this.peer.getModuleAccess().getModuleIndex();
				int indexFirstVoie = ShotReceptionSetting.this.peer.getModuleAccess().getFirstVoieElem() -1;
				
				boolean signalToProgram = false;
				for (int i = 0; i < nbSignaux; i++)
				{
					final int numSignal = i;
					if (this.signalProg[numSignal])
						continue;
					
					ShotMultiBuildConsign.SignalBuildConsign signalC = this.shotMultiConsign.getSignalBuildConsign(numSignal);
					if(!signalC.getModuleUsed(indexModule))// On ne travail que sur le module actuel
						continue;
					
					// While multi-module signals remain, single-module ones are skipped. At an
					// even sum, the code tries to step to the next sum before placing one.
					if(nbSignauxMultiModuleProg >= nbSignauxMultiModule)
					{
						// Tous les signaux multi-module sont déjà programmés
					}
					else
					{
						if(!signalC.isMultiModule())
							continue;
						
						// J'ai des signaux "MultiModule a faire", je recherche dans l'ordre car un build peut en contenir.
						if(this.sumCour % 2 == 0)
						{
							// Essaie de faire un nxt sum sur ce build
							if(!nextSum())
								continue;
						}
					}
					
					signalToProgram = true;// On peut faire au moins un signal sur le module
					
					// On regarde si le PU de la somme courante est déjà utilisé:
					
					if(sumCour % 2 == 0)
					{
						if(puUsed[1][sumCour / 2] == true)
							break;
					}
					else
					{
						if(puUsed[0][sumCour / 2] == true)
							break;
					}
					
					// On teste si un des elements n'est pas déjà utilisé dans la paire de sommes courante : 
					boolean canUseSig = true;
					int[] elems = signalC.getElements();
					if(elems == null)
						System.out.println("null");
					int nbElem = elems.length;
					for (int numElem = 0; numElem < nbElem; numElem++)
					{
						// Elements outside 0..127 after module offsetting belong to another module
						// and take no part in the clash check.
						int numElemReal = elems[numElem] - indexFirstVoie;
						
						if(numElemReal < 0 || numElemReal >= 128)
						{
							continue;
						}
						
						
						if(this.nbVoiesUsed[numElemReal] == 1)
						{
							canUseSig = false;
							break;
						}
					}
					
					if(canUseSig == false)
						continue;
					
					// The card follows sum parity: even sums use card 1, odd sums card 0.
					indexCardBuild = 1 - sumCour % 2;
					
					puUsed[indexCardBuild][sumCour / 2] = true;
					
					for (int numElem = 0; numElem < nbElem; numElem++)
					{
						int numElemReal = elems[numElem] - indexFirstVoie;
						if(numElemReal < 0 || numElemReal >= 128)
							continue;// Hors module, c'est une ressource distante.
						nbVoiesUsed[numElemReal]++;
						this.voieUsedBuild[numElemReal] = true;
					}
					this.signalProg[numSignal] = true;

					if(signalC.isMultiModule())
						nbSignauxMultiModuleProg++;

					return i;
				}
				
				// -1 is returned at once when the module has nothing left to place. Otherwise the
				// loop tries the next sum until nextSum refuses.
				if(!signalToProgram)
					return -1;// Je n'ai pas de signal a réaliser sur le module
			}while(nextSum());
			
			return -1;
		}
	}


	protected int computeNbBuildInterval(ShotMultiBuildConsign shotMultiConsign)
	{
    	// Runs the greedy placement until every signal of this module is placed. Each -1 from
    	// getNextSignal closes an interval. It returns the number of intervals needed.
    	ContextSearchSum context = new ContextSearchSum();
    	context.nbSignaux = shotMultiConsign.getNbSignaux();
    	context.shotMultiConsign = shotMultiConsign;
    	
    	int nbSignauxProg = 0;
    	int nbIntervalBuild = 0;
    	context.init();
    	int[] shotBuildOrder = shotMultiConsign.getShotBuildOrder();
    	int[] nbSignalParCarte = new int[2];
    	int numSignalParCarte;
    	
    	boolean buildProgIncomplete = false;
    	
    	int indexModule = peer.getModuleAccess().getModuleIndex();
    	int nbSignauxModule = shotMultiConsign.getNbSignauxModule(indexModule);
    	
    	int indexBuildModulePrec = 0;
    	// This module's slice of the shared build order starts after the signal counts of all
    	// earlier modules.
    	if (indexModule > 0)
    	{
    		for (int i = 0; i < indexModule; i++)
			{
    			indexBuildModulePrec += shotMultiConsign.getNbSignauxModule(i);
			}
    	}
    	
    	
    	int nbSignauxProgNotBuild = 0;
    	while(true)
		{
    		if(nbSignauxProg >= nbSignauxModule)
    			break;

    		int numSignal = context.getNextSignal();
			if(numSignal < 0)
			{
				// On a fini un interval de build:
				nbIntervalBuild++;
				buildProgIncomplete = false;
				context.nextBuild();
				continue;
			}
				
			ShotMultiBuildConsign.SignalBuildConsign sbc = shotMultiConsign.getSignalBuildConsign(numSignal);
			
			// Signals built on this module are written into the build order, shifted back by the
			// placed signals not built here. They get a per-card build index.
			if (sbc.isBuildOnModule(indexModule))
			{
				shotBuildOrder[indexBuildModulePrec - nbSignauxProgNotBuild + nbSignauxProg] = numSignal;
				sbc.setIndexBuild(indexBuildModulePrec + nbSignalParCarte[context.indexCardBuild]);
				nbSignalParCarte[context.indexCardBuild]++;
				sbc.setIndexCardBuild(context.indexCardBuild);
				sbc.setIndexModuleBuild(indexModule);
			}
			else
			{
				nbSignauxProgNotBuild++; // Sum-up correction, (on calcule le nombre de signal programmé mais pas buildé avant le signal).
			}
			
			// Every placed signal records its interval and sum, whether or not it is built on this
			// module.
			sbc.setBuildIntervalId(nbIntervalBuild);
			sbc.setBuildIndexInShotTab(nbIntervalBuild);
			sbc.setSumId(context.sumCour);
			
			
			nbSignauxProg++;
	    	buildProgIncomplete = true;
		}
    			
    	// Card-1 build indices are shifted past all card-0 builds. For example, with 3 signals on
    	// card 0, card-1 indices 0 and 1 become 3 and 4.
    	numSignalParCarte = nbSignalParCarte[0];
    	for (int numSignal = 0; numSignal < context.nbSignaux; numSignal++)
		{
			if (shotMultiConsign.getSignalBuildConsign(numSignal).getModuleUsed(indexModule) &&
				shotMultiConsign.getSignalBuildConsign(numSignal).getIndexCardBuild() == 1 &&
				shotMultiConsign.getSignalBuildConsign(numSignal).isBuildOnModule(indexModule))
			{
				int index = shotMultiConsign.getSignalBuildConsign(numSignal).getIndexBuild() + numSignalParCarte;
				shotMultiConsign.getSignalBuildConsign(numSignal).setIndexBuild(index);
			}
		}
				
    	// A partly filled last interval is counted. At least one interval is returned whenever
    	// there are signals.
    	if(context.getUsedOneSum() || buildProgIncomplete)
    	{
			nbIntervalBuild++;
    	}
    	else
    	{
    		if(context.nbSignaux > 0)
    		{
    			if (nbIntervalBuild == 0)
				{
					// Aucun interval de build n'a été créé, il faut au moins le premier.
					nbIntervalBuild++;
				}
    		}
    	}
    	
    	return nbIntervalBuild;
	}
	
	protected void createBuildParamMulti(PantherSignalConstructor pantherSignalConstructor)
	{
		int first_sum_index = 1;
		int PU_local_ER = 0;
		int PU_absolut = 0;
		int sum_index = 1;
		
		int indexModule = this.peer.getModuleAccess().getModuleIndex();
		int nbPuModule = this.peer.getModuleAccess().getNbPUModule();

		ShotMultiBuildConsign shotMultiConsign = pantherSignalConstructor.getShotMultiBuildConsignPhysical(peer.indexShotAbsolutDevice);
    	
    
    	// The placement plan must be computed first, since it sets the sum, card and interval of
    	// every signal read below.
    	int nbBuildInter = this.computeNbBuildInterval(shotMultiConsign);

		boolean noBuildOnModule = true;
		// When no signal uses this module, the skip test below is disabled and every build is
		// still processed.
		for (int numSignal = 0; numSignal < shotMultiConsign.nbSignaux; numSignal++)
		{
			if(shotMultiConsign.getSignalBuildConsign(numSignal).getModuleUsed(indexModule))
			{
				noBuildOnModule = false;
				break;
			}
		}
		
		this.peer.createBuildInterval(nbBuildInter);
		
		shotMultiConsign.updateBuildIntervalId(indexModule, this.peer.tabBuildInterval[0].getBuildIntervalId());

		
		BuildIntervalSetting buildIntervalSetting;
		
		int[] ascanFrameOffset = new int[nbCarteER];
		int[] frameSize = new int[nbCarteER];
		int[] nbBuildCard = new int[nbCarteER];

		
		
		for (int i = 0; i < nbCarteER; i++)
		{
			ascanFrameOffset[i] = 13;
			frameSize[i] = 13;
		}
		
		
		BuildIntervalSetting lastBuild = null;

        this.digitDelayVoieMaxInterne = 0;
        // Within one interval, per-PU peak and A-scan sizes are collected. When the interval
        // changes, and after the loop, each card's frame gets all peak blocks in PU order,
        // followed by all A-scans.
        int nbPUFull = 4 * nbCarteER;
        int[] ascanSizePU = new int[nbPUFull];
        int[] peakSizePU = new int[nbPUFull];
        // For each card, this holds the first shot build in the current interval. That build
        // accumulates frameDacSize and hwGateSize for all signals of the card.
        int[] firstShotBuildIndex = new int[nbCarteER]; // shotBuildIndex du premier signal d'une carte dans le build courant, pour le champ - frameDacSize
        
        buildIntervalSetting = null;
    	for (int shotBuild = 0; shotBuild < this.peer.tabShotBuildInfo.length; shotBuild++)
		{            	
			
			for (int i = 0; i < 4; i++)
			{
    			this.peer.tabShotBuildInfo[shotBuild].frameDacSize[i] = 0;
    			this.peer.tabShotBuildInfo[shotBuild].hwGateSize[i] = 0;
			}
						
		}
    	
    	int[] shotBuildOrder = shotMultiConsign.getShotBuildOrder();
    	// Modules after the first skip the signals built only on the previous module.
    	int offsetShotBuild = 0;
    	if (indexModule > 0)
		{
    		offsetShotBuild = shotMultiConsign.getNbSignauxOnlyOnModule(indexModule - 1);
		}
    	
    	int shotBuildReal;
    	int nbSignauxMulti = shotMultiConsign.getNbSignauxMultiModule();
    	int nbSignauxMultiProg = 0;
    	for (int shotBuild = 0; shotBuild < this.peer.tabShotBuildInfo.length; shotBuild++)
		{
    		
    		shotBuildReal = shotBuild + offsetShotBuild;
			// The first builds take the multi-module signals in order. The rest take shotBuild
			// plus the module offset.
			if (nbSignauxMultiProg < nbSignauxMulti)
			{
				shotBuildReal = nbSignauxMultiProg;
				nbSignauxMultiProg++;
			}
			
			if (shotBuildReal == shotBuildOrder.length)
			{
				// Build de reference
				buildIntervalSetting = this.peer.tabBuildInterval[0];
				shotBuildReal = 0;
			}
        	
        	int carteIndex;
        	ShotMultiBuildConsign.SignalBuildConsign signalConsign = shotMultiConsign.getSignalBuildConsign(shotBuildOrder[shotBuildReal]);
        	
			// A signal not used by this module is skipped, unless the module has no signal at all.
			if(!signalConsign.getModuleUsed(indexModule) && !noBuildOnModule)
				continue;
			
			buildIntervalSetting = this.peer.tabBuildInterval[signalConsign.getBuildIndexInShotTab()];
			
			carteIndex = signalConsign.getIndexCardBuild();
        	int nbLoisDDF = shotMultiConsign.getSignalBuildConsign(shotBuildOrder[shotBuildReal]).getNbLois();
			
			// A new interval gets as many DDF laws as its first signal. The offsets of the
			// interval just finished are then laid out.
			if(lastBuild == null || lastBuild != buildIntervalSetting)
    		{
				buildIntervalSetting.resetSum();
				
				buildIntervalSetting.createDDF(nbLoisDDF);
    			

				if(lastBuild != null)
				{
					// For example, on card 0 with a 33-word peak on PU 0 only and 100-word
					// A-scans, the peak blocks take offsets from 13 and the A-scans start at 46
					// and 146.
					for (int i = 0; i < nbPUFull; i++)
					{
						int numCarte = i / 4;
				    			this.buildIntervalNatif.setFrameMultiPeakBasicOffset(lastBuild.getBuildIntervalId(),i, ascanFrameOffset[numCarte]);
				    			this.buildIntervalNatif.setFrameMultiPeakExtendedOffset(lastBuild.getBuildIntervalId(),i, ascanFrameOffset[numCarte]);
				    			ascanFrameOffset[numCarte] += peakSizePU[i];
					}
					for (int i = 0; i < nbPUFull; i++)
					{
						int numCarte = i / 4;
					
			        	this.buildIntervalNatif.setFrameAscanBasicOffset(lastBuild.getBuildIntervalId(), i, ascanFrameOffset[numCarte]);
			        	this.buildIntervalNatif.setFrameAscanExtendedOffset(lastBuild.getBuildIntervalId(), i, ascanFrameOffset[numCarte]);
			        	ascanFrameOffset[numCarte] += ascanSizePU[i];
					}
				}
				
				lastBuild = buildIntervalSetting;

				for (int i = 0; i < firstShotBuildIndex.length; i++) firstShotBuildIndex[i] = -1;
				for (int i = 0; i < nbPUFull; i++)
				{
					ascanSizePU[i] = 0;
					peakSizePU[i] = 0;
				}
				for (int i = 0; i < 4; i++)
				{
	    			this.peer.tabShotBuildInfo[shotBuild].frameDacSize[i] = 0;
	    			this.peer.tabShotBuildInfo[shotBuild].hwGateSize[i] = 0;
				}
    		}
			DDFIntervalSetting ddfSetting = buildIntervalSetting.getDDFIntervalSetting(0);
			int nbVoiesSum = 0;

			// The sum comes from the plan, and the PU is sum/2 on the planned card.
			sum_index = signalConsign.getSumId();
			PU_local_ER = sum_index/2;
			PU_absolut = PU_local_ER + carteIndex * 4;

			if (firstShotBuildIndex[carteIndex] < 0)
				firstShotBuildIndex[carteIndex] = shotBuild;

			this.peer.tabShotBuildInfo[shotBuild].intervalRef = buildIntervalSetting;
			this.peer.tabShotBuildInfo[shotBuild].indexPUBuildAbsolut = PU_absolut;
			this.peer.tabShotBuildInfo[shotBuild].signalBuildConsign = signalConsign;

			
			boolean card1Used = false;
			boolean card2Used = false;
			FirmwareIndexer indexer = null;
			
    		LoiConsign loiConsign = signalConsign.getLoiConsign(0);
    		
			// Only law 0 is used. Each element's delay plus the signal's delta delay, in
			// microseconds, becomes DDF bins, and those bins feed the internal maximum.
			double[] retards = loiConsign.getRetards();
			int[] tabElem = signalConsign.getElements();
			for (int i = 0; i < tabElem.length; i++)
			{
				indexer = this.getIndexerFromElement(indexer, tabElem[i]);
				if (indexer.isValid)
				{
					ddfSetting.setChannelEnable(indexer, sum_index, true);
					double retard = retards[i];
					retard += signalConsign.getDeltaRetard();
					int retardFW = this.getUnitTransform().getDDFDelayBin(retard*1000d);
					ddfSetting.setChannelDelay(indexer, PU_local_ER, retardFW);

					if (digitDelayVoieMaxInterne < retardFW)
						digitDelayVoieMaxInterne = retardFW;

					this.afeActiveChannel[indexer.indexCarte][indexer.indexVoie] = 1;

					nbVoiesSum++;
					if (indexer.indexCarte > 0)
						card2Used = true;
					else
						card1Used = true;
				}
			}
			
			if(nbVoiesSum == 0)
				this.peer.tabShotBuildInfo[shotBuild].produceData = false;
			else
			{
				boolean produceData = true;
				
				// A signal used here but built on another module produces no data on this one.
				if(!signalConsign.isBuildOnModule(indexModule))
					produceData = false;
				
				this.peer.tabShotBuildInfo[shotBuild].produceData = produceData;
			}
			
			
			
			this.buildIntervalNatif.setSumPsActive(buildIntervalSetting.getBuildIntervalId(), sum_index, 0);
			if (nbCarteER > 1)
				this.buildIntervalNatif.setSumPsActive(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 0);

			// MUX selon la parité de la somme:
			// Somme paire => MUX 0
			// Somme impaire => MUX 1
			int mux = (sum_index % 2 == 0) ? 0 : 1;
			this.buildIntervalNatif.setSumMuxOutProcessingUnit(buildIntervalSetting.getBuildIntervalId(), PU_absolut, mux);

			int digitLengthLocal = digitLengthFW[0][0];
			if(!this.peer.tabShotBuildInfo[shotBuild].produceData)
				digitLengthLocal = 0;
			
			int digitLengthForDDF = digitLengthFW[0][0];
			if(nbVoiesSum == 0)
				digitLengthForDDF = 0;
			
			int sizeSum = this.getSizeSum(digitLengthLocal);
	    	// 8 = nb pts min à rajouter en sortie.
	    	
	       	int nbPointsSup = 0;
	       	if (compressionActif)
	       		nbPointsSup += compressionValue * 8;
	       	else
	       		nbPointsSup += 8;
	       	if(modeEnveloppe)
	       	{
	       		int coeff = 1;
	       		if (compressionActif)
	       			coeff = compressionValue;
	       		nbPointsSup += 12 * coeff;
	       	}
	    	int sizeSignalReal = getNbPointReconsOutPU(digitLengthLocal);
    		this.buildIntervalNatif.setSumAscanPointQty(buildIntervalSetting.getBuildIntervalId(), PU_absolut, sizeSum + nbPointsSup);

	    	int digitLengthDDF = this.getNbPointDigitreal(digitLengthForDDF);
	    	int nbPointDac = this.getNbPointInputDac(digitLengthForDDF);
	    	buildIntervalSetting.setNbPtInpuPU(nbPointDac);
	    	buildIntervalSetting.setAscanSizePU(PU_absolut, sizeSignalReal);

	    	digitLengthDDF = digitLengthDDF + nbPointsSup;
	    	
	    	if(nbVoiesSum > 0)
	    	{
	    		// The scale uses the channel count declared by the signal, not the number of
	    		// elements found valid here.
	    		int nbVoiesSumTotal = signalConsign.getNbVoies();

    			if (carteIndex == 0 && card2Used)
    			{
    				this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index, 1);
    				int source = 0;
    				if (!card1Used)
    					source = 1;
    				this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index, source);
    			} else if (carteIndex == 1 && card1Used)
    			{
    				this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 1);
    				int source = 0;
    				if (!card2Used)
    					source = 1;
    				this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, source);
    			} else if (nbCarteER > 1)
    			{
    				this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index + 8 * carteIndex, 0);
    				this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 0);
    			}
    		
	    		// On module 0, a multi-module signal enables extension on its sum slot, using the
	    		// +8 slot for odd sums. It takes source 1 when its own card has no channel.
	    		if(signalConsign.isMultiModule())
	    		{
	    			int actif = 1;
	    			if(indexModule == 0)
	    			{
	    				if(sum_index % 2 == 0)
	    				{
			    			this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index, 1);
			    			if(card1Used)
			    			{
			    				// Cas déja explicité
			    			}
			    			else
			    			{
			    				this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index, 1);
			    			}
	    				}
	    				else
	    				{
			    			this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 1);
			    			if(card2Used)
			    			{
			    				// Cas déja explicité
			    			}
			    			else
			    			{
			    				this.buildIntervalNatif.setSumExtensionSource(buildIntervalSetting.getBuildIntervalId(), sum_index + 8, 1);
			    			}
	    				}
	    			}
	    		}
	    		
	    		// Length and scale are set on each contributing card and always on the hosting
	    		// card.
	    		if(card1Used)
	    		{
	    			ddfSetting.setLength(0, sum_index, digitLengthDDF);
					ddfSetting.setScaleAdjustment(0, PU_local_ER, nbVoiesSumTotal);
	    		}
	    		
    			if(card2Used)
    			{
    				ddfSetting.setLength(1, sum_index, digitLengthDDF);
					ddfSetting.setScaleAdjustment(1, PU_local_ER, nbVoiesSumTotal);
    			}
				ddfSetting.setLength(carteIndex, sum_index, digitLengthDDF);
				ddfSetting.setScaleAdjustment(carteIndex, PU_local_ER, nbVoiesSumTotal);
	    	}
	    	else
	    	{
	    		if(nbCarteER > 1 || carteIndex == 0)
	    		{
	    			this.buildIntervalNatif.setSumExtension(buildIntervalSetting.getBuildIntervalId(), sum_index + 8 * carteIndex, 0);
	    		}
				ddfSetting.setLength(carteIndex, sum_index, 0);

	    	}
			
	    	// Affectation au PU important pour l'emission:
			this.peer.tabShotBuildInfo[shotBuild].indexCarteBuild = carteIndex;

			// Multi-signal intervals are never mono, so the class-wide gain and DAC setters
			// address them with -1.
			buildIntervalSetting.isMono = false;
			buildIntervalSetting.numPuMono = -1;
			
			nbBuildCard[carteIndex]++;

			
			//
			// Set spéciaux:
			// 
			
				double gainDigit = getDigitalGainToApply(gainNumeriqueTir);
				// The gain comes from the base digital gain only. Each signal adds its own delta
				// and its detailed gain.
				buildIntervalSetting.setDigitalGainDeltaParallel(PU_absolut, signalConsign.getDeltaGainNumerique());
				buildIntervalSetting.setDigitalGainPBG(PU_absolut, signalConsign.getGainNumeriqueDetail());
				buildIntervalSetting.setDigitalGain(PU_absolut, gainDigit);
				
				buildIntervalSetting.setIsVoieElem(PU_absolut, false);
				buildIntervalSetting.setModeEnveloppe(PU_absolut, modeEnveloppe);
				buildIntervalSetting.setModeRedresse(PU_absolut, modeRedresse);
				DacNumConsign dacNumConsign = signalConsign.getDacNumConsign();
				buildIntervalSetting.setDigitalDacEnable(PU_absolut, dacNumConsign.isActive());
				// An active DAC also overwrites the class-wide synchroMode.
				// convertDacSlopeAndDepth then reads that mode.
				if(dacNumConsign.isActive())
				{
					synchroMode = dacNumConsign.isSynchroActive() ? ShotReceptionSetting.DIGITAL_DAC_SYNCHRO_GATE : ShotReceptionSetting.DIGITAL_DAC_SYNCHRO_ON_DIGIT;
					buildIntervalSetting.setDigitalDacSynchroMode(PU_absolut, synchroMode);
					
					// Seuil DAC ramené au nombre de voies de la somme :
					int thresholdBin = convertDacThreshold(dacNumConsign.getSeuil(), signalConsign.getNbVoies());
		
					buildIntervalSetting.setDigitalDacSynchroThreshold(PU_absolut, thresholdBin);
					int delayBin = this.getUnitTransform().getPtDacFromNanoSec(dacNumConsign.getDebut()*1000d);
					int depthBin = this.getUnitTransform().getPtDacFromNanoSec((dacNumConsign.getFin()-dacNumConsign.getDebut())*1000);

					// A negative depth, meaning the end lies before the start, is replaced by 500.
					if(depthBin < 0)
						depthBin = 500;

					buildIntervalSetting.setDigitalDacSynchro(PU_absolut, delayBin, depthBin);
					// The converted segments are cached in the consign, so later rebuilds reuse
					// them.
					if(dacNumConsign.getSlopeBin() == null)
					{
						int[] slopeBin = new int[ShotReceptionSetting.DIGITAL_DAC_PTS_COUNT];
						int[] depthsBin = new int[ShotReceptionSetting.DIGITAL_DAC_PTS_COUNT];
						convertDacSlopeAndDepth(dacNumConsign.getGains(), dacNumConsign.getProfondeurs(), slopeBin, depthsBin);
						dacNumConsign.setDepthBin(depthsBin);
						dacNumConsign.setSlopeBin(slopeBin);
					}
					buildIntervalSetting.setDigitalDacSegment(PU_absolut, dacNumConsign.getSlopeBin(), dacNumConsign.getDepthBin());
				}
			
			// Code d'identification du build:
			this.buildIntervalNatif.setApplicativeIndex(buildIntervalSetting.getBuildIntervalId(), PU_absolut, shotBuild + 1);
			this.buildIntervalNatif.setWindowCutterSampleStart(buildIntervalSetting.getBuildIntervalId(), PU_absolut, 0);
			
			// On ajout la gate si elle est gérée en Hard comme elle est géré en soft
			boolean hwGate = signalConsign.isGateHWActive();
			boolean dacSynchro = signalConsign.getDacNumConsign().isSynchroActive();
	        	// The gate and DAC block is reserved only when DAC synchronization or the hardware
	        	// gate is on, the build is a sum, it has channels and it produces data.
	        	if (!dacSynchro && !hwGate || !this.peer.tabShotBuildInfo[shotBuild].isSomme || nbVoiesSum <=0 || !this.peer.tabShotBuildInfo[shotBuild].produceData)
	        	{
	        		this.peer.tabShotBuildInfo[firstShotBuildIndex[carteIndex]].frameDacSize[PU_local_ER] = 0;
	        		this.peer.tabShotBuildInfo[firstShotBuildIndex[carteIndex]].hwGateSize[PU_local_ER] = 0;
					peakSizePU[PU_absolut] = 0;
				    this.buildIntervalNatif.setFrameMultiPeakSize(buildIntervalSetting.getBuildIntervalId(),PU_absolut, 0);
	        	}else
	        	{
	        		int sizeFrameDac = 1;
	        		
		    		int sizeFrameGate = 0;
		    		for (int numGate = 0; numGate < 1; numGate++) // Tbd à généraliser..
					{
						GateConsign gateConsign = signalConsign.getGateConsign(numGate);
						sizeFrameGate += writeSettingsGate(numGate+1, gateConsign, buildIntervalSetting, PU_absolut);
					}

					// Each signal adds 4 to the DAC size and 4 per gate pic to the gate size of
					// the card's first build. The frame gets one header word plus the pics.
					this.peer.tabShotBuildInfo[firstShotBuildIndex[carteIndex]].frameDacSize[PU_local_ER]+= 4;
					this.peer.tabShotBuildInfo[firstShotBuildIndex[carteIndex]].hwGateSize[PU_local_ER]+= (4 * (0+sizeFrameGate));
					
					peakSizePU[PU_absolut] = sizeFrameGate+1;
			        
					this.buildIntervalNatif.setFrameMultiPeakSize(buildIntervalSetting.getBuildIntervalId(),PU_absolut, (sizeFrameGate+1));
					
					frameSize[carteIndex]   += 1+sizeFrameGate;

					buildIntervalSetting.setPeakSizePU(PU_absolut, sizeFrameGate);
	        	}
			
	        	this.buildIntervalNatif.setWindowCutterSampleSize(buildIntervalSetting.getBuildIntervalId(), PU_absolut, sizeSignalReal);
			
	        	int ascanSizeOut = 0;
	        	if(this.saveAscansInFrame)
	        		ascanSizeOut = sizeSignalReal / 2;

	        this.buildIntervalNatif.setFrameAscanSize(buildIntervalSetting.getBuildIntervalId(), PU_absolut, ascanSizeOut);
	        // Recorded so that the offset pass can place this A-scan after all peak blocks of the
	        // card.
	        ascanSizePU[PU_absolut] = ascanSizeOut;
	        frameSize[carteIndex] += ascanSizeOut;
		}
	    
	    	// Lays out the frame offsets of the last interval, which the in-loop flush never
	    	// reaches.
	    	for (int i = 0; i < nbPUFull; i++)
			{
	    			int numCarte = i / 4;
	    			this.buildIntervalNatif.setFrameMultiPeakBasicOffset(buildIntervalSetting.getBuildIntervalId(),i, ascanFrameOffset[numCarte]);
	    			this.buildIntervalNatif.setFrameMultiPeakExtendedOffset(buildIntervalSetting.getBuildIntervalId(),i, ascanFrameOffset[numCarte]);
	    			ascanFrameOffset[numCarte] += peakSizePU[i];
			}
			for (int i = 0; i < nbPUFull; i++)
			{
				int numCarte = i / 4;
				
		    			this.buildIntervalNatif.setFrameAscanBasicOffset(buildIntervalSetting.getBuildIntervalId(), i, ascanFrameOffset[numCarte]);
		    			this.buildIntervalNatif.setFrameAscanExtendedOffset(buildIntervalSetting.getBuildIntervalId(), i, ascanFrameOffset[numCarte]);
		    			ascanFrameOffset[numCarte] += ascanSizePU[i];
			}
	    	
	    	
		if(this.peer.getModeTFM().isFullRecep())
		{
			if(this.peer.indexShotAbsolutDevice == this.peer.tfmShot[0])
			{
				ShotIntervalSetting[] tabShotInterval = this.peer.getModuleAccess().getTabShotInterval();
				for (int shot = 0; shot < this.peer.tfmShot.length; shot++)
				{
					int shotIndex = this.peer.tfmShot[shot];
					for (int idxCard = 0; idxCard < nbCarteER; idxCard++)
					{
						if(frameSize[idxCard] % 2 != 0)
							frameSize[idxCard]++;
				    	this.shotIntervalNatif.setFrameBasicSize(tabShotInterval[shotIndex].shotIntervalId, idxCard, frameSize[idxCard]);
				    	this.shotIntervalNatif.setFrameExtendedSize(tabShotInterval[shotIndex].shotIntervalId, idxCard, frameSize[idxCard]);
				    	
				    	
				    	this.shotIntervalNatif.setBuildQty(tabShotInterval[shotIndex].shotIntervalId, idxCard, nbBuildCard[idxCard]);
    				}
				}
			}
		}
		else
		{
			for (int idxCard = 0; idxCard < nbCarteER; idxCard++)
			{
				if(frameSize[idxCard] % 2 != 0)
					frameSize[idxCard]++;
	        	this.shotIntervalNatif.setFrameBasicSize(peer.shotIntervalId, idxCard, frameSize[idxCard]);
	        	this.shotIntervalNatif.setFrameExtendedSize(peer.shotIntervalId, idxCard, frameSize[idxCard]);
		    	
		    			
		    	this.shotIntervalNatif.setBuildQty(peer.shotIntervalId, idxCard, nbBuildCard[idxCard]);
			}
		}
		
	}
    
    protected void setIir(int buildIntervalId, int puAbsolut)
	{
		// Without a filter, the IIR stage is disabled. Otherwise, its enable flag, gain and this
		// shot's coefficients are written for the given PU.
		FiltreIIRPanther filtre = this.peer.getModuleAccess().getPantherDevice().getMux().getFiltreIIRPanther();
		final int[] iirCoeff = this.peer.getPantherSettings().getCoeffIIR(this.peer.indexShotAbsolutDevice);
		
		if(filtre == null)
		{
			this.buildIntervalNatif.setIirEnable(buildIntervalId, puAbsolut, 0);
			return;
		}
		
		this.buildIntervalNatif.setIirEnable(buildIntervalId, puAbsolut, (filtre.getActif() ? 1 : 0));
		this.buildIntervalNatif.setIirMultCoeff(buildIntervalId, puAbsolut, filtre.getGainIir());
		this.buildIntervalNatif.setIirCoef(buildIntervalId, puAbsolut, iirCoeff);
	}
	
	
	public int computeFirstDDFDuration()
    {
    	// Returns the longest first-DDF duration over all intervals, or 0 when none exist.
    	int buildMax = 0;
    	for (int idxBuild = 0; idxBuild < this.peer.tabBuildInterval.length; idxBuild++)
    	{
    		int duration = this.peer.tabBuildInterval[idxBuild].computeFirstDDFDuration();
    		if(duration > buildMax)
    			buildMax = duration;
		}
    	return buildMax;
    }
	
    public int getMaxBuildDuration()
    {
    	// Returns the longest total interval duration, while getTotalBuildDuration below sums
    	// them.
    	int buildMax = 0;
    	for (int idxBuild = 0; idxBuild < this.peer.tabBuildInterval.length; idxBuild++)
    	{
    		int duration = this.peer.tabBuildInterval[idxBuild].computeTotalDuration();
    		if(duration > buildMax)
    			buildMax = duration;
		}
    	return buildMax;
    }
    
    public int getTotalBuildDuration()
    {
    	int buildTotal = 0;
    	for (int idxBuild = 0; idxBuild < this.peer.tabBuildInterval.length; idxBuild++)
    	{
    		int duration = this.peer.tabBuildInterval[idxBuild].computeTotalDuration();
    		buildTotal += duration;
		}
    	return buildTotal;
    }
    
	public double getStartShotDelayFullNanoSec()
	{
		// Takes the latest start over all cards and groups as start-shot bins plus digit-delay
		// bins, then converts it to nanoseconds.
		int max = 0;
		for (int idxCard = 0; idxCard < nbCarteER; idxCard++)
		{
			for (int j = 0; j < 4; j++)
			{
				int start = this.startShotDelay[idxCard][j] + this.digitDelayFW[idxCard][j];
				
				if(start > max)
					max = start;
			}
		}
        return this.getUnitTransform().getDigitDelayNanoSec(max);
	}
    
	public void writeSettings()
	{
    	// The start-shot delay must be recomputed before the build and the register writes, from
    	// the digit delay plus the time offset, both in nanoseconds.
    	this.computeStartShot(digitDelay * 1000d + this.getUnitTransform().getDigitDelayNanoSec(timeOffsetBin));
    	
		// The rebuild happens only when something invalidated the layout, and the flag is cleared
		// afterwards.
		if (invalidateBuild)
		{
			this.createBuildParam();
			invalidateBuild = false;
		}
		
		// Longueur de digit envoyée : durée + retard max des voies, plus les points supplémentaires de fin de trame.
		int digitLengthPt = this .getUnitTransform().getDigitLengthBin(digitLength * 1000d + this.getDigitDelayVoieMaxNs());

		// The sent length adds 16 points, or compressionValue × 8, plus 12 in envelope mode, also
		// scaled by compression. For example, without compression and with envelope, it adds 28
		// points.
		if (compressionActif)
        {
            digitLengthPt += (compressionValue * 8);
            if (modeEnveloppe)
            	digitLengthPt += (12 * compressionValue);
        }
		else
		{
			digitLengthPt += 16;
            if (modeEnveloppe)
            	digitLengthPt += 12;
		}
    	
		for (int i = 0; i < nbCarteER; i++)
		{
			for (int shotGroup = 0; shotGroup < 4; shotGroup++)
			{
				digitLengthFWSend[i][shotGroup] = digitLengthPt;
			}
		}
		
    	// The subsampling step goes to the hardware as it is. The unrounded base-to-frequency
    	// ratio divides the channel delays.
    	int pasNum = computePas(peer.getPantherSettings().getFrequenceNumerisation(peer.indexShotAbsolutDevice));

    	double pasDelay = computeCoeffDelayVoie(peer.getPantherSettings().getFrequenceNumerisation(peer.indexShotAbsolutDevice));
		
        for (int i = 0; i < nbCarteER; i++)
		{
			int[] delayAsk = digitDelayVoie[i];
			int[] delayFW = digitDelayVoieFW[i];
			
			for (int voie = 0; voie < 64; voie++)
			{
				// For example, at 31.25 MHz the ratio is 2, so a 7-bin delay becomes round(3.5) =
				// 4.
				delayFW[voie] = Math.round((float) (delayAsk[voie] / pasDelay));
			}
			
			this.shotIntervalNatif.setShotGroupChannelGroupMux(peer.shotIntervalId, i, channelGroupMux[i]);
			this.shotIntervalNatif.setShotGroupDigitLength(peer.shotIntervalId, i, digitLengthFWSend[i]);
			this.shotIntervalNatif.setShotGroupDigitDelay(peer.shotIntervalId, i, digitDelayFW[i]);
			this.shotIntervalNatif.setShotGroupStartShotDelay(peer.shotIntervalId, i, startShotDelay[i]);
			this.shotIntervalNatif.setShotGroupLinkToPu(peer.shotIntervalId, i, processingUnit[i]);
			
			this.shotIntervalNatif.setReceptionDelay(peer.shotIntervalId, i, delayFW);
			this.shotIntervalNatif.setAfeActiveChannel(peer.getPreviousShotId(), i, this.afeActiveChannel[i]);
			this.shotIntervalNatif.setAnalogGain(peer.shotIntervalId, i, gainAnalogFW);
			this.shotIntervalNatif.setReceptionSubsampling(peer.shotIntervalId, i, pasNum);
			this.shotIntervalNatif.setEqualizationDigitalGain(peer.shotIntervalId, i, equalizationDigitalGain[i]);
		}
		
		this.analogDacSetting.writeSettings();
		
		// The gate path matches the constructor type, as in createBuildParam. After this first
		// full write, setters may push changes at once.
		if (this.peer.getModuleAccess().getPantherDevice().getSignalConstructorFromPhysicalShot(peer.indexShotAbsolutDevice).isMultiConstructor() || 
			this.peer.getModuleAccess().getPantherDevice().getMixedConstructorFromPhysicalShot(this.peer.indexShotAbsolutDevice) != null)
		{
	        writeSettingsGateRecMul();
		}
		else
		{
			writeSettingsGateSequentiel();
		}
	
		settingInit = true;
	}
	
	/**
	 * Calcule le pas de sous-échantillonnage (en bin) à partir de la fréquence de numérisation,
	 * sur une fréquence de base de 62,5 MHz.
	 * -> freq > freqBase => pas de réduction (pas = 0)
	 * -> sinon pas = round(freqBase / freq) - 1
	 */
	private int computePas(double frequenceNum)
	{
		// For example, 31.25 MHz gives round(2) - 1 = 1, and 20 MHz gives round(3.125) - 1 = 2.
		double freqBase = 6.25e7;	// 62,5 MHz
		if (frequenceNum > freqBase)
		{
			return 0;
		}
		
		// calcul du pas entier le plus proche, basé sur 62,5 MHz
		int pas = (int) (Math.round(freqBase / frequenceNum) - 1);
		
		// vérifie l'intégrité du résultat
		if (pas < 0)
			pas = 0;
		
		return pas;
	}
	
	/**
	 * Calcule le facteur de division du retard à la base de voie réception
	 * (fréquence de base 62,5 MHz), au minimum 1.
	 */
	private double computeCoeffDelayVoie(double frequenceNum)
	{
		double freqBase = 6.25e7;	// 62,5 MHz
		// For example, 20 MHz gives 3.125, and any frequency above the base gives 1.
		double pas = freqBase / frequenceNum;
		if (pas < 1.d)
			pas = 1.d;
		return pas;
	}
	
	public boolean isCompressionActif()
	{
		return compressionActif;
	}
	
	public int getCompressionValue()
	{
		return compressionValue;
	}
	
	public double setGainNumerique(double gain)
	{
		// The gain is quantized by a round trip through its bin. In TFM mode, it is replaced by
		// the fixed TFM or PWI gain.
		int gainBin = getUnitTransform().getGainDigitalBin(gain);
		gain = getUnitTransform().getGainDigitaldB(gainBin);

		gain = getDigitalGainToApply(gain);
		
		// Every existing interval gets base plus delta, on its single PU when mono or on -1
		// otherwise. The DAC threshold is pushed again with it.
		if(this.peer.tabBuildInterval != null)
			for (int i = 0; i < this.peer.tabBuildInterval.length; i++)
			{
				int numPu = this.peer.tabBuildInterval[i].numPuMono;
				if(!this.peer.tabBuildInterval[i].isMono)
					numPu = -1;
				peer.tabBuildInterval[i].setDigitalGain(numPu, gain + deltaGainNumeriqueTir);
				peer.tabBuildInterval[i].setDigitalDacSynchroThreshold(numPu, synchroTreshold);
			}

		
		
		this.gainNumeriqueTir = gain;
		
		
		return gain;
	}
	
	
	public double getGainNumerique()
	{
		return this.gainNumeriqueTir;
	}
	
	public double getDeltaGainNumerique()
	{
		return this.deltaGainNumeriqueTir;
	}
	
	public double setDeltaGainNumerique(double gain)
	{
		// This mirrors setGainNumerique. In TFM mode the delta itself is also replaced by the
		// fixed gain.
		int gainBin = getUnitTransform().getGainDigitalBin(gain);
		gain = getUnitTransform().getGainDigitaldB(gainBin);
		
		gain = getDigitalGainToApply(gain);
		
		if(this.peer.tabBuildInterval != null)
			for (int i = 0; i < this.peer.tabBuildInterval.length; i++)
			{
				int numPu = this.peer.tabBuildInterval[i].numPuMono;
				if(!this.peer.tabBuildInterval[i].isMono)
					numPu = -1;
				this.peer.tabBuildInterval[i].setDigitalGain(numPu, gain + this.gainNumeriqueTir);
				this.peer.tabBuildInterval[i].setDigitalDacSynchroThreshold(numPu, synchroTreshold);
			}

		this.deltaGainNumeriqueTir = gain;
		
		return gain;
	}
	
	public double getDigitalGainToApply(double gaindB)
	{
		// In TFM mode the input is ignored. One emission channel selects the TFM additional gain,
		// and any other count selects the PWI gain.
		if(isModeTFMActif())
		{
			if(this.peer.shotTransmissionSetting.getNbVoiesEmission() == 1)
			{
				gaindB = ShotIntervalSetting.gainAdditionnelTFM;
			}
			else
			{
				gaindB = ShotIntervalSetting.gainAdditionnelPWI;
			}
		}
		
		return gaindB;
	}
	
	/**
	 *  If "true", the rectified mode is activated
	 *  If "false", the rectified mode is disabled
	 *  The build is invalidated.
	 */
	public void setModeRedresse(boolean actif)
	{
		// Applied to every PU of every interval. It then invalidates the build, because
		// rectification changes the gate quantity and type.
		if(this.peer.tabBuildInterval != null)
			for (int i = 0; i < this.peer.tabBuildInterval.length; i++)
			{
				int numPu = -1;
				
				this.peer.tabBuildInterval[i].setModeRedresse(numPu, actif);
			}
		
		this.modeRedresse = actif;
		
		this.invalidateBuild();
	}
	
	/**
	 *   If "true", the enveloppe mode is activated
	 *   If "false", the enveloppe mode is disabled
	 */
	public void setModeEnveloppe(boolean actif)
	{
		// The build is not invalidated here, so the envelope padding used in createBuildParam is
		// refreshed only at the next rebuild. writeSettings recomputes its own padding each time.
		if(this.peer.tabBuildInterval != null)
			for (int i = 0; i < this.peer.tabBuildInterval.length; i++)
			{
				int numPu = -1;
				this.peer.tabBuildInterval[i].setModeEnveloppe(numPu, actif);
			}
		
		this.modeEnveloppe = actif;
	}
	
	public void setDigitalDacEnable(boolean enable)
	{
		// The flag is stored for future sum builds and pushed to existing intervals, mono ones on
		// their PU.
		this.dacEnable = enable;
		if(this.peer.tabBuildInterval != null)
			for (int i = 0; i < this.peer.tabBuildInterval.length; i++)
			{
				int numPu = this.peer.tabBuildInterval[i].numPuMono;
				if(!this.peer.tabBuildInterval[i].isMono)
					numPu = -1;
				this.peer.tabBuildInterval[i].setDigitalDacEnable(numPu, enable);
		}
	}
	
	public void setDigitalDacSynchro(double delay, double depth)
	{

		// delay and depth are positions in microseconds. depth is the end position, so the
		// programmed depth is its distance from the delay.
		int delayBin = this.getUnitTransform().getPtDacFromNanoSec(delay*1000);
		int depthBin = this.getUnitTransform().getPtDacFromNanoSec((depth - delay)*1000);

		this.synchroDelay = delayBin;
		this.synchroDepth = depthBin;
		if(this.peer.tabBuildInterval != null)
			for (int i = 0; i < this.peer.tabBuildInterval.length; i++)
			{
				int numPu = this.peer.tabBuildInterval[i].numPuMono;
				if(!this.peer.tabBuildInterval[i].isMono)
					numPu = -1;
				this.peer.tabBuildInterval[i].setDigitalDacSynchro(numPu, delayBin, depthBin);
			}
		
	}
	
	public void setDigitalDacSynchroMode(int mode)
	{
		int oldMode = this.synchroMode;
		
		// A new mode is pushed to existing intervals. Only an actual change invalidates, because
		// gate synchronization changes the frame layout.
		this.synchroMode = mode;
		if(this.peer.tabBuildInterval != null)
			for (int i = 0; i < this.peer.tabBuildInterval.length; i++)
			{
				int numPu = this.peer.tabBuildInterval[i].numPuMono;
				if(!this.peer.tabBuildInterval[i].isMono)
					numPu = -1;
				this.peer.tabBuildInterval[i].setDigitalDacSynchroMode(numPu, mode);
			}

		
		if(oldMode != mode)
			this.invalidateBuild();
	}
	
	/**
	 * @param thresholdMem valeur de seuil saisise pour 1 voie (ex: 0,05 = 5%)
	 * @param nbVoiesSum nombre de voies dans al somme
	 * @return valeur de seuil en Bin
	 */
	public int convertDacThreshold(double thresholdMem, int nbVoiesSum)
	{
		// Scales the per-channel threshold by a quarter of the summed channel count and rounds it.
		// For example, 100 with 8 channels gives 200.
		double coeff = nbVoiesSum * 0.25;		

		double thresholdBin = thresholdMem * coeff;
		return (int) Math.round(thresholdBin);
	}
	
	public void setDigitalDacSynchroThreshold(double threshold)
	{
		int nbVoiesSum = 0;
		// The threshold is scaled by the current number of channels flagged for the sum.
		for (int i = 0; i < this.peer.shotReceptionSetting.voieInSum.length; i++)
			nbVoiesSum += this.peer.shotReceptionSetting.voieInSum[i] ? 1 : 0;
		
		this.synchroTreshold = this.convertDacThreshold(threshold, nbVoiesSum);

		if(this.peer.tabBuildInterval != null)
			for (int i = 0; i < this.peer.tabBuildInterval.length; i++)
			{
				int numPu = this.peer.tabBuildInterval[i].numPuMono;
				if(!this.peer.tabBuildInterval[i].isMono)
					numPu = -1;
				this.peer.tabBuildInterval[i].setDigitalDacSynchroThreshold(numPu, synchroTreshold);
			}
	}
	
	public void convertDacSlopeAndDepth(double[] gain, double[] longueur, int[] slopeBin, int[] depthBin)
	{
		// The curve is shifted by the digit delay, and the first segment starts 0.2 µs after the
		// origin.
		double lengSegMin = 0.2; 
        // Le DAC déclenche le DDF, et réceptionne le ultrason y compris le temps de réaction de la voie et de la gate analogique.
        // De ce fait, il faut le réduire d'autant
        // -> on utilise une coupe de Delta = 200ns
        
		// 1 -> On rajoute un point à l'origine des longeurs à 0 et Amp 0
		
		double[] amp = new double[gain.length];
		double[] pos = new double[gain.length];
		amp[0] = 0;
		pos[0] = 0;
		double p = 0;
		// Lengths become cumulative positions after a (0,0) origin. For example, gains [6,12,x]
		// with lengths [1,2,y] give amplitudes [0,6,12] at positions [0,1,3]. The last gain and
		// length are dropped.
		for (int i = 1; i < amp.length; i++)
		{
			p += longueur[i-1];
			amp[i] = gain[i-1];
			pos[i] = p;
		}
		
		// 2 -> S'il existe un delta delai
		
        final double digitDelay = this.peer.shotReceptionSetting.getDigitDelay();
		
		double[] ampUtil;
		double[] posUtil;
		
		// The curve is shifted only for a positive digit delay when the DAC is not
		// gate-synchronized.
		if ((digitDelay > 0) && (this.synchroMode != DIGITAL_DAC_SYNCHRO_GATE))
		{
			// 2.1 --> On cherche le premier point au-delà du délai
			int k = 0;
			
			// Finds the first point more than 0.2 µs past the delay. Since position 0 never
			// qualifies, k is at least 1, so k-1 is a valid index.
			for (int i = 0; i < amp.length; i++)
			{
				if (pos[i] - lengSegMin > digitDelay)
					break;
				
				k++;
			}
			if (k < amp.length)
			{
				// 2.2 --> interpolation linéaire au délai + 2 points en tête (origine et longueur minimum)
				int lenSupp = 2;
				int len = amp.length - k + lenSupp;
				// For example, with delay 0.5, k is 1 and the slope is 6, so the interpolated gain
				// is 3. This gives amplitudes [0,3,6,12] at positions [0,0.2,0.5,2.5].
				double pente = (amp[k] - amp[k - 1]) / (pos[k] - pos[k - 1]);
				double offsetGain = (digitDelay - pos[k - 1]) * pente + amp[k - 1];

				ampUtil = new double[len];
				posUtil = new double[len];
				ampUtil[0] = 0;
				posUtil[0] = 0;
				ampUtil[1] = offsetGain;
				posUtil[1] = lengSegMin;
				for (int i = 0; i < ampUtil.length - 2; i++)
				{
					ampUtil[i+2] = amp[k+i];
					posUtil[i+2] = pos[k+i] - digitDelay;
				}
			}
			else
			{
				// Cas où tous les points du DAC sont avant le délai
				ampUtil = new double[1];
				posUtil = new double[1];
			}
		}
		else
		{
			ampUtil = amp;
			posUtil = pos;
		}
		
		// 4 -> formatage de la syntaxe hardware
		Arrays.fill(slopeBin, 1);
		Arrays.fill(depthBin, 65535);
		for (int i = 0; i < ampUtil.length - 1; i++)
		{
			// 4.1 --> Calcul de la pente entre les 2 pas
			double dA = ampUtil[i+1] - ampUtil[i];
			// The slope is the gain change per nanosecond. The depth is the segment duration in
			// DAC points minus one, floored at 0, and a zero slope is replaced by 1.
			double dP = (posUtil[i+1] - posUtil[i]) * 1000d;// microsecondes -> nanosecondes
			
			int slope = this.getUnitTransform().getDigitalDacSegmentSlopeBin(dA/dP);

			// 4.2 --> Récupération du depth
			depthBin[i] = getUnitTransform().getPtDacFromNanoSec(dP);
			if(depthBin[i] > 0)
				depthBin[i]--;
			
            // 4.3 --> une pente nulle est remplacée par 1
			slopeBin[i] = (slope == 0) ? 1 : slope;
		}
	}
	
	public void setDigitalDacSegment(double[] gain, double[] longueur)
	{
		// Converts into the shared tables, then pushes them to existing intervals, mono ones on
		// their PU.
		this.convertDacSlopeAndDepth(gain, longueur, slopeForProg, depthForProg);
		
		if(this.peer.tabBuildInterval != null)
			for (int i = 0; i < this.peer.tabBuildInterval.length; i++)
			{
				int numPu = this.peer.tabBuildInterval[i].numPuMono;
				if(!this.peer.tabBuildInterval[i].isMono)
					numPu = -1;
				this.peer.tabBuildInterval[i].setDigitalDacSegment(numPu, slopeForProg, depthForProg);
			}
	}
	
	public int[] getDigitalDacSlopeForProg()
	{
		return this.slopeForProg;
	}
	
	public int[] getDigitalDacDepthForProg()
	{
		return this.depthForProg;
	}
	
	public boolean getDigitalDacEnable()
	{
		return this.dacEnable;
	}
	
	public int getDigitalDacSynchroMode()
	{
		return this.synchroMode;
	}
	

	public int getDigitalDacSynchroDepth()
	{
		return this.synchroDepth;
	}
	
	public int getDigitalDacSynchroDelay()
	{
		return this.synchroDelay;
	}

	public int getDigitalDacSynchroTreshold()
	{
		return this.synchroTreshold;
	}
	
	public void invalidateBuild()
	{
		// Marks both the parent settings and this object, so that the next writeSettings rebuilds.
		this.peer.pantherSetting.invalidateBuild();
		this.invalidateBuild = true;
	}
	
	private PantherUnitTransform getUnitTransform()
	{
		// The transform is fetched from the parent on first use and then kept.
		if (unitTransform == null)
		{
			unitTransform = this.peer.getUnitTransformer();
		}
		return unitTransform;
	}
	
	public void setModuleAccess(ModuleAccess moduleAccess)
	{
		// Binds the native interfaces and loads the gate options from the register, so it must
		// precede any write.
		this.shotIntervalNatif = moduleAccess.shotInterval;
		this.buildIntervalNatif = moduleAccess.buildInterval;
		PantherRegister reg = this.peer.getPantherSettings().getDevice().getMux().getPantherRegister();
		this.gateThreasholdDecreasingEnable = reg.getGateThresholdDecreasingEnable() ? 1 : 0;
		this.gateThreasholdDecreasingFactor = reg.getGateThresholdDecreasingFactor();
		this.gateHWFullWindow = reg.getGateHWFullWindow();
	}
	
	public AnalogDacSetting getAnalogDacSetting()
	{
		return this.analogDacSetting;
	}
	
	public void setReceptionOnOtherModuleActive(boolean active)
	{
		this.receptionOnOtherModuleActive = active;
	}
	
	// Undoable compute functions:
	public int[][] createReceptionDelayCopy()
	{
		// Copies each card's firmware delays as computed by the last writeSettings, row by row
		// into new arrays.
		int[][] copy = new int [this.digitDelayVoieFW.length][this.digitDelayVoieFW[0].length];
		for (int i = 0; i < copy.length; i++)
		{
			System.arraycopy(this.digitDelayVoieFW[i], 0, copy[i], 0, copy[i].length);
		}
		return copy;
	}
	
	public void computeDelay(float[] delayVoie, int indexFirstVoie, int[] indexVoiesSoft, int[][] delayFW, int indexFirstCard)
	{
		// An empty index array returns at once. Each delay is converted from microseconds, divided
		// by the subsampling ratio, and stored at row indexFirstCard plus the card.
		if (indexVoiesSoft.length < 1)
		{
			return;
		}
		int sizeTab = delayVoie.length;
		FirmwareIndexer indexer = null;
		
		double pasDelay = computeCoeffDelayVoie(peer.getPantherSettings().getFrequenceNumerisation(peer.indexShotAbsolutDevice));
		
		// Convert delay values soft to FW by card array:
		int nbVoiesModule = 128;
		for (int numVoie = 0; numVoie < sizeTab; numVoie++)
		{
			// The absolute index minus the first channel gives a soft channel. Entries outside
			// 0..127, past the soft arrays, or unassigned are skipped.
			int numElement = indexVoiesSoft[numVoie] - indexFirstVoie;
			
			if (numElement < 0 || numElement >= 128 || numElement >= elementByVoiesSoft.length)
			{
				continue;
			}
			
			indexer = this.getIndexer(indexer, numElement);
			if (!indexer.isValid)
				continue;
		
			int delayBin = this.peer.getUnitTransformer().getDigitDelayVoieBin(delayVoie[numVoie] * 1000d);
			
			delayBin = Math.round((float) (delayBin / pasDelay));
			
			delayFW[indexFirstCard + indexer.indexCarte][indexer.indexVoie] = delayBin;
		}
	}
	
	public void setVoiesSoftAbsolutFromPastilles(int[] tabPastilles, int numFirstVoie, int[] tabVoiesSoft)
	{
		int sizeTab = tabPastilles.length;
		
		int nbVoiesModule = 128;
		
		// For each element, the module-local element is matched against every soft channel, and
		// the last match gives the absolute soft index. Unmatched entries are left unchanged.
		for (int numVoie = 0; numVoie < sizeTab; numVoie++)
		{
			int numElement = tabPastilles[numVoie] - numFirstVoie;
			
			if (numElement < 0 || numElement >= 128)
			{
				continue;
			}
			
			for (int numVoieSoft  = 0; numVoieSoft < 128; numVoieSoft++)
			{
				if(elementByVoiesSoft[numVoieSoft] == numElement)
					tabVoiesSoft[numVoie] = numVoieSoft + numFirstVoie;
			}
			
		}
	}
	
	public void sendDelay(int[][] delayFW, int indexFirstCard)
	{
		// Each card's row, offset by indexFirstCard, is sent through the parent's native access,
		// bypassing this object's stored delays.
		for (int i = 0; i < nbCarteER; i++)
		{
			this.peer.getNativeAccess().setReceptionDelay(this.peer.shotIntervalId, i, delayFW[indexFirstCard + i]);
		}
	}

	public GateConsign getGateConsign(int numGate)
	{
		return gateConsignSequentiel[numGate];
	}
	
	private boolean isGateHWActive()
	{
		// Only the single sequential gate is checked.
		for (int i = 0; i < 1; i++)// se limite à 1 gate soft ... 
		{
			if(this.gateConsignSequentiel[i].isActif())
				return true;
		}
		return false;
	}

	public static void main(String[] args)
	{
		// Builds 8 signals of 16 consecutive elements each, runs the placement on a 128-channel
		// setup, and prints the resulting order, interval, sum and card.
		ShotMultiBuildConsign mult = new ShotMultiBuildConsign();

		int nbSignaux = 8;
		int ouverture = 16;
		int pas = 16;
		int first = 0;
		mult.setNbSignaux(8);
		for (int i = 0; i < 8; i++)
		{
			mult.getSignalBuildConsign(i).setNbLois(1);
			mult.getSignalBuildConsign(i).setNbVoies(14);
			mult.getSignalBuildConsign(i).setSommeSaved(true);
			int[] elem = new int[16];
			for (int voie = 0; voie < 16; voie++)
			{
				elem[voie] = 0 + i * 16 + voie;
			}
			mult.getSignalBuildConsign(i).setElements(elem);
			
		}
		
		final ShotIntervalSetting peer = new ShotIntervalSetting(0, 256, 0);
		ShotReceptionSetting recep = new ShotReceptionSetting(peer, 128);
		
		int nb = recep.computeNbBuildInterval(mult);
		
		
		System.out.println("NB : " + nb);
		
		for (int i = 0; i <8; i++)
		{
			int index = mult.getShotBuildOrder()[i];
			System.out.println("ShotOrdre["+i+"]=" + index + "  , interval = " + mult.getSignalBuildConsign(index).getBuildIntervalId() +
					"  , sum = " + mult.getSignalBuildConsign(index).getSumId() +
					", card = " + mult.getSignalBuildConsign(index).getIndexCardBuild());
		}
	}


	/*
	 * (non-Javadoc)
	 * @see fr.callarex.panther.settings.IShotReceptionSetting#setSaveAscan(boolean)
	 */
	public void setSaveAscan(boolean save)
	{
		// When false, createBuildParam and createBuildParamMulti give every A-scan zero size in
		// the frame.
		this.saveAscansInFrame = save;
	}
	public boolean getSaveAscan()
	{
		return this.saveAscansInFrame;
	}
	
	public void setEqualizationDigitalGain(int firstChannel, double[] gaindB)
	{
		// A firstChannel outside 0..64×cards is ignored. Otherwise, the gains are written to
		// hardware at once, regardless of initialization.
		if((firstChannel < 0)||(firstChannel > 64*nbCarteER))
			return;
			
		int[] tabBin = getUnitTransform().getEqualizationDigitalGainBin(gaindB);
		
		for (int i = 0; i < nbCarteER; i++)
		{
			Arrays.fill(equalizationDigitalGain[i], EQUALIZATION_0DB_BIN);
			
			for (int j = 0; j < 64; j++)
			{
				// The global channel i×64+j takes the entry at its distance from firstChannel. For
				// example, firstChannel 60 with 8 gains covers card 0 channels 60..63 and card 1
				// channels 0..3.
				int idxBin = i * 64 + j - firstChannel;
				equalizationDigitalGain[i][j] = (idxBin >= 0 && idxBin < tabBin.length) ? tabBin[idxBin] : EQUALIZATION_0DB_BIN;
			}
			
			shotIntervalNatif.setEqualizationDigitalGain(peer.shotIntervalId, i, equalizationDigitalGain[i]);
		}
	}
	
	public double[] getEqualizationDigitalGain()
	{
		return null;
	}
	
	public void suppressVoieSoft(int numVoie)
	{
		// Shifts the sum and save flags down by one from numVoie. The last entry keeps its value,
		// and element assignments are not shifted.
		for (int i = numVoie; i < voieInSum.length - 1; i++)
		{
			voieInSum[i] = voieInSum[i + 1];
			this.saveVoiesElemFW[i] = saveVoiesElemFW[i + 1];
		}		
	}

	public boolean isModeTFMActif()
	{
		// Every TFM mode counts as active except the disabled mode and corrosion surface.
		if(this.peer.getModeTFM() != ETFMMode.TFM_DISABLED && this.peer.getModeTFM() != ETFMMode.TFM_CORROSION_SURFACE)
			return true;
		
		return false;
	}
	
	/***
	 * Retourne le nombre de PU par carte. (4 si le type de device ne limite pas ce nombre)
	 * @param device
	 * @return
	 */
	public static int getNbPUParCarte(PantherDevice device)
	{
		// A device without a PU limit gets 4 PUs per card.
		int nbPU = getNbPULimited(device);
		if(nbPU < 0)
			nbPU = 4;
		return nbPU; 
	}

	private static int getNbPULimited(PantherDevice device)
	{
		// Type 20 limits to 2 PUs and type 21 to 4. Any other type returns -1.
		int nbPULimited = -1;
		if(device.getType() == 20)
			nbPULimited = 2;
		if(device.getType() == 21)
			nbPULimited = 4;
		return nbPULimited;
	}
}
