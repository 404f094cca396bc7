package fr.callarex.chassisextend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.ralbetor.application.main.ApplicationServeur;

/** La fenêtre de simulation : OK ajoute un appareil simulé aux arguments, Cancel n'en donne aucun. */
public class DialogSimulationTest {

    private static final java.util.Set<Window> clicked = new java.util.HashSet<>();

    /** Clique le bouton d'une nouvelle fenêtre "Simulation" dès qu'elle s'affiche. */
    private static void clickWhenShown(final String button) {
        new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && "Simulation".equals(((JDialog) w).getTitle()) && clicked.add(w)) {
                        try {
                            // comme un clic de l'utilisateur : le champ édité perd le focus avant l'action du bouton
                            final AbstractButton b = find((JDialog) w, button);
                            for (int i = 0; i < 40 && w.getFocusOwner() == null; i++) {
                                Thread.sleep(50);
                            }
                            SwingUtilities.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner());
                            SwingUtilities.invokeAndWait(() -> { });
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

    private static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = find((Container) child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void okAddsTheSimulatedDeviceAndCancelGivesNone() {
        ApplicationServeur.setArgs(new String[] {"installdir=install", "simulation"});
        clickWhenShown("Ok");
        assertEquals(1, new DialogSimulation().showSimulationDialog());
        assertArrayEquals(new String[] {"installdir=install", "simulation", "simul=3", "voiesSimul=64"}, ApplicationServeur.getArgs());

        ApplicationServeur.setArgs(new String[] {"simulation"});
        clickWhenShown("Cancel");
        assertEquals(0, new DialogSimulation().showSimulationDialog());
        assertArrayEquals(new String[] {"simulation"}, ApplicationServeur.getArgs());
    }
}
