/*
 * Runs the APWI variant of the TFM treatment for a Panther device. For each acquisition it packs
 * five results into the output FIFO: the image, two echo-dynamic curves, a delay law and a
 * profile. Surface salvos are set up by addTFMSettingsInfo and computed by
 * APWISettingInfo.computeTFM. That method ends in sendNewLaw, which fills the single StructForTof
 * slot from the GPU law and TOF buffers and hands it to APWIProcess. On specimen shots, process
 * reads the TOF index back through TOFLawSupplyer. When the index changes, it applies the new TOF
 * and delay laws to the specimen settings and stores the laws in currentLawUsed for later FIFO
 * copies.
 */
package fr.callarex.panther.apwi;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.DataRegister;
import fr.m2m.multi2000.sequencer.FifoOut;
import fr.m2m.multi2000.sequencer.FifoOutDesc;
import fr.m2m.multi2000.sequencer.HardDescriptorContainer;
import fr.m2m.multi2000.sequencer.Sequencer;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.multi2000.sequencer.TFMTreatment;
import fr.callarex.deviceextend.DacNumTFM;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.tfm.APWI;
import fr.callarex.tfm.ITfmBuilder;
import fr.callarex.tfm.Tfm;
import fr.callarex.tfm.TfmTofDynamique;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Builders, FIFO layout and per-salvo state come from TFMTreatment; this subclass adds the APWI
 * law and TOF exchange around them.
 */
public class APWITreatment extends TFMTreatment {

    /**
     * Created and started in init, stopped in stop; receives each new law through sendNewLaw and
     * is asked whether a send is still in progress.
     */
    APWIProcess processAPWI;

    /**
     * Counter shared with TOFLawSupplyer.setNextTof, which post-increments it, so the first slot
     * handed out gets id 0.
     */
    private long computeID = 0;
    private final TOFLawSupplyer tofSupplyer = new TOFLawSupplyer();
    /**
     * GPU buffers 2 (law) and 3 (TOF) from the latest computeTFM; sendNewLaw reads them, so it
     * must run only after computeTFM has set them.
     */
    private ByteBuffer currentBufferLaw;
    private ByteBuffer currentBufferTof;
    /**
     * Stays null until process first receives a new TOF. While null, computeTFM copies the raw GPU
     * law into the FIFO; afterwards it copies these emission-then-reception delays.
     */
    float[] currentLawUsed = null;
    /**
     * Last TOF index applied to the specimen settings; -1 means none yet, and init resets it.
     */
    private long specimenComputeId = -1;

    /**
     * One byte count per block, in the same order as the FIFO descriptors registered in
     * addTFMSettingsInfo; the array is reused on every registerData call.
     */
    protected final int[] sizeWritten5 = new int[5];

    /**
     * Sampling frequency of the first APWI_SPECIMEN salvo in MHz, used by copyEmission to turn TOF
     * values into sample indices.
     */
    double frequenceNum;
    double digitDelay;




    public APWITreatment() {
        modeRunSynchro = true;
    }

    /**
     * Single exchange record for one delay law and its TOF; sendNewLaw fills it and process reads
     * it back. The same instance and arrays are reused for every computation.
     */
    public class StructForTof {
        public long computeID;
        public float[] delayLawEm;
        public float[] delayLawRe;
        public float[] tofRecepResult; // ce qui est sorti par Cudafull ==> N(cycles) = N(espace)+N(echantillons)
        public float[] tofRecep; // ce qui a  ete calcule pour le tfm ==> echelle espace
        public int tofRecepIndexInit;

        public int triggerID;

        /**
         * True when the slot is free to be refilled. setNextTof clears it, and getTofIndex sets it
         * again once a trigger at or beyond triggerID arrives.
         */
        boolean isSendToPPTB = true;
    }

    /**
     * Hands out the one StructForTof slot and reports which computation the current shot may use,
     * so a new law is only prepared after the previous one has been picked up.
     */
    public class TOFLawSupplyer {
        private long lastTofIndex = 0;
        private int salvoIndex = 0;
        private int nbTansmissionChannel;

        StructForTof nextTof = new StructForTof();

        /**
         * Returns null while the slot is still pending, so the caller skips this law instead of
         * overwriting data not yet consumed.
         */
        public StructForTof setNextTof() {
            if (!nextTof.isSendToPPTB) {
                return null;
            }  // on ne poutais pas avec la dernier tof envoyeyepar le pptb
            nextTof.computeID = computeID++;
            nextTof.isSendToPPTB = false;
            return nextTof;
        }

        public void validTof() {

        }

        /**
         * Releases the slot and advances lastTofIndex when triggerId reaches the slot's triggerID;
         * otherwise it keeps returning the previous index. Example: with triggerID 5, triggers 3
         * and 4 return the old index, and trigger 5 returns the slot's computeID.
         */
        public long getTofIndex(int triggerId) {
            if (triggerId >= nextTof.triggerID) {
                lastTofIndex = nextTof.computeID;
                nextTof.isSendToPPTB = true;
            }
            return lastTofIndex;
        }

        public float[] getDelayLawEm() {
            return nextTof.delayLawEm;
        }

        public float[] getDelayLawRe() {
            return nextTof.delayLawRe;
        }

        public int getSalvoIndex() {
            return salvoIndex;
        }

        public void setNbTransmissionChannel(int nb) {
            nbTansmissionChannel = nb;
        }

        public int getNbTransmissionChannel() {
            return nbTansmissionChannel;
        }

        public StructForTof getNextTof() {
            return nextTof;
        }
    }

    /**
     * Settings for one APWI_SURFACE salvo. It adds the law and profile blocks to the image and
     * echo blocks of the base class.
     */
    protected class APWISettingInfo extends TFMSettingInfoMulti {
        private int nbVoiesEmissionMatiere;
        public int delaysLawOutputSizeByte; // Taille de la loi de délais pour l'export.
        public int profileOutputSizeByte;
        /**
         * When set, the next computeTFM dumps the FMC buffer to tmp/fmc.bin under the data
         * directory. The flag is cleared only if the write succeeds.
         */
        boolean export = false;

        protected APWISettingInfo() {
            super();
        }

        @Override
        protected int registerData() {

            // Reserves space for all five blocks at once so they lie one after another in the
            // FIFO; computeTFM then writes them in this same order from the returned pointer.
            int sizeTotale = tfmOutputSizeByte + echDynXOutputSizeByte + echDynYOutputSizeByte + delaysLawOutputSizeByte + profileOutputSizeByte;
            int ptrData = fifoData.getWritePtr(peer.dataPtr, sizeTotale);
            sizeWritten5[0] = tfmOutputSizeByte;
            sizeWritten5[1] = echDynXOutputSizeByte;
            sizeWritten5[2] = echDynYOutputSizeByte;
            sizeWritten5[3] = delaysLawOutputSizeByte;
            sizeWritten5[4] = profileOutputSizeByte;

            peer.dataWritten(sizeTotale);
            // Registers the block sizes for the reserved pointer; they must match the sizes used
            // by the copies in computeTFM.
            reg.datasWritten(ptrData, sizeWritten5);

            return ptrData;
        }

        @Override
        public void computeTFM(int dataPtr, FifoOut fifoData, boolean redresse, ITfmBuilder builder) throws AppliException {
            MS8UsMDeviceEx device = (MS8UsMDeviceEx) hardDesc;
            // Componsation retard
            long t1 = System.nanoTime();
            // If the builder cannot take input, it is reopened with the current frequency and
            // delay before this shot's data is used; a second failure aborts the shot with an
            // AppliException.
            if (!builder.inputCommit()) {
                builder.close();
                // The device frequency is divided by 1e6 to give MHz, and the delay is the negated
                // digitization delay, matching the values set in addTFMSettingsInfo.
                tfmSettings.getTfmParametresGeneraux().setFrequency(device.getFrequenceNumWithCompression(firstShot) / 1000000.);
                tfmSettings.setDelay(-device.getRetardNumerisation(firstShot));
                if (!builder.open(tfmSettings, nbSignaux, nbSamples)) {
                    throw new AppliException("Erreur sur traitement TFM");
                }
                if (!builder.inputCommit()) {
                    throw new AppliException("Erreur sur récupération PPTB");
                }
            }

            if (export) {

                try {
                    OutputStream output = null;
                    String path = ApplicationServeur.getApplication().getDataDir() + "/tmp/fmc.bin";
                    output = new BufferedOutputStream(new FileOutputStream(path));

                    byte[] array = new byte[fmcBuffer.capacity()];
                    ByteBufferUtil.get(array, 0, array.length, fmcBuffer, 0);

                    output.write(array);
                    output.flush();
                    output.close();

                    export = false;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }


            }

            // Output buffers used below: index 0 is the image, 1 the profile, 2 the delay law and
            // 3 the TOF.
            ByteBuffer[] tfmGpuBuffer = builder.outputReserveEx();

            if (!builder.outputCommit()) {
                throw new AppliException("Erreur sur traitement TFM");
            }
            if (APWI.debugTiming) {
                long t2 = System.nanoTime();
                System.out.println("Duree compute TFM : " + (t2 - t1) / 1000);
            }
            // After each block the write pointer wraps by one FIFO capacity. Example: capacity
            // 10000, pointer 9800 and a 400-byte block give a next start of 200.
            int fifoSize = fifoData.buff.capacity();
            int size = tfmOutputSizeByte / 4;
            // The salvo's digital gain plus gainToAdd feeds the image scaling (times the capture
            // normalisation coefficient) and, unscaled, the echo curves.
            double gainNum = device.getGainNumerique(indexSalvo) + gainToAdd;

            double coeff = MS8UsMDeviceEx.computeCoeffGainNumerique(gainNum);
            coeff *= tfmSettings.getCoeffNormalisationCapture();

            // copie TFM pour le DAC num
            DacNumTFM dacNum = ((MS8UsMDeviceEx) hardDesc).getDacNumTFM();
            ByteBuffer bufferTFM = tfmGpuBuffer[0];
            bufferTFM.position(0);
            // The image is copied from the GPU into tfmValues before computeEchoDyn and the FIFO
            // copy, since both read that array.
            ByteBufferUtil.get(tfmValues, 0, size, bufferTFM, 0);
            dacNum.computeImageForSalvo(indexSalvo, tfmValues, coeff, redresse);

            // copie TFM dans la FIFO
            ByteBufferUtil.set(tfmValues, 0, size, fifoData.buff, dataPtr);
            // Must run before the DAC echo calls and the echo FIFO copies, which read echoXValues
            // and echoYValues filled here.
            computeEchoDyn();

            dataPtr += tfmOutputSizeByte;
            if (dataPtr >= fifoSize) {
                dataPtr -= fifoSize;
            }
            // copie InternalEchoX pour le DAC num
            size = echDynXOutputSizeByte / 4;
            dacNum.computeEchoDynW(indexSalvo, echoXValues, gainNum, redresse);


            // copie InternalEchoX dans la FIFO
            ByteBufferUtil.set(echoXValues, 0, size, fifoData.buff, dataPtr);

            dataPtr += echDynXOutputSizeByte;
            if (dataPtr >= fifoSize) {
                dataPtr -= fifoSize;
            }
            // copie InternalEchoY pour le DAC num
            size = echDynYOutputSizeByte / 4;

            dacNum.computeEchoDynH(indexSalvo, echoYValues, gainNum, redresse);

            // copie InternalEchoY dans la FIFO
            ByteBufferUtil.set(echoYValues, 0, size, fifoData.buff, dataPtr);

            // copie de la loi pour la FIFO

            dataPtr += echDynYOutputSizeByte;
            if (dataPtr >= fifoSize) {
                dataPtr -= fifoSize;
            }
            // N'essaie de copier les loi que si il n'y a pas eu de configuration AWPI.
            size = delaysLawOutputSizeByte / 4;
            // Kept in a field so the following sendNewLaw can read the delays of this same
            // computation.
            currentBufferLaw = tfmGpuBuffer[2];
            if (currentLawUsed == null) {
                ByteBufferUtil.rollingCopy(currentBufferLaw, 0, delaysLawOutputSizeByte, fifoData.buff, dataPtr, null);
            } else {
                ByteBufferUtil.set(currentLawUsed, 0, size, fifoData.buff, dataPtr);
            }

            // copie profile pour le FIFO.
            dataPtr += delaysLawOutputSizeByte;
            if (dataPtr >= fifoSize) {
                dataPtr -= fifoSize;
            }

            size = profileOutputSizeByte / 4;
            ByteBuffer bufferProfile = tfmGpuBuffer[1];

            // The profile is the last of the five blocks, so the pointer is not advanced after it.
            ByteBufferUtil.rollingCopy(bufferProfile, 0, profileOutputSizeByte, fifoData.buff, dataPtr, null);
            currentBufferTof = tfmGpuBuffer[3];
            // Runs once the FIFO is filled, so currentBufferLaw and currentBufferTof hold this
            // computation's buffers; it may return early without sending.
            sendNewLaw(indexSalvo, nbVoiesEmissionMatiere);


        }

        /**
         * Builds the two echo curves from tfmValues, read as a row-major image width points wide.
         * Each column entry keeps the signed value with the largest magnitude down that column,
         * and each row entry the one across that row. Only the first half of each array is filled;
         * the rest stays 0.
         */
        protected void computeEchoDyn() {
            Arrays.fill(echoXValues, 0);
            Arrays.fill(echoYValues, 0);
            int width = echoXValues.length / 2;
            int height = echoYValues.length / 2;
            for (int col = 0; col < width; col++) { // on selectionne une colonne
                for (int row = 0; row < height; row++) { // on regard la valeur des points de la calone
                    // Ties keep the first value found because the tests are strict. Example: a
                    // column holding -7, 5, 7 gives -7.
                    int valAbs = Math.abs(tfmValues[row * width + col]);
                    if (valAbs > Math.abs(echoXValues[col])) {
                        echoXValues[col] = tfmValues[row * width + col];
                    }
                    if (valAbs > Math.abs(echoYValues[row])) {
                        echoYValues[row] = tfmValues[row * width + col];
                    }

                }

            }


        }


    }

    @Override
    protected TFMSettingInfoMulti addTFMSettingsInfo(int numRafale, PantherDevice device) throws AppliException {
        // Salvos other than APWI surface use the base settings, but both of their builders are
        // replaced by TfmTofDynamique.
        if (device.getTFMMode(numRafale) != ETFMMode.APWI_SURFACE) {
            TFMSettingInfoMulti result = super.addTFMSettingsInfo(numRafale, device);
            // Both builder slots are filled, matching the two-entry builder array used in the
            // surface case.
            for (int i = 0; i < 2; i++) {
                result.tfmBuilder[i] = new TfmTofDynamique();
            }

            return result;
        }
        APWISettingInfo tfmInfo = new APWISettingInfo();
        int[] tirs = device.getNumTirPlage(numRafale);
        for (int indexTir = 0; indexTir < tirs.length; indexTir++) {
            // Each shot of the salvo maps to the position this settings object gets in
            // tfmSettingsList; process skips shots whose entry is negative.
            indexSettingsByShot[tirs[indexTir]] = tfmSettingsList.size();
        }
        // The specimen salvo is taken to be the next salvo. Its first shot gives the emission
        // channel count that sizes the delay law.
        int[] tirsMatiere = device.getNumTirPlage(numRafale+1);
        tfmInfo.nbVoiesEmissionMatiere = device.getShotIntervalSetting(tirsMatiere[0]).getTransmissionSetting().getNbVoiesEmission();

        tfmInfo.device = device;
        tfmInfo.firstShot = tirs[0];
        tfmInfo.lastShot = tirs[tirs.length - 1];
        tfmInfo.indexSalvo = numRafale;
        tfmInfo.tfmSettings = device.getTFMSettingsEditable(numRafale);
        for (int i = 0; i < 2; i++) {
            tfmInfo.tfmBuilder[i] = Tfm.getTfm(tfmInfo.tfmSettings);
        }
        tfmInfo.nbSequence = tirs.length;
        tfmInfo.nbShot = 1;
        // Clamp bounds are the short range divided by the normalisation coefficient. Example: a
        // coefficient of 2 gives 16383 and -16384.
        tfmInfo.maxValueInt = (int) (Short.MAX_VALUE / tfmInfo.tfmSettings.getCoefficientNormalisation());
        tfmInfo.minValueInt = (int) (Short.MIN_VALUE / tfmInfo.tfmSettings.getCoefficientNormalisation());

        // One 4-byte int per image point. Example: 100 by 50 points give 20000 bytes, with 800
        // bytes for the X echo and 400 for the Y echo.
        tfmInfo.tfmOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMHeightPt()
                * tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt() * 4;
        tfmInfo.echDynXOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt() * 4 * 2;
        tfmInfo.echDynYOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMHeightPt() * 4 * 2;

        tfmInfo.tfmValues = new int[tfmInfo.tfmOutputSizeByte / 4];
        tfmInfo.echoXValues = new int[tfmInfo.echDynXOutputSizeByte / 4];
        tfmInfo.echoYValues = new int[tfmInfo.echDynYOutputSizeByte / 4];

        tfmSettingsList.add(tfmInfo);


        // Emission and reception halves of 4-byte floats per channel and angle. Example: 16
        // channels and 10 angles give 1280 bytes.
        tfmInfo.delaysLawOutputSizeByte = tfmInfo.nbVoiesEmissionMatiere * 4 * tfmInfo.tfmSettings.getAPWISettings().getPwiMaterialNbAngles() * 2;
        tfmInfo.profileOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt() * 4 * 2;

        // FIFO
        FifoOutDesc fifoOutDesc = peer.getFifoOutDesc(0);

        // Descriptors are added for the salvo's last shot in the same order as registerData
        // reserves the blocks.
        if (fifoOutDesc != null) {
            DataDesc dd = new DataDesc();

            //TFM
            dd.dataType = 50;
            dd.classType = 2;
            dd.indice = 0;
            dd.array = true;
            dd.sizeRef = tfmInfo.tfmOutputSizeByte;
            dd.size = tfmInfo.tfmOutputSizeByte;
            fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);


            //echoDynX
            dd = new DataDesc();
            dd.indice = 0;
            dd.array = true;
            dd.size = tfmInfo.echDynXOutputSizeByte;
            dd.sizeRef = tfmInfo.echDynXOutputSizeByte;
            dd.classType = 2;
            dd.dataType = 51;
            fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);

            //echoDynY
            dd = new DataDesc();
            dd.indice = 0;
            dd.array = true;
            dd.size = tfmInfo.echDynYOutputSizeByte;
            dd.sizeRef = tfmInfo.echDynYOutputSizeByte;
            dd.classType = 2;
            dd.dataType = 52;
            fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);

            dd = new DataDesc();
            //Law
            dd.indice = 0;
            dd.array = true;
            dd.classType = 4;
            dd.size = tfmInfo.delaysLawOutputSizeByte;
            dd.sizeRef = tfmInfo.delaysLawOutputSizeByte;
            dd.dataType = 18;
            fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);


            //Profile
            dd = new DataDesc();
            dd.dataType = 54;
            dd.classType = 4;
            dd.indice = 0;
            dd.array = true;
            dd.sizeRef = tfmInfo.profileOutputSizeByte;
            dd.size = tfmInfo.profileOutputSizeByte;
            fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);


        }

        // Frequency in MHz and negated digitization delay of the first shot, the same values
        // computeTFM reapplies when it reopens a builder.
        tfmInfo.tfmSettings.getTfmParametresGeneraux().setFrequency(device.getFrequenceNumWithCompression(tirs[0]) / 1000000.);
        tfmInfo.tfmSettings.setDelay(-device.getRetardNumerisation(tirs[0]));

        // With doOpen set and no signals counted yet, opening the builder is left to the base
        // class.
        tfmInfo.nbSignaux = 0;
        tfmInfo.doOpen = true;
        return tfmInfo;
    }


    @Override
    public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut,
                     DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {

        super.init(fifoIn, fifoOut, reg, desc, seq);
        // Only the first hardware descriptor is used, and it is assumed to be a PantherDevice.
        PantherDevice device = (PantherDevice) desc.getHardDescriptor()[0];
        setHardDescriptor(device); // le Panther (les descripteurs de tir du conteneur ne servent qu'à l'init)

        specimenComputeId = -1;
        processAPWI = new APWIProcess(device);

        int indexSalvoMatiereAPWI = 0;
        // Picks the first APWI_SPECIMEN salvo; if there is none, salvo 0 is used.
        for (int salvo = 0; salvo < device.getNbPlage(); salvo++) {
            if (device.getTFMMode(salvo) == ETFMMode.APWI_SPECIMEN) {
                indexSalvoMatiereAPWI = salvo;
                break;
            }
        }
        int numTir = device.getNumTirPlage(indexSalvoMatiereAPWI)[0];


        digitDelay = device.getRetardNumerisation(numTir);
        // Converted to MHz so that copyEmission gives sample indices directly.
        frequenceNum = device.getFrequenceNumerisaton(indexSalvoMatiereAPWI) / 1000000.;
        processAPWI.init(indexSalvoMatiereAPWI);
        processAPWI.start();

    }

    @Override
    public void stop() {
        super.stop();
        // Stopped after the base treatment so no more laws are sent to it.
        processAPWI.stop();
    }
    long lastProcess = -1;

    @Override
    public void process(ShotDesc currentShotDesc, int numFifoIn)
            throws AppliException {
        int numShotPhysiqueCour = currentShotDesc.numTir;
        PantherDevice device = (PantherDevice) hardDesc;

        // Shot 0 marks the start of a cycle; with debug timing on, the time since the previous
        // shot 0 is printed in nanoseconds.
        if (numShotPhysiqueCour == 0) {
            if (lastProcess > 0) {
                if (APWI.debugTiming) System.out.println("Duree TFM : " + (System.nanoTime() - lastProcess));
            }
            lastProcess = System.nanoTime();
        }

        if (indexSettingsByShot[numShotPhysiqueCour] < 0) {
            return;
        }
        ETFMMode mode = device.getTFMMode(indexSettingsByShot[numShotPhysiqueCour]);
        if (mode == ETFMMode.APWI_SPECIMEN) {
            int typeTrigger = currentShotDesc.getTypeTriggerForTreatmentOnly();
            // May release the TOF slot as a side effect, allowing sendNewLaw to prepare the next
            // law.
            long lastIndex = tofSupplyer.getTofIndex(typeTrigger);

            // The first index seen becomes the baseline, so it is not applied as a change.
            if (specimenComputeId < 0) {
                specimenComputeId = lastIndex;
            }

            // The slot's TOF and laws are applied only when the index moves, which keeps the
            // specimen settings fixed between computations.
            if (specimenComputeId != lastIndex) {

                TFMSettingInfoMulti tInfo = tfmSettingsList.get(indexSettingsByShot[numShotPhysiqueCour]);
                tInfo.tfmSettings.getTfmParametresMateriau().setV_tof_adapt_float(tofSupplyer.getNextTof().tofRecep);
                float[] delayEm = tofSupplyer.getNextTof().delayLawEm;
                float[] delayRe = tofSupplyer.getNextTof().delayLawRe;
                // Allocated once from the first laws received; later copies reuse it with the same
                // lengths.
                if (currentLawUsed == null) {
                    currentLawUsed = new float[delayEm.length + delayRe.length];
                }
                System.arraycopy(delayEm, 0, currentLawUsed, 0, delayEm.length);
                System.arraycopy(delayRe, 0, currentLawUsed, delayEm.length, delayRe.length);
                specimenComputeId = lastIndex;
            }
        }
        super.process(currentShotDesc, numFifoIn);
    }


    /**
     * Fills the shared slot from the current GPU law and TOF buffers and passes it to processAPWI.
     * It returns without effect while a send is in progress or the slot is still pending.
     */
    protected void sendNewLaw(int indexSalvo, int nbVoiesEmission) {


        if (processAPWI.isSendLawInProgress()) {
            return;
        }

        /*
         Création d'un nouveau emplacement pour une loi de délai
         on quitte pour pas disiduer les threads :
         * plus de laois dans cette classe
         * si le pptb a pas fini de process sur le tir précédent.
         */


        StructForTof struct = tofSupplyer.setNextTof();
        if (struct == null) {
            return;
        }
        tofSupplyer.salvoIndex = indexSalvo;
        tofSupplyer.setNbTransmissionChannel(nbVoiesEmission);
        // copie les delais
        if (struct.delayLawEm == null) {
            // The law buffer holds emission then reception floats, so each half is capacity/8
            // floats. Example: 800 bytes give 100 emission floats, and reception starts at byte
            // 400.
            struct.delayLawEm = new float[currentBufferLaw.capacity() / 8];
        }
        ByteBufferUtil.get(struct.delayLawEm, 0, struct.delayLawEm.length, currentBufferLaw, 0);
        if (struct.delayLawRe == null) {
            struct.delayLawRe = new float[currentBufferLaw.capacity() / 8];
        }
        ByteBufferUtil.get(struct.delayLawRe, 0, struct.delayLawRe.length, currentBufferLaw, struct.delayLawEm.length * 4);
        float[] test = new float[struct.delayLawEm.length * 2];
        ByteBufferUtil.get(test, 0, test.length, currentBufferLaw, 0);

//        copie TOF
        if ((struct.tofRecep == null) || (struct.tofRecep.length != currentBufferTof.capacity() / 4)) {
            struct.tofRecepResult = new float[currentBufferTof.capacity() / 4];
            double[] tofBase = tfmSettingsList.get(indexSalvo + 1).tfmSettings.getTfmParametresMateriau().getV_tof();
            struct.tofRecep = new float[tofBase.length];
            // Offset between the specimen's base TOF count and the GPU TOF count. Example: 300
            // base values and 250 results give 50.
            struct.tofRecepIndexInit = tofBase.length - struct.tofRecepResult.length;

            // The base TOF of the specimen settings at indexSalvo + 1 is converted to sample
            // indices.
            copyEmission(tofBase, struct.tofRecep, tofBase.length);
        }
        float[] tofFloat = struct.tofRecepResult;
        int nbTof = struct.tofRecepResult.length;

        ByteBufferUtil.get(tofFloat, 0, nbTof, currentBufferTof, 0);

        // Receives the supplier, not the struct, so it reads the slot and salvo data through
        // TOFLawSupplyer.
        processAPWI.sendNewLaw(tofSupplyer);


    }



    /**
     * Converts the first nbValue times into sample indices by multiplying by frequenceNum in MHz
     * and rounding. The results are stored as whole-valued floats.
     */
    protected void copyEmission(double[] tofInit, float[] tofIndex, int nbValue) {
        for (int i = 0; i < nbValue; i++) {

            double tofLocal = tofInit[i];

            // Example: 12.34 at 50 MHz gives 617.
            tofIndex[i] = (int) Math.round((tofLocal - 0) * frequenceNum);

        }
    }


}
