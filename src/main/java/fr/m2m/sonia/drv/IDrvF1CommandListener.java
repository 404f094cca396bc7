/*
 * Callback for set commands that JDrvF1 has just sent, scalar or int array.
 */
package fr.m2m.sonia.drv;

public interface IDrvF1CommandListener {
	public void sendCommand(int command, int provider, int index, int value);
	public void sendCommandArray(int command, int provider, int index, int[] value);

	
}
