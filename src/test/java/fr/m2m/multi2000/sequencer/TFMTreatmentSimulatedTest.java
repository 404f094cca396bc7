// Test: imaging treatments added by a client to the sequencer over a simulated Panther compute their image from the simulated FMC.
package fr.m2m.multi2000.sequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.deviceinterface.TFMSettingsBase;
import fr.callarex.panther.adaptivemethod.TFMCorrosionTreatment;
import fr.callarex.panther.apwi.APWIThicknessTreatment;
import fr.callarex.panther.apwi.APWITreatment;
import fr.callarex.panther.settings.IShotIntervalSetting;
import fr.m2m.maths.Zone2D;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.test.HardDescriptorTest;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitsManager;
import fr.ralbetor.javax.units.UnitsManagerFactory;

public class TFMTreatmentSimulatedTest {

	/**
	 * The image is 4 columns × 1200 rows, one row per sample.
	 */
	private static final int NB_ELEMENTS = 4;
	private static final int ROWS = 1200;
	private static final int COLUMNS = 4;

	private static ChassisServerEx chassis;
	private static PantherDevice device;
	private static Field signalHR;
	private static boolean signalHRBefore;

	private final List<Object[]> added = new ArrayList<>();

	/**
	 * Panther simulé en capture de matrice complète : deux rafales de 4 tirs (un par élément émetteur, réception sur les
	 * 4 éléments), A-scans simulés à deux échos.
	 */
	@BeforeClass
	public static void startChassis() throws Exception {
		chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=19", "voiesSimul=128", "signalHR"}, false);
		// Stopped before the shots and plages are reconfigured.
		chassis.getChassisManager().stop();
		// A-scans simulés à deux échos (option signalHR), même si le simulateur (singleton) a été créé sans elle
		signalHR = HardDescriptorTest.class.getDeclaredField("picDistance_HD");
		signalHR.setAccessible(true);
		signalHRBefore = signalHR.getBoolean(HardDescriptorTest.getInstance());
		signalHR.setBoolean(HardDescriptorTest.getInstance(), true);
		device = (PantherDevice) SimulatedChassis.device();
		int first = device.getNumFirstTir();
		// 8 shots: plage 0 takes the first four and plage 1 the next four.
		device.setNbTirs(2 * NB_ELEMENTS);
		device.addPlage(0, new int[] {first, first + 1, first + 2, first + 3});
		device.addPlage(1, new int[] {first + 4, first + 5, first + 6, first + 7});
		for (int tir = 0; tir < 2 * NB_ELEMENTS; tir++) {
			IShotIntervalSetting shot = device.getShotIntervalSetting(first + tir);
			// One emitter per shot within each salvo: shots 0 and 4 emit from element 0, and shots
			// 3 and 7 from element 3.
			shot.getTransmissionSetting().setPastilleEmission(0, tir % NB_ELEMENTS);
			shot.getReceptionSetting().setDigitLength(10);
			for (int voie = 0; voie < NB_ELEMENTS; voie++) {
				shot.getReceptionSetting().setPastilleReception(voie, voie);
			}
		}
	}

	@AfterClass
	public static void stopChassis() throws Exception {
		if (signalHR != null) {
			signalHR.setBoolean(HardDescriptorTest.getInstance(), signalHRBefore);
		}
		SimulatedChassis.stop(chassis);
	}

	@After
	public void removeTreatments() {
		chassis.getChassisManager().stop();
		for (Object[] t : added) {
			AcquisitionEngine.getInstance().getSequencer().removeTreatment((Treatment) t[0], (Integer) t[1]);
		}
		// Also called between the two runs of plainThenWithDac, so the modes and the DAC start
		// from disabled each time.
		device.setModeTFM(0, ETFMMode.TFM_DISABLED, NB_ELEMENTS, null);
		device.setModeTFM(1, ETFMMode.TFM_DISABLED, NB_ELEMENTS, null);
		device.getDacNumTFM().reset();
	}

	@Test
	public void tfmImagePeaksOnTheSimulatedEcho() throws Exception {
		TFMSettingsBase settings = tfmSettings();
		settings.getTfmParametresMateriau().setV_tof_adapt(tof());
		device.setModeTFM(0, ETFMMode.TFM_FULL_RECEPT, NB_ELEMENTS, settings);
		int[] peak = run(new TFMTreatment(), 0, 0, 1);
		assertEcho(peak);
		assertTrue("peak value " + peak[1], peak[1] < -20000);
	}

	@Test
	public void digitalDacScalesTheTfmImageByItsGainAtTheEchoDepth() throws Exception {
		// DAC numérique de la rafale 0 : 0 dB en haut de l'image, -24 dB en bas (une ligne = 1 mm)
		int[][] images = plainThenWithDac(new double[] {0, ROWS}, new double[] {0, -24});
		int[] plain = images[0], dac = images[1];
		// gain du DAC à la profondeur de l'écho (les A-scans simulés varient de quelques % d'un tir à l'autre)
		double gain = Math.pow(10, -24.0 * dac[0] / ROWS / 20);
		assertEquals("peak value " + plain[1] + " x " + gain, plain[1] * gain, dac[1], Math.abs(plain[1]) * 0.05);
	}

	@Test
	public void digitalDacStartingBelowTheEchoLeavesItsAmplitude() throws Exception {
		// DAC numérique de la rafale 0 commençant à 800 mm, sous l'écho : au-dessus de son début, gain neutre (0 dB)
		int[][] images = plainThenWithDac(new double[] {800, ROWS}, new double[] {-24, -24});
		int[] plain = images[0], dac = images[1];
		assertEquals("peak value " + plain[1], plain[1], dac[1], Math.abs(plain[1]) * 0.05);
	}

	/** Image TFM pleine réception de la rafale 0 sans DAC, puis avec le DAC numérique donné (profondeurs en mm, gains en dB) ; l'écho est vérifié dans la seconde. */
	private int[][] plainThenWithDac(double[] depths, double[] gains) throws Exception {
		TFMSettingsBase settings = tfmSettings();
		settings.getTfmParametresMateriau().setV_tof_adapt(tof());
		device.setModeTFM(0, ETFMMode.TFM_FULL_RECEPT, NB_ELEMENTS, settings);
		int[] plain = run(new TFMTreatment(), 0, 0, 1);
		// The first run's treatments are removed and forgotten so @After does not remove them
		// twice; the mode then has to be set again.
		removeTreatments();
		added.clear();
		device.setModeTFM(0, ETFMMode.TFM_FULL_RECEPT, NB_ELEMENTS, settings);
		device.getDacNumTFM().setValues(0, depths, gains, null, null, true, settings);
		device.getDacNumTFM().setActif(0, true);
		int[] dac = run(new TFMTreatment(), 0, 0, 1);
		assertEcho(dac);
		return new int[][] {plain, dac};
	}

	@Test
	public void multiModeTfmSumsTheModeImages() throws Exception {
		TFMSettingsBase settings = tfmSettings();
		settings.setIsMultiMode(true);
		set(settings.getTfmParametresMulti(), "setMode_flags", int[].class, new int[] {1, 1});
		set(settings.getTfmParametresMulti(), "setTofMode", double[][].class, new double[][] {tof(), tof()});
		settings.getTfmParametresMulti().setComposition(0);
		device.setModeTFM(0, ETFMMode.TFM_FULL_RECEPT, NB_ELEMENTS, settings);
		int[] peak = run(new TFMTreatment(), 0, 0, 1);
		assertEcho(peak);
		// Two identical modes summed should roughly double a single image's -20000 threshold.
		assertTrue("peak value " + peak[1], peak[1] < -40000);
		assertEquals("echo-dynamics of the peak column", peak[1], peak[2]);
	}

	@Test
	public void apwiSurfaceImagePeaksOnTheSimulatedEcho() throws Exception {
		TFMSettingsBase surface = tfmSettings();
		surface.setIsAPWI(true);
		double[] tof = tof();
		// Copied into the existing array, whose length must be at least tof().length = 38400.
		System.arraycopy(tof, 0, surface.getTfmParametresMateriau().getV_tof(), 0, tof.length); // temps de vol du couplant
		surface.getAPWISettings().setPwiMaterialNbAngles(NB_ELEMENTS);
		surface.getAPWISettings().setPwiTransducerNbElem(NB_ELEMENTS);
		surface.getAPWISettings().setTfmMaterialNbRow(ROWS);
		surface.getAPWISettings().setTfmMaterialNbCol(COLUMNS);
		device.setModeTFM(0, ETFMMode.APWI_SURFACE, NB_ELEMENTS, surface);
		device.setModeTFM(1, ETFMMode.APWI_SPECIMEN, NB_ELEMENTS, tfmSettings());
		int[] peak = run(new APWITreatment(), 0, 0, 1);
		assertEcho(peak);
		assertTrue("peak value " + peak[1], peak[1] < -20000);
		assertEquals("echo-dynamics of the peak column", peak[1], peak[2]);
	}

	@Test
	public void atfmCouplingImagePeaksOnTheSimulatedEcho() throws Exception {
		TFMSettingsBase settings = tfmSettings();
		settings.setIsATFM(true);
		// couplant : mêmes éléments et même zone que le matériau, temps de vol ligne = échantillon
		settings.setZoneMmRawCouplant(settings.getZoneMmRawMateriau());
		Object couplant = settings.getTfmParametresCouplant();
		set(couplant, "setGrids", int.class, settings.getTfmParametresMateriau().getGrids());
		set(couplant, "setV_contributors", int[].class, settings.getTfmParametresMateriau().getV_contributors());
		set(couplant, "setV_weights", int[].class, settings.getTfmParametresMateriau().getV_weights());
		set(couplant, "setV_emitters", int[].class, settings.getTfmParametresMateriau().getV_emitters());
		set(couplant, "setV_receivers", int[].class, settings.getTfmParametresMateriau().getV_receivers());
		set(couplant, "setV_tof", double[].class, tof());
		device.setModeTFM(0, ETFMMode.ATFM_FULL_RECEPT, NB_ELEMENTS, settings);
		// l'image matériau et ses échodynamiques précèdent l'image du couplant
		int[] peak = run(new ATFMTreatment(), 0, (ROWS * COLUMNS + (ROWS + COLUMNS) * 2) * 4, 1);
		assertEcho(peak);
		assertTrue("peak value " + peak[1], peak[1] < -20000);
	}

	@Test
	public void corrosionTfmFollowsTheSimulatedSurface() throws Exception {
		TFMSettingsBase matiere = tfmSettings();
		System.arraycopy(tof(), 0, matiere.getTfmParametresMateriau().getV_tof(), 0, tof().length); // temps de vol d'origine
		matiere.setIsTFMCorrosion(true);
		TFMSettingsBase.TFMCorrosionSettingsLocal corrosion = (TFMSettingsBase.TFMCorrosionSettingsLocal) matiere.getTFMCorrosionSettings();
		corrosion.setIndiceSalvoSurface(1);
		corrosion.setProbeElementXPos(new double[] {0, 1, 2, 3});
		// 1000 m/s = 1 mm/µs.
		corrosion.setVitesseEau(1000); // 1 mm/µs
		corrosion.setHauteurEau(1);
		device.setModeTFM(0, ETFMMode.TFM_CORROSION_MATIERE, NB_ELEMENTS, matiere);
		device.setModeTFM(1, ETFMMode.TFM_CORROSION_SURFACE, NB_ELEMENTS, null);
		IShotIntervalSetting surface = device.getShotIntervalSetting(device.getNumFirstTir() + NB_ELEMENTS);
		for (int voie = 0; voie < NB_ELEMENTS; voie++) {
			surface.getReceptionSetting().setSaveVoieElem(voie, true);
		}
		UnitsManager units = UnitsManagerFactory.getCurrentUnitsManager(); // unités d'amplitude données par le client
		AcquisitionEngine.getInstance().setCurrentAmplitudeUnits((DUnit) units.getObject("U_percent"), (DUnit) units.getObject("U_mem"));
		int[] peak = run(new TFMCorrosionTreatment(), 0, 0, 4);

		// hauteur de surface par élément (mm, eau à 1 mm/µs, hauteur d'eau 1 mm retirée) tirée des échos du tir de surface ;
		// les temps de vol adaptés en retirent l'aller-retour : le pic remonte de (surface - 2 mm d'eau) échantillons
		double frequency = device.getFrequenceNumWithCompression(device.getNumFirstTir()) / 1e6;
		double surfaceMin = Double.MAX_VALUE, surfaceMax = 0;
		for (double h : TFMCorrosionTreatment.surfaceValuesPos) {
			// Round trip of (h + 1) mm at 1 mm/µs, in samples: h = 4 mm at 50 MHz gives 2 × 5 × 50
			// = 500.
			surfaceMin = Math.min(surfaceMin, 2 * (h + 1) * frequency);
			surfaceMax = Math.max(surfaceMax, 2 * (h + 1) * frequency);
		}
		// The margins are asymmetric: 5 samples before the first echo and 20 after the last.
		assertTrue("surface echoes " + surfaceMin + ".." + surfaceMax, surfaceMin > peak[3] - 5 && surfaceMax < peak[4] + 20);
		// The 1 mm water height there and back is 2 µs, that is, 2 × frequency samples.
		double shift = 2 * frequency;
		assertTrue("peak row " + peak[0], peak[0] >= peak[3] - surfaceMax + shift - 3 && peak[0] <= peak[4] - surfaceMin + shift + 3);
		assertTrue("peak value " + peak[1], peak[1] < -20000);
	}

	@Test
	public void apwiThicknessShiftsTheSpecimenTimesOfFlight() throws Exception {
		TFMSettingsBase backwall = tfmSettings();
		System.arraycopy(tof(), 0, backwall.getTfmParametresMateriau().getV_tof(), 0, tof().length);
		TFMSettingsBase specimen = tfmSettings();
		System.arraycopy(tof(), 0, specimen.getTfmParametresMateriau().getV_tof(), 0, tof().length);
		int[] receivers = specimen.getTfmParametresMateriau().getV_receivers();
		for (int i = 0; i < receivers.length; i++) {
			// Receivers are shifted by 4, so element 0 receives on grid 4.
			receivers[i] += NB_ELEMENTS; // grilles de réception après celles d'émission
		}
		specimen.setIsAPWIThickness(true);
		TFMSettingsBase.APWIThicknessSettingsLocal thickness = (TFMSettingsBase.APWIThicknessSettingsLocal) specimen.getAPWIThicknessSettings();
		thickness.setNbShot(NB_ELEMENTS);
		thickness.setThicknessOffsets(new double[] {1000, 2000}); // épaisseur sous 1000 mm : décalages entiers
		// 100 samples divided by samples per µs gives µs: at 100 MHz that is 1 µs.
		double delay = 100 / (device.getFrequenceNumWithCompression(device.getNumFirstTir()) / 1e6); // 100 échantillons
		thickness.setOffsetsTof(new double[] {delay, delay, delay, delay});
		device.setModeTFM(0, ETFMMode.APWI_THICKNESS_BACKWALL, NB_ELEMENTS, backwall);
		device.setModeTFM(1, ETFMMode.APWI_THICKNESS_SPECIMEN, NB_ELEMENTS, specimen);
		// l'épaisseur (une ligne = 1 mm) vient de l'image du fond ; les temps de vol d'émission du spécimen en sont
		// décalés de 100 échantillons au-dessus d'elle : l'écho du spécimen remonte de 100 lignes
		int[] peak = run(new APWIThicknessTreatment(), 1, 0, 4);
		// A shift of 100 rows with ±2 rows of slack.
		assertTrue("peak row " + peak[0] + ", echoes " + peak[3] + ".." + peak[4], peak[0] >= peak[3] - 102 && peak[0] <= peak[4] - 98);
		assertTrue("peak value " + peak[1], peak[1] < -20000);
	}

	private static void assertEcho(int[] peak) {
		// The peak row must lie within the echo's sample range, ±2 rows.
		assertTrue("peak row " + peak[0] + ", echoes " + peak[3] + ".." + peak[4], peak[0] >= peak[3] - 2 && peak[0] <= peak[4] + 2);
	}

	/** Réglages TFM des 4 éléments sur une image de 4 colonnes, une ligne par échantillon. */
	private static TFMSettingsBase tfmSettings() {
		Zone2D zone = new Zone2D();
		zone.setMinX(0);
		zone.setMaxX(COLUMNS - 1);
		zone.setStepX(1);
		zone.setMinY(0);
		zone.setMaxY(ROWS - 1);
		zone.setStepY(1);
		return new TFMSettingsBase().setDefault(NB_ELEMENTS, NB_ELEMENTS, zone);
	}

	/** Temps de vol (µs) de chaque élément à chaque pixel = ligne / (2 x fréquence) : la ligne est l'échantillon. */
	private static double[] tof() {
		double frequency = device.getFrequenceNumWithCompression(0) / 1e6;
		// 2 × 4 × 1200 × 4 = 38400 entries, one per grid, per row and per column.
		double[] tof = new double[2 * NB_ELEMENTS * ROWS * COLUMNS];
		for (int i = 0; i < tof.length; i++) {
			// (i / COLUMNS) % ROWS is the row; row/(2f) µs there and back takes `row` samples: row
			// 600 at 100 MHz is 3 µs one way, 600 samples round trip.
			tof[i] = ((i / COLUMNS) % ROWS) / (2 * frequency);
		}
		return tof;
	}

	/**
	 * Comme un client : le traitement ajouté au séquenceur, init / start ; l'image de la rafale salvo, lue dans la FIFO
	 * de sortie (à imageOffset octets des données de la rafale, image n° index), et le premier écho (arche négative) des
	 * A-scans simulés de la rafale arrivés dans la FIFO d'entrée.
	 * @return ligne du pic, sa valeur, l'entier qui suit l'image à la colonne du pic (échodynamique X), premier et dernier
	 * échantillon de l'écho
	 */
	private int[] run(Treatment treatment, int salvo, int imageOffset, int index) throws Exception {
		List<Integer> imagePtr = Collections.synchronizedList(new ArrayList<>());
		// [0] is the earliest and [1] the latest echo sample seen, so the first shot replaces both
		// initial values.
		int[] echoes = {Integer.MAX_VALUE, 0};
		// A one-slot array so the anonymous treatment can assign the FIFO.
		FifoOut[] data = new FifoOut[1];
		Sequencer seq = AcquisitionEngine.getInstance().getSequencer();
		add(new Treatment() { // A-scans de la rafale et place de ses données dans la FIFO de sortie
			ByteBufferFifo[] in;
			public void init(ByteBufferFifo[] in, FifoOut[] out, DataRegister reg, HardDescriptorContainer hdc, Sequencer s) {
				this.in = in;
				for (FifoOut f : out) {
					if (f.getType() == FifoOut.TYPE_DATAS) {
						data[0] = f;
					}
				}
			}
			public void process(ShotDesc shotDesc, int numFifoIn) {
				// The salvo index comes from the shot number: shots 4 to 7 are salvo 1.
				if ((shotDesc.numTir - device.getNumFirstTir()) / NB_ELEMENTS != salvo) {
					return;
				}
				for (fr.m2m.m2kapi.acqaccessorextend.DataDesc dd : shotDesc.datasDesc) {
					if (dd.dataType == 6) {
						int min = 0;
						for (int n = 0; n < dd.size / 2; n++) {
							// Index of the most negative sample, with the earliest kept on ties.
							min = sample(in[numFifoIn].buff, dd.offset, n) < sample(in[numFifoIn].buff, dd.offset, min) ? n : min;
						}
						echoes[0] = Math.min(echoes[0], min);
						echoes[1] = Math.max(echoes[1], min);
					}
				}
				// At early priority, on the salvo's last shot, the pointer is read before the
				// imaging treatment writes this salvo's image.
				if (shotDesc.numTir == device.getNumFirstTir() + (salvo + 1) * NB_ELEMENTS - 1) {
					imagePtr.add(seq.dataPtr);
				}
			}
			public void stop() { }
		}, Treatment.EARLY_TREATMENT_PRIORITY);
		add(treatment, Treatment.NORMAL_TREATMENT_PRIORITY);
		// index + 2 pointers make sure image number index is finished.
		SimulatedChassis.run(chassis, 20000, () -> imagePtr.size() >= index + 2);
		assertTrue("images: " + imagePtr.size(), imagePtr.size() >= index + 2);

		// image finie avant que la suivante soit lancée
		ByteBuffer out = data[0].buff;
		int ptr = imagePtr.get(index) + imageOffset;
		int best = 0;
		for (int p = 0; p < ROWS * COLUMNS; p++) {
			// The strict comparison keeps the first pixel among equal magnitudes.
			if (Math.abs(intAt(out, ptr + 4 * p)) > Math.abs(intAt(out, ptr + 4 * best))) {
				best = p;
			}
		}
		int row = best / COLUMNS;
		int value = intAt(out, ptr + 4 * best);
		// The echo-dynamic X ints follow the image, one per column.
		int echoX = intAt(out, ptr + 4 * (ROWS * COLUMNS + best % COLUMNS));
		System.out.println(treatment.getClass().getSimpleName() + " peak row " + row + " (echoes " + echoes[0] + ".." + echoes[1]
				+ "), value " + value + ", echo-dyn X " + echoX);
		return new int[] {row, value, echoX, echoes[0], echoes[1]};
	}

	/** entier de la FIFO de sortie, qui tourne */
	private static int intAt(ByteBuffer buff, int offset) {
		// The offset wraps at the capacity because the output FIFO is circular.
		return buff.getInt(offset % buff.capacity());
	}

	/** échantillon n (16 bits, poids faible d'abord) d'un A-scan de la FIFO d'entrée, qui tourne */
	private static short sample(ByteBuffer buff, int offset, int n) {
		int i = (offset + 2 * n) % buff.capacity();
		// Masking the low byte stops sign extension; the high byte supplies the sign, and both
		// indices wrap.
		return (short) ((buff.get(i) & 0xff) | (buff.get((i + 1) % buff.capacity()) << 8));
	}

	private void add(Treatment t, int priority) {
		AcquisitionEngine.getInstance().getSequencer().addTreatment(t, priority);
		added.add(new Object[] {t, priority});
	}

	/** Réglage que seule la classe des réglages expose (multimode, couplant). */
	private static void set(Object target, String setter, Class<?> type, Object value) throws Exception {
		Method m = target.getClass().getMethod(setter, type);
		// Needed when the setter is public but declared on a class that is not public.
		m.setAccessible(true);
		m.invoke(target, value);
	}
}
