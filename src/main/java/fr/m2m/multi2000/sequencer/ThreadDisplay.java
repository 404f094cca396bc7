/*
 * Redraws the displays registered on a ThreadUpdateModel, on the Swing event thread, paced by that
 * model. Its loop blocks in waitNextAffichage until the update thread publishes a frame. It then
 * draws the "all" displays and then the "last" displays while graphic redraw is suspended.
 * Afterwards it calls setVisuTreatmentEnd so the next frame can be published. setThreadUpdate must
 * be called before start, since the loop uses tum without a null check.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.graphic.implextend.IbGraphicBagEx;

import javax.swing.SwingUtilities;

public class ThreadDisplay extends DataUserThread
{

    private ThreadUpdateModel	tum = null;
    private boolean first;
    private HardDescriptorContainer hd;

    private boolean isReglage = true;

    /**
     * Frames drawn since tLast; updated on the event thread together with frameRate.
     */
    int nbFrame;
    double frameRate;

    protected void fifosSet()
    {
    }

    /**
     * Restarts redraw from a separate thread that queues the work on the Swing event thread, so
     * the caller does not wait for it.
     */
    protected void finished()
    {
	Thread th = new Thread()
	{
	    public void run() {

		SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            IbGraphicBagEx.getIbGraphicBag().getGraphicBag().stopRedraw();
                            IbGraphicBagEx.getIbGraphicBag().getGraphicBag().startRedrawAndRedraw(null);
                        }
                    });
	    }
	};

	th.start();
    }

    public boolean init()
    {
	first = true;
	return true;
    }

    public void doRun() throws Exception
    {
	doRunUS();
    }

    long tLast = -1;
    public void doRunUS() throws Exception
    {
	// Outside setting mode (isReglage false), frames are drawn at most once per 25 ms; signals
	// that arrive sooner are consumed but not drawn. tCourToWait holds the earliest time the next
	// draw is allowed.
	long timeToWait = 25;
	long tCourToWait = System.currentTimeMillis()+timeToWait;

	while (isAlive)
	{
	    synchronized(lockFin){
		if(!isAlive)
		    return;
		tum.waitNextAffichage();
	    }
	    if(!isAlive)
		break;

	    // If the clock reads earlier than the last draw (tCourToWait minus 25), the deadline is
	    // pulled back to now so drawing does not stall; e.g. last draw at 1000 and now 990 gives a
	    // deadline of 990.
	    if(System.currentTimeMillis() < tCourToWait-timeToWait) tCourToWait = System.currentTimeMillis();

	    long t = System.currentTimeMillis();
	    if(t >= tCourToWait || isReglage)
	    {
		synchronized(lockFin){
		    if(!isAlive)
			return;
		    // invokeAndWait keeps this thread, still holding lockFin, blocked until the draw has
		    // finished on the event thread.
		    SwingUtilities.invokeAndWait(new Runnable() {
			    public void run() {
				IbGraphicBagEx.getIbGraphicBag().getGraphicBag().stopRedraw();
				try
				{
				    AssynchronousDisplay [] tabDisplay = tum.getTabDisplayAll();
				    if(tabDisplay != null)
					for(int i=0;i<tabDisplay.length;i++){
					    if(!isAlive) return;
					    if(tabDisplay[i] != null)
						tabDisplay[i].draw();
					}
				    tabDisplay = tum.getTabDisplayLast();
				    if(tabDisplay != null)
					for(int i=0;i<tabDisplay.length;i++){
					    if(!isAlive) return;
					    if(tabDisplay[i] != null)
						tabDisplay[i].draw();
					}
				    
				}
				catch(Exception ioe)
				{
				    new AppliException(ioe).process();
				}
				finally
				{
				    // The first draw after init uses the no-argument restart; later draws pass
				    // null.
				    if(first)
				    {
					IbGraphicBagEx.getIbGraphicBag().getGraphicBag().startRedrawAndRedraw();
					first = false;
				    }
				    else
				    {
					IbGraphicBagEx.getIbGraphicBag().getGraphicBag().startRedrawAndRedraw(null);
				    }

				}

				long tFin = System.nanoTime();
				nbFrame++;
				if(tLast < 0){
				    tLast = tFin;
				}
				else{
				    // Recomputed after more than one second of frames; e.g. 30 frames over 1.2 s
				    // gives 25.0.
				    if(tFin> tLast + 1000000000){
					frameRate = nbFrame/((tFin-tLast)/1e9);
					nbFrame=0;
					tLast = tFin;
				    }
				}
			    }
			});

		    tCourToWait = System.currentTimeMillis()+timeToWait;
		}
	    }
	    // Runs even when the draw was skipped, so the update thread may publish another frame.
	    tum.setVisuTreatmentEnd();
	}
    }

    public void setThreadUpdate(ThreadUpdateModel threadUpdate, HardDescriptorContainer hd)
    {
	tum = threadUpdate;
	this.hd = hd;
    }

    public void start()
    {
	// Resets frame counting so the first frame after start only sets the timing reference.
	nbFrame = 0;
	tLast = -1;
	super.start();
    }

    public void stop()
    {
	super.stop();
    }

    public double getFrameRate()
    {
	return frameRate;
    }

    public void setIsReglage(boolean reglage)
    {
	isReglage = reglage;
    }
}
