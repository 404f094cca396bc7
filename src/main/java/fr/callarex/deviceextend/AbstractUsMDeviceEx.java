/*
 * Makes every range, gate and settings operation of AbstractUsMDevice fail by throwing, while
 * filter-capability queries report false or 0 and a few configuration setters do nothing. The
 * class has no fields, so nothing is shared between calls and no call order matters. Most refusals
 * throw AppliException, but the FIR, envelope, subtraction and USB-size methods throw the
 * unchecked AppliRuntimeException, so callers need both catch paths.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.callarex.device.AbstractUsMDevice;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.deviceinterface.PorteMS8;

/**
 * Any subclass inherits these refusals for every method it does not override.
 */
public class AbstractUsMDeviceEx extends AbstractUsMDevice {

  /**
   * Refuses to write settings by throwing AppliException, so a caller that saves settings must
   * handle that failure.
   */
  @Override
  public void writeReglage() throws AppliException {
    throw new AppliException("méthode non implémentée");
  }

  /**
   * Each range method here, including the read-only counts, throws AppliException, so even asking
   * for the number of ranges fails.
   */
  public void addPlage(int numPlage, int[] numTirPhysique) throws AppliException {
    throw new AppliException("Non implémentée");
  }

  public void removeAllPlage() throws AppliException {
    throw new AppliException("Non implémentée");
  }

  public int[] getNumTirPlage(int numPlage) throws AppliException {
    throw new AppliException("Non implémentée");
  }

  public int getNbPlage() throws AppliException {
    throw new AppliException("Non implémentée");
  }

  public int getNumPlageMax() throws AppliException {
    throw new AppliException("Non implémentée");
  }

  /**
   * Every gate method that follows throws AppliException without looking at the gate name or burst
   * index.
   */
  public void setPorte(PorteInterface[] p, int numPlage) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void addPorte(PorteInterface p, int indiceRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void removePorte(String id, int indiceRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setDebutPorte(String nom, double d, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setHauteurPorte(String nom, double h, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setDeltaTPorte(String nom, double h, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setConditionStockagePorte(String nom, int h, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setLargeurPorte(String nom, double l, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setSynchroStartPorte(String nom, int sy, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setSynchroEndPorte(String nom, int sy, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setSynchroHautPorte(String nom, int sy, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setModePorte(String nom, int m, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setSaveADPorte(String nom, boolean save, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setSaveAscanPorte(String nom, boolean save, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setEtatPorte(String nom, boolean etat, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  public void setNbEcho(String nom, int nb, int numRafale) throws AppliException {
    throw new AppliException("Non implemente");
  }

  /**
   * Throws instead of returning a checked value, so no shot frequency is ever accepted through
   * this path.
   */
  public int checkParam(int freqTir) throws AppliException {
    throw new AppliException("méthode non implémentée");
  }

  /**
   * Throws the unchecked AppliRuntimeException, and with no throws clause the compiler will not
   * remind callers to handle it.
   */
  public int getRafaleSizeUsb(final int firstShot, final int[] tabLongueurNum, final PorteMS8[] tabPortes,
      final int nbVoiesUtiles) {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  /**
   * Reports no FIR support, and the two coefficient counts below are 0, which is consistent with
   * that.
   */
  public boolean hasFir() {
    return false;
  }

  public int getHardFirFilterCoeffsQty() {
    return 0;
  }

  public int getHardFirRAMCoeffsQty() {
    return 0;
  }

  public boolean hasFirHard() {
    return false;
  }

  /**
   * Declares AppliException but throws the unchecked AppliRuntimeException, so a handler for
   * AppliException alone misses it.
   */
  public void setFirCoeffs(double[] coeff) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setFirCoeffsHard(double[] coeff) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setFirIndiceCoeffs(int tir, final int numPlage) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setFirActif(int tir, boolean actif) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public void setSoustraction(final int tir, short[] signal) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  /**
   * Does nothing, so any data-rate limit passed in is dropped.
   */
  public void setDebitDatasMax(final int debit) {
  }

  /**
   * Returns 0, so a caller that divides by this base frequency gets a division by zero in integer
   * arithmetic.
   */
  public int getFrequenceNumBase() {
    return 0;
  }

  public void setIsFiltreEnveloppe(int tir, final boolean b) throws AppliException {
    throw new AppliRuntimeException("méthode non implémentée");
  }

  public boolean hasIir() {
    return false;
  }

  /**
   * Discards the IIR coefficients, consistent with hasIir returning false; allPlagesSet below also
   * does nothing.
   */
  public void setCoeffIir(int[] coeffs, final int indiceRafale) {
  }

  public void allPlagesSet() {
  }

}
