/*
 * Linear coder bound to one coder number of a Panther device. Resets and value presets go to the
 * device module, and in simulation the running sum passed to addValueFw is added to readings.
 */
package fr.callarex.panther;

import fr.m2m.multi2000.sequencer.test.HardDescriptorTest;
import fr.callarex.deviceextend.LinearCoder;
import fr.callarex.deviceextend.PantherDevice;

public class PantherCoder extends LinearCoder {

	protected int numCodeur;
	protected PantherDevice device;
	
	private double fwIncrement = 0;
	
	public PantherCoder(PantherDevice device, int numCodeur) {
		this.device = device;
		this.numCodeur = numCodeur;
	}

	@Override
	public void RAZ() {
		if (device.isSimulation()) {
			HardDescriptorTest.getInstance().resetCodeur(numCodeur);
		}
		// A negative coder number selects the time reset instead of a per-coder reset.
		if (numCodeur >= 0) {
			device.getPantherSettings().getModule().setResetCoder(numCodeur);
		} else {
			device.getPantherSettings().getModule().setResetCoderTime();
		}
	}

	
	public double getCurrentValue() {
		double val = super.getCurrentValue();
		
		if (device.isSimulation()) {
			val += fwIncrement;
		} 
		
		return val;
	}
	

	public double getValue(long numericValue) {
		double val = super.getValue(numericValue);
		
		if (device.isSimulation()) {
			val += fwIncrement;
		}
		
		// Zero or infinite modulo means no wrap; otherwise, e.g., 370 with modulo 360 gives 10.
		if (modulo != 0 && !Double.isInfinite(modulo)) {
			val %= modulo;
		}
		
		return val;
	}
	
	public void addValueFw(double value) {
		// Uses the inherited offset and coeff to get raw counts; e.g. offset 0, coeff 0.5 and
		// value -3 give -6, sent as 6 with flag 0.
		int valueInt = (int) Math.round((value - offset) / coeff);
		// direction flag sent to the module: 2 = increment, 0 = decrement
		int incDec = 2;
		if (valueInt < 0) {
			incDec = 0;
		}
		
		fwIncrement += value;

		valueInt = Math.abs(valueInt);
		
		device.getModules()[0].getModule().setCoderValue(numCodeur, valueInt, incDec);
	}

	public void setTriggerExt(int trigg) {
		super.setTriggerExt(trigg);
	}
}
