package fr.m2m.application.control;

import fr.ralbetor.application.errtrace.Trace;

public class SmartLogger
{
	/** Message gardé entre deux écritures. */
	public enum KEEP_MESSAGE
	{
		/** le message de plus grande valeur */
		KEEP_MAX,
		/** le dernier message */
		KEEP_LAST
	}

	private static final int DEFAULT_PERIOD_S = 5;

	private final KEEP_MESSAGE keep;
	private final long periodMs;
	private long lastLogTime = 0;
	private String keptMessage = null;
	private long keptValue = Long.MIN_VALUE;
	private int nbSkipped = 0;

	public SmartLogger()
	{
		this(KEEP_MESSAGE.KEEP_LAST, DEFAULT_PERIOD_S);
	}

	public SmartLogger(KEEP_MESSAGE keep)
	{
		this(keep, DEFAULT_PERIOD_S);
	}

	/**
	 * @param keep message gardé entre deux écritures
	 * @param periodS durée minimale entre deux écritures, en secondes
	 */
	public SmartLogger(KEEP_MESSAGE keep, int periodS)
	{
		this.keep = keep;
		this.periodMs = periodS * 1000L;
	}

	public void logMessageDetail(String message)
	{
		logMessageDetail(message, 0);
	}

	/**
	 * Trace le message si la période est écoulée, sinon le garde (selon KEEP_MESSAGE) pour la prochaine écriture.
	 * @param value valeur associée au message (comparée en KEEP_MAX)
	 */
	public synchronized void logMessageDetail(String message, int value)
	{
		if (keptMessage == null || keep == KEEP_MESSAGE.KEEP_LAST || value >= keptValue)
		{
			keptMessage = message;
			keptValue = value;
		}
		final long now = System.currentTimeMillis();
		if (now - lastLogTime < periodMs)
		{
			nbSkipped++;
			return;
		}
		Trace.logDetail(nbSkipped > 0 ? keptMessage + " (" + (nbSkipped + 1) + " occurrences)" : keptMessage);
		lastLogTime = now;
		keptMessage = null;
		keptValue = Long.MIN_VALUE;
		nbSkipped = 0;
	}
}
