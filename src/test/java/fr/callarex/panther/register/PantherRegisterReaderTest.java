// Test de la lecture d'un fichier CSV de registres : groupes de session et registres qu'ils contiennent.
package fr.callarex.panther.register;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes CSV text to a temporary file, reads it with PantherRegisterReader and checks the groups
 * and registers it builds.
 */
public class PantherRegisterReaderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsGroupsAndRegisters() throws Exception
	{
		// Each line is name;address;value, and a line starting with // is skipped. SessionStart
		// opens a group and SessionEnd closes it. Values are accepted in both decimal (12) and hex
		// (0x20).
		PantherRegisterReader reader = read("// registres\nSessionStart;0x1000;3\nREG_A;0x1004;12\nREG_B;0x1008;0x20\nSessionEnd;0x0;0\n");

		assertEquals(1, reader.getGroupList().size());
		PantherRegisterGroup group = reader.getGroupList().get(0);
		// A group opened by SessionStart with the value 3 is typed SHOT.
		assertEquals(PantherRegisterGroup.TypeReg.SHOT, group.typeGroup);
		assertEquals(0x1000, group.address);
		assertEquals(2, group.listRegister.size());
		assertEquals("REG_B", group.listRegister.get(1).name);
		assertEquals(0x1008, group.listRegister.get(1).address);
		assertEquals(0x20, group.listRegister.get(1).valeur);
	}

	@Test
	public void blankLinesAreSkipped() throws Exception
	{
		// Empty lines inside a group and after SessionEnd are ignored and add no register.
		PantherRegisterReader reader = read("SessionStart;0x1000;3\n\nREG_A;0x1004;12\nSessionEnd;0x0;0\n\n");

		assertEquals(1, reader.getGroupList().size());
		assertEquals(1, reader.getGroupList().get(0).listRegister.size());
		assertEquals("REG_A", reader.getGroupList().get(0).listRegister.get(0).name);
	}

	/** Lit un fichier CSV de registres de ce contenu. */
	private PantherRegisterReader read(String content) throws Exception
	{
		// The file gets a unique name in the rule's folder and is deleted after the test.
		File csv = tmp.newFile();
		Files.write(csv.toPath(), content.getBytes(StandardCharsets.UTF_8));
		PantherRegisterReader reader = new PantherRegisterReader();
		reader.read(csv.getPath());
		return reader;
	}
}
