/*
 * Reads eight fixed-point integers per shot from an input fifo, converts them to floats and
 * appends them as one array entry in the output data fifo. init calls setHardDescriptor to find,
 * for each shot, the source descriptor with dataType 37, then registers a matching array
 * descriptor of tailleToWrite bytes with the first FifoOutDesc. process, called per shot after
 * init, reserves room, converts, writes, advances the sequencer write pointer and records the
 * write in the DataRegister. Converted values go to a static array shared by all instances and
 * exposed by getLastValues.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.java.util.M2mUnitConverter;
import fr.m2m.java.util.M2mUnitConverterManager;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.thickness.IThicknessManager;

import java.text.DecimalFormat;

/**
 * Traitement des données de diamètre. Ces données sont converties puis
 * rajoutées en données utilisateur dans le fifoData.
 */
public class DiameterTreatment implements Treatment {

    private Sequencer peer = null;

    private HardDescriptor hardDesc = null;

    private DataRegister reg = null;

    private FifoOut fifoData;

    private ByteBufferFifo[] fifoIn;

    /**
     * Indexed by shot number; an entry stays null when that shot has no dataType 37 descriptor,
     * and if several match, the last one found is kept.
     */
    private DataDesc[] diameterDataDesc = null;

    /** Taille à écrire en octets */
    int tailleToWrite = 4;

    /**
     * Single-element size array reused on every process call and handed to reg.datasWritten.
     */
    private final int[] sizeWritten1 = new int[1];

    /** les valeurs utilisees pour la présentation des données. */
    public static float[] currentDataToWrite = new float[8];

    private final int[] currentDataToRead = new int[8];

    private M2mUnitConverterManager m2mUnitConverterManager = null;

    private final IThicknessManager thManager;

    /**
     * When false, tailleToWrite grows to 16 bytes, and the converter is looked up with the negated
     * flag.
     */
    private final boolean acqui;

    /**
     * time1 and time2 throttle the diameter trace; -1 means no reference time has been taken yet.
     */
    long time1 = -1L;

    long time2 = -1L;

    private boolean traceEnable;

    private boolean modeRaw;

    /**
     * Constructeur
     */
    public DiameterTreatment(boolean acqui, IThicknessManager thM, M2mUnitConverterManager unit) {
        this.acqui = acqui;
        m2mUnitConverterManager = unit;
        thManager = thM;
    }

    /**
     * Initialisation de la tache
     */
    public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg,
            HardDescriptorContainer desc, Sequencer seq) {
        peer = seq;
        this.fifoIn = fifoIn;
        this.reg = reg;
        // Resetting the times makes the first trace after init start a fresh one-second window.
        time1 = -1;
        time2 = -1;
        traceEnable = ApplicationServeur.isOptionDefined("traceDiametre");
        // recherche du fifo de données parmi les fifos de sortie
        for (int i = 0; i < fifoOut.length; i++) {
            // Without a break the scan keeps going, so the last TYPE_DATAS fifo in the array is
            // the one used.
            if (fifoOut[i].type == FifoOut.TYPE_DATAS) {
                fifoData = fifoOut[i];
            }
        }
        // Must run before the loop below, which reads diameterDataDesc.
        setHardDescriptor(desc);

        // Only the first output descriptor table gets entries; if it is null, tailleToWrite is not
        // recomputed and keeps its current value.
        FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
        if (fifoOutDesc != null) {
            final int nbShots = desc.getNbShot();

            // Example: acqui true gives 4 bytes, one float (the diameter); acqui false gives 4 +
            // 12 = 16 bytes, four floats, matching the tailleToWrite / 4 floats process writes.
            tailleToWrite = 4;
            if (!this.acqui) {
                tailleToWrite += 12;
            }

            for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; numShotPhysiqueHard++) {
                // Descriptors are registered only for shots with a diameter source, the same shots
                // process writes for.
                if (diameterDataDesc[numShotPhysiqueHard] != null) {
                    DataDesc dd = new DataDesc();
                    dd.dataType = 37;
                    dd.classType = 4;
                    dd.indice = 0;
                    /*
                     * On considère les données comme étant un tableau dans
                     * fifoOutDesc. Comme cela cela permet d'écrire directement
                     * les données dans le fifoData.
                     */
                    dd.array = true;
                    // sizeRef carries the whole byte count of the block written per shot.
                    dd.sizeRef = tailleToWrite;
                    fifoOutDesc.addDescFifoData(numShotPhysiqueHard, dd);
                }
            }
        }
    }

    public void setHardDescriptor(HardDescriptor hard) {
        hardDesc = hard;

        final int nbTir = hardDesc.getNbShot();
        diameterDataDesc = new DataDesc[nbTir];

        /* Construction de la liste des datadesc pour le diamètre. */
        ShotDesc sd;
        for (int numTir = 0; numTir < nbTir; numTir++) {
            sd = hardDesc.getShotDesc(numTir);
            DataDesc[] tabData = sd.datasDesc;
            for (int i = 0; i < tabData.length; i++) {
                // No break: a later dataType 37 descriptor replaces an earlier one.
                if (tabData[i].dataType == 37) {
                    diameterDataDesc[numTir] = tabData[i];
                }
            }
        }
    }

    public HardDescriptor getHardDescriptor() {
        return hardDesc;
    }

    /**
     * Copie des données dans le Fifodata
     */
    public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException {
        // numTir indexes diameterDataDesc, so it must be below the shot count seen by
        // setHardDescriptor.
        final int numShotPhysiqueCour = currentShotDesc.numTir;
        int ptrData = 0;
        // 16 fractional bits: raw 98304 / 65536 gives 1.5.
        float coeff = (float) (1 << 16);

        float vitesse = this.thManager.getDiameter().getVitesse();

        M2mUnitConverter converter =
                m2mUnitConverterManager.getM2mUnitConverter(!this.acqui, 0);

        if (diameterDataDesc[numShotPhysiqueCour] != null) {
            // Récupération d'un zone pour écriture dans le fifoData
            ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
            // With no room for tailleToWrite bytes, nothing is written, advanced or recorded.
            if (ptrData == -1) {
                throw new AppliException("Plus de place pour écrire dans fifo Data");
            }
            int nbFloat = 8;

            // Lecture des données brutes de diamètre
            ByteBufferUtil.get(currentDataToRead, 0, 8, fifoIn[numFifoIn].buff,
                    diameterDataDesc[numShotPhysiqueCour].offset);

            for (int i = 0; i < 8; i++) {

                /*
                 * Conversion des valeurs en virgule fixe (16 bits de partie
                 * fractionnaire) ; la première valeur est convertie en
                 * diamètre à partir de la vitesse.
                 */
                float val = currentDataToRead[i] / coeff;
                // Negative values skip conversion and keep only the scaling, e.g. -65536 becomes
                // -1.0.
                if (val >= 0.0f) {
                    if (i == 0) {
                        val = (float) converter.convertPoint0ToMs(val);
                        // Example: a converted 2.0 with speed 1500 gives 2.0 * 1500 / 1000 / 2 =
                        // 1.5.
                        val = (val * vitesse) / 1000 / 2;
                    } else
                        val = (float) converter.convertPoint0ToMs(val);
                }
                // All eight values are kept here even though only tailleToWrite / 4 reach the
                // fifo; the rest serve the trace and getLastValues.
                currentDataToWrite[i] = val;
            }

            if (traceEnable) {
                // The first call only sets the reference time and logs nothing.
                if (time1 == -1) {
                    time1 = System.currentTimeMillis();
                } else {
                    time2 = System.currentTimeMillis();
                    if (time2 - time1 > 1000) {
                        boolean removeMask = false;
                        // Mask 8 is switched on just for this line and removed afterwards only if
                        // it was off before.
                        if (!Trace.isLogging(8)) {
                            Trace.addLogMask(8);
                            removeMask = true;
                        }
                        DecimalFormat df = new DecimalFormat("####0.0000000");
                        df.setMinimumFractionDigits(7);
                        df.setMaximumFractionDigits(7);
                        Trace.logDetail("Mesure diamètre = "
                                + df.format(currentDataToWrite[0])
                                + " mm, X = "
                                + df.format(currentDataToWrite[1])
                                + " µs, Y = "
                                + df.format(currentDataToWrite[2])
                                + " µs, Z = "
                                + df.format(currentDataToWrite[3])
                                + " µs, Coeff = "
                                + df.format(currentDataToWrite[4])
                                + " , Zref = "
                                + df.format(currentDataToWrite[5])
                                + " µs., TempsPP = "
                                + df.format(currentDataToWrite[6] / 2)
                                + " µs.");
                        if (removeMask) {
                            Trace.removeLogMask(8);
                        }
                        // The reference moves forward only when a line is logged, so at most one
                        // line per second.
                        time1 = time2;
                    }
                }
            }

            // Writes 1 or 4 floats depending on acqui.
            ByteBufferUtil.set(currentDataToWrite, 0, tailleToWrite / 4, fifoData.buff, ptrData);
            // Incrément du pointeur d'écriture
            peer.dataWritten(tailleToWrite);
            // Order is write, advance the sequencer pointer, then record the block start and size
            // with the register.
            sizeWritten1[0] = tailleToWrite;
            // Enregistrement de la copie
            reg.datasWritten(ptrData, sizeWritten1);

        }
    }

    /**
     * Arrêt de la tache
     */
    public void stop() {
    }

    public IThicknessManager getThicknessManager() {
        return thManager;
    }

    public ByteBufferFifo[] getFifoIn() {
        return fifoIn;
    }

    /**
     * Returns the static array itself, overwritten by every process call of any instance.
     */
    public static float[] getLastValues() {
        return currentDataToWrite;
    }

}
