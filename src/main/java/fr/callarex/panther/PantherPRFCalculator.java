package fr.callarex.panther;

import fr.m2m.settingsstruct.ISalvoStruct;
import fr.m2m.settingsstruct.ISettingsStruct;
import fr.m2m.settingsstruct.IShotStruct;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.panther.settings.PantherSettings;
import fr.callarex.panther.settings.PantherUnitTransform;
import fr.callarex.panther.settings.ShotReceptionSetting;

/**
 * Calculateur de PRF en fonction alim/dac/ddf
 */
public class PantherPRFCalculator {
        
    // prefetch de la DDF
    public final static double DDF_PREFETCH = 2.048;
    // prefetch de la construction
    public final static double BUILD_PREFETCH = 2.576;
    // prefetch du tir
    public final static double SHOT_PREFETCH = 2.056;

    // latence (en enchantillon) de l'IIR (top digit -> start INT dans le meme acq clk)
    public final static int IIR_PIPE_LAT  = 288;
    // latence (en enchantillon) de l'IIR (strobe INT -> fin propagation dans le meme acq clk)
    public final static int INT_PIPE_LAT  = 8;
    // latence (en enchantillon) de la DAC (fin INT -> top micro)
    public final static int DAC_PIPE_LAT  = 40;

    // latence du module de compression
    public final static int COMP_PIPE_LAT  = 136;
    // latence du module CAW
    public final static int CAW_PIPE_LAT  = 376;

    // latence du module GTH
    public final static int GTH_LAT  = 800;
    // latence de la sommation
    public final static int SUM_PIPE_LAT  = 1328;
    // latence du process unit (depuis top digit)
    public final static int PU_PIPE_LAT  = 312;
    // latence entre la creation du top gate (GW) et le rdy de DTCG gen
    public final static int DTCG_TOF_LAT  = 1664;
    // latence entre le strobe de creation top gate (GW) apres NBPEAK et la crea du top gate data
    public final static int GATE_DAT_LAT  = 2048;
    // temps d'ack axi (depuis le request dans la GTH)
    public final static int AXI_Ack  = 960;
    // latence de strobe de com vers le serial er (depuis premier word)
    public final static int COM_TO_ER_SERIAL_LAT  = 32;

    // délais de départ de la DDF, de la construction et du tir
    public final static int DT_START_DDF  = 328;
    public final static int DT_START_BUILD  = 384;
    public final static int DT_START_SHOT  = 240;

    PantherDevice device;
    PantherUnitTransform[] unitTransforms;

    public PantherPRFCalculator(PantherDevice device){
        this.device = device;
    }

    /**
     * Builds one unit transform per salvo, indexed like the salvos. The sampling frequency is
     * scaled by 1000000: 50 becomes 5e7.
     */
    public void initCalculator(ISettingsStruct settings) {
        int nbSalvo = settings.getSalvoCount();
        unitTransforms = new PantherUnitTransform[nbSalvo];
        for (int i = 0; i < nbSalvo; i++) {
            unitTransforms[i] = new PantherUnitTransform();
            PantherSettings.initUnitTransform(device, unitTransforms[i]);
            unitTransforms[i].setFrequenceNumerisation(settings.getSalvo(i).getSamplingFrequency()*1000000);
            device.updateLongueurNumUnitDef(unitTransforms[i].getDigitLengthDef(), settings.getSalvo(i).getSamplingFrequency()*1000000);
        }
    }

    /**
     * Calcule la PRF max de l'acquisition en prenant en compte les salves
     */
    public double computePRFMax(ISettingsStruct settings) {                                                
        // With zero salvos nothing lowers the start value, so Double.MAX_VALUE is returned.
        double prfMax = Double.MAX_VALUE;

        // The transforms are built only once. If the salvo count or sampling frequencies change,
        // initCalculator must be called again, or the old transforms are used or the index goes
        // out of range.
        if(unitTransforms == null) {
            initCalculator(settings);
        }
        int nbSalvo = settings.getSalvoCount();
        for (int i = 0; i < nbSalvo; i++) {
            double prfSalvo = computePRFMax(settings, i);
            // la PRF max de l'acquisition est donnée par le minimum des PRF max par salve
            if(prfSalvo < prfMax) {
                prfMax = prfSalvo;
            }
        }

        return prfMax;
    }

    /**
     * Calcule la PRF max sur une salve en prenant en compte les tirs de la salve
     */
    public double computePRFMax(ISettingsStruct settings, int salvoIndex) {
        int nbShot = settings.getSalvo(salvoIndex).getShotCount();

        // trouver le tir avec la durée la plus grande
        double shotMax = 0;
        for(int i = 0 ; i < nbShot ; i ++) {
            double shotDuration = computeShotDurationNs(settings, salvoIndex, i);
            if(shotDuration > shotMax) {
                shotMax = shotDuration;
            }
        }

        // PRF compute
        double prf = 1/(shotMax * 1E-9);

        // shotMax is in ns. A 100000 ns longest shot gives 1/(100000e-9) = 10000. With no shots
        // shotMax stays 0 and the result is Infinity.
        return prf;
    }

    /**
     * Returns a DDF cycle in ns. The 2048 ns floor is applied before latencies are added. Example
     * with 1 card, no compression and no subsampling: latency = 328+1328+32+0+960 + (1+1+288+1) =
     * 2939.
     */
    private double computeDDFns(PantherUnitTransform unitTransform, int sizePoint, ISalvoStruct salvo) {
        //nb point/(4 * fclk)
        double duration = unitTransform.getDDFComputationNano(sizePoint) * 1.0;

        // si moyennage x2, il faut diviser par 2 cars ce sont 2 réceptions en 1 point
        if(!unitTransform.getSubSampling()) {
            duration /= 2.0;
        }

        // pb pour les temps en ns... à ajouter directement au lieu de delay tick
        duration += device.getMux().getPantherRegister().getDdfSettingDelaySuppNanoSec();

        if(duration < DDF_PREFETCH * 1000) {
            duration = DDF_PREFETCH * 1000;
        }

        // ajout des latences
            double latence = DT_START_DDF + SUM_PIPE_LAT + COM_TO_ER_SERIAL_LAT + (device.getPantherSettings().getModuleAccess().getNbCartesActives() - 1)*GTH_LAT + AXI_Ack;
            
            // Every active card beyond the first adds GTH_LAT (800) to the latency.
            int delaySuppNs = 0;
            int cEnable = (salvo.getDecimationFactor() > 1) ? 1 : 0;
            delaySuppNs = delaySuppNs + cEnable*COMP_PIPE_LAT; // compression enabled ? 
            delaySuppNs = delaySuppNs + 1; // data start
            if(unitTransform.getSubSampling()) {
                delaySuppNs = delaySuppNs + INT_PIPE_LAT; // IIR unaligned integration
            }
            delaySuppNs = delaySuppNs + 1; // data dispatch
            delaySuppNs = delaySuppNs + IIR_PIPE_LAT+1; // iir pipe latency

            latence += delaySuppNs;
        
        
        duration += latence;

        return duration;
    }

    /**
     * The result is rounded through time manager bins, so it is a whole number of bins converted
     * back to ns. It is never shorter than the bin equivalent of 2576 ns.
     */
    public double computeBuildDurationNs(PantherUnitTransform unitTransform, ISalvoStruct salvo) {
        int nbPointDDF = getNbPointsDDF(unitTransform, salvo);
        double ddfDuration = computeDDFns(unitTransform, nbPointDDF, salvo);
        int ddfTotal = unitTransform.getTimeManagerDelayBin(ddfDuration);

        // ajout du temps de latence entre ready ddf et build
        // ajout GTH_LAT pour chaque carte precedente
        double delaySuppNs = device.getMux().getPantherRegister().getBuildSettingDelaySuppNanoSec();
        delaySuppNs = delaySuppNs + (COM_TO_ER_SERIAL_LAT + (device.getPantherSettings().getModuleAccess().getNbCartesActives() - 1)*GTH_LAT); 
        // ajout DT_START_BUILD
        delaySuppNs += DT_START_BUILD;
        
        if(salvo.getDigitalDacEnable()) {
            // With the digital DAC on, this adds 1328 + 376 = 1704.
            delaySuppNs += SUM_PIPE_LAT + CAW_PIPE_LAT;
        }

        int nbPeakMax = 0;
        // comparer avec les CW
        for(int i = 0 ; i < salvo.getGateHWCount(); i ++) {
            if(salvo.getGateHWs(i).getNbPeaks() > nbPeakMax) {
                nbPeakMax = salvo.getGateHWs(i).getNbPeaks();
            }
        }

        // ajout des délais si gate
        if(nbPeakMax > 0) {

            // nbPeakMax/64 is integer division: 63 peaks add 0 and 100 peaks add 1.
            delaySuppNs= delaySuppNs + (GATE_DAT_LAT + nbPeakMax/64);

        }

        // ajout des latences supplémentaires
        ddfTotal = ddfTotal + unitTransform.getTimeManagerDelayBin(delaySuppNs);

        // The literal 2576.0 equals BUILD_PREFETCH * 1000, but it does not follow that constant if
        // the constant changes.
        int prefetch = (int) (unitTransform.getTimeManagerDelayBin(2576.0) * 1.0);
        // s'il y a un problème sur le calcul, prendre le max du build prefetch
        if(ddfTotal < prefetch) {
            ddfTotal = prefetch;
        }

        double totalBuild = unitTransform.getTimeManagerDelayNanoSec(ddfTotal);

        return totalBuild;
    }

    private int getNbPointsDDF(PantherUnitTransform unitTransform, ISalvoStruct salvo) {
        // Digit length is scaled by 1000, as elsewhere. Impulse response points are then added,
        // for example decimation 4 with envelope gives 4*8 + 12 = 44 extra points.
        int nbPoint = unitTransform.getDigitLengthBin(salvo.getDigitLength() * 1000);
        // ajouter le nombre de points de la réponse impulsionelle
        int nbPointsSup = 0;
        if(salvo.getDecimationFactor() > 1) {
            nbPointsSup = nbPointsSup + salvo.getDecimationFactor() * 8;
        }
        else {
            nbPointsSup = nbPointsSup + 8;
        }
        if(salvo.getEnveloppeActif()) {
            nbPointsSup = nbPointsSup + 12;
        }

        nbPoint = nbPoint + nbPointsSup;
        return nbPoint;
    }
        
    /**
     * unitTransforms must already hold an entry for salvoIndex, set up by initCalculator or
     * computePRFMax.
     */
    public double computeShotDurationNs(ISettingsStruct settings, int salvoIndex, int indexShot) {
        PantherUnitTransform unitTransform = unitTransforms[salvoIndex];
        ISalvoStruct salvo = settings.getSalvo(salvoIndex);

        // determiner le plus grand temps de cycle de la DDF, en ns
        int nbPointDDF = getNbPointsDDF(unitTransform, salvo);

        // construction
        double buildTotalDuration = computeBuildDurationNs(unitTransform, salvo);
        // multiplier par le nb de DDF en FMC
        if(salvo.getSaveFMC()) {
            int nbCard = device.getPantherSettings().getModuleAccess().getNbCartesActives();
            int nbVoies = salvo.getShots(indexShot).getReceptionChannelCount();
            // Example: 64 reception channels, 16 PU per card and 2 cards give ceil(64/32) = 2
            // builds, which doubles the build time.
            int nbBuild = (int) Math.ceil((double) nbVoies/(ShotReceptionSetting.getNbPUParCarte(device)*nbCard));
            buildTotalDuration = buildTotalDuration*nbBuild;
        }

        double delayDigitVoiesShot = getDelayMaxShotNs(salvo.getShots(indexShot));
        // prendre en compte le delta de début d'acquisition entre tir de la même salve
        double digitDelay = salvo.getDigitDelay() * 1000 + computeTimeOffsetNs(device, salvo.getPulseWidth());
        // getStartShotDelayNs receives the digit length here, not the digit delay.
        double startShot = getStartShotDelayNs(salvo.getDigitLength() * 1000) + digitDelay;
        
        startShot = startShot + delayDigitVoiesShot;
        // ajout latence partie shot
        startShot = startShot + 2306.0;

        boolean doubleBank = device.getPantherSettings().getModeDoubleBank();

        // déterminer le delta entre le début de l'acquisition et la fin de génération de réponses impulsionelles
        double delta = unitTransform.getTimeManagerDelayBin(salvo.getDigitLength() * 1000);
        // difference de temps entre le départ ddf et le départ build
        double firstDDFDuration = unitTransform.getTimeManagerDelayBin(computeDDFns(unitTransform, nbPointDDF, salvo));

        // delta can be negative when the first DDF lasts longer in bins than the acquisition.
        delta = delta - firstDDFDuration;

        // ajout du temps de construction
        int buildDelayBin = unitTransform.getTimeManagerDelayBin(startShot);
        buildDelayBin = (int) (buildDelayBin + Math.floor(delta));

        if(!doubleBank) {
            // Above 63 in sampling frequency, the build delay is recomputed without the 2306 ns
            // shot latency and without delta. Both branches then add 8 bins.
            if(salvo.getSamplingFrequency() > 63) {
                buildDelayBin = unitTransform.getTimeManagerDelayBin(delayDigitVoiesShot + (getStartShotDelayNs(salvo.getDigitLength() * 1000) + digitDelay));
                buildDelayBin = buildDelayBin + 8;
            }else {
                buildDelayBin = buildDelayBin + 8;
            }

        }

        double shotDuration = 0.0;
        // Double bank: the shot lasts the longer of acquisition and reconstruction. Single bank:
        // the build time and the build delay plus 36 bins are added end to end.
        if(doubleBank) {
            // début d'acquisition toujours à t = 0
            double digitTime = unitTransform.getTimeManagerDelayNanoSec(buildDelayBin + 34 - (int)delta);
            digitTime = digitTime + salvo.getDigitLength() * 1000;
            //taux de tir max prefetch
            digitTime = digitTime + 2056.0;

            digitTime = digitTime + (double)device.getMux().getPantherRegister().getShotSettingDelaySuppNanoSec();

            digitTime = digitTime - delayDigitVoiesShot;
            // The first shot of a salvo overlaps the builds of the previous salvo. For salvo 0
            // this wraps to the last one, for example salvo 2 of 3.
            if(indexShot == 0) {
                // on prend les dernieres construction
                int salvoRec = salvoIndex-1;
                if(salvoRec < 0) {
                    salvoRec = settings.getSalvoCount()-1;
                }
                buildTotalDuration = computeBuildDurationNs(unitTransforms[salvoRec], settings.getSalvo(salvoRec));
            }
            //latence du building time manager
            buildTotalDuration = buildTotalDuration + 12;

            double reconstructionTime = buildTotalDuration;

            buildDelayBin = 0;

            // prendre le max entre le temps de (double) bank et le temps de build
            shotDuration = digitTime > reconstructionTime ? digitTime : reconstructionTime;
        }
        else {
            // single bank
            // construction
            shotDuration = buildTotalDuration + unitTransform.getTimeManagerDelayNanoSec(buildDelayBin + 4*9);
            shotDuration = shotDuration * 1.0;

            // ajouter le délai définit par l'utilisateur
            shotDuration = shotDuration + device.getMux().getPantherRegister().getShotSettingDelaySuppNanoSec();
        }

        // ajout DT_START_SHOT
        shotDuration = shotDuration + DT_START_SHOT;

        // durée minimale d'un tir
        if(shotDuration < 2056.0) {
            // 2056 ns equals SHOT_PREFETCH * 1000. It caps the PRF at about 486381.
            shotDuration = 2056.0;
        }

        return shotDuration;
    }

            
    /** 
     * Retourne l'offset d'une salve en fonction de la durée acquise
     */
    public static double getStartShotDelayNs(double digitDelayNs) {
        // Pads the acquisition up to 10000 ns: a 4000 ns length gives 6000, and 12000 gives 0.
        int startDelayMinNs = 10000;
        double startDelay = startDelayMinNs - digitDelayNs;
        if(startDelay < 0) {
            startDelay = 0;

        }
        return startDelay;
    }

    public double getDelayMaxShotNs(IShotStruct shot) {
        // Starting at 0 means negative delays, or no channels, give 0. The maximum is scaled by
        // 1000.
        double max = 0;
        int nbVoiesRecep = shot.getReceptionChannelCount();
        for(int i = 0 ; i < nbVoiesRecep ; i ++) {
            double delayVoie = shot.getReceptionDelay(i);
            if(delayVoie > max) {
                max = delayVoie;
            }
        }
        return max * 1000;
    }
        
    public static double computeTimeOffsetNs(PantherDevice device, double largeurPulseNs) {
        // A 100 ns pulse gives (1000/100)/2 = 5. Offset A is divided by this value and offset B
        // and the pipe delay are added unscaled, before the total is multiplied by 1000.
        double freqMHz = ((1000/largeurPulseNs)/2);
        double timeOffset = device.getMux().getOffsetEmission_A() / freqMHz +
                device.getMux().getOffsetEmission_B() +
                device.getMux().getPipeDelay();
        return timeOffset * 1000; // pour avoir en  ns
    }
}
