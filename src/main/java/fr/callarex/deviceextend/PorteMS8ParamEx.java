package fr.callarex.deviceextend;

import fr.callarex.deviceinterface.PorteMS8Param;

import java.io.Serializable;

/**
 * Key/value parameter tied to a gate number. sequence is -1 when none is given.
 */
public class PorteMS8ParamEx implements PorteMS8Param,Serializable{
	
	
	int sequence=-1;
	int numPorte=-1;
	Object valeur;
	Object key;
	/**
	 * Instanciation
	 * @param cle		Object clé
	 * @param val		Object valeur
	 */
	public PorteMS8ParamEx (Object cle, Object val,int numPorte){
		this.sequence=-1;
		this.numPorte=numPorte;
		key=cle;
		valeur=val;
	}
	public PorteMS8ParamEx (Object cle, Object val,int numPorte, int seq){
		this.sequence=seq;
		this.numPorte=numPorte;
		key=cle;
		valeur=val;
	}
	@Override
	public int getNumPorte() {
		return numPorte;
	}
	
	@Override
	public int getSequence() {
		return sequence;
	}

	/**
	 * Always -1: this parameter carries no channel.
	 */
	@Override
	public int getChannel(){
		return -1;
	}

	/**
	 * Obtenir la clé
	 * @return la clé
	 */
	public Object getKey(){
		return key;
	}
	/**
	 * Obtenir la valeur
	 * @return la valeur
	 */
	public Object getValue(){
		return valeur;
	}

}
