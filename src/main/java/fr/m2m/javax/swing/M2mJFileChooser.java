package fr.m2m.javax.swing;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFileChooser;

public class M2mJFileChooser extends JFileChooser
{
	/** dernier dossier validé pour chaque clé */
	private static final Map<String, File> lastDirectories = new ConcurrentHashMap<>();

	private final String key;

	/**
	 * @param key clé sous laquelle le dernier dossier utilisé est retenu
	 * @param title titre de la fenêtre
	 */
	public M2mJFileChooser(String key, String title)
	{
		super(lastDirectories.get(key));
		this.key = key;
		setDialogTitle(title);
	}

	@Override
	public int showDialog(Component parent, String approveButtonText) throws HeadlessException
	{
		int ret = super.showDialog(parent, approveButtonText);
		if (ret == APPROVE_OPTION && getCurrentDirectory() != null)
			lastDirectories.put(key, getCurrentDirectory());
		return ret;
	}
}
