package fr.ralbetor.application.errtrace;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.File;

import fr.ralbetor.application.main.ApplicationServeur;

/**
 * Trace de l'application.
 * Chaque message a un niveau (un bit) ; il n'est écrit que si ce bit est dans le masque courant.
 * Les messages retenus vont sur la sortie standard (sauf si elle est désactivée)
 * et dans le fichier trace.log du dossier temporaire de l'application quand ce dossier existe.
 */
public class Trace {

    /** niveau des erreurs */
    private static final int LOG_ERR = 1;
    /** niveau des exceptions */
    private static final int LOG_EXC = 2;
    /** niveau des messages de détail */
    private static final int LOG_DETAIL = 8;

    /** nom du fichier de trace dans le dossier temporaire */
    private static final String LOG_FILE_NAME = "trace.log";

    /** masque courant : erreurs et exceptions par défaut */
    private static int logMask = LOG_ERR | LOG_EXC;

    private static boolean stdOutDisabled = false;

    private Trace() {
    }

    /** Ajoute des niveaux au masque. */
    public static synchronized void addLogMask(int mask) {
        logMask |= mask;
    }

    /** Retire des niveaux du masque. */
    public static synchronized void removeLogMask(int mask) {
        logMask &= ~mask;
    }

    /** Vrai si tous les niveaux donnés sont dans le masque. */
    public static synchronized boolean isLogging(int mask) {
        return (logMask & mask) == mask;
    }

    /** Coupe (true) ou rétablit (false) l'écriture sur la sortie standard. */
    public static synchronized void setStdOutDisabled(boolean disabled) {
        stdOutDisabled = disabled;
    }

    /** Message de détail (niveau 8). */
    public static void logDetail(String message) {
        log(LOG_DETAIL, "", message);
    }

    /** Message d'erreur. */
    public static void logErr(String message) {
        log(LOG_ERR, "ERREUR : ", message);
    }

    /** Message d'exception. */
    public static void logExc(String message) {
        log(LOG_EXC, "EXCEPTION : ", message);
    }

    private static synchronized void log(int level, String prefix, String message) {
        if ((logMask & level) == 0) {
            return;
        }
        String line = prefix + message;
        if (!stdOutDisabled) {
            System.out.println(line);
        }
        File tmpDir = new File(ApplicationServeur.getAppliTmpDir());
        if (tmpDir.isDirectory()) {
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(tmpDir, LOG_FILE_NAME), true))) {
                out.println(line);
            } catch (IOException ioe) {
                System.err.println("Trace : écriture impossible dans " + LOG_FILE_NAME + " : " + ioe.getMessage());
            }
        }
    }
}
