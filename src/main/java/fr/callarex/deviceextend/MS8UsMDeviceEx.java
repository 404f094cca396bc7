/*
 * Abstract base for a multichannel ultrasonic acquisition board driven through a native device
 * object, ms8dll, keeping the shared state subclasses build on: shots, channels, digitization
 * frequency, gates per plage, save flags and throughput limits. setParam applies settings, usually
 * between startSendParam, which turns on native setting caching, and stopSendParam, which runs
 * initParameters on its first flush and then writeReglage. The order of use is open, initialize,
 * then startHard or reStartHard to set salvo triggering and coder dividers; stopHard, pause and
 * reprise halt and resume DMA and the sequencer. computeShotDesc lazily lays out each shot's data,
 * and inner classes simulate mechanical coders.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.application.plugin.PluginsSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.ndt.pluginsinterfaces.EmbeddedPluginDataSupp;
import fr.ralbetor.ndt.sequencer.HardAccessor;
import fr.ralbetor.ndt.sequencer.TimeOutException;
import fr.ralbetor.ndt.sequencer.sequencerimpl.DThread;
import fr.ralbetor.plugins.gatesprocessingplugin.gatesdll.GatesDll;
import fr.ralbetor.units.DataRange;
import fr.m2m.javax.swing.M2mJPanel;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.autotestschassis.AutotestsChassis;
import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.multi2000.sequencer.HardDescriptor;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.multi2000.sequencer.test.HardDescriptorTest;
import fr.m2m.nativeaccess.GenericNativeDevice;
import fr.m2m.nativeaccess.NativeReaderAccess;
import fr.m2m.pluginsinterfaces.ActivablePlugin;
import fr.m2m.thickness.DefaultThicknessManager;
import fr.m2m.thickness.IThicknessManager;
import fr.callarex.alarminput.AlarmInput;
import fr.callarex.device.AbstractMS8UsMDevice;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.deviceinterface.DacInterface;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.deviceinterface.EmbeddedDevice;
import fr.callarex.deviceinterface.HardAlarm;
import fr.callarex.deviceinterface.MDeviceParam;
import fr.callarex.deviceinterface.MS8UsMDevice;
import fr.callarex.deviceinterface.MS8UsMDeviceParam;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.deviceinterface.PorteMS8;
import fr.callarex.deviceinterface.PorteMS8Param;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.deviceinterface.TFMSettingsSetter;
import fr.callarex.m2kdatainterface.ArrayElement;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.Multiplexeur;
import fr.callarex.porte.Porte;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Serves as its own HardAccessor and HardDescriptor: getHardAccesor and getParam("HardAccessor")
 * return this, and getShotDesc, getHeaderDesc and getNbShot describe what reads deliver. As a
 * VetoableChangeListener it turns bean property changes into setParam calls and vetoes the change
 * when the setting fails.
 */
public abstract class MS8UsMDeviceEx extends AbstractMS8UsMDevice
   implements VetoableChangeListener, MS8UsMDevice, DPropertyChangeSupport,
              HardAccessor,HardDescriptor{

    /**
     * Bundle for the localized strings used here: the time coder label read into timeStr and the
     * two parts of the out-of-range message built in getShotDesc.
     */
    private static final DresourceBundle resP =
       DresourceBundle.getBundle(MS8UsMDeviceEx.class);
    /** nom du périphérique driver par défaut */
    public String deviceName = "\\\\.\\M2kMs8DrvDevice";
    /** permet de ne pas vérifier l'hex utilisé lors du chargement du hex */
    protected boolean verifyHex = true;
    /** eprom de la carte */
    protected Eprom eprom = null;
    /** taillle par défaut d'une rafale */
    protected int maxRafaleSize = 0x2000000;
    /** debit maximum */
    protected long debitMax =  47185920L;
    /** debit supprimé */
    protected int debitSupprime = 0;
    /** debit maximum d'aquisition */
    protected long debitMaxAcqui =  73400320L;
    /**
     * Computed once from maxRafaleSize when the object is built: 33554432 * 25 / 4 = 209715200.
     * The intermediate product 838860800 still fits in an int; a later change to maxRafaleSize
     * does not update this field.
     */
    protected int debitHardMax =  this.maxRafaleSize * 25 / 4; // 200
    /** fréquence de tir demandée par l'utilisateur */ 
    protected int frequenceDemandee = -1;
    
    /** debit actuellement utilisé à l'interne */
    protected double debitInterne = 0;
    
    /** permet de forcer le nombre de trigger dans un salvo si non nul */
    protected int nbTirTriggReglageForce = -1;
    /** délai dac */     
    public static double DAC_DELAY=0;

    /** indice de déclage de coder en mode panther = 4*/
    protected static int OFFSET_CODER=4;
    /**
     * Coder type codes stored in coderType and passed to configCodeurDiviseur; setCodeurDiviseur
     * also encodes the divider differently for each type, shifting it left 8 bits for
     * mono-directional and subtracting one for bidirectional.
     */
    public final static int CODER_TYPE_MONO_DIRECTIONNEL=0;
    public final static int CODER_TYPE_BI_DIRECTIONNEL=1;
    /** type de codeurs présents 0 mono directionnel , 1 bidirectionnel */
    protected int coderType=CODER_TYPE_BI_DIRECTIONNEL;
    
    /** mode de trigger soft (id=0)*/
    protected static final int MODE_TRIGGER_SOFT = 0;
    /** mode de trigger par rafale (id=1)*/
    public static final int MODE_TRIGGER_RAFALE = 1;
    /** mode de trigger par codeur (id=2)*/
    protected static final int MODE_TRIGGER_CODER = 2;
    
    /** mode EXTERNE */
    protected static final int MODE_TRIGGER_EXTERNE = 3;
    /** mode EXTERNE 1 */
     protected static final int MODE_TRIGGER_EXTERNE_1 = 4;
    /** mode EXTERNE 2 */
    protected static final int MODE_TRIGGER_EXTERNE_2 = 5;
    
    /** nb de TTL input */
    protected static int NB_TTL_INPUT=16; 
    /** range en binaire longueur quantification */
    public static int ANALOG_RANGE=0xFF; 

    /** voie non utilisée par une porte (-1 = pas de voie sauvegarde) */
    public final static int VOIE_NOT_USED = -2;
    
    /** objet de base native sous JNI */
    protected GenericNativeDevice ms8dll = null;
    /** modeHard  0 : free rung, 1 : index rung, 2 : codeur. */
    protected int modeHard = 0;
    /** active uniquement lorsque l'on est dans le mode envoi par paquet des sommes */
    protected boolean modeReglageParPaquet = false;

    /** nom de la carte */
    protected String name = null;
    /** nb Total de voies */
    protected int nbVoies;
    /**
     * Starts at -1 and is written only through setNbVoiesEprom; nbVoies itself comes from the
     * driver in open.
     */
    protected int nbVoiesEprom = -1;
    /** nb de tirs */

    protected int nbTirs = 0;
    /** numéro du premier tir */
    protected int numFirstTir;
    
    /** fréquence de numérisation demandée */
    public static int frequenceNumBase = 100000000;
    /**
     * Initialized from the static frequenceNumBase when the instance is built, so changing the
     * static later does not alter an existing device; setFrequenceNumerisaton replaces it and
     * getParam("frequenceNumerisation") reports it.
     */
    protected double frequenceNum = frequenceNumBase;
    
    /** table des tirs crée */
    protected boolean tableCree = false;

    /** trace */
    protected boolean trace = true;
    
    /** si la carte est en mode simulation de codeur ( option simulCodeur */
    protected boolean simuCoder=false;
    /** valeur du filtre */
    protected int filtre = 0;
    /** si un initialize a était executé */ 
    protected boolean initialized = false;
    /** si le sequencer a était lancé */
    protected boolean started = false;
    
    /** mode en cours */
    private int mode=MODE_TRIGGER_SOFT;

    /**
     * Makes stopSendParam call initParameters only on the first flush that happens while a driver
     * is open; nothing sets it back to true.
     */
    private boolean firstReglage = true;
    /**
     * Monitor held by both setParam overloads. The array form calls the single form inside the
     * same monitor, which is allowed because Java monitors are reentrant, so a batch of parameters
     * is applied without another thread's setParam interleaving.
     */
    private final Object lock = new Object();
    /**
     * Handed out by getLockLectureEcriture for callers coordinating reads and writes; no method
     * shown here synchronizes on it.
     */
    private final Object lockLectureEcriture = new Object();
    
    /**
     * Upper bound set by setNbVoiesElemMaxi; getNbVoiesElemMaxi reports the smaller of this and
     * nbVoiesElemDansSomme.
     */
    private int nbVoiesElemMaxi = 0;
    /**
     * Recomputed by doStart as the number of channels whose sum flag is set for sequence 0.
     */
    private int nbVoiesElemDansSomme =1;
        
  	/**
  	 * When false, setAttenuateur returns the requested value untouched without calling the driver.
  	 */
  	protected boolean hasAttenuateur = false;

    /** Offset numérisation */
    private int offsetNum[]=null;
 /** board permettant les multiplexages ultrason */
    protected Multiplexeur mux;
  	
    /** AlarmInput */
    protected AlarmInput alarmInput=null;

    /** valeurs codeurs pour simuler le deplacement */
    protected int tabCoderSimu[];
    /** sobject de simulation codeur */
    protected SimulCoders simulCoders = null;

    /** diviseur codeur sauvegardé  */
    protected int diviseurCodeur = 1;

 /**
  * Cached result of getEmbeddedPlugin; reset to null whenever the plugin reports itself inactive.
  */
 protected EmbeddedPluginDataSupp embeddedPluginDataSupp=null;
 /**
  * Makes the plugin lookup in getEmbeddedPlugin run at most once per device, whatever it finds.
  */
 private boolean embeddedPluginSearch=false;
             
 protected double delayNumerisation=20000;
 /**
  * Last digital gain in dB given to setGainNumerique; the driver receives the linear factor from
  * computeCoeffGainNumerique, not this value.
  */
 protected double gainNumerique = 0;
 /**
  * Label of the time coder, placed first in getCoderDescription.
  */
 protected String timeStr = resP.getString("time");
 
	/** true = réglage temporaire */
	protected boolean temporarySettings;
    /**
     * Allocated in open with one slot per channel the driver reports.
     */
    protected int[] tabVoieEmission=null;
    protected int[] tabVoieReception=null;
    /**
     * Digitization length, in points, above which hasToComputeElementaryChannel drops elementary
     * channel data; getMaxChannelLength returns it whatever frequency it is given.
     */
    protected int maxChannelLength = 2000;    
    /**
     * Gain bounds exposed through getParam as gainMindB and gainMaxdB; nothing in this class
     * clamps gains against them.
     */
    protected double gainMinDB = 0; // dB
    protected double gainMaxDB = 90; // dB
    
    /**
     * Returned by getParam("ERdelay").
     */
    protected double pasRetardFin = 0.005; // rétard num en µs
    protected String[] modesPorteHard = null;
    
    /** saveEnable[numSequence - numFirstTir][numVoie + 1] */
    protected boolean[][] saveEnable=null;
    
    /**
     * Decides whether computeShotDesc adds a plain A-scan descriptor to each shot.
     * updateHardWithPorte clears it when every gate is in a hardware mode and no acquisition flags
     * or visualization ask for A-scans; stopHard and the per-shot branch of checkDebitReglage set
     * it back to true.
     */
    public boolean saveAscan = true;

    /**
     * Mirrors the continuous A-scan save switch sent by stopHard; pause keeps the value it had
     * before stopping and sends it again.
     */
    public boolean saveAscanHardValue = true;
    
    /**
     * Set by updateHardWithPorte when a soft-mode gate shows A-scans during acquisition; it then
     * selects diviseurVisuAcqui as the save timer. stopHard clears it.
     */
    protected boolean visuAscanAcqui = false;
    
    /**
     * Save timer sent by updateHardWithPorte for visualization A-scans. setCoderDiviseur sets it
     * to divider / frequenceVisuAcquiAskedHz, e.g. 100 / 20 = 5, or to 2 when the divider does not
     * exceed the asked rate.
     */
    protected int diviseurVisuAcqui = 1;
    /**
     * Visualization rate used by setCoderDiviseur to derive diviseurVisuAcqui.
     */
    protected double frequenceVisuAcquiAskedHz = 20;
    /**
     * Static and shared by every device; open replaces it with the integer from the
     * SalvoSettingPRF system property when present. checkDebitReglage multiplies it by the shot
     * count to size the gap between saved salvos.
     */
    public static float FREQUENCE_VISU_REGLAGE_BASE = 40;

    
	/**
	 * Total size of one salvo as summed by computeShotDesc; checkDebitReglage and setCoderDiviseur
	 * multiply it by a salvo rate to estimate throughput, so the estimate follows the last
	 * computed layout.
	 */
	protected  long controleSize;
    /**
     * Gates per plage, tabP[plage][gate], filled by setPorte; a null row means the plage has no
     * gates. hashPortes holds the same objects keyed by gate id.
     */
    private Porte tabP[][] = null;
    /** tableau de HashMap */
    protected HashMap hashPortes[] = null;
    /** utilisé lorsque l'on reçoit des valeurs des portes (true doit envoyer<br>
     *  le réglage à la carte).
     */
    protected boolean doWriteReglage;

    /**
     * Per-shot flags from updateHardShotsAcqui. They are used only when the array has exactly
     * nbTirs entries; getRafaleVisuSizeUsb treats a 0 entry as a shot without visualization
     * A-scan.
     */
    private byte[] rawDataAscanAcquisition = null;
    /**
     * Per-shot flags from updateHardShotsReglage; when the length equals nbTirs, checkDebitReglage
     * copies them into savedShot instead of saving every shot.
     */
    private byte[] rawDataAscanCalibration = null;
    /**
     * Set together with forceModeExterneValue by setTriggerExterne; when true, setCoderDiviseur
     * sends that value as the trigger mode whatever it computed.
     */
    private boolean forceModeExterne = false;
    /**
     * Trigger mode last sent by setCoderDiviseur, reported by getModeTrigger.
     */
    private int modeTriggerAcqui = MODE_TRIGGER_RAFALE;
    private int forceModeExterneValue = 0;
    
    /**
     * When true, getNumTirReconstruit shifts every shot's data back by one shot; setModeSwapBank
     * also forwards it to the driver.
     */
    protected boolean modeSwapBank = false;
    
    protected boolean modeSwapBankEnable = false;
    
    /**
     * Summing mode sent to the driver by setSommeMoyennee; sommeModeChangeEnable is what
     * getSommeMoyenneeChangeEnable reports to callers.
     */
    protected boolean sommeMoyenne = true;
    protected boolean sommeModeChangeEnable = false;
    
    /**
     * le déclenchement est fait par le trigger en mode impulsion dans les réglages.
     */
    protected boolean declenchementTriggerEnable = false;
    
    /**
     * Probe geometry, only stored and returned here; setParam fills them from the keys
     * interElement, largeurElement, maxLenghtProbe and nbElement.
     */
    protected double interElement = 0;
    protected double largeurElement = 0;
    protected double maxlenghtProbe = 0;
    protected int nbElement = 0;

    /**
     * Firmware file paths; loadHexo falls back to hexFileCPU when called with null.
     */
    protected String hexFileCPU;
    protected String hexFileBUS;
    protected String hexFileER;
    
    /**
     * Name of the system property given to GenericNativeDevice.createDevice in getDll; setDllFile
     * writes the library path under this name.
     */
    protected String dllProperty = "fr.callarex.multims8.MultiMs8Dll";
    
    /**
     * Gate helper obtained from the open driver in open.
     */
    HardGateDll hardGateDll;
    
    /**
     * Used as the indice of the fifth header descriptor built by configureHeader.
     */
    int indiceFirstInput=0;
    
    int indiceFirstOutput=0;
     
    /**
     * Cached by getThicknessManager only when the enableThickness property selects a real manager.
     */
    IThicknessManager thManager;
    
    /**
     * When true, setCoderDiviseur ignores the requested divider and triggers salvos as fast as the
     * shot count permits.
     */
    protected boolean acquiMaxSpeed = false;
    
    protected DataRange dataRangeDigitalGain;
    protected boolean digitalGainHardware;
    
    public boolean isDigitalGainHardware() {
		return digitalGainHardware;
	}

	/**
	 * External synchro input for settings mode, -1 when unused. When 0 or more, checkDebitReglage
	 * and setCoderDiviseur switch the salvo configuration to mode 2 with divider 1, and
	 * setDeclenchementTrigger turns trigger shooting on regardless of its argument.
	 */
	protected int synchroExternalInSetting = -1;
    /**
     * Last value applied by setDeclenchementTrigger; getForgetFirstShot reports swap-bank mode
     * only while it is true.
     */
    protected boolean declenchementTrigger = false;
    
        
	/**
	 * Shot count between two saved salvos in settings mode, computed by checkDebitReglage and
	 * reported by getNbTirsEntreSauvegardeReglage; -1 until the first computation.
	 */
	private int nbTirsEntreDeuxSauvegarde = -1;

	/**
	 * Settings-mode save policy; open selects it by ordinal from a system property, and
	 * checkDebitReglage uses continuous saving only for DISABLE without matching calibration
	 * flags.
	 */
	public enum ModeReglagePRF {
		DISABLE,
		ENABLE_FORGET_DATA,
		ENABLE_FULL;
		
		/**
		 * Linear search over values(); an ordinal with no constant, such as 5 or -1, yields null.
		 */
		public static ModeReglagePRF getEnum(int ordinal)
		{
			ModeReglagePRF[] tab = values();
			for(ModeReglagePRF enumVal : tab)
			{
				if( enumVal.ordinal() == ordinal)
				{
					return enumVal;
				}
			}
			return null;
		}
	};
	
	/**
	 * Static, so one value is shared by every device, and each open call overwrites it from the
	 * system property or with DISABLE.
	 */
	protected static  ModeReglagePRF modeReglagePRF = ModeReglagePRF.DISABLE;

    public boolean isStarted() {
        return started;
    }
    
  /**
   * 
   * @param numShot
   * @return la fréquence de numérisation divisée par le facteur de compression
   */
  public double getFrequenceNumWithCompression(int numShot){
  	// Worked example: a base of 100,000,000 with compression index 2 gives a factor of 4 and
  	// returns 25,000,000.
  	double freq = frequenceNum;
  	freq /= getCompressionFactor(numShot);
  	return freq;
  }

  public int getFrequenceNum(){
  	// The cast truncates any fractional part of the stored frequency.
  	return (int)frequenceNum;
  }
  
  /** permet de définir le nombre e voies d'une carte de type (eprom) donnée. */
  protected void doSetNbVoies() throws AppliException{
  	
  }
  
    /** Retourne la classe utilisée pour accéder au driver */
    public GenericNativeDevice getDll(){
    	// Creates the native device on first use from the class named by dllProperty; close sets
    	// ms8dll back to null, so the next call creates a new instance.
    	if(this.ms8dll == null){
    		this.ms8dll = GenericNativeDevice.createDevice(this.dllProperty);
    	}
    	return this.ms8dll;
    }
    
  /**
   * Opens the driver under deviceName and sizes the per-channel tables from the channel count it
   * reports; setNbTirs and the channel loops read nbVoies, so open has to come first. A
   * MultiMs8Exception is printed and rethrown as AppliException.
   */
  public void open() throws AppliException{
  	try{
  		this.ms8dll = getDll();
	  	this.ms8dll.open(this.deviceName);
        // Runs after the driver is opened so a subclass can query the board, but nbVoies is then
        // taken from the driver on the next line whatever this hook did.
        this.doSetNbVoies();
	  	this.nbVoies = this.ms8dll.getNbChannel();
	  	
        this.tabVoieEmission = new int[this.nbVoies];
        this.tabVoieReception = new int[this.nbVoies];
        
	  	// Listeners are told the device is open before the coder simulation option and the stored
	  	// offsets are applied.
	  	doFirePropertyChange("open",null,null);
	  	this.simuCoder = ApplicationServeur.isOptionDefined("simulCodeur");
        
	  	// Offsets given to setOffsetNumerisations before the board was open are written now and
	  	// then forgotten; in simulation they stay stored.
	  	if(!ms8dll.isSimulation() && offsetNum != null){
	  		this.setOffsetNumerisations(offsetNum);
	  		offsetNum = null;
	  	}
	  	hardGateDll = HardGateDll.getHandle(ms8dll);
        // The value is the enum ordinal, so 1 selects ENABLE_FORGET_DATA; an ordinal without a
        // constant leaves modeReglagePRF null.
        String val = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.ModeReglagePRF");
        if(val != null){
        	modeReglagePRF = ModeReglagePRF.getEnum(Integer.parseInt(val));
        }
        else{
        	modeReglagePRF = ModeReglagePRF.DISABLE;
        }
        val = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.SalvoSettingPRF");
        if(val != null){
        	MS8UsMDeviceEx.FREQUENCE_VISU_REGLAGE_BASE = Integer.parseInt(val);
        }        
	
  	} catch(MultiMs8Exception me){
    	System.out.println("Erreur sur open device :"+me.getStackTraceAsString());
    	throw new fr.ralbetor.application.errtrace.AppliException(me);
	    
	}
  }

  /**
   * Only acts when a driver is open. The close event is fired after ms8dll is cleared, so
   * listeners already see no driver; an UnsatisfiedLinkError from the native side becomes
   * AppliException.
   */
  public void close() throws AppliException{
  	try{
	  	if(this.ms8dll !=null){
		    ms8dll.close();
			this.initialized = false;
			ms8dll = null;
			
            doFirePropertyChange("close",null,null);
	  	}
  	}catch (UnsatisfiedLinkError err){
      throw new AppliException(err);
    }

  }

 
  /** lancement des tirs. */
  public void start(int mode) throws AppliException{
  	
  }
  
  /**
   * Records how many channels take part in the sum, read from sequence 0, and remembers the mode
   * so setNbVoiesElemMaxi can restart with it.
   */
  public void doStart(int mode) throws AppliException{
  	int nbSomme = 0 ;
    for(int i=0;i<this.nbVoies;i++){
    	if(getSommeEnable(0,i)) nbSomme++;
    }
    nbVoiesElemDansSomme = nbSomme;
    
  	this.mode=mode;
  }

  public abstract void stop() throws AppliException;

  /**
   * Enters packet mode: the flag makes other methods defer writing, and the driver is asked to
   * cache settings. Needs an open driver.
   */
  public void startSendParam() throws fr.ralbetor.application.errtrace.AppliException{
     modeReglageParPaquet  = true;
     ms8dll.setCacheSettings(true);
  }

  public boolean getModePaquetEnable(){
    return modeReglageParPaquet;
  }
  
  /**
   * Leaves packet mode and, when a driver is open, pushes the cached settings with writeReglage;
   * the very first flush is preceded by initParameters.
   */
  public void stopSendParam() throws fr.ralbetor.application.errtrace.AppliException{
      modeReglageParPaquet  = false;
      if(ms8dll != null){

	      if(firstReglage){
	          initParameters();
	          firstReglage = false;
	      }
	      writeReglage();
      }
  }

   public abstract void writeReglage() throws fr.ralbetor.application.errtrace.AppliException;
    
   public int getStatus(){
      return 0;
   }

  /**
   * Resolves the firmware path: the argument, else hexFileCPU, else a fixed placeholder name. With
   * verifyHex set, a path that does not exist raises AppliException before anything reaches the
   * driver; the return value is always 0.
   */
  protected int loadHexo(String f) throws AppliException{

      if(f==null){
      	f = hexFileCPU;
        if(f==null) f="fichier inexistant";
  	  }	

      File file = new File(f);

      if(!file.exists() && this.verifyHex==true){
           throw new AppliException("Initialisation de la carte impossible, fichier hex précisé inexistant : "+f);
      }
      this.ms8dll.configDevice(f);
    return 0;
  }

  /**
   * Configures an open board: filter override from the command line, firmware load, hardware test,
   * coder configuration and reset, IIR switch, then trigger card type. Throws when no driver was
   * loaded. On UnsatisfiedLinkError the device is closed first; if close itself fails, its
   * exception propagates instead.
   */
  public int initialize(String f) throws AppliException{
      
  	if(this.ms8dll == null )
  	   throw new AppliException("initialisation de la carte impossible, driver carte non chargé");

  	try{
      String[] args = ApplicationServeur.getArgs();
    
  	  int filtreForce = this.filtre;
      if(args !=null ) {
        for(int i=0;i<args.length;i++){
          // Accepts a case-insensitive filtre=N argument longer than 7 characters, so filtre=3
          // sets the filter to 3 and a bare filtre= is skipped; when several are given, the last
          // one wins.
          if((args[i].length()>7) && (args[i].substring(0,7).compareToIgnoreCase("filtre=")==0 )){
            filtreForce = Integer.parseInt(args[i].substring(7));
          }
        }
	  }
      this.filtre= filtreForce;
      loadHexo(f);
      this.ms8dll.testHard();
      
      int simu = this.simuCoder?1:0;
      this.ms8dll.configCodeurDiviseur(simu,0,this.filtre,this.coderType);
      // -1 has every bit set, while single coder resets elsewhere pass a one-bit mask such as 1 <<
      // 4.
      this.ms8dll.razCodeur(-1);
  	  
  	  // IIR disable flag defaults to 1; an unparsable property value is reported through process()
  	  // and the default is kept.
  	  int disable = 1;
  	  String modeStr = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.DisableIir");
  	  if(modeStr != null){
  		  try{
  			disable = Integer.parseInt(modeStr);
  		  }
  		  catch(Exception ex){
  			  new AppliException(ex).process();
  		  }
  		  
  	  }
  	  ms8dll.disableIir(disable);

      // The property is 1-based, so a value of 2 becomes trigger id 1; with no property the id is
      // 0.
      String s = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.Trigger");
      int val = 0;
      if( s != null){
    	val = Integer.parseInt(s) - 1;
      }
      // Coder and external ids, from property values 3 and 4, are sent as the salvo trigger
      // instead.
      if(val == MODE_TRIGGER_CODER || val == MODE_TRIGGER_EXTERNE)
          val = MODE_TRIGGER_RAFALE;
      ms8dll.configureTypeCarteTrigger(val);
      
      this.initialized = true;
      
      return 0;
  	}
  	catch(MultiMs8Exception me){
      throw new AppliException(me);
  	}catch (UnsatisfiedLinkError err){
      
      try{
       
        this.close();
      }catch (AppliException ae){
        throw ae;
      }
      throw new AppliException(err);
    } 

 }
  /**
   * Writes the offsets at once only when a board handle is open, and always keeps the array so
   * that open can write it later.
   */
  public void setOffsetNumerisations(int[] tab) throws AppliException{
      if(ms8dll !=null && ms8dll.getDeviceHandle()!=0){
          ms8dll.writeOffsets(tab);
      }
  	  this.offsetNum = tab;
  }    
  
  public String getName(){
    return name;
  }
  
  /**
   * Dispatches on the parameter name; numSequence and numVoie are used only by the per-sequence
   * and per-channel keys. An unknown name returns null.
   */
  public Object getParam(String param,int numSequence, int numVoie) throws fr.ralbetor.application.errtrace.AppliException{
  	
  	if (param.compareTo("gateHardMaxNb") == 0){
      return new Integer(getGateHardMaxNb());
	}
  	else if(param.compareTo("gateHardMode") == 0) {
  	 	return getGateHardModes();
  	}
  	else if(param.compareTo("frequenceNumerisation") == 0){
      return new Double(this.frequenceNum);
	}
  	else if(param.compareTo("frequenceNumBase")  ==0){
      return new Integer(this.frequenceNumBase);
	}
  	else if(param.compareTo("modeRedresse") == 0){
        return getModeRedresse(numSequence) == true ? Boolean.TRUE : Boolean.FALSE;
	}
	else if(param.compareTo("isSimulation") == 0){
        // Needs an open driver; ms8dll is null before open and after close.
        return new Boolean(ms8dll.isSimulation());
	}
  	else if(param.compareTo("nbVoies") == 0) {
  	 	return new Integer((int)getNbVoies());
  	}
  	else if(param.compareTo("gainBalayage") == 0) {
      return new Double(getGainGeneral(numSequence));
  	}
  	else if(param.compareTo("tensionEmmission") == 0) {
      return new Double(getTensionEmmissionGeneral(numSequence));
  	}
  	else if(param.compareTo("retardNumerisation") == 0) {
      return new Double(getRetardNumerisation(numSequence));
  	}
  	else if(param.compareTo("longueurNumerisation") == 0) {
      return new Double(getLongueurNumerisation(numSequence));
  	}
  	else if(param.compareTo("voieEmission") == 0) {
      return new Integer(getVoieEmission(numSequence,numVoie));
	  
  	}
	else if(param.compareTo("voieReception") == 0) {
      return new Integer(getVoieReception(numSequence,numVoie));
	  
  	}
    else if(param.compareTo("nbTirs") == 0) {
      return new Integer(getNbTirs());
  	}
	else if(param.compareTo("headerSize") == 0) {
        // Reports the header size of shot 0 whatever sequence is asked.
        return new Integer(getHeaderSize(0));
	}
    else if(param.compareTo("saveEnable")==0) {
      return new Boolean(getSaveEnable(numSequence,numVoie));
    }
    else if(param.compareTo("sommeEnable") == 0) {
      return new Boolean(getSommeEnable(numSequence,numVoie));
    }
    else if(param.equals("dac")) 
 	 	return getDac();
    else if(param.equals("dacNumSoft"))
    	return getDacNumSoft();
    
    else if(param.equals("DAC_DELAY")) 
    	return new Double(DAC_DELAY);
    
    else if(param.equals("maxChannelLength")) 
    	return new Integer(this.getMaxChannelLength(-1));

    else if(param.equals("modeReglageParPaquet")) 
    	return Boolean.valueOf(this.modeReglageParPaquet);

  	return null;
  }

  /**
   * Base version ignores freqNum; getParam passes -1.
   */
  protected int getMaxChannelLength(double freqNum){
	  return maxChannelLength;
  }
  
  /**
   * Device-wide parameters. Any name not matched here falls through to the three-argument form
   * with the first shot number and channel 0, so that form's keys can be read here too.
   */
  public Object getParam(String param) throws fr.ralbetor.application.errtrace.AppliException{

    if(param.equals("offsetGain")) 
  	 	return getOffsetGain();
    else if(param.equals("coeffGain"))
  	 	return getCoeffGain();
    else if(param.equals("pulseScale")) 
  	 	return getPulseScale();
  	
  	else if(param.compareTo("nbVoiesElemMaxi") == 0){
        return new Integer(this.getNbVoiesElemMaxi());
	}
  	else if(param.compareTo("ouvertureCapteur") == 0){
        return new Integer(this.getOuvertureCapteur());
	}
    else if(param.equals("muxParametersUrlStr")){
           return mux.getParametersUrlStr();
	}	  
	else if(param.compareTo("debitInterne") == 0){
        return new Double(this.getDebitInterne());
	}
	else if(param.compareTo("rafaleSize") == 0){
        return new Integer(this.getRafaleSize());
	}
	else if(param.compareTo("debitLectureMax") == 0){
        return new Double(this.getDebitLectureMax());
	}
	else if (param.compareTo("frequenceMax")==0){
		return new Integer(getFrequenceMax());
	}

    else if(param.equals("HardAccessor")) {
  	 	return this;
    }
    
    else if(param.equals("nbVoies")) {
    	return new Integer((int)this.getNbVoies());
    }
    else if(param.equals("gainMindB")) {
      return new Double(this.gainMinDB);
    }
    else if(param.equals("gainMaxdB")) {
      return new Double(this.gainMaxDB);
    }
    else if(param.equals("ERdelay")) {
      	return new Double(this.pasRetardFin);
    }

    else if(param.equals("saveEnables")) {
  	  return this.getSaveEnableFull();
  	
    } 
    else if(param.equals("offsetRecep")) {
      	return new Double(this.mux.getOffsetRetardReception());
    } 
    else if(param.equals("typeAppareil")) {
      	return new Integer(this.mux.getType());
    } 
    else if(param.equals("numAppareil")) {
      	return new Integer(this.eprom.getSerialNumber());
    } 
    else if(param.equals("maxRafaleSize")) {
      	return new Integer(this.maxRafaleSize);
    } 
    else if(param.equals("alarmInput")) {
      	return alarmInput;
    } 
    else if(param.equals("alarmInputFileDefault")) {
      	return alarmFileDefault;
    } 
    else if(param.equals("dataRangeDigitalGain")){
    	return dataRangeDigitalGain;
    }
  	return getParam(param,this.numFirstTir , 0);
  }
    
    public int getMaxRafaleSize(){
    	return this.maxRafaleSize;
    }
    
	/** type de l'appareil */
	public int getType(){
      // Needs mux to be set; the value it returns also gates setRunningMode.
      return this.mux.getType();
    }

    public void setInterElement(double interElement){
    	this.interElement = interElement;
    }
    public void setLargeurElement(double largeurElement){
    	this.largeurElement = largeurElement;
    }
    public void setNbElement(int nbElement){
    	this.nbElement = nbElement;
    }
    public void setMaxLenghtProbe(double maxLenghtProbe){
    	this.maxlenghtProbe = maxLenghtProbe;
    }

    public double getInterElement(){
    	return this.interElement;
    }
    public double getLargeurElement(){
    	return this.largeurElement;
    }
    
    public int getnbElement(){
    	return this.nbElement;
    }
    public double getMaxLenghtProbe(){
    	return this.maxlenghtProbe;
    }
    
  /**
   * Applies a batch under lock. When packet mode was not already on, it is opened here and closed
   * afterwards, so the whole batch reaches the board in one writeReglage; when it was on, the
   * flush is left to whoever opened it.
   */
  public void setParam(MDeviceParam[] p) throws fr.ralbetor.application.errtrace.AppliException{
  	synchronized(lock){
  	  int nbParam = p.length;
      boolean oldReglageParPaquet = modeReglageParPaquet;
      if(!oldReglageParPaquet)startSendParam(); 
      for(int i=0;i<nbParam;i++){
		setParam(p[i]);
      }
      if(!oldReglageParPaquet) stopSendParam();
  	}
  }

public int test=0;

  /**
   * Routes one parameter. Command keys run and return; plain MDeviceParam keys become property
   * change events for the sequencer; MS8UsMDeviceParam values update gains, tensions, delays and
   * sum, pulse and save flags. In finally, packet mode goes back to what it was on entry, and a
   * flush happens only if this call was not already batching and the change asked for one.
   */
  public void setParam(MDeviceParam p) throws AppliException{
  	synchronized(lock){
  		boolean structureChanged = false;
  		boolean tableau = false;
  		String cle = (String)p.getKey();
  		Object val = p.getValue();

  		// Remembered so the startSendParam calls below can be undone in finally.
  		boolean oldReglageParPaquet = modeReglageParPaquet;
  		// Digitization frequency sent this way is ignored.
  		if(cle.equals("freqNum")){
  			return;
  		} else if (cle.equals("loadPico")) {
            // Exceptions from loadPico and the alarm set-up are reported through process() instead
            // of being thrown to the caller.
            try {
				loadPico();
				return;
			} catch (Exception ex) {
				new AppliException(ex).process();
			}
        }  else if (cle.equals("alarmInput")) {
            try {
				setAlarmInput((AlarmInput) val);
				if(getAlarmAccessor() != null) getAlarmAccessor().initInput();
				return;
			} catch (Exception ex) {
				new AppliException(ex).process();
			}
        } else if (cle.equals("writeSettings")) {
            writeReglage();
            return;
        } else if (cle.equals("EmbeddedActiveOk")) {
            computeDesc = true;
            update(true);
            return;
        } else if (cle.equals("erase_eprom_phases")) {
           this.eprom.erasePhases();
            return;
        } else {
          // Probe geometry keys are stored without returning, so the checks below still run for
          // them.
          if(cle.equals("interElement")){
            setInterElement( ((Double)val).doubleValue() );
          }
          if(cle.equals("largeurElement")){
            setLargeurElement( ((Double)val).doubleValue() );
          }
          if(cle.equals("maxLenghtProbe")){
            setMaxLenghtProbe( ((Double)val).doubleValue() );
          }
          if(cle.equals("nbElement")){
            setNbElement( ((Integer)val).intValue() );
          }
        }
        
  		// Keys of a plain MDeviceParam: temporarySettings is stored, the sequencer keys are
  		// re-fired as property change events for listeners, and every other key is dropped.
  		if(!(p instanceof MS8UsMDeviceParam)){
  			if(cle.equals("temporarySettings")){
  				this.setTemporarySettings(((Boolean)p.getValue()).booleanValue());
  				return;
  			}
  			if(cle.equals("synchronisationValue")){
  				doFirePropertyChange("synchronisationValue",null,val);
  			}
  			else if(cle.equals("startSequencer")){
  				doFirePropertyChange(cle,null,null);
  			}
  			else if(cle.equals("updateSequencerAcqui")){
  				doFirePropertyChange(cle,null,null);
  			}
  			else if(cle.equals("initSequencerAcqui")){
  				doFirePropertyChange(cle,null,null);
  			}
  			else if(cle.equals("startSequencerAcqui")){
  				doFirePropertyChange(cle,null,null);
  			}
  			else if(cle.equals("stopSequencer")){
  				// Stopping the sequencer also gives back the throughput that reStartHard and
  				// addDebitSupprime had taken off debitMax.
  				this.debitSupprime = 0;
  				doFirePropertyChange(cle,null,null);
  			}
  			else if(cle.equals("updateSequencerShotsAcqui")){
  				doFirePropertyChange(cle,null,val);
  			}
  			else if(cle.equals("updateSequencerShotsReglage")){
  				doFirePropertyChange(cle,null,val);
  			}
  			return;
  		}


  		// Null values are ignored for device parameters.
  		if(val==null) return;


  		// An array value carries one entry per channel, indexed from 0, for the sequence given by
  		// the parameter.
  		if (val.getClass().isArray()){
  			tableau = true;
  		}

  		MS8UsMDeviceParam param = (MS8UsMDeviceParam)p;	
  		boolean writeSettings = false;

  		try{
  			if(cle.equals("offsetsNum")){
  				this.setOffsetNumerisations((int[])val);
                return;
            }

  			// Gate parameters need no action here.
  			if(p instanceof PorteMS8Param){
  			}
  			else if(cle.equals("gainCompensation")){
  				ms8dll.setGainsCompensation((double[])val);
  				writeSettings = true;

  				// Enters packet mode so sendAllGain is cached, then restores the flag; because
  				// writeSettings is set, finally calls stopSendParam when the caller was not
  				// batching, which writes everything once.
  				startSendParam();
  				sendAllGain();
  				modeReglageParPaquet = oldReglageParPaquet;
  			}
  			else if(cle.equals("pastillesMortes")){
  				ms8dll.setPastillesMortes((boolean[])val);
  			}
  			else if(cle.equals("tensionCompensation")){
  				ms8dll.setTensionsCompensation((double[])val);
  				writeSettings = true;
  				startSendParam();
  				sendAllTensions();
  				modeReglageParPaquet = oldReglageParPaquet;
  			}
  			else if(cle.equals("retardReception")){
  					if(!tableau) 
  						setRetardReception(param.getSequence(),param.getChannel(),((Double)val).doubleValue());
  					else{
  						// Each entry is replaced by the value setRetardReception returns, so the
  						// caller's array ends up holding the applied delays.
  						double [] tabVal = (double[])val;
  						int seq = param.getSequence();
  						for(int i=0;i<tabVal.length;i++){
  							tabVal[i] = setRetardReception(seq,i,tabVal[i]);
  						}
  					}
  			}
  			else if(cle.equals("sommeEnable")){
  				if(!tableau){ 
  					setSommeEnable(param.getSequence(),param.getChannel(),((Boolean)val).booleanValue());

  				}
  				else{

  					// The array form batches all channel updates and asks for the layout to be
  					// rebuilt, since the summed set changes what each shot carries.
  					writeSettings = true;
  					computeDesc = true;

  					startSendParam();

  					boolean[] tabVal = (boolean[])val;
  					int seq = param.getSequence();
  					for(int i=0;i<tabVal.length;i++)
  					{
  						setSommeEnable(seq,i,tabVal[i]);
  					}
  				}

  			}
  			else if(cle.equals("pulseEnable")){
  					if(!tableau) 
  	  						setPulseEnable(param.getSequence(),param.getChannel(),((Boolean)val).booleanValue());
  	  				else{
  	  					writeSettings = true;
  	  					startSendParam();
  	  					boolean[] tabVal = (boolean[])val;
  	  					int seq = param.getSequence();
  	  					for(int i=0;i<tabVal.length;i++){
  	  						setPulseEnable(seq,i,tabVal[i]);
  	  					}
  	  				}
  			}
  			else if(cle.equals("saveSommeEnable")){
  				// Column 0 of saveEnable is the sum, and the row is the sequence minus
  				// numFirstTir; with numFirstTir 5, sequence 7 sets saveEnable[2][0].
  				saveEnable[param.getSequence() - this.numFirstTir][0] = ((Boolean)val).booleanValue(); 
  				computeDesc = true;
  			}
  			else if(cle.equals("saveElemEnable")){
  	  					if(!tableau) 
  	  						setSaveEnable(param.getSequence(),param.getChannel(),((Boolean)val).booleanValue());
  	  					else{
  	  						writeSettings = true;
  	  						startSendParam();
  	  						boolean[] tabVal = (boolean[])val;
  	  						int seq = param.getSequence();
  	  						for(int i=0;i<tabVal.length;i++){
  	  							setSaveEnable(seq,i,tabVal[i]);
  	  						}
  	  					}
  					// The array form has already turned packet mode on, so only a single update
  					// made outside a batch announces structureChanged.
  					if(!modeReglageParPaquet) structureChanged = true;
  					
  					computeDesc = true;
  			}
  		}
  		catch(Exception ex){
  			// Keeps an AppliException as is and wraps anything else, including a
  			// ClassCastException from a value of the wrong type.
  			AppliException ae;
  			if(ex instanceof AppliException) ae = (AppliException)ex;
  			else ae = new AppliException(ex);
  			throw ae;
  		}
  		finally{
  			// structureChanged is fired even when the update threw.
  			if(structureChanged) doFirePropertyChange("structureChanged",Boolean.FALSE,Boolean.TRUE);
  			if(!oldReglageParPaquet){
  			  if(writeSettings) stopSendParam();
  			}
  			modeReglageParPaquet = oldReglageParPaquet;
  		}
  	}
  }

    public int getNbTirs(){
      return this.nbTirs;
    }
    /**
     * Shot count used by setCoderDiviseur for the trigger checks; subclasses may report a
     * different physical count.
     */
    protected int getNbPhysicalShot(){
      return this.nbTirs;
    }

    /**
     * Reallocates saveEnable, dropping every earlier flag; each row has nbVoies + 1 columns,
     * column 0 for the sum and column i + 1 for channel i. It reads nbVoies, so it has to run
     * after open; 0 shots clears the table.
     */
    public void setNbTirs(int s){
        computeDesc = true;
		nbTirs = s;
        if(nbTirs!=0){
          saveEnable = new boolean[nbTirs][this.nbVoies + 1];
        }
        else saveEnable = null;
    }
    
    /* HardDescriptor implementation * */
    public abstract int getHeaderSize(int numTir);
    public abstract int getFrequenceTir(int numTir);
    
    /**
     * numPlage is ignored: one value is stored and the driver receives it as the linear factor for
     * index 0.
     */
    public double setGainNumerique(int numPlage,double value) throws AppliException{
        gainNumerique = value;
        ms8dll.setGainNumerique(0, computeCoeffGainNumerique(value));
        return gainNumerique;
    }
    
    public double getGainNumerique(int numPlage) throws AppliException{
        return gainNumerique;
    }
    
   /**
    * Same driver call as setGainNumerique, but gainNumerique is left unchanged, so
    * getGainNumerique still reports the earlier value.
    */
   public double setGainNumeriqueTir(int numTir,double gainNumerique) throws AppliException{
        ms8dll.setGainNumerique(0, computeCoeffGainNumerique(gainNumerique));
        return gainNumerique;
    }

    /**
     * Converts decibels to a linear factor, exp(ln(10) * dB / 20) = 10^(dB / 20): 20 dB gives 10,
     * 6 dB about 1.995, 0 dB gives 1 and -20 dB gives 0.1.
     */
    public static double computeCoeffGainNumerique(double gainNumeriqueDB){
		double val2 = Math.log(10)* gainNumeriqueDB /20 ;
		double coeffGainNum = Math.exp(val2);
    	return coeffGainNum;
    }

    /**
     * Only stores the frequency and marks the layout for recomputation; nothing is sent to the
     * driver and numPlage is ignored.
     */
    public double  setFrequenceNumerisaton(int numPlage,double frequence) throws AppliException{
        this.frequenceNum = frequence;
        computeDesc = true;
        return frequence;
    }
    
    public boolean hasFrequenceNumerisationBySalvo(){
    	return false;
    }
    
    protected abstract double getGainGeneral(int numPlage);
    protected abstract void setTensionEmmissionGeneral(int numPlage,double tension)throws AppliException;
    protected abstract double getTensionEmmissionGeneral(int numPlage);
    public abstract double getRetardNumerisation(int numPlage);
    public abstract int getRetardNumerisationPoint(int numPlage);
    
    public abstract int[] getRetardNumerisationPoint();
    
    public abstract double getLongueurNumerisation(int numPlage);
    /**
     * computeShotDesc calls these with absolute shot numbers, numFirstTir plus the shot's index in
     * the salvo.
     */
    public abstract int getLongueurNumerisationPoint(int numPlage);
    public abstract int[] getLongueurNumerisationPoint();
    
    public abstract boolean getModeRedresse(int numPlage);
    
    public abstract double setGain(int numSequence,int numVoie,double gain)throws fr.ralbetor.application.errtrace.AppliException;
    public abstract double getGain(int numSequence,int numVoie);
    
    public abstract double setRetardEmission(int numSequence,int numVoie,double retard) throws fr.ralbetor.application.errtrace.AppliException;
    public abstract double getRetardEmission(int numSequence,int numVoie);
    public abstract double setRetardReception(int numSequence,int numVoie,double retard) throws fr.ralbetor.application.errtrace.AppliException;
    public abstract double getRetardReception(int numSequence,int numVoie);
    public abstract void setSommeEnable(int numSequence,int numVoie,boolean sommeEnable)throws fr.ralbetor.application.errtrace.AppliException;
    public abstract boolean getSommeEnable(int numSequence,int numVoie);
    public abstract void setSaveEnable(int numSequence,int numVoie,boolean saveEnable)throws fr.ralbetor.application.errtrace.AppliException;
    public abstract boolean getSaveEnable(int numSequence, int numVoie);
    
    public abstract int getVoieEmission(int numSequence,int numVoie);
    public abstract int getVoieReception(int numSequence,int numVoie);
    public abstract void setPulseEnable(int numSequence,int numVoie,boolean pulseEnable) throws fr.ralbetor.application.errtrace.AppliException;
    
    public abstract boolean getPulseEnable(int numSequence,int numVoie);

    public abstract void setDac(double[] gain,double[] prof,int numPlage)
          throws fr.ralbetor.application.errtrace.AppliException;
    
    protected abstract Double getOffsetGain();
    
    protected abstract Double getCoeffGain();
    
    protected abstract Double getPulseScale();
    

    /** retourne le nombre de voies max du type d'élément suivant */
    public int getNbVoiesElemMaxi(){
      // Example: a maximum of 16 with 8 channels summed at the last doStart returns 8; with 32
      // summed it returns 16.
      return (this.nbVoiesElemDansSomme < this.nbVoiesElemMaxi  ? this.nbVoiesElemDansSomme : this.nbVoiesElemMaxi);
    }

    /**
     * If the sequencer is running it is stopped, the bound changed, then restarted in the mode
     * doStart last recorded.
     */
    public void setNbVoiesElemMaxi(int nbVoies) throws AppliException{
    	boolean start = this.isStarted();
    	if(start) this.stop();
      	this.nbVoiesElemMaxi = nbVoies;
    	if(start) this.start(this.mode);
    }
    
    /**************************************************************************
     * 
     * gestion lecture et écriture.
     *
     **************************************************************************/
    public Object getLockLectureEcriture(){
    	return lockLectureEcriture;
    }
    
    /**************************************************************************
     * 
     * gestion des transferts de données.
     *
     **************************************************************************/
    /** mémorise les données transférées. */
    public void updateHardShotsAcqui(byte[] b) throws AppliException{
      // Keeps the reference it is given; updateHardWithPorte and getRafaleVisuSizeUsb read it
      // later.
      rawDataAscanAcquisition= b;
    }
    
    /** mémorise les données transférées. */
    public void updateHardShotsReglage(byte[] b) throws AppliException{
      rawDataAscanCalibration= b;
    }
    
    protected void updateWithRawDataAscanCalibration() throws AppliException{
    }
    
    /**
     * Per-shot settings-mode save flags. checkDebitReglage reuses the array while its length
     * matches nbTirs and fills it with 1 only when it is reallocated.
     */
    byte[] savedShot = null;
    /**************************************************************************
     * Initialisation des portes, est appelé pour envoyer la configuration des
     * portes à la carte.
     * 
     * @param acqui true en mode acquisition, false sinon
     * @throws AppliException une erreur est survenue lors de l'envoi de la configuration 
     **************************************************************************/
    public void updateHardWithPorte(boolean acqui) throws AppliException{
      // In acquisition mode, derives from the gates which elementary channels and which A-scans
      // the board saves per shot, and sends the matching save flags and timers. Outside packet
      // mode each phase is wrapped in its own startSendParam and stopSendParam pair or ends with
      // writeReglage.
      try{				
        if(nbTirs==0) return;
        boolean modePaquet = this.getModeReglageParPaquet();
        // The calibration hook runs in both modes; outside acquisition nothing else is done.
        this.updateWithRawDataAscanCalibration();

        if(acqui == false){
        	return;
        }
        
        // Every salvo's signal constructor, when it has one, is told acquisition starts.
        int nbRafale = tabP == null ? 0 : tabP.length;
        for(int numRaf=0;numRaf<nbRafale;numRaf++){
      	  if(this.getSignalConstructor(numRaf) != null){
      		this.getSignalConstructor(numRaf).setModeAcquisition(acqui);
      	  }
        }
        
        boolean saveVoiesElemGen = false;
        boolean[] saveVoieElemPlage = null;
        
        // True when any salvo reconstructs several signals; it widens which channels lose their
        // elementary save below.
        boolean reconstructionMultiple = false;
        for(int numRaf=0;numRaf<nbRafale;numRaf++){
      	  if(this.getSignalConstructor(numRaf) != null && this.getSignalConstructor(numRaf).isMultiConstructor()){
      		reconstructionMultiple = true;
      	  }
        }  
        
        // Marks each plage having at least one gate that saves elementary channels; the inner loop
        // stops at the first such gate.
        if( tabP !=null ){
          saveVoieElemPlage = new boolean[tabP.length];

          for(int i=0;i<tabP.length;i++){
            if(tabP[i] == null) continue;
            for(int j=0;j<tabP[i].length;j++){
              if(tabP[i][j].getSaveVoiesElem()){
                saveVoiesElemGen = true;
                saveVoieElemPlage[i] = true;
                break;
              }
            }
          }
        }
        
        // Every gate of such a plage gets a fresh per-shot count array, and every channel summed
        // in the plage's first shot is saved on all its shots.
        if(saveVoiesElemGen){
          for(int i=0;i<tabP.length;i++){
            if((tabP[i] == null) || (saveVoieElemPlage[i]==false)) continue;
            for(int j=0;j<tabP[i].length;j++){
              tabP[i][j].setNbVoiesElems(new int[this.nbTirs]);
            }
          }
          if(!modePaquet) startSendParam();
        	
          // Counted over every marked plage, so each saving gate ends up with the total: two
          // plages of 3 summed channels give 6 to every gate.
          int nbVoiesElem=0;
          for(int numPlage = 0;numPlage< tabP.length;numPlage++){
            if(saveVoieElemPlage[numPlage]==false) continue;
        	
            int[] tir = getNumTirPlage(numPlage);
            
            for(int i=0;i<this.nbVoies;i++){
              if(this.getSommeEnable(tir[0],i)){
                for(int numTir:tir){
                  this.setSaveEnable(numTir, i, true);
                  // Also sets the local table directly, at row numTir - numFirstTir and column i +
                  // 1.
                  this.saveEnable[numTir- this.numFirstTir][i+1] = true;
                }
                nbVoiesElem++;
              }
            }
          }
          for(int i=0;i<tabP.length;i++){
            if((tabP[i] == null) || (saveVoieElemPlage[i]==false)) continue;

            for(int j=0;j<tabP[i].length;j++){
              if(tabP[i][j].getSaveVoiesElem()){
                int[] nbV = tabP[i][j].getNbVoiesElems();
                for(int k=0;k<nbV.length;k++){
                    nbV[k] = nbVoiesElem;
                }
              }
            }
          }
         if(!modePaquet) stopSendParam();
        }
        else{
          // No gate saves elementary data: saving is turned off, through sequence -1, for summed
          // channels, or for every channel when a multi-signal reconstruction is active.
          if(!modePaquet) startSendParam();
          for(int i=0;i<this.nbVoies;i++){
            if(reconstructionMultiple==false){
              if(this.getSommeEnable(this.numFirstTir,i) == true){
                this.setSaveEnable(-1,i,false);
              }
            }
            else{
              this.setSaveEnable(-1, i, false);
            }
          }
          if(!modePaquet) stopSendParam();
        }
        
        // A soft-mode gate with visualization only requests display A-scans; a soft-mode gate
        // without it needs full A-scans and sends the code to the branch that keeps saveAscan
        // true.
        boolean allGateHard = true;
        this.visuAscanAcqui = false;
        
        for(int i=0;tabP != null && i<tabP.length;i++){
          if(tabP[i] == null) continue;
          for(int j=0;j<tabP[i].length;j++){
            if( GatesDll.isModeSoft(tabP[i][j].getMode()) ){
              if(tabP[i][j].getVisuAscan()){
            	  this.visuAscanAcqui = true;
              }
              else{
                allGateHard = false;
              }
            }
          }
        }
        
        if(acqui == false){
          this.visuAscanAcqui = false;
        }
      
        // Per-shot A-scan flags: the acquisition flags when they match the shot count, all ones
        // when a gate only shows A-scans, otherwise all zero and no A-scan in the layout.
        if(allGateHard) {
        	byte[] save = new byte[this.nbTirs];
        	
        	if(this.rawDataAscanAcquisition != null && this.rawDataAscanAcquisition.length == nbTirs){
        		for(int i=0;i<this.nbTirs;i++){
            		save[i] = rawDataAscanAcquisition[i];
            	}
        		saveAscan = true;
        	}
        	else if(this.visuAscanAcqui){
        		Arrays.fill(save,(byte)1);
        		saveAscan = true;
        	}
        	else{
        		saveAscan = false;
        		this.visuAscanAcqui = false;
        	}
        	
        	computeDesc = true;
            ms8dll.setAscansSaveAcqui(save);
            
            
            // Save timer: 1 for explicit flags, diviseurVisuAcqui for visualization, 1 when
            // nothing is saved.
            if(this.rawDataAscanAcquisition != null && this.rawDataAscanAcquisition.length == nbTirs){
            	ms8dll.setAscanAcquiSaveTimer(1);
            }
            else if(this.visuAscanAcqui){
            	ms8dll.setAscanAcquiSaveTimer(diviseurVisuAcqui);
            }
            else{
            	ms8dll.setAscanAcquiSaveTimer(1);
            }

            if(saveAscan == false){
            	this.getSignalConstructor(0).setSaveNoAscan(true);
          	}

    		// Turns off continuous A-scan saving so that only the per-shot flags set above apply.
    		ms8dll.setSaveAscan(false);
    		doUpdateHardwareWithAscanVisu();
    		
        if(!modePaquet) writeReglage();
            
        }
        else{
          // Full A-scans are saved and no visualization divider is used.
          saveAscan = true;
          this.visuAscanAcqui = false;
        }
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    } 
    
    protected void doUpdateHardwareWithAscanVisu(){
    	
    }
    
    /** Gestion des portes */
    public void setPorte(PorteInterface[] p,int numPlage) throws fr.ralbetor.application.errtrace.AppliException{
    	// Installs the gates of one plage. When the plage count from getNumPlageMax differs from
    	// the arrays, both tables are rebuilt and every other plage's gates are dropped. A null
    	// array clears the plage; with duplicate ids the map keeps the last gate while the array
    	// keeps both. Listeners get portesChanged with the old and new rows.
    	Porte[] oldTab =  null;
    	if(tabP !=null) oldTab = tabP[numPlage];
    	int nbPlage = this.getNumPlageMax();
        if( hashPortes == null || hashPortes.length !=nbPlage
        	|| tabP== null || tabP.length != nbPlage){
    	  hashPortes = new HashMap[nbPlage];
          for(int i=0;i<hashPortes.length;i++) hashPortes[i] = new HashMap();
          tabP = new Porte[nbPlage][];
        }	
        hashPortes[numPlage].clear();

        if(p != null){
          tabP[numPlage] = new Porte[p.length];
          for(int i=0;i<p.length;i++) {
            // Each element has to be a Porte; another implementation throws ClassCastException.
            tabP[numPlage][i] = (Porte)p[i];	
        	String id = p[i].getId();
            hashPortes[numPlage].put(id,tabP[numPlage][i]);
          }
        }
        else{
          tabP[numPlage] = null;
        }
        this.firePropertyChange("portesChanged",oldTab,tabP[numPlage]);
    }
    
    public Porte[][] getAllPortes(){
    	return tabP;
    }
    
    /**
     * Counts gates across every non-null plage row.
     */
    public int getNbAllPortes(){
      if(tabP == null) return 0;
      int nb = 0;
      for(int i=0;i<tabP.length;i++) {
        if(tabP[i]== null) continue;
        for(int j=0;j<tabP[i].length;j++) nb++;
      }
      return nb;
    }
    
    /**
     * This group looks the gate up by id in the plage's map and changes the value at per-shot
     * index 0; a PropertyVetoException raised by the gate becomes AppliException.
     */
    public void setDebutPorte(String nom,double d,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setDebutsAt(d,0);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }		
    }
    public void setHauteurPorte(String nom,double h,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setHauteursAt(h,0);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    public void setDeltaTPorte(String nom,double h,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setDeltaTsAt(h,0);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    public void setConditionStockagePorte(String nom,int h,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setConditionStockagesAt(h,0);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    public void setLargeurPorte(String nom,double l,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setLargeursAt(l,0);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    
    /**
     * The synchro setters skip an id not present in the plage.
     */
    public void setSynchroStartPorte(String nom,int sy,int numPlage) throws AppliException{
      try{
        Porte p = (Porte)hashPortes[numPlage].get(nom);
        if(p!=null) p.setSynchroStart(sy);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    public void setSynchroEndPorte(String nom,int sy,int numPlage) throws AppliException{
      try{
        Porte p = (Porte)hashPortes[numPlage].get(nom);
        if(p!=null) p.setSynchroEnd(sy);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }

    public void setSynchroHautPorte(String nom,int sy,int numPlage) throws AppliException{
      try{
        Porte p = (Porte)hashPortes[numPlage].get(nom);
        if(p!=null) p.setSynchroHaut(sy);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }

    public void setModePorte(String nom,int m,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setMode(m);
        	
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }

    public void setSaveADPorte(String nom,boolean save,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setSaveAD(save);
        	
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }

    public void setSaveAscanPorte(String nom,boolean save,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setSaveAscan(save);
        	
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    
    public void setEtatPorte(String nom,boolean etat,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setEtat(etat);
        // Enabling or disabling a gate changes the shot layout, so it is marked for recomputation;
        // setNbEcho does the same.
        computeDesc = true;
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    
    public void setNbEcho(String nom,int nb,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setNbEcho(nb);
        computeDesc = true;
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    
    /**
     * Overloads taking s change the value at per-shot index s instead of 0.
     */
    public void setDebutPorte(String nom,int s,double d,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setDebutsAt(d,s);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }		
    }

    public void setHauteurPorte(String nom,int s,double h,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setHauteursAt(h,s);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    
    public void setDeltaTPorte(String nom,int s,double h,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setDeltaTsAt(h,s);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    public void setConditionStockagePorte(String nom,int s,int h,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setConditionStockagesAt(h,s);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }

    public void setLargeurPorte(String nom,int s,double l,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setLargeursAt(l,s);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }

    /**
     * Array forms replace the whole per-shot table; debut and largeur return quietly when the id
     * is unknown.
     */
    public void setDebutPorte(String nom,double[] d,int numPlage) throws AppliException{
      try{
        if(hashPortes[numPlage].get(nom)==null) return;
        ((Porte)hashPortes[numPlage].get(nom)).setDebuts(d);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    
    public void setHauteurPorte(String nom,double[] h,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setHauteurs(h);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    
    public void setDeltaTPorte(String nom,double[] h,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setDeltaTs(h);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
    
    public void setConditionStockagePorte(String nom,int[] h,int numPlage) throws AppliException{
      try{
        ((Porte)hashPortes[numPlage].get(nom)).setConditionStockages(h);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }

    public void setLargeurPorte(String nom,double[] l,int numPlage) throws AppliException{
      try{
    	Object o = hashPortes[numPlage].get(nom);
      	if(o==null) return;
        ((Porte)o).setLargeurs(l);
      }catch(PropertyVetoException pve){
        throw new AppliException(pve);
      }
    }
	
	public abstract short[] getTabVoiesElFromVoiesSave(int numPlage);
	public abstract int getNbVoiesSave(int numPlage);

	public HardAccessor getHardAccesor(){
	  return this;
	}
	//	HardAccessor
	public int read(Buffer buff,int offset, int size) throws TimeOutException{
		// Buffer reads return 0; data is read through read(int, int) into a buffer from
		// allocateReadBuffer.
		return 0;
	}
	
	/**
	 * The driver's checked exception becomes a runtime one because this signature declares none.
	 */
	public void cancelRead(){
		try{
			ms8dll.cancelRead();
		}catch(MultiMs8Exception ms8e){
			throw new AppliRuntimeException(ms8e);
		}
	}
	
	public long allocateReadBuffer(int size) throws AppliException{
		try{
			return ms8dll.allocDMABuffer(size);
		}catch(MultiMs8Exception ms8e){
			throw new AppliException(ms8e);
		}
	}
	
	public int getReadBufferMaxSize(){
		// 2 * 1024 * 1024 = 2,097,152.
		return 2*1024*1024;
	}
    
	public void freeReadBuffer(long cPtr){
		// cPtr is not passed on: the driver frees the DMA buffer it allocated.
		this.ms8dll.freeDMABuffer();
	}
    
	public int read(int cPtr,int size) throws TimeOutException{
		try{
			return this.ms8dll.readAcqData(cPtr,size);
		}
		catch(MultiMs8Exception me){
			throw new AppliRuntimeException(me);
		}
	}
	
	public int getNbDataReady() throws AppliException{
		// Reports 0 while the sequencer is not marked as started, without asking the driver.
		if(this.isStarted()){
			return this.ms8dll.getNbDataReady();
		}
		return 0;
	}

	/**
	 * The HardAccessor read tuning calls are accepted and ignored.
	 */
	public void setTimeOutDuration(int timeOut){
	}
	
	public void setReadMinSize(int size){
	}
	
	public void setReadMode(int mode){
	}
    
	protected void configureDataDesc() throws MultiMs8Exception{
		
	}
	
      /** initialisation nécessaire pour avoir les informations des data read
       */
      public void init(){
      }
	
  protected int getVoieReceptionNumeriseur(int numTir,int voie){
 	// Maps a 0-based channel to the digitizer's 1-based numbering, so channel 0 becomes 1; numTir
 	// plays no part here.
 	return voie + 1; 
  }
    
  protected int checkDebit(int freqDemandee){
      // Base version accepts any rate unchanged, so checkParam changes nothing unless a subclass
      // overrides this.
      return freqDemandee;
   }
  
  public int getFrequenceMax(){
      return computeFreqMax();
  }

  /**
   * Stops, takes another 5 MiB off the usable throughput while room remains, recomputes
   * settings-mode triggering and restarts DMA, the sequencer and the coder divider. Exceptions
   * from stopping or recomputing are not propagated, so the restart below happens in any case.
   */
  public synchronized void reStartHard() throws AppliException{
	    try{
	      stopHard();
	      started = true;
	      int bloc = 5*1024*1024;
	      // With debitMax 47,185,920 the step applies while debitSupprime is below 41,943,040, so
	      // after 8 restarts it stays at 41,943,040, leaving 5,242,880 usable.
	      if(this.debitSupprime < this.debitMax-bloc){
	    	  this.debitSupprime += bloc;
	      }
	      checkDebitReglage();
	    } 
	  catch (Exception e){		  
	  }
	  ms8dll.resetDMA();
	  ms8dll.startDMA();
	  ms8dll.startSequenceur(this.modeHard);
	  this.ms8dll.loadCodeurDiviseur();
 }  
  
  
  /**
   * Settings-mode salvo pacing. The gap between saved salvos is first sized so saves run near
   * FREQUENCE_VISU_REGLAGE_BASE per second, then widened if the rate would exceed debitMax minus
   * debitSupprime. Example: 4000 Hz and 10 shots give 40 * 10 = 400, coeff 10, a gap of 100 shots
   * and 40 salvos per second; with controleSize 2,000,000 that is 80,000,000, above 47,185,920, so
   * the rate drops to about 23.59 and the gap to (int)(4000 / 23.59) = 169.
   */
  public void checkDebitReglage() throws AppliException{
	  double diviseur = MS8UsMDeviceEx.FREQUENCE_VISU_REGLAGE_BASE * nbTirs;
	  double coeff = this.getFrequenceTir(0) / diviseur;
	  // Below 1 the gap stays at the shot count itself, e.g. 200 Hz and 10 shots give 10.
	  if(coeff < 1){
		  coeff = 1;
	  }
	  this.nbTirsEntreDeuxSauvegarde = (int) (Math.round(coeff * nbTirs));
	  
	  // cas interdit
	  if(nbTirsEntreDeuxSauvegarde == 0){
		  return;
	  }
	  // Both operands are int, so this is integer division: 1000 / 300 gives 3, not 3.33.
	  double nbR=this.getFrequenceTir(0) / this.nbTirsEntreDeuxSauvegarde;
      long tailleRafale = controleSize;
      long debit = (int)Math.round( tailleRafale * nbR);
      
      
      if(debit > (debitMax - debitSupprime )){
		  nbR=(double)(debitMax - debitSupprime) / tailleRafale;
		  this.nbTirsEntreDeuxSauvegarde = (int) (this.getFrequenceTir(0) / nbR);
		  if(nbR < 2){
System.out.println("Information : Debit très important, limitation de la cadence rafale à "+Math.ceil((double)(debitMax - debitSupprime) / tailleRafale)+" Hz");			  
		  }
      }
      
      // The gap never drops below nbTirs + 2 shots; a positive nbTirTriggReglageForce replaces it
      // entirely.
      nbTirsEntreDeuxSauvegarde = Math.max(nbTirsEntreDeuxSauvegarde, nbTirs + 2);
      if(nbTirTriggReglageForce > 0){
    	  nbTirsEntreDeuxSauvegarde = nbTirTriggReglageForce;
      }
      
      int triggerSource = 1;
      //Mode inhibition
      if(modeReglagePRF == ModeReglagePRF.DISABLE && (this.rawDataAscanCalibration == null || this.rawDataAscanCalibration.length != nbTirs)){
    	  this.ms8dll.setAscanAcquiSaveTimer(1);
          this.ms8dll.setSaveAscan(true);
		  this.ms8dll.setCfgRafale(this.nbTirs,1,nbTirsEntreDeuxSauvegarde);
      }
      else{
    	  // Per-shot save path. With PRF setting on, the save timer is ceil(gap / nbTirs) and the
    	  // salvo period nbTirs - 1, e.g. a gap of 100 with 10 shots gives timer 10 and period 9;
    	  // with PRF off the timer is 1 and the period is the gap.
    	  this.saveAscan = true;
    	  
    	  if(this.savedShot == null || savedShot.length != nbTirs){
    		  savedShot = new byte[nbTirs];
    		  Arrays.fill(savedShot, (byte)1);
    	  }
    	  if(this.rawDataAscanCalibration != null && this.rawDataAscanCalibration.length == nbTirs){
    		  for(int i = 0; i < nbTirs;i++){
    			  savedShot[i] = this.rawDataAscanCalibration[i]; 
    		  }
    	  }
    	  
          ms8dll.setAscansSaveAcqui(savedShot);
          int timer = 1;
          if(modeReglagePRF != ModeReglagePRF.DISABLE){
        	  timer = (int) Math.ceil( (double)nbTirsEntreDeuxSauvegarde / nbTirs);
          }
          this.ms8dll.setAscanAcquiSaveTimer(timer);
          this.ms8dll.setSaveAscan(false);
          this.ms8dll.disableSaveModulo(true);
          
          timer = nbTirsEntreDeuxSauvegarde;
          if(modeReglagePRF != ModeReglagePRF.DISABLE){
        	  timer = nbTirs - 1;
          }
          this.ms8dll.setCfgRafale(this.nbTirs,1,timer);
      }

      int simu = this.simuCoder?1:0;
      // External synchro overrides the pacing above: salvo mode 2 every nbTirs - 1 shots, coder
      // input set to the synchro index and divider 1.
      if(synchroExternalInSetting >=0){
    	  this.ms8dll.setCfgRafale(this.nbTirs,2,nbTirs - 1);
          this.ms8dll.configCodeurDiviseur(simu,synchroExternalInSetting,this.filtre,this.coderType);
          this.diviseurCodeur = 1;
          diviseur = this.diviseurCodeur;
          this.ms8dll.gestionCodeurDiviseur(this.diviseurCodeur);
          this.setCodeurDiviseur((int)diviseurCodeur);
      }
      else{
          this.ms8dll.configCodeurDiviseur(simu,-1,this.filtre,this.coderType);
          this.ms8dll.gestionCodeurDiviseur(1);
          diviseur = 1;
          this.setCodeurDiviseur((int)diviseur);
          // The board gets divider 1 now, but the field keeps 4, which startHard sends first on
          // its next call.
          this.diviseurCodeur = 4;
      }
  }
	  
  /**
   * Sets the coder divider, checks the shot frequency, configures settings-mode pacing unless mode
   * is MODE_TRIGGER_CODER, records summed channels through doStart, then loads the divider. With
   * simuCoder the simulation window is started once.
   */
  public void startHard(int mode) throws AppliException{
	  this.setCodeurDiviseur(this.diviseurCodeur);
	  modeHard = mode;
	  int freq= getFrequenceTir(0);

	  // checkParam ignores its argument and checks getFrequenceTir(0); the frequency is rewritten
	  // only when the check changed it.
	  int frequenceTir  = checkParam(freq);
	  if(freq != frequenceTir){
	    this.setFrequenceTir(0,frequenceTir);
	  }

	  checkParam(frequenceTir);

	  if(mode == MODE_TRIGGER_CODER){
	      this.doStart(MODE_TRIGGER_RAFALE);
	      ms8dll.loadCodeurDiviseur();
	  }
	  else{

	      checkDebitReglage();
	      this.doStart(MODE_TRIGGER_RAFALE);
	      ms8dll.loadCodeurDiviseur();
	   }
	    
		// Closing the window clears simulCoders, so a later startHard opens a new one.
		if( simuCoder && simulCoders == null){
		  simulCoders = new SimulCoders();
		  simulCoders.start();
		}
		
	   	if(ms8dll.isSimulation()){
      	  HardDescriptorTest.getInstance().startHard(mode);
	   	}
  }
	
  /**
   * Stops the sequencer and returns every A-scan save switch to saving; any exception becomes
   * AppliRuntimeException.
   */
  public void stopHard(){
	try{
	  this.stop();
	  ms8dll.setSaveAscan(true);
	  this.saveAscanHardValue = true;
	  this.visuAscanAcqui = false;
	  this.saveAscan = true;
	  
	  if(ms8dll.isSimulation()){
      	HardDescriptorTest.getInstance().stopHard();
	    }
	  }
	  catch(Exception e){
	    throw new AppliRuntimeException(e);
	  }
  }
  
  /**
   * stopHard resets saveAscanHardValue, so the previous value is kept aside, written back and sent
   * to the driver again.
   */
  public void pause() throws AppliException{
	  boolean oldAscanSave = this.saveAscanHardValue;
	  this.stopHard();
	  this.saveAscanHardValue = oldAscanSave;
	  ms8dll.setSaveAscan(oldAscanSave);
	  stop();
	  
  }
  
  /**
   * Same restart sequence as reStartHard, without stopping first or changing throughput or pacing.
   */
  public void reprise() throws AppliException{
	  ms8dll.resetDMA();
	  ms8dll.startDMA();
	  ms8dll.startSequenceur(this.modeHard);
	  this.ms8dll.loadCodeurDiviseur();
    
	  started=true;
  }
  
  
  
    /** permet de récupérer le plugin embarqué, renvoie null si inexistant. */
    public EmbeddedPluginDataSupp getEmbeddedPlugin(){

      // The plugin service is searched only on the first call, and more than one registered plugin
      // is rejected. Once an inactive plugin has cleared the cache, later calls keep returning
      // null because the search is not repeated.
      if(embeddedPluginSearch ==false){
      	embeddedPluginSearch = true;
      	
        PluginsSupport pluginsSupport = ApplicationServeur.getAppliPluginsSupport();
        if(pluginsSupport != null){
          GenericPlugin[] listPlugin = pluginsSupport.getService(EmbeddedPluginDataSupp.class);
          if(listPlugin != null){
            if(listPlugin.length >1) throw new AppliRuntimeException("Erreur : Nombre de plugins embarqué non correct.");
            embeddedPluginDataSupp = (EmbeddedPluginDataSupp)listPlugin[0];
          }
        }
      }
      if((embeddedPluginDataSupp != null) && (((ActivablePlugin)embeddedPluginDataSupp).isActif()==false)){
        embeddedPluginDataSupp = null;
      }
      return embeddedPluginDataSupp;
    }
  
  
  public int getNbCodeurTemps(){
      return 1;
  }

  public double getTimeResolution(){
    return 1000000; 
  }

  /** Partie codeurs * */
  public String[] getCoderDescription(){
  	 // Time label first, then the mechanical names: [time, C1, C2, C3, C4]; getCoderType lists its
  	 // five type strings in the same order.
  	 String[] tabS = getCoderMecaDescription();
  	  
     String[] desc = new String[tabS.length + 1];
     desc[0] = timeStr;
     
     for(int i=0;i<tabS.length;i++){
       desc[i+1] = tabS[i];
     }
     return desc;
  }
  
  public String[] getCoderMecaDescription(){
      return new String[]{"C1","C2","C3","C4"};
  }
  
  protected int getNbCoderMeca(){
  	return 4;
  }
  
  protected int getCoderTempsPosition(){
      return 0;
  }

  public String[] getCoderType(){
      return new String[]{"class:devCodTime","CODEUR_MECA_1","CODEUR_MECA_2","CODEUR_MECA_3","CODEUR_MECA_4"};
  }
  
 
  /** true =  mode capture, pas de contrôle fréquence codeur */
  protected boolean modeCapture = false;
  
    /**
     * Created lazily by getDac, getDacNumSoft and getDacNumTFM and reused afterwards.
     */
    DacInterface dac;
    DacNumSoftImpl dacNumSoft;
    protected DacNumTFM dacNumTFM;
  
  /**
   * Acquisition salvo trigger from a coder divider. For coder 0 the salvo period in shots is freq
   * / divider minus one, e.g. 1000 Hz / 10 = 100, sent as 99; a period shorter than the physical
   * shot count is refused unless in capture mode, where it becomes shots - 1. The rate
   * controleSize times salvos per second is checked against debitMaxAcqui in MiB. Other coders
   * keep MODE_TRIGGER_CODER with the undecremented count.
   */
  public void setCoderDiviseur(int indiceCodeur,double diviseur) throws AppliException{
	int nb_tir_trigg = (int)Math.abs(Math.round(this.getFrequenceTir(0) / diviseur));
  	int modeTrigger = MODE_TRIGGER_CODER;

    if(nbTirs==0) return;  
    
    if(indiceCodeur == 0){	
  	  if(nb_tir_trigg < getNbPhysicalShot()){
  		  if(modeCapture == false)
  	  		throw new AppliException("Impossible d'effectuer l'acquisition, le trigger de rafale est trop rapide par rapport à la frequence de tir.");
  		  else 
  	  		nb_tir_trigg = getNbPhysicalShot() - 1;
  	  }
  	  else{
  	  	nb_tir_trigg--;
  	  }
  	  // Ignores the requested divider: the period becomes shots - 1 and the divider freq / (shots
  	  // - 1), or freq itself for a single shot.
  	  if(acquiMaxSpeed){
  		nb_tir_trigg = getNbPhysicalShot() - 1;
  		if(nb_tir_trigg == 0) diviseur = getFrequenceTir(0);
  		else diviseur = getFrequenceTir(0) / (nb_tir_trigg);
  	  }
  	  
  	  modeTrigger = MODE_TRIGGER_RAFALE;
  	  
  	  
  	  // Integer division: 1000 Hz with a period of 100 gives 10 salvos per second.
  	  int nbR = getFrequenceTir(0) / (nb_tir_trigg+1);
  	  long tailleRafale = this.controleSize;
  	  
  	  double debit = tailleRafale * nbR / 1024./1024.;
  	  
  	  // Example: a divider of 100 with 20 Hz asked gives a visualization divider of 5; a divider
  	  // of 20 or less gives 2.
  	  if(diviseur > frequenceVisuAcquiAskedHz){
  		  diviseurVisuAcqui = (int)(diviseur / frequenceVisuAcquiAskedHz);
  	  }
  	  else{
  		  diviseurVisuAcqui = 2;
  	  }
  	  
  	  if(debit > this.debitMaxAcqui / 1024./1024. && this.modeCapture == false){
  		  throw new AppliException("Impossible d'effectuer l'acquisition, débit trop important : "+debit+"Mo");
  	  }

    }

    if(this.forceModeExterne){
  	  // on force l'acceptation du trigger
  	  modeTrigger = this.forceModeExterneValue;
    }
  	
    ms8dll.setCfgRafale(this.nbTirs,modeTrigger,nb_tir_trigg);

      int simu = this.simuCoder?1:0;
      this.modeTriggerAcqui = modeTrigger;
      // indiceCodeur - 1 makes coder 0 map to -1 and coder n to n - 1.
      this.ms8dll.configCodeurDiviseur(simu,indiceCodeur - 1,this.filtre,this.coderType);
      this.ms8dll.gestionCodeurDiviseur(1);
      // Math.rint rounds half to even, e.g. 2.5 gives 2.
      this.diviseurCodeur = (int)Math.rint(diviseur);
      this.setCodeurDiviseur(this.diviseurCodeur);
      if(synchroExternalInSetting >=0){
    	  this.ms8dll.setCfgRafale(this.nbTirs,2,nbTirs - 1);
          this.ms8dll.configCodeurDiviseur(simu,synchroExternalInSetting,this.filtre,this.coderType);
          this.diviseurCodeur = 1;
          diviseur = this.diviseurCodeur;
          this.ms8dll.gestionCodeurDiviseur(this.diviseurCodeur);
          this.setCodeurDiviseur((int)diviseurCodeur);
      }
  }
  
  public int getModeTrigger(){
	  return this.modeTriggerAcqui;
  }
  
  /** debit en koctets interne en plus de la saisie. */
  public double getDebitInterne(){
    return 0;	
  }
  
  /**
   * Estimated bytes for one salvo: per shot, header plus 2 bytes per point for each saved sum and
   * elementary channel and each signal, plus hardware gate results of 8 for mode 12, 16 for mode
   * 13 and 12 + 4 per echo for other hardware modes; soft modes add nothing. Example: 1000 points,
   * sum saved, one amplitude gate with 2 echoes gives header + 2000 + 20.
   */
  public int getRafaleSizeUsb(int firstShot,int[] tabLongueurNum,PorteMS8[] tabPortes,int nbVoiesUtiles){
	int nbTir = tabLongueurNum.length;

	int size = 0;
	
	// Calcul du nombre de voies elementaires à sauver.
	int nbVoiesElemSave = 0;
	
	// Calcul s'il faut sauver les somme ou pas.
	boolean voiesSommeSave = false;
	boolean onlyGateHardOrVisu = true;
	
	//	Gateshard necessitent moins de place
	int sizeGateHard = 0; 
	if(tabPortes != null ){
	  for(int i=0;i<tabPortes.length;i++){
	    if(tabPortes[i].getEtat() == false) continue;
	    // Any enabled gate saving elementary data counts every useful channel once; several such
	    // gates do not add up.
	    if(tabPortes[i].getSaveVoiesElem()){
	      nbVoiesElemSave = nbVoiesUtiles;
	    }
	    if(tabPortes[i].getSaveAscan() && (tabPortes[i].getVisuAscan() == false)) voiesSommeSave = true;
	    int modePorte = tabPortes[i].getMode();
	    if( GatesDll.isModeSoft(modePorte) ){
	      if(tabPortes[i].getVisuAscan() == false) onlyGateHardOrVisu = false;
	    }
	    else if( modePorte== 12){
	      sizeGateHard += 8;
	    }
	    else if( modePorte == 13){
	      sizeGateHard += 16;
	    }
	    else{ // amplitude
	      sizeGateHard += 12+ (tabPortes[i].getNbEcho())*4;
	    }
	  }
	}
	
	// The sum A-scan is left out only when no gate saves one and every soft gate is
	// visualization-only.
	int nbSommeFromHard = 1;
	if(voiesSommeSave == false && onlyGateHardOrVisu == true) nbSommeFromHard = 0;
	
	// getSignalConstructor(0).getNbSignalParTir() peut retourner 0
    int nbSignalParTir = 1;
	if(getSignalConstructor(0) != null && getSignalConstructor(0).getNbSignalParTir() != 0){
      nbSignalParTir += getSignalConstructor(0).getNbSignalParTir() - 1;	
	}
	
	for(int i=0;i<nbTir;i++){
      size += getHeaderSize(i) + tabLongueurNum[i]*2*(nbSommeFromHard + nbVoiesElemSave)*nbSignalParTir + sizeGateHard;
	}
	return size;
  }
  
  /**
   * Visualization A-scan bytes per salvo, 0 unless an enabled gate shows A-scans. Example: 3 shots
   * of 500 points with acquisition flags {1, 0, 1} and one signal give 1000 + 0 + 1000 = 2000.
   */
  public int getRafaleVisuSizeUsb(int[] tabLongueurNum,PorteMS8[] tabPortes){
	int nbTir = tabLongueurNum.length;
	int size = 0;
			
	boolean visuGateEnable = false;
	if(tabPortes != null ){
	  for(int i=0;i<tabPortes.length;i++){
		if(tabPortes[i].getEtat() == false) continue;
		if(tabPortes[i].getVisuAscan()){
		  visuGateEnable = true;
		}
	  }
	}
	
	if(!visuGateEnable) return 0;
	
	int nbSignalParTir = 0;
	if(getSignalConstructor(0)==null) nbSignalParTir = 0;
	else nbSignalParTir += getSignalConstructor(0).getNbSignalParTir();
	
	if(nbSignalParTir == 0) nbSignalParTir = 1;
		
	int visuGateSize = 0; 
    
	for(int i=0;i<nbTir;i++){
      int nbAscan = nbSignalParTir;
      if(this.rawDataAscanAcquisition!=null && this.rawDataAscanAcquisition[i]==0) nbAscan = 0;
      size += tabLongueurNum[i] * 2 * nbAscan;
    }
	return size;
  }
  
  public int getRafaleSize(){
	  return 0;
  }

  public double getDebitLectureMax(){
	// MiB per second truncated to three decimals: 73,400,320 / 1,048,576 = 70.0.
	double debit = debitMaxAcqui / 1024./1024.;
	debit = (int)(debit*1000)/1000.;
    return debit;
  }

  public int getOuvertureCapteur(){
    // Example: 16 channels give 64.
    return nbVoies*4;
  }

  /**
   * Encodes the divider magnitude for the board: mono-directional 5 becomes 5 << 8 = 1280,
   * bidirectional 5 becomes 4; -5 is treated as 5.
   */
  void setCodeurDiviseur(int increment) throws MultiMs8Exception{
	increment = Math.abs(increment);
	if(coderType == CODER_TYPE_MONO_DIRECTIONNEL){
	  int incBits = increment << 8;
	  ms8dll.setCodeurDiviseur(incBits);
	}
	else{
	  int incBits = increment - 1;
	  ms8dll.setCodeurDiviseur(incBits);
	}
  }

  /**
   * The number after the last underscore picks the mechanical coder: CODEUR_MECA_3 gives 4 + 3 - 1
   * = 6. A name without one, like the time coder's type, fails to parse and gets -4, giving index
   * -1, which RAZ treats as the time coder.
   */
  public Coder createCoder(String className){
	int coderIndice = className.lastIndexOf("_");
	try{
	  coderIndice = Integer.parseInt(className.substring(coderIndice + 1));
	}catch(NumberFormatException nfe){
	  // pas de numéro de codeur mécanique : indice négatif (codeur temps)
	  coderIndice = -OFFSET_CODER;
	}
	coderIndice = OFFSET_CODER + coderIndice - 1;
	MS8Coder coder = new MS8Coder(coderIndice);
	return coder;
  }

  /**
   * Coder bound to a hardware counter index: 4 and up for mechanical coders, -1 for time.
   */
  public class MS8Coder extends LinearCoder{
	protected int numCodeur;

	public MS8Coder(int numCodeur){
	  this.numCodeur = numCodeur;
	}

	/**
	 * In simulation the simulated counter is reset and the driver is reached only when signal
	 * simulation is on. The driver gets a one-bit mask 1 << index, e.g. index 6 gives 64, or
	 * getIndiceCodeurTemps for the time coder.
	 */
	public void RAZ(){
	  try{
		if(MS8UsMDeviceEx.this.ms8dll.isSimulation()){
		  HardDescriptorTest.getInstance().resetCodeur(numCodeur);
		  if(!MS8UsMDeviceEx.this.getSimulationSignal()) return;
		}
		int cpt = 1 << numCodeur;
		if(numCodeur < 0){
		  cpt = MS8UsMDeviceEx.this.getIndiceCodeurTemps();
		}
		MS8UsMDeviceEx.this.ms8dll.razCodeur(cpt);
	  }catch(MultiMs8Exception ms8e){
		throw new AppliRuntimeException(ms8e);
	  }
	}

	/**
	 * Folds the linear value into the modulo when one is set: 370 with modulo 360 gives 10; 0 or
	 * an infinite modulo leaves it unchanged. Java's % keeps the sign, so -10 stays -10.
	 */
	public double getValue(long numericValue){
	  double val = super.getValue(numericValue);
	  if(modulo != 0 && !Double.isInfinite(modulo)){
		val %= modulo;
	  }
	  return val;
	}

	public void setTriggerExt(int trigg){
	  super.setTriggerExt(trigg);
	}
  }

  /**
   * Reset mask used for the time coder.
   */
  public int getIndiceCodeurTemps(){
	return 1;
  }

  /** fenêtre de simulation des codeurs mécaniques */
  public class SimulCoders extends Thread{
	/**
	 * Any exception raised while building the window is reported through process().
	 */
	public void run(){
	  try{
		goCompute();
	  }catch(Exception e){
		new AppliException(e).process();
	  }
	}

	/**
	 * Builds a Swing window with two trajectories, Colonne and Ligne, each choosing a mechanical
	 * coder, a tick count and a direction, plus a delay between ticks in ms and ns. Each Go button
	 * starts a ThreadDeclenchementCodeur; RAZ buttons reset the chosen coder.
	 */
	protected void goCompute() throws Exception{
	  JPanel panelPrincipal = new M2mJPanel(new BorderLayout());
	  JPanel panSaisie = new M2mJPanel(new BorderLayout());
	  JPanel panButton = new M2mJPanel();
	  // Without mechanical coder names no window is shown.
	  Object[] olc = MS8UsMDeviceEx.this.getCoderMecaDescription();
	  if(olc == null) return;
	  JComboBox listCodeurColonne = new JComboBox<>(olc);
	  JComboBox listCodeurLigne = new JComboBox<>(olc);
	  // Defaults select different coders, since both trajectories may not share one.
	  listCodeurColonne.setSelectedIndex(0);
	  listCodeurLigne.setSelectedIndex(1);
	  Object[] olSens = {"Sens positif","Sens négatif"};
	  JComboBox listSensLigne = new JComboBox<>(olSens);
	  JComboBox listSensColonne = new JComboBox<>(olSens);
	  JTextField sleepValueMs = new JTextField("500",5);
	  JTextField sleepValueNs = new JTextField("0",5);
	  JTextField nbColonne = new JTextField("1",4);
	  JTextField nbLigne = new JTextField("1",4);
	  JButton razCodeurColonne = new JButton("RAZ");
	  JButton razCodeurLigne = new JButton("RAZ");
	  JPanel panSaisie1 = new M2mJPanel();
	  JPanel panSaisie2 = new M2mJPanel();
	  JPanel panSaisie3 = new M2mJPanel();
	  panSaisie1.setBorder(BorderFactory.createTitledBorder(" Colonne "));
	  panSaisie1.add(listCodeurColonne);
	  panSaisie1.add(razCodeurColonne);
	  panSaisie1.add(new JLabel("    nombre de tops générés à partir de la position:"));
	  panSaisie1.add(nbColonne);
	  panSaisie1.add(new JLabel("    Sens du déplacement:"));
	  panSaisie1.add(listSensColonne);
	  JButton startButColonne = new JButton("Go codeurs");
	  panSaisie1.add(startButColonne);
	  panSaisie2.setBorder(BorderFactory.createTitledBorder(" Ligne "));
	  panSaisie2.add(listCodeurLigne);
	  panSaisie2.add(razCodeurLigne);
	  panSaisie2.add(new JLabel("    nombre de tops générés à partir de la position:"));
	  panSaisie2.add(nbLigne);
	  panSaisie2.add(new JLabel("    Sens du déplacement:"));
	  panSaisie2.add(listSensLigne);
	  JButton startButLigne = new JButton("Go codeurs");
	  panSaisie2.add(startButLigne);
	  panSaisie3.setBorder(BorderFactory.createTitledBorder(" Divers "));
	  panSaisie3.add(new JLabel("    Temps entre tops:"));
	  panSaisie3.add(sleepValueMs);
	  panSaisie3.add(new JLabel("ms"));
	  panSaisie3.add(sleepValueNs);
	  panSaisie3.add(new JLabel("ns"));
	  panSaisie.add(panSaisie1,"North");
	  panSaisie.add(panSaisie2,"Center");
	  panSaisie.add(panSaisie3,"South");
	  JButton closeBut = new JButton("close");
	  panButton.add(closeBut,"Center");
	  panelPrincipal.add(panSaisie,"Center");
	  panelPrincipal.add(panButton,"South");
	  Component mainC = ApplicationServeur.getApplication().getMainComponent();
	  JFrame progressM = new JFrame("Simulation codeurs Mécanique");
	  progressM.getContentPane().setLayout(new BorderLayout());
	  progressM.getContentPane().add(panelPrincipal);
	  startButColonne.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
		  // Both trajectories on one coder is refused with a warning dialog.
		  if(listCodeurColonne.getSelectedIndex() == listCodeurLigne.getSelectedIndex()){
			MJOptionPane.showMessageDialog(mainC,
				"Les 2 trajectoires ne peuvent être positionnées sur le même codeur.",
				"Attention",2);
			return;
		  }
		  // The text fields are parsed on each click; non-numeric text throws
		  // NumberFormatException inside the handler and no thread starts.
		  ThreadDeclenchementCodeur thr = new ThreadDeclenchementCodeur(listCodeurColonne.getSelectedIndex(),
			  Integer.parseInt(sleepValueMs.getText()),Integer.parseInt(sleepValueNs.getText()),
			  listSensColonne.getSelectedIndex(),Integer.parseInt(nbColonne.getText()));
		  thr.setPriority(9);
		  thr.start();
		}
	  });
	  startButLigne.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
		  if(listCodeurColonne.getSelectedIndex() == listCodeurLigne.getSelectedIndex()){
			MJOptionPane.showMessageDialog(mainC,
				"Les 2 trajectoires ne peuvent être positionnées sur le même codeur.",
				"Attention",2);
			return;
		  }
		  ThreadDeclenchementCodeur thr = new ThreadDeclenchementCodeur(listCodeurLigne.getSelectedIndex(),
			  Integer.parseInt(sleepValueMs.getText()),Integer.parseInt(sleepValueNs.getText()),
			  listSensLigne.getSelectedIndex(),Integer.parseInt(nbLigne.getText()));
		  thr.setPriority(9);
		  thr.start();
		}
	  });
	  closeBut.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
		  // Hides the window and clears the field so the next startHard builds a new one.
		  progressM.hide();
		  MS8UsMDeviceEx.this.simulCoders = null;
		}
	  });
	  razCodeurColonne.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
		  // The simulation reset uses the list index, while the driver mask adds OFFSET_CODER:
		  // index 1 gives bit 1 << 5 = 32.
		  int numCod = listCodeurColonne.getSelectedIndex();
		  if(MS8UsMDeviceEx.this.ms8dll.isSimulation()) HardDescriptorTest.getInstance().resetCodeur(numCod);
		  numCod += MS8UsMDeviceEx.OFFSET_CODER;
		  try{
			int cpt = 1 << numCod;
			MS8UsMDeviceEx.this.getDll().razCodeur(cpt);
		  }catch(MultiMs8Exception ms8e){
			throw new AppliRuntimeException(ms8e);
		  }
		}
	  });
	  razCodeurLigne.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
		  int numCod = listCodeurLigne.getSelectedIndex();
		  if(MS8UsMDeviceEx.this.ms8dll.isSimulation()) HardDescriptorTest.getInstance().resetCodeur(numCod);
		  numCod += MS8UsMDeviceEx.OFFSET_CODER;
		  try{
			int cpt = 1 << numCod;
			MS8UsMDeviceEx.this.getDll().razCodeur(cpt);
		  }catch(MultiMs8Exception ms8e){
			throw new AppliRuntimeException(ms8e);
		  }
		}
	  });
	  progressM.setSize(800,300);
	  Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	  // Centered horizontally, 50 pixels above the bottom of the screen.
	  progressM.setLocation((d.width - progressM.getSize().width) / 2,d.height - progressM.getSize().height - 50);
	  progressM.setCursor(Cursor.getPredefinedCursor(3));
	  progressM.show();
	  progressM.toFront();
	}
  }

  /** génère des tops codeur simulés */
  public class ThreadDeclenchementCodeur extends DThread{
	/**
	 * List index of the coder in tabCoderSimu, without OFFSET_CODER.
	 */
	protected int numCodeur;
	protected int timeSleepMs;
	protected int timeSleepNs;
	protected boolean sens;
	protected int nb = 1;

	/**
	 * sens 0, the first direction entry, means positive.
	 */
	public ThreadDeclenchementCodeur(int numCodeur,int timeSleepMs,int timeSleepNs,int sens,int nb){
	  this.numCodeur = numCodeur;
	  this.timeSleepMs = timeSleepMs;
	  this.timeSleepNs = timeSleepNs;
	  if(sens == 0) this.sens = true;
	  else this.sens = false;
	  this.nb = nb;
	}

	/**
	 * Sends nb ticks with the given pause; Thread.sleep rejects a nanosecond part outside 0 to
	 * 999999 with IllegalArgumentException.
	 */
	protected Object compute() throws Exception{
	  while(nb > 0){
		nextCodeurSimulation(sens);
		Thread.sleep(timeSleepMs,timeSleepNs);
		nb--;
	  }
	  return null;
	}

	protected void begin(){
	}

	protected void finished(){
	}

	/**
	 * Does nothing unless coder simulation is on. The state table is allocated once with one entry
	 * per mechanical coder, and the whole table goes to the driver on each tick.
	 */
	protected void nextCodeurSimulation(boolean sensPlus) throws MultiMs8Exception{
	  if(!MS8UsMDeviceEx.this.simuCoder) return;
	  if(MS8UsMDeviceEx.this.tabCoderSimu == null){
		MS8UsMDeviceEx.this.tabCoderSimu = new int[MS8UsMDeviceEx.this.getNbCoderMeca()];
	  }
	  MS8UsMDeviceEx.this.tabCoderSimu[numCodeur] = getNextCoderValue(MS8UsMDeviceEx.this.tabCoderSimu[numCodeur],sensPlus);
	  MS8UsMDeviceEx.this.ms8dll.simulCodeur(MS8UsMDeviceEx.this.tabCoderSimu);
	  if(MS8UsMDeviceEx.this.ms8dll.isSimulation()) HardDescriptorTest.getInstance().addCodeur(numCodeur,sensPlus?1:-1);
	}

	/** état suivant des deux voies en quadrature */
	protected int getNextCoderValue(int value,boolean sensPositif){
	  // Two-bit quadrature states step 0, 2, 3, 1, 0 forward and 0, 1, 3, 2, 0 backward, so each
	  // step changes one bit; values outside 0 to 3 are returned unchanged.
	  if(sensPositif){
		switch(value){
		  case 0: value = 2; break;
		  case 1: value = 0; break;
		  case 2: value = 3; break;
		  case 3: value = 1; break;
		  default: break;
		}
	  }
	  else{
		switch(value){
		  case 0: value = 1; break;
		  case 1: value = 3; break;
		  case 2: value = 0; break;
		  case 3: value = 2; break;
		  default: break;
		}
	  }
	  return value;
	}
  }

  /**
   * freqTir is not read; the current shot frequency is checked.
   */
  public int checkParam(int freqTir) throws AppliException{
	return checkDebit(getFrequenceTir(0));
  }

  public abstract int computeFreqMax();
  
    public int getReadPaquetSize(){
    	return 32;
    }
    
    /** true = réglage temporaire */
    public void setTemporarySettings(boolean b) throws AppliException{
    	this.temporarySettings = b;
    }
    
    
    public EmbeddedDevice getEmbeddedDevice() throws AppliException{
        return null;
    }
    
    /**
     * Picks the DAC implementation by this device's runtime subclass on the first call and reuses
     * it.
     */
    public DacInterface getDac(){
    	if(this.dac == null){
    		if(this instanceof PantherDevice){
    			dac = new PantherDacImpl(this);
    		}
    		else{
    			dac = new DacImpl(this);
    		}
    	}
    	return dac;
    }
    
    public DacNumSoftImpl getDacNumSoft(){
    	if(this.dacNumSoft == null){
    		dacNumSoft = new DacNumSoftImpl(this);
    	}
    	return dacNumSoft;
    }
    
    public DacNumTFM getDacNumTFM(){
    	if(this.dacNumTFM == null){
    		dacNumTFM = new DacNumTFM(this);
    	}
    	return dacNumTFM;
    }
    
    public GenericNativeDevice getFullNativeAccess(){
    	return this.ms8dll;
    }

    /** sauvegarde en réglage des données (premier plan) */
    public boolean getSaveReglage(){
    	return false;
    }
    
    protected int nbVoiesUsedSomme = 0;

    /**
     * permet de mettre à jour les infos lors des changements réelles dans les salvos.
     */
    public void update(boolean reglage){
    	// Recounts channels summed in the first shot into nbVoiesUsedSomme, whatever reglage says.
    	if(nbTirs == 0) return;    
    	
        int nbSomme = 0 ;
        for(int i=0;i<this.nbVoies;i++){
        	if(getSommeEnable(numFirstTir,i)) nbSomme++;
        }
        
        nbVoiesUsedSomme = nbSomme;
    }
    
    public int getNbVoiesUsedSomme(){
    	return nbVoiesUsedSomme;
    }
        
    /**
     * The modified and saved markers below are stubs: getters report false and setters discard the
     * value.
     */
    public boolean getDelayEmissionModified(){
    	return false;
    }
    
    public boolean getDelayReceptionModified(){
    	return false;
    }   
    
    public boolean getGainModified(){
    	return false;
    } 
    
    public void setDelayEmissionModified(boolean b){
    }
    
    public void setDelayReceptionModified(boolean b){
    }   
    
    public void setGainModified(boolean b){
    }  
    
    public boolean getDelayEmissionSaved(){
    	return false;
    }
    
    public boolean getDelayReceptionSaved(){
    	return false;
    }   
    
    public boolean getGainSaved(){
    	return false;
    } 
    
    public void setDelayEmissionSaved(boolean b){
    }
    
    public void setDelayReceptionSaved(boolean b){
    }   
    
    public void setGainSaved(boolean b){
    }
    
    public int getGateHardMaxNb(){
    	return 0;
    }

    protected String[] getGateHardModes(){
    	return null;
    }
    
    protected void loadPico() throws IOException,MultiMs8Exception{
    	
    }
    
    public HardAlarm getAlarmAccessor(){
      return null;	
    }
    
    /**
     * gestion des message
     */
  	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
  		// Turns a bean change into a device parameter: an ArrayElement source gives the sequence
  		// index, a trailing s is stripped so retardReceptions becomes retardReception, and the
  		// channel is -1. porteDefs changes are ignored; a failed setParam vetoes the change with
  		// its message.
  		try{
	  		Object source = evt.getSource();
	  		Object newVal = evt.getNewValue();
	  		int numSequence = -1;
	  		String propertyName = evt.getPropertyName();
	        
	        if(propertyName.compareTo("porteDefs") ==0) return;
	        
	  		if( (source instanceof ArrayElement)==true ){
                numSequence = ((ArrayElement)source).getIndex();
	  		}
	        if(propertyName.lastIndexOf("s") == propertyName.length() - 1 ){
	        	propertyName = propertyName.substring(0, propertyName.length() - 1);
	        }
	      
	  		MS8UsMDeviceParamEx p = new MS8UsMDeviceParamEx(propertyName, newVal,-1,numSequence);
	  		setParam(p); 
  		} catch(AppliException ae){
    		throw new PropertyVetoException(ae.getMessage(),evt);
    	}
  	}

      public boolean hasEmbeddedRam(){
        return true;
      }

      public boolean hasTriggerCoder(){
      	return true;
      }

      public boolean hasTriggerExt(){
        return false;
      }
    
      public int getTriggerExtCarteRevision(){
    	  return 0;
      }
    
      public boolean getSaveAscan(){
        return saveAscan;
      }
      
      public void setDebitDatasMax(int debit){
          // Example: 62,914,560 sets the acquisition limit to that value and the settings limit to
          // three quarters, 47,185,920.
          debitMax = (long) (3.*debit/4.);
          debitMaxAcqui = debit;
      }


      public abstract boolean hasAutoTests();
      public abstract void executeAutotestsBoot();
      public abstract AutotestsChassis getAutotestsPossibilities();
      public abstract String getAutotestsBootResults();
      public abstract AutotestsChassis getAutotestsBoot();
      public abstract void executeAutotestsFull();
      public abstract void setAutotestsBoot(AutotestsChassis autotests);
      public abstract String getAutotestsFullResults();
      public abstract AutotestsChassis getAutotestsFull();
      public abstract void setAutotestsFull(AutotestsChassis autotests);
      public abstract void setProperties();

      public SignalConstructor getSignalConstructor(int numRafale){
    	  return null;
      }

      public int[] getHardwareChannelEmission(int[] pastillesEmission){
    	  return null;
      }

      public int[] getHardwareChannelReception(int[] pastillesReception){
    	  return null;
      }

      public boolean hasDacSynchro(){
    	  return true;
      }

      public boolean isVoiesElemAvailable(){
    	  return true;
      }

      public boolean hasFir(){
    	  return false;
      }

      public void setFirCoeffs(double[] coeff) throws AppliException{
      }

      public void setFirCoeffsHard(double[] coeff) throws AppliException{
      }

      public void setFirIndiceCoeffs(int numPlage) throws AppliException{
      }

      public void setSoustraction(int tir,short[] signal) throws AppliException{
      }

      public String getBaseDir(){
    	  return "PCI";
      }

      public int getNbTirsMaxAvailable(){
    	  int sizeRamSettings = 33554432;
    	  int voiesHardwareMax = 128;
    	  int sizeOrderSettings = 1024;
    	  int sizeOrderDynamics = 1024;
    	  int sizeShotClassic = 2048;
    	  int nbTirsMax = 16384;
    	  return 16384;
      }

      public boolean isGainElemAvailable(){
    	  return true;
      }

      /** version du CPU : "version principale - sous version" */
      public String getCPUVersion(){
    	  // Upper 16 bits are the main version and lower 16 the sub-version: 0x00030012 gives 3 -
    	  // 18.
    	  int ver = ms8dll.getCPUHexoVersion();
    	  int mainVer = (ver & ~0xffff) >> 16;
    	  int sousVer = ver & 0xffff;
    	  String verString = "" + mainVer + " - " + sousVer;
    	  return verString;
      }

      /**
       * Indexed by reconstructed shot index, not by absolute shot number.
       */
      ShotDesc[] tabShotDesc = null;
      /**
       * Raised by setters that change what a shot contains; getHeaderDesc and getShotDesc rebuild
       * the layout while it is set.
       */
      protected boolean computeDesc = true;

      /** description de l'entête de chaque tir */
      protected DataDesc[] configureHeader(){
    	  int nbCodeur = 8;
    	  // Builds the eight header fields shared by every shot.
    	  DataDesc[] header = new DataDesc[8];
    	  int sizeCour = 0;
    	  int numCour = 0;
    	  header[numCour] = new DataDesc();
    	  header[numCour].array = false;
    	  header[numCour].classType = 3;
    	  header[numCour].size = 8;
    	  header[numCour].sizeRef = 8;
    	  header[numCour].dataType = 2;
    	  sizeCour += header[numCour].size;
    	  numCour++;
    	  header[numCour] = new DataDesc();
    	  header[numCour].array = true;
    	  header[numCour].classType = 2;
    	  header[numCour].size = 16;
    	  header[numCour].sizeRef = 16;
    	  header[numCour].dataType = 0;
    	  sizeCour += header[numCour].size;
    	  numCour++;
    	  header[numCour] = new DataDesc();
    	  header[numCour].array = true;
    	  header[numCour].classType = 2;
    	  header[numCour].size = 32;
    	  header[numCour].sizeRef = 32;
    	  header[numCour].dataType = 3;
    	  header[numCour].indice = 0;
    	  sizeCour += header[numCour].size;
    	  numCour++;
    	  // Sizes add up to getHeaderSize(0): the -8 is the four 2-byte fields that follow, so
    	  // with a 128-byte header this field gets 128 - 56 - 8 = 64.
    	  sizeCour = getHeaderSize(0) - sizeCour - 8;
    	  header[numCour] = new DataDesc();
    	  header[numCour].array = true;
    	  header[numCour].classType = 2;
    	  header[numCour].size = sizeCour;
    	  header[numCour].sizeRef = sizeCour;
    	  header[numCour].dataType = 0;
    	  numCour++;
    	  header[numCour] = new DataDesc();
    	  header[numCour].array = true;
    	  header[numCour].classType = 1;
    	  header[numCour].size = 2;
    	  header[numCour].sizeRef = 2;
    	  header[numCour].dataType = 10;
    	  header[numCour].indice = indiceFirstInput;
    	  numCour++;
    	  header[numCour] = new DataDesc();
    	  header[numCour].array = true;
    	  header[numCour].classType = 1;
    	  header[numCour].size = 2;
    	  header[numCour].sizeRef = 2;
    	  // In simulation without simulated data this field uses data type 12 instead of 4.
    	  if(ms8dll.isSimulation() && !getSimulDatas()){
    		  header[numCour].dataType = 12;
    	  }
    	  else{
    		  header[numCour].dataType = 4;
    	  }
    	  numCour++;
    	  header[numCour] = new DataDesc();
    	  header[numCour].array = true;
    	  header[numCour].classType = 1;
    	  header[numCour].size = 2;
    	  header[numCour].sizeRef = 2;
    	  header[numCour].dataType = 1;
    	  numCour++;
    	  header[numCour] = new DataDesc();
    	  header[numCour].array = true;
    	  header[numCour].classType = 1;
    	  header[numCour].size = 2;
    	  header[numCour].sizeRef = 2;
    	  header[numCour].dataType = 0;
    	  numCour++;
    	  return header;
      }

      /** en mode swap bank les données d'un tir correspondent au tir précédent */
      protected int getNumTirReconstruit(int numTir){
    	  // Example with 4 shots in swap-bank mode: shot 0 maps to 3 and shot 2 to 1.
    	  int numTirReconstruit = numTir;
    	  if(modeSwapBank){
    		  numTirReconstruit = numTir - 1;
    		  if(numTirReconstruit < 0){
    			  numTirReconstruit = nbTirs - 1;
    		  }
    	  }
    	  return numTirReconstruit;
      }

      protected int configureDataBeforeAscan(ShotDesc shotDescCour,int numTirReconstruit,int sizeRafaleCour){
    	  return 0;
      }

      /** calcul de la description des données de chaque tir de la rafale */
      protected void computeShotDesc() throws MultiMs8Exception{
    	  // Rebuilds every shot's layout: cloned header, embedded plugin data, hook data, then
    	  // either the multi-signal descriptors or the plain A-scan, the elementary channels, and
    	  // the footer. Each data item gets a salvo-wide identifier, and the summed size becomes
    	  // controleSize.
    	  tabShotDesc = new ShotDesc[nbTirs];
    	  DataDesc[] header = configureHeader();
    	  int headerSize = 0;
    	  if(header != null){
    		  headerSize = header.length;
    	  }
    	  int sizeRafaleCour = 0;
    	  int idDataCour = 0;
    	  doWriteReglage = false;
    	  for(int numTir=0;numTir<nbTirs;numTir++){
    		  int numTirReconstruit = getNumTirReconstruit(numTir);
    		  ShotDesc shotDescCour = new ShotDesc();
    		  // Descriptors are stored under the reconstructed index, so in swap-bank mode the
    		  // order shifts by one.
    		  tabShotDesc[numTirReconstruit] = shotDescCour;
    		  int sizeShotCour = 0;
    		  shotDescCour.headerDesc = new DataDesc[headerSize];
    		  for(int i=0;i<headerSize;i++){
    			  // Cloned so each shot can carry its own identifiers.
    			  shotDescCour.headerDesc[i] = (DataDesc)header[i].clone();
    			  sizeShotCour += shotDescCour.headerDesc[i].size;
    		  }
    		  int longueurPt = getLongueurNumerisationPoint(numFirstTir + numTirReconstruit);
    		  int compressionFactor = getCompressionFactor(numFirstTir + numTirReconstruit);
    		  DataDesc[] embeddedDescs = getEmbeddedDataDescs(numFirstTir + numTirReconstruit);
    		  if(embeddedDescs != null){
    			  DataDesc dataDesc = null;
    			  for(int i=0;i<embeddedDescs.length;i++){
    				  dataDesc = embeddedDescs[i];
    				  shotDescCour.addDataDesc(dataDesc);
    				  sizeShotCour += dataDesc.size;
    			  }
    		  }
    		  sizeShotCour += configureDataBeforeAscan(shotDescCour,numTirReconstruit,sizeRafaleCour + sizeShotCour);
    		  // A multi-signal constructor replaces the plain A-scan, using the compressed length.
    		  if(getSignalConstructor(0) != null && getSignalConstructor(0).isMultiConstructor()){
    			  sizeShotCour += getSignalConstructor(0)
    					  .fillSignalDescriptor(numTirReconstruit,longueurPt / compressionFactor,shotDescCour);
    		  }
    		  else if(saveAscan){
    			  DataDesc dd = new DataDesc();
    			  dd.array = true;
    			  dd.classType = 1;
    			  // Two bytes per point, divided by the compression factor: 2000 points with
    			  // factor 4 give 1000 bytes.
    			  dd.size = longueurPt * 2 / compressionFactor;
    			  dd.sizeRef = longueurPt * 2 / compressionFactor;
    			  dd.dataType = 5;
    			  shotDescCour.addDataDesc(dd);
    			  sizeShotCour += dd.size;
    			  // Marks the sum as saved for the shot; saveEnable has to have been sized by
    			  // setNbTirs with the same shot count.
    			  saveEnable[numTirReconstruit][0] = true;
    		  }
    		  if((getSignalConstructor(0) == null
    				  || !getSignalConstructor(0).isInterConstructor(numFirstTir + numTirReconstruit))
    				  && hasToComputeElementaryChannel(numFirstTir + numTirReconstruit)){
    			  // Elementary channels are added from the highest channel down to channel 0, at
    			  // full uncompressed length, each tagged with its column number.
    			  boolean[] tabS = saveEnable[numTirReconstruit];
    			  for(int voie = tabS.length - 1;voie > 0;voie--){
    				  if(tabS[voie]){
    					  DataDesc dd = new DataDesc();
    					  dd.array = true;
    					  dd.classType = 1;
    					  dd.size = longueurPt * 2;
    					  dd.sizeRef = longueurPt * 2;
    					  dd.dataType = 6;
    					  dd.indice = voie;
    					  shotDescCour.addDataDesc(dd);
    					  sizeShotCour += dd.size;
    				  }
    			  }
    		  }
    		  sizeShotCour += configureFooter(shotDescCour,numFirstTir + numTirReconstruit,
    				  sizeRafaleCour + sizeShotCour);
    		  // Identifiers keep counting across shots, so the second shot's header continues
    		  // after the first shot's last item.
    		  DataDesc[] tab = shotDescCour.headerDesc;
    		  for(int i=0;i<tab.length;i++){
    			  tab[i].identifiant = idDataCour++;
    		  }
    		  tab = shotDescCour.datasDesc;
    		  if(tab != null){
    			  for(int i=0;i<tab.length;i++){
    				  tab[i].identifiant = idDataCour++;
    			  }
    		  }
    		  shotDescCour.size = sizeShotCour;
    		  shotDescCour.numTir = numFirstTir + numTirReconstruit;
    		  sizeRafaleCour += sizeShotCour;
    	  }
    	  // Cleared at the start, so a write happens only when something called during the loop
    	  // set it.
    	  if(doWriteReglage){
    		  try{
    			  writeReglage();
    		  }catch(AppliException ae){
    			  throw new MultiMs8Exception(ae);
    		  }
    	  }
    	  controleSize = sizeRafaleCour;
    	  computeDesc = false;
      }

      protected int configureFooter(ShotDesc sd,int numTir,int sizeRafaleCour){
    	  return 0;
      }

      /**
       * Without shots a fresh header is built on each call; otherwise the first shot's header is
       * returned, after rebuilding the layout if needed.
       */
      public DataDesc[] getHeaderDesc(){
    	  try{
    		  if(nbTirs == 0) return configureHeader();
    		  if(computeDesc) computeShotDesc();
    		  return tabShotDesc[0].headerDesc;
    	  }catch(AppliException ae){
    		  throw new AppliRuntimeException(ae);
    	  }
      }

      public int getNbShot(){
    	  return nbTirs;
      }

      /**
       * Takes an absolute shot number: with numFirstTir 5 and 3 shots, 5 to 7 map to indices 0 to
       * 2 and others return null. A shot whose rebuilt size is 64 leaves computeDesc set, so the
       * next call rebuilds again.
       */
      public ShotDesc getShotDesc(int numShot){
    	  try{
    		  if(nbTirs == 0 || numShot >= numFirstTir + nbTirs || numShot < numFirstTir) return null;
    		  numShot -= numFirstTir;
    		  if(computeDesc){
    			  computeShotDesc();
    			  if(tabShotDesc[numShot].size == 64){
    				  computeDesc = true;
    			  }
    		  }
    		  if(numShot > nbTirs || numShot < 0){
    			  String s = resP.getString("erreurGetShot1");
    			  s = s + numShot;
    			  s = s + resP.getString("erreurGetShot2");
    			  s = s + nbTirs;
    			  throw new AppliRuntimeException(s);
    		  }
    		  return tabShotDesc[numShot];
    	  }catch(AppliException ae){
    		  throw new AppliRuntimeException(ae);
    	  }
      }

      /**
       * Also changes deviceName to the EPROM's, which open uses.
       */
      public void setEprom(Eprom eprom){
    	  this.eprom = eprom;
    	  deviceName = eprom.getDeviceName();
      }

      public Eprom getEprom(){
    	  return eprom;
      }

      /**
       * Keeps 4,194,304 plus the added amount usable: with debitMax 47,185,920 and 1,000,000, it
       * adds only while debitSupprime is below 41,991,616.
       */
      public void addDebitSupprime(int taille){
    	  if(debitSupprime < debitMax - taille - 4194304L){
    		  debitSupprime += taille;
    	  }
      }

      public int setAttenuateur(int attVal){
    	  if(hasAttenuateur){
    		  return ms8dll.setAttenuateur(attVal);
    	  }
    	  return attVal;
      }

      public boolean hasAttenuateur(){
    	  return hasAttenuateur;
      }

      public void setPulseBurst(double[] pulseTab) throws AppliException{
    	  
      }

      public double getSeuilTensionBF(){
    	  return 0;
      }
      
      public double getLimiteDureeForSeuilTensionBF(){
    	  return 0;
      }
    
      public int getFrequenceNumBase(){
      	return frequenceNumBase;
      }
	
	public NativeReaderAccess getNativeAccess(){
		return ms8dll;
	}
	
	public void setDacNumeriqueActif(int numPlage,boolean b) throws AppliException{
		
	}
	
	public void setDacNumerique(int numTir, int numDacDansTir,double[] gain,double[] prof) throws AppliException{
		
	}
	
	public boolean hasDacNumerique(){
		return false;
	}
	
	//utilisé après modif tableau des gain compenser
	public abstract void sendAllGain() throws AppliException;
	public abstract void sendAllTensions() throws AppliException;
  
  public void setAlarmInput(AlarmInput ai){
  	alarmInput = ai;
  }
  
  public AlarmInput getAlarmInput(){
	  return alarmInput;
  }

    public boolean hasFiltreAnalogique(){
      return false;
    }
    
    public void setFiltreAnalogique(int filtre) throws AppliException{
    	
    }
    
    /** système Ping-Pong (deux bank de VSB envoyés) */
    public boolean getModeSwapBank(){
    	return modeSwapBank;
    }
    
    /**
     * Needs an open driver.
     */
    public void setModeSwapBank(boolean b){
    	this.modeSwapBank = b;
    	this.ms8dll.setModeSwapBank(this.modeSwapBank);
    }
    
    /**
     * Reports swap-bank mode only while trigger shooting is on; otherwise false.
     */
    public boolean getForgetFirstShot(){
    	if(this.declenchementTrigger == false) return false;
    	return getModeSwapBank();
    }
    
    public boolean getModeSwapBankEnabled(){
    	return modeSwapBankEnable;
    }
    
    public void setReconstructionParallele(boolean b) throws AppliException{
    }

    /** reconstruction en parallèle (si deux voies en fréquence supérieure ) */
    public boolean getReconstructionParallele(){
    	return false;
    }

    public boolean getReconstructionParalleleEnable(){
    	return false;
    } 
    
    /** multiplexage du flux */
    public boolean getMultiFluxEnabel(){
    	return false;
    }
    
    public void setNumFluxUse(int[] numFlux) throws MultiMs8Exception{
    }
    
    public int getNumFluxUse(int numTir){
    	return 0;
    }
    
    public boolean getModeReglageParPaquet(){
        return modeReglageParPaquet;
    }
  
  String alarmFileDefault = null;
   public void setAlarmInputFileDefault(String file){
     alarmFileDefault = file;
   }

   protected DataDesc[] getEmbeddedDataDescs(int numTir) throws MultiMs8Exception{
	return null;
   }

   public void setSommeMoyennee(boolean b) throws AppliException{
	  this.sommeMoyenne = b;
	  ms8dll.setSommeMoyennee(this.sommeMoyenne);
   }

   
   public boolean getSommeMoyenneeChangeEnable(){
	  return sommeModeChangeEnable;
   }
   
   public boolean getFonctionsAvancees(){
     return false;
   }
   
   
   public void setFonctionsAvancees(boolean b) throws AppliException{
   }
   
   
   public boolean getFonctionsAvanceesChangeEnable(){
     return false;
   }
   
   /**
    * Sends shot mode 1 for trigger shooting and 0 otherwise; an active external synchro forces 1.
    */
   public void setDeclenchementTrigger(boolean b) throws AppliException{
     int mode = 0;
     if(synchroExternalInSetting >=0) b = true;
     if(b) mode = 1;
     this.declenchementTrigger = b;
     ms8dll.setShotMode(mode);
   }
   
   public boolean getDeclenchementTriggerEnable(){
	   return declenchementTriggerEnable;
   }
   
   
   public AutoFocusDevice getAutoFocusDevice(){
       return null;
   }
   
   public void setMoyennageActif(int numPlage,boolean actif) throws AppliException{
       
   }
   
   public void setMoyennageNb(int numPlage,int nbIteration) throws AppliException{
       
   }
   
   public void setCompressionActif(int numPlage,boolean actif) throws AppliException{
       
   }
   
   public void setTauxHFVal(int numPlage,int valTauxH) throws AppliException{
       
   }
   
   public void setTauxRedresseVal(int numPlage,int valTauxR) throws AppliException{
       
   }
   
   /** permet de forcer l'utilisation du mode externe pas les codeurs en tant que déclencheur */
   public void setTriggerExterne(boolean use,int mode){
      // Read by setCoderDiviseur, which then sends mode as the trigger mode.
      this.forceModeExterne = use;
      this.forceModeExterneValue = mode;
   }
   
   public void requestComputeDesc(){
      this.computeDesc = true;
   }
   
   public void setTriggersUseInCoder(int numTrigger,boolean use){
       this.ms8dll.setTriggerExterneInCoder(numTrigger,use);
   }
   
   public String getHexFileCPU(){
      return hexFileCPU;
   }
   
   public boolean isDacNumeriqueSynchro(int numTir,int numSignal){
       return false;
   }
   
   public double getFrequenceVisuAcquiAskedHz(){
       return frequenceVisuAcquiAskedHz;
   } 
   
   /**
    * permet de définir le cpu file (.hex) suivant le type de carte utilisée.
    * @param file
    */
   public void setHexFileCPU(String file){
      this.hexFileCPU = file;
   }
   
   public String getHexFileBUS(){
       return hexFileBUS;
   }
   
   public void setHexFileBUS(String file){
      this.hexFileBUS = file;
   }  
   
   public String getHexFileER(){
       return hexFileER;
   }
   
   public void setHexFileER(String file){
      this.hexFileER = file;
   }
   
   public void setDllFile(String file){
      // Has effect only before getDll creates the native device.
      System.setProperty(this.dllProperty, file);
   }
   
   public void setFrequenceVisuAcquiAskedHz(double f){
       this.frequenceVisuAcquiAskedHz = f;
   } 
   
	/**
	 * Clears each plage through setPorte, firing portesChanged for each, then drops the gate
	 * table; hashPortes is kept.
	 */
	public void removeAllPlage() throws AppliException{
		int nbPlage = this.getNumPlageMax();
		for(int i=0;i<nbPlage;i++)
			this.setPorte(null,i);
		tabP = null;
	}
	
	public  abstract int getCompressionActif(int numTir);
	public  abstract int getTauxRedresseVal(int numTir);
	/**
	 * Inactive compression gives 1; otherwise the factor comes from the rate index, e.g. index 3
	 * gives 8.
	 */
	public int getCompressionFactor(int numTir){
		if(this.getCompressionActif(numTir) == 0) return 1;
		int indice = this.getTauxRedresseVal(numTir);
		int facteur = this.getCompressionFactorFromIndice(indice);
		return facteur;
	}
	
	/**
	 * Indices 0 to 5 give powers of two from 1 to 32; any other index gives 1.
	 */
	public int getCompressionFactorFromIndice(int indiceCompression){
		int taille = 1;
		switch(indiceCompression){
		    case 0:{
		    		taille = 1;
			   		break;
		    	}
		    case 1:{
		    		taille = 2;
			   		break;
		    	}
		    case 2:{
		    		taille = 4;
			   		break;
		    	}
		    case 3:{
		    		taille = 8;
			   		break;
		    	}
		    case 4:{
		    		taille = 16;
			   		break;
		    	}
		    case 5:{
		    		taille = 32;
			   		break;
		    	}
		}
		return taille;
	}

	/** permet de récupérer l'information temporelle sur cette donnée */
	public float getDigitStartTime(int shotIndex){
		return this.ms8dll.getStartDigit(shotIndex);
	}
	
	public abstract boolean getMoyennageActif(int numTir);
	
	/**
	 * Elementary channel data is skipped when the digitization length exceeds maxChannelLength,
	 * e.g. 3000 points against 2000, or when compression or averaging is active.
	 */
	protected boolean hasToComputeElementaryChannel(int numTir){
		boolean hasToCompute = true;
		if(getLongueurNumerisationPoint(numTir) > maxChannelLength) hasToCompute = false;
		if(this.getCompressionActif(numTir) == 1) hasToCompute = false;
		if(this.getMoyennageActif(numTir)) hasToCompute = false;
		return hasToCompute;
	}
	
	public HardGateDll getHardGateDll(){
		return hardGateDll;
	}
	
	public void setNumFirstTir(int first){
		numFirstTir = first;
	}
	
	public int getNumFirstTir(){
		return numFirstTir;
	}
		
	public void setIndiceFirstInput(int i){
		indiceFirstInput = i;
	}
	
	public int getIndiceFirstInput(){
		return indiceFirstInput;
	}
	
	/** permet de connaître le nombre de voies input (déclenchement por les données. */
	public int getNbInputs(){
		return 0;
	}
	
	/**
	 * permet de connaître le nombre de voies output pouvant effectuer une sortie synchronisé sur une mesure.
	 */
	public int getNbOutputs(){
		return 0;
	}

	/** permet de définir le premier output */
	public void setIndiceFirstOutput(int i){
		indiceFirstOutput = i;
	}
	
	public int getIndiceFirstOutput(){
		return indiceFirstOutput;
	}
	
	public int getNbTTLInput(){
		return NB_TTL_INPUT;
	}
	
	public boolean getTTLSettable(){
		return false;
	}
	
	public void setInputTTLValue(int numInput,int value){
		throw new AppliRuntimeException("Impossible de forcer l'entrée TTL.");
	}
	 /**
	  * With the property absent or 0 a new default manager is returned on each call and nothing is
	  * cached; otherwise createThicknessManager runs once and its result is kept.
	  */
	 public IThicknessManager getThicknessManager(){
		  if(thManager==null){
			  String val = System.getProperty("fr.callarex.deviceextend.MultiXPP.enableThickness");
			  if(val==null || Integer.parseInt(val)==0){
				  return new DefaultThicknessManager();
			  }
			  else thManager =  createThicknessManager();
			  
		  }
		  return thManager;
	 } 
	  
	 protected IThicknessManager createThicknessManager(){
		 return new DefaultThicknessManager();
	 }
	
	// - info pour gestion des réglages automatiques
		public void setDebitMax(int debit){
			// Settings-mode limit only; debitMaxAcqui is left as is.
			debitMax = debit;
		}
		
		public long getDebitMax(){
			return debitMax;
		}

		public int getDebitSupprime(){
			return debitSupprime;
		}
		
		/**
		 * Narrowed to int.
		 */
		public int getControleSize(){
			return (int)controleSize;
		}
		// - info pour gestion des réglages automatiques
		
		public void setNbTirsTriggReglage(int n) throws MultiMs8Exception{
			// A positive value is applied at once with the last computed gap, not n, unless
			// external synchro is set; the next checkDebitReglage uses n as the gap.
			nbTirTriggReglageForce = n;
		    if(nbTirTriggReglageForce > 0){
		    	 if(synchroExternalInSetting >=0) return;
		        this.ms8dll.setCfgRafale(this.nbTirs,1,nbTirsEntreDeuxSauvegarde);
		    }
		}
		
		public int getNbVoies(){
			return this.nbVoies;
		}
				
		 /** indique si le device veut que l'on stoppe son execution lorsque l'aquisition doit être mise à jour */
		 public boolean isStopNeededStopForDelay(){
		   return false;
		 }
     
		 public void updatePortes() throws AppliException, PropertyVetoException {
			 // En général on ne fait rien.
		 }

		 public static ModeReglagePRF getModeReglagePRF() {
			 return modeReglagePRF;
		 }

		 public static void setModeReglagePRF(ModeReglagePRF mode) {
			 modeReglagePRF= mode;
		 }

		 
		 public void setSerialNumber(int serialNumber){
			 // Forwards the serial number to the driver, creating it through getDll if needed.
			 super.setSerialNumber(serialNumber);
			 this.getDll().setSerial(serialNumber);
		 }

		 /**
		  * Only board types 3, 4 and 6 receive the running mode; others ignore it.
		  */
		 public void setRunningMode(int mode,int delai){
			 if(this.getType() == 3 ||
				this.getType() == 6 ||	
			    this.getType() == 4 ){
				 this.ms8dll.setRunningMode(mode, delai);
			 }
		 }
		 
		 public boolean isNoisecancelationActive(){
			 return false;
		 }
		 
		 public int getNoiseCancelationThresholdBinary(){
			 return 0;
		 }
		
		 public void setDiviseurVisuAcqui(int diviseur){
			 this.diviseurVisuAcqui = diviseur;
		 }
		 
		 public void pauseHardAcqui(){
			  ms8dll.pause();
		 }
		  
		 public void repriseHardAcqui(){
			  ms8dll.reprise();
		 }
		 
		 protected boolean isPingPongEnable = false;
		 public boolean isPingPongAuthorize(){
			 return isPingPongEnable;
		 }
		 
		 protected boolean isModeMixteEnable = false;
		 public boolean isModeMixteAuthorize(){
			 return isModeMixteEnable;
		 }
		 
		 public void setNbVoiesEprom(int nbVoies){
			 this.nbVoiesEprom = nbVoies;
		 }
		 
		 public int getNbTirsEntreSauvegardeReglage(){
			 return this.nbTirsEntreDeuxSauvegarde;
		 }
		 
		 public void setSynchroInputInSetting(int synchro){
			 synchroExternalInSetting = synchro;
		 }
		 
		 public int getSettingSize(){
			 return ms8dll.getSettingSize();
		 }
		 
		 public String getDeviceUsbPath(){
			 return ms8dll.getUsbPath();
		 }

		 public String getDeviceFibrePath(){
			 return "Fibre Panther "+this.getSerialNumber();
		 }
		 
		 public boolean hasModeTFM(){
			 return false;
		 }
		  
		  public void setModeTFM(int indexPlage,ETFMMode modeTFM,int nbVoies,TFMSettingsSetter settings){
			  
		  }
		  
		  public boolean isModeTFMActive(int indexPlage){
			  return false;
		  }
		  
		  public boolean isModeAPWIActive(){
			  return false;
		  }
		  public boolean isModeAPWIThicknessActive(){
			  return false;
		  }
		  public boolean isModeTFMCorrosionActive(){
			  return false;
		  }
		  
		  public ETFMMode getTFMMode(int indexPlage){
			  return ETFMMode.TFM_DISABLED;
		  }
		  
		  public boolean isModeATFMActive(int indexPlage){
			  return false;
		  }

		  public TFMSettingsSetter getTFMSettingsEditable(int indexSalvo){
			  return null;
		  }
		  
		  /**
		   * Shot period in microseconds times shot count: 10 shots at 1000 Hz give 1000 * 10 =
		   * 10,000.
		   */
		  public double getDureeTriggerMicroSec(){
			  int nbTir =  this.getNbShot();
			  double periode = 1000000. / this.getFrequenceTir(0);
			  double dureeTotale = nbTir* periode;
			  return dureeTotale;
		  }
		  
		  /**
		   * Returns the live table; changes made by the caller affect later layouts.
		   */
		  protected boolean[][] getSaveEnableFull(){
			  return this.saveEnable;
		  }
}
