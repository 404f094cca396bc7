// Lecture des fichiers XML constants du dossier install/ (chassis, multiplexeurs, routage) et d'un fichier mal forme.
package fr.ralbetor.xml.dtd2java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import fr.callarex.alarminput.AlarmInput;
import fr.callarex.chassisextend.ChassisServerImplEx;
import fr.callarex.multiplexeur.Multiplexeur;
import fr.m2m.multi2000.multixpp.CanalDonnee;
import fr.m2m.multi2000.multixpp.RoutageRocketIO;
import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.main.ApplicationServeur;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class XmlReaderTest {

  /**
   * The absolute install directory and its constant subdirectory are shared by every test in the
   * class.
   */
  private static File installDir;
  private static File constDir;

  @BeforeClass
  public static void setInstallDir() {
    installDir = new File("install").getAbsoluteFile();
    constDir = new File(installDir, "constant");
    // Set once for the class, because the args are static. The chassis file's directory macros
    // then resolve to installDir.
    ApplicationServeur.setArgs(new String[] {"installdir=" + installDir.getPath()});
  }

  @Test
  public void chassisFileSetsSystemProperties() throws Exception {
    // Loading the chassis file also applies its five system properties. The tmp directory comes
    // out as installDir plus "/tmp".
    ChassisServerImplEx chassis = ChassisServerImplEx.createFromURL(
        new File(constDir, "chassisserver_128Voies.xml").toURI().toURL());
    assertEquals(5, chassis.getSystemPropertysLength());
    assertEquals(installDir.getPath() + "/tmp", System.getProperty("fr.ralbetor.application.tmp.dir"));
    assertEquals("0", System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.modeSwapBank"));
  }

  @Test
  public void multiplexerFileBuildsChildren() throws Exception {
    // XmlReader.read is used here with a File, below with a URL, and with a path String.
    Multiplexeur mux = (Multiplexeur) new XmlReader(new XmlClassLoader()).read(new File(constDir, "panther_mux.xml"));
    assertEquals(20, mux.getType());
    assertEquals(80.0, mux.getGainMax(), 0.0);
    assertEquals(20.0, mux.getFiltreIIRPanther().getFreqCoupureHaut(), 0.0);
    assertNotNull(mux.getAFEParam());
    assertEquals(600, mux.getPantherRegister().getPulseClampingWidthNs());
  }

  @Test
  public void routingFileOfMultixPP() throws Exception {
    XmlReader xml = new XmlReader(new XmlClassLoader());
    Multiplexeur mux = (Multiplexeur) xml.read(new File(constDir, "multixpp_128.xml").toURI().toURL());
    assertEquals(12, mux.getType());
    // The routing file named by the multiplexer is resolved against constDir. getCanalDonnees(1)
    // is its second channel.
    RoutageRocketIO routage = (RoutageRocketIO) xml.read(new File(constDir, mux.getRoutageRocketFile()).getPath());
    assertEquals(4, routage.getCanalDonneesLength());
    CanalDonnee c = routage.getCanalDonnees(1);
    assertEquals(4, c.getLiensLength());
    assertEquals(3, c.getLiens(0).getCarteRe());
    assertEquals(2, c.getSave().getCarte());
  }

  @Test
  public void alarmInputFile() {
    AlarmInput ai = (AlarmInput) new XmlReader(new XmlClassLoader()).read(new File(constDir, "alarmInput.xml").getPath());
    assertEquals(1, ai.getInputs().length);
    assertEquals(1, ai.getInputs()[0].getLinkedSequences()[0]);
  }

  @Test(expected = AppliError.class)
  public void malformedFile() throws Exception {
    // The temporary file is removed when the JVM exits.
    File f = File.createTempFile("mux", ".xml");
    f.deleteOnExit();
    // The AFEParam element is never closed, so read must fail with AppliError.
    Files.write(f.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE Multiplexeur PUBLIC "
        + "\"-//FR.MULTI2000//DTD multiplexeur.Multiplexeur//FR\" \"Multiplexeur.dtd\">\n"
        + "<Multiplexeur type=\"3\"><AFEParam></Multiplexeur>\n").getBytes(StandardCharsets.UTF_8));
    new XmlReader(new XmlClassLoader()).read(f);
  }
}
