/*
 * Tells when a scan has finished by checking positions against an area set by setArea.
 * lastRowEntered records that the axis-1 position has been inside its range, so the end is
 * reported only after entering it and then leaving by more than one step.
 */
package fr.m2m.multi2000.sequencer;

public class AcquiStopper {
	private double posDebAxe1=Double.NaN, posFinAxe1=Double.NaN, posFinAxe2=Double.NaN;
	private double stepAxe1, stepAxe2;
	private final float[] tabPos = new float[1];
	private boolean lastRowEntered = false;
	private boolean isTime = false;
	
	
	/**
	 * Only posDebs[0] is read; axis 2 keeps just its end and step. Resets lastRowEntered for a new
	 * scan.
	 */
	public void setArea(double[] posDebs,double[] posFins,double[] step) {
		if (posFins!=null && posFins.length>0) {
			this.posDebAxe1=posDebs[0];this.posFinAxe1=posFins[0];
			this.stepAxe1=step[0];
		}
		if (posFins!=null && posFins.length>1) {
			this.posFinAxe2=posFins[1];
			this.stepAxe2=step[1];
		}		
		lastRowEntered=false;
	}
	
	/**
	 * Until setArea gives bounds they are NaN and every comparison with NaN is false, so this
	 * returns false. One axis with range 0 to 100 and step 1: after entering, 101.5 ends the scan
	 * but 100.5 does not. With isTime set, leaving the range ends it without entering first.
	 */
	public boolean isEnded(float[] pos) {
		if (pos.length==1) {
			if (pos[0]>=posDebAxe1 && pos[0]<=posFinAxe1) {
				lastRowEntered=true;
			}
			if ((lastRowEntered || isTime) && (pos[0]>posFinAxe1+stepAxe1 || pos[0]<posDebAxe1-stepAxe1)) 
				return true;
			else return false;

		} else {
			// Two axes: past the axis-2 end by more than a step ends at once; below the last row
			// (end minus half a step) never ends; on the last row the axis-1 test applies.
			if (pos[1]>posFinAxe2+stepAxe2) return true;
			else if (!(pos[1]>=posFinAxe2-stepAxe2/2)) return false;
			else {
				if (pos[0]>=posDebAxe1 && pos[0]<=posFinAxe1) {
					lastRowEntered=true;
				}
				
				if (lastRowEntered && (pos[0]>posFinAxe1+stepAxe1 || pos[0]<posDebAxe1-stepAxe1)) 
					return true;
				else return false;

			}
		}
	}
	
	public void setIsTime(boolean isTime) {
		this.isTime=isTime;
	}
	
	/**
	 * Wraps the value in a reused one-element array to take the single-axis path.
	 */
	public boolean isEnded(float pos) {
		tabPos[0]=pos;
		return isEnded(tabPos);
	}
}
