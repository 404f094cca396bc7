/*
 * Callback contract for a progress indicator: open with a maximum, report progress, then close.
 */
package fr.callarex.deviceinterface;

public interface IProgressPopup
{
	void open(int max);
	void progress(int value);
	void close();
}
