package fr.ralbetor.application.main;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceinterface.MS8UsMDevice;
import fr.ralbetor.application.plugin.PluginsSupport;
import fr.ralbetor.ndt.sequencer.sequencerimpl.ChassisManagerImpl;

/**
 * Etat statique du lanceur d'application.
 * Les arguments sont des mots (option) ou des paires nom=valeur ; le dossier d'installation vient
 * de l'argument installdir=, sinon de la propriété système fr.ralbetor.application.install.dir,
 * sinon du dossier de travail.
 */
public class ApplicationServeur {

    /** argument qui donne le dossier d'installation (lu de la même façon par ChassisServerEx) */
    private static final String INSTALLDIR_KEYWORD = "installdir=";
    private static final String PROP_INSTALL_DIR = "fr.ralbetor.application.install.dir";
    private static final String PROP_TMP_DIR = "fr.ralbetor.application.tmp.dir";

    private static String[] args = new String[0];
    private static Application application = null;
    private static int nbAppareilDetecte = 0;

    private ApplicationServeur() {
    }

    public static String[] getArgs() {
        return args;
    }

    public static void setArgs(String[] newArgs) {
        args = (newArgs == null) ? new String[0] : newArgs;
    }

    public static Application getApplication() {
        return application;
    }

    /** Déclare l'application lancée. */
    public static void setApplication(Application app) {
        application = app;
    }

    /** Vrai si un argument vaut name ou commence par "name=". */
    public static boolean isOptionDefined(String name) {
        return findOption(name) != null;
    }

    /** La valeur de l'argument "name=valeur", ou null s'il n'y en a pas. */
    public static String getOptionDefinedValue(String name) {
        String arg = findOption(name);
        if (arg == null || arg.length() == name.length()) {
            return null;
        }
        return arg.substring(name.length() + 1);
    }

    private static String findOption(String name) {
        for (String arg : args) {
            if (arg.equals(name) || arg.startsWith(name + "=")) {
                return arg;
            }
        }
        return null;
    }

    /**
     * Dossier d'installation : comme ChassisServerEx.initGlobalsVar, le premier argument qui contient
     * "installdir=" (ce qui suit le mot-clé) ; sinon la propriété système ; sinon le dossier de travail.
     */
    public static String getAppliInstallDir() {
        for (String arg : args) {
            if (arg.indexOf(INSTALLDIR_KEYWORD) != -1) {
                return arg.substring(INSTALLDIR_KEYWORD.length());
            }
        }
        String dir = System.getProperty(PROP_INSTALL_DIR);
        if (dir != null) {
            return dir;
        }
        return System.getProperty("user.dir");
    }

    /** Dossier temporaire : la propriété système fr.ralbetor.application.tmp.dir, sinon &lt;install&gt;/tmp. */
    public static String getAppliTmpDir() {
        String dir = System.getProperty(PROP_TMP_DIR);
        if (dir != null) {
            return dir;
        }
        return getAppliInstallDir() + "/tmp";
    }

    /** Dossier des fichiers de configuration constants : &lt;install&gt;/constant. */
    public static String getAppliConstDir() {
        return getAppliInstallDir() + "/constant";
    }

    /**
     * Dossier des plugins de l'application (relatif au dossier d'installation s'il n'est pas absolu),
     * ou null si l'application n'en nomme pas.
     */
    public static String getAppliPluginsDir() {
        if (application == null || application.getPluginsDir() == null) {
            return null;
        }
        File dir = new File(application.getPluginsDir());
        if (!dir.isAbsolute()) {
            dir = new File(getAppliInstallDir(), application.getPluginsDir());
        }
        return dir.getPath();
    }

    /** Les plugins chargés par l'application, ou null. */
    public static PluginsSupport getAppliPluginsSupport() {
        return (application == null) ? null : application.getPluginsSupport();
    }

    /** Fenêtre principale de l'application, ou null. */
    public static Component getMainComponent() {
        return (application == null) ? null : application.getMainComponent();
    }

    /**
     * Propriétés servant aux macros %nom% : celles de l'application, plus installdir.
     */
    public static Properties getApplicationProperties() {
        Properties props = new Properties();
        if (application != null && application.getProperties() != null) {
            props.putAll(application.getProperties());
        }
        props.setProperty("installdir", getAppliInstallDir());
        return props;
    }

    /** Nombre d'appareils détectés au démarrage. */
    public static void setNbAppareilDetecte(int nb) {
        nbAppareilDetecte = nb;
    }

    /**
     * Démarrage du serveur de chassis, comme son client le pilote : détection (ou simulation, avec les fenêtres
     * de détection si displayHWDetection), chargement du chassis, création des appareils, de la CMR et du
     * séquenceur, lancé dans son mode par défaut (réglage) avec un tir par appareil.
     */
    public static ChassisServerEx startChassis(String[] argv, boolean displayHWDetection) throws Exception {
        setArgs(argv);
        ChassisServerEx chassis = new ChassisServerEx();
        setApplication(chassis);
        chassis.init();
        chassis.setPantherFibreAdress(new ArrayList<>());
        chassis.start(displayHWDetection);
        chassis.loadChassis();
        MS8UsMDevice[] devices = chassis.createMS8UsMDevice();
        chassis.createCMR(1);
        chassis.createSequencerManager();
        for (MS8UsMDevice device : devices) {
            ((MS8UsMDeviceEx) device).setNbTirs(1);
        }
        ChassisManagerImpl manager = chassis.getChassisManager();
        manager.init();
        manager.start();
        return chassis;
    }

    /** Tourne jusqu'à l'arrêt du programme, qui arrête le séquenceur et détruit l'application. */
    public static void main(String[] argv) throws Exception {
        final ChassisServerEx chassis = startChassis(argv, !GraphicsEnvironment.isHeadless());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            chassis.getChassisManager().stop();
            chassis.destroy();
        }));
        Thread.currentThread().join();
    }
}
