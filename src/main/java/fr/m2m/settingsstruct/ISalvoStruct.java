/*
 * Describes one salvo's acquisition settings: its device index, an indexed list of shots, pulse,
 * sampling, digitization and averaging values, some on/off flags, and an indexed list of hardware
 * gates.
 */
package fr.m2m.settingsstruct;

public interface ISalvoStruct {
  int getDeviceIndex();

  int getShotCount();

  IShotStruct getShots(int indexInSalvo);

  double getPRF();

  double getSamplingFrequency();

  int getDecimationFactor();

  int getAverageCount();

  double getPulseWidth();

  double getDigitDelay();

  double getDigitLength();

  boolean getDigitalDacEnable();

  boolean getEnveloppeActif();

  boolean getSaveFMC();

  int getGateHWCount();

  IGateHWStruct getGateHWs(int indexGate);
}
