/*
 * Holds a key and value for an MS8 device parameter, optionally tied to a channel and a sequence.
 */
package fr.callarex.deviceextend;

import fr.callarex.deviceinterface.MS8UsMDeviceParam;

import java.io.Serializable;

public class MS8UsMDeviceParamEx implements MS8UsMDeviceParam, Serializable
{
	/**
	 * A value of -1 means the constructor that was used did not set the channel or the sequence.
	 */
	int channel=-1;
        int sequence=-1;

    Object valeur;

    Object key;

	public MS8UsMDeviceParamEx(Object cle, Object val)
	{
		key = cle;
		valeur = val;
	}
	public MS8UsMDeviceParamEx(Object cle, Object val, int v)
	{
		channel = v;
		key = cle;
		valeur = val;
	}
        public MS8UsMDeviceParamEx(Object cle, Object val, int v, int s)
	{
		sequence =s;
                channel = v;
		key = cle;
		valeur = val;
	}	
        
        @Override
        public int getSequence()
	{
		return sequence;
	}
	public int getChannel()
	{
		return channel;
	}	

    @Override
	public Object getKey()
	{
		return key;
	}

    @Override
	public Object getValue()
	{
		return valeur;
	}
}
