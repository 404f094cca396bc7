/*
 * Sends focal-law parameters to the device from a dedicated thread, paced by how many samples have
 * been transferred. init builds one BinaryLawApplyer per plage that has a law file and prepares
 * its first law. start resets the sample counters and launches the thread, which waits on lock
 * until sendParameters raises sendLaw. setDatasReady calls sendParameters once enough new samples
 * arrive, and each wakeup sends then advances every active plage. The thread ends on stop, when no
 * plage is active, or when a send fails.
 */
package fr.callarex.panther.coderfoc;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.callarex.deviceextend.PantherDevice;

import java.io.IOException;

/**
 * Permet d'envoyer les parametres des lois au module de focalisation en fonction du nombre d'echantillons.
 * 
 */
public class CoderFocalisation {

    public static final String CODER_FOC_ACTIF = "fr.callarex.panther.coderfoc.CoderFocalisation.enable";

    SoftFocalisationThread threadFoc;
    PantherDevice device;

    /**
     * Guards sendLaw and isRunning and is the monitor the sending thread waits on; sendParameters,
     * start, stop and the thread all notify on it.
     */
    private final Object lock = new Object();
    private boolean sendLaw = false;
    private boolean isRunning = false;
    private int indexTrigger = 0;
    /**
     * Sample count captured at the first setDatasReady after start; -1, set by start, means not
     * captured yet.
     */
    long sizeReady;
    /**
     * Sum of trigger sizes already answered with a send, subtracted so the same samples do not
     * trigger twice.
     */
    long sizeTreat;
    /**
     * One slot per plage, null when the plage has no law file or its applyer failed init; sends
     * skip null slots.
     */
    private BinaryLawApplyer binaryReader[];

    public CoderFocalisation(PantherDevice device) {
        this.device = device;
    }

    /**
     * Only "yes" or "true", in any letter case, enables the feature; an absent property or any
     * other value returns false.
     */
    public static boolean isCoderFocalisationActive() {
        String prop = System.getProperty(CODER_FOC_ACTIF);
        if (prop != null && (prop.equalsIgnoreCase("yes") || prop.equalsIgnoreCase("true"))) {
            return true;
        }
        return false;
    }

    /**
     * Le pilote est averti que de nouveaux echantillons viennent d'etre transferes dans le buffer de la sonde.
     * 
     * @param currentSizeReady
     *            taille totale des echantillons disponibles
     * @param sizeTrigger
     *            taille des nouveaux echantillons envoyes sur le device
     */
    public void setDatasReady(long currentSizeReady, int sizeTrigger) {
        if (sizeReady < 0) {
            sizeReady = currentSizeReady;
        }
        // Samples not yet covered, e.g. baseline 10000, current 30000, nothing treated gives
        // 20000; with the 32768 floor, 20000 >= 16384 sends and sizeTreat becomes 32768, so
        // current 40000 then gives -2768 and waits.
        long sizeReadyCour = currentSizeReady - sizeReady - sizeTreat;

        if (sizeTrigger < 32768) {
            sizeTrigger = 32768;
        }

        if (sizeReadyCour >= (sizeTrigger / 2)) {
            sendParameters();
            sizeTreat += sizeTrigger; // on signale que l'on a traite un
            // triggrage complet au moins
        }
    }

    /**
     * Signale a la thread d'envoi que les lois doivent etre envoyees a la sonde
     */
    public void sendParameters() {
        synchronized (lock) {
            sendLaw = true;
            lock.notifyAll();
        }
    }

    /**
     * initialise la lecture des fichiers de loi et prepare le premier envoi sur le device
     */
    public void init() {
        int nbRaf = device.getNbPlage();
        binaryReader = new BinaryLawApplyer[nbRaf];
        try {
            for (int numPlage = 0; numPlage < nbRaf; numPlage++) {
                if (device.getFocalLawFile(numPlage) == null) {
                    continue;
                }
                binaryReader[numPlage] = new BinaryLawApplyer();
                binaryReader[numPlage].setFileNameRoot(device.getFocalLawFile(numPlage));
                // An applyer whose init returns false is dropped so later sends skip that plage;
                // prepareNext readies the first law before any trigger.
                if (binaryReader[numPlage].init(device, numPlage)) {
                    binaryReader[numPlage].prepareNext();
                } else {
                    binaryReader[numPlage] = null;
                }
            }

        } catch (IOException ioe) {
            // Wraps the IOException unchecked; applyers already built for earlier plages stay in
            // the array.
            throw new AppliRuntimeException(ioe);
        }
    }

    /**
     * demarrage de la Thread d'envoi des lois
     */
    public void start() {
        synchronized (lock) {
            isRunning = true;
            // Resets the counters so the next setDatasReady captures a fresh baseline.
            sizeReady = -1;
            sizeTreat = 0;
            threadFoc = new SoftFocalisationThread();
            threadFoc.setPriority(Thread.MAX_PRIORITY);
            threadFoc.start();
            lock.notifyAll();
        }
    }

    public void stop() {
        // Taken under lock so closing waits for any send in progress, since the thread holds lock
        // for the whole of doSendParamToDevice.
        synchronized (lock) {
            isRunning = false;
            lock.notifyAll();
            if (binaryReader != null) {
                for (int i = 0; i < binaryReader.length; i++) {
                    if (binaryReader[i] != null) {
                        binaryReader[i].close();
                    }
                }
            }
        }
    }

    private class SoftFocalisationThread extends Thread {
        @Override
        public void run() {
            try {
                while (isRunning) {
                    synchronized (lock) {
                        // The loop ignores wakeups that are not a send request; stop sets
                        // isRunning false to leave both loops.
                        while (!sendLaw && isRunning) {
                            lock.wait();
                        }
                        if (isRunning) {
                            doSendParamToDevice();
                        }
                        // Several sendParameters calls made before the thread wakes set the same
                        // flag and so yield one send.
                        sendLaw = false;
                    }
                }
            } catch (Exception exc) {
                // Any failure ends the thread, clears isRunning and wakes other waiters on lock.
                exc.printStackTrace();
                synchronized (lock) {
                    isRunning = false;
                    lock.notifyAll();
                }
            }
        }
    }

    private void doSendParamToDevice() throws AppliException {
        try {
            int nbPlage = device.getNbPlage();
            boolean allInactive = true;
            device.incrementeTrigg();
            for (int numPlage = 0; numPlage < nbPlage; numPlage++) {
                if (binaryReader[numPlage] == null) {
                    continue;
                }
                allInactive = false;
                // Every plage is sent before any is advanced, so each trigger carries laws
                // prepared in the previous round.
                binaryReader[numPlage].sendLaw();
            }
            if (!allInactive) {
                indexTrigger++;
                for (int numPlage = 0; numPlage < nbPlage; numPlage++) {
                    if (binaryReader[numPlage] == null) {
                        continue;
                    }
                    binaryReader[numPlage].prepareNext();
                }
               
            } else {
                // No active plage, so the thread ends; lock is already held by the caller and Java
                // monitors are re-entrant.
                synchronized (lock) {
                    isRunning = false;
                    lock.notifyAll();
                }
                return;
            }
        } catch (IOException ioe) {
            throw new AppliException(ioe);
        }
    }

    /**
     * Reads the flag without taking lock.
     */
    public boolean isRunnning() {
        return isRunning;
    }

}
