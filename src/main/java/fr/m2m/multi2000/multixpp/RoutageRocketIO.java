package fr.m2m.multi2000.multixpp;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

/**
 * La classe 'routageRocketIO' défini le routage pour la nouvelle famille de cartes d'acquisition avec RocketIO
 */
// //////////////////////////
// Classe 'routageRocketIO'
// //////////////////////////

public class RoutageRocketIO implements XmlEventListener {

    // Version:
    public static final String DTD2JAVA_VERSION = "1.0";

    // /////////////////////////////
    // - variables privees de 'routageRocketIO-->'
    // /////////////////////////////
    private CanalDonnee[] canalDonnees;

    /** Creation d'un nouvel objet */
    public RoutageRocketIO() {
    }

    /**
     * Gestion de l'objet xml-multiple : canalDonnees
     */

    /**
     * Sette la propriete canalDonnees
     * @param al la nouvelle valeur de canalDonnees
     */
    public void setCanalDonnees(CanalDonnee[] al) {
        // Keeps the caller's array itself rather than a copy. Null empties the list, and
        // getCanalDonneesLength then gives 0.
        canalDonnees = al;
    }

    /**
     * Retourne la propriete canalDonnees
     * @return la valeur de la propriete canalDonnees
     */
    public CanalDonnee[] getCanalDonnees() {
        return canalDonnees;
    }

    /**
     * Sette un element canalDonnees a une position donnee
     * @param a la nouvelle valeur a assigner
     * @param indx0 position dans la liste d'origine 0
     */
    public void setCanalDonneesAt(CanalDonnee a, int indx0) {
        // Replaces in place. The index must already exist because the list is never grown here.
        canalDonnees[indx0] = a;
    }

    /**
     * Ajoute un element A la liste canalDonnees
     * @param a l'objet a ajouter
     */
    public void addCanalDonnees(CanalDonnee a) {
        CanalDonnee[] ctab = new CanalDonnee[1];
        ctab[0] = a;

        addCanalDonnees(ctab);
    }

    /**
     * Retourne le nombre d'elements de l'objet multiple canalDonnees
     * @return le nombre d'elements
     */
    public int getCanalDonneesLength() {
        int ln = 0;
        if (canalDonnees != null) {
            ln = canalDonnees.length;
        }
        return ln;
    }

    /**
     * Ajoute un tableau d'elements A la liste canalDonnees
     * @param al le tableau des elements a ajouter
     */
    public void addCanalDonnees(CanalDonnee[] al) {
        // Always builds a fresh array, so an array got earlier from getCanalDonnees keeps its old
        // content. Example: 2 existing plus 3 added gives length 5, with the new entries at 2, 3
        // and 4. al must not be null.
        CanalDonnee[] oldcanalDonnees = canalDonnees;
        CanalDonnee[] newcanalDonnees;
        int indxdeb = 0;

        if (oldcanalDonnees != null) {
// concatene la liste existante avec les nouveaux elements
            indxdeb = oldcanalDonnees.length;
            newcanalDonnees = new CanalDonnee[indxdeb +al.length];
            System.arraycopy(oldcanalDonnees, 0, newcanalDonnees, 0, indxdeb);
            System.arraycopy(al, 0, newcanalDonnees, indxdeb, al.length);
        } else {
// creation de la liste des elements
            newcanalDonnees = new CanalDonnee[al.length];
            System.arraycopy(al, 0, newcanalDonnees, 0, al.length);
        }
// Mise A jour de la liste des elements
        setCanalDonnees(newcanalDonnees);
    }

    /**
     * Retourne l'element n indx0 de la liste canalDonnees
     * @param indx0 un element d'indice 0
     * @return l'element d'indice indx0 de la liste canalDonnees
     */
    public CanalDonnee getCanalDonnees(int indx0) {
        return this.canalDonnees[indx0];
    }
    /**
     * Supprime l'element d'indice indx0  la liste canalDonnees
     * @param indx0 un element d'indice 0
     */
    public void removeCanalDonnees(int indx0) throws AppliError {
        CanalDonnee[] oldcanalDonnees = this.canalDonnees;
        CanalDonnee[] newcanalDonnees = null;

        if (oldcanalDonnees != null) {
            // The message counts from 1, so index 4 on a list of 4 reports element 5.
            if (indx0 >= oldcanalDonnees.length) {
                throw new AppliError("l'élément n° " +(indx0 +1)+ " n'existe pas");
            }
            // Removing the only entry leaves the list null rather than an empty array.
            if (oldcanalDonnees.length > 1) {
                newcanalDonnees = new CanalDonnee[oldcanalDonnees.length-1]; // il reste au moins un element
                if (indx0 > 0) {
// il reste des elements en debut de liste
                    System.arraycopy(oldcanalDonnees, 0, newcanalDonnees, 0, indx0);
                }
                // Example: length 3, remove index 0. Only this branch runs, moving elements 1 and
                // 2 down to 0 and 1.
                if (indx0 < oldcanalDonnees.length-1) {
// il reste des elements en fin de liste
                    System.arraycopy(oldcanalDonnees, indx0 +1, newcanalDonnees, indx0, oldcanalDonnees.length-indx0-1);
                }
            }
        }
        setCanalDonnees(newcanalDonnees);
    }

    /**
     * Implementation du traitement par defaut des evenement (version de base du parseur)
     * @param xev l'evenement recu et decode
     */
    public void xmlEvent(XmlEvent xev) {
// Il y a un objet multiple : traitement a faire.
// Il n'y a pas d'attribut : rien a faire.
        if (canalDonnees != null) {
            // Forwards to each channel in index order, skipping null slots.
            for (int i = 0; i < canalDonnees.length; i++) {
                if (canalDonnees[i] != null) {
                    canalDonnees[i].xmlEvent(xev);
                }
            }
        }
    }

    private static int occNum = 0;
    /**
     * The counter is static in this class, so instances of RoutageRocketIOEx share it.
     */
    private transient int idNum = ++occNum;
    /**
     * Delimitation d'un objet
     * @return reference de l'objet RoutageRocketIO
     */
    @Override
    public String toString() {
        // getClass gives the runtime class, so objects from the factory show RoutageRocketIOEx.
        return getClass().getName() +'@' +Integer.toString(idNum);
    }
}
