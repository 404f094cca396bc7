/*
 * Contract for reconstructing signals shot by shot. It reports sums per signal, signals per shot
 * and per-shot reconstruction counts, and fills a shot descriptor. It also takes switches for
 * acquisition mode, parallel reconstruction, per-sum saving and saving without A-scans.
 */
package fr.callarex.deviceinterface;

import fr.ralbetor.application.errtrace.AppliException;

public interface SignalConstructor
{
	public void updateReconstruction() throws AppliException;

	public int getNbSommeParSignal();

	public int getNbSignalParTir();

	public int getNbSignalReconstruitEnSequentiel(int numTir);

	public int getNbSignauxTotalDansTir(int numTir);

	public boolean isMultiConstructor();

	public boolean isInterConstructor(int numTir);

	/** Remplit le descripteur de signal (ShotDesc) du tir ; rend le nombre de signaux décrits */
	public int fillSignalDescriptor(int numTir, int longueurPt, Object shotDesc);

	public int getNbReconstructions(int numTir);

	public void setSaveSommeEnable(int numTir, int numSomme, boolean enable);

	public void setModeAcquisition(boolean acquisition);

	public void setReconstructionParallele(boolean parallele);

	public void setSaveNoAscan(boolean noAscan);
}
