package fr.m2m.lib.tools;

public class ThreadTools
{
	/** Demande un passage du ramasse-miettes (libère notamment les tampons directs abandonnés). */
	public static void runGarbageCollector()
	{
		System.gc();
	}
}
