/*
 * Wraps a JNA native buffer and reads it either whole or frame by frame.
 */
package fr.m2m.sonia;

import com.sun.jna.Pointer;

public class DrvF1Data {
  public long frameSize;
  public long size;
  public Pointer array;
  
  public byte[] getDatas(){
    return array.getByteArray(0L, (int)size);
  }
  
  public byte[] getFrame(int frameIndex){
    // The offset is computed in long arithmetic because frameSize is a long.
    return array.getByteArray(frameIndex * frameSize, (int)frameSize);
  }
  
}
