package fr.m2m.tools;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class Outils
{
	/**
	 * Crée une archive zip contenant les fichiers donnés, chacun à la racine de l'archive sous son nom.
	 * @param zipFile chemin de l'archive à créer
	 * @param files chemins des fichiers à y mettre
	 */
	public static void createZip(String zipFile, String[] files) throws IOException
	{
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile)))
		{
			final byte[] buf = new byte[64 * 1024];
			for (String f : files)
			{
				final File file = new File(f);
				try (InputStream in = new FileInputStream(file))
				{
					zip.putNextEntry(new ZipEntry(file.getName()));
					int n;
					while ((n = in.read(buf)) > 0)
						zip.write(buf, 0, n);
					zip.closeEntry();
				}
			}
		}
	}

	/**
	 * Accès réservé : demande le mot de passe de l'outil. Personne ne le détient : toute saisie est refusée
	 * et redemandée ; quand l'utilisateur abandonne (ou sans écran pour le demander), l'accès est refusé
	 * par une SecurityException et l'outil ne s'ouvre pas.
	 * @param toolName nom de l'outil protégé
	 */
	public static void verifiePassword(String toolName)
	{
		if (GraphicsEnvironment.isHeadless())
			throw new SecurityException(toolName + " : accès refusé (mot de passe requis)");
		while (true)
		{
			final JPasswordField field = new JPasswordField(20);
			final int rep = JOptionPane.showConfirmDialog(null, field, toolName + " : mot de passe",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (rep != JOptionPane.OK_OPTION)
				throw new SecurityException(toolName + " : accès refusé");
			JOptionPane.showMessageDialog(null, "Mot de passe incorrect.", toolName, JOptionPane.ERROR_MESSAGE);
		}
	}
}
