/*
 * Extends the gate bean with value checks, change notifications, storage-mode mapping, data-size
 * calculations and timing-chain bounds. Heights are range-checked and rounded, and widths are
 * clamped to a point limit through a settable coefficient. Changes to nbEcho and etat are wrapped
 * in request/terminated notifications sent to advanced listeners. A combo index is mapped to the
 * save/visu flags and back, per-shot arrays are resized or replicated, and start/end bounds are
 * computed recursively through synchro links between gates held in an array. The static
 * loadingInProgress flag and the instance setEqualToInProgress flag both turn off width clamping
 * in setLargeurs.
 */
package fr.callarex.porteextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.m2m.application.main.ApplicationProperty;
import fr.m2m.java.beans.AdvancedPropertyChangeListener;
import fr.m2m.java.beans.AdvancedPropertyChangeSupport;
import fr.m2m.java.beans.DefaultAdvancedPropertyChangeSupport;
import fr.m2m.java.util.M2mUnitConverter;
import fr.callarex.porte.Porte;

import java.awt.Color;
import java.beans.PropertyVetoException;

import ucar.units.ConversionException;

/**
 * Classe surchargée de la porte
 * A partir de cette classe on a maintenant la possibilité d'avoir un lien entre les porte
 * on peut "synchroniser" deux porte par exemple, c'est à dire qu'au niveau du
 * temps la porte  appelée se décalera sur le debut qui peut être fixe ou défini
 */
public class PorteEx extends Porte implements AdvancedPropertyChangeSupport {

    /**
     * Message bundle used for the height-range veto messages.
     */
    private static DresourceBundle res = DresourceBundle.getBundle(PorteEx.class);

    /**
     * Shared by every instance: each constructor builds its id from the current value and then
     * increments it, giving "Porte0", "Porte1" and so on. setOccurence overwrites it, so the next
     * gate is numbered from the given value.
     */
    private static int occurence = 0;

    /**
     * Both target id arrays are stored and returned by reference through their accessors, with no
     * copy or check.
     */
    private int[] targetPhysicalShotIds;
    private int[] targetReconstructedShotIds;
    private Color color;
    /**
     * Always rebuilt from color's RGB with alpha 55 (out of 255), in setColor and setEqualTo.
     */
    private Color colorAlpha;
    public static final int LARGEUR_PORTE_MAX = Short.MAX_VALUE;//en pt
    /**
     * Multiplies a width to get points in checkLargeur; with the default of 100 the largest
     * allowed width is 32767 / 100 = 327.67.
     */
    private double coeffFreqNumMicroSecToPt = 100;
    /**
     * Static, so it affects all gates at once: while true, setLargeurs stores widths without
     * clamping.
     */
    public static boolean loadingInProgress = false;
    public static final int SYNCHRO_B_VALUE=-3;
    /**
     * True only while setEqualTo runs, so that widths copied from another gate are not clamped.
     */
    public boolean setEqualToInProgress = false;

    /**
	 * set if is full numerisation
	 */
	private boolean isFullNumerisation = false;
	
    /**
     * Transient and replaced in clone, so a clone never shares the original's listeners.
     */
    private transient DefaultAdvancedPropertyChangeSupport advancedPropertyChangeSupport
			= new DefaultAdvancedPropertyChangeSupport(this);

    /**
     * constructeur par défaut
	 */
    public PorteEx() {
		// The counter is incremented only after setId succeeds; on a veto the id is not set, the
		// counter stays unchanged and the exception is processed rather than thrown.
		try {
			super.setId("Porte" + occurence);
			occurence++;
		} catch (PropertyVetoException pve) {
			new AppliException(pve).process();
		}
    }

    public static void setOccurence(int max) {
        occurence = max;
    }

    public static int getOccurence() {
        return occurence;
    }

    /**
     * permet d'avoir la DeltaT pour la porte
     */
    public double getDeltaT() {
        // Uses the first per-shot delta only; returns -1 when the array is empty.
        if (getDeltaTsLength() > 0)
            return getDeltaTs(0);
        return -1;
    }

    /**
     * permet d'avoir la condition de stockage pour la porte
     */
    public int getConditionStockage() {
        // Uses the first per-shot condition only; returns 0 when the array is empty.
        if (getConditionStockagesLength() > 0)
            return getConditionStockages(0);
        return 0;
    }

    /**
     * force en des valeurs comprises entre -100% et 100%
     */
    @Override
    public void setHauteurs(double[] d)
            throws PropertyVetoException {
        // Works in place on the caller's array, so values before an out-of-range one are already
        // rounded when the veto is thrown. Rounding example: 12.34567 * 1000 rounds to 12346,
        // which gives 12.346.
        for (int i = 0; i < d.length; i++) {
            if (d[i] > 100 || d[i] < -100)
                throw new PropertyVetoException(res.getString("expectedGateHeightDatarange"), null);
            // on enleve les millieme de %
            d[i] = ((double) Math.round(d[i] * 1000)) / 1000;
        }
        super.setHauteurs(d);
    }

    @Override
    public void setHauteursAt(double d, int index) throws PropertyVetoException {
        // Same range check and rounding as the array setter, applied to one shot.
        if (d > 100 || d < -100)
            throw new PropertyVetoException(res.getString("expectedGateHeightDatarange"), null);
        // on enleve les millieme de %
        d = ((double) Math.round(d * 1000)) / 1000;
        super.setHauteursAt(d, index);
    }

    /**
     * limite les largeurs à la largeur maximale de porte
     */
    @Override
    public void setLargeurs(double[] d)
            throws PropertyVetoException {
        // Clamps in place unless a load, an API load or a copy is running; a null array goes
        // straight to the parent setter.
        if (isCheckAvailable() && d != null) {
            for (int i = 0; i < d.length; i++) {
                d[i] = checkLargeur(d[i]);
            }
        }
        super.setLargeurs(d);

    }

    /**
     * la vérification ne se fait pas pendant un chargement ni pendant une copie
     */
    private boolean isCheckAvailable() {
        return (!loadingInProgress && !ApplicationProperty.loadedThroughAPI && !setEqualToInProgress);
    }


    @Override
    public void setLargeursAt(double d, int indx0) throws PropertyVetoException {
        // Unlike setLargeurs, this clamps every time, whatever the loading or copy flags say.
        d = checkLargeur(d);

        super.setLargeursAt(d, indx0);
    }

    private double checkLargeur(double larg) {
        // The int cast truncates, and an oversized product saturates at Integer.MAX_VALUE, which
        // still exceeds the limit. Example: with coefficient 100 and a width of 400, 40000 >
        // 32767, so the width becomes 327.67. Both branches apply the same Short.MAX_VALUE limit.
        int largPt = (int) (larg * coeffFreqNumMicroSecToPt);
        if (isHw()) {
            if (largPt > Short.MAX_VALUE) {
                larg = Short.MAX_VALUE / coeffFreqNumMicroSecToPt;
            }
        } else {
            if (largPt > Short.MAX_VALUE) {
                larg = Short.MAX_VALUE / coeffFreqNumMicroSecToPt;
            }
        }
        return larg;
    }

    public void checkLargeurs() {
        // Writes the clamped values into the array returned by getLargeurs without calling
        // setLargeurs, so none of that setter's checks or events run.
        double[] tabL = getLargeurs();
        for (int i = 0; i < tabL.length; i++)
            tabL[i] = checkLargeur(tabL[i]);
    }

    /**
     * renvoi la taille fixe de la cellule de valeur 'données acquises'
     */
    public long getFixedAcqDataCellSize(int nbVoiesElems, M2mUnitConverter m2mUnitConverter, EchoConverter echoConvert) throws ConversionException {
        // Size in bytes, with two bytes per short sample. Example: gate on, width of 500 points,
        // saveAD with 3 output echoes, A-scan saved without visu, and 4 elements gives 4*3 + 500*2
        // + 500*4*2 = 5012.
        final int sizeofshort = Short.SIZE / 8;
        long size = 0;
        // A disabled gate contributes no data.
        if (!getEtat()) return size;
        // Only the first shot's width sets the point count for every sample block.
        int nbPoints = (int) Math.round(m2mUnitConverter.convertMsToPoint0(getLargeurs(0)));
        if (getSaveAD()) size += 4 * echoConvert.getNbEchoOut(this);
        if (getSaveAscan() && !getVisuAscan()) {
            size += nbPoints * sizeofshort;
        }
        if (getSaveVoiesElem() && nbVoiesElems > 0) {
            // The product is computed in int before it is added to the long total.
            size += nbPoints * nbVoiesElems * sizeofshort;
        }
        return size;
    }

    /**
     * renvoi la taille fixe de la cellule de valeur 'Valeurs diverses' optionnelles
     */
    public long getOptionnalAcqDataCellSize(int nbVoiesElems, M2mUnitConverter m2mUnitConverter) throws ConversionException {
        // Counts only the blocks kept when visuAscan is on. These are the A-scan blocks that
        // getFixedAcqDataCellSize skips in that mode. Example: 500 points and 4 elements with
        // saveVoiesElem gives 1000 + 4000 = 5000.
        final int sizeofshort = Short.SIZE / 8;
        long size = 0;
        if (!getEtat()) return size;
        int nbPoints = (int) Math.round(m2mUnitConverter.convertMsToPoint0(getLargeurs(0)));
        if (getVisuAscan()) {
            size += nbPoints * sizeofshort;
            if (getSaveVoiesElem() && nbVoiesElems > 0) {
                size += nbPoints * nbVoiesElems * sizeofshort;
            }
        }
        return size;
    }

    @Override
    public void setNbEcho(int nbEcho) throws PropertyVetoException {
        try {
            // The request is sent with the old and new counts before anything changes. Each echo
            // matrix is replaced by a zero-filled [debuts length][nbEcho] array when its first or
            // second dimension no longer matches, which discards earlier values.
            advancedPropertyChangeSupport.fireChangeRequest("nbEcho", Integer.valueOf(getNbEcho()), Integer.valueOf(nbEcho));
            double[][] res2 = getAmplitudeCourNews();
            if (res2 == null || res2.length != getDebutsLength() || res2[0].length != nbEcho)
                setAmplitudeCourNews(res2 = new double[getDebutsLength()][nbEcho]);
            res2 = getDistanceCourNews();
            if (res2 == null || res2.length != getDebutsLength() || res2[0].length != nbEcho)
                setDistanceCourNews(res2 = new double[getDebutsLength()][nbEcho]);
            res2 = getDistanceHDCourNews();
            if (res2 == null || res2.length != getDebutsLength() || res2[0].length != nbEcho)
                setDistanceHDCourNews(res2 = new double[getDebutsLength()][nbEcho]);
            super.setNbEcho(nbEcho);
        } finally {
            // Always sent, even if a step above throws; it reports the count actually stored.
            advancedPropertyChangeSupport.fireChangeTerminated("nbEcho", null, Integer.valueOf(getNbEcho()));
        }
    }

    @Override
    public void setEtat(boolean b) throws PropertyVetoException {
        try {
            // On any failure the state is forced to the opposite of b and the exception is
            // rethrown unchecked. The terminated event still carries the state actually stored.
            advancedPropertyChangeSupport.fireChangeRequest("etat", (getEtat() ? Boolean.TRUE : Boolean.FALSE), (b ? Boolean.TRUE : Boolean.FALSE));
            super.setEtat(b);
        } catch (Exception e) {
            super.setEtat(!b);
            throw new AppliRuntimeException(e);
        } finally {
            advancedPropertyChangeSupport.fireChangeTerminated("etat", null, (getEtat() ? Boolean.TRUE : Boolean.FALSE));
        }
    }

    /**
     * Add an advancedPropertyChangeListener
     *
     * @param propertyName The name of the listened property
     * @param l The listener to be added
     */
    public void addAdvancedPropertyChangeListener(String propertyName, AdvancedPropertyChangeListener l) {
        advancedPropertyChangeSupport.addAdvancedPropertyChangeListener(propertyName, l);
    }

    /**
     * Remove an advancedPropertyChangeListener
     *
     * @param propertyName The name of the listened property
     * @param l The listener to be removed
     */
    public void removeAdvancedPropertyChangeListener(String propertyName, AdvancedPropertyChangeListener l) {
        advancedPropertyChangeSupport.removeAdvancedPropertyChangeListener(propertyName, l);
    }


    @Override
    public void xmlEvent(final XmlEvent xev) {
        try {
            // Event id 1 is the only case handled here. It forces store index 0 when an end
            // synchro is set, rebuilds color from the stored components and clears
            // lastSettingMode.
            switch (xev.getId()) {
                case 1:
                    if (this.getSynchroEnd() > 0){
                        setStoreValue(0, 8);
                    }
                    this.setColor(new Color(this.getColorR(), this.getColorG(), this.getColorB()));
                    lastSettingMode = -1;

                    break;
            }
        } catch (PropertyVetoException p) {
            throw new AppliRuntimeException(p);
        } catch (AppliException e) {
            throw new AppliRuntimeException(e);
        }
        //evite que la méthode xmlEvent
        // de la classe mere soit appelee
        // avant celle-ci
        super.xmlEvent(xev);
    }

    // Mise à false de toutes les sauvegardes et valeurs optionnelles
	public void setStoreValueTfm(int indiceValue) throws AppliException, PropertyVetoException {
		// Every flag is cleared first, so only the chosen ones end up true; an unknown index
		// throws with all flags left false.
		setSaveAD(false);
		setSaveAscan(false);
		setVisuAscan(false);
		setSaveTfm(false);
		setSaveVoiesElem(false);
		switch (indiceValue) {
			case 0:
				setSaveTfm(true);
				break;
			case 1:
				setSaveTfm(true);
				setSaveVoiesElem(true);
				break;
			default:
				throw new AppliException("Erreur prog: mauvais choix de combo.");
		}
	}
	
	
	/**
	 * Sets the save/visu flags from a combo index, with saveAD set true except for index 4. A
	 * positive end synchro forces index 0. A mode of maxNbModes or above also forces index 0,
	 * unless the index is 4, in which case the mode is reset to 0 instead. Example: index 2 with
	 * mode 9 and maxNbModes 8 ends as index 0, with A-scan, elements and visu all false.
	 */
	public void setStoreValue(int indiceValue, int maxNbModes) throws AppliException, PropertyVetoException {
		setSaveAD(true);
		if(getSynchroEnd() > 0)
			indiceValue=0;
		if (getMode() >= maxNbModes && indiceValue!=4)
			indiceValue = 0;
		switch (indiceValue) {
			case 0:
				setSaveAscan(false);
				setSaveVoiesElem(false);
				setVisuAscan(false);
				break;
			case 1:
				setSaveAscan(true);
				setSaveVoiesElem(false);
				setVisuAscan(false);
				break;
			case 2:
				setSaveAscan(true);
				setSaveVoiesElem(true);
				setVisuAscan(false);
				break;
			case 3:
				setSaveAscan(false);
				setSaveVoiesElem(true);
				setVisuAscan(false);
				break;
			case 4:
				if (getMode() >= maxNbModes)
					setMode(0);

				setSaveVoiesElem(false);
				setVisuAscan(true);
				setSaveAD(false);
				setSaveAscan(true);

				break;
			default:

				throw new AppliException("Erreur prog: mauvais choix de combo.");
		}
	}

	/**
	 * renvoie l'indice de stockage courant, tel qu'utilisé par le combo
	 */
	public int getStoreValue() {
		// Inverse of setStoreValue, read from three flags. saveAscan together with visuAscan
		// overrides any earlier match with 4. visuAscan alone, without the other two flags,
		// returns -1.
		int current = -1;
		boolean saveAscan = getSaveAscan();
		boolean saveElem = getSaveVoiesElem();
		boolean visuAscan = this.getVisuAscan();
		if ((!saveAscan) && (!saveElem) && (!visuAscan)) {
			current = 0;
		} else if ((saveAscan) && (!saveElem) && (!visuAscan)) {
			current = 1;
		} else if (saveAscan && saveElem) {
			current = 2;
		} else if ((!saveAscan) && saveElem) {
			current = 3;
		}
		
		if (saveAscan && visuAscan){
			current = 4;
		}
		return current;
	}
	
	/**
	 * Depends only on saveVoiesElem and matches the two indices accepted by setStoreValueTfm.
	 */
	public int getStoreValueTFM() {
		int current = -1;
		boolean saveElem = getSaveVoiesElem();
		if (!saveElem) {
			current = 0;
		} else {
			current = 1;
		}
		return current;
	}
	
	/**
	 * A saved A-scan without visu counts one cell per rebuilt shot, or one cell when there are
	 * none. Saved elements add one cell each. Example: 3 rebuilt shots and 4 elements gives 7.
	 */
	public int getFixedAcqDataCellNb(int nbVoiesElems, int nbRebuiltShots){
		if (!getEtat())
			return 0;
		int dataNb = 0;
		if (getSaveAscan() && !getVisuAscan()) {

			if (nbRebuiltShots > 0)
				dataNb += nbRebuiltShots;
			else
				dataNb += 1;
		}
		if (getSaveVoiesElem()) {
			dataNb += nbVoiesElems;
		}
		return dataNb;
	}
	
	public int getLargeurPts(M2mUnitConverter converter) throws AppliException {
		try {
			// Uses the first shot's width; a conversion failure is rethrown as a checked
			// application exception.
			return (int) Math.round(converter.convertMsToPoint0(this.getLargeurs(0)));
		} catch (ConversionException e) {
			throw new AppliException(e);
		}
	}

	@Override
	public int[] getTargetPhysicalShotIds() {
		return targetPhysicalShotIds;
	}

	public void setTargetPhysicalShotIds(int[] targetPhysicalShotIds) {
		this.targetPhysicalShotIds = targetPhysicalShotIds;
	}

	public int[] getTargetReconstructedShotIds() {
		return targetReconstructedShotIds;
	}

	public void setTargetReconstructedShotIds(int[] targetReconstructedShotIds) {
		this.targetReconstructedShotIds = targetReconstructedShotIds;
	}
	/**
	 * Truncates or extends the starts array to ln entries, then stores it through the setter. An
	 * equal length returns at once without calling the setter. The five following length methods
	 * use the same pattern on their own arrays.
	 */
	public void setDebutsLength(int ln) throws PropertyVetoException {
		if (getDebutsLength() == ln)
			return;
		double[] values = null;
		if (getDebutsLength() > ln)
			values = fr.m2m.lib.java.lang.Arrays.subarray(getDebuts(), 0, ln);
		else
			values = fr.m2m.lib.java.lang.Arrays.extend(getDebuts(), ln, true);
		setDebuts(values);
	}
	
	public void setLargeursLength(int ln) throws PropertyVetoException {
		if (getLargeursLength() == ln)
			return;
		double[] values = null;
		if (getLargeursLength() > ln)
			values = fr.m2m.lib.java.lang.Arrays.subarray(getLargeurs(), 0, ln);
		else
			values = fr.m2m.lib.java.lang.Arrays.extend(getLargeurs(), ln, true);
		// Goes through setLargeurs, so the stored widths are clamped unless a load or a copy is
		// running.
		setLargeurs(values);
	}

	public void setHauteursLength(int ln) throws PropertyVetoException {
		if (getHauteursLength() == ln)
			return;
		double[] values = null;
		if (getHauteursLength() > ln)
			values = fr.m2m.lib.java.lang.Arrays.subarray(getHauteurs(), 0, ln);
		else
			values = fr.m2m.lib.java.lang.Arrays.extend(getHauteurs(), ln, true);
		// Goes through setHauteurs, so every value is range-checked and rounded again.
		setHauteurs(values);
	}
	
	
	public void setDebutCoursLength(int ln) throws PropertyVetoException {
		if (getDebutCoursLength() == ln)
			return;
		double[] values = null;
		if (getDebutCoursLength() > ln)
			values = fr.m2m.lib.java.lang.Arrays.subarray(getDebutCours(), 0, ln);
		else
			values = fr.m2m.lib.java.lang.Arrays.extend(getDebutCours(), ln, true);
		setDebutCours(values);
	}

	public void setLargeurCoursLength(int ln) throws PropertyVetoException {
		if (getLargeurCoursLength() == ln)
			return;
		double[] values = null;
		if (getLargeurCoursLength() > ln)
			values = fr.m2m.lib.java.lang.Arrays.subarray(getLargeurCours(), 0, ln);
		else
			values = fr.m2m.lib.java.lang.Arrays.extend(getLargeurCours(), ln, true);
		setLargeurCours(values);
	}

	public void setHauteurCoursLength(int ln) throws PropertyVetoException {
		if (getHauteurCoursLength() == ln)
			return;
		double[] values = null;
		if (getHauteurCoursLength() > ln)
			values = fr.m2m.lib.java.lang.Arrays.subarray(getHauteurCours(), 0, ln);
		else
			values = fr.m2m.lib.java.lang.Arrays.extend(getHauteurCours(), ln, true);
		setHauteurCours(values);
	}
	

	public void setConditionStockagesLength(int ln) throws PropertyVetoException {
		if (getConditionStockagesLength() == ln)
			return;
		int[] values = null;
		if (getConditionStockagesLength() > ln)
			values = fr.m2m.lib.java.lang.Arrays.subarray(getConditionStockages(), 0, ln);
		else
			values = fr.m2m.lib.java.lang.Arrays.extend(getConditionStockages(), ln, true);
		setConditionStockages(values);
	}

	public void setDeltaTsLength(int ln) throws PropertyVetoException {
		if (getDeltaTsLength() == ln)
			return;
		double[] values = null;
		if (getDeltaTsLength() > ln)
			values = fr.m2m.lib.java.lang.Arrays.subarray(getDeltaTs(), 0, ln);
		else
			values = fr.m2m.lib.java.lang.Arrays.extend(getDeltaTs(), ln, true);
		setDeltaTs(values);
	}

	public boolean isSetByShot() {
		// True only when the setting mode equals 2.
		return getSettingMode() == 2;
	}

	public void setSynchroStartAndSettingMode(int synchro) throws PropertyVetoException {
		setSynchroStart(synchro);
		updateSettingMode();
	}

	public void setSynchroEndAndSettingMode(int synchro) throws PropertyVetoException {
		setSynchroEnd(synchro);
		updateSettingMode();
	}

	private void updateSettingMode() throws PropertyVetoException {
	}
    /**
     * Holds the mode in place before the last real change; it stays -1 until a change occurs and
     * is reset by XML event 1.
     */
    int lastSettingMode = -1;
    @Override
    public void setSettingMode(int settingMode) throws PropertyVetoException {
        int last = getSettingMode();
        // A call with the current mode leaves the recorded previous mode untouched.
        if(settingMode != last)
            lastSettingMode = last;
        super.setSettingMode(settingMode);
    }

    public boolean isSynchronized() {
		// Any nonzero start synchro counts, negative ones included; for example SYNCHRO_B_VALUE
		// (-3) makes the gate synchronized. An end synchro counts only when positive.
		if (getSynchroStart() == 0 && getSynchroEnd() <= 0)
			return false;
		else
			return  true;
	}
	



	public Color getColor() {
		return color;
	}
	public Color getColorAlpha() {
		return colorAlpha;
	}
	/**
	 * Each component setter is called only when its value differs, which avoids redundant setter
	 * calls.
	 */
	public void setColor(Color color) throws PropertyVetoException {
		this.color = color;
		final int r = color.getRed();
		final int g = color.getGreen();
		final int b = color.getBlue();
		colorAlpha = new Color(r, g, b, 55);

		int old = getColorR();
		if (r != old) setColorR(r);
		old = getColorG();
		if (g != old) setColorG(g);
		old = getColorB();
		if (b != old) setColorB(b);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		PorteEx leclone = (PorteEx) super.clone();
		// A new support bound to the clone keeps listeners registered on this gate from receiving
		// the clone's events.
		leclone.advancedPropertyChangeSupport = new DefaultAdvancedPropertyChangeSupport(leclone);
		return leclone;
	}

	@Override
	public void setEqualTo(Object objclone){
		try {
			// The flag turns off width clamping while the parent copies values; a veto during the
			// copy is swallowed and the flag is always reset.
			setEqualToInProgress = true;
			super.setEqualTo(objclone);
			setNbVoiesElems(null);
		} catch (PropertyVetoException e) {
		} finally{
			setEqualToInProgress =false;
		}
		// color and colorAlpha are held only in this class, so they are rebuilt from the RGB
		// components just copied.
		final int r = getColorR();
		final int g = getColorG();
		final int b = getColorB();
		this.color = new Color(r, g, b);
		this.colorAlpha = new Color(r, g, b, 55);
	}

	public synchronized boolean getSynchronizedStart(){
		// True when the DAC-num synchro flag is set or the start synchro is positive; a negative
		// start synchro does not count here.
		return getSynchroDacNum() || getSynchroStart() > 0;
	}

	public double getMaxWidths() {
		// Starts at 0, so with all widths negative, empty or null the result is 0.
		double max = 0d;
		double d = 0;
		double[] largeurs = getLargeurs();
		if(largeurs == null) return 0;
		int nbShots = largeurs.length;
		for (int i = 0; i < nbShots; i++) {
			d = largeurs[i];
			if (d > max)
				max = d;
		}
		return max;
	}
	
	
	public boolean isHw() {
		// Modes 11 and above return true.
		if (getMode() >= 11)
			return true;
		else
			return false;
	}
	
	

	/**
	 * Affects only later clamping; widths already stored are not checked again until checkLargeurs
	 * or a width setter runs.
	 */
	public void setCoeffMicroSecToPt(double coeff) {
		this.coeffFreqNumMicroSecToPt = coeff;
	}




	
	
	/**
	 * Replicates each first-shot value across nbTirs shots. Starts need at least one entry,
	 * because tabDeb[0] is read. Widths pass through setLargeurs and may be clamped; heights are
	 * rounded and range-checked.
	 */
	public void adaptPorteToTir(int nbTirs) throws PropertyVetoException{
		double[] tabDeb = getDebuts();//peut avoir une taille != nb tirs
		double[] params = new double[nbTirs];
		double deb = tabDeb[0];
		for (int i=0; i<params.length; i++) params[i] = deb;
		setDebuts(params);
		
		double haut = getHauteurs(0);
		params = new double[nbTirs];
		for (int i=0; i<params.length; i++) params[i] = haut;
		setHauteurs(params);
		
		double larg = getLargeurs(0);//peut avoir une taille != nb tirs
		params = new double[nbTirs];
		for (int i=0; i<params.length; i++) params[i] = larg;
		setLargeurs(params);

		
		deb = getDebutCours(0);
		params = new double[nbTirs];
		for (int i=0; i<params.length; i++) params[i] = deb;
		setDebutCours(params);
		
		int condStockage = getConditionStockage();
		int[] val = new int[nbTirs];
		for (int i=0; i<val.length; i++) val[i] = condStockage;
		setConditionStockages(val);

		haut = getHauteurCours(0);
		params = new double[nbTirs];
		for (int i=0; i<params.length; i++) params[i] = haut;
		setHauteurCours(params);
		
		larg = getLargeurCours(0);
		params = new double[nbTirs];
		for (int i=0; i<params.length; i++) params[i] = larg;
		setLargeurCours(params);
		
		// The echo matrices are reset to zero-filled nbTirs by nbEcho arrays, which drops any
		// earlier values.
		double [][] params2;
		params2 = new double[nbTirs][getNbEcho()];
        setAmplitudeCourNews(params2);
        
        params2 = new double[nbTirs][getNbEcho()];
        setDistanceCourNews(params2);
        
        params2 = new double[nbTirs][getNbEcho()];
        setDistanceHDCourNews(params2);        
	}

	public double getDebutMin(int index, Porte[] tabPorte) {
		// synchroStart is a 1-based index into tabPorte, and any value of 0 or less means no start
		// link. Example: gate A has start 10 and no link; gate B has start 5 and synchroStart 1,
		// so its minimum is 15. A chain of links must end at an unlinked gate, otherwise the
		// recursion never ends.
		double debut = getDebuts(index);
		if (getSynchroStart() > 0) {
			int indexSynchro = getSynchroStart() - 1;
			debut += ((PorteEx)tabPorte[indexSynchro]).getDebutMin(index, tabPorte);
		}
		return debut;
	}
	public double getDebutMax(int index, Porte[] tabPorte) {
		// Also adds the referenced gate's width at the same shot. Example: with A's width at 20,
		// B's maximum start is 5 + 10 + 20 = 35.
		double debut = getDebuts(index);
		if (getSynchroStart() > 0) {
			int indexSynchro = getSynchroStart() - 1;
			debut += ((PorteEx)tabPorte[indexSynchro]).getDebutMax(index, tabPorte) + tabPorte[indexSynchro].getLargeurs(index);
		}
		return debut;
	}
	public double getFinMax(int index, Porte[] tabPorte) {
		// Example: with B's width at 8 the end is 35 + 8 = 43. A positive end synchro (1-based)
		// adds the whole maximum end of the referenced gate.
		double fin = getDebutMax(index, tabPorte) + getLargeurs(index);
		if (getSynchroEnd() > 0) {
			int indexSynchro = getSynchroEnd() - 1;
			fin += ((PorteEx)tabPorte[indexSynchro]).getFinMax(index, tabPorte);
		}
		return fin;
	}

	/**
	 * Only stored and returned here; no other method reads it.
	 */
	public void setIsFullNumerisation(boolean b) 
		{isFullNumerisation = b;}

	/**
	 * @return isFullNumerisation
	 */
	public boolean isFullNumerisation() 
		{return isFullNumerisation;}





}
