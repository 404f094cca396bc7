/*
 * Declares what a hardware back end provides to the sequencer: per-shot descriptions and shot
 * numbering, header data descriptors, and starting, stopping, pausing and resuming acquisition. It
 * also covers time coders and their divisors, named parameters, a native reader and the
 * acquisition start offsets.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.nativeaccess.NativeReaderAccess;

public interface HardDescriptor {
  ShotDesc getShotDesc(int indShot);

  DataDesc[] getHeaderDesc();

  int getNbShot();

  int getNumFirstShot();

  void stopHard() throws AppliException;

  void startHard(int coded) throws AppliException;

  int getNbCodeurTemps();

  double getTimeResolution();

  String[] getCoderDescription();

  String[] getCoderType();

  Coder createCoder(String type);
  Coder[] getCodersTempsMeca();

  Object getParam(String paramName) throws AppliException;

  void setCoderDiviseur(int index, double val) throws AppliException;

  boolean hasEmbeddedRam();
  NativeReaderAccess getNativeAccess();

  int getNbSleepControle();

  boolean getSimulDatas();

  boolean getSaveAlwaysDacSynchroValue();

  void pauseHardAcqui();

  void repriseHardAcqui();
  
  public void setAcquisitionStart(int[] offsetAcquisition);
}
