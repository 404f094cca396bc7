/*
 * Holds a numbered rectangle, with position x, y and size w, h, linked to an optional parent of
 * the same type.
 */
package fr.callarex.chassisextend;

class VisitableAndDrawable{
	int n;
	VisitableAndDrawable parent;
	public int w, h, x, y;
	public VisitableAndDrawable(VisitableAndDrawable parent, int n,int x,int y,int w,int h) {
		this.parent = parent;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.n = n;
	}
	public VisitableAndDrawable getParent() {
		return parent;
	}
	public int getNumber() {
		return n;
	}
}
