/*
 * Semaphore whose blocked acquirers can be released by interrupt, which stores an exception that
 * later acquire calls rethrow. Both acquire variants reimplement the wait loop under the object
 * monitor so they can check that exception after each wakeup.
 */
package fr.m2m.multi2000.sequencer;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

/**
 * Extension de la classe Semaphore qui permet d'interrompre l'attente d'acquisition
 * d'un Semaphore. Ceci en lancant une InterruptedException.
 */
public class SemaphoreEx extends Semaphore 
{

	InterruptedException interruptedExc = null;

	public SemaphoreEx(long initialPermits) {
		super(initialPermits);
	}

    public synchronized void interrupt(InterruptedException ie) 
    {
    	interruptedExc = ie;
        // notify wakes one waiter; each woken waiter calls notify again before throwing, so the
        // wakeup passes on to the rest.
        notify();
    }

	/**
	 * @exception InterruptedException if the thread is interrupted
     */
	public void acquire() throws InterruptedException 
	{

		if (Thread.interrupted()) 
			throw new InterruptedException();
		
		if (interruptedExc != null)
			throw interruptedExc;

		synchronized (this) {
			try {
				while (permits_ <= 0) {
					wait();
					if (interruptedExc != null) 
					{
							notify();
							throw interruptedExc;
					}
				}
				--permits_;
			} catch (InterruptedException ex) 
			{
				
				// Passes the notification on so that another waiter is not left blocked.
				notify();
				
				throw ex;
			}

		}

	}

	public void acquire(int permits) throws InterruptedException {

		if (Thread.interrupted()) 
			throw new InterruptedException();
		
		if (interruptedExc != null)
			throw interruptedExc;

		synchronized (this) {
			try {
				while (permits_ < permits) {
					wait();
					if (interruptedExc != null) 
					{
							notify();
							throw interruptedExc;
					}
				}
				permits_ -= permits;
			} catch (InterruptedException ex) 
			{
				notify();
				throw ex;
			}

		}

	}

}
