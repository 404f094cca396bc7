package fr.m2m.multi2000.sequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.porteextend.PorteEx;
import fr.m2m.java.util.M2mUnitConverter;
import fr.m2m.java.util.M2mUnitConverterManager;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.thickness.IThicknessManager;
import fr.m2m.thickness.Thickness;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.ndt.sequencer.sequencerimpl.ChassisManagerImpl;

/** Épaisseur logicielle ajoutée au séquenceur par le client sur un appareil simulé. */
public class ThicknessTreatmentsTest {

    private static final String ENABLE_THICKNESS = "fr.callarex.deviceextend.MultiXPP.enableThickness";

    private ChassisServerEx chassis;

    @After
    public void tearDown() {
        System.clearProperty(ENABLE_THICKNESS);
        if (chassis != null) {
            chassis.getChassisManager().stop();
            chassis.destroyMS8UsMDevice(null);
            chassis.destroyCMR(null);
            chassis.destroy();
        }
    }

    /** Note le pointeur du fifo de données avant un traitement et relit après lui les flottants qu'il a écrits. */
    static class Probe implements Treatment {
        final Probe before;
        final int nbFloat;
        Sequencer seq;
        FifoOut data;
        int ptr;
        final List<float[]> values = new ArrayList<>();
        Probe(Probe before, int nbFloat) { this.before = before; this.nbFloat = nbFloat; }
        public void init(ByteBufferFifo[] in, FifoOut[] out, DataRegister reg, HardDescriptorContainer hdc, Sequencer s) {
            seq = s;
            for (FifoOut f : out) if (f.getType() == FifoOut.TYPE_DATAS) data = f;
        }
        public void process(ShotDesc shotDesc, int numFifoIn) {
            if (before == null) { ptr = seq.getDataPtr(); return; }
            if (seq.getDataPtr() == before.ptr) return;
            float[] v = new float[nbFloat];
            ByteBufferUtil.get(v, 0, nbFloat, data.buff, before.ptr);
            synchronized (values) { values.add(v); }
        }
        public void stop() { }
    }

    @Test
    public void softwareThicknessWithoutGateWritesItsStatusIntoTheDataFifo() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64", "signalHR"}, false);
        ChassisManagerImpl manager = chassis.getChassisManager();
        manager.stop();
        AcquisitionEngine engine = AcquisitionEngine.getInstance();
        MS8UsMDeviceEx device = (MS8UsMDeviceEx) engine.getHardDescriptorContainer().getHardDescriptor()[0];
        device.addPlage(0, new int[] {0});
        ((MS8UsMDevice_1_0Ex) device).setLongueurNumerisation(0, 20.0);
        // épaisseur activée par la propriété que lit l'appareil ; ici logicielle (FullParaDevice)
        System.setProperty(ENABLE_THICKNESS, "1");
        IThicknessManager thManager = device.getThicknessManager();
        Thickness th = thManager.getThickness();
        th.setVitesse(new float[] {5900f});
        th.setOffsetConversionMm(new float[] {0f});
        th.setSequencesActives(new boolean[] {true});
        th.setOffsetPorte(Thickness.NO_GATE_SELECTED);
        th.setActivePlages(new int[] {0});
        th.setActif(true);

        M2mUnitConverter conv = new M2mUnitConverter(device.getFrequenceNum(), 1);
        M2mUnitConverterManager convs = new M2mUnitConverterManager(new M2mUnitConverter[] {conv}, new M2mUnitConverter[] {conv});
        Sequencer seq = engine.getSequencer();
        Probe before = new Probe(null, 0);
        Probe after = new Probe(before, 4);
        seq.addTreatment(before, Treatment.NORMAL_TREATMENT_PRIORITY - 1);
        seq.addTreatment(new ThicknessTreatment(false, thManager, convs), Treatment.NORMAL_TREATMENT_PRIORITY);
        seq.addTreatment(after, Treatment.NORMAL_TREATMENT_PRIORITY + 1);
        manager.init();
        manager.start();
        long end = System.currentTimeMillis() + 10000;
        while (after.values.size() < 5 && System.currentTimeMillis() < end) Thread.sleep(100);
        manager.stop();

        // une séquence : min, max, moyenne (+ une place) ; sans porte choisie, chacune vaut "porte non définie"
        assertTrue("thickness values " + after.values.size(), after.values.size() >= 5);
        for (float[] v : after.values.subList(0, 5)) {
            for (int i = 0; i < 3; i++) {
                assertEquals(Thickness.THICKNESS_GATE_NOT_DEFINE, v[i], 0);
            }
        }
    }

    @Test
    public void softwareThicknessFromTwoEchoesOfTheHardwareGate() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64", "signalHR"}, false);
        ChassisManagerImpl manager = chassis.getChassisManager();
        manager.stop();
        AcquisitionEngine engine = AcquisitionEngine.getInstance();
        MS8UsMDeviceEx device = (MS8UsMDeviceEx) engine.getHardDescriptorContainer().getHardDescriptor()[0];
        device.addPlage(0, new int[] {0});
        ((MS8UsMDevice_1_0Ex) device).setLongueurNumerisation(0, 20.0);

        // porte hard multi-échos du tir 0, demandée avec un écho : l'appareil en garde 4
        PorteEx porte = new PorteEx();
        porte.setId("PorteEp");
        porte.setMode(12 + HardGateDll.MODE_HARD_MULTI_ECHO);
        porte.setDebuts(new double[] {1});
        porte.setLargeurs(new double[] {15});
        porte.setHauteurs(new double[] {10});
        porte.setDeltaTs(new double[] {0});
        porte.setEtat(true);
        device.setPorte(new PorteInterface[] {porte}, 0);
        assertEquals(4, porte.getNbEcho());

        System.setProperty(ENABLE_THICKNESS, "1");
        IThicknessManager thManager = device.getThicknessManager();
        Thickness th = thManager.getThickness();
        th.setVitesse(new float[] {5900f});
        th.setOffsetConversionMm(new float[] {0f});
        th.setSequencesActives(new boolean[] {true});
        th.setOffsetPorte(0); // première porte hard du bloc de résultats
        th.setNbEchos(2);
        th.setHauteurPorte(1000);
        th.setMargeFiltrage(new float[] {5f});
        th.setDynamiqueFiltrage(new float[] {1f});
        th.setActivePlages(new int[] {0});
        th.setActif(true);

        M2mUnitConverter conv = new M2mUnitConverter(device.getFrequenceNum(), 1);
        M2mUnitConverterManager convs = new M2mUnitConverterManager(new M2mUnitConverter[] {conv}, new M2mUnitConverter[] {conv});
        Sequencer seq = engine.getSequencer();
        Probe before = new Probe(null, 0);
        Probe after = new Probe(before, 4);
        seq.addTreatment(before, Treatment.NORMAL_TREATMENT_PRIORITY - 1);
        seq.addTreatment(new ThicknessTreatment(false, thManager, convs), Treatment.NORMAL_TREATMENT_PRIORITY);
        seq.addTreatment(after, Treatment.NORMAL_TREATMENT_PRIORITY + 1);
        manager.init();
        manager.start();
        long end = System.currentTimeMillis() + 10000;
        while (after.values.size() < 5 && System.currentTimeMillis() < end) Thread.sleep(100);
        manager.stop();

        // bloc des portes hard du tir 0 : 4 échos multi-échos = 4 x (amplitude, distance) + 2 mots
        DataDesc gates = null;
        for (DataDesc d : engine.getHardDescriptorContainer().getShotDesc(0).datasDesc) if (d.dataType == 14) gates = d;
        assertEquals(20, gates.size);
        // la simulation y écrit les échos (amplitude, distance) : 10000/127, 14000/167, ... ; l'épaisseur lit
        // l'en-tête puis les échos 22000/247 et 26000/287 : demi-trajet de 287 - 247 points
        double expected = 5900 * conv.convertPoint0ToMs((287 - 247) / 2f) / 1000;
        assertTrue("thickness values " + after.values.size(), after.values.size() >= 5);
        for (float[] v : after.values.subList(0, 5)) {
            for (int i = 0; i < 3; i++) {
                assertEquals("min, max, moyenne " + i, expected, v[i], 1e-4);
            }
        }
    }
}
