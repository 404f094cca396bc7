/*
 * Plugin contract that builds an ITfmBuilder from TFMSettings.
 */
package fr.m2m.multi2000.plugininterface;

import fr.callarex.deviceinterface.TFMSettings;
import fr.callarex.tfm.ITfmBuilder;

public interface ITfmProcessPlugin {
	ITfmBuilder createBuilder(TFMSettings set);
}
