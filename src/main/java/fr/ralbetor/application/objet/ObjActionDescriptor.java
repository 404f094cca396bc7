package fr.ralbetor.application.objet;

import fr.ralbetor.javax.swing.DAbstractAction;

/**
 * Objet applicatif qui propose des actions générales (menus, boutons).
 */
public interface ObjActionDescriptor {

    /** Les actions générales de l'objet. */
    DAbstractAction[] getActionsGenerales();
}
