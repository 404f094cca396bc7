package fr.ralbetor.xml.dtd2java;

/**
 * Callback for XmlEvent; the only id defined is READ_END (1).
 */
public interface XmlEventListener {

  /**
   * Recoit un evenement du lecteur XML (id 1 : l'arbre complet vient d'etre lu).
   * @param xev l'evenement
   */
  void xmlEvent(XmlEvent xev);
}
