/*
 * Maps a Range element: integer bounds plus a flag marking an enumerated range.
 */
package fr.m2m.sonia.xml;

import javax.xml.bind.annotation.XmlElement;

public class CommandRange
{
  @XmlElement(name = "MinValue")
  public int minValue;
  
  @XmlElement(name = "MaxValue")
  public int maxValue;
  
  @XmlElement(name = "IsEnum")
  public boolean isEnum;
}
