/*
 * Calls that ReadTaskPanther makes on each per-device producer (DataProducer or
 * DataProducerMulti): lifecycle, fifo wiring, mode and rate queries.
 */
package fr.m2m.multi2000.sequencer.panther;

import fr.m2m.multi2000.fifo.ByteBufferFifo;

public interface IDataProducer {

	public void init();
	public void start();
	public void stop();
	public void pause();
	public void reprise();

	public void setFifoIn(ByteBufferFifo fifo);

	public double getDebitMoyen();
	public double getDebitInstantane();

	public double getUDPErrorRatio();
	public double getUDPErrorCount();
	
	public void setMode(int mode);
}
