package fr.m2m.m2kapi.acqaccessorextend;

public class DataDesc implements Cloneable {

  /** Type de la donnee. */
  public int dataType;
  /** Taille de la donnee en octets. */
  public int size;
  /** Taille de reference (taille de la donnee avant traitement). */
  public int sizeRef;
  /** Position de la donnee dans le tir, en octets. */
  public int offset;
  /** Identifiant de la donnee. */
  public int identifiant;
  /** Indice de la donnee (voie, porte...). */
  public int indice;
  /** Classe de la donnee. */
  public int classType;
  /** Vrai si la donnee est un tableau. */
  public boolean array;

  @Override
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  /** Concatene deux listes de descriptions (l'une ou l'autre peut etre null). */
  public static DataDesc[] concat(DataDesc[] first, DataDesc[] second) {
    if (first == null) {
      return second;
    }
    if (second == null) {
      return first;
    }
    DataDesc[] res = new DataDesc[first.length + second.length];
    System.arraycopy(first, 0, res, 0, first.length);
    System.arraycopy(second, 0, res, first.length, second.length);
    return res;
  }
}
