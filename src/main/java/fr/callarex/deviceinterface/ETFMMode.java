package fr.callarex.deviceinterface;

public enum ETFMMode
{
	TFM_DISABLED,
	TFM_FULL_RECEPT,
	ATFM_FULL_RECEPT,
	ATFM_WITH_FILTER_RECEPT,
	TFM_CORROSION_SURFACE,
	TFM_CORROSION_MATIERE,
	TFM_CORROSION_MATIERE_WITH_FILTER,
	APWI_SURFACE,
	APWI_SPECIMEN,
	APWI_THICKNESS_BACKWALL,
	APWI_THICKNESS_SPECIMEN;

	/**
	 * Vrai si tous les tirs du mode reçoivent sur toutes les voies (capture de matrice complète, sans filtre) :
	 * leur réception est alors celle du tir de référence.
	 */
	public boolean isFullRecep()
	{
		return this == TFM_FULL_RECEPT || this == ATFM_FULL_RECEPT;
	}
}
