/*
 * Treatment that can also report whether the sequence should stop.
 */
package fr.m2m.multi2000.sequencer;

public interface TreatementAcqLimiter extends Treatment
{
  public boolean stopSeq();
}
