/*
 * A single callback that receives a shot number to update acquisition.
 */
package fr.m2m.multi2000.sequencer;

public interface IUpdateAcquiViaTrigger {
  void updateAcquiViaTrigger(int numTir);


}
