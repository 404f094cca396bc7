/*
 * A Treatment that receives device objects, handles property changes with a possible veto, and
 * builds a byte array for st.
 */
package fr.m2m.multi2000.sequencer;

import fr.callarex.deviceextend.MS8UsMDeviceEx;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;

public interface IGateTreatment extends Treatment {
  void setAppareilUS(MS8UsMDeviceEx[] app);

  void propertyChange(PropertyChangeEvent evt) throws PropertyVetoException;

  byte[] fillADToOutput(int st) throws IOException;

}
