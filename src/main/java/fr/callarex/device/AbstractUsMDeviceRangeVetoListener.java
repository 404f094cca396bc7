package fr.callarex.device;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.DataRangePropertyVetoException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Validateur de domaine applicatif pour les données entières,
 * et pouvant gérer des rejets avec raisons motivées par
 * les VetoableChange qu'il reçoit.
 **/
public class AbstractUsMDeviceRangeVetoListener implements VetoableChangeListener {

  /**
   * Vérifie que la nouvelle valeur de maxL, minL, maxC ou minC se trouve
   * dans la gamme de valeurs de la propriété (méthode <I>isInRange</I>).
   * @param evt l'évènement provoqué, et donc la valeur de l'objet NewValue, celle à valider.
   * @exception PropertyVetoException : renvoie l'exception provoquée en fonction
   * du résultat de la validation, à traiter par la source de l'évènement.
   **/
  public void vetoableChange (PropertyChangeEvent evt) throws PropertyVetoException {
    String property = evt.getPropertyName ();
    boolean inRange = true;
    DataRange range = null;
    // The cast holds for events fired by AbstractUsMDevice, whose veto support uses the instance
    // as its source.
    AbstractUsMDevice src = (AbstractUsMDevice) evt.getSource ();
    try {
      // A property other than the four leaves inRange true, so it is never vetoed here.
      if (property.equals ("maxL")) {
        range = src.getMaxLDataRange ();
        inRange = range.isInRange (evt.getNewValue ());
      } else if (property.equals ("minL")) {
        range = src.getMinLDataRange ();
        inRange = range.isInRange (evt.getNewValue ());
      } else if (property.equals ("maxC")) {
        range = src.getMaxCDataRange ();
        inRange = range.isInRange (evt.getNewValue ());
      } else if (property.equals ("minC")) {
        range = src.getMinCDataRange ();
        inRange = range.isInRange (evt.getNewValue ());
      }
    } catch (AppliError ae) {
      // If building a range fails, the error is reported and inRange stays true, so the change is
      // accepted.
      ae.processException ();
    }
    if (!inRange) {
      // range is never null here, since inRange can only turn false once a range has been built.
      // The message reads like "AbstractUsMDevice / maxL : " followed by the range's error text.
      throw new DataRangePropertyVetoException (("AbstractUsMDevice / " + property) + " : " + range.getErrMess (), evt, range, "fr.callarex.deviceextend.AbstractUsMDeviceEx");
    }
  } // vetoableChange

} // class AbstractUsMDeviceRangeVetoListener
