/*
 * A HardDescriptor that groups several descriptors, adding a per-shot index array and a signal
 * constructor per code.
 */
package fr.m2m.multi2000.sequencer;

import fr.callarex.deviceinterface.SignalConstructor;

public interface HardDescriptorContainer extends HardDescriptor {
  HardDescriptor[] getHardDescriptor();

  int getNbHardDescriptor();


  public int[] getIndiceAppParTir();

  SignalConstructor getSignalConstructor(int numCode);
}
