/*
 * Drives the DialogSimulation window with no user: before the call that shows it, a watcher thread
 * is started that finds the "Simulation" dialog, optionally fills it, and clicks one of its
 * buttons. The tests then check the return value (1 for OK, 0 for Cancel), the ApplicationServeur
 * arguments and, for a Panther, the modules of the simulated device. The static set of handled
 * windows is shared by both tests.
 */
package fr.callarex.chassisextend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.callarex.deviceextend.PantherDevice;
import fr.m2m.multi2000.sequencer.SimulatedChassis;
import fr.ralbetor.application.main.ApplicationServeur;

/** La fenêtre de simulation : OK ajoute un appareil simulé aux arguments, Cancel n'en donne aucun ; le démarrage compte ses modules. */
public class DialogSimulationTest {

    /**
     * Windows already clicked; add returns false for a known window, so a later watcher never
     * clicks a dialog handled earlier that is still listed and showing.
     */
    private static final java.util.Set<Window> clicked = new java.util.HashSet<>();

    /** Clique le bouton d'une nouvelle fenêtre "Simulation" dès qu'elle s'affiche. */
    private static void clickWhenShown(final String button) {
        clickWhenShown(button, d -> { });
    }

    /** Idem, après avoir rempli la fenêtre (sur le thread de Swing). */
    private static void clickWhenShown(final String button, final java.util.function.Consumer<JDialog> edit) {
        // Polls every 50 ms, ends after one click or when interrupted; any failure is rethrown as
        // a RuntimeException on this thread.
        new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && "Simulation".equals(((JDialog) w).getTitle()) && clicked.add(w)) {
                        try {
                            // comme un clic de l'utilisateur : le champ édité perd le focus avant l'action du bouton
                            final AbstractButton b = find((JDialog) w, AbstractButton.class, button);
                            // Waits at most 40 × 50 ms = 2 s for the dialog to own the focus, so
                            // the clear below really takes it away from the field.
                            for (int i = 0; i < 40 && w.getFocusOwner() == null; i++) {
                                Thread.sleep(50);
                            }
                            // Each step runs on the Swing thread and invokeAndWait blocks, so
                            // focus is cleared, then fields are edited, then the button is
                            // clicked, in that order.
                            SwingUtilities.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner());
                            SwingUtilities.invokeAndWait(() -> edit.accept((JDialog) w));
                            SwingUtilities.invokeAndWait(b::doClick);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        return;
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        }).start();
    }

    /** Premier composant de ce type (et de ce texte pour un bouton) dans la fenêtre. */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        // Depth-first search through nested containers; the first match in component order wins,
        // or null if none.
        for (Component child : c.getComponents()) {
            // The cast to AbstractButton happens only when text is given, so text must be null for
            // any other type.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void okAddsTheSimulatedDeviceAndCancelGivesNone() {
        // With the dialog left untouched, OK appends simul=3 and voiesSimul=64 after the existing
        // arguments.
        ApplicationServeur.setArgs(new String[] {"installdir=install", "simulation"});
        clickWhenShown("Ok");
        assertEquals(1, new DialogSimulation().showSimulationDialog());
        assertArrayEquals(new String[] {"installdir=install", "simulation", "simul=3", "voiesSimul=64"}, ApplicationServeur.getArgs());

        ApplicationServeur.setArgs(new String[] {"simulation"});
        clickWhenShown("Cancel");
        assertEquals(0, new DialogSimulation().showSimulationDialog());
        assertArrayEquals(new String[] {"simulation"}, ApplicationServeur.getArgs());
    }

    @Test
    public void pantherChosenInTheDialogStartsWithItsSlave() throws Exception {
        clickWhenShown("Ok", d -> {
            JComboBox<?> type = find(d, JComboBox.class, null);
            // The combo index is the device type less 3; the first JTextField next to the combo
            // gets the channel count.
            type.setSelectedIndex(ChassisServerEx.DEVICE_TYPE_USB3_PANTHER - 3);
            find(type.getParent(), JTextField.class, null).setText("256");
        });
        // The simulation argument makes startChassis show the dialog that the watcher fills and
        // confirms.
        ChassisServerEx chassis = ApplicationServeur.startChassis(new String[] {"installdir=install", "simulation"}, false);
        try {
            // comme simul=19 voiesSimul=256 : le maître et son module esclave, 128 voies chacun
            assertEquals(2, ((PantherDevice) SimulatedChassis.device()).getModules().length);
            assertEquals(256, ((PantherDevice) SimulatedChassis.device()).getParam("nbVoies"));
        } finally {
            // Stopped in finally so the simulated chassis does not outlive a failed assertion.
            SimulatedChassis.stop(chassis);
        }
    }
}
