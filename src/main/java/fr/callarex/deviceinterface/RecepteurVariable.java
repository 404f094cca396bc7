package fr.callarex.deviceinterface;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * Interface implémentée par les devices capables de régler leurs recepteurs.
 */
public interface RecepteurVariable
{
	/**
	 * Callers can check this before using the setters below.
	 */
	public boolean isRecepteurVariableAvailable() ;

	public void setRecepteurType( int idType ) throws AppliException ;

	public void setImpedance( int idImpedance ) throws AppliException ;

	public void setGainPreampli( int level ) throws AppliException ;
}
