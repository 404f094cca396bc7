package fr.ralbetor.javax.units.converter;

/** Distances haute résolution : en points mémoire multipliés par HR_PRECISION_DIVIDER (millièmes de point). */
public final class HRConverter {

	public static final double HR_PRECISION_DIVIDER = 1000.0;

	private HRConverter() {
	}
}
