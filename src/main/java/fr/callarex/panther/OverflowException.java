/*
 * Application exception with no behavior of its own. Each constructor passes its arguments
 * unchanged to the matching AppliException constructor.
 */
package fr.callarex.panther;

import fr.ralbetor.application.errtrace.AppliException;

public class OverflowException extends AppliException {

	public OverflowException() {
		super();
	}

	public OverflowException(Exception e, String r) {
		super(e, r);
	}

	public OverflowException(Exception e) {
		super(e);
	}

	public OverflowException(String s) {
		super(s);
	}

	public OverflowException(Throwable t, String r) {
		super(t, r);
	}

	public OverflowException(Throwable t) {
		super(t);
	}
}
