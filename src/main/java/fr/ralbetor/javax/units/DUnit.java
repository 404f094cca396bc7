package fr.ralbetor.javax.units;

import ucar.units.ConversionException;
import ucar.units.Unit;

/**
 * Unité (temps, distance, amplitude...) identifiée par son nom dans le UnitsManager ; les conversions sont
 * faites par ucar.units.
 */
public class DUnit {

	private final String id;
	private final Unit unit;

	public DUnit(String id, Unit unit) {
		this.id = id;
		this.unit = unit;
	}

	/**
	 * @return value (exprimée dans cette unité) exprimée dans l'unité to
	 * @throws ConversionException si les deux unités ne sont pas de même dimension
	 */
	public double convertTo(double value, DUnit to) throws ConversionException {
		return unit.convertTo(value, to.unit);
	}

	@Override
	public String toString() {
		return id;
	}
}
