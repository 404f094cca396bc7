/*
 * Turns the settings of one range's gates into hardware gate consigns on a PantherDevice and keeps
 * them in step as the gates change. The constructor registers the converter as a property listener
 * on each gate. propertyChange refreshes whether any gate is in a non-soft mode, refills the
 * consigns through updateGateValues, and for start, deltaT or width changes wakes one background
 * thread that writes the consigns to the module. updateGateValues and resetGate each take one of
 * three paths: mixed constructor, multi-constructor, or one consign per shot. The static
 * lockEcriture and ecritureTodo are shared by every instance and by the writer thread.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.plugins.gatesprocessingplugin.gatesdll.GatesDll;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.panther.settings.ShotMultiBuildConsign;
import fr.callarex.porte.Porte;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 *
 * crée et récupère les consignes d'acquisition
 */
public class HardGateConverterPanther implements PropertyChangeListener {    
    private final PantherDevice app;
    private PorteInterface[] tabPorte = null;
    /**
     * Set to true once any gate is found outside soft mode; updatePresencePorteHard only ever sets
     * it to true.
     */
    private boolean hasPorteHard = false;
    /** Tableau des numéros de tirs de la plage*/
    private final int[] numTirs;
    /** Numéro de la plage */
    private final int numPlage;    

    /**
     * Shared by all instances: lockEcriture guards ecritureTodo and the writer's pending ranges,
     * and ecritureTodo tells the writer thread there is work.
     */
    public static final Object lockEcriture = new Object();
    public static boolean ecritureTodo = false;
    /**
     * One writer thread for the whole process, created on the first write request and then reused
     * by every converter.
     */
    private static ThreadWrite threadWrite;    
    
    /** 
     * Constructeur
     * Initialise les variables
     * Ajoute ce converter en listener des portes
     * Demande le recalcul du descripteur de l'appareil
     * @param hard appareil
     * @param pi tableau des portes
     * @param numTir numéros des tirs de la plage
     * @param numPlage numéro de la plage                
     */
    public HardGateConverterPanther(PantherDevice hard, PorteInterface[] pi,int[] numTir,int numPlage) {
        tabPorte = pi;
        this.app = hard;
        this.numTirs = numTir;
        this.numPlage = numPlage;
        // Must run after tabPorte is assigned, since it scans that array.
        updatePresencePorteHard();
        if(tabPorte != null){
            for (int i = 0; i < tabPorte.length; i++) {
                ((Porte)tabPorte[i]).addPropertyChangeListener(this);                        
            }
        }
        // Sets the device's computeDesc flag so its descriptor is computed again with this range's
        // gates.
        app.computeDesc = true;
    }
    
    /** Actualise la variable hasPortHard si les porte sont existe et sont des porte hard*/
    private void updatePresencePorteHard() {
        if(tabPorte != null){
            for (int numGate = 0; numGate < tabPorte.length; numGate++) {
                // A single gate in a non-soft mode is enough to make the whole range count as
                // hard.
                if(!GatesDll.isModeSoft(tabPorte[numGate].getMode())){
                    hasPorteHard = true;
                }
            }
        }
    }
    public static void resetNbPortesHard(MS8UsMDeviceEx hard, int nbTirs, int nbPlage) throws MultiMs8Exception{
    }   
    
    /**
     * Appelle la méthode updateGateValues après l'émission d'un propertyChangeEvent
     * L'event peut provenir d'une ou plusieurs portes
     * @param evt 
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {      
        boolean writeSettings = false;
        // State or mode changes can move gates between soft and hard, so the flag is refreshed
        // before the consigns are refilled.
        if(evt.getPropertyName().equals("etat") 
                || evt.getPropertyName().equals("mode")) {
            updatePresencePorteHard();
            updateGateValues();
        }
        // With no hard gate, timing changes are ignored and nothing is written.
        if(!hasPorteHard) return;
        
        if(evt.getPropertyName().equals("debuts")){
            updateGateValues();
            writeSettings = true;
        }
        else
        if(evt.getPropertyName().equals("deltaTs")){
            updateGateValues();
            writeSettings = true;
        }
        else
        if(evt.getPropertyName().equals("largeurs")){
            updateGateValues();
            writeSettings = true;
        }
        else
        if(evt.getPropertyName().equals("nbEcho")){
            // An echo-count change refills the consigns, then invalidates the device's builds and
            // asks for a descriptor recompute instead of a direct write.
            updateGateValues();      
            app.invalidateBuilds();      
            app.requestComputeDesc();
        }                            
        
        // No write is requested while the device reports packet-setting mode.
        if(writeSettings && !app.getModeReglageParPaquet()){            
            if(threadWrite == null){
                threadWrite = new ThreadWrite();
                threadWrite.setAppareil(app);
                threadWrite.setPlage(numPlage);
                threadWrite.start();
            }
            // Under the lock this marks work as pending, adds this range to the thread's pending
            // set and wakes the thread. Several requests made before the thread runs merge into
            // one pass, because the set keeps each range only once.
            synchronized(lockEcriture){
                ecritureTodo = true;
                threadWrite.setAppareil(app);
                threadWrite.setPlage(numPlage);
                lockEcriture.notifyAll();
            }
        }
    }    

    /**
     * Maps a position within the range to an absolute shot number; for example, numTirs {4,5,6}
     * gives shot 5 for index 1.
     */
    private int getShot(int relativeShot) {
        int absoluteShot = numTirs[relativeShot];
        return absoluteShot;
    }
    
    /** Thread qui ecrit */
    private static class ThreadWrite extends Thread{    
        /**
         * Device used for the next write; each request replaces it, so pending ranges are written
         * through the device that was set last.
         */
        PantherDevice app;
        int numPlage;
        /** Plages en attente d'écriture */
        private final Set<Integer> plages = new LinkedHashSet<Integer>();
        public ThreadWrite(){
            super("Thread écriture portesHard");
        }
        public void setAppareil(PantherDevice m){
            app = m;
        }
        /**
         * Records the range in insertion order; a range that is already pending is not added a
         * second time.
         */
        public void setPlage(int numPlage) {
            this.numPlage = numPlage;
            plages.add(numPlage);
        }  
        /**
         * Writes each pending range and then empties the set; the only caller holds lockEcriture,
         * so new requests wait until the pass ends.
         */
        public void ecrit(){
            for (Integer plage : plages) {
                ecritPlage(plage);
            }
            plages.clear();
        }
        private void ecritPlage(int numPlage){ 
            // Reads the range's shot numbers from the device rather than from a converter's own
            // array.
            int[] numTirs = app.getNumTirPlage(numPlage);
            // Holds the device's Panther lock for the whole write; buffered mode is set to 3
            // before the shots are written and to 4 after.
            synchronized(app.getLockPanther()){                               
                app.getPantherSettings().getModule().setModeBuffered(3);     
                
                for (int i = 0; i < numTirs.length; i++) {
                    // Multi or mixed constructors use the per-signal-build write; otherwise the
                    // sequential write is used.
                    if(app.getSignalConstructor(numPlage).isMultiConstructor() || app.getModeMixteConstructor(numPlage) != null)
                        app.getShotIntervalSetting(numTirs[i]).getReceptionSetting().writeSettingsGateRecMul(); // receptorsetting condtrollé en multiconstructor par les signalbuild
                    else
                        app.getShotIntervalSetting(numTirs[i]).getReceptionSetting().writeSettingsGateSequentiel();
                }   
                app.getPantherSettings().getModule().setModeBuffered(4);     
            }
        }
        @Override
        public void run(){
            while(true){
                try{
                    synchronized(lockEcriture){
                        // Looping on the flag covers spurious wakeups; the thread sleeps until a
                        // request sets ecritureTodo.
                        while(!ecritureTodo){
                            lockEcriture.wait();
                        }
                    }
                    // Polls every 100 ms until the acquisition engine is alive, outside the lock
                    // so that requests can still be queued meanwhile.
                    while(!AcquisitionEngine.getInstance().isAlive()){
                        Thread.sleep(100);
                    }
                    // The flag is cleared and the write done under the same lock, so a request
                    // arriving during the write blocks, then sets the flag again and causes
                    // another pass.
                    synchronized(lockEcriture){
                        ecritureTodo = false;
                        ecrit();
                    }                
                    Thread.sleep(100);
                }catch (Exception ex) {
                }        
            }
        }
    }
    
    /**
     * Clears gate consign 0 for the range's shots, taking the same branch order as
     * updateGateValues: mixed first, then multi-constructor, then one consign per shot.
     */
    public void resetGate(){         
        PantherSignalConstructor signalCons = app.getModeMixteConstructor(numPlage);    
        if (signalCons != null) {
            resetGateMixte();
            return;
        }
        if (app.getSignalConstructor(numPlage).isMultiConstructor()) {            
            resetGateRebuild();
            return;
        }
        // assume chaque plage a une et une seule consigne d'acquisition 
        for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
            // Stops at the first shot that has no interval setting, leaving the later shots
            // untouched.
            if(app.getShotIntervalSetting(numTirs[indxTir]) != null){
                ShotMultiBuildConsign.GateConsign gateC = app.getShotIntervalSetting(numTirs[indxTir]).getReceptionSetting().getGateConsign(0);   
                gateC.reset();            
            }
            else
                break;
        }        
    }

    /**
     * Mixed mode: for each shot, resets only the consign of the signal that the mixed constructor
     * assigns to that shot.
     */
    private void resetGateMixte() {        
        PantherMixedConstructor signalCons = app.getModeMixteConstructor(numPlage);      
        for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {            
            ShotMultiBuildConsign shotMultiConsign = signalCons.getShotMultiBuildConsign(numTirs[indxTir]);             
            int numSignal = signalCons.getNumSignal(numTirs[indxTir]);            
            ShotMultiBuildConsign.GateConsign gateC = shotMultiConsign.getSignalBuildConsign(numSignal).getGateConsign(0);   
            gateC.reset();    
        }                
    }
    /**
     * Multi-constructor mode: resets consign 0 of every signal build of every shot.
     */
    private void resetGateRebuild() {        
        PantherSignalConstructor signalCons = app.getSignalConstructor(numPlage);
        
        for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {            
            ShotMultiBuildConsign shotMultiConsign = signalCons.getShotMultiBuildConsign(numTirs[indxTir]);             
            int nbSignaux =     shotMultiConsign.getNbSignaux();            
            for (int signal = 0; signal < nbSignaux; signal++) {                
                ShotMultiBuildConsign.GateConsign gateC = shotMultiConsign.getSignalBuildConsign(signal).getGateConsign(0);   
                gateC.reset(); 
            }   
        }                
    }
    /**
     * Remplit la consigne d'acquisition
     */
    public void updateGateValues() {                
        // Returns at once when no gate is hard, so ranges with only soft gates keep their consigns
        // unchanged.
        if(!hasPorteHard) return;        
        PantherSignalConstructor signalCons = app.getModeMixteConstructor(numPlage);    
        if (signalCons != null) {
            updateGateValueMixte();
            return;
        }
        if (app.getSignalConstructor(numPlage).isMultiConstructor()) {            
            updateGateValueRebuild();
            return;
        }
        // assume chaque plage a une et une seule consigne d'acquisition 
        int indexValue = 0;
        for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {
            // Each shot's consign is reset, then every hard gate writes into that same consign.
            // With several hard gates, the last one's delta, mode and echo count remain, while
            // start, end and threshold go through checkDebut, checkFin and checkSeuil.
            ShotMultiBuildConsign.GateConsign gateC = app.getShotIntervalSetting(numTirs[indxTir]).getReceptionSetting().getGateConsign(0);   
            gateC.reset();           

            for (int numPorte = 0; numPorte < tabPorte.length; numPorte++) {
                Porte porte = (Porte)tabPorte[numPorte];
                if (!GatesDll.isModeSoft(porte.getMode())) {
                    gateC.setActif(true);
                    // Gate values are indexed by position in the range, so shot index 0 reads
                    // entry 0 of each gate's start, width and height arrays.
                    double deb = getDebutPorteWithSync(porte, tabPorte, indexValue);                     
                    gateC.checkDebut(deb);
                    double fin = getFinPorteWithSync(porte, tabPorte, indexValue);
                    gateC.checkFin(fin);
                    double seuil = porte.getHauteurs(indexValue);
                    gateC.checkSeuil(seuil);
                    gateC.setDeltaPic(porte.getDeltaTs(indexValue));
                    gateC.setMode(getModeDetectionHard(numTirs[indxTir]));
                    gateC.setNbPics(porte.getNbEcho());
                }
            }
            indexValue++;
        }
    }   

    private void updateGateValueRebuild() {        
        PantherSignalConstructor signalCons = app.getSignalConstructor(numPlage);
        
        int indexValue = 0;
        // assume chaque plage a une et une seule consigne d'acquisition 
        for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {            
            ShotMultiBuildConsign shotMultiConsign = signalCons.getShotMultiBuildConsign(numTirs[indxTir]);             
            int nbSignaux =     shotMultiConsign.getNbSignaux();            
            for (int signal = 0; signal < nbSignaux; signal++) {                
                ShotMultiBuildConsign.GateConsign gateC = shotMultiConsign.getSignalBuildConsign(signal).getGateConsign(0);   
                gateC.reset();

                for (int numPorte = 0; numPorte < tabPorte.length; numPorte++) {
                    Porte porte = (Porte)tabPorte[numPorte];
                    if (!GatesDll.isModeSoft(porte.getMode())) {
                        gateC.setActif(true);
                        double deb = getDebutPorteWithSync(porte, tabPorte,indexValue);
                        gateC.checkDebut(deb);
                        double fin = getFinPorteWithSync(porte, tabPorte,indexValue);
                        gateC.checkFin(fin);
                        double seuil = porte.getHauteurs(indexValue);
                        gateC.checkSeuil(seuil);
                        gateC.setDeltaPic(porte.getDeltaTs(indexValue));
                        gateC.setMode(getModeDetectionHard(numTirs[indxTir]));
                        gateC.setNbPics(porte.getNbEcho());
                    }
                }
                // The index advances once per signal build, not once per shot: with 2 shots of 3
                // signals each, the builds of the second shot read gate entries 3 to 5.
                indexValue++;
            }            
        }        
    }    

    private void updateGateValueMixte() {        
        PantherMixedConstructor signalCons = app.getModeMixteConstructor(numPlage);
        for (int indxTir = 0; indxTir < numTirs.length; indxTir++) {            
            ShotMultiBuildConsign shotMultiConsign = signalCons.getShotMultiBuildConsign(numTirs[indxTir]);             
            int numSignal = signalCons.getNumSignal(numTirs[indxTir]);            
            ShotMultiBuildConsign.GateConsign gateC = shotMultiConsign.getSignalBuildConsign(numSignal).getGateConsign(0); 
            
            gateC.reset();

            for (int numPorte = 0; numPorte < tabPorte.length; numPorte++) {
                Porte porte = (Porte)tabPorte[numPorte];
                if (!GatesDll.isModeSoft(porte.getMode())) {
                    gateC.setActif(true);
                    // Here gate values are indexed by shot position, since each shot has exactly
                    // one consign in mixed mode.
                    double deb = getDebutPorteWithSync(porte, tabPorte,indxTir);
                    gateC.checkDebut(deb);
                    double fin = getFinPorteWithSync(porte, tabPorte,indxTir);
                    gateC.checkFin(fin);
                    double seuil = porte.getHauteurs(indxTir);
                    gateC.checkSeuil(seuil);
                    gateC.setDeltaPic(porte.getDeltaTs(indxTir));
                    gateC.setMode(getModeDetectionHard(numTirs[indxTir]));
                    gateC.setNbPics(porte.getNbEcho());
                }
            }           
        }        
    }    
    

    /**
     * A gate's own start plus, recursively, the start of the gate named by getSynchroStart, which
     * is 1-based, with 0 or less meaning no sync. For example, a start of 5 synced to a gate
     * starting at 10 gives 15.
     */
    private double getDebutPorteWithSync(Porte p,PorteInterface[] tabPorte, int indexValue) {
        if(p.getSynchroStart() <= 0)
            return p.getDebuts(indexValue);
                
        int indexPorteSync = p.getSynchroStart() - 1;
        return p.getDebuts(indexValue) + getDebutPorteWithSync((Porte)tabPorte[indexPorteSync],tabPorte, indexValue);
    }
    
    
    /**
     * Temps debut max de la porte [sync start]
     * @param p porte
     * @param tabPorte Porte[]
     * @param indexValue int
     * @return double
     */
    private double getDebutMaxPorteWithSync(Porte p,PorteInterface[] tabPorte, int indexValue) {
        // Like getDebutPorteWithSync, but it also adds the width of each reference gate, so the
        // start counts from the end of that gate. A start of 5 after a gate at 10 with width 20
        // gives 35.
        if(p.getSynchroStart() <= 0)
            return p.getDebuts(indexValue);
        
        int indexPorteSync = p.getSynchroStart() - 1;
        return p.getDebuts(indexValue) + getDebutMaxPorteWithSync((Porte)tabPorte[indexPorteSync],tabPorte,indexValue) 
                + ((Porte)tabPorte[indexPorteSync]).getLargeurs(indexValue);
    }
    
    /**
     * Temps fin min de la porte [sync end]
     * @param p Porte
     * @param tabPorte Porte
     * @param indexValue int
     * @return double 
     */
    private double getFinPorteWithSync(Porte p, PorteInterface[] tabPorte, int indexValue) {
        // Without end sync, the end is the maximum start plus the gate's own width. With end sync,
        // it is the referenced gate's end minus the gate's own width, ignoring its own start: a
        // reference ending at 40 with a width of 8 gives 32.
        if(p.getSynchroEnd() <= 0)
            return getDebutMaxPorteWithSync(p, tabPorte, indexValue) + p.getLargeurs(indexValue);
        
        int indexPorteSync = p.getSynchroEnd() - 1;
        return getFinPorteWithSync((Porte)tabPorte[indexPorteSync],tabPorte,indexValue) - p.getLargeurs(indexValue);  
    }    
    
    /**
     * peak detection settings
     * @param numTir int
     * @return int
     */
    private int getModeDetectionHard(int numTir) {            
        // Returns 1 when the shot is in rectified mode and 17 otherwise; the value is passed
        // unchanged to setMode.
        if(app.getModeRedresse(numTir)) return 1;
            else return 17;
    }
    

    /**
     * A double array is returned as is and a single Double is wrapped in a one-element array; any
     * other type, including null, throws UnsupportedOperationException.
     */
    private double[] getDoubleValues(Object o) {
        double[] ds;
        if(o instanceof double[])
            ds = (double[])o;
        else
        if(o instanceof Double)            
            ds = new double[]{(Double)o};            
        else
            throw new UnsupportedOperationException("type not supported !");
        return ds;
    }       

    /**
     * Detaches this converter from each gate, undoing the constructor's registration; until this
     * runs, gate changes keep refilling this range's consigns and requesting writes.
     */
    public void removeListeners() {
       if(tabPorte != null){
           for (int i = 0; i < tabPorte.length; i++) {
                ((Porte)tabPorte[i]).removePropertyChangeListener(this);
           }
       }
    }
}
