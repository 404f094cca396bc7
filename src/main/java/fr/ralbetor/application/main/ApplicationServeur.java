// Etat global du lanceur : arguments de la ligne de commande, application courante et ses dossiers.
package fr.ralbetor.application.main;

import java.awt.Component;
import java.io.File;
import java.util.Properties;

import fr.ralbetor.application.plugin.PluginsSupport;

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
}
