package fr.m2m.multi2000.sequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceextend.DacNumSoftImpl;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.deviceinterface.DacInterface;
import fr.callarex.porteextend.PorteEx;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.ralbetor.plugins.gatesprocessingplugin.gatesdll.GatesDll;

/** Gain automatique, DAC et DAC numérique logiciel ajoutés au séquenceur par le client sur un appareil simulé. */
public class GainTreatmentsTest {

    private ChassisServerEx chassis;

    @After
    public void tearDown() {
        SimulatedChassis.stop(chassis);
    }

    /** Copie l'A-scan (type 5) de chaque tir tel qu'il est à son passage dans le séquenceur. */
    static class AscanProbe implements Treatment {
        final List<short[]> ascans = new ArrayList<>();
        ByteBufferFifo[] in;
        public void init(ByteBufferFifo[] in, FifoOut[] out, DataRegister reg, HardDescriptorContainer hdc, Sequencer s) { this.in = in; }
        public void process(ShotDesc shotDesc, int numFifoIn) {
            for (DataDesc d : shotDesc.datasDesc) {
                if (d.dataType == 5 && d.size > 0) {
                    short[] a = new short[d.size / 2];
                    ByteBufferUtil.get(a, 0, a.length, in[numFifoIn].buff, d.offset);
                    synchronized (ascans) { ascans.add(a); }
                }
            }
        }
        public void stop() { }
    }

    /** Ajoute le traitement de gain entre deux sondes d'A-scan, puis le traitement de données entre deux sondes du fifo de données, et attend 5 tirs. */
    private class Probes {
        final AscanProbe raw = new AscanProbe();
        final AscanProbe gained = new AscanProbe();
        final SimulatedChassis.DataProbe after = new SimulatedChassis.DataProbe(new SimulatedChassis.DataProbe(null, 0), 1);

        Probes(Treatment gain, Treatment data) throws Exception {
            Sequencer seq = AcquisitionEngine.getInstance().getSequencer();
            seq.addTreatment(raw, Treatment.NORMAL_TREATMENT_PRIORITY - 1);
            seq.addTreatment(gain, Treatment.NORMAL_TREATMENT_PRIORITY);
            seq.addTreatment(gained, Treatment.NORMAL_TREATMENT_PRIORITY + 1);
            seq.addTreatment(after.before, Treatment.NORMAL_TREATMENT_PRIORITY + 2);
            seq.addTreatment(data, Treatment.NORMAL_TREATMENT_PRIORITY + 3);
            seq.addTreatment(after, Treatment.NORMAL_TREATMENT_PRIORITY + 4);
            SimulatedChassis.run(chassis, 10000, () -> gained.ascans.size() >= 5 && after.values.size() >= 5);
            assertTrue("shots " + gained.ascans.size(), gained.ascans.size() >= 5);
        }
    }

    @Test
    public void autoGainScalesTheAscanAndDacStartGoesToTheDataFifo() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64", "signalHR"}, false);
        MS8UsMDeviceEx device = SimulatedChassis.plage0(chassis);

        // gain par défaut de la salve 0, sans porte : -6,02 dB, soit x 0,5
        AutoGainTreatment autoGain = new AutoGainTreatment();
        AutoGainTreatment.AutoGainTreatmentSalvoSettings salvo = autoGain.getSalvoSettings(0);
        salvo.setDefaultGain(20 * Math.log10(0.5));
        salvo.setAutoGainEnabled(true);
        DacInterface dac = device.getDac();

        Probes p = new Probes(autoGain, new DACTreatment(new DacInterface[] {dac}));

        int maxRaw = 0;
        for (int s = 0; s < 5; s++) {
            short[] r = p.raw.ascans.get(s), a = p.gained.ascans.get(s);
            for (int i = 0; i < r.length; i++) {
                assertEquals("shot " + s + " sample " + i, Math.floor(r[i] * 0.5 + 0.5), a[i], 0);
                maxRaw = Math.max(maxRaw, Math.abs(r[i]));
            }
        }
        // premier écho simulé : arche de sinus à 90 % de la pleine échelle, vue à 81 % (± 5 %)
        assertTrue("echo " + maxRaw, maxRaw > 0.6 * 32767);
        // la donnée DAC (type 11) du tir simulé vaut 10000 : le traitement écrit son début converti
        assertEquals(dac.getStartValue(10000), p.after.values.get(0)[0], 1e-4);
    }

    @Test
    public void softwareDacGainsTheGateAndWritesItsStart() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64", "signalHR"}, false);
        MS8UsMDeviceEx device = SimulatedChassis.plage0(chassis);
        int longueur = ((MS8UsMDevice_1_0Ex) device).getLongueurNumerisationPoint(0);

        // porte logicielle du tir 0 : de 100 points jusqu'au bout de l'A-scan ; le DAC couvre la porte sauf son dernier point
        final int start = 100;
        Probes p = softwareDac(device, longueur, start, longueur - start, 0);
        assertHalvedFrom(p, start);
        assertEquals(start, p.after.values.get(0)[0], 0);
    }

    @Test
    public void softwareDacGainAfterTheGateStartsRightAfterIt() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64", "signalHR"}, false);
        MS8UsMDeviceEx device = SimulatedChassis.plage0(chassis);
        int longueur = ((MS8UsMDevice_1_0Ex) device).getLongueurNumerisationPoint(0);

        // porte logicielle du tir 0 : 200 points à partir de 100, puis -6,02 dB après elle ;
        // le DAC dans la porte puis le gain après elle, sans trou : tout l'A-scan depuis la porte sauf son dernier point
        final int start = 100;
        Probes p = softwareDac(device, longueur, start, 200, 20 * Math.log10(0.5));
        assertHalvedFrom(p, start);
    }

    /**
     * Porte logicielle "PorteDac" du tir 0 (width points à partir de start) et DAC logiciel du tir 0 synchronisé sur elle :
     * -6,02 dB sur 20 µs, courbe donnée avant l'activation du tir, gainApres dB après la porte ;
     * passe 5 tirs dans GateTreatment puis DacNumeriqueSoftTreatment.
     */
    private Probes softwareDac(MS8UsMDeviceEx device, int longueur, int start, int width, double gainApres) throws Exception {
        PorteEx porte = new PorteEx();
        porte.setId("PorteDac");
        GateImplEx gate = new GateImplEx(1);
        gate.setPorteEx(porte);
        gate.setActive(true);
        gate.setMode(GatesDll.MODE_ECHO_MAX);
        gate.setIndicePhysicalShots(new int[] {0});
        gate.setRelativeShotIds(new int[] {0}, 1);
        gate.setStartPoints(new int[] {start});
        gate.setWidthPoints(new int[] {width});
        gate.setHeightBins(new int[] {0});
        gate.setDebTrtDebut(new int[1]);
        GateImplEx[] gates = {gate};

        double db = 20 * Math.log10(0.5);
        DacNumSoftImpl dac = device.getDacNumSoft();
        dac.setValues(0, 0, new double[] {0, 20}, new double[] {db, db});
        dac.setActif(0, true);
        dac.setPorteSynchro(0, "PorteDac");
        dac.setGainApres(0, gainApres);

        GateTreatment gateTreatment = new GateTreatment(gates, null, null, null, false, new int[] {longueur}, null);
        gateTreatment.setAppareilUS(new MS8UsMDeviceEx[] {device});
        AcquisitionEngine.getInstance().setGateImpl(gates);
        return new Probes(gateTreatment, new DacNumeriqueSoftTreatment(gates));
    }

    /** Chaque A-scan est divisé par deux à partir de start, sauf son dernier point, et inchangé avant. */
    private static void assertHalvedFrom(Probes p, int start) {
        for (int s = 0; s < 5; s++) {
            short[] r = p.raw.ascans.get(s), a = p.gained.ascans.get(s);
            for (int i = 0; i < r.length; i++) {
                double expected = i < start || i == r.length - 1 ? r[i] : r[i] * 0.5;
                assertEquals("shot " + s + " sample " + i + " of " + r.length, expected, a[i], 1);
            }
        }
    }
}
