/*
 * Starts a simulated chassis from command-line style arguments and checks that its shots reach the
 * acquisition sequencer. The test starts the chassis, stops its manager, and adds a counting
 * treatment to the sequencer. It then runs the simulated chassis until the count reaches five or
 * the 10000 limit passes. After each test, the chassis field is handed to SimulatedChassis.stop.
 */
package fr.ralbetor.application.main;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.DataRegister;
import fr.m2m.multi2000.sequencer.FifoOut;
import fr.m2m.multi2000.sequencer.HardDescriptorContainer;
import fr.m2m.multi2000.sequencer.Sequencer;
import fr.m2m.multi2000.sequencer.SimulatedChassis;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.multi2000.sequencer.Treatment;

/** La séquence de démarrage sur un appareil simulé : les tirs simulés passent dans le séquenceur. */
public class ApplicationServeurStartTest {

    private ChassisServerEx chassis;

    @After
    public void tearDown() {
        // Runs after every test and relies on the test having stored the started chassis in the
        // field.
        SimulatedChassis.stop(chassis);
    }

    @Test
    public void simulatedDeviceShotsFlowThroughTheSequencer() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64"}, false);
        chassis.getChassisManager().stop();

        final AtomicInteger shots = new AtomicInteger();
        // The counter is an AtomicInteger so that this anonymous treatment and the stop condition
        // given to run can share one value. Only process does anything, adding one per shot.
        AcquisitionEngine.getInstance().getSequencer().addTreatment(new Treatment() {
            public void init(ByteBufferFifo[] in, FifoOut[] out, DataRegister reg, HardDescriptorContainer hdc, Sequencer seq) { }
            public void process(ShotDesc shotDesc, int numTreatment) { shots.incrementAndGet(); }
            public void stop() { }
        }, Treatment.NORMAL_TREATMENT_PRIORITY);
        // The condition ends the run as soon as five shots are counted. If the limit is reached
        // first, the assertion below fails and its message shows the count.
        SimulatedChassis.run(chassis, 10000, () -> shots.get() >= 5);
        assertTrue("shots processed: " + shots.get(), shots.get() >= 5);
    }
}
