/*
 * Drives a full-parallel board with variable high-impedance receivers; most methods pass one
 * setting straight to ms8dll. setCablage maps multiplexer pads to digitisation channels and sends
 * the same table for both emission and reception. setPulseBurst caps the pulse values and writes
 * them while the sequencer is stopped. The receive board revision read from the EPROM decides
 * whether variable receivers are available and how setAttenuateur behaves.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.deviceinterface.RecepteurVariable;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.CablagePastille;
import fr.callarex.multiplexeur.Multiplexeur;

/**
 * Device Multi XBF
 */
public class MultiXBF extends FullParaDevice implements RecepteurVariable {

  /**
   * Upper bound that setPulseBurst applies to every burst value.
   */
  double pulseMax = 163840;

  public MultiXBF(Multiplexeur mux) {
    super(mux);

    hasAttenuateur = false;
    maxChannelLength = 8064;
    reconstructionParalleleEnable = false;
    modeSwapBankEnable = false;

    dllProperty = "fr.callarex.deviceextend.MultiXBF";

    attenuateurAvailable = false;
    doubleDigit = true;
    hasCodeurDirectionnel = true;
  }

  /**
   * The table has 2*nbVoies rows with one column each. Without pads, even rows map to their own
   * index and odd rows get -2: nbVoies=2 gives 0,-2,2,-2. With pads, every row starts at -2, then
   * each pad's 1-based channel and number become a 0-based row and value. A later pad on the same
   * channel overwrites an earlier one, and pads past the row count are ignored.
   */
  protected void setCablage() throws AppliException {
    CablagePastille[] tabC = mux.getCablagePastilles();
    int nbVoiesUtiles = 2 * nbVoies;
    int[][] tabCablage = new int[nbVoiesUtiles][1];

    if (tabC == null) {
      for (int i = 0; i < tabCablage.length; i++) {
        if (i % 2 == 0) {
          tabCablage[i][0] = i;
        } else {
          tabCablage[i][0] = -2;
        }
      }
    } else {
      int nbPastille = Math.min(tabC.length, nbVoiesUtiles);
      for (int i = 0; i < tabCablage.length; i++) {
        tabCablage[i][0] = -2;
      }
      for (int i = 0; i < nbPastille; i++) {
        int pastille = tabC[i].getNumero() - 1;
        int voie = tabC[i].getVoieNumerisation() - 1;
        if (voie < tabCablage.length) {
          tabCablage[voie][0] = pastille;
        }
      }
    }
    ms8dll.setCablagePastilleEm(tabCablage);
    ms8dll.setCablagePastilleRe(tabCablage);

  }

  public boolean hasAttenuateur() {
    return false;
  }

  public boolean hasTriggerExt() {
    return true;
  }

  /**
   * Values above pulseMax are replaced in the caller's own array. The started flag is saved before
   * stopping, so the sequencer is restarted in modeHard only if it was running on entry.
   * writeReglage is skipped in batch mode (modeReglageParPaquet).
   */
  public void setPulseBurst(double[] pulseTab) throws AppliException {
    for (int i = 0; i < pulseTab.length; i++) {
      if (pulseTab[i] > this.pulseMax)
        pulseTab[i] = pulseMax;
    }

    boolean isStarted = started;
    if (isStarted) {
      ms8dll.stopSequenceur();
    }

    ms8dll.setPulseBurst(pulseTab);
    if (!modeReglageParPaquet) {
      writeReglage();
    }

    if (isStarted) {
      ms8dll.restartSequenceur(modeHard);
    }

  }

  public double getSeuilTensionBF() {
    return mux.getSeuilTensionBF();
  }

  public double getLimiteDureeForSeuilTensionBF() {
    return mux.getLimiteDureeForSeuilTensionBF();
  }

  public String getBaseDir() {
    return "MultiXBF";
  }

  public boolean hasFiltreAnalogique() {
    return true;
  }

  public void setFiltreAnalogique(int filtre) throws AppliException {
    ms8dll.setFiltresActif(filtre);
  }

  /**
   * On receive board revision 1 the DLL attenuator is forced to 0 and its result is returned. On
   * any other revision nothing is sent and the requested value is returned.
   */
  public int setAttenuateur(int attVal) {
    if (eprom.getCarteERRevision() == 1) {
      return ms8dll.setAttenuateur(0);
    } else {
      return attVal;
    }
  }

  protected void initRetardRecepDef() {
    retardRecepDef.offset = 0;
    retardRecepDef.scale = 2.5;

    retardRecepDef.minValue = 0;
    retardRecepDef.maxValue = 0xFFFF;
  }

  /**
   * Cette fonction permet de changer le type des récepteurs haute impédance
   * 
   * @param type
   *          type des recepteurs
   * @see fr.callarex.deviceinterface.RecepteurVariable#setRecepteurType(int)
   */
  public void setRecepteurType(int type) throws AppliException {
    ms8dll.setImpedanceType(type);
  }

  /**
   * Cette fonction permet de changer l'impedance des récepteurs haute impédance
   * 
   * @param val
   *          Impedance d'adaptation des recepteurs
   * @see fr.callarex.deviceinterface.RecepteurVariable#setImpedance(int)
   */
  public void setImpedance(int val) throws AppliException {
    ms8dll.setImpedance(val);
  }

  /*
   * Indique si la gestion des recepteurs haute impedance variables est disponible
   */
  public boolean isRecepteurVariableAvailable() {
    // Only revisions above 1 report variable receivers; revision 1 and below, including 0, report
    // none.
    if (eprom.getCarteERRevision() > 1) {
      return true;
    } else {
      return false;
    }
  }

  /*
   * Permet de modifier le preampli de la carte de réception
   */
  public void setGainPreampli(int index) throws AppliException {

    ms8dll.setGainPreampli(index);
  }

  /**
   * Gestion moyenne glissante en hardware
   */
  public void setMoyenneGlissante(boolean enable) throws AppliException {
    ms8dll.setMoyenneGlissante(enable);
  }

  public boolean getAcquiAllOk() {
    // Acquisition counts as fine while the DLL's memory-full flag is clear; resetAcquiAllOk clears
    // that flag.
    return !ms8dll.getFlagMemoryFull();
  }

  public void resetAcquiAllOk() {
    ms8dll.resetFlagMemoryFull();
  }

  public boolean hasAnalogDacBySalvo() {
    return true;
  }

  public boolean hasAnalogDacSynchroOnSum() {
    return true;
  }

  /**
   * A MultiMs8Exception is printed and swallowed, so the caller is not told that the setting
   * failed.
   */
  public void setConfigurationCoder(int mode) {
    try {
      ms8dll.setConfigurationCoder(mode);
    } catch (MultiMs8Exception e) {
      e.printStackTrace();
    }
  }

  public boolean hasElementaryAverageFilter() {

    return true;
  }

  public int[] getElementaryAverageValues() {
    // Eleven window sizes, the powers of two from 2 to 2048.
    return new int[] { 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048 };
  }

  public AutoFocusDevice getAutoFocusDevice() {
    return null;
  }

}
