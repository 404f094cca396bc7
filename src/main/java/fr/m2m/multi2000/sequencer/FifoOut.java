package fr.m2m.multi2000.sequencer;

import fr.m2m.multi2000.fifo.ByteBufferFifo;

public class FifoOut extends ByteBufferFifo {

  public static final int NOT_DEFINE = -1;

  public static final int TYPE_AD = 0;

  /**
   * Tampon des données résultats des mesures
   */
  public static final int TYPE_DATAS = 1;

  /**
   * Tampon des descripteurs de données
   */
  public static final int TYPE_DESC = 2;

  /**
   * This stays NOT_DEFINE until setType is called. Treatments pick their data fifo by comparing
   * this field with TYPE_DATAS.
   */
  int type = NOT_DEFINE;

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

}
