/*
 * Read-only access to TFM settings. They are split into general, material, couplant, adaptive and
 * multi-mode groups, plus APWI settings. Further members give a normalisation coefficient, the
 * reconstructed material zone in millimetres and flags for the ATFM, APWI and multi-mode variants.
 */
package fr.callarex.deviceinterface;

import fr.m2m.maths.Zone2D;

public interface TFMSettings
{
	public ITFMSettingsParametresGeneraux getTfmParametresGeneraux();

	public ITFMSettingsParametresMilieu getTfmParametresMateriau();

	public ITFMSettingsParametresMilieu getTfmParametresCouplant();

	public ITFMSettingsParametresAdapt getTfmParametresAdapt();

	public ITFMSettingsParametresMulti getTfmParametresMulti();

	public APWISettings getAPWISettings();

	public double getCoefficientNormalisation();

	/** Zone reconstruite dans le matériau (mm) */
	public Zone2D getZoneMmRawMateriau();

	public boolean isATFM();

	public boolean isAPWI();

	public boolean isMultiMode();
}
