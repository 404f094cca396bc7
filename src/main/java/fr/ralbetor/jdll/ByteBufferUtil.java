package fr.ralbetor.jdll;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Accès aux buffers partagés avec le code natif (fifos du séquenceur).<br>
 * Les valeurs sont rangées dans l'ordre des octets natif (comme une copie mémoire C), quel que soit l'ordre
 * déclaré sur le buffer ; les offsets sont en octets, la position et la limite du buffer ne sont jamais modifiées.<br>
 * get/set/rollingCopy sont "tournants" : arrivés en fin de buffer (capacité), ils continuent à son début.
 */
public final class ByteBufferUtil {

	private static final boolean LITTLE = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
	private static final VarHandle SHORT = MethodHandles.byteBufferViewVarHandle(short[].class, ByteOrder.nativeOrder());
	private static final VarHandle INT = MethodHandles.byteBufferViewVarHandle(int[].class, ByteOrder.nativeOrder());
	private static final VarHandle LONG = MethodHandles.byteBufferViewVarHandle(long[].class, ByteOrder.nativeOrder());
	private static final VarHandle FLOAT = MethodHandles.byteBufferViewVarHandle(float[].class, ByteOrder.nativeOrder());
	private static final VarHandle DOUBLE = MethodHandles.byteBufferViewVarHandle(double[].class, ByteOrder.nativeOrder());

	private ByteBufferUtil() {
	}

	/** Offset ramené dans [0, capacité[. */
	private static int wrap(int offset, int cap) {
		offset %= cap;
		return offset < 0 ? offset + cap : offset;
	}

	/** Ecrit les size octets (ordre natif) de bits à partir de pos, en tournant ; rend la position suivante. */
	private static int putBytesRolling(ByteBuffer bb, int pos, long bits, int size) {
		int cap = bb.capacity();
		for (int i = 0; i < size; i++) {
			int shift = 8 * (LITTLE ? i : size - 1 - i);
			bb.put(pos, (byte) (bits >>> shift));
			if (++pos == cap) {
				pos = 0;
			}
		}
		return pos;
	}

	/** Lit size octets (ordre natif) à partir de pos, en tournant. */
	private static long getBytesRolling(ByteBuffer bb, int pos, int size) {
		int cap = bb.capacity();
		long bits = 0;
		for (int i = 0; i < size; i++) {
			int shift = 8 * (LITTLE ? i : size - 1 - i);
			bits |= (bb.get(pos) & 0xFFL) << shift;
			if (++pos == cap) {
				pos = 0;
			}
		}
		return bits;
	}

	private static int next(int pos, int size, int cap) {
		pos += size;
		return pos >= cap ? pos - cap : pos;
	}

	// ---------------------------------------------------------------- set : tableau -> buffer

	public static void set(byte[] src, int srcIndex, int count, ByteBuffer dst, int dstOffset) {
		int cap = dst.capacity();
		int pos = wrap(dstOffset, cap);
		while (count > 0) {
			int n = Math.min(count, cap - pos);
			dst.put(pos, src, srcIndex, n);
			srcIndex += n;
			count -= n;
			pos = 0;
		}
	}

	public static void set(short[] src, int srcIndex, int count, ByteBuffer dst, int dstOffset) {
		int cap = dst.capacity();
		int pos = wrap(dstOffset, cap);
		for (int i = srcIndex; i < srcIndex + count; i++) {
			if (pos + 2 <= cap) {
				SHORT.set(dst, pos, src[i]);
				pos = next(pos, 2, cap);
			} else {
				pos = putBytesRolling(dst, pos, src[i], 2);
			}
		}
	}

	public static void set(int[] src, int srcIndex, int count, ByteBuffer dst, int dstOffset) {
		int cap = dst.capacity();
		int pos = wrap(dstOffset, cap);
		for (int i = srcIndex; i < srcIndex + count; i++) {
			if (pos + 4 <= cap) {
				INT.set(dst, pos, src[i]);
				pos = next(pos, 4, cap);
			} else {
				pos = putBytesRolling(dst, pos, src[i], 4);
			}
		}
	}

	public static void set(long[] src, int srcIndex, int count, ByteBuffer dst, int dstOffset) {
		int cap = dst.capacity();
		int pos = wrap(dstOffset, cap);
		for (int i = srcIndex; i < srcIndex + count; i++) {
			if (pos + 8 <= cap) {
				LONG.set(dst, pos, src[i]);
				pos = next(pos, 8, cap);
			} else {
				pos = putBytesRolling(dst, pos, src[i], 8);
			}
		}
	}

	public static void set(float[] src, int srcIndex, int count, ByteBuffer dst, int dstOffset) {
		int cap = dst.capacity();
		int pos = wrap(dstOffset, cap);
		for (int i = srcIndex; i < srcIndex + count; i++) {
			if (pos + 4 <= cap) {
				FLOAT.set(dst, pos, src[i]);
				pos = next(pos, 4, cap);
			} else {
				pos = putBytesRolling(dst, pos, Float.floatToRawIntBits(src[i]), 4);
			}
		}
	}

	public static void set(double[] src, int srcIndex, int count, ByteBuffer dst, int dstOffset) {
		int cap = dst.capacity();
		int pos = wrap(dstOffset, cap);
		for (int i = srcIndex; i < srcIndex + count; i++) {
			if (pos + 8 <= cap) {
				DOUBLE.set(dst, pos, src[i]);
				pos = next(pos, 8, cap);
			} else {
				pos = putBytesRolling(dst, pos, Double.doubleToRawLongBits(src[i]), 8);
			}
		}
	}

	/**
	 * Ecrit count longs sans tourner : ce qui dépasse la fin du buffer est perdu (un long coupé par la fin n'est
	 * écrit que pour ses premiers octets ; setWithOffset écrit la suite ailleurs).
	 */
	public static void setNoRolling(long[] src, int srcIndex, int count, ByteBuffer dst, int dstOffset) {
		int cap = dst.capacity();
		int pos = dstOffset;
		for (int i = srcIndex; i < srcIndex + count && pos < cap; i++) {
			if (pos + 8 <= cap) {
				LONG.set(dst, pos, src[i]);
			} else {
				for (int b = 0; pos + b < cap; b++) {
					dst.put(pos + b, (byte) (src[i] >>> (8 * (LITTLE ? b : 7 - b))));
				}
			}
			pos += 8;
		}
	}

	/**
	 * Ecrit la fin d'un long dont les offsetInValue premiers octets (ordre natif) ont déjà été écrits
	 * (voir setNoRolling) : nbBytes octets à partir de l'octet offsetInValue, 0 pour tout le reste du long.
	 */
	public static void setWithOffset(long value, int offsetInValue, int nbBytes, ByteBuffer dst, int dstOffset) {
		int end = nbBytes == 0 ? 8 : Math.min(8, offsetInValue + nbBytes);
		int cap = dst.capacity();
		int pos = wrap(dstOffset, cap);
		for (int b = offsetInValue; b < end; b++) {
			dst.put(pos, (byte) (value >>> (8 * (LITTLE ? b : 7 - b))));
			if (++pos == cap) {
				pos = 0;
			}
		}
	}

	// ---------------------------------------------------------------- get : buffer -> tableau

	public static void get(byte[] dst, int dstIndex, int count, ByteBuffer src, int srcOffset) {
		int cap = src.capacity();
		int pos = wrap(srcOffset, cap);
		while (count > 0) {
			int n = Math.min(count, cap - pos);
			src.get(pos, dst, dstIndex, n);
			dstIndex += n;
			count -= n;
			pos = 0;
		}
	}

	public static void get(short[] dst, int dstIndex, int count, ByteBuffer src, int srcOffset) {
		int cap = src.capacity();
		int pos = wrap(srcOffset, cap);
		for (int i = dstIndex; i < dstIndex + count; i++) {
			if (pos + 2 <= cap) {
				dst[i] = (short) SHORT.get(src, pos);
			} else {
				dst[i] = (short) getBytesRolling(src, pos, 2);
			}
			pos = next(pos, 2, cap);
		}
	}

	public static void get(int[] dst, int dstIndex, int count, ByteBuffer src, int srcOffset) {
		int cap = src.capacity();
		int pos = wrap(srcOffset, cap);
		for (int i = dstIndex; i < dstIndex + count; i++) {
			if (pos + 4 <= cap) {
				dst[i] = (int) INT.get(src, pos);
			} else {
				dst[i] = (int) getBytesRolling(src, pos, 4);
			}
			pos = next(pos, 4, cap);
		}
	}

	public static void get(long[] dst, int dstIndex, int count, ByteBuffer src, int srcOffset) {
		int cap = src.capacity();
		int pos = wrap(srcOffset, cap);
		for (int i = dstIndex; i < dstIndex + count; i++) {
			if (pos + 8 <= cap) {
				dst[i] = (long) LONG.get(src, pos);
			} else {
				dst[i] = getBytesRolling(src, pos, 8);
			}
			pos = next(pos, 8, cap);
		}
	}

	public static void get(float[] dst, int dstIndex, int count, ByteBuffer src, int srcOffset) {
		int cap = src.capacity();
		int pos = wrap(srcOffset, cap);
		for (int i = dstIndex; i < dstIndex + count; i++) {
			if (pos + 4 <= cap) {
				dst[i] = (float) FLOAT.get(src, pos);
			} else {
				dst[i] = Float.intBitsToFloat((int) getBytesRolling(src, pos, 4));
			}
			pos = next(pos, 4, cap);
		}
	}

	public static void get(double[] dst, int dstIndex, int count, ByteBuffer src, int srcOffset) {
		int cap = src.capacity();
		int pos = wrap(srcOffset, cap);
		for (int i = dstIndex; i < dstIndex + count; i++) {
			if (pos + 8 <= cap) {
				dst[i] = (double) DOUBLE.get(src, pos);
			} else {
				dst[i] = Double.longBitsToDouble(getBytesRolling(src, pos, 8));
			}
			pos = next(pos, 8, cap);
		}
	}

	// ---------------------------------------------------------------- buffer -> buffer

	/** Copie size octets de src (à srcOffset) vers dst (à dstOffset), sans tourner. */
	public static void copyByteBuffer(ByteBuffer src, int srcOffset, int size, ByteBuffer dst, int dstOffset) {
		dst.put(dstOffset, src, srcOffset, size);
	}

	/** Copie size octets de src vers dst, en tournant en fin de l'un comme de l'autre. */
	public static void rollingCopy(ByteBuffer src, int srcOffset, int size, ByteBuffer dst, int dstOffset) {
		int srcCap = src.capacity();
		int dstCap = dst.capacity();
		int sp = wrap(srcOffset, srcCap);
		int dp = wrap(dstOffset, dstCap);
		while (size > 0) {
			int n = Math.min(size, Math.min(srcCap - sp, dstCap - dp));
			dst.put(dp, src, sp, n);
			size -= n;
			sp = next(sp, n, srcCap);
			dp = next(dp, n, dstCap);
		}
	}

	/** Comme rollingCopy, la copie se faisant sous le verrou lock quand il est donné. */
	public static void rollingCopy(ByteBuffer src, int srcOffset, int size, ByteBuffer dst, int dstOffset, Object lock) {
		if (lock == null) {
			rollingCopy(src, srcOffset, size, dst, dstOffset);
		} else {
			synchronized (lock) {
				rollingCopy(src, srcOffset, size, dst, dstOffset);
			}
		}
	}
}
