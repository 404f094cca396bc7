package fr.callarex.chassisextend;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.panther.settings.IShotReceptionSetting;
import fr.callarex.porte.Porte;
import fr.callarex.porte.PorteFactory;
import fr.callarex.deviceinterface.PorteInterface;
import fr.m2m.m2kapi.acqaccessor.AcqaccessorFactory;
import fr.m2m.m2kapi.acqaccessor.ControlDataDescSave;
import fr.m2m.m2kapi.acqaccessor.DataDescSave;
import fr.m2m.m2kapi.acqaccessor.ShotDescSave;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.GateTreatment;
import fr.m2m.multi2000.sequencer.GateTreatmentPanther;
import fr.m2m.multi2000.sequencer.HardDescriptor;
import fr.m2m.multi2000.sequencer.HardDescriptorContainer;
import fr.m2m.multi2000.sequencer.IGateTreatment;
import fr.m2m.multi2000.sequencer.Treatment;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.ndt.sequencer.sequencerimpl.ChassisManagerImpl;
import fr.ralbetor.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.ralbetor.plugins.gatesprocessingplugin.gatesdll.GatesDll;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;

/**
 * La part du client : une porte "echo max" sur toute la longueur numérisée de chaque tir,
 * le traitement logiciel de porte dans le séquenceur, puis une acquisition de quelques secondes.
 */
public class RecordExample
{
	/** Fichiers écrits par l'acquisition dans le dossier tmp de l'application (la grille seulement avec des axes de grille). */
	public static final String[] FILES = { "acq_data.bin", "acq_desc.bin", "acq_ad.bin", "acq_desc.xml", "acq_grid.bin" };

	/** Longueur numérisée de chaque tir (µs). */
	public static final double LONGUEUR_NUMERISATION_US = 20.0;

	/** Démarre le chassis (arguments de startChassis), enregistre pendant durationMs puis arrête le séquenceur. */
	public static ChassisServerEx record(String[] args, long durationMs) throws Exception
	{
		ChassisServerEx chassis = ApplicationServeur.startChassis(args, !GraphicsEnvironment.isHeadless());
		ChassisManagerImpl manager = chassis.getChassisManager();
		manager.stop();

		AcquisitionEngine engine = AcquisitionEngine.getInstance();
		HardDescriptorContainer hdc = engine.getHardDescriptorContainer();
		HardDescriptor[] hd = hdc.getHardDescriptor();
		MS8UsMDeviceEx[] devices = new MS8UsMDeviceEx[hd.length];
		for (int i = 0; i < hd.length; i++)
		{
			devices[i] = (MS8UsMDeviceEx) hd[i];
			// une séquence (plage 0) avec tous les tirs de l'appareil
			int[] tirs = new int[devices[i].getNbShot()];
			for (int tir = 0; tir < tirs.length; tir++) tirs[tir] = tir;
			devices[i].addPlage(0, tirs);
			((MS8UsMDevice_1_0Ex) devices[i]).setLongueurNumerisation(0, LONGUEUR_NUMERISATION_US);
			if (devices[i] instanceof PantherDevice)
			{
				// Panther : chaque voie reçoit sur son élément et entre dans la somme (l'A-scan du tir), réglages envoyés en un paquet
				devices[i].startSendParam();
				for (int tir : tirs)
				{
					IShotReceptionSetting reception = ((PantherDevice) devices[i]).getShotIntervalSetting(tir).getReceptionSetting();
					reception.setDigitLength(LONGUEUR_NUMERISATION_US);
					for (int voie = 0; voie < devices[i].getNbVoies(); voie++)
					{
						reception.setPastilleReception(voie, voie);
						reception.setSommeVoieEnable(voie, true);
					}
				}
				((PantherDevice) devices[i]).invalidateBuilds();
				devices[i].stopSendParam();
			}
			// la porte du client, sur toute la longueur numérisée de la première séquence
			Porte porte = PorteFactory.createPorte();
			porte.setId("Porte1");
			porte.setEnabled(true);
			porte.setMode(GatesDll.MODE_ECHO_MAX);
			porte.setDebuts(new double[] { 0.0 });
			porte.setLargeurs(new double[] { devices[i].getLongueurNumerisation(0) });
			porte.setHauteurs(new double[] { 0.0 });
			devices[i].setPorte(new PorteInterface[] { porte }, 0);
		}

		// la même porte pour le traitement logiciel, en points, sur chaque tir physique
		int nbShot = hdc.getNbShot();
		int[] appParTir = hdc.getIndiceAppParTir();
		int[] shots = new int[nbShot];
		int[] starts = new int[nbShot];
		int[] longueurs = new int[nbShot];
		int[] heights = new int[nbShot];
		for (int shot = 0, firstShotOfApp = 0; shot < nbShot; shot++)
		{
			if (shot > 0 && appParTir[shot] != appParTir[shot - 1]) firstShotOfApp = shot;
			shots[shot] = shot;
			MS8UsMDeviceEx app = devices[appParTir[shot]];
			// Panther : en points de sa numérisation, la longueur de l'A-scan du tir
			longueurs[shot] = (app instanceof PantherDevice)
					? ((PantherDevice) app).getShotIntervalSetting(shot - firstShotOfApp).getReceptionSetting().getDigitLengthPt()
					: ((MS8UsMDevice_1_0Ex) app).getLongueurNumerisationPoint(shot - firstShotOfApp);
		}
		GateImplEx gate = new GateImplEx(nbShot);
		gate.setActive(true);
		gate.setMode(GatesDll.MODE_ECHO_MAX);
		gate.setIndicePhysicalShots(shots);
		gate.setRelativeShotIds(shots, nbShot);
		gate.setStartPoints(starts);
		gate.setWidthPoints(longueurs);
		gate.setHeightBins(heights);
		GateImplEx[] gates = { gate };

		IGateTreatment treatment = (devices[0] instanceof PantherDevice)
				? new GateTreatmentPanther(gates, null, null, null, true, longueurs, null)
				: new GateTreatment(gates, null, null, null, true, longueurs, null);
		treatment.setAppareilUS(devices);
		engine.setGateImpl(gates);
		engine.getSequencer().addTreatment(treatment, Treatment.NORMAL_TREATMENT_PRIORITY);

		manager.setMode(ChassisManagerImpl.MODE_ACQUI);
		manager.init();
		manager.start();
		Thread.sleep(durationMs);
		manager.stop();
		return chassis;
	}

	/**
	 * Relit dans acq_ad.bin les mesures de porte des premiers tirs enregistrés, placées comme le dit acq_desc.xml
	 * (partie ADSave de chaque tir du cycle) : pour chaque tir, {amplitude (type 8), distance (type 9)}.
	 */
	public static short[][] readGateValues(File tmpDir, int nbShots) throws IOException
	{
		XmlClassLoader classLoader = new XmlClassLoader();
		classLoader.parseDtd(AcqaccessorFactory.getDtdPublicId(), AcqaccessorFactory.getDtdName());
		ShotDescSave[] cycle = ((ControlDataDescSave) new XmlReader(classLoader).read(new File(tmpDir, "acq_desc.xml"))).getShotDescSaves();
		ByteBuffer ad = ByteBuffer.wrap(Files.readAllBytes(new File(tmpDir, "acq_ad.bin").toPath())).order(ByteOrder.nativeOrder());
		short[][] values = new short[nbShots][2];
		for (int shot = 0; shot < nbShots; shot++)
		{
			for (DataDescSave dds : cycle[shot % cycle.length].getADSave().getDataDescSaves())
			{
				for (int v = 0; v < dds.getNbValue(); v++)
				{
					// classType 1 : short, 2 : int
					int value = (dds.getClassType() == 2) ? ad.getInt() : ad.getShort();
					if (dds.getType() == 8) values[shot][0] = (short) value;
					if (dds.getType() == 9) values[shot][1] = (short) value;
				}
			}
		}
		return values;
	}

	public static void main(String[] args) throws Exception
	{
		ChassisServerEx chassis = record(args, 3000);
		File tmp = new File(ApplicationServeur.getAppliTmpDir());
		for (String name : FILES)
		{
			File f = new File(tmp, name);
			System.out.println(f.getPath() + " : " + (f.exists() ? f.length() + " octets" : "absent"));
		}
		if (new File(tmp, "acq_ad.bin").length() == 0)
		{
			System.out.println("aucune mesure de porte : les tirs n'ont pas d'A-scan à traiter");
		}
		else
		{
			short[][] values = readGateValues(tmp, 10);
			for (int shot = 0; shot < values.length; shot++)
			{
				System.out.println("tir " + shot + " : amplitude " + values[shot][0] + ", distance " + values[shot][1] + " pts");
			}
		}
		chassis.getChassisManager().free();
		chassis.destroy();
		System.exit(0);
	}
}
