package fr.callarex.deviceextend;

import fr.callarex.deviceinterface.UsMDeviceParam;

import java.io.Serializable;

/**
 * Key/value device parameter. channel is -1 when built without one.
 */
public class UsMDeviceParamEx implements UsMDeviceParam,Serializable{
	
	
	int channel=-1;
	Object valeur;
	Object key;
	/**
	 * Instanciation
	 * @param cle		Object clé
	 * @param val		Object valeur
	 */
	public UsMDeviceParamEx (Object cle, Object val){
		this.channel=-1;
		key=cle;
		valeur=val;
	}

	public UsMDeviceParamEx (Object cle, Object val,int chan){
		this.channel=chan;
		key=cle;
		valeur=val;
	}

	public int getChannel(){
		return channel;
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
