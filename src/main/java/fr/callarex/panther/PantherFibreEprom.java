/*
 * A Panther variant whose read always takes the driver flash path and whose write throws
 * UnsupportedOperationException.
 */
package fr.callarex.panther;

import fr.ralbetor.application.errtrace.AppliException;

public class PantherFibreEprom extends PantherEprom {

	public PantherFibreEprom(int indexPanther) {
		super(indexPanther);
	}

	@Override
	public void read(long epromHandle) throws AppliException {
		
		super.readEpromFlash(epromHandle);
	}
	
	@Override
	public void write() throws AppliException {
		
		throw new UnsupportedOperationException();
	}
	
}
