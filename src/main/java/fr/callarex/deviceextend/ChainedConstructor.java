/*
 * Turns each shot's lists of delay laws into reconstruction segments that cover the digitization
 * window and pushes them, with DAC and flux settings, to the native device. It also builds the
 * per-shot descriptor of the data blocks to save and returns their total size. Laws, flux
 * assignment, save flags and DAC tables come from inherited state filled elsewhere;
 * updateReconstruction also refreshes the per-shot maximums read by
 * getNbSignalReconstruitEnSequentiel. While batch setting mode is on, updates are only recorded
 * and run once when setModeReglageParPaquet turns it off.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.nativeaccess.MultixPPNativeAccess;
import fr.callarex.multims8.MultiMs8Exception;

public class ChainedConstructor extends VirtexConstructor 
{

	/**
	 * Per shot, the largest number of reconstructions summed in one flux; null until the first
	 * update runs.
	 */
	int[] nbSignalMaxByShot = null;
	
	/**
	 * Set while a batch of settings is applied; doUpdateReconstruction records that an update was
	 * asked for meanwhile.
	 */
	boolean modeReglageParPaquet = false;
	boolean doUpdateReconstruction = false;
			
	/**
     * Taille minimale d'un segment de signal (en points compressés) ;
     * un segment plus court est sauté ou fusionné avec le précédent.
     */
    private static final int MIN_SIZE_SIGNAL = 16;
	
	public ChainedConstructor(MS8UsMDeviceEx appareil) {
		super(appareil);
	}
	
	@Override
	public int getReconstructionParalleleOuvertureMax() {
		return app.nbVoies;
	}
	
	public int getNbSommesParalleleMemeVoies() {
		return 2;
	}
	
	public int getOuvertureMin() {
		return 8;
	}
	
	@Override
	public void updateReconstruction() throws AppliException {
		// Deferring here avoids pushing the whole reconstruction after every single setting in a
		// batch.
		if(modeReglageParPaquet) {
			doUpdateReconstruction = true;
			return;
		}
		if(tabLois==null)
			return;
		MultixPPNativeAccess dll = ((MultixPP)app).getDll();
		int freqNum = app.getFrequenceNum(); //En Hz
		int nbTirs = tabLois.length;
		int firstTir = app.getNumFirstTir();
		if(nbSignalMaxByShot==null || nbSignalMaxByShot.length!=nbTirs) {
			nbSignalMaxByShot = new int[nbTirs];
		}
		int nbVoies = ((Number) app.getParam("nbVoies")).intValue();
		// Room for up to 256 segments per reconstruction, each with one delay per channel; tabSize
		// holds the point size of each segment.
		double[] retards = new double[256*nbVoies];
		int[] tabSize = new int[256];
		
		this.nbSommeMax = 0;
		nbSignalMax = 0;
		int nbResultPorte = 0;
			
		// Half a sample period in µs, used as the tolerance when comparing positions: at 100 MHz
		// it is 1e6/1e8/2 = 0.005 µs.
		double delta =  1000000.0/freqNum/2.0;
		
		for(int numTir=firstTir;numTir<nbTirs;numTir++) {
			nbSignalMaxByShot[numTir] = 0;
			double lNum = app.getLongueurNumerisation(numTir); //En µs
			// Window length in points, for example 20 µs at 100 MHz gives 2000 points.
			int lNumPoint = (int) Math.round(lNum*freqNum/1000000); //En point
			//TODO: gérer le cas où la reconstruction est supérieure à la numérisation...
			
			double rNum = app.getRetardNumerisation(numTir); //En µs
			double posCour = rNum;
			
			int nb = 0;
			if(tabLois[numTir]!=null)
				nb = tabLois[numTir].length;
			if(nb>nbResultPorte)
				nbResultPorte = nb;
			int nbSignauxTir = 0;
			// Counts reconstructions in each of the 8 flux; the largest count becomes the shot's
			// maximum and the sum gives the shot total.
			for(int numFlux=0;numFlux<8;numFlux++) {
				int nbMax = 0;
				for(int numRec=0;numRec<nb;numRec++) {
					if(fluxSommes[numTir][numRec]==numFlux) {
						nbMax++;
					}
				}
				nbSignauxTir += nbMax;
				if(nbMax>nbSignalMaxByShot[numTir]) {
					nbSignalMaxByShot[numTir] = nbMax;
				}
			}
			if(!recParaEnable) {
				//Pour la reconstruction séquentiel, il peut y avoir plusieurs signaux en sommation d'un seul flux.
				//mais le max est toujours le nombre de signaux en somme:
				int nbSommeMax = (int)Math.ceil(((float)nb)/((MultixPP) app).getNbCanauxSequenciel());
				if(nbSommeMax>nbSignalMaxByShot[numTir]) {
					nbSignalMaxByShot[numTir] = nbSommeMax;
				}
			}
			if(nb>nbSignalMaxByShot[numTir]) {
				nbResultPorte = nb;
			}
				
			if(nbSignauxTir>nbSignalMax) {
				nbSignalMax = nbSignauxTir;
			}
				
			if( nb>0) 
				dll.setNbReconstructionForTir(numTir, nb);
			int[] tabFlux = new int[nb];
			
	        int compressionFactor = app.getCompressionFactor (numTir);
				
			for(int numRec=0;numRec<nb;numRec++) {
				
				int nbSommeCour = 0;
				
				int numRecReel = numRec;
				
				tabFlux[numRecReel] = fluxSommes[numTir][numRec];
				StructLoi[] sl = tabLois[numTir][numRec];
				int nbLoiCour = 0;
				int nbPointsCour = 0;

				// Each reconstruction starts again at the digitization delay.
				posCour = rNum;
				int nbLois = tabLois[numTir][numRec].length;
				for(int numLoi=0;numLoi<nbLois;numLoi++) {
					// Laws ending at or before the current position add no segment.
					if(sl[numLoi].fin>posCour) {
						System.arraycopy(sl[numLoi].retards,0,retards,nbLoiCour*nbVoies,sl[numLoi].retards.length);
						double sizeReelle = sl[numLoi].fin-posCour;
						// The last law, or one ending past the window, is stretched or clipped to
						// end exactly at rNum+lNum.
						if(numLoi==nbLois-1 || sl[numLoi].fin>lNum+rNum) {
							sizeReelle = lNum+rNum-posCour; 
						}
						int sizePt = (int) (Math.round(sizeReelle*freqNum/1000000));

						
						// Rounds down to an even count, 37 becomes 36.
						while(sizePt%2!=0) {
							sizePt--; //On prend le pair le plus bas;
						}
						int sizeResult = sizePt/compressionFactor;

						// Segments shorter than 16 compressed points are folded into the previous
						// segment when this is the last law, or skipped when it is not. A last law
						// with no earlier segment falls through and is kept.
						if(sizeResult<MIN_SIZE_SIGNAL) {
							//On vient d'avoir un problème de précision elargissement de la fenêtre.
							if(numLoi==nbLois-1 && nbLoiCour>0) {
								tabSize[nbLoiCour-1] += sizePt;
								nbPointsCour += sizePt;
								continue;
							}

							if(numLoi!=nbLois-1)
								continue;

						}
						// The first segment gets at least 24 compressed points: with compression 2
						// it grows to 48 points.
						final int nbPointsMinFirstSegment = 3*8;
						if(numLoi==0 && sizeResult < nbPointsMinFirstSegment) {
							sizePt = nbPointsMinFirstSegment * compressionFactor;
						}
						nbPointsCour += sizePt;
						// A remainder under 32 points is absorbed into this segment: with 2000
						// points and 1980 reached, the segment grows by 20. An overshoot also
						// passes this test, so 2010 reached makes it shrink by 10.
						if(lNumPoint!=nbPointsCour && lNumPoint - nbPointsCour < 32) {
							sizePt += lNumPoint - nbPointsCour ;
							nbPointsCour += lNumPoint - nbPointsCour ;
						}
						
						// The position advances by the whole point count converted back to µs, so
						// it stays on the sample grid.
						sizeReelle = (double)sizePt;
						sizeReelle = sizeReelle*1000000/freqNum;
						posCour += sizeReelle;
						
						tabSize[nbLoiCour++] = sizePt;
					}
					
					// At the last law, if nothing was added or the window end is still more than
					// delta away, one more segment using that law's delays fills up to the window
					// end.
					if(numLoi==nbLois-1 && (nbLoiCour==0 || Math.abs(posCour-(lNum+rNum))>delta)) {
						System.arraycopy(sl[numLoi].retards,0,retards,nbLoiCour*nbVoies,sl[numLoi].retards.length);
						double sizeReelle = lNum+rNum-posCour;
						int sizePt = (int) Math.round(sizeReelle*freqNum/1000000);
						nbPointsCour += sizePt;
						sizeReelle = (double)sizePt;
						sizeReelle = sizeReelle*1000000/freqNum;
						posCour += sizeReelle;
						tabSize[nbLoiCour++] = sizePt;
						
					}
					if(Math.abs(posCour-(lNum+rNum))<delta) {
						break;
					}
				}
				nbSommeCour += nbLoiCour;
				if(nbSommeCour>this.nbSommeMax)
					this.nbSommeMax = nbSommeCour; 
				// Any overshoot still left is taken from the last segment larger than 64 points;
				// segments that size or smaller stay unchanged.
				if(nbPointsCour>lNumPoint) {
					// on retire le dépassement sur le dernier segment assez grand
					for(int jjj=nbLoiCour-1;jjj>=0;jjj--) {
						if(tabSize[jjj]>64) {
							tabSize[jjj] -= nbPointsCour-lNumPoint;
							break;
						}
					}
				}
				// Pastilles, segments and digital DAC settings are sent for every reconstruction
				// of the shot.
				dll.setPastillesReconstruction(numTir,numRecReel,tabPastilles[numTir][numRec]);
					
					dll.setReconstruction(numTir,numRecReel,retards,tabSize,nbVoies,nbLoiCour);
					dll.setDacNumerique(numTir,numRecReel,
							dacNumeriqueGain[numTir][numRec],dacNumeriqueProf[numTir][numRec]);
					dll.setDacNumeriqueSynchro(numTir,numRecReel,
							dacNumeriqueSynchroDebut[numTir][numRec],dacNumeriqueSynchroSeuil[numTir][numRec],
							dacNumeriqueSynchroActif[numTir][numRec]);
				
			}
			// Flux assignment, flux order and save flags are sent only for shots that have
			// reconstructions.
			if(nb>0) {
				dll.setFluxSommes(numTir,tabFlux);
				dll.setOrdreFluxSommes(numTir,ordreSommes[numTir]);
				dll.setSignalRecSave(numTir,saveEnable[numTir]);
			}			
		}
		
		if(nbResultPorte>0 && app.getAlarmAccessor()!=null) {
			app.getAlarmAccessor().setNbSommesInShot(-1,nbResultPorte);
		}

	}
    
	@Override
	public int fillSignalDescriptor (int numTir, int longueurPt, Object sd) {
		ShotDesc shotDescCour = (ShotDesc) sd;
		
		int size = 0;
		// Callers pass a shot index relative to the first shot.
		numTir += app.getNumFirstTir();	
		int nbSignal = saveEnable[numTir].length;
		int portesHSaves = 0;
		@SuppressWarnings("unused") 
		boolean saveAllPortes = false;	
		saveAllSomme = false;
		boolean recPara = app.getReconstructionParallele();
		boolean sommeSave = false;
		int numPorteHardDansTir = 0;
		int numPorteHardRawDansTir = 0;
		boolean saveAscans = app.getSaveAscan();
		
		int numFluxUse = app.getNumFluxUse(numTir);
		int dacSynchroSize = 0;
		int nbSignalCour = 0;
		int numSaveDacSynchro = 0;
		DataDesc dd ;
		int[] indiceDac = new int[16];
		
		
		
		try {
			// Size of one hardware gate block for this shot; any positive size switches off saving
			// of all sums.
			int porteSize = app.getHardGateDll().getPortesSize(numTir);
			
			// comptage des parties portes materielle a sauver
			for(int i=0;i>=0;i=getNextSomme(numTir,i)) {
				dd = new DataDesc();
				
				if(porteSize>0){
					saveAllSomme = false; // desactive la sauvegarde de toutes les sommes si sauvegarde des gates
				}				
				
				boolean sauveOk = false;
				if(saveAscans) {
					dd.array = true;
					dd.classType = 1; 
					int nbPorteSomme = 1; // par defaut une porte par voie
					// TODO formater nbPorteSomme sur la base du parametrage en modfin ???
					sauveOk = saveEnable[numTir][i] 
				                || acqui 
				                || porteSize>0;
					if(sauveOk ) {
						portesHSaves++;
					} else {
						saveAllPortes = true;
						if(porteSize>0) {
							portesHSaves++;
						}
					}
				} else {
					if(acqui) {
						portesHSaves++;
					}
				}	
			}
			// Kept so the raw gate pass below can emit the same count with the same indices.
			int porteHSavesTmp = portesHSaves;
			int numPorteHardDansTirTmp = numPorteHardDansTir;
			
			// sauvegarde eventuelle des gates traitees
			for(int i=0;i>=0;i=getNextSomme(numTir,i)) {
				// The first outer pass empties the counter, so all processed gate blocks, type 14,
				// are added then; for example 3 blocks of 100 add 300 to the size.
				for (;portesHSaves > 0; portesHSaves --) {
					dd = new DataDesc();
					dd.array = true;
					dd.classType = 1; 
					dd.size = porteSize;
					dd.sizeRef = porteSize;
					dd.dataType = 14;
					dd.indice = getIndiceSomme(numTir,numPorteHardDansTir++);
					shotDescCour.addDataDesc(dd);
					size += dd.size;
				}
			}
			
			// sauvegarde eventuelle des gates raw
			if(((MultixPP)app).getSaveRawGateEnable()) {
				portesHSaves = porteHSavesTmp;
				numPorteHardDansTir = numPorteHardDansTirTmp;
				for(int i=0;i>=0;i=getNextSomme(numTir,i)) {
					for (;portesHSaves > 0; portesHSaves --) {
						dd = new DataDesc();
						dd.array = true;
						dd.classType = 1; 
						dd.size = porteSize ;
						dd.sizeRef = porteSize ;
						dd.dataType = 38;
						dd.indice = getIndiceSomme(numTir,numPorteHardDansTir++);
						shotDescCour.addDataDesc(dd);
						size += dd.size;
					}
				}
			}
			
			getNbReconstructions(numTir);
			int dacSynchSize =
				((MultixPP)app).getSynchroDacNumeriqueSize(numTir);
			// Synchro DAC data counts in the size even when no descriptor is added for a size of
			// 0.
			size+= dacSynchSize;
			if(dacSynchSize!=0) {
				dd = new DataDesc();
				dd.array = true;
				dd.classType = 1; 
				dd.size = dacSynchSize;
				dd.sizeRef = dacSynchSize;
				dd.indice = 0;
				dd.dataType = 24;
				shotDescCour.addDataDesc(dd);
			}
			
			// quelques infos de gestion du tir
			dd = new DataDesc();
			dd.array = false;
			dd.classType = 1; 
			dd.size = 2 ;
			dd.sizeRef = 2 ;
			dd.dataType = 11; 
			shotDescCour.addDataDesc(dd);
			size += dd.size;

			dd = new DataDesc();
			dd.array = false;
			dd.classType = 1; 
			dd.size = 30 ;
			dd.sizeRef = 30 ;
			dd.indice = 0;
			dd.dataType = 12; 
			shotDescCour.addDataDesc(dd);
			size += dd.size;
			
			// descripteur des signaux
			for (int i = 0; i >= 0; i = getNextSomme(numTir, i)) {
				DataDesc dd1 = new DataDesc(); 
				if (porteSize > 0 && !recPara) {
					saveAllSomme = false; // desactive la sauvegarde de toutes les sommes si sauvegarde des gates
				}
				boolean sauveOk = false; 
				if (saveAscans) {
					dd1.array = true;
					dd1.classType = 1;
					int nbPorteSomme = 1; // par defaut une porte par voie
					// TODO formater nbPorteSomme sur la base du parametrage en modfin ???
					sauveOk = saveEnable[numTir][i] || (acqui && !recPara && porteSize > 0);
					if (sauveOk) {
						dd1.dataType = 7;
						dd1.size = longueurPt*2;
						dd1.sizeRef = longueurPt*2;
						portesHSaves++;
					} else {
						dd1.dataType = 100;
						dd1.size = 0;
						dd1.sizeRef = 0;
						saveAllPortes = true;
						if (porteSize > 0) {
							portesHSaves++;
						}
					}
					dd1.indice = i;
					shotDescCour.addDataDesc(dd1);
					size += dd1.size;
				} else {
					if(acqui) {
						portesHSaves++;
					}
				}
				nbSignalCour++;
			}
		} catch (MultiMs8Exception me) {
			// On a device error the error is processed and the size counted so far is returned.
			new AppliException(me).process();
		}
		
		return size;
	}
	
	@Override
	public int getNbFluxParalleleMax() {
		return ((MultixPP)app).getNbCanauxParallel();
	}
	
	@Override
	public void setSaveSommeEnable(int numTir, int numReconstruction, boolean save) {
		int flux = fluxSommes[numTir][numReconstruction];
		saveEnable[numTir][numReconstruction] = save;
		
		if(sendSaveSomme) {
			try{
				app.getDll().setSignalRecSave(numTir,saveEnable[numTir]);
			} catch(MultiMs8Exception mme) {
				mme.process();
			}
		}
		
	}
	
	public boolean getSaveSommeEnable(int numTir, int numReconstruction) {
		if(saveEnable != null)
			return saveEnable[numTir][numReconstruction];
		return false;
	}
	
	@Override
	public void setSaveNoAscan(boolean noAscan) {
		if(saveEnable != null) {
			for(int i=0;i<saveEnable.length;i++) {
				if(saveEnable[i] != null) {
					boolean[] tab = saveEnable[i];
					for(int j=0;j<tab.length;j++) {
						setSaveSommeEnable(i,j,!noAscan);
					}
				}
			}
		}
	}
	
	@Override
	public int getNbSignalReconstruitEnSequentiel(int numTir) {
		if(tabLois==null || tabLois[numTir]==null)
			return 0;
	    if (recParaEnable)
	    	return nbSignalMax;
	    else 
	    	if(nbSignalMaxByShot==null)
	    		return tabLois[numTir].length;
	    	else
	    		return nbSignalMaxByShot[numTir];
		}

	public void setModeReglageParPaquet(boolean modeReglage) throws AppliException {
		modeReglageParPaquet = modeReglage;
			// The mode is cleared before the deferred update so updateReconstruction runs instead
			// of deferring again.
			if(doUpdateReconstruction && ! modeReglageParPaquet) {
				updateReconstruction();
				doUpdateReconstruction = false;
			}
		
	}
}
