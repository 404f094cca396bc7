package fr.callarex.deviceinterface;

public interface Receiver
{
	/** Vrai si les signaux du tir sont redressés */
	public boolean getModeRedresse(int numTir);
}
