package fr.callarex.ndt.sequencer.sequencerimpl;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.lang.SystemUtil;
import fr.ralbetor.javax.units.converter.UnitsConverter;
import fr.ralbetor.ndt.sequencer.sequencerimpl.ChassisManagerImpl;
import fr.ralbetor.plugins.gatesprocessingplugin.gatesdll.GatesDll;
import fr.m2m.java.util.M2mUnitConverterManager;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.callarex.cmr.CMRImpl;
import fr.callarex.deviceextend.HardDescriptorMultiApp;
import fr.callarex.deviceextend.MS8UsMDeviceEx;

import java.io.File;

/**
 * Gestionnaire du sequenceur : regroupe les appareils dans un HardDescriptorMultiApp,
 * construit le moteur d'acquisition dessus et le pilote (mode, init, start, stop).
 */
public class ChassisManagerImplMulti2000Chassis extends ChassisManagerImpl
{
    /** Propriete lue par le Sequencer et le ThreadedDiskWriter pour trouver le dossier des fichiers d'acquisition. */
    private static final String TMP_DIR_PROPERTY = "fr.ralbetor.application.tmp.dir";

    private HardDescriptorMultiApp hardDescriptor = null;
    private AcquisitionEngine engine = null;
    private CMRImpl cmr = null;
    private int mode = MODE_REGLAGE;

    /**
     * Ouvre la partie ultrasons : conteneur des appareils et moteur d'acquisition.
     * Les convertisseurs servent aux traitements (portes, epaisseur) que les clients ajoutent.
     */
    public void openUS(MS8UsMDeviceEx[] appareils, CMRImpl cmr, UnitsConverter[] convertersAmp,
                       M2mUnitConverterManager unitConverterManager)
    {
        this.cmr = cmr;
        try
        {
            for (MS8UsMDeviceEx appareil : appareils)
            {
                appareil.open();
                appareil.initialize(appareil.getHexFileCPU());
            }
        }
        catch (AppliException ae)
        {
            throw new AppliRuntimeException(ae);
        }
        hardDescriptor = new HardDescriptorMultiApp();
        hardDescriptor.setAppareils(appareils);
        // natifs des portes logicielles (GatesDll) des traitements que les clients ajoutent
        SystemUtil.loadLibrary(ApplicationServeur.getAppliInstallDir() + "/native/gates/GatesDll.dll");
        engine = AcquisitionEngine.create(hardDescriptor);
        setMode(mode);
    }

    @Override
    public void setMode(int mode)
    {
        super.setMode(mode);
        this.mode = mode;
        if (engine != null)
        {
            engine.setMode(mode == MODE_ACQUI ? AcquisitionEngine.MODE_ACQUISITION : AcquisitionEngine.MODE_REGLAGE);
        }
        if (cmr != null)
        {
            try
            {
                cmr.setModeReglage(mode == MODE_REGLAGE);
            }
            catch (AppliException ae)
            {
                ae.process();
            }
        }
    }

    /** Prepare les taches du moteur pour le mode courant. */
    @Override
    public void init()
    {
        if (mode == MODE_ACQUI)
        {
            // Les fichiers d'acquisition sont ecrits dans le dossier tmp de l'application.
            String tmpDir = ApplicationServeur.getAppliTmpDir();
            new File(tmpDir).mkdirs();
            System.setProperty(TMP_DIR_PROPERTY, tmpDir);
        }
        if (!engine.init())
        {
            throw new AppliRuntimeException("Fifos de l'acquisition trop petites : le sequenceur ne peut pas etre initialise.");
        }
    }

    /** Lance l'acquisition (ou le reglage). */
    @Override
    public synchronized void start()
    {
        engine.start();
    }

    /** Stoppe l'acquisition si elle tourne. */
    @Override
    public synchronized void stop()
    {
        if ((engine != null) && engine.isAlive())
        {
            engine.stop();
        }
    }

    /** Stoppe le moteur et libere les appareils. */
    @Override
    public void free()
    {
        stop();
        if (hardDescriptor != null)
        {
            try
            {
                hardDescriptor.stop();
            }
            catch (AppliException ae)
            {
                ae.process();
            }
        }
        hardDescriptor = null;
        engine = null;
        cmr = null;
    }

    public void close()
    {
        free();
    }

    /** Noms des modes de portes logiciels (modes 0 a GatesDll.nbMode - 1) tels que les donne la bibliotheque des portes. */
    public static String[] getGateModeDescription()
    {
        return GatesDll.getInstance().getAvailableModeName();
    }
}
