package fr.m2m.sonia.drv.definition.declare;

import com.sun.jna.Pointer;

import fr.m2m.sonia.enums.DrvF1Error;
import fr.callarex.panther.PantherEprom;

/**
 * Board-wide settings for one module. Setters return a DrvF1Error code. Getters return plain
 * values, so a failed read cannot be told apart from a real reading through this interface.
 */
public interface IPantherStatic {

    /**
     * Accepted modes for setModeBuffered. The values are not contiguous: 2 is not defined here, so
     * pass only these constants.
     */
    public static final int   MODE_BUFFERED_ON              = 1;
    public static final int   MODE_BUFFERED_OFF             = 0;
    public static final int   MODE_BUFFERED_NO_FLUSH_START  = 3;
    public static final int   MODE_BUFFERED_NO_FLUSH_END    = 4;


    /**
     * [Static Framework]
     * <p>
     * <b>writeFileReg</b> permet d'enregistrer la liste des registres dans un fichier         .
     *
     * @param registerFileName nom complet du fichier
     */
    public DrvF1Error writeFileReg(String registerFileName);

     /**
     * [Static Framework]
     * <p>
     * getMappingRevision permet de lire le numero de version de la carte de Communication .
     *
     * @return numero de l'indice de revision du mapping
     */
    public int getMappingRevision();


   /**
     * [Static Framework]
     * <p>
     * sendTriggerSoft permet de definir l'associacion entre le trigger machine et les voies emission
     *
     * @param triggerValue TriggerTable[24]
     */
    public DrvF1Error sendTriggerSoft(int[] triggerValue);


   /**
     * [Static Framework]
     * <p>
     * setTriggerTimeEnable permet de proggrammer l'envoi cyclique de trigger logiciel
     *
     * @param triggerValue
     */
    public DrvF1Error setTriggerTimeEnable(int triggerValue);

     /**
     * [Static Framework]
     * <p>
     * setTriggerTimeStep permet de proggrammer le pas d'envoi cyclique de trigger logiciel
     *
     * @param triggerValue
     */
    public DrvF1Error setTriggerTimeStep(int triggerValue);

     /**
     * [Static Framework]
     * <p>
     * setResetER permet d'effectuer un arret - redemarrage des cartes ER (elles reviennent dans leur etat par defaut)
     *
     */
    public DrvF1Error setResetER();

 /**
     * [Static Framework]
     * <p>
     * createStructGlobale permet de charger les coefficients de gains et compensation des voies et de les préparer
     * dans la structure globale du drivers
     * et le fametraitement machine s'il y a lieu
     *
     * @param machineFlag si machineFlag==0 les voies sont traite unitairement, si machineFlag>0, les voies sont traitees identiquement
     */
    public DrvF1Error createStructGlobale(int machineFlag);

    /**
     * [Static Framework]
     * <p>
     * open permet d'ouvrir une carte .
     *
     * @param technical_flag indique la procedure d'ouverture souhaitee
     */
    public DrvF1Error open(int technical_flag, int slotIndice, int ReceiveBufferSize);

    /**
     * Pairs with getUSBHandle. The handle is a JNA Pointer to native memory and is opaque to Java
     * code.
     */
    public DrvF1Error setUSBHandle(Pointer arg);

    public Pointer getUSBHandle();

    /**
     * definie la classe Panther electronique a utilise
     * @param MyEprom classe d'eprom a utiliser pour la mise en oeuvre de uSb : Generic Eprom, Bi Protocole, Lockable
     */
    public void setEprom(PantherEprom MyEprom);

    /**
     * definie la classe Panther electronique a utilise
     * @return classe d'eprom utilise pour la mise en oeuvre de uSb : Generic Eprom, Bi Protocole, Lockable
     */
    public PantherEprom getEprom();


    /**
     * [Static Framework]
     * <p>
     * true si la carte en court d'operation (open effectue) est une carte en mode slave
     **/
    public boolean isSlaveModule();


     /**
     * [Static Framework]
     * Reinitialisation a l'echelle de la panther (AQ, TM et 16 voies)
     * pour la procedure d'arret/redemarrage
     *
     * @return <code>DrvF1Error</code> le code d'erreur l'appel
     */
    public DrvF1Error resetMemory();




        /**
     * @param mode mode d'enregistrement (IPantherStatic.MODE_BUFFERED_ON, IPantherStatic.MODE_BUFFERED_OFF,
     *             IPantherStatic.MODE_BUFFERED_NO_FLUSH_START,IPantherStatic.MODE_BUFFERED_NO_FLUSH_END)
     * @return DrvF1Error code d'erreur de l'appel
     */
    public DrvF1Error setModeBuffered(int mode);

    /**
     * [AutoF1][Request]
     *
     * @return int version du firmware Boitier de communication
     */
    public int getCommunicationBoardFwVersion();

    /**
     * [AutoF1][Request]
     *
     * @return int type du firmware Boitier de communication (=2 définitif ; sinon = 1)
     */
    public int getCommunicationBoardFwVersionType();

    /**
     * [AutoF1][Request]
     *
     * @param index indice de la carte Emission-Reception (0 ou 1).
     * @return int version du firmware Carte emission-reception
     */
    public int getErBoardFwVersion(int index);

    /**
     * [AutoF1][Request]
     *
     * @param index indice de la carte Emission-Reception (0 ou 1).
     * @return int type du firmware Carte emission-reception (=2 définitif ; sinon = 1)
     */
    public int getErBoardFwVersionType(int index);

    /**
     * [AutoF1][Request]
     *
     * @param index indice de l'alimentation (0 ou 1)
     * @return byte Tension positive de la speudo-alimentation entrainement electronique
     * @see #setPositiveTransmitterVoltage
     */
    public byte getPositiveTransmitterVoltage(int index);

    /**
     * [AutoF1][Command]
     * <p>
     * programme la tension positive de la speudo-alimentation entrainement electronique
     *
     * @param index indice de l'alimentation (0 ou 1)
     * @param voltage consigne tension
     * @see #getPositiveTransmitterVoltage
     */
    public DrvF1Error setPositiveTransmitterVoltage(int index, int voltage);

    /**
     * [AutoF1][Request]
     *
     * @param index indice de l'alimentation (0 ou 1)
     * @return byte Tension negative de la speudo-alimentation entrainement electronique
     * @see #setNegativeTransmitterVoltage
     */
    public byte getNegativeTransmitterVoltage(int index);

    /**
     * [AutoF1][Command]
     * <p>
     * programme la tension negative de la speudo-alimentation entrainement electronique
     *
     * @param index indice de l'alimentation (0 ou 1)
     * @param voltage consigne tension
     * @see #getNegativeTransmitterVoltage
     */
    public DrvF1Error setNegativeTransmitterVoltage(int index, int voltage);

    /**
     *[AutoF1][Request]
     * @param index indice de l'alimentation (0 ou 1)
     * @return boolean true si alimentation positive est en route
     */
    public boolean getPositiveTransmitterVoltageEnable(int index);

    /**
     * [AutoF1][Command]
     * demande d'activation du dispositif d'alimentation
     * @param index index de l'alimentation(0 ou 1)
     * @param enableValue si vaut 0 = extinction du dispositif, si >0, alimentation en route
     */
    public DrvF1Error setPositiveTransmitterVoltageEnable(int index, int enableValue);

    /**
     * [AutoF1][Request]
     *
     * @param index indice de l'alimentation (0 ou 1)
     * @return boolean true si alimentation negative est en route
     */
    public boolean getNegativeTransmitterVoltageEnable(int index);

    /**
     * [AutoF1][Command]
     * demande d'activation du dispositif d'alimentation
     * @param index index de l'alimentation(0 ou 1)
     * @param enableValue si vaut 0 = extinction du dispositif, si >0, alimentation en route
     */
    public DrvF1Error setNegativeTransmitterVoltageEnable(int index, int enableValue);

    /**
     * [AutoF1][Request]
     * Mesure la tension positive de la speudo-alimentation d'entrainement electronique
     *
     * @param index indice de l'alimentation(0 ou 1)
     * @return short valeur de mesure
     */
    public short getPositiveTransmitterVoltageMeasure(int index);

    /**
     *[AutoF1][Request]
     * @param index indice de l'alimentation (0 ou 1)
     * @return short Mesure la tension negative de la speudo-alimentation d'entrainement electronique
     */
    public short getNegativeTransmitterVoltageMeasure(int index);

    /**
     * [AutoF1][Request]
     *
     * @return short Mesure la tension d'alimentation BT sur la carte de communication PC
     */
    public short getVoltage24BtMeasure();

     /**
     * [AutoF1][Request]
     *
     * @return short Mesure la tension d'alimentation HT sur la carte de communication PC
     */
    public short getVoltage24HtMeasure();

     /**
     * [AutoF1][Request]
     *
     * @return short Mesure la tension d'alimentation 12V pour les cartes d'emission reception ER1
     */
    public short getVoltage12Er1Measure();

    /**
     * [AutoF1][Request]
     *
     * @return short Mesure la tension d'alimentation 12V pour les cartes d'emission reception ER2
     */
    public short getVoltage12Er2Measure();


    /**
     * [AutoF1][Request]
     *
     * @return short entre 0 et 1023 (convertisseur 10 bits)
     */
    public short getTemperatureU44();


    /**
     * [AutoF1][Request]
     *
     * @return short entre 0 et 1023 (convertisseur 10 bits)
     */
    public short getTemperatureU30();


    /**
     * [AutoF1][Request]
     *
     * @return short en degre
     */
    public short getCommunicationFpgaTemperature();

    /**
     * [AutoF1][Request]
     *
     * @return short base voltage 1.0V :la valeur retournee correspond a 1/1024 Volt
     */
    public short getCommunicationFpgaVccInt();

    /**
     * [AutoF1][Request]
     *
     * @return short base voltage 1.8V :la valeur retournee correspond a 1/1024 Volt
     */
    public short getCommunicationFpgaVccAux();


    /**
     * [AutoF1][Request]
     *
     * @return short entre 0 et 1023 (convertisseur 10 bits)
     */
    public short getTemperatureU25();

    /**
     * [AutoF1][Request]
     *
     * @return short courant BT en 1/256 ampere
     */
    public short getCurrent24BtMeasure();

    /**
     * [AutoF1][Request]
     *
     * @return short courant HT en 1/256 ampere
     */
    public short getCurrent24HtMeasure();

    /**
     * [AutoF1][Request]
     *
     * @return short courant ER1 en 1/256 ampere
     */
    public short getCurrent12Er1Measure();

    /**
     * [AutoF1][Request]
     *
     * @return short courant ER2 en 1/256 ampere
     */
    public short getCurrent12Er2Measure();

    /**
     * [AutoF1][Request]
     *
     * @return short en degre
     */
    public short getFpgaTemperatureER1();

    /**
     * [AutoF1][Request]
     *
     * @return short base voltage 1.0V :la valeur retournee correspond a 1/1024 Volt
     */
    public short getFpgaVccIntER1();

    /**
     * [AutoF1][Request]
     *
     * @return short base voltage 1.8V :la valeur retournee correspond a 1/1024 Volt
     */
    public short getFpgaVccAuxER1();

    /**
     * [AutoF1][Request]
     *
     * @return short en degre
     */
    public short getFpgaTemperatureER2();

    /**
     * [AutoF1][Request]
     *
     * @return short base voltage 1.0V :la valeur retournee correspond a 1/1024 Volt
     */
    public short getFpgaVccIntER2();

    /**
     * [AutoF1][Request]
     *
     * @return short base voltage 1.8V :la valeur retournee correspond a 1/1024 Volt
     */
    public short getFpgaVccAuxER2();

     /**
     * lit le type du codeur
     * @param index index du codeur
     * @return type du codeur
     */
    public int getCoderType(int index);

    /**
     * definit le type du codeur
     * @param index index du codeur
     * @param type type
     */
    public DrvF1Error setCoderType(int index, int type);

    /**
     * The getter reports a boolean while setReverseCoder takes an int mode, so a round trip needs
     * a conversion on the caller's side.
     */
    public boolean getReverseCoder(int index);

    public DrvF1Error setReverseCoder(int index, int mode);

    public DrvF1Error setRoboxCoderEnable(int value);

    public DrvF1Error setResetCoder(int index);

    public DrvF1Error setResetCoderTime();

    /**
     * The three values go out in one call. Keep index first, then limiteChgtTour, then
     * decalageChgtTour.
     */
    public DrvF1Error setCoderValue(int index,int limiteChgtTour,int decalageChgtTour);

    /**
     * The getter returns a short while setCoderFilter takes an int, so only values that fit in a
     * short can be reported back as set.
     */
    public short getCoderFilter();
    public DrvF1Error setCoderFilter(int length);
    public DrvF1Error setRazCoder3(int razCoder);
    public DrvF1Error setFrontRazCoder3(int frontRazCoder);
    /**
     * Same short/int asymmetry as the coder filter pair above.
     */
    public short getSynchInFilter();
    public DrvF1Error setSynchInFilter(int SynchInFilter);
    public short getCoderAcqTrigger();
    public DrvF1Error setCoderAcqTrigger(int filter);
    public int getCoderAcqStep();
    public DrvF1Error setCoderAcqStep(int value);
    /**
     * The getter returns a short while setCoderSimul takes an int coeficient.
     */
    public short getCoderSimul();
    public DrvF1Error setCoderSimul(int coeficient);
    /**
     * The getter reports a boolean while setLedsUserMode takes an int.
     */
    public boolean getLedsUserMode();
    public DrvF1Error setLedsUserMode(int leds);
    /**
     * The getter returns a byte while setLedsValue takes an int, so only the low 8 bits can be
     * read back.
     */
    public byte getLedsValue();
    public DrvF1Error setLedsValue(int leds);
    public int getAnalogFilter(int index);
    public DrvF1Error setAnalogFilter(int index, int filterIndex);
    public int getAnalogPgaGainControl(int index);
    public DrvF1Error setAnalogPgaGainControl(int index, int gain);
    public int getAnalogInClampLevel(int index);
    public DrvF1Error setAnalogInClampLevel(int index, int level);
    public int getAnalogAfeAdc(int index);
    public DrvF1Error setAnalogAfeAdc(int index, int afeAdc);
    public int getReceptionProcessingMode(int index);
    public DrvF1Error setReceptionProcessingMode(int index, int mode);
    public int getReceptionProbeFreq(int index);
    public DrvF1Error setReceptionProbeFreq(int index, int scope);
    /**
     * Per-index coefficient arrays. The interface fixes no length, so the array read back is the
     * one to match when writing with setDdfDelayPhaseShiftCoef.
     */
    public int[] getDdfDelayPhaseShiftCoef(int index);
    public DrvF1Error setDdfDelayPhaseShiftCoef(int index, int[]decalage);
    public int getPuUpsamplingFactor(int index);
    public DrvF1Error setPuUpsamplingFactor(int index, int factor);
    /**
     * Same array pairing as the delay coefficients: read with getPuUpsamplingCoef, write with
     * setPuUpsamplingCoef for the same index.
     */
    public int[] getPuUpsamplingCoef(int index);
    public DrvF1Error setPuUpsamplingCoef(int index, int[]coef);
    public int getIterateOperatorType(int index);// IPanther.IT_* (Mean ou Rms...)
    public DrvF1Error setIterateOperatorType(int index, int iterateType);// IPanther.IT_* (Mean ou Rms...)
    /**
     * Declared as Object, so callers must cast; the interface does not fix the concrete type.
     */
    public Object getModuleSyncConnection();
    public int getModuleSyncMode();
    public DrvF1Error setModuleSyncMode(int mode);
    /**
     * Enable setters for both neighbour links take an int while the getters report a boolean.
     */
    public boolean getModuleSyncConnectToPreviousModule();
    public DrvF1Error setModuleSyncConnectToPreviousModule(int enable);
    public boolean getModuleSyncConnectToNextModule();
    public DrvF1Error setModuleSyncConnectToNextModule(int enable);
    public int getNumberOfGatesPerPu();
    /**
     * Named as a getter, but this creates a time interval. setDestroyTimeInterval and
     * setDestroyAllTimeIntervals are its counterparts.
     */
    public int getCreateTimeInterval();
    public DrvF1Error setDestroyTimeInterval(int index);
    public DrvF1Error setDestroyAllTimeIntervals();
    public int getSourceClk(int index);
    public DrvF1Error setSourceClk(int index, int source);
    public DrvF1Error setUserData(int userData);
    public DrvF1Error setFirmwareInit(int fw);
    public DrvF1Error setFirmwareInit_ER(int index, int fw);
    public int getTmReceptionProcessingmode();
    public DrvF1Error setTmReceptionProcessingmode(int value);
    /**
     * Argument order differs between these frame setters. setFramePrf2TriggerFlag takes index
     * first, but setFramePrf1TriggerFlag takes the mode first and the index second.
     */
    public int getFramePrf2TriggerFlag(int index);
    public DrvF1Error setFramePrf2TriggerFlag(int index, int mode);
    public int getFramePrf1TriggerFlag(int index);
    public DrvF1Error setFramePrf1TriggerFlag(int triggerMode, int index);
    /**
     * From here to setFrameAuxiliary, every setter takes the value first and the index last.
     * Swapping them still compiles, because both are int.
     */
    public int getFrameAscanOn(int index);
    public DrvF1Error setFrameAscanOn(int on, int index);
    public int getFrameNumDacOn(int index);
    public DrvF1Error setFrameNumDacOn(int on, int index);
    public int getFrameMultiPeakOn(int index);
    public DrvF1Error setFrameMultiPeakOn(int on, int index);
    public int getFrameElementBscan(int index);
    public DrvF1Error setFrameElementBscan(int on, int index);
    public int getFrameAdaptativeProcess(int index);
    public DrvF1Error setFrameAdaptativeProcess(int on, int index);
    public int getFrameAuxiliary(int index);
    public DrvF1Error setFrameAuxiliary(int setting,int index);
    public DrvF1Error setOpticalFiberOutputLimitation(int value);
    public int getErBoardConnected();
    public DrvF1Error setErBoardConnected(int value);
    public int getUserComDebugReg0();//1 sur 16
    public int getUserComDebugReg1();//1 sur 16
    public int getUserComDebugReg2();//1 sur 16
    public int getUserComDebugReg3();//1 sur 16
    /**
     * One setter serves all four debug registers; index selects which of getUserComDebugReg0 to
     * getUserComDebugReg3 is written.
     */
    public DrvF1Error setUserComDebugReg(int index, int value);
    public int getTimeInterval();// en 1/64 µs
    /**
     * Same 1/64 µs unit as getTimeInterval. For example, 640 means 10 µs and 64 means 1 µs.
     */
    public DrvF1Error setTimeInterval(int value);
    public int getMuxCmdRespSel() ;
    public DrvF1Error setMuxCmdRespSel(int value);
    /**
     * Two indices address one bitslip flag: the serializer, then the block within it. The setter
     * takes an int value while the getter reports a boolean.
     */
    public boolean getDeserialiserBitslipEnable(int serializer, int block);
    public DrvF1Error setDeserialiserBitslipEnable(int serializer, int block, int value);
    /**
     * Termination enable takes an int in the setter but reads back as a boolean.
     */
    public boolean getAnalogAfeTermEn(int index);
    public DrvF1Error setAnalogAfeTermEn(int index, int value);
    /**
     * The getter returns a byte while the setter takes an int, so only values fitting in a byte
     * read back as written.
     */
    public byte getAnalogAfeGlblTerm(int index);
    public DrvF1Error setAnalogAfeGlblTerm(int index, int value);
    public boolean getAnalogAfeResTermEn(int index);
    public DrvF1Error setAnalogAfeResTermEn(int index, int value);
    /**
     * The getter returns a short while the setter takes an int.
     */
    public short getAnalogAfeResTermVal(int index);
    public DrvF1Error setAnalogAfeResTermVal(int index, int value);
    public byte getAnalogAfeLfp(int index);
    public DrvF1Error setAnalogAfeLfp(int index, int value);
    public byte getAnalogLnaGain(int index);
    public DrvF1Error setAnalogLnaGain(int index, int value);
    public short getAnalogAfeDigitalGain(int index);
    public DrvF1Error setAnalogAfeDigitalGain(int index, int value);
    /**
     * The setter takes an extra res argument that the getter has no counterpart for.
     */
    public int getAnalogAfeCustom(int index);
    public DrvF1Error setAnalogAfeCustom(int index, int value, int res);
    /**
     * These trigger-flag setters take index first, unlike setFramePrf1TriggerFlag and the frame
     * setters before it.
     */
    public int getFrameSwTriggerFlag(int index);
    public DrvF1Error setFrameSwTriggerFlag(int index, int flag);
    public int getFrameSyncTriggerFlag(int index);
    public DrvF1Error setFrameSyncTriggerFlag(int index, int flag);
    public int getFrameMachineTriggerFlag(int index);
    public DrvF1Error setFrameMachineTriggerFlag(int index, int flag);
    public DrvF1Error setFrameTimeoutCfg(int flag);
    /**
     * Takes an index, unlike setFirmwareInit, which has no index; setFirmwareInit_ER adds the
     * index for the ER boards.
     */
    public DrvF1Error setFirmwareRst(int index);
    public DrvF1Error setForceAFEAlwaysOn(int index, int value);
    public DrvF1Error setDisableWriteDigit(int index, int value);
    public DrvF1Error adaptReceptionFromProcessingMode();
    public DrvF1Error setEnableAverage(int flag);
    public DrvF1Error setModeMasterSlave(int index, int mode);
    public DrvF1Error resetUB();
    /**
     * nbBits gives the width of data to write into register.
     */
    public DrvF1Error setRegisterValue(int register, int data, int nbBits);
    /**
     * Six int arguments with no type distinction. Keep the order: hardReset, proThreshold,
     * proTime, alarmThreshold, alarmTime, proRisingEdge.
     */
    public DrvF1Error setHTProtectionParam(int hardReset, int proThreshold, int proTime, int alarmThreshold, int alarmTime, int proRisingEdge);

}
