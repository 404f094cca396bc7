// Description d'acquisition ecrite par FifoOutDesc (acq_desc.xml) et relue ; DataDesc.concat et clone.
package fr.m2m.m2kapi.acqaccessorextend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.m2m.m2kapi.acqaccessor.ControlDataDescSave;
import fr.m2m.m2kapi.acqaccessor.DataDescSave;
import fr.m2m.multi2000.sequencer.FifoOutDesc;
import fr.m2m.thickness.ThicknessDataDesc;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class AcqDescTest {

  /**
   * Builds an array descriptor (classType 2) with the given data type, index and size in bytes.
   */
  private static DataDesc desc(int type, int indice, int size) {
    DataDesc dd = new DataDesc();
    dd.dataType = type;
    dd.indice = indice;
    dd.size = size;
    dd.classType = 2;
    dd.array = true;
    return dd;
  }

  @Test
  public void acqDescWrittenAndReadBack() throws Exception {
    FifoOutDesc fod = new FifoOutDesc();
    // Two data descriptors and one AD descriptor are registered on FIFO 0, so the file holds a
    // single shot description.
    fod.addDescFifoData(0, desc(3, 0, 16));
    fod.addDescFifoData(0, desc(7, 1, 8));
    fod.addDescFifoAD(0, desc(0, 0, 1024));
    File dir = Files.createTempDirectory("acq").toFile();
    File f = new File(dir, "acq_desc.xml");
    fod.writeDescToFile(f.getPath(), true);

    // XmlReader with an XmlClassLoader maps the root element of the written file to a
    // ControlDataDescSave object.
    ControlDataDescSave cdds = (ControlDataDescSave) new XmlReader(new XmlClassLoader()).read(f);
    // The writer reports 4 coders per frame even though no coder descriptor was added here.
    assertEquals(4, cdds.getNbCodersInFrame());
    assertEquals(1, cdds.getShotDescSaves().length);
    // The data descriptors come back in insertion order, so the type-7 descriptor added second is
    // at index 1.
    DataDescSave[] data = cdds.getShotDescSaves()[0].getDataSave().getDataDescSaves();
    assertEquals(2, data.length);
    assertEquals(7, data[1].getType());
    assertEquals(1, data[1].getIndice());
    assertTrue(data[1].getIsArray());
    // The AD descriptor is stored apart from the data descriptors, under getADSave.
    assertEquals(0, cdds.getShotDescSaves()[0].getADSave().getDataDescSaves()[0].getType());
    // The file is deleted first because File.delete removes a directory only when it is empty.
    f.delete();
    dir.delete();
  }

  @Test
  public void concatAndClone() {
    DataDesc a = desc(1, 0, 4);
    ThicknessDataDesc t = new ThicknessDataDesc();
    t.nbEpaisseur = 3;
    // concat keeps the order of its arguments and accepts subclasses such as ThicknessDataDesc.
    DataDesc[] all = DataDesc.concat(new DataDesc[] {a}, new DataDesc[] {t});
    assertArrayEquals(new DataDesc[] {a, t}, all);
    // A null second array yields just the first array's elements; with both null the result is
    // null.
    assertArrayEquals(new DataDesc[] {a}, DataDesc.concat(new DataDesc[] {a}, null));
    assertNull(DataDesc.concat(null, null));

    // clone keeps the runtime subclass and its own fields, here nbEpaisseur = 3.
    ThicknessDataDesc c = (ThicknessDataDesc) t.clone();
    assertNotSame(t, c);
    assertEquals(3, c.nbEpaisseur);
    DataDesc ca = (DataDesc) a.clone();
    // The base class clone copies size and the array flag.
    assertEquals(4, ca.size);
    assertTrue(ca.array);
  }
}
