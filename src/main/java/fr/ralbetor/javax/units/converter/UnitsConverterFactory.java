package fr.ralbetor.javax.units.converter;

/** Fabrique de convertisseurs d'unités. */
public final class UnitsConverterFactory {

	private UnitsConverterFactory() {
	}

	/** Convertisseur linéaire de fromUnit vers toUnit : to = coeff * from + offset. */
	public static UnitsConverter createLinearConverter(String fromUnit, String toUnit, double coeff, double offset) {
		return new UnitsConverter(fromUnit, toUnit, coeff, offset);
	}
}
