/*
 * Starts one simulated chassis, takes the first hardware descriptor of the acquisition engine as a
 * MultixPP, and checks three client-side behaviours. First, the default alarm-input file is loaded
 * and turned into per-gate input maps. Second, a sequence linked to two inputs turns input use
 * off. Third, the analog DAC curve is corrected in place (minimum segment, gain quantised to the
 * DAC step) and refused above 32 points. The device is static and shared, so the alarm input set
 * by one test stays on the device for the others.
 */
package fr.callarex.deviceextend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.callarex.alarminput.AlarmInput;
import fr.callarex.alarminput.AlarminputFactory;
import fr.callarex.alarminput.Input;
import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceinterface.DacInterface;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.SimulatedChassis;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;

/** L'API client d'un MultiX++ simulé : entrées d'alarme (install/constant/alarmInput.xml) et DAC analogique. */
public class MultixPPClientApiTest {

    private static ChassisServerEx chassis;
    private static MultixPP device;

    @BeforeClass
    public static void start() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=12", "voiesSimul=128"}, false);
        // Descriptor index 0 is cast to MultixPP. If the simulated chassis put another device
        // first, the setup fails for every test.
        device = (MultixPP) ((HardDescriptorMultiApp) AcquisitionEngine.getInstance().getHardDescriptorContainer()).getHardDescriptor()[0];
    }

    @AfterClass
    public static void stop() {
        SimulatedChassis.stop(chassis);
    }

    @Test
    public void alarmInputFileGivesTheInputOfEachSequenceGate() throws Exception {
        assertTrue(((String) device.getParam("alarmInputFileDefault")).endsWith("constant/alarmInput.xml"));
        AlarmInput fromFile = (AlarmInput) device.getParam("alarmInput");
        // The map built from the file has one entry per linked sequence. Each entry holds one slot
        // per gate: the input number (counted from 0), or -1 where no input is linked.
        HashMap<Integer, int[]> map = device.getAlarmAccessor().createInputMap(fromFile);
        // entrée 1 liée à la séquence 1, porte 1 (numérotation interne à partir de 0)
        assertEquals(1, map.size());
        // The file yields a single entry with four gate slots, and only gate 0 is linked, to input
        // 0. createInputByGateArray takes one sequence index per signal and concatenates that
        // sequence's slots, so two signals of sequence 0 give the same four slots twice.
        assertArrayEquals(new int[] {0, -1, -1, -1}, map.get(0));

        // deux signaux de la séquence 1 : une entrée par porte de chaque signal
        assertArrayEquals(new int[] {0, -1, -1, -1, 0, -1, -1, -1},
                device.getAlarmAccessor().createInputByGateArray(new int[] {0, 0}, map));
    }

    @Test
    public void sequenceLinkedToTwoInputsTurnsInputsOff() throws Exception {
        // Input 1 alone linked to sequence 2 leaves input use on. Adding input 2 on the same
        // sequence makes setParam switch useInputs off on the very AlarmInput object it was given,
        // which is why the assertions read ai and not the device.
        AlarmInput ai = AlarminputFactory.createAlarmInput();
        ai.setUseInputs(true);
        ai.addInputs(input(1, 2));
        device.setParam(new MS8UsMDeviceParamEx("alarmInput", ai));
        assertTrue(ai.getUseInputs());

        ai.addInputs(input(2, 2));
        device.setParam(new MS8UsMDeviceParamEx("alarmInput", ai));
        assertFalse(ai.getUseInputs());
    }

    /**
     * Builds an input linked to a single sequence and always to gate 1.
     */
    private static Input input(int indice, int sequence) {
        Input in = AlarminputFactory.createInput();
        in.setIndiceInput(indice);
        in.setLinkedSequences(new int[] {sequence});
        in.setLinkedGates(new int[] {1});
        return in;
    }

    @Test
    public void analogDacCurveIsQuantisedAndLimitedTo32Points() throws Exception {
        DacInterface dac = (DacInterface) device.getParam("dac");
        // setValues corrects the arrays it receives. The 0.02 point is pushed to 0.04, the
        // shortest segment allowed.
        double[] position = {0.0, 0.02, 2.0};
        double[] gain = {0.0, 6.0, 12.0};
        dac.setValues(position, gain, 0);
        // segment d'au moins 0,04 µs ; gains ramenés au pas du DAC
        assertArrayEquals(new double[] {0.0, 0.04, 2.0}, position, 1e-9);
        // The expected gain rounds (gain - offset) / step to the nearest integer and maps it back.
        // For example, with a step of 0.25 and an offset of 0, a gain of 6.1 would give
        // round(24.4) = 24, which maps back to 6.0.
        double step = dac.getMemTodBCoeff();
        double offset = dac.getMemTodBOffset();
        assertEquals(Math.round((6.0 - offset) / step) * step + offset, gain[1], 1e-6);
        assertEquals(Math.round((12.0 - offset) / step) * step + offset, gain[2], 1e-6);

        try {
            // 33 zero-filled points exceed the limit. setValues must throw an AppliException whose
            // message matches the French text exactly, so changing that text breaks this test.
            dac.setValues(new double[33], new double[33], 0);
            fail("33 points accepted");
        } catch (AppliException ae) {
            assertEquals("Le nombre de segments est limité à 32", ae.getMessage());
        }
    }
}
