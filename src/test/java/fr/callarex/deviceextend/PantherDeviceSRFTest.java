// Test du calcul de la cadence de séquence Panther (computeSRF / adaptSRF) sur un appareil simulé sans module.
package fr.callarex.deviceextend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.callarex.multiplexeur.Multiplexeur;

import org.junit.Before;
import org.junit.Test;

public class PantherDeviceSRFTest {

	private PantherDevice device;

	@Before
	public void setUp() {
		// No module or driver is opened, so nbTirs is set directly.
		device = new PantherDevice(new Multiplexeur(), PantherDevice.ESoftwarePlatform.Acquire);
		// appareil non ouvert (pas de module ni de driver) : 4 tirs sans rafale déclarée
		device.nbTirs = 4;
	}

	@Test
	public void sequenceStepIsTheSumOfShotPeriods() {
		// 4 tirs à 30 kHz (fréquence par défaut avant écriture) : 33,3 µs = 130 pas de 256 ns chacun
		assertEquals(4 * 130, PantherDevice.computeSRF(device, AcquisitionEngine.MODE_ACQUISITION));
		// en réglage, la séquence est limitée à la cadence de visualisation (40 Hz : 25 ms)
		assertEquals(97656, PantherDevice.computeSRF(device, AcquisitionEngine.MODE_REGLAGE));
		// The platform given to the constructor can be read statically.
		assertEquals(PantherDevice.ESoftwarePlatform.Acquire, PantherDevice.getSoftwarePlatform());
	}

	@Test
	public void adaptSlowsTheSequenceOnlyWhenNeeded() {
		PantherDevice.setSRF(device, 520);
		// 4 cellules de 10 µs à 90 % de charge : 174 pas, la séquence courante suffit
		assertEquals(174, PantherDevice.computeAdaptSRF(device, 10000));
		assertFalse(PantherDevice.adaptSRF(device, 10000, 520));
		// 4 cellules de 50 µs : 869 pas, la séquence est ralentie une fois
		assertEquals(869, PantherDevice.computeAdaptSRF(device, 50000));
		assertTrue(PantherDevice.adaptSRF(device, 50000, 600));
		// The same call again returns false, because the device keeps the slower sequence.
		assertFalse(PantherDevice.adaptSRF(device, 50000, 600));
	}
}
