package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.panther.settings.BuildIntervalSetting;
import fr.callarex.panther.settings.IShotIntervalSetting;
import fr.callarex.panther.settings.PantherUnitTransform;
import fr.callarex.panther.settings.ShotMultiBuildConsign;

/**
 * Construction de reconstruction
 * 
 */
public class PantherSignalConstructor implements SignalConstructor {

    /**
     * shotConsign stays null until a nonzero reconstruction count or init. Null is treated as one
     * signal per shot and as not multi-pastille.
     */
    protected final PantherDevice device; // Device associé à la
    // reconstruction
    protected ShotMultiBuildConsign[] shotConsign; // Tableau des signaux à
    // reconstruire (pour chaque
    // tir physique du
    // séquentiel)
    protected int numFirstShotSequentielRafale = 0; // Num tir absolu premier
    // du séquentiel
    protected int numFirstShotPhysiqueRafale = 0; // Num tir absolu premier
    // tir physique du séquentiel

    protected int numRafale; // Numéro de la rafale

    /**
     * Constructeur
     * 
     * @param deviceSrc
     *            Détecteur
     * @param numRafale
     *            Numéro de la rafale
     */
    public PantherSignalConstructor(PantherDevice deviceSrc, int numRafale) {
        super();
        device = deviceSrc;
        this.numRafale = numRafale;
    }

    /**
     * Définit le premier tir de la séquentielle
     * 
     * @param indexFirstShotSequenciel
     *            Numéro physique tir global (DeviceID)
     * @param indexFirstShotPhysique
     *            Numéro physique du premier tir physique
     */
    public void setFirstShot(int indexFirstShotSequenciel, int indexFirstShotPhysique) {
        // Both offsets default to 0. They must be set before any id is mapped, or the local
        // indexes are shifted by the burst start.
        numFirstShotSequentielRafale = indexFirstShotSequenciel;
        numFirstShotPhysiqueRafale = indexFirstShotPhysique;
    }

    /**
     * Initialise les consigne à partir du détecteur associé
     */
    protected void init() {
        // The number of shots in the burst range is taken as the number of physical shots, which
        // sets the array size.
        int nbTir = device.getNumTirPlage(numRafale).length;
        // on considère que nbTir est égal au nombre de tir physique dans la
        // rafale
        init(nbTir);
    }

    /**
     * Initialisation des consignes à partir du nombre de tir physique
     * 
     * @param nbTir
     *            Le nombre de tir physique dans la rafale
     */
    protected void init(int nbTir) {
        // Every slot is filled, so later reads of getNbSignaux never meet a null entry. A new
        // array drops all previous consigns.
        shotConsign = new ShotMultiBuildConsign[nbTir];
        for (int i = 0; i < nbTir; i++) {
            shotConsign[i] = new ShotMultiBuildConsign();
        }
    }

    /**
     * Obtenir le nombre de tir physique de la rafale décrit par les consigne
     * 
     * @return Retourne le nombre de tir physique du descripteur
     */
    public int getNbTirPhysique() {
        return shotConsign.length;
    }

    /**
     * Obtient le numTir local dans la rafale
     * 
     * @param numTirAbsolu
     *            DeviceID
     * @return numTir Index local du tir
     */
    protected int getNumTirLocal(int numTirAbsolu) {
        // Maps an absolute shot id to the index into shotConsign by removing both the device's
        // first shot and the burst's first sequential shot. For example, with device first shot
        // 100 and burst first shot 4, id 106 gives index 2. There is no bounds check, so an id
        // outside the burst raises ArrayIndexOutOfBoundsException.
        return numTirAbsolu - numFirstShotSequentielRafale - device.getNumFirstTir();
    }

    /**
     * Converti le num Tir Physique absolu en local
     * 
     * @param numTirPhysical
     *            Physical Id global
     * @return Id local physique dans la rafale
     */
    protected int getNumTirLocalFromPhysical(int numTirPhysical) {
        // The physical mapping subtracts only the burst's first physical shot, not the device's
        // first shot. For example, physical id 12 with first physical shot 10 gives index 2.
        // Callers must pass physical ids here and sequential ids to getNumTirLocal; the two cannot
        // be swapped.
        return numTirPhysical - numFirstShotPhysiqueRafale;
    }

    /**
     * Obtient le numTir Physique local dans la rafale
     * 
     * @param numTirAbsolu
     *            DeviceID
     * @return numTir Index local du tir
     */
    protected int getNumTirPhysiqueLocal(int numTirAbsolu) {
        // The physical local index is computed exactly like the sequential one. Every method that
        // uses it therefore expects an absolute sequential id, not a physical id.
        return getNumTirLocal(numTirAbsolu);
    }

    /**
     * Définir le nombre de signaux à reconstruire sur le tir
     * 
     * @param numTir
     *            Identifiant du tir
     * @param nbReconstruction
     *            Nombre de reconstruction de signaux sur ce tir
     */
    public void setNbReconstruction(int numTir, int nbReconstruction) {
        // A zero count returns before the lazy init, so the consign array is only created by the
        // first nonzero count.
        if (nbReconstruction == 0) {
            return;
        }
        // The array is created only here or by a direct init call. The other per-shot setters do
        // not create it, so they throw NullPointerException if called before a nonzero
        // setNbReconstruction.
        if (shotConsign == null) {
            init();
        }
        int numTirLocal = getNumTirLocal(numTir);
        shotConsign[numTirLocal].setNbSignaux(nbReconstruction);
    }

    /**
     * Définir le nombre de voies sommées pour la reconstruction
     * 
     * @param numTir
     *            Index du tir absolu
     * @param numReconstruction
     *            Numéro de la reconstruction
     * @param nbVoies
     *            Nombre de voies à sommer
     */
    public void setNbVoiesReconstruction(int numTir, int numReconstruction, int nbVoies) {
        final int numTirLocal = getNumTirLocal(numTir);
        shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).setNbVoies(nbVoies);
    }

    /**
     * Définir la liste des pastilles à utiliser pour la reconstruction
     * 
     * @param numTir
     *            Identifiant du tir absolu
     * @param numReconstruction
     *            Numéro de la reconstruction
     * @param pastilles
     *            Les pastilles à utiliser pour la reconstruction
     */
    public void setPastillesReconstruction(int numTir, int numReconstruction, int[] pastilles) {
        final int numTirLocal = getNumTirLocal(numTir);
        shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).setElements(pastilles);
    }

    /**
     * Définir l'ordre des pastilles à utiliser pour une reconstruction ainsi
     * que leur flux associé. Cette méthode est spécifique au nabucco
     * 
     * @param numTir
     *            Identifiant du tir
     * @param ordre
     *            ordre des pastilles à utiliser pour une reconstruction
     * @param flux
     *            flux associé à chaque pastille
     */
    public void setOrdreFlux(int numTir, int[] ordre, int[] flux) {
        // Non utilisé sur panther
    }

    /**
     * Définir le nombre de lois de reconstruction pour ce signal
     * 
     * @param numTir
     *            Identifiant du tir absolu
     * @param numReconstruction
     *            Identifiant de la reconstruction sur ce tir
     * @param nbLois
     *            Nombre de lois sur ce signal
     */
    public void setNbLoisForSignal(int numTir, int numReconstruction, int nbLois) {
        final int numTirLocal = getNumTirLocal(numTir);
        shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).setNbLois(nbLois);
    }

    /**
     * @param numTir
     *            Identifiant du tir absolu
     * @param numReconstruction
     *            Identifiant de la reconstruction sur ce tir
     * @param numLoi
     *            Identifiant de la loi sur le signal
     * @param retard
     *            Retard à appliquer sur chaque voie en suivant la loi
     */
    public void setRetardsLoi(int numTir, int numReconstruction, int numLoi, double[] retard) {
        final int numTirLocal = getNumTirLocal(numTir);
        shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).getLoiConsign(numLoi).setRetard(retard);
    }

    /**
     * @param numTir
     *            Identifiant du tir absolu
     * @param numReconstruction
     *            Identifiant de la reconstruction sur ce tir
     * @param numLoi
     *            Identifiant de la loi sur le signal
     * @param debut
     *            Pt du début de fenetre la plus proche du debut signal
     * @param fin
     *            Pt de la fin de fenetre la plus éloignée de la fin du signal
     */
    public void setIntervalLoi(int numTir, int numReconstruction, int numLoi, double debut, double fin) {
        final int numTirLocal = getNumTirLocal(numTir);
        shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).getLoiConsign(numLoi).setFenetre(debut,
                fin);
    }

    /**
     * @see fr.callarex.deviceinterface.SignalConstructor#updateReconstruction()
     */
    @Override
    public void updateReconstruction() throws AppliException {
        // The module is activated only when every physical shot has a nonzero signal count. One
        // unset shot keeps the whole burst from being written.
        if (shotConsign == null) {
            return;
        }
        boolean update = true;
        // si tous les tir ont réglé la reconstruction => activer le module
        for (int i = 0; i < shotConsign.length; i++) {
            if (shotConsign[i].getNbSignaux() == 0) {
                update = false;
                break;
            }
        }
        if (update) {
            // In packet mode nothing is written here. Otherwise the builds are invalidated before
            // writeReglage is called.
            if (!device.getModePaquetEnable()) {
                device.invalidateBuilds();
                device.writeReglage();
            }
        }
    }

    /**
     * Returning to null restores the defaults: not multi, 0 signals per shot, 1 reconstruction per
     * shot, and updateReconstruction does nothing.
     */
    public void reset() {
        shotConsign = null;
    }

    /**
     * 
     * @return Retourne le nombre de sommes par signal
     * @see fr.callarex.deviceinterface.SignalConstructor#getNbSommeParSignal()
     * 
     */
    @Override
    public int getNbSommeParSignal() {
        // These interface methods always throw RuntimeException for this device, so callers must
        // not reach them here.
        throw new RuntimeException("Not used on Panther device");
    }

    /**
     * 
     * @return Retourne le nombre de signaux à reconstruire sur ce tir
     * @see fr.callarex.deviceinterface.SignalConstructor#getNbSignalParTir()
     * 
     */
    @Override
    public int getNbSignalParTir() {
        if (shotConsign == null) {
            return 0;
        }
        // Only the first physical shot's count is reported. With zero physical shots, index 0 is
        // out of bounds.
        return shotConsign[0].getNbSignaux();
    }

    /**
     * 
     * @param numTir
     *            Index du tir
     * @return Retourne le nombre de signaux à reconstruire en séquentielle
     *         (pour sommes)
     * @see fr.callarex.deviceinterface.SignalConstructor#getNbSignalReconstruitEnSequentiel(int)
     * 
     */
    @Override
    public int getNbSignalReconstruitEnSequentiel(int numTir) {
        throw new RuntimeException("Not used on Panther device");
    }

    /**
     * @param numTir
     *            Récupérer le nombre de signaux à reconstruire sur le tir
     * @return Retourne le nombre de signaux à reconstruire sur ce tir
     * @see fr.callarex.deviceinterface.SignalConstructor#getNbSignauxTotalDansTir(int)
     * 
     */
    @Override
    public int getNbSignauxTotalDansTir(int numTir) {
        // With no consigns this returns 1, while getNbSignalParTir returns 0 in the same state.
        if (shotConsign == null) {
            return 1;
        }
        int numTirLocal = getNumTirLocal(numTir);
        return shotConsign[numTirLocal].getNbSignaux();
    }

    /**
     * 
     * @return Retourne si le constructeur en question est un constructeur multi
     *         pastille ou non Retourne true si le constructeur est un
     *         constructeur multipastille, false sinon
     * @see fr.callarex.deviceinterface.SignalConstructor#isMultiConstructor()
     * 
     */
    @Override
    public boolean isMultiConstructor() {
        // The constructor counts as multi-pastille once consigns exist, and again stops counting
        // as such after reset.
        if (shotConsign != null) {
            return true;
        }
        return false;
    }

    /**
     * Remplit la bidouille en fonction des options activé sur ce multi
     * constructeur
     * 
     * @param numTir
     *            Identifiant du tir à construire
     * @param longueurPt
     *            longueur d'un point
     * @param shotDescCour
     *            La signal descriptor à renseigner
     * @return Retourne le shot descriptor modifié.
     * @see fr.callarex.deviceinterface.SignalConstructor#fillSignalDescriptor(int,
     *      int, java.lang.Object)
     * 
     */
    @Override
    public int fillSignalDescriptor(int numTir, int longueurPt, Object shotDescCour) {
        throw new RuntimeException("Not used on Panther device");
    }

    /**
     * 
     * @param numTir
     *            Identifiant du tir
     * @return Retourne le nombre de reconstruction sur le tir
     * @see fr.callarex.deviceinterface.SignalConstructor#getNbReconstructions(int)
     */
    @Override
    public int getNbReconstructions(int numTir) {
        if (shotConsign == null) {
            return 1;
        }
        int numTirLocal = getNumTirLocal(numTir);
        int nbRec = shotConsign[numTirLocal].getNbSignaux();
        // A shot whose count was never set still reports one reconstruction, so callers always get
        // at least 1.
        if (nbRec == 0) {
            return 1;
        }
        return nbRec;
    }

    /**
     * Définir si on sauvegarde aussi la somme des signaux
     * 
     * @param numTir
     *            Identifiant du tir
     * @param save
     *            si on sauvegarde la somme des signaux
     * @see fr.callarex.deviceinterface.SignalConstructor#setSaveSommeEnable(int,
     *      int, boolean)
     * 
     */
    @Override
    public void setSaveSommeEnable(int numTir, int numReconstruction, boolean save) {
        // The absolute id is converted to the local index before the lookup, as for the other
        // setters.
        int numTirLocal = getNumTirLocal(numTir);
        // C'est bien le numéro du Tir Local pour le constructeur
        shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).setSommeSaved(save);
    }

    /**
     * @param acqui
     *            le mode acquisition
     * @see fr.callarex.deviceinterface.SignalConstructor#setModeAcquisition(boolean)
     */
    @Override
    public void setModeAcquisition(boolean acqui) {
        // on s'en fiche du mode acquisition ou préparation
    }

    /**
     * teste si on sauvegarde ou non la somme
     * 
     * @return Retourne si l'on doit sauvegarder toutes les sommes où seulement
     *         les sommes définies par "setSaveSomme"
     */
    public boolean getSaveAllSomme() {
        // Always false, so only the sums set through setSaveSomme are saved.
        return false;
    }

    /*
     * ------------------------------------------------------------ Spécifique
     * panther
     * ----------------------------------------------------------
     */

    public void setDacNumerique(int numTir, int numReconstruction, double[] gainNumerique, double[] nbPoints) {
        int numTirLocal = getNumTirPhysiqueLocal(numTir);
        ShotMultiBuildConsign.DacNumConsign dacConsign = shotConsign[numTirLocal]
                .getSignalBuildConsign(numReconstruction).getDacNumConsign();
        dacConsign.setGains(gainNumerique);
        dacConsign.setProfondeurs(nbPoints);
        // A null or single-value gain array is a flat DAC, so it is marked inactive. Any other
        // length, including an empty array, marks it active.
        if ((gainNumerique == null) || (gainNumerique.length == 1)) {
            // Le DAC n'est utilisé qu'avec un seul gain => plat
            dacConsign.setActive(false);
        } else {
            dacConsign.setActive(true);
        }
    }

    /**
     * Consigne le DAC numérique et le reporte dans le réglage NRJ.
     * 
     * @param sis
     *            Le shot interval setting global
     * @param numTir
     *            Le numéro du tir
     * @param numReconstruction
     *            Le numéro (local) de la reconstruction
     * @param gainNumerique
     *            Le gain dac numérique
     * @param nbPoints
     *            Les profondeurs
     */
    public void setDacNumerique(IShotIntervalSetting sis, int numTir, int numReconstruction, double[] gainNumerique,
            double[] nbPoints) {
        // The consign is updated first, so it always holds the new gains and depths whether or not
        // the setting side is reached.
        setDacNumerique(numTir, numReconstruction, gainNumerique, nbPoints);

        // besoin de connaitre le nombre de voies pour convertir le DGS
        // besoin de connaitre le puIndex pour update NRJ
        int numTirLocal = getNumTirPhysiqueLocal(numTir); // numéro de tir
        // global dans la
        // rafale
        ShotMultiBuildConsign.SignalBuildConsign sbc = shotConsign[numTirLocal]
                .getSignalBuildConsign(numReconstruction);

        BuildIntervalSetting bis = sis.getBuildIntervalSetting(sbc.getBuildIntervalId());

        // Update the dac in NRJ setting
        if (sbc.getDacNumConsign().getSlopeBin() != null) {
            sis.getReceptionSetting().convertDacSlopeAndDepth(gainNumerique, nbPoints,
                    sbc.getDacNumConsign().getSlopeBin(), sbc.getDacNumConsign().getDepthBin());

            // NRJ digital DAC (pas de réglage associé : rien à écrire)
            if (bis != null) {
                bis.setDigitalDacSegment(sbc.getPuIndex(), sbc.getDacNumConsign().getSlopeBin(),
                        sbc.getDacNumConsign().getDepthBin());
            }
        }
    }

    /**
     * This variant does not set the window end, so any fin stored earlier is left unchanged.
     */
    public void setDacNumeriqueSynchro(int numTir, int numRecReel, double debut, double seuil, boolean actif) {
        int numTirLocal = getNumTirPhysiqueLocal(numTir);
        ShotMultiBuildConsign.DacNumConsign dacConsign = shotConsign[numTirLocal].getSignalBuildConsign(numRecReel)
                .getDacNumConsign();
        dacConsign.setDebut(debut);
        dacConsign.setSeuil(seuil);
        dacConsign.setSynchroActive(actif);
        // on ne sais pas faire passer la profondeur avec cette ancienne fonction
    }

    /**
     * This variant sets the whole synchro window in the consign; it does not convert anything
     * toward the NRJ setting.
     */
    public void setDacNumeriqueSynchro(int numTir, int numRecReel, double debut, double fin, double seuil, boolean actif) {
        int numTirLocal = getNumTirPhysiqueLocal(numTir);
        ShotMultiBuildConsign.DacNumConsign dacConsign = shotConsign[numTirLocal].getSignalBuildConsign(numRecReel)
                .getDacNumConsign();
        dacConsign.setDebut(debut);
        dacConsign.setFin(fin);
        dacConsign.setSeuil(seuil);
        dacConsign.setSynchroActive(actif);
    }

    /**
     * Modifier le démarrage ou on applique la synchro à l'échelle locale (ie:
     * du statement) pour calculer le décalage en pt réel
     * 
     * @param sis
     * @param numTir // tir local (arg numeric / tt le reste global)
     * @param numRecReel
     * @param debut
     * @param fin
     * @param seuil
     * @param actif
     */
    public void setDacNumeriqueSynchro(IShotIntervalSetting sis, int numTir, int numRecReel, double debut, double fin,
            double seuil, boolean actif) {
        // The consign is stored before the build setting lookup, so it is kept even when no
        // setting exists and the method returns early.
        setDacNumeriqueSynchro(numTir, numRecReel, debut, fin, seuil, actif);

        // conversion vers NRJ
        int numTirLocal = getNumTirPhysiqueLocal(numTir); // numéro de tir
        // global dans la
        // rafale
        ShotMultiBuildConsign.SignalBuildConsign sbc = shotConsign[numTirLocal]
                .getSignalBuildConsign(numRecReel);

        BuildIntervalSetting bis = sis.getBuildIntervalSetting(sbc.getBuildIntervalId());
        if (bis == null) {
            // cas géré : pas de réglage associé, il ne faut donc pas mettre d'exception
            // Il ne s'agit donc pas forcément d'un code erreur
            return;
        }

        if (sbc.getDacNumConsign().getSlopeBin() != null) {
            // The threshold conversion depends on the number of summed channels of this
            // reconstruction.
            int seuilBin = sis.getReceptionSetting().convertDacThreshold(seuil, sbc.getNbVoies());

            // Calcul du seuil
            bis.setDigitalDacSynchroThreshold(sbc.getPuIndex(), seuilBin);

            // Calcul du delay
            PantherUnitTransform unitTransform = device.getPantherSettings().getUnitTransformer(numTir);
            // The synchro values are multiplied by 1000 before the nanosecond conversion, so debut
            // and fin are read as microseconds. For example, debut 2.5 and fin 10 give a delay of
            // 2500 ns and a depth of 7500 ns. The depth is the window length, not its end point.
            int delay = unitTransform.getPtDacFromNanoSec(debut * 1000);
            int depth = unitTransform.getPtDacFromNanoSec((fin - debut) * 1000);
            bis.setDigitalDacSynchro(sbc.getPuIndex(), delay, depth);

            // The synchro mode is written on the reception setting as a whole, not per puIndex.
            // The last call therefore decides it for every reconstruction.
            sis.getReceptionSetting().setDigitalDacSynchroMode(actif ? 2 : 0);

        }
    }

    /**
     * Activer ou non la reconstruction parallèle
     * 
     * @param b
     *            active ou non la reconstruction parallèle
     * @see fr.callarex.deviceinterface.SignalConstructor#setReconstructionParallele(boolean)
     */
    @Override
    public void setReconstructionParallele(boolean b) {
        // ignoré pour l'instant
    }

    /**
     * Obtenir la valeur maximale d'ouverture du currentFlux parallele
     * 
     * @return Retourne la valeur max autorisée d'ouverture de flux
     */
    public int getReconstructionParalleleOuvertureMax() {
        throw new RuntimeException("Not used on Panther device");
    }

    /**
     * Obtenir le nombre de fluxParalleles max
     * 
     * @return retourne le nombre de flux parallèles autorisés
     */
    public int getNbFluxParalleleMax() {
        throw new RuntimeException("Not used on Panther device");
    }

    /**
     * @param b
     *            Indique si on doit sauvegarder aussi ou non les signaux non
     *            reconstruits
     * @see fr.callarex.deviceinterface.SignalConstructor#setSaveNoAscan(boolean)
     */
    @Override
    public void setSaveNoAscan(boolean b) {
        // inutilisé sur Panther
    }

    /**
     * Savoir si le tir doit être construit par un shotConstructor
     * 
     * @param numTir
     *            L'index du tir global à envoyer à la rafale
     * @return Retourne le résultat du test
     * @see fr.callarex.deviceinterface.SignalConstructor#isInterConstructor(int)
     */
    @Override
    public boolean isInterConstructor(int numTir) {
        throw new RuntimeException("Not used on Panther device");
    }

    /**
     * Nombre de reconstruction sur le tir numTir associé à cette instance.
     * 
     * @param numTirPhysical
     *            Instance global du tir physique
     */
    public int getNbReconstructionsModule(int numTirPhysical, int moduleIndex) {
        // This uses the physical mapping, so numTirPhysical must be a physical id relative to
        // numFirstShotPhysiqueRafale.
        int numTirLocal = getNumTirLocalFromPhysical(numTirPhysical);
        return shotConsign[numTirLocal].getNbSignauxModule(moduleIndex);
    }

    /**
     * Récupérer l'objet de consigne associé au tir en cours
     * 
     * @param numTirSequentiel
     * @return sc Le ShotMultiBuildConsign de la rafale du tir demandé
     */
    public ShotMultiBuildConsign getShotMultiBuildConsign(int numTirSequentiel) {
        // The sequential mapping is used here, so numTirSequentiel must be an absolute sequential
        // id.
        int numTirLocal = getNumTirPhysiqueLocal(numTirSequentiel);
        return shotConsign[numTirLocal];
    }

    /**
     * Récupérer l'objet de consigne associé au tir physique en cours de la
     * rafale
     * 
     * @param numTirPhysical
     *            Le numéro physique et global du tir physique
     */
    public ShotMultiBuildConsign getShotMultiBuildConsignPhysical(int numTirPhysical) {
        // The physical mapping is used here, unlike getShotMultiBuildConsign.
        int numTirLocal = getNumTirLocalFromPhysical(numTirPhysical);
        return shotConsign[numTirLocal];
    }

    /**
     * Consigne le gain numérique delta num de l'ensemble du signal
     * 
     * @param gain
     */
    public void setDeltaGainNumerique(int numTir, int numReconstruction, double gain) {
        int numTirLocal = getNumTirPhysiqueLocal(numTir);
        shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).setDeltaGainNumerique(gain);
    }

    /**
     * Modifier le gain numérique pour la somme
     * 
     * @param sis
     * @param numTir
     * @param numReconstruction
     * @param gain
     */
    public void setDeltaGainNumerique(IShotIntervalSetting sis, int numTir, int numReconstruction, double gain) {
        // The delta gain is stored in the consign before the setting lookup, so it is kept even
        // without an associated build interval setting.
        setDeltaGainNumerique(numTir, numReconstruction, gain);

        int numTirLocal = getNumTirPhysiqueLocal(numTir); // rank du tir physical
        ShotMultiBuildConsign.SignalBuildConsign sbc = shotConsign[numTirLocal]
                .getSignalBuildConsign(numReconstruction);

        BuildIntervalSetting bis = sis.getBuildIntervalSetting(sbc.getBuildIntervalId());
        
        if (bis == null) {
            // cas géré : pas de réglage associé, il ne faut donc pas mettre d'exception
            // Il ne s'agit donc pas forcément d'un code erreur
            return;
        }
        
        // The delta is applied to the processing unit of this reconstruction only.
        bis.setDigitalGainDeltaParallel(sbc.getPuIndex(), gain);
    }

    /**
     * Consigne le gain numérique général
     * 
     * @param gain
     */
    public void setGainNumeriqueDetail(IShotIntervalSetting sis, int numTir, int numReconstruction, double gain) {
        // The detail gain is stored in the consign first. It is then written as the PBG gain of
        // the reconstruction's processing unit when a setting exists.
        int numTirLocal = getNumTirPhysiqueLocal(numTir);
        shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).setGainNumeriqueDetail(gain);

        ShotMultiBuildConsign.SignalBuildConsign sbc = shotConsign[numTirLocal]
                .getSignalBuildConsign(numReconstruction);
        BuildIntervalSetting bis = sis.getBuildIntervalSetting(sbc.getBuildIntervalId());
        if (bis == null) {
            // cas géré : pas de réglage associé, il ne faut donc pas mettre d'exception
            // Il ne s'agit donc pas forcément d'un code erreur
            return;
        }

        bis.setDigitalGainPBG(sbc.getPuIndex(), gain);

    }

    /**
     * Consigne le retard delta num de l'ensemble du signal
     * 
     * @param retard
     */
    public void setDeltaRetard(int numTir, int numReconstruction, double retard) {
        int numTirLocal = getNumTirPhysiqueLocal(numTir);
        shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).setDeltaRetard(retard);
    }
}
