package fr.callarex.panther.adaptivemethod;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.multi2000.sequencer.TFMTreatment;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.TFMCorrosionSettings;
import fr.callarex.deviceinterface.TFMSettingsSetter;

/**
 * Cette classe adapte les temps de vol TFM à une inclinaison et une hauteur de l'emetteur par rapport à la piece. Le calcul est fait dans un thread
 * dedie.
 */
public class TFMCorrosionProcess
{
	/**
	 * Angle in radians, since it goes through Math.sin and Math.toDegrees, and height; both stay
	 * NaN until they are set.
	 */
	static public class AngleHauteurStruct
	{
		double	angle	= Double.NaN;
		double	hauteur	= Double.NaN;

		/**
		 * Copies both fields, so the source struct may be reused or overwritten afterwards.
		 */
		public void setEqualTo(AngleHauteurStruct s)
		{
			this.angle = s.angle;
			this.hauteur = s.hauteur;
		}
	}

	private final Object		lock				= new Object();																// lock pour la synchronisation des threads
	/**
	 * The three flags are changed under lock. computeProbePos stays true from a request until the
	 * thread finishes with no newer request waiting.
	 */
	private boolean				isRunning			= false;
	// Demande de calcul en attente ou en cours
	private boolean				computeProbePos		= false;
	// Demande de calcul en attente, pas encore prise en compte par le thread
	private boolean				pendingProbePos		= false;
	ComputeThread				threadSendLaw;

	private final Object		lockStruct			= new Object();
	/**
	 * Scratch struct handed out by getComputeStructFree. The compute thread never reads it, only
	 * nextStructToCompute.
	 */
	private final AngleHauteurStruct	structToCompute		= new AngleHauteurStruct();
	private final AngleHauteurStruct	nextStructToCompute	= new AngleHauteurStruct();

	public TFMCorrosionProcess(PantherDevice device)
	{
		super();
		this.device = device;
	}

	PantherDevice			device;
	private TFMSettingsSetter			settingsMatiere;
	private TFMTreatment.TFMSettingInfoMulti	matiereSettingInfo;
	private TFMCorrosionTreatment		tfmTreatment;
	private double[]					tofOrigine, tofCourant;
	private int							tfmSize;

	public void init(TFMCorrosionTreatment tfmTreatment, TFMSettingsSetter settingsMatiere, TFMTreatment.TFMSettingInfoMulti matiereSettingInfo)
	{
		this.settingsMatiere = settingsMatiere;
		this.matiereSettingInfo = matiereSettingInfo;
		this.tfmTreatment = tfmTreatment;
		this.tofOrigine = settingsMatiere.getTfmParametresMateriau().getV_tof();
		// The adapted array is allocated and passed to setV_tof_adapt only on the first call.
		// Later calls refill that same array, so tofOrigine must never be longer than it was the
		// first time.
		if(this.tofCourant == null)
		{
			this.tofCourant = new double[tofOrigine.length];
			settingsMatiere.getTfmParametresMateriau().setV_tof_adapt(tofCourant);
		}
		// Recopie des Tof d'origine
		System.arraycopy(tofOrigine, 0, tofCourant, 0, tofOrigine.length);
		tfmSize = settingsMatiere.getTfmParametresMateriau().getTFMWidthPt() * settingsMatiere.getTfmParametresMateriau().getTFMHeightPt();
	}

	public void start()
	{
		synchronized(lock)
		{
			// Set before the thread starts, otherwise run() could see false and exit at once.
			isRunning = true;
			threadSendLaw = new ComputeThread();
			threadSendLaw.setPriority(Thread.MIN_PRIORITY);
			threadSendLaw.start();
			lock.notifyAll();
		}
	}

	public void stop()
	{
		synchronized(lock)
		{
			isRunning = false;
			lock.notifyAll();
		}
	}

	private class ComputeThread extends Thread
	{
		private final AngleHauteurStruct	structLocal	= new AngleHauteurStruct();

		public ComputeThread()
		{
			setName("TFM Corrosion Compute)");
		}

		public void run()
		{
			try
			{
				while(isRunning)
				{
					// Wait
					synchronized(lock)
					{
						// Wakes on a new request or on stop. A computation already under way
						// finishes before the thread exits.
						while(!pendingProbePos && isRunning)
							lock.wait();
						// Recuperation des infos de la structure à calculer
						structLocal.setEqualTo(nextStructToCompute);
						// Requests that arrive while busy are merged: only the latest
						// nextStructToCompute is copied, and clearing the flag here lets a later
						// apply set it again.
						pendingProbePos = false;
					}
					// Calcul des temps de vol
					if(isRunning)
					{
						try
						{
							computeTof(structLocal);
						}
						catch(Exception exc)
						{
							exc.printStackTrace();
						}
					}
					// Notify
					synchronized(lock)
					{
						// Stays true if a request came in during computeTof, so
						// isComputeInProgress never reports idle between two computations.
						computeProbePos = pendingProbePos;
						lock.notifyAll();
					}
				}
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}
	}

	public boolean isComputeInProgress()
	{
		return computeProbePos;
	}

	private void computeTof(AngleHauteurStruct inputStruct) throws AppliException
	{
		// Height becomes a time shift: 1.48 with a water speed of 1480 gives 1.0 µs, added to
		// every time of flight.
		final int nbTof = tofOrigine.length;
		TFMCorrosionSettings tfmCorr = settingsMatiere.getTFMCorrosionSettings();

		// conversion en µs
		double hauteur = inputStruct.hauteur / tfmCorr.getVitesseEau() * 1000;
		// Recuperation de la taille de la grille
		int tofOneGridSize = settingsMatiere.getTfmParametresMateriau().getTFMWidthPt() * settingsMatiere.getTfmParametresMateriau().getTFMHeightPt();
		// recuperation du nombre de grille en emission et en reception
		int[] emitter = settingsMatiere.getTfmParametresMateriau().getV_emitters();
		// The emitter count is the last emitter index plus one, so that array must end with its
		// highest index. Receiver indices come after the emitters.
		int nbEmission = emitter[emitter.length - 1] + 1;
		int[] recept = settingsMatiere.getTfmParametresMateriau().getV_receivers();
		int nbReception = fr.m2m.lib.java.lang.Arrays.searchMax(recept, -1) + 1 - nbEmission;

		// Delay step between neighbouring elements for the tilt. An angle of 0 gives coeff 0,
		// leaving only the height shift.
		double coeff = Math.sin(inputStruct.angle) * tfmCorr.getProbePitch() / tfmCorr.getVitesseEau() * 1000;
		// recupération ne nombre de grille en reception
		int nbGridRecep = settingsMatiere.getTfmParametresMateriau().getGrids() - nbEmission;
		double nbReceptionSur2 = (nbReception / 2.0);

		int indiceElem = 0;
		int offsetGlobal = 0;
		
		// Remplissage en emission
		if(tfmCorr.getAnglesComputePWI()==null)
		{
			for(int numGrid = 0; numGrid < nbEmission; numGrid++)
		    {
				// alimentation des champs tof avec les angles suivants les éléments
				for(int i = 0; i < tofOneGridSize; i++)
				{
					// Centred on the receiver count: with nbReception 4, emission index 0 gets
					// -1.5*coeff and index 3 gets +1.5*coeff.
					tofCourant[offsetGlobal] = tofOrigine[offsetGlobal] + hauteur + (indiceElem - nbReceptionSur2 + 0.5) * coeff;
					offsetGlobal++;
				}
				indiceElem++;
			}
		}
		else
		{
			// Remplissage en emission
			double deltaAngleDeg = Math.toDegrees(inputStruct.angle)*(settingsMatiere.getTfmParametresMateriau().getSpeed()*1000.0)/tfmCorr.getVitesseEau(); //delta angle selon l'inclinaison de la piece vers la sonde
			// Needs one scan angle per emission grid, and each tofEm must hold at least
			// tofOneGridSize values.
			for(int numGrid = 0; numGrid < nbEmission; numGrid++)
		    {
				// alimentation des champs tof avec les angles suivants les éléments
				double angle =  tfmCorr.getAnglesBalayagePWI()[numGrid]+deltaAngleDeg;
				double[]tofEm = tfmCorr.getNearestTofAngle(angle);
				for(int i = 0; i < tofOneGridSize; i++)
				{
					tofCourant[offsetGlobal] = tofEm[i] + hauteur;
					offsetGlobal++;
				}
				indiceElem++;
			}
			
		}
		// Reception grids follow the emission grids in tofCourant, so offsetGlobal carries on
		// while the element index restarts.
		indiceElem = 0;
		
		
		// Remplissage en reception
		for(int numGrid = 0; numGrid < nbGridRecep; numGrid++)
		{
			// alimentation des champs tof avec les angles suivants les éléments
			for(int i = 0; i < tofOneGridSize; i++)
			{
				// No +0.5 here: with nbReception 4, index 0 gets -2*coeff and index 3 gets
				// +1*coeff.
				tofCourant[offsetGlobal] = tofOrigine[offsetGlobal] + hauteur + (indiceElem - nbReceptionSur2) * coeff;
				offsetGlobal++;
			}
			// Wraps so that each further block of nbReception grids repeats the same offsets.
			if(++indiceElem == nbReception)
				indiceElem = 0;
		}

		// Called only after the whole array is written.
		tfmTreatment.updateMatiere();
	}

	public boolean isRunnning()
	{
		return isRunning;
	}

	public AngleHauteurStruct getComputeStructFree()
	{
		return structToCompute;
	}

	public void applyAngleHauteur(AngleHauteurStruct s)
	{
		synchronized(lock)
		{
			nextStructToCompute.setEqualTo(s);
			computeProbePos = true;
			pendingProbePos = true;
			lock.notifyAll();
		}
	}

}
