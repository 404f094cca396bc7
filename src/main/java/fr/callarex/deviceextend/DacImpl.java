/*
 * Drives the DAC curves of an MS8UsMDeviceEx through its native access object. The constructor
 * takes dB and percent limits from the multiplexer and picks the start-conversion coefficients
 * from the device's concrete type. Curve segments are staged locally by addSegmentToBuffer and are
 * only sent when setValues writes the curve points and then flushes that curve's 32 segments. The
 * synchro setters convert caller values (1-based channels, start times, heights) before forwarding
 * them. The getters expose linear conversions between 8-bit memory values, percent and dB.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.deviceinterface.DacInterface;
import fr.callarex.multims8.MultiMs8Exception;

public class DacImpl implements DacInterface {
	MS8UsMDeviceEx device = null;
	/**
	 * With 32 segments per curve and 512 rows in total, the buffer holds 16 curves.
	 */
	public static final int DAC_MAX_SEGMENTS = 32;
	public static final int DAC_MAX_SEGMENTS_TOTAL = 512;
	private double pourcentMin = -100.0;
	private double pourcentMax = 200.0;
	private double dbMin = -40;
	private double dbMax = 40;
	private double dbMinDisplay = -40;
	private double dbMaxDisplay = 40;
	/**
	 * coefStart and offsetStart map a raw value linearly in getStartValue. resultOffset is
	 * reported unchanged by getStartResultOffset.
	 */
	private double coefStart;
	private double offsetStart; 
	private int resultOffset;
	protected int[][] buffer = null;
	
	public DacImpl(MS8UsMDeviceEx device)
	{
		this.device = device;
		dbMin =device.mux.getDacdBMin();
		dbMax =device.mux.getDacdBMax();
		dbMinDisplay =device.mux.getDacdBMinDisplay();
		dbMaxDisplay =device.mux.getDacdBMaxDisplay();
		pourcentMin = device.mux.getDacConvertPourcentMin();
		pourcentMax = device.mux.getDacConvertPourcentMax();
		// Types are tested in this order, so the first matching branch wins for a device that is
		// an instance of several of them. The Multi2000Pocket branch leaves resultOffset at its
		// default of 0.
		if (device instanceof Multi2000Pocket)
		{
			coefStart = 0.01;
			offsetStart = -1.07;	
		}
		else if (device instanceof MultiXBF)
		{
			coefStart = 0.01;
			offsetStart = 0.03;
			// The EPROM board revision can change the coefficient: revision 1 sets it to 0.02,
			// while revision 2, any other revision or a missing EPROM keeps 0.01.
			Eprom eprom=device.getEprom();
			if (eprom!=null)
			{
				int revision = eprom.getCarteERRevision();
				if (revision == 1)
				{
					coefStart = 0.02;
				}
				else if (revision == 2)
				{
					coefStart = 0.01;
				}
			}
			resultOffset = 0;
		}
		else if (device instanceof FullParaDevice)
		{
			coefStart = 0.01;
			offsetStart = 0.03;	
			resultOffset = 0;
		}
		else if (device instanceof PantherDevice)
		{
			coefStart = 0.016;
			offsetStart = 0;
			resultOffset = 0;
		}
		else
		{
			coefStart = 0.02;
			offsetStart = 0.03;
			resultOffset = 1;
		}
	}
	
	private void createBufferDac()
	{
		// The buffer is created on first use. Each row holds the increment, length and flush
		// values for one segment.
		buffer = new int[DAC_MAX_SEGMENTS_TOTAL][3];
	}
	
	@Override
	public void addSegmentToBuffer(int numSegment,int increment,int longueur,int flush,int numCourbe)
	{
		if (buffer == null)
			createBufferDac();
		// The row index is segment + curve*32; for example, curve 2, segment 5 goes to row 69. A
		// segment number of 32 or more lands in the next curve's rows, and a row beyond 511
		// throws.
		buffer[numSegment + numCourbe*DAC_MAX_SEGMENTS][0] = increment;
		buffer[numSegment + numCourbe*DAC_MAX_SEGMENTS][1] = longueur;
		buffer[numSegment + numCourbe*DAC_MAX_SEGMENTS][2] = flush;
	}
	
	@Override
	public void setValues(double[] pos, double[] ampl,int numCourbe) throws AppliException
	{		
		// The curve points are sent first, then the staged segments of the same curve.
		device.setDac(pos,ampl,numCourbe);	
		sendBufferDac(numCourbe);
	}

	private void sendBufferDac(int numCurve)
	{
		if (buffer == null)
		{
			return;
		}
		int numSeg = 0;		
		// All 32 segments of the curve are written, including rows never filled, which go out as
		// zeros. A failure on one segment is printed and the loop continues.
		for (int i = 0;i < DAC_MAX_SEGMENTS;i++)
		{
			try
			{
				numSeg = i+numCurve*DAC_MAX_SEGMENTS; 
				device.getFullNativeAccess().writeDacSegment(numCurve,i,buffer[numSeg][0],buffer[numSeg][1],buffer[numSeg][2]);
			} catch (MultiMs8Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setSynchroEnable(boolean enable) throws AppliException
	{
		device.getFullNativeAccess().setDacSynchro(enable);				
	}

	@Override
	public void setSynchroEnables(boolean enable,int numTir) throws AppliException
	{
		device.getFullNativeAccess().setDacSynchroByShot(enable,numTir);
	}

	@Override
	public void setDacSynchroByCourbe(boolean enable,int numCourbe) throws AppliException
	{
		device.getFullNativeAccess().setDacSynchroByCourbe(enable,numCourbe);
	}

	@Override
	public void setSynchroEmissionEnable(int numTir,boolean enable) throws AppliException
	{
		device.getFullNativeAccess().setDacSynchroEmission(numTir,enable);	
	}
	
	@Override
	public void setSynchroStart(double start,int numTir) throws AppliException
	{
		// DAC_DELAY is added to every start time before it reaches the hardware, both here and in
		// setSynchroStarts.
		start += MS8UsMDeviceEx.DAC_DELAY;
		device.getFullNativeAccess().setDacSynchroStart(start,numTir);		
	}
	
	@Override
	public void setSynchroStarts(double[] start) throws AppliException
	{
		int nbTir = device.getNbTirs();
		// An array whose length differs from the current shot count is ignored without error. The
		// same rule holds in setSynchroHeights and setSynchroChannels.
		if (nbTir != start.length)
		{
			return;
		}
		double st[] = new double[nbTir];
		for (int i = 0;i < start.length;i++)
		{
			st[i] = start[i] + MS8UsMDeviceEx.DAC_DELAY;
		}
		device.getFullNativeAccess().setDacSynchroStart(st);				
	}

	@Override
	public void setSynchroStops(double[] stop)throws AppliException
	{		
	}	

	@Override
	public void setSynchroHeight(double height,int numTir) throws AppliException
	{
		device.getFullNativeAccess().setDacSynchroHeight(height,numTir);
		// A positive height selects front false, while zero or negative selects true.
		// setSynchroHeights applies the same split.
		if (height > 0)
		{
			device.getFullNativeAccess().setDacSynchroFront(false,numTir);
		}
		else
		{
			device.getFullNativeAccess().setDacSynchroFront(true,numTir);
		}
	}
	
	@Override
	public void setSynchroHeights(double[] height) throws AppliException
	{
		int nbTir = device.getNbTirs();
		if (nbTir != height.length)
		{
			return;
		}
		double heightTotal[] = new double[nbTir];
		boolean front[] = new boolean[nbTir];
		for (int i = 0;i < height.length;i++)
		{
			if (height[i] <= 0)
				front[i] = true;
			heightTotal[i] = height[i];
		}
		device.getFullNativeAccess().setDacSynchroHeight(heightTotal);		
		device.getFullNativeAccess().setDacSynchroFront(front);
	}
	
	public void setSynchroFront(boolean frontMontant,int numTir) throws AppliException
	{
	
	}
	
	public void setSynchroFronts(boolean[] frontMontant) throws AppliException
	{
		
	}

	@Override
	public void setSynchroChannel(int channel,int numTir) throws AppliException
	{
		// Channels arrive 1-based. For constrained devices and for full-parallel devices other
		// than Multi2000Pocket, the 0-based index is treated as a reception element of the shot
		// and replaced by the digitisation channel wired to it. Other devices use the 0-based
		// index directly.
		channel--;
		if (device instanceof ConstrainMS8UsMDevice_1_0Ex)
		{
			int pastille = ((ConstrainMS8UsMDevice_1_0Ex)device).getVoieReception(numTir,channel);	
			channel = ((ConstrainMS8UsMDevice_1_0Ex)device).getVoieNumerisationFromPastille(pastille);
		}
		else if ((device instanceof FullParaDevice) && !(device instanceof Multi2000Pocket))
		{
			int pastille = ((FullParaDevice)device).getVoieReception(numTir,channel);	
			channel = ((FullParaDevice)device).getVoieNumerisationFromPastille(pastille);
		}
		device.getFullNativeAccess().setDacSynchroChannel(channel,numTir);
	}
	
	@Override
	public void setSynchroChannels(int[] channel) throws AppliException
	{
		int nbTir = device.getNbTirs();
		if (nbTir != channel.length)
		{
			return;
		}
		// Array index i maps to absolute shot numFirst + i.
		int numFirst = device.getNumFirstTir();
		for (int i = 0;i < channel.length;i++)
		{
			setSynchroChannel(channel[i],numFirst+i);
		}
	}
	
	@Override
	public int getNbMaxSegment()
	{		
		return DAC_MAX_SEGMENTS;
	}

	
	@Override
	public int getNoDacValue()
	{
		return 0;
	}
	
	@Override
	public int getMaxBinDacValue()
	{
		return 255;
	}

	@Override
	public double getMaxValue()
	{
		return dbMax;
	}

	@Override
	public double getMaxValueDisplay()
	{
		return dbMaxDisplay;
	}

	@Override
	public double getRealMaxValue()
	{
		// For example, dbMax 40 with pourcentMax 200 gives 80.
		return dbMax * pourcentMax/100.;
	}
	
	@Override
	public double getMinValue()
	{
		return dbMin;
	}
	
	@Override
	public double getMinValueDisplay()
	{
		return dbMinDisplay;
	}

	@Override
	public double getMemToPercentCoeff()
	{
		// Memory values span 0..255, matching getMaxBinDacValue. With limits -100 and 200, each
		// step is 300/255 (about 1.18 percent), and memory 0 maps to the offset -100.
		return (pourcentMax - pourcentMin)/255.0;
	}

	@Override
	public double getMemToPercentOffset()
	{
		return pourcentMin;
	}

	@Override
	public double getMemTodBCoeff()
	{
		// The same mapping applies in dB: limits -40 and 40 give about 0.314 dB per step, starting
		// from -40.
		return (dbMax - dbMin)/255.0;
	}

	@Override
	public double getMemTodBOffset()
	{
		return dbMin;
	}

	@Override
	public double getStartValue(int numericalValue) 
	{
		// For example, a full-parallel device (coefficient 0.01, offset 0.03) turns 100 into 1.03.
		return coefStart*numericalValue+offsetStart;
	}

	@Override
	public int getStartResultOffset()
	{
		return resultOffset;
	}

	@Override
	public void setNumeroCourbeDac(int numTir, int numCourbe) throws AppliException
	{
		device.getFullNativeAccess().setNumeroCourbeDac(numTir,numCourbe);
	}

	/** Type de la synchronisation en analogique
	 * @param type true : synchro sur somme */
	@Override
	public void setTypeSynchro(boolean type,int numTir) throws AppliException
	{
		device.getFullNativeAccess().setDacAnaSynchroSomme(type,numTir);
	}

	@Override
	public void setEnable(int numRafale, boolean enable) throws AppliException
	{
	}
}
