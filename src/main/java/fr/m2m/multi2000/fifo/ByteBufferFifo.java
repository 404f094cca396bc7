/*
 * A ring buffer over one direct ByteBuffer, with one write position and several readers that each
 * see every byte written. The class hands out offsets into buff and keeps counts; it does not copy
 * data. The writer asks getWritePtr for an offset with enough room, fills buff itself, then
 * reports the write with datasWritten. Each consumer waits in getReadableCells for a FifoPtr
 * snapshot, reads, then reports with datasReaden. Each consumer's counters and read pointer are
 * guarded by that consumer's own lock, and the writer's room is the smallest free count across
 * consumers. Callers need setSize, then addConsom for each consumer, then init; setInterrupted
 * releases every waiter.
 */
package fr.m2m.multi2000.fifo;

import fr.ralbetor.application.errtrace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;

public class ByteBufferFifo
{
    /**
     * Returned by getWritePtr in place of an offset once the interrupted flag or an
     * InterruptedException ends the request.
     */
    public static final int NOT_AVAILABLE = -1;

    /**
     * The class never reads or writes these bytes; doInit only resets the position.
     */
    public ByteBuffer buff = null;
    int fifoSize = 0;
    /**
     * Next write offset, kept in [0, fifoSize) by the single wrap in datasWritten and shared by
     * all consumers.
     */
    protected int writePtr = 0;
    /**
     * Free bytes per consumer, starting at fifoSize. Each write lowers every entry, and a
     * consumer's reads raise only its own, so the slowest consumer limits the writer.
     */
    protected volatile int [] nbOctetsDispo = null;
    /**
     * Writer monitor: getWritePtr waits on it, and datasReaden, doInit and setInterrupted wake it.
     */
    Object lockProd = new Object();
                             //                ***  Gestion Multi consommateur  ***
    long [] readPtr = null;
    /**
     * Bytes written but not yet reported read, per consumer; getReadableCells reports it as
     * sizeReady.
     */
    protected volatile int [] nbOctetsReady = null;
    /**
     * Cells added by datasWritten and removed by datasReaden, per consumer; getReadableCells waits
     * on this value.
     */
    protected int [] nbCellReady = null;
    /**
     * One monitor per consumer, replaced only when initConsom sees the consumer count change;
     * getReadableCells detects the swap and gives up its wait.
     */
    Object [] lockConsom = null;
    /**
     * One result object per consumer, refilled by each getReadableCells call, so an earlier
     * reference shows the newest values.
     */
    FifoPtr [] fifoPtr = null;

    /**
     * Loop bound for every per-consumer array; addConsom and removeConsom change it, but the
     * arrays follow only at the next init.
     */
    int nbConsom;

    /**
     * When true, waits end and datasWritten and datasReaden return without changing state; doInit
     * or setInterrupted(false) clears it.
     */
    boolean interrupted = false;
    private final Object lockInterne = new Object();

    private final HashMap consoms = new HashMap ( );

    /**
     * Reallocates only when the capacity differs, so the same size keeps the current buffer and
     * its bytes. The counters use the new size only after init or reset.
     */
    public void setSize ( int s ) {
        fifoSize = s;
        if ( ( buff == null ) || ( buff.capacity() != fifoSize ) ) {
            buff = null;
            buff = ByteBuffer.allocateDirect ( fifoSize );
            buff.order( ByteOrder.nativeOrder());
        }
    }

    public int getSize() { return fifoSize; }

    public void init ( )
    {
        doInit ( true );
    }

    /**
     * Keeps the arrays from the last init, so it is valid only while nbConsom has not grown since
     * then; otherwise the loop overruns them.
     */
    public void reset ( )
    {
        doInit ( false );
    }

    protected void doInit ( boolean initConsom )
    {
        // buff is null until setSize runs.
        buff.position ( 0 );
        writePtr = 0;
        if ( initConsom )
            initConsom ( );

        // Clearing the flag here lets blocked calls work again after setInterrupted(true).
        interrupted = false;

        for ( int i = 0 ; i < nbConsom ; i++ )  {
            nbOctetsDispo [ i ] = fifoSize;
            nbOctetsReady [ i ] = 0;
            nbCellReady [ i ] = 0;
            readPtr [ i ] = 0;
        }
        // Wakes a writer in getWritePtr so it rechecks against the refilled free counts.
        synchronized ( lockProd ) {
            lockProd.notifyAll();
        }
    }

    private void initConsom ( )
    {
        // Wakes consumers on the old locks before reallocating so they recheck; if the locks are
        // replaced below, getReadableCells sees the mismatch and returns null.
        if ( lockConsom != null ) {
            for ( int i = 0 ; i < lockConsom.length ; i++ ) {
                synchronized ( lockConsom [ i ] ) {
                    lockConsom [ i ].notifyAll();
                }
            }
        }
        nbOctetsDispo = new int [ nbConsom ];
        nbOctetsReady = new int [ nbConsom ];
        nbCellReady = new int [ nbConsom ];
        readPtr = new long [ nbConsom ];

        fifoPtr = new FifoPtr [ nbConsom ];

        for ( int i = 0 ; i < nbConsom ; i++ )
            fifoPtr [ i ] = new FifoPtr ( );

        // Locks are kept when the count is unchanged, so waiting consumers stay on the live
        // monitors.
        if ( ( lockConsom == null ) || ( lockConsom.length != nbConsom ) ) {
            lockConsom = new Object [ nbConsom ];
            for ( int i = 0 ; i < nbConsom ; i++ )  {
                lockConsom [ i ] = new Object ( );
            }
        }
    }

    /**
     * Gives the next index and grows the count; registering the same object twice remaps it to a
     * new index. Example: with nbConsom 2, the consumer gets 2 and nbConsom becomes 3.
     */
    public synchronized int addConsom ( Object consom )
    {
        consoms.put ( consom, new Integer ( nbConsom ) );
        return nbConsom++;
    }

    /**
     * Indexes are not compacted: the count becomes the highest remaining index plus one. Example:
     * with 0, 1 and 2 registered, removing 1 keeps nbConsom at 3; removing 2 next leaves 1; with
     * none left, max stays -1 and the count is 0.
     */
    public synchronized void removeConsom ( Object consom )
    {
        consoms.remove ( consom );
        int max = -1;
        Iterator it = consoms.keySet ( ).iterator ( );
        while ( it.hasNext() ) {
            Object key = it.next ( );
            int val = ((Integer)consoms.get ( key )).intValue ( );
            if ( val > max )
                max = val;
        }

        nbConsom = max + 1;
    }

    public synchronized void removeAllConsom ( )
    {
        consoms.clear ( );
        nbConsom = 0;
    }

// Fonctions de la fifo en production
    public int getWritePtr ( int tailleMin )
    {
        if ( interrupted )
            return NOT_AVAILABLE;
        
        try {
            synchronized ( lockProd )  {
                // Polls every 10 ms; with no consumers the minimum is Integer.MAX_VALUE, so it
                // never waits.
                while ( ( getNbOctetsDispo ( ) < tailleMin ) && ( !interrupted ) ) {
                     lockProd.wait ( 10 );
                }
            }
        }
        catch ( InterruptedException ie ) {
            interrupted = true;
            return NOT_AVAILABLE;
        }
        return writePtr;
    }

    public int getWritePtr ( int offsetEcriture, int tailleMin )
    {
        if ( interrupted )
            return NOT_AVAILABLE;
        
        try {
            synchronized ( lockProd )  {
                // Counts the gap from writePtr to the requested offset as needed room. Example:
                // fifoSize 1000, writePtr 900, offset 100 gives -800 + 1000 = 200, so tailleMin 50
                // needs 250 free bytes.
                int tailleEnPlus = offsetEcriture - writePtr;
                if ( tailleEnPlus < 0 )
                    tailleEnPlus += fifoSize;
                tailleMin += tailleEnPlus;

                while ( ( getNbOctetsDispo ( ) < tailleMin ) && ( !interrupted ) ) {
                    // Waits with no timeout and relies on notifyAll from datasReaden, doInit or
                    // setInterrupted.
                    lockProd.wait ( );
                }
                if ( interrupted )
                    return NOT_AVAILABLE;
            }
            // writePtr does not move here; only datasWritten advances it.
            return offsetEcriture;
        }
        catch ( InterruptedException ie ) {
            interrupted = true;
            return NOT_AVAILABLE;
        }


    }

    /**
     * The smallest per-consumer free count, or Integer.MAX_VALUE when nbConsom is 0. Example:
     * counts 300 and 120 give 120.
     */
    public int getNbOctetsDispo ( )
    {
        int nbOctetsDispoMin = Integer.MAX_VALUE;
        for ( int i = 0 ; i < nbConsom ; i++ ) {
            if ( nbOctetsDispo [ i ] < nbOctetsDispoMin )
                nbOctetsDispoMin = nbOctetsDispo [ i ];
        }
        return nbOctetsDispoMin;
    }

    public void datasWritten ( int size, int nbCell )
    {
        if ( interrupted )
            return;

        // Out-of-range counts are only logged through Trace.logErr, and the update still applies.
        for ( int i = 0 ; i < nbConsom ; i++ )  {
            synchronized ( lockConsom [ i ] ) {
                if ( nbOctetsReady [ i ] + size < 0 )   
                    Trace.logErr ( "[Write] nbOctetsReady + size = " + (nbOctetsReady [ i ] + size ) + " num Consom " + i); 
                if ( nbOctetsReady [ i ] + size > fifoSize )    
                    Trace.logErr ( "[Write] nbOctetsReady + size = " + (nbOctetsReady [ i ] + size ) + " num Consom " + i ); 

                nbOctetsReady [ i ] += size;

                if ( nbOctetsDispo [ i ] - size < 0 )   
                    Trace.logErr ( "[Write] nbOctetsDispo - size = " + (nbOctetsDispo [ i ] - size ) + " num Consom " + i );
                    
                nbOctetsDispo [ i ] -= size;

                nbCellReady [ i ] += nbCell;
                lockConsom [ i ].notifyAll();

            }
        }

        // A single wrap assumes size is at most fifoSize. Example: fifoSize 1000, writePtr 900,
        // size 200 gives 1100, then 100.
        writePtr += size;
        if ( writePtr >= fifoSize )
            writePtr -= fifoSize;

    }
// Fonctions de la fifo en Consommation

    public FifoPtr getReadableCells ( int numConsom, int nbCellsMin )
    {
        // Blocks until the consumer has nbCellsMin cells, polling every 10 ms. Returns null if
        // interrupted or if initConsom replaced its lock.
        try {
            if ( interrupted )
                return null;

            // Keeps the lock seen on entry so a replacement by initConsom can be detected in the
            // loop.
            Object objSynch = lockConsom [ numConsom ];

            synchronized ( objSynch ) {
                while ( true ) {
                    if ( nbCellReady [ numConsom ] >= nbCellsMin )
                        break;

                    if ( lockConsom [ numConsom ] != objSynch ) {
                        // Objet de synchro remplace par une reinitialisation des consommateurs
                        System.out.println ("Warning : Objet de synchro non conforme");
                        return null;
                    }

                    objSynch.wait ( 10 );
                    if ( interrupted )
                        return null;
                }

                // readPtr stays in [0, fifoSize) under the same single-wrap rule as writePtr, so
                // the int cast keeps its value.
                fifoPtr [ numConsom ].dataPtr = ( int )readPtr [ numConsom ];
                fifoPtr [ numConsom ].nbCellsReady = nbCellReady [ numConsom ];
                fifoPtr [ numConsom ].sizeReady = nbOctetsReady [ numConsom ];
            }
            // Returned outside the lock; the next call refills the same object.
            return fifoPtr [ numConsom ];
        }
        catch ( InterruptedException ie ) {
            interrupted = true;
            return null;
        }
    }

// informations  multi threads
    public int getNbReadableCellInfo ()
    { return fifoPtr [ 0 ].nbCellsReady; }

    /**
     * Backlog of the consumer furthest behind: the largest ready byte count, or 0 before init
     * allocates the arrays.
     */
    public int getNbOctetsReadyInfo ()
    {
        if ( nbOctetsReady == null )
            return 0;
        int nbOctetsReadyMax = 0;
        for ( int i = 0 ; i < nbConsom ; i++ )  {
            if ( nbOctetsReady [ i ] > nbOctetsReadyMax )
                nbOctetsReadyMax = nbOctetsReady [ i ];
        }
        return nbOctetsReadyMax;
    }

    public void setInterrupted ( boolean interrupt )
    {
        interrupted = interrupt;
        // Only setting the flag wakes the writer and every consumer lock, so both timed and
        // untimed waits see it at once; clearing it wakes no one.
        if ( interrupt ) {
            if ( lockProd != null ) {
                synchronized ( lockProd ) {
                    lockProd.notifyAll();
                }
            }
            if ( lockConsom != null ) {
                for ( int i = 0 ; i < lockConsom.length ; i++ ) {
                    synchronized ( lockConsom [ i ] ) {
                        lockConsom [ i ].notifyAll();
                    }
                }
            }
        }
    }

    public void datasReaden ( int numConsom, int size, int nbCells )
    {
        if ( interrupted )
            return;

        // Advances this consumer's read pointer with one wrap and returns size bytes to its free
        // count; range breaks are only logged.
        synchronized ( lockConsom [ numConsom ] ) {
            readPtr [ numConsom ] += size;
            if ( readPtr [ numConsom ] >= fifoSize )
                readPtr [ numConsom ] -= fifoSize;
            
            nbCellReady [ numConsom ] -= nbCells;
            
            if ( nbOctetsReady [ numConsom ] - size < 0 )   
                Trace.logErr ( "[Read] nbOctetsReady - size = " + (nbOctetsReady [ numConsom ] - size ) + " num Consom " + numConsom ); 
            nbOctetsReady [ numConsom ] -= size;
            
            if ( nbOctetsDispo [ numConsom ] + size < 0 )   
                Trace.logErr ( "[Read] nbOctetsDispo + size = " + (nbOctetsDispo [ numConsom ] + size ) + " num Consom " + numConsom ); 
            if ( nbOctetsDispo [ numConsom ] + size > fifoSize )
                Trace.logErr ( "[Read] nbOctetsDispo + size = " + (nbOctetsDispo [ numConsom ] + size ) + " num Consom " + numConsom );

            nbOctetsDispo [ numConsom ] += size;

        }
// MULTI Notify qu'il une place dans la fifo
        synchronized ( lockProd ) {
            lockProd.notifyAll();
        }
    }


    /**
     * Handed out for callers' own synchronization; no method here locks it.
     */
    public Object getLockInterne ( ) { return lockInterne; }
}
