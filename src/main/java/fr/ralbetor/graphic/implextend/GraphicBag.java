package fr.ralbetor.graphic.implextend;

import java.awt.Component;
import java.awt.Window;

/**
 * Ensemble des fenêtres graphiques de l'application : stopRedraw suspend leur rafraîchissement
 * (peintures demandées par le système ignorées) pendant la mise à jour des affichages,
 * startRedrawAndRedraw le rétablit et redessine.
 */
public class GraphicBag {

	public void stopRedraw() {
		for (Window w : Window.getWindows()) {
			w.setIgnoreRepaint(true);
		}
	}

	/** Rétablit le rafraîchissement et redessine toutes les fenêtres affichées (mise en page comprise). */
	public void startRedrawAndRedraw() {
		for (Window w : Window.getWindows()) {
			w.setIgnoreRepaint(false);
			if (w.isShowing()) {
				w.validate();
				w.repaint();
			}
		}
	}

	/** Rétablit le rafraîchissement et redessine changed si c'est un composant, sinon toutes les fenêtres affichées. */
	public void startRedrawAndRedraw(Object changed) {
		for (Window w : Window.getWindows()) {
			w.setIgnoreRepaint(false);
			if (!(changed instanceof Component) && w.isShowing()) {
				w.repaint();
			}
		}
		if (changed instanceof Component) {
			((Component) changed).repaint();
		}
	}
}
