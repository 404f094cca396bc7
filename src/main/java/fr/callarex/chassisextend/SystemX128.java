/*
 * Top-level model of the routing drawing. The constructor places nbBlocs Bloc128 blocs side by
 * side. For each of 16 rows, it links each bloc's right connector to the next bloc's left
 * connector, and adds a DeviateLink from the last bloc back to the first. setLink, setSum and
 * setSumDescriptor pass an update to the first link or bloc that accepts it and report whether one
 * did. paint draws the blocs first and the links last, so the links appear on top of the blocs.
 */
package fr.callarex.chassisextend;

import fr.m2m.multi2000.multixpp.Launch;
import fr.m2m.multi2000.multixpp.Save;
import fr.callarex.deviceextend.MultixPP;

import java.awt.Graphics;
import java.util.ArrayList;

class SystemX128 extends VisitableAndDrawable {
	public SystemX128(int x, int y, int w, int h, int n, int nbBlocs,
			int nbBoard, MultixPP app) {
		super(null, n, x, y, w, h);
		this.app = app;
		topSpace = h / 4;
		// Spreads nbBlocs blocs over the width minus 2 * lrSpace, with a gap of a quarter bloc
		// width between blocs. With w = 1200 and 2 blocs, (1200 - 200) / 2.25 gives 444 per bloc
		// and a step of 555.
		int wBloc = (int) ((w -2*lrSpace) / (nbBlocs + (nbBlocs - 1.0)
				/ BlocSpaceRatio));
		int xBlocStep = (int) (wBloc * (1.0 + 1.0 / BlocSpaceRatio));
		int devLinkExtaSpace = (int) (wBloc * Bloc128.lrspaceRatio);

		for (int i = 0; i < nbBlocs; i++)
			blocs.add(new Bloc128(x+lrSpace  + xBlocStep * (i), y + topSpace, wBloc, h
					- topSpace, i, nbBoard, app, this));


		// nbBlocs must be at least 1, because these get calls throw on an empty list. A link is
		// added only when both connectors of a row exist.
		for (int ro = 0; ro < 16; ro++) {
			Connector c1, c2;
			// Links to last bloc on the right
			c1 = blocs.get(blocs.size() - 1).getConnector(ro,
					Connector.directions.RIGHT);
			// Links to first bloc on the left
			c2 = blocs.get(0).getConnector(ro, Connector.directions.LEFT);
			if (c1 != null && c2 != null) {
				// Each row's offsets grow by 3 and its y moves up by 10, so the 16 wrap-around
				// links take separate paths above the blocs.
				links.add(new DeviateLink(c1, c2, 0, devLinkExtaSpace + 18 + ro* 3, devLinkExtaSpace + 18 + ro*3, y+ topSpace - 20 - ro * 10));
			}

			// Links between all blocs
			for (int b = 0; b < blocs.size() - 1; b++) {
				c1 = blocs.get(b).getConnector(ro, Connector.directions.RIGHT);// droite 
				c2 = blocs.get(b + 1).getConnector(ro,Connector.directions.LEFT);// gauche
				if (c1 != null && c2 != null)
					links.add(new Link(c1, c2, 0));
				
			}
		}

	}

	public boolean setSum(int sum, ConnectorHierarchy ch) {
		for (Bloc128 b : blocs) {
			if (b.setSum(sum, ch))
				return true;
		}
		return false;
	}

	public boolean setSumDescriptor(int sum, Launch launch, Save save) {
		for (Bloc128 b : blocs) {
			if (b.setSumDescriptor(sum, launch, save))
				return true;
		}
		return false;
	}

	/**
	 * System-level links are checked before the links inside the blocs. The first match takes the
	 * status, and false means no link matched em and re.
	 */
	public boolean setLink(ConnectorHierarchy em, ConnectorHierarchy re,
			int status) {
		for (Link l : links) {
			if (l.equals(em, re)) {
				l.status = status;
				return true;
			}
		}
		for (Bloc128 b : blocs) {
			if (b.setLink(em, re, status))
				return true;
		}
		return false;
	}

	public void paint(Graphics g) {
		for (Bloc128 b : blocs)
			b.paint(g);
		for (Link l : links)
			l.paint(g);
	}

	ArrayList<Bloc128> blocs = new ArrayList<Bloc128>();
	ArrayList<Link> links = new ArrayList<Link>();
	MultixPP app;

	/**
	 * With a ratio of 4, the gap between blocs is a quarter of a bloc width.
	 */
	double BlocSpaceRatio = 4.0;
	/**
	 * Field initialisers run after the super constructor has set h. The constructor then assigns
	 * the same value again.
	 */
	int topSpace = this.h/4;
	int lrSpace = 100;

}
