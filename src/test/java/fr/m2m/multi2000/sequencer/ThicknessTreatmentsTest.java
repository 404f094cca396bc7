package fr.m2m.multi2000.sequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.porteextend.PorteEx;
import fr.m2m.java.util.M2mUnitConverter;
import fr.m2m.java.util.M2mUnitConverterManager;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.thickness.Thickness;
import fr.ralbetor.application.main.ApplicationServeur;

/** Épaisseur logicielle ajoutée au séquenceur par le client sur un appareil simulé. */
public class ThicknessTreatmentsTest {

    /**
     * The property is JVM-wide: thickness() sets it and tearDown clears it, so it does not reach
     * later tests in the same JVM.
     */
    private static final String ENABLE_THICKNESS = "fr.callarex.deviceextend.MultiXPP.enableThickness";

    private ChassisServerEx chassis;

    @After
    public void tearDown() {
        System.clearProperty(ENABLE_THICKNESS);
        SimulatedChassis.stop(chassis);
    }

    /** Épaisseur activée par la propriété que lit l'appareil, avec une vitesse et une séquence active. */
    private static Thickness thickness(MS8UsMDeviceEx device) {
        // Set before the thickness is fetched from the device, which reads this property.
        System.setProperty(ENABLE_THICKNESS, "1");
        Thickness th = device.getThicknessManager().getThickness();
        // One entry per sequence: a single sequence, and it is active.
        th.setVitesse(new float[] {5900f});
        th.setOffsetConversionMm(new float[] {0f});
        th.setSequencesActives(new boolean[] {true});
        return th;
    }

    /** Épaisseur active sur la plage 0, son traitement logiciel entre deux sondes du fifo de données : ce qu'il écrit aux 5 premiers tirs. */
    private List<float[]> run(MS8UsMDeviceEx device, Thickness th) throws Exception {
        th.setActivePlages(new int[] {0});
        th.setActif(true);
        M2mUnitConverter conv = new M2mUnitConverter(device.getFrequenceNum(), 1);
        M2mUnitConverterManager convs = new M2mUnitConverterManager(new M2mUnitConverter[] {conv}, new M2mUnitConverter[] {conv});
        Sequencer seq = AcquisitionEngine.getInstance().getSequencer();
        // Priorities put `before` ahead of the thickness treatment and `after` behind it, so
        // `after` sees what the treatment wrote into the data fifo.
        SimulatedChassis.DataProbe before = new SimulatedChassis.DataProbe(null, 0);
        SimulatedChassis.DataProbe after = new SimulatedChassis.DataProbe(before, 4);
        seq.addTreatment(before, Treatment.NORMAL_TREATMENT_PRIORITY - 1);
        seq.addTreatment(new ThicknessTreatment(false, device.getThicknessManager(), convs), Treatment.NORMAL_TREATMENT_PRIORITY);
        seq.addTreatment(after, Treatment.NORMAL_TREATMENT_PRIORITY + 1);
        // run may also stop on its 10000 limit, so the count is asserted afterwards; only the
        // first 5 values are compared.
        SimulatedChassis.run(chassis, 10000, () -> after.values.size() >= 5);
        assertTrue("thickness values " + after.values.size(), after.values.size() >= 5);
        return after.values.subList(0, 5);
    }

    @Test
    public void softwareThicknessWithoutGateWritesItsStatusIntoTheDataFifo() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64", "signalHR"}, false);
        MS8UsMDeviceEx device = SimulatedChassis.plage0(chassis);
        // épaisseur ici logicielle (FullParaDevice)
        Thickness th = thickness(device);
        // With no gate chosen, min, max and mean each come out as THICKNESS_GATE_NOT_DEFINE.
        th.setOffsetPorte(Thickness.NO_GATE_SELECTED);

        // une séquence : min, max, moyenne (+ une place) ; sans porte choisie, chacune vaut "porte non définie"
        for (float[] v : run(device, th)) {
            // Index 3 is the extra slot and is not checked.
            for (int i = 0; i < 3; i++) {
                assertEquals(Thickness.THICKNESS_GATE_NOT_DEFINE, v[i], 0);
            }
        }
    }

    @Test
    public void softwareThicknessFromTwoEchoesOfTheHardwareGate() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64", "signalHR"}, false);
        MS8UsMDeviceEx device = SimulatedChassis.plage0(chassis);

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
        // The block size asserted below depends on these 4 echoes.
        assertEquals(4, porte.getNbEcho());

        Thickness th = thickness(device);
        th.setOffsetPorte(0); // première porte hard du bloc de résultats
        th.setNbEchos(2);
        th.setHauteurPorte(1000);
        th.setMargeFiltrage(new float[] {5f});
        th.setDynamiqueFiltrage(new float[] {1f});
        List<float[]> values = run(device, th);

        // bloc des portes hard du tir 0 : 4 échos multi-échos = 4 x (amplitude, distance) + 2 mots
        DataDesc gates = null;
        for (DataDesc d : AcquisitionEngine.getInstance().getHardDescriptorContainer().getShotDesc(0).datasDesc) if (d.dataType == 14) gates = d;
        // 20 is twice the 10 values listed above.
        assertEquals(20, gates.size);
        // la simulation y écrit les échos (amplitude, distance) : 10000/127, 14000/167, ... ; l'épaisseur lit
        // l'en-tête puis les échos 22000/247 et 26000/287 : demi-trajet de 287 - 247 points
        double expected = 5900 * new M2mUnitConverter(device.getFrequenceNum(), 1).convertPoint0ToMs((287 - 247) / 2f) / 1000;
        for (float[] v : values) {
            for (int i = 0; i < 3; i++) {
                // Every simulated shot carries the same echoes, so min, max and mean all equal the
                // expected value.
                assertEquals("min, max, moyenne " + i, expected, v[i], 1e-4);
            }
        }
    }
}
