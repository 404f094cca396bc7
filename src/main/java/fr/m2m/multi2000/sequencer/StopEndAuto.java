package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * 
 * Cet interface décrit la méthode pour provoquer l'arrêt de l'acquisition
 * automatiquement.
 * 
 */
public interface StopEndAuto {
  /**
   * Called to end the acquisition automatically; may throw AppliException.
   */
  public void stopAcquisition(boolean stopImmediate, boolean sendStopToBoard)
      throws AppliException;
}
