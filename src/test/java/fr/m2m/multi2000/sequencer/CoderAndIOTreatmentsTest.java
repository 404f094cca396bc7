/*
 * Starts one simulated chassis, stops its acquisition and creates one CMR coder per coder class,
 * scaling coder 1 and coder 2 so that expected positions can be computed from raw counts. Each
 * test inserts treatments into the engine's sequencer between two probe treatments, runs the
 * chassis until enough shots have gone through, then checks what the treatments wrote into the
 * data FIFO or the cartography position. The before probe notes the data FIFO pointer and the
 * coder and type 11 inputs of a shot; the after probe copies every byte written since that
 * pointer. Each added treatment is remembered with its priority and removed after the test, and
 * the grid axis is reset, so one test's chain does not reach the next.
 */
package fr.m2m.multi2000.sequencer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.cmr.CMRImpl;
import fr.callarex.deviceextend.AutoFocusDeviceImpl;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.meca.transformer.CodersPluggedTransformer;
import fr.m2m.meca.transformer.TransformerNeutral;
import fr.m2m.meca.transformer.TransformerXY_XY;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.tools.OverlappingTools;
import fr.m2m.multi2000.sequencer.test.HardDescriptorTest;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.ndt.sequencer.sequencerimpl.ChassisManagerImpl;

/** Traitements codeurs et entrées/sorties ajoutés au séquenceur d'un appareil simulé, comme le fait un client. */
public class CoderAndIOTreatmentsTest {

    /**
     * Treatments under test share this priority; the probes take the priorities just below and
     * just above it so they enclose them.
     */
    private static final int UNDER_TEST = Treatment.NORMAL_TREATMENT_PRIORITY;

    private static ChassisServerEx chassis;
    private static Coder[] coders;

    /**
     * Each entry holds a treatment and its priority, since removeTreatment needs both.
     */
    private final List<Object[]> added = new ArrayList<Object[]>();

    @BeforeClass
    public static void startChassis() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64"}, false);
        // Acquisition is stopped at once so that no shot passes before a test has set up its
        // treatments.
        chassis.getChassisManager().stop();
        // codeurs créés par la centrale : temps, puis X = 10 + 0.5 * codeur 1, Y = 2 * codeur 2
        CMRImpl cmr = (CMRImpl) chassis.createCMR(1);
        for (String name : cmr.getCodersClassName()) {
            cmr.createCoder(0, 1, name);
        }
        // The copy with Coder[].class turns the CMR's array into a Coder array; index 0 is the
        // time coder, 1 and 2 the mechanical ones scaled below.
        coders = Arrays.copyOf(cmr.getCoders(), cmr.getCoders().length, Coder[].class);
        // With these settings a raw count of 4 on coder 1 gives X = 10 + 0.5 × 4 = 12, and 4 on
        // coder 2 gives Y = 2 × 4 = 8.
        coders[1].setOffset(10);
        coders[1].setCoeff(0.5);
        coders[2].setCoeff(2);
    }

    @AfterClass
    public static void stopChassis() {
        SimulatedChassis.stop(chassis);
        chassis = null;
    }

    @After
    public void removeTreatments() {
        // Acquisition stops before the removals so no shot runs through a partly removed chain.
        chassis.getChassisManager().stop();
        for (Object[] t : added) {
            AcquisitionEngine.getInstance().getSequencer().removeTreatment((Treatment) t[0], (Integer) t[1]);
        }
        // Clears the grid axis set by the overlapping test so later tests run without it.
        AcquisitionEngine.getInstance().setGridAxis(null);
    }

    @Test
    public void coderPositionIsMappedToTheCartography() throws Exception {
        CoderTreatmentToCarto carto = new CoderTreatmentToCarto(coders);
        carto.setCodersStates(states(true, true, true));
        // The time coder is used but not kept, so each shot writes only X and Y, two floats, and
        // the same pair must appear as the cartography position.
        carto.setT1DataKeptStates(states(false, true, true));
        carto.setMecaTransformer(new CodersPluggedTransformer(new TransformerXY_XY(), new int[] {0, 1}));
        Probe probe = run(new Probe(), 5, carto);

        for (int i = 0; i < probe.count(); i++) {
            // The header holds only mechanical counts: raw[0] is coder 1 and raw[1] coder 2.
            int[] raw = probe.coders.get(i);
            float[] expected = {10 + 0.5f * raw[0], 2f * raw[1]};
            assertArrayEquals(expected, probe.carto.get(i), 1e-6f);
            assertArrayEquals(expected, floats(probe.written.get(i)), 1e-6f);
        }
        // Coders that never moved would make the expected values trivially constant, so the counts
        // must grow.
        assertTrue("coders advance", probe.coders.get(probe.count() - 1)[0] > probe.coders.get(0)[0]);
    }

    @Test
    public void keptValueFollowsItsCoderWhenAnEarlierOneIsUnchecked() throws Exception {
        CoderTreatmentToCarto carto = new CoderTreatmentToCarto(coders);
        carto.setCodersStates(states(true, false, true));
        // Only coder 2 is kept while coder 1 is unchecked, so the single float written must be
        // coder 2's value 2 × raw[1], not coder 1's.
        carto.setT1DataKeptStates(states(false, false, true));
        Probe probe = run(new Probe(), 3, carto);

        for (int i = 0; i < probe.count(); i++) {
            assertArrayEquals(new float[] {2f * probe.coders.get(i)[1]}, floats(probe.written.get(i)), 1e-6f);
        }
    }

    @Test
    public void overlappingAxisRunningDownwardsGivesTheSecondCartoPosition() throws Exception {
        CoderTreatmentToCarto carto = new CoderTreatmentToCarto(coders);
        carto.setCodersStates(states(true, true, true));
        carto.setT1DataKeptStates(states(false, false, false));
        carto.setMecaTransformer(new CodersPluggedTransformer(new TransformerXY_XY(), new int[] {0, 1}));
        // Restored to 0 in the finally block so later tests see coder 2 as before.
        coders[2].setTriggerIncAuto(1);
        // axe de recouvrement parcouru de 50 vers 0 par pas de -5
        AcquisitionEngine.getInstance().setGridAxis(new AcqAccessorImpl.GridAxis[] {
            new AcqAccessorImpl.GridAxis(0, 100, 1, 0), new AcqAccessorImpl.GridAxis(50, 0, -5, 0)});
        try {
            Probe probe = new Probe();
            // The hook runs once, on the third shot reaching the before probe, so shots after it
            // come after one overlap: Y moves from the axis start 50 by one step of −5 to 45.
            probe.atShot3 = () -> OverlappingTools.Overlapping.getInstance().updateNumberOverlapping();
            run(probe, 6, carto);
            // Y suit l'axe de recouvrement : son début, puis un pas plus loin après un recouvrement
            assertEquals(50f, probe.carto.get(0)[1], 0f);
            assertEquals(45f, probe.carto.get(probe.count() - 1)[1], 0f);
        } finally {
            coders[2].setTriggerIncAuto(0);
        }
    }

    @Test
    public void limiterDropsTheShotsCloserThanItsStep() throws Exception {
        AcquiLimiterTreatement limiter = new AcquiLimiterTreatement(coders);
        limiter.setCodersStates(states(true, true, true));
        limiter.setMecaTransformer(new CodersPluggedTransformer(new TransformerXY_XY(), new int[] {0, 1}));
        limiter.setStep(5);
        Probe probe = run(new Probe(), 4, limiter);

        // un pas codeur déplace de (0.5, 2) : 2.06 mm, seul un tir sur trois s'écarte de 5 mm du dernier gardé
        for (int i = 1; i < probe.count(); i++) {
            assertEquals(3, probe.coders.get(i)[0] - probe.coders.get(i - 1)[0]);
        }
        // nbBefore counts every shot that reaches the before probe, so it exceeds the after
        // probe's count once the limiter has dropped shots.
        assertTrue("shots stopped", probe.nbBefore > probe.count());
    }

    @Test
    public void inputTTLCoderPositionsAndDataAreWrittenIntoTheDataFifo() throws Exception {
        HardDescriptor device = SimulatedChassis.device();
        HardDescriptorTest.getInstance().setInputTtl(device, 3, 2);
        HardDescriptorTest.getInstance().setInputTtl(device, 5, 1);
        DataTreatment copy = new DataTreatment();
        // The copy treatment is set to type 11 data; the assertions below expect its two bytes at
        // offsets 52 and 53.
        copy.setShotDataToCopyDescs(new DataDesc[1]);
        copy.setTypeId(11);
        Probe probe;
        try {
            probe = run(new Probe(), 3, new TTLTreatment(true), new CoderTreatmentToPosition(null, coders), copy,
                    new AlarmReturnTreatment(), new SommeSynchroTreatment(), new AdaptiveProcessingTreatment(true));
        } finally {
            // The two TTL inputs are reset even if the run fails, since the device is shared with
            // the other tests.
            HardDescriptorTest.getInstance().setInputTtl(device, 3, 0);
            HardDescriptorTest.getInstance().setInputTtl(device, 5, 0);
        }
        float lastTime = -1;
        for (int i = 0; i < probe.count(); i++) {
            byte[] w = probe.written.get(i);
            // 16 octets des TTL d'entrée, le temps puis les 8 codeurs mécaniques en float, les 2 octets de la donnée de type 11 ;
            // rien des alarmes ni de la somme synchro, que cet appareil ne renvoie pas, ni de l'autofocus, inactif ici
            assertEquals(16 + 4 + 8 * 4 + 2, w.length);
            assertEquals(1, w[3]);
            assertEquals(0, w[5]);
            float[] positions = floats(Arrays.copyOfRange(w, 16, 16 + 36));
            assertTrue("time advances", positions[0] > lastTime);
            lastTime = positions[0];
            int[] raw = probe.coders.get(i);
            // positions[0] is the time, so coder 1 and coder 2 follow at indices 1 and 2.
            assertEquals(10 + 0.5f * raw[0], positions[1], 1e-6f);
            assertEquals(2f * raw[1], positions[2], 1e-6f);
            assertArrayEquals(probe.data11.get(i), Arrays.copyOfRange(w, 52, 54));
        }
    }

    @Test
    public void sequencerPauseReturnsAtTheEndOfTheShotCycle() throws Exception {
        ChassisManagerImpl manager = chassis.getChassisManager();
        Sequencer seq = AcquisitionEngine.getInstance().getSequencer();
        manager.init();
        manager.start();
        // The wait lets shots run before the pause is asked for.
        Thread.sleep(500);
        // pause demandée par un client pendant l'acquisition : elle rend la main à la fin du cycle de tirs en cours
        Thread pause = new Thread(seq::pause);
        pause.setDaemon(true);
        pause.start();
        pause.join(5000);
        boolean paused = !pause.isAlive();
        // The sequencer is resumed and stopped before the assertion so a failure does not leave it
        // paused for later tests.
        seq.reprise();
        manager.stop();
        assertTrue("pause returned", paused);
    }

    @Test
    public void adaptiveProcessingWritesTheAutoFocusTimesOfFlightAndAmplitudes() throws Exception {
        MS8UsMDevice_1_0Ex device = (MS8UsMDevice_1_0Ex) SimulatedChassis.device();
        int nbRec = nbReceptionChannels(device);
        Probe probe = runAdaptiveProcessing(device, nbRec, true);
        for (int i = 0; i < probe.count(); i++) {
            byte[] w = probe.written.get(i);
            // temps de vol puis amplitudes de chaque voie reçue, en float, puis un octet d'invalidité par voie (taille paire)
            assertEquals(nbRec * 8 + nbRec + nbRec % 2, w.length);
            float[] values = floats(Arrays.copyOf(w, nbRec * 8));
            for (int v = 0; v < nbRec; v++) {
                // la simulation rend le mot 1 : 1/100 de pas d'échantillonnage, amplitude (1 - 512) en % de 512
                assertEquals(device.getPasEch() / 100f, values[v], 1e-6f);
                // (1 − 512) × 100 / 512 = −99.8046875.
                assertEquals((1 - 512) * 100 / 512f, values[nbRec + v], 1e-4f);
                assertEquals(0, w[nbRec * 8 + v]);
            }
        }
    }

    @Test
    public void limiterFollowsTheCheckedCoderWhenAnEarlierOneIsUnchecked() throws Exception {
        AcquiLimiterTreatement limiter = new AcquiLimiterTreatement(coders);
        // codeur 1 décoché : seul le codeur 2 (Y = 2 * codeur 2) sert de trajectoire
        limiter.setCodersStates(states(true, false, true));
        // The neutral transformer has one axis fed by the plugged coder at index 0, and the
        // primary trajectory is set to coder 2's input with no secondary one.
        limiter.setMecaTransformer(new CodersPluggedTransformer(new TransformerNeutral(1), new int[] {0}));
        limiter.setEncoderPrimTraj(coders[2].getInput());
        limiter.setEncoderSecTraj(-1);
        limiter.setStep(5);
        Probe probe = run(new Probe(), 4, limiter);

        // un pas codeur déplace Y de 2 : seul un tir sur trois s'écarte de 5 du dernier gardé
        for (int i = 1; i < probe.count(); i++) {
            // Y moves 2 per count: two counts give 4, below the step of 5, three give 6, so kept
            // shots are three counts apart.
            assertEquals(3, probe.coders.get(i)[1] - probe.coders.get(i - 1)[1]);
        }
    }

    @Test
    public void adaptiveProcessingOutsideSettingModeWritesOnlyTheDeclaredTimesOfFlight() throws Exception {
        MS8UsMDevice_1_0Ex device = (MS8UsMDevice_1_0Ex) SimulatedChassis.device();
        int nbRec = nbReceptionChannels(device);
        Probe probe = runAdaptiveProcessing(device, nbRec, false);
        for (int i = 0; i < probe.count(); i++) {
            byte[] w = probe.written.get(i);
            // hors mode réglage seuls les temps de vol sont déclarés : ni amplitudes, ni invalidités
            assertEquals(nbRec * 4, w.length);
            float[] values = floats(w);
            for (int v = 0; v < nbRec; v++) {
                assertEquals(device.getPasEch() / 100f, values[v], 1e-6f);
            }
        }
    }

    /** Voies de réception de la séquence 0 (ni -1 ni -2). */
    private static int nbReceptionChannels(MS8UsMDevice_1_0Ex device) throws Exception {
        int nbRec = 0;
        for (int i = 0; i < device.getNbVoies(); i++) {
            int channel = ((Integer) device.getParam("voieReception", 0, i)).intValue();
            // Channels whose reception value is −1 or −2 are not counted.
            if (channel != -1 && channel != -2) nbRec++;
        }
        return nbRec;
    }

    /** Traitement adaptatif (temps de vol et amplitudes demandés sur la séquence 0) sur 3 tirs, puis remise à zéro de l'autofocus. */
    private Probe runAdaptiveProcessing(MS8UsMDevice_1_0Ex device, int nbRec, boolean settingMode) throws Exception {
        AutoFocusDeviceImpl saul = (AutoFocusDeviceImpl) device.getAutoFocusDevice();
        saul.setCountChannels(0, nbRec);
        saul.setParamDataTOF(0, true);
        saul.setParamDataAmp(0, true);
        saul.setActif(0, true);
        // Recomputes the shot descriptors so the requested times of flight and amplitudes are
        // declared; the finally block resets the autofocus and recomputes them without it for the
        // other tests.
        device.computeDesc(true);
        try {
            return run(new Probe(), 3, new AdaptiveProcessingTreatment(settingMode));
        } finally {
            saul.init();
            device.computeDesc(false);
        }
    }

    private static boolean[] states(boolean... first) {
        // Coders past the given values stay false; more values than coders makes arraycopy throw.
        boolean[] s = new boolean[coders.length];
        System.arraycopy(first, 0, s, 0, first.length);
        return s;
    }

    private static float[] floats(byte[] b) {
        // Values are read in native byte order; trailing bytes beyond a multiple of 4 are ignored,
        // since the array holds b.length / 4 floats.
        ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.nativeOrder());
        float[] f = new float[b.length / 4];
        bb.asFloatBuffer().get(f);
        return f;
    }

    /** Ajoute les traitements entre les deux sondes, lance le séquenceur et attend nbShots tirs passés jusqu'à la seconde sonde. */
    private Probe run(Probe probe, int nbShots, Treatment... treatments) throws Exception {
        Sequencer seq = AcquisitionEngine.getInstance().getSequencer();
        add(seq, probe.before, UNDER_TEST - 1);
        for (Treatment t : treatments) {
            add(seq, t, UNDER_TEST);
        }
        add(seq, probe.after, UNDER_TEST + 1);
        // The run may end on its time limit, so the shot count is checked again afterwards.
        SimulatedChassis.run(chassis, 10000, () -> probe.count() >= nbShots);
        assertTrue("shots through the treatments: " + probe.count(), probe.count() >= nbShots);
        return probe;
    }

    private void add(Sequencer seq, Treatment t, int priority) {
        seq.addTreatment(t, priority);
        // Recorded as soon as it is added, so the treatment is removed after the test even if a
        // later step fails.
        added.add(new Object[] {t, priority});
    }

    /** Relève, pour chaque tir, les codeurs et la donnée de type 11 lus en entrée, ce que les traitements encadrés ont écrit dans la FIFO de données et la position carto. */
    private static class Probe {
        /**
         * These lists are filled on the sequencer's thread under the Probe's lock.
         */
        final List<Integer> shots = new ArrayList<Integer>();
        final List<int[]> coders = new ArrayList<int[]>();
        final List<byte[]> written = new ArrayList<byte[]>();
        final List<float[]> carto = new ArrayList<float[]>();
        final List<byte[]> data11 = new ArrayList<byte[]>();
        private Sequencer seq;
        private ByteBufferFifo[] in;
        private FifoOut data;
        private LastTreatment last;
        private int start;
        private int[] raw;
        private byte[] in11;
        int nbBefore;
        /**
         * Optional hook run on the third shot reaching the before probe.
         */
        Runnable atShot3;

        synchronized int count() {
            return shots.size();
        }

        final Treatment before = new Treatment() {
            public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer hdc, Sequencer s) {
                seq = s;
                in = fifoIn;
                data = fifoOut[Sequencer.FIFO_OUT_DATA];
                last = (LastTreatment) reg;
            }
            public void process(ShotDesc shotDesc, int numFifo) {
                // nbBefore counts every shot here, including shots a treatment later drops.
                if (++nbBefore == 3 && atShot3 != null) {
                    atShot3.run();
                }
                // The data FIFO write position before the enclosed treatments run; the after probe
                // copies from here.
                start = seq.dataPtr;
                raw = null;
                for (DataDesc d : shotDesc.headerDesc) {
                    // Type 3 header data holds the coder counts as ints, size / 4 of them; raw
                    // stays null for a shot without it.
                    if (d.dataType == 3) {
                        raw = new int[d.size / 4];
                        ByteBufferUtil.get(raw, 0, raw.length, in[numFifo].buff, d.offset);
                    }
                }
                // Reset on each shot so a shot without type 11 data records null instead of the
                // previous shot's bytes.
                in11 = null;
                for (DataDesc d : shotDesc.datasDesc) {
                    if (d.dataType == 11) {
                        in11 = new byte[d.size];
                        ByteBufferUtil.get(in11, 0, d.size, in[numFifo].buff, d.offset);
                    }
                }
            }
            public void stop() { }
        };

        final Treatment after = new Treatment() {
            // Nothing to set up: this probe uses the fields set by the before probe's init.
            public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer hdc, Sequencer s) { }
            public void process(ShotDesc shotDesc, int numFifo) {
                int size = seq.dataPtr - start;
                // When the write position has wrapped, the FIFO size is added: size 1000, start
                // 990 and pointer 20 give 20 − 990 + 1000 = 30 bytes.
                if (size < 0) {
                    size += data.getSize();
                }
                byte[] b = new byte[size];
                ByteBufferUtil.get(b, 0, size, data.buff, start);
                synchronized (Probe.this) {
                    coders.add(raw);
                    data11.add(in11);
                    written.add(b);
                    // The position is copied so the recorded value stays as it was at this shot
                    // even if the register's array is written again.
                    carto.add(last.tabCarto == null ? null : last.tabCarto.clone());
                    // The shot number is added last, and count() reads it under the same lock, so
                    // once count() reaches n every list holds at least n entries.
                    shots.add(shotDesc.numTir);
                }
            }
            public void stop() { }
        };
    }
}
