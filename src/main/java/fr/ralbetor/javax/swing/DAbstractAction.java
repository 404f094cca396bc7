package fr.ralbetor.javax.swing;

import javax.swing.AbstractAction;

/** Action Swing du cadre applicatif. */
public abstract class DAbstractAction extends AbstractAction {
}
