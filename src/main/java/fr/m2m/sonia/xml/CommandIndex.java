package fr.m2m.sonia.xml;

import javax.xml.bind.annotation.XmlElement;

public class CommandIndex
{
  @XmlElement(name = "Description")
  public String description;
  
  @XmlElement(name = "Range")
  public CommandRange range;
  
  /**
   * Returns null when there is no description. A description shorter than two characters gives
   * "index".
   */
  public String getIndexVariableName()
  {
    if (description != null) {
      if (description.length() < 2) {
        System.out.println("Description non valide : " + description);
        return "index";
      }
      // Spaces are removed and the first letter is lowered, e.g. "Shot Index" gives "shotIndex".
      String var = description.replaceAll(" ", "");
      var = var.substring(0, 1).toLowerCase() + var.substring(1); //J'enlève la premiere en majuscule pour qu'elle soit en minisucle comme les paramètres
      return var;
    }
    return null;

  }
}
