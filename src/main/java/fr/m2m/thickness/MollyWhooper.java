/*
 * Holds the settings of one MollyWhooper stage tied to a device and a ThicknessManager peer. Most
 * setters store the value and then call updateHard, which asks the peer to push values only while
 * updateHardware is true. setUpdateHardware(false) lets a caller batch changes, and
 * updateHardware() re-enables and pushes once. The result size per shot depends on whether the
 * feature is active and whether the shot belongs to a selected range on the device. setPeer must
 * be called before any pushing setter.
 */
package fr.m2m.thickness;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.callarex.deviceextend.MS8UsMDeviceEx;

public class MollyWhooper
{
  ThicknessManager peer;

  /**
   * setActif refuses activation when the device's shot count exceeds this.
   */
  private static final int NB_TIRS_MAX = 512;
  
  public static final int NB_SEQUENCE_MAX = 16;

  public static final float MOLLY_WHOOPER_GATE_NOT_DEFINE = -1;
  
  public static final int NO_GATE_SELECTED = 0x10000;

  public static final int NB_MOY_MAX = 24;

  private int[] plages;
  
  private int nbrMoyGlissante;
  private int sortieAnalogique;
  private int sortieNum;
  private int nbrDepassement;
  private double seuilDepassement;

  /**
   * Starts true so the first change is pushed immediately.
   */
  private boolean updateHardware = true;
  
  private int offsetPorte;
  private double seuill0V; 
  private double seuill5V; 
  private double tpsMaintient;
  private int nbEcho;
  
  private boolean actif;
  private MS8UsMDeviceEx app;

  public void setOffsetPorte(int offsetPorte)
  {
    this.offsetPorte = offsetPorte;
    updateHard();
  }

  public int getoffsetPorte()
  {
    return offsetPorte;
  }

  public void setSeuill0V(double seuill0V)
  {
    this.seuill0V = seuill0V;
    updateHard();
  }
  
  public double getSeuil0V()
  { 
    return seuill0V;
  }
  
  public void setSeuill5V(double seuill5V)
  {
    this.seuill5V = seuill5V;
    updateHard();
  }
  
  public double getSeuil5V()
  { 
    return seuill5V;
  }
  
  public void setTpsMaintient(double tpsMaintient)
  {
    this.tpsMaintient = tpsMaintient;
    updateHard();
  }
  
  public double getTpsMaintient()
  { 
    return tpsMaintient;
  }
  
  public void setSeuilDepassement(double seuilDepassement)
  {
    this.seuilDepassement = seuilDepassement;
    updateHard();
  }

  public double getSeuilDepassement()
  {
    return seuilDepassement;
  }

  public void setNbrDepassement(int nbrDepassement)
  {
    this.nbrDepassement = nbrDepassement;
    updateHard();
  }

  public int getNbrDepassement()
  {
    return nbrDepassement;
  }

  public void setMoyGlissante(int nbrMoyGli)
  {
    nbrMoyGlissante = nbrMoyGli;
    updateHard();
  }

  /**
   * Output selections are stored without notifying the peer.
   */
  public void setSortieAnalogique(int sortieAna)
  {
    sortieAnalogique = sortieAna;
  }

  public int getSortieAnalogique()
  { 
    return sortieAnalogique;
  }
  
  public void setSortieNum(int sortieNum)
  {
    this.sortieNum = sortieNum;
  }

  public int getSortieNum()
  { 
    return sortieNum;
  }

  public void setActivePlages(int[] tabPlages)
  {
    plages = tabPlages;
    updateHard();
  }
  
  public int[] getActivePlages()
  {
    return plages;
  }
  
  //le(s) 4 octet(s) de votre valeur + 28 octets pour remplir le dernier mot de 32 (pour les 4 octet)
  public int getResultSize( int numTir )
  {
    int nbAd = getNbDefautAdoucis(numTir);
    int size = nbAd*4;
    if ((size % 32) != 0)
    {
      size = size + (32 - (size % 32) );
    }
    return size;
  }
  
  /**
   * Scans each selected range's shot list from the device and returns at the first match; a null
   * list is skipped, and an AppliException is processed and counts as not found.
   */
  public boolean getTirActif( int numTir )
  {
    int i;
    boolean ok = false;
    try {
      for (int numPlage=0; numPlage<plages.length; numPlage++) {
        int[] tirs = app.getNumTirPlage( plages[numPlage]);
        if ( tirs != null ) {
          for ( i=0; i<tirs.length; i++)  {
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
   * Gives 1 only when active and the shot is in a selected range, otherwise 0; getResultSize
   * builds on this count.
   */
  public int getNbDefautAdoucis( int numTir )
  {
    int nb = 0;
    if ( actif ) {
      if (! getTirActif( numTir )) {
        nb = 0;
      }
      else {
        nb = 1;
      }
    }
    return nb;
  }

  /**
   * The check runs only with a device attached; above 512 shots activation throws before
   * updateHard runs.
   */
  public void setActif(boolean b)
  {
    actif = b;
    if (app!=null) {
      if ((b) && (app.getNbShot()>NB_TIRS_MAX)) {
        throw new AppliRuntimeException("Too many shots for Molly Whooper computation");
      }
    }
    updateHard();
  }
  
  public boolean getActif()
  {
    return actif;
  }
  
  public void setAppareil(MS8UsMDeviceEx app)
  {
    this.app = app;
  }
  
  /**
   * Forces a push even if updates were suspended, and leaves them enabled.
   */
  public void updateHardware()
  {
    updateHardware = true;
    updateHard();
  }
  
  private void updateHard()
  {
    if (updateHardware) {
      peer.updateValues();
    }
  }
  
  public void setUpdateHardware( boolean b )
  {
    updateHardware = b;
  }

  /**
   * Unlike setMoyGlissante, this stores the same field without pushing to hardware.
   */
  public void setNbrMoyGlissante(int nbrMoyGlissante)
  {
    this.nbrMoyGlissante = nbrMoyGlissante;
  }
  
  public int getNbrMoyGlissante()
  {
    return nbrMoyGlissante;
  }

  /**
   * Package-private, so only this package can set the peer that updateHard notifies.
   */
  void setPeer(ThicknessManager p)
  {
    peer = p;
  }
  
  public void setNbEcho( int nbEcho )
  {
    this.nbEcho = nbEcho;
    updateHard();
  }
  
  public int getNbEcho()
  {
    return nbEcho;
  }
}
