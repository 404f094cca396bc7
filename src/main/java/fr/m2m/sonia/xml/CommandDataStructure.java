/*
 * Maps a command's DataStructure element; absent numeric or flag elements stay 0 or false.
 */
package fr.m2m.sonia.xml;

import javax.xml.bind.annotation.XmlElement;

public class CommandDataStructure
{
  @XmlElement(name = "Type")
  public String type;
  
  @XmlElement(name = "Subtype")
  public String subtype;
  
  @XmlElement(name = "ArrayLength")
  public int arrayLength;

  @XmlElement(name = "IsPointer")
  public boolean isPointer;

}
