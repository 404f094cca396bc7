/*
 * Estimates the tilt and height of the probe over the part from the surface-echo salvo, and hands
 * them to a background TFMCorrosionProcess that adapts the material times of flight.
 * addTFMSettingsInfo must first record the settings and shot numbers of a corrosion material
 * salvo; init then sizes the per-element arrays and starts the compute thread. On each surface
 * shot, process finds the first echo peak of every element, turns it into a height, fits a line
 * across the element positions and submits angle and height only when they moved past a threshold.
 * When the compute thread has rewritten the times of flight it calls updateMatiere, and the next
 * first material shot sets doOpen before the base processing.
 */
package fr.callarex.panther.adaptivemethod;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.maths.LinearRegression;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.DataRegister;
import fr.m2m.multi2000.sequencer.FifoOut;
import fr.m2m.multi2000.sequencer.HardDescriptorContainer;
import fr.m2m.multi2000.sequencer.Sequencer;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.multi2000.sequencer.TFMTreatment;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.deviceinterface.TFMSettingsSetter;

public class TFMCorrosionTreatment extends TFMTreatment
{
	TFMCorrosionProcess	processCorrosion;
	protected final int[]		sizeWritten3	= new int[3];

	int							indiceSalvoSurface;
	int							shotSurfaceToTreat;
	int							firstShotMatiere;

	/**
	 * These arrays are static, so every instance shares them and each call to init replaces them.
	 */
	public static int[]			surfaceValuesMax;
	public static int[]			surfaceValuesPosIndex;

	public static double[]		surfaceValuesPos;
	double[]					probeXPos;
	TFMSettingsSetter					tfmSettingMatiere;
	TFMSettingInfoMulti					matiereSettingInfo;
	PantherDevice				device;

	private final Object		lockUpdate			= new Object();
	private boolean				updateMatiere		= true;

	/**
	 * Defaults that init can override from system properties; deltaAngle is compared with angles
	 * in radians.
	 */
	double						deltaAngle			= 0.1;											// Var du programme
	double						deltaHauteur		= 0.025;										// Var du programme
	double						seuilProfil			= 10;											// Var du programme

	TFMCorrosionProcess.AngleHauteurStruct			currentRes			= new TFMCorrosionProcess.AngleHauteurStruct();

    // recupere les informations de la salve et les informations relative au l'etude de la matiere
	@Override
	protected TFMSettingInfoMulti addTFMSettingsInfo(int numRafale, PantherDevice device) throws AppliException
	{
		TFMSettingInfoMulti tfmInfo = super.addTFMSettingsInfo(numRafale, device);

		// Only salvos in one of the two corrosion material modes record state; tfmSettingMatiere
		// and device stay null until such a salvo is seen, and init reads both.
		if(device.getTFMMode(numRafale) == ETFMMode.TFM_CORROSION_MATIERE || device.getTFMMode(numRafale) == ETFMMode.TFM_CORROSION_MATIERE_WITH_FILTER)
		{
			this.device = device;
			tfmSettingMatiere = device.getTFMSettingsEditable(numRafale);
			indiceSalvoSurface = tfmSettingMatiere.getTFMCorrosionSettings().getIndiceSalvoSurface();
			int[] tirs = device.getNumTirPlage(indiceSalvoSurface); // recupere le num du premier tir de la salve surface
			shotSurfaceToTreat = tirs[0];
			tirs = device.getNumTirPlage(numRafale); // recupere le num du premier tir de la salve matiere
			firstShotMatiere = tirs[0];
			matiereSettingInfo = tfmInfo;
		}
		return tfmInfo;
	}

	public TFMCorrosionTreatment()
	{
		super();
		modeRunSynchro=true;
	}

	@Override
	public void init(ByteBufferFifo fifoIn[], FifoOut[] fifoOut, DataRegister dataReg, HardDescriptorContainer hardDescriptor, Sequencer seq)
	{
		super.init(fifoIn, fifoOut, dataReg, hardDescriptor, seq);
		// Per-element arrays are sized by the number of probe element X positions, so computeMax
		// requires dDesc.indice - 1 to stay below that count.
		double[] posX = tfmSettingMatiere.getTFMCorrosionSettings().getProbeElementXPos();
		surfaceValuesMax = new int[posX.length];
		surfaceValuesPos = new double[posX.length];
		surfaceValuesPosIndex = new int[posX.length];
		probeXPos = new double[posX.length];
		System.out.println("INIT");
		processCorrosion = new TFMCorrosionProcess(device);
		processCorrosion.init(this, tfmSettingMatiere, matiereSettingInfo);
		processCorrosion.start();

		currentRes.angle = Double.NaN;
		
		

		/**** ******** VARIABLES INTERN DU PROGRAMME ******* */

		String prop = System.getProperty("fr.callarex.TFMCorrosion.deltaAngleDegre");
		if(prop != null)
		{
			// The property is given in degrees and converted to radians to match the result of
			// Math.atan.
			this.deltaAngle = Double.parseDouble(prop) * Math.PI / 180;
		}
		prop = System.getProperty("fr.callarex.TFMCorrosion.deltaHauteurmm");
		if(prop != null)
		{
			this.deltaHauteur = Double.parseDouble(prop);
		}
		prop = System.getProperty("fr.callarex.TFMCorrosion.seuilPorteProfilPourcent");
		if(prop != null)
		{
			this.seuilProfil = Double.parseDouble(prop);
		}
	}

	@Override
	public void stop()
	{
		super.stop();
		processCorrosion.stop();
	}

	long				lastProcess	= -1;
	short[]				ascanElem;

	@Override
	public void process(ShotDesc sDesc, int treatIn) throws AppliException
	{
		int numShotPhysiqueCour = sDesc.numTir;

		// Traitement sur le tir de surface echo
		if(shotSurfaceToTreat == numShotPhysiqueCour)
		{
			for(DataDesc dDesc : sDesc.datasDesc)
			{
				// Each data descriptor of type 6 is treated as one element A-scan; indice is
				// one-based.
				if(dDesc.dataType == 6)
				{
					// Recherche maximum
					computeMax(fifoIn[treatIn], dDesc, dDesc.indice - 1, numShotPhysiqueCour);
				}
			}
			// Calcul angle hauteur
			computeAngleHauteur();
		}

		// Update des données
		if(numShotPhysiqueCour == firstShotMatiere && updateMatiere)
		{
			// updateMatiere starts true, so the first material shot opens even before any adapted
			// times of flight exist; later it is set back by the compute thread.
			synchronized(lockUpdate)
			{
				matiereSettingInfo.doOpen = true;
				updateMatiere = false;
			}
		}

		super.process(sDesc, treatIn);
	}

	/**
	 * Recherche maximum dans le ASCAN
	 * 
	 */
	private void computeMax(ByteBufferFifo fifo1, DataDesc dDesc, int indexElem, int numTir)
	{
		// Samples are 16-bit, hence size / 2.
		int sizeElem = dDesc.size / 2;
		if(ascanElem == null || ascanElem.length != sizeElem)
			ascanElem = new short[sizeElem];
		ByteBufferUtil.get(ascanElem, 0, sizeElem, fifo1.buff, dDesc.offset);

		int max = -1;
		int pos = 0;

		int seuil = (int) AcquisitionEngine.getInstance().convertPcentToBin(seuilProfil);
		// deltaT is a quarter of a microsecond in samples, e.g. 100 MHz gives 25.
		int deltaT = (int) (.25 * device.getFrequenceNumerisaton(indiceSalvoSurface) / 1000000);
		boolean echoFound = false;
		// The scan keeps the highest peak above the threshold and stops once more than deltaT
		// samples have passed since it, so only the first echo is kept; with no sample above the
		// threshold max stays -1 and pos stays 0.
		for(int i = 0; i < sizeElem; i++)
		{
			int val = Math.abs(ascanElem[i]);
			if(val > max && val > seuil)
			{
				max = val;
				pos = i;
				echoFound = true;
			}
			else if(echoFound && ((i - pos) > deltaT))
				break;
		}
		surfaceValuesMax[indexElem] = max;
		double vitesse = tfmSettingMatiere.getTFMCorrosionSettings().getVitesseEau();
		double retard = device.getRetardNumerisation(numTir);
		double temps = retard + pos * 1000000.0 / device.getFrequenceNumerisaton(indiceSalvoSurface);
		// The round trip is halved; e.g. a time of 20 and a water speed of 1480 give 20 / 2 * 1480
		// / 1000 = 14.8, from which the nominal water height is subtracted.
		double hauteur = temps / 2.0 * vitesse / 1000.;
		hauteur -= tfmSettingMatiere.getTFMCorrosionSettings().getHauteurEau();
		surfaceValuesPos[indexElem] = hauteur;
	}

	private final LinearRegression	linearReg	= new LinearRegression();

	private void computeAngleHauteur()
	{
		// Calcul de l'angle
		TFMCorrosionProcess.AngleHauteurStruct res = processCorrosion.getComputeStructFree();
		double[] posX = tfmSettingMatiere.getTFMCorrosionSettings().getProbeElementXPos();

		// Palliattif droite avec 1 elem
		for(int i = 0; i < surfaceValuesPos.length; i++)
		{
			// An element without an echo takes its neighbour's height, or the mean of both
			// neighbours; the scan runs left to right, so a left neighbour was already filled.
			if(surfaceValuesMax[i] < 0)
			{
				if(i == 0)
					surfaceValuesPos[i] = surfaceValuesPos[i + 1];
				else if(i == surfaceValuesPos.length - 1)
					surfaceValuesPos[i] = surfaceValuesPos[i - 1];
				else
				{
					surfaceValuesPos[i] = (surfaceValuesPos[i - 1] + surfaceValuesPos[i + 1]) / 2.0;
				}
			}
		}

		linearReg.regression_1(posX, surfaceValuesPos);
		
		
		// Coefficient 0 is used as the intercept and 1 as the slope.
		double b = linearReg.getCoefficients()[0];
		double a = linearReg.getCoefficients()[1];
		double y1 = b;
		double y2 = a * posX[posX.length - 1] + b;
		// The height is the mean of the fitted line at x = 0 and at the last element position.
		res.hauteur = (y1 + y2) / 2.0;
		
		res.angle = Math.atan(a)-tfmSettingMatiere.getTFMCorrosionSettings().getAngleProbeInit();
		for(int i = 0; i < surfaceValuesPos.length; i++)
		{
			// Reverses computeMax: the fitted height plus water height becomes a round-trip time,
			// then a sample index, without the digitisation delay.
			double hauteur = b + a * posX[i] + tfmSettingMatiere.getTFMCorrosionSettings().getHauteurEau();
			double temps = hauteur * 2 / tfmSettingMatiere.getTFMCorrosionSettings().getVitesseEau() * 1000;
			surfaceValuesPosIndex[i] = (int) Math.round(temps * device.getFrequenceNumerisaton(indiceSalvoSurface)
					/ 1000000);

		}
		System.out.println("Delta Hauteur : " + res.hauteur);
		System.out.println("Angle (Degre) : " + Math.toDegrees(res.angle));
		// A NaN angle marks the first measurement, which is always applied; afterwards only a
		// change beyond deltaAngle or deltaHauteur is sent.
		if(Double.isNaN(currentRes.angle) || Math.abs(currentRes.angle - res.angle) > deltaAngle
				|| Math.abs(currentRes.hauteur - res.hauteur) > deltaHauteur)
		{
			System.out.println("Apply");
			processCorrosion.applyAngleHauteur(res);
			currentRes.setEqualTo(res);
		}
	}

	public void updateMatiere()
	{
		// Called from the compute thread after the times of flight are rewritten, hence the lock
		// shared with process.
		synchronized(lockUpdate)
		{
			updateMatiere = true;
		}
	}

}
