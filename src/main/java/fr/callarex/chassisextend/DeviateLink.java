/*
 * Draws a link as a five-segment detour: out horizontally from each end, vertically to the
 * absolute height topAbs, across, and back down, with an arrowhead at the middle of the top run.
 */
package fr.callarex.chassisextend;

import java.awt.Graphics;

class DeviateLink extends Link {
	int leftDev=10;
	int rightDev=10;
	int topAbs=10;
    int sataExt1;
    int sataExt2;

	public DeviateLink(Connector c1, Connector c2, int status,int leftDev,int rightDev,int topAbs) {
		super(c1,c2,status);
		this.topAbs=topAbs;
		this.leftDev=leftDev;
		this.rightDev=rightDev;
		this.sataExt1 = 1;
        this.sataExt2 = 2;

	}
	
	@Override
	public void paint(Graphics g) {
		g.setColor(getColor());
		
		int x1a;
		int x2a;
		// The right-hand end is pushed further right by rightDev and the other further left by
		// leftDev; x1=100 and x2=50 give x1a=110 and x2a=40.
		if (x1>x2) {
		   x1a =  x1+rightDev;
	       x2a =  x2-leftDev;
		}
		else {
		    x2a =  x2+rightDev;
            x1a =  x1-leftDev;
		}

	    int ya =  topAbs;

	    g.drawLine(x1, y1, x1a, y1);  
	    g.drawLine(x1a, y1, x1a, ya);
	    g.drawLine(x1a, ya, x2a, ya);
	    g.drawLine(x2a, ya, x2a, y2);
	    g.drawLine(x2a, y2, x2, y2);
	    // Both arrow strokes meet at the midpoint of the top segment, mirrored above and below it.
	    g.drawLine((x1a+x2a)/2+ this.getArrowX(), ya-this.getArrowY(), (x1a+x2a)/2, ya);
	    g.drawLine((x1a+x2a)/2+ this.getArrowX(), ya+this.getArrowY(), (x1a+x2a)/2, ya);
	    
	}
}
