/*
 * Keeps one shared set of autofocus parameters, 15 integers and 4 floats, for every shot number.
 * Each setter changes its slots and then sends both whole arrays to the native device for the
 * given shot, so values set earlier for any shot are sent again with later calls. init zeroes
 * everything and pushes it with shot -1. The queries read per-shot state back from the native
 * device rather than from these arrays. setDll must be called before any other method, since they
 * all go through the native device.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.nativeaccess.GenericNativeDevice;
import fr.callarex.deviceinterface.AutoFocusDevice;

import java.util.HashMap;

public class AutoFocusDeviceImpl implements AutoFocusDevice 
{
	
	/**
	 * Native device that receives every parameter push and answers every query.
	 */
	GenericNativeDevice			dll						= null;

    /**
     * Sizes of the two arrays sent on each push; the index constants below must stay below these.
     */
    private static final int	NB_PARAM_INT			= 15;
    private static final int	NB_PARAM_FLOAT			= 4;
    /**
     * Slots in paramInt; boolean settings are stored as 1 or 0.
     */
    private static final int	PARAM_ACTIF				= 0;
    private static final int	PARAM_MODE_AUTO			= 1;
    private static final int	PARAM_ECHO				= 2;
    private static final int	PARAM_NB_ITERATION		= 3;
    private static final int	PARAM_MODE_FAST			= 4;
    private static final int	PARAM_MODE_EXCLUSION	= 5;
    private static final int	PARAM_PORTE_AUTO_SEUIL	= 6;
    private static final int	PARAM_DATA_SAUL_DELAY_LAW = 7;
    private static final int	PARAM_DATA_SAUL_TOF		= 8;
    private static final int	PARAM_DATA_SAUL_GATE	= 9;
    private static final int	PARAM_MODE_AUTO_POSITIONING = 10;
    private static final int	PARAM_MODE_RESET_LAWS	= 11;
    private static final int	PARAM_MODE_RESET_VALUES = 12;
    private static final int	PARAM_DATA_SAUL_AMP		= 13;
    private static final int	PARAM_MODE_ABS			= 14;
    
    /**
     * Slots in paramFloat. The auto gate width lives here at index 3 while its threshold is the
     * integer slot 6.
     */
    private static final int PARAM_PORTE_DEB		= 0;
    private static final int PARAM_PORTE_FIN		= 1;
    private static final int PARAM_PORTE_SEUIL		= 2;
    private static final int PARAM_PORTE_AUTO_WIDTH	= 3;
    
    /**
     * Shared by all shots: a setter for one shot changes what is sent for every later shot too.
     */
    private final int[]			paramInt				= new int[NB_PARAM_INT];
    private final float[]		paramFloat				= new float[NB_PARAM_FLOAT];
    
    /**
     * Data kind codes passed to isSaulDataSupAvailable.
     */
    private static final int SAUL_DATA_TYPE_DELAY_LAW	= 0;
    private static final int SAUL_DATA_TYPE_TOF			= 1;
    private static final int SAUL_DATA_TYPE_GATE		= 2;
    private static final int SAUL_DATA_TYPE_AMP			= 3;
    private static final int SAUL_DATA_TYPE_RESET_LAWS	= 4;
    
	public static final String SAUL_DEBUG_ACQUISITION	= "SAUL"; // pour le debuggage seulement
    

	public void setDll(GenericNativeDevice multiDll) 
	{
		this.dll = multiDll;
	}
    
	/**
	 * Channel count per shot number, held only in this object and never sent to the native device.
	 */
	private final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	public void init() throws AppliException 
	{
        for (int i = 0; i < NB_PARAM_FLOAT; i++) {
            paramFloat[i] = 0f;
        }
        for (int i = 0; i < NB_PARAM_INT; i++) {
            paramInt[i] = 0;
        }
        map.clear();
        // Zeroed arrays go out once, with shot -1, before any per-shot setter runs.
        dll.setAutoFocusParam(-1, paramFloat, paramInt);
	}
	
    public void setActif(int numTir, boolean actif) throws AppliException 
    {
    	int val = 0;
    	if (actif)
    		val = 1;
    	this.paramInt[PARAM_ACTIF] = val;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }

    public void setModeEcho(int numTir, int mode) throws AppliException 
    {
        this.paramInt[PARAM_ECHO] = mode;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }

    /**
     * Only the first three float slots change; the auto gate width in slot 3 keeps its last value.
     */
    public void setParamPorte(int numTir, float deb, float fin, float seuil) throws AppliException 
    {
        this.paramFloat[PARAM_PORTE_DEB] = deb;
        this.paramFloat[PARAM_PORTE_FIN] = fin;
        this.paramFloat[PARAM_PORTE_SEUIL] = seuil;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    public void setNombreIteration(int numTir, int nbIteration) throws AppliException 
    {
        this.paramInt[PARAM_NB_ITERATION] = nbIteration;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    /**
     * Reads the active flag from the native device, so a value set with setActif shows here only
     * once the device reports it.
     */
    public boolean isProcessActif(int numTir)
    {
    	if (this.dll.getAutoFocusParamActif(numTir) == 1)
	    	return true;
	    else 
	    	return false;
    }

	public void setModeFastProcess(int numTir, boolean modeFast) throws AppliException 
    {
        this.paramInt[PARAM_MODE_FAST] = modeFast?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }

    public void setModeExclusion(int numTir, boolean modeExclusion) throws AppliException 
    {
        this.paramInt[PARAM_MODE_EXCLUSION] = modeExclusion?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    /**
     * An equal count for a known shot returns without touching the map; any other count replaces
     * the stored one.
     */
    public void setCountChannels(int numTir, int count) throws AppliException 
    {
        if (map.containsKey(numTir)) 
        {
            int total = ((Integer) map.get(numTir)).intValue();
            if (total == count) 
            {
                return;
            }
        }
        map.put(numTir, count);
    }

    /**
     * Expects a count already stored by setCountChannels for this shot.
     */
    public int getCountChannel(int numTir) 
    {
    	Integer val = map.get(numTir);
        return val.intValue();
    }
    
    public void setModeAuto(int numTir, boolean modeAuto) throws AppliException
    {
        this.paramInt[PARAM_MODE_AUTO] = modeAuto?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    public void setModeAutoPositioning(int numTir, boolean autoPositioning)
    {
    	this.paramInt[PARAM_MODE_AUTO_POSITIONING] = autoPositioning?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    /**
     * Writes into both arrays before a single push.
     */
    public void setParamPorteAuto(int numTir, float largeur, int seuil) throws AppliException
    {
        this.paramFloat[PARAM_PORTE_AUTO_WIDTH] = largeur;
        this.paramInt[PARAM_PORTE_AUTO_SEUIL] = seuil;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    /**
     * Requests a data kind; the matching is...Available query reports the native device's answer,
     * not this slot.
     */
    public void setParamDataDelayLaw(int numTir, boolean available) throws AppliException
    {
    	this.paramInt[PARAM_DATA_SAUL_DELAY_LAW] = available?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    public boolean isDataDelayLawAvailable(int numTir)
    {
        return this.dll.isSaulDataSupAvailable(numTir, SAUL_DATA_TYPE_DELAY_LAW)==1;
    }

    public void setParamDataTOF(int numTir, boolean available) throws AppliException
    {
    	this.paramInt[PARAM_DATA_SAUL_TOF] = available?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    public boolean isDataTofAvailable(int numTir)
    {
        return this.dll.isSaulDataSupAvailable(numTir, SAUL_DATA_TYPE_TOF)==1;
    }
    
    public void setParamDataAmp(int numTir, boolean available) throws AppliException
    {
    	this.paramInt[PARAM_DATA_SAUL_AMP] = available?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    public boolean isDataAmpAvailable(int numTir)
    {
        return this.dll.isSaulDataSupAvailable(numTir, SAUL_DATA_TYPE_AMP)==1;
    }
    
    public void setParamDataGate(int numTir, boolean available) throws AppliException
    {
    	this.paramInt[PARAM_DATA_SAUL_GATE] = available?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    public boolean isDataGateAvailable(int numTir)
    {
        return this.dll.isSaulDataSupAvailable(numTir, SAUL_DATA_TYPE_GATE)==1;
    }
    
    /**
     * Estimate is the sum, over each available data kind, of blocks of 32 channels times a fixed
     * cost plus a cost divided by the sample step. Both divisions are integer: 64 channels at step
     * 2 with delay law and TOF give 2*(200+80) + 2*(200+40) = 1040, while fewer than 32 channels
     * give 0. A step of 0 throws ArithmeticException once any data kind is available.
     */
    public double getTimeProcessingSaul(int numTir, int pasEch, int nbVoies)
    {
    	// estimation du temps de traitement, par bloc de 32 voies, pour chaque donnée SAUL disponible
    	double time = 0.;
    	// An inactive shot always gives 0 without asking about data kinds.
    	if (this.isProcessActif(numTir))
    	{
    		if (isDataDelayLawAvailable(numTir))
    			time += (nbVoies/32)*(200 + (160/pasEch));
    		if (isDataTofAvailable(numTir))
    			time += (nbVoies/32)*(200 + (80/pasEch));
    		if (isDataAmpAvailable(numTir))
    			time += (nbVoies/32)*(200 + (80/pasEch));
    		if (isDataGateAvailable(numTir))
    			time += (nbVoies/32)*(200 + (160/pasEch));
    	}
    	return time;
    }
    
    public void setModeResetLaws(int numTir, boolean modeResetLaws) throws AppliException
    {
    	this.paramInt[PARAM_MODE_RESET_LAWS] = modeResetLaws?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    /**
     * Unlike the boolean modes, this slot carries a count.
     */
    public void setModeResetValues(int numTir, int countToReset) throws AppliException
    {
    	this.paramInt[PARAM_MODE_RESET_VALUES] = countToReset;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }
    
    public boolean isDataResetLawsAvailable(int numTir)
    {
    	return this.dll.isSaulDataSupAvailable(numTir, SAUL_DATA_TYPE_RESET_LAWS)==1;
    }
    
    public void setModeAbsolu(int numTir, boolean abs) throws AppliException
    {
    	this.paramInt[PARAM_MODE_ABS] = abs?1:0;
        this.dll.setAutoFocusParam(numTir, this.paramFloat, this.paramInt);
    }

}
