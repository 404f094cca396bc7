/*
 * Places one pair of UP connectors per topMapping entry along the top edge, one slot every w/16:
 * an unlabelled IN 4 px left of the slot and a labelled OUT 4 px right of it.
 */
package fr.callarex.chassisextend;

import fr.callarex.deviceextend.MultixPP;

class CPUBoard extends Board{
	
	static int topMapping[] = {5,10,14, 1,7,6, 8,11,13, 3,2,4, 15,9,12, 0};
	
	public CPUBoard(int x, int y, int w, int h, int n, boolean isCPU, MultixPP app, VisitableAndDrawable parent) {
		super(x, y, w, h, n, isCPU, app, parent);
		int x0=10;

		int botQty=16;

		for (int i=0;i<topMapping.length;i++) {
			connectors.add(new Connector(this, x-4+x0+i*(w/16), y, Connector.directions.UP, topMapping[i], Connector.IN,false));
			connectors.add(new Connector(this, x+4+x0+i*(w/16), y, Connector.directions.UP, topMapping[i], Connector.OUT,true));
		}
	}

}
