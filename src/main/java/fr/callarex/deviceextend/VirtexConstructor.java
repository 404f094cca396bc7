/*
 * Keeps per-shot reconstruction settings in arrays indexed by shot and then reconstruction, and
 * pushes them to the native device. The settings are delay laws with time windows, element lists,
 * digital DAC curves, sum order, flux assignment and save flags. Setters depend on order:
 * setNbReconstruction sizes a shot's rows, setNbLoisForSignal creates laws before setIntervalLoi
 * or setRetardsLoi, and setNbVoiesReconstruction must precede setPastillesReconstruction.
 * updateReconstruction cuts each reconstruction's digitization window into point-counted segments,
 * one per law, and sends them with flux and save flags. fillSignalDescriptor then lists the
 * DataDesc entries for A-scans, DAC sync words and hardware gates, walking sums through
 * getNextSomme, whose order recParaEnable switches between index order and the order in
 * ordreSommes.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.nativeaccess.GenericNativeDevice;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.multims8.MultiMs8Exception;

public class VirtexConstructor implements SignalConstructor {

	MS8UsMDeviceEx app;
	
	/**
	 * Delay laws indexed by shot, reconstruction and law; once updateTab has run, the outer length
	 * is getNbTirs()+getNumFirstTir().
	 */
	StructLoi[][][] tabLois=null;
	boolean[][] saveEnable=null;
	/**
	 * Element numbers per shot and reconstruction, narrowed to short when stored.
	 */
	short[][][] tabPastilles=null;
	double[][][] dacNumeriqueGain=null,dacNumeriqueProf = null;
	double[][] dacNumeriqueSynchroDebut=null,dacNumeriqueSynchroSeuil=null;
	boolean[][] dacNumeriqueSynchroActif=null;
	/**
	 * Rank of each reconstruction in the sum order; getNextSomme, getIndiceSomme and getIndiceRec
	 * search it by value.
	 */
	protected int[][] ordreSommes=null;
	protected int[][] fluxSommes=null; // contient les ordres des somme + soit le flux sur lequel elles se trouvent si parallèle soit leur numéro de porte si séquentiel
	/**
	 * Size of the parallel group each sum belongs to, filled by updateValeursPortes.
	 */
	int[][] nbPortesParSomme=null;
	/**
	 * nbSommeMax is the most segments in one reconstruction and nbSignalMax the most
	 * reconstructions per shot, or per flux in parallel mode, both set by updateReconstruction.
	 */
	int nbSommeMax=0,nbSignalMax=0;
	boolean acqui=false,saveAllSomme=false,recParaEnable=false;
	
	/**
	 * One delay law: debut and fin bound its window in the same microsecond scale as the
	 * digitization delay and length, and retards holds one delay per channel.
	 */
	protected static class StructLoi
	{
		public double debut,fin;
		public double[] retards;
	};

	
	
	////////////////////////////////////////////////////////////////////////
	// Gestion des recontructions
	////////////////////////////////////////////////////////////////////////	
	
	public VirtexConstructor(MS8UsMDeviceEx appareil)
	{	
		app=appareil;


	}
	
	/**
	 * Clears the law, save and order tables; pads, DAC tables, nbSignalMax and the mode flags keep
	 * their values, and because tabLois becomes null the next updateTab allocates fresh, empty
	 * tables.
	 */
	public void reset()
	{
		tabLois=null;
		saveEnable=null;
		ordreSommes=null;
		fluxSommes=null;
		nbPortesParSomme=null;
		saveAllSomme=false;
		nbSommeMax=0;
	}
	
	/**
	 * Resizes the outer per-shot arrays when the shot count changes, keeping the rows of shots
	 * that still fit.
	 */
	protected void updateTab()
	{

		StructLoi[][][] tabLoisTmp=null;
		short[][][] tabPastillesTmp=null;
		boolean[][] saveEnableTmp=null;
		int[][] ordreSommesTmp=null,fluxSommesTmp=null,nbPortesParSommeTmp=null;
		double[][][] dacGainTmp=null,dacProfTmp=null;
		boolean[][] dacActifTmp=null;
		double[][] dacDebutTmp=null,dacSeuilTmp=null;

		
		// Only a null table or a change in getNbTirs()+getNumFirstTir() triggers reallocation, so
		// repeated calls are cheap.
		if (tabLois==null || (app.getNbTirs()+app.getNumFirstTir() != tabLois.length))
		{
			int nbTir = app.getNbTirs()+app.getNumFirstTir();
			if (tabLois!=null)
			{
				tabLoisTmp = tabLois;
				tabPastillesTmp = tabPastilles;
				saveEnableTmp = saveEnable;
				ordreSommesTmp = ordreSommes;
				fluxSommesTmp = fluxSommes;
				nbPortesParSommeTmp = nbPortesParSomme;
				dacGainTmp = dacNumeriqueGain;
				dacProfTmp = dacNumeriqueProf;
				dacActifTmp = dacNumeriqueSynchroActif;
				dacDebutTmp = dacNumeriqueSynchroDebut;
				dacSeuilTmp = dacNumeriqueSynchroSeuil;
			}        
			// The new tables share row references with the old ones rather than copying them, and
			// shots past the old length start with null rows.
			tabLois = new StructLoi[nbTir][][];
			tabPastilles = new short[nbTir][][];
			saveEnable = new boolean[nbTir][];
			ordreSommes=new int[nbTir][];
			fluxSommes=new int[nbTir][];
			nbPortesParSomme=new int[nbTir][];
			// DAC tables get placeholder one-element rows; setNbReconstruction replaces them with
			// rows of the real size.
			dacNumeriqueGain=new double[nbTir][1][];
			dacNumeriqueProf=new double[nbTir][1][];
			dacNumeriqueSynchroActif=new boolean[nbTir][1];
			dacNumeriqueSynchroDebut=new double[nbTir][1];
			dacNumeriqueSynchroSeuil=new double[nbTir][1];
			
			if (tabLoisTmp != null)
			{
				// Copies min(old, new) shots, so shrinking drops the highest shots and growing
				// leaves the new ones empty.
				int nbTirsToCpy = nbTir;
				if (tabLoisTmp.length < nbTir)
					nbTirsToCpy = tabLoisTmp.length;

				{
					for(int numT=0;numT<nbTirsToCpy;numT++)
					{
						// recopie exacte
						tabLois[numT] = tabLoisTmp[numT];
						tabPastilles[numT] = tabPastillesTmp[numT];
						saveEnable[numT] = saveEnableTmp[numT];
						ordreSommes[numT] = ordreSommesTmp[numT];
						fluxSommes[numT] = fluxSommesTmp[numT];
						nbPortesParSomme[numT] = nbPortesParSommeTmp[numT];
						dacNumeriqueGain[numT] = dacGainTmp[numT];
						dacNumeriqueProf[numT] = dacProfTmp[numT];
						dacNumeriqueSynchroActif[numT] = dacActifTmp[numT];
						dacNumeriqueSynchroDebut[numT] = dacDebutTmp[numT];
						dacNumeriqueSynchroSeuil[numT] = dacSeuilTmp[numT];
					}
				}

			}
		}
	}
	
	/**
	 * Allocates the reconstruction tables of the shot.
	 * A count of 0 releases all the tables.
	 */
	public void setNbReconstruction(int numTir,int nbReconstruction)
	{
		// A zero count releases the tables of every shot, not only numTir.
		if (nbReconstruction == 0)
		{
			tabLois = null;
			tabPastilles = null;
			saveEnable = null;
			fluxSommes=null;
			nbPortesParSomme=null;
			ordreSommes=null;
			dacNumeriqueGain=null;
			dacNumeriqueProf=null;
			dacNumeriqueSynchroActif=null;
			dacNumeriqueSynchroDebut=null;
			dacNumeriqueSynchroSeuil=null;
			return;
		}

		// alloc tout
		updateTab();

		boolean fillSave=false;
		// Laws start as null entries, so setNbLoisForSignal must run for each reconstruction
		// before its intervals or delays are set.
		tabLois[numTir] = new StructLoi[nbReconstruction][];
		tabPastilles[numTir] = new short[nbReconstruction][];
		// Save flags survive when the count is unchanged; otherwise all new flags are set to true
		// below.
		if ((saveEnable[numTir]==null)||(saveEnable[numTir].length != nbReconstruction))
		{
			saveEnable[numTir] = new boolean[nbReconstruction];
			fillSave=true;
		}
		fluxSommes[numTir] = new int[nbReconstruction];
		nbPortesParSomme[numTir] = new int[nbReconstruction];
		ordreSommes[numTir] = new int[nbReconstruction];
		dacNumeriqueGain[numTir]=new double[nbReconstruction][];
		dacNumeriqueProf[numTir]=new double[nbReconstruction][];
		dacNumeriqueSynchroActif[numTir]=new boolean[nbReconstruction];
		dacNumeriqueSynchroDebut[numTir]=new double[nbReconstruction];
		dacNumeriqueSynchroSeuil[numTir]=new double[nbReconstruction];

		
		if (fillSave && nbReconstruction > 0)
		{
			// Clearing sendSaveSomme stops setSaveSommeEnable from pushing the row to the device
			// once per flag.
			sendSaveSomme=false;
			for(int i=0;i<nbReconstruction;i++)
				setSaveSommeEnable(numTir,i,true);
			sendSaveSomme=true;
		}
	}

	public void setIntervalLoi(int numTir,int numReconstruction,int numLoi,double debut, double fin)
	{
		// The law must already exist through setNbLoisForSignal, or this throws a
		// NullPointerException.
		tabLois[numTir][numReconstruction][numLoi].debut=debut;
		tabLois[numTir][numReconstruction][numLoi].fin=fin;
	}


	public void setNbLoisForSignal(int numTir,int numReconstruction,int nbLois)
	{
		updateTab();
		
		// Creates nbLois laws with zero bounds and no delays.
		tabLois[numTir][numReconstruction]=new StructLoi[nbLois];

		StructLoi[] tabCour = tabLois[numTir][numReconstruction];
		for(int i=0;i<nbLois;i++)
			tabCour[i]=new StructLoi();

	}
	
	public void setDacNumerique(int numTir, int numReconstruction,double[] gainNumerique,double[] nbPoints)
	{
		updateTab();
		
		// Stores copies, so later changes to the caller's arrays do not reach the stored curve.
		dacNumeriqueGain[numTir][numReconstruction]=new double[gainNumerique.length];
		dacNumeriqueProf[numTir][numReconstruction]=new double[nbPoints.length];
		
		System.arraycopy(gainNumerique, 0, dacNumeriqueGain[numTir][numReconstruction], 0,dacNumeriqueGain[numTir][numReconstruction].length);
		System.arraycopy(nbPoints, 0, dacNumeriqueProf[numTir][numReconstruction], 0,dacNumeriqueProf[numTir][numReconstruction].length);
	}
	
	public void setDeltaGainNumerique(int numTir, int numReconstruction,double gain)
	{
		
	}
	
	public void setDeltaRetard(int numTir, int numReconstruction,double retard)
	{
		
	}
	
	public void setDacNumeriqueSynchro(int numTir, int numRecReel,double debut,double seuil,boolean actif)
	{
		updateTab();

		// numRecReel must be below the count given to setNbReconstruction for this shot, since the
		// placeholder rows hold only one entry.
		dacNumeriqueSynchroActif[numTir][numRecReel]=actif;
		dacNumeriqueSynchroDebut[numTir][numRecReel]=debut;
		dacNumeriqueSynchroSeuil[numTir][numRecReel]=seuil;
	}

	public void setNbVoiesReconstruction(int numTir,int numReconstruction,int nbVoies)
	{
		// Must precede setPastillesReconstruction, which fills exactly this many entries.
		tabPastilles[numTir][numReconstruction] = new short[nbVoies];
	}
	
	public void setPastillesReconstruction(int numTir,int numReconstruction,int[] pastilles)
	{
		short[] tabTmp = tabPastilles[numTir][numReconstruction];
		// Reads nbVoies values from pastilles, which must be at least that long; values outside
		// the short range wrap.
		for(int i=0;i<tabTmp.length;i++)
			tabTmp[i]=(short) pastilles[i];
	}

	/**
	 * Defines the settings of the flow currently defined.
	 * The matching is done according to the order :
	 * The flow[n] is read on the ordre[n] sum.
	 * 
	 * @param ordre : order of sum on the flows
	 * @param flux : flow upon which the sum is taken
	 */
	public void setOrdreFlux(int numTir,int[] ordre,int[] flux)
	{
		// Rows must already be sized by setNbReconstruction, and flux must be at least as long as
		// ordre.
		for(int i=0;i<ordre.length;i++)
		{
			ordreSommes[numTir][i] = ordre[i];
			fluxSommes[numTir][i] = flux[i];
		}
		
		// recalcul les save (les nouvelles sommes par défaut !)
		sendSaveSomme=false;
		// Writes each stored save flag back with the device push turned off; the row is sent to
		// the device later by updateReconstruction.
		for(int i=0;i<flux.length;i++)
			setSaveSommeEnable(numTir,i,saveEnable[numTir][i]);
		sendSaveSomme=true;
		
		// Group sizes depend on the new order and flux, so they are recomputed on every call.
		updateValeursPortes();
	}

	protected void updateValeursPortes()
	{			
		// Holds the members of one group starting at a sum on flux 0.
		int[] sommesPara = new int[8];
		
		for(int numTir=0;numTir<fluxSommes.length;numTir++)
		{
			int[] tmp = fluxSommes[numTir];
			if (tmp == null)
				continue;
			
			boolean oldRecParaValue = recParaEnable;
			// Forces getNextSomme to follow ordreSommes while grouping; the caller's mode is
			// restored after each shot.
			recParaEnable=true;
			
			for(int numSomme=0;numSomme<tmp.length;numSomme++)
			{
				
				// A sum on flux 0 opens a group that extends along the sum order until the next
				// flux-0 sum or the end. Example: order {0,1,2,3} with flux {0,1,0,1} gives groups
				// {0,1} and {2,3}, so every entry becomes 2.
				if (tmp[numSomme] == 0)	
				{
					int numSommeSup = getNextSomme(numTir,numSomme);
					int nbSommePara=1;
					sommesPara[0]=numSomme;
					
					while((numSommeSup >= 0) && (tmp[numSommeSup] != 0))
					{
						sommesPara[nbSommePara++] = numSommeSup;
						numSommeSup = getNextSomme(numTir,numSommeSup);
					}
					
					// Sums not reached from any flux-0 sum keep their previous value, which is 0
					// after allocation.
					for(int numSP=0;numSP<nbSommePara;numSP++)
						nbPortesParSomme[numTir][sommesPara[numSP]]=nbSommePara;
	
						
				}
			}	
			recParaEnable=oldRecParaValue;
		}
	}

	public int getNextSomme(int numTir,int numSomme)
	{
		// Sequential mode steps by index and ends at the last save flag of the shot with -1.
		if (!recParaEnable)
		{
			int next = numSomme+1;
			if (next >= saveEnable[numTir].length)
				next=-1;
			return next;
		}

		// Parallel mode returns the index whose rank is one higher. Example: order {2,0,1} gives
		// index 1 → 2 → 0, then -1 because no rank 3 exists.
		int next = ordreSommes[numTir][numSomme]+1;
		for(int numCour=0;numCour<ordreSommes[numTir].length;numCour++)
			if (ordreSommes[numTir][numCour] == next)
				return numCour;
		return -1;
	}
	
	public int getIndiceSomme(int numTir,int numSomme)
	{
		// Reverse lookup: index of the reconstruction ranked numSomme, or -1 if no entry has that
		// rank.
		int[] tab = ordreSommes[numTir];
		int val = numSomme;
		for(int numCour=0;numCour<tab.length;numCour++)
			if (tab[numCour] == val)
				return numCour;
		return -1;
	}
	
	/**
	 * 
	 * @param retard : retard (en µs) indiqué pour chaque voie
	 */
	public void setRetardsLoi(int numTir,int numReconstruction,int numLoi,double[] retard)
	{
		// realloc de la table si besoin
		double[] tabR = tabLois[numTir][numReconstruction][numLoi].retards;
		// Reallocates only when the channel count changes; otherwise the existing array is
		// overwritten in place.
		if (tabR==null || tabR.length!=retard.length)
		{
			tabLois[numTir][numReconstruction][numLoi].retards=new double[retard.length];
			tabR = tabLois[numTir][numReconstruction][numLoi].retards;
		}
		System.arraycopy(retard, 0, tabR, 0, retard.length);
	}


	@Override
	public void updateReconstruction() throws AppliException
	{
		// Without tables nothing is sent and the maxima keep their previous values.
		if (tabLois == null)
			return;

		GenericNativeDevice dll = app.getDll();
		
		int freqNum = app.getFrequenceNum();
		int nbTirs = tabLois.length;
		int firstTir = app.getNumFirstTir();
		int nbVoies =  ((Number) app.getParam("nbVoies")).intValue();
		
		
		// Room for up to 256 segments per reconstruction; the delay buffer is reused across
		// reconstructions, so slots past the current count keep earlier data.
		double[] retards = new double[256*nbVoies];
		int[] tabSize = new int[256];
		
		nbSommeMax=0 ;
		nbSignalMax=0;
		int nbResultPorte = 0;
		// Half a sample period in microseconds, used as the tolerance for reaching the window end;
		// at 100 MHz it is 0.005.
		double delta = (1.0E6d/(double) freqNum)/2.0d;
		
		// Fill des reconstructions
		for (int numTir=firstTir;numTir<nbTirs;numTir++)
		{
			double lNum=app.getLongueurNumerisation(numTir);
			int lNumPoint = (int) Math.round( lNum * freqNum /  1.0E6);
			double rNum = app.getRetardNumerisation(numTir);
			double posCour=rNum;
			int nb = 0;
			
			if (tabLois[numTir]!=null)
				nb=tabLois[numTir].length;
			
			// Sequential mode counts reconstructions per shot; parallel mode counts the most
			// reconstructions sharing one of 8 flux, while nbResultPorte still tracks the per-shot
			// total.
			if (!recParaEnable)
			{
				if (nb > nbSignalMax)
				{
					nbSignalMax = nb;
					nbResultPorte=nbSignalMax;
				}
			}
			else
			{
				if (nb > nbResultPorte)
					nbResultPorte = nb;
				
				for(int numFlux=0;numFlux<8;numFlux++)
				{
					int nbMax=0;
					for(int numRec=0;numRec<nb;numRec++)
					{
												
						if (fluxSommes[numTir][numRec] == numFlux)
							nbMax++;
					}
					if (nbMax > nbSignalMax)
						nbSignalMax=nbMax;
				}
			}
				
			// The reconstruction count goes to the device before any reconstruction of the shot.
			dll.setNbReconstructionForTir(numTir,nb);
			
			int[] tabFlux = new int[nb];
			
			for (int numRec=0;numRec<nb;numRec++)
			{
				
				
				int nbSommeCour=0;

				int numRecReel = numRec;
				// In parallel mode the device slot is the rank from ordreSommes, so tabFlux lists
				// flux in sum order.
				if (recParaEnable)
					numRecReel = ordreSommes[numTir][numRec];
					
				tabFlux[numRecReel]=fluxSommes[numTir][numRec];
				
				StructLoi[] sl = tabLois[numTir][numRec];
				int nbLoiCour=0;
				int nbPointsCour=0;
				
				
				// Each reconstruction is segmented from the start of the digitization window.
				posCour=rNum;
				int nbLois = tabLois[numTir][numRec].length;
				
				for (int numLoi=0;numLoi<nbLois;numLoi++)
				{
					// Laws ending before the current position are skipped; each kept law yields
					// one segment from the current position to its end.
					if (sl[numLoi].fin > posCour)
					{
						System.arraycopy(sl[numLoi].retards,0, retards, nbLoiCour*nbVoies, sl[numLoi].retards.length);

						double sizeReelle;

						sizeReelle = sl[numLoi].fin-posCour;
						// The last law, or one ending past the window, stretches its segment to
						// the window end.
						if (numLoi == nbLois-1 || sl[numLoi].fin > lNum+rNum)
							sizeReelle = (lNum+rNum-posCour);

						// Point count is rounded down to even and raised to at least 32.
						int sizePt = (int) Math.round( sizeReelle * freqNum /  1.0E6);
						
						if (sizePt % 2 != 0)
							sizePt--;
						
						if (sizePt < 32)
							sizePt=32;
						
						nbPointsCour+=sizePt;
						// A remainder under 32 points, or an overshoot, is absorbed by this
						// segment. Example: 1000 points with 980 used gives this segment 20 more.
						if (lNumPoint != nbPointsCour)
						{
							if (lNumPoint-nbPointsCour<32)
							{
								sizePt+=lNumPoint-nbPointsCour;
								nbPointsCour+=lNumPoint-nbPointsCour;
							}
						}
						
						// The position advances by the quantized segment length, so rounding does
						// not accumulate against the window end.
						sizeReelle = ((double) sizePt *1.0E6) /  (double)freqNum;
						posCour+=sizeReelle;

						tabSize[nbLoiCour++] = sizePt;						
					}

					// When no law produced a segment, or the window end is not yet reached, an
					// extra segment with the last law's delays covers the rest, without even or
					// minimum rounding.
					if (numLoi == nbLois-1 && (nbLoiCour == 0 || Math.abs(posCour - (lNum+rNum)) > delta))
					{
						System.arraycopy(sl[numLoi].retards,0, retards, nbLoiCour*nbVoies, sl[numLoi].retards.length);
			
						// Si la fin n'est pas atteinte on ajoute une reconstruction jusqu'à la fin avec les retards de la dernière loi
						double sizeReelle ;
						sizeReelle = (lNum+rNum-posCour);

						int sizePt = (int) Math.round( sizeReelle * freqNum /  1.0E6);
						nbPointsCour+=sizePt;

						sizeReelle = ((double) sizePt *1.0E6) /  (double)freqNum;
						posCour+=sizeReelle;
					
						tabSize[nbLoiCour++] = sizePt;								
					}
					
					// Stops as soon as the position is within half a sample of the window end.
					if (Math.abs(posCour - (lNum+rNum)) < delta)
					{
						break;
					}
				}

				
				nbSommeCour+=nbLoiCour;
				if (nbSommeCour > nbSommeMax)
					nbSommeMax=nbSommeCour;
				
				// An overshoot is taken from the last segment longer than 64 points. Example: 1010
				// points against 1000 shortens it by 10.
				if (nbPointsCour > lNumPoint)
				{
					for(int jjj=nbLoiCour-1;jjj>=0;jjj--)
						if (tabSize[jjj] > 64)
						{
							tabSize[jjj]-=nbPointsCour-lNumPoint;
							break;
						}
				}		
				
				// Elements and segments are sent under the device slot, but read from the table
				// index.
				dll.setPastillesReconstruction(numTir,numRecReel,tabPastilles[numTir][numRec]);
				dll.setReconstruction(numTir,numRecReel,retards,tabSize,nbVoies,nbLoiCour);
				


			}
			// Flux and save flags are sent only for shots holding reconstructions.
			if (nb > 0)
			{
				dll.setFluxSommes(numTir,tabFlux);
				dll.setSignalRecSave(numTir,saveEnable[numTir]);
			}		
		}

		// nbResultPorte is the largest reconstruction count of any shot.
		if (nbResultPorte > 0 && app.getAlarmAccessor() != null)
			app.getAlarmAccessor().setNbSommesInShot(-1,nbResultPorte);
	}

	@Override
	public int getNbSommeParSignal()
	{
		return nbSommeMax;
	}
	
	@Override
	public int getNbSignalParTir()
	{
		return nbSignalMax;
	}
	
	@Override
	public int getNbSignalReconstruitEnSequentiel(int numTir)
	{
		if (tabLois==null || tabLois[numTir] == null)
			return 0;
		
		// In parallel mode this returns the per-flux maximum from the last computation, whatever
		// numTir is.
		if (recParaEnable)
			return nbSignalMax;
			
		return tabLois[numTir].length;		
	}
	
	@Override
	public int getNbSignauxTotalDansTir(int numTir)
	{
		if (tabLois==null || tabLois[numTir] == null)
			return 0;
		
		return tabLois[numTir].length;		
	}

	
    @Override
    public boolean isMultiConstructor()
    {
		// True as soon as any shot holds more than one reconstruction.
		if (tabLois == null)
			return false;
		
		for(int i=0;i<tabLois.length;i++)
		{
			if (tabLois[i] == null)
				continue;
			
			if (tabLois[i].length>1)
				return true;
		}
		
		return false;
    }
    
    @Override
    public boolean isInterConstructor(int numTir)
    {
		if (tabLois == null || tabLois[numTir] == null)
			return false;
		
		// True only when the shot has exactly one reconstruction.
		if (tabLois[numTir].length == 1)
			return true;
		
		return false;
    }

	
	protected int getIndiceRec(int[] ordre,int numRec)
	{
		int nbOrdre = ordre.length;
		
		for(int i=0;i<nbOrdre;i++)
			if (ordre[i] ==numRec)
				return i;
		
		return -1;
	}
    
	@Override
	public int fillSignalDescriptor(int numTir,int longueurPt,Object sd)
	{
		ShotDesc shotDescCour= (ShotDesc) sd;
		int size = 0;

		// Callers pass a shot relative to the first shot; the tables are indexed absolutely.
		numTir += app.getNumFirstTir();	
		int nbSignal = saveEnable[numTir].length;
		int portesHSaves=0;
		boolean saveAllPortes=false;
		saveAllSomme=false;
		boolean recPara = app.getReconstructionParallele();
		boolean sommeSave=false;
		int numPorteHardDansTir = 0;
		boolean saveAscans = app.getSaveAscan();
		boolean[] tabFluxSaved = app.getFluxSaved();
		int numFlux=0;
		// The highest flux flagged as saved is used; with none flagged it stays 0.
		for(int i=0;i<tabFluxSaved.length;i++)
			if (tabFluxSaved[i])
				numFlux=i;

		
		int dacSynchroSize = 0,nbSignalCour=0,numSaveDacSynchro=0;
		int[] indiceDac = new int[16];
		
		try
		{
			int i=0;

			// Walks the sums in getNextSomme order from sum 0 until -1, adding descriptors and
			// summing their sizes into size.
			while(i>=0)
			{
				DataDesc dd;
				
				// A positive gate size marks the shot as having hardware gates, which also forces
				// A-scan saving in sequential mode.
				int porteSize = app.getHardGateDll().getPortesSize(numTir);
				if (porteSize > 0)
					saveAllSomme=true;
				
				boolean sauveOk=false;

				if (saveAscans)
				{
					dd = new DataDesc();
					dd.array = true;
					dd.classType = 1;

					int nbPorteSomme=1;
					if (recPara)
					{
						// In parallel mode an A-scan is kept when its sum is on the saved flux, or
						// on flux 0 when no sum of its group is on that flux; a kept sum brings
						// its whole group's gate count.
						if (fluxSommes[numTir][i] == numFlux || (fluxSommes[numTir][i] == 0 && !hasFlux(numTir,i,numFlux)))
						{
							sommeSave=true;
							sauveOk=true;
							nbPorteSomme=nbPortesParSomme[numTir][i];				
						}
						else
						{
							nbPorteSomme=0;
						}
					}		
					else
					{
						// Sequential mode saves when the flag is set, in acquisition mode, or when
						// gates exist.
						sauveOk = saveEnable[numTir][i] || acqui || porteSize>0;
					}
							
					if (sauveOk)
					{
						// A saved A-scan takes twice longueurPt in size.
						dd.dataType = 7;
						dd.size = 2*longueurPt;
						dd.sizeRef = dd.size;
						portesHSaves+=nbPorteSomme;
					}
					else
					{
						// An unsaved A-scan still gets an empty entry, and its gates are still
						// counted when the hardware produces them.
						dd.dataType = 100; // no data
						dd.size =0;
						dd.sizeRef = 0;
						saveAllPortes=true;
						if (porteSize > 0)
							portesHSaves+=nbPorteSomme;
					}
					
					dd.indice = i;	
					
					shotDescCour.addDataDesc(dd);
					size+=dd.size;
				}
				else if (acqui)
					portesHSaves++;
				
				if (app.isDacNumeriqueSynchro(numTir,i))
				{
					// DAC sync words are queued for saved sums, and the last sum flushes whatever
					// is still pending.
					if (sauveOk || (nbSignalCour==nbSignal-1 && dacSynchroSize > 0))
					{
						dacSynchroSize+=2;
						indiceDac[numSaveDacSynchro++]=i;
						
						// Words are sent in 32-unit blocks of up to 16 two-unit entries; a partial
						// block is padded. Example: three pending at the last sum give three
						// entries of 2 and padding of 26.
						if (dacSynchroSize ==32 || nbSignalCour==nbSignal-1)
						{	
				        	for(int numDac=0;numDac<numSaveDacSynchro;numDac++)
				        	{
								dd = new DataDesc();
								
								dd.array = true;
								dd.classType = 1;
								dd.dataType = 24;
								dd.size =2;
								dd.sizeRef = 2;
								dd.indice = indiceDac[numDac];	
								size+=dd.size;
								
								shotDescCour.addDataDesc(dd);
				        	}
				        	
				        	if (dacSynchroSize < 32)
				        	{
				        		dd = new DataDesc();	
				        		
								dd.array = true;
								dd.classType = 1;
								dd.dataType = 12;
								dd.size =32-dacSynchroSize;
								dd.sizeRef = 32-dacSynchroSize;
								dd.indice = 0;	
								size+=dd.size;
								
								shotDescCour.addDataDesc(dd);
				        	}
				        	
				        	numSaveDacSynchro=0;
				        	dacSynchroSize=0;
						}
					}
				}

				
				
				
				int nbPortesHard = app.getGateHardMaxNb();
				int porteSizeInit=0;
				if (nbPortesHard > 0)
				{
					porteSizeInit = porteSize;
					
					// In parallel mode all pending gates are emitted at once, indexed by sum rank
					// through getIndiceSomme.
					if (recPara && porteSize > 0)
					{

						if (sommeSave || !saveAscans)
						{
							while(portesHSaves > 0)	
							{
								dd = new DataDesc();
								dd.array = true;
								dd.classType = 1;
								dd.size = porteSize;
								dd.sizeRef = porteSize;
								dd.dataType = 14;
								
								dd.indice = getIndiceSomme(numTir,numPorteHardDansTir++);
								
								shotDescCour.addDataDesc(dd);
								size+=dd.size;
															
								portesHSaves--;
							}
						}
					}
					else			
					{
						
						// In sequential mode with several sums, the first sum emits no sized gate;
						// its gate is carried in portesHSaves.
						if (i==0 && nbSignal > 1)
							porteSize=0;
						
						// One gate is emitted while more than one is pending, keeping one back for
						// the final step.
						if (porteSize > 0 && portesHSaves>1)
						{
							dd = new DataDesc();
							dd.array = true;
							dd.classType = 1;
							dd.size = porteSize;
							dd.sizeRef = porteSize;
							dd.dataType = 14;
							
							dd.indice = numPorteHardDansTir++;
							
							shotDescCour.addDataDesc(dd);
							size+=dd.size;
							
				
							portesHSaves--;
						}

						// The remaining gate is emitted only at the last sum or after an unsaved
						// A-scan; failing that, an empty gate entry keeps the hardware gate index
						// in step.
						if (i != nbSignal-1 && !saveAllPortes)
						{
							// rien à ajouter pour cette somme
						}
						else if (portesHSaves > 0)
						{						
							dd = new DataDesc();
							dd.array = true;
							dd.classType = 1;
							dd.size = porteSize;
							dd.sizeRef = porteSize;
							dd.dataType = 14;
							
							dd.indice = numPorteHardDansTir++;
							
							shotDescCour.addDataDesc(dd);
							size+=dd.size;
			
							portesHSaves--;
							saveAllPortes=false;
						}
						else if (saveAllPortes && portesHSaves== 0 && porteSizeInit > 0)
						{						
							dd = new DataDesc();
							dd.array = true;
							dd.classType = 1;
							dd.size = 0;
							dd.sizeRef = 0;
							dd.dataType = 14;
							
							dd.indice = numPorteHardDansTir++;
							
							shotDescCour.addDataDesc(dd);
							size+=dd.size;
										
						}
							
					}
				}

				// nbSignalCour counts the sums visited, so the last-sum tests compare it with
				// nbSignal-1.
				i=getNextSomme(numTir,i);
				nbSignalCour++;
				
			}
		}
		catch (MultiMs8Exception me)
		{
			// A device error is reported, and the size accumulated so far is still returned.
			new AppliException(me).process();
		}

		
		return size;
	}

	protected boolean hasFlux(int numTir, int numRec, int numFlux)
	{
		// Follows the sum order from numRec and reports whether numFlux appears before the chain
		// returns to the starting flux or ends. Example: flux 0,1,2,0 along the order finds 1 or
		// 2, then stops at the second 0.
		int nextSomme = getNextSomme(numTir,numRec);
		if (nextSomme < 0)
			return false;
			
		int numFluxInit=fluxSommes[numTir][numRec];
		
		if (fluxSommes[numTir][nextSomme] == numFlux)
			return true;
		
		while(nextSomme >=0 && fluxSommes[numTir][nextSomme] != numFluxInit)
		{
			if (fluxSommes[numTir][nextSomme] == numFlux)
				return true;
			
			nextSomme = getNextSomme(numTir,nextSomme);
		}
		
		return false;
	}
	

	////////////////////////////////////////////////////////////////////////
	// Gestion des save
	////////////////////////////////////////////////////////////////////////
		
	protected boolean sendSaveSomme=true;
	
	@Override
	public void setSaveSommeEnable(int numTir, int numReconstruction, boolean save)
	{
		// Requires the shot's row from setNbReconstruction; the whole row is pushed, not one flag.
		saveEnable[numTir][numReconstruction] = save ;
		
		if (sendSaveSomme)
		{
			try
			{
				app.getDll().setSignalRecSave(numTir, saveEnable[numTir]);
			}
			catch (MultiMs8Exception mme)
			{
				// A device failure is processed here and not rethrown, so the stored flag stays
				// set.
				mme.process();
			}
		}
	}

	@Override
	public int getNbReconstructions(int numTir) 
	{
		// Checks bounds and null, so out-of-range shots return 0 instead of throwing.
		if (tabLois != null && tabLois.length>numTir && (tabLois[numTir]!=null) && tabLois[numTir].length >= 1)
			return tabLois[numTir].length;
		
		return 0;
	}

	@Override
	public void setModeAcquisition(boolean b) {
		// In acquisition mode fillSignalDescriptor saves every sequential A-scan and counts gates
		// even when A-scans are off.
		acqui=b;
	}
	
	public boolean getSaveAllSomme()
	{
		// Reflects the last fillSignalDescriptor call: true when any visited sum had a positive
		// gate size.
		return saveAllSomme;
	}

	@Override
	public void setReconstructionParallele(boolean b) 
	{
		// Recomputes nbSignalMax for the new mode with the same per-shot or per-flux counting as
		// updateReconstruction, but over all shots from 0.
		recParaEnable=b;
		
		nbSignalMax=0;
		if (tabLois == null)
			return;
		int nb=0;
		
		// Initialise le nb max de recons parallèles.
		for(int numTir=0;numTir<tabLois.length;numTir++)
		{
			if (tabLois != null)
			{
				if (tabLois[numTir]!=null)
					nb=tabLois[numTir].length;
			}
			

			if (!recParaEnable)
			{
				if (nb > nbSignalMax)
					nbSignalMax = nb;
			}
			else
			{
		
				
				for(int numFlux=0;numFlux<8;numFlux++)
				{
					int nbMax=0;
					for(int numRec=0;numRec<nb;numRec++)
					{
						if (fluxSommes[numTir] != null)
						{
							if (fluxSommes[numTir][numRec] == numFlux)
								nbMax++;	
						}
						
					}
					if (nbMax > nbSignalMax)
						nbSignalMax=nbMax;
				}		
			}
		}
		
	}
	
	public int getReconstructionParalleleOuvertureMax()
	{
		// Fixed limits reported to callers; nothing else in this class reads them.
		return 32;
	}

	public int getNbFluxParalleleMax()
	{
		return 4;	
	}

	@Override
	public void setSaveNoAscan(boolean b) {
		
	}


}
