/*
 * Mutable gate holding a peak count, which stays zero until setNbPeaks runs.
 */
package fr.m2m.settingsstruct.impl;

import fr.m2m.settingsstruct.IGateHWStruct;

public class GateHWStructBase implements IGateHWStruct {
  int nbPeaks;
  
  @Override
  public int getNbPeaks() {
    return nbPeaks;
  }
  
  public void setNbPeaks(int nbPeaks) {
    this.nbPeaks = nbPeaks;
  }
}
