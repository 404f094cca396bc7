/*
 * Pushes the parameters of one hardware gate (start, width, height, sign, detection mode, delta T,
 * synchro, echo count) into the shared HardGateDll for every shot it covers. It keeps them in step
 * as the gate's properties change. resetNbPortesHard must run before any instance is built,
 * because it allocates the static per-range counter that hands each hardware gate its slot number.
 * updateGateValues records, for each shot, which slice of the gate's value arrays belongs to it,
 * and propertyChange reuses that layout. Setting writes are either done at once or handed to one
 * shared background thread that merges bursts of requests into single writes.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.plugins.gatesprocessingplugin.gatesdll.GatesDll;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.callarex.deviceinterface.MS8UsMDevice;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.porte.Porte;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

/**
 * Only gates whose mode is not a soft mode get a slot and are written to the DLL; for soft gates
 * every listener call returns early.
 */
public class HardGateConverter implements PropertyChangeListener {

    private final MS8UsMDeviceEx app;
    private PorteInterface source = null;
    private boolean isPorteHard = false;
    /**
     * Read from source.getEtat() once at construction and not refreshed here, so later property
     * events are ignored unless the gate was enabled then.
     */
    private boolean porteActive = false;
    /**
     * numPorteHard stays -1 for soft gates; numTirs holds the absolute shot numbers this gate
     * applies to, in the order used by offsetInTab and sizeInTab.
     */
    private int numPorteHard = -1, numTirs[], numPlage = 0;
    private final HardGateDll dll;
    private double[] signalsValues;
    /**
     * Per shot position, the start index and length of that shot's slice in the gate's value
     * arrays; these are rebuilt by each call to updateGateValues.
     */
    private int[] offsetInTab, sizeInTab;
    /**
     * Next free hardware gate slot for each range, shared by all instances and allocated by
     * resetNbPortesHard.
     */
    private static int nbPorteHardActive[] = null;
    public static final Object lockEcriture = new Object();
    /**
     * Set under lockEcriture to ask the write thread for one settings write; several requests made
     * before it runs give a single write.
     */
    public static boolean ecritureTodo = false;
    /**
     * Created lazily on the first deferred write and shared by every instance; each request
     * re-points it at the requesting device.
     */
    private static ThreadWrite threadWrite;

    public HardGateConverter(MS8UsMDeviceEx app, PorteInterface source,
            int nPorte, int numTirs[], int numPlage) {
        this.source = source;
        dll = HardGateDll.getHandle(app.getDll());
        this.app = app;
        this.numTirs = numTirs;
        this.numPlage = numPlage;
        try {
            if (!GatesDll.isModeSoft(source.getMode())) {
                porteActive = source.getEtat();
                // Takes the current count for this range as the slot and then increments it, so
                // gates built in turn on range 0 get slots 0, 1, 2 and so on.
                numPorteHard = nbPorteHardActive[numPlage]++;
                isPorteHard = true;
                updateGateValues();
            }
            // Set for soft gates too, so the device flag is raised for every new converter.
            app.computeDesc = true;
        } catch (PropertyVetoException pve) {
            throw new AppliRuntimeException(pve);
        } catch (AppliException ex) {
            throw new AppliRuntimeException(ex);
        }
    }

    /**
     * Deactivates every available gate slot on shots numFirst up to numFirst+nbTirs-1; for
     * example, numFirst 4 and nbTirs 2 clear slots on shots 4 and 5. The counters start again at
     * zero for each range.
     */
    public static void resetNbPortesHard(MS8UsMDeviceEx app, int nbTirs,
            int nbPlage) throws MultiMs8Exception {
        nbPorteHardActive = new int[nbPlage];
        HardGateDll dll = HardGateDll.getHandle(app.getDll());
        int nbPortesMax = dll.getNbPortesDispo();
        int numFirst = app.getNumFirstTir();
        for (int i = numFirst; i < numFirst + nbTirs; i++) {
            for (int numP = 0; numP < nbPortesMax; numP++) {
                dll.setPorteActive(i, numP, false);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean writeSettings = false;
        try {
            // A change of "etat" is passed to the device even when this gate was disabled at
            // construction, before the early return below.
            if (evt.getPropertyName().equals("etat") && isPorteHard) {
                app.updatePortes();
            }
            if (!isPorteHard || !porteActive) {
                return;
            }

            if (evt.getPropertyName().equals("synchroStart")) {
                int synchro = (Integer) evt.getNewValue();
                for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
                    // A synchroStart of n > 0 is sent as n-1; zero or less gives -1. The
                    // DAC-number synchro uses -2, and whichever of the two events comes last
                    // decides the value.
                    if (synchro > 0) {
                        dll.setSynchroPorte(numTirs[indxTir], numPorteHard, synchro - 1);
                    } else {
                        dll.setSynchroPorte(numTirs[indxTir], numPorteHard, -1);
                    }
                }
                writeSettings = true;
            }
            if (evt.getPropertyName().equals("synchroDacNum")) {
                boolean synchro = (Boolean) evt.getNewValue();
                for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
                    if (synchro) {
                        dll.setSynchroPorte(numTirs[indxTir], numPorteHard, -2);
                    } else {
                        dll.setSynchroPorte(numTirs[indxTir], numPorteHard, -1);
                    }
                }
                writeSettings = true;
            }

            if (evt.getPropertyName().equals("debuts")) {
                // A single Double is accepted as well as an array; it then gives a one-element
                // array, so a shot slice longer than one would go past its end in arraycopy.
                double ds[] = getDoubleValues(evt.getNewValue());
                int tabNumTirs[] = source.getTargetPhysicalShotIds();
                // With no target list, every shot takes its own slice by position; otherwise each
                // listed relative index is mapped through getShot for the DLL shot number, but its
                // slice is still read at that relative index.
                if (tabNumTirs == null) { // tous les tir sont affectes
                    double debInTir[] = null;
                    for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
                        // The buffer is reallocated only when the next slice length differs, so
                        // shots with the same count share one array.
                        if (debInTir == null || debInTir.length != sizeInTab[indxTir]) {
                            debInTir = new double[sizeInTab[indxTir]];
                        }
                        System.arraycopy(ds, offsetInTab[indxTir], debInTir, 0, sizeInTab[indxTir]);
                        dll.setDebutsPorte(numTirs[indxTir], numPorteHard, debInTir);
                    }
                } else { // seul certains tirs sont affectes
                    double debInTir[] = null;
                    for (int indxTir = 0; indxTir < tabNumTirs.length; indxTir++) {
                        int numShotRelatif = tabNumTirs[indxTir];
                        int numShotAbsolu = getShot(numShotRelatif);
                        if (debInTir == null || debInTir.length != sizeInTab[numShotRelatif]) {
                            debInTir = new double[sizeInTab[numShotRelatif]];
                        }
                        System.arraycopy(ds, offsetInTab[numShotRelatif], debInTir, 0, sizeInTab[numShotRelatif]);
                        dll.setDebutsPorte(numShotAbsolu, numPorteHard, debInTir);
                    }
                }
                writeSettings = true;
            } else if (evt.getPropertyName().equals("deltaTs")) {
                // Only the first delta value is used, and it goes to every affected shot.
                double delta[] = (double[]) evt.getNewValue();
                int tabNumTirs[] = source.getTargetPhysicalShotIds();
                if (tabNumTirs == null) { // tous les tir sont affectes
                    for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
                        dll.setDeltaT(numTirs[indxTir], numPorteHard, delta[0]);
                    }
                } else {
                    for (int indxTir = 0; indxTir < tabNumTirs.length; indxTir++) {
                        int numShot = getShot(tabNumTirs[indxTir]);
                        dll.setDeltaT(numShot, numPorteHard, delta[0]);
                    }
                }
                writeSettings = true;
            } else if (evt.getPropertyName().equals("largeurs")) {
                double ds[] = getDoubleValues(evt.getNewValue());
                int tabNumTirs[] = source.getTargetPhysicalShotIds();
                if (tabNumTirs == null) { // tous les tir sont affectes
                    double debInTir[] = null;
                    for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
                        if (debInTir == null || debInTir.length != sizeInTab[indxTir]) {
                            debInTir = new double[sizeInTab[indxTir]];
                        }
                        System.arraycopy(ds, offsetInTab[indxTir], debInTir, 0, sizeInTab[indxTir]);
                        dll.setLargeursPorte(numTirs[indxTir], numPorteHard, debInTir);
                    }
                } else { // seul certains tirs sont affectes
                    double debInTir[] = null;
                    for (int indxTir = 0; indxTir < tabNumTirs.length; indxTir++) {
                        int numShotRelatif = tabNumTirs[indxTir];
                        int numShotAbsolu = getShot(numShotRelatif);
                        if (debInTir == null || debInTir.length != sizeInTab[numShotRelatif]) {
                            debInTir = new double[sizeInTab[numShotRelatif]];
                        }
                        System.arraycopy(ds, offsetInTab[numShotRelatif], debInTir, 0, sizeInTab[numShotRelatif]);
                        dll.setLargeursPorte(numShotAbsolu, numPorteHard, debInTir);
                    }
                }
                writeSettings = true;
            } else if (evt.getPropertyName().equals("hauteurs") || evt.getPropertyName().equals("redresseResultHard")) {
                double ds[];
                // For "redresseResultHard" the heights are read from the gate itself rather than
                // from the event, so the source must be a Porte.
                if (evt.getPropertyName().equals("redresseResultHard")) {
                    Porte p = (Porte) source;
                    ds = p.getHauteurs();
                } else {
                    ds = getDoubleValues(evt.getNewValue());
                }
                int tabNumTirs[] = source.getTargetPhysicalShotIds();
                if (tabNumTirs == null) { // tous les tir sont affectes
                    double debInTir[] = null;
                    for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
                        if (debInTir == null || debInTir.length != sizeInTab[indxTir]) {
                            debInTir = new double[sizeInTab[indxTir]];
                        }
                        System.arraycopy(ds, offsetInTab[indxTir], debInTir, 0, sizeInTab[indxTir]);
                        dll.setHauteursPorte(numTirs[indxTir], numPorteHard, debInTir);
                        // The sign flag is 1 when the height is negative; here it is taken from
                        // ds[0] for every shot, while the targeted branch below uses each slice's
                        // first value.
                        int signe = 0;
                        if (ds[0] < 0) {
                            signe = 1;
                        }
                        dll.setSigne(numTirs[indxTir], numPorteHard, signe);
                    }
                } else { // seul certains tirs sont affectes
                    double debInTir[] = null;
                    for (int indxTir = 0; indxTir < tabNumTirs.length; indxTir++) {
                        int numShotRelatif = tabNumTirs[indxTir];
                        int numShotAbsolu = getShot(numShotRelatif);
                        if (debInTir == null || debInTir.length != sizeInTab[numShotRelatif]) {
                            debInTir = new double[sizeInTab[numShotRelatif]];
                        }
                        System.arraycopy(ds, offsetInTab[numShotRelatif], debInTir, 0, sizeInTab[numShotRelatif]);
                        dll.setHauteursPorte(numShotAbsolu, numPorteHard, debInTir);
                        int signe = 0;
                        if (debInTir[0] < 0) {
                            signe = 1;
                        }
                        dll.setSigne(numShotAbsolu, numPorteHard, signe);
                    }
                }
                writeSettings = true;
            } else if (evt.getPropertyName().equals("nbEcho")) {
                for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
                    dll.setNbEcho(numTirs[indxTir], numPorteHard, (Integer) evt.getNewValue());
                }
                // The echo count is written at once on the calling thread instead of through the
                // background writer, unless packet-setting mode is on.
                if (!app.getModeReglageParPaquet()) {
                    app.setParam(new MS8UsMDeviceParamEx("writeSettings", null));
                }
                writeSettings = false;
            }
            // In packet-setting mode nothing is written here. Otherwise the flag is raised and the
            // writer is woken, so a burst of edits collapses into few writes.
            if (writeSettings && !app.getModeReglageParPaquet()) {
                if (threadWrite == null) {
                    threadWrite = new ThreadWrite();
                    threadWrite.setAppareil(app);
                    threadWrite.start();
                }
                synchronized (lockEcriture) {
                    ecritureTodo = true;
                    threadWrite.setAppareil(app);
                    lockEcriture.notifyAll();
                }
            }
        } catch (AppliException exc) {
            throw new AppliRuntimeException(exc);
        } catch (PropertyVetoException ex) {
            throw new AppliRuntimeException(ex);
        }
    }// propertyChange(...)

    /**
     * permet d'obtenir un tableau de double a partir d'une valeur double ou
     * d'un tableau de double
     */
    private double[] getDoubleValues(Object o) {
        // A null value is neither type and so also throws.
        double[] ds = null;
        if (o instanceof double[]) {
            ds = (double[]) o;
        } else if (o instanceof Double) {
            ds = new double[]{(Double) o};
        } else {
            throw new UnsupportedOperationException("type not supported !");
        }
        return ds;
    }

    /**
     * Turns a relative index into an absolute shot number. When the first signal constructor is a
     * multi-constructor, the index counts signals across all shots and is first turned into a shot
     * position. For example, with sizeInTab {2,3} and index 3, offset 2 holds shot 1 and
     * numTirs[1] is returned.
     */
    private int getShot(int indxTir) {
        boolean rm = false;
        if (app.getSignalConstructor(0) != null) {
            if (app.getSignalConstructor(0).isMultiConstructor()) {
                rm = true;
            }
        }
        if (rm) {
            int numShot = 0;
            int offset = 0;
            // Walks the cumulative slice sizes until the slice containing the index is found; an
            // index past the total would run off sizeInTab.
            while (offset + sizeInTab[numShot] <= indxTir) {
                offset += sizeInTab[numShot];
                numShot++;
            }
            indxTir = numShot;
        }
        int n = numTirs[indxTir];
        return n;
    }

    /**
     * One consumer thread for all converters; it loops forever and any exception, including
     * interruption, is swallowed so the loop continues.
     */
    private static class ThreadWrite extends Thread {

        MS8UsMDevice app;

        public ThreadWrite() {
            super();
            this.setName("Thread écriture portesHard"); // NOI18N
        }

        public void setAppareil(MS8UsMDevice app) {
            this.app = app;
        }

        /**
         * Failures of the write are ignored; the next request simply tries again.
         */
        public void ecrit() {
            try {
                app.setParam(new MS8UsMDeviceParamEx("writeSettings", null));
            } catch (AppliException e) {
            }
        }

        @Override
        public void run() {
            while (true) {
                try {
                    synchronized (lockEcriture) {
                        while (!ecritureTodo) {
                            lockEcriture.wait();
                        }
                    }
                    // Writes are held back until the acquisition engine reports alive, polling
                    // every 100 ms; the flag stays set meanwhile, so new requests merge into this
                    // one.
                    while (!AcquisitionEngine.getInstance().isAlive()) {
                        Thread.sleep(100);
                    }
                    // The flag is cleared and the write is done while holding the lock, so a
                    // propertyChange that wants to raise the flag waits for the write to end and
                    // then causes one more write.
                    synchronized (lockEcriture) {
                        ecritureTodo = false;
                        ecrit();
                    }
                    // Spaces writes at least 300 ms apart so that quick edits are grouped.
                    Thread.sleep(300);
                } catch (Exception exc) {
                }
            }
        }
    }

    /**
     * Update les valeurs du handle ce faisant
     *
     * @throws fr.callarex.multims8.MultiMs8Exception
     * @throws java.beans.PropertyVetoException
     * @throws fr.ralbetor.application.errtrace.AppliException
     */
    public void updateGateValues() throws MultiMs8Exception,
            PropertyVetoException, AppliException {
        // Soft gates keep null offset and size tables, so propertyChange would fail on them if it
        // did not return first.
        if (!isPorteHard) {
            return;
        }
        int nbPreviousSignals = 0;
        offsetInTab = new int[numTirs.length];
        sizeInTab = new int[numTirs.length];
        for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
            dll.setPorteActive(numTirs[indxTir], numPorteHard, source.getEtat());
            // Each shot uses as many values as its reconstruction count, or one when there is no
            // constructor or the count is zero or less. For example, counts 2 and 3 give offsets
            // {0,2} and sizes {2,3}, so the gate arrays need at least five entries.
            int nbSignals = 1;
            SignalConstructor constructor = app.getSignalConstructor(0);
            if (constructor != null) {
                int nbRec = constructor.getNbReconstructions(numTirs[indxTir]);
                if (nbRec > 0) {
                    nbSignals = nbRec;
                }
            }
            if (signalsValues == null || signalsValues.length != nbSignals) {
                signalsValues = new double[nbSignals];
            }
            Porte p = (Porte) source;
            System.arraycopy(p.getDebuts(), nbPreviousSignals, signalsValues, 0, nbSignals);
            dll.setDebutsPorte(numTirs[indxTir], numPorteHard, signalsValues);
            System.arraycopy(p.getLargeurs(), nbPreviousSignals, signalsValues, 0, nbSignals);
            dll.setLargeursPorte(numTirs[indxTir], numPorteHard, signalsValues);
            System.arraycopy(p.getHauteurs(), nbPreviousSignals, signalsValues, 0, nbSignals);
            dll.setHauteursPorte(numTirs[indxTir], numPorteHard, signalsValues);
            int signe = 0;
            // The sign comes from the first height of the whole array and is the same for every
            // shot.
            if (p.getHauteurs()[0] < 0) {
                signe = 1;
            }//end if
            dll.setSigne(numTirs[indxTir], numPorteHard, signe);

            int mode = p.getMode() - 12;
            dll.setModeDetectionPorte(numTirs[indxTir], numPorteHard, mode);
            dll.setDeltaT(numTirs[indxTir], numPorteHard, p.getDeltaTs(0));
            int synchro = p.getSynchroStart();
            // DAC-number synchro is switched off on the gate itself when the device has no
            // reception synchro, and the gate keeps that change.
            if (p.getSynchroDacNum() && !app.hasSynchroReception()) {
                p.setSynchroDacNum(false);
            }//end if
            // A positive synchroStart wins over DAC synchro here; only when it is zero or less
            // does the DAC flag pick -2 over -1.
            if (synchro > 0) {
                dll.setSynchroPorte(numTirs[indxTir], numPorteHard, synchro - 1);
            } else {
                if (p.getSynchroDacNum()) {
                    dll.setSynchroPorte(numTirs[indxTir], numPorteHard, -2);
                } else {
                    dll.setSynchroPorte(numTirs[indxTir], numPorteHard, -1);
                }//end if-else
            }//end if-else;
            int nbEcho = p.getNbEcho();
            // In the two detection modes 2 and 3, an echo count of 1 is raised to 4 and stored
            // back on the gate, so the gate and the DLL agree.
            if ((mode == 2 || mode == 3) && (nbEcho == 1)) {
                nbEcho = 4;
                p.setNbEcho(nbEcho); // mise à jour du champ de Porte
            }

            dll.setNbEcho(numTirs[indxTir], numPorteHard, nbEcho);

            // The slices are laid end to end in shot order; the running total moves past this
            // shot's signals.
            offsetInTab[indxTir] = nbPreviousSignals;
            sizeInTab[indxTir] = nbSignals;
            nbPreviousSignals += nbSignals;
        }//end for TIRS
        // Unless packet-setting mode is on, one settings write follows the whole loop, done at
        // once on the calling thread.
        if (!app.getModeReglageParPaquet()) {
            app.setParam(new MS8UsMDeviceParamEx("writeSettings", null));
        }
    }//end updateGateValues
}// Classe HardGateConverter
