package fr.m2m.javax.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDialogAlwaysOnTop
{
	/**
	 * Affiche le message et attend que l'utilisateur ferme la fenêtre (les appelants quittent ensuite l'application).
	 * Sans écran, le message va sur la sortie d'erreur.
	 * @param width largeur de la fenêtre
	 * @param height hauteur de la fenêtre
	 * @param title titre
	 * @param text message principal
	 * @param button texte du bouton qui ferme la fenêtre
	 * @param more précisions affichées sous le message
	 */
	public static void showMessage(int width, int height, String title, String text, String button, String more)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			System.err.println(title + " : " + text + "\n" + more);
			return;
		}
		final JDialog dialog = new JDialog((java.awt.Frame) null, title, true);
		dialog.setAlwaysOnTop(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JLabel labelText = new JLabel(toHtml(text), SwingConstants.CENTER);
		labelText.setFont(labelText.getFont().deriveFont(Font.BOLD));
		JLabel labelMore = new JLabel(toHtml(more), SwingConstants.CENTER);

		JPanel center = new JPanel(new BorderLayout(0, 10));
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		center.add(labelText, BorderLayout.CENTER);
		center.add(labelMore, BorderLayout.SOUTH);

		JButton close = new JButton(button);
		close.addActionListener(e -> dialog.dispose());
		JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));
		south.add(close);

		dialog.getContentPane().add(center, BorderLayout.CENTER);
		dialog.getContentPane().add(south, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(close);
		dialog.pack();
		Dimension size = dialog.getSize();
		dialog.setSize(Math.max(width, size.width), Math.max(height, size.height));
		dialog.setLocationRelativeTo(null);
		// modale : rend la main une fois la fenêtre fermée
		dialog.setVisible(true);
	}

	private static String toHtml(String s)
	{
		if (s == null)
			return "";
		return "<html>" + s.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>";
	}
}
