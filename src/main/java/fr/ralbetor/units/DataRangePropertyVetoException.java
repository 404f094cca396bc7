package fr.ralbetor.units;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * Veto d'un changement de propriété : la nouvelle valeur est hors de la plage permise.
 */
public class DataRangePropertyVetoException extends PropertyVetoException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message le message du refus
     * @param evt le changement refusé
     * @param range la plage permise
     * @param sourceClassName la classe du bean qui refuse
     */
    public DataRangePropertyVetoException(String message, PropertyChangeEvent evt, DataRange range, String sourceClassName) {
        super(message, evt);
    }
}
