package fr.ralbetor.javax.units.converter;

/** Conversion linéaire d'une unité (from) vers une autre (to) : to = coeff * from + offset. */
public class UnitsConverter {

	private final String fromUnit;
	private final String toUnit;
	private final double coeff;
	private final double offset;

	UnitsConverter(String fromUnit, String toUnit, double coeff, double offset) {
		this.fromUnit = fromUnit;
		this.toUnit = toUnit;
		this.coeff = coeff;
		this.offset = offset;
	}

	/** @return la valeur v (unité from) exprimée dans l'unité to */
	public float convertTo(float v) {
		return (float) (coeff * v + offset);
	}

	@Override
	public String toString() {
		return fromUnit + " -> " + toUnit + " : " + coeff + " x + " + offset;
	}
}
