/*
 * Gives each operation declared here a fixed outcome. The class has no fields, so it holds no
 * state and needs no particular call order. Setters either do nothing or return a constant: 0,
 * null, or the argument they were given. Getters return 0, false, null or a default enum value.
 * Capability queries mostly report false, though a few report true and some throw. A separate
 * group refuses the call by throwing, mostly the unchecked AppliRuntimeException, and in places
 * AppliException or UnsupportedOperationException, so callers may meet any of these three
 * exception types.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.jdll.Dll;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.callarex.device.AbstractMS8UsMDevice_1_0;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.deviceinterface.ParamDef;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.deviceinterface.TFMSettingsSetter;
import fr.callarex.multims8.MultiMs8Exception;

/**
 * A device built on this class inherits these fixed answers for every method it does not override
 * itself.
 */
public class AbstractMS8UsMDevice_1_0Ex extends AbstractMS8UsMDevice_1_0 {

  /**
   * Does nothing, so no parameter values are prepared here for later calls to read.
   */
  @Override
  public void initParameters() throws AppliException {
  }

  /**
   * Ignores the range index and the requested value and returns 0 for any input, e.g. (2, 150.0)
   * gives 0; the neighbouring double setters follow the same rule.
   */
  public double setTensionGenerale(int numPlage, double tension) throws AppliException {
    return 0;
  }

  public double setGainGeneral(int numPlage, double gain) throws AppliException {
    return 0;
  }

  public double setGain(int numTir, int numVoie, double gain) throws AppliException {
    return 0;
  }

  /**
   * Returns 0, so any caller that divides by this step gets Infinity or NaN from double arithmetic
   * rather than an exception.
   */
  public double getGainStep() {
    return 0;
  }

  public double setLargeurPulseGenerale(int numPlage, double tension) throws AppliException {
    return 0;
  }

  public double setLargeurPulseDetail(int numPlage, int numTir, int numVoie, double largeur)
      throws AppliException {
    return 0;
  }

  /**
   * Returns null, so callers must check before reading a unit definition; the other ParamDef
   * getters either return null too or throw.
   */
  public ParamDef getLargeurPulseUnitDef() {
    return null;
  }

  public double getLargeurPulseDetail(int numPlage, int numTir, int numVoie) {
    return 0;
  }

  public double getLargeurPulseGenerale(int numTir) {
    return 0;
  }

  /**
   * Returns null, not the array passed in, unlike setShotDelay, which hands back its argument.
   */
  public double[] setLargeurPulseDetail(int numPlage, int numTir, double[] largeur)
      throws AppliException {
    return null;
  }

  /**
   * Both pastille setters, this one and the array overload below, discard their arguments.
   */
  public void setPastilleEmission(int numTir, int numVoie, int pastilleRecpetion)
      throws AppliException {
  }

  public void setPastilleEmission(int numTir, int[] pastilleRecpetion) throws AppliException {
  }

  public double[] setRetardEmissionDetail(int numPlage, int numTir, double[] retard)
      throws AppliException {
    return null;
  }

  public double setRetardEmissionDetail(int numPlage, int numTir, int numVoie, double retard)
      throws AppliException {
    return 0;
  }

  public void setPastilleReception(int numTir, int numVoie, int pastilleRecpetion)
      throws AppliException {
  }

  public void setPastilleReception(int numTir, int[] pastilleRecpetion) throws AppliException {
  }

  public SignalConstructor getSignalConstructor(int numRafale) {
    return null;
  }

  public void setNbPlages(int nbPlages) {
  }

  public void setNbTirs(int nbTirs) {
  }

  /**
   * Echoes the requested value unchanged, e.g. 12 returns 12, even though hasAttenuateur reports
   * false.
   */
  public int setAttenuateur(int attVal) {
    return attVal;
  }

  /**
   * Reports true, like isVoiesElemAvailable and isGainElemAvailable; most other capability queries
   * here report false.
   */
  public boolean hasDacSynchro() {
    return true;
  }

  public boolean isVoiesElemAvailable() {
    return true;
  }

  public double setLongueurNumerisation(int numPlage, double longueur) throws AppliException {
    return 0;
  }

  /**
   * Echoes the requested mode, but getModeRedresse always returns false, so setting true and
   * reading it back gives false.
   */
  public boolean setModeRedresse(int numPlage, boolean mode) throws AppliException {
    return mode;
  }

  public boolean getModeRedresse(int numPlage) throws AppliException {
    return false;
  }

  public double setRetardNumerisation(int numPlage, double longueur) throws AppliException {
    return 0;
  }

  /**
   * Returns -1 rather than 0, so code that compares a shot count against this maximum must treat a
   * negative value specially.
   */
  public int getNbTirsMaxAvailable() {
    return -1;
  }

  public boolean isGainElemAvailable() {
    return true;
  }

  public String getCPUVersion() {
    return null;
  }

  public boolean hasAttenuateur() {
    return false;
  }

  public boolean hasTriggerCoder() {
    return false;
  }

  @Override
  public void setDebitDatasMax(int debit) {
  }

  public void setPulseBurst(double[] pulseTab) throws AppliException {
  }

  public double getSeuilTensionBF() {
    return 0;
  }

  public double getLimiteDureeForSeuilTensionBF() {
    return 0;
  }

  public double setGainNumerique(int numPlage, double gainNumerique) throws AppliException {
    return 0;
  }

  public boolean hasFiltreAnalogique() {
    return false;
  }

  public void setFiltreAnalogique(int filtre) throws AppliException {
  }

  public boolean hasDoubleDigit() {
    return false;
  }

  public ParamDef getRetardReceptionUnitDef() {
    return null;
  }

  /**
   * Returns the very same array reference it received, so caller and result share one array.
   */
  public double[] setShotDelay(int numTir, double[] delay) throws AppliException {
    return delay;
  }

  /**
   * Throws the unchecked AppliRuntimeException even though AppliException is declared, so a caller
   * that catches only AppliException will not stop it.
   */
  public double setShotDelayChannel(int numTir, int numVoie, double delay) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  /**
   * Throws the unchecked AppliRuntimeException with no throws clause, while the matching getters
   * report false instead of throwing.
   */
  public void setReconstructionParallele(boolean b) {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public boolean getReconstructionParallele() {
    return false;
  }

  public boolean getReconstructionParalleleEnable() {
    return false;
  }

  /**
   * From here to hasMoyennage, most methods throw AppliRuntimeException, including getters and
   * capability queries, so even a read-only probe can raise an exception.
   */
  public void setFluxSaved(int numFlux, boolean saved) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  @Override
  public boolean[] getFluxSaved() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  @Override
  public DataDesc getEmbeddedDataDescParamsUT() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public boolean getModeSwapBank() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setModeSwapBank(final boolean b) {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public boolean getModeSwapBankEnabled() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setSommeMoyennee(final boolean b) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public boolean getSommeMoyenneeChangeEnable() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setFonctionsAvancees(final boolean b) {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public boolean getFonctionsAvanceesChangeEnable() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setDeclenchementTrigger(final boolean b) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public boolean getDeclenchementTriggerEnable() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  @Override
  public AutoFocusDevice getAutoFocusDevice() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public ParamDef getLongueurNumUnitDef() {
    throw new AppliRuntimeException("méthode non implémentée");

  }

  public ParamDef getRetardNumUnitDef() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public ParamDef getTensionUnitDef() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public ParamDef getFrequenceUnitDef() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  /**
   * Throws AppliException rather than the unchecked type used by its neighbours, so this refusal
   * travels through the declared exception path; the compression and rate setters below do the
   * same.
   */
  public void setMoyennageActif(final int numPlage, final boolean actif) throws AppliException {
    throw new AppliException("méthode non implémentée");
  }

  public void setMoyennageNb(final int numPlage, final int nbIteration) throws AppliException {
    throw new AppliException("méthode non implémentée");
  }

  @Override
  public void setIsFiltreEnveloppe(final int tir, final boolean b) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setDacNumeriqueActif(int numPlage, boolean b) {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setDacNumerique(final int numTir, final int numDacDansTir, final double[] gain,
      final double[] prof) {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public boolean hasDacNumerique() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  @Override
  public void setFirIndiceCoeffs(final int tir, final int numPlage) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  @Override
  public void setFirActif(final int tir, final boolean actif) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setCompressionActif(int numPlage, boolean actif) throws AppliException {
    throw new AppliException("méthode non implémentée");
  }

  public void setTauxRedresseVal(int numPlage, int valTauxR) throws AppliException {
    throw new AppliException("méthode non implémentée");
  }

  public void setTauxHFVal(int numPlage, int valTauxH) throws AppliException {
    throw new AppliException("méthode non implémentée");
  }

  public boolean hasMoyennage() {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  /**
   * Does nothing and is not wrapped in an exception, so calling it leaves no trace.
   */
  public void computeDesc(boolean actif) {
  }

  /*
   * ***********************************************************************************************
   * METHODES D'IMPLEMENTATIONS NON BLOQUANTES
   ************************************************************************************************/

  public boolean hasTriggerExt() {
    // In this section, every method returns a default or does nothing, except
    // setDeclenchementTriggerResynch and the equalization methods, which throw.
    return false;
  }

  public int getTriggerExtCarteRevision() {
    return 0;
  }

  public void setSynchroDacNumerique(final int numTir, final int numSignal, final double debut,
      final double seuil, final boolean actif) throws AppliException {
  }

  public void setDacNumeriqueSynchroEmission(final int numTir, final boolean synchEm)
      throws AppliException {
  }

  /**
   * {@inheritDoc}
   */
  public void requestComputeDesc() {
  }

  /**
   * {@inheritDoc}
   */
  public boolean getAcquiAllOk() {
    // Always true, and resetAcquiAllOk below does nothing, so the value stays true after a reset.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Dll getDll() {
    // Returns null, so any caller reaching the native library through this accessor must handle a
    // missing instance.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public void resetAcquiAllOk() {
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasCompression() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void setNumFirstTir(final int first) {
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasAnalogDacBySalvo() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void setConfigurationCoder(final int mode) {
  }

  /**
   * Accepts six load and compute settings and discards them all.
   */
  public void initGestionPhases(final int loadCpu, final int loadBus, final int loadEr,
      final int computeCpuBus, final int computeBusEr, final int computePhases1632Bits)
      throws AppliException {
  }

  /**
   * {@inheritDoc}
   */
  public void applySettingsWM() throws MultiMs8Exception {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasSynchroReception() {
    return false;
  }

  public boolean getFonctionsAvancees() throws AppliException {
    return false;
  }

  public boolean hasCodeurDirectionnel() {
    return false;
  }

  public boolean hasAnalogDacSynchroOnSum() {
    return false;
  }

  public boolean hasDDFInParallelMode() {
    return false;
  }

  public void setAverageChannelEnable(int numPlage, boolean enable) throws AppliException {
  }

  public void setAverageChannelValue(int numPlage, int nbIteration) throws AppliException {
  }

  public boolean hasElementaryAverageFilter() {
    return false;
  }

  @Override
  public boolean hasNoiseCancelation() {
    return false;
  }

  public void setNoiseCancelation(boolean active, float threshold) {
  }

  @Override
  public boolean isAdaptiveProcessingEnabled() {
    return false;
  }

  public double setGainNumeriqueTir(int numTir, double gainNumerique) throws AppliException {
    return 0;
  }

  public void setGainNumeriqueParSignal(int numTir, int numSignal, double gainNumerique)
      throws AppliException {

  }

  /**
   * Throws AppliRuntimeException, which is unchecked, although it sits among methods that
   * otherwise only return defaults.
   */
  public void setDeclenchementTriggerResynch(boolean b) {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public int getCountCoders() {
    return 0;
  }

  @Override
  public double getOffsetRetardEmission() {
    return 0;
  }

  @Override
  public double getOffsetRetardReception() {
    return 0;
  }

  public int getOuvertureCapteur() {
    return 0;
  }

  public int[] getElementaryAverageValues() {
    return null;
  }

  public boolean hasModeTFM() {
    return false;
  }

  public void setModeTFM(int indexPlage, ETFMMode modeTFM, int nbVoies,
      TFMSettingsSetter settings) {
  }

  public boolean isModeAPWIActive() {
    return false;
  }

  public boolean isModeAPWIThicknessActive() {
    return false;
  }

  public boolean isModeTFMCorrosionActive() {
    return false;
  }

  public ETFMMode getTFMMode(int indexPlage) {
    // Returns TFM_DISABLED for any index, matching hasModeTFM and isModeTFMActive returning false;
    // setModeTFM ignores its input, so reads never change.
    return ETFMMode.TFM_DISABLED;
  }

  public boolean isModeTFMActive(int indexPlage) {
    return false;
  }

  public boolean isModeATFMActive(int indexPlage) {
    return false;
  }

  public TFMSettingsSetter getTFMSettingsEditable(int indexSalvo) {
    return null;
  }

  @Override
  public boolean hasIir() {
    return false;
  }

  public boolean hasModeMixte() {
    return false;
  }

  /**
   * An overload with an extra end position; like the shorter variant, it ignores all its
   * arguments.
   */
  public void setSynchroDacNumerique(final int numTir, final int numSignal, final double debut,
      final double fin, final double seuil, final boolean actif) throws AppliException {
  }

  @Override
  public void setFrequenceTir(final int numPlage, final int freq) throws AppliException {
  }

  /**
   * Always returns 0, because setFrequenceTir above discards the frequency it is given.
   */
  public int getFrequenceTir(final int numRafale) {
    return 0;
  }

  public double getDureeTriggerMicroSec() {
    return 0;
  }

  public void setRetardParSignal(int numTir, int numSignal, double retard) throws AppliException {
  }

  public double[] getEqualizationDigitalGain() throws AppliException {
    // Throws the standard UnsupportedOperationException, a type separate from
    // AppliRuntimeException, so a handler for one will not catch the other.
    throw new UnsupportedOperationException();
  }

  public void setEqualizationDigitalGain(int i, double[] gain) throws AppliException {
    throw new UnsupportedOperationException();
  }

  /**
   * Each slope bound here is 0 whatever the frequency, so minimum and maximum are equal and any
   * range check between them admits only 0.
   */
  public double getDacNumeriqueSlopeMin(double freqNum) {
    return 0;
  }

  public double getDacNumeriqueSlopeMax(double freqNum) {
    return 0;
  }

  public double getDacAnalogiqueSlopeMin() {
    return 0;
  }

  public double getDacAnalogiqueSlopeMax() {
    return 0;
  }

}
