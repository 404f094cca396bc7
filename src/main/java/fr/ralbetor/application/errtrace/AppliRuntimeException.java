package fr.ralbetor.application.errtrace;

/**
 * Exception applicative non vérifiée.
 */
public class AppliRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AppliRuntimeException(String message) {
        super(message);
    }

    public AppliRuntimeException(Throwable cause) {
        super(cause);
    }

    /** Rapporte l'erreur et sa pile d'appels dans la trace. */
    public void process() {
        Trace.logExc(AppliException.stackTraceOf(this));
    }
}
