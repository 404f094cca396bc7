package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.multiplexeur.CablagePastille;
import fr.callarex.multiplexeur.Multiplexeur;

/**
 * Cette classe ajoute le fonctionnement multiplexeurs aux methodes de la classe
 * de base propre a la carte universelMS8Us Un multiplexeur est designe par un
 * objet Multiplexeur
 */
public class ConstrainMS8UsMDevice_1_0Ex extends MS8UsMDevice_1_0Ex
{
    private final static int NO_VALUE = -1;

    // Permet de faire le lien entre la voie physique d'emission et le capteur
    // =tabRedirectEm[num_tir*nbVoie+num_Capteur]
    short[] tabRedirectEm = null;

    // Permet de faire le lien entre la voie physique de reception et le capteur
    // =tabRedirectRe[num_tir*nbVoie+num_Capteur]
    short[] tabRedirectRe = null;

    // Donne la liste des pastilles pour une voie physique de numerisation
    int[][] tabRedirectVoieEm = null;

    int[][] tabRedirectVoieRe = null;

    int[] tabVoiesEm = null;// Donne les voies utilisees en Emission

    int[] tabVoiesRe = null;// Donne les voies utilisees en Reception

    boolean[] isRegleEm = null;// Donne les voies qui ont deja ete reglees

    boolean[] isRegleRe = null;// Donne les voies qui ont deja ete reglees

    boolean[] isUsedEm = null;// Donne l'etat d'utilisation de la voie

    boolean[] isUsedRe = null;// Donne l'etat d'utilisation de la voie

    /**
     * Construit une carte PCI personnalisable associee a un multiplexeur
     */
    public ConstrainMS8UsMDevice_1_0Ex(Multiplexeur mux) {
        super(mux);
        this.mux = mux;
        delayNumerisation = 20000.0;
        name = getRes().getString("pci_mux");
    }

    /**
     * Permet d'initialiser la base de donnees correspondantes
     * 
     * @param fileName
     *            le nom du fichier configuration
     */
    @Override
    public int initialize(String fileName) throws AppliException {
        return super.initialize(fileName);
    }

    /**
     * Permet de faire un reglage du gain dans une voie d'un tir en utilisant le
     * multiplexeur systeme.Si le numero du tir est -1 le reglage est fait pour
     * tous les tirs. La valeur renvoyee est la valeur reelle du gain.
     * 
     * @param numTir
     *            le numero du tir ou -1 si le reglage est global
     * @param numVoie
     *            le numero de la voie pour le reglage
     * @param gain
     *            le gain souhaite
     * @return le gain reel apres reglage
     */
    @Override
    public double setGain(int numTir, int numVoie, double gain) throws AppliException {
        // A shot of -1 applies the gain to every shot. Outside packet mode the settings are cached
        // and flushed once after the loop, so the hardware gets a single write instead of one per
        // shot.
        if (numTir == NO_VALUE) {
            boolean oldReglageParPaquet = modeReglageParPaquet;
            if (!oldReglageParPaquet) {
                ms8dll.setCacheSettings(true);
            }
            for (int tir = 0; tir < nbTirs; tir++) {
                setGain(tir, numVoie, gain);
            }
            if (!oldReglageParPaquet) {
                ms8dll.flushSettings();
            }
            // The real gain is read back from shot 0. With no shots the requested value is
            // returned unchanged.
            return (nbTirs > 0) ? getGain(0, numVoie) : gain;
        }
        // A negative redirect entry means there is no routing, and the elementary number is used
        // directly as the digitizing channel.
        if ((tabRedirectRe != null) && (tabRedirectRe[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectRe[numTir*nbVoies+numVoie];
        return super.setGain(numTir, numVoie, gain);
    }

    /**
     * Renvoie la valeur du gain de la voie de lecture
     * 
     * @param numTir
     *            le numero du tir
     * @param numVoie
     *            le numero de la voie
     * @return la valeur du gain
     */
    @Override
    public double getGain(int numTir, int numVoie) {
        if ((tabRedirectRe != null) && (tabRedirectRe[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectRe[numTir*nbVoies+numVoie];
        return super.getGain(numTir, numVoie);
    }

    /**
     * Cette permet de regler le retard effectif en emission d'un tir .Si le
     * numero du tir est -1 cela permet de regler le retard logiciel. Cette
     * methode retourne le retard pour un echantillono. Pour connaitre le retard
     * effectif il faut multiplier par 2 Les retards sont donnes par la valeur
     * des delais en ram cyclique MS8US, par le numero du tir et par le delai de
     * numerisation. Le retard total en emission est egal a Delais en
     * ram + t0 * delai numerisation*2. Le retard total en reception est
     * Delais*delai numerisation*2.
     * 
     * @param numTir
     *            le numero du tir ou -1 si le reglage est global
     * @param numVoie
     *            le numero de la voie pour le reglage
     * @return retard la valeur du retard qu'il faut multiplier par 2 pour le
     *         retard effectif
     */
    @Override
    public double setRetardEmission(int numTir, int numVoie, double retard) throws AppliException {
        // A shot of -1 sets the global software delay, which does not depend on any channel
        // routing, so it goes straight to the base class.
        if (numTir == NO_VALUE) {
            return super.setRetardEmission(numTir, numVoie, retard);
        }
        if ((tabRedirectEm != null) && (tabRedirectEm[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectEm[numTir*nbVoies+numVoie];
        return super.setRetardEmission(numTir, numVoie, retard);
    }

    /**
     * Renvoie le retard en emission. Si le numero du tir est -1 cela renvoie le
     * retard logiciel tient compte de la sequence des tirs. Cette methode
     * retourne le retard pour un echantillono. Pour connaitre le retard
     * effectif il faut multiplier par 2
     * 
     * @return retard la valeur du retard qu'il faut multiplier par 2 pour le
     *         retard effectif
     */
    @Override
    public double getRetardEmission(int numTir, int numVoie) {
        if ((tabRedirectEm != null) && (tabRedirectEm[numTir * nbVoies + numVoie] >= 0))
            numVoie = tabRedirectEm[numTir * nbVoies + numVoie];
        return super.getRetardEmission(numTir, numVoie);
    }

    /**
     * Cette methode permet de regler le retard effectif en reception d'un tir
     * .Si le numero du tir est -1 cela permet de regler le retard logiciel.
     * Cette methode retourne le retard pour un echantillono. Pour connaitre le
     * retard effectif il faut multiplier par 2 Les retards sont donnes par la
     * valeur des delais en ram cyclique MS8US, par le numero du tir et par le
     * delai de numerisation. Le retard total en emission est egal a
     * Delais en ram + t0 * delai numerisation*2. Le retard total en reception
     * est Delais*delai numerisation*2.
     * 
     * @param numTir
     *            le numero du tir ou -1 si le reglage est global
     * @param numVoie
     *            le numero de la voie pour le reglage
     * @return retard la valeur du retard qu'il faut multiplier par 2 pour le
     *         retard effectif
     */
    @Override
    public double setRetardReception(int numTir, int numVoie, double retard) throws AppliException {
        if (numTir == NO_VALUE) {
            return super.setRetardReception(numTir, numVoie, retard);
        }
        if ((tabRedirectRe != null) && (tabRedirectRe[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectRe[numTir*nbVoies+numVoie];
        return super.setRetardReception(numTir, numVoie, retard);
    }

    /**
     * Renvoie le retard en reception Cette methode retourne le retard pour un
     * echantillono. Pour connaitre le retard effectif il faut multiplier par 2
     * 
     * @return retard la valeur du retard qu'il faut multiplier par 2 pour le
     *         retard effectif
     */
    @Override
    public double getRetardReception(int numTir, int numVoie) {
        if ((tabRedirectRe != null) && (tabRedirectRe[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectRe[numTir*nbVoies+numVoie];
        return super.getRetardReception(numTir, numVoie);
    }

    /**
     * Active ou desactive la sauvegarde d'une voie en reception.
     * 
     * @param save
     *            si true, la voie est active.
     */
    @Override
    public void setSaveEnable(int numTir, int numVoieElementaire, boolean save) throws AppliException {

        if (numTir == NO_VALUE) {
            boolean oldReglageParPaquet = modeReglageParPaquet;
            if (!oldReglageParPaquet) {
                ms8dll.setCacheSettings(true);
            }
            for (int tir = 0; tir < nbTirs; tir++) {
                setSaveEnable(tir, numVoieElementaire, save);
            }
            if (!oldReglageParPaquet) {
                ms8dll.flushSettings();
            }
            return;
        }
        // tabRedirectRe is read without a null check, so creerBufferReglage must have run before
        // any per-shot call. The shot and elementary channel are first turned into a digitizing
        // channel, then into a pastille number, because the free-channel test works on pastilles.
        int numVoieNumerisation = tabRedirectRe[numTir * nbVoies + numVoieElementaire];
        int numP = super.getVoieReception(numTir, numVoieNumerisation);
        numP = this.getPastilleFromVoieAndRecepteur(numVoieNumerisation, numP);
        // Activation is refused only for an off-to-on change, when the digitizing channel is
        // already taken, and when the channel is not already summed. A summed channel already
        // holds its digitizing channel, so turning on its save adds no new user.
        if ((getSaveEnable(numTir, numVoieElementaire) == false) && (save == true)
                && (isVoieNumerisationReceptionLibre(numTir, numP) == false)
                && (getSommeEnable(numTir, numVoieElementaire) == false)) {
            throw new AppliException("Impossible d'activer la voie en r\u00e9ception pour le tir n\u00b0" + numTir
                    + " - voie :" + (numVoieElementaire + 1) + ". La voie de num\u00e9risation est d\u00e9j\u00e0 utilis\u00e9e.");
        }
        super.setSaveEnable(numTir, numVoieNumerisation, save);
        tabSaveChanged = true;
    }

    /**
     * Permet de lire l'etat de sauvegarde d'une voie en r&eacute;ception
     * 
     * @return Vaut true si la voie est active
     */
    @Override
    public boolean getSaveEnable(int numTir, int numVoie) {
        if ((tabRedirectRe != null) && (tabRedirectRe[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectRe[numTir*nbVoies+numVoie];
        return super.getSaveEnable(numTir, numVoie);
    }

    /**
     * Active ou desactive une voie en sommation. La sortie de la voie s'altere
     * du gain ajoute par l'utilisateur. Cette reponse est normalisee pour
     * eviter les depassements en sortie.
     * 
     * @param somme
     *            si true, la voie est active.
     */
    @Override
    public void setSommeEnable(int numTir, int numVoieElementaire, boolean somme) throws AppliException {
        if (numTir == NO_VALUE) {
            boolean oldReglageParPaquet = modeReglageParPaquet;
            if (!oldReglageParPaquet) {
                ms8dll.setCacheSettings(true);
            }
            for (int tir = 0; tir < nbTirs; tir++) {
                setSommeEnable(tir, numVoieElementaire, somme);
            }
            if (!oldReglageParPaquet) {
                ms8dll.flushSettings();
            }
            return;
        }
        int numVoieNumerisation = tabRedirectRe[numTir * nbVoies + numVoieElementaire];
        int numP = super.getVoieReception(numTir, numVoieNumerisation);
        numP = this.getPastilleFromVoieAndRecepteur(numVoieNumerisation, numP);
        // This mirrors setSaveEnable: a channel already saved owns its digitizing channel, so
        // summing it as well is not a conflict.
        if ((getSommeEnable(numTir, numVoieElementaire) == false) && (somme == true)
                && (isVoieNumerisationReceptionLibre(numTir, numP) == false)
                && (getSaveEnable(numTir, numVoieElementaire) == false)) {
            throw new AppliException("Impossible d'activer la voie en r\u00e9ception pour le tir n\u00b0" + numTir
                    + " - voie :" + (numVoieElementaire + 1) + ". La voie de num\u00e9risation est d\u00e9j\u00e0 utilis\u00e9e.");
        }
        super.setSommeEnable(numTir, numVoieNumerisation, somme);
    }

    /**
     * Permet de lire l'etat de la voie Somme qui permet d'afficher la voie
     * Somme meme si les sauvegardes sont desactivees
     */
    @Override
    public boolean getSommeEnable(int numTir, int numVoie) {
        if ((tabRedirectRe != null) && (tabRedirectRe[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectRe[numTir*nbVoies+numVoie];
        return super.getSommeEnable(numTir, numVoie);
    }

    /**
     * Active ou desactive une voie en emission.
     * 
     * @param pulse
     *            si true, la voie est active.
     */
    @Override
    public void setPulseEnable(int numTir, int numVoieElementaire, boolean pulse) throws AppliException {
        if (numTir == NO_VALUE) {
            boolean oldReglageParPaquet = modeReglageParPaquet;
            if (!oldReglageParPaquet) {
                ms8dll.setCacheSettings(true);
            }
            for (int tir = 0; tir < nbTirs; tir++) {
                setPulseEnable(tir, numVoieElementaire, pulse);
            }
            if (!oldReglageParPaquet) {
                ms8dll.flushSettings();
            }
            return;
        }
        int numVoieNumerisation = tabRedirectEm[numTir * nbVoies + numVoieElementaire];
        int numP = super.getVoieEmission(numTir, numVoieNumerisation);
        numP = this.getPastilleFromVoieAndEmetteur(numVoieNumerisation, numP);
        if ((getPulseEnable(numTir, numVoieElementaire) == false) && (pulse == true)
                && (isVoieNumerisationEmissionLibre(numTir, numP) == false)) {
            throw new AppliException("Impossible d'activer la pastille en \u00e9mission pour le tir n\u00b0" + numTir
                    + " - voie :" + (numVoieElementaire + 1) + ". La voie de num\u00e9risation est d\u00e9j\u00e0 utilis\u00e9e.");
        }
        super.setPulseEnable(numTir, numVoieNumerisation, pulse);
    }

    /**
     * Permet de lire l'etat d'une voie en &eacute;mission
     * 
     * @return Vaut true si la voie est active
     */
    @Override
    public boolean getPulseEnable(int numTir, int numVoie) {
        if ((tabRedirectEm != null) && (tabRedirectEm[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectEm[numTir*nbVoies+numVoie];
        return super.getPulseEnable(numTir, numVoie);
    }

    /**
     * Permet le reglage de la largeur du pulse d'emission.
     */
    @Override
    public double setLargeurPulse(int numTir, int numVoie, double largeur) throws AppliException {
        if (numTir == NO_VALUE) {
            boolean oldReglageParPaquet = modeReglageParPaquet;
            if (!oldReglageParPaquet) {
                ms8dll.setCacheSettings(true);
            }
            for (int tir = 0; tir < nbTirs; tir++) {
                setLargeurPulse(tir, numVoie, largeur);
            }
            if (!oldReglageParPaquet) {
                ms8dll.flushSettings();
            }
            // Unlike setGain, the requested width is returned as it is, without being read back.
            return largeur;
        }
        if ((tabRedirectEm != null) && (tabRedirectEm[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectEm[numTir*nbVoies+numVoie];
        super.setLargeurPulse(numTir, numVoie, largeur);
        return largeur;
    }

    /**
     * Permet la lecture de la largeur du pulse en &eacute;mission
     */
    @Override
    public double getLargeurPulse(int numTir, int numVoie) {
        if ((tabRedirectEm != null) && (tabRedirectEm[numTir*nbVoies+numVoie] >= 0))
            numVoie = tabRedirectEm[numTir*nbVoies+numVoie];
        return super.getLargeurPulse(numTir, numVoie);
    }

    /**
     * Associe une pastille en emission a la voie elementaire specifiee On verifie qu'il
     * n'y a pas de conflit entre la voie de numerisation et le numero de voie
     * 
     * @param numTir
     *            le numero du tir
     * @param numVoie
     *            la voie elementaire en emission
     * @param numPastilleEmission
     *            le numero de la pastille, ou -2 pour liberer la voie
     * @exception AppliException
     *                renvoyee en cas de conflit
     */
    @Override
    public void setPastilleEmission(int numTir, int numVoie, int numPastilleEmission)
            throws AppliException {
        // Without routing for this channel the base class handles the pastille directly.
        if ((tabRedirectEm == null) || (tabRedirectEm[numTir*nbVoies+numVoie] < 0)) {
            super.setPastilleEmission(numTir, numVoie, numPastilleEmission);
            return;
        }
        int oldPastille = this.getVoieEmission(numTir, numVoie);
        int oldVoieNum = tabRedirectEm[numTir*nbVoies+numVoie];
        if ((numPastilleEmission >= 0) && (!temporarySettings)) {
            // A conflict is only possible when the new pastille sits on a different digitizing
            // channel and a pastille was already set. In temporary mode the check is skipped and
            // duplicates are resolved later.
            if ((oldVoieNum != getVoieNumerisationFromPastille(numPastilleEmission)) && (oldPastille != -1)) {
                if (isVoieNumerisationEmissionLibre(numTir, numPastilleEmission) == false) {
                    throw new AppliException("Impossible de modifier la pastille en \u00e9mission pour le tir n\u00b0" + numTir
                            + " - voie :" + (numVoie + 1) + ". La voie de num\u00e9risation est d\u00e9j\u00e0 utilis\u00e9e.");
                }
            }
        }
        int newVoieNum = 0;
        // A pastille of -2 frees the channel: it keeps its digitizing channel, falls back to the
        // first pastille of that channel's row, and is marked unused.
        if (numPastilleEmission == -2) {
            newVoieNum = tabRedirectEm[numTir*nbVoies+numVoie];
            numPastilleEmission = this.getPastilleFromVoieAndRecepteur(newVoieNum, 0);
            isUsedEm[numTir*nbVoies+numVoie] = false;
        } else {
            newVoieNum = this.getVoieNumerisationFromPastille(numPastilleEmission);
            tabVoiesEm[numTir*nbVoies+numVoie] = newVoieNum;
            isUsedEm[numTir*nbVoies+numVoie] = true;
        }
        isRegleEm[numTir*nbVoies+numVoie] = true;
        // Any other elementary channel of this shot already routed to the new digitizing channel
        // is given the old one, so each shot's row stays a permutation of the digitizing channels.
        // While temporarySettings is true this swap is skipped, so two elementary channels may
        // share one digitizing channel until setTemporarySettings(false) resolves it.
        for (int i = 0; i < nbVoies; i++) {
            if (i != numVoie) {
                if ((tabRedirectEm[numTir*nbVoies+i] == newVoieNum) && (!temporarySettings)) {
                    tabRedirectEm[numTir*nbVoies+i] = (short) oldVoieNum;
                }
            }
        }
        tabRedirectEm[numTir*nbVoies+numVoie] = (short) newVoieNum;
        // The wiring table stores emitter numbers starting at 1, while the base class expects them
        // starting at 0. An emitter of 3 is passed on as 2.
        numPastilleEmission = mux.getCablagePastilles(getIndexPastilleFromNum(numPastilleEmission)).getEmetteur() - 1;
        super.setPastilleEmission(numTir, newVoieNum, numPastilleEmission);
    }

    /**
     * Permet de changer toutes les pastilles en emission d'un tir
     * 
     * @param numPastilleEmission
     *            tableau du numero des pastilles, une par voie elementaire
     */
    @Override
    public void setPastilleEmission(int numTir, int[] numPastilleEmission) throws AppliException {
        for (int numVoie = 0; numVoie < numPastilleEmission.length; numVoie++) {
            setPastilleEmission(numTir, numVoie, numPastilleEmission[numVoie]);
        }
    }

    public void setVoieEmission(int numTir, int numVoieElementaire, int numPastille) throws AppliException {
    }

    /**
     * Donne la pastille en emission pour un capteur de voie elementaire
     * 
     * @param numTir
     *            le numero du tir
     * @param numVoieElementaire
     *            le numero de voie elementaire
     * @return la pastille en emission, ou -1 si la voie n'est pas reglee ou inactive
     */
    @Override
    public int getVoieEmission(int numTir, int numVoieElementaire) {
        // A channel that was never set, or is not pulsing, reports -1 whatever its routing holds.
        if ((isRegleEm[numTir*nbVoies+numVoieElementaire] == false) || (getPulseEnable(numTir, numVoieElementaire) == false))
            return -1;
        int numVoieNumerisation = numVoieElementaire;
        if ((tabRedirectEm != null) && (tabRedirectEm[numTir*nbVoies+numVoieElementaire] >= 0))
            numVoieNumerisation = tabRedirectEm[numTir*nbVoies+numVoieElementaire];
        int numP = super.getVoieEmission(numTir, numVoieNumerisation);
        numP = this.getPastilleFromVoieAndEmetteur(numVoieNumerisation, numP);
        return numP;
    }

    /**
     * Associe une pastille en reception a la voie elementaire specifiee On verifie qu'il
     * n'y a pas de conflit entre la voie de numerisation et le numero de voie
     * 
     * @param numTir
     *            le numero du tir
     * @param numVoieElementaire
     *            la voie elementaire en reception
     * @param numPastille
     *            le numero de la pastille, ou -2 pour liberer la voie
     * @exception AppliException
     *                renvoyee en cas de conflit
     */
    @Override
    public void setPastilleReception(int numTir, int numVoieElementaire, int numPastille) throws AppliException {
        // The running sequencer is stopped around the change and restarted at the end. This only
        // happens outside packet mode and temporary mode, because those modes apply their settings
        // later in one pass.
        boolean isStarted = this.isStarted();
        if ((!modeReglageParPaquet) && (!temporarySettings) && (isStarted == true))
            this.firePropertyChange("stopSequencer", null, null);
        if ((tabRedirectRe == null) || (tabRedirectRe[numTir*nbVoies+numVoieElementaire] < 0)) {
            super.setPastilleReception(numTir, numVoieElementaire, numPastille);
        } else {
            int oldPastille = this.getVoieReception(numTir, numVoieElementaire);
            int oldVoieNum = tabRedirectRe[numTir*nbVoies+numVoieElementaire];
            int newVoieNum = 0;
            if ((numPastille >= 0) && (!temporarySettings)) {
                if ((oldVoieNum != getVoieNumerisationFromPastille(numPastille)) && (oldPastille != numPastille)) {
                    if (isVoieNumerisationReceptionLibre(numTir, numPastille) == false) {
                        throw new AppliException("Impossible de modifier la pastille en R\u00e9ception pour le tir n\u00b0" + numTir
                                + " - voie :" + (numVoieElementaire + 1) + ". La voie de num\u00e9risation est d\u00e9j\u00e0 utilis\u00e9e.");
                    }
                }
            }
            if (numPastille == -2) {
                newVoieNum = tabRedirectRe[numTir*nbVoies+numVoieElementaire];
                numPastille = this.getPastilleFromVoieAndRecepteur(newVoieNum, 0);
                isUsedRe[numTir*nbVoies+numVoieElementaire] = false;
            } else {
                newVoieNum = this.getVoieNumerisationFromPastille(numPastille);
                tabVoiesRe[numTir*nbVoies+numVoieElementaire] = newVoieNum;
                isUsedRe[numTir*nbVoies+numVoieElementaire] = true;
            }
            {
                // Modification des verniers affectes aux voies ms8 qui ont
                // change
                int[] bloc = getBlocReception(numTir, oldVoieNum);
                int[] oldBloc = getBlocReception(numTir, newVoieNum);
                setBlocReception(numTir, newVoieNum, bloc);
                setBlocReception(numTir, oldVoieNum, oldBloc);
                // Permutation des gains des voies ms8
                double oldGain = tabGainElem[numTir][oldVoieNum];
                tabGainElem[numTir][oldVoieNum] = tabGainElem[numTir][newVoieNum];
                tabGainElem[numTir][newVoieNum] = oldGain;
            }
            // Same swap as in emission: whichever other elementary channel held newVoieNum takes
            // oldVoieNum, so each digitizing channel stays owned by one elementary channel. This
            // is skipped in temporary mode.
            for (int i = 0; i < nbVoies; i++) {
                if (i != numVoieElementaire) {
                    if ((tabRedirectRe[numTir*nbVoies+i] == newVoieNum) && (!temporarySettings)) {
                        // The (short)(byte) cast keeps only the low 8 bits, so digitizing channel
                        // numbers pass through unchanged only while they stay below 128.
                        tabRedirectRe[numTir*nbVoies+i] = (short) (byte) oldVoieNum;
                    }
                }
            }
            tabRedirectRe[numTir*nbVoies+numVoieElementaire] = (short) (byte) newVoieNum;
            isRegleRe[numTir*nbVoies+numVoieElementaire] = true;
            // The reception side converts the same way: a wiring recepteur of 1 is passed to the
            // base class as 0.
            numPastille = mux.getCablagePastilles(getIndexPastilleFromNum(numPastille)).getRecepteur() - 1;
            super.setPastilleReception(numTir, newVoieNum, numPastille);
        }
        tabSaveChanged = true;
        if ((!modeReglageParPaquet) && (!temporarySettings) && (isStarted == true))
            this.firePropertyChange("startSequencer", null, null);
    }

    /**
     * Permet de changer toutes les pastilles en reception d'un tir
     * 
     * @param numPastille
     *            tableau du numero des pastilles, une par voie elementaire
     */
    @Override
    public void setPastilleReception(int numTir, int[] numPastille) throws AppliException {

        for (int numVoie = 0; numVoie < numPastille.length; numVoie++) {
            setPastilleReception(numTir, numVoie, numPastille[numVoie]);
        }
    }

    /**
     * Donne la pastille en reception pour un capteur de voie elementaire
     * 
     * @param numTir
     *            le numero du tir
     * @param numVoieElementaire
     *            le numero de voie elementaire
     * @return la pastille en reception, ou -1 si la voie n'est pas reglee ou inactive
     */
    @Override
    public int getVoieReception(int numTir, int numVoieElementaire) {
        // A reception channel reports -1 unless it has been set and is either saved or summed.
        if ((isRegleRe[numTir*nbVoies+numVoieElementaire] == false) || ((getSaveEnable(numTir, numVoieElementaire) == false) && (getSommeEnable(numTir,
                numVoieElementaire) == false)))
            return -1;
        int numVoieNumerisation = numVoieElementaire;
        if ((tabRedirectRe != null) && (tabRedirectRe[numTir*nbVoies+numVoieElementaire] >= 0))
            numVoieNumerisation = tabRedirectRe[numTir*nbVoies+numVoieElementaire];
        int numP = super.getVoieReception(numTir, numVoieNumerisation);
        numP = this.getPastilleFromVoieAndRecepteur(numVoieNumerisation, numP);
        return numP;
    }

    /**
     * Construit, pour chaque voie de numerisation, la table des pastilles
     * indexee par le numero d'emetteur et de recepteur du cablage
     */
    protected void initTabVoies() {
        CablagePastille[] tabC = mux.getCablagePastilles();
        int[] nbPastille = new int[nbVoies];
        for (int i = 0; i < tabC.length; i++) {
            nbPastille[tabC[i].getVoieNumerisation() - 1]++;
        }
        int max = -1;
        for (int i = 0; i < nbPastille.length; i++) {
            if (nbPastille[i] > max) {
                max =nbPastille[i];
            }
        }
        tabRedirectVoieEm = new int[nbVoies][max];
        tabRedirectVoieRe = new int[nbVoies][max];
        for (int i = 0; i < tabC.length; i++) {
            int numVoie = tabC[i].getVoieNumerisation() - 1;
            tabRedirectVoieEm[numVoie][tabC[i].getEmetteur() - 1] = tabC[i].getNumero() - 1;
            tabRedirectVoieRe[numVoie][tabC[i].getRecepteur() - 1] = tabC[i].getNumero() - 1;
        }
    }

    /**
     * Permet de construire les tableaux en fonction du nombre de tirs.
     * 
     * @param nbSeq
     *            le nombre de tirs
     */
    @Override
    protected void creerBufferReglage(int nbSeq) {
        // The base buffers are built first, then the per-shot tables. Each table has nbSeq *
        // nbVoies cells, indexed as tir * nbVoies + voie. With 8 channels, shot 2 channel 3 is
        // cell 19.
        super.creerBufferReglage(nbSeq);
        this.tabRedirectEm = new short[nbSeq * nbVoies];
        this.tabRedirectRe = new short[nbSeq * nbVoies];
        this.isRegleEm = new boolean[nbSeq * nbVoies];
        this.isRegleRe = new boolean[nbSeq * nbVoies];
        this.isUsedEm = new boolean[nbSeq * nbVoies];
        this.isUsedRe = new boolean[nbSeq * nbVoies];
        this.tabVoiesEm = new int[nbSeq * nbVoies];
        this.tabVoiesRe = new int[nbSeq * nbVoies];
        for (int i = 0; i < nbSeq; i++) {
            for (int j = 0; j < nbVoies; j++) {
                // Every shot starts with identity routing: elementary channel j maps to digitizing
                // channel j.
                tabRedirectEm[i * nbVoies + j] = (short) j;
                tabRedirectRe[i * nbVoies + j] = (short) j;
                // NO_VALUE - 1 gives -2, the same value that callers use to mean the channel is
                // free.
                tabVoiesRe[i * nbVoies + j] = NO_VALUE - 1;
            }
        }
        initTabVoies();
    }

    /**
     * permet de mettre en place les parametres d'aquisition de la carte
     */
    @Override
    public void writeReglage() throws AppliException {
        // Packet mode is cleared before the base write, and the cache is switched off afterwards,
        // so later single settings reach the hardware at once.
        modeReglageParPaquet = false;
        super.writeReglage();
        ms8dll.setCacheSettings(false);
    }

    /**
     * Indique si la voie de numerisation de la pastille n'est pas deja utilisee
     * en emission par une autre voie elementaire du tir
     */
    public boolean isVoieNumerisationEmissionLibre(int numTir, int numPastille) {
        boolean vide = true;
        // Only -1 counts as no pastille here, while the reception version treats every negative
        // value as free.
        if (numPastille == NO_VALUE) {
            return true;
        }
        int numVoie = mux.getCablagePastilles(numPastille).getVoieNumerisation() - 1;
        int[] pastillesPossibles = this.tabRedirectVoieEm[numVoie];
        // Every elementary channel of the shot is scanned, the one being changed included. The
        // channel is busy as soon as any used channel's pastille belongs to the same digitizing
        // channel.
        for (int voie = 0; voie < nbVoies; voie++) {
            int past = getVoieEmission(numTir, voie);
            if ((isUsedEm[numTir*nbVoies+voie] == true) && (past != NO_VALUE)) {
                for (int j = 0; j < pastillesPossibles.length; j++) {
                    if (past == pastillesPossibles[j]) {
                        vide = false;
                        return vide;
                    }
                }
            }
        }
        return vide;
    }

    /**
     * Indique si la voie de numerisation de la pastille n'est pas deja utilisee
     * en reception par une autre voie elementaire du tir
     */
    public boolean isVoieNumerisationReceptionLibre(int numTir, int numPastille) {
        boolean vide = true;
        if (numPastille < 0) {
            return true;
        }
        int numVoie = mux.getCablagePastilles(numPastille).getVoieNumerisation() - 1;
        int[] pastillesPossibles = this.tabRedirectVoieRe[numVoie];
        for (int voie = 0; voie < nbVoies; voie++) {
            if (isUsedRe[numTir*nbVoies+voie] == true) {
                int past = getVoieReception(numTir, voie);
                if (past != NO_VALUE) {
                    for (int j = 0; j < pastillesPossibles.length; j++) {
                        if (past == pastillesPossibles[j]) {
                            vide = false;
                            return vide;
                        }
                    }
                }
            }
        }
        return vide;
    }

    /**
     * Pastille numbers start at 0 and wiring numbers at 1, hence the increment. The result is -1
     * when no wiring entry matches.
     */
    public int getIndexPastilleFromNum(int numPastille) {
        numPastille++;
        CablagePastille[] tabP = mux.getCablagePastilles();
        for (int i = 0; i < tabP.length; i++) {
            if (tabP[i].getNumero() == numPastille) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The result starts at 0, or is -1 for an unknown pastille.
     */
    public int getVoieNumerisationFromPastille(int numPastille) {
        CablagePastille[] tabP = mux.getCablagePastilles();
        for (int i = 0; i < tabP.length; i++) {
            if (tabP[i].getNumero() - 1 == numPastille) {
                return tabP[i].getVoieNumerisation() - 1;
            }
        }
        return -1;
    }

    public int getPastilleFromVoieAndEmetteur(int numVoie, int numEmetteur) {
        return tabRedirectVoieEm[numVoie][numEmetteur];
    }

    public int getPastilleFromVoieAndRecepteur(int numVoie, int numRecepteur) {
        return tabRedirectVoieRe[numVoie][numRecepteur];
    }

    @Override
    public short[] getTabVoiesElFromVoiesSave(int numTir) {
        // The cache is rebuilt when its size no longer matches nbVoies * nbTirs or when a save
        // flag or routing has changed.
        if ((tabVoiesElFromVoiesSave == null) || (tabVoiesElFromVoiesSave.length != nbVoies * nbTirs)) {
            tabVoiesElFromVoiesSave = new short[nbVoies * nbTirs];
            tabSaveChanged = true;
        }
        if (tabSaveChanged) {

            // For each shot, the elementary numbers of the saved digitizing channels are packed at
            // the front and the rest is filled with -1. With 4 channels and digitizing channels 1
            // and 3 saved, the row is el(1), el(3), -1, -1.
            for (int tir = 0; tir < nbTirs; tir++) {
                int nbSave = 0;
                for (int i = 0; i < nbVoies; i++) {
                    if (super.getSaveEnable(tir, i))
                        this.tabVoiesElFromVoiesSave[tir * nbVoies + nbSave++] = this.getVoieElementaireFromVoieNum(tir, i);
                }
                for (int i = nbSave; i < nbVoies; i++)
                    this.tabVoiesElFromVoiesSave[tir * nbVoies + i] = NO_VALUE;
            }
            tabSaveChanged = false;
        }
        return tabVoiesElFromVoiesSave;
    }

    /**
     * The first elementary channel routed to voieNum is returned, or -1 when none is.
     */
    private short getVoieElementaireFromVoieNum(int numTir, int voieNum) {
        for (int i = 0; i < nbVoies; i++) {
            if (tabRedirectRe[numTir*nbVoies+i] == voieNum)
                return (short) i;
        }
        return NO_VALUE;
    }

    /**
     * Cherche une voie de réception libre pour le tir spécifé
     * 
     * @param numTir
     *            numero du tir spécifié
     * @return la voie libre
     */
    @Override
    public int chercheVoieReceptionLibre(int numTir) {
        // The lowest digitizing channel that no elementary channel of the shot routes to is
        // returned. When the row is a full permutation the result is -1.
        int offset = numTir * nbVoies;
        for (int i = 0; i < nbVoies; i++) {
            boolean ok = true;
            for (int k = 0; k < nbVoies; k++) {
                if (this.tabRedirectRe[offset + k] == i) {
                    ok = false;
                }
            }
            if (ok) {
                return i;
            }
        }
        return -1; // Voies utilisees
    }

    public int chercheVoieEmissionLibre(int numTir) {
        int offset = numTir * nbVoies;
        for (int i = 0; i < nbVoies; i++) {
            boolean ok = true;
            for (int k = 0; k < nbVoies; k++) {
                if (this.tabRedirectEm[offset + k] == i) {
                    ok = false;
                }
            }
            if (ok) {
                return i;
            }
        }
        return -1; // Voies utilisees
    }

    @Override
    protected int getVoieReceptionNumeriseur(int numTir, int voie) {
        // The digitizer expects channel numbers starting at 1.
        return tabRedirectRe[numTir*nbVoies+voie] + 1;
    }

    @Override
    public void setTemporarySettings(boolean b) throws AppliException {
        try {
            // On leaving temporary mode, each shot's redirect rows are scanned for two elementary
            // channels sharing one digitizing channel. If both are in use the setting fails.
            // Otherwise the unused one is moved to a free digitizing channel.
            if (b == false) {
                for (int i = 0; i < nbTirs; i++) {
                    int offset = i * nbVoies;
                    for (int j = 0; j < nbVoies; j++) {
                        for (int k = 0; k < nbVoies; k++) {
                            if ((j != k) && (tabRedirectRe[offset + j] == tabRedirectRe[offset + k])) {
                                if ((isUsedRe[offset + k] == true) && (isUsedRe[offset + j] == true)) {
                                    throw new AppliException("Reglage impossible");
                                } else if (isUsedRe[offset + k] == false) {
                                    short newVoie = (short) chercheVoieReceptionLibre(i);
                                    if (newVoie < 0)
                                        throw new AppliException("Reglage impossible");
                                    // temporarySettings is still true here, because super is only
                                    // called in the finally block. This call therefore skips the
                                    // conflict check, the swap loop and the sequencer stop/start.
                                    // It also marks the channel used, so the next line clears that
                                    // flag again.
                                    this.setPastilleReception(i, k, newVoie);
                                    isUsedRe[offset + k] = false;
                                } else if (isUsedRe[offset + j] == false) {
                                    short newVoie = (short) chercheVoieReceptionLibre(i);
                                    if (newVoie < 0)
                                        throw new AppliException("Reglage impossible");
                                    this.setPastilleReception(i, j, newVoie);
                                    isUsedRe[offset + j] = false;
                                }
                            }
                            if ((j != k) && (tabRedirectEm[offset + j] == tabRedirectEm[offset + k])) {
                                if ((isUsedEm[offset + k] == true) && (isUsedEm[offset + j] == true)) {
                                    throw new AppliException("Reglage impossible");
                                } else if (isUsedEm[offset + k] == false) {
                                    short newVoie = (short) chercheVoieEmissionLibre(i);
                                    if (newVoie < 0)
                                        throw new AppliException("Reglage impossible");
                                    this.setPastilleEmission(i, k, newVoie);
                                    isUsedEm[offset + k] = false;
                                } else if (isUsedEm[offset + j] == false) {
                                    short newVoie = (short) chercheVoieEmissionLibre(i);
                                    if (newVoie < 0)
                                        throw new AppliException("Reglage impossible");
                                    this.setPastilleEmission(i, j, newVoie);
                                    isUsedEm[offset + j] = false;
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // The finally block updates the base flag even when a conflict throws, so the device
            // never stays stuck in temporary mode.
            super.setTemporarySettings(b);
        }
    }
}
