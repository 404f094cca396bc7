/*
 * Starts one simulated chassis for the whole class and takes the first hardware descriptor of the
 * acquisition engine as the Panther device under test, together with its first shot number. Each
 * test then drives one part of the client API on that shared device: parameters and their property
 * events, hardware gates merged into a shot gate consign, the analog DAC curve, temperature
 * autotests, the EEPROM table, CMR coders and triggers, and multi-module settings. Every test
 * works on the same device and chassis, so settings left by one test, such as gates, a listener or
 * the trigger mode, are still in place for the tests that run after it.
 */
package fr.callarex.deviceextend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.cmr.CMRImpl;
import fr.callarex.deviceinterface.DacInterface;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.panther.PantherEprom;
import fr.callarex.panther.settings.ShotIntervalSetting;
import fr.callarex.panther.settings.ShotMultiBuildConsign.GateConsign;
import fr.callarex.panther.settings.ShotTransmissionSetting;
import fr.callarex.panther.settings.multi.MultiPantherStatic;
import fr.callarex.panther.settings.multi.MultiShotTransmissionSetting;
import fr.callarex.porte.Porte;
import fr.callarex.porte.PorteFactory;
import fr.m2m.multi2000.autotestschassis.AutotestsChassis;
import fr.m2m.multi2000.autotestschassis.AutotestschassisFactory;
import fr.m2m.multi2000.autotestschassis.SimpleTest;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.SimulatedChassis;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;
import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.m2m.sonia.enums.DrvF1Error;

/** L'API client d'un Panther simulé : paramètres, portes matérielles, DAC, autotests, EEPROM et CMR. */
public class PantherClientApiTest {

    private static ChassisServerEx chassis;
    private static PantherDevice device;
    private static int firstShot;

    @BeforeClass
    public static void start() throws Exception {
        // The same 19 given as the simulation setting comes back as the device type read from the
        // EEPROM table in epromTableReadsBackItsFields.
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=19", "voiesSimul=64"}, false);
        // The casts require the engine's container to be the multi-application kind and its first
        // descriptor to be a PantherDevice; otherwise a ClassCastException stops every test in the
        // class.
        device = (PantherDevice) ((HardDescriptorMultiApp) AcquisitionEngine.getInstance().getHardDescriptorContainer()).getHardDescriptor()[0];
        firstShot = device.getNumFirstTir();
    }

    @AfterClass
    public static void stop() {
        SimulatedChassis.stop(chassis);
    }

    @Test
    public void parametersSetAndReadBackThroughTheirKeys() throws Exception {
        final List<String> events = new ArrayList<>();
        // The listener records property names in the order they fire, so the assertion below
        // checks both which events came and their order.
        device.addPropertyChangeListener(e -> events.add(e.getPropertyName()));

        // The value is set under one key and read back under two others, the single entry with
        // shot and index in the other order, and the whole table, so all three keys must reach the
        // same storage.
        device.setParam(new MS8UsMDeviceParamEx("saveElemEnable", Boolean.TRUE, 5, firstShot));
        assertEquals(Boolean.TRUE, device.getParam("saveEnable", firstShot, 5));
        assertTrue(((boolean[][]) device.getParam("saveEnables"))[0][6]);
        device.setParam(new UsMDeviceParamEx("stopSequencer", null));
        // Together the two sets must fire exactly structureChanged and then stopSequencer; an
        // extra or missing event fails the comparison.
        assertEquals(List.of("structureChanged", "stopSequencer"), events);

        assertEquals(64, device.getParam("nbVoies"));
        // An unknown key gives null instead of throwing.
        assertNull(device.getParam("noSuchKey"));
    }

    @Test
    public void hardGatesBecomeTheShotGateConsign() throws Exception {
        Porte p1 = hardGate("P1", 2.0, 3.0, 40.0);
        Porte p2 = hardGate("P2", 1.0, 4.0, 30.0);
        // P2 is tied to the start of P1, so its own start of 1 counts from P1's start.
        p2.setSynchroStart(1);
        device.setPorte(new PorteInterface[] {p1, p2}, 0);

        // P1 [2, 5] ; P2 part 1 µs après le début de P1 et finit au plus tard 1 + 2 + 3 + 4 = 10 µs
        GateConsign consign = device.getShotIntervalSetting(firstShot).getReceptionSetting().getGateConsign(0);
        assertTrue(consign.isActif());
        assertEquals(2.0, consign.getDebut(), 1e-9);
        // The width runs from P1's start at 2 to P2's latest end at 10, so 10 − 2 = 8.
        assertEquals(8.0, consign.getLargeur(), 1e-9);
        assertEquals(30.0, consign.getSeuil(), 1e-9);

        // The consign was fetched before this change and still reports the new start, so it reads
        // the gate's values when asked rather than keeping a copy.
        p1.setDebuts(new double[] {0.5});
        assertEquals(0.5, consign.getDebut(), 1e-9);
        assertEquals(8.0, consign.getLargeur(), 1e-9);
    }

    private static Porte hardGate(String id, double debut, double largeur, double hauteur) throws Exception {
        Porte p = PorteFactory.createPorte();
        p.setId(id);
        p.setMode(12);
        p.setEtat(true);
        p.setDebuts(new double[] {debut});
        p.setLargeurs(new double[] {largeur});
        p.setHauteurs(new double[] {hauteur});
        p.setDeltaTs(new double[] {0.1});
        return p;
    }

    @Test
    public void analogDacCurveKeepsItsSegmentsLongEnough() throws Exception {
        // setValues changes the caller's arrays in place: the second position, 0.05, is raised to
        // 0.08 while the gains stay the same.
        DacInterface dac = (DacInterface) device.getParam("dac");
        double[] position = {0.0, 0.05, 2.0};
        double[] gain = {0.0, 6.0, 12.0};
        dac.setValues(position, gain, 0);
        // un segment dure au moins 80 ns
        assertArrayEquals(new double[] {0.0, 0.08, 2.0}, position, 1e-9);
        assertArrayEquals(new double[] {0.0, 6.0, 12.0}, gain, 1e-3);
    }

    @Test
    public void temperatureAutotestGivesItsVerdict() {
        SimpleTest ok = temperatureTest("80");
        SimpleTest tooLow = temperatureTest("-1");
        AutotestsChassis list = AutotestschassisFactory.createAutotestsChassis();
        list.addSimpleTests(new SimpleTest[] {ok, tooLow});
        // Both tests are run by the delegate class named as a string; the 80 limit passes and the
        // −1 limit fails.
        device.setAutotestsFull(list);
        device.executeAutotestsFull();

        assertTrue(ok.getDone());
        assertTrue(ok.getResult());
        assertFalse(tooLow.getResult());
        assertEquals(6, ok.getResultDetail().split("\n").length);
        // The full results text contains the negative verdict of the failing test.
        assertTrue(device.getAutotestsFullResults().contains("Correct   : NON"));
    }

    private static SimpleTest temperatureTest(String max) {
        SimpleTest st = AutotestschassisFactory.createSimpleTest();
        st.setName("Temperature < " + max);
        st.setEnable(true);
        st.setDelegateClassName("fr.callarex.panther.autotests.PantherAutotestTemperature");
        st.setArguments(new String[] {max});
        return st;
    }

    @Test
    public void epromTableReadsBackItsFields() {
        PantherEprom eprom = (PantherEprom) device.getEprom();
        // A value with four different bytes shows any mix-up of byte order, and 70000 is above
        // 65535, so a field kept on 16 bits would come back wrong.
        eprom.setSerialNumber(0x01020304);
        eprom.setAssociatedSerial(70000);
        eprom.getEr1Card().serial = 123456;
        eprom.getEr1Card().revision = 3;

        // The copy is built empty and gets every field, including the device type and ER card
        // count, only from the source's table.
        PantherEprom copy = new PantherEprom(0);
        ((Eprom) copy).fill(eprom.getTabEprom());
        assertEquals(0x01020304, copy.getSerialNumber());
        assertEquals(70000, copy.getAssociatedSerial());
        assertEquals(123456, copy.getEr1Card().serial);
        assertEquals(3, copy.getEr1Card().revision);
        assertEquals(19, copy.getTypeAppareil());
        assertEquals(1, copy.getNbCardER());
    }

    @Test
    public void cmrTriggersAndCodersAreLinked() throws Exception {
        CMRImpl cmr = (CMRImpl) chassis.createCMR(1);
        cmr.openCMR();
        String[] types = cmr.getCodersClassName();
        // Coder handles are numbered from 1 in creation order, so the second coder gets 2.
        assertEquals(1, cmr.createCoder(0, 1e-6, types[0]));
        cmr.getCodersDescription();
        assertEquals(2, cmr.createCoder(0, 0.1, types[1]));

        long timeTrigger = cmr.createTrigger(0, 100, 0.5, "class:triggerMxTime");
        long coderTrigger = cmr.createTrigger(0, 10, 1, "class:triggerMxCoder");
        cmr.apiCallMethodObject(coderTrigger, "SetClassCoderTriggerMxCoder", new Object[] {types[1]});
        // Linking the trigger to the second coder class makes its "coder" attribute the handle 2
        // of that coder.
        assertEquals(2, cmr.getHandleAttributeObject(coderTrigger, "coder"));
        cmr.linkTrigger(coderTrigger, timeTrigger);
        device.setFrequenceTir(0, 1000);
        cmr.initTrigger(coderTrigger, timeTrigger);
        // Linking the coder trigger to the time trigger and initialising them puts the device in
        // burst trigger mode.
        assertEquals(MS8UsMDeviceEx.MODE_TRIGGER_RAFALE, device.getModeTrigger());

        // un pas plus petit qu'une impulsion du codeur est refusé
        long fineTrigger = cmr.createTrigger(0, 10, 0.05, "class:triggerMxCoder");
        cmr.apiCallMethodObject(fineTrigger, "SetClassCoderTriggerMxCoder", new Object[] {types[1]});
        try {
            cmr.initTrigger(0, fineTrigger);
            fail("step below one coder pulse accepted");
        } catch (AppliException ae) {
            assertEquals(DresourceBundle.getBundle(fr.callarex.cmr.CMRGenImpl.class).getString("invalidAcqPrimaryTrajStep"), ae.getMessage());
        }
        String[] modes = cmr.getModePorteDescription();
        assertEquals("Echo Max", modes[0]);
    }

    @Test
    public void multiModuleSettingsKeepEachModulesErrorAndChannels() {
        MultiPantherStatic modules = new MultiPantherStatic(2);
        modules.addPantherStatic(module(DrvF1Error.F1_ERROR_INVALID_HANDLER), 0);
        modules.addPantherStatic(module(DrvF1Error.F1_SUCCESS), 1);
        // With one module failing and one succeeding, the reset returns the error rather than
        // success.
        assertEquals(DrvF1Error.F1_ERROR_INVALID_HANDLER, modules.setResetER());

        // voies 0, 1, 2 sur le premier module, puis la voie 0 passe au second et la voie 3 arrive sur le premier
        ShotIntervalSetting shot = (ShotIntervalSetting) device.getShotIntervalSetting(firstShot);
        MultiShotTransmissionSetting transmission = new MultiShotTransmissionSetting(2);
        // Each module gets its own transmission setting over 128 elements for the same shot.
        transmission.setShotTransmissionAt(new ShotTransmissionSetting(shot, 128), 0);
        transmission.setShotTransmissionAt(new ShotTransmissionSetting(shot, 128), 1);
        for (int voie = 0; voie < 3; voie++) {
            transmission.setPastilleEmission(voie, voie);
        }
        // Element 130 is past the first module's 128, so channel 0 moves to the second module, and
        // the first module then takes channel 3.
        transmission.setPastilleEmission(0, 130);
        transmission.setPastilleEmission(3, 3);
        assertArrayEquals(new int[] {1, 2, 3}, new int[] {transmission.getPastilleEmission(1),
            transmission.getPastilleEmission(2), transmission.getPastilleEmission(3)});
    }

    /** Module dont chaque commande rend answer. */
    private static IPantherStatic module(DrvF1Error answer) {
        // Every call on the proxy, whatever method and arguments, returns answer, so the module's
        // outcome is fixed without hardware.
        return (IPantherStatic) Proxy.newProxyInstance(IPantherStatic.class.getClassLoader(),
            new Class<?>[] {IPantherStatic.class}, (proxy, method, args) -> answer);
    }
}
