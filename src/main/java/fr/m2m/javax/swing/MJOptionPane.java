package fr.m2m.javax.swing;

import javax.swing.JOptionPane;

public class MJOptionPane extends JOptionPane
{
	/**
	 * Affiche un message sans composant parent.
	 * @param message texte du message
	 * @param title titre de la fenêtre
	 * @param messageType type de message de JOptionPane (ERROR_MESSAGE, WARNING_MESSAGE...)
	 */
	public static void showMessageDialog(String message, String title, int messageType)
	{
		showMessageDialog(null, message, title, messageType);
	}
}
