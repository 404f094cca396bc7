/*
 * Gathers the sizes that other treatments report through datasWritten during a shot, and in
 * process writes one descriptor record per shot. The record holds two longs (the first data offset
 * and seekFileAD), then the optional carto floats, then each reported size as an int. process also
 * stores the total size at that first offset in the data fifo, reports the descriptor bytes to the
 * Sequencer, and calls addCellWrite every nbShotInRafale shots. init must run first to bind the
 * fifos by type; each process then clears the per-shot registers.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.multi2000.fifo.ByteBufferFifo;

public class LastTreatment implements Treatment, DataRegister {
  private Sequencer peer;
  private FifoOut fifoDesc;
  private FifoOut fifoData;
  private int currentSize = 0;
  /**
   * -1 means no data offset has been reported since the last reset.
   */
  private int offsetDebut = -1;
  private int tabSizeLength = 512;
  /**
   * Sizes reported this shot, ptrTabSize of them; the array grows in steps of 512.
   */
  private int[] tabSize = new int[this.tabSizeLength];
  private int ptrTabSize = 0;

  private int nbShotInRafale;
  private int currentNbShot = 0;

  /**
   * Scratch arrays reused for each write into the fifos.
   */
  int[] dataToWrite = new int[1];
  long[] dataLongToWrite = new long[2];

  long seekFileAD = 0;

  /**
   * Not cleared after a shot, so the last positions set are written again with every shot until
   * they are replaced or init runs.
   */
  float[] tabCarto = null;


  @Override
  public void init(ByteBufferFifo[] fifoIn,
      FifoOut[] fifoOut,
      DataRegister reg,
      HardDescriptorContainer hardDesc,
      Sequencer seq) {
    this.seekFileAD = 0;
    this.peer = seq;
    if (fifoOut == null) {
      throw new AppliRuntimeException("Impossible d'utiliser le traitement sans fifos de sorties");
    }
    // fifo type 1: data, type 2: descriptors
    for (int i = 0; i < fifoOut.length; i++) {
      // With several fifos of one type, the last one wins.
      if (fifoOut[i].type == 1) {
        this.fifoData = fifoOut[i];
      }
      if (fifoOut[i].type == 2) {
        this.fifoDesc = fifoOut[i];
      }
    }
    currentSize = 0;
    offsetDebut = -1;
    ptrTabSize = 0;
    currentNbShot = 0;
    tabCarto = null;
    nbShotInRafale = hardDesc.getNbShot();
  }

  @Override
  public void process(ShotDesc shotDescCur, int fifoNumIn) throws AppliException {
    try {
      int cartoSize = 0;
      if (tabCarto != null) {
        cartoSize = tabCarto.length;
      }
      // 16 bytes for the two longs, plus 4 per size and 4 per carto float; three sizes and no
      // carto give 28.
      final int sizeToWrite = 16 + ptrTabSize * 4 + cartoSize * 4;
      int ptrFifoDesc = fifoDesc.getWritePtr(peer.descPtr, sizeToWrite);
      // -1 means the descriptor fifo lacks room for the whole record.
      if (ptrFifoDesc == -1) {
        throw new AppliException("Plus de place pour écrire dans fifo Desc");
      }
      final int fifoSize = fifoDesc.getSize();

      dataLongToWrite[0] = offsetDebut;
      dataLongToWrite[1] = seekFileAD;
      ByteBufferUtil.set(dataLongToWrite, 0, 2, fifoDesc.buff, ptrFifoDesc);

      ptrFifoDesc += 16;
      // Moves the write pointer back to the start of the circular fifo.
      if (ptrFifoDesc >= fifoSize) {
        ptrFifoDesc -= fifoSize;
      }

      if (tabCarto != null) {
        ByteBufferUtil.set(tabCarto, 0, cartoSize, fifoDesc.buff, ptrFifoDesc);
        ptrFifoDesc += cartoSize * 4;
        if (ptrFifoDesc >= fifoSize) {
          ptrFifoDesc -= fifoSize;
        }
      }

      dataToWrite[0] = currentSize;
      // The total byte count goes at the first reported offset in the data fifo.
      ByteBufferUtil.set(dataToWrite, 0, 1, fifoData.buff, this.offsetDebut);

      this.offsetDebut += 4;

      for (int i = 0; i < ptrTabSize; i++) {
        dataToWrite[0] = tabSize[i];
        ByteBufferUtil.set(dataToWrite, 0, 1, fifoDesc.buff, ptrFifoDesc);
        ptrFifoDesc += 4;
        if (ptrFifoDesc >= fifoSize) {
          ptrFifoDesc -= fifoSize;
        }
      }

      currentNbShot++;
      // With nbShotInRafale 4, shots 1 to 3 give 0 and the fourth gives 1; the modulo then brings
      // the counter back to 0.
      final int nbControle = currentNbShot / nbShotInRafale;
      // The descriptor is reported before any burst completion.
      peer.descWritten(sizeToWrite);
      if (nbControle != 0) {
        peer.addCellWrite(nbControle);
      }
      currentNbShot %= nbShotInRafale;
      resetRegisterInternal();
    } catch (final IndexOutOfBoundsException io) {
      // Logs and rethrows, so the caller still sees the exception.
      System.out.println("ex last treatment");
      throw io;
    }
  }

  /**
   * Clears the offset, total and sizes, but not the shot counter or the carto positions.
   */
  private void resetRegisterInternal() {
    offsetDebut = -1;
    currentSize = 0;
    ptrTabSize = 0;
  }

  @Override
  public void resetRegister() {
    resetRegisterInternal();
    // Also restarts burst counting.
    currentNbShot = 0;
  }

  @Override
  public void datasWritten(int offset, int[] sizeWritten) {
    final int taille = sizeWritten.length;

    // Grows by one step of 512 slots, copying the old entries.
    if((this.ptrTabSize + taille)>this.tabSizeLength){
      final int[] tmp = new int[this.tabSizeLength+512];
      System.arraycopy(this.tabSize,0,tmp,0,tabSizeLength);
      this.tabSize =tmp;
      this.tabSizeLength+=512;
    }
    for (int i = 0; i < taille; i++) {
      // Negative sizes are only logged; they are still stored and added to the total.
      if(sizeWritten[i]<0)
      	Trace.logErr("Taille négative : "+sizeWritten[i]);
      this.tabSize[ptrTabSize+i] = sizeWritten[i];
    }
    ptrTabSize+=taille;
    for (int i=0;i<taille;i++){
    	this.currentSize+=sizeWritten[i];
    }
    // Only the first offset since the last reset is kept.
    if(offsetDebut<0)
    	offsetDebut=offset;
  }

  @Override
  public void setCartoPos(float[] cartoPos) {
    this.tabCarto = cartoPos;
  }

  @Override
  public void setSeekFileAD(long seekFileAD) {
    this.seekFileAD = seekFileAD;
  }

  @Override
  public void stop() {
  }
}
