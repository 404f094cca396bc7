package fr.callarex.panther.settings;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.panther.settings.multi.MultiShotIntervalSetting;

import java.nio.ByteBuffer;

public class PantherCopieur {

	/**
	 * Position (en octets) du numéro de tir (short, dataType 1) dans la partie commune du header
	 * (4 int, 8 octets, int, int type de trigger, short).
	 */
	public static final int SHOT_INDEX_POS = 4 * 4 + 8 + 4 + 4 + 2;

	/** Contexte de copie d'un module : source (buffer lu), destination (fifo) et tir courant. */
	public static class RedresseContextLocal {
		public ByteBuffer source;
		public ByteBuffer dest;
		public int offsetSource;
		public int offsetSourceInitial;
		public int offsetDest;
		public int sizeToCopyFull;
		/** index du module lu */
		public int indexModule;
		/** dernier tir copié (-1 : aucun) */
		public int indexShot = -1;
		/** tant que vrai, les tirs sont ignorés jusqu'au premier tir de la séquence */
		public boolean waitForFirstTirOk = true;

		/** Remet à zéro la description de la copie courante (le suivi des tirs est conservé). */
		public void reset() {
			source = null;
			dest = null;
			offsetSource = 0;
			offsetSourceInitial = 0;
			offsetDest = 0;
			sizeToCopyFull = 0;
		}
	}

	private final PantherDevice device;

	public PantherCopieur(PantherDevice device) {
		this.device = device;
	}

	/**
	 * Copie le bloc de données lu (depuis la position du buffer source) dans la fifo.
	 * @param src données lues sur l'appareil
	 * @param dst buffer de la fifo (circulaire)
	 * @param offsetDest position d'écriture dans la fifo
	 * @param size taille à copier
	 * @param tailleAndShot sortie : [0] taille écrite, [1] nombre de tirs écrits
	 * @return la taille copiée
	 */
	public int redresse(ByteBuffer src, ByteBuffer dst, int offsetDest, int size, int[] tailleAndShot) throws AppliException {
		int offsetSource = src.position();
		int nbShot = 0;
		int pos = 0;
		while (pos < size) {
			int numTir = readShotIndex(src, offsetSource + pos);
			pos += getShotSize(numTir, 0);
			nbShot++;
		}
		if (pos != size) {
			throw new AppliException("Panther : bloc lu incohérent, " + size + " octets pour " + pos + " octets de tirs");
		}
		copy(src, offsetSource, dst, offsetDest, size);
		tailleAndShot[0] = size;
		tailleAndShot[1] = nbShot;
		return size;
	}

	/**
	 * Copie le tir suivant du contexte dans la fifo.
	 * @param context contexte de copie du module
	 * @param tailleAndShot sortie : [0] taille écrite, [1] nombre de tirs écrits (0 ou 1)
	 * @return la taille consommée dans le buffer source
	 */
	public int copyShot(RedresseContextLocal context, int[] tailleAndShot) throws AppliException {
		tailleAndShot[0] = 0;
		tailleAndShot[1] = 0;
		int available = context.sizeToCopyFull - (context.offsetSource - context.offsetSourceInitial);
		if (available < SHOT_INDEX_POS + 2) {
			return Math.max(available, 0);
		}
		int numTir = readShotIndex(context.source, context.offsetSource);
		int sizeShot = getShotSize(numTir, context.indexModule);
		if (sizeShot > available) {
			throw new AppliException("Panther : tir " + numTir + " tronqué (" + available + " octets sur " + sizeShot + ")");
		}
		if (context.waitForFirstTirOk) {
			if (numTir != device.getNumFirstTir()) {
				// on ignore les tirs jusqu'au début de la séquence
				context.offsetSource += sizeShot;
				return sizeShot;
			}
			context.waitForFirstTirOk = false;
		}
		copy(context.source, context.offsetSource, context.dest, context.offsetDest, sizeShot);
		context.offsetSource += sizeShot;
		context.offsetDest += sizeShot;
		if (context.offsetDest >= context.dest.capacity()) {
			context.offsetDest -= context.dest.capacity();
		}
		context.indexShot = numTir;
		tailleAndShot[0] = sizeShot;
		tailleAndShot[1] = 1;
		return sizeShot;
	}

	private static int readShotIndex(ByteBuffer src, int offset) {
		return src.getShort(offset + SHOT_INDEX_POS);
	}

	/** Taille du tir dans le flux du module (la partie du module en multi-module). */
	private int getShotSize(int numTir, int indexModule) throws AppliException {
		ShotDesc sd = device.getShotDesc(numTir);
		if (sd == null) {
			throw new AppliException("Panther : numéro de tir invalide dans le header : " + numTir);
		}
		if (device.getModules() != null && device.getModules().length > 1 && !device.getModeMixteActivated()) {
			IShotIntervalSetting shot = device.getPantherSettings().getShotIntervalSetting(numTir - device.getNumFirstTir());
			if (shot instanceof MultiShotIntervalSetting) {
				return ((MultiShotIntervalSetting) shot).getShotSize(indexModule);
			}
		}
		return sd.size;
	}

	/** Copie size octets de src[offsetSrc] vers le buffer circulaire dst[offsetDst]. */
	private static void copy(ByteBuffer src, int offsetSrc, ByteBuffer dst, int offsetDst, int size) {
		ByteBuffer s = src.duplicate();
		ByteBuffer d = dst.duplicate();
		d.clear();
		int first = Math.min(size, d.capacity() - offsetDst);
		s.limit(offsetSrc + first);
		s.position(offsetSrc);
		d.position(offsetDst);
		d.put(s);
		if (first < size) {
			s.limit(offsetSrc + size);
			d.position(0);
			d.put(s);
		}
	}
}
