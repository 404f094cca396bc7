/*
 * Consumes cells from a descriptor fifo, a data fifo and an optional AD fifo. Each cell goes to
 * every "all" display, and only the most recent cell goes to the "last" displays. doRun gets
 * readable cells from each fifo and walks them through fifoOutDesc, advancing three circular
 * pointers. It may then publish the last cell and release sVisu to wake ThreadDisplay, which calls
 * setVisuTreatmentEnd when its draw is done. Process and cycle times feed a load estimate.
 */
package fr.m2m.multi2000.sequencer;

import fr.m2m.lib.tools.ToolThread;
import fr.m2m.maths.SlidingAverage;
import fr.m2m.multi2000.fifo.FifoPtr;

public class ThreadUpdateModel extends DataUserThread
{
    /**
     * Starts with no permits; doRun releases one per published frame and waitNextAffichage takes
     * it. Together with the permits()==0 and visuTreatmentEnd checks in doRun, this keeps at most
     * one frame pending.
     */
    SemaphoreEx sVisu = new SemaphoreEx(0);
    /**
     * Cleared when a frame is published, set again by the display thread through
     * setVisuTreatmentEnd.
     */
    private boolean visuTreatmentEnd = true;
    private AssynchronousDisplay [] tabDisplayAll, tabDisplayLast;

    private ChargeCompute charge;

    /**
     * Guard the replacement of each display array; getters hand out the array reference without
     * locking, and readers skip null entries.
     */
    private final Object lockTabDisplayLast = new Object(), lockTabDisplayAll = new Object();
    private boolean isPaused = false;

    private boolean isReglage = true;

    private boolean affichageEnable = true;

    /**
     * Registers as a consumer of each fifo present; the returned numbers identify this reader in
     * getReadableCells and datasReaden.
     */
    protected void fifosSet()
    {
	if(fifoDesc != null) numConsomDesc = fifoDesc.addConsom(this);
	if(fifoData != null) numConsomData = fifoData.addConsom(this);
	if(fifoAD != null) numConsomAD = fifoAD.addConsom(this);
    }

    protected void finished()
    {
	if(fifoDesc != null) fifoDesc.removeConsom(this);
	if(fifoData != null) fifoData.removeConsom(this);
	if(fifoAD != null) fifoAD.removeConsom(this);
    }

    public ThreadUpdateModel()
    {
	super();
	charge =  new ChargeCompute();
    }

    /**
     * Load statistics kept as sliding averages, each built with 50, of process time, cycle time
     * and cells per cycle.
     */
    private class ChargeCompute
    {
	SlidingAverage timeProcessSA = new SlidingAverage(50);
	SlidingAverage timeCycleSA = new SlidingAverage(50);
	SlidingAverage nbCellSA = new SlidingAverage(50);

	public ChargeCompute()
	{
	    super();
	    reset();
	}

	public void reset()
	{
	    timeProcessSA.reset();
	    timeCycleSA.reset();
	    nbCellSA.reset();
	    lastMeasureTime = -1;
	}

	public void addMeasure(double timeProcess, double timeCycle, int nbCell)
	{
	    timeProcessSA.addElement(timeProcess);
	    timeCycleSA.addElement(timeCycle);
	    nbCellSA.addElement(nbCell);
	}

	/**
	 * Percentage of cycle time spent processing; e.g. a 2 ms average process over an 8 ms average
	 * cycle gives 25, and 0 while no cycle time is recorded.
	 */
	public double getCharge()
	{
	    double cycle = timeCycleSA.getMoyenne();
	    double process = timeProcessSA.getMoyenne();
	    double charge = 0;
	    if(cycle != 0) charge = 100*(process/cycle);
	    return charge;
	}

	public int getNbElementUsed()
	{
	    return timeProcessSA.getNbElementUsed();
	}

	/**
	 * Average process time divided by average cells per cycle, in nanoseconds since the measures
	 * come from System.nanoTime.
	 */
	public double getTimeProcessOneCellNs()
	{
	    return timeProcessSA.getMoyenne()/nbCellSA.getMoyenne();
	}

	private long lastMeasureTime;
    }

    public double getCharge()
    {
	return charge.getCharge();
	    
    }

    /**
     * Requires fifoData and fifoDesc to be set, as their sizes are read unconditionally; the AD
     * fifo is optional.
     */
    public void doRun()
    {
	FifoPtr ptrData = null, ptrDesc = null, ptrAD = null;
	int sizeReadData = 0, sizeReadDesc = 0, sizeReadAD = 0;

	int fifoDataSize = fifoData.getSize();
	int fifoDescSize = fifoDesc.getSize();
	int fifoADSize = 0;
	if(fifoAD != null) fifoADSize = fifoAD.getSize();

	isPaused = false;
	visuTreatmentEnd = true;
	interuptible = false;

	// Detail displays are told to send the fifo descriptor before any cell is processed.
	if(tabDisplayAll != null)
	{
	    for(int numTab=0; numTab<tabDisplayAll.length; numTab++){
		if(tabDisplayAll[numTab] != null)
		{
		    if(tabDisplayAll[numTab] instanceof AssynchronousDisplayDetails)
		    {
			AssynchronousDisplayDetails asd = (AssynchronousDisplayDetails)tabDisplayAll[numTab];
			asd.sendFifoOutDesc(true);
		    }
		}
	    }
	}

	while (isAlive)
	{
	    long timeStartCycle = System.nanoTime();
	    // isAlive is rechecked after each request, so a stop ends the loop before any pointer is
	    // used.
	    ptrDesc = fifoDesc.getReadableCells(numConsomDesc, 1);
	    if(!isAlive)
	    {
		break;
	    }
	    ptrData = fifoData.getReadableCells(numConsomData, 1);
	    if(!isAlive)
	    {
		break;
	    }
	    if(fifoAD != null) ptrAD = fifoAD.getReadableCells(numConsomAD, 1);
	    if(!isAlive)
	    {
		break;
	    }

	    if(ptrDesc != null && ptrData != null && (fifoAD == null || ptrAD != null))
	    {
		// Only cells present in every fifo are consumed; e.g. 4 descriptor, 3 data and 5 AD cells
		// ready gives 3.
		int nbCellReady = Math.min(ptrDesc.nbCellsReady, ptrData.nbCellsReady);
		if(ptrAD != null) nbCellReady = Math.min(nbCellReady, ptrAD.nbCellsReady);


		long timeStartProcess = System.nanoTime();

		sizeReadData = 0; sizeReadDesc = 0; sizeReadAD = 0;

		int sizeData = 0;
		int adSize = 0;

		synchronized(lockTabDisplayAll)
		{
		    // In setting mode with display on, the newest cell is left for a later cycle when two
		    // or more are ready; e.g. 3 ready gives 2 processed.
		    if(isReglage && affichageEnable && nbCellReady>=2) { nbCellReady--;}

		    for(int numCell=0; numCell<nbCellReady; numCell++)
		    {
			// fifoOutDesc is repointed at the current positions for each cell, and its offsets and
			// sizes are recomputed before the displays read it.
			fifoOutDesc.setPointeurFifoData(ptrData);
			fifoOutDesc.setPointeurFifoDesc(ptrDesc);
			fifoOutDesc.setPointeurFifoAD(ptrAD);
			
			fifoOutDesc.initAllOffsets();

			sizeData = fifoOutDesc.computeControleDataSize();
			adSize = fifoOutDesc.controleADSize;


			if(tabDisplayAll != null && !isPaused)
			{
			    for(int numTab=0; numTab<tabDisplayAll.length; numTab++){
				if(!isAlive) break;
				if(tabDisplayAll[numTab] != null)
				{
				    if(tabDisplayAll[numTab] instanceof AssynchronousDisplayDetails)
				    {
					AssynchronousDisplayDetails asd = (AssynchronousDisplayDetails)tabDisplayAll[numTab];
					asd.setcurrentState(fifoOutDesc.controleDescSize, sizeData, adSize,
							    ptrDesc.dataPtr, ptrData.dataPtr, ptrAD != null ? ptrAD.dataPtr : 0);
				    }

				    tabDisplayAll[numTab].dataChanged(fifoOutDesc);
				}
			    }
			}

			
			// Totals passed later to datasReaden to report how many bytes this consumer used.
			sizeReadDesc += controleDescSize;
			sizeReadData += sizeData;
			sizeReadAD += adSize;

			ptrDesc.dataPtr += controleDescSize;
			ptrData.dataPtr += sizeData;
			if(ptrAD != null) ptrAD.dataPtr += adSize;
			
			// Circular wrap: in a 1000-byte fifo, a pointer at 980 advanced by 40 becomes 20.
			if(ptrDesc.dataPtr >= fifoDescSize) ptrDesc.dataPtr-=fifoDescSize;
			if(ptrData.dataPtr >= fifoDataSize) ptrData.dataPtr-=fifoDataSize;
			if(ptrAD != null && ptrAD.dataPtr >= fifoADSize) ptrAD.dataPtr-=fifoADSize;
		    }

		    // Steps each pointer back by the last cell's sizes so it points at the last processed
		    // cell for the "last" displays; e.g. 20 minus 40 gives -20, wrapped to 980.
		    if(nbCellReady>0)
		    {
			ptrDesc.dataPtr -= controleDescSize;
			ptrData.dataPtr -= sizeData;
			if(ptrAD != null) ptrAD.dataPtr -= adSize;
			
			if(ptrDesc.dataPtr < 0) ptrDesc.dataPtr += fifoDescSize;
			if(ptrData.dataPtr < 0) ptrData.dataPtr += fifoDataSize;
			if(ptrAD != null && ptrAD.dataPtr < 0) ptrAD.dataPtr += fifoADSize;
		    }
		}

		// A frame is published only if display is on, not paused, the previous frame was drawn
		// (visuTreatmentEnd) and no permit is still pending.
		if(affichageEnable && sVisu.permits()==0 && !isPaused && visuTreatmentEnd)
		{
		    synchronized(lockTabDisplayLast)
		    {
			if(tabDisplayLast != null){
			    for(int i=0;i<tabDisplayLast.length;i++){
				if(!isAlive) break;
				if(tabDisplayLast[i] != null)
				{
				    if(tabDisplayLast[i] instanceof AssynchronousDisplayDetails)
				    {
					AssynchronousDisplayDetails asd = (AssynchronousDisplayDetails)tabDisplayLast[i];
					asd.setcurrentState(fifoOutDesc.controleDescSize, sizeData, adSize,
							    ptrDesc.dataPtr, ptrData.dataPtr, ptrAD != null ? ptrAD.dataPtr : 0);
				    }

				    tabDisplayLast[i].dataChanged(fifoOutDesc);
				}
			    }
			    
			}
		    }

		    // Cleared before release so this branch stays closed until ThreadDisplay calls
		    // setVisuTreatmentEnd.
		    visuTreatmentEnd = false;
		    sVisu.release();
		    // In setting mode, cells are marked read only here, once their frame has been handed
		    // over.
		    if(isReglage)
		    {
			fifoDesc.datasReaden(numConsomDesc, sizeReadDesc, nbCellReady);
			fifoData.datasReaden(numConsomData, sizeReadData, nbCellReady);
			if(fifoAD != null) fifoAD.datasReaden(numConsomAD, sizeReadAD, nbCellReady);
		    }
		}
		else if(isReglage)
		{
		    // In setting mode with no frame published, the cells stay unread and the loop waits 5
		    // ms before asking again.
		    ToolThread.sleep(5);
		}

		// Outside setting mode, or with display off, processed cells are marked read every cycle,
		// whether or not a frame was published.
		if(!isReglage || !affichageEnable)
		{
		    fifoDesc.datasReaden(numConsomDesc, sizeReadDesc, nbCellReady);
		    fifoData.datasReaden(numConsomData, sizeReadData, nbCellReady);
		    if(fifoAD != null) fifoAD.datasReaden(numConsomAD, sizeReadAD, nbCellReady);
		}

		long timeEndCycle = System.nanoTime();

		// Process time starts once all pointers are obtained; cycle time also includes obtaining
		// them.
		long timeProcess = timeEndCycle - timeStartProcess;
		long timeCycle = timeEndCycle - timeStartCycle;

		charge.addMeasure(timeProcess, timeCycle, nbCellReady);
	    }
	}
    }

    /**
     * Blocks the display thread until doRun publishes a frame or stop releases a permit.
     */
    public void waitNextAffichage() throws InterruptedException
    {
	if(isAlive)     sVisu.acquire();
    }
    /**
     * Takes a pending permit if there is one, dropping a published frame without waiting.
     */
    public void freeNextAffichage() throws InterruptedException
    {
	if (isAlive && sVisu.permits() > 0) sVisu.acquire();
    }
    public void setVisuTreatmentEnd()
    {
	visuTreatmentEnd = true;
    }

    /**
     * Appends by copying into an array one slot longer; e.g. two displays become a new three-slot
     * array with the new display last.
     */
    public void addAllValueDisplay(AssynchronousDisplay display)
    {
	synchronized(lockTabDisplayAll)
	{
	    if(tabDisplayAll == null)
	    {
		tabDisplayAll = new AssynchronousDisplay[1];
	    }
	    else
	    {
		AssynchronousDisplay [] tab = tabDisplayAll;
		tabDisplayAll = new AssynchronousDisplay[tab.length+1];
		for(int i=0;i<tab.length; i++) tabDisplayAll[i] = tab[i];
	    }
	    tabDisplayAll[tabDisplayAll.length-1] = display;
	}
    }
    /**
     * Rebuilds the array without display; nothing changes when it is absent, and the array becomes
     * null when it was the only entry.
     */
    public void removeAllValueDisplay(AssynchronousDisplay display)
    {
	synchronized(lockTabDisplayAll)
	{
	    if(tabDisplayAll == null) return;
	    AssynchronousDisplay [] tab = tabDisplayAll;
	    boolean found=false;
	    for(int i=0; i<tab.length; i++) if(tab[i]==display) {found=true; break; }
	    if(!found) return;
	    if(tabDisplayAll.length == 1)
	    {
		tabDisplayAll = null;
		return;
	    }
	    tabDisplayAll = new AssynchronousDisplay[tab.length-1];
	    int indiceCour = 0;
	    for(int i=0;i<tab.length; i++)
		if(tab[i] != display)
		    tabDisplayAll[indiceCour++] = tab[i];
	}
    }
    public void resetAllValueDisplayList()
    {
	synchronized(lockTabDisplayAll)
	{
	    tabDisplayAll = null;
	}
    }

    public void addLastValueDisplay(AssynchronousDisplay display)
    {
	synchronized(lockTabDisplayLast)
	{
	    if(tabDisplayLast == null)
	    {
		tabDisplayLast = new AssynchronousDisplay[1];
	    }
	    else
	    {
		AssynchronousDisplay [] tab = tabDisplayLast;
		tabDisplayLast = new AssynchronousDisplay[tab.length+1];
		for(int i=0;i<tab.length; i++) tabDisplayLast[i] = tab[i];
	    }
	    tabDisplayLast[tabDisplayLast.length-1] = display;
	}
    }
    public void removeLastValueDisplay(AssynchronousDisplay display)
    {
	synchronized(lockTabDisplayLast)
	{
	    if(tabDisplayLast == null) return;
	    if(display == null) return;
	    AssynchronousDisplay [] tab = tabDisplayLast;
	    boolean found=false;
	    for(int i=0; i<tab.length; i++) if(tab[i]==display) {found=true; break; }
	    if(!found) return;
	    if(tabDisplayLast.length == 1)
	    {
		tabDisplayLast = null;
		return;
	    }
	    tabDisplayLast = new AssynchronousDisplay[tab.length-1];
	    int indiceCour = 0;
	    for(int i=0;i<tab.length; i++)
		if(tab[i] != display)
		    tabDisplayLast[indiceCour++] = tab[i];
	}
    }
    public void resetLastValueDisplayList()
    {
	synchronized(lockTabDisplayLast)
	{
	    tabDisplayLast = null;
	}
    }

    public AssynchronousDisplay [] getTabDisplayAll()
    {
	return tabDisplayAll;
    }
    public AssynchronousDisplay [] getTabDisplayLast()
    {
	return tabDisplayLast;
    }

    /**
     * Sets the flag so doRun skips both display arrays, then notifies displays that implement
     * AssynchronousDisplayPauseReprise.
     */
    public void pause()
    {
	isPaused = true;
	if(tabDisplayLast != null)
	{
	    for(int i=0;i<tabDisplayLast.length;i++)
	    {
		if(tabDisplayLast[i] instanceof AssynchronousDisplayPauseReprise)
		{
		    AssynchronousDisplayPauseReprise p = (AssynchronousDisplayPauseReprise)tabDisplayLast[i];
		    p.pause();
		}
	    }
	}
	if(tabDisplayAll != null)
	{
	    for(int i=0;i<tabDisplayAll.length;i++)
	    {
		if(tabDisplayAll[i] instanceof AssynchronousDisplayPauseReprise)
		{
		    AssynchronousDisplayPauseReprise p = (AssynchronousDisplayPauseReprise)tabDisplayAll[i];
		    p.pause();
		}
	    }
	}
    }
    public void reprise()
    {
	isPaused = false;
	if(tabDisplayLast != null)
	{
	    for(int i=0;i<tabDisplayLast.length;i++)
	    {
		if(tabDisplayLast[i] instanceof AssynchronousDisplayPauseReprise)
		{
		    AssynchronousDisplayPauseReprise p = (AssynchronousDisplayPauseReprise)tabDisplayLast[i];
		    p.reprise();
		}
	    }
	}
	if(tabDisplayAll != null)
	{
	    for(int i=0;i<tabDisplayAll.length;i++)
	    {
		if(tabDisplayAll[i] instanceof AssynchronousDisplayPauseReprise)
		{
		    AssynchronousDisplayPauseReprise p = (AssynchronousDisplayPauseReprise)tabDisplayAll[i];
		    p.reprise();
		}
	    }
	}
    }

    /**
     * Stops the displays first, then the thread, then resets the load statistics and releases
     * sVisu so a display thread blocked in waitNextAffichage can wake.
     */
    public void stop()
    {
	if(tabDisplayLast != null)
	{
	    for(int i=0;i<tabDisplayLast.length;i++)
	    {
		if(tabDisplayLast[i] instanceof AssynchronousDisplayStartStop)
		{
		    AssynchronousDisplayStartStop p = (AssynchronousDisplayStartStop)tabDisplayLast[i];
		    p.stop();
		}
	    }
	}
	if(tabDisplayAll != null)
	{
	    for(int i=0;i<tabDisplayAll.length;i++)
	    {
		if(tabDisplayAll[i] instanceof AssynchronousDisplayStartStop)
		{
		    AssynchronousDisplayStartStop p = (AssynchronousDisplayStartStop)tabDisplayAll[i];
		    p.stop();
		}
	    }
	}

	super.stop();
	charge.reset();
	sVisu.release();
    }

    /**
     * Starts the thread before starting displays that implement AssynchronousDisplayStartStop.
     */
    public void start()
    {
	super.start();
	if(tabDisplayLast != null)
	{
	    for(int i=0;i<tabDisplayLast.length;i++)
	    {
		if(tabDisplayLast[i] instanceof AssynchronousDisplayStartStop)
		{
		    AssynchronousDisplayStartStop p = (AssynchronousDisplayStartStop)tabDisplayLast[i];
		    p.start();
		}
	    }
	}
	if(tabDisplayAll != null)
	{
	    for(int i=0;i<tabDisplayAll.length;i++)
	    {
		if(tabDisplayAll[i] instanceof AssynchronousDisplayStartStop)
		{
		    AssynchronousDisplayStartStop p = (AssynchronousDisplayStartStop)tabDisplayAll[i];
		    p.start();
		}
	    }
	}
    }

    /**
     * Setting mode decides when cells are marked read and holds back the newest cell; see doRun.
     */
    public void setIsReglage(boolean reglage)
    {
	isReglage = reglage;
    }

    /**
     * With display off, doRun never publishes frames and marks cells read every cycle.
     */
    public void setAffichageEnable(boolean enable)
    {
	affichageEnable = enable;
    }
}
