/*
 * An AppliException subtype with no behaviour of its own; each constructor passes its arguments to
 * the matching AppliException constructor, so it can be caught by type apart from other
 * AppliExceptions.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;

public class DataCorruptedException extends AppliException {

	public DataCorruptedException()
	{
		super();
	}
	
	public DataCorruptedException(Exception e, String comment) {
		super(e, comment);
	}

	public DataCorruptedException(Exception e) {
		super(e);
	}

	public DataCorruptedException(String comment) {
		super(comment);
	}

	public DataCorruptedException(Throwable t, String comment) {
		super(t, comment);
	}

	public DataCorruptedException(Throwable t) {
		super(t);
	}


}
