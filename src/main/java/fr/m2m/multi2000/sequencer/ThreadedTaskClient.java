/*
 * Threaded task that is also given the fifos it reads from.
 */
package fr.m2m.multi2000.sequencer;

public interface ThreadedTaskClient extends ThreadedTask
{
   public void setFifoDesc(FifoOutDesc fifoDesc);

   public void setFifos(FifoOut fifoData, FifoOut fifoDesc, FifoOut fifoAD);
}
