/*
 * Holds a two-dimensional range as minimum, maximum and step along X and along Y, with setters
 * that store each value exactly as given.
 */
package fr.m2m.maths;

public class Zone2D
{
	/**
	 * All six values are 0 until set.
	 */
	private double minX, maxX, stepX;
	private double minY, maxY, stepY;

	public double getMinX() { return minX; }
	public void setMinX(double minX) { this.minX = minX; }
	public double getMaxX() { return maxX; }
	public void setMaxX(double maxX) { this.maxX = maxX; }
	public double getStepX() { return stepX; }
	public void setStepX(double stepX) { this.stepX = stepX; }
	public double getMinY() { return minY; }
	public void setMinY(double minY) { this.minY = minY; }
	public double getMaxY() { return maxY; }
	public void setMaxY(double maxY) { this.maxY = maxY; }
	public double getStepY() { return stepY; }
	public void setStepY(double stepY) { this.stepY = stepY; }
}
