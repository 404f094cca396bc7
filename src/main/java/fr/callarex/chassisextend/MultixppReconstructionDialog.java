/*
 * Draws a grid of blue outlined rectangles, one for each board and parallel channel of a MultixPP
 * device. setAppareil must be called before init, which reads both counts, builds the segments and
 * sets the preferred size. paint then draws every stored segment.
 */
package fr.callarex.chassisextend;

import fr.m2m.javax.swing.M2mJPanel;
import fr.callarex.deviceextend.MultixPP;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

public class MultixppReconstructionDialog extends M2mJPanel{
	
	MultixPP app;
	
	int nbCarteER;
	int nbCPU;
	
	ArrayList<Segment32> segments = new ArrayList<Segment32>();

	public void setAppareil(MultixPP a) {
		app=a;
	}
	
	public void init() {	
		int nbCarte = app.getNbCarte();
		int nbSum =app.getNbCanauxParallel();
		
		// One segment per board and parallel channel
		for(int c=0;c<nbCarte;c++) {
			for(int s=0;s<nbSum;s++) {
				// For example, board 2 and channel 1 give a rectangle at x 200, y 30.
				segments.add(new Segment32(null,0,(c)*100,s*30,100,30));
			}
		}
		// The extra pixel fits the last rectangle's edge, because drawRect covers w+1 by h+1
		// pixels.
		setPreferredSize(new Dimension(nbCarte*100+1, nbSum*30+1));
		
		
	}
	
	public void setSetting() {
		
	}
	
	
	public void paint(Graphics g) {
		super.paint(g);

		for(Segment32 seg:segments) seg.paint(g);
		
	}
	
	
	class Segment32 extends VisitableAndDrawable{
		public Segment32(VisitableAndDrawable parent,int n, int x, int y, int w, int h) {
			super(parent,n,x, y, w, h);
		}
		public Color getColor() {
			return Color.BLUE;
		}
		public void paint(Graphics g) {
			g.setColor(getColor());
			g.drawRect(x, y, w, h);
		}
	}
	

	
}
