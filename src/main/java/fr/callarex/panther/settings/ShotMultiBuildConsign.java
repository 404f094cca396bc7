/*
 * Holds the settings for building several signals: one consign per signal, each with its channel
 * elements, its laws (a window plus per-channel delays), a DAC descriptor and hardware gates.
 * setNbSignaux must be called first, because it allocates the consigns, numbers them and sets an
 * identity build order, and the lookup and counting methods read those arrays. Within a signal,
 * setElements works out which cards and modules the elements touch. The module counts,
 * isMultiModule and isBuildOnModule all read those flags, so elements must be set before any of
 * them is asked. updateBuildIntervalId shifts the interval ids of signals whose lowest used module
 * is the one given.
 */
package fr.callarex.panther.settings;

import fr.ralbetor.application.errtrace.AppliRuntimeException;

import java.util.Arrays;

//D?cription des donn?es utiliser pour la construction de plusieurs signaux
public class ShotMultiBuildConsign
{
	
	/**
	 * setNbSignaux sets this count together with the length of signalConsign and shotBuildOrder,
	 * so the three stay in step.
	 */
	protected int nbSignaux;
	
	protected SignalBuildConsign[] signalConsign;
	
	/**
	 * Stays null until setNbSignaux fills it with the identity order 0..n-1.
	 */
	protected int[] shotBuildOrder = null;
	
	public static class SignalBuildConsign
	{
		protected int nbVoies;
		
		protected int[] elements;
		
		protected boolean sommeSaved;
		
		protected int nbLois;
		
		protected LoiConsign[] tabLois;
		
		private final DacNumConsign dacNumConsign = new DacNumConsign();
		
		private final GateConsign[] gateConsign;
		
		/**
		 * One flag per card: an element number divided by 64 gives the card, so elements 0 to 511
		 * fit and a larger number throws ArrayIndexOutOfBoundsException.
		 */
		private final boolean[] cardUsed = new boolean[8];
		
		/**
		 * One flag per module: an element number divided by 128 gives the module, so the same
		 * range 0 to 511 applies.
		 */
		private final boolean[] moduleUsed = new boolean[4];
		
		private double deltaGainNumerique; // retards [gain]*[delta de retard] sera
											// la valeur ajout? pour corriger retards
											// et gains
		
		private double gainNumeriqueDetail; // gain au niveau du detail des courbes
											// (les valeurs actuelles ne sont que
											// des moyennes par morceaux des valeurs
											// fournies)
		
		private double deltaRetard;
		
		/**
		 * updateBuildIntervalId adds an offset to this value in place.
		 */
		private int buildIntervalId;
		
		private int buildIndexInShotTab;
		
		/**
		 * getPuIndex halves this value to get the local index.
		 */
		private int sumId; // index de la somme associee? la voie
		
		private int indexBuild;
		
		/**
		 * getPuIndex multiplies this card index by 4, and getNbSignauxCard matches signals against
		 * it.
		 */
		private int indexCardBuild;
		
		private int indexModuleBuild;
		
		public SignalBuildConsign()
		{
			// NB_HW_GATE is 1, and every gate is created here, so getGateConsign never returns
			// null for a valid index.
			gateConsign = new GateConsign[GateConsign.NB_HW_GATE];
			for (int i = 0; i < GateConsign.NB_HW_GATE; i++) gateConsign[i] = new GateConsign();
		}
		
		public void setNbVoies(int nbVoies)
		{
			this.nbVoies = nbVoies;
		}
		
		public int getNbVoies()
		{
			return nbVoies;
		}
		
		/**
		 * The flags are rebuilt only for a non-null array; null clears elements but leaves the
		 * previous flags as they were. For example, element 200 marks module 1 (200/128) and card
		 * 3 (200/64).
		 */
		public void setElements(int[] elements)
		{
			if (elements != null)
			{
				// Clearing first makes the flags describe only the new element set and not what an
				// earlier call left.
				Arrays.fill(cardUsed, false);
				Arrays.fill(moduleUsed, false);
				int nbElem = elements.length;
				for (int i = 0; i < nbElem; i++)
				{
					int indexModule = elements[i] / 128;
					int indexCard = elements[i] / 64;
					cardUsed[indexCard] = true;
					moduleUsed[indexModule] = true;
				}
			}
			// The array is stored as given, so later changes by the caller show through here.
			this.elements = elements;
		}
		
		public int[] getElements()
		{
			return elements;
		}
		
		/**
		 * Always replaces the whole array with fresh LoiConsign objects, which drops earlier
		 * windows and delays even when the count is unchanged.
		 */
		public void setNbLois(int nbLois)
		{
			tabLois = new LoiConsign[nbLois];
			for (int i = 0; i < nbLois; i++) tabLois[i] = new LoiConsign();
			this.nbLois = nbLois;
		}
		
		public int getNbLois()
		{
			return nbLois;
		}
		
		public LoiConsign getLoiConsign(int numLoi)
		{
			// A negative index passes this check and fails on the array access with
			// ArrayIndexOutOfBoundsException instead of the application exception.
			if (this.tabLois != null && numLoi < nbLois) return tabLois[numLoi];
			throw new AppliRuntimeException("Law consign not initzialized");
		}
		
		public boolean isSommeSaved()
		{
			return sommeSaved;
		}
		
		public void setSommeSaved(boolean sommeSaved)
		{
			this.sommeSaved = sommeSaved;
		}
		
		public DacNumConsign getDacNumConsign()
		{
			return dacNumConsign;
		}
		
		/**
		 * Returns true as soon as any gate reports active.
		 */
		public boolean isGateHWActive()
		{
			for (int i = 0; i < GateConsign.NB_HW_GATE; i++)
			{
				if (gateConsign[i].isActif()) return true;
			}
			return false;
		}
		
		public GateConsign getGateConsign(int numGate)
		{
			return gateConsign[numGate];
		}
		
		public boolean getCardUsed(int indexCard)
		{
			return cardUsed[indexCard];
		}
		
		public boolean getModuleUsed(int indexModule)
		{
			return moduleUsed[indexModule];
		}
		
		public double getGainNumeriqueDetail()
		{
			return gainNumeriqueDetail;
		}
		
		public void setGainNumeriqueDetail(double gainNumerique)
		{
			this.gainNumeriqueDetail = gainNumerique;
		}
		
		public double getDeltaGainNumerique()
		{
			return deltaGainNumerique;
		}
		
		public void setDeltaGainNumerique(double gainNumerique)
		{
			this.deltaGainNumerique = gainNumerique;
		}
		
		public double getDeltaRetard()
		{
			return deltaRetard;
		}
		
		public void setDeltaRetard(double retard)
		{
			this.deltaRetard = retard;
		}
		
		public int getIndexBuild()
		{
			return indexBuild;
		}
		
		public void setIndexBuild(int indexBuild)
		{
			this.indexBuild = indexBuild;
		}
		
		public int getBuildIntervalId()
		{
			return buildIntervalId;
		}
		
		public void setBuildIntervalId(int buildIntervalId)
		{
			this.buildIntervalId = buildIntervalId;
		}
		
		public int getBuildIndexInShotTab()
		{
			return buildIndexInShotTab;
		}
		
		public void setBuildIndexInShotTab(int buildIndexInShotTab)
		{
			this.buildIndexInShotTab = buildIndexInShotTab;
		}
		
		public int getSumId()
		{
			return sumId;
		}
		
		public void setSumId(int sumId)
		{
			this.sumId = sumId;
		}
		
		public int getIndexCardBuild()
		{
			return indexCardBuild;
		}
		
		public void setIndexCardBuild(int indexCardBuild)
		{
			this.indexCardBuild = indexCardBuild;
		}
		
		public int getIndexModuleBuild()
		{
			return indexModuleBuild;
		}
		
		public void setIndexModuleBuild(int indexModuleBuild)
		{
			this.indexModuleBuild = indexModuleBuild;
		}
		
		/**
		 * moduleUsed always has length 4, so the count always runs. For example, elements {10,
		 * 300} set modules 0 and 2, which gives true.
		 */
		public boolean isMultiModule()
		{
			if (moduleUsed.length > 1)
			{
				int nbModuleUsed = 0;
				for (int i = 0; i < moduleUsed.length; i++)
					if (moduleUsed[i]) nbModuleUsed++;
				if (nbModuleUsed > 1) return true;
			}
			return false;
		}
		
		/**
		 * For example, sumId 5 and indexCardBuild 2 give 5/2 + 2*4 = 2 + 8 = 10.
		 */
		public int getPuIndex()
		{
			int PU_local_ER = sumId / 2;
			int PU_absolut = PU_local_ER + indexCardBuild * 4;
			return PU_absolut;
		}
		
		/**
		 * setNbLois must run before the loop, because it allocates the laws being filled. The
		 * elements and delay arrays are shared with the source, not duplicated. Gates, DAC
		 * settings, gains and build indices are not copied.
		 */
		public void fillWith(SignalBuildConsign source)
		{
			this.setNbVoies(source.getNbVoies());
			this.setNbLois(source.getNbLois());
			this.setElements(source.getElements());
			for (int i = 0; i < this.nbLois; i++)
			{
				double deb = source.getLoiConsign(i).getDebut();
				double fin = source.getLoiConsign(i).getFin();
				this.getLoiConsign(i).setFenetre(deb, fin);
				this.getLoiConsign(i).setRetard(source.getLoiConsign(i).getRetards());
			}
		}
		
		/**
		 * Returns true only for the lowest-numbered module the signal uses, so a multi-module
		 * signal is counted on exactly one module. For example, with modules 1 and 3 used, module
		 * 1 gives true and module 3 gives false.
		 */
		public boolean isBuildOnModule(int indexModule)
		{
			if (moduleUsed[indexModule])
			{
				if (indexModule == 0) return true;
				if (indexModule > 0)
				{
					for (int i = 0; i < indexModule; i++)
						if (moduleUsed[i]) return false;
					return true;
				}
			}
			return false;
		}
		
	}
	
	/**
	 * A time window debut..fin plus one delay per channel.
	 */
	public static class LoiConsign
	{
		protected double debut;
		
		protected double fin;
		
		protected double[] retards;
		
		public void setFenetre(double debut, double fin)
		{
			this.debut = debut;
			this.fin = fin;
		}
		
		public double getDebut()
		{
			return debut;
		}
		
		public double getFin()
		{
			return fin;
		}
		
		public void setRetard(double[] retards)
		{
			this.retards = retards;
		}
		
		/**
		 * Needs retards to be set already and numVoie to be within its length.
		 */
		public void setRetardAt(int numVoie, double retard)
		{
			this.retards[numVoie] = retard;
		}
		
		public double[] getRetards()
		{
			return retards;
		}
		
	}
	
	public static class DacNumConsign
	{
		protected double[] gains;
		
		protected double[] profondeurs;
		
		protected int[] slopeBin;
		
		protected int[] depthBin;
		
		protected boolean synchroActive;
		
		protected double debut;
		
		protected double fin;
		
		protected double seuil;
		
		protected boolean active;
		
		public double[] getGains()
		{
			return gains;
		}
		
		public void setGains(double[] gain)
		{
			this.gains = gain;
		}
		
		public double[] getProfondeurs()
		{
			return profondeurs;
		}
		
		public void setProfondeurs(double[] profondeur)
		{
			this.profondeurs = profondeur;
		}
		
		public int[] getSlopeBin()
		{
			return slopeBin;
		}
		
		public void setSlopeBin(int[] slopeBin)
		{
			this.slopeBin = slopeBin;
		}
		
		public int[] getDepthBin()
		{
			return depthBin;
		}
		

		public void setDepthBin(int[] depthBin)
		{
			this.depthBin = depthBin;
		}
		
		public boolean isSynchroActive()
		{
			return synchroActive;
		}

		public void setSynchroActive(boolean synchroActive)
		{
			this.synchroActive = synchroActive;
		}

		public double getDebut()
		{
			return debut;
		}

		public void setDebut(double debut)
		{
			this.debut = debut;
		}

		public double getFin()
		{
			return fin;
		}

		public void setFin(double fin)
		{
			this.fin = fin;
		}

		public double getSeuil()
		{
			return seuil;
		}

		public void setSeuil(double seuil)
		{
			this.seuil = seuil;
		}

		public boolean isActive()
		{
			return active;
		}

		public void setActive(boolean active)
		{
			this.active = active;
		}
		
	}
	
	public static class GateConsign
	{
		public static final int NB_HW_GATE = 1;
		
		/**
		 * The infinities mean "unset": the first checkDebut and checkSeuil calls always accept the
		 * value offered, and checkFin sees largeur as not yet set.
		 */
		protected double debut = Double.POSITIVE_INFINITY;
		
		protected double largeur = Double.NEGATIVE_INFINITY;
		
		protected double seuil = Double.POSITIVE_INFINITY;
		
		protected double deltaPic = 0;
		
		protected boolean actif = false;
		
		protected int nbPics = 48;
		
		protected int mode;
		
		protected boolean seuilDegressif = false;
		
		protected int facteurSeuilDegressif = 0;
		
		protected boolean synchroPorte1 = false;
		
		/**
		 * Only the window, threshold, activity and peak count are restored; deltaPic, mode, the
		 * degressive-threshold settings and synchroPorte1 keep their values.
		 */
		public void reset()
		{
			actif = false;
			debut = Double.POSITIVE_INFINITY;
			largeur = Double.NEGATIVE_INFINITY;
			seuil = Double.POSITIVE_INFINITY;
			nbPics = 48;
		}
		
		/**
		 * Moves the start earlier while keeping the end fixed by widening the gate. For example,
		 * debut 10 and largeur 5 (end 15) with deb 8 give debut 8 and largeur 7, so the end stays
		 * at 15.
		 */
		public boolean checkDebut(double deb)
		{
			if (deb < debut)
			{
				if (Double.isInfinite(largeur) == false) largeur += debut - deb;
				debut = deb;
				return true;
			}
			return false;
		}
		
		/**
		 * An unset width is initialised to fin - debut and returns false. Otherwise the end is
		 * extended only when fin goes past it: with debut 8 and largeur 7, fin 20 gives largeur 12
		 * and true. If debut is still infinite, the width stays infinite, so checkDebut must come
		 * first.
		 */
		public boolean checkFin(double fin)
		{
			if (Double.isInfinite(largeur) == false)
			{
				if (fin > debut + largeur)
				{
					largeur = fin - debut;
					return true;
				}
			}
			else
			{
				largeur = fin - debut;
				return false;
			}
			return false;
		}
		
		/**
		 * Keeps the lowest threshold seen so far.
		 */
		public boolean checkSeuil(double seuil)
		{
			if (seuil < this.seuil)
			{
				this.seuil = seuil;
				return true;
			}
			return false;
		}
		
		public double getDebut()
		{
			return debut;
		}
		
		public void setDebut(double debut)
		{
			this.debut = debut;
		}
		
		public double getLargeur()
		{
			return largeur;
		}
		
		public void setLargeur(double largeur)
		{
			this.largeur = largeur;
		}
		
		public double getSeuil()
		{
			return seuil;
		}
		
		public void setSeuil(double seuil)
		{
			this.seuil = seuil;
		}
		
		public double getDeltaPic()
		{
			return deltaPic;
		}
		
		public void setDeltaPic(double deltaPic)
		{
			this.deltaPic = deltaPic;
		}
		
		public boolean isActif()
		{
			return actif;
		}
		
		public void setActif(boolean actif)
		{
			this.actif = actif;
		}
		
		public int getNbPics()
		{
			return nbPics;
		}
		
		public void setNbPics(int nbPics)
		{
			this.nbPics = nbPics;
		}
		
		public int getMode()
		{
			return mode;
		}
		
		public void setMode(int mode)
		{
			this.mode = mode;
		}

		public boolean isSeuilDegressif()
		{
			return seuilDegressif;
		}

		public void setSeuilDegressif(boolean seuilDegressif)
		{
			this.seuilDegressif = seuilDegressif;
		}

		public int getFacteurSeuilDegressif()
		{
			return facteurSeuilDegressif;
		}

		public void setFacteurSeuilDegressif(int facteurSeuilDegressif)
		{
			this.facteurSeuilDegressif = facteurSeuilDegressif;
		}

		public boolean isSynchroPorte1()
		{
			return synchroPorte1;
		}

		public void setSynchroPorte1(boolean synchroPorte1)
		{
			this.synchroPorte1 = synchroPorte1;
		}
		
	}
	
	public void setNbSignaux(int nbSignaux)
	{
		this.nbSignaux = nbSignaux;
		// Replaces every existing consign, so all earlier per-signal settings are lost.
		signalConsign = new SignalBuildConsign[nbSignaux];
		for (int i = 0; i < nbSignaux; i++) signalConsign[i] = new SignalBuildConsign();
		shotBuildOrder = new int[nbSignaux];
		for (int i = 0; i < nbSignaux; i++)
		{
			// Each signal's build index starts as its own position in the array.
			signalConsign[i].indexBuild = i;
			shotBuildOrder[i] = i;
		}
	}
	
	public int getNbSignaux()
	{
		return nbSignaux;
	}
	
	/**
	 * Counts every signal that touches the module, including those that span several modules.
	 */
	public int getNbSignauxModule(int indexModule)
	{
		int nbSignauxModule = 0;
		for (int i = 0; i < nbSignaux; i++)
		{
			if (signalConsign[i].getModuleUsed(indexModule)) nbSignauxModule++;
		}
		return nbSignauxModule;
	}
	
	/**
	 * Counts only the signals confined to this one module.
	 */
	public int getNbSignauxOnlyOnModule(int indexModule)
	{
		int nbSignauxModule = 0;
		for (int i = 0; i < nbSignaux; i++)
		{
			if (signalConsign[i].getModuleUsed(indexModule) && signalConsign[i].isMultiModule() == false) nbSignauxModule++;
		}
		return nbSignauxModule;
	}
	
	public int getNbSignauxMultiModule()
	{
		int nbSignauxMulti = 0;
		for (int i = 0; i < nbSignaux; i++)
		{
			if (signalConsign[i].isMultiModule()) nbSignauxMulti++;
		}
		return nbSignauxMulti;
	}
	
	public SignalBuildConsign getSignalBuildConsign(int numSignal)
	{
		// A negative index fails on the array access rather than with this exception.
		if (signalConsign != null && numSignal < nbSignaux) return signalConsign[numSignal];
		throw new AppliRuntimeException("Shot consign not initzialized");
	}
	
	public int[] getShotBuildOrder()
	{
		return shotBuildOrder;
	}
	
	/**
	 * Each signal is counted only under its lowest used module, via isBuildOnModule. The local
	 * nbSignaux hides the field, and this method reads signalConsign.length, so it throws
	 * NullPointerException before setNbSignaux has been called.
	 */
	public int getNbSignauxCard(int indexModule, int indexCard)
	// A Verifier
	{
		int nbSignaux = 0;
		for (int index = 0; index < signalConsign.length; index++)
		{
			if (signalConsign[index].isBuildOnModule(indexModule) && signalConsign[index].getIndexCardBuild() == indexCard)
			{
				nbSignaux++;
			}
		}
		return nbSignaux;
	}
	
	/**
	 * Adds firstId to the current value rather than setting it, so repeated calls add up. For
	 * example, id 3 with firstId 16 becomes 19.
	 */
	public void updateBuildIntervalId(int indexModule, int firstId)
	{
		for (SignalBuildConsign signal : signalConsign)
		{
			if (signal.isBuildOnModule(indexModule))
			{
				signal.buildIntervalId = signal.buildIntervalId + firstId;
			}
		}
	}
	
}
