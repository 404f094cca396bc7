package fr.ralbetor.application.etat;

/**
 * Objet de données qui sait s'il a été modifié. Ses implémentations gèrent la propriété
 * "dataChanged" et s'écoutent elles-mêmes avec un DataChangedListener.
 */
public interface DataChangedSupport {

    /** Nom de la propriété suivie. */
    String DATA_CHANGED = "dataChanged";

    boolean isDataChanged();

    void setDataChanged(boolean dataChanged);
}
