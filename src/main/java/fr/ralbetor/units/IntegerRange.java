package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

/**
 * Plage de valeurs entières, bornes comprises.
 */
public class IntegerRange extends DataRange {

    private final long min;
    private final long max;

    /**
     * @param definition la plage, par exemple "[0 8192]"
     * @throws AppliError si le texte n'est pas une plage d'entiers
     */
    public IntegerRange(String definition) throws AppliError {
        super(definition);
        try {
            min = Long.parseLong(minText);
            max = Long.parseLong(maxText);
        } catch (NumberFormatException nfe) {
            throw new AppliError(nfe);
        }
        if (min > max) {
            throw new AppliError("Plage de valeurs vide : " + definition);
        }
    }

    /** Vrai si la valeur est un entier compris entre les bornes. */
    @Override
    public boolean isInRange(Object value) throws AppliError {
        double v = toDouble(value);
        return v == Math.rint(v) && v >= min && v <= max;
    }
}
