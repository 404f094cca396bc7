/*
 * Contract for reporting how thickness, diameter and the MollyWhooper feature are computed, the
 * result size per shot, and the objects holding their settings; the nested enums list the possible
 * modes.
 */
package fr.m2m.thickness;

public interface IThicknessManager
{
 
  public THICKNESS_COMPUTING_MODE getThicknessComputingMode();
  public DIAMETRE_COMPUTING_MODE getDiametreComputingMode();

  public MOLLY_WHOOPER_STATE getMollyWhooperState();
  
  public int getResultSize(int shotIndex);
  
  public int getNbThickness(int shotIndex);
  
  public Thickness getThickness();
  
  public boolean getActif();
  
  public MollyWhooper getMollyWhooper();
  
  public Diameter getDiameter();
  
  
  public enum THICKNESS_COMPUTING_MODE {
    NO_THICKNESS,
    EMBEDDED_THICKNESS,
    SOFTWARE_THICKNESS;
  }
  
  public enum DIAMETRE_COMPUTING_MODE {
    NO_DIAMETRE,
    EMBEDDED_DIAMETRE;
  }
  
  public enum MOLLY_WHOOPER_STATE {
    NO_MOLLY_WHOOPER,
    EMBEDDED_MOLLY_WHOOPER;
  }
}
