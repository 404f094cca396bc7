/*
 * Counting semaphore built on the library Semaphore that lets an error release blocked callers:
 * interrupt stores an InterruptedException and wakes one waiter, and both acquire methods then
 * rethrow it instead of taking permits. A waiter that throws first calls notify, so the stored
 * exception reaches each blocked caller in turn.
 */
package fr.ralbetor.ndt.sequencer.sequencerimpl;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

public class DSemaphore extends Semaphore
{
    /**
     * Never cleared here, so once set every later acquire fails at once.
     */
    private InterruptedException interruptedExc = null;
    
    /** Creates a new instance of DSemaphore
     * @param permits
     */
    public DSemaphore(long permits) 
    {
        super(permits);
    }
    
    public synchronized void interrupt(InterruptedException ie)
    {
        interruptedExc = ie;
        notify();
    }
    
    public void acquire() throws InterruptedException
    {
        if(Thread.interrupted())
            throw new InterruptedException();
        
        if(interruptedExc != null)
            throw interruptedExc;
        
        synchronized(this)
        {
            try
            {
                while (permits_ <= 0)
                {
                    wait();
                    if(interruptedExc != null)
                    {
                        notify();
                        throw interruptedExc;
                    }
                }
                permits_--;
            }
            catch (InterruptedException ex)
            {
                // Passes the wake-up on, since a notify this thread used up would otherwise be
                // lost.
                notify();
                throw ex; 
            }
        }
    }
    
    public void acquire(int nb) throws InterruptedException
    {
        if(Thread.interrupted())
            throw new InterruptedException();
        
        if(interruptedExc != null)
            throw interruptedExc;
        
        synchronized(this)
        {
            try
            {
                // With 3 permits and nb 5 the caller blocks; 0 permits block even when nb is 0.
                while (permits_ <= 0 || permits_ < nb)
                {
                    wait();
                    if(interruptedExc != null)
                    {
                        notify();
                        throw interruptedExc;
                    }
                }
                permits_-=nb;
            }
            catch (InterruptedException ex)
            {
                notify();
                throw ex; 
            }
        }
    }
}
