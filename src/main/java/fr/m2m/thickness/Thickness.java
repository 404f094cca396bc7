package fr.m2m.thickness;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.callarex.deviceextend.MS8UsMDeviceEx;

/**
 * Classe décrivant toutes les informations pour le calcul et stockage des epaisseurs
 * Classe non threadSafe.
 */

public class Thickness {

	/** Pas de porte sélectionnée */
	public static final int NO_GATE_SELECTED = 0x10000;

    /** Nombre de tirs max des DR */
    private static final int NB_TIRS_MAX = 512;

    /**
     * Epaisseur non definie (port pas sélectionnée)
     */
    public static final float THICKNESS_GATE_NOT_DEFINE = -1;
    
    /**
     * Aucun écho dans la porte.
     */
    public static final float THICKNESS_NO_ECHO = -2;
    
    /**
     * Calcul de l'épaisseur imposible car 1 écho est détecté.
     */
    public static final float THICKNESS_GATE_INVALID = -3;
    
    /**
     * Ecart à la phase >  toleranceEpaisseur ou Ws;Ds hors marges.
     */
    public static final float THICKNESS_VALUE_REJECTED = -4;
    
    /** Mesure  actif seq desactif */
    public static final float THICKNESS_SEQUENCE_DISABLED = -5;

    /** Epaisseur OK */
    public static final float THICKNESS_STATUS_OK = -1;

    /**
     * Pas d'écho sur Pos
     */
    public static final float THICKNESS_STATUS_NO_ECHO = -2;

    /**
     * Ecart < à la borne min des marges Ws ou Ds
     */
    public static final float THICKNESS_STATUS_MIN = -3;

    /**
     * Ecart > à la borne max des marges Ws ou Ds
     */
    public static final float THICKNESS_STATUS_MAX = -4;

    /** PosLue en écho de Pos */
    public static final int EPAISSEUR_ECHO_POS = 0;
    /** NegLue en écho de Pos */
    public static final int EPAISSEUR_ECHO_NEG = 1;
    /** PosLue en phase de Pos */
    public static final int EPAISSEUR_PHASE_POS = 2;
    /** NegLue en phase de Pos */
    public static final int EPAISSEUR_PHASE_NEG = 3;

    /** Nombre de Séquences traitées (actives) */
    public static final int NB_SEQUENCE_MAX = 16;
    /**
     *  Nombres de moyennages pour le calcul du min, max ou moyenne (cf NbEchoTenir du cahier des charges).
     */
    public static final int NB_MOYENNAGE_MAX = 24;

    /** Indique s'il y a du "debug" */
    private boolean debug = false;

    /** Indique si la voie de mesure d'épaisseur est active*/
    private boolean actif;

    /** Indique si l'on enregistre les données brutes (floatptr) */
    private boolean saveDatas = false;

    /** Indique le nombre de moyennages pour le calcul de Min (par défaut non moyenné) */
    private int nbMoyenneForMin = 1;
    /** Indique le nombre de moyennages pour le calcul de Max (par défaut non moyenné) */
    private int nbMoyenneForMax = 1;
    /** Indique le nombre de moyennages pour le calcul de Moyenne (par défaut non moyenné) */
    private int nbMoyenneForMoy = 1;

    /** Indique les plages utilisées (active) */
    private int[] plages;
    /** Indique l'offset de la porte demandé par l'utilisateur en nombre de points */
    private int offsetPorte;
    /** Indique la hauteur de la porte demandée en nombre de points */
    private int hauteurPorte;
    /** Indique le nombre d'échos à tenir en nombre de points.*/
    private int nbEchos;
    /** Indique le mode de calcul (0: écho Pos, 1: écho Neg, 2: phase Pos, 3: phase Neg.)*/
    private int modeEpaisseur;
    /** Indique l'épaisseur nominale de chaque séquence en mm*/
    private float[] epNominale;
    /** Indique la marge max de chaque séquence en mm*/
    private float[] margeMax;
    /** Indique la marge min de chaque séquence en mm*/
    private float[] margeMin;
    /** Nombre d'échos hors hauteur de porte (absence d'écho) prolongés avant le No Echo en sortie TTL pour la gestion de défaut */
    private int noEchoCount;
    /** Sortie TTL Gestion défaut*/
    private int outputTTL;
    /** Sortie TTL No Echo*/
    private int outputTTLNoEcho;
    /** Marge de filtrage*/
    private float[] margeFiltrage;
    /** Dynamique de filtrage*/
    private float[] dynamiqueFiltrage;
    /** Entrée TTL utilisée pour l'acquisition */
    private int inputTTL;
    /** Indique si la sortie TTL est active */
    private boolean outputActive;
    /** Appareil */
    private MS8UsMDeviceEx app;
    /** Le hard est mis à jour */
    private boolean updateHardware =  true;
    /** Offset de conversion mm (par séquence)*/
    private float[] offsetConversionMm;
    /** Vitesse acoustique (par séquence) */
    private float[] vitesse;
    /** Durée de sortie TTL (nb tirs) */
    private int outputDuration;
    /** Nombre d'échos hors hauteur de porte (absence d'écho) prolongés avant l'affichage en rouge */
    private int nbNoOkProlonge;
    /** Activation du calcul HD */
    private boolean calculHDEnable = false;
    /** Activation de la configuration spécifique par séquence pour les sorties TTL et analogiques */
    private boolean isCfgBySeq = false;
    /** Sequences actives**/
    private boolean[] sequenceActives;
    /** Sorties analogiques **/
    private int[] sortieAnalogique;
    /** Type de sorties **/
    private int[] typeSortie;
    /** Valeurs d'échelle min **/
    private float[] minScaleValue;
    /** Valeurs d'échelle max **/
    private float[] maxScaleValue;
    /** Longueur d'onde illuminant la pièce **/
    private float lngOnde;
    /** Tolérance longueur d'onde **/
    private float tolLngOnde;
    /** Tolérance épaisseur entre Ds et Ws **/
    private float tolEpaisseur;
    /** Nombre de mesures identiques successives */
    private int nbMesIdentique;
    /** Traitement des échos en décroissance*/
	private boolean trtEchoDecroissance;
	/** Activation de la configuration spécifique Entree/Sortie TTL par séquence*/
	private boolean isCfgTTLBySeq = false;
	/** Sorties TTL par séquence**/
	private int[] sortieTTL;
	/** Sorties TTL No Echo par séquence*/
	private int[] sortieTTLNoEcho;

    /**
     * Indique si la voie de mesure d'épaisseur est active
     * @param actif indique si la voie de mesure d'épaisseur est active
     */
    public void setActif(boolean actif){
        this.actif = actif;
        
        // The shot limit is only checked when a device is set and the way is being switched on.
        // Switching off never throws. More than NB_TIRS_MAX shots per acquisition cannot be
        // handled by the thickness computation.
        if (app != null)
        {
	        if (actif && (app.getNbShot() > NB_TIRS_MAX))
	        {
	        	throw new AppliRuntimeException("Too many shots for thickness computation");
	        }
        }
        updateHard();
    }

    /** Mise à jour de la configuration hard de la voie de mesure d'épaisseur */
    private void updateHard(){
        // While updateHardware is false, parameter changes are only stored. The manager must be
        // set through setPeer before any setter runs while the flag is true.
        if (updateHardware){
            peer.updateValues();
        }
    }

    /**
     * Indique si l'on ajoute des données de debug dans les résultats des épaisseurs
     * @param debug indique si l'on ajoute des données de debug dans les résultats des épaisseurs
     */
    public void setDebug(boolean debug){
        // The device is asked to recompute its description only when the flag actually changes,
        // because debug changes the result size given by getDebugSize. The device must be set
        // before this is called.
        if (debug != this.debug){
            app.requestComputeDesc();
        }
        this.debug = debug;
    }

    /**
     * Retourne si l'on ajoute des données de debug dans les résultats des épaisseurs
     * @return si l'on ajoute des données de debug dans les résultats des épaisseurs
     */
    public boolean getDebug(){
        return this.debug;
    }

    /**
     * Si la voie de mesure d'épaisseur est active
     * @return retourne vrai si la voie de mesure d'épaisseur est active
     */
    public boolean getActif(){
        return actif;
    }

    /**
     * Indique si l'on souhaite enregistrer les données brutes
     * @param saveDatas indique si l'on souhaite enregistrer les données brutes
     */
    public void setSaveDatas(boolean saveDatas){
        this.saveDatas = saveDatas;
        updateHard();
    }


    /**
     * Retourne si l'on souhaite enregistrer les données brutes
     * @return si l'on souhaite ajouter les données brutes dans les résultats des épaisseurs
     */
    public boolean getSaveDatas(){
        return this.saveDatas;
    }

    /**
     * Ajoute une plage active à la voie
     * @param numPlage numéro de la plage active
     */
    public void addActivePlage(int numPlage){
        // Duplicates are not filtered. Each call grows the array by one element and copies the
        // previous contents into it.
        if (plages == null)
        {
            plages = new int[1];
            plages[0] = numPlage;
        }
        else
        {
            int[] tmp = plages;
            plages = new int[plages.length+1];
            System.arraycopy(tmp, 0, plages, 0, tmp.length);
            plages[tmp.length] = numPlage;
        }
        updateHard();
    }

    /**
     * Retire une plage active à la voie
     * @param numPlage numéro de la plage active
     */
    public void removeActivePlage(int numPlage){
        // With no active range there is nothing to remove, and no hardware update is sent.
        if (plages == null)
        {
            return;
        }
        else if (plages.length == 1)
        {
            plages = null;
            return;
        }
        else
        {
            int[] tmp = plages;
            plages = new int[plages.length-1];
            int indx = 0;
            for (int i = 0; i < tmp.length; i++)
            {
                if (tmp[i] != numPlage)
                {
                    plages[indx++] = tmp[i];
                }
            }
        }
        updateHard();
    }
    /**
     * Défini la liste des plages actives (pour lecture écriture)
     * @param numsPlages liste des plages active
     */
    public void setActivePlages(int[] numsPlages){
        // The caller's array is kept by reference, and getPlages returns that same array. Later
        // changes made through either reference alter the active ranges without sending a hardware
        // update.
        this.plages = numsPlages;
        updateHard();
    }

    /**
     * Retourne les plages utilisées (actives)
     * @return Retourne les plages utilisées (actives)
     */
    public int[] getPlages(){
        return plages;
    }

    /**
     * Retourne le nombre d'épaisseur du tir demandé (nbSeqActive x4)
     * @param numTir numéro du tir
     * @return le nombre d'épaisseur du tir demandé (nbSeqActive x4)
     */
    public int getNbEpaisseur(int numTir){
        // Four values per active sequence of the shot. The result is 0 when the way is inactive or
        // when the shot belongs to none of its active ranges.
        int nb = 0;
        if (actif){
        	if (!getTirActif(numTir))
        	{
        		return 0;
        	}

            int nbSequence = app.getSignalConstructor(0).getNbSignauxTotalDansTir(numTir); // sequences actives

            // More than NB_SEQUENCE_MAX sequences in one shot aborts with a runtime exception
            // instead of returning a count.
            if (nbSequence>NB_SEQUENCE_MAX)
            {
                throw new AppliRuntimeException("Too many sequence for Thickness computing.");
            }
            // A shot with no active sequence still counts as one sequence, so an active shot
            // always yields at least 4 values.
            if (nbSequence ==0)
                nbSequence = 1;

            nb = nbSequence*4;
        }
        return nb;
    }
    /**
     * Retourne la taille des résultats du tir demandé
     * @param numTir numéro du tir
     * @return la taille des résultats
     */
    public int getResultSize(int numTir){
        // Size of the result frame in bytes: 4 bytes per thickness value plus the debug block,
        // rounded up to a multiple of 32. Example: 2 sequences give 8 values, which is 32 bytes,
        // plus 56 debug bytes, so 88 bytes padded to 96.
        int nb = getNbEpaisseur(numTir);
        int size = nb*4;
        size += getDebugSize(numTir);
        // Sizes already on a 32-byte boundary, including 0 for an inactive way, are left
        // unchanged.
        if ((size%32) != 0){
            size += (32-(size%32));
        }
        return size;
    }

    /**
     * Retourne la taille des données de debug dans la trame des résultats de la voie de mesure d'épaisseur du tir Demandé en octet
     * @param numTir numéro du tir
     * @return  la taille des données de debug dans la trame des résultats de la voie de mesure d'épaisseur du tir Demandé en octet
     */
    public int getDebugSize(int numTir){
        int nb = getNbEpaisseur(numTir);
        int size = 0;
        if (debug && (nb>0)){
            // Integer division on the value count: 8 values give 8/3 = 2, so 2*16+24 = 56 bytes,
            // and 4 values give 1*16+24 = 40 bytes.
            size = (nb/3)*16+24;
        }
        return size;
    }

    /**
     * Défini l'appareil associé
     * @param app l'appareil associé
     */
    public void setAppareil(MS8UsMDeviceEx app){
        this.app = app;
    }

    /** Le manager */
    ThicknessManager peer;
    /**
     * Indique le ThicknessManager associé à cette instance
     * @param manager le ThicknessManager associé à cette instance
     */
    void setPeer(ThicknessManager manager){
        this.peer = manager;
    }

    /**
     * Défini l'offset de la porte demandé par l'utilisateur en nombre de points
     * @param offsetPorte offset de la porte demandé par l'utilisateur en nombre de points
     */
    public void setOffsetPorte(int offsetPorte){
        this.offsetPorte = offsetPorte;
        updateHard();
    }

    /**
     * Retourne l'offset de la porte demandé par l'utilisateur en nombre de points
     * @return l'offset de la porte demandé par l'utilisateur en nombre de points
     */
    public int getOffsetPorte(){
        return offsetPorte;
    }

    /**
     * Contraint la valeur du nombre de moyenne entre 0 et NB_MOYENNAGE_MAX
     * @param nb le nombre de moyenne à appliquer
     * @return le nombre de moyenne contraint
     */
    public int getLimitedAverage(int nb)
    {
        // Clamps to 0..NB_MOYENNAGE_MAX, so -3 gives 0 and 30 gives 24. Zero is accepted here even
        // though the fields default to 1.
        if (nb < 0)
        {
            nb = 0;
        }
        if (nb > NB_MOYENNAGE_MAX)
        {
            nb = NB_MOYENNAGE_MAX;
        }
        return nb;
    }
    
    /**
     * Défini le nombre de moyennages pour le calcul du min (cf NbEchotenu du cahier des charges)
     * @param nb le nombre de moyennage (petit appliqué au pb grand)
     * @return la valeur effective (bornée à NB_MOYENNAGE_MAX)
     */
    public int setNbMoyenneForMin(int nb){
    	// The clamped value is stored and returned, so the caller can see when its request was
    	// cut.
    	nb = getLimitedAverage(nb);
        
        this.nbMoyenneForMin = nb;
        updateHard();
        return nbMoyenneForMin;
    }

    /**
     * Retourne le nombre de moyennages pour le calcul du min (cf NbEchotenu du cahier des charges)
     * @return le nombre de moyennage (petit appliqué au pb grand)
     */
    public int getNbMoyenneForMin(){
    	return nbMoyenneForMin;
    }

    /**
     * Défini le nombre de moyennages pour le calcul du max (cf NbEchotenu du cahier des charges)
     * @param nb le nombre de moyennage (petit appliqué au pb grand)
     * @return la valeur effective (bornée à NB_MOYENNAGE_MAX)
     */
    public int setNbMoyenneForMax(int nb){
    	nb = getLimitedAverage(nb);
		
		this.nbMoyenneForMax = nb;
    	updateHard();
        return nbMoyenneForMax;
    }

    /**
     * Retourne le nombre de moyennages pour le calcul du max (cf NbEchotenu du cahier des charges)
     * @return le nombre de moyennage (petit appliqué au pb grand)
     */
    public int getNbMoyenneForMax(){
    	return nbMoyenneForMax;
    }
    
    /**
     * Défini le nombre de moyennages pour le calcul de la moyenne (cf NbEchotenu du cahier des charges)
     * @param nb le nombre de moyennage (petit appliqué au pb grand)
     * @return la valeur effective (bornée à NB_MOYENNAGE_MAX)
     */
    public int setNbMoyenneForMoy(int nb){
    	nb = getLimitedAverage(nb);
		
		this.nbMoyenneForMoy = nb;
    	updateHard();
        return nbMoyenneForMoy;
    }

    /**
     * Retourne le nombre de moyennages pour le calcul de la moyenne (cf NbEchotenu du cahier des charges)
     * @return le nombre de moyennage (petit appliqué au pb grand)
     */
    public int getNbMoyenneForMoy(){
    	return nbMoyenneForMoy;
    }
    /**
     * Défini l'épaisseur nominale des voies d'épaisseur en mm
     * @param epaisseurs l'épaisseur nominale des voies d'épaisseur en mm
     */
    public void setEpaisseurNominale(float[] epaisseurs){
        this.epNominale = epaisseurs;
        updateHard();
    }

    /**
     * Retourne l'épaisseur nominale de chaque séquence en mm
     * @param numSequence numéro de la séquence demandée
     * @return l'épaisseur nominale de chaque séquence en mm
     */
    public float getEpaisseurNominale(int numSequence){
        // An index past the end of the array returns 0. The array must have been set, and the
        // index must not be negative.
        if(numSequence < epNominale.length)
        {
            return epNominale[numSequence];
        }
        else
        {
            return 0;
        }
    }

    /**
     * Défini les marges minimales de chaque séquence en mm
     * @param marges les marges minimales de chaque séquence en mm
     */
    public void setMargeMin(float[] marges){
        this.margeMin = marges;
        updateHard();
    }

    /**
     * Retourne la marge basse de chaque séquence en mm
     * @param numSequence numéro de la séquence demandée
     * @return la marge basse de chaque séquence en mm
     */
    public float getMargeMin(int numSequence){
        // The same out-of-range rule applies here: an index past the end returns 0.
        if(numSequence < margeMin.length)
        {
            return margeMin[numSequence];
        }
        else
        {
            return 0;
        }
    }

    /**
     * Défini les marges maximales de chaque séquence en mm
     * @param marges les marges maximales de chaque séquence en mm
     */
    public void setMargeMax(float[] marges){
        this.margeMax = marges;
        updateHard();
    }

    /**
     * Retourne la marge haute de chaque séquence en mm
     * @param numSequence numéro de la séquence demandée
     * @return la marge haute de chaque séquence en mm
     */
    public float getMargeMax(int numSequence){
        if(numSequence < margeMax.length)
        {
            return margeMax[numSequence];
        }
        else
        {
            return 0;
        }
    }

    /**
     * Défini la marge filtrage
     * @param margeFiltrage la marge filtrage
     */
    public void setMargeFiltrage(float[] margeFiltrage) {
        this.margeFiltrage = margeFiltrage;
        updateHard();
    }
    
    /**
     * Retourne la marge de filtrage de chaque séquence
     * @param numSequence numéro de la séquence demandée
     * @return la marge de filtrage de la séquence
     */
    public float getMargeFiltrage(int numSequence){
        if(numSequence < margeFiltrage.length)
        {
            return margeFiltrage[numSequence];
        }
        else
        {
            return 0;
        }
    }  
    
    /**
     * Défini la dynamique filtrage
     * @param dynamiqueFiltrage la dynamique filtrage
     */
    public void setDynamiqueFiltrage(float[] dynamiqueFiltrage) {
        this.dynamiqueFiltrage = dynamiqueFiltrage;
        updateHard();
    }
    
    /**
     * Retourne la dynamique de filtrage de chaque séquence
     * @param numSequence numéro de la séquence demandée
     * @return la dynamique de filtrage de la séquence
     */
    public float getDynamiqueFiltrage(int numSequence){
        if(numSequence < dynamiqueFiltrage.length)
        {
            return dynamiqueFiltrage[numSequence];
        }
        else
        {
            return 0;
        }
    }  
    
    /**
     * Défini la sortie TTL de la voie d'épaisseur
     * @param outputTTL la sortie TTL de la voie d'épaisseur
     */
    public void setOutputTTL(int outputTTL) {
        this.outputTTL = outputTTL;
        updateHard();
    }
    
    /**
     * Retourne la sortie TTL de la voie d'épaisseur
     * @return la sortie TTL de la voie d'épaisseur
     */
    public int getOutputTTL() {
        return outputTTL;
    }   
    
    /**
     * Défini la sortie TTl No Echo
     * @param outputTTLNoEcho la sortie TTl No Echo
     */
    public void setOutputTTLNoEcho(int outputTTLNoEcho) {
        this.outputTTLNoEcho = outputTTLNoEcho;
        updateHard();
    }
    
    /**
     * Retourne la sortie TTl No Echo
     * @return la sortie TTl No Echo
     */
    public int getOutputTTLNoEcho() {
        return outputTTLNoEcho;
    }    
    
    /**
     * Défini l'entrée TTL de la voie d'épaisseur
     * @param inputTTL l'entrée TTL de la voie d'épaisseur
     */
    public void setInputTTL(int inputTTL) {
        this.inputTTL = inputTTL;
        updateHard();
    }
    
    /**
     * Retourne l'entrée TTL de la voie d'épaisseur
     * @return l'entrée TTL de la voie d'épaisseur
     */
    public int getInputTTL() {
        return inputTTL;
    }   
    
    /**
     * Défini le mode de calcul
     * @param modeEpaisseur le mode de calcul
     */
    public void setModeEpaisseur(int modeEpaisseur){
        this.modeEpaisseur = modeEpaisseur;
        updateHard();
    }
    /**
     *  Retourne le mode de calcul
     * @return  le mode de calcul
     */
    public int getModeEpaisseur(){
        return modeEpaisseur;
    }

    /**
     * Défini la hauteur de porte demandé en nombre de points
     * @param hauteurPorte la hauteur de porte demandé en nombre de points
     */
    public void setHauteurPorte(int hauteurPorte){
        // Negative heights are stored as their absolute value. Math.abs leaves Integer.MIN_VALUE
        // negative.
        this.hauteurPorte = Math.abs(hauteurPorte);
        updateHard();
    }
    /**
     * Retourne la hauteur de porte demandé en nombre de points
     * @return la hauteur de porte demandé en nombre de points
     */
    public int getHauteurPorte(){
        return hauteurPorte;
    }

    /**
     * Défini le nombre d'échos à tenir demandé en nombre de points
     * @param nbEchos le nombre d'échos à tenir demandé en nombre de points
     */
    public void setNbEchos(int nbEchos){
        this.nbEchos = nbEchos;
        updateHard();
    }
    /**
     * Retourne le nombre d'échos à tenir demandé en nombre de points
     * @return le nombre d'échos à tenir demandé en nombre de points
     */
    public int getNbEchos(){
        return this.nbEchos;
    }
    
    /**
     * Retourne le nombre d'échos hors hauteur
     * @return le nombre d'échos hors hauteur
     */
    public int getNoEchoCount(){
        return this.noEchoCount;
    }
    
    /**
     * Défini le nombre d'échos hors hauteur de porte
     * @param nb le nombre d'échos hors hauteur de porte
     */
    public void setNoEchoCount(int nb){
        // The value is only stored and no hardware update is sent.
        this.noEchoCount = nb;
    }

    /**
     * Si la sortie TTL est activée (0 -> false)
     * @return si la sortie TTL est activée
     */
    public boolean getOutputActive(){
        return outputActive;
    }

    /**
     * Défini la sortie TTL demandé
     * @param outputActive  la sortie TTL demandé
     */
    public void setOutputActive(boolean outputActive){
        // The value is only stored and no hardware update is sent.
        this.outputActive = outputActive;
    }
    
    /**
     * Retourne si le tir demandé est actif sur cette voie de mesure d'épaisseur
     * @param numTir le tir demandé
     * @return vrai si le tir demandé est actif sur cette voie de mesure d'épaisseur
     */
    public boolean getTirActif(int numTir)
    {
    	// Scans the shots of each active range and returns true at the first match. plages and the
    	// device must both be set before this is called. An AppliException raised for any range is
    	// processed and ends the whole scan, so the result is then false.
    	boolean ok = false;
    	try
    	{
    		for (int numPlage = 0;numPlage < plages.length;numPlage++)
    		{
				int [] tirs = app.getNumTirPlage(plages[numPlage]);
				if (tirs != null)
				{
					for (int i = 0;i < tirs.length;i++)
					{
						if (tirs[i] == numTir)
						{
							ok = true;
							return ok;							
						}
					}
				}
    		}
    	}
    	catch (AppliException ae)
    	{
    		ae.process();
    	}
    	
    	return ok;
    }

    /**
     * Indique s'il y a une mise à jour hard au changement d'un paramètre (pour forcer une mise à jour hard quand l'utilisateur a décider de ne pas en faire)
     * @param update indique une mise à jour de la configuration hard
     */
    public void setUpdateHardware(boolean update){
        // Setting false lets several parameters be changed and then sent together with a single
        // call to updateHardware().
        this.updateHardware = update;
    }

    /**
     * Force une mise à jour hard (à faire après un setUpdateHardware(false)
     */
    public void updateHardware(){
        // Re-enables automatic updates for every later setter as well, then sends the current
        // configuration once.
        this.updateHardware = true;
        updateHard();
    }

    /**
     * Défini et ajuste la vitesse acoustique pour le calcul en mm (par séquences) en m/s
     * @param v la vitesse acoustique en m/s
     * @return la vitesse acoustique (bornée entre 2000 et 10000 m/s)
     */
    public float[] setVitesse(float[] v){
        // Each speed is clamped in place to 2000..10000 m/s, so the caller's array is modified,
        // stored and returned as is. For example, 1500 becomes 2000 and 12000 becomes 10000. No
        // hardware update is sent from here.
        for (int i =0; i < v.length;i++){
          if (v[i] < 2000){
            v[i] = 2000;
          }
          if (v[i] > 10000){
            v[i] = 10000;
          }
        }
        this.vitesse = v;
        return v;
    }

    /**
     * Retourne la vitesse acoustique pour le calcul en mm (par séquences) en m/s
     * @param numSequence la séquence demandée (l'index du signal en réception)
     * @return la vitesse acoustique pour le calcul en mm (par séquences)
     */
    public float getVitesse(int numSequence){
        // There is no bounds check here, so the index must be within the array given to
        // setVitesse.
        return this.vitesse[numSequence];
    }

    /**
     * Retourne la vitesse acoustique pour le calcul en mm (par séquences) en m/s
     * @return la vitesse acoustique pour le calcul en mm (par séquences)
     */
    public float[] getVitesse(){
        return vitesse;
    }

    /**
     * Défini et ajuste les offset à appliquer au calcul en mm (par séquences) en mm
     * @param value les offset à appliquer au calcul en mm (par séquences) en mm
     * @return les offset à appliquer au calcul en mm (par séquences)
     */
    public float[] setOffsetConversionMm(float[] value){
        // Each offset is clamped in place to -100..100 mm, so -150 becomes -100. The caller's
        // array is modified, stored and returned, and no hardware update is sent.
        for (int i =0; i < value.length;i++){
          if (value[i] < -100){
            value[i] = -100;
          }
          if (value[i] > 100){
            value[i] = 100;
          }
        }
        this.offsetConversionMm = value;
        return value;
    }

    /**
     * Retourne l'offset pour le calcul en mm (par séquences) en mm
     * @param numSequence la séquence demandée (l'index du signal en réception)
     * @return l'offset pour le calcul en mm (par séquences) en mm
     */
    public float getOffsetConversionMm(int numSequence){
        // There is no bounds check here, so the index must be within the array given to
        // setOffsetConversionMm.
        return this.offsetConversionMm[numSequence];
    }

    /**
     * Retourne les offsets pour le calcul en mm (par séquences) en mm
     * @return les offsets pour le calcul en mm (par séquences) en mm
     */
    public float[] getOffsetConversionMm(){
        return offsetConversionMm;
    }

    /**
     * Retourne la durée du signal de sortie TTL en nombre de tir
     * @return la durée du signal de sortie TTL en nombre de tir
     */
    public int getOutputDuration() {
        return outputDuration;
    }

    /**
     * Défini la durée de la sortie TTL
     * @param outputDuration la durée de la sortie TTL en nombre de tirs
     */
    public void setOutputDuration(int outputDuration) {
        // Only zero is raised to 1 shot. Negative durations are stored as given.
        if ( outputDuration == 0){
            outputDuration = 1;
        }
        this.outputDuration = outputDuration;
    }

    /**
     * Défini le nombres d'échos hors hauteur de porte prolongées avec le précédent écho valide
     * @param nbNoEcho le nombres d'échos hors hauteur de porte prolongées avec le précédent écho valide
     */
    public void setNbNoEchoProlonge(int nbNoEcho){
        // The value is only stored and no hardware update is sent.
        nbNoOkProlonge = nbNoEcho;
    }
    
    /**
     * Retourne le nombres d'échos hors hauteur de porte prolongées avec le précédent écho valide
     * @return le nombres d'échos hors hauteur de porte prolongées avec le précédent écho valide
     */
    public int getNbNoEchoProlonge(){
        return nbNoOkProlonge;
    }

    /**
     * Défini l'activation du calcul des paramètres HD
     * @param calculHDEnable l'activation du calcul des paramètres HD
     */
    public void setCalculHDEnable(boolean calculHDEnable)
    {
        this.calculHDEnable = calculHDEnable;
        updateHard();
    }

    /**
     * Retourne si le calcul des paramètres HD est actif (A,B,t_All,t_1all,max d'écart)
     * @return vrai si le calcul des paramètres HD est actif (A,B,t_All,t_1all,max d'écart)
     */
    public boolean isCalculHDEnable()
    {
        return calculHDEnable;
    }

    /**
     * Retourne les informations de configuration général de la voie d'épaisseur
     * @return les informations de configuration général de la voie d'épaisseur
     */
    public int computeConfigGeneralValue()
    {
        int value = 0;
        
        // Example: HD calculation with per-sequence output configuration gives 1|2 = 3. Enabling
        // all three options gives 7.
        int bit1 = 0; //1 si les paramètres HD doivent être calculés, 0 sinon
        if (isCalculHDEnable())
        {
            bit1 = 1;
        }
        value |= bit1;
        if(isCfgBySeq)
        {
        	value |= 2; //deuxieme bit à 1 car les sorties par sequence sont configurées
        }
        if(isCfgTTLBySeq)
        {
        	value |= 4; //troisieme bit à 1 car les sorties TTL par sequence sont configurées
        }
        return value;
    }
    
    /**
     * Retourne la config des séquences
     * @param numSeq séquence dont on veut connaitre la configuration
     * @return la config des séquences
     */
    public int getCfgBySeq(int numSeq)
    {
    	// Packs one sequence's output configuration into an int. A negative analog, TTL or NoEcho
    	// output number leaves that output's bits at zero. Only sequenceActives is length-checked
    	// here, so sortieAnalogique, typeSortie, sortieTTL and sortieTTLNoEcho must be at least as
    	// long as it. Example: an active sequence with analog output 2, type 1, TTL output 3 and
    	// no NoEcho output gives 1 + 2 + (2<<2 = 8) + (1<<5 = 32) + 0x80 + (3<<8 = 0x300) = 939.
    	long value = 0;
    	// Sequences past the end of the array are reported as 0, that is inactive with no output,
    	// whereas getSequencesActives reports them as active.
    	if(numSeq >= sequenceActives.length)
    		return 0;
    	// "active sequence" bit configuration
    	if(sequenceActives[numSeq]==true)
    	{
    		value = 1;
    	}
    	else{
    		value = 0;
    	}
    	//"cfg analog output" bit configuration
    	if(sortieAnalogique[numSeq]>=0)
    	{
	    	//second bit : 1 if analog output is configured
	    	value |= 2;
	    	//third et fourth bit : analog output number (from 0 to 3)
	    	value |= (sortieAnalogique[numSeq])<<2;
	    	//from sixth bit : type sortie
	    	value |= (typeSortie[numSeq])<<5;
    	}
    	if(sortieTTL[numSeq] >= 0)
    	{
    		//eight bit : TTL output active if 1
    		value |= 0x80;
    		//from ninth to eleventh bit : TTL output
    		value |= (sortieTTL[numSeq])<<8;
    	}
    	if(sortieTTLNoEcho[numSeq] >= 0)
    	{
    		//twelfth bit : NoEcho Output active if 1
    		value |= 0x800;
    		//from thirteenth to fifthteenth bit : NoEcho TTL output
    		value |= (sortieTTLNoEcho[numSeq])<<12;
    	}

    	return (int) value;
    }
    
    /** Setter des séquences actives
     * @param seqs séquences actives de la voie
     */
    public void setSequencesActives(boolean[] seqs)
    {
    	// The array is kept by reference and no hardware update is sent. The same applies to the
    	// output and scale setters below.
    	sequenceActives = seqs;
    }
    
    /** Getter des séquences actives
     * @param seq séquences actives de la voie
     * @return la séquence demandée
     */
    public boolean getSequencesActives(int seq)
    {
    	// Sequences past the end of the array are treated as active.
    	if(seq >= sequenceActives.length)
    	{
    		return true;
    	}
    	else
    	{
    		return sequenceActives[seq];
    	}
    }
    
    /** Setter des sorties TTL
     * @param sorties TTL
     */
    public void setSortiesTTL(int[] sorties)
    {
    	sortieTTL = sorties;
    }
    
    /** Setter des sorties TTL NoEcho
     * @param sorties noEcho
     */
    public void setSortiesTTLNoEcho(int[] sorties)
    {
    	sortieTTLNoEcho = sorties;
    }
    
    /** Setter des sorties analogiques
     * @param sorties analog
     */
    public void setSortiesAnalogiques(int[] sorties)
    {
    	sortieAnalogique = sorties;
    }
    
    /** Setter du type de sortie
     * @param types types de sortie par séquence
     */
    public void setTypeSortie(int[] types)
    {
    	typeSortie = types;
    }
    
    /** Setter des valeurs de l'échelle minimale
     * @param mins min
     */
    public void setMinScaleValue(float[] mins)
    {
    	minScaleValue = mins;
    }
    
    /** Setter des valeurs de l'échelle maximale
     * @param maxs max
     */
    public void setMaxScaleValue(float[] maxs)
    {
    	maxScaleValue = maxs;
    }
    
    /** Getter des valeurs de l'échelle minimale
     * @param seq séquence demandée
     * @return min
     */
    public float getMinScaleValue(int seq)
    {
    	// An index past the end returns 0, as for the other per-sequence getters.
    	if(seq >= minScaleValue.length)
    	{
    		return 0;
    	}
    	else
    		return minScaleValue[seq];
    }
    
    /** Getter des valeurs de l'échelle maximale
     * @param seq séquence demandée
     * @return max
     */
    public float getMaxScaleValue(int seq)
    {
    	if(seq >= maxScaleValue.length)
    	{
    		return 0;
    	}
    	else
    		return maxScaleValue[seq];
    }
    
    /** Setter de la config spécifique par séquence
     * @param isCfg vrai si configuration spécifique
     */
    public void setIsCfgBySeq(boolean isCfg)
    {
    	isCfgBySeq = isCfg;
    }
    
    /** Setter de la config spécifique par Ttl par séquence
     * @param isCfg vrai si configuration spécifique par ttl
     */
    public void setIsCfgTTLBySeq(boolean isCfg)
    {
    	isCfgTTLBySeq = isCfg;
    }

	/** Retourne la Longueur d'onde du laser en mm
	 * @return la longueur d'onde
	 */
	public float getLngOnde() {
		return lngOnde;
	}

	/** Défini la Longueur d'onde du laser en mm
	 * @param lngOnde la longueur d'onde
	 */
	public void setLngOnde(float lngOnde) {
		this.lngOnde = lngOnde;
        updateHard();
	}

	/** Retourne la Tolérance de longueur d'onde en mm
	 * @return la tolérance de longueur d'onde
	 */
	public float getTolLngOnde() {
		return tolLngOnde;
	}

	/** Défini la Tolérance de longueur d'onde en mm
	 * @param tolLngOnde la tolérance de longueur d'onde
	 */
	public void setTolLngOnde(float tolLngOnde) {
		this.tolLngOnde = tolLngOnde;
        updateHard();
	}

	/** Retourne la tolérance sur la comparaison écho et phase en m
	 * @return la tolérance d'épaisseur
	 */
	public float getTolEpaisseur() {
		return tolEpaisseur;
	}

	/** Défini la tolérance sur la comparaison écho et phase en m
	 * @param tolEpaisseur la tolérance d'épaisseur
	 */
	public void setTolEpaisseur(float tolEpaisseur) {
		this.tolEpaisseur = tolEpaisseur;
        updateHard();
	}
	
	/** Retourne le nombre de mesures identiques successives
	 * @return le nombre de mesures identiques successives
	 */
	public int getnbMesIdentique() {
		return nbMesIdentique;
	}
	
	/** Défini le nombre de mesures identiques successives
	 * @param nbMesIdentique le nombre de mesures identiques successives
	 */
	public void setnbMesIdentique(int nbMesIdentique) {
		this.nbMesIdentique = nbMesIdentique;
        updateHard();
	}
	
	/** Getter du traitement par échos en décroissance
	 * @return vrai si le traitement par échos en décroissance est actif
	 */
	public boolean getTrtEchoDecroissance() {
		return this.trtEchoDecroissance;
	}
	
	/** Setter du traitement par échos en décroissance
	 * @param b_trtEchoDecroissance vrai pour activer le traitement par échos en décroissance
	 */
	public void setTrtEchoDecroissance(Boolean b_trtEchoDecroissance) {
		// The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
		this.trtEchoDecroissance = b_trtEchoDecroissance;
        updateHard();
	}
	
	/**
     * Récupère la valeur demandée en entier pour le firmware
     * @param valuePoint la valeur à convertir
     * @return la valeur demandée en nombre de pas
     */
    public int getValueInPointEmbeddedFloor(float valuePoint){
        // Converts at two steps per point, rounding down: 3.3 gives 6 and -1.2 gives -3.
        return (int)Math.floor(valuePoint * (2.0f));
    }
    /**
	 * Calcule la valeur demandée suivant la résolution
	 * @param valuePoint la valeur à convertir
	 * @return la valeur demandée en nombre de pas
	 */
	public int getValueInPointEmbeddedCeil(float valuePoint){
		// Uses the same scaling but rounds up: 3.3 gives 7 and -1.2 gives -2. Whole multiples of a
		// half, such as 2.5, give the same result, 5, in both methods.
		int value = (int) Math.round(Math.ceil(valuePoint * (2.0f)));
		return value;
	}
	
}
