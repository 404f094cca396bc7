// Test du générateur d'entête C : un fichier F1MAP minimal donne les #define des adresses de registres.
package fr.callarex.panther;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes a minimal register map to a temporary file, runs the generator with an output folder and
 * that map, then checks lines of the generated header.
 */
public class PantherGeneratorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesRegisterHeader() throws Exception
	{
		File map = tmp.newFile("URSULA_MapDescr.f1map");
		// The map holds one status register and one config register with two bit fields.
		Files.write(map.toPath(), ("<Entities><MappingVersion>2.3.4</MappingVersion><RegisterTypeTab>"
				+ "<RegisterTypeTab Name=\"Status\"><RegistersList>"
				+ "<Register><Name>Fw_Version</Name><Address>0x0000</Address></Register></RegistersList></RegisterTypeTab>"
				+ "<RegisterTypeTab Name=\"Config\"><ConfigRegistersList>"
				+ "<ConfigRegister><Name>Global_Config</Name><Address>0x0100</Address><BitFields>"
				+ "<BitField><Name>Enable_Acq</Name></BitField><BitField><Name>Enable_Sync</Name></BitField>"
				+ "</BitFields></ConfigRegister></ConfigRegistersList></RegisterTypeTab>"
				+ "</RegisterTypeTab></Entities>").getBytes(StandardCharsets.UTF_8));
		File src = tmp.newFolder("src");

		// generate takes the output folder first and the map path second, and writes
		// adresses_registres_auto.h into that folder.
		new PantherGenerator().generate(src.getPath(), map.getPath());

		String h = new String(Files.readAllBytes(new File(src, "adresses_registres_auto.h").toPath()), StandardCharsets.UTF_8);
		// The subversion written is 3, the middle number of the mapping version 2.3.4. The tabs,
		// spaces and newlines are matched exactly, so any change to the output format breaks these
		// assertions.
		assertTrue(h.contains("#define MAPPING_SUBVERSION \t\t3\n"));
		assertTrue(h.contains("#define FW_VERSION 0x0000 \n"));
		assertTrue(h.contains("#define GLOBAL_CONFIG 0x0100 \n"));
		// A bit field is emitted with the address of the register that contains it, here 0x0100.
		assertTrue(h.contains("#define ENABLE_SYNC 0x0100 \n"));
	}
}
