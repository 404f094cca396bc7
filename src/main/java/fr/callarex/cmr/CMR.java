package fr.callarex.cmr;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.multi2000.sequencer.HardDescriptor;

public interface CMR
{
	/** Déclare les appareils de la CMR */
	public void setUsDevice(HardDescriptor[] app);

	/** Ferme la CMR et détruit ses objets */
	public void closeCMR() throws AppliException;
}
