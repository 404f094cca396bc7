// Gate measures of GatesDll on a made A-scan (library built by stubs/build.sh into install/native/gates).
package fr.ralbetor.plugins.gatesprocessingplugin.gatesdll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.m2m.lib.tools.SystemUtil;

public class GatesDllTest
{
	private static final int N = 200;

	@BeforeClass
	public static void load()
	{
		File lib = new File("install/native/gates/GatesDll.dll");
		assertTrue("run stubs/build.sh first", new File(SystemUtil.getLibraryNameWithOSExpansion(lib.getPath())).exists());
		SystemUtil.loadLibrary(lib.getPath());
	}

	/** A-scan: a positive echo peaking at 52 (500), a negative one at 122 (-800), one at 5 (300, from 100 at 3). */
	private static ByteBuffer ascan()
	{
		ByteBuffer bb = ByteBuffer.allocateDirect(2 * N).order(ByteOrder.nativeOrder());
		short[][] echoes = { { 50, 100, 300, 500, 300, 100 }, { 120, -200, -400, -800, -400, -200 }, { 3, 100, 200, 300, 200, 100 } };
		for (short[] e : echoes)
		{
			for (int i = 1; i < e.length; i++)
			{
				bb.putShort(2 * (e[0] + i - 1), e[i]);
			}
		}
		return bb;
	}

	private static short amplitude(long v)
	{
		return (short) ((v >> 32) & 0xFFFF);
	}

	private static int distance(long v)
	{
		return (int) (v & 0xFFFFFFFFL);
	}

	private static long[] measure(short mode, int deb, int fin, int seuil, int nbEcho)
	{
		long[] res = new long[nbEcho];
		GatesDll.getInstance().computeGate(mode, ascan(), deb, fin, (short) seuil, (short) nbEcho, (short) 0, res);
		return res;
	}

	@Test
	public void echoMax()
	{
		long[] r = measure(GatesDll.MODE_ECHO_MAX, 40, 150, 200, 1);
		assertEquals(500, amplitude(r[0]));
		assertEquals(52, distance(r[0]));
		assertEquals(500, (short) (r[0] >> 48));

		r = measure(GatesDll.MODE_ECHO_MAX_ABS, 40, 150, 200, 1);
		assertEquals(-800, amplitude(r[0]));
		assertEquals(122, distance(r[0]));
	}

	@Test
	public void firstAndLastEcho()
	{
		long[] r = measure(GatesDll.MODE_FIRST_ECHO_ABS, 40, 150, 350, 2);
		assertEquals(500, amplitude(r[0]));
		assertEquals(52, distance(r[0]));
		assertEquals(-800, amplitude(r[1]));
		assertEquals(122, distance(r[1]));

		r = measure(GatesDll.MODE_LAST_ECHO_ABS, 40, 150, 350, 1);
		assertEquals(122, distance(r[0]));

		// nothing reaches the threshold: no echo
		r = measure(GatesDll.MODE_FIRST_ECHO, 40, 150, 600, 1);
		assertEquals(GatesDll.A_AMPLITUDE_PAS_ECHO, amplitude(r[0]));
		assertEquals(GatesDll.A_DISTANCE_PAS_ECHO, distance(r[0]));
	}

	@Test
	public void thresholdOnCircularBuffer()
	{
		// the gate passes the end of the buffer: the threshold is crossed at 4 (200), given as its index in the buffer
		long[] r = measure(GatesDll.MODE_SEUIL, N - 10, N + 20, 150, 1);
		assertEquals(4, distance(r[0]));
		assertEquals(200, amplitude(r[0]));
	}

	@Test
	public void scaleBuffer()
	{
		ByteBuffer bb = ascan();
		GatesDll.getInstance().scaleBuffer(bb, 0, 6, -32767, 600, 2.0, new int[] { 2 * 50, 2 * 120 }, new int[] { 6, 6 });
		assertEquals(200, bb.getShort(2 * 50));
		assertEquals(600, bb.getShort(2 * 52)); // 1000 clipped to the maximum
		assertEquals(-1600, bb.getShort(2 * 122));
		assertEquals(-400, bb.getShort(2 * 123)); // outside the regions
	}
}
