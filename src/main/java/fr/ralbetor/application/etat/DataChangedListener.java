package fr.ralbetor.application.etat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Suivi des modifications de données : tout changement d'une propriété (autre que dataChanged)
 * d'un DataChangedSupport le marque modifié.
 */
public class DataChangedListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        if (source instanceof DataChangedSupport
                && !DataChangedSupport.DATA_CHANGED.equals(evt.getPropertyName())) {
            DataChangedSupport support = (DataChangedSupport) source;
            if (!support.isDataChanged()) {
                support.setDataChanged(true);
            }
        }
    }
}
