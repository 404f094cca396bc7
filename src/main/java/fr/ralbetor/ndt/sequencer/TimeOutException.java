package fr.ralbetor.ndt.sequencer;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * Constructors are package-private, so only classes of this package can create it.
 */
public class TimeOutException extends AppliException
{

    /** Creates a new instance of TimeOutException */
    TimeOutException(String message)
    {
        super(message);
    }

    /** Creates a new instance of TimeOutException */
    TimeOutException(Exception ex)
    {
        super(ex);
    }

    /** Creates a new instance of TimeOutException */
    TimeOutException(Throwable e)
    {
        super(e);
    }

}
