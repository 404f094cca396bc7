/*
 * A zero-sized drawable point on a board, identified by number n, side dir and IN/OUT flag.
 * getHierarchy turns it into a block/board/rocket address taken from its ancestors' numbers, and
 * paint draws it as a small green square with an optional number.
 */
package fr.callarex.chassisextend;

import java.awt.Color;
import java.awt.Graphics;

class Connector extends VisitableAndDrawable {
	static final int IN = 1;
	static final int OUT = 0;

	static enum directions  {UP, DOWN, LEFT, RIGHT};


	public directions dir;

	public int in;
	public boolean displayValue;
	
	/*
	 * Connector transforms herself to a ConnectorHierarchy when needed
	 * ConnectorHierarchy can process more logical functions
	 */

	public Connector(VisitableAndDrawable parent, int x, int y, directions dir, int n, int in)
	{
		// Defaults to showing the number.
		this(parent,x,y,dir,n,in,true);
	}
	public Connector(VisitableAndDrawable parent, int x, int y, directions dir, int n, int in,boolean displayvalue) {
		super(parent,n,x,y,0,0);
		this.dir = dir;
		this.in = in;
		this.displayValue=displayvalue;
	}

	public boolean correspondsTo(int n, directions dir) {
		if (this.n==n &&  this.dir == dir) {
			return true;
		}
		return false;
	}

	public boolean correspondsTo(int n, int in) {
		if (this.n==n && this.in == in) {
			return true;
		}
		return false;
	}


	public ConnectorHierarchy getHierarchy() {
		// Needs a parent and grandparent; for connector 12 IN on ER board 0 in block 2 it yields
		// (2, 0, 12, 1), as a new object each call.
		return new ConnectorHierarchy(parent.parent.n, parent.n, n, in);
	}

	void paint(Graphics g) {
		g.setColor(Color.GREEN);
		g.drawRect(x-2, y-2, 4, 4);
		int x1;
		int y1;
		// The label offset depends on the side, e.g. 10 px left of the point for LEFT, so it sits
		// outside the board.
		switch (dir) {
		case UP: x1=x+5; y1 =y-3; break;
		case DOWN: x1=x+5; y1 =y+13; break;
		case LEFT: x1=x-10; y1 =y-1; break;
		case RIGHT: x1=x+10; y1 =y-1; break;
		default: x1=0; y1 =0; break;
		}

		String ConnName= ""+n;
		
		if(displayValue) {
			g.drawString(ConnName,x1, y1);
		}
	}

	

}
