package fr.m2m.thickness;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.deviceextend.MS8UsMDeviceEx;

/**
 * Diameter settings. Only setActivePlages and updateHardware push them through peer.updateValues;
 * the other setters just store.
 */
public class Diameter
{
  public static final int CALCUL_ECHO_POSITIF = 0;
  public static final int CALCUL_ECHO_NEGATIF = 1;
  
  /**
   * Negative codes reported in place of a diameter. Each one is distinct so callers can tell the
   * cause.
   */
  public static final float DIAMETER_GATE_NOT_DEFINE = -1; // Porte non définit
  public static final float DIAMETER_NO_ECHO = -2; //aucun écho rencontré
  public static final float DIAMETER_GATE_INVALID = -3; //porte en dehors de la zone d aquisition
  public static final float DIAMETER_VALUE_REJECTED = -4; //valeur rejetée
  public static final float DIAMETER_NO_CALIB = -5; //sonde non calibré
  
  private boolean actif;
  private ThicknessManager peer;
  private int[] plages;
  
  /**
   * While false, setActivePlages stores the ranges without calling peer.updateValues.
   */
  boolean updateHardware = true;
  
  private boolean calculHDEnable = false;

  private float diametreNominale;
  private float diametreReference;
  private float xReference;

  private float retardNum;
  private float margeMax;
  private float margeMin;
  private int nbMoyenne = 1;
  private float margeFiltrage;
  private float dynamiqueFiltrage;
  private int offsetPorte;
  private int nbEchos;
  private int hauteurPorte;
  
  private float vitesse;
  private int analogOutput;
  private int dureeAnalog;
  private float val_0V;
  private float val_5V;

  private int TTLOutput;
  private int dureeTTL;

  private int signeCalcul = CALCUL_ECHO_POSITIF;

  boolean useNewAlgo;
  float colonneEauMax;
  int   calibreType;   
  int   dureeInterMoyennage;
  int   nbMoyenneInstCalib; 
  float ecartMaxDuringCalib;
  int   nbMoyenneGlissCalib;
  
  private MS8UsMDeviceEx app;
  
  /**
   * The array is kept as given. While updateHardware is true, setPeer must have been called first.
   */
  public void setActivePlages(int[] tabPlages)
  {
    plages = tabPlages;
    updateHard();
  }
  
  public int[] getPlages()
  {
    return plages;
  }
  
  public boolean isActif()
  {
    return actif;
  }

  public void setActif(boolean actif)
  {
    this.actif = actif;
  }
  
  void setPeer(ThicknessManager p)
  {
    peer = p;
  }
  
  public void setAppareil(MS8UsMDeviceEx app)
  {
    this.app = app;
  }
  
  /**
   * Each shot in an active range gets a fixed 32 bytes. The size is 0 when the diameter is off or
   * the shot is in no active range.
   */
  public int getResultSize(int numTir)
  {
    if (actif) {
      if (! getTirActif(numTir)) {
        return 0;
      }
      else {
        return (32);
      }
    }
    return 0;
  }
  
  /**
   * True as soon as numTir is in the shot list of any active range. setActivePlages and
   * setAppareil must come first, and ranges with no list are skipped. An AppliException is
   * processed and the result is false.
   */
  public boolean getTirActif(int numTir)
  {
    int i;
    boolean ok = false;
    try {
      for (int numPlage = 0; numPlage < plages.length; numPlage++) {
        int[] tirs = app.getNumTirPlage(plages[numPlage]);
        if (tirs != null) {
          for (i = 0; i < tirs.length; i++) {
            if (tirs[i] == numTir) {
              ok = true;
              return ok;
            }
          }
        }
      }
    } catch (AppliException ae) {
      ae.process();
    }
    return ok;
  }
  
  /**
   * The peer must be set before any call made while pushes are enabled.
   */
  private void updateHard()
  {
    if (updateHardware) {
      peer.updateValues();
    }
  }

  public void setCalculHDEnable(boolean b)
  {
    calculHDEnable = b;
  }
  
  public boolean isCalculHDEnable()
  {
    return calculHDEnable;
  }

  
  /**
   * Passing false suspends pushes. updateHardware() turns them back on and pushes once.
   */
  public void setUpdateHardware( boolean b )
  {
    updateHardware = b;
  }

  /**
   * Pushes stay enabled after this call.
   */
  public void updateHardware()
  {
    updateHardware = true;
    updateHard();
  }

  public float getDiametreNominale() {
    return diametreNominale;
  }

  public void setDiametreNominale(float diametreNominale) {
    this.diametreNominale = diametreNominale;
  }

  public float getMargeMax() {
    return margeMax;
  }

  public void setMargeMax(float margeMax) {
    this.margeMax = margeMax;
  }

  public float getMargeMin() {
    return margeMin;
  }

  public void setMargeMin(float margeMin) {
    this.margeMin = margeMin;
  }

  public int getNbMoyenne() {
    return nbMoyenne;
  }

  /**
   * Returns the value just stored.
   */
  public int setNbMoyenne(int nbMoyenne) {
    this.nbMoyenne = nbMoyenne;
    return nbMoyenne;
  }

  public float getMargeFiltrage() {
    return margeFiltrage;
  }

  public void setMargeFiltrage(float margeFiltrage) {
    this.margeFiltrage = margeFiltrage;
  }

  public float getDynamiqueFiltrage() {
    return dynamiqueFiltrage;
  }

  public void setDynamiqueFiltrage(float dynamiqueFiltrage) {
    this.dynamiqueFiltrage = dynamiqueFiltrage;
  }

  public int getOffsetPorte() {
    return offsetPorte;
  }

  public void setOffsetPorte(int offsetPorte) {
    this.offsetPorte = offsetPorte;
  }

  public int getNbEchos() {
    return nbEchos;
  }

  public void setNbEchos(int nbEchos) {
    this.nbEchos = nbEchos;
  }

  public float getVitesse() {
    return vitesse;
  }

  /**
   * Returns the value just stored.
   */
  public float setVitesse(float vitesse) {
    this.vitesse = vitesse;
    return vitesse;
  }
  
  public void setHauteurPorte(int hauteurPorte) {
    this.hauteurPorte = hauteurPorte;
  }

  public int getHauteurPorte() {
    return hauteurPorte;
  }

  public int getAnalogOutput() {
    return analogOutput;
  }

  public void setAnalogOutput(int analogOutput) {
    this.analogOutput = analogOutput;
  }

  public int getTTLOutput() {
    return TTLOutput;
  }

  public void setTTLOutput(int output) {
    TTLOutput = output;
  }
 
  public float getVal_0V() {
    return val_0V;
  }

  public void setVal_0V(float val) {
    val_0V = val;
  }

  public float getVal_5V() {
    return val_5V;
  }

  public void setVal_5V(float val) {
    val_5V = val;
  }

  public void setDiametreReference( float diametre )
  {
    diametreReference = diametre;
  }

  public float getDiametreReference()
  {
    return diametreReference;
  }

  public void setXReference( float xRef )
  {
    xReference = xRef;
  }

  public float getXReference()
  {
    return xReference;
  }

  public void setRetardNum( float retard )
  {
    retardNum = retard;
  }

  public float getRetardNum()
  {
    return retardNum;
  }

  public void setDureeAnalog(int d) {
    dureeAnalog = d;
  }

  public int getDureeAnalog() {
    return dureeAnalog;
  }

  public void setDureeTTL(int d) {
    dureeTTL = d;
  }

  public int getDureeTTL() {
    return dureeTTL;
  }

  /**
   * Expects CALCUL_ECHO_POSITIF (the default) or CALCUL_ECHO_NEGATIF. Any other int is stored
   * without a check.
   */
  public void    setSigneCalcul(int signe) { signeCalcul = signe; }
  public int     getSigneCalcul()          { return signeCalcul; }

  public void setNewAlgo(boolean useNewAlgo)
  {
    this.useNewAlgo = useNewAlgo;
  }

  public boolean getNewAlgo()
  {
    return useNewAlgo;
  }
  
  public void setColonneEauMax(float colonneMax)
  {
    colonneEauMax  = colonneMax;
  }

  public float getColonneEauMax()
  {
    return colonneEauMax;
  }
  
  public void setCalibreType(int calibType)
  {
    calibreType = calibType;
  }

  public int getCalibreType()
  {
    return calibreType;
  }  

  public void setDureeInterMoyennage(int duree)
  {
    dureeInterMoyennage = duree;
  }

  public int getDureeInterMoyennage()
  {
    return dureeInterMoyennage;
  }  
  
  public void setNbMoyenneInstCalib(int nbMoyenne)
  {
    nbMoyenneInstCalib =  nbMoyenne;
  }

  public int getNbMoyenneInstCalib()
  {
    return nbMoyenneInstCalib;
  }  
  
  public void setNbMoyenneGlissCalib(int nbMoyenne)
  {
    nbMoyenneGlissCalib =  nbMoyenne;
  }

  public int getNbMoyenneGlissCalib()
  {
    return nbMoyenneGlissCalib;
  }  

  public void setEcartMaxDuringCalib(float ecartMaxDuringCalib)
  {
    this.ecartMaxDuringCalib = ecartMaxDuringCalib;
  }

  public float getEcartMaxDuringCalib()
  {
    return ecartMaxDuringCalib;
  }
  
}
