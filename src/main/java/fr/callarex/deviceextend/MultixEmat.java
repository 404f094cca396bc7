/*
 * Adapts the XBF device for an EMAT board, with the attenuator enabled and the analog filter and
 * elementary averaging disabled. Polarity, voltage limit and protection settings go through
 * EMAT-specific DLL calls, and each except the polarity setters is followed by writeReglage unless
 * batch mode is on. setCablage works as in the parent with twice as many rows. configureFooter
 * appends each shot's footer descriptors to the ShotDesc and returns their byte count. The footer
 * is padded so that the A-scan part ends on 32 bytes, and on the last shot the whole salvo is
 * padded to a multiple of 512.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.multiplexeur.CablagePastille;
import fr.callarex.multiplexeur.Multiplexeur;

/**
 * Device Multi Emat
 */

public class MultixEmat extends MultiXBF {

  /**
   * Runs after the MultiXBF constructor, so these values replace its settings, notably turning the
   * attenuator on.
   */
  public MultixEmat(Multiplexeur mux) {
    super(mux);
    hasAttenuateur = true;
    maxChannelLength = 8064;
    reconstructionParalleleEnable = false;
    modeSwapBankEnable = false;

    dllProperty = "fr.callarex.deviceextend.MultixEmat";

    attenuateurAvailable = true;
    doubleDigit = true;
    hasCodeurDirectionnel = true;

  }

  /**
   * non supporte
   */
  public boolean hasFiltreAnalogique() {
    return false;
  }

  public void setFiltreAnalogique(int filtre) throws AppliException {
  }

  public void setPulsePhases(int pulsePhase) {
    ms8dll.setPulsePhase(pulsePhase);
  }

  /**
   * Same mapping as the parent but with 4*nbVoies rows. The default layout still maps even rows to
   * their own index and odd rows to -2, so nbVoies=1 gives 0,-2,2,-2.
   */
  protected void setCablage() throws AppliException {
    CablagePastille[] tabC = mux.getCablagePastilles();
    int nbVoiesUtiles = 4 * nbVoies;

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

  /**
   * When the requested voltage is too high, the multiplexer's minimum voltage is used instead.
   */
  protected double getTensionIfTooHigh() {
    return mux.getTensionMin();
  }

  /**
   * Converts each flag to 1 or 0 in the same order and length before sending.
   */
  public void setInvertPolarityEmission(boolean[] polarity) throws AppliException {
    int[] tabPol = new int[polarity.length];

    for (int i = 0; i < polarity.length; i++) {
      if (polarity[i])
        tabPol[i] = 1;
      else
        tabPol[i] = 0;
    }
    ms8dll.setInvertPolarityEmissionEmat(tabPol);
  }

  public void setInvertPolarityReception(boolean[] polarity) throws AppliException {
    int[] tabPol = new int[polarity.length];

    for (int i = 0; i < polarity.length; i++) {
      if (polarity[i])
        tabPol[i] = 1;
      else
        tabPol[i] = 0;
    }

    ms8dll.setInvertPolarityReceptionEmat(tabPol);
  }

  /**
   * The limit reaches the DLL first, so writeReglage pushes a configuration that already includes
   * it.
   */
  public void setTensionMaxUser(double tension) throws AppliException {
    ms8dll.setTensionMaxUserEmat(tension);
    if (!modeReglageParPaquet) {
      writeReglage();
    }
  }

  public boolean hasElementaryAverageFilter() {
    return false;
  }

  public void resetConsigneTension() {
    ms8dll.resetConsigneTensionEmat();
  }

  /**
   * Appends footer descriptors for one shot to sd and returns the footer's byte count.
   * sizeRafaleCour comes in as the salvo size so far and is used only to compute the last-shot
   * padding. Descriptors are added in the order the bytes appear.
   */
  protected int configureFooter(ShotDesc sd, int numTir, int sizeRafaleCour) {
    int sizeFooter = 0;
    int porteSize = 0;

    boolean recMul = false;
    // recMul marks a multi-constructor on signal 0; it suppresses the DAC,
    // intermediate-constructor and gate entries.
    if (this.getSignalConstructor(0) != null && this.getSignalConstructor(0).isMultiConstructor()) {
      recMul = true;
    }
    try {
      if (saveAscan) {
        AutoFocusDevice autoFocusDevice = getAutoFocusDevice();
        if (autoFocusDevice != null) {
          // Autofocus bytes are 4*nbVoies for delay laws, 2*nbVoies for time of flight, 2*nbVoies
          // for amplitude (only with time of flight) and 4*nbVoies for gates. With nbVoies=16 and
          // all four, that gives 64+32+32+64 = 192. With the inherited getAutoFocusDevice
          // returning null, this block is skipped.
          if (((AutoFocusDeviceImpl) autoFocusDevice).isProcessActif(numTir)) {
            int taille = 0;
            if (((AutoFocusDeviceImpl) autoFocusDevice).isDataDelayLawAvailable(numTir)) {
              taille += nbVoies * 4;
            }
            if (((AutoFocusDeviceImpl) autoFocusDevice).isDataTofAvailable(numTir)) {
              taille += nbVoies * 2;
              if (((AutoFocusDeviceImpl) autoFocusDevice).isDataAmpAvailable(numTir)) {
                taille += nbVoies * 2;
              }
            }
            if (((AutoFocusDeviceImpl) autoFocusDevice).isDataGateAvailable(numTir)) {
              taille += nbVoies * 4;
            }
            if (taille != 0) {
              DataDesc dd = new DataDesc();
              dd.array = true;
              dd.classType = 1;
              dd.size = taille;
              dd.sizeRef = taille;
              dd.dataType = 27;
              sd.addDataDesc(dd);
              sizeFooter += taille;
            }
          }
        }
        // The DAC synchro entries take 2 + 30 = 32 bytes.
        if (!recMul && isDacNumeriqueSynchro(numTir, 0)) {
          DataDesc dd = new DataDesc();
          dd.array = false;
          dd.classType = 1;
          dd.size = 2;
          dd.sizeRef = 2;
          dd.dataType = 24;
          sd.addDataDesc(dd);
          sizeFooter += 2;

          dd = new DataDesc();
          dd.array = true;
          dd.classType = 1;
          dd.dataType = 12;
          dd.size = 30;
          dd.sizeRef = 30;
          dd.indice = 0;
          sd.addDataDesc(dd);
          sizeFooter += 30;
        }

      }
      // For an intermediate constructor, the hard-gate bytes are counted here. Then every saved
      // channel except 0 gets 2 bytes per point, taken from the highest channel down: 1000 points
      // on channels 1 and 3 add 4000 bytes.
      if (getSignalConstructor(0) != null && getSignalConstructor(0).isInterConstructor(numTir)
          && !recMul) {

        if (nbHardGate > 0)
          porteSize = HardGateDll.getHandle(ms8dll).getPortesSize(numTir);
        if (porteSize != 0) {
          DataDesc dd = new DataDesc();
          dd.array = true;
          dd.classType = 1;
          dd.size = porteSize;
          dd.sizeRef = porteSize;
          dd.dataType = 14;
          dd.indice = 0;
          sd.addDataDesc(dd);
        }
        sizeFooter += porteSize;
        int longueurPt = getLongueurNumerisationPoint(numTir);
        if (hasToComputeElementaryChannel(numTir)) {
          boolean[] tabS = saveEnable[numTir];
          for (int voie = tabS.length - 1; voie > 0; voie--) {
            if (tabS[voie]) {
              DataDesc dd = new DataDesc();
              dd.array = true;
              dd.classType = 1;
              dd.size = longueurPt * 2;
              dd.sizeRef = longueurPt * 2;
              dd.dataType = 6;
              dd.indice = voie;
              sd.addDataDesc(dd);
              sizeFooter += dd.size;
            }
          }
        }
      }
      // After a 2-byte entry, the footer is padded to a multiple of 32 and a 32-byte entry
      // follows. Example: 34 bytes leaves 2 over, so 30 bytes of padding bring it to 64, then 96.
      if (saveAscan) {
        DataDesc dd = new DataDesc();
        dd.array = false;
        dd.classType = 1;
        dd.size = 2;
        dd.sizeRef = 2;
        dd.dataType = 11;
        sd.addDataDesc(dd);
        sizeFooter += 2;
        int modulo = sizeFooter % 32;
        if (modulo != 0) { // on complete a 32 octets
          modulo = 32 - modulo;
          dd = new DataDesc();
          dd.array = false;
          dd.classType = 1;
          dd.size = modulo;
          dd.sizeRef = modulo;
          dd.indice = 0;
          dd.dataType = 12;
          sd.addDataDesc(dd);
          sizeFooter += modulo;
        }

        dd = new DataDesc();
        dd.array = true;
        dd.classType = 1;
        dd.size = 32;
        dd.sizeRef = 32;
        dd.dataType = 49;
        sd.addDataDesc(dd);
        sizeFooter += dd.size;
      }
      // porteSize is read again, then set to 0 for multi or intermediate constructors. The
      // intermediate case already counted its gates above, so they are not counted twice.
      if (nbHardGate > 0)
        porteSize = HardGateDll.getHandle(ms8dll).getPortesSize(numTir);
      if (recMul)
        porteSize = 0;

      if (getSignalConstructor(0) != null && getSignalConstructor(0).isInterConstructor(numTir)) {

        porteSize = 0;
      }

      sizeFooter += porteSize;
      sizeRafaleCour += sizeFooter;

      // Il faut completer la rafale pour que sa taille totale soit multiple de
      // 512
      int numTirRec = numTir;
      // In swap-bank mode the following shot decides whether this is the last one: with nbTirs 4,
      // shot 3 wraps to 0.
      if (this.modeSwapBank) {
        numTirRec = numTir + 1;
        if (numTirRec == nbTirs)
          numTirRec = 0;
      }
      // Pads the salvo to a multiple of 512: 1000 bytes leaves 488 over, so 24 are added. An exact
      // multiple yields 512, which is skipped.
      if (numTirRec == numFirstTir + nbTirs - 1) {// Dernier Tir uniquement
        if (saveAscan) {
          int sizeForComplete = 512 - (sizeRafaleCour % 512);
          if (sizeForComplete != 512) {
            DataDesc dd = new DataDesc();
            dd.array = true;
            dd.classType = 1;
            dd.size = sizeForComplete;
            dd.sizeRef = sizeForComplete;
            dd.dataType = 12;
            sd.addDataDesc(dd);
            sizeFooter += sizeForComplete;
          }
        }
      }

      // These gate bytes were already added to both totals before the padding was computed, so
      // this descriptor comes after the padding entry.
      if (porteSize != 0
          && (getSignalConstructor(0) == null || !getSignalConstructor(0).isMultiConstructor())) {
        DataDesc dd = new DataDesc();
        dd.array = true;
        dd.classType = 1;
        dd.size = porteSize;
        dd.sizeRef = porteSize;
        dd.indice = 0;
        dd.dataType = 14;
        sd.addDataDesc(dd);
      }

    }

    catch (AppliException ae) {
      // The error is processed here and the size gathered so far is still returned.
      ae.process();
    }
    return sizeFooter;

  }

  /**
   * The DLL receives the flag before writeReglage, and any failure is processed here because the
   * method declares no exception.
   */
  public void inhibProtectionTension(boolean inhib) {
    ms8dll.inhibProtectionTensionEmat(inhib);
    try {
      if (!modeReglageParPaquet) {
        writeReglage();
      }
    } catch (AppliException ae) {
      ae.process();
    }
  }

  public void setTensionSecurityConsign(double tension) {
    ms8dll.setTensionSecurityConsign(tension);
    try {
      if (!modeReglageParPaquet) {
        writeReglage();
      }
    } catch (AppliException ae) {
      ae.process();
    }
  }

  public int getDureeInhibitionProtectionTension() {
    return mux.getDureeInhibitionProtectionTensionEmatMs();
  }

}
