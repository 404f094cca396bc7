/*
 * Drives a compact USB acquisition board whose constructor switches off most optional features, so
 * most capability queries return fixed answers and most setters do nothing. The pulse-width
 * definition is built by initPulseDef from the EPROM offset and the multiplexer's scale and
 * limits. writePulseDef then sends either those global values or the multiplexer's per-element
 * arrays to ms8dll. computeFreqMax derives the highest shot rate from the DLL's summed delays and
 * each shot's digitisation delay and length. loadHexo picks the hex file that configures the
 * board, and configureHeader describes a fixed 64-byte header while configureFooter adds nothing.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.thickness.DefaultThicknessManager;
import fr.m2m.thickness.IThicknessManager;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.multiplexeur.Multiplexeur;

import java.io.File;

/**
 * MultiPocket
 */
public class Multi2000Pocket extends CompactUsbDevice {

  /**
   * The branch depends only on whether the per-element offsets are non-null; when they are absent,
   * the global definition filled by initPulseDef is sent instead.
   */
  protected void writePulseDef() throws AppliException {
    // Voie par voie
    double[] offsetsPulse = mux.getOffsetPulsesElems();
    double[] coeffsPulse = mux.getCoeffPulsesElems();
    if (offsetsPulse != null) {
      ms8dll.setLargeurPulseUnits(offsetsPulse, coeffsPulse, mux.getTensionMin(), mux
          .getTensionMax());
    } else {
      // Offset global
      ms8dll.setLargeurPulseUnit(largeurPulseDef.offset, largeurPulseDef.scale,
          largeurPulseDef.minValue, largeurPulseDef.maxValue);
    }
  }

  /**
   * These assignments run after the superclass constructor has finished, so they replace whatever
   * values it set for these fields.
   */
  public Multi2000Pocket(Multiplexeur mux) {
    super(mux);
    coeffPenteDac = 1024;
    offsetDac = 0;
    DAC_INACTIVE = 128;
    this.hasAttenuateur = false;
    delayNumerisation = 500;
    reconstructionParalleleEnable = false;
    modeSwapBankEnable = false;
    sommeModeChangeEnable = false;
    declenchementTriggerEnable = false;
    dllProperty = "fr.callarex.deviceextend.Multi2000Pocket";
    doubleDigit = false;
    hasCodeurDirectionnel = false;
    digitalGainHardware = false;
    isPingPongEnable = false;
  }

  /**
   * Each shot contributes a footer of 0 bytes, so shot sizes come only from the header and the
   * signal data.
   */
  protected int configureFooter(ShotDesc sd, int numTir, int sizeRafaleCour) {
    return 0;
  }

  @Override
  public boolean hasDacSynchro() {
    return true;
  }

  boolean testmode16bits = true;

  /**
   * Builds four descriptors of 8, 16, 38 and 2 bytes in a fixed order, 64 bytes in total.
   */
  protected DataDesc[] configureHeader() {
    int nbCodeur = 4;
    int numCour = 0;
    DataDesc dataDesc[] = new DataDesc[4];

    dataDesc[numCour] = new DataDesc();
    dataDesc[numCour].array = false;
    dataDesc[numCour].classType = 3;
    dataDesc[numCour].size = 8;
    dataDesc[numCour].sizeRef = 8;
    dataDesc[numCour].dataType = 2;
    numCour++;

    dataDesc[numCour] = new DataDesc();
    dataDesc[numCour].array = true;
    dataDesc[numCour].classType = 2;
    dataDesc[numCour].size = 16;
    dataDesc[numCour].sizeRef = 16;
    dataDesc[numCour].dataType = 3;
    dataDesc[numCour].indice = 0;
    numCour++;

    dataDesc[numCour] = new DataDesc();
    dataDesc[numCour].array = true;
    dataDesc[numCour].classType = 2;
    dataDesc[numCour].size = 38;
    dataDesc[numCour].sizeRef = 38;
    dataDesc[numCour].dataType = 0;
    dataDesc[numCour].indice = 0;
    numCour++;

    dataDesc[numCour] = new DataDesc();
    dataDesc[numCour].array = false;
    dataDesc[numCour].classType = 1;
    dataDesc[numCour].size = 2;
    dataDesc[numCour].sizeRef = 2;
    dataDesc[numCour].dataType = 11;
    dataDesc[numCour].indice = 0;
    return dataDesc;
  }

  public boolean isVoiesElemAvailable() {
    return false;
  }

  public SignalConstructor getSignalConstructor(int numPlage) {
    return null;
  }

  public String getBaseDir() {
    return "8x32";
  }

  public int getNbTirsMaxAvailable() {
    return 64;
  }

  /**
   * non supporte
   */
  public boolean isGainElemAvailable() {
    return false;
  }

  /**
   * non supporte
   */
  public boolean hasEmbeddedRam() {
    return false;
  }

  protected String[] getGateHardModes() {
    return null;
  }

  public boolean hasTriggerCoder() {
    return false;
  }

  public boolean hasTriggerExt() {
    return false;
  }

  /**
   * non supporte
   */
  public boolean hasFirHard() {
    return false;
  }

  public int getIndiceCodeurTemps() {
    return 240;
  }

  /**
   * The period is delayNumerisation plus the largest summed delay, plus the largest digitisation
   * delay times 1000, plus the largest digitisation length times 3250. Example: 500 + 0 + 0 +
   * 10*3250 = 33000, so with prfMarge 10 the period is 36300 and the result is 1e9/36300, giving
   * 27548. If nbTirs is 0, delaiMax stays at -1.
   */
  public int computeFreqMax() {
    try {
      double delaiMax = -1;
      for (int i = 0; i < nbTirs; i++) {
        double delaiSomme = ms8dll.getDelaySomme(i);
        if (delaiSomme > delaiMax)
          delaiMax = delaiSomme;
      }
      double maxLongueurNum = 0;
      for (int i = 0; i < nbTirs; i++)
        if (getLongueurNumerisation(i) > maxLongueurNum)
          maxLongueurNum = getLongueurNumerisation(i);
      double maxRetardNum = 0;
      for (int i = 0; i < nbTirs; i++)
        if (getRetardNumerisation(i) > maxRetardNum)
          maxRetardNum = getRetardNumerisation(i);
      double periode = delayNumerisation + delaiMax + maxRetardNum * 1000.0 + maxLongueurNum * 1000
          * 3.25;
      // prfMarge is a percentage added to the period, so a 10 multiplies it by 1.1.
      periode *= (1 + prfMarge / 100.0);
      double freqMax = 1000000000.0 / periode;
      // The cast truncates toward zero, so the rate is rounded down.
      return (int) freqMax;
    } catch (Exception ex) {
      // Any failure while reading delays or lengths, including a DLL error, is rethrown unchecked,
      // so callers need no throws clause.
      throw new AppliRuntimeException(ex);
    }
  }

  public double getGainStep() {
    return 0.5;
  }

  /**
   * A null argument falls back to hexFileCPU and then to a fixed name. The existence check is made
   * only when verifyHex is set; otherwise ms8dll.configDevice receives the path even if the file
   * is absent. The method always returns 0.
   */
  protected int loadHexo(String f) throws AppliException {
    if (f == null) {
      f = hexFileCPU; // hex cpu
      if (f == null) {
        f = "fichier inexistant";
      }
    }
    File file = new File(f);
    if (!file.exists() && verifyHex) {
      throw new AppliException(
          "Initialisation de la carte impossible, fichier hex précisé inexistant : " + f);
    }
    ms8dll.configDevice(f);
    return 0;
  }

  // pas de mode memoire
  protected void setShotMode() {
  }

  // alarmes non supportees
  protected void createAlarmSupport() {
    alarmes = null;
  }

  /**
   * Returns the given array unchanged, with no call to the hardware.
   */
  public double[] setShotDelay(int numTir, double[] delay) throws AppliException {
    return delay;
  }

  public double setShotDelayChannel(int numTir, int numVoie, double delay) throws AppliException {
    return delay;
  }

  public String[] getCoderMecaDescription() {
    return new String[] { "C1", "C2", "C3", "C4" };
  }

  protected int getNbCoderMeca() {
    return 4;
  }

  /**
   * The offset is the EPROM value divided by 10. The maximum is then rounded down to a whole
   * number of scale steps: a maximum of 510 with a scale of 12 gives 42*12 = 504.
   */
  protected void initPulseDef() {
    double offset = eprom.getOffsetPulse() / 10.0;
    largeurPulseDef.offset = offset;
    largeurPulseDef.scale = mux.getPulseScale();
    largeurPulseDef.minValue = mux.getPulseMin();
    largeurPulseDef.maxValue = mux.getPulseMax();
    largeurPulseDef.maxValue = (int) (largeurPulseDef.maxValue / largeurPulseDef.scale)
        * largeurPulseDef.scale;
  }

  /**
   * non supporte
   */
  protected void writeOffsetEmission() throws AppliException {
  }

  public void setModeSwapBank(boolean b) {
  }

  /**
   * non supporte
   */
  public boolean hasMoyennage() {
    return false;
  }

  /**
   * The reception delay register counts in steps of 2.4 over 0 to 65535.
   */
  protected void initRetardRecepDef() {
    retardRecepDef.offset = 0;
    retardRecepDef.scale = 2.4;

    retardRecepDef.minValue = 0;
    retardRecepDef.maxValue = 0xFFFF;

  }

  public void setDacNumerique(int numTir, int numSignal, double[] gains, double[] longueur)
      throws AppliException {
  }

  public void setSynchroDacNumerique(int numTir, int numSignal, double debut, double seuil,
      boolean actif) throws AppliException {
  }

  public void setDacNumeriqueSynchroEmission(int numTir, boolean synchEm) throws AppliException {
  }

  public void setTriggersUseInCoder(int numTrigger, boolean use) {
  }

  public boolean hasCompression() {
    return false;
  }

  public boolean hasAnalogDacBySalvo() {
    return false;
  }

  public boolean hasAnalogDacSynchroOnSum() {
    return false;
  }

  public void setConfigurationCoder(int mode) {
  }

  public void setDeclenchementTrigger(boolean b) throws AppliException {
  }

  public boolean hasSynchroReception() {
    return false;
  }

  /**
   * Returns a new DefaultThicknessManager on every call.
   */
  protected IThicknessManager createThicknessManager() {
    return new DefaultThicknessManager();
  }

  public void setGainNumeriqueParSignal(int numTir, int numSignal, double gainNumerique)
      throws AppliException {
  }

  public void setDeclenchementTriggerResynch(boolean b) {
  }

}
