package fr.ralbetor.ndt.sequencer;

/**
 * Lifecycle of a run: start, stop, pause, then reprise to resume.
 */
public interface Executable
{
    /**
     * demarre l'exec.
     */
    public void start();

    /**
     * Stoppe l'exec.
     */
    public void stop();

    /**
     * pause l'exec.
     */
    public void pause();

    /**
     * reprends l'exec.
     */
    public void reprise();
}
