package fr.ralbetor.javax.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Suivi de progression dans une boîte de dialogue modale.<br>
 * Le travail tourne dans un autre thread qui appelle setProgress puis close ; le thread appelant
 * affiche la boîte par waitEnd, qui ne rend la main qu'à sa fermeture (close, fin de progression
 * ou bouton Annuler). Sur le thread Swing, waitEnd bloque comme une boîte modale (les événements continuent).
 */
public class ModalProgressMonitor extends ProgressMonitor {

	private final Component parent;
	private final String title;
	private final String message;
	private final String note;
	private final JProgressBar bar;
	private final JButton cancelButton;
	private final CountDownLatch closed = new CountDownLatch(1);
	private volatile boolean canceled;
	private JDialog dialog;

	/**
	 * @param parent composant parent (ou null)
	 * @param title titre de la boîte
	 * @param message message affiché
	 * @param note note affichée sous le message
	 */
	public ModalProgressMonitor(Object parent, String title, String message, String note, int min, int max) {
		super(parent instanceof Component ? (Component) parent : null, message, note, min, max);
		this.parent = parent instanceof Component ? (Component) parent : null;
		this.title = title;
		this.message = message;
		this.note = note;
		bar = new JProgressBar(min, max);
		cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(e -> {
			canceled = true;
			close();
		});
	}

	/** Affiche ou non le bouton Annuler. */
	public void setButtonCancel(boolean visible) {
		SwingUtilities.invokeLater(() -> cancelButton.setVisible(visible));
	}

	/** Barre de progression indéterminée (durée inconnue). */
	public void setIndeterminate(boolean indeterminate) {
		SwingUtilities.invokeLater(() -> bar.setIndeterminate(indeterminate));
	}

	/** Avance la progression ; atteindre le maximum ferme la boîte. */
	@Override
	public void setProgress(int nv) {
		if (nv >= getMaximum()) {
			close();
			return;
		}
		int min = getMinimum();
		int max = getMaximum();
		SwingUtilities.invokeLater(() -> {
			bar.setMinimum(min);
			bar.setMaximum(max);
			bar.setValue(nv);
		});
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	/** Ferme la boîte : waitEnd rend la main. */
	@Override
	public void close() {
		closed.countDown();
		SwingUtilities.invokeLater(() -> {
			if (dialog != null) {
				dialog.dispose();
			}
		});
	}

	/** Affiche la boîte (modale) et attend sa fermeture. */
	public void waitEnd() {
		if (SwingUtilities.isEventDispatchThread()) {
			showDialog();
			return;
		}
		SwingUtilities.invokeLater(this::showDialog);
		boolean interrupted = false;
		while (closed.getCount() > 0) {
			try {
				closed.await();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/** Sur le thread Swing : crée la boîte et l'affiche, ce qui bloque jusqu'à sa fermeture. */
	private void showDialog() {
		if (closed.getCount() == 0) {
			return;
		}
		dialog = new JDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent), title,
				Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel texts = new JPanel(new BorderLayout(0, 5));
		texts.add(new JLabel(message), BorderLayout.NORTH);
		texts.add(new JLabel(note), BorderLayout.CENTER);
		texts.add(bar, BorderLayout.SOUTH);
		texts.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		dialog.getContentPane().add(texts, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}
}
