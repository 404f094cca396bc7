package fr.ralbetor.application.errtrace;

/**
 * Erreur applicative : une situation qui ne devrait pas arriver (erreur de programmation, de données).
 */
public class AppliError extends Error {

    private static final long serialVersionUID = 1L;

    public AppliError(String message) {
        super(message);
    }

    public AppliError(Exception cause) {
        super(cause);
    }

    public AppliError(String message, Throwable cause) {
        super(message, cause);
    }

    /** Rapporte l'erreur et sa pile d'appels dans la trace. */
    public void processException() {
        Trace.logErr(AppliException.stackTraceOf(this));
    }
}
