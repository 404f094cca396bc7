package fr.ralbetor.javax.units;

import ucar.units.Unit;
import ucar.units.UnitException;
import ucar.units.UnitFormatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Gestionnaire des unités : getObject("U_xxx") rend la DUnit de nom xxx.<br>
 * Unités propres à l'acquisition :
 * <ul>
 * <li>U_point, U_point0 : un point mémoire, période de la fréquence de numérisation de base des appareils
 * (100 MHz, MS8UsMDeviceEx.frequenceNumBase)</li>
 * <li>U_mem : l'amplitude en mémoire, signée sur 16 bits, 32768 valant 100 %</li>
 * </ul>
 * Les autres noms sont ceux de udunits (U_microsecond, U_millimeter, U_percent, U_decibel...).
 */
public class UnitsManager {

	private static final String PREFIX = "U_";
	/** Fréquence de numérisation de base des appareils, en Hz (MS8UsMDeviceEx.frequenceNumBase). */
	private static final double FREQUENCE_NUM_BASE = 100000000.0;

	private final Map<String, DUnit> units = new HashMap<>();

	UnitsManager() {
		try {
			Unit point = UnitFormatManager.instance().parse("second").multiplyBy(1.0 / FREQUENCE_NUM_BASE);
			units.put("U_point", new DUnit("U_point", point));
			units.put("U_point0", new DUnit("U_point0", point));
			Unit mem = UnitFormatManager.instance().parse("percent").multiplyBy(100.0 / 32768);
			units.put("U_mem", new DUnit("U_mem", mem));
		} catch (UnitException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return la DUnit (comme Object) de l'identifiant id */
	public synchronized Object getObject(String id) {
		DUnit u = units.get(id);
		if (u == null) {
			String name = id.startsWith(PREFIX) ? id.substring(PREFIX.length()) : id;
			try {
				u = new DUnit(id, UnitFormatManager.instance().parse(name));
			} catch (Exception e) {
				throw new IllegalArgumentException("Unité inconnue : " + id, e);
			}
			units.put(id, u);
		}
		return u;
	}
}
