// Modes TFM en réception complète (ETFMMode.isFullRecep) vus depuis les réglages d'un intervalle de tir Panther.
package fr.callarex.deviceinterface;

import static org.junit.Assert.assertEquals;

import fr.callarex.panther.settings.ShotIntervalSetting;
import java.util.EnumSet;
import org.junit.Test;

public class ETFMModeTest
{
	@Test
	public void onlyFullReceptionModesShareTheReferenceShotReception()
	{
		EnumSet<ETFMMode> full = EnumSet.of(ETFMMode.TFM_FULL_RECEPT, ETFMMode.ATFM_FULL_RECEPT);
		for (ETFMMode mode : ETFMMode.values()) {
			// A fresh setting for each mode, so no mode carries over.
			ShotIntervalSetting shot = new ShotIntervalSetting(0, 64, 1);
			shot.setModeTFM(mode, new int[] {0, 1});
			// Only the two full-reception modes report isFullRecep.
			assertEquals(mode.name(), full.contains(mode), shot.getModeTFM().isFullRecep());
		}
	}
}
