/*
 * Lays out one block as up to nbBoardER ER boards side by side at the top and a CPU board across
 * the bottom quarter. It then links matching rocket connectors of neighbouring ER boards and,
 * through a fixed table, ER connectors to CPU connectors. paint draws boards, links and SATA
 * labels. Link and sum updates are offered first to the block's own links and then to its boards.
 */
package fr.callarex.chassisextend;

import fr.m2m.multi2000.multixpp.Launch;
import fr.m2m.multi2000.multixpp.Save;
import fr.callarex.deviceextend.MultixPP;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

class Bloc128 extends VisitableAndDrawable
{
	static int[] lrMapping = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11};

	int nbBoardER;

	//rapport entre la largeur d'une carte ER et l'espace entre deux cartes ER
	double BoardSpaceRatio = 1.5;
	//l'espace droite gauche représente 5% de la largeur du bloc
	static double lrspaceRatio = 0.05;

	ArrayList<Board> boards = new ArrayList<>();
	ArrayList<Link> links = new ArrayList<>();
	ArrayList<Connector> connectors = new ArrayList<>();
	MultixPP app;

	public Bloc128( int x, int y, int w, int h, int n,int nbBoardER, MultixPP app, VisitableAndDrawable parent) {
		super( parent, n , x,y,w,h);
		this.app = app;
		this.nbBoardER = nbBoardER;

		//En partant du principe que la carte CPU est la moitié de la hauteur
		//des cartes ER
		//  hER = h/2, hCPU = h/4
		//  4 cartes ER et 3 espaces dans la largeur hors marges droite et gauche

		int wER = (int)((w- 2 * lrspaceRatio * w)/(4 + 3 / BoardSpaceRatio));
		// With w=400, the margins take 40, and 360/(4+2) gives wER=60; xERstep=60*(1+1/1.5)=100,
		// so each gap is 40, which is wER/1.5.
		int xERstep = (int)(wER * (1 + 1/BoardSpaceRatio));

		// The CPU starts at y+3h/4 with height h/4, so a band of height h/4 separates it from the
		// ER boards of height h/2.
		int hER = h/2;
		int hCPU = h/4;
		int rlspace = (int)(w * lrspaceRatio);
		// ER boards get numbers 0..nbBoardER-1, matching their list index; the CPU, numbered 100,
		// is added last, so boards.get(boards.size()-1) is always the CPU.
		for (int i=0;i<nbBoardER;i++) {
			boards.add(new ERBoard(rlspace+x+xERstep*i, y, wER, hER, i,false, app, this));
		}
		boards.add(new CPUBoard(x, y + 3 * h / 4, w, hCPU, 100, true, app, this));       
		//connection vers les cartes de droite et de gauche
		for (int ro=0;ro<16;ro++) {
			for (int b=0;b<nbBoardER-1;b++) {
				Connector c1 = boards.get(b).getConnector(ro, Connector.directions.RIGHT);
				Connector c2 = boards.get(b+1).getConnector(ro, Connector.directions.LEFT);
				if (c1!=null && c2!=null) {
					links.add(new Link(c1, c2, 0));
				}
			}
		}
		//connection avec la carte CPU
		int[][] mapingCpuErRocket = {  // 0:cpu connector , 1:ER board , 2:ER rocket
				{10,0,12}  //cpu connector 10 to ER0 Rocket connector 12
				, {14,0,13}
				, {6,1,12}
				, {8,1,13}
				, {2,2,12}
				, {4,2,13}
				, {12,3,12}
				, {0,3,13}
				, {5,0,9}
				, {7,1,9}
				, {3,2,9}
				, {9,3,9}
		};
		// Each row is {CPU connector, ER board, ER rocket}; rows naming a board beyond nbBoardER
		// are skipped, and each kept row yields up to two links, ER IN to CPU OUT and ER OUT to
		// CPU IN.
		for (int m=0;m<mapingCpuErRocket.length;m++) {
			int j[]=mapingCpuErRocket[m];
			if (j[1]<this.nbBoardER) {
				Connector c1 = boards.get(j[1]).getConnector(j[2], Connector.IN);
				Connector c2 = boards.get(boards.size()-1).getConnector(j[0], Connector.OUT);
				if (c1!=null && c2!=null) {
					links.add(new Link(c1, c2, 0));
				}
				c1 = boards.get(j[1]).getConnector(j[2], Connector.OUT);
				c2 = boards.get(boards.size()-1).getConnector(j[0], Connector.IN);
				if (c1!=null && c2!=null) {
					links.add(new Link(c1, c2, 0));
				}
			}
		}
	}
	/**
	 * Only the full 4-board layout exposes outer connectors: LEFT comes from board 0 and RIGHT
	 * from board 3, rocket 8 is excluded, and every other case returns null.
	 */
	public Connector getConnector(int number, Connector.directions dir) {

		if (dir==Connector.directions.LEFT && nbBoardER==4 && number!=8) {
			return boards.get(0).getConnector(number, dir);
		}

		if (dir==Connector.directions.RIGHT && nbBoardER==4 && number!=8) {
			return boards.get(3).getConnector(number, dir);
		}

		return null;
	}

	public Connector getConnectorOldVersion(int number, Connector.directions dir) {

		if (dir==Connector.directions.LEFT && nbBoardER==4 && number!=8) {
			return boards.get(0).getConnector(number, dir);
		}
		if (dir==Connector.directions.RIGHT && nbBoardER==4 && number!=8) {
			return boards.get(3).getConnector(number, dir);
		}
		return null;
	}

	/**
	 * Links are drawn after the boards so they lie on top of them.
	 */
	public void paint(Graphics g) {
		for (Board b : boards) {
			b.paint(g);
		}
		for (Link l: links) {
			l.paint(g);
		}
		for (Connector c: connectors) {
			c.paint(g);
		}

		
		g.setColor(Color.RED);
		//rocket => numéro SATA à gauche, numéro SATA à droite (<=0 : pas de SATA)
		int[][] ro2sataMapping = {{11,13},{11,13}, {10,7},{10,7}, {9,6},{9,6}, {8,5},{8,5}
		, {-1,-1}, {-2,-2}, {12,14},{12,14}, {-2,-2}, {-2,-2}, {-3,-3}, {-3,-3}};
		// Only rockets 0..11 are labelled, and only for positive SATA numbers; rocket 2 gets
		// SATA10 on the left and SATA7 on the right, while rocket 8 gets none.
		for (int ro=0;ro<12;ro++) {
			Connector c=null;
			if (nbBoardER==4) {
				c = boards.get(0).getConnector(ro, Connector.directions.LEFT);
			}
			int sataNumber = ro2sataMapping[ro][0];
			if (c!=null && (sataNumber>0) ) {
				g.drawString("SATA"+ sataNumber, c.x-55, c.y);
			}
			if (nbBoardER==4) {
				c = boards.get(3).getConnector(ro, Connector.directions.RIGHT);
			}
			sataNumber = ro2sataMapping[ro][1];
			if (c!=null && (sataNumber>0) ) {
				g.drawString("SATA"+ sataNumber, c.x+25, c.y);
			}
		}
	}
	/**
	 * The first match wins: the block's own links are searched before any board, and the search
	 * stops at the first one that accepts.
	 */
	public boolean setLink(ConnectorHierarchy em, ConnectorHierarchy re, int status) {

		for (Link l : links) {
			if (l.equals(em, re)) {
				l.status = status;
				return true;
			}
		}

		for (Board b : boards) {
			if (b.setLink(em, re, status)) {
				return true;
			}
		}
		return false;
	}
	public boolean setSum(int sum, ConnectorHierarchy ch) {
		for (Board b : boards) {
			if (b.setSum(sum, ch)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike setSum, every board is offered the descriptor, once for save and once for launch when
	 * each names this block's number n; the result is true if any board accepted.
	 */
	public boolean setSumDescriptor(int sum, Launch launch, Save save) {
		boolean res= false;
		if(save.getBloc()== n) {
			for (Board b : boards) {
				if (b.setSumDescriptor(sum, save)) {
					res = true;
				}
			}
		}
		if(launch.getBloc() == n) {
			for (Board b : boards) {
				if (b.setSumDescriptor(sum, launch)) {
					res = true;
				}
			}
		}

		return res;
	}

}
