package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

/**
 * Plage de valeurs d'une donnée numérique, définie par un texte "[min max]" dont les bornes
 * sont comprises. Les sous-classes donnent le type des bornes.
 */
public abstract class DataRange {

    /** texte de la borne basse */
    protected final String minText;
    /** texte de la borne haute */
    protected final String maxText;

    /**
     * @param definition la plage, "[min max]"
     * @throws AppliError si le texte n'a pas cette forme
     */
    protected DataRange(String definition) throws AppliError {
        String def = (definition == null) ? "" : definition.trim();
        if (!def.startsWith("[") || !def.endsWith("]")) {
            throw new AppliError("Plage de valeurs mal écrite (attendu \"[min max]\") : " + definition);
        }
        String[] bounds = def.substring(1, def.length() - 1).trim().split("\\s+");
        if (bounds.length != 2) {
            throw new AppliError("Plage de valeurs mal écrite (attendu \"[min max]\") : " + definition);
        }
        minText = bounds[0];
        maxText = bounds[1];
    }

    /**
     * Vrai si la valeur est dans la plage.
     * @param value un Number (ou son texte)
     * @throws AppliError si la valeur n'est pas un nombre
     */
    public abstract boolean isInRange(Object value) throws AppliError;

    /** Le message d'erreur d'une valeur hors plage. */
    public String getErrMess() {
        return "la valeur doit être comprise entre " + minText + " et " + maxText;
    }

    /** La valeur en double, qu'elle soit un Number ou un texte. */
    protected static double toDouble(Object value) throws AppliError {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException nfe) {
                throw new AppliError(nfe);
            }
        }
        throw new AppliError("Valeur non numérique : " + value);
    }
}
