package fr.m2m.nativeaccess;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.multims8.MultiMs8Exception;

import java.nio.ByteBuffer;

/**
 *
 * Cette interface sert à désigner une classe
 * spécialisée dans la capture de données binaires.
 *     
 */
public interface NativeReaderAccess {

// BUFFER DE LECTURE

	int getNbDataReady() throws MultiMs8Exception;
	/**
	 * Text counterpart of getNbDataReady, and unlike it, this declares no checked exception.
	 */
	String getNbDatasReadyError() ;
	
	/**
	 * fixe le debut de la frame
	 * nombre d'echantillons de chaque voies
	 * @param triggerOffset_ms
	 * @param triggerSize_ms 
	 */
	void setStartAndLength(double[] triggerOffset_ms,double[] triggerSize_ms) ;
	/**
	 * Declares no checked exception, so any failure here cannot arrive as a MultiMs8Exception.
	 * getRedresseError sits beside it as the paired text accessor.
	 */
	int redresse(ByteBuffer buffSource,ByteBuffer buffDest,int startBuffDest,int hauteurPointDest,int[] trigger) ;
	String getRedresseError();
	

// 	BUFFER DE MISE A DISPOSITION:

	/**
	 * lit des données dans le buffer fourni.
	 * @param buff 
	 * @param offsetDest 
	 * @param nbDatasvoulu 
	 * @return 
	 * @throws fr.ralbetor.application.errtrace.AppliException 
	 */
	int readContinu(ByteBuffer buff,int offsetDest,int nbDatasvoulu) throws AppliException ;

		
	public int getNbImpulsionTrigger();

	boolean isSimulation();
	
	/**
	 * @return la taille minimale en octet d'une lecture
	 */
	int getMinBlockReadSize();
	
}
