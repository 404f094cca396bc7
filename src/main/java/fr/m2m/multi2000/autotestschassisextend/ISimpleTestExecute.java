/*
 * Test delegate contract: set arguments, run against a device for pass/fail, then report results.
 */
package fr.m2m.multi2000.autotestschassisextend;

import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;

public interface ISimpleTestExecute {
	public abstract void setArgs(String[] arguments);
	
	public abstract boolean execute(MS8UsMDevice_1_0Ex dev);
	
	public abstract String getResults();

}
