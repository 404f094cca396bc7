package fr.m2m.lib.tools;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class ToolThread
{
	/**
	 * Attend le nombre de millisecondes donné ; une interruption termine l'attente et reste signalée sur le thread.
	 */
	public static void sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Exécute la tâche sur le thread Swing, plus tard (tout de suite si on y est déjà).
	 */
	public static void tryRunLater(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/**
	 * Exécute la tâche sur le thread Swing et attend sa fin ; une erreur de la tâche est tracée, pas relancée.
	 */
	public static void tryRunAndWait(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(r);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException e)
		{
			e.getCause().printStackTrace();
		}
	}
}
