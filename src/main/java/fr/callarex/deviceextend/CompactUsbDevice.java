/*
 * Adapts the FullParaDevice base to a USB acquisition unit that starts with a default of 64
 * channels. The constructor fixes the feature flags. The overridden hooks feed the native library
 * (ms8dll) with element wiring tables, per-emitter pulse offsets and configuration files, and
 * report fixed capabilities. Channel count and aperture depend on the EPROM serial number, so the
 * EPROM must be readable before getNbVoies or getOuvertureCapteur is called. loadHexo terminates
 * the process on four native error codes and runs phase calculation on another.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.m2m.javax.swing.JDialogAlwaysOnTop;
import fr.m2m.javax.swing.MJOptionPane;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.CablagePastille;
import fr.callarex.multiplexeur.Multiplexeur;

import java.util.Arrays;

public class CompactUsbDevice extends FullParaDevice {

    /**
     * The settings are written after super(mux), so they replace whatever the base constructor
     * assigned. The 64 is only a starting value, because setNbVoiesDefaut recomputes it from the
     * wiring.
     */
    public CompactUsbDevice(Multiplexeur mux)
    {
        super(mux);
        this.nbVoiesDefaut = 64;
        this.reconstructionParalleleEnable = false;
        this.modeSwapBankEnable = false;
        this.dllProperty = "fr.callarex.deviceextend.CompactUsbDevice";
        this.attenuateurAvailable = false;
        this.hasCodeurDirectionnel = true;
    }

    /** Fonction permettant de mettre en place le cablage pastille */
    @Override
    protected void setCablage() throws AppliException {
        CablagePastille[] tabC = mux.getCablagePastilles();
        // Each digitisation channel has four slots, indexed 0..3 by emitter or receiver, that hold
        // a 0-based element number. A value of -1 marks a slot with no element wired.
        int[][] tabCableEm = new int[nbVoies][4];
        int[][] tabCableRe = new int[nbVoies][4];
        for (int i = 0; i < nbVoies; i++) {
            Arrays.fill(tabCableEm[i], -1);
            Arrays.fill(tabCableRe[i], -1);
        }
        for (int i = 0; i < tabC.length; i++) {
            // Wiring numbers are 1-based, so each is shifted to 0-based. For example, element 5 on
            // channel 2 with emitter 3 and receiver 1 gives tabCableEm[1][2] = 4 and
            // tabCableRe[1][0] = 4. A channel above nbVoies, or an emitter or receiver outside
            // 1..4, throws ArrayIndexOutOfBoundsException. A later entry for the same slot
            // overwrites an earlier one.
            int pastille = tabC[i].getNumero()-1;
            int voie = tabC[i].getVoieNumerisation()-1;
            int emetteur = tabC[i].getEmetteur()-1;
            int recepteur = tabC[i].getRecepteur()-1;
            tabCableEm[voie][emetteur] = pastille;
            tabCableRe[voie][recepteur] = pastille;
        }
        ms8dll.setCablagePastilleEm(tabCableEm);
        ms8dll.setCablagePastilleRe(tabCableRe);
    }

    /** Fonction permettant de fixer le nombre de voies
     * par défaut*/
    @Override
    protected void setNbVoiesDefaut() {
        // Four wiring entries make one channel, so 256 entries give 64 channels; integer division
        // drops any remainder. A positive channel count read from the EPROM takes precedence.
        nbVoiesDefaut = mux.getCablagePastilles().length / 4;
        if (nbVoiesEprom > 0)
            nbVoiesDefaut = nbVoiesEprom;
    }

    @Override
    public int getNbVoies() {
        // Serial 343 is forced to 16 channels, whatever the base class would compute.
        int serial = eprom.getSerialNumber();
        if (serial == 343)
            return 16;
        return super.getNbVoies();
    }

    /** Fonction d'écriture des décalages des impultions */
    @Override
    protected void writeOffsetEmission() throws AppliException {
        // There is one offset per emitter and four emitters per channel. Each EPROM byte is signed
        // and scaled by 2.5/1000, so 40 gives 0.1 and -40 gives -0.1. Emitters beyond the EPROM
        // table get 0, and every emitter shares the same retardEmissionScale coefficient.
        byte tabOffset[]=eprom.getOffsetPulseVoie();
        int nbEmet = nbVoies * 4;

        double[] offsetsVoies = new double[nbEmet];
        double[] coeffsVoies = new double[nbEmet];

        for (int i = 0; i < nbEmet; i++)
        {
            if (i < tabOffset.length)
                offsetsVoies[i] = 2.5*tabOffset[i]/1000;
            else
                offsetsVoies[i] = 0;
            coeffsVoies[i] = retardEmissionScale;
        }
        ms8dll.setRetardEmissionUnits(offsetsVoies, coeffsVoies, 0, delayEmissionMax);
    }

    /** Fonction permettant de connaitre le nombre d'ouverture capteur
     * */
    @Override
    public int getOuvertureCapteur()
    {
        // The aperture is two elements per channel for serial 371, a fixed 256 for serial 343, and
        // four per channel otherwise (64 channels give 256).
        int serial = eprom.getSerialNumber();
        if (serial == 371)
            return nbVoies*2;
        else if (serial == 343)
            return 256;
        else
            return nbVoies*4;
    }

    @Override
    public boolean hasTriggerExt() {
        return true;
    }

    @Override
    public String getBaseDir() {
        return "MuxCompact";
    }

    /** Chargement de l'HEXO */
    @Override
    protected int loadHexo(String fileName) throws AppliException {
        String[] hexoName = getHexoFileName();
        // The three configuration file names from getHexoFileName go to the native configDevice,
        // and its integer result drives every branch below.
        int err=ms8dll.configDevice(hexoName[0], hexoName[1], hexoName[2]);
        if (!ms8dll.isSimulation())
        {
            // Log mask 8 is switched on only for this detail line, and it is switched off again
            // only if it was off before, so the caller's logging setup is left as found. Console
            // output is suppressed so that the launching procedure goes only to the log.
            boolean removeMask = false;
            if (!Trace.isLogging(8))
            {
                Trace.addLogMask(8);
                removeMask = true;
            }
            Trace.setStdOutDisabled(true);
            Trace.logDetail(ms8dll.getLaunchingProcedure());
            Trace.setStdOutDisabled(false);
            if (removeMask)
                Trace.removeLogMask(8);
        }

        // Codes -7, -8 and -1 each show a blocking dialog built from their own resource keys, then
        // terminate the JVM with status 0. The return statement is therefore never reached for
        // them.
        if (err==-7)
        {
            String title = getRes().getString("phasebusfailedTitle");
            String texte = getRes().getString("phasebusfailed");
            String texteButton = getRes().getString("phasebusfailedExit");
            String texteMore = getRes().getString("phasebusfailedMore");

            JDialogAlwaysOnTop.showMessage(650, 150, title, texte, texteButton, texteMore);
            System.exit(0);
        }
        if (err==-8)
        {
            String title = getRes().getString("phaseerfailedTitle");
            String texte = getRes().getString("phaseerfailed");
            String texteButton = getRes().getString("phaseerfailedExit");
            String texteMore = getRes().getString("phaseerfailedMore");

            JDialogAlwaysOnTop.showMessage(650, 150, title, texte, texteButton, texteMore);
            System.exit(0);
        }
        if (err==-2)
        {
            // Code -2 shows a plain message dialog before exiting.
            MJOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(), getRes().getString("offsetChannels")+"\n"+getRes().getString("contactm2m"));
            System.exit(0);
        }
        if (err==-1)
        {
            String title = getRes().getString("phasefailedTitle");
            String texte = getRes().getString("phasefailed");
            String texteButton = getRes().getString("phasefailedExit");
            // This key is built from the error code, giving phasefailedMore-1.
            String texteMore = getRes().getString("phasefailedMore" + err+".");

            JDialogAlwaysOnTop.showMessage(650, 150, title, texte, texteButton, texteMore);
            System.exit(0);
        }

        // Code -4 is not fatal: phase calculation runs and the code is still returned to the
        // caller.
        if (err==-4)
        {
            calculPhase();
        }
        // The phase result is logged under the same temporary mask-8 rule, but console output
        // stays enabled.
        if (!ms8dll.isSimulation())
        {
            boolean removeMask = false;
            if (!Trace.isLogging(8))
            {
                Trace.addLogMask(8);
                removeMask = true;
            }
            Trace.logDetail(ms8dll.getPhaseResult());
            if (removeMask)
                Trace.removeLogMask(8);
        }
        return err;
    }

    /** Moyennage */
    @Override
    public boolean hasMoyennage() {
        return true;
    }

    /** Indique si l'acquisition s'est faite sans saturation de la mémoire */
    @Override
    public boolean getAcquiAllOk()
    {
        // Returns true when the native memory-full flag is clear. The flag stays set until
        // resetAcquiAllOk is called.
        return !ms8dll.getFlagMemoryFull();
    }

    /** Remise à zéro de l'indicateur de mémoire pleine */
    @Override
    public void resetAcquiAllOk()
    {
        ms8dll.resetFlagMemoryFull();
    }

    /**
     * @return le support des DAC par salve
     */
    @Override
    public boolean hasAnalogDacBySalvo()
    {
        return true;
    }

    /**
     * @return le support de la synchro DAC analogique sur somme
     */
    @Override
    public boolean hasAnalogDacSynchroOnSum()
    {
        return true;
    }

    /** Configuration de l'encodeur directionnel */
    @Override
    public void setConfigurationCoder(int mode)
    {
        // Native failures are printed and swallowed, so callers get no signal that the coder mode
        // was not applied.
        try {
    	    this.ms8dll.setConfigurationCoder(mode);
        } catch (MultiMs8Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AutoFocusDevice getAutoFocusDevice() {
        // Callers must handle a null result, since this device provides no auto-focus object.
        return null;
    }

    /** Type de détection de la remise à zéro pour les encodeurs */
    public void setTypeDetectionRaz(int typeRaz)
    {
        ms8dll.setTypeDetectionRaz(typeRaz);
    }

    /** Source de remise à zéro de l'encodeur n°8 */
    public void setSourceRazCoder8(int source)
    {
        ms8dll.setSourceRazCoder8(source);
    }

    /**
     * @return le support du mode mixte
     */
    @Override
    public boolean hasModeMixte()
    {
        return true;
    }
}
