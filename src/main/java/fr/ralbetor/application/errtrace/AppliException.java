package fr.ralbetor.application.errtrace;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception applicative. Elle peut envelopper une autre exception (cause) et porter un commentaire.
 */
public class AppliException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppliException() {
        super();
    }

    public AppliException(String message) {
        super(message);
    }

    public AppliException(Throwable cause) {
        super(cause);
    }

    /**
     * @param cause l'exception d'origine
     * @param comment commentaire sur le contexte de l'erreur
     */
    public AppliException(Throwable cause, String comment) {
        super(comment, cause);
    }

    /** Rapporte l'erreur et sa pile d'appels dans la trace. */
    public void process() {
        Trace.logExc(getStackTraceAsString());
    }

    /** La pile d'appels (avec ses causes) sous forme de texte. */
    public String getStackTraceAsString() {
        return stackTraceOf(this);
    }

    static String stackTraceOf(Throwable t) {
        StringWriter sw = new StringWriter();
        try (PrintWriter pw = new PrintWriter(sw)) {
            t.printStackTrace(pw);
        }
        return sw.toString().stripTrailing();
    }
}
