package fr.callarex.chassisextend;

/**
 * This is a simple link between a UT and a Sum on a single board<br>
 * It is drawn without arrows, in reverse direction
 */
class InternalLink extends Link{

	/**
	 * Swapping after the base constructor reverses both endpoints and from/to.
	 */
	public InternalLink(Connector ca, Connector cb, int status) {
		super(ca, cb, status);
		swap();
	}
	
	public void swap() {
		int tmp=x2;
		this.x2=this.x1;this.x1=tmp;
		tmp=y2;
		this.y2=this.y1;this.y1=tmp;
		ConnectorHierarchy tmpHierarchy=from;
		this.from=this.to;this.to=tmpHierarchy;
	}
	
	/**
	 * With a zero size, the arrow strokes collapse onto the link's midpoint.
	 */
	int getArrowSize() {
		return 0;
	}

}
