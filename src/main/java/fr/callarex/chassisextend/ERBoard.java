package fr.callarex.chassisextend;

import fr.m2m.multi2000.multixpp.Launch;
import fr.m2m.multi2000.multixpp.Save;
import fr.callarex.deviceextend.MultixPP;

import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Graphical representation of an ER board with its connectors, sums and computation units
 */
class ERBoard extends Board{
	
	/**
	 *  Mapping for the left & Right segment-linked Connectors
	 */
	static int[] lrMapping = new int[]{
		0, 1, 
		2, 3, 
		4, 5, 
		6, 7, 
		8,    
		   10,
		   11};
	
	/**
	 * Mapping for the Bot Connectors 
	 */
	static int[] botMapping = new int[]{9, 12, 13};
	
	/**
	 * The horizontal margin from the border of the board to the summer
	 */
	int lrSumSpace = 20;
	/**
	 * The height of a summer rectangle
	 */
	int sumHeight= 20;
	/**
	 * The top-most summer position (Y offset)
	 */
	int topSumSpace = 10;
	
	/**
	 * All the sums on the board
	 */
	ArrayList<Sum> sums = new ArrayList<Sum>();
	
	/**
	 * All the computation units on the board 
	 */
	ArrayList<Ut> uts = new ArrayList<Ut>();
	
	/**
	 * Used to graphically represent the links between UTs and Sums
	 */
	ArrayList<Link> internalLinks = new ArrayList<Link>();

	public ERBoard(int x, int y, int w, int h, int n, boolean isCPU, MultixPP app, VisitableAndDrawable parent) {
		super(x,y,w,h,n,isCPU,app,parent);

		final int y0=10;
		int lrQty = 16;
		for(int i=0;i<this.lrMapping.length;i++) {
			boolean lIn = i%2==0;
			boolean rIn = i%2!=0;
			// Connector y is 10 + (h/16) * mapped index, using integer division. For example,
			// h=320 gives a step of 20, so index 10 sits at y+210. Left connectors are inputs on
			// even i and right ones on odd i.
			this.connectors.add(new Connector(this,x,                                    10+y+ (h/lrQty) *lrMapping[i], Connector.directions.LEFT,  lrMapping[i], lIn?1:0, true));
			this.connectors.add(new Connector(this,x+w,                                  10+y+ (h/lrQty) *lrMapping[i], Connector.directions.RIGHT, lrMapping[i], rIn?1:0, true));
		}

		final int x0=10;
		int botQty = 3;
		for(int i=0;i<this.botMapping.length;i++) {
			// Each bottom position gets a pair of connectors, 8 pixels apart: one with in 0 at -4
			// and one with in 1 at +4. Positions are w/3 apart.
			this.connectors.add(new Connector(this,x+x0+i*(w/3)-4,y+h,Connector.directions.DOWN,botMapping[i],  0, false));
			this.connectors.add(new Connector(this,x+x0+i*(w/3)+4,y+h,Connector.directions.DOWN,botMapping[i],  1, true ));
		}
		
		for(int i=0;i<app.getNbSommesParalleleMemeVoies();i++) {
			int used=0;
			// Sums are stacked sumHeight apart from topSumSpace. Each is drawn sumHeight-2 high to
			// leave a 2-pixel gap.
			sums.add(new Sum(x+lrSumSpace,y+topSumSpace+sumHeight*i,w-2*lrSumSpace,sumHeight-2,i,0,this));
		}
		
		int lrUtSpace=30;
		int utWidth=w/6;
		int dnUtSpace=25;
		int utHeight=25;
		for(int i=0;i<app.getNbUniteCalculParCarte();i++) {
			boolean used=false;
			uts.add(new Ut(this,i,x+lrUtSpace+i*utWidth ,y+h-dnUtSpace-utHeight,utWidth-2,utHeight,false));
		}
	}
	
	void paint(java.awt.Graphics g) {
		super.paint(g);
		for(Sum s:this.sums) s.paint(g);
		// Links are painted after sums so they appear on top.
		for(Link l:this.internalLinks) l.paint(g);
	}
	
	/**
	 * Joins c to the sum connector facing the same direction.
	 */
	public void addSumLink(int numSum,Connector c) {
		Connector c2=sums.get(numSum).getConnector(c.dir);
		internalLinks.add(new InternalLink(c,c2,Link.USED));
	}

	/**
	 * Only the first connector whose hierarchy equals re is used. Returns false, leaving the sum
	 * unchanged, when none matches.
	 */
	public boolean setSum(int sum, ConnectorHierarchy re) {
		for(Connector c:this.connectors) {
			if(c.getHierarchy().equals(re)) {
				sums.get(sum).setStatus(1);
				addSumLink(sum,c);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A save for another board is ignored. The link is added before the status test, so an unused
	 * sum still shows a red link while the method returns false.
	 */
	public boolean setSumDescriptor(int sum, Save save) {
		if(save.getCarte()!=this.n)
			return false;
		
		// Test if the sum is in use
		boolean utUsed=this.sums.get(sum).getStatus()!=0;
		int lnkUsed=this.sums.get(sum).getStatus()!=0?Link.USED:Link.INITIALIZED_BAD;
		
		Connector c1 = uts.get(save.getUt()).getConnector(Connector.directions.UP);
		Connector c2 = this.sums.get(sum).getConnector(Connector.directions.DOWN);
		if(c1==null||c2==null) return false;
		internalLinks.add(new InternalLink(c1,c2,lnkUsed));
		
		uts.get(save.getUt()).used=utUsed;
		if(this.sums.get(sum).getStatus()==0)return false;
		return true;
	}

	/**
	 * Only the board number is checked.
	 */
	public boolean setSumDescriptor(int sum, Launch launch) {
		if(launch.getCarte()!=this.n)
			return false;
		return true;
	}
	
}
