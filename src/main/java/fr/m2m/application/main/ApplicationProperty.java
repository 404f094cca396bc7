package fr.m2m.application.main;

public class ApplicationProperty
{
	/** true quand la configuration est chargée par l'API (les vérifications de saisie sont alors suspendues) */
	public static boolean loadedThroughAPI = false;
}
