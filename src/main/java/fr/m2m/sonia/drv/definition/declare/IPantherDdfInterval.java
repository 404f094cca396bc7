/*
 * Declares the DDF interval settings. Each interval has a length. Each interval and DDF number has
 * int[] tables for scale adjustment, delay, length and channel enable. Each setter reports a
 * DrvF1Error.
 */
package fr.m2m.sonia.drv.definition.declare;

import fr.m2m.sonia.enums.DrvF1Error;

public interface IPantherDdfInterval
{
  int getDdfIntervalLength(int ddfInterval) ;
  DrvF1Error setDdfIntervalLength(int ddfInterval, int DdfInvalength) ;

  int[] getScaleAdjustment(int ddfInterval, int ddfNumber) ;
  DrvF1Error setScaleAdjustment(int ddfInterval, int ddfNumber, int[] ddfScaleAdjustment) ;

  int[] getDdfDelay(int ddfInterval, int ddfNumber) ;
  DrvF1Error setDdfDelay(int ddfInterval, int ddfNumber, int[] ddfDelay) ;

  int[] getDdfLength(int ddfInterval, int ddfNumber) ;
  DrvF1Error setDdfLength(int ddfInterval, int ddfNumber, int[] ddfLength) ;

  int[] getDdfChannelEnable(int ddfInterval, int ddfNumber) ;
  DrvF1Error setDdfChannelEnable(int ddfInterval, int ddfNumber, int [] ddfChannelEnable) ;

    /**
     * The value is read-only and keyed by the DDF interval alone.
     */
    short getTmDdfiTime(int ddfInterval);

    /**
     * Writes a raw value at a start address; this is the only write here with an extra index
     * argument.
     */
    DrvF1Error setRegisterValue(int pantherIntervalIndex, int ddfIntervalIndex, int startAddress, int value);

}
