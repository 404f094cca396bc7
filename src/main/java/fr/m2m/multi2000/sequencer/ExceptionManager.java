/*
 * Callback through which a worker thread hands over an exception it caught.
 */
package fr.m2m.multi2000.sequencer;

public interface ExceptionManager {

  public void setException(final Exception ex);

}
