package fr.m2m.multi2000.multixpp;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

/**
 * La classe 'canalDonnee' définie la liste des liens de repliage pour une voie de données.
 */
// /////////////////////
// Classe 'canalDonnee'
// /////////////////////

public class CanalDonnee implements XmlEventListener {

    // Version:
    public static final String DTD2JAVA_VERSION = "1.0";

    // /////////////////////////////
    // - variables privees de 'canalDonnee-->'
    // /////////////////////////////
    private int indiceCanal;
    /**
     * indiceCanal and indiceSum take any int with no range check, and both read 0 until their
     * setters run.
     */
    private int indiceSum;
    /**
     * Null until the first set or add, and null again after the last element is removed;
     * getLiensLength turns null into 0.
     */
    private Lien[] liens;
    private Save save;
    private Launch launch;

    /** Creation d'un nouvel objet */
    public CanalDonnee() {
    }

    /** Sette la propriete indiceCanal  */
    public void setIndiceCanal(int aindiceCanal) {
        this.indiceCanal = aindiceCanal;
    }

    /** Getteur de la propriete indiceCanal  */
    public int getIndiceCanal() {
        return this.indiceCanal;
    }

    /** Sette la propriete indiceSum  */
    public void setIndiceSum(int aindiceSum) {
        this.indiceSum = aindiceSum;
    }

    /** Getteur de la propriete indiceSum  */
    public int getIndiceSum() {
        return this.indiceSum;
    }

    /**
     * Gestion de l'objet xml-multiple : liens
     */

    /**
     * Sette la propriete liens
     * @param al la nouvelle valeur de liens
     */
    public void setLiens(Lien[] al) {
        // Keeps the caller's array itself rather than a copy, so later writes through setLiensAt
        // are seen by that caller too.
        liens = al;
    }

    /**
     * Retourne la propriete liens
     * @return la valeur de la propriete liens
     */
    public Lien[] getLiens() {
        return liens;
    }

    /**
     * Sette un element liens a une position donnee
     * @param a la nouvelle valeur a assigner
     * @param indx0 position dans la liste d'origine 0
     */
    public void setLiensAt(Lien a, int indx0) {
        // Replaces in place. The index must already exist because the list is never grown here.
        liens[indx0] = a;
    }

    /**
     * Ajoute un element A la liste liens
     * @param a l'objet a ajouter
     */
    public void addLiens(Lien a) {
        Lien[] ltab = new Lien[1];
        ltab[0] = a;

        addLiens(ltab);
    }

    /**
     * Retourne le nombre d'elements de l'objet multiple liens
     * @return le nombre d'elements
     */
    public int getLiensLength() {
        int ln = 0;
        if (liens != null) {
            ln = liens.length;
        }
        return ln;
    }

    /**
     * Ajoute un tableau d'elements A la liste liens
     * @param al le tableau des elements a ajouter
     */
    public void addLiens(Lien[] al) {
        // Always builds a fresh array, so an array got earlier from getLiens keeps its old
        // content. Example: 3 existing plus 2 added gives length 5, with the new links at 3 and 4.
        // al must not be null.
        Lien[] oldliens = liens;
        Lien[] newliens;
        int indxdeb = 0;

        if (oldliens != null) {
// concatene la liste existante avec les nouveaux elements
            indxdeb = oldliens.length;
            newliens = new Lien[indxdeb +al.length];
            System.arraycopy(oldliens, 0, newliens, 0, indxdeb);
            System.arraycopy(al, 0, newliens, indxdeb, al.length);
        } else {
// creation de la liste des elements
            newliens = new Lien[al.length];
            System.arraycopy(al, 0, newliens, 0, al.length);
        }
// Mise A jour de la liste des elements
        setLiens(newliens);
    }

    /**
     * Retourne l'element n indx0 de la liste liens
     * @param indx0 un element d'indice 0
     * @return l'element d'indice indx0 de la liste liens
     */
    public Lien getLiens(int indx0) {
        return this.liens[indx0];
    }
    /**
     * Supprime l'element d'indice indx0  la liste liens
     * @param indx0 un element d'indice 0
     */
    public void removeLiens(int indx0) throws AppliError {
        Lien[] oldliens = this.liens;
        Lien[] newliens = null;

        if (oldliens != null) {
            // The message counts from 1, so index 2 on a list of 2 reports element 3.
            if (indx0 >= oldliens.length) {
                throw new AppliError("l'élément n° " +(indx0 +1)+ " n'existe pas");
            }
            // Removing the only element leaves newliens null, so the list becomes null rather than
            // an empty array.
            if (oldliens.length > 1) {
                // Example: length 4, remove index 1. Element 0 is copied, then elements 2 and 3
                // move down to 1 and 2.
                newliens = new Lien[oldliens.length-1]; // il reste au moins un element
                if (indx0 > 0) {
// il reste des elements en debut de liste
                    System.arraycopy(oldliens, 0, newliens, 0, indx0);
                }
                if (indx0 < oldliens.length-1) {
// il reste des elements en fin de liste
                    System.arraycopy(oldliens, indx0 +1, newliens, indx0, oldliens.length-indx0-1);
                }
            }
        }
        setLiens(newliens);
    }

    public void setSave(Save asave) {
        this.save = asave;
    }

    public Save getSave() {
        return this.save;
    }

    public void setLaunch(Launch alaunch) {
        this.launch = alaunch;
    }

    public Launch getLaunch() {
        return this.launch;
    }

    /**
     * Implementation du traitement par defaut des evenement (version de base du parseur)
     * @param xev l'evenement recu et decode
     */
    public void xmlEvent(XmlEvent xev) {
// Il y a un objet multiple et deux sous-elements : traitement a faire.
// Il n'y a pas d'attribut : rien a faire.
        if (liens != null) {
            // Forwards in a fixed order: links by index, then save, then launch. Null slots and
            // unset children are skipped.
            for (int i = 0; i < liens.length; i++) {
                if (liens[i] != null) {
                    liens[i].xmlEvent(xev);
                }
            }
        }

        if (save != null) {
            save.xmlEvent(xev);
        }

        if (launch != null) {
            launch.xmlEvent(xev);
        }
    }

    private static int occNum = 0;
    /**
     * The counter is shared by every CanalDonnee and bumped at construction, so ids start at 1.
     * toString shows this per-class number rather than a hash code.
     */
    private transient int idNum = ++occNum;
    /**
     * Delimitation d'un objet
     * @return reference de l'objet CanalDonnee
     */
    @Override
    public String toString() {
        return getClass().getName() +'@' +Integer.toString(idNum);
    }
}
