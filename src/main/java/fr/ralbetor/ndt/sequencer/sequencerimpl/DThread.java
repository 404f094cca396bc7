package fr.ralbetor.ndt.sequencer.sequencerimpl;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;

import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;

/**
 * Runs compute() on its own thread and stores the result or exception in the inherited
 * FutureResult. begin() runs in the thread calling start, finished() in the worker after compute.
 */
public abstract class DThread extends FutureResult implements Runnable, DPropertyChangeSupport
{
    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
    
    protected Thread thread = null;
    /**
     * Applied only at the next start.
     */
    private int threadPriority = Thread.NORM_PRIORITY;
    
    protected Object lock = new Object();
    /**
     * Set by setFinished once run has ended; interrupt waits on lock until it is true.
     */
    boolean realFin = false;

    /** Creates a new instance of DThread */
    public DThread()
    {
    }

    /*Les methodes a realiser, suivies de leur appels par DThread*/

    /*Action debut*/
    protected abstract void begin();

    /*Le calcul*/
    protected abstract Object compute() throws Exception;

    /*Action fin*/
    protected abstract void finished(); 
    
    /*Priorite du thread calcul*/
    public void setPriority(int priority)
    {
        threadPriority = priority;    
    }

    /**
     * Blocks until a result or exception is set; an interruption or a failed compute comes out as
     * a RuntimeException.
     */
    public synchronized Object get()
    {
        try
        {
            return super.get();
        }
        catch (InterruptedException ie)
        {
            throw new RuntimeException(ie);    
        }
        catch (InvocationTargetException ite)
        {
            throw new RuntimeException(ite);    
        }
    }
    
    public InvocationTargetException getException()
    {
        return exception_;
    }
    
    /**
     * Marks the future ready, so get() stops waiting and throws.
     */
    public synchronized void setException(Throwable ex)
    {
        exception_ = new InvocationTargetException(ex);
        ready_ = true;
        notifyAll();
    }
    
    public void  setFinished()
    {
        synchronized (lock)
        {
            realFin = true;
            lock.notifyAll();
        }    
    }
    
    public void run()
    {
        Callable function = new Callable()
                {
                    public Object call() throws Exception
                    {
                        return compute();
                    }
                };
        
        try
        {
            // setter stores the value returned by compute, or its exception, in this FutureResult.
            setter(function).run();
            // Cleared before finished() so a later interrupt no longer targets this thread.
            thread = null;
            finished();
        }
        finally
        {
            // In finally, so callers of interrupt waiting on realFin are released even when
            // finished() throws.
            setFinished();
        }
    }

    /** Demarre le thread
     */
    public synchronized void start()
    {
        // A new Thread on each start; realFin is reset before it runs so an interrupt waits for
        // this run.
        thread = new Thread(this);
        thread.setPriority(threadPriority);
        realFin = false;
        // Runs in the calling thread, before compute starts.
        begin();
        thread.start();
    }


    /**interruption du thread
    *La fonction appelee s'execute dans le thread appelant.
     *Les exceptions sont ignorees, car elles peuvent etre levees dans l'autre thread si l'attente
     *n'est pas encore dans le wait lorsque l'interrupt est lance... */
    public void interrupt()
    {
        // The monitor is held only to read thread. The worker needs this monitor to store its
        // result, so waiting while holding it would never end.
        Thread t;
        synchronized (this)
        {
            t = thread;
        }
        if (t !=null)
        {
            try
            {
                t.interrupt();
                synchronized (lock)
                {
                    // Waits for run to end, so the exception below is set last and replaces any
                    // result from compute.
                    while (!realFin)
                        lock.wait();
                }
            }catch (Exception ee){}
        }
        // Also reached when no thread runs; get() then throws.
        this.setException(new InterruptedException());
        
    }

   
    public synchronized void clear()
    {
        // Resets result, exception and ready state so the object can be started again.
        super.clear();
        thread = null;
    }

    /**
     * Adds a PropertyChangeListener to this instance. The listener's
     * <code>propertyChange</code> method will be called when a bound property
     * is set on this object.
     *
     * @param l
     * @see PropertyChangeSupport#addPropertyChangeListener(PropertyChangeListener)
     **/
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeListeners.addPropertyChangeListener(l);
    }

    /**
     * Adds a PropertyChangeListener for a specific property. The listener's
     * <code>propertyChange</code> will be called just for
     * changes to the property named by <code>propertyName</code>.
     *
     * @param propertyName
     * @param l
     * @see PropertyChangeSupport#addPropertyChangeListener(String, PropertyChangeListener)
     **/
    public void addPropertyChangeListener(String propertyName,
            PropertyChangeListener l)
    {
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }

    /**
     * Removes a PropertyChangeListener from this instance. Registrations
     * for specific properties are left untouched.
     *
     * @param l
     * @see PropertyChangeSupport#removePropertyChangeListener(PropertyChangeListener)
     **/
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeListeners.removePropertyChangeListener(l);
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     * Does not conflict with general listeners registered for all properties.
     *
     * @param propertyName
     * @param l
     * @see PropertyChangeSupport#removePropertyChangeListener(String, PropertyChangeListener)
     **/
    public void removePropertyChangeListener(String propertyName,
            PropertyChangeListener l)
    {
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }

    /**
     * Returns true if there are any listeners for a specific property,
     * including those registered on all properties.
     *
     * @return true if there are one or more listeners for the
     * given property
     * @param propertyName
     * @see PropertyChangeSupport#hasListeners(String)
     **/
    public boolean hasListeners(String propertyName)
    {
        return propertyChangeListeners.hasListeners(propertyName);
    }

    /* **********************
     PROPERTY CHANGE FIRE
    ************************/
    /**
     * Reports a bound property update.
     *
     * A low-level method to generate PropertyChangeEvents.
     * @param propertyChangeEvent
     * @see PropertyChangeSupport#firePropertyChange(PropertyChangeEvent)
     */
    public void firePropertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        propertyChangeListeners.firePropertyChange(propertyChangeEvent);
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue)
    {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Reports a bound property update.
     *
     * @param propertyName
     * @param oldValue
     * @param newValue
     * @see PropertyChangeSupport#firePropertyChange(String, Object, Object)
     **/
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        propertyChangeListeners.firePropertyChange(propertyName,  oldValue,  newValue);
    }

    /**
     * Reports a bound property update.
     *
     * @param propertyName
     * @param oldValue
     * @param newValue
     */
    protected void doFirePropertyChange(String propertyName, int oldValue, int newValue)
    {
        doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    /**
     * Reports a bound property update.
     *
     * @param propertyName
     * @param oldValue
     * @param newValue
     */
    protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
        doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     * Reports a bound property update.
     *
     * @param propertyName
     * @param oldValue
     * @param newValue
     */
    protected void doFirePropertyChange(String propertyName,  Object oldValue, Object newValue)
    {
        // PropertyChangeSupport fires nothing when old and new values are equal and not null.
        propertyChangeListeners.firePropertyChange(propertyName, oldValue,  newValue);
    }
}
