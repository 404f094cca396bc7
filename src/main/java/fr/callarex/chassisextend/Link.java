package fr.callarex.chassisextend;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Graphical representation an inter-board Link
 */
class Link{
	
	/** The link wasn't yet initialized */
	public static final int NOT_INITIALIZED=0;
	
	/** The link was well initialized */
	public static final int INITIALIZED_GOOD=1;
	
	/** This link was wrong somewhere, and it cannot be used as is */
	public static final int INITIALIZED_BAD=2;
	
	/** This link is in use */
	public static final int USED=3;
	
	public int x1, y1, x2, y2;
	public int status;
	
	protected ConnectorHierarchy from;
	protected ConnectorHierarchy to;

	/**
	 * Create a new 2-point link between 2 boards
	 */
	public Link(Connector ca, Connector cb, int status) {
		Connector c1,c2;
		// When ca has in==1 it becomes endpoint 2 and "to"; otherwise cb does. If both are inputs,
		// ca still ends up as "to".
		if( ca.in==1){
			c2=ca;c1=cb;
		}else{
			c1=ca;c2=cb;
		}
		this.x1=c1.x;
		this.y1=c1.y;
		this.x2=c2.x;
		this.y2=c2.y;
		this.status=status;
		
		this.from=c1.getHierarchy();
		this.to=c2.getHierarchy();
	}
	
	/**
	 * Direction matters, so the reversed pair does not match.
	 */
	public boolean equals(ConnectorHierarchy from, ConnectorHierarchy to) {
		return this.from.equals(from)&&this.to.equals(to);
	}

	public Color getColor() {
		switch(this.status) {
		case NOT_INITIALIZED           : return Color.DARK_GRAY;
		case INITIALIZED_GOOD          : return new Color(0,64,0);
		case INITIALIZED_BAD           : return Color.RED;
		case USED                      : return Color.GREEN;
		default: return Color.YELLOW;
		}
	}

	int getArrowSize() {return 5;}
	int getArrowX() {
		// The arrow offset's sign follows the horizontal direction, so the head points toward x2.
		if(x2-x1>=0)return -getArrowSize();
		return getArrowSize();
	}
	int getArrowY() {return getArrowSize();}
	
	public void paint(java.awt.Graphics g) {
		
		g.setColor(getColor());
		g.drawLine(this.x1, this.y1, this.x2,this.y2);
		
		
		
		// Arrow head drawn at the middle of the link
		double[] dy = {-getArrowY(),  getArrowY()};
		double dx = getArrowX();
		double f1x;
		double f1y;
		// For a vertical link, the double division gives ±Infinity and atan returns ±π/2.
		double ang = Math.atan((double)(y2-y1)/(x2-x1));
		
		for(int i=0;i<2;i++) {
			// Rotates the (dx, dy) offset by the link angle and shifts it by half the span,
			// placing the head at the midpoint.
			f1x = Math.cos(ang)*dx - (double)Math.sin(ang)*dy[i] + (x2-x1)/2;
			f1y = Math.sin(ang)*dx + (double)Math.cos(ang)*dy[i] + (y2-y1)/2;

			g.drawLine(x1+(int)f1x,y1+(int)f1y,(x2+x1)/2,(y2+y1)/2);
		}
	}
}
