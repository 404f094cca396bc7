/*
 * Wraps one acquisition module of a PantherDevice and writes its driver registers. The constructor
 * takes the static, shot, build and DDF interval interfaces from the Panther module, derives the
 * active board count from the channel count, gets a time interval id and computes the
 * processing-unit count. Per-board settings are applied by looping over the active boards.
 * initStaticRegisters programs the debug, frame, AFE, master/slave, filter and LED registers from
 * multiplexer parameters, EEPROM values and command-line arguments. Shot interval groups are
 * allocated against the stored time interval id, and callers reset and then accumulate the shot
 * size counters.
 */
package fr.callarex.panther.settings;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.m2m.lib.tools.ToolThread;
import fr.m2m.sonia.drv.definition.Panther;
import fr.m2m.sonia.drv.definition.declare.IPantherBuildInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherDdfInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherShotInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.multiplexeur.AFEParam;
import fr.callarex.panther.PantherEprom;

public class ModuleAccess implements IModuleAccess
{

  public static final int SAVE_OFF = 0;
  public static final int SAVE_BASIC = 1;
  public static final int SAVE_EXTEND = 2;
  final IPantherStatic staticReg;
  final IPantherShotInterval shotInterval;
  final IPantherBuildInterval buildInterval;
  final IPantherDdfInterval ddfInterval;
  public final int nbVoiesRe;
  public final int nbCartesActives;
  private final PantherDevice deviceGlobal;
  public final Panther moduleGlobal;
  private int timeIntervalId = -1;
  /**
   * First id of the most recent shot interval group, kept so destroyShotIntervalGroup can release
   * that group.
   */
  private int firstShotIntervalId;
  /**
   * Processing-unit count computed by initNbPU, never below 1 and returned by getNbPUModule.
   */
  int nbPUDynamique = 1;

  /**
   * Smallest shot size added since the last resetShotsSize. It starts at 0, so resetShotsSize must
   * run before addShotSize can lower it.
   */
  int minShotSize;

  /**
   * Sum of all shot sizes added since the last reset.
   */
  int triggerSize;

  int triggerSizeWithoutAscan;

  int moduleIndex;

  private ShotIntervalSetting[] tabShotInterval;

  public ModuleAccess(PantherDevice appGlobal, Panther module, int index)
  {
    moduleIndex = index;
    moduleGlobal = module;
    deviceGlobal = appGlobal;
    staticReg = module.getModule();
    shotInterval = module.getShotInterval();
    buildInterval = module.getBuildInterval();
    ddfInterval = module.getDDFInterval();
    nbVoiesRe = module.getNbVoies();
    // Every 64 channels count as one board, using integer division: 128 channels give 2 boards and
    // 100 give 1. Fewer than 64 gives 0, and then the per-board loops write nothing.
    nbCartesActives = nbVoiesRe / 64;
    // This id is reused by setSynchroType and by every shot group create and destroy call.
    timeIntervalId = staticReg.getCreateTimeInterval();
    // Must stay after nbCartesActives is assigned, because initNbPU reads it.
    initNbPU(appGlobal);
  }

  /**
   * retrouve le nb de Pu actives du module
   * 
   * @param appGlobal
   */
  private void initNbPU(PantherDevice appGlobal)
  {
    // Units per board from the descriptor, times the board count. For example, 3 per board on 2
    // boards gives 6, and 0 per board gives 0, which the next check raises to 1.
    nbPUDynamique = appGlobal.getHexoDescriptifER().getCfg_pu_qty();
    nbPUDynamique = nbPUDynamique * this.nbCartesActives;
    // nb de pu minimum = 1
    if (nbPUDynamique < 1) nbPUDynamique = 1;
    // cas de l'appareil de type 20
    if (appGlobal.getType() == 20)
    {
      // On type 20 a single board is capped at 2 and two boards are set to exactly 2. The result
      // is then scaled by the module count, so 4 units on one board with 2 modules gives 2 × 2 =
      // 4.
      if (this.nbCartesActives == 1 && nbPUDynamique > 2) //variable nbpu
        nbPUDynamique = 2;
      if (this.nbCartesActives == 2) nbPUDynamique = 2; //variable nbpu
      nbPUDynamique = nbPUDynamique * appGlobal.getModules().length;
    }
    // cas de l'appareil de type 21
    if (appGlobal.getType() == 21)
    {
      // Same rule as type 20: cap or force the count to 2, then multiply by the number of modules
      // in the device.
      if (this.nbCartesActives == 1 && nbPUDynamique > 2) //variable nbpu
        nbPUDynamique = 2;
      if (this.nbCartesActives == 2) nbPUDynamique = 2;//variable nbpu
      nbPUDynamique = nbPUDynamique * appGlobal.getModules().length;
    }

  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#createShotIntervalGroup(int)
   */
  @Override
  public ShotIntervalSetting[] createShotIntervalGroup(int nbShot)
  {
    // Throws before any state is changed if the driver refuses the group.
    int firstShotId = getCreateShotIntervalGroup(nbShot);
    // Stored for destroyShotIntervalGroup. A later call overwrites it, so only the last group can
    // be destroyed through this object.
    firstShotIntervalId = firstShotId;
    tabShotInterval = new ShotIntervalSetting[nbShot];
    for (int i = 0; i < nbShot; i++)
    {
      // Ids are consecutive from the first one returned. If firstShotId is 10 and nbShot is 3, the
      // settings get ids 10, 11 and 12 and local indexes 0, 1 and 2.
      tabShotInterval[i] = new ShotIntervalSetting(firstShotId + i, nbVoiesRe, i);
      tabShotInterval[i].setNativeAccess(shotInterval);
      tabShotInterval[i].setModuleAccess(this);
    }
    return tabShotInterval;
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#destroyShotIntervalGroup()
   */
  @Override
  public void destroyShotIntervalGroup()
  {
    // Uses the first id saved by createShotIntervalGroup, so it is only meaningful after a group
    // has been created.
    moduleGlobal.getTimeInterval().setDestroyShotIntervalGroup(timeIntervalId, firstShotIntervalId);
  }

  public int getCreateShotIntervalGroup(int nbShot)
  {
    int firstShotId = moduleGlobal.getTimeInterval().getCreateShotIntervalGroup(timeIntervalId, nbShot);
    // A negative id from the time interval means the driver could not allocate the group, and this
    // becomes an unchecked AppliRuntimeException.
    if (firstShotId < 0)
    {
      throw new AppliRuntimeException("Unable to create the shot quantity requested by the configuration : " + nbShot + ".");
    }
    return firstShotId;
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#getPantherStatic()
   */
  @Override
  public IPantherStatic getPantherStatic()
  {
    return staticReg;
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#setReceptionProcessingMode(int)
   */
  @Override
  public DrvF1Error setReceptionProcessingMode(int processingMode)
  {
    DrvF1Error error = null;
    // si plusieur cartes RE branchees
    for (int i = 0; i < nbCartesActives; i++)
    {
      // Writes the same mode to each board. The returned value is the one from the last board, and
      // it is null when there is no active board.
      error = staticReg.setReceptionProcessingMode(i, processingMode);
    }
    return error;
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#setPuUpsamplingFactor(int)
   */
  @Override
  public DrvF1Error setPuUpsamplingFactor(int setPuUpsamplingFactor)
  {
    DrvF1Error error = null;
    // si plusieurs cartes RE branchees
    for (int i = 0; i < nbCartesActives; i++)
    {
      // As with the processing mode, every board gets the factor and only the last board's result
      // is returned.
      error = staticReg.setPuUpsamplingFactor(i, setPuUpsamplingFactor);
    }
    return error;
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#setErBoardConnected()
   */
  @Override
  public DrvF1Error setErBoardConnected()
  {
    DrvF1Error error = null;
    // Flag 1 is used for a single board and 3 when more than one board is active. It is written
    // once for the module, not per board.
    int flagER = 1;
    if (nbCartesActives > 1)
    {
      flagER = 3;
    }

    error = staticReg.setErBoardConnected(flagER);
    return error;
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#setSynchroType(int)
   */
  @Override
  public DrvF1Error setSynchroType(int synchroType)
  {
    // passage par le timeInterval
    return moduleGlobal.getTimeInterval().setSynchroType(timeIntervalId, synchroType);
  }

  /**
   * Etape d'initialisation des registres statiques.<br>
   * Une courte attente est faite entre chaque envoi des registres analogiques custom.
   */
  @Override
  public void initStaticRegisters()
  {
    // Up to four debug values are copied. Extra entries are ignored, and a null array skips this
    // step.
    int[] debugReg = deviceGlobal.getMux().getPantherRegister().getUserComDebugs();
    if (debugReg != null)
    {
      for (int i = 0; i < debugReg.length && i < 4; i++)
        staticReg.setUserComDebugReg(i, debugReg[i]);
    }
    for (int i = 0; i < nbCartesActives; i++)
    {
      // Ascan ON en continu
      staticReg.setFrameAscanOn(i, 1);
      // recalage automatique
      staticReg.setDeserialiserBitslipEnable(0, i, 1);
      // on force initialement l'ascan à partir du logiciel
      staticReg.setFrameSwTriggerFlag(i, 1);
      // pas de déclenchement externe
      staticReg.setFramePrf1TriggerFlag(i, 0);
      staticReg.setFramePrf2TriggerFlag(i, 0);
      // All external trigger sources are turned off, so acquisition starts only from the software
      // trigger flag set above.
      staticReg.setFrameMachineTriggerFlag(i, 0);
      staticReg.setFrameSyncTriggerFlag(i, 0);
      // fréquence d'échantillonage
      staticReg.setReceptionProbeFreq(i, 2);
      // timeout de la frame
      staticReg.setFrameTimeoutCfg(62500000);
      // désactivation de l'écriture des digits
      staticReg.setDisableWriteDigit(i, deviceGlobal.getMux().getPantherRegister().getDisableWriteDigit());

      // The AFE parameters are read and validated inside the board loop, before any analog
      // register for that board is written.
      final AFEParam afe = deviceGlobal.getMux().getAFEParam();
      ToolThread.tryRunAndWait(new Runnable() {
        @Override
        public void run()
        {
          if (!validAfe(afe))
          {
            // An invalid parameter set ends the whole process with status -1. validAfe has already
            // reported each problem.
            System.exit(-1);
          }
        }
      });
      // gain de l'amplificateur commun
      staticReg.setAnalogPgaGainControl(i, afe.getAnPgaGainControl());
      // résistances de terminaission
      staticReg.setAnalogAfeGlblTerm(i, afe.getAnAfeGlblTerm());
      staticReg.setAnalogAfeTermEn(i, afe.getAnAfeTermEn());
      // gain des LNA
      staticReg.setAnalogLnaGain(i, afe.getAnLnaGain());
      // filtre LPF
      staticReg.setAnalogAfeLfp(i, afe.getAnAfeLpf());
      // filtre HPF
      staticReg.setAnalogFilter(i, afe.getAnFilter());
      // écrétage du signal in
      staticReg.setAnalogInClampLevel(i, afe.getAnInClampLevel());
      // ADC
      staticReg.setAnalogAfeAdc(i, afe.getAnAfeAdc());
      // résistances de termination
      staticReg.setAnalogAfeResTermEn(i, afe.getAnAfeResTermEn());
      staticReg.setAnalogAfeResTermVal(i, afe.getAnAfeResTermVal());
      // gain digital
      staticReg.setAnalogAfeDigitalGain(i, afe.getAnAfeDgain());
      // forçage de l'AFE toujours ON
      staticReg.setForceAFEAlwaysOn(i, afe.getForceAfeAlwaysOn());

      // The four custom arrays are written in lockstep, one entry of each per step. validAfe
      // ensures they are either all null or all the same length, so indexing by custom1's length
      // stays in bounds.
      final int[] custom1 = afe.getAnAfeCustom1s();
      final int[] custom2 = afe.getAnAfeCustom2s();
      final int[] custom3 = afe.getAnAfeCustom3s();
      final int[] custom4 = afe.getAnAfeCustom4s();
      // A null custom1 means no custom commands are sent. With three entries, three rounds of four
      // writes are made, each followed by a 5 ms sleep.
      if (custom1 != null)
      {
        // il faut attendre un certain temps entre chaque envoi de registre customCommand analogique
        for (int idxVal = 0; idxVal < custom1.length; idxVal++)
        {
          staticReg.setAnalogAfeCustom(i, 0, custom1[idxVal]);
          staticReg.setAnalogAfeCustom(i, 1, custom2[idxVal]);
          staticReg.setAnalogAfeCustom(i, 2, custom3[idxVal]);
          staticReg.setAnalogAfeCustom(i, 3, custom4[idxVal]);
          // courte attente apres l'envoi du registre Custom
          ToolThread.sleep(5);
        }
      }

    }
    // mode (stand alone, master, slave)
    String[] args = ApplicationServeur.getArgs();

    int filtre = 2;
    int delayMaster = 0;
    int isMasterSlave = 0;
    PantherEprom eprom = moduleGlobal.getModule().getEprom();
    // EEPROM values are the defaults for mode and master delay. Matching command-line arguments
    // below override them.
    isMasterSlave = eprom.getMasterSlaveMode();
    delayMaster = eprom.getMasterDelay();
    if (args != null)
    {
      for (int i = 0; i < args.length; i++)
      {
        // Case-insensitive prefix match on "filtre=". The argument must be longer than the prefix,
        // so "filtre=4" sets 4 and a bare "filtre=" is ignored. Non-numeric text throws
        // NumberFormatException.
        if (args[i].length() > 7 && args[i].substring(0, 7).compareToIgnoreCase("filtre=") == 0)
        {
          filtre = Integer.parseInt(args[i].substring(7));
        }
        // Arguments are processed in order, so a later "slave" or "masterDelay" argument overrides
        // an earlier one.
        if (args[i].startsWith("slave"))
        {
          isMasterSlave = 2;
        }
        if (args[i].startsWith("masterDelay"))
        {
          // For example, "masterDelay=250" selects mode 1 with a delay of 250. The text after
          // "masterDelay=" must parse as an int.
          isMasterSlave = 1;
          String masterString = "masterDelay=";
          String delay = args[i].substring(masterString.length());
          delayMaster = Integer.parseInt(delay);

        }
      }
    }

    // affichage du  type d'appareil
    if (isMasterSlave == 0)
    {
      System.out.println("Appareil " + eprom.getSerialNumber() + " de type Stand Alone");
    }
    if (isMasterSlave == 1)
    {
      System.out.println("Appareil " + eprom.getSerialNumber() + " de type Maître, delay appliqué  : " + delayMaster);
    }
    if (isMasterSlave == 2)
    {
      System.out.println("Module " + eprom.getSerialNumber() + " de type Esclave");
    }
    // Mode 3 can only come from the EEPROM. It is printed as a device-level slave and then written
    // to the register as 2.
    if (isMasterSlave == 3)
    {
      System.out.println("Appareil " + eprom.getSerialNumber() + " de type Esclave");
      isMasterSlave = 2;
    }
    // Only modes 0, 1 and 2 reach this call, because 3 has just been mapped to 2.
    staticReg.setModeMasterSlave(isMasterSlave, delayMaster);
    // initialisation du filtre
    staticReg.setCoderFilter(filtre);
    // The coder filter and the sync-in filter get the same value: 2 unless a "filtre=" argument
    // was given.
    staticReg.setSynchInFilter(filtre);
    // initialisation du firmware
    staticReg.setFirmwareInit(1);
    // LED en mode utilisateur
    staticReg.setLedsUserMode(1);
    staticReg.setLedsValue(0);
  }

  private boolean validAfe(AFEParam afe)
  {
    // Each check reports its own error through AppliException.process and only clears the flag.
    // This lets every bad parameter be reported in one pass instead of stopping at the first.
    boolean valid = true;

    if (afe.getAnAfeAdc() < 0)
    {
      new AppliException("Bad AFE Param : AnAfeADC , value = " + afe.getAnAfeAdc()).process();
      valid = false;
    }

    int[] custom1 = afe.getAnAfeCustom1s();
    int[] custom2 = afe.getAnAfeCustom2s();
    int[] custom3 = afe.getAnAfeCustom3s();
    int[] custom4 = afe.getAnAfeCustom4s();
    // The custom arrays must be all null, or all non-null with equal lengths. A mix of null and
    // non-null arrays, or unequal lengths, fails.
    if (custom1 != null)
    {
      if ((custom2 == null) || (custom3 == null) || (custom4 == null))
      {
        new AppliException("Bad AFE Param : Custom. One paramater at least is null.").process();
        valid = false;
      }
      else
      {
        if ((custom2.length != custom1.length) || (custom3.length != custom1.length) || (custom4.length != custom1.length))
        {
          new AppliException("Bad AFE Param : Custom. Size of arrays are different between AFE.").process();
          valid = false;
        }
      }
    }
    else
    {
      // le custom 1 est null, on vérifie que tous les autres le soient aussi
      if ((custom2 != null) || (custom3 != null) || (custom4 != null))
      {
        new AppliException("Bad AFE Param : Custom. One paramater at least is null.").process();
        valid = false;
      }
    }
    // Accepted ranges are 0–31 for digital gain and termination value, 0–3 for global termination,
    // clamp level and LNA gain, 0–15 for LPF, and 0–1 for the enable flags and PGA gain control.
    if (afe.getAnAfeDgain() < 0 || afe.getAnAfeDgain() > 31)
    {
      new AppliException("Bad AFE Param : AnAfeDgain , value = " + afe.getAnAfeDgain()).process();
      valid = false;
    }
    if (afe.getAnAfeGlblTerm() < 0 || afe.getAnAfeGlblTerm() > 3)
    {
      new AppliException("Bad AFE Param : AnAfeGlblTerm , value = " + afe.getAnAfeGlblTerm()).process();
      valid = false;
    }
    if (afe.getAnAfeLpf() < 0 || afe.getAnAfeLpf() > 15)
    {
      new AppliException("Bad AFE Param : AnAfeLpf , value = " + afe.getAnAfeLpf()).process();
      valid = false;
    }
    if (afe.getAnAfeResTermEn() < 0 || afe.getAnAfeResTermEn() > 1)
    {
      new AppliException("Bad AFE Param : AnAfeResTermEn , value = " + afe.getAnAfeResTermEn()).process();
      valid = false;
    }
    if (afe.getAnAfeResTermVal() < 0 || afe.getAnAfeResTermVal() > 31)
    {
      new AppliException("Bad AFE Param : AnAfeResTermVal , value = " + afe.getAnAfeResTermVal()).process();
      valid = false;
    }
    if (afe.getAnAfeTermEn() < 0 || afe.getAnAfeTermEn() > 1)
    {
      new AppliException("Bad AFE Param : AnAfeTermEn , value = " + afe.getAnAfeTermEn()).process();
      valid = false;
    }
    if (afe.getAnFilter() < 0 || afe.getAnFilter() > Integer.MAX_VALUE)
    {
      new AppliException("Bad AFE Param : AnFilter , value = " + afe.getAnFilter()).process();
      valid = false;
    }
    if (afe.getAnInClampLevel() < 0 || afe.getAnInClampLevel() > 3)
    {
      new AppliException("Bad AFE Param : AnInClampLevel , value = " + afe.getAnInClampLevel()).process();
      valid = false;
    }
    if (afe.getAnLnaGain() < 0 || afe.getAnLnaGain() > 3)
    {
      new AppliException("Bad AFE Param : AnLnaGain , value = " + afe.getAnLnaGain()).process();
      valid = false;
    }
    if (afe.getAnPgaGainControl() < 0 || afe.getAnPgaGainControl() > 1)
    {
      new AppliException("Bad AFE Param : AnPgaGainControl , value = " + afe.getAnPgaGainControl()).process();
      valid = false;
    }
    return valid;
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#retainCommand()
   */
  @Override
  public void retainCommand()
  {
    moduleGlobal.retainCommand();
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#releaseCommand()
   */
  @Override
  public void releaseCommand()
  {
    moduleGlobal.releaseCommand();
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#writeFileReg(java.lang.String)
   */
  @Override
  public void writeFileReg(String fileRoot)
  {
    // An index of -1 means no module prefix is added to the file names.
    this.writeFileReg(fileRoot, -1);
  }

  public void writeFileReg(String fileRoot, int index)
  {
    // A backslash separator is appended, and then a 1-based module prefix. Root "out" with index 1
    // becomes "out\MOD2_".
    fileRoot += "\\";
    if (index >= 0)
    {
      fileRoot += "MOD" + (index + 1) + "_";
    }
    staticReg.writeFileReg(fileRoot);
  }

  public ShotIntervalSetting[] getTabShotInterval()
  {
    return tabShotInterval;
  }

  public PantherUnitTransform getUnitTransformer(int numShotAbsolut)
  {
    return deviceGlobal.getPantherSettings().getUnitTransformer(numShotAbsolut);
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#getNbCartesActives()
   */
  @Override
  public int getNbCartesActives()
  {
    return nbCartesActives;
  }

  public PantherDevice getPantherDevice()
  {
    return deviceGlobal;
  }

  public int getNbPUModule()
  {
    return nbPUDynamique;
  }

  /* (non-Javadoc)
   * @see fr.callarex.panther.settings.IModuleAccess#resetShotsSize()
   */
  @Override
  public void resetShotsSize()
  {
    // Setting the minimum to Integer.MAX_VALUE lets the first addShotSize value always become the
    // minimum.
    this.minShotSize = Integer.MAX_VALUE;
    this.triggerSize = 0;
    this.triggerSizeWithoutAscan = 0;
  }

  /**
   * renvoi la longueur du plus petit tir en byte
   * 
   * @return
   */
  @Override
  public int getMinShotSize()
  {
    return minShotSize;
  }

  public void addShotSize(int size, int sizeWithoutAscan)
  {
    // With sizes 300 then 200 after a reset, the minimum becomes 200, the trigger size 500, and
    // the size without Ascan is the sum of the second arguments.
    if (size < minShotSize)
    {
      minShotSize = size;
    }
    triggerSize += size;
    triggerSizeWithoutAscan += sizeWithoutAscan;
  }

  @Override
  public int getTriggerSize()
  {
    return triggerSize;
  }

  /**
   * Renvoi la taille d'un trigger sans tenir compte des données Ascan de tous les PU<br>
   * En byte
   * 
   * @return
   */
  @Override
  public int getTriggerSizeWithoutAscan()
  {
    return triggerSizeWithoutAscan;
  }

  public int getFirstVoieElem()
  {
    // Each module is treated as covering 128 channels with 1-based numbering: index 0 starts at
    // element 1 and index 1 starts at 129.
    return 128 * this.moduleIndex + 1;
  }

  public int getModuleIndex()
  {
    return this.moduleIndex;
  }
}
