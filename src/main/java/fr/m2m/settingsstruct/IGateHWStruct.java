/*
 * Exposes the number of peaks configured for one hardware gate.
 */
package fr.m2m.settingsstruct;

public interface IGateHWStruct {
  int getNbPeaks();
}
