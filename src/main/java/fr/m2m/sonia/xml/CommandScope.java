/*
 * Values accepted in a command's Scope element, matched by constant name.
 */
package fr.m2m.sonia.xml;

public enum CommandScope
{
  F1,
  FSCM,
  FPA128MM
}
