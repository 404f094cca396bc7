// Test de la lecture des fichiers binaires de lois focales : voies, retards par rafale et leurs min/max.
package fr.callarex.panther.coderfoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes a root file and header/data pairs for emission and reception delays and channels in
 * native byte order, then reads them back with BinaryFlowReader and checks the channels and the
 * per-law delay minimum and maximum.
 */
public class BinaryFlowReaderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// 2 rafales, 1 séquence, 1 tir d'émission, 2 tirs de réception, 2 voies par loi
	private static final int NB_RAF = 2, NB_EMI = 1, NB_REC = 2, NB_VOIES = 2;

	@Test
	public void readsLawsAndMinMax() throws Exception
	{
		String root = new File(tmp.getRoot(), "law_").getPath();
		// root.bin is 21 ints. Index 13 holds the salvo count, 15 the sequence count (1), 17 the
		// emission law count and 20 the reception laws per emission (2 / 1 = 2). The other ints
		// stay 0.
		int[] rootInts = new int[21];
		rootInts[13] = NB_RAF;
		rootInts[15] = 1;
		rootInts[17] = NB_EMI;
		rootInts[20] = NB_REC / NB_EMI;
		write(root + "root.bin", ints(rootInts));
		writeDelays(root, "Emi", NB_EMI, 0);
		writeDelays(root, "Rec", NB_REC, 100);
		writeVoies(root, "Emi", NB_EMI);
		writeVoies(root, "Rec", NB_REC);

		BinaryFlowReader reader = new BinaryFlowReader();
		reader.setFileNameRoot(root);
		// init must succeed once all the files named from the root exist.
		assertTrue(reader.init());
		assertEquals(NB_REC, reader.getNbValRecepParRafale());
		// Channels are stored from 1 in the file (1, 2) and read back counted from 0, here for
		// reception law 1.
		assertArrayEquals(new int[] { 0, 1 }, reader.getVoiesReception()[1]);

		// The minimum and maximum are taken per law over both salvos and both channels. Emission
		// law 0 has the values 0, 1, 10 and 11, giving 0 and 11. Reception law 1 has 100 + 10r + 1
		// + c, that is 101, 102, 111 and 112, giving 101 and 112.
		BinaryFlowReader.MinMaxResult mm = reader.computeMinMaxFile();
		reader.close();
		assertEquals(0, mm.minEmission[0], 0);
		assertEquals(11, mm.maxEmission[0], 0);
		assertEquals(101, mm.minReception[1], 0);
		assertEquals(112, mm.maxReception[1], 0);
	}

	// retard (rafale r, loi i, voie c) = base + 10 r + i + c ; l'entête donne (position, taille) par loi
	private static void writeDelays(String root, String suffix, int nbVal, int base) throws IOException
	{
		// The first 8 header bytes stay zero. Then, for each salvo and law, the header holds a
		// pair: the byte offset of the law in the data file and its channel count.
		ByteBuffer header = buffer(8 + NB_RAF * nbVal * 8);
		ByteBuffer data = buffer(NB_RAF * nbVal * NB_VOIES * 4);
		header.position(8);
		for (int r = 0; r < NB_RAF; r++)
			for (int i = 0; i < nbVal; i++)
			{
				// data.position() is read before the floats are written, so each offset points at
				// the start of its own law.
				header.putInt(data.position()).putInt(NB_VOIES);
				for (int c = 0; c < NB_VOIES; c++)
					data.putFloat(base + 10 * r + i + c);
			}
		write(root + "HRetards" + suffix + ".bin", header);
		write(root + "DRetards" + suffix + ".bin", data);
	}

	// voies numérotées à partir de 1 dans le fichier
	private static void writeVoies(String root, String suffix, int nbVal) throws IOException
	{
		ByteBuffer header = buffer(8 + nbVal * 8);
		ByteBuffer data = buffer(nbVal * NB_VOIES * 4);
		header.position(8);
		// The layout is the same as for delays, but there is a single block of laws (no salvo
		// loop) and it holds ints instead of floats.
		for (int i = 0; i < nbVal; i++)
		{
			header.putInt(data.position()).putInt(NB_VOIES);
			for (int c = 0; c < NB_VOIES; c++)
				data.putInt(c + 1);
		}
		write(root + "HVoie" + suffix + ".bin", header);
		write(root + "DVoie" + suffix + ".bin", data);
	}

	private static ByteBuffer ints(int[] values)
	{
		ByteBuffer bb = buffer(values.length * 4);
		for (int v : values)
			bb.putInt(v);
		return bb;
	}

	private static ByteBuffer buffer(int size)
	{
		// Every file uses the platform's native byte order, so the reader is expected to use the
		// same order.
		return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}

	private static void write(String name, ByteBuffer bb) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(name))
		{
			// array() writes the whole backing array, whatever the buffer's position.
			out.write(bb.array());
		}
	}
}
