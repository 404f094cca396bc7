package fr.m2m.multi2000.sequencer;

/**
 * Préciser que l'on a des objets de type AssynchronousDisplays
 * <BR>
 *
 */
public interface AssynchronousDisplayContainer {
	/**
	 * Displays the sequencer notifies on data refresh and on what's wrong.
	 */
	AssynchronousDisplay[] getAssynchronousDisplays();
}
