/*
 * Applies the burst delay laws read by a BinaryFlowReader to the shot settings of one device
 * salvo. init loads the reader and records, for each shot in the salvo, its transmission and
 * reception settings plus delay copies. It also rewrites the reader's channel rows through those
 * settings. Each prepareNext reads one burst and passes its delays to the settings to fill the
 * per-shot firmware arrays, and sendLaw sends those arrays to the device. setFileNameRoot must
 * come before init, and prepareNext before sendLaw, for a new burst to be sent.
 */
package fr.callarex.panther.coderfoc;

import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.panther.settings.IShotIntervalSetting;
import fr.callarex.panther.settings.IShotReceptionSetting;
import fr.callarex.panther.settings.IShotTransmissionSetting;

import java.io.IOException;

public class BinaryLawApplyer {

    BinaryFlowReader reader;
    PantherDevice device;
    /**
     * -1 until init succeeds.
     */
    int indexSalvo = -1;

    private class StructShotDelay {
        int numShot;
        int[][] retardsReceptionFW;
        int[][] retardsEmissionFW;
        IShotReceptionSetting reception;
        IShotTransmissionSetting transmission;
    }

    /**
     * One entry per shot, in the order returned by getNumTirPlage; entry i is paired with row i of
     * the reader's channel and delay arrays.
     */
    StructShotDelay[] tabLawAccess;

    int[][] voiesEmission;
    int[][] voiesReception;

    public BinaryLawApplyer() {
        reader = new BinaryFlowReader();
    }


    /**
     * Returns false, with device left unset, when the reader finds no usable burst files;
     * prepareNext and sendLaw need a successful init. Shot index i addresses row i of the reader's
     * arrays, so the salvo must not have more shots than the reader has values per burst.
     */
    public boolean init(PantherDevice device, int indexSalvo) throws IOException {
        if (!reader.init()) {
            return false;
        }

        this.device = device;
        this.indexSalvo = indexSalvo;

        int[] tabNumShot = device.getNumTirPlage(indexSalvo);
        int nbShot = tabNumShot.length;
        tabLawAccess = new StructShotDelay[nbShot];
        voiesEmission = reader.getVoiesEmisssion(); //Attention copie par référence pas PAR VALEUR
        voiesReception = reader.getVoiesReception();

        for (int indexShot = 0; indexShot < nbShot; indexShot++) {
            int numShot = tabNumShot[indexShot];
            IShotIntervalSetting shotIS = device.getPantherSettings().getShotIntervalSetting(numShot);
            tabLawAccess[indexShot] = new StructShotDelay();
            tabLawAccess[indexShot].numShot = numShot;
            tabLawAccess[indexShot].transmission = shotIS.getTransmissionSetting();
            tabLawAccess[indexShot].retardsEmissionFW = shotIS.getTransmissionSetting().createPulseDelayCopy();
            tabLawAccess[indexShot].reception = shotIS.getReceptionSetting();
            tabLawAccess[indexShot].retardsReceptionFW = shotIS.getReceptionSetting().createReceptionDelayCopy();
            int[] tabVoiesSoft = new int[voiesEmission[indexShot].length];

            tabLawAccess[indexShot].transmission.fillVoiesSoftAbsolutFromPastilles(voiesEmission[indexShot],0, tabVoiesSoft);
            // Replacing the row here also replaces it inside the reader, since both refer to the
            // same outer array.
            voiesEmission[indexShot] = tabVoiesSoft;

            int[] tabVoiesSoftRe = new int[voiesReception[indexShot].length];
            tabLawAccess[indexShot].reception.setVoiesSoftAbsolutFromPastilles(voiesReception[indexShot],0,tabVoiesSoftRe);
            voiesReception[indexShot] = tabVoiesSoftRe;
        }
        return true;
    }

    public void setFileNameRoot(String fileName) {
        this.reader.setFileNameRoot(fileName);
    }

    /**
     * The reader's arrays must hold the new burst before computeFWValue transforms them.
     */
    public void prepareNext() throws IOException {
        reader.readNext();
        computeFWValue();

    }
    int cptTest=0;
    /**
     * Transforms the reader's rows in place: the reception row is inverted, and the emission row
     * is shifted by the reception minimum. For example, reception [2,5,3] becomes [3,0,2], and
     * emission [4,6] becomes [2,4]. Both rows are then passed to computeDelay together with the
     * firmware arrays created in init.
     */
    private void computeFWValue() { 
        int nbShot;
        nbShot = tabLawAccess.length;
        float[][] retardsEmission = reader.getRetardsEmission();
        float[][] retardsReception = reader.getRetardsReception();
        for (int indexShot = 0; indexShot < nbShot; indexShot++) {
            float min = inverseRetardReception(retardsReception[indexShot]);
            substractMin(retardsEmission[indexShot], min);
            tabLawAccess[indexShot].transmission.computeDelay(retardsEmission[indexShot],0,voiesEmission[indexShot],tabLawAccess[indexShot].retardsEmissionFW,0);
            tabLawAccess[indexShot].reception.computeDelay(retardsReception[indexShot],0,voiesReception[indexShot],tabLawAccess[indexShot].retardsReceptionFW,0);
        }
    }

    private void substractMin(float[] tab, float min) {
        int size = tab.length;
        for (int i = 0; i < size; i++) {
            tab[i] -= min;
        }
    }

    /**
     * Returns the original minimum after replacing each value by max minus itself, as in
     * BinaryFlowReader.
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

    /**
     * Sends the firmware arrays as left by the last prepareNext; before any prepareNext, they hold
     * the copies taken in init.
     */
    public void sendLaw() {
        int nbShot = tabLawAccess.length;
        // Envoi des retards encadré par deux changements de mode buffer du module
        device.getPantherSettings().getModule().setModeBuffered(3);
        for (int indexShot = 0; indexShot < nbShot; indexShot++) {
            tabLawAccess[indexShot].transmission.sendDelay(tabLawAccess[indexShot].retardsEmissionFW,0);
            tabLawAccess[indexShot].reception.sendDelay(tabLawAccess[indexShot].retardsReceptionFW,0);
        }
        device.getPantherSettings().getModule().setModeBuffered(4);

    }

    /**
     * Drops the device reference and closes the reader's delay files.
     */
    public void close() {
        this.device = null;
        reader.close();
    }

}
