/*
 * Drives a multi-card acquisition device with emission and reception channels through a native
 * access object. getDll creates that object once and stores it in both myDll and the inherited
 * ms8dll. open prepares the temporary directories, the simulation mode, the element cabling and
 * the data-channel routing read from XML. initialize and loadHexo then choose the firmware files,
 * load them only when their names change, assign sums and computing units to the routed channels,
 * and push that routing to the native side. Setters forward settings shot by shot and call
 * writeReglage at once unless packet mode (modeReglageParPaquet) defers it, while the configure*
 * methods describe each acquisition record as DataDesc entries that computeDesc marks for
 * rebuilding.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.ndt.pluginsinterfaces.SpecificFirmwarePlugin;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.m2m.application.control.SmartLogger;
import fr.m2m.javax.swing.JDialogAlwaysOnTop;
import fr.m2m.javax.swing.M2mJPanel;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.maths.SlidingAverage;
import fr.m2m.multi2000.firmwaretools.OrdreViewer;
import fr.m2m.multi2000.multixpp.CanalDonnee;
import fr.m2m.multi2000.multixpp.HexoDescriptif;
import fr.m2m.multi2000.multixpp.Launch;
import fr.m2m.multi2000.multixpp.Lien;
import fr.m2m.multi2000.multixpp.RoutageRocketIO;
import fr.m2m.multi2000.multixpp.Save;
import fr.m2m.multi2000.multixppextend.RoutageRocketIOEx;
import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.nativeaccess.MultixPPNativeAccess;
import fr.m2m.pluginsinterfaces.AcquisitionControlePlugin;
import fr.m2m.pluginsinterfaces.ActivablePlugin;
import fr.m2m.thickness.IThicknessManager;
import fr.m2m.thickness.ThicknessDataDesc;
import fr.m2m.thickness.ThicknessManager;
import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.chassisextend.MultixppReconstructionDialog;
import fr.callarex.chassisextend.PanelRoutageRocket;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.deviceinterface.EmbeddedDevice;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.CablagePastille;
import fr.callarex.multiplexeur.Multiplexeur;
import fr.callarex.porte.Porte;

import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.BufferOverflowException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.zip.CRC32;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Specialises the parent device with fixed hardware limits set in the constructor, firmware
 * selection, routing of data channels between cards, and feedback from measured cycle times and
 * FIFO levels into the maximum shot frequency.
 */
public class MultixPP extends MS8UsMDevice_1_0Ex
{

    /**
     * Copied into the inherited deviceName by the constructor.
     */
    public static final String DEVICE_USB_NAME = "EZUSB-0";

    /**
     * Simulation codes handed to ms8dll.setModeSimulation in open, together with the install tmp
     * directory.
     */
    private static final int MODE_NO_SIMUL      = 0;
    private static final int MODE_SIMUL_IN_FILE = 1;
    private static final int MODE_SIMUL_NO_FILE = 2;

    /**
     * Starts as simulation without file. open raises it to file simulation only when the
     * simulHardwareInFile option is set and exactly one device is detected, and forces
     * MODE_NO_SIMUL whenever the native layer reports real hardware.
     */
    private int modeSimul = MODE_SIMUL_NO_FILE;

    /**
     * Fallback channel count used when nothing better is known. setNbVoiesDefaut overwrites it
     * with the cabling length and then with the EPROM count, so the EPROM value wins when both
     * exist.
     */
    protected int nbVoiesDefaut = 64;

    /**
     * Constant returned by getStatus; nothing in this class changes it.
     */
    private final int status = 0;

    /**
     * Shared by every instance and set through setGenerationApp. Each instance pushes it to the
     * native layer only once, guarded by setGenAppFait.
     */
    private static int generationApp;
    /**
     * While true, setFluxSaved only records the flag and returns, with no routing check and no
     * native call. setOptimizedSettingEnabled updates the native side before changing this field.
     */
    private       boolean optimizedSettingEnabled = true;

    private boolean reconstructionParallele;

    /**
     * One flow index per shot. setNbTirs reallocates it to zeros, and it is sent to the native
     * layer by setFluxSaved and updateWithRawDataAscanCalibration.
     */
    protected int [] usedFlow;
    /**
     * One flag per flow. Its length changes with whoever last reallocated it: 8 in the
     * constructor, the plugin channel count in getHexoFileName, and the usable sum count in
     * setNbSommesUtilisable, which clears every flag.
     */
    protected boolean [] flowSaved;

    /**
     * Last hardware gate count stored by getGateHardMaxNb. configureDataBeforeAscan and setPorte
     * read it directly, so they see whatever the most recent refresh produced.
     */
    int nbHardGate = 0;

    /**
     * Filled by loadRoutageRocketIO. The sum and unit association methods and setFluxSaved walk
     * its data channels, so open must have run first.
     */
    RoutageRocketIO routage;
    /**
     * Firmware descriptor read in getHexoFileName. The FIR, average, sum count and unit count
     * getters dereference it, so firmware names must be resolved before any of them is called.
     */
    HexoDescriptif hexoDescriptif;

    /**
     * Created lazily by getAlarmAccessor. setFonctionsAvancees drops it so that the next access
     * rebuilds it and reloads the alarm file.
     */
    HardAlarmPP alarmAccessor;

    /**
     * Same native object as ms8dll, typed for this device's extra calls; assigned in getDll.
     */
    MultixPPNativeAccess myDll;
    /**
     * Requested interlacing; updateInterlacedMode sends it to the native side only while parallel
     * reconstruction is on.
     */
    boolean interlaced;

    /**
     * Cycle time bookkeeping, where -1 means no measurement yet. resetCycleTimeValues restores
     * these defaults on start, on a change of shot count, on update and after each writeReglage.
     */
    private int cycleTimeMinValue          = -1;
    private int cycleTimeAppliedValue      = -1;
    /**
     * Counts calls to setCycleTimeMinValue since the last reset; the first 10 reports are taken as
     * they come and no frequency change is fired.
     */
    private int cycleTimeCounter           = 0;

    /**
     * Last minimum cycle time that led to a frequency check after the warm-up, used to detect a
     * change.
     */
    private int oldCycleTimeMinValue       = -1;
    private int oldCycleTimeAppliedValue   = -1;
    /**
     * Rolling mean over the last 50 reports from setCycleTimePowerPCValue.
     */
    SlidingAverage cycleTimePowerPCValue = new SlidingAverage(50);

    /**
     * Latest FIFO level given to setFifoPowerPCCurrentDataReady, checked against maxRafaleSize in
     * checkFifoPowerPC.
     */
    private int fifoPowerPCCurrentValue  = 0;
    /**
     * Warning logger for the FIFO threshold, built with the KEEP_MAX policy and handed the current
     * level with each message.
     */
    private final SmartLogger loggerFifoPowerPc = new SmartLogger(SmartLogger.KEEP_MESSAGE.KEEP_MAX);


    /**
     * Flow count imposed by a firmware plugin; -1 until one gives a positive value. A positive
     * value takes precedence in getNbCanauxParallel and changes how setFluxSaved clears flows.
     */
    int nbCanauxSpecified = -1;
    /**
     * Written by associateSumToRocket through setNbSommesUtilisable, then read by associateUtToSum
     * and getParam("nbFlux").
     */
    int nbSommesUtilisable = -1;

    protected int nbInput = 16;

    /**
     * Descriptor for the block of saved UT settings; null whenever no delay or gain is flagged as
     * modified.
     */
    private DataDesc embeddedDataDescParamsUT ;

    protected int nbOutput = 8;

    /**
     * Taken from the multiplexer at construction, and passed with setSynchroExterne.
     */
    int diviseurFrequence = 1;
    private boolean fonctionAvanceesEnable;
    private boolean setGenAppFait = false;
    /**
     * Firmware paths of the last load, compared in loadHexo to skip reloading identical files.
     */
    private String[] loadedHexos;
    /**
     * When true, getForgetFirstShot returns false whatever the parent decides.
     */
    private boolean mixedModeEnable = false;


    /**
     * Firmware flavour used by getHexoFileName. AUTO lets the FonctionsAvancees property decide,
     * MOYENNAGE selects the mono-sum file and turns advanced functions on, and HD selects the HD
     * variant of the multi-sum file and reports two hardware gates.
     */
    public static enum ModeFirmware
    {
        AUTO,
        STANDARD,
        MOYENNAGE,
        HD;

        /**
         * Linear search on the ordinal: 2 gives MOYENNAGE, and any value outside 0..3 gives null.
         */
        public static ModeFirmware getModeFirmware(int firmwareLoading)
        {
            for ( ModeFirmware mf : ModeFirmware.values())
            {
                if ( mf.ordinal() == firmwareLoading)
                    return mf;
            }
            return null;
        }
    }

    /**
     * While true, three extra descriptors (4, 4 and 24 bytes) follow the fixed 64-byte header, and
     * getHeaderSize reports 64 + 32 = 96.
     */
    private boolean headerExtended  = true;
    private final static int HEADER_FIXED_SIZE = 64;

    /**
     * Recomputed by update from the flags below; when true, getEmbeddedDataDescs asks the native
     * side to save the UT settings.
     */
    private boolean saveReg = false ;
    /**
     * Modified and saved flags copied from the embedded plugin in update; the modified ones also
     * decide whether createEmbeddedDataDescParamsUT builds a descriptor.
     */
    boolean gainModified, delayEmissionModified, delayReceptionModified, gainSaved, delayEmissionSaved, delayReceptionSaved;
    /**
     * Upper clamp applied by setGainNumerique and setGainNumeriqueParSignal; setGainNumeriqueTir
     * does not apply it.
     */
    public static final float GAIN_NUM_MAX_DB = 48.0f;

    // the plugin choice (SAUL / TCI) is asked only once for all devices
    private static boolean pluginChoose = false;

    /**
     * Created on first getAutoFocusDevice call.
     */
    protected AutoFocusDeviceImpl autoFocusDevice;

    private ModeFirmware modeFirmware = ModeFirmware.AUTO;

    /**
     * Depth of the elementary acquisition FIFO in points. setFonctionsAvancees sets it,
     * updateChannelLength derives maxChannelLength from it, and setLongueurNumerisation caps
     * averaged lengths with it.
     */
    protected int fifoElementaryFullSizePt;

    /**
     * Sets the inherited hardware limits for this device. The throughput limits are 35 * 0x100000
     * = 36,700,160 and 200 * 0x100000 = 209,715,200. The multiplexer is dereferenced for its
     * frequency divider, so it must not be null.
     */
    public MultixPP(Multiplexeur mux)
    {
        super( mux);
        OFFSET_CODER = 0;

        deviceName = DEVICE_USB_NAME;

        verifyHex = false;
        debitMax = 35 * 0x100000;
        debitMaxAcqui = 35 * 0x100000;
        debitHardMax = 200 * 0x100000;
        delayNumerisation = 17.5E3;
        maxChannelLength = 8*1024;
        fifoElementaryFullSizePt = 8192;
        pasRetardFin = 25e-4;
        largeurPulseMax = 511;
        offsetDac = 5;
        doubleDigit= true;
        dllProperty = "fr.callarex.deviceextend.MultixPP";

        modeSwapBankEnable = true;
        declenchementTriggerEnable = true;
        flowSaved = new boolean [8];
        diviseurFrequence = mux.getDiviseurFrequence();
        sommeModeChangeEnable = true;
        maxRafaleSize = 0x10000000;
        hasCodeurDirectionnel = true;
        digitalGainHardware = true;
        ANALOG_RANGE = 1024;
        isPingPongEnable = true;
        isModeMixteEnable = true;
    }

    /**
     * Creates the autofocus device lazily and binds it to ms8dll at creation, so ms8dll should be
     * set through getDll before the first call; later changes to ms8dll are not passed on.
     */
    @Override
    public AutoFocusDevice getAutoFocusDevice()
    {
        if (autoFocusDevice == null)
        {
            autoFocusDevice = new AutoFocusDeviceImpl();
            autoFocusDevice.setDll(ms8dll);
        }
        return autoFocusDevice;
    }

    /**
     * Clamps the value to 48 dB, stores the clamped dB value for the range, then sends its
     * converted coefficient to every shot of the range. For example, a request of 60 stores,
     * applies and returns 48. Only the upper bound is enforced.
     */
    @Override
    public double setGainNumerique(int numPlage, double value) throws AppliException
    {
        if ( value > GAIN_NUM_MAX_DB)
            value = GAIN_NUM_MAX_DB;
        gainNumerique[numPlage]=  value;

        int [] tir = getNumTirPlage(numPlage);
        double gainBin = value;
        gainBin = computeCoeffGainNumerique( value);
        for ( int i=0; i<tir.length; i++)
            ms8dll.setGainNumerique(tir[i], gainBin);
        if ( !modeReglageParPaquet) writeReglage();
        return value;
    }

    /**
     * Builds a one-column table indexed by digitisation channel that holds the element number,
     * both 0-based, with at most 128 rows. The same table is sent for emission and reception.
     */
    protected void setCablage()  throws AppliException
    {
        CablagePastille[] tabC = mux.getCablagePastilles();

        int nbVoiesCablage = nbVoies;
        if ( nbVoiesCablage > 128)
            nbVoiesCablage = 128;

        int [][] tabCablage = new int[nbVoiesCablage][1];

        // With no cabling, each channel maps to the element of the same index, so row 5 holds 5.
        if ( tabC == null)
        {
            for ( int i=0; i<tabCablage.length; i++)
                tabCablage[i][0]= i;
        }
        else
        {
            // Only the first min(entries, rows) cabling entries are used. An entry with numero 5
            // and voie 3 stores 4 in row 2, so each voie must lie in 1..nbVoiesCablage.
            int nbPastille = Math.min( tabC.length, nbVoiesCablage);

            for (int i=0; i<nbPastille; i++)
            {
                int pastille = tabC[i].getNumero()-1;
                int voie = tabC[i].getVoieNumerisation();
                tabCablage[voie-1][0] = pastille;
            }
        }

        ms8dll.setCablagePastilleEm(tabCablage);
        ms8dll.setCablagePastilleRe(tabCablage);
    }

    /**
     * The EPROM count is applied after the cabling length, so it overrides it when positive.
     */
    protected void setNbVoiesDefaut()
    {
        if ( mux.getCablagePastilles()!=null) nbVoiesDefaut = mux.getCablagePastillesLength();
        if ( nbVoiesEprom>0 ) nbVoiesDefaut = nbVoiesEprom;
    }

    /**
     * Order matters here: the default channel count is set before super.open, the simulation mode
     * before cabling, and cabling and routing last, once the native object is open.
     */
    @Override
    public void open() throws AppliException
    {
        setNbVoiesDefaut();

        // This directory and its signal subfolder are created when missing; the directory is also
        // passed to the native layer as the simulation location.
        String simulDirectory = ApplicationServeur.getAppliInstallDir() + "/tmp";

        File f = new File(simulDirectory);
        if ( !f.exists())
            f.mkdir();

        f = new File(simulDirectory+"/signal");
        if ( !f.exists())
            f.mkdir();

        super.open();

        if ( ApplicationServeur.isOptionDefined("simulHardwareInFile"))
        {
            // File simulation is only chosen when a single device was detected.
            if ( ChassisServerEx.getNbAppDetect()==1)
                modeSimul = MODE_SIMUL_IN_FILE;
        }

        // With the debugOrdre option, a shared order viewer is bound to the native object and
        // shown, and native order debugging is switched on; otherwise it is explicitly switched
        // off.
        if ( ApplicationServeur.isOptionDefined("debugOrdre"))
        {
            OrdreViewer viewerOrdre = OrdreViewer.getOrdreViewerInstance();
            viewerOrdre.setDll( myDll);
            viewerOrdre.setVisible(true);
            myDll.setDebugOrdreEnable(true);
        }
        else
        {
            myDll.setDebugOrdreEnable(false);
        }

        // Real hardware always ends in MODE_NO_SIMUL, whatever the options asked for.
        if ( ! ms8dll.isSimulation())
            modeSimul=MODE_NO_SIMUL;
        ms8dll.setModeSimulation(modeSimul, simulDirectory);

        setCablage();

        loadRoutageRocketIO();
}

    /**
     * Reads the routing XML, tells the native side how many data channels exist, then sends each
     * channel's links. Above 128 channels the fixed 256-channel file is used; otherwise the
     * multiplexer names the file, and null is an error. The name is resolved under the constant
     * directory.
     */
    protected void loadRoutageRocketIO() throws AppliException
    {
        String file = null;
        if ( this.getNbVoies()>128)
            file = "routage_rocket_256.xml";
        else
            file = mux.getRoutageRocketFile();
        if ( file== null)
            throw new AppliException ("Error : SATA link definition file not defined.");
        try
        {
            file =  ApplicationServeur.getAppliConstDir() + "/" + file;
            XmlClassLoader classLoader = new XmlClassLoader();
            XmlReader xml = new XmlReader(classLoader);
            DFile df = new DFile(file);
            routage = (RoutageRocketIO) xml.read(df.toURL());

            int nbCanal = routage.getCanalDonneesLength();
            myDll.setRocketNbChannel(nbCanal);
            // Per receiving card counter of channels already given a unit; cards beyond index 31
            // are not counted.
            int nbCarteMaxiInSystem = 32;
            int[] numTraitement = new int[nbCarteMaxiInSystem];
            for (int i = 0; i < nbCarteMaxiInSystem; i++)
                numTraitement[i] = 0;
            for ( int i=0; i<nbCanal; i++)
            {
                Lien [] tabLien = routage.getCanalDonnees(i).getLiens();
                int nbLien = tabLien.length;

                // A channel counts as summation when its first link both starts and ends on cards
                // 1 to 4 and its emission channel is not 8, 9, 12 or 13.
                boolean isSumationCanal = true;
                int[] lienNonSommation = {8, 9, 12, 13};
                for ( int j = 0; j < lienNonSommation.length; j++)
                {
                    if( tabLien[0].getCarteEm()-1<4 && tabLien[0].getCarteRe()-1<4 )
                    {
                        if ( tabLien[0].getCanalEm() == lienNonSommation[j] )
                            isSumationCanal = false;
                    }
                    else
                    {
                        isSumationCanal = false;
                    }

                }

                // On systems with more than three cards, each summation channel must carry one
                // link per card; the mxppDebug option lifts this check.
                if ( getNbCarte()>3 && nbLien<getNbCarte() && isSumationCanal && !ApplicationServeur.isOptionDefined("mxppDebug"))
                    throw new AppliException( "xml file : le nombre de lien par canal doit etre égal au nombre de cartes pour les systemes de " +getNbCarte()+" cartes .("+file+")\n"
                                                    +"Dans le cas ou seul des deux blocs 256 est utilisé, et ceci pour du debug, ajouter le mot clé mxppDebug à la ligne de commande");

                // Seven ints per link: bloc, card and channel for emission, then the same three
                // for reception (each turned 0-based), then the polarity as given. Two links
                // therefore make 14 ints.
                int [] tab = new int[nbLien*7];
                int index= 0;
                for ( int numLien = 0 ; numLien < nbLien; numLien++)
                {
                    Lien lien = tabLien[numLien];

                    tab[index++]=lien.getBlocEm()-1;
                    tab[index++]=lien.getCarteEm()-1;
                    tab[index++]=lien.getCanalEm()-1;

                    tab[index++]=lien.getBlocRe()-1;
                    tab[index++]=lien.getCarteRe()-1;
                    tab[index++]=lien.getCanalRe()-1;

                    tab[index++]=lien.getPolarity();
                }

                // The unit is the rank of this channel among those whose last link ends on the
                // same card. Three channels ending on card 2 get units 0, 1 and 2, while a card
                // index of 32 or more gets 0 and is not counted.
                int carteRe = tabLien[nbLien-1].getCarteRe()-1;
                int unit = 0;
                if ( carteRe<nbCarteMaxiInSystem)
                {
                    unit =  numTraitement[carteRe];
                    numTraitement[carteRe]++;
                }

                myDll.setRocketChannelConfig(i, unit, nbLien, tab);
            }

        }
        catch (MalformedURLException ma) { throw new AppliException(ma); }
    }

    public RoutageRocketIO getRoutageRocketIO() { return routage; }
    @Override
    public boolean hasTriggerExt()  { return false;}


    @Override
    public void close() throws AppliException
    {
        super.close();
    }

    /**
     * Shot numbers are reconstructed as themselves.
     */
    @Override
    protected int getNumTirReconstruit(int numTir)
    {
        return (int)numTir;
    }


    /**
     * Lists the header fields in record order: five fixed-size fields, a padding field, four
     * 2-byte fields and, when extended, three more. The array length follows the same rule, 10
     * entries or 13.
     */
    @Override
    protected DataDesc[] configureHeader()
    {
        int nbCodeur=8;
        int nbDataHeader = 10;
        int sizeCour=0;
        int numCour=0;

        if (headerExtended)
            nbDataHeader+=3;

        DataDesc[] header =  new DataDesc[nbDataHeader];

        header[numCour]= new DataDesc() ;
        header[numCour].array=false;
        header[numCour].classType=3;
        header[numCour].size= 8*1;
        header[numCour].sizeRef= 8*1;
        header[numCour].dataType=2;
        sizeCour+=header[numCour].size;
        numCour++;

        header[numCour]= new DataDesc() ;
        header[numCour].array=true;
        header[numCour].classType=2;
        header[numCour].size= 8;
        header[numCour].sizeRef= 8;
        header[numCour].dataType=0;
        sizeCour+=header[numCour].size;
        numCour++;

        header[numCour]= new DataDesc() ;
        header[numCour].array=true;
        header[numCour].classType=2;
        header[numCour].size= 4;
        header[numCour].sizeRef= 4;
        header[numCour].dataType=34;
        header[numCour].indice = indiceFirstInput ;
        sizeCour+=header[numCour].size;
        numCour++;

        header[numCour]= new DataDesc() ;
        header[numCour].array=true;
        header[numCour].classType=2;
        header[numCour].size= 4;
        header[numCour].sizeRef= 4;
        header[numCour].dataType=35;
        header[numCour].indice = indiceFirstInput ;
        sizeCour+=header[numCour].size;
        numCour++;


        header[numCour]= new DataDesc() ;
        header[numCour].array=true;
        header[numCour].classType=2;
        header[numCour].size= 32;
        header[numCour].sizeRef= 32;
        header[numCour].dataType=3;
        header[numCour].indice = 0 ;
        sizeCour+=header[numCour].size;
        numCour++;

        // padding up to the fixed part of the header
        sizeCour = HEADER_FIXED_SIZE - sizeCour   -8;

        // With the five fields above adding up to 8 + 8 + 4 + 4 + 32 = 56 bytes, the padding is 64
        // - 56 - 8 = 0 bytes, so the four 2-byte fields below close the fixed 64-byte part
        // exactly.
        header[numCour]= new DataDesc() ;
        header[numCour].array=true;
        header[numCour].classType=2;
        header[numCour].size= sizeCour;
        header[numCour].sizeRef= sizeCour;
        header[numCour].dataType=0;
        numCour ++;

        header[numCour]= new DataDesc() ;
        header[numCour].array=true;
        header[numCour].classType=1;
        header[numCour].size= 2;
        header[numCour].sizeRef= 2;
        header[numCour].dataType=10;
        header[numCour].indice = indiceFirstInput ;
        numCour ++;

        header[numCour]= new DataDesc() ;
        header[numCour].array=true;
        header[numCour].classType=1;
        header[numCour].size= 2;
        header[numCour].sizeRef= 2;
        header[numCour].dataType=4;
        numCour ++;

        header[numCour]= new DataDesc() ;
        header[numCour].array=true;
        header[numCour].classType=1;
        header[numCour].size= 2;
        header[numCour].sizeRef= 2;
        header[numCour].dataType=1;
        numCour ++;

        header[numCour]= new DataDesc() ;
        header[numCour].array=true;
        header[numCour].classType=1;
        header[numCour].size= 2;
        header[numCour].sizeRef= 2;
        header[numCour].dataType=0;
        numCour ++;


        // These three add 4 + 4 + 24 = 32 bytes, which matches the 32 added by getHeaderSize.
        if(headerExtended)
        {
            header[numCour]= new DataDesc() ;
            header[numCour].array=true;
            header[numCour].classType=2;
            header[numCour].size= 4;
            header[numCour].sizeRef= 4;
            header[numCour].dataType=43;
            numCour++;

            header[numCour]= new DataDesc() ;
            header[numCour].array=true;
            header[numCour].classType=2;
            header[numCour].size= 4;
            header[numCour].sizeRef= 4;
            header[numCour].dataType=45;
            numCour++;

            header[numCour]= new DataDesc() ;
            header[numCour].array=true;
            header[numCour].classType=2;
            header[numCour].size= 6 * 4;
            header[numCour].sizeRef= 6 * 4;
            header[numCour].dataType=47;
            numCour++;

        }

        return header;
    }

    /**
     * Appends the optional blocks that precede the A-scan, in a fixed order: outputs, alarms,
     * thickness, softened defects, diameter, gates, raw gates, DAC synchronisation and a final
     * 32-byte block. It returns the total of their byte sizes, and zero-sized blocks are left out.
     */
    @Override
    protected int configureDataBeforeAscan(ShotDesc sd, int numTir , int sizeRafaleCour)
    {
        int sizeData =0;

        if ( getAlarmAccessor().getOutputSaved())
        {
            DataDesc dd = new DataDesc();
            dd.array=true;
            dd.classType=0;
            dd.size= 32;
            dd.sizeRef= 32;
            dd.indice= indiceFirstOutput;
            dd.dataType=25;
            sd.addDataDesc(dd);
            sizeData+=32;
        }

        // An alarm block is added when it has a size or alarm return is enabled. With size 0 it
        // declares no alarms; otherwise it lists the size of each of the ALARME_NB_MAX alarms for
        // this shot.
        int sizeReturnAlarm = getAlarmAccessor().getAlarmReturnSize(numTir);
        if ( sizeReturnAlarm > 0 || getAlarmAccessor().getAlarmReturnEnable())
        {
            HardAlarmPP alarmPP = (HardAlarmPP) getAlarmAccessor();
            AlarmDataDesc ddAlarm = new AlarmDataDesc();
            ddAlarm.array=true;
            ddAlarm.classType=0;
            ddAlarm.size= sizeReturnAlarm;
            ddAlarm.sizeRef= sizeReturnAlarm;
            ddAlarm.indice= 0;
            ddAlarm.dataType=42;
            ddAlarm.nbAlarm = HardAlarmExtend.ALARME_NB_MAX;

            if ( sizeReturnAlarm == 0)
                ddAlarm.nbAlarm = 0;
            else
            {
                ddAlarm.alarmSize = new int [ddAlarm.nbAlarm];

                for (int i = 0; i< ddAlarm.nbAlarm; i++)
                    ddAlarm.alarmSize[i] = alarmPP.getAlarmSize( numTir, i);
            }
            sd.addDataDesc(ddAlarm);
            sizeData += sizeReturnAlarm;
        }

        // The thickness block also records how many thickness results the shot produces.
        int sizeEpaisseur = getThicknessManager().getThickness().getResultSize( numTir);
        if ( sizeEpaisseur> 0)
        {
            ThicknessDataDesc thdd = new ThicknessDataDesc();
            thdd.array=true;
            thdd.classType=2;
            thdd.size= sizeEpaisseur;
            thdd.sizeRef= sizeEpaisseur;
            thdd.indice= 0;
            thdd.dataType=26;
            thdd.nbEpaisseur = getThicknessManager().getNbThickness( numTir);
            sd.addDataDesc(thdd);
            sizeData += sizeEpaisseur;
        }

        int sizeDefautAdoucis = getThicknessManager().getMollyWhooper().getResultSize( numTir);
        if ( sizeDefautAdoucis>0)
        {
            DataDesc dd = new DataDesc();
            dd.array=true;
            dd.classType=2;
            dd.size= sizeDefautAdoucis;
            dd.sizeRef= sizeDefautAdoucis;
            dd.indice= 0;
            dd.dataType=36;
            sd.addDataDesc(dd);
            sizeData += sizeDefautAdoucis;
        }


        int sizeDiametre = getThicknessManager().getDiameter().getResultSize( numTir);
        if ( sizeDiametre>0)
        {
            DataDesc dd = new DataDesc();
            dd.array=true;
            dd.classType=2;
            dd.size= sizeDiametre;
            dd.sizeRef= sizeDiametre;
            dd.indice= 0;
            dd.dataType=37;
            sd.addDataDesc(dd);
            sizeData += sizeDiametre;
        }

        int porteSize =0 ;

        // Gate sizes are looked up with the absolute shot number numFirstTir + numTir, and a
        // multi-constructor reconstruction suppresses both gate blocks and the two 32-byte blocks
        // below.
        try
        {
            if ( nbHardGate > 0)
                porteSize = hardGateDll.getPortesSize(numFirstTir + numTir);

            if ( getSignalConstructor(0)!=null && getSignalConstructor(0).isMultiConstructor())
                porteSize = 0;

            sizeData += porteSize;
            if ( porteSize != 0 && (getSignalConstructor(0)== null || !getSignalConstructor(0).isMultiConstructor()))
            {
                DataDesc dd = new DataDesc();
                dd.array=true;
                dd.classType=1;
                dd.size= porteSize;
                dd.sizeRef= porteSize;
                dd.indice= 0;
                dd.dataType=14;
                sd.addDataDesc(dd);

                {
                    // When the native side saves raw gates, a second block of the same size
                    // follows, so gate data counts twice in the returned size.
                    if (myDll.getSaveRawGateEnable())
                    {
                        dd = new DataDesc();
                        dd.array=true;
                        dd.classType=1;
                        dd.size= porteSize;
                        dd.sizeRef= porteSize;
                        dd.indice= 0;
                        dd.dataType=38;
                        sd.addDataDesc(dd);

                        sizeData += porteSize;
                    }
                }

            }

            int indice = 0;
            if ((getSignalConstructor(0)== null || !getSignalConstructor(0).isMultiConstructor()) && isDacNumeriqueSynchro(numFirstTir + numTir, 0))
            {
                DataDesc dd = new DataDesc();
                dd.array=true;
                dd.classType=1;
                dd.size= 32;
                dd.sizeRef= 32;
                dd.indice= indice++;
                dd.dataType=24;
                sd.addDataDesc(dd);

                sizeData += 32;
            }

            if ( getSignalConstructor(0)==null || !getSignalConstructor(0).isMultiConstructor())
            {
                DataDesc dd = new DataDesc();
                dd.array=false;
                dd.classType=1;
                dd.size= 32;
                dd.sizeRef= 32;
                dd.dataType=11;
                sd.addDataDesc(dd);

                sizeData += 32;
            }
        }
        catch ( AppliException ae)
        {
            ae.process();
        }
        sizeRafaleCour += sizeData;
        return sizeData;
    }

    /**
     * Adds the autofocus block and its padding after an A-scan, and on the last shot of the salvo
     * pads the whole salvo to 512 bytes. It returns the bytes added.
     */
    @Override
    protected int configureFooter( ShotDesc sd , int numTir, int sizeRafaleCour)
    {
        int sizeFooter = 0;
        if (saveAscan)
        {
            int numTirAbsolu = (int) ( numTir);
            if  (((AutoFocusDeviceImpl) getAutoFocusDevice()).isProcessActif( numTirAbsolu) )
            {
                // Per-channel sizes: delay law 4 bytes, time of flight 2, amplitude 2 (only
                // together with time of flight), gate 4. With 64 channels, delay law and time of
                // flight give 256 + 128 = 384 bytes, padded by 128 to reach 512.
                int taille=0;
                if ( ((AutoFocusDeviceImpl)getAutoFocusDevice()).isDataDelayLawAvailable(numTirAbsolu))
                    taille+=nbVoies*4;

                if ( ((AutoFocusDeviceImpl)getAutoFocusDevice()).isDataTofAvailable(numTirAbsolu))
                {
                    taille+=nbVoies*2;
                    if ( ((AutoFocusDeviceImpl)getAutoFocusDevice()).isDataAmpAvailable(numTirAbsolu))
                        taille+=nbVoies*2;
                }
                if ( ((AutoFocusDeviceImpl)getAutoFocusDevice()).isDataGateAvailable(numTirAbsolu))
                    taille+=nbVoies*4;

                if ( taille != 0)
                {
                    DataDesc dd = new DataDesc();
                    dd.array = true;
                    dd.classType = 1;
                    dd.size = taille;
                    dd.sizeRef = taille;
                    dd.dataType = 27;
                    sd.addDataDesc(dd);
                    sizeFooter += taille;

                    // pad to a 512 bytes boundary
                    int reste;
                    if ( (reste =taille%512) != 0)
                    {
                        sizeFooter += 512-reste;
                        dd = new DataDesc();
                        dd.array = true;
                        dd.size =512-reste;
                        dd.sizeRef = dd.size;
                        dd.classType = 1;
                        dd.dataType = 12;
                        sd.addDataDesc(dd);
                    }
                }
            }
        }



        // Salvo padding applies only on the last shot, when A-scans are saved but not displayed,
        // no raw data socket channel is active, and PRF setting mode is disabled.
        if ( (numTir == numFirstTir+nbTirs-1) && saveAscan && !visuAscanAcqui)
        {
            Vector vDataRaw =null;

            if ( ApplicationServeur.getAppliPluginsSupport()!=null)
            {
                GenericPlugin listPlugin [] = ApplicationServeur.getAppliPluginsSupport().getService(AcquisitionControlePlugin.class);
                if ( listPlugin != null)
                {
                    // More than one acquisition control plugin is a programming error and throws.
                    if (listPlugin.length != 1)
                    {
                        throw new AppliRuntimeException ("Erreur prog: un seul plugin Server autorisé.");
                    }
                    AcquisitionControlePlugin acquisitionControlePlugin = (AcquisitionControlePlugin) listPlugin[0];
                    vDataRaw = acquisitionControlePlugin.getSocketChannelDataRawVector();
                    if  ( vDataRaw.size()<=0)
                        vDataRaw=null;
                }
            }

            if ( (vDataRaw == null) && (modeReglagePRF == ModeReglagePRF.DISABLE) )
            {
                // For a salvo of 1000 bytes, 1000 % 512 = 488 gives 24 bytes of padding; an exact
                // multiple gives 512 and is skipped.
                int sizeForComplete = 512-(sizeRafaleCour)%512;
                if ( sizeForComplete != 512)
                {
                    DataDesc dd = new DataDesc();
                    dd.array = true;
                    dd.classType= 1;
                    dd.size = sizeForComplete;
                    dd.sizeRef = dd.size;
                    dd.dataType = 12;
                    sd.addDataDesc(dd);
                    sizeFooter+=sizeForComplete;
                }
            }
        }
        return sizeFooter;
    }


    /**
     * Rejects a negative board channel with a message naming the shot, channel and element, sets
     * the element and writes settings unless in packet mode. Native errors are wrapped in
     * AppliException.
     */
    @Override
    public void setPastilleEmission( int numTir, int numVoieCarte, int numVoiePhysique) throws AppliException
    {
        try
        {
            if ( numVoieCarte < 0 )
                throw new AppliException("Erreur sur setVoieEmission : Voie d'émission négative, réglage impossible "
                                            +"\n Tir : "+numTir
                                            +"  Voie électronique : "+numVoieCarte
                                            +" - Elément : "+numVoiePhysique);


            ms8dll.setPastilleEmission( numTir, numVoieCarte, numVoiePhysique);
            if ( !modeReglageParPaquet) writeReglage();
        }
        catch ( MultiMs8Exception me) { throw new AppliException ( me); }
    }

    /**
     * Array index i sets board channel i. Settings are written once after the whole array is sent,
     * not after each element.
     */
    @Override
    public void setPastilleEmission( int numTir, int [] numPastilleEmission) throws AppliException
    {
        try
        {
            for ( int numVoie = 0; numVoie<numPastilleEmission.length; numVoie++)
            {
                if ( numVoie < 0 )
                    throw new AppliException( getRes().getFormattedString("emissionChannelDatarangeError1",new String[]
                                                {Integer.toString(numTir),Integer.toString(numVoie),Integer.toString(numPastilleEmission[numVoie])}));

                ms8dll.setPastilleEmission( numTir, numVoie, numPastilleEmission[numVoie]);
            }

            if ( !modeReglageParPaquet) writeReglage();

        }
        catch ( MultiMs8Exception me) { throw new AppliException ( me); }

    }


    /**
     * The element value -2 asks chercheVoieReceptionLibre for a free reception channel, and a
     * negative result is rejected. One BufferOverflowException triggers one retry, and a second
     * failure propagates.
     */
    @Override
    public void setPastilleReception( int numTir, int numVoie, int pastilleReception) throws AppliException
    {
        try
        {
            if ( numVoie < 0 )
                throw new AppliException( getRes().getFormattedString("receptionChannelDatarangeError1",
                                            new String[]{Integer.toString(numTir),Integer.toString(numVoie),Integer.toString(pastilleReception)}));

            if ( pastilleReception == -2)
                pastilleReception = chercheVoieReceptionLibre( numTir);

            if (  pastilleReception < 0 )
                throw new AppliException( getRes().getFormattedString("receptionChannelDatarangeError2",
                                                new String[]{Integer.toString(numTir),Integer.toString(numVoie),Integer.toString(pastilleReception)}));
            try
            {
                ms8dll.setPastilleReception( numTir, numVoie, pastilleReception);
            } catch ( BufferOverflowException boe)
            {
                ms8dll.setPastilleReception( numTir, numVoie, pastilleReception);
            }


            if ( !modeReglageParPaquet) writeReglage();
        }
        catch ( MultiMs8Exception me) { throw new AppliException ( me); }

    }



    /**
     * Same rules as the single-channel form. Each -2 entry is replaced in the caller's array by
     * the channel that was found.
     */
    @Override
    public void setPastilleReception( int numTir, int[] pastilleReception) throws AppliException
    {
        try
        {
            for ( int numVoie = 0; numVoie<pastilleReception.length; numVoie++)
            {
                if ( numVoie < 0 )
                    throw new AppliException( getRes().getFormattedString("receptionChannelDatarangeError1",
                                                new String[]{Integer.toString(numTir),Integer.toString(numVoie),Integer.toString(pastilleReception[numVoie])}));

                if ( pastilleReception [numVoie] == -2)
                    pastilleReception [numVoie] = chercheVoieReceptionLibre( numTir);

                if (  pastilleReception [numVoie] < 0 )
                    throw new AppliException( getRes().getFormattedString("receptionChannelDatarangeError2",
                                                new String[]{Integer.toString(numTir),Integer.toString(numVoie),Integer.toString(pastilleReception[numVoie])}));
                try
                {
                    ms8dll.setPastilleReception( numTir, numVoie, pastilleReception[numVoie]);
                } catch ( BufferOverflowException boe)
                {
                    ms8dll.setPastilleReception( numTir, numVoie, pastilleReception[numVoie]);
                }
            }

            if ( !modeReglageParPaquet) writeReglage();

        }
        catch ( MultiMs8Exception me) { throw new AppliException ( me); }

    }

    /**
     * Sets the reception element without writing settings, so the caller must trigger
     * writeReglage.
     */
    public void setVoieReception( int numTir, int numVoieCarte, int numVoiePhysique) throws AppliException
    {
        try
        {
            if ( numVoieCarte < 0 )
                throw new AppliException("Erreur sur setVoieReception : Voie de reception négative, réglage impossible "
                                            +"\n Tir : "+numTir
                                            +"  Voie électronique : "+numVoieCarte
                                            +" - Elément : "+numVoiePhysique);

            ms8dll.setPastilleReception( numTir, numVoieCarte, numVoiePhysique);
        }
        catch ( MultiMs8Exception me) { throw new AppliException ( me); }
    }

    /**
     * Replaces each requested delay in the caller's array with the value the native layer actually
     * applied and returns that array; a null array only triggers the settings write.
     */
    @Override
    public double [] setShotDelay(int numTir, double [] delay) throws AppliException
    {
        try
        {
            if ( delay != null)
            {
                for ( int i=0; i<delay.length; i++)
                    delay[i] = ms8dll.setShotDelay( numTir, i,delay[i]);
            }

            if ( !modeReglageParPaquet) writeReglage();
            return delay;
        }
        catch ( MultiMs8Exception me) { throw new AppliException ( me); }

    }


    @Override
    public double setShotDelayChannel(int numTir, int numVoie, double delay) throws AppliException
    {
        try
        {
            delay = ms8dll.setShotDelay(numTir, numVoie, delay);
            if ( !modeReglageParPaquet) writeReglage();
            return delay;
        }
        catch ( MultiMs8Exception me) { throw new AppliException ( me); }
    }

    @Override
    protected int getNbCoderMeca() { return 8;}

    /**
     * Time description first, then C1 to C8, giving 9 entries in the order of getCoderType.
     */
    @Override
    public String[] getCoderDescription()
    {
        String[] tabS = getCoderMecaDescription();
        String [] desc =  new String[tabS.length+1];
        desc[0]=timeStr;

        for ( int i=0; i<tabS.length; i++)
            desc[i+1] = tabS[i];

        return desc;
    }

    @Override
    public String[] getCoderMecaDescription()
    {
        return new String[]  { "C1", "C2", "C3",  "C4", "C5", "C6", "C7",  "C8"};
    }

    /**
     * Index 0 is the time coder class and indexes 1 to 8 are CODEUR_MECA_1 to CODEUR_MECA_8.
     */
    @Override
    public String[] getCoderType()
    {
        int nbCod = getNbCoderMeca();
        String [] tab =  new String[1 + nbCod];

        tab[0] = "class:devCodTime";

        for  ( int i=1; i<tab.length; i++)
            tab[i]="CODEUR_MECA_"+i;
        return tab;
    }

    /**
     * Parses the number after the last underscore and makes it 0-based: CODEUR_MECA_3 gives coder
     * 2. The time entry has no underscore, so the whole name fails to parse, falls back to 0 and
     * gives coder -1.
     */
    @Override
    public Coder createCoder( String className)
    {
        int coderIndice = className.lastIndexOf("_");
        try { coderIndice = Integer.parseInt( className.substring ( coderIndice+1));}
        catch ( NumberFormatException nfe) { coderIndice = 0; }
        MS8Coder coder = new MS8UsMDeviceEx.MS8Coder(coderIndice-1);
        return coder;
    }

    /**
     * 2047 * 1024 = 2,096,128 bytes.
     */
    @Override
    public int getReadBufferMaxSize() { return  2047*1024;}

    /**
     * Saved-channel maximum cached by computeFreqMaxOld while computeNbVoiesSave is false.
     */
    private int nbVoieSaveMax = 0;
      /**
       * Gate mode list built once by getGateHardModes.
       */
      String [] multixPPHardGate;

    /**
     * Derived only from the measured minimum cycle time: 99 gives 1000000 / 100 = 10000. With no
     * measurement (-1) or 0 the ceiling is 1,000,000.
     */
    @Override
    public int computeFreqMax()
    {
        int ctm = getCycleTimeMinValue();

        if ( ctm>0)
            return (int) (1000000/(cycleTimeMinValue+1));
        return 1000000;

    }

    /**
     * Estimates a frequency by modelling the shot period from the summation delay, digitisation
     * and reconstruction durations and the saved channels, adds 10 percent margin, and returns 1e9
     * divided by that period. Zero shots give 100000, and any exception becomes a runtime
     * exception.
     */
    public int computeFreqMaxOld()
    {
        try
        {
            double delaiMax = -1, nbVoiesMax = 0;
            if ( nbTirs == 0) return 100000;

            for ( long i = numFirstTir; i< numFirstTir+nbTirs; i++)
            {
                double delaiSomme = ms8dll.getDelaySomme( (int)i);
                if ( delaiSomme > delaiMax)
                    delaiMax = delaiSomme;
                if ( computeNbVoiesSave)
                {
                    int nbVoiesSave = 0;
                    for ( int j=0; j< nbVoies; j++)
                    {
                        if ( getSaveEnable((int) i, j))
                            nbVoiesSave++;
                    }

                    if ( nbVoiesSave>nbVoiesMax)
                        nbVoiesMax = nbVoiesSave;
                }
            }

            if ( computeNbVoiesSave)
            {
                nbVoieSaveMax = (int) nbVoiesMax;
                computeNbVoiesSave  = false;
            }
            else
                nbVoiesMax = nbVoieSaveMax;


            delaiMax *= 1e3;
            int nbSommeDDF = 0;
            if ( getSignalConstructor(0)!=null)
                nbSommeDDF = getSignalConstructor(0).getNbSommeParSignal();

            int nbSommeRecons = 0;
            if ( getSignalConstructor(0)!=null)
                nbSommeRecons = getSignalConstructor(0).getNbSignalParTir();


            double longueurNum = 0;
            double longueurNumMax = 0;
            double dureeRecons = 0 ;
            double dureeDigit = ms8dll.getMaxDigitTime() * 1000;
            double dureeLimiteMax=0;
            double nbBlocOfMax=0;

            double delayDigit =  delayNumerisation;

            int nbBloc, supp;
            int dureeBloc=1280;


            for ( int i=0; i<nbTirs; i++)
            {
                nbSommeRecons = 1;
                if ( getSignalConstructor(0)!=null)
                    nbSommeRecons = getSignalConstructor(0).getNbSignalReconstruitEnSequentiel(numFirstTir+i);

                longueurNum = getLongueurNumerisation( i+numFirstTir);
                if ( longueurNum > longueurNumMax)
                    longueurNumMax = longueurNum;

                double delayShot = 0;
                nbBloc = myDll.getNbOrdreMax();
                supp = 0;
                if ( (nbBloc %128) != 0)
                    supp = 1;
                // Order blocks of 128 rounded up plus one: 300 orders give 2 + 1 + 1 = 4 blocks,
                // or 5120 for dureeBloc.
                nbBloc = nbBloc/128 + supp + 1;

                dureeBloc = nbBloc* 1280;


                dureeRecons = dureeBloc + nbSommeRecons*(nbVoies*10 + 10 * longueurNum*100/pasEch);
                double dureeLimite = 0;

                dureeLimite += delayDigit;

                dureeLimite += dureeDigit;

                // With bank swapping, reconstruction overlaps digitisation, so only the longer of
                // the two counts; without it the two add up.
                if ( modeSwapBank && dureeRecons>dureeLimite )
                    dureeLimite  = dureeRecons;

                if (  !modeSwapBank)
                    dureeLimite += dureeRecons;



                if ( dureeLimite> dureeLimiteMax)
                {
                    dureeLimiteMax = dureeLimite;
                    nbBlocOfMax = nbBloc;
                }
            }


            // With bank swapping and a single saved channel, the per-channel term is dropped.
            if ( modeSwapBank && nbVoiesMax == 1)
                nbVoiesMax = 0;
            double periode = dureeLimiteMax+ delaiMax + nbVoiesMax*(200 + 10*(longueurNumMax*100/pasEch));
            periode += 100*nbSommeDDF;
            periode *= 1.1;
            double freqMax = 1e9/periode;

            return (int)freqMax;
        }
        catch (Exception ex) {throw new AppliRuntimeException(ex);}

    }

    /**
     * Caps the requested rate by computeFreqMax and the throughput check, applies it to range 0
     * only if it differs, and returns what range 0 then reports. A zero maximum is recomputed
     * once.
     */
    @Override
    public int checkParam(int freqTirToTest) throws AppliException
    {
        int freqMax = computeFreqMax();
        if ( freqMax==0)
        {
            freqMax=computeFreqMax();
        }
        int fTir = Math.min(freqMax, freqTirToTest);
        fTir = checkDebit( fTir);
        if (  fTir != getFrequenceTir(0))
        {
            setFrequenceTir(0, fTir);
            fTir = getFrequenceTir(0);
        }
        return fTir;

    }

    @Override
    public  int getReadPaquetSize() {return 512; }

    @Override
    public int getCoderTempsPosition() {return 0; }

    @Override
    public int getIndiceCodeurTemps() {return 256;  }
    @Override
    public int getOuvertureCapteur() {return nbVoies; }

    @Override
    public void setTemporarySettings(boolean b) throws AppliException
    {
        super.setTemporarySettings(b);
        ms8dll.setTemporarySettings(b);
    }

    /**
     * Uses the EPROM channel count, not nbVoies.
     */
    @Override
    protected void doSetNbVoies() throws AppliException
    {
        ms8dll.setNbChannel(eprom.getNbVoies());
    }

    /**
     * Both values come from the firmware descriptor, so this must follow getHexoFileName; loadHexo
     * calls it after the routing association.
     */
    protected void doSetFirmwareGenericParameters() throws AppliException
    {
        myDll.setNbUniteCalculParCarte(getNbUniteCalculParCarte());
        myDll.setNbSomme(getNbSommesParalleleMemeVoies());

    }

    /**
     * Refreshes the cached gate count from the gate library; HD firmware reports 2. On failure the
     * error is reported and the previous count is returned.
     */
    @Override
    public int getGateHardMaxNb()
    {
        try
        {
            nbHardGate = hardGateDll.getNbPortesDispo();
            if ( modeFirmware == ModeFirmware.HD)
                nbHardGate = 2;
        } catch (AppliException ae) {ae.process();}
        return nbHardGate;
    }

    /**
     * Built on the first call and reused afterwards, so a later change of firmware mode does not
     * rebuild it. Outside HD it is the library's shared array itself; in HD it is a copy with one
     * extra entry.
     */
    @Override
    protected String[] getGateHardModes()
    {
        if ( multixPPHardGate== null)
        {
            String tab[] = HardGateDll.gatesMode;

            multixPPHardGate=tab;

            if (  modeFirmware == ModeFirmware.HD)
            {
                multixPPHardGate =  new String[tab.length + 1];
                System.arraycopy(tab, 0, multixPPHardGate, 0, tab.length);
                multixPPHardGate[tab.length] = "Hard: MultiEcho HD";
            }

        }
        return multixPPHardGate;
    }

    /**
     * Loads the alarm memory file from the install hexos directory on creation; a load failure is
     * reported and the accessor is still returned.
     */
    @Override
    public HardAlarmPP getAlarmAccessor()
    {
        if ( alarmAccessor == null)
        {
            alarmAccessor =   new HardAlarmPP(ms8dll, this);
            try
            {
                String path = ApplicationServeur.getAppliInstallDir() + "/hexos/multixpp/alarm.mem";
                alarmAccessor.loadFile(path);
            }
            catch ( Exception ioe){ new AppliException( ioe).process();}
        }
        return alarmAccessor;
    }

    @Override
    public int initialize( String f) throws AppliException
    {
        int typeRes = 0;

        // Without an embedded plugin the result type is 0. The selection dialog appears once per
        // process because pluginChoose is static: index 0 deactivates the embedded plugin, the
        // other choice deactivates the adaptive one, and every later case uses type 1.
        if (getEmbeddedPlugin() != null)
        {
            if (hasPluginAdaptiveProcessing() && !pluginChoose)
            {
                JComboBox combo = new JComboBox( new String []{ "  SAUL  ", "  TCI  "});
                M2mJPanel pan = new M2mJPanel();
                pan.add( new JLabel( getRes().getString("select_plugin_message")));
                pan.add( combo);

                MJOptionPane.showMessageDialog( null, pan, getRes().getString("select_plugin_title"), 3);
                typeRes = combo.getSelectedIndex();

                if ( typeRes == 0)
                    ((ActivablePlugin)getEmbeddedPlugin()).setActif( false);
                else
                    getAdaptativeProcessingPlugin().setActif(false);
                pluginChoose = true;
            }
            else
                typeRes = 1;
        }

        myDll.setTypeUTResult(typeRes);

        String prop = System.getProperty( "fr.callarex.deviceextend.MS8UsMDeviceEx.SommeMoyennee");
        boolean moyenne = false;
        try { moyenne = Boolean.valueOf( prop);}catch ( Exception ex) {}
        if ( ! setGenAppFait)
        {
            myDll.setGenerationAppareil(generationApp);
            setGenAppFait = true;
        }
        // Phase inversion is cleared before the parent initialisation and set from the
        // InversionPhaseADC property afterwards; only the exact text yes turns it on.
        myDll.setInversionPhaseADC(0);
        int io_register=0;
        // The IO register flag is 1 only when the EPROM reports IO board revision 3.
        if (eprom!=null && eprom.getRevisionCarteIO()==3)
            io_register=1;
        myDll.setIoRegister(io_register);
        super.initialize(f);

        // Bank swapping is reset on every initialisation and enabled only when the property parses
        // to 1 and the device allows it; a non-numeric property throws NumberFormatException.
        modeSwapBank = false;
        String modeSwap = System.getProperty( "fr.callarex.deviceextend.MS8UsMDeviceEx.modeSwapBank");
        if ( modeSwap !=null && Integer.parseInt( modeSwap)==1 && modeSwapBankEnable)
            modeSwapBank = true;
        setModeSwapBank(modeSwapBank);

        setShotMode();
        ms8dll.setSaveAscan(true);

        // Default threshold 2.0. A comma is accepted as the decimal separator, so 2,5 becomes 2.5;
        // a parse error is printed and 2.0 is kept.
        String seuilEp = System.getProperty( "fr.callarex.deviceextend.MultiXPP.ThicknessGateThreshold");
        float seuil = 2.f;
        try
        {
            if ( seuilEp != null)
            {
                DecimalFormat df = new DecimalFormat();
                seuilEp=seuilEp.replace(',','.');
                DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                dfs.setDecimalSeparator('.');
                df.setDecimalFormatSymbols( dfs);
                seuil = df.parse(seuilEp).floatValue();
            }
        } catch ( Exception exc) { exc.printStackTrace(); }

        myDll.setThicknessThreshold( seuil);


        // Pushes the header flag, which also writes settings unless in packet mode.
        applyHeaderExtended();

        String invPhase = System.getProperty( "fr.callarex.deviceextend.MultixPP.InversionPhaseADC");
        int inversion = 0;
        if (invPhase!=null && invPhase.equals("yes"))
            inversion=1;
        myDll.setInversionPhaseADC(inversion);

        return 0;
    }

    /**
     * Publishes this device under a running counter kept in the system properties: the first
     * device uses index 0 and sets the count to 1. The year is the EPROM year plus 2000 and the
     * zero-based month is incremented, so month 0 is written as 01.
     */
    @Override
    public void setProperties()
    {
        int idx = 0;
        if (System.getProperties().getProperty("MS8UsMDeviceExCount") != null)
            idx = Integer.parseInt(System.getProperties().getProperty("MS8UsMDeviceExCount"));
        System.getProperties().put("MS8UsMDeviceExCount", Integer.toString(idx + 1));
        System.getProperties().put("MS8UsMDeviceExName" + idx, "MultixPP "+ Integer.toString(eprom.serial));
        System.getProperties().put("MS8UsMDeviceExCalibration" + idx, String.format("%04d/%02d/%02d", 2000 + eprom.anneeEtalonnage, eprom.moisEtalonnage + 1, eprom.jourEtalonnage));
    }

    /**
     * A malformed property is reported through AppliException.process and the default of 1 stays.
     */
    protected void setShotMode()
    {
        int shotMode=1;
        String modeStr = System.getProperty( "fr.callarex.deviceextend.MS8UsMDeviceEx.TirSurDemande");
        if ( modeStr != null)
        {
            try {shotMode = Integer.parseInt(modeStr);}
            catch ( Exception ex) { new AppliException(ex).process(); }
        }

    }

    /**
     * Returns the CPU, BUS, ER and IO firmware paths in that order, checking that the CPU, ER and
     * IO files exist. A single firmware plugin that lists hardware code 13 may replace the CPU, ER
     * and IO paths and impose the flow count; more than one plugin throws.
     */
    protected String[] getHexoFileName() throws AppliException
    {
       boolean firmwareFonctionsAvancees;
       String prop;

       String fIO = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.hexFileIO");
       boolean NoPlugginIsUsedForER = true;

        if (ApplicationServeur.getAppliPluginsSupport() != null)
        {
            GenericPlugin listPlugin[] = ApplicationServeur.getAppliPluginsSupport().getService(SpecificFirmwarePlugin.class);
            if (listPlugin != null)
            {
                if (listPlugin.length != 1)
                    throw new AppliRuntimeException("Erreur prog: un seul plugin firmware autorisé.");

                SpecificFirmwarePlugin cfcp = (SpecificFirmwarePlugin) listPlugin[0];
                boolean hardOk = false;
                int[] hardList = cfcp.getHardwareCompatibleList();
                if (hardList != null)
                {
                    for (int i = 0; i < hardList.length; i++)
                    {
                        if (hardList[i] == 13)
                            hardOk = true;
                    }
                }

                if (hardOk)
                {
                    cfcp.setAppareil(this);
                    nbCanauxSpecified =  cfcp.getNbCanauxParallele();
                    if ( nbCanauxSpecified > 0)
                        flowSaved = new boolean [nbCanauxSpecified];
                    String hex[] = cfcp.getHexosFilePath(13);
                    if ( hex[0] != null)
                        hexFileCPU=hex[0];

                    if ( hex.length>1 && hex[1] != null)
                    {
                        hexFileER=hex[1];
                        NoPlugginIsUsedForER = false;
                    }
                    if ( hex.length>2 && hex[2] != null)
                    {
                        fIO=hex[2];
                    }
                }
            }
        }

        File file = new File(hexFileCPU);
        if(!file.exists())
            throw new AppliException("Initialisation de la carte impossible, fichier hex précisé inexistant : "+hexFileCPU);


       boolean modeAuto = false;

       if ( modeFirmware == ModeFirmware.AUTO)
           modeAuto = true;


      prop = System.getProperty( "fr.callarex.deviceextend.MS8UsMDeviceEx.FonctionsAvancees");
      firmwareFonctionsAvancees = false;
      try { firmwareFonctionsAvancees = Boolean.valueOf( prop);} catch ( Exception ex) {}

      String trueHexFileER  = "";
      String hexoDescriptifFile = "";

      // An ER path without v2 is used as it is, with its descriptor read from the same base name
      // ending in .xml.
      if ( hexFileER.indexOf("v2")<0 )
      {
          trueHexFileER = hexFileER;
          hexoDescriptif = (HexoDescriptif) new XmlReader(new XmlClassLoader()).read(hexFileER.substring(0, hexFileER.lastIndexOf(".")).concat(".xml"));
      }
      else
      {
          // For a v2 path the base name gets a suffix unless a plugin chose the ER file. For
          // example, er_v2.hex in AUTO mode, with advanced functions off and HD off, becomes
          // er_v2_multisum.hex, described by er_v2_multisum.xml.
          int pointPos = hexFileER.lastIndexOf(".");

          trueHexFileER = trueHexFileER.concat(hexFileER.substring(0,pointPos));

          if ( NoPlugginIsUsedForER )
          {
              // The mono-sum build is chosen by advanced functions in AUTO mode or by MOYENNAGE
              // mode; any other case gets multi-sum.
              if ( (firmwareFonctionsAvancees && modeAuto) || modeFirmware ==  ModeFirmware.MOYENNAGE)
                  trueHexFileER = trueHexFileER.concat("_monosum");
              else
              {
                  trueHexFileER = trueHexFileER.concat("_multisum");
                  byte hd = 0x0;

                  prop = System.getProperty( "fr.callarex.deviceextend.MultiXPP.enableHDGate");
                  if (  modeFirmware == ModeFirmware.HD )
                      prop = "1";
                  if ( prop != null)
                  {
                     // A non-numeric enableHDGate property throws NumberFormatException.
                     int porteHD = Integer.valueOf( prop);

                     if ( porteHD == 1)
                     {
                         // A serial number absent from the map, or mapped to TRUE, allows HD; only
                         // an explicit FALSE blocks it.
                         if (hdEnableParAppareil.get( getSerialNumber())==null || hdEnableParAppareil.get( getSerialNumber())==Boolean.TRUE)
                         {
                             trueHexFileER = trueHexFileER.concat("_hd");
                             hd = 0x1;
                         }

                     }
                  }
                  myDll.setModeHDEnable( hd);
              }
          }
          hexoDescriptifFile=trueHexFileER.concat(".xml");
          trueHexFileER = trueHexFileER.concat(hexFileER.substring(pointPos));
          // Hashes the exact file to be loaded. A file that cannot be opened yields -1 and so
          // fails against any CRC in the descriptor.
          long crcOfHex = Md5Digester.getCRC32(trueHexFileER);

          XmlClassLoader classLoader = new XmlClassLoader();
          XmlReader xml = new XmlReader(classLoader);
          DFile df = new DFile(hexoDescriptifFile);
          try
          {
              hexoDescriptif = (HexoDescriptif) xml.read(df.toURL());
          } catch (MalformedURLException e)
          {
              e.printStackTrace();
          }
          Long crc32FromXml;
          try
          {
              // The descriptor stores the CRC as hex digits without a prefix. A missing or
              // unreadable value becomes null and skips the comparison.
              crc32FromXml = Long.decode("0x".concat(hexoDescriptif.getCrc32()));

          } catch (Exception e)
          {
              crc32FromXml = null;
          }

          if ( crc32FromXml!=null && crc32FromXml.longValue() != crcOfHex)
              throw new AppliException("le CRC32 du fichier hex ne correspond pas à celui indiqué dans le xml.("+trueHexFileER+")");
      }

      file = new File(trueHexFileER);
      if(!file.exists())
          throw new AppliException("Initialisation de la carte impossible, fichier hex précisé inexistant : "+trueHexFileER);

      file = new File(fIO);
      if(!file.exists())
          throw new AppliException("Initialisation de la carte impossible, fichier hex précisé inexistant : "+fIO);

      // Applies the advanced-functions property now that the descriptor is loaded, so the FIFO
      // depth can come from it.
      setFonctionsAvancees(firmwareFonctionsAvancees);
      String [] tabS = new String[4];
      tabS[0]=hexFileCPU;
      tabS[1]=hexFileBUS;
      tabS[2]=trueHexFileER;
      tabS[3]=fIO;

      return tabS;
    }

    boolean calculPhaseEnd = false;
    /**
     * Resolves the firmware names on every call, loads them only if a path changed since the last
     * load, then rebuilds the sum and unit routing. Log mask 8 is turned on only for the duration
     * of the load when it was off.
     */
    @Override
    protected int loadHexo(String f) throws AppliException
    {
        boolean removeMask = false;
        String [] hexoName = getHexoFileName();

        if ( ! Trace.isLogging(8))
        {
            Trace.addLogMask(8);
            removeMask = true;
        }

        Trace.logDetail("Chargement hexos app : "+getSerialNumber());

        boolean load = true;

        // reload only if one of the firmware files changed
        if ( loadedHexos != null)
        {
            int i=0;
            load = false;
            for ( String s : loadedHexos)
            {
                // Compared position by position; both arrays hold the four paths in the order
                // returned by getHexoFileName.
                if ( ! s.contentEquals( hexoName[i++]))
                {
                    load = true;
                    break;
                }
            }
        }

        int err =  0;

        if ( load)
        {
            // Phase results are only logged on real hardware.
            err = myDll.configDevicePP( hexoName[0], hexoName[1], hexoName[2], hexoName[3]);
            if ( ! ms8dll.isSimulation())
                Trace.logDetail(ms8dll.getPhaseResult());
        }

        if ( removeMask)
            Trace.removeLogMask(8);

        boolean assOk = associateSumToRocket();
        assOk&=associateUtToSum();
        // A successful association clears any code returned by configDevicePP.
        if ( assOk)
            err=0;
        // A failed association opens a modal routing diagnostic and then ends the process, unless
        // the eprom or debugRoutage option is set.
        if(!assOk)
        {
            try
            {
                JDialog dialog = new JDialog((JFrame) ApplicationServeur.getMainComponent());
                PanelRoutageRocket panelroutage = new PanelRoutageRocket();
                panelroutage.setAppareil(this);
                panelroutage.init();
                panelroutage.setPreferredSize(new Dimension(1400, 800));
                dialog.getContentPane().add(panelroutage);
                dialog.setTitle("MultiX++ Diagnostic");
                dialog.pack();
                dialog.setModal(true);
                dialog.setVisible(true);
            }
            catch (AppliException ae)
            {
                ae.process();
            }
            if (!ApplicationServeur.isOptionDefined("eprom") && !ApplicationServeur.isOptionDefined("debugRoutage"))
                System.exit(0);
            else
                err=0;
        }

        // Code -9 shows the IO programming failure message and ends the process.
        if(err==-9)
            {
                String title = getRes().getString("ioprogfailedTitle");
                String texte = getRes().getString("ioprogfailed");
                String texteButton = getRes().getString("ioprogfailedExit");
                String texteMore = getRes().getString("ioprogfailedMore");
                JDialogAlwaysOnTop.showMessage(650, 150, title, texte, texteButton, texteMore);
                System.exit(0);
            }

          // Any other code below -1 shows the phase failure message with that code and ends the
          // process.
          if(err<-1)
            {
                String title = getRes().getString("phasefailedTitle");
                String texte = getRes().getString("phasefailed");
                String texteButton = getRes().getString("phasefailedExit");
                String texteMore = getRes().getString("phasefailedMore")+err+".";
                JDialogAlwaysOnTop.showMessage(650, 150, title, texte, texteButton, texteMore);
                System.exit(0);
            }

          if( ApplicationServeur.isOptionDefined("debugSaucissonnage"))
          {
              JDialog dialog = new JDialog((JFrame)ApplicationServeur.getMainComponent());
              MultixppReconstructionDialog mxppConfigDisplayer = new MultixppReconstructionDialog();
              mxppConfigDisplayer.setAppareil(this);
              mxppConfigDisplayer.init();
              dialog.getContentPane().add(mxppConfigDisplayer);
              dialog.setTitle( "MultiX++ Diagnostic");
              dialog.pack();
              dialog.setModal( true);
              dialog.setVisible( true);
          }

        // Recorded only after the checks above, so a path set that ended the process is never
        // treated as loaded.
        loadedHexos = Arrays.copyOf(hexoName, hexoName.length);
        doSetFirmwareGenericParameters();
        // Builds the alarm accessor now so its file is loaded with the firmware.
        getAlarmAccessor();


        return err;
    }

    /**
     * Converts 0-based element numbers into 0-based digitisation channels through the cabling. An
     * element 4 cabled with numero 5 and voie 3 gives 2. Entries of -2 and elements with no
     * cabling match stay 0; with no cabling the input is copied, and null gives null.
     */
    @Override
    public int[] getHardwareChannelEmission( int [] pastillesEmission)
    {
        if ( pastillesEmission == null) return null;

        CablagePastille[] tabC = mux.getCablagePastilles();
        int result [] = new int [pastillesEmission.length];

        if ( tabC == null)
            System.arraycopy(pastillesEmission, 0, result, 0, pastillesEmission.length);
        else
        {
            for ( int i=0; i<pastillesEmission.length; i++)
            {
                if ( pastillesEmission[i]==-2)
                    continue;

                for ( int j=0; j<tabC.length; j++)
                {
                    if ( tabC[j].getNumero()-1 == pastillesEmission[i])
                    {
                        result[i] = tabC[j].getVoieNumerisation()-1;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same mapping as getHardwareChannelEmission, for reception elements.
     */
    @Override
    public int[] getHardwareChannelReception( int [] pastillesReception)
    {
        if ( pastillesReception == null) return null;

        CablagePastille[] tabC = mux.getCablagePastilles();
        int result [] = new int [pastillesReception.length];

        if ( tabC == null)
            System.arraycopy( pastillesReception, 0, result, 0, pastillesReception.length);
        else
        {
            for (int i=0; i<pastillesReception.length; i++)
            {
                if ( pastillesReception[i]==-2)
                    continue;

                for ( int j=0; j<tabC.length; j++)
                {
                    if ( tabC[j].getNumero()-1 == pastillesReception[i])
                    {
                        result[i] = tabC[j].getVoieNumerisation()-1;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasFir()
    {
        return true;
    }

    @Override
    public boolean hasFirHard()
    {
        return true;
    }

    @Override
    public int getHardFirFilterCoeffsQty()
    {
        // The coefficient count comes from the firmware descriptor, which must already be loaded.
        if ( hasFirHard())
            return hexoDescriptif.getFirCoefQty();
        return 0;
    }

    @Override
    public int getHardFirRAMCoeffsQty()
    {
        if (  hasFirHard())
            return 4096;
        return 0;
    }


    @Override
    public void setFirCoeffsHard(double[] coeff) throws AppliException
    {
        ms8dll.setFirCoeffHard(coeff);
        if ( !modeReglageParPaquet) writeReglage();
    }

    /**
     * Also tells the native side how many hardware coefficients this shot uses; settings are not
     * written here.
     */
    @Override
    public void setFirIndiceCoeffs(int tir, int numPlage) throws AppliException
    {
        ms8dll.setFirIndiceCoeffs( tir, numPlage);
        myDll.setUsedHardFirCoeffQty( tir, getHardFirFilterCoeffsQty());
    }

    @Override
    public void setFirActif(int tir, boolean actif) throws AppliException { ms8dll.setFirActif(tir, actif); }

    @Override
    public void setIsFiltreEnveloppe(int tir, boolean b) throws AppliException { ms8dll.setIsFiltreEnveloppe(tir, b); }

    @Override
    public String getBaseDir(){return "Multixpp";}

    @Override
    public int getStatus() {return status;  }

    /**
     * Builds a descriptor only when at least one delay or gain flag is set, sized 2 bytes by 2
     * values per channel: 64 channels give 256 bytes.
     */
    private void createEmbeddedDataDescParamsUT()
    {
        embeddedDataDescParamsUT = null;

        int nbModified = 0;

        if ( getDelayEmissionModified()) nbModified++;
        if ( getDelayReceptionModified()) nbModified++;
        if ( getGainModified()) nbModified++;

        if ( nbModified == 0) return;


        int size_reglages = nbVoies * 2 * 2 ;
        embeddedDataDescParamsUT = new DataDesc();
        embeddedDataDescParamsUT.dataType=13;
        embeddedDataDescParamsUT.classType = 0;
        embeddedDataDescParamsUT.array = true;
        embeddedDataDescParamsUT.size = size_reglages;
        embeddedDataDescParamsUT.sizeRef = embeddedDataDescParamsUT.size;
    }

    @Override
    public boolean getSaveReglage () {return saveReg; }

    @Override
    public boolean getDelayEmissionModified() {return delayEmissionModified; }

    @Override
    public boolean getDelayReceptionModified() {return delayReceptionModified;}

    @Override
    public boolean getGainModified() {return gainModified; }

    @Override
    public void setDelayEmissionModified(boolean b) {delayEmissionModified=b; }

    @Override
    public void setDelayReceptionModified(boolean b){ delayReceptionModified=b;}

    @Override
    public void setGainModified(boolean b)  {gainModified=b; }

    @Override
    public boolean getDelayEmissionSaved() { return delayEmissionSaved; }

    @Override
    public boolean getDelayReceptionSaved() { return delayReceptionSaved; }

    @Override
    public boolean getGainSaved()  {return gainSaved; }

    @Override
    public void setDelayEmissionSaved(boolean b) {delayEmissionSaved=b;   }

    @Override
    public void setDelayReceptionSaved(boolean b)  {delayReceptionSaved=b; }

    @Override
    public void setGainSaved(boolean b) {gainSaved=b; }

    /**
     * With an embedded plugin, saveReg decides whether native UT settings are saved and whether
     * the settings descriptor goes in front of the plugin descriptors. The plugin's extra size is
     * sent for the shot, and a positive size sets doWriteReglage. Without a plugin the result is
     * null.
     */
    @Override
    protected DataDesc[] getEmbeddedDataDescs( int numTir) throws MultiMs8Exception
    {
        int sizeUSBSupp = 0;
        DataDesc[] descs = null;
        if ( getEmbeddedPlugin() != null)
        {
            if ( saveReg)
            {
                ms8dll.setSaveUTSettings( true);
                createEmbeddedDataDescParamsUT();
            }
            else
            {
                embeddedDataDescParamsUT = null;
                ms8dll.setSaveUTSettings( false);
            }

            DataDesc[] dataDescs = embeddedPluginDataSupp.getDataSuppDescriptor( numTir);
            sizeUSBSupp = embeddedPluginDataSupp.getDataSuppSize();

            if ( embeddedDataDescParamsUT == null)
            {
                descs = dataDescs;
            }
            else
            {
                DataDesc[] embeddedDataDescsParamsUT = { embeddedDataDescParamsUT};
                descs = DataDesc.concat(embeddedDataDescsParamsUT, dataDescs);
            }
            ms8dll.setEmbeddedSizeUsb( numTir, sizeUSBSupp);
            if ( sizeUSBSupp>0)doWriteReglage = true;
        }
        else
        {
            embeddedDataDescParamsUT = null;
            ms8dll.setSaveUTSettings( false);
        }
        return descs;
    }


    /**
     * Null while settings are not saved; otherwise the descriptor is built on demand and may still
     * be null when nothing is flagged.
     */
    @Override
    public DataDesc getEmbeddedDataDescParamsUT()
    {
        if ( ! saveReg) return null;

        if ( embeddedDataDescParamsUT == null)
        {
            createEmbeddedDataDescParamsUT();
        }
        return embeddedDataDescParamsUT;
    }

    @Override
    public EmbeddedDevice getEmbeddedDevice() throws AppliException
    {
        return myDll;
    }

    /**
     * The flow table is reallocated to zeros before the parent sees the new count, and the cycle
     * time measurements restart.
     */
    @Override
    public void setNbTirs(int s)
    {
        usedFlow = new int [s];
        resetCycleTimeValues();
        super.setNbTirs(s);
    }

    @Override
    public boolean getSimulDatas()
    {
        return true;
    }

    /**
     * The FIFO depth comes from the descriptor's RAM depth in blocks of 1024 points (16 gives
     * 16384); without one it is 8192 with advanced functions and 16384 without. The alarm accessor
     * is dropped so it is rebuilt for the new firmware.
     */
    @Override
    public void setFonctionsAvancees(boolean b) throws AppliException
    {
        int hexoDescrAquisitionRamDepth = 0;

        if (hexoDescriptif != null)
            hexoDescrAquisitionRamDepth = hexoDescriptif.getAquisitionRamDepth();

        if (hexoDescrAquisitionRamDepth > 0)
        {
            fifoElementaryFullSizePt = (hexoDescrAquisitionRamDepth * 1024);
        }
        else
        {
            if (b)
                fifoElementaryFullSizePt = 8192;
            else
                fifoElementaryFullSizePt = 16384;
        }
        updateChannelLength();


        fonctionAvanceesEnable = b;
        if ( alarmAccessor != null)
            alarmAccessor = null;
    }

    /**
     * Bank swapping splits the FIFO in two: 16384 points give a 8192 maximum channel length. The
     * native side is told only once a device handle exists.
     */
    protected void updateChannelLength() throws MultiMs8Exception
    {
        if ( modeSwapBank)
            maxChannelLength = fifoElementaryFullSizePt/2;
        else
            maxChannelLength = fifoElementaryFullSizePt;

        if (myDll.getDeviceHandle() != 0)
            myDll.setReconstructionRamDepth(maxChannelLength);
    }

    /**
     * Descriptor flags equal to 1 mean available, and any other value means not.
     */
    @Override
    public boolean hasMoyennage()
    {
        return (hexoDescriptif.getHasAverage() == 1 ? true : false);
    }

    @Override
    public boolean hasElementaryAverageFilter()
    {
        return (hexoDescriptif.getHasAverageChannel() == 1 ? true : false);
    }

    @Override
    public int[] getElementaryAverageValues()
    {
        return new int[]{1, 2, 4, 8, 16};
    }

    /**
     * A range without shots applies the setting to every shot from 0 to nbTirs - 1.
     */
    @Override
    public void setMoyennageActif(int numPlage, boolean actif) throws AppliException
    {
        int [] tir = getNumTirPlage(numPlage);

        if ( tir==null)
        {
            for ( int i = 0; i<nbTirs; i++)
                ms8dll.setMoyennageActif(i, actif);
        }
        else
            for ( int i=0; i<tir.length; i++)
            {
                ms8dll.setMoyennageActif( tir[i], actif);
            }
        if ( !modeReglageParPaquet) writeReglage();
    }

    /**
     * Native errors become unchecked RuntimeException because the signature declares none.
     */
    @Override
    public boolean getMoyennageActif(int numTir)
    {
        try
        {
            boolean actif = ms8dll.getMoyennageActif(numTir);
            return actif;
        } catch (MultiMs8Exception exc)
        {
            throw new RuntimeException(exc);
        }
    }

    @Override
    public void setMoyennageNb(int numPlage , int nbIteration) throws AppliException
    {
        int [] tir = getNumTirPlage(numPlage);
        if ( tir == null )
        {
            for ( int i=0; i<nbTirs; i++)
                ms8dll.setMoyennageNb( i, nbIteration);
        }
        else
        {
            for ( int i=0; i<tir.length; i++)
                ms8dll.setMoyennageNb(tir[i], nbIteration);
        }
        if ( !modeReglageParPaquet) writeReglage();
    }

    /**
     * Marks the record layout for rebuild and passes the flag to the native side and to the signal
     * constructor, which recomputes its reconstruction.
     */
    @Override
    public void setReconstructionParallele(boolean b) throws AppliException
    {
        computeDesc = true;
        reconstructionParallele = b;
        ms8dll.setReconstrcutionParallele(b);

        if ( getSignalConstructor(0)!= null)
        {
            getSignalConstructor(0).setReconstructionParallele(b);
            getSignalConstructor(0).updateReconstruction();
        }
    }

    public static void setGenerationApp(int g)
    {
        generationApp = g;
    }

    @Override
    public boolean getReconstructionParallele() {return reconstructionParallele; }

    /**
     * Parallel reconstruction can be chosen only while advanced functions are off.
     */
    @Override
    public boolean getReconstructionParalleleEnable()
    {
        if ( getFonctionsAvancees() )
            return false;
        else
            return true;
    }


    /**
     * Outside optimized mode, saving a flow unsaves the flows that would compete with it, then
     * points every shot to this flow and sends the table to the native side. The flow index must
     * be inside flowSaved. Unsaving only clears this flag, yet still points every shot to the
     * flow.
     */
    @Override
    public void setFluxSaved( int numFlux, boolean saved) throws MultiMs8Exception
    {
        if ( isOptimizedSettingEnabled())
        {
            flowSaved [numFlux] = saved;
            return;
        }

        if(saved)
        {
            // With a plugin-imposed flow count only one flow can be saved at a time.
            if ( nbCanauxSpecified > 0)
            {
                for ( int i=0; i< flowSaved.length; i++)
                {
                    if ( i == numFlux)
                        flowSaved[i]=saved;
                    else
                        flowSaved[i] = false;
                }

            }
            else
            {
                // unsave the other flows ending on the same card
                CanalDonnee[] tabCanal = routage.getCanalDonnees();
                // Only flows below both the parallel count and the routing length are checked. If
                // flows 0 and 2 both end on card 3, saving flow 2 clears flow 0.
                int nbMax = getNbCanauxParallel();
                if ( tabCanal.length<nbMax)
                    nbMax= tabCanal.length;
                int carteForFlux = (tabCanal[numFlux].getLiens( tabCanal[numFlux].getLiensLength()-1)).getCarteRe();
                for ( int i=0; i<nbMax; i++)
                {
                    if ( i!= numFlux)
                    {
                        Lien[] tabLien = tabCanal[i].getLiens();
                        int carteRe = tabLien[tabLien.length-1].getCarteRe();
                        if ( carteRe == carteForFlux)
                        {
                            flowSaved[i]=false;
                        }
                    }
                }
            }
        }
        flowSaved[ numFlux] = saved;

                for ( int i=0; i<nbTirs; i++)
                    usedFlow[i] = numFlux;

        computeDesc = true;
        ms8dll.setFluxVisualisation( usedFlow);
    }



    @Override
    public boolean [] getFluxSaved() { return flowSaved; }

    @Override
    public boolean hasAnalogDacBySalvo() { return true; }

    @Override
    public boolean hasAnalogDacSynchroOnSum() {return true; }

    /**
     * One constructor serves every salvo number and is created on first request.
     */
    ChainedConstructor constructor= null;

    @Override
    public ChainedConstructor getSignalConstructor( int numRafale)
    {
        if ( constructor == null)
            constructor = new ChainedConstructor(this);
        return constructor;
    }

    /**
     * One converter per gate, indexed like the gate array by range and gate.
     */
    private HardGateConverter[][] hgc = null ;
    /**
     * Detaches the old converters from the old gates, lets the parent install the new gates, then
     * attaches a fresh converter to each gate so its changes reach the hardware gate settings.
     * Settings are written when converters were touched and packet mode is off.
     */
    @Override
    public void setPorte(PorteInterface[] p, int numPlage) throws AppliException
    {
        Porte [][] oldPorte = (Porte [][]) getAllPortes();
        boolean writeReglage = false;
        if ( oldPorte != null && nbHardGate > 0)
        {
            for ( int i=0; i<oldPorte.length; i++)
                if ( oldPorte[i]!= null)
                {
                    int nb = oldPorte[i].length;
                    for ( int j=0; j<nb; j++)
                        oldPorte[i][j].removePropertyChangeListener( hgc[i][j]);
                }
            writeReglage = true;
        }

        super.setPorte(p, numPlage);

        if ( getGateHardMaxNb() > 0)
        {
            HardGateConverter.resetNbPortesHard(this, nbTirs, getNumPlageMax());
            writeReglage = true;
            Porte[][] porte = (Porte [][])getAllPortes();
            if ( porte != null)
            {
                hgc = new HardGateConverter[porte.length][];
                for ( int indxPlage = 0; indxPlage<porte.length; indxPlage++)
                {
                    if ( porte[indxPlage]!= null)
                    {
                        hgc[indxPlage] = new HardGateConverter[porte[indxPlage].length];
                        for ( int j=0; j< porte[indxPlage].length; j++)
                        {
                            int [] tirs = getNumTirPlage( indxPlage);
                            hgc[indxPlage][j] = new HardGateConverter(this, porte[indxPlage][j], j, tirs, indxPlage);
                            porte[indxPlage][j].addPropertyChangeListener(hgc[indxPlage][j]);
                        }
                    }
                }
            }
        }

        if ( writeReglage)
            if  ( !modeReglageParPaquet) writeReglage();
        computeDesc = true;
    }

    /**
     * Recomputes the hardware gate counts, then every converter's values. It needs converters
     * built by setPorte; with none, hgc is null and this fails.
     */
    @Override
    public void updatePortes() throws AppliException, PropertyVetoException
    {
        HardGateConverter.resetNbPortesHard( this, nbTirs, getNbPlage());
        for ( int indxPlage = 0; indxPlage<hgc.length; indxPlage++)
        {
            if ( hgc[indxPlage]!= null)
            for ( int j=0; j< hgc[indxPlage].length; j++)
            {
                    hgc[indxPlage][j].updateGateValues();
            }
        }
    }

    /**
     * One with advanced functions, 2 for 96 channels, nbVoies / 32 up to 128 channels (64 gives 2,
     * 128 gives 4), otherwise 4.
     */
    public int getNbCanauxSequenciel()
    {
        if ( getFonctionsAvancees())
            return 1;
        if ( nbVoies==96)
            return 2;
        if ( nbVoies<=128)
            return  nbVoies/32;
        return 4;
    }

    /**
     * Advanced functions force 1, a plugin count comes next, and otherwise the count found by
     * associateSumToRocket applies.
     */
    public int getNbCanauxParallel()
    {
        if ( getFonctionsAvancees())
            return 1;
        if ( nbCanauxSpecified>0)
            return nbCanauxSpecified;
        return getNbSommesUtilisable();
    }

    public int getNbSommesParalleleMemeVoies()
    {
        return hexoDescriptif.getSumQty();
    }

    public boolean hasImplementSaul()
    {
       return  (hexoDescriptif.getImplementSaul() == 1 ? true : false);
    }

    public int getNbSommesUtilisableMimimun()
    {
        return 1;
    }

    public int getNbSommesUtilisable()
    {
        return nbSommesUtilisable;
    }

    /**
     * Reallocating the flags clears every saved flow.
     */
    public void setNbSommesUtilisable(int nbSommesUtilisable)
    {
        this.nbSommesUtilisable = nbSommesUtilisable;
        flowSaved = new boolean [ nbSommesUtilisable];
    }

    public int getOuvertureMin()
    {
        return 8;
    }

    public int getNbUniteCalculParCarte ()
    {
        int a = hexoDescriptif.getUtQty();

        return a;
    }

    /**
     * With 4 units per card: one card gives 4, two or three cards give 8, four or more give 16.
     */
    public int getNbUniteCalculUtilisable()
    {
        if ( getNbCarte() ==1)
            return getNbUniteCalculParCarte();
        if ( getNbCarte() <4)
            return 2*getNbUniteCalculParCarte();
        return 4*getNbUniteCalculParCarte();
    }

    public int getNbVoiesParCarte(){return 32;}

    /**
     * 32 channels per card with integer division: 256 channels give 8 cards, and 96 give 3.
     */
    public int getNbCarte()
    {
        return nbVoies/32;
    }

    @Override
    public void doStart(int mode) throws AppliException
    {
        resetCycleTimeValues();
        super.doStart(mode);
    }

    @Override
    public void setNumFirstTir(int first)
    {
        super.setNumFirstTir(first);
        ms8dll.setNumFirstTir( first);
    }

    /**
     * Refreshes interlacing, then acts only when the acquisition plugin has at least one raw data
     * socket channel and the signal constructor is multi-constructor. In that case every shot uses
     * flow 0 and every reconstruction of every shot is saved.
     */
    @Override
    protected void updateWithRawDataAscanCalibration() throws AppliException
    {
        boolean updateForRawData = false;
        
        updateInterlacedMode();

        if ( ApplicationServeur.getAppliPluginsSupport()!=null)
        {
            Vector vDataRaw =null;
            
            GenericPlugin listPlugin [] = ApplicationServeur.getAppliPluginsSupport().getService(AcquisitionControlePlugin.class);
            if ( listPlugin != null)
            {
                if (listPlugin.length != 1)
                {
                    throw new AppliRuntimeException ("Erreur prog: un seul plugin Server autorisé.");
                }
                AcquisitionControlePlugin acquisitionControlePlugin = (AcquisitionControlePlugin) listPlugin[0];
                vDataRaw = acquisitionControlePlugin.getSocketChannelDataRawVector();
                if  ( vDataRaw.size()<=0)
                    vDataRaw=null;
            }
            if ( vDataRaw != null)
                updateForRawData =true;
        }

        if ( updateForRawData == false) return;


        SignalConstructor sc = getSignalConstructor(0);
        if (  sc!=null && sc.isMultiConstructor())
        {
            for (int i = 0; i < nbTirs; i++)
                usedFlow[i] = 0;
            computeDesc = true;
            ms8dll.setFluxVisualisation(usedFlow);

            for (int i = 0; i < nbTirs; i++)
            {
                int nbRec = sc.getNbReconstructions(i);
                for (int numRec = 0; numRec < nbRec; numRec++)
                    sc.setSaveSommeEnable(i, numRec, true);
            }
        }
        else
            return;
    }

    /**
     * Creates the native object once from the class's DLL property and stores it in both fields.
     * If ms8dll was already set, myDll is returned unchanged.
     */
    @Override
    public MultixPPNativeAccess getDll()
    {
        if ( ms8dll == null)
        {
            myDll =  (MultixPPNativeAccess) MultixPPNativeAccess.createDevice(dllProperty);
            ms8dll = myDll;
        }
        return myDll;
    }

    public void setComputeDesc( boolean b) { computeDesc = b; }

    @Override
    protected void doUpdateHardwareWithAscanVisu()
    {
        updateInterlacedMode();
    }

    /**
     * Interlacing is sent as requested only with parallel reconstruction; otherwise the native
     * side always receives false.
     */
    protected void updateInterlacedMode()
    {
        boolean interlacedOn = interlaced;
        if ( !reconstructionParallele)
            interlacedOn = false;

        myDll.setModeEntrelace( interlacedOn);
    }

    public void setInterlacedMode( boolean b) { interlaced = b; }

    public void setModeMaster( boolean master)
    {
        short traceUSB = 0;
        int errValue = myDll.setModeMaster( master);

        String simulDirectory = ApplicationServeur.getAppliInstallDir() + "/tmp";
        // USB tracing is configured at level 0, writing to traceUSB.txt in the install tmp
        // directory.
        myDll.setTraceUSB( (short)0, simulDirectory+"/traceUSB.txt");
        errValue = 0;
        if(errValue<0)
        {
            String title = getRes().getString("io_not_loadTitle");
            String texte = getRes().getString("io_not_load");
            String texteButton = getRes().getString("io_not_loadExit");
            String texteMore = getRes().getString("io_not_loadMore");
            JDialogAlwaysOnTop.showMessage(650, 150, title, texte, texteButton, texteMore);
        }
    }

    public boolean isMaster() { return myDll.isMaster(); }

    @Override
    public boolean getTTLSettable() { return true; }

    @Override
    public void setInputTTLValue(int numInput, int value)
    {
        myDll.setInputValue(numInput, value);
    }

    public void setDiviseurFrequence( int div) { diviseurFrequence = div; }

    /**
     * Sends the divider last stored by the constructor or setDiviseurFrequence.
     */
    public void setSynchroExterne( boolean synchro) { myDll.setSynchroExterne(synchro, diviseurFrequence); }


    @Override
    public IThicknessManager getThicknessManager()
    {
        if ( thManager == null)
            thManager = createThicknessManager();
        return thManager;
    }

    /**
     * The manager is initialised before being bound to this device.
     */
    @Override
    protected IThicknessManager createThicknessManager()
    {
        ThicknessManager thicknessManager = new ThicknessManager();
        thicknessManager.init();
        thicknessManager.setAppareil(this);

        return thicknessManager;
    }

    @Override
    public int getNbInputs(){ return nbInput; }

    @Override
    public int getNbOutputs(){  return nbOutput; }

    public void setAcquiMaxSpeed( boolean b) {  acquiMaxSpeed = b;  }


    /**
     * After the parent update and a restart of cycle time measurement, copies the embedded
     * plugin's flags. In setting mode any modified flag turns saveReg on; otherwise any saved flag
     * does. Without a plugin, saveReg keeps its previous value.
     */
    @Override
    public void update(boolean reglage)
    {
        super.update(reglage);
        resetCycleTimeValues();
        updateInterlacedMode();
        if (getEmbeddedPlugin() == null)
        {
            return ;
        }

        setDelayEmissionModified( embeddedPluginDataSupp.getDelayEmissionModified());
        setDelayReceptionModified( embeddedPluginDataSupp.getDelayReceptionModified());
        setGainModified( embeddedPluginDataSupp.getGainModified());

        setDelayEmissionSaved( embeddedPluginDataSupp.getDelayEmissionSave());
        setDelayReceptionSaved( embeddedPluginDataSupp.getDelayReceptionSave());
        setGainSaved( embeddedPluginDataSupp.getGainSave());

        saveReg = false;

        if ( reglage)
        {
            if ( getDelayEmissionModified() ||  getDelayReceptionModified() || getGainModified())
                saveReg=true;
        }
        else if ( getDelayEmissionSaved() ||  getDelayReceptionSaved() || getGainSaved())
            saveReg=true;
    }

    @Override
    public boolean hasDacNumerique()
    {
        return true;
    }

    /**
     * Sends the synchronisation to the native side, repeats it on the signal constructor when the
     * shot has reconstructions, and always passes it to the parent afterwards.
     */
    @Override
    public void setSynchroDacNumerique(int numTir, int numSignal, double debut, double seuil, boolean actif) throws AppliException
    {
        if ( hasDacNumerique())
        {
            ms8dll.setDacNumeriqueSynchro( numTir, numSignal, debut, seuil, actif);

            int nbReconstruit = getSignalConstructor(0).getNbReconstructions(numTir);
            if (nbReconstruit != 0)
            {
                getSignalConstructor(0).setDacNumeriqueSynchro( numTir,  numSignal, debut, seuil, actif);
            }

        }
        super.setSynchroDacNumerique(numTir, numSignal,debut, seuil, actif);
    }

    @Override
    public void setDacNumeriqueSynchroEmission(int numTir, boolean synchEm) throws AppliException
    {
        if ( hasDacNumerique())
            ms8dll.setDacNumeriqueSynchroEmission( numTir, synchEm);

    }

    @Override
    public boolean isDacNumeriqueSynchro(int numTir, int numSignal) { if ( hasDacNumerique()) return ms8dll.isDacNumeriqueSynchro( numTir, numSignal); return false;}

    /**
     * Like setSynchroDacNumerique, but the parent is not called.
     */
    @Override
    public void setDacNumerique(int numTir, int numSignal, double[] gains, double[] longueur) throws AppliException
    {
        if ( hasDacNumerique())
        {
            ms8dll.setDacNumerique( numTir, numSignal, gains, longueur);
            int nbReconstruit = getSignalConstructor(0).getNbReconstructions(numTir);
            if (nbReconstruit != 0)
            {
                getSignalConstructor(0).setDacNumerique( numTir,  numSignal, gains, longueur);
            }

        }
    }

    public void setDacNumeriqueActif(int numTir, int numSignal, boolean b) throws AppliException
    {
        if ( hasDacNumerique())
            return;
    }

    public boolean isSommeSaved( int numTir, int numSignal) { return  getSignalConstructor(0).getSaveSommeEnable(numTir,numSignal); }

    /**
     * A range without shots applies to every shot; the compression capability is checked per shot.
     */
    @Override
    public void setCompressionActif(int numPlage, boolean actif) throws AppliException
    {
        int [] tir = getNumTirPlage(numPlage);

        if ( tir == null)
        {
            for ( int i=0; i<nbTirs; i++)
            {
                if ( hasCompression() )
                    ms8dll.setCompressionActif(i,  actif);
            }
        }
        else
            for ( int i=0; i<tir.length; i++)
            {
                if ( hasCompression())
                    ms8dll.setCompressionActif( tir[i], actif);
            }
        if ( !modeReglageParPaquet) writeReglage();
    }

    @Override
    public int getCompressionActif( int numTir)
    {
        try{
            int actif = ms8dll.getCompressionActif( numTir);
            return actif;
        }catch ( MultiMs8Exception me) { throw new AppliRuntimeException ( me);}
    }

    /**
     * A range without shots applies the value to every shot.
     */
    @Override
    public void setTauxRedresseVal( int numPlage, int valTauxR) throws AppliException
    {
        int [] tir = getNumTirPlage( numPlage);
        if ( tir == null )
        {
            for ( int i=0; i<nbTirs; i++)
                ms8dll.setTauxRedresseVal(i,  valTauxR );
        }
        else
        {
            for ( int i=0; i<tir.length; i++)
                ms8dll.setTauxRedresseVal( tir[i], valTauxR);
        }
        if ( !modeReglageParPaquet) writeReglage();
    }

    @Override
    public int getTauxRedresseVal(int numTir)
    {
        int val =  ms8dll.getTauxRedresseVal(numTir);
        return val;
    }

    @Override
    public boolean hasCompression()
    {
        return true;
    }

    @Override
    public boolean isStopNeededStopForDelay() { return true ;}

    public int getSynchroDacNumeriqueSize (int numTir) { return myDll.getSynchroDacNumeriqueSize( numTir); }

    /**
     * The channel length is recomputed because bank swapping halves it; native errors become
     * RuntimeException.
     */
    @Override
    public void setModeSwapBank(boolean b)
    {
        super.setModeSwapBank(b);
        try
        {
            updateChannelLength();
        } catch (MultiMs8Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean hasSynchroReception()
    {
        return true;
    }


    @Override
    public boolean getFonctionsAvanceesChangeEnable()
    {
        return true;
    }

    @Override
    public boolean getFonctionsAvancees()
    {
        return fonctionAvanceesEnable;
    }

    @Override
    public void setSoustraction( int tir, short[] signal) throws AppliException
    {
        ms8dll.setSoustraction( tir, signal);
    }

    /**
     * Native errors are only printed, so the caller is not told of a failure.
     */
    @Override
    public void setConfigurationCoder( int mode)
    {
        try {
            ms8dll.setConfigurationCoder(mode);
        } catch (MultiMs8Exception e)
        {
            e.printStackTrace();
            }
        }
    /**
     * HD permission by serial number, shared by every device; an absent serial counts as allowed,
     * so clearHDMap allows HD everywhere again.
     */
    private static HashMap<Integer,Boolean> hdEnableParAppareil = new HashMap<Integer,Boolean> ();

    public static void clearHDMap() { hdEnableParAppareil.clear(); }

    public static void setHDEnableForDevice( int serialNumber, boolean hdEnable){   hdEnableParAppareil.put(serialNumber, hdEnable);}
    public boolean getSaveRawGateEnable() {return myDll.getSaveRawGateEnable();}
    /**
     * Raw gates add a block in configureDataBeforeAscan, hence the layout rebuild.
     */
    public void setSaveRawGateEnable(boolean b)
    {
        myDll.setSaveRawGateEnable(b);
        computeDesc = true;
    }
   public void resetCycleTimeValues()
   {
       cycleTimeMinValue      = -1;
       cycleTimeAppliedValue  = -1;
       cycleTimePowerPCValue.reset();
       oldCycleTimeAppliedValue = -1;
       oldCycleTimeMinValue = -1;
       cycleTimeCounter = 0;
   }


   /**
    * During the first 10 reports the stored minimum takes the reported value. Whenever a report is
    * at least the stored value, it becomes report + 1, so 99 stores 100 and computeFreqMax gives
    * 9900. Simulation reports 0.
    */
   public void setCycleTimeMinValue(int cycleTimeMinValue, int numTir)
   {
       boolean changeOld = false;
       if (getSimulation())
           cycleTimeMinValue = 0;
       if ( cycleTimeCounter<10)
           this.cycleTimeMinValue = cycleTimeMinValue;

       if ( cycleTimeMinValue > (this.cycleTimeMinValue - 1))
       {
           this.cycleTimeMinValue = cycleTimeMinValue + 1;
           changeOld =  true;
       }

       int ctm =cycleTimeMinValue;
       int oldFreq = getFrequenceTir(0);
       int freq = oldFreq;
       // After warm-up, a report differing from the last checked one gives 1000000 / (report + 2):
       // 120 gives 8196. A rate below range 0's current one is printed and fired on the first shot
       // only.
       if ( (Math.abs( cycleTimeMinValue - oldCycleTimeMinValue) > 0) && (cycleTimeCounter >= 10) )
       {
           if ( ctm>0)
               freq = (int) (1000000/(ctm+2));

           if ( freq<oldFreq)
           {
               if (numTir == numFirstTir)
               {
                   System.out.println("Freq max : " + freq);
                   firePropertyChange("frequenceTir", oldFreq, freq);
               }
            }
        }
       // The reference moves to this report only after warm-up, and only if the stored minimum
       // changed.
       if ( changeOld && (cycleTimeCounter >= 10) )
           oldCycleTimeMinValue = cycleTimeMinValue;
       cycleTimeCounter++;
    }

   /**
    * Averages the report over the last 50 values and turns the mean into 1000000 / mean: a mean of
    * 250 gives 4000. A lower rate than range 0's is fired only for the first shot.
    */
   public void setCycleTimePowerPCValue(double cycleTimePowerPC, int numTir)
   {
       double currentVal = cycleTimePowerPCValue.addElement(cycleTimePowerPC);
       double ctppc = currentVal;
       int oldFreq = getFrequenceTir(0);
       int freq = oldFreq;
       if ( ctppc>0)
           freq = (int) (1000000/ctppc);
       if ( freq<oldFreq)
           if (numTir == numFirstTir)
           {
               firePropertyChange("frequenceTir", oldFreq, freq);
           }
   }

   public double getCycleTimePowerPCValue()
   {
       return cycleTimePowerPCValue.getMoyenne();
   }


   /**
    * Simulation always records 0.
    */
   public void setCycleTimeAppliedValue(int cycleTimeAppliedValue, int numTir)
   {
       if (getSimulation())
       {
           this.cycleTimeAppliedValue = 0;
           return;
       }
       this.cycleTimeAppliedValue = cycleTimeAppliedValue;
   }

   public int getCycleTimeMinValue() { return cycleTimeMinValue; }
   public int getCycleTimeAppliedValue() { return cycleTimeAppliedValue; }

   public boolean isOptimizedSettingEnabled()
   {
       return optimizedSettingEnabled;
   }

   /**
    * The native side is updated before the field, so a native failure leaves the old value.
    */
   public void setOptimizedSettingEnabled(boolean optimizedSettingEnabled)
   {
       myDll.setOptimizedSetting(optimizedSettingEnabled);
       this.optimizedSettingEnabled = optimizedSettingEnabled;
   }

   @Override
   public boolean hasDDFInParallelMode()
   {
       return true;
   }

   /**
    * nbFlux answers with the usable sum count; every other name goes to the parent.
    */
   @Override
   public Object getParam( String param) throws AppliException
   {
       if ( param.equals("nbFlux") )
           return getNbSommesUtilisable();
       return super.getParam(param);
   }

   @Override
   public boolean getSaveAlwaysDacSynchroValue() {return true;}

   /**
    * File digest helpers used in firmware checking.
    */
   static class Md5Digester
   {
       /**
        * Any exception yields a one-byte array instead of a digest; the stream is closed in the
        * finally block.
        */
       static byte [] getSHA1( String filename)
       {
           byte[] digest;
           try
           {

               MessageDigest md = MessageDigest.getInstance("SHA");
               md.reset();

               InputStream is = new FileInputStream(filename);

               try
               {
                   is = new DigestInputStream(is, md);
                   byte [] buff = new byte[1024];
                   int len= 0;
                   while ( (len = is.read(buff)) >0)
                       md.update(buff, 0, len);
                   while (( is.read()) != -1) ;

               } finally { is.close(); }
               digest = md.digest();
               digest.toString();
           }
               catch ( Exception e1)
               {
                   digest  = new byte[1];
               }

           return digest;
       }

       /**
        * Computes CRC-32 over the whole file. It returns -1 only when the file cannot be opened,
        * while a read error after opening returns the CRC of the bytes read so far.
        */
       static long getCRC32( String filename)
       {
           CRC32 crc = null;
           FileInputStream in = null;

           try
           {
               byte [] buff = new  byte[1024];
               int len = 0;
               in = new FileInputStream(filename);
               crc = new CRC32();
               while ( (len= in.read(buff))>0)
                   crc.update(buff, 0 , len);
           }
           catch( IOException ioe)
           {
               System.out.println("Error opening/reading file");
               System.out.println("Cause: "+ioe.getMessage());
           }
           finally
           {
               if ( in !=null )
               {
                   try
                   {
                       in.close();
                   }
                   catch (IOException ioe)
                   {
                       System.out.println("Could not close file");
                       System.out.println("Cause: "+ioe.getMessage());
                   }
               }
           }
           return ( crc != null) ? crc.getValue() : -1;
       }
   }
   /**
    * Gives each parallel sum one routed data channel. Link status comes from the native side, and
    * every link counts as up with one card. A channel is a candidate when its first link starts
    * and ends on cards 1 to 4 and all its links are up. Each sum then takes the first free
    * candidate from its fixed row of allowed emission channels, and the descriptor sum count must
    * not exceed the eight rows.
    */
   public boolean associateSumToRocket () throws AppliException
   {
       // rocket links each sum can be connected to
       int[][] Sum_dynamicMapping =
       {
         {0,2,4,6}
       , {1,3,5,7}
       , {0,2,4,6}
       , {1,3,5,7}
       , {2,4,6,10}
       , {3,5,7,11}
       , {2,4,6,10}
       , {3,5,7,11}
        };


       int nbCannauxSomme=0;
       int nbSumUsed=0;
       RoutageRocketIO routage = getRoutageRocketIO();
       for (int numCanal = 0; numCanal < routage.getCanalDonneesLength(); numCanal++)
       {
           Lien[] tabLien = routage.getCanalDonnees(numCanal).getLiens();
           for (int numLien = 0; numLien < tabLien.length; numLien++)
           {
               int status = myDll.getRocketLinkStatus(numCanal, numLien);
               if (getNbCarte() == 1)
                   status = 1;
               tabLien[numLien].setStatus(status);
               routage.getCanalDonnees(numCanal).setIndiceSum(-1);
           }
         }

       boolean [] rocket_available     = new boolean[16];
       int [] rocket2NumCanalMatrix    = new int[16];

       int [] sum_selectedRocket       = new int[getNbSommesParalleleMemeVoies()];
       ArrayList<ArrayList<Integer>> Sum_RocketConnectableAvailable =  new ArrayList<>(getNbSommesParalleleMemeVoies());

       for (int numCanal = 0; numCanal<routage.getCanalDonneesLength(); numCanal++)
       {
             // Emission channels are indexed 0 to 15, so they must lie in 1..16 in the routing
             // file.
             int indice = routage.getCanalDonnees(numCanal).getLiens(0).getCanalEm()-1;
             if (   routage.getCanalDonnees(numCanal).getLiens(0).getCarteEm()-1<4
                 && routage.getCanalDonnees(numCanal).getLiens(0).getCarteRe()-1<4   )
             {
                 nbCannauxSomme ++;
                 rocket_available    [indice]  = true;
                 rocket2NumCanalMatrix [indice] = numCanal;

                 Lien [] tabLien = routage.getCanalDonnees(numCanal).getLiens();

                 for ( int numLien=0; numLien<tabLien.length; numLien++)
                 {
                     if ( tabLien[numLien].getStatus() == 0)
                     {
                         rocket_available[indice] = false;
                         break;
                     }
                 }
             }
       }

       for ( int numSomme=0; numSomme<getNbSommesParalleleMemeVoies(); numSomme++)
       {
           sum_selectedRocket[numSomme]=-1;

           Sum_RocketConnectableAvailable.add(new ArrayList<Integer>(4));
           for ( int ro: Sum_dynamicMapping[numSomme])
           {
               if ( rocket_available[ro])
                   Sum_RocketConnectableAvailable.get(numSomme).add(rocket2NumCanalMatrix[ro]);
           }
       }

       // Greedy by sum order: if sum 0's rocket 0 is down, it takes rocket 2, and sum 2, sharing
       // the same row, then takes rocket 4.
       for ( int numSomme=0; numSomme<getNbSommesParalleleMemeVoies(); numSomme++)
       {
           for ( int numCanal  :  Sum_RocketConnectableAvailable.get(numSomme))
           {
                int ro =  routage.getCanalDonnees(numCanal).getLiens(0).getCanalEm()-1;
                if (  rocket_available[ro] )
                {
                    rocket_available[ro] = false;
                    routage.getCanalDonnees(numCanal).setIndiceSum(numSomme);
                    nbSumUsed++;
                    break;
                }
           }
       }

       // One card makes every descriptor sum usable, and the count is then capped by the computing
       // units available.
       if ( getNbCarte() == 1)
           nbSumUsed = getNbSommesParalleleMemeVoies();

       if (nbSumUsed > getNbUniteCalculUtilisable())
           nbSumUsed=getNbUniteCalculUtilisable();
       setNbSommesUtilisable (nbSumUsed);

       // Failure only when sums are fewer than summation channels and below the minimum of 1, that
       // is, no sum at all.
       if ( nbSumUsed<nbCannauxSomme && nbSumUsed < getNbSommesUtilisableMimimun())
           return false;
       return true;
   }

   /**
    * Assigns the usable sums round-robin over the terminal cards, unit by unit. Each sum saves on
    * (bloc 0, card, unit) and launches on the next card when even or the previous card when odd.
    * With 4 cards, sum 0 saves on card 0 and launches on card 1, and sum 1 saves on card 1 and
    * launches on card 0.
    */
   public boolean associateUtToSum() throws AppliException
   {

       ArrayList<Integer> carteTeminale = new ArrayList<>(0);

       // Terminal cards: one card gives [0], two or three give [last, 0], four or eight give cards
       // 0 to 3, and any other count throws.
       if ( getNbCarte()==1)
           carteTeminale.add(0);
       else if (getNbCarte()<4)
       {
           carteTeminale.add(getNbCarte()-1);
           carteTeminale.add(0);
       }
       else if ((getNbCarte()==4)||(getNbCarte()==8))
       {
           for ( int i=0; i<4; i++)
               carteTeminale.add(i);
       }
       else throw new AppliException("le nombre de cartes de ce systeme n'est pas géré par MXpp.associateUtToSum()");

       int sum = 0;
       for ( int nbUt =0; nbUt< getNbUniteCalculParCarte(); nbUt++)
       {
           for (int carte : carteTeminale)
           {
               if (sum >= getNbSommesUtilisable())
                   break;

               Save s = new Save();
               Launch l = new Launch();
               s.setBloc(0);
               s.setCarte(carte);
               s.setUt(nbUt);
               RoutageRocketIOEx                           roexTemp = (RoutageRocketIOEx)getRoutageRocketIO();
               CanalDonnee canalSum = roexTemp.getCanalDoneeBySum(sum);
               // A sum with no routed channel is skipped without advancing, so the next card tries
               // the same sum.
               if( canalSum != null)
               {
                  canalSum.setSave(s);

                  if ( sum%2 ==0)
                  {
                     if (getNbCarte() ==8 && carte == 4)
                     {
                         l.setBloc(1);
                         l.setCarte(0);
                     }
                     else
                     {
                         l.setBloc(0);
                         l.setCarte((carte+1)%getNbCarte());
                     }
                  }
                  else
                  {
                      if (getNbCarte() ==8 && carte == 0)
                      {
                          l.setBloc(1);
                          l.setCarte(4);
                      }
                   else
                      {
                          l.setBloc(0);
                          l.setCarte((carte+getNbCarte()-1)%getNbCarte());
                      }
                  }
                  canalSum.setLaunch(l);
                   sum++;
               }
           }
       }
       if ( getNbCarte()==1)
           sum = getNbSommesUtilisable();
       // Unassigned sums are an error unless the debugRoutage option is set; routing is then
       // pushed with setRocketChannelSum.
       if ( sum < getNbSommesUtilisable() && !ApplicationServeur.isOptionDefined("debugRoutage"))
           throw new AppliException ("toutes les sommes ne peuvent etre utilisées");

       setRocketChannelSum();
       return true;
   }


   /**
    * Sends one entry per channel that has a sum, a save and a launch, with the rocket taken as the
    * first link's emission channel made 0-based, then commits the routing.
    */
   public void setRocketChannelSum() throws AppliException
   {
       for (CanalDonnee c:  routage.getCanalDonnees())
       {
           if ( c.getIndiceSum()<0 || c.getSave()==null || c.getLaunch()==null )
               continue;
           int sum, rocket, blocSave, carteSave, utSave, blocLaunch, carteLaunch;
           sum = c.getIndiceSum();
           rocket = c.getLiens(0).getCanalEm()-1;
           blocSave = c.getSave().getBloc();
           carteSave   = c.getSave().getCarte();
           utSave = c.getSave().getUt();

           blocLaunch   = c.getLaunch().getBloc();
           carteLaunch  = c.getLaunch().getCarte();

              myDll.setRocketChannelSum(sum, rocket, blocLaunch, carteLaunch, blocSave, carteSave, utSave);
       }
       myDll.setRocketChannelRoutage();
   }

     public void setTypeDetectionRaz(int typeDetection)
     {
         myDll.setTypeDetectionRaz(typeDetection);
     }
     
     public void setSourceRazCoder8(int source)
     {
         myDll.setSourceRazCoder8(source);
     }
     
     /**
      * Overridden to do nothing, so resynchronisation requests are ignored on this device.
      */
     @Override
     public void setDeclenchementTriggerResynch(boolean b) {  }
     
     public void setMixedMode( boolean enable)
     {
         mixedModeEnable = enable;
     }
     
     @Override
     public boolean getForgetFirstShot()
     {
         if ( mixedModeEnable)
             return false;
         return super.getForgetFirstShot();
     }


    @Override
    public boolean hasNoiseCancelation()
    {
        return true;
    }


    private boolean noiseCancelationActive = false;
    private float noiseCancelationThreshold =0.0f;
    @Override
    public void setNoiseCancelation(boolean active, float threshold)
    {
        noiseCancelationActive    = active;
        noiseCancelationThreshold = threshold;
    }
    @Override
    public boolean isNoisecancelationActive()
    {
        return noiseCancelationActive;
    }
    /**
     * The threshold is a percentage of Short.MAX_VALUE: 50 gives 50 * 32767 / 100 = 16383.
     */
    @Override
    public int getNoiseCancelationThresholdBinary()
    {
        return (int)((noiseCancelationThreshold*Short.MAX_VALUE)/100);
    }


    /**
     * In packet mode the tension send is deferred and writeReglage performs it after the parent
     * write.
     */
    private boolean sendAllTension=false;
    @Override
    public void sendAllTensions() throws AppliException
    {
        if ( modeReglageParPaquet)
           sendAllTension =true;
        else
        {
            double tens=getTensionEmmissionGeneral(0);
            setTensionGenerale(0, tens);
        }
    }

   /**
    * Sends any deferred tension after the parent write and restarts cycle time measurement, since
    * new settings change the cycle.
    */
   @Override
   public void writeReglage() throws AppliException
   {
        super.writeReglage();
        if (sendAllTension)
        {
            sendAllTensions();
            sendAllTension=false;
        }
          resetCycleTimeValues();
   }

   public void setMultiOrderRemote(boolean b) throws AppliException
   {
      getSignalConstructor(0).setModeReglageParPaquet(b);
   }


   /**
    * Independent of the shot: 64 bytes, or 96 when extended, matching configureHeader.
    */
   @Override
   public int getHeaderSize(int numTir)
   {
       int headerSize = HEADER_FIXED_SIZE;
       if (headerExtended)
       {
           headerSize+= 32;
       }
       return headerSize;
   }


   public void setHeaderExtended(boolean headerEx)
   {
       try
       {
           headerExtended = headerEx;
           applyHeaderExtended();
       }
       catch ( AppliException ae)
       {
           throw new AppliRuntimeException(ae);
       }
   }

   /**
    * Sends the flag as 0 or 1, writes settings unless in packet mode, and marks the record layout
    * for rebuild.
    */
   private void applyHeaderExtended() throws AppliException
   {
      int value=0;
      if (headerExtended)
         value=1;
      myDll.setPPCFlag(MultixPPNativeAccess.PPC_FLAG_TYPE.PPC_FLAG_HEADER_EXTENDED, value);
      if (!modeReglageParPaquet)
      {
         writeReglage();
      }
      computeDesc=true;
   }

   public void setFifoPowerPCCurrentDataReady( int value)
   {
       fifoPowerPCCurrentValue = value;
       checkFifoPowerPC();
   }

   /**
    * The warning starts at 80 percent of maxRafaleSize: 0x10000000 gives 214,748,364, logged as
    * 204 Mo through integer division. A level above the full size throws.
    */
   protected void checkFifoPowerPC()
   {
       int seuilFifo = (int)(maxRafaleSize*0.8);

       if (fifoPowerPCCurrentValue>seuilFifo)
       {
           loggerFifoPowerPc.logMessageDetail("Warning : PowerPC Fifo threshold exceeded, value = "+fifoPowerPCCurrentValue/1024/1024+" Mo, max value = "+seuilFifo/1024/1024+"Mo.", fifoPowerPCCurrentValue);

       }
       if (fifoPowerPCCurrentValue>maxRafaleSize)
       {
           throw new AppliRuntimeException("PowerPC Fifo overFull.");
       }
   }

   public int getFifoPowerPCCurrentValue()
   {
       return fifoPowerPCCurrentValue;
   }


   /**
    * Clamped to 48 dB and converted before being sent for one signal of one shot.
    */
   @Override
   public void setGainNumeriqueParSignal(int numTir, int numSignal, double gainNumerique) throws AppliException
   {
       if ( gainNumerique > GAIN_NUM_MAX_DB)
           gainNumerique = GAIN_NUM_MAX_DB;
       double gainBin = gainNumerique;
       gainBin = computeCoeffGainNumerique(gainBin);
       ms8dll.setGainNumeriqueParSignal(numTir, numSignal, gainBin);
       if ( !modeReglageParPaquet) writeReglage();
   }

    /**
     * Unlike setGainNumerique, no clamp is applied and the requested value is returned unchanged.
     */
    @Override
    public double setGainNumeriqueTir(int numTir, double gainNumerique) throws AppliException
    {
        double gainBin = gainNumerique;
        gainBin = computeCoeffGainNumerique( gainNumerique);
        ms8dll.setGainNumerique(numTir, gainBin);
        if ( !modeReglageParPaquet) writeReglage();
        return gainNumerique;
    }

   /**
    * MOYENNAGE turns advanced functions on, STANDARD and HD turn them off, and AUTO leaves them as
    * they are. The file choice changes at the next getHexoFileName.
    */
   public void setModeFirmware( ModeFirmware mode) throws AppliException
   {
       modeFirmware = mode;

       if ( modeFirmware == ModeFirmware.MOYENNAGE)
       {
           setFonctionsAvancees( true);
       }
       else if ( modeFirmware != ModeFirmware.AUTO)
       {
           setFonctionsAvancees( false);
       }
   }

   public ModeFirmware getModeFirmware()
   {
       return modeFirmware;
   }



   @Override
   public double setLongueurNumerisation(int numPlage, double longueur) throws AppliException
   {
       // with channel averaging the length is limited by the acquisition fifo
       if( ms8dll.getAverageChannelEnable( getNumTirPlage(numPlage)[0]) )
        {
           // Length times frequenceNum / 1e6 gives points: 200 at 100e6 gives 20000 points, above
           // 16384, so it is cut to 16352 points, that is 163.52. Only the first shot of the range
           // is checked for averaging.
           double longueurPt = longueur * frequenceNum * (1/1000000. );
           if ( longueurPt >= fifoElementaryFullSizePt )
           {
               longueurPt = fifoElementaryFullSizePt - 32;
               longueur = longueurPt / (frequenceNum * (1/1000000. ));
           }
        }
        return super.setLongueurNumerisation(numPlage, longueur);
   }

        @Override
        public boolean hasModeMixte() {
            return true;
        }

}
