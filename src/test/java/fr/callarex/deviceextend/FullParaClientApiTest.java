/*
 * Starts one simulated chassis for the whole class, takes its first salvo device as a
 * FullParaDevice and drives it only through its client API, checking that each value applied can
 * be read back through the matching getter or parameter key. The chassis and device are static and
 * shared by both tests, so settings left by one test (gain, trigger mode, per-element flags) are
 * still in place when the other runs. JUnit 4 does not fix the order of the tests. The chassis is
 * stopped once, after the last test.
 */
package fr.callarex.deviceextend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.cmr.CMRImpl;
import fr.m2m.multi2000.sequencer.SimulatedChassis;
import fr.ralbetor.application.main.ApplicationServeur;

/** L'API client d'un appareil parallèle complet simulé (FullParaDevice) : ce que l'appareil applique se relit. */
public class FullParaClientApiTest {

    private static ChassisServerEx chassis;
    private static FullParaDevice device;

    @BeforeClass
    public static void start() throws Exception {
        // The chassis must be fully started before the cast below; if the first salvo is not a
        // FullParaDevice, the cast fails the setup and every test in the class fails with it.
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64"}, false);
        device = (FullParaDevice) SimulatedChassis.plage0(chassis);
    }

    @AfterClass
    public static void stop() {
        SimulatedChassis.stop(chassis);
    }

    @Test
    public void salvoDefinedAgainIsReplaced() throws Exception {
        // Defining salvo 0 again with its own shot list must replace the existing definition, not
        // add to it. The salvo count stays the same and the same shot numbers read back.
        int nbPlage = device.getNbPlage();
        int[] tirs = device.getNumTirPlage(0);
        device.addPlage(0, tirs);
        assertEquals(nbPlage, device.getNbPlage());
        assertArrayEquals(tirs, device.getNumTirPlage(0));
    }

    @Test
    public void settingsAreAppliedAndReadBack() throws Exception {
        device.setGainGeneral(0, 27.3);
        // The tolerance is one gain step, so the applied gain may be rounded to the device's step
        // and still pass. The value is read back under the key "gainBalayage", not through a
        // getter.
        assertEquals(27.3, (Double) device.getParam("gainBalayage"), device.getGainStep());
        // hors des limites de l'appareil : refusé, le gain reste
        device.setGainGeneral(0, 250);
        assertEquals(27.3, (Double) device.getParam("gainBalayage"), device.getGainStep());

        device.setFrequenceTir(0, 1750);
        assertEquals(1750, device.getFrequenceTir(0));
        // trigger temps de la CMR à 0,25 s, trigger codeur lié
        CMRImpl cmr = (CMRImpl) chassis.createCMR(1);
        // Two coders are created, the second with a 0.1 resolution. The coder trigger is bound to
        // the second coder's type, linked to the time trigger and then initialised with it. After
        // initialisation the device must have switched to burst trigger mode.
        String[] types = cmr.getCodersClassName();
        cmr.createCoder(0, 1e-6, types[0]);
        cmr.createCoder(0, 0.1, types[1]);
        long timeTrigger = cmr.createTrigger(0, 100, 0.25, "class:triggerMxTime");
        long coderTrigger = cmr.createTrigger(0, 10, 1, "class:triggerMxCoder");
        cmr.apiCallMethodObject(coderTrigger, "SetClassCoderTriggerMxCoder", new Object[] {types[1]});
        cmr.linkTrigger(coderTrigger, timeTrigger);
        cmr.initTrigger(coderTrigger, timeTrigger);
        assertEquals(MS8UsMDeviceEx.MODE_TRIGGER_RAFALE, device.getModeTrigger());

        // The flag is written under "saveElemEnable" with element 5 and salvo 0, and read back
        // under "saveEnable" with the two indices in the opposite order, (0, 5).
        device.setParam(new MS8UsMDeviceParamEx("saveElemEnable", Boolean.TRUE, 5, 0));
        assertEquals(Boolean.TRUE, device.getParam("saveEnable", 0, 5));
        device.setParam(new MS8UsMDeviceParamEx("retardReception", 1.5, 5, 0));
        assertEquals(1.5, device.getRetardReception(0, 5), 0);

        // setRetardNumerisation returns the value it applied. A zero tolerance means 6.5 must be
        // taken exactly, both as returned and as stored under "retardNumerisation".
        assertEquals(6.5, device.setRetardNumerisation(0, 6.5), 0);
        assertEquals(6.5, (Double) device.getParam("retardNumerisation"), 0);
        device.setMoyennageActif(0, true);
        device.setCompressionActif(0, true);
        // Averaging and compression are set per salvo but read per shot, so the first shot of
        // salvo 0 is used. Compression reads back as the int 1, not as a boolean.
        int tir = device.getNumTirPlage(0)[0];
        assertTrue(device.getMoyennageActif(tir));
        assertEquals(1, device.getCompressionActif(tir));
        // setShotDelay returns the delays it applied for the shot; they must equal the two
        // requested values exactly.
        assertArrayEquals(new double[] {0.5, 1.25}, device.setShotDelay(tir, new double[] {0.5, 1.25}), 0);
    }
}
