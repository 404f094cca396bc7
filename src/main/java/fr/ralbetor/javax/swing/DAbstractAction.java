// Base of the framework's Swing actions (the general actions an object offers, see ObjActionDescriptor).
package fr.ralbetor.javax.swing;

import javax.swing.AbstractAction;

/** Action Swing du cadre applicatif. */
public abstract class DAbstractAction extends AbstractAction {
}
