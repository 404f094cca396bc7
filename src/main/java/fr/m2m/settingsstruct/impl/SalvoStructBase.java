/*
 * Mutable salvo settings that hold plain acquisition values plus two growable lists, one of shots
 * and one of hardware gates. Reads go through the interface getters, while the setters and the
 * add, clear and create methods fill the object in. createShots and createGateHWs first empty
 * their list and then append that many blank entries, so the salvo drops its earlier entries.
 */
package fr.m2m.settingsstruct.impl;

import fr.m2m.settingsstruct.IGateHWStruct;
import fr.m2m.settingsstruct.ISalvoStruct;
import fr.m2m.settingsstruct.IShotStruct;

import java.util.ArrayList;

public class SalvoStructBase implements ISalvoStruct {
  /**
   * Shots keep insertion order, and the index passed to getShots is the position in this list.
   */
  private final ArrayList<IShotStruct> shots = new ArrayList<>();
  private final ArrayList<IGateHWStruct> gates = new ArrayList<>();
  private double prf, samplingFrequency, digitDelay, digitLength, pulseWidth;
  private int averageCount;
  private int decimationFactor;
  private boolean digitDacEnable, saveFMC, enveloppe;
  private int deviceIndex;
  
  public SalvoStructBase() {
  }
  
  @Override
  public int getDeviceIndex() {
    return deviceIndex;
  }
  
  public void setDeviceIndex(int deviceIndex) {
    this.deviceIndex = deviceIndex;
  }
  
  @Override
  public int getShotCount() {
    return shots.size();
  }
  
  @Override
  public IShotStruct getShots(int indexInSalvo) {
    // Throws IndexOutOfBoundsException when indexInSalvo is negative or not below getShotCount().
    return shots.get(indexInSalvo);
  }
  
  public void addShot(IShotStruct shot) {
    shots.add(shot);
  }
  
  public void clearShots( ) {
    shots.clear();
  }
  
  
  /**
   * Each new shot has no channel arrays yet, so its channel counts read 0 until setNbChannels or
   * an array setter runs; an nbShots of 0 or less leaves the list empty.
   */
  public void createShots(int nbShots) {
    clearShots();
    for (int i = 0; i < nbShots; i++)
      addShot(new ShotStructBase());
  }
  
  @Override
  public double getPRF() {
    return prf;
  }
  
  public void setPRF(double prf) {
    this.prf = prf;
  }
  
  
  @Override
  public double getSamplingFrequency() {
    return samplingFrequency;
  }
  
  public void setSamplingFrequency(double samplingFrequency) {
    this.samplingFrequency = samplingFrequency;
  }
  
  @Override
  public int getAverageCount() {
    return averageCount;
  }
  
  public void setAverageCount(int averageCount) {
    this.averageCount = averageCount;
  }
  
  @Override
  public int getDecimationFactor() {
    return decimationFactor;
  }
  
  public void setDecimationFactor(int decimationFactor) {
    this.decimationFactor = decimationFactor;
  }
  
  @Override
  public double getDigitDelay() {
    return digitDelay;
  }
  
  public void setDigitDelay(double digitDelay) {
    this.digitDelay = digitDelay;
  }
  
  @Override
  public double getDigitLength() {
    return digitLength;
  }
  
  public void setDigitLength(double digitLength) {
    this.digitLength = digitLength;
  }
  
  @Override
  public double getPulseWidth() {
    return pulseWidth;
  }
  
  public void setPulseWidth(double pulseWidth) {
    this.pulseWidth = pulseWidth;
  }
  
  
  @Override
  public boolean getDigitalDacEnable() {
    return digitDacEnable;
  }
  
  /**
   * Pairs with getDigitalDacEnable, even though the names differ.
   */
  public void setDigitDacEnable(boolean digitDacEnable) {
    this.digitDacEnable = digitDacEnable;
  }
  
  @Override
  public boolean getSaveFMC() {
    return saveFMC;
  }
  
  public void setSaveFMC(boolean saveFMC) {
    this.saveFMC = saveFMC;
  }
  
  @Override
  public boolean getEnveloppeActif() {
    return enveloppe;
  }
  
  public void setEnveloppeActif(boolean enveloppe) {
    this.enveloppe = enveloppe;
  }
  
  @Override
  public int getGateHWCount() {
    return gates.size();
  }
  
  @Override
  public IGateHWStruct getGateHWs(int indexGate) {
    // Follows the same bounds rule as getShots, checked against getGateHWCount().
    return gates.get(indexGate);
  }
  
  public void addGateHW(IGateHWStruct gate) {
    gates.add(gate);
  }
  
  public void clearGateHWs() {
    gates.clear();
  }
  
  /**
   * For example, createGateHWs(3) after five gates were added leaves three fresh gates, each with
   * nbPeaks 0.
   */
  public void createGateHWs(int nbGates) {
    clearGateHWs();
    for (int i = 0; i < nbGates; i++)
      addGateHW(new GateHWStructBase());
  }
}
