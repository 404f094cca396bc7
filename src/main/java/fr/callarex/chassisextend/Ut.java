/*
 * A UT box inside a bloc. It is outlined in green when used and in gray otherwise, and labelled
 * "UT" + n. It has one connector, facing up at the middle of its top edge.
 */
package fr.callarex.chassisextend;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

class Ut extends VisitableAndDrawable {
	public Ut(VisitableAndDrawable p, int n, int x, int y, int w, int h,
			boolean used) {
		super(p, n, x, y, w, h);
		this.used = used;
		connectors.add(new Connector(this, x + w / 2, y, Connector.directions.UP,
				0, 1, false));
	}

	void paint(Graphics g) {
		Color c = g.getColor();
		if (used)
			g.setColor(Color.GREEN);
		else
			g.setColor(Color.GRAY);
		g.drawRect(x, y, w, h);
		String name = "UT" + n;
		int sizeStr = g.getFontMetrics().stringWidth(name);
		g.drawString(name, x + w / 2 - sizeStr / 2, y + h / 2 + g.getFontMetrics().getHeight()/2);
		// Restores the caller's colour after drawing.
		g.setColor(c);
	}

	/**
	 * Only the UP connector exists, so any other direction returns null.
	 */
	Connector getConnector(Connector.directions dir) {
		for (Connector c : connectors) {
			if (c.dir == dir)
				return c;
		}
		return null;
	}

	public boolean used;
	ArrayList<Connector> connectors = new ArrayList<Connector>();
}
