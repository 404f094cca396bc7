/*
 * Null-object thickness manager: every query reports the feature as off, the modes as their NO_
 * values and sizes as zero, and each getter returns a fresh disabled instance.
 */
package fr.m2m.thickness;

public class DefaultThicknessManager implements IThicknessManager
{
 
  public boolean getActif()
  {
    return false;
  }
  
  public THICKNESS_COMPUTING_MODE getThicknessComputingMode()
  {
    return IThicknessManager.THICKNESS_COMPUTING_MODE.NO_THICKNESS;
  }
  
  public DIAMETRE_COMPUTING_MODE getDiametreComputingMode()
  {
    return IThicknessManager.DIAMETRE_COMPUTING_MODE.NO_DIAMETRE;
  }
  
  public int getNbThickness(int shotIndex)
  {
    return 0;
  }
  
  public int getResultSize(int shotIndex)
  {
    return 0;
  }
  
  public Thickness getThickness()
  {
    return new DisabledThickness();
  }
  
  public MollyWhooper getMollyWhooper()
  {
    return new DisabledMollyWhooper();
  }
  
  /**
   * Each call builds a new Diameter and switches it off before returning it.
   */
  public Diameter getDiameter()
  {
    Diameter diam = new Diameter();
    diam.setActif(false);
    return diam;
  }

  public MOLLY_WHOOPER_STATE getMollyWhooperState()
  {
    return IThicknessManager.MOLLY_WHOOPER_STATE.NO_MOLLY_WHOOPER;
  }

}
