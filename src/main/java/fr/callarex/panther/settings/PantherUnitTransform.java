package fr.callarex.panther.settings;

import fr.callarex.deviceinterface.ParamDef;

/**
 * Converts between physical units (ns, V, dB, %) and the integer codes of the board. Most
 * conversions clamp through a ParamDef. Every ParamDef except digitLengthDef stays null until its
 * setter is called, so a conversion that uses it throws a NullPointerException before then.
 */
public class PantherUnitTransform
{
    // tension
    private ParamDef tensionDef;

    // duree impulsion
    private ParamDef pulseDef;

    // delai de numerisation
    private ParamDef digitDelayDef;

    // delai de voie de numerisation
    private ParamDef digitDelayVoieDef;

    // duree de numerisation
    // les bornes sont donnees en microsecondes,
    // les valeurs converties sont en nanosecondes
    private final ParamDef digitLengthDef = new ParamDef();

    // gain
    private ParamDef gainDef;

    // delai de la pulse dans la numerisation
    private ParamDef pulseDelayDef;

    // relais de reception
    private ParamDef recepRelayDef;

    // synchro du dac analogique
	private ParamDef analogDacSynchroDef;

	// seuil du dac analogique
	private ParamDef analogDacThresholdDef;

    // seuil du dac digital
    private ParamDef digitalDacThresholdDef;

    /**
     * dB per digital gain bin. The 800-bin ceiling gives 100 dB.
     */
    public final static double gainStep = 0.125;

    // le coef pour la numerisation
    private double coefNumerisationDacNano = 1;
    // le coef pour la numerisation des tir électronique ddf
    private double coefNumerisationDDFNano = 1;

    // le pas digital effectué dans le DDF (16 ns)
    private final static double stepDigit = 16;

    // indique si la frequence de numerisation a ete
    // plafonnee (sous echantillonage) ou non :
    //  si false : pas de sous echantillonage
    //  si true  : sous echantillonage
    private boolean subSampling = false;

	/** conversion pour le dac analogique 
	 * 1 / 10240
	 */
	public final static double DAC_ANA_SLOPE_COEFF = 1.0 / 10240.0;

    
    public void setFrequenceNumerisation(double freqNum)
    {
    	
    	// 8 ns divided by the sampling period in ns: 125 MHz gives 1 and 250 MHz gives 2. It is
    	// computed before the cap below, so it keeps the requested frequency. freqNum must be
    	// positive: 0 gives a coefficient of 0, which getDigitalDacSegmentSlopeBin then divides
    	// by.
    	coefNumerisationDacNano = (8.0  / ((1.0 / freqNum) * 1E9));
    	// au dela de 62.5 Mhz, la frequence est plafonnee et on est en sous echantillonage
    	if (freqNum > 6.25E7) // 62.5 Mhz
    	{
    		freqNum = 6.25E7;
    		// Recomputed on every call, so it reflects only the last frequency set.
    		subSampling = true;
    	}
    	else 
    	{
    		subSampling = false;
    	}
    	// periode en nanosecondes rapportee au pas de 16 ns
    	coefNumerisationDDFNano = (Math.round((1.0 / freqNum) * 1E9 / 16.0));
    }
    
    /**
     * Conversion de la valeur pulse (delay) en bin
     * @param delayNanoSec
     * @return
     */
    public int getPulseDelayBin(double delayNanoSec)
    {
        int delayBin = 0;
        
        // on borne les valeurs
        delayNanoSec = pulseDelayDef.borneValueSI(delayNanoSec);
        
        // Truncated, 2 ns per bin: 5 ns gives 2. The pulse width below rounds instead and gives 3.
        delayBin = (int) (delayNanoSec / 2.0);
        
        return delayBin;
    }

    /**
     * Conversion de la valeur pulse (delay) en nanosecondes
     * @param pulsebin
     * @return
     */
    public double getPulseDelayNanoSec(int pulsebin)
    {
        double pulse = pulsebin * 2;
        
        // on borne les valeurs
        pulse = pulseDelayDef.borneValueSI(pulse);

        return pulse;
    }
    
    /**
     * Conversion de la valeur pulse (duree) en bin
     * @param pulseNanoSec
     * @return
     */
    public int getPulseWidthBin(double pulseNanoSec)
    {
        int pulseBin = 0;
        
        // on borne les valeurs
        pulseNanoSec = pulseDef.borneValueSI(pulseNanoSec);
        
        pulseBin = (int) Math.round(pulseNanoSec / 2.0);
        
        return pulseBin;
    }

    /**
     * Conversion de la valeur pulse (duree) en nanosecondes
     * @param pulsebin
     * @return
     */
    public double getPulseWidthNanoSec(int pulsebin)
    {
        double pulse = pulsebin * 2;
        
        // on borne les valeurs
        pulse = pulseDef.borneValueSI(pulse);

        return pulse;
    }
    
    /**
     * Conversion de la valeur pulse clamp (duree)  en bin
     * @param pulseClampWidthNanoSec
     * @return
     */
    public int getPulseClampWidthBin(double pulseClampWidthNanoSec)
    {
    	int pulseClampBin = 0;
        
        // on borne les valeurs
    	pulseClampWidthNanoSec = pulseDef.borneValueSI(pulseClampWidthNanoSec);
        
    	// 8 ns per bin, truncated: 20 ns gives 2. The bounds are those of the pulse width.
    	pulseClampBin = (int) (pulseClampWidthNanoSec / 8.0);
        
        return pulseClampBin;
    }

    /**
     * Conversion de la valeur pulse clamp (duree)  en nanosecondes
     * @param pulseClampBin
     * @return
     */
    public double getPulseClampWidthNanoSec(int pulseClampBin)
    {
        double pulseClamp = pulseClampBin * 8;
        
        // on borne les valeurs
        pulseClamp = pulseDef.borneValueSI(pulseClamp);

        return pulseClamp;
    }

    /**
     * Conversion de la synchro du dac analogique en bin
     * @param analogDacSynchroNanoSec
     * @return
     */
    public int getAnalogDacSynchroBin(double analogDacSynchroNanoSec)
    {
    	int analogDacSynchroBin = 0;
        
        // on borne les valeurs
    	analogDacSynchroNanoSec = analogDacSynchroDef.borneValueSI(analogDacSynchroNanoSec);
        
    	// 16 ns per bin, truncated.
    	analogDacSynchroBin = (int) (analogDacSynchroNanoSec / 16.0);
        
        return analogDacSynchroBin;
    }

    /**
     * Conversion de la synchro du dac analogique en nanosecondes
     * @param analogDacSynchroBin
     * @return
     */
    public double getAnalogDacSynchroNanoSec(int analogDacSynchroBin)
    {
        double analogDacSynchro = analogDacSynchroBin * 16.0;
        
        // on borne les valeurs
        analogDacSynchro = analogDacSynchroDef.borneValueSI(analogDacSynchro);

        return analogDacSynchro;
    }

	public int getAnalogDacThresholdBin(double thresholdPC)
	{
		int analogDacThresholdBin = 0;
		// les valeurs negatives sont codees a partir de 16383
		thresholdPC = thresholdPC/4.0;
		// 4 % per unit. Negative values are offset by 16383: -40 % gives -10, then 16373. Clamping
		// happens after the offset, so the bounds of analogDacThresholdDef are in code units.
		if (thresholdPC < 0)
		{
			thresholdPC = (thresholdPC + 16383.0);
		}
		
		// on borne les valeurs
		analogDacThresholdBin = (int) analogDacThresholdDef.borneValueSI(thresholdPC);
        
        return analogDacThresholdBin;
	}

	public double getAnalogDacThresholdPC(int thresholdBin)
	{
		// on borne les valeurs
		double thresholdPC = analogDacThresholdDef.borneValueSI(thresholdBin);

		// valeur negative codee a partir de 16383
		if (thresholdBin > 8191)
		{
			thresholdPC = thresholdBin - 16383;
		}
		
		thresholdPC = thresholdPC*4;
		
		
        
        return thresholdPC;
	}
	
    /**
    * Conversion de la longueur en nanosecondes
    * en valeur en point dac Analogique
    */
   public int getAnalogDacSegmentLengthBin(double lengthNanoSec)
   {
	  	// 8 ns per point, truncated, with no clamping.
	  	int lengthBin = (int) (lengthNanoSec / 8.0);

       return lengthBin;
   }

   /**
    * Conversion de la longueur en pente en point analog dac
    * vers un coefficient correspondant à la pente demandée
    */
   public int getAnalogDacSegmentSlopeBin(double slope)
   {
		// One unit is 1/10240: a slope of 0.5 gives 5120.
		int s = (int) Math.round(slope / DAC_ANA_SLOPE_COEFF);
       return s;
   }

   /**
    * Conversion de la longueur en nanosecondes
    * en valeur en point dac digital
    */
   public int getDigitalDacSegmentLengthBin(double lengthNanoSec)
   {
	  	int lengthBin = (int) (lengthNanoSec / 8.0);

       return lengthBin;
   }
   
   /**
    * Conversion de la pente en signé en pente en binz
    * vers un coefficient correspondant à la pente demandée
    */
   public int getDigitalDacSegmentSlopeBin(double slope)
   {
	  	double slopecoef = 1.0 / 65536.0;
	  	int s = (int) (slope / slopecoef);
	  	// The slope is first expressed in 1/65536 units and then divided by the DAC coefficient,
	  	// with truncation at each step. A slope of 0.25 gives 16384 at 125 MHz and 8192 at 250
	  	// MHz.
	  	s = (int) (s / (coefNumerisationDacNano));

	  	return s;
   }
   
    /**
     * Calcul de la valeur du seuil digital en bin
     * @param thresholdPC
     * @return
     */
    public int getDigitalDacThresholdBin(double thresholdPC)
    {
        int thresholdBin = 0;

        // on borne les valeurs
        thresholdPC = digitalDacThresholdDef.borneValueSI(thresholdPC);

        double coef = 512.0;
        
        // 512 codes per percent.
        if (thresholdPC >=0)
        {
            thresholdBin = (int) (thresholdPC * coef);
        }
        else
        {
            // valeur negative codee a partir de 16777216 - 1
            thresholdBin = (16777216 - (int) (Math.abs(thresholdPC * coef))) % 16777216; // modulo pour rester sur 24 bits
        }
      
        return thresholdBin;
    }
    
    /**
     * Calcul de la valeur du pourcentage en pourcentage du seuil digital en bin
     * @param thresholdBin
     * @return
     */
    public double getDigitalDacThresholdPC(int thresholdBin)
    {
        double thresholdPC;

        double coef = 512.0;
        
        thresholdPC = thresholdBin;

        // Codes above 2^23 - 1 are negative: 16776704 gives -512, then -1 %. Clamping happens on
        // the percentage.
        if (thresholdBin > 8388607)
        {
            thresholdPC = thresholdPC - 16777216;
        }
        
        thresholdPC = digitalDacThresholdDef.borneValueSI(thresholdPC / coef);

        return thresholdPC;
    }

    /**
     * Get point digittal from nanoseondes
     * For dac digital value
     */
    public int getPtDacFromNanoSec(double duration)
    {
    	// coeff is the sampling period in ns, for example 8 ns at 125 MHz. 100 ns gives 12.5,
    	// which floors to 12.
    	double coeff = 8.0 / coefNumerisationDacNano;
    	double pt = duration / coeff; 
    	
    	// on doit toujours arriver en dessous de la consigne
    	return((int)(Math.floor(pt)));
        
    }

    /**
     * Conversion de la valeur gain analog en bin
     * @param gaindB
     * @return
     */
    public int getGainAnalogBin(double gaindB)
    {
        int gainBin = 0;
        
        // on borne les valeurs
        gaindB = gainDef.borneValueSI(gaindB);
    
        // gainDef.scale is in dB per bin. The result is rounded after clamping.
        gainBin = (int) Math.round(gaindB / gainDef.scale);

        return gainBin;
    }
  
    /**
     * Conversion de la valeur gain analog en db
     * @param gainBin
     * @return
     */
    public double getGainAnalogdB(int gainBin)
    {
        double gaindB = 0;
    
        gaindB = gainBin * gainDef.scale;

        // on borne les valeurs
        gaindB = gainDef.borneValueSI(gaindB);
    
        return gaindB;
    }
  
    /**
     * Conversion de la valeur gain digital en dB
     * @param gainBin
     * @return
     */
    public double getGainDigitaldB(int gainBin)
    {
        double gaindB = 0;
        
        // The code range 0 to 800 gives 0 to 100 dB. Out-of-range codes are clamped here rather
        // than through a ParamDef.
        if (gainBin < 0)
        {
            gainBin = 0;
        }   
        if (gainBin > 800)
        {
            gainBin = 800;
        }   
        gaindB = gainBin * gainStep ;

        return gaindB;
    }
  
    /**
     * Conversion de la valeur gain digital en bin
     * @param gaindB
     * @return
     */
    public int getGainDigitalBin(double gaindB)
    {
        int gainBin = 0;
    
        // Rounded, then clamped: 10.06 dB gives 80.48, so 80.
        gainBin = (int) Math.round(gaindB / gainStep);

        if (gainBin < 0)
        {
            gainBin = 0;
        }   
        if (gainBin > 800)
        {
            gainBin = 800;
        }   
        
        return gainBin;
    }

    /**
     * Conversion de la tension en bin
     * @param voltageVolt tension en volt
     * @return tension en bin
     */
    public int getVoltageBin(double voltageVolt)
    {
        int voltageBin = 0;
        
        // on borne les valeurs
        voltageVolt = tensionDef.borneValueSI(voltageVolt);
        
        // 1 V per code, truncated after clamping.
        voltageBin = (int) voltageVolt;
        
        return voltageBin;
    }
    
    /**
     * Convertion de la tension en Volt
     * @param voltageBin tension en bin
     * @return tenssion en volt
     */
    public double getVoltageVolt(double voltageBin)
    {
        double voltageVolt = 0;
        
        // on borne les valeurs
        voltageVolt = (int) voltageBin;
        // The fractional part of the code is dropped before clamping.
        voltageVolt = tensionDef.borneValueSI(voltageVolt);
        
        return voltageVolt;
    }
    
    /**
     * Conversion du delais de numérisation en bin
     * on effectue une converstion en micro seconde pour borner les valeurs
     * @param delayNanoSec
     * @return
     */
    public int getDigitDelayBin(double delayNanoSec)
    {
        int delayBin = 0;
        
        // on borne les valeurs
        delayNanoSec = delayNanoSec / 1000.0;
        // The bounds of digitDelayDef are in microseconds, hence the division and multiplication
        // by 1000 around the clamp.
        delayNanoSec = digitDelayDef.borneValueSI(delayNanoSec);
        delayNanoSec = delayNanoSec * 1000;
 
        // Rounded to 16 ns steps: 100 ns gives 6.25, so 6.
        delayBin = (int) Math.round(delayNanoSec / stepDigit);

        return delayBin;
    }

    /**
     * Conversion du delais de numérisation en nanoseconde
     * on effectue une conversion en micro seconde pour borner les valeurs
     * @param delayBin
     * @return
     */
    public double getDigitDelayNanoSec(int delayBin)
    {
        double delayNanoSec = 0;
        
        // on borne les valeurs
        delayNanoSec = delayBin * stepDigit;
        delayNanoSec = delayNanoSec / 1000;
        delayNanoSec = digitDelayDef.borneValueSI(delayNanoSec);
        delayNanoSec = delayNanoSec * 1000;
 
        return delayNanoSec;
    }

    /**
     * Conversion du delais de voie en bin
     * @param delayNanoSec
     * @return
     */
    public int getDigitDelayVoieBin(double delayNanoSec)
    {
        int delayBin = 0;
        
        // on borne les valeurs
        delayNanoSec = delayNanoSec / 1000.0;
        // Same microsecond clamping as the digitization delay, but with the per-channel bounds.
        delayNanoSec = digitDelayVoieDef.borneValueSI(delayNanoSec);
        delayNanoSec = delayNanoSec * 1000;
 
        delayBin = (int) Math.round(delayNanoSec / stepDigit);

        return delayBin;
    }

    /**
     * Conversion du delais de voie en nanoseconde
     * @param delayBin
     * @return
     */
    public double getDigitDelayVoieNanoSec(int delayBin)
    {
        double delayNanoSec = 0;
        
        // on borne les valeurs
        delayNanoSec = delayBin * stepDigit;
        delayNanoSec = delayNanoSec / 1000;
        delayNanoSec = digitDelayVoieDef.borneValueSI(delayNanoSec);
        delayNanoSec = delayNanoSec * 1000;
 
        return delayNanoSec;
    }

    /**
     * Calcul sans borne du convertisseur
     * @param lengthNanoSec
     * @return
     */
    public int getDigitLengthBinWithoutBorne(double lengthNanoSec)
    {
        int lengthBin = 0;
        
        // Unlike getDigitLengthBin, no clamping is applied.
        lengthBin = (int) Math.round(lengthNanoSec / stepDigit);

        return lengthBin;
    }
    
    /**
     * Conversion de la longueur de numerisation en bin
     * @param lengthNanoSec
     * @return
     */
    public int getDigitLengthBin(double lengthNanoSec)
    {
        int lengthBin = 0;
        
        // on borne les valeurs
        lengthNanoSec = lengthNanoSec / 1000.0;
        lengthNanoSec = digitLengthDef.borneValueSI(lengthNanoSec);
        lengthNanoSec = lengthNanoSec * 1000;

        lengthBin = (int) Math.round(lengthNanoSec / stepDigit);
        
        return lengthBin;
    }

    /**
     * Conversion de la longueur de numerisation en nanoseconde
     * @param lengthBin
     * @return
     */
    public double getDigitLengthNanoSec(int lengthBin)
    {
        double lengthNanoSec = 0;
        
        // on borne les valeurs
        lengthNanoSec = lengthBin * stepDigit;
        lengthNanoSec = lengthNanoSec / 1000;
        lengthNanoSec = digitLengthDef.borneValueSI(lengthNanoSec);
        lengthNanoSec = lengthNanoSec * 1000;
 
        return lengthNanoSec;
    }

    /**
     * Conversion du delay ET en bin
     * @param delayNanoSec
     * @return
     */
    public int getDDFDelayBin(double delayNanoSec)
    {
        int delayBin = 0;
        
         // The step is one sampling period, a multiple of 16 ns. At 31.25 MHz it is 32 ns, so 100
         // ns gives 3.125, then 3.
         delayBin = (int)Math.round(delayNanoSec / (stepDigit*coefNumerisationDDFNano));
        
        return delayBin;
    }

    /**
     * Conversion du delay ET en nanoseconde
     * @param delayBin
     * @return
     */
    public double getDDFDelayNanoSec(int delayBin)
    {
        double delayNanoSec = 0;
        
        delayNanoSec = delayBin * (stepDigit*coefNumerisationDDFNano);

        return delayNanoSec;
    }

    /**
     * @param prfHz
     * @return
     */
    public int getPRTBinFromPRF(double prfHz)
    {
        // la période en nanoseconde
        double prt = 1.0/prfHz * 1E9;

        // le nb de var (256 nanoseconde)
        int prtInt = (int) Math.round(prt / 256.0);
       
        // Units of 256 ns: 1 kHz gives 1e6 ns / 256 = 3906.25, so 3906. prfHz must be positive.
        return prtInt;
    }
    
    /**
     * @param prtBin
     * @return
     */
    public double getPRFFromPRTBin(int prtBin)
    {
        
        // le nb de var (256 nanoseconde)
        double prt = prtBin * 256 / 1E9;

        // prf
        prt = 1/prt;
        
        // 3906 gives about 1000.1 Hz. A prtBin of 0 gives an infinite frequency.
        return prt;
    }

    
    public int getTimeManagerDelayBin(double delayNanoSec)
    {
        // Rounded up, so the coded delay is never shorter than requested: 300 ns gives 2, which is
        // 512 ns.
        int delayBin = 0;
        
        // le delay est code sur un multiple de 256 ns
        delayBin = (int) Math.ceil( delayNanoSec / 256.0);
        
        return delayBin;
    }

    
    public double getTimeManagerDelayNanoSec(int delayBin)
    {
        double delayNanoSec = 0;
        
        // le delay est code sur un multiple de 256 ns
        delayNanoSec = (delayBin * 256);
        
        return delayNanoSec;
    }


    
    public void setTensionDef(ParamDef def)
    {
        tensionDef = def;
    }
    
    public void setPulseDef(ParamDef def)
    {
        pulseDef = def;
    }

    public void setDigitDelayDef(ParamDef def)
    {
        digitDelayDef = def;
    }
    
    public void setDigitDelayVoieDef(ParamDef def)
    {
        digitDelayVoieDef = def;
    }
    
    public ParamDef getDigitLengthDef()
    {
        return digitLengthDef;
    }

    
    public void setGainDef(ParamDef def)
    {
        gainDef = def;
    }

    public void setPulseDelayDef(ParamDef def)
    {
        pulseDelayDef = def;
    }

    public void setAnalogDacThreshold(ParamDef def)
    {
        analogDacThresholdDef = def;
    }
    
    public void setAnalogDacSynchrodDef(ParamDef def)
    {
        analogDacSynchroDef = def;
    }

    public void setDigitalDacThreshold(ParamDef def)
    {
 		digitalDacThresholdDef = def;
    }
    
    // durée de calcul en nanosecondes pour un nombre de points
    public double getDDFComputationNano(int pt) {
    	double val = 0;
    	
    	// Always 16 ns per point, regardless of the sampling frequency.
    	val = pt * 16.0; //16ns de la carte
    	
    	return(val);
    }
    
    // durée de numerisation en nanosecondes, selon la periode de numerisation
    public double getDDFDigitDurationNano(int pt) {
    	double val = 0;
    	
    	// Scaled by the sampling period: 10 points at 31.25 MHz take 320 ns.
    	val = pt * 16.0 * coefNumerisationDDFNano; //16ns de la carte
    	
    	return(val);
    }
    
    // nombre de points de numerisation, selon la periode de numerisation
    public int getDDFNbPointDigit(double dureeNano) {
    	int val = 0;
    	
    	// Inverse of getDDFDigitDurationNano, rounded to the nearest point.
    	val = (int)Math.round(dureeNano / (16 * coefNumerisationDDFNano)); //16ns de la carte
    	
    	return(val);
    }
    
    // indique si le sous echantillonage a ete fait ou pas
    public boolean getSubSampling() {
    	return(subSampling);
    }
    
	public int getGateBin(double gatePct)
	{
		int gateBin = 0;
		
		// pourcentage ramene sur 32767
		gateBin = (int) ((gatePct * 32767.0) / 100.);
		
		// 100 % gives 32767. 50 % gives 16383.5, which truncates to 16383.
		return(gateBin);
	} 
	
	public int[] getEqualizationDigitalGainBin(double[] gaindB)
	{
		// traduction du gain en dB en gain lineaire
		int[] gainBin = new int[gaindB.length];
		
		for (int i=0; i < gaindB.length; i++)
		{
			//gain / 1024 = 10**(gaindB / 20), plancher a 1024
	        int g = (int) ((Math.pow(10 , (gaindB[i] / 20))) * 1024);
			// 1024 stands for a linear gain of 1. 6 dB gives 10^(6/20) * 1024, about 2043. Any
			// gain below 0 dB is raised to 1024.
			gainBin[i] = g>= 1024 ? g : 1024;
		}
		
			
		return(gainBin);
	} 
	
	public double[] getEqualizationDigitalGaindB(int[] gainBin)
	{
		// valeur fixe de 1 pour l'instant
        double[] gaindB = new double[gainBin.length];
		
		for (int i=0; i < gaindB.length; i++)
		{
	        // The input codes are ignored. Only the length of the array is used.
	        gaindB[i] =  1.;
		}	
		return(gaindB);
	}
		   

    
}
