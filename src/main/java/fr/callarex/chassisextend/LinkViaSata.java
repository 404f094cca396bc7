package fr.callarex.chassisextend;

import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Class reprensenting the entire link between a Supervisor and a Master through a SATA cable
 */
class LinkViaSata extends Link{
		
	int b2sSpace;
	
	int c1SataNumber;  
	int c2SataNumber;
	
	ArrayList<Connector> connectors = new ArrayList<Connector>();
	ArrayList<Link> links = new ArrayList<Link>();
	
	/**
	 * Only the SATA numbers and the spacing are stored. The connectors and links lists start
	 * empty.
	 */
	public LinkViaSata(Connector c1, Connector c2, int status, int c1SataNumber, int c2SataNumber, int b2sSpace) {
		super(c1,c2,status);
		this.c1SataNumber=c1SataNumber;
		this.c2SataNumber=c2SataNumber;
		this.b2sSpace=b2sSpace;
		
	}

	/**
	 * Overridden to draw nothing, so SATA links stay invisible.
	 */
	public void paint(java.awt.Graphics g) {
		// SATA links are not drawn
	}
}
