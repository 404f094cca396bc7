package fr.callarex.cmr;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.ndt.sequencer.Trigger;
import fr.ralbetor.ndt.sequencer.sequencersupport.AbstractTrigger;
import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.multi2000.sequencer.HardDescriptor;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.ndt.sequencer.sequencerimpl.ChassisManagerImplMulti2000Chassis;

/**
 * Keeps, for each instrument, one row of coders and a shared table of trajectory triggers. Every
 * handle given out here is an array index plus one, so 0 and negative values never name a live
 * coder or trigger.
 */
public class CMRGenImpl {
    /** The resources.*/
    private final static DresourceBundle res = DresourceBundle.getBundle(CMRGenImpl.class);

    /** The CMR handle.*/
    protected static long cmrHandle = -1;
    /** The apply handle.*/
    protected long handleApply = -1;
    /** The interface CMR handle*/
    protected long handleInterfaceCMR = -1;
    /** String tab of the coder descriptions*/
    private String[] coderDescriptionString = null;
    /** String tab of the coder types*/
    private String[] coderType = null;
    /** Coder tab*/
    protected Coder[][] coderTab = null;
    /** Tab of UltraSonic basic instruments*/

    protected HardDescriptor[] tabAppareil;
    /** Trigger tab*/
    protected TriggerTrajectoire[] tabTriggersTrajectoire = null;
    /** Number of fifo*/
    protected int nbFifoAcquisition = -1;

    /**CMR constructor.
     * It gets the fifo number from the command line argument.
     */
    public CMRGenImpl()
    {
        // This stays -1 unless an argument of the form nbFifo=<n> is present.
        nbFifoAcquisition = getNbFifoFromCommandLine(ApplicationServeur.getArgs());
    }

    /** Declares the CMR's instrument.
     * @param app Instrument
     */
    public void setUsDevice(HardDescriptor app)
    {
        // Replaces any earlier instrument array with a one-element array, so only this instrument
        // is used afterwards.
        tabAppareil = new HardDescriptor[1];
        tabAppareil[0] = app;
    }


    /** Declares the CMR's instruments.
     *
     * @param app Instruments
     */
    public void setUsDevice(HardDescriptor[] app)
    {
        tabAppareil = app;
    }


    /** CMR open.
     * @throws AppliException Error if open fails
     */
    public void openCMR()
            throws AppliException
    {
        coderTab = null;
    }


    /** Mode DEBUG.
     *
     * @param mode Debug mode on/off
     */
    public void setModeDebug(boolean mode)
            throws CMRException
    {

    }


    /** Destroys all the CMR's objects
     *
     * @throws CMRException Error while destroying
     */
    public void destroyAll()
            throws CMRException
    {

    }


    /** Closes the CMR object
     *
     * @throws AppliException Error while closing the CMR
     */
    public void closeCMR()
            throws AppliException
    {
        try {
            // Only a positive handle triggers the teardown. Resetting it to -1 afterwards makes a
            // second call do nothing. The field is static, so all instances share this state.
            if (cmrHandle > 0) {
                destroyAll();
                System.out.println("debut close");
                closeInterfaceCMR();
                System.out.println("destruction apply");

                System.out.println("destruction cmr");
                cmrHandle = -1;
            }
        }
        catch (CMRException cmre) {
            throw new AppliException(cmre);
        }
    }


    /** Opens the CMR interface.
     *
     * @return The handle for the CMR interface
     * @throws AppliException Error while opening the interface
     */
    public long openInterfaceCMR()
            throws AppliException
    {
        return 0;
    }


    /** CMR closing.
     * @throws AppliException Closing error
     */
    public void closeInterfaceCMR()
            throws AppliException
    {

    }


    /** Creates a trigger with a trajectory and returns the trigger handle
     *
     * @param min Minimum value
     * @param max Maximum value
     * @param campling Sampling step
     * @param typeTrig Trigger type
     * @return The created trigger handle
     * @throws CMRException
     */
    public long createTrigger(double min,
                              double max,
                              double campling,
                              String typeTrig)
            throws CMRException
    {
        long handleTrig = 0;
        TriggerTrajectoire tnew = new TriggerTrajectoire();
        tnew.setBeginValue(min);
        tnew.setEndValue(max);
        tnew.setStep(campling);

        // Only this exact string selects sweep type 1, and every other trigger type gets 2. A null
        // type throws NullPointerException here.
        if (typeTrig.equals("class:triggerMxCoderReturn")) {
            tnew.setTypeBalayage(1);
        }
        else {
            tnew.setTypeBalayage(2);
        }


        // The first trigger ever created gets handle 1.
        if (tabTriggersTrajectoire == null) {
            tabTriggersTrajectoire = new TriggerTrajectoire[1];
            tabTriggersTrajectoire[tabTriggersTrajectoire.length - 1] = tnew;
            handleTrig = tabTriggersTrajectoire.length;
        }
        else {
            int i = 0;
            // Finds the first slot freed by destroyTrigger, so a handle of a destroyed trigger can
            // be handed out again.
            for (i = 0; i < tabTriggersTrajectoire.length && tabTriggersTrajectoire[i] != null; i++) {
                ;
            }
            if (i < tabTriggersTrajectoire.length) {
                tabTriggersTrajectoire[i] = tnew;
                handleTrig = i + 1;
            }
            else {
                // The table only grows when no slot is free, and then by exactly one. For example,
                // three live triggers give a length of 4 and the new one gets handle 4.
                TriggerTrajectoire[] tab =
                        new TriggerTrajectoire[tabTriggersTrajectoire.length + 1];
                System.arraycopy(tabTriggersTrajectoire, 0, tab, 0, tabTriggersTrajectoire.length);
                tabTriggersTrajectoire = null;
                tabTriggersTrajectoire = tab;
                tabTriggersTrajectoire[tabTriggersTrajectoire.length - 1] = tnew;
                handleTrig = tabTriggersTrajectoire.length;
            }
        }

        // The coder columns must already be loaded, or this throws NullPointerException. The
        // trigger is given each instrument's column-0 coder in turn, so it ends up holding the
        // last instrument's one.
        if (typeTrig.equals("class:triggerMxTime")) {
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                tabTriggersTrajectoire[(int) handleTrig - 1].setCoder(coderTab[numApp][0]);
            }
        }

        return handleTrig;
    }


    /** Destroys the referenced trigger
     *
     * @param trigger Trigger handle to destroy
     * @throws CMRException if the trigger destruction fails
     */
    public void destroyTrigger(long trigger)
            throws CMRException
    {

        // Handles below 1 are ignored. Above the table size they throw
        // ArrayIndexOutOfBoundsException.
        if (trigger < 1) {return;}
        // The linked (secondary) trigger is found by identity and its slot is freed too, so
        // destroying a primary also destroys its secondary.
        Trigger lin = tabTriggersTrajectoire[(int) trigger - 1].getLinkedTrigger();
        for (int i = 0; i < tabTriggersTrajectoire.length; i++) {
            if (tabTriggersTrajectoire[i] == lin) {
                tabTriggersTrajectoire[i] = null;
                break;
            }
        }
        tabTriggersTrajectoire[(int) trigger - 1] = null;
    }

    /** Links two triggers.
     *
     * @param trigSecondaire The secondary trigger to link
     * @param trigPrimaire The primary trigger to link
     * @throws CMRException if the linkage fails
     */
    public void linkTrigger(long trigSecondaire,
                            long trigPrimaire)
            throws CMRException
    {
        // Only the primary records the link. The secondary keeps no reference back to it.
        tabTriggersTrajectoire[(int) trigPrimaire - 1].setLinkedTrigger(tabTriggersTrajectoire[(int) trigSecondaire - 1]);
    }


    /** Initializes the trigger and checks on several linkage features.
     *
     * @param trigSecondaire Secondary trigger
     * @param trigPrimaire Primary trigger
     * @throws AppliException Initialization error
     */
    public void initTrigger(long trigSecondaire,
                            long trigPrimaire)
            throws AppliException
    {
        // The primary trigger must already have a coder, otherwise this throws
        // NullPointerException.
        TriggerTrajectoire tPrimaire = tabTriggersTrajectoire[(int) trigPrimaire - 1];
        double step = tPrimaire.getStep();
        double coeff = tPrimaire.getCoder().getCoeff();
        int indice = tPrimaire.getCoder().getIndice();
        // Index 0 is the time coder and is exempt. For other coders the step must span at least
        // one full coder unit. With coeff 0.5, a step of 0.2 is rejected while 0.5 or 1.0 pass.
        // With coeff -0.5, a step of -0.2 is rejected. A step of 0 is never rejected.
        if (indice > 0) {
            //un codeur qui n'est pas le codeur temps doit avoir un puls complet dans le coeff de codeur!
            if (step > 0.0 && step < coeff || step < 0.0 && step > coeff) {
                throw new AppliException(res.getString("invalidAcqPrimaryTrajStep"));
            }
        }
        // The secondary is checked with the same rule, but only when it is linked and already has
        // a coder.
        if (tPrimaire.getLinkedTrigger() != null) {
            if (tPrimaire.getLinkedTrigger().getCoder() != null) {
                step = tPrimaire.getLinkedTrigger().getStep();
                coeff = tPrimaire.getLinkedTrigger().getCoder().getCoeff();
                indice = tPrimaire.getLinkedTrigger().getCoder().getIndice();
                if (indice > 0) {
                    //un codeur qui n'est pas le codeur temps doit avoir un puls complet dans le coeff de codeur!
                    if (step > 0.0 && step < coeff || step < 0.0 && step > coeff) {
                        throw new AppliException(res.getString("invalidAcqSecondaryTrajStep"));
                    }
                }
            }
        }
    }


    /** Creates a coder linkage with a class name
     *
     * @param offset Coder's offset
     * @param coeff Coder's coefficient
     * @param className Coder's class
     * @return The coder handle
     * @throws CMRException Coder creation error
     */
    public long createCoder(double offset,
                            double coeff,
                            String className)
            throws CMRException
    {
        // The first empty column of instrument 0 decides the new coder's index.
        // getCodersFromHardware must have run first, or coderType and coderTab are null. The class
        // name is only used in the error message.
        int indice = 0;
        for (indice = 0; indice < coderType.length; indice++) {
            if (coderTab[0][indice] == null) {break;}
        }
        if (indice != coderType.length) {
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                Coder[] coderSrc = tabAppareil[numApp].getCodersTempsMeca();
                // Rows normally come from getCodersFromHardware already sized. A missing row is
                // sized from this instrument's own coder count.
                if (coderTab[numApp] == null) {
                    coderTab[numApp] = new Coder[coderSrc.length];
                }
                // appareil ayant moins de codeurs : codeur créé par l'appareil lui-même
                coderTab[numApp][indice] = (indice < coderSrc.length) ? coderSrc[indice] : tabAppareil[numApp].createCoder(coderType[indice]);
                coderTab[numApp][indice].setOffset(offset);
                coderTab[numApp][indice].setCoeff(coeff);
                // Index and input both start as the column, and the returned handle is column + 1.
                // For example, column 2 gives handle 3.
                coderTab[numApp][indice].setIndice(indice);
                coderTab[numApp][indice].setInput(indice);
                coderTab[numApp][indice].setTriggerExt(0);
                coderTab[numApp][indice].setTriggerIncAuto(0);
            }
        }
        else {
            throw new CMRException("Erreur de création de codeur. Classe inconnue:" + className);
        }

        long handle = indice + 1;
        return handle;
    }

    /** Opens a coder
     *
     * @param handleCoder The coder handle
     * @return The coder handle again
     * @throws CMRException Open error
     */
    public long openDeviceCoder(long handleCoder)
            throws CMRException
    {
        return handleCoder;
    }

    /** Closes the coder
     *
     * @param handleCoder The Coder handle
     * @param handleCNC The device coder handle
     * @throws CMRException Close error
     */
    public void closeDeviceCoder(long handleCoder, long handleCNC)
            throws CMRException
    {

    }

    /** Destroys the coder with a handle
     *
     * @param handle The coder handle
     * @throws CMRException Destruction error
     */
    public synchronized void destroyCoder(long handle)
            throws CMRException
    {

    }

    /** Returns coders' values
     *
     * @param codeursLus Coder values
     * @return Always null
     * @throws CMRException Coder reading error
     */
    public synchronized byte[] readCoders(byte[] codeursLus)
            throws CMRException
    {
        return null;
    }

    /** Creates a dummy object with a name
     *
     * @param nom The created object's name
     * @return The object's handle
     * @throws CMRException Creation error
     */
    public long createObject(String nom)
            throws CMRException
    {
        long handle = 0;

        return handle;
    }

    /** Destroys the object
     *
     * @param handle Object's handle to destroy
     * @return Always 0
     * @throws CMRException Destruction error
     */
    public long destroyObjet(long handle)
            throws CMRException
    {

        return 0;
    }

    /** Set an object's member
     *
     * @param handle Object's handle
     * @param memberName Member name
     * @param val Member value
     * @throws CMRException Member setting error
     */
    public void setMember(long handle,
                          String memberName,
                          double val)
            throws CMRException
    {
        // The handle here is a coder handle (column + 1). Names are matched by suffix. At most one
        // of scale, offset, modulo or input applies, and an unknown suffix changes nothing.
        // Integer members truncate the double value.
        if (memberName.endsWith((":scale"))) {
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                coderTab[numApp][(int) handle - 1].setCoeff(val);
            }
        }
        else if (memberName.endsWith((":offset"))) {
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                coderTab[numApp][(int) handle - 1].setOffset(val);
            }
        }
        else if (memberName.endsWith((":modulo"))) {
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                coderTab[numApp][(int) handle - 1].setModulo(val);
            }

        }
        else if (memberName.endsWith((":input"))) {
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                coderTab[numApp][(int) handle - 1].setInput((int) val);
            }
        }

        if (memberName.endsWith(":triggerExt")) {
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                coderTab[numApp][(int) handle - 1].setTriggerExt((int) val);
            }
            // Any coder with triggerExt 1 marks the first external trigger as used, and any other
            // positive value marks the second. Zero or negative means unused.
            boolean useTrigger1 = false;
            boolean useTrigger2 = false;
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                for (int i = 0; i < coderTab[numApp].length; i++) {
                    if (coderTab[numApp][i] != null && coderTab[numApp][i].getTriggerExt() > 0) {
                        if (coderTab[numApp][i].getTriggerExt() == 1) {
                            useTrigger1 = true;
                        }
                        else {
                            useTrigger2 = true;
                        }
                    }
                }
                // Only MS8UsMDeviceEx instruments receive this, with index 0 for the first
                // external trigger and 1 for the second.
                if (tabAppareil[numApp] instanceof MS8UsMDeviceEx) {
                    // tell the device which of its two external triggers are used by a coder
                    ((MS8UsMDeviceEx) tabAppareil[numApp]).setTriggersUseInCoder(0, useTrigger1);
                    ((MS8UsMDeviceEx) tabAppareil[numApp]).setTriggersUseInCoder(1, useTrigger2);

                }
            }
        }
        if (memberName.endsWith(":triggerIncAuto")) {
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                coderTab[numApp][(int) handle - 1].setTriggerIncAuto((int) val);
            }
        }
    }

    /** Set an object's member by String
     *
     * @param handle Object's handle
     * @param memberName Member name
     * @param val Value string
     * @throws CMRException Member setting error
     */
    public void setMember(long handle,
                          String memberName,
                          String val)
            throws CMRException
    {
        // A non-numeric string throws NumberFormatException, and null throws NullPointerException.
        setMember(handle, memberName, Double.parseDouble(val));
    }

    /** Returns an object's member value
     *
     * @param handle The object's handle
     * @param memberName Member name of the requested value
     * @return The requested value
     * @throws CMRException Requesting error
     */
    public double getValueAttributeObject(long handle,
                                          String memberName)
            throws CMRException
    {
        double val = 0.0;

        return val;
    }

    /** Returns an object's member string value
     *
     * @param handle The object's handle
     * @param memberName Member name of the requested string
     * @return The requested value
     * @throws CMRException Requesting error
     */
    public String getStringAttributeObject(long handle,
                                           String memberName)
            throws CMRException
    {
        String val = "a_voir";

        return val;
    }


    /** Returns an object's member handle value
     *
     * @param handle The object's handle
     * @param memberName Member name of the requested handle
     * @return The requested handle
     * @throws CMRException Requesting error
     */
    public long getHandleAttributeObject(long handle,
                                         String memberName)
            throws CMRException
    {
        // The timer of a time trigger always reports handle 1. Any other name treats the handle as
        // a trigger handle and returns its coder's handle (index + 1).
        if (memberName.endsWith("triggerMxTime:timer")) {
            return 1;
        }
        else {
            int handleCoder = tabTriggersTrajectoire[(int) handle - 1].getCoder().getIndice() + 1;
            return handleCoder;
        }

    }

    /** Calls a method from an object
     *
     * @param handle The object's handle
     * @param fonctionName Function name
     * @param args Function arguments
     * @throws CMRException Function calling error
     */
    public void apiCallMethodObject(long handle,
                                    String fonctionName,
                                    Object[] args)
            throws CMRException
    {
        if (fonctionName.equals("SuspendTriggerMx")) {
            // args[0] must be an Integer. The value 1 pauses and 2 resumes, and anything else only
            // falls through silently.
            if (((Integer) args[0]).intValue() == 1) {
                System.out.println("Pause trigger acquisition.");
            }
            else if (((Integer) args[0]).intValue() == 2) {
                System.out.println("Reprise trigger acquisition.");
            }
        }
        else if (fonctionName.equals("SuspendTriggerMx")) {
            System.out.println("suspend le trigger : " + handle);
        }
        else if (fonctionName.equals("UnLinkTriggerMx")) {
            // nothing to do
        }
        else if (fonctionName.equals("StopTriggerMx")) {
            System.out.println("StopTriggerMx");
        }
        else if (fonctionName.equals("RazDevCoder")) {
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                // The coder that gets reset is the one at the column given by this coder's input,
                // which may differ from the coder named by the handle.
                Coder coder = coderTab[numApp][(int) handle - 1];
                coderTab[numApp][coder.getInput()].RAZ();
            }
        }
        else if (fonctionName.equals("SetClassCoderTriggerMxCoder")) {
            String nameCod = (String) args[0];
            // The number after the last underscore is used directly as a zero-based column. For
            // example, "coder_2" selects column 2. A name without a number throws
            // NumberFormatException.
            int coderIndice = nameCod.lastIndexOf("_");
            coderIndice = Integer.parseInt(nameCod.substring(coderIndice + 1));
            // Every instrument's coder is assigned in turn, so the trigger keeps the last
            // instrument's one.
            for (int numApp = 0; numApp < coderTab.length; numApp++) {
                tabTriggersTrajectoire[(int) handle - 1].setCoder(coderTab[numApp][coderIndice]);
            }
        }
    }

    /** Calls a method from an object
     * Returns a handle
     *
     * @param handle The object's handle
     * @param fonctionName Function name
     * @param args Function arguments
     * @return The function's returned value
     * @throws CMRException Function calling error
     */
    public long handleCallMethodObject(long handle,
                                       String fonctionName,
                                       Object[] args)
            throws CMRException
    {

        return 0;
    }

    /** Calls a method from an object.
     * Returns an int.
     *
     * @param handle The object's handle
     * @param fonctionName Function name
     * @param args Function arguments
     * @return The function's returned value
     * @throws CMRException Function calling error
     */
    public int intCallMethodObject(long handle,
                                   String fonctionName,
                                   Object[] args)
            throws CMRException
    {

        return 0;
    }

    /** Calls a method from an object.
     * Returns a boolean.
     *
     * @param handle The object's handle
     * @param fonctionName Function name
     * @param args Function arguments
     * @return The function's returned value
     * @throws CMRException Function calling error
     */
    public boolean boolCallMethodObject(long handle, String fonctionName,
                                        Object[] args)
            throws CMRException
    {


        return false;
    }

    /** Calls a method from an object.
     * Returns a double.
     *
     * @param handle The object's handle
     * @param fonctionName Function name
     * @param args Function arguments
     * @return The function's returned value
     * @throws CMRException Function calling error
     */
    public double doubleCallMethodObject(long handle,
                                         String fonctionName,
                                         Object[] args)
            throws CMRException
    {
        if (fonctionName.equals("ValueDevCoder")) {
            // Coder values are not read here: this name always yields negative infinity, and every
            // other name yields 0.0.
            return Double.NEGATIVE_INFINITY;
        }

        return 0.0;
    }

    /** Calls a method from an object.
     * Returns a pointer.
     *
     * @param handle The object's handle
     * @param fonctionName Function name
     * @param args Function arguments
     * @return The function's returned value
     * @throws CMRException Function calling error
     */
    public int ptrCallMethodObject(long handle,
                                   String fonctionName,
                                   Object[] args)
            throws CMRException
    {

        return 0;
    }

    /** Returns and eventually pops error
     * messages from the instrument.
     *
     * @return The last error message
     * @throws CMRException Popping error
     */
    public String popTextError()
            throws CMRException
    {

        return "";
    }

    /** Returns the gate mode descriptions: the plugin ones followed by the hardware ones. */
    public String[] getModePorteDescription()
                throws CMRException {

            // Plugin gate modes come first, followed by the first instrument's "gateHardMode"
            // names. A null parameter leaves only the plugin modes.
            String[] sPlugin = null;
            String[] sTotal = null;

            try {
                    sPlugin = ChassisManagerImplMulti2000Chassis.getGateModeDescription();
                    String[] modeName = (String[]) tabAppareil[0].getParam("gateHardMode");
                    int nbMode = 0;

                    if (modeName!=null) { nbMode = modeName.length;}

                    sTotal = new String[ sPlugin.length + nbMode ];

                    for(int i=0; i<sPlugin.length; i++) { sTotal[i] = sPlugin[i];}
                    for(int i=0; i<nbMode; i++) { sTotal[sPlugin.length + i] = modeName[i];}
            }
            catch (AppliException ae)
            {
                // After the exception is processed, the method returns null rather than a partial
                // list.
                ae.process();
            }
            return sTotal;
    }

    /** Fetches the several coders' description
     *
     * @return The coders' descriptions
     * @throws CMRException Fetching error
     */
    public String[] getCodersDescription()
            throws CMRException
    {
        getCodersFromHardware();
        return coderDescriptionString;
    }

    /** Loads the coder descriptions and types from the instrument having the most coders. */
    void getCodersFromHardware() {
        // The instrument with the most coder descriptions provides the shared lists. On a tie, the
        // earliest instrument wins.
        int numAppUse = 0;
        int nbCoderMax = 0;
        for (int numApp = 0; numApp < tabAppareil.length; numApp++) {
            if (tabAppareil[numApp].getCoderDescription().length > nbCoderMax) {
                nbCoderMax = tabAppareil[numApp].getCoderDescription().length;
                numAppUse = numApp;
            }
        }
        // The table is rebuilt only when something is missing or its width differs from the
        // maximum. A rebuild discards every coder created so far.
        if (coderDescriptionString == null || coderType == null || coderTab == null || coderTab[0].length != nbCoderMax) {

            coderDescriptionString = tabAppareil[numAppUse].getCoderDescription();
            coderType = tabAppareil[numAppUse].getCoderType();
            // Every instrument gets a row as wide as the largest instrument's coder list.
            coderTab = new Coder[tabAppareil.length][coderType.length];
        }
    }

    /** Fetches the several coders' names
     *
     * @return The coders' names
     * @throws CMRException Fetching error
     */
    public String[] getCodersClassName()
            throws CMRException
    {
        getCodersFromHardware();
        return coderType;
    }

    /** Fetches the CMR coders list of the first instrument.
     *
     * @return The CMR coders list
     */
    public Object[] getCoders()
    {
        // Only instrument 0's row is returned. This is null until the coder table has been loaded.
        return coderTab[0];
    }

    /** Fetches the fifo number in the command line.
     *
     * @param args Command line arguments
     * @return The fifo number from the command line
     */
    private int getNbFifoFromCommandLine(String[] args) {
        int nbFifo = -1;
        for(int i=0; i<args.length; i++) {
            // The prefix match ignores case and needs at least one character after "=". For
            // example, "NBFIFO=4" gives 4. The last matching argument wins, and a non-numeric
            // value throws NumberFormatException.
            if(((args[i].length()) > 7) && (args[i].substring(0,7).compareToIgnoreCase("nbFifo=") == 0)) {
                nbFifo = Integer.parseInt(args[i].substring(7));
            }
        }

        return nbFifo;
    }

    /** Trigger Trajectoire class*/
    public static class TriggerTrajectoire extends AbstractTrigger {
        /** Returns the trigger's starting status.*/
        public boolean isStarted() {
            // Always false.
            return false;
        }

    }
}
