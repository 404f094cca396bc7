/*
 * Lifecycle contract for a task on its own thread: init, start, stop, liveness.
 */
package fr.m2m.multi2000.sequencer;

public interface ThreadedTask
{
   public boolean init();
   public void start();
   public void stop();
   public void setExceptionManager(ExceptionManager exceptionManager);
   public boolean isAlive();
}
