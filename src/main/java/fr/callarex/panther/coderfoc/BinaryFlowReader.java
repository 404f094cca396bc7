/*
 * Reads per-burst delay laws and channel lists from a set of binary files that share one path
 * prefix. init reads the burst count and shot counts from the root file, loads the emission and
 * reception channel lists into memory once, and keeps four delay header and data files open; it
 * must succeed before any read. Each readNext consumes one burst from both headers, whose file
 * offsets advance by one burst per call, and refills the emission and reception delay arrays in
 * place. computeMinMaxFile scans bursts for per-value extremes, and close releases the open delay
 * channels.
 */
package fr.callarex.panther.coderfoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * All read state lives in instance fields, so one reader follows one file set, and each readNext
 * overwrites the delay arrays that the getters hand out.
 */
public class BinaryFlowReader {

    //      Lecture par rafale des retards et des voies, à l'emission et à la reception :
    //           le header : 2 int par valeur (1 int pour la position, 1 int pour la taille), soit
    //           nbVal*2*4 octets par rafale. Il indique où se situent les données dans le fichier data.
    //           Les données pour une valeur sont composées de "taille" float. La lecture du header
    //           commence à l'octet 8.
    private String fileNameRoot;

    //Pour les retards à l'emission
    private ByteBuffer bbHeaderEmission;
    /**
     * Byte offset in the data file of each value's delays for the current burst, filled by
     * readNextEmission; the burst is read from the first entry's offset in one block.
     */
    private int[] posForRetardEmi;
    /**
     * Number of floats, one per channel, for each value in the current burst; their sum gives the
     * size of the data block.
     */
    private int[] sizeForRetardEmi;
    /**
     * Byte position of the next burst header. It starts past the 8-byte preamble and grows by one
     * burst header per read, so bursts are read strictly in order and cannot be read again without
     * resetting it.
     */
    private long offsetInFileHeaderEmi = 8;
    /**
     * nbSequences * nbTirEmision, set by init.
     */
    protected int nbValEmiParRafale;
    /**
     * Header bytes per burst: two 4-byte ints per value.
     */
    protected int bbSizeEmiParRafale;
    //Pour les retards à la reception
    private ByteBuffer bbHeaderReception;
    private int[] posForRetardRecep;
    private int[] sizeForRetardRecep;
    private long offsetInFileHeaderRecep = 8;
    /**
     * Emission value count times nbTirReception, so each emission value has nbTirReception
     * reception values.
     */
    protected int nbValRecepParRafale;
    protected int bbSizeRecepParRafale;

    ByteBuffer bbRetardsEmission;
    /**
     * One row per emission value with one float per channel; a row is reused across bursts while
     * its length does not change.
     */
    protected float[][] retardsEmission;

    ByteBuffer bbRetardsReception;
    protected float[][] retardsReception;

    FileInputStream fisHeaderRetardEmi, fisDataRetardsEmi, fisHeaderRetardRecep, fisDataRetardsRecep;
    FileChannel fcHeaderRetardEmi, fcDataRetardsEmi, fcHeaderRetardRecep, fcDataRetardsRecep;

    /**
     * Zero-based channel indices per value, read once in init and handed to callers through the
     * getters.
     */
    protected int[][] voiesEmission; //Attention pas en bytebuffer, mais en tableaux de tableaux
    protected int[][] voiesReception;

    /**
     * Burst count read from the root file; init opens the delay files only when it is greater than
     * 1.
     */
    private int nbRafales;

    final boolean traceOnE = false;

    final boolean traceOnR = false;



    public void setFileNameRoot(String fileNameRoot) {
        this.fileNameRoot = fileNameRoot;

    }

    // Positions (en nombre d'int) des paramètres dans le fichier root
    private static int nbRafaleOffset = 13;
    private static int nbSequenceOffset = 15;
    private static int nbTirEmissionOffset = 17;
    private static int nbTirReceptionOffset = 20;

    /**
     * Returns false without opening anything when root.bin is absent. It also returns false after
     * reading the root when the burst count is 1 or less. Only a true result leaves the delay
     * channels open for readNext and close. The root is read whole in native byte order, and each
     * parameter is read by its int index times 4, e.g. nbTirReceptionOffset 20 is byte 80. A
     * missing delay or channel file raises FileNotFoundException.
     */
    public boolean init() throws IOException {
        ///Lecture du Root pour les nombres de tir et nombre de raffale
        String fileNameRootRoot = fileNameRoot + "root.bin";
        File fileRoot = new File(fileNameRootRoot);
        if (!fileRoot.exists()) {
            return false;
        }
        FileInputStream fisRoot = new FileInputStream(fileRoot);
        FileChannel fcRoot = fisRoot.getChannel();
        long size = fcRoot.size();
        // The cast limits the root file to int size, and the absolute reads below throw
        // IndexOutOfBoundsException if the file is shorter than 84 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect((int) size);
        bb.order(ByteOrder.nativeOrder());
        fcRoot.read(bb);
        nbRafales = bb.getInt(nbRafaleOffset * 4);            // offset * 4 car un int est égal à 4 octets
        int nbSequences = bb.getInt(nbSequenceOffset * 4);
        int nbTirEmision = bb.getInt(nbTirEmissionOffset * 4);
        int nbTirReception = bb.getInt(nbTirReceptionOffset * 4);
        fcRoot.close();
        fisRoot.close();

        if (nbRafales > 1) {
            ///Ouverture des fichiers de retard à l'emission
            String fileName = fileNameRoot + "HRetardsEmi.bin";
            File fileHandle = new File(fileName);
            fisHeaderRetardEmi = new FileInputStream(fileHandle);
            fcHeaderRetardEmi = fisHeaderRetardEmi.getChannel();
            fileName = fileNameRoot + "DRetardsEmi.bin";
            fileHandle = new File(fileName);
            fisDataRetardsEmi = new FileInputStream(fileHandle);
            fcDataRetardsEmi = fisDataRetardsEmi.getChannel();

            ///Ouverture des fichiers de retard à la reception
            fileName = fileNameRoot + "HRetardsRec.bin";
            fileHandle = new File(fileName);
            fisHeaderRetardRecep = new FileInputStream(fileHandle);
            fcHeaderRetardRecep = fisHeaderRetardRecep.getChannel();
            fileName = fileNameRoot + "DRetardsRec.bin";
            fileHandle = new File(fileName);
            fisDataRetardsRecep = new FileInputStream(fileHandle);
            fcDataRetardsRecep = fisDataRetardsRecep.getChannel();

            // Example: 2 sequences, 3 emission shots and 4 reception shots give 6 emission values
            // and 24 reception values, so the burst headers are 48 and 192 bytes.
            nbValEmiParRafale = nbSequences * nbTirEmision;
            nbValRecepParRafale = nbValEmiParRafale * nbTirReception;
            bbSizeEmiParRafale = nbValEmiParRafale * 2 * 4;
            bbSizeRecepParRafale = nbValRecepParRafale * 2 * 4;

            posForRetardEmi = new int[nbValEmiParRafale];
            sizeForRetardEmi = new int[nbValEmiParRafale];
            posForRetardRecep = new int[nbValRecepParRafale];
            sizeForRetardRecep = new int[nbValRecepParRafale];

            // Header buffers are allocated once here and rewound and reused by every readNext.
            bbHeaderEmission = ByteBuffer.allocateDirect(bbSizeEmiParRafale);
            bbHeaderReception = ByteBuffer.allocateDirect(bbSizeRecepParRafale);
            bbHeaderEmission.order(ByteOrder.nativeOrder());
            bbHeaderReception.order(ByteOrder.nativeOrder());

            //Ouvrir les fichiers flux

            fileName = fileNameRoot + "HVoieEmi.bin";
            fileHandle = new File(fileName);
            FileInputStream fisHeaderVoiesEmi = new FileInputStream(fileHandle);
            FileChannel fcHeaderVoiesEmi = fisHeaderVoiesEmi.getChannel();

            fileName = fileNameRoot + "DVoieEmi.bin";
            fileHandle = new File(fileName);
            FileInputStream fisDataVoiesEmi = new FileInputStream(fileHandle);
            FileChannel fcDataVoiesEmi = fisDataVoiesEmi.getChannel();

            voiesEmission = new int[nbValEmiParRafale][];

            //Lecture du header des voies
            ByteBuffer bbVoiesHeader = ByteBuffer.allocateDirect(bbSizeEmiParRafale);
            bbVoiesHeader.order(ByteOrder.nativeOrder());

            // The channel header uses the same layout as the delay headers, starting at byte 8,
            // but it holds only one block and is read once.
            fcHeaderVoiesEmi.read(bbVoiesHeader, 8);

            int pos;
            int nbVoies;
            int nbVoieFirstSeq = 0;
            int posVoieFirstSeq = 0;

            for (int i = 0, j = 0; i < nbValEmiParRafale; i++, j += 2) {
                pos = bbVoiesHeader.getInt(j * 4);
                nbVoies = bbVoiesHeader.getInt((j + 1) * 4);
                if (i == 0) {
                    posVoieFirstSeq = pos;
                    nbVoieFirstSeq = nbVoies;
                }
                // An entry with zero channels reuses the position and count of entry 0; if entry 0
                // itself has zero channels, the row stays empty.
                if (nbVoies == 0) {
                    pos = posVoieFirstSeq;
                    nbVoies = nbVoieFirstSeq;
                }
                voiesEmission[i] = new int[nbVoies];
                ByteBuffer bbVoies = ByteBuffer.allocateDirect(nbVoies * 4);
                bbVoies.order(ByteOrder.nativeOrder());
                // pos is a byte offset into the data file; the buffer is rewound after the read so
                // the relative getInt calls start at its first int.
                fcDataVoiesEmi.read(bbVoies, (long) pos);
                bbVoies.rewind();
                for (int k = 0; k < nbVoies; k++) {
                    // Stored indices are one-based, so a stored 1 becomes channel 0.
                    voiesEmission[i][k] = bbVoies.getInt() - 1;
                }
            }
            // The channel files are needed only during init and are closed here, unlike the delay
            // files, which stay open.
            fcHeaderVoiesEmi.close();
            fisHeaderVoiesEmi.close();
            fcDataVoiesEmi.close();
            fisDataVoiesEmi.close();

            fileName = fileNameRoot + "HVoieRec.bin";
            fileHandle = new File(fileName);
            FileInputStream fisHeaderVoiesRecep = new FileInputStream(fileHandle);
            FileChannel fcHeaderVoiesRecep = fisHeaderVoiesRecep.getChannel();

            fileName = fileNameRoot + "DVoieRec.bin";
            fileHandle = new File(fileName);
            FileInputStream fisDataVoiesRecep = new FileInputStream(fileHandle);
            FileChannel fcDataVoiesRecep = fisDataVoiesRecep.getChannel();

            voiesReception = new int[nbValRecepParRafale][];

            bbVoiesHeader = ByteBuffer.allocateDirect(bbSizeRecepParRafale);
            bbVoiesHeader.order(ByteOrder.nativeOrder());

            fcHeaderVoiesRecep.read(bbVoiesHeader, 8);

            nbVoieFirstSeq = 0;
            posVoieFirstSeq = 0;

            // Same parsing as for emission, over nbValRecepParRafale entries, with its own
            // fallback to entry 0.
            for (int i = 0, j = 0; i < nbValRecepParRafale; i++, j += 2) {
                pos = bbVoiesHeader.getInt(j * 4);
                nbVoies = bbVoiesHeader.getInt((j + 1) * 4);
                if (i == 0) {
                    posVoieFirstSeq = pos;
                    nbVoieFirstSeq = nbVoies;
                }
                if (nbVoies == 0) {
                    pos = posVoieFirstSeq;
                    nbVoies = nbVoieFirstSeq;
                }
                voiesReception[i] = new int[nbVoies];
                ByteBuffer bbVoies = ByteBuffer.allocateDirect(nbVoies * 4);
                bbVoies.order(ByteOrder.nativeOrder());
                fcDataVoiesRecep.read(bbVoies, (long) pos);
                bbVoies.rewind();
                for (int k = 0; k < nbVoies; k++) {
                    voiesReception[i][k] = bbVoies.getInt() - 1;
                }
            }
            fcDataVoiesRecep.close();
            fisDataVoiesRecep.close();
            fcHeaderVoiesRecep.close();
            fisHeaderVoiesRecep.close();
            return true;
        }
        return false;
    }

    /**
     * Emission is read before reception, and each call consumes one burst from both header files.
     */
    public void readNext() throws IOException {
        readNextEmission();
        readNextReception();
    }

    /**
     * Per-value extremes over the bursts scanned, indexed like the rows of the delay arrays.
     */
    public static class MinMaxResult {
        public float[] minEmission;
        public float[] maxEmission;
        public float[] minReception;
        public float[] maxReception;
    }

    /**
     * Reads nbRafales bursts starting from the current header offsets and leaves the offsets after
     * the last one, so later readNext calls continue from there. The first burst is read before
     * the loop so the row counts are known, which is why burst 0 skips the read. Each slot starts
     * at positive or negative infinity, so a value with no channel in any burst keeps those
     * values. NaN fails both comparisons and is ignored. Example: rows [3,1] then [2,5] give min 1
     * and max 5.
     */
    public MinMaxResult computeMinMaxFile() throws IOException {
        readNext();
        MinMaxResult result = new MinMaxResult();
        int sizeTabEm = retardsEmission.length;
        int sizeTabRe = retardsReception.length;
        float[] minEmet = new float[sizeTabEm];
        float[] maxEmet = new float[sizeTabEm];
        float[] minRecep = new float[sizeTabRe];
        float[] maxRecep = new float[sizeTabRe];
        result.minEmission = minEmet;
        result.maxEmission = maxEmet;
        result.minReception = minRecep;
        result.maxReception = maxRecep;

        Arrays.fill(minEmet, Float.POSITIVE_INFINITY);
        Arrays.fill(maxEmet, Float.NEGATIVE_INFINITY);
        Arrays.fill(minRecep, Float.POSITIVE_INFINITY);
        Arrays.fill(maxRecep, Float.NEGATIVE_INFINITY);

        for (int numRaf = 0; numRaf < nbRafales; numRaf++) {
            if (numRaf != 0) {
                readNext();
            }
            // The running extremes are kept in locals and written back once per value.
            for (int indexEm = 0; indexEm < sizeTabEm; indexEm++) {
                float[] tabVoie = retardsEmission[indexEm];
                int nbVoies = tabVoie.length;
                float minCour = minEmet[indexEm];
                float maxCour = maxEmet[indexEm];
                for (int numVoie = 0; numVoie < nbVoies; numVoie++) {
                    float val = tabVoie[numVoie];
                    if (val > maxCour) {
                        maxCour = val;
                    }
                    if (val < minCour) {
                        minCour = val;
                    }
                }
                minEmet[indexEm] = minCour;
                maxEmet[indexEm] = maxCour;
            }
            for (int indexRe = 0; indexRe < sizeTabRe; indexRe++) {
                float[] tabVoie = retardsReception[indexRe];
                int nbVoies = tabVoie.length;
                float minCour = minRecep[indexRe];
                float maxCour = maxRecep[indexRe];
                for (int numVoie = 0; numVoie < nbVoies; numVoie++) {
                    float val = tabVoie[numVoie];
                    if (val > maxCour) {
                        maxCour = val;
                    }
                    if (val < minCour) {
                        minCour = val;
                    }
                }
                minRecep[indexRe] = minCour;
                maxRecep[indexRe] = maxCour;
            }
        }
        return result;
    }

    /**
     * Reads the burst header at offsetInFileHeaderEmi. At end of file the read returns -1, and the
     * method returns with the offset and the arrays unchanged.
     */
    public void readNextEmission() throws IOException {


        bbHeaderEmission.rewind();
        int nbRead = fcHeaderRetardEmi.read(bbHeaderEmission, offsetInFileHeaderEmi);
        if(nbRead < 0){
            return;
        }

        int pos;
        int size;
        int sizeTotale = 0;
        // Entry i is the pair of ints at bytes 8*i and 8*i+4 of the header buffer.
        for (int i = 0, j = 0; i < nbValEmiParRafale; i++, j += 2) {
            pos = bbHeaderEmission.getInt(j * 4);
            size = bbHeaderEmission.getInt((j + 1) * 4);
            posForRetardEmi[i] = pos;
            sizeForRetardEmi[i] = size;
            sizeTotale += size;
        }
        // Moves the offset past this burst's header, e.g. 48 bytes for 6 values.
        offsetInFileHeaderEmi += nbValEmiParRafale * 4 * 2;

        // Allocation du bb data que lorsque necessaire
        if (bbRetardsEmission == null || bbRetardsEmission.capacity() != sizeTotale * 4) {
            bbRetardsEmission = ByteBuffer.allocateDirect(sizeTotale * 4);
            bbRetardsEmission.order(ByteOrder.nativeOrder());
        }

        bbRetardsEmission.rewind();
        // The whole burst is read in one block from the first value's offset, so the values are
        // taken to lie back to back in header order.
        fcDataRetardsEmi.read(bbRetardsEmission, posForRetardEmi[0]);
        bbRetardsEmission.rewind();

        if (retardsEmission == null) {
            retardsEmission = new float[nbValEmiParRafale][];
        }
        for (int indexEm = 0; indexEm < nbValEmiParRafale; indexEm++) {
            int nbVoies = sizeForRetardEmi[indexEm];
            // A row is reallocated only when its channel count changes; otherwise references
            // handed out earlier see the new values.
            if (retardsEmission[indexEm] == null || retardsEmission[indexEm].length != nbVoies) {
                retardsEmission[indexEm] = new float[nbVoies];
            }
            for (int voie = 0; voie < nbVoies; voie++) {
                retardsEmission[indexEm][voie] = bbRetardsEmission.getFloat();
            }
        }
    }

    /**
     * Reads the reception header and data the same way as readNextEmission does for emission, with
     * its own offset, buffers and arrays.
     */
    public void readNextReception() throws IOException {
        bbHeaderReception.rewind();
        int nbRead = fcHeaderRetardRecep.read(bbHeaderReception, offsetInFileHeaderRecep);
        if(nbRead < 0){
            return;
        }
        int pos;
        int size;
        int sizeTotale = 0;
        for (int i = 0, j = 0; i < nbValRecepParRafale; i++, j += 2) {
            pos = bbHeaderReception.getInt(j * 4);
            size = bbHeaderReception.getInt((j + 1) * 4);
            posForRetardRecep[i] = pos;
            sizeForRetardRecep[i] = size;
            sizeTotale += size;
        }
        offsetInFileHeaderRecep += nbValRecepParRafale * 4 * 2;

        // Allocation du bb data que lorsque necessaire
        if (bbRetardsReception == null || bbRetardsReception.capacity() != sizeTotale * 4) {
            bbRetardsReception = ByteBuffer.allocateDirect(sizeTotale * 4);
            bbRetardsReception.order(ByteOrder.nativeOrder());
        }

        bbRetardsReception.rewind();
        fcDataRetardsRecep.read(bbRetardsReception, posForRetardRecep[0]);
        bbRetardsReception.rewind();

        if (retardsReception == null) {
            retardsReception = new float[nbValRecepParRafale][];
        }
        for (int indexRecep = 0; indexRecep < nbValRecepParRafale; indexRecep++) {
            int nbVoies = sizeForRetardRecep[indexRecep];
            if (retardsReception[indexRecep] == null || retardsReception[indexRecep].length != nbVoies) {
                retardsReception[indexRecep] = new float[nbVoies];
            }
            for (int voie = 0; voie < nbVoies; voie++) {
                retardsReception[indexRecep][voie] = bbRetardsReception.getFloat();
            }
        }
    }

    /**
     * Returns at once when init did not open the delay files; an IOException is printed, not
     * thrown.
     */
    public void close() {
        try {
            if (fcHeaderRetardEmi == null) return;
            fcHeaderRetardEmi.close();
            fcHeaderRetardRecep.close();
            fcDataRetardsEmi.close();
            fcDataRetardsRecep.close();
            fisHeaderRetardEmi.close();
            fisHeaderRetardRecep.close();
            fisDataRetardsEmi.close();
            fisDataRetardsRecep.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Sample run: opens a fixed file set, scans the extremes, then reads bursts again and
     * normalises the delays as BinaryLawApplyer does.
     */
    public static void main(String[] args) {
        try {
            BinaryFlowReader bfr = new BinaryFlowReader();
            bfr.setFileNameRoot("C:\\M2M\\04-03-2023\\R0_R1_test_4_shots_00.acquire_data\\M2kConfig_files\\M2kConfig_Reg0_Raf1_laws\\M2kConfig_Reg0_Raf1_");
            if (!bfr.init()) {
                return;
            }
            bfr.computeMinMaxFile();

            long start = System.currentTimeMillis();
            // computeMinMaxFile has already moved the header offsets past nbRafales bursts, so
            // these reads continue from that point.
            for (int i = 0; i < bfr.nbRafales; i++) {
                bfr.readNext();
                for (int k = 0; k < bfr.getRetardsReception().length; k++) {
                    float[] retard = bfr.getRetardsReception()[k];
                    // Inverts the reception row in place inside the reader and returns its
                    // original minimum.
                    float minR = bfr.inverseRetardReception(retard);
                    float max = 0;
                    float min = Float.MAX_VALUE;
                    for (int j = 0; j < retard.length; j++) {
                        if (retard[j] > max) {
                            max = retard[j];
                        }
                        if (retard[j] < min) {
                            min = retard[j];
                        }
                    }
                    if (i == 0) {
                        // Maps reception index k to its emission value. Because
                        // nbValRecepParRafale = nbValEmiParRafale * nbTirReception, this is k /
                        // nbTirReception. For example, with 4 reception shots, k = 0..3 map to 0
                        // and k = 4 maps to 1.
                        float[] retardEm = bfr.getRetardsEmission()[k*bfr.nbValEmiParRafale/bfr.nbValRecepParRafale];
                        bfr.substractMin(retardEm, minR);
                    }
                }
            }
            bfr.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }


    /**
     * Getters return the internal arrays themselves, so callers' changes alter the reader's state,
     * and the delay arrays are refilled by the next readNext.
     */
    public int[] getSizeForRetardEmi() {
        return sizeForRetardEmi;
    }

    public int getNbValEmiParRafale() {
        return nbValEmiParRafale;
    }

    public int[] getSizeForRetardRecep() {
        return sizeForRetardRecep;
    }

    public int getNbValRecepParRafale() {
        return nbValRecepParRafale;
    }

    public float[][] getRetardsEmission() {
        return retardsEmission;
    }

    public float[][] getRetardsReception() {
        return retardsReception;
    }

    public int[][] getVoiesEmisssion() {
        return voiesEmission;
    }

    public int[][] getVoiesReception() {
        return voiesReception;
    }

    /**
     * Subtracts in place, e.g. [4,6] minus 2 gives [2,4].
     */
    private void substractMin(float[] tab, float min) {
        int size = tab.length;
        for (int i = 0; i < size; i++) {
            tab[i] -= min;
        }
    }


    /**
     * Replaces each delay by max minus itself and returns the original minimum, so the largest
     * delay becomes 0. For example, [2,5,3] becomes [3,0,2] and 2 is returned. An empty array is
     * left as is, and positive infinity is returned.
     */
    private float inverseRetardReception(float[] tab) {
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;
        int size = tab.length;
        for (int i = 0; i < size; i++) {
            if (tab[i] > max) {
                max = tab[i];
            }
            if (tab[i] < min) {
                min = tab[i];
            }
        }
        for (int i = 0; i < size; i++) {
            tab[i] = max - tab[i];
        }
        return min;
    }


}
