/*
 * Decides, on the first shot of an acquisition, whether the probe has moved less than a configured
 * step since the last kept position, and raises a stop flag if so. init finds the data output FIFO
 * and the time and mechanical encoder blocks in the shot header, and sizes the arrays that process
 * fills from the input FIFO buffer. process converts raw encoder counts through the enabled coders
 * and measures the move in a way chosen by the mechanical transformer's delegate type: a time
 * delta, a planar distance, or a radial-plus-arc estimate. setCodersStates must run before init,
 * and init before process; the result is read through stopSeq.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.util.Conversion;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.meca.transformer.CodersPluggedTransformer;
import fr.m2m.meca.transformer.TransformerCone_XY;
import fr.m2m.meca.transformer.TransformerND;
import fr.m2m.meca.transformer.TransformerNeutral;
import fr.m2m.meca.transformer.TransformerRTT3_XY;
import fr.m2m.meca.transformer.TransformerRT_XY;
import fr.m2m.meca.transformer.TransformerXY_XY;
import fr.m2m.multi2000.fifo.ByteBufferFifo;

import java.util.ArrayList;

public class AcquiLimiterTreatement implements TreatementAcqLimiter, Treatment{

	/**
	 * Header entries for the time encoder block (dataType 2) and the mechanical encoder block
	 * (dataType 3); when several entries match, the last one wins.
	 */
	private DataDesc dataDescCoder = null;
	private DataDesc dataDescTime = null;
	private ByteBufferFifo[] fifoIn;
	private DataRegister reg;
	private FifoOut fifoData;
	@SuppressWarnings("unused")
	private Sequencer peer;

	private boolean stop = false;

	private static final int SIZEOF_INT = 4;
	private static final int SIZEOF_LONG = 8;

	@SuppressWarnings("unused")
	private HardDescriptor desc;

	/**
	 * All coders in input order; index 0 of the enabled subset is treated as the time coder and
	 * the rest map to mechanical encoder slots.
	 */
	final private Coder[] coders;
	private Coder[] usedCoders;
	private boolean[] codersStates;
	private int[] keptTimeValues, keptMecaValues;

	private CodersPluggedTransformer timeTransformer;
	private CodersPluggedTransformer mecaTransformer;

	private boolean[] t1DataKeptStates;
	private final int nbCodeurTemps = 1;
	private double interElement = DEFAULT_INTER_ELEM, largeurElement = DEFAULT_WIDTH_ELEM, maxLenghtProbe = 100;
	private int nbElement;
	private double step = 0;
	private int encoderPrimTraj, encoderSecTraj;

	/**
	 * Last kept positions used as the reference for each movement test; they start at 65536 and
	 * only advance when a move reaches the step, so small moves add up against the same reference
	 * until they exceed it.
	 */
	public float 	coderX= 64*1024,
					coderTime = 64*1024,
					coderY =  64*1024,
					coderR = 64*1024,
					coderTheta =  64*1024,
					coderTheta3 = 64*1024;
	public static final double DEFAULT_INTER_ELEM = 0.1,
								DEFAULT_WIDTH_ELEM = 0.5;
	/**
	 * Raw encoder words copied from the shot header; sized in init from the header block size
	 * divided by 4 (int) or 8 (long) bytes, and left null when the block is absent.
	 */
	public int[] tabCoderMeca = null;
	public long[] tabCoderTemps = null;

	public AcquiLimiterTreatement(Coder[] coders) {		
		this.coders = coders;
	}

	/**
	 * Must run after setCodersStates, because getUsedCoders reads codersStates. Keeps only the
	 * first output FIFO of type 1 and reads block layouts from shot description 0.
	 */
	public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut,
			DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {		

		this.reg = reg;
		this.fifoIn = fifoIn;
		this.desc = desc;
		seq.getFifoOutDesc(0);
		
		for (int i = 0; i < fifoOut.length; i++) {
			if(fifoOut[i].type == 1) {
				fifoData = fifoOut[i];
				break;
			}
		}

		ShotDesc s = desc.getShotDesc(0);

		int coderTempSize = 0;
		for (int j = 0; j < s.headerDesc.length; j++) {
			if(s.headerDesc[j].dataType == 2) {
				dataDescTime = s.headerDesc[j];
				coderTempSize = s.headerDesc[j].size;
			}
		}

		int coderMecaSize = 0;
		for (int j = 0; j < s.headerDesc.length; j++) {
			if(s.headerDesc[j].dataType == 3) {
				dataDescCoder = s.headerDesc[j];
				coderMecaSize = s.headerDesc[j].size;
			}
		}


		// Example: a 16-byte time block gives two long slots, and a 12-byte mechanical block gives
		// three int slots.
		if (coderTempSize > 0)
			tabCoderTemps = new long [coderTempSize/SIZEOF_LONG];
		if (coderMecaSize > 0)
			tabCoderMeca = new int [coderMecaSize/SIZEOF_INT];

		usedCoders = getUsedCoders();
	}

	/**
	 * Only the first shot (numTir 0) is examined; other shots leave the stop flag as it was.
	 */
	public void process(ShotDesc currentShotDes, int numFifoIn) throws AppliException {

		float timeValue = 0;
		float xValue = 0;
		float yValue = 0;

		float rValue = 0;
		float thetaValue = 0;
		float theta3Value = 0;

		float deltaR = 0;
		float deltaTheta = 0;
		float deltaTheta3 = 0;
		boolean coderTrajPrim = false;
		float fOffsetThetaY;

		String invertInput = null;
		String thetaInDegrees = null;
		String offsetThetaY = null;

		double diff = 0;
		Coder coder = null;
		int numUsedCoder = 0;
		if(currentShotDes.numTir == 0) {
			// The flag is cleared before each test, so a stop decided earlier does not carry over.
			setStopSeq(false);

			// One slot per enabled coder except the time coder at usedCoders[0].
			int[] coderValue = new int[usedCoders.length-1];
			float [] fCoderValue = new float[usedCoders.length-1];

			// Copies the raw time and mechanical words from the input FIFO buffer at the header
			// offsets found in init.
			ByteBufferUtil.get(tabCoderTemps, 0, tabCoderTemps.length , fifoIn[numFifoIn].buff, dataDescTime.offset);
			ByteBufferUtil.get(tabCoderMeca, 0, tabCoderMeca.length , fifoIn[numFifoIn].buff, dataDescCoder.offset);

			if(mecaTransformer == null) {

				// Without a mechanical transformer the test uses only the first enabled coder
				// applied to the first time word.
				coder = usedCoders[0];
				timeValue = (float)coder.getValue(tabCoderTemps[0]);
				diff = timeValue - coderTime;
				if(Math.abs(diff)< step)
					setStopSeq(true);
				else
					coderTime =timeValue;

			} else {


				// codersStates[i+1] pairs mechanical slot i with coder i+1, since coder 0 is the
				// time coder; fCoderValue is filled in enabled order.
				for (int i = 0; i < tabCoderMeca.length; i++)
					if (codersStates[i+1]) {
						coderValue[numUsedCoder] = tabCoderMeca[i];
						coder = usedCoders[numUsedCoder+1];
						fCoderValue[numUsedCoder] = (float)coder.getValue(coderValue[numUsedCoder]);
						numUsedCoder++;
					}



				TransformerND delegate = mecaTransformer.getDelegate();


				// The branch tests below are independent; the common test after them runs for
				// every delegate type and then stores all five reference positions.
				if(delegate instanceof TransformerNeutral) {

					numUsedCoder = 0;
					for (int i = 0; i < tabCoderMeca.length; i++) {
						if (codersStates[i+1]) {
							coderValue[numUsedCoder] = tabCoderMeca[i];
							// Pre-increment skips the time coder at usedCoders[0].
							coder = usedCoders[++numUsedCoder];

							// Coder inputs are 1-based positions in tabCoderMeca. X comes from the
							// first coder wired to the primary trajectory encoder; when both
							// trajectory encoders are the same, Y copies X, and an encoderSecTraj
							// of -1 leaves Y at 0.
							if(coder.getInput() == encoderPrimTraj && coderTrajPrim == false) {
								xValue = (float)coder.getValue(tabCoderMeca[coder.getInput()-1]);
								coderTrajPrim = true;

								if(encoderPrimTraj == encoderSecTraj)
									yValue = xValue;

							}

							if(encoderSecTraj != -1 && encoderPrimTraj != encoderSecTraj && coder.getInput() == encoderSecTraj)

								yValue = (float)coder.getValue(tabCoderMeca[coder.getInput()-1]);
						}							
					}
					// Example: references (10, 0), new position (10.3, 0.2), step 0.5 give diff
					// sqrt(0.09 + 0.04) ≈ 0.36, so the stop flag is set and the references stay at
					// (10, 0).
					diff = Math.sqrt(Math.pow((xValue - coderX), 2) + Math.pow((yValue - coderY), 2));

					if(Math.abs(diff)< step)
						setStopSeq(true);
					else {
						coderX = xValue;
						coderY = yValue;
					}
				}
				if (delegate instanceof TransformerXY_XY){

					// Takes the first two enabled mechanical coders as X then Y.
					xValue = fCoderValue[0]; yValue = fCoderValue[1];
					diff = Math.sqrt(Math.pow((xValue - coderX), 2) + Math.pow((yValue - coderY), 2));

					if(Math.abs(diff)< step)
						setStopSeq(true);
					else{
						coderX = xValue;
						coderY = yValue;
					}
				}

				if(delegate instanceof TransformerRTT3_XY || delegate instanceof TransformerRT_XY || delegate instanceof TransformerCone_XY) {


					double longueur = 0;
					// A negative maxLenghtProbe means the length is derived from the elements: 16
					// elements 0.5 wide spaced 0.1 give (0.1 + 0.5) * 16 - 0.1 = 9.5.
					if(maxLenghtProbe < 0)
						longueur = (interElement + largeurElement)*nbElement - interElement;
					else
						longueur = maxLenghtProbe;

					invertInput = delegate.getProperty("invertInputs");
					thetaInDegrees = delegate.getProperty("thetaInDegrees");
					offsetThetaY = delegate.getProperty("distanceThetaY");
					// Float.parseFloat throws NullPointerException when distanceThetaY is absent
					// and NumberFormatException when it is not a number.
					fOffsetThetaY = Float.parseFloat(offsetThetaY);
										
					// With invertInputs true the first enabled mechanical coder is theta and the
					// second is R; otherwise the reverse.
					if ("true".equals(invertInput)) {
						thetaValue = fCoderValue[0];
						rValue = fCoderValue[1];		
					} else {
						thetaValue = fCoderValue[1];
						rValue = fCoderValue[0];
					}
						
					// Only these two delegate types read a third coder; for TransformerRT_XY
					// theta3 stays 0.
					if (delegate instanceof TransformerRTT3_XY ||  delegate instanceof TransformerCone_XY)
						theta3Value = fCoderValue[2];
					
					if("true".equals(thetaInDegrees)) {
						thetaValue = (float)Conversion.degresVersRadians(thetaValue);
						theta3Value = (float)Conversion.degresVersRadians(theta3Value);
					}

					// Absolute differences against the last kept references. Example of the
					// estimate below: deltaR 0.2, deltaTheta3 0.01, length 9.5, R 20, offset 5,
					// deltaTheta 0.02 give 0.2 + 4.75 * 0.01 + 25 * 0.02 = 0.7475.
					if(rValue > coderR)
						deltaR = rValue- coderR;
					else
						deltaR = coderR - rValue;

					if(thetaValue > coderTheta)
						deltaTheta= thetaValue- coderTheta;
					else
						deltaTheta = coderTheta- thetaValue;

					if(theta3Value > coderTheta3)
						deltaTheta3 = theta3Value - coderTheta3;
					else 
						deltaTheta3= coderTheta3 - theta3Value;

					// estimated displacement: radial move plus arc lengths of both rotations
					diff = deltaR + longueur/2 * deltaTheta3 + (rValue + fOffsetThetaY)*deltaTheta;
				}

				// diff holds the planar distance for the neutral and XY branches and the polar
				// estimate otherwise; on a stop none of the references move.
				if (Math.abs(diff)< step)
					this.setStopSeq(true);
				else{
					coderX = xValue;
					coderY = yValue;
					coderR = rValue;
					coderTheta = thetaValue;
					coderTheta3 = theta3Value;
				}
			}
		}
	}


	public boolean stopSeq() {

		return stop;
	}

	public void stop() {
	}
	public void setStopSeq(boolean stop) {
		this.stop = stop;
	}

	public void setInterElement(double interElement) {
		this.interElement = interElement;
	}

	public void setlargeurElement(double largeurElement) {
		this.largeurElement = largeurElement;
	}

	public void setNbElement(int nbElement) {
		this.nbElement = nbElement;
	}

	public void setMaxLenghtProbe(double maxLenghtProbe) {
		this.maxLenghtProbe = maxLenghtProbe;
	}

	/**
	 * Returns the enabled coders in input order, or null when none is enabled; throws when
	 * codersStates does not hold one flag per coder.
	 */
	private Coder[] getUsedCoders() {
		if (coders.length != codersStates.length) {
			throw new IllegalStateException("coders and codersStates arrays should have the same length");
		}

		ArrayList<Coder> c = new ArrayList<Coder>();

		for (int i = 0; i < codersStates.length; i++) {
			if(codersStates[i])
				c.add(coders[i]);
		}

		if (c.size() < 1) return null;

		return c.toArray(new Coder[c.size()]);
	}


	/**
	 * Also records in keptMecaValues the indices of the enabled coders after the first enabled
	 * one, which is treated as the time coder. Example: flags {true, false, true, true} give
	 * indices 2 and 3. With no flag set keptMecaValues becomes null.
	 */
	public void setCodersStates(boolean[] bs) {
		this.codersStates = bs;

		keptTimeValues = new int[]{0};

		ArrayList<Integer> list = new ArrayList<Integer>();

		for (int i = 0; i < codersStates.length; i++) {
			if(codersStates[i])
				list.add(new Integer(i));
		}

		int size = list.size();
		if (size < 1) keptMecaValues = null;
		else {
			keptMecaValues = new int[size-1];
			for (int i = 0; i < keptMecaValues.length; i++) {
				keptMecaValues[i] = list.get(i+1);
			}
		}
	}

	public void setTimeTransformer(CodersPluggedTransformer timeTransformer) {
		this.timeTransformer = timeTransformer;
	}

	public void setMecaTransformer(CodersPluggedTransformer mecaTransformer) {
		this.mecaTransformer = mecaTransformer;	
	}

	public void setT1DataKeptStates(boolean[] t1DataKeptStates) {
		this.t1DataKeptStates = t1DataKeptStates;
	}

	public void setStep(double step) {
		this.step = step;
	}

	public void setEncoderSecTraj(int encoderSecTraj) {
		this.encoderSecTraj = encoderSecTraj;
	}

	public void setEncoderPrimTraj(int encoderPrimTraj) {
		this.encoderPrimTraj = encoderPrimTraj;
	}
}
