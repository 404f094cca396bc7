/*
 * Mutable shot storing four arrays indexed by channel: transmission element numbers and delays,
 * and reception element numbers and delays. setNbChannels sizes them up front and the per-index
 * setters write into them. The whole-array setters copy into an existing array or, if none exists
 * yet, adopt the passed one. Channel counts come from the element arrays only.
 */
package fr.m2m.settingsstruct.impl;

import fr.m2m.settingsstruct.IShotStruct;

public class ShotStructBase implements IShotStruct {
  private int[] trElements;
  private double[] trDelay;
  private int[] reElements;
  private double[] reDelay;
  
  public ShotStructBase() {
  }
  
  /**
   * Always allocates new zero-filled arrays and discards earlier values. The per-index setters
   * need this or a whole-array setter first, because the arrays start null and writing to a null
   * array throws NullPointerException.
   */
  public void setNbChannels(int nbChannelsTr, int nbChannelsRe) {
    trElements = new int[nbChannelsTr];
    trDelay = new double[nbChannelsTr];
    reElements = new int[nbChannelsRe];
    reDelay = new double[nbChannelsRe];
  }
  
  @Override
  public int getTransmissionChannelCount() {
    // A shot with no arrays yet reports 0 channels instead of failing.
    return trElements == null ? 0 : trElements.length;
  }
  
  @Override
  public int getTransmissionElement(int channelIndex) {
    return trElements[channelIndex];
  }
  
  public void setTransmissionElementAt(int channelIndex, int trElement){
    this.trElements[channelIndex] = trElement;
  }
  
  /**
   * When an array already exists, the lengths must match: after setNbChannels(4, 2), a 3-element
   * array throws. Otherwise the caller's own array is kept, so later writes to it show through
   * here.
   */
  public void setTransmissionElements(int[] trElements){
    if(this.trElements != null){
      if(trElements.length != this.trElements.length) throw new RuntimeException("Bad Argument Lenght");
      System.arraycopy(trElements, 0, this.trElements, 0, trElements.length);
    } else {
      this.trElements = trElements;
    }
  }
  
  
  @Override
  public double getTransmissionDelay(int channelIndex) {
    return trDelay[channelIndex];
  }
  
  public void setTransmissionDelayAt(int channelIndex, double delay) {
    this.trDelay[channelIndex] = delay;
  }
  
  /**
   * Uses the same copy-or-adopt rule as setTransmissionElements; an adopted delay array can differ
   * in length from the element array.
   */
  public void setTransmissionDelays(double[] trDelay){
    if(this.trDelay != null){
      if(trDelay.length != this.trDelay.length) throw new RuntimeException("Bad Argument Lenght");
      System.arraycopy(trDelay, 0, this.trDelay, 0, trDelay.length);
    } else {
      this.trDelay = trDelay;
    }
  }
  
  @Override
  public int getReceptionChannelCount() {
    return reElements == null ? 0 : reElements.length;
  }
  
  @Override
  public int getReceptionElement(int channelIndex) {
    return reElements[channelIndex];
  }
  
  public void setReceptionElementAt(int channelIndex, int reElement){
    this.reElements[channelIndex] = reElement;
  }
  
  public void setReceptionElements(int[] reElements) {
    if(this.reElements != null){
      if(reElements.length != this.reElements.length) throw new RuntimeException("Bad Argument Lenght");
      System.arraycopy(reElements, 0, this.reElements, 0, reElements.length);
    } else {
      this.reElements = reElements;
    }
  }
  
  
  @Override
  public double getReceptionDelay(int channelIndex) {
    return reDelay[channelIndex];
  }
  
  public void setReceptionDelayAt(int channelIndex, double delay){
    this.reDelay[channelIndex] = delay;
  }
  
  public void setReceptionDelays(double[] reDelay){
    if(this.reDelay != null){
      if(reDelay.length != this.reDelay.length) throw new RuntimeException("Bad Argument Lenght");
      System.arraycopy(reDelay, 0, this.reDelay, 0, reDelay.length);
    } else {
      this.reDelay = reDelay;
    }
  }
  
}
