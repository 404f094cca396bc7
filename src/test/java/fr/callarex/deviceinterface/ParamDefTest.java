// Bornage des paramètres (ParamDef.borneValueSI) tel que l'emploient les conversions d'unités Panther.
package fr.callarex.deviceinterface;

import static org.junit.Assert.assertEquals;

import fr.callarex.panther.settings.PantherUnitTransform;
import org.junit.Test;

public class ParamDefTest
{
	@Test
	public void pantherConversionsAreClamped()
	{
		PantherUnitTransform ut = new PantherUnitTransform();

		// délai de pulse comme PantherSettings le définit : [0, 65504/2] ns, 2 ns par bin
		ParamDef pulseDelay = new ParamDef();
		pulseDelay.minValue = 0;
		pulseDelay.maxValue = 65504 / 2;
		ut.setPulseDelayDef(pulseDelay);
		// A negative delay clamps to 0; 100 ns at 2 ns per bin gives 50.
		assertEquals(0, ut.getPulseDelayBin(-100.0));
		assertEquals(50, ut.getPulseDelayBin(100.0));
		// 1e9 ns clamps to 32752 ns, which is 16376 bins.
		assertEquals(65504 / 4, ut.getPulseDelayBin(1e9));

		// gain analogique : borné en dB puis converti avec l'échelle
		ParamDef gain = new ParamDef();
		gain.minValue = 0;
		gain.maxValue = 80;
		gain.scale = 0.25;
		ut.setGainDef(gain);
		assertEquals(0, ut.getGainAnalogBin(-5.0));
		// 10 dB / 0.25 = 40 bins; 120 dB clamps to 80 dB, which is 320 bins.
		assertEquals(40, ut.getGainAnalogBin(10.0));
		assertEquals(320, ut.getGainAnalogBin(120.0));
		// Bin 1000 converts back clamped to 80 dB.
		assertEquals(80.0, ut.getGainAnalogdB(1000), 0.0);
	}
}
