// Enregistrement court par RecordExample : nombre de tirs et mesures de porte relues dans les fichiers.
package fr.callarex.chassisextend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import fr.ralbetor.application.main.ApplicationServeur;

/**
 * Runs once for each simulated device type.
 */
@RunWith(Parameterized.class)
public class RecordExampleTest
{
	/** type d'appareil simulé : 3 Multi2000 (FullParaDevice), 19 Panther */
	@Parameters(name = "simul={0}")
	public static Object[] simuls()
	{
		return new Object[] { "3", "19" };
	}

	@Parameter
	public String simul;

	private ChassisServerEx chassis;

	@After
	public void tearDown()
	{
		// Null when record failed; only a started chassis is freed.
		if (chassis != null)
		{
			chassis.getChassisManager().free();
			chassis.destroy();
		}
	}

	@Test
	public void recordsGateValuesOfTheSimulatedSignal() throws Exception
	{
		chassis = RecordExample.record(new String[] { "installdir=install", "simul=" + simul, "voiesSimul=64" }, 1000);
		File tmp = new File(ApplicationServeur.getAppliTmpDir());

		// un tir = un entier dans acq_data.bin (en-tête, type 16) et une amplitude + une distance (2 shorts) dans acq_ad.bin
		long nbShots = new File(tmp, "acq_data.bin").length() / 4;
		assertTrue("tirs enregistrés : " + nbShots, nbShots >= 10);
		// Both files hold 4 bytes per shot, so equal lengths mean every shot has its gate values.
		assertEquals(nbShots * 4, new File(tmp, "acq_ad.bin").length());

		// le signal simulé est une dent de scie (octet fort 0..120 + bruit 0..7, sommets aux points 120 + 496 k)
		for (short[] gate : RecordExample.readGateValues(tmp, 10))
		{
			// High byte 120 plus noise 0..7 gives 30720..32512.
			assertTrue("amplitude " + gate[0], gate[0] >= (120 << 8) && gate[0] <= (127 << 8));
			// Accepts a distance within 8 points of a peak on either side, e.g. 620 gives (620 −
			// 120) % 496 = 4.
			int fromPeak = (gate[1] - 120) % 496;
			assertTrue("distance " + gate[1], fromPeak <= 8 || fromPeak >= 496 - 8);
		}
	}
}
