// Checks ByteBufferUtil's wrap-around copies on the sequencer's circular ByteBufferFifo.
package fr.ralbetor.jdll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.fifo.FifoPtr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class ByteBufferUtilTest {

	/** A fifo of size bytes with one consumer whose write and read pointers were moved to start. */
	private static ByteBufferFifo fifoAt(int size, int start) {
		// Builds a fifo with one consumer, registered before init. It writes and reads start bytes
		// as a single cell, which leaves the fifo empty with both pointers at start. For example,
		// after fifoAt(64, 50) the next getWritePtr returns 50, as the first test asserts.
		ByteBufferFifo fifo = new ByteBufferFifo();
		fifo.setSize(size);
		fifo.addConsom(new Object());
		fifo.init();
		fifo.getWritePtr(start);
		fifo.datasWritten(start, 1);
		FifoPtr p = fifo.getReadableCells(0, 1);
		fifo.datasReaden(0, p.sizeReady, p.nbCellsReady);
		return fifo;
	}

	@Test
	public void shortsWrittenAcrossTheEndAreReadBack() {
		ByteBufferFifo fifo = fifoAt(64, 50);
		short[] ascan = new short[12];                 // 24 bytes from 50: 7 shorts before the end, 5 after
		for (int i = 0; i < ascan.length; i++) {
			ascan[i] = (short) (1000 * i - 5000);
		}
		int w = fifo.getWritePtr(24);
		assertEquals(50, w);
		// set writes the 24 bytes from offset 50 to the end of buff, then continues from offset 0.
		ByteBufferUtil.set(ascan, 0, ascan.length, fifo.buff, w);
		fifo.datasWritten(24, 1);

		FifoPtr p = fifo.getReadableCells(0, 1);
		assertEquals(50, p.dataPtr);
		assertEquals(24, p.sizeReady);
		short[] read = new short[12];
		ByteBufferUtil.get(read, 0, read.length, fifo.buff, p.dataPtr);
		assertArrayEquals(ascan, read);
		// the last 5 shorts went to the start of the buffer, in native order
		assertEquals(ascan[7], fifo.buff.duplicate().order(ByteOrder.nativeOrder()).getShort(0));
		// Once the 24 bytes are released, the whole 64-byte fifo is available again.
		fifo.datasReaden(0, p.sizeReady, p.nbCellsReady);
		assertEquals(64, fifo.getNbOctetsDispo());
	}

	@Test
	public void valuesCutByTheEndAreReassembled() {
		ByteBuffer bb = ByteBuffer.allocateDirect(10).order(ByteOrder.nativeOrder());
		int[] ints = { 0x11223344, -7 };
		ByteBufferUtil.set(ints, 0, 2, bb, 7);         // first int split 3 + 1 bytes
		int[] back = new int[2];
		ByteBufferUtil.get(back, 0, 2, bb, 7);
		assertArrayEquals(ints, back);

		long[] longs = { 0x0102030405060708L };
		// In the 10-byte buffer, a long at offset 5 takes bytes 5..9 and then wraps to bytes 0..2.
		ByteBufferUtil.set(longs, 0, 1, bb, 5);
		long[] l = new long[1];
		ByteBufferUtil.get(l, 0, 1, bb, 5);
		assertEquals(longs[0], l[0]);

		double[] d = { Math.PI };
		// A double at offset 9 puts one byte at 9 and the other seven at 0..6.
		ByteBufferUtil.set(d, 0, 1, bb, 9);
		double[] dd = new double[1];
		ByteBufferUtil.get(dd, 0, 1, bb, 9);
		assertEquals(Math.PI, dd[0], 0);
	}

	@Test
	public void rollingCopyWrapsSourceAndDestination() {
		ByteBufferFifo in = fifoAt(32, 26);
		ByteBufferFifo out = fifoAt(20, 15);
		byte[] data = new byte[14];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i + 1);
		}
		ByteBufferUtil.set(data, 0, data.length, in.buff, 26);   // 26..31 then 0..7
		ByteBufferUtil.rollingCopy(in.buff, 26, data.length, out.buff, 15, null); // 15..19 then 0..8
		byte[] back = new byte[14];
		ByteBufferUtil.get(back, 0, back.length, out.buff, 15);
		assertArrayEquals(data, back);
		// Offsets 15..19 of the 20-byte destination take data[0..4], the values 1..5. Index 0
		// therefore starts with data[5], which is 6.
		assertEquals(6, out.buff.get(0));
		// The copy must leave the destination buffer's position at 0.
		assertEquals(0, out.buff.position());
	}

	@Test
	public void longSplitBetweenTwoCachesBySetNoRollingAndSetWithOffset() {
		long[] offsets = { 0x1122334455667788L, 0x0A0B0C0D0E0F1011L };
		ByteBuffer first = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
		ByteBuffer second = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
		// 5 bytes left in the first cache after offset 11: only the start of the first long fits
		ByteBufferUtil.setNoRolling(offsets, 0, 1, first, 11);
		// Bytes 0..4 of offsets[0] are already in first at 11..15. Passing 5 writes the remaining
		// three bytes at offset 0 of second.
		ByteBufferUtil.setWithOffset(offsets[0], 5, 0, second, 0);
		// The second long follows directly, at 3 (8 minus the 5 bytes already placed in first).
		ByteBufferUtil.set(offsets, 1, 1, second, 8 - 5);

		// The 5 bytes from first and 11 from second are joined into one 16-byte buffer, and the
		// two longs must read back unchanged.
		ByteBuffer whole = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
		byte[] part = new byte[5];
		first.get(11, part);
		whole.put(0, part);
		byte[] rest = new byte[11];
		second.get(0, rest);
		whole.put(5, rest);
		long[] back = new long[2];
		ByteBufferUtil.get(back, 0, 2, whole, 0);
		assertArrayEquals(offsets, back);
	}
}
