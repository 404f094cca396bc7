/*
 * Starts a simulated chassis with the logMemory option, then checks that the diagnostic window
 * reports itself available and visible. It then waits for the window to show a frame-rate label,
 * searching its nested components. Teardown stops the chassis and switches the diagnostic flag
 * back off on the shared instance.
 */
package fr.m2m.multi2000.tools;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import fr.callarex.chassisextend.ChassisServerEx;
import fr.m2m.multi2000.sequencer.SimulatedChassis;
import fr.ralbetor.application.main.ApplicationServeur;

/** Avec l'option logMemory, la fenêtre "Debug Acquisition" s'ouvre sur le moteur d'acquisition et suit le tir simulé. */
public class FrameDiagnosticTest {

    /**
     * Stays null if startChassis throws; SimulatedChassis.stop skips a null chassis, so teardown
     * still runs.
     */
    private ChassisServerEx chassis;

    @After
    public void tearDown() {
        SimulatedChassis.stop(chassis);
        // getInstance hands back the same window, so the flag is cleared here to keep the next
        // test from finding it already available.
        FrameDiagnostic.getInstance().setDiagnosticAvailable(false);
    }

    @Test
    public void logMemoryOpensTheWindowOverTheRunningEngine() throws Exception {
        chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simul=3", "voiesSimul=64", "logMemory=200"}, false);
        FrameDiagnostic frame = FrameDiagnostic.getInstance();
        assertTrue(frame.isDiagntosticAvailable());
        assertTrue(frame.isVisible());

        // the window's update thread reads the frame rate of the engine's display thread
        String rate = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls every 200 ms for up to 10 s, because the label text is filled in later by another
        // thread.
        while (rate == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            rate = findLabel(frame.getContentPane(), "FrameRate :");
        }
        assertTrue("frame rate label: " + rate, rate != null);
    }

    /**
     * Depth-first walk of the container tree that returns the text of the first label starting
     * with prefix, or null if there is none; labels with null text are skipped.
     */
    private static String findLabel(Container c, String prefix) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null && ((JLabel) child).getText().startsWith(prefix)) {
                return ((JLabel) child).getText();
            }
            if (child instanceof Container) {
                String s = findLabel((Container) child, prefix);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
