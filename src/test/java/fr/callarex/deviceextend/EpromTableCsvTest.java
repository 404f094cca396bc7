// Tests de l'EEPROM : table de 256 octets et fichiers CSV des gains.
package fr.callarex.deviceextend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.m2m.multi2000.eprom.EpromNative;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Round-trips Eprom through its 256-byte table and through its gain CSV files; the library path
 * property is set for the whole class and cleared afterwards.
 */
public class EpromTableCsvTest {

	/** La bibliothèque EEPROM (stand-in de stubs/build.sh) que charge Eprom, comme au démarrage du chassis. */
	@BeforeClass
	public static void epromLibrary() {
		System.setProperty(EpromNative.LIBRARY_PATH_KEY, "install/native/eprom/EpromDll/Release_x32/EpromDll_x32.dll");
	}

	@AfterClass
	public static void restore() {
		System.clearProperty(EpromNative.LIBRARY_PATH_KEY);
	}

	@Test
	public void tableWrittenThenFilledGivesSameEprom() {
		Eprom eprom = new Eprom();
		eprom.setTypeAppareil(6);
		eprom.setNbVoies(128);
		eprom.setSerialNumber(70000);
		eprom.setPresenceCarteAnalogique(true);
		eprom.setCarteCPURevision(2);
		eprom.setCarteERRevision(3);
		eprom.setAnneeEtalonnage(24);
		eprom.setMoisEtalonnage(5);
		eprom.setJourEtalonnage(17);
		eprom.setOffsetPulse(250);
		eprom.setPresenceCarteTrigger(2);
		eprom.setRevisionCarteIO(3);

		// Each field is packed into fixed bytes: nbVoies in byte 2, the serial number
		// little-endian over bytes 4 to 6, e.g. 70000 = 0x011170 gives 0x70, 0x11, 0x01; & 0xFF
		// undoes Java's signed bytes.
		byte[] tab = eprom.getTabEprom();
		assertEquals(256, tab.length);
		assertEquals(128, tab[2] & 0xFF);
		assertEquals(70000, (tab[4] & 0xFF) | (tab[5] & 0xFF) << 8 | (tab[6] & 0xFF) << 16);

		Eprom read = new Eprom();
		// fill is the inverse of getTabEprom: every field set above must come back unchanged.
		read.fill(tab);
		assertEquals(6, read.getTypeAppareil());
		assertEquals(128, read.getNbVoies());
		assertEquals(70000, read.getSerialNumber());
		assertTrue(read.getPresenceCarteAnalogique());
		assertEquals(2, read.getCarteCPURevision());
		assertEquals(3, read.getCarteERRevision());
		assertEquals(24, read.getAnneeEtalonnage());
		assertEquals(5, read.getMoisEtalonnage());
		assertEquals(17, read.getJourEtalonnage());
		assertEquals(250, read.getOffsetPulse());
		assertEquals(2, read.getPresenceCarteTrigger());
		assertEquals(3, read.getRevisionCarteIO());
	}

	@Test
	public void gainCalibMinWrittenThenFilledIsKept() {
		// gain de calibration minimal par défaut (220) : deux octets, 57 et 58
		Eprom eprom = new Eprom();
		eprom.setTypeAppareil(6);
		byte[] tab = eprom.getTabEprom();

		Eprom read = new Eprom();
		read.fill(tab);
		assertEquals(220, read.gainCalibMin);
		// Rebuilding the table from the filled copy shows that fill followed by getTabEprom writes
		// the same two bytes.
		byte[] again = read.getTabEprom();
		assertEquals(tab[57], again[57]);
		assertEquals(tab[58], again[58]);
	}

	@Test
	public void gainCsvIsCodedAsOffsetAndSteps() throws Exception {
		// une ligne par point de gain (220 + 8 par point), une colonne par voie
		File csv = File.createTempFile("gain", ".csv");
		csv.deleteOnExit();
		Files.write(csv.toPath(), "220;260\n232;268\n244;276\n".getBytes(StandardCharsets.US_ASCII));

		Eprom eprom = new Eprom();
		// Columns give the channels (2) and lines give the points (3); each channel then holds one
		// offset byte followed by one byte per point.
		eprom.readGainCsvFile(csv);

		// For channel 2 each gap is 40: the offset takes 3 steps of 4 (12), leaving 28, which is 7
		// steps.
		assertEquals(2, eprom.getCalibGainNbVoies());
		assertEquals(3, eprom.getCalibGainNbPoints());
		// voie 1 : écarts 0, 4, 8 -> pas de décalage, 0, 1, 2 pas de 4
		assertArrayEquals(new byte[] {0, 0, 1, 2}, eprom.getCalibGain()[0]);
		// voie 2 : écarts 40 au-delà de +28 -> décalage 3 pas, puis 7 pas par point
		assertArrayEquals(new byte[] {3, 7, 7, 7}, eprom.getCalibGain()[1]);
	}

	@Test
	public void gain8x32V2CsvWrittenThenReadGivesSameTable() throws Exception {
		File points = File.createTempFile("points", ".csv");
		points.deleteOnExit();
		Files.write(points.toPath(), "0;100;200;300;400".getBytes(StandardCharsets.US_ASCII));

		Eprom eprom = new Eprom();
		eprom.setTypeAppareil(17);
		// Index counts tenths of a dB with a given point every 100, so 50 lies midway between 0
		// and 100, and 399 = 300 + 99.
		eprom.readGain8x32V2CsvFile(points);
		// 5 points sur 40 dB : interpolation au dixième de dB
		assertEquals(50, eprom.calibGain8x32v2[50]);
		assertEquals(100, eprom.calibGain8x32v2[100]);
		assertEquals(399, eprom.calibGain8x32v2[399]);
		assertEquals(400, eprom.calibGain8x32v2[400]);

		File table = File.createTempFile("table", ".csv");
		table.deleteOnExit();
		// The full written table is read back by the same method as the five-point file, after
		// setting the same device type 17, and must give an identical array.
		eprom.writeGain8x32V2CsvFile(table);

		Eprom read = new Eprom();
		read.setTypeAppareil(17);
		read.readGain8x32V2CsvFile(table);
		assertArrayEquals(eprom.calibGain8x32v2, read.calibGain8x32v2);
	}
}
