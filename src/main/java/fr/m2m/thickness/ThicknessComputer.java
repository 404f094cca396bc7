/*
 * Turns gate data read from an input FIFO into per-gate thickness values, filters them, and
 * averages recent values. compute reads each gate's block into resultCour and calls
 * computeThickness, which stores one value per gate in a 24-slot ring inside lastEpaisseurs;
 * doAverage then filters that value against a per-gate reference (consigne) and writes min, max
 * and mean triples into result. init must run before compute, and the ring, indices and references
 * carry over between calls. Positive stored values are thicknesses; -1, -2 and -4 are status
 * codes.
 */
package fr.m2m.thickness;

import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.HardDescriptor;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.multi2000.sequencer.ThicknessTreatment;

import java.util.Random;

public class ThicknessComputer {
	/**
	 * 16 gates times 24 slots; gate s writes slot numEpRoll[s] + s * 24.
	 */
	protected int[] lastEpaisseurs = new int[384];
	/**
	 * Ring write index per gate, 0 to 23, advanced only when doAverage keeps the value.
	 */
	protected int[] numEpRoll = new int[16];
	private int epMin;
	private int epMax;
	private int epMoy;
	/**
	 * Consecutive values held back per gate; reset when a value falls inside the filter margin.
	 */
	private final int nbValNoEcho[] = new int[16];
	/**
	 * Reference thickness per gate, scaled by 65536; 0 means no reference yet.
	 */
	private final int consigne[] = new int[16];
	
	protected int[] result;
	private DataDesc[] [] descGate;
	ThicknessTreatment treatment;
	Thickness thParam;
	
	Random randomizer = new Random();
	private int sizeResult = 512;
	/**
	 * Scratch buffer for one gate block, grown in compute and never shrunk.
	 */
	private short[] resultCour = new short[sizeResult];
	
	public int getNbEpaisseur(int numTir) {
		return thParam.getNbEpaisseur(numTir);
	}
	
	public void init(ThicknessTreatment treatment) {
		this.treatment = treatment;
		thParam = treatment.getThicknessManager().getThickness();
		// Sized from shot 0 only; compute enlarges it when a later shot needs more.
		result = new int[getNbEpaisseur(0)];
		HardDescriptor hd = treatment.getHardDescriptor();
		int nbShot = hd.getNbShot();
		descGate = new DataDesc[nbShot] [];
		for(int numTir = 0;numTir < nbShot;numTir++) {
			// Gate count is the thickness count divided by 4. Descriptors of dataType 14 fill the
			// slots in order, and a shot with no gates keeps a null entry.
			int nbEpaisseur = getNbEpaisseur(numTir) / 4;
			if(nbEpaisseur != 0) {
				descGate[numTir] = new DataDesc[nbEpaisseur];
				ShotDesc currentShotDesc = hd.getShotDesc(numTir);
				int numSomme = 0;
				for(int numShotDesc = 0;numShotDesc < currentShotDesc.datasDesc.length;numShotDesc++)			
					if(currentShotDesc.datasDesc[numShotDesc].dataType == 14)
						descGate[numTir] [numSomme++] = currentShotDesc.datasDesc[numShotDesc];						
			}
		}
		
		resetComputingParameters();
	}
	
	public int[] compute(ShotDesc currentShotDesc, int numFifoIn) {
		int numShotPhysiqueCour = currentShotDesc.numTir;
		int nbEpaisseur = getNbEpaisseur(numShotPhysiqueCour);
		int nbSomme = nbEpaisseur / 4;
		
		if(result.length < nbEpaisseur) result = new int[nbEpaisseur];
		
		if(thParam.getOffsetPorte() == 65536) {
			for(int numSomme = 0; numSomme < nbSomme; numSomme++) {
				lastEpaisseurs[numEpRoll[numSomme] + numSomme * 24] = -1;
			}
		} else {
			
			for(int numSomme = 0; numSomme < nbSomme; numSomme++) {
				int offsetTrame = descGate[numShotPhysiqueCour] [numSomme].offset;
				ByteBufferFifo fifo = treatment.getFifoIn() [numFifoIn];
				if(descGate[numShotPhysiqueCour] [numSomme].size > sizeResult) {
					resultCour = new short[descGate[numShotPhysiqueCour] [numSomme].size];
					sizeResult = descGate[numShotPhysiqueCour] [numSomme].size;
				}
				ByteBufferUtil.get(resultCour, 0, descGate[numShotPhysiqueCour] [numSomme].size, fifo.buff, offsetTrame + thParam.getOffsetPorte());
				computeThickness(numSomme);
			}
		}
		// With nbEpaisseur 8 there are 2 gates, and doAverage fills result[0] to result[5].
		doAverage(nbSomme);
		return result;
	}

	/**
	 * Word 0 holds a status, word 4 the echo count plus 3, and (amplitude, distance) pairs start
	 * at word 6.
	 */
	protected void computeThickness(int numSomme) {
		int modeEpaisseur = thParam.getModeEpaisseur();
		short distEchoCour, distLastEcho = 0;
		int offsetCour = 0;
		short amplitude = resultCour[offsetCour];
		boolean echoEnable;
		if(amplitude == 5) {
			lastEpaisseurs[numEpRoll[numSomme] + numSomme * 24] = -1;
			return;
		}
		offsetCour += 4;
		int nbEpaisseursDansTir = 0;
		int nbEcho = resultCour[offsetCour] - 3;
		offsetCour += 2;
		// Echo count is capped at the configured maximum.
		if(nbEcho > thParam.getNbEchos()) nbEcho = thParam.getNbEchos();
		int numEchoCour = 0;
		for(int numEcho = 0; numEcho < nbEcho; numEcho++) {
			amplitude = resultCour[offsetCour];
			echoEnable = false;
			if(amplitude == 32763) {
				lastEpaisseurs[numEpRoll[numSomme] + numSomme * 24] = -1;
				return;
			}
			else if(amplitude > thParam.getHauteurPorte()) {
				if(modeEpaisseur == 0 
				|| (modeEpaisseur == 2 && numEchoCour == 0)
				|| (modeEpaisseur == 3 && numEchoCour > 0)) echoEnable = true;
			} else if(amplitude < -thParam.getHauteurPorte()) {
				if(modeEpaisseur == 1
				|| (modeEpaisseur == 3 && numEchoCour == 0)
				|| (modeEpaisseur == 2 && numEchoCour > 0)) echoEnable = true;
			}
			if(echoEnable) {
				distEchoCour = resultCour[offsetCour + 1];
				// Only the first pair of enabled echoes is stored; distances 100 then 160 give 60.
				if(numEchoCour > 0 && nbEpaisseursDansTir == 0) {
					int epaisseurCour = distEchoCour - distLastEcho;
					lastEpaisseurs[numEpRoll[numSomme] + numSomme * 24] = epaisseurCour;
					nbEpaisseursDansTir++;
				}
				if(echoEnable) {
					distLastEcho = distEchoCour;
					numEchoCour++;
				}
			}
			offsetCour += 2;
		}
		// A block with no stored pair marks the slot -2.
		if(nbEpaisseursDansTir == 0) lastEpaisseurs[numEpRoll[numSomme] + numSomme * 24] = -2;
	}

	protected void doAverage(int nbSomme) {
		for(int numSomme = 0; numSomme < nbSomme; numSomme++) {
			boolean incrementeEpCour = true;
			int epCour = lastEpaisseurs[numEpRoll[numSomme] + numSomme * 24];
			boolean isNoEcho = false;
			boolean isInvalid = false;
			// An invalid value drops the reference and skips filtering, since -65536 is not
			// positive.
			if (epCour == -1) {
				isInvalid = true;
				consigne[numSomme] = 0;
			}
			epCour *= 65536;
			if(epCour > 0) {
				if(consigne[numSomme] == 0) {
					consigne[numSomme] = epCour;
				} else {
					int delta = epCour - consigne[numSomme];
					if(delta < 0) delta =  -delta;
					// Reference 100, value 104, margin 5 (all times 65536): delta 4 is inside, so
					// the reference becomes 102. Outside the margin the reference steps by the
					// dynamic toward the value, and the slot becomes -4 and is overwritten next
					// time.
					if(delta < 65536.0F * thParam.getMargeFiltrage(numSomme)) {
						consigne[numSomme] = (epCour + consigne[numSomme])/2;
						nbValNoEcho[numSomme] = 0;
					} else {
						int valDyn = (int)(65536.0F * thParam.getDynamiqueFiltrage(numSomme));
						if(epCour < consigne[numSomme]) valDyn = -(int)(65536.0F * thParam.getDynamiqueFiltrage(numSomme));
						consigne[numSomme] += valDyn;
						incrementeEpCour = false;
						nbValNoEcho[numSomme]++;
						lastEpaisseurs[numEpRoll[numSomme] + numSomme * 24] = -4;
					}
				}
			} else if (!isInvalid) {
				// A zero or -2 slot is held as -4 up to getNbNoEchoProlonge times, then becomes -2
				// and clears the reference.
				if(nbValNoEcho[numSomme] < thParam.getNbNoEchoProlonge()) {
					incrementeEpCour = false;
					nbValNoEcho[numSomme]++;
					lastEpaisseurs[numEpRoll[numSomme] + numSomme * 24] = -4;
				} else {
					lastEpaisseurs[numEpRoll[numSomme] + numSomme * 24] = -2;
					consigne[numSomme] = 0;
				}
			}

			// walk the 24-entry history of this sum backwards from the current index
			int idxCour = numEpRoll[numSomme];
			int nbValidMin = 0, nbValidMax = 0, nbValidMoy = 0;
			int nbMin = 0, nbMax = 0, nbMoy = 0;
			boolean minOk = false, maxOk = false, moyOk = false;
			int epTotalMin = 0, epTotalMax = 0, epTotalMoy = 0;
			// Walks back through up to 24 slots. Each window counts the slots it visits up to its
			// configured size, and adds up only the positive ones.
			for(int numMoy = 0; numMoy < 24; numMoy++) {
				epCour = lastEpaisseurs[idxCour + numSomme * 24];
				if(epCour > 0) {
					if ((nbMin != 0) && (nbMin >= thParam.getNbMoyenneForMin())) minOk = true;
					else {
						epTotalMin += epCour;
						nbValidMin++;
						nbMin++;
					}

					if ((nbMax != 0) && (nbMax >= thParam.getNbMoyenneForMax())) maxOk = true;
					else {
						epTotalMax += epCour;
						nbValidMax++;
						nbMax++;
					}

					if ((nbMoy != 0) && (nbMoy >= thParam.getNbMoyenneForMoy())) moyOk = true;
					else {
						epTotalMoy += epCour;
						nbValidMoy++;
						nbMoy++;
					}
					if(minOk && maxOk && moyOk)
						break;
				} else {
					// No echo applies only if a -2 is met before any window is full.
					if((epCour == -2) 
					&& (nbMin < thParam.getNbMoyenneForMin())
					&& (nbMax < thParam.getNbMoyenneForMax())
					&& (nbMoy < thParam.getNbMoyenneForMoy())
					)
						isNoEcho = true;
					nbMin++;
					nbMax++;
					nbMoy++;
				}
				idxCour--;
				if(idxCour < 0) idxCour += 24;
			}
			// Newest first 60, 62, -4, 64: a window of 2 gives 61 and a window of 4 gives 62. With
			// no positive value the result is -1, -2 or -4.
			if(nbValidMin > 0) epMin = epTotalMin / nbValidMin;
			else
				if ( isInvalid ) epMin = -1;
				else if (isNoEcho) epMin = -2;
				else epMin = -4;
			if(nbValidMax > 0) epMax = epTotalMax / nbValidMax;
			else
				if ( isInvalid ) epMax = -1;
				else if (isNoEcho) epMax = -2;
				else epMax = -4;
			if(nbValidMoy > 0) epMoy = epTotalMoy / nbValidMoy;
			else
				if ( isInvalid ) epMoy = -1;
				else if (isNoEcho) epMoy = -2;
				else epMoy = -4;

			result[3 * numSomme + 0] = epMin;			
			result[3 * numSomme + 1] = epMax;			
			result[3 * numSomme + 2] = epMoy;			
			
			// A held value keeps the index, so the next call overwrites that slot.
			if(incrementeEpCour) {
				numEpRoll[numSomme]++;
				if(numEpRoll[numSomme] == 24) numEpRoll[numSomme] = 0;
			}
		}
		
	}

	private void resetComputingParameters() {		

		for(int i = 0; i < lastEpaisseurs.length; i++)
			lastEpaisseurs[i] = 0;

		for(int i = 0; i < numEpRoll.length; i++) {
			numEpRoll[i] = 0;
			consigne[i] = 0;
			nbValNoEcho[i] = 0;
		}
		epMin = 0;
		epMax = 0;
		epMoy = 0;
	}

}
