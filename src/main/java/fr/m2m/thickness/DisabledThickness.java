/*
 * Thickness variant whose getActif returns false regardless of other state.
 */
package fr.m2m.thickness;

public class DisabledThickness extends Thickness
{
 
  public boolean getActif()
  {
    return false;
  }
}
