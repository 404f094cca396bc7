package fr.callarex.deviceinterface;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * Implemented by devices whose DAC curves can be programmed. Every setter reports device errors as
 * AppliException.
 */
public interface DacInterface
{
	public void setValues( double[] valuesInDB, double[] timesInNS, int numCurve) throws AppliException;
	public void setEnable( int channelNumber, boolean enable ) throws AppliException;
	/**
	 * utiliser plutot setSynchroEmissionEnable
	 */
	@Deprecated
	public void setSynchroEnable( boolean enable ) throws AppliException;
	public void setSynchroEmissionEnable( int indexVoie, boolean state ) throws AppliException;
	/**
	 * The plural setters take one value per entry in a single call. Each singular variant below
	 * sets only the entry at indexVoie.
	 */
	public void setSynchroStarts( double[] ts ) throws AppliException;
	public void setSynchroStart( double ts, int indexVoie ) throws AppliException;
	public void setSynchroHeights( double[] hs ) throws AppliException;
	public void setSynchroHeight( double h, int indexVoie ) throws AppliException;
	public void setSynchroChannels( int[] chs ) throws AppliException;
	public void setSynchroChannel( int ch, int indexVoie ) throws AppliException;

	public int getNbMaxSegment();
	public int getNoDacValue();
	public int getMaxBinDacValue();
	public double getMemToPercentCoeff();
	/**
	 * Percent and dB conversions come as coefficient/offset pairs. Change a coefficient and its
	 * matching offset together.
	 */
	public double getMemToPercentOffset();
	public double getMemTodBCoeff();
	/**
	 * Same coefficient/offset pairing as the percent getters above, for dB.
	 */
	public double getMemTodBOffset();
	public double getStartValue( int indexParam );
	public int getStartResultOffset();
	public double getMaxValue();
	public double getMaxValueDisplay();
	public double getMinValue();
	public double getMinValueDisplay();
	public double getRealMaxValue();

	/**
	 * sets the curve number to use on a channel
	 * @param curveIndexStartingAt0 index of the curve to assign to the channel
	 * @param channelIndexStartingAt0 indox of the channel assigned to the curve
	 * @throws AppliException
	 */
	public void setNumeroCourbeDac( int curveIndexStartingAt0, int channelIndexStartingAt0 ) throws AppliException;

	/**
	 * Enables/disables the fact that emission can occur only when an inspection is running.
	 * @param state true to enable, false to disable.
	 * @param numeroVoie index of the board (in a multi-board system) that the parameter applies to.
	 * @throws AppliException
	 */
	public void setSynchroEnables(boolean state, int numeroVoie) throws AppliException;

	/**
	 * Defines whether or not the starts and stops of emission and inspection are defined for the whole inspection, or for each looping over the curve.
	 * If set to "by curve", this enables to align an emission corresponding to a curve with a reception corresponding to the same curve (whatever the looping occurence).
	 * If set to "by inspection", starts/stops of emission and reception are independant. This can be usefull when looping always on curve N : when set to "by inspection", this enables to emit waves on even occurences, and to receive on odd occurences!
	 * @param byCourbe if true : by inspection - if false : by curve
	 * @param numeroCourbe index (starting at 0) of the curve that the parameter applies to
	 * @throws AppliException
	 */
	public void setDacSynchroByCourbe(boolean byCourbe, int numeroCourbe) throws AppliException;

	/**
	 * defines what double value to use to define the position of the start and stop of the emission segment.
	 * @param typeSynchro : cf list defined in fr.callarex.parsers.algoscan.AlgoScanParamDAC.
	 * @param numeroCourbe index (starting at 0) of the curve that the parameter applies to
	 * @throws AppliException
	 */
	public void setTypeSynchro(boolean typeSynchro, int numeroCourbe) throws AppliException;

	/**
	 * Counterpart of setSynchroStarts, taking the stop positions in the same array form.
	 */
	public void setSynchroStops( double[] ts ) throws AppliException;

	public void addSegmentToBuffer( int axisNum, int numOfEltNotOutputToBuffers, int nbSamples, int posMinInVoltage, int pasV );
}
