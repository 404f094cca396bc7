package fr.m2m.multi2000.sequencer;

/**
 * Interface à implémenter si l'on veut recevoir les évènements de notification de pause et reprise de l'acquisition.
 * <br>
 */
public interface AssynchronousDisplayPauseReprise extends AssynchronousDisplay {
    /**
     * Called when acquisition is paused, then when it is resumed.
     */
    public void pause();
    public void reprise();
}
