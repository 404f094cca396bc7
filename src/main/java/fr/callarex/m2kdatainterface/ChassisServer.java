package fr.callarex.m2kdatainterface;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.javax.units.converter.UnitsConverter;
import fr.ralbetor.ndt.sequencer.sequencerimpl.ChassisManagerImpl;
import fr.m2m.java.util.M2mUnitConverterManager;
import fr.callarex.chassisextend.IDeviceIPConfig;
import fr.callarex.cmr.CMR;
import fr.callarex.deviceinterface.MS8UsMDevice;

import java.util.List;

public interface ChassisServer
{
	/** Adresses des Panther sur fibre optique, à donner avant start() */
	public void setPantherFibreAdress(List<IDeviceIPConfig> listIpConfig);

	/** Détection (ou simulation) des appareils */
	public void start(boolean displayHWDetection);

	/** Chargement des descriptions de châssis des appareils détectés */
	public void loadChassis() throws AppliException;

	/** Vrai si les appareils détectés sont des appareils ultrasons */
	public boolean hasUSDevice();

	public MS8UsMDevice[] createMS8UsMDevice();

	public void destroyMS8UsMDevice(MS8UsMDevice app);

	public CMR createCMR(int version);

	public void destroyCMR(CMR cmr);

	/** Convertisseurs d'unités donnés au séquenceur à sa création */
	public void setConverter(UnitsConverter[] convertersAmp, M2mUnitConverterManager m);

	public void createSequencerManager();

	public ChassisManagerImpl getChassisManager();
}
