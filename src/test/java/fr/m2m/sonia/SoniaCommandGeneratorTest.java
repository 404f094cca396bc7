// Test du générateur de commandes F1 : un fichier F1Info minimal donne DrvF1Command et la classe du module.
package fr.m2m.sonia;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes a one-command F1Info file into a temporary folder and runs the generator into an empty
 * source folder. It then checks the text of the enum and module files produced.
 */
public class SoniaCommandGeneratorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatesCommandEnumAndModule() throws Exception
	{
		File info = tmp.newFile("F1Info.xml");
		// One command, FSCM_SYNC_MODE, with id 12, GET_SET access and an ENUM of length 1 ranging
		// from 0 to 3, in module FSC.
		Files.write(info.toPath(), ("<F1Information F1Version=\"1.0\"><Commands><Command>"
				+ "<Name>FSCM_SYNC_MODE</Name><Id>12</Id><Access>GET_SET</Access><Provider>N_A</Provider>"
				+ "<DataStructure><Type>ENUM</Type><ArrayLength>1</ArrayLength></DataStructure>"
				+ "<Range><MinValue>0</MinValue><MaxValue>3</MaxValue></Range><Module>FSC</Module>"
				+ "</Command></Commands></F1Information>").getBytes(StandardCharsets.UTF_8));
		File src = tmp.newFolder("src");

		new SoniaCommandGenerator().generate(src.getPath(), info.getPath());

		String command = read(new File(src, "fr/m2m/sonia/enums/DrvF1Command.java"));
		// The enum entry must carry the id 12 from the XML.
		assertTrue(command.contains("FSCM_SYNC_MODE ( 12 );"));
		String module = read(new File(src, "fr/m2m/sonia/drv/definition/fsc/FSCM.java"));
		assertTrue(module.contains("public class FSCM extends Module implements IFSCModule"));
		assertTrue(module.contains("public int getSyncMode( )"));
		// The setter's upper bound comes from MaxValue 3.
		assertTrue(module.contains("if( value > 3 )"));
	}

	/**
	 * Decodes as UTF-8, the charset the input was written with.
	 */
	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
