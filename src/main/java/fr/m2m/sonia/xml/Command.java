/*
 * JAXB-bound description of one command from the command-definition XML: each child element maps
 * to a public field, and nested elements become the scope, provider and module enums or the
 * data-structure, range and index objects.
 */
package fr.m2m.sonia.xml;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Command
{
  /**
   * Primitive fields keep their default (false here) when the element is absent.
   */
  @XmlElement(name = "IsAvailable")
  public boolean isAvailable;
  
  @XmlElement(name = "Name")
  public String name;

  @XmlElement(name = "Id")
  public String id;
  
  @XmlElement(name = "Scope")
  public CommandScope scope;
  
  @XmlElement(name = "Access")
  public String access;
  
  @XmlElement(name = "Provider")
  public CommandProvider provider;
  
  @XmlElement(name = "DataStructure")
  public CommandDataStructure dataStructure;
  
  @XmlElement(name = "Range")
  public CommandRange range;
  
  @XmlElement(name = "Index")
  public CommandIndex index;
  
  @XmlElement(name = "Notes")
  public String notes;
  
  @XmlElement(name = "HWConstrains")
  public String hWConstrains;
  
  @XmlElement(name = "Module")
  public CommandModule module;
}
