// Test de la copie tir par tir du flux Panther dans la fifo d'entrée (PantherCopieur.copyShot / redresse).
package fr.callarex.panther.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.multiplexeur.Multiplexeur;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Before;
import org.junit.Test;

/**
 * Feeds a stream of Panther shots to PantherCopieur and checks what lands in a 512-byte fifo, one
 * shot at a time through copyShot and as a whole sequence through redresse.
 */
public class PantherCopieurTest {

	/**
	 * Shot sizes in bytes: shot 0 is 64 and shot 1 is 96.
	 */
	private static final int[] SHOT_SIZE = {64, 96};

	/** appareil de 2 tirs dont la description est donnée (le calcul réel demande les modules) */
	private PantherDevice device;
	private ByteBufferFifo fifo;

	@Before
	public void setUp() {
		// Only getShotDesc is overridden, so the copier learns each shot's size without any
		// module. It returns null outside shots 0 and 1.
		device = new PantherDevice(new Multiplexeur(), PantherDevice.ESoftwarePlatform.Acquire) {
			@Override
			public ShotDesc getShotDesc(int numShot) {
				if (numShot < 0 || numShot >= SHOT_SIZE.length) {
					return null;
				}
				ShotDesc sd = new ShotDesc();
				sd.size = SHOT_SIZE[numShot];
				sd.numTir = numShot;
				return sd;
			}
		};
		fifo = new ByteBufferFifo();
		// The test registers itself as the fifo's consumer before init.
		fifo.setSize(512);
		fifo.addConsom(this);
		fifo.init();
	}

	/** flux lu : tir 1 (avant le début de séquence), tir 0, tir 1 */
	private static ByteBuffer stream(int... shots) {
		int size = 0;
		for (int s : shots) {
			size += SHOT_SIZE[s];
		}
		// Each shot is filled with 10 * (s + 1) + i % 7 so that shots can be told apart. Its
		// number is then written as a short at SHOT_INDEX_POS, over the pattern. Only absolute
		// puts are used, so the position stays at 0 and the limit equals the total size.
		ByteBuffer bb = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
		int pos = 0;
		for (int s : shots) {
			for (int i = 0; i < SHOT_SIZE[s]; i++) {
				bb.put(pos + i, (byte) (10 * (s + 1) + i % 7));
			}
			bb.putShort(pos + PantherCopieur.SHOT_INDEX_POS, (short) s);
			pos += SHOT_SIZE[s];
		}
		return bb;
	}

	private static byte[] bytes(ByteBuffer bb, int offset, int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) {
			// Indexes wrap at the capacity, so a range that crosses the end of a buffer is
			// compared correctly.
			b[i] = bb.get((offset + i) % bb.capacity());
		}
		return b;
	}

	private int copyNext(PantherCopieur copieur, PantherCopieur.RedresseContextLocal ctx, ByteBuffer src, int[] out)
			throws AppliException {
		// The context points at the current source position, and a write pointer is reserved for
		// the whole stream length. copyShot returns the number of source bytes it consumed and
		// sets out to {bytes written, shots written}.
		ctx.reset();
		ctx.source = src;
		ctx.offsetSource = src.position();
		ctx.offsetSourceInitial = ctx.offsetSource;
		ctx.sizeToCopyFull = src.limit();
		ctx.offsetDest = fifo.getWritePtr(src.limit());
		ctx.dest = fifo.buff;
		int size = copieur.copyShot(ctx, out);
		// The write is committed to the fifo only when bytes were written; a skipped shot commits
		// nothing.
		if (out[0] > 0) {
			fifo.datasWritten(out[0], out[1]);
		}
		// Advancing the source position by the consumed size makes the next call start on the next
		// shot.
		src.position(src.position() + size);
		return size;
	}

	@Test
	public void copiesShotByShotFromTheFirstShotOfTheSequence() throws AppliException {
		PantherCopieur copieur = new PantherCopieur(device);
		PantherCopieur.RedresseContextLocal ctx = new PantherCopieur.RedresseContextLocal();
		// Waiting for the first shot with indexShot at -1 makes the copier drop every shot until
		// shot 0.
		ctx.waitForFirstTirOk = true;
		ctx.indexShot = -1;
		ByteBuffer src = stream(1, 0, 1);
		int[] out = new int[2];

		// Bytes 0 to 95 (shot 1) are consumed but nothing is written. Shot 0, source bytes 96 to
		// 159, then goes to fifo bytes 0 to 63, and shot 1, source 160 to 255, to fifo bytes 64 to
		// 159.
		assertEquals(96, copyNext(copieur, ctx, src, out));   // tir 1 ignoré
		assertArrayEquals(new int[] {0, 0}, out);

		assertEquals(64, copyNext(copieur, ctx, src, out));
		assertArrayEquals(new int[] {64, 1}, out);
		assertArrayEquals(bytes(src, 96, 64), bytes(fifo.buff, 0, 64));

		assertEquals(96, copyNext(copieur, ctx, src, out));
		assertArrayEquals(new int[] {96, 1}, out);
		assertArrayEquals(bytes(src, 160, 96), bytes(fifo.buff, 64, 96));
		// The context ends with the index of the last shot copied.
		assertEquals(1, ctx.indexShot);
	}

	@Test
	public void redresseCopiesAWholeSequenceAcrossTheEndOfTheFifo() throws AppliException {
		PantherCopieur copieur = new PantherCopieur(device);
		ByteBuffer src = stream(0, 1);
		int[] out = new int[2];
		// Starting at 400 in a 512-byte fifo, 112 of the 160 bytes fill the end and the other 48
		// wrap to 0 to 47. redresse returns 160 and reports two shots.
		int offsetDest = 400;
		assertEquals(160, copieur.redresse(src, fifo.buff, offsetDest, 160, out));
		assertArrayEquals(new int[] {160, 2}, out);
		assertArrayEquals(bytes(src, 0, 160), bytes(fifo.buff, offsetDest, 160));
	}
}
