/*
 * Base for a drawable card that owns connectors and finds them by number plus direction or by
 * number plus IN/OUT. Its update hooks return false, so Bloc128's delegation treats a plain Board
 * as never handling a link or sum update.
 */
package fr.callarex.chassisextend;

import fr.m2m.multi2000.multixpp.Launch;
import fr.m2m.multi2000.multixpp.Save;
import fr.callarex.deviceextend.MultixPP;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

class Board extends VisitableAndDrawable{

	public boolean isCPU;
	ArrayList<Connector> connectors = new ArrayList<>();
	
	MultixPP app;
	
	public Board(int x, int y, int w, int h, int n, boolean isCPU, MultixPP app, VisitableAndDrawable parent) {
		super( parent, n , x,y,w,h);
		this.app = app;
		this.isCPU = isCPU;


	}

	/**
	 * Draws a dark grey box with a white frame and the card name centred 12 px above the bottom
	 * edge, then restores the caller's colour, which the connectors' green would otherwise leave
	 * set.
	 */
	void paint(Graphics g) {
		Color c = g.getColor();
		g.setColor(Color.DARK_GRAY);
		g.fillRect(x, y, w, h);
		g.setColor(Color.WHITE);
		g.drawRect(x, y, w, h);
		String carteName = "Carte E/R "+n;
		if (isCPU) {
			carteName = "CPU";
		}
		int sizeStr = g.getFontMetrics().stringWidth(carteName);
		g.drawString(carteName, x+w/2-(sizeStr/2), y+h-12);
		for (Connector con : connectors) {
			con.paint(g);
		}
		g.setColor(c);
	}

	/**
	 * Returns the first match in insertion order, or null; when a number has several connectors on
	 * the same side, the one added first is found.
	 */
	public Connector getConnector(int number, Connector.directions dir) {
		for (Connector c : connectors) {
			if (c.correspondsTo(number, dir)) {
				return c;
			}
		}
		return null;
	}
	/**
	 * Same first-match rule, keyed on the IN/OUT flag instead of the side.
	 */
	public Connector getConnector(int number, int in) {
		for (Connector c : connectors) {
			if (c.correspondsTo(number, in)) {
				return c;
			}
		}
		return null;
	}

	public boolean setLink(ConnectorHierarchy em, ConnectorHierarchy re, int status) {
		return false;
	}
	public boolean setSum(int sum, ConnectorHierarchy re) {
		return false;
	}
	
	public boolean setSumDescriptor(int sum,Save ut ){
		
	   	return false;	
	   }
	
	
	 public boolean setSumDescriptor(int sum,Launch launch ){
			
		   	return false;	
		   }
	 

}
