package fr.ralbetor.xml.dtd2java;

import java.util.EventObject;

/**
 * Event carrying a numeric id; READ_END is the only id defined here.
 */
public class XmlEvent extends EventObject {

  /** Identifiant : l'arbre est entierement construit et ses attributs positionnes. */
  public static final int READ_END = 1;

  private final int id;

  public XmlEvent(Object source, int id) {
    super(source);
    this.id = id;
  }

  public int getId() {
    return id;
  }
}
