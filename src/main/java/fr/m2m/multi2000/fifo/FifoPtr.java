/*
 * Snapshot from getReadableCells: read offset, ready bytes, ready cells.
 */
package fr.m2m.multi2000.fifo;

public class FifoPtr
{
    public int dataPtr;
    public int sizeReady;
    public int nbCellsReady;
}
