/*
 * AppliException subtype thrown by EmbeddedDevice and HardAlarm methods, built from a message or
 * from a cause.
 */
package fr.callarex.multims8;

import fr.ralbetor.application.errtrace.AppliException;

public class MultiMs8Exception extends AppliException
{
	public MultiMs8Exception(String message)
	{
		super(message);
	}

	public MultiMs8Exception(Throwable cause)
	{
		super(cause);
	}
}
