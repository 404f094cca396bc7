package fr.callarex.deviceinterface;

/**
 * Nota Bene :
 * Ces mots clefs doivent être utilisés dans les algoscans,
 * dans ordonnanceurproducer,
 * dans la classe mere de toutes les calibrations
 * et dans labelscan
 *
 */
public interface EmbeddedKeyWordList
{
	/**
	 * Other components match these strings literally, so changing a value breaks them as well.
	 */
	public static final String BITS_SETTINGS = "BITS_SETTINGS";
	public static final String DATASET_SETTINGS = "DATASET_SETTINGS";
	public static final String EMISSION_DELAY = "EMISSION_DELAY";
	public static final String RECEPTION_DELAY = "RECEPTION_DELAY";
	public static final String GAIN = "GAIN";
}
