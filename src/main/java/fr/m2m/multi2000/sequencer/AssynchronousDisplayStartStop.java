package fr.m2m.multi2000.sequencer;

/**
 * Interface à implémenter si l'on veut recevoir les évènements de notification de start et stop de l'acquisition.
 * <br>
 */
public interface AssynchronousDisplayStartStop extends AssynchronousDisplay {
	/**
	 * Indique que l'acquisition vient de démarrer.
	 */
	public void start();
	/**
	 * Indique que l'acquisition vient de s'arrêter.
	 */

	public void stop();
}
