package fr.m2m.multi2000.multixpp;

import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

/**
 * La classe 'save' défini la carte, l'UT et le blocElement pour la capture (carte qui enregistre les échantillons en RAM)
 */
// //////////////////////
// Classe 'save'
// //////////////////////

public class Save implements XmlEventListener {

    // Version:
    public static final String DTD2JAVA_VERSION = "1.0";

    // /////////////////////////////
    // - variables privees de 'save-->'
    // /////////////////////////////
    private int carte;
    /**
     * carte, ut and bloc take any int and read 0 until set.
     */
    private int ut;
    private int bloc;

    /** Creation d'un nouvel objet */
    public Save() {
    }

    /** Sette la propriete carte  */
    public void setCarte(int acarte) {
        // No range check; the value is kept exactly as passed.
        this.carte = acarte;
    }

    /** Getteur de la propriete carte  */
    public int getCarte() {
        return this.carte;
    }

    /** Sette la propriete ut  */
    public void setUt(int aut) {
        this.ut = aut;
    }

    /** Getteur de la propriete ut  */
    public int getUt() {
        return this.ut;
    }

    /** Sette la propriete bloc  */
    public void setBloc(int abloc) {
        this.bloc = abloc;
    }

    /** Getteur de la propriete bloc  */
    public int getBloc() {
        return this.bloc;
    }

    /**
     * Implementation du traitement par defaut des evenement (version de base du parseur)
     * @param xev l'evenement recu et decode
     */
    public void xmlEvent(XmlEvent xev) {
// Il n'y a pas d'objet multiple : rien a faire.
// Il n'y a pas d'attribut : rien a faire.
    }

    private static int occNum = 0;
    /**
     * Save keeps its own counter, separate from Launch's, so both can show number 1.
     */
    private transient int idNum = ++occNum;
    /**
     * Delimitation d'un objet
     * @return reference de l'objet Save
     */
    @Override
    public String toString() {
        // The text holds only the class name and creation number, not the carte, ut and bloc
        // values.
        return getClass().getName() +'@' +Integer.toString(idNum);
    }
}
