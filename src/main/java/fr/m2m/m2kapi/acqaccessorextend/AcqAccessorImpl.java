package fr.m2m.m2kapi.acqaccessorextend;

import java.io.File;

public class AcqAccessorImpl {

  /** Prefixe des fichiers d'une acquisition dans son dossier. */
  protected static final String ACQ_FILE_PREFIX = "acq";

  protected final String dir;

  public AcqAccessorImpl(String dir) {
    this.dir = dir;
  }

  /** Fichier de l'acquisition de suffixe donne ("_grid.bin"...). */
  protected File getAcqFile(String suffix) {
    return new File(dir, ACQ_FILE_PREFIX + suffix);
  }

  /** Axe de la grille de cartographie : debut, fin, pas et unite (2 : temps). */
  public static class GridAxis {

    private final float begin;
    private final float end;
    private final float step;
    private final int unitId;

    public GridAxis(float begin, float end, float step, int unitId) {
      this.begin = begin;
      this.end = end;
      this.step = step;
      this.unitId = unitId;
    }

    public float getBegin() {
      return begin;
    }

    public float getEnd() {
      return end;
    }

    public float getStep() {
      return step;
    }

    public int getUnitId() {
      return unitId;
    }
  }
}
