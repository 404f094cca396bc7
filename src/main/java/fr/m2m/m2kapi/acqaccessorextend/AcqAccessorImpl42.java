package fr.m2m.m2kapi.acqaccessorextend;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import fr.ralbetor.application.errtrace.AppliException;

public class AcqAccessorImpl42 extends AcqAccessorImpl {

  private RandomAccessFile gridFile;

  public AcqAccessorImpl42(String dir) {
    super(dir);
  }

  /**
   * Ecrit acq_grid.bin (little endian) : nombre d'axes, puis par axe debut, fin, pas (float) et unite (int),
   * puis les positions min et max atteintes en X et en Y (float) et l'indicateur d'affichage de trame (int 0/1).
   */
  public void createGridBinFile(GridAxis[] axes, float[] minMaxX, float[] minMaxY, boolean afficheFrame)
      throws FileNotFoundException, AppliException {
    int nbAxes = axes == null ? 0 : axes.length;
    ByteBuffer buf = ByteBuffer.allocate(4 + nbAxes * 16 + 16 + 4).order(ByteOrder.LITTLE_ENDIAN);
    buf.putInt(nbAxes);
    for (int i = 0; i < nbAxes; i++) {
      buf.putFloat(axes[i].getBegin());
      buf.putFloat(axes[i].getEnd());
      buf.putFloat(axes[i].getStep());
      buf.putInt(axes[i].getUnitId());
    }
    buf.putFloat(minMaxX[0]).putFloat(minMaxX[1]);
    buf.putFloat(minMaxY[0]).putFloat(minMaxY[1]);
    buf.putInt(afficheFrame ? 1 : 0);

    getAcqFile("_grid.bin").delete();
    gridFile = new RandomAccessFile(getAcqFile("_grid.bin"), "rw");
    try {
      gridFile.write(buf.array());
    }
    catch (IOException e) {
      throw new AppliException(e);
    }
  }

  public void close() throws AppliException {
    if (gridFile != null) {
      try {
        gridFile.close();
      }
      catch (IOException e) {
        throw new AppliException(e);
      }
      gridFile = null;
    }
  }
}
