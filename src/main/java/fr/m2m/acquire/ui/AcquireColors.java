package fr.m2m.acquire.ui;

import java.awt.Color;

public class AcquireColors
{
	/** fond sombre des fenêtres (le texte y est blanc) */
	public static final Color colorBackground = new Color(45, 48, 56);
}
