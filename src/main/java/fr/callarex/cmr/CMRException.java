/*
 * Checked exception for CMR errors; the second constructor reuses an AppliException's message and
 * keeps it as the cause.
 */
package fr.callarex.cmr;

import fr.ralbetor.application.errtrace.AppliException;

public class CMRException extends Exception
{
	public CMRException(String message)
	{
		super(message);
	}

	public CMRException(AppliException cause)
	{
		super(cause.getMessage(), cause);
	}
}
