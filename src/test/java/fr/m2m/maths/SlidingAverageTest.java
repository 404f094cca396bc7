// Tests de la moyenne glissante.
package fr.m2m.maths;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SlidingAverageTest
{
	@Test
	public void averageOverWindow()
	{
		SlidingAverage sa = new SlidingAverage(3);
		// With no element added the average is 0.
		assertEquals(0, sa.getMoyenne(), 0);
		// Running means while the window fills: 2, then (2+4)/2 = 3, then (2+4+6)/3 = 4.
		assertEquals(2, sa.addElement(2), 1e-12);
		assertEquals(3, sa.addElement(4), 1e-12);
		assertEquals(4, sa.addElement(6), 1e-12);
		assertEquals(3, sa.getNbElementUsed());
		// la plus ancienne (2) sort de la fenêtre
		assertEquals(20.0 / 3, sa.addElement(10), 1e-12);
		assertEquals(3, sa.getNbElementUsed());
		assertEquals(20.0 / 3, sa.getMoyenne(), 1e-12);
	}

	@Test
	public void reset()
	{
		SlidingAverage sa = new SlidingAverage(2);
		sa.addElement(5);
		sa.addElement(7);
		// reset empties the window, so the next element alone gives its own value as the average.
		sa.reset();
		assertEquals(0, sa.getNbElementUsed());
		assertEquals(0, sa.getMoyenne(), 0);
		assertEquals(1, sa.addElement(1), 1e-12);
	}
}
