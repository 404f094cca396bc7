package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

/**
 * Plage de valeurs réelles, bornes comprises.
 */
public class DoubleRange extends DataRange {

    private final double min;
    private final double max;

    /**
     * @param definition la plage, par exemple "[0.0 48.0]"
     * @throws AppliError si le texte n'est pas une plage de nombres
     */
    public DoubleRange(String definition) throws AppliError {
        super(definition);
        try {
            min = Double.parseDouble(minText);
            max = Double.parseDouble(maxText);
        } catch (NumberFormatException nfe) {
            throw new AppliError(nfe);
        }
        if (!(min <= max)) {
            throw new AppliError("Plage de valeurs vide : " + definition);
        }
    }

    @Override
    public boolean isInRange(Object value) throws AppliError {
        double v = toDouble(value);
        return v >= min && v <= max;
    }
}
