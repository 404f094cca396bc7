package fr.m2m.multi2000.multixpp;

import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

/**
 * La classe 'lien' défini un lien de repliage en debut de repliage
 */
// ///////////////////
// Classe 'lien'
// ///////////////////

public class Lien implements XmlEventListener {

    // Version:
    public static final String DTD2JAVA_VERSION = "1.0";

    // /////////////////////////////
    // - variables privees de 'lien-->'
    // /////////////////////////////
    private int blocEm;
    /**
     * All int fields with no initializer read 0 on a new link.
     */
    private int canalEm;
    private int carteRe;
    /**
     * The explicit 0 matches the int default.
     */
    private int polarity = 0;
    private int carteEm;
    private int blocRe;
    /**
     * A new link starts with status 1. It is the only field that is not 0 before any setter runs.
     */
    private int status = 1;
    private int canalRe;

    /** Creation d'un nouvel objet */
    public Lien() {
    }

    /** Sette la propriete blocEm  */
    public void setBlocEm(int ablocEm) {
        this.blocEm = ablocEm;
    }

    /** Getteur de la propriete blocEm  */
    public int getBlocEm() {
        return this.blocEm;
    }

    /** Sette la propriete canalEm  */
    public void setCanalEm(int acanalEm) {
        this.canalEm = acanalEm;
    }

    /** Getteur de la propriete canalEm  */
    public int getCanalEm() {
        return this.canalEm;
    }

    /** Sette la propriete carteRe  */
    public void setCarteRe(int acarteRe) {
        this.carteRe = acarteRe;
    }

    /** Getteur de la propriete carteRe  */
    public int getCarteRe() {
        return this.carteRe;
    }

    /** Sette la propriete polarity  */
    public void setPolarity(int apolarity) {
        // Any int is accepted; nothing limits polarity to particular values.
        this.polarity = apolarity;
    }

    /** Getteur de la propriete polarity  */
    public int getPolarity() {
        return this.polarity;
    }

    /** Sette la propriete carteEm  */
    public void setCarteEm(int acarteEm) {
        this.carteEm = acarteEm;
    }

    /** Getteur de la propriete carteEm  */
    public int getCarteEm() {
        return this.carteEm;
    }

    /** Sette la propriete blocRe  */
    public void setBlocRe(int ablocRe) {
        this.blocRe = ablocRe;
    }

    /** Getteur de la propriete blocRe  */
    public int getBlocRe() {
        return this.blocRe;
    }

    /** Sette la propriete status  */
    public void setStatus(int astatus) {
        // Any int is accepted, and the initial 1 is overwritten with no check.
        this.status = astatus;
    }

    /** Getteur de la propriete status  */
    public int getStatus() {
        return this.status;
    }

    /** Sette la propriete canalRe  */
    public void setCanalRe(int acanalRe) {
        this.canalRe = acanalRe;
    }

    /** Getteur de la propriete canalRe  */
    public int getCanalRe() {
        return this.canalRe;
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
     * This counter belongs to Lien only. It gives each link a creation number from 1 for toString.
     */
    private transient int idNum = ++occNum;
    /**
     * Delimitation d'un objet
     * @return reference de l'objet Lien
     */
    @Override
    public String toString() {
        return getClass().getName() +'@' +Integer.toString(idNum);
    }
}
