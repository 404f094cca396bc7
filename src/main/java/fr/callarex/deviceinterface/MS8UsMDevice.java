package fr.callarex.deviceinterface;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;

public interface MS8UsMDevice extends UsMDevice
{
	/** Type d'appareil (ChassisServerEx.DEVICE_TYPE_*) */
	public int getType();

	/** Applique un paramètre de réglage (clé / valeur, éventuellement par voie et par tir) */
	public void setParam(MDeviceParam p) throws AppliException;

	/** Valeur du paramètre nommé pour un tir et une voie */
	public Object getParam(String param, int numTir, int numVoie) throws AppliException;

	public void setFrequenceTir(int numPlage, int frequence) throws AppliException;

	/** Accès natif de l'appareil (bibliothèque pilote) */
	public Object getDll();

	public AutoFocusDevice getAutoFocusDevice();

	/** Flux de données sauvegardés */
	public boolean[] getFluxSaved();

	public boolean hasNoiseCancelation();

	public boolean hasSynchroReception();

	public double getOffsetRetardEmission();

	public double getOffsetRetardReception();

	public boolean isAdaptiveProcessingEnabled();

	/** Description des paramètres UT embarqués dans les données */
	public DataDesc getEmbeddedDataDescParamsUT();
}
