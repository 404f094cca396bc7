/*
 * A SUM box inside a bloc. Its status code picks the outline colour, and paint draws the rectangle
 * with a centred "SUM" + n label. The constructor creates three connectors: one on the left edge,
 * one on the right edge, and one on the bottom edge leading toward the UT row. getConnector looks
 * them up by direction, and because each direction is used once, each lookup finds at most one
 * connector.
 */
package fr.callarex.chassisextend;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

class Sum extends VisitableAndDrawable {
	public static final int NOT_USED = 0;
	public static final int USED = 1;
	public static final int LAUNCH = 2;
	public static final int SAVE = 3;
	public int status;
	ArrayList<Connector> connectors = new ArrayList<Connector>();

	
	public Sum(int x, int y, int w, int h, int n, int status,
			VisitableAndDrawable parent) {
		super(parent, n, x, y, w, h);
		this.status = status;
		// Even-numbered SUMs pass 1 to the left connector and 0 to the right one; odd-numbered
		// SUMs do the reverse.
		int lIn = n % 2 == 0 ? 1 : 0;
		int rIn = n % 2 == 0 ? 0 : 1;
		int SumQtyMax = 8;
		// The bottom connector sits at x + w/8 * (n + 1). With w = 80 and n = 2, it is at x + 30.
		int utSumConncectorPosition = x + w/8 + (n)*(w/8);// Connecteur vers l'UT, décalé de w/8 par numéro de SUM
		connectors.add(new Connector(this, x, y+h/2, Connector.directions.LEFT,
				0, lIn,false));
		connectors.add(new Connector(this, x + w, y+h/2, Connector.directions.RIGHT,
				0, rIn,false));
		connectors.add(new Connector(this, utSumConncectorPosition, y + h, Connector.directions.DOWN,
				0, 0,false));
	}
	
	/**
	 * Status codes 0 to 3 map to gray, dark green, blue and green. Any other value gives yellow.
	 */
	public Color getColor() {
		Color current;
		switch (status) {
		case NOT_USED:
			current = Color.GRAY;
			break;
		case USED:
			current = new Color(0,172,0);
			break;
		case LAUNCH:
			current = Color.BLUE;
			break;
		case SAVE:
			current = Color.GREEN;
			break;
		default:
			current = Color.YELLOW;
			break;
		}
		return current;
	}

	
	
	void paint(Graphics g) {
		Color c = g.getColor();
		g.setColor(getColor());
		g.drawRect(x, y, w, h);
		String sumName = "SUM" + n;
		int sizeStr = g.getFontMetrics().stringWidth(sumName);
		g.drawString(sumName, x + w / 2 - sizeStr / 2, y + h/2 + g.getFontMetrics().getHeight()/2);
		// Restores the caller's colour so that later drawing is not tinted.
		g.setColor(c);
	}

	/**
	 * Returns the first connector facing dir, or null if there is none.
	 */
	Connector getConnector(Connector.directions dir) {
		for (Connector c : connectors) {
			if (c.dir == dir)
				return c;
		}
		return null;
	}

	public void setStatus(int status){
		this.status = status;
	}
	
	public int getStatus(){
		return status;
	}
	
}
