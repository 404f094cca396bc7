package fr.callarex.deviceinterface;

import fr.callarex.multims8.MultiMs8Exception;
import fr.ralbetor.application.errtrace.AppliException;

public interface HardAlarm
{
	/** Initialise les entrées d'alarme */
	public void initInput() throws MultiMs8Exception;

	/** Remise à zéro des alarmes */
	public void raz();

	public void start();

	/** Nombre de sommes reconstruites dans le tir */
	public void setNbSommesInShot(int numShot, int nbSomme) throws AppliException;
}
