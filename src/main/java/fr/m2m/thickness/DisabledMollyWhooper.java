/*
 * Variant that reports itself inactive whatever its actif field holds.
 */
package fr.m2m.thickness;

public class DisabledMollyWhooper extends MollyWhooper
{
  public boolean getActif()
  {
    return false;
  }

}
