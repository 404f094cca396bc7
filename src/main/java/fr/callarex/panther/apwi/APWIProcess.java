/*
 * Pushes time-of-flight results and per-shot emission and reception delay laws to a Panther device
 * from a background thread. init builds one StructShotDelay per shot of the chosen salvo range and
 * derives the soft channel lists from the first shot. start launches the sender thread, which
 * sleeps on lock until sendNewLaw hands it a supplier. For each request the thread copies the
 * supplier's TOF results into its global array, computes and sends firmware delays shot by shot,
 * then calls validTof. init must run before the first request is handled, and stop ends the thread
 * by clearing isRunning and waking it.
 */
package fr.callarex.panther.apwi;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.panther.settings.IShotIntervalSetting;
import fr.callarex.panther.settings.IShotReceptionSetting;
import fr.callarex.panther.settings.IShotTransmissionSetting;
import fr.callarex.tfm.APWI;

public class APWIProcess {

  /**
   * Sender thread, created anew by each start call and run at minimum priority.
   */
  LawSenderThread threadSendLaw;
  
  PantherDevice device;
  
  /** Synchronous lock Object for threads. */
  private final Object lock = new Object();

  /** Run status for threads. */
  private boolean isRunning = false;
  /**
   * Set by sendNewLaw and cleared by the thread after each request, whether the send ran, was
   * skipped or threw.
   */
  private boolean sendLaw   = false;
  
  /**
   * Working buffer for one shot's emission law, sized in init to the first shot's emission channel
   * count; its length is the per-shot slice width of the emission law.
   */
  private float[] tabDelayTransmissionOneShot;
  /**
   * Working buffer for one shot's reception law, sized to the count of non-negative reception
   * pastilles; its length is the per-shot slice width of the reception law.
   */
  private float[] tabDelayRecepOneShot;
  
  /**
   * Supplier of the latest request, replaced by each sendNewLaw; the thread reads TOFs and delay
   * laws from it and calls validTof on it.
   */
  private APWITreatment.TOFLawSupplyer caller;
  
  /**
   * One entry per shot, in the same order as tabNumShotMatiere.
   */
  StructShotDelay[] tabLawAccess;
  
  //liste des voies en emission : rien : -1, recomposees en voies softs
  int[]  voiesEmission;
  //liste des voies en reception : rien : -1, recomposees en voies softs
  int[]   voiesReception;

  /**
   * Shot numbers of the salvo range given to init.
   */
  int[] tabNumShotMatiere;

  public APWIProcess(PantherDevice device) {
    this.device = device;
  }
  
  /**
   * The thread holds lock for a whole send, so a call made during a send blocks until that send
   * has finished.
   */
  public void sendNewLaw(APWITreatment.TOFLawSupplyer tofLawSupplyer) {
    synchronized (lock) {
      caller         = tofLawSupplyer;
      sendLaw        = true;  
      lock.notifyAll();
    }
  }
  
  /**
   * Per-shot holder: the device settings objects plus firmware delay copies that computeDelay
   * fills and sendDelay pushes.
   */
  private class StructShotDelay {
    int numShot;
    int[][] retardsEmissionFW;
    int[][] retardsReceptionFW;
    IShotTransmissionSetting transmission;
    IShotReceptionSetting reception;
  }
  

  
  /**
   * Construction de la structure tabLawAccess
   * renseigne le tableau des numeros de tir de la matiere.
   * @param indexSalvoMatiere 
   */
  public void init(int indexSalvoMatiere) {
    tabNumShotMatiere = device.getNumTirPlage(indexSalvoMatiere);
    final int nbShot = tabNumShotMatiere.length;
    tabLawAccess = new StructShotDelay[nbShot];
    for (int indexShot = 0; indexShot<nbShot; indexShot++) {
      int numShot = tabNumShotMatiere[indexShot];
      IShotIntervalSetting shotIS = device.getPantherSettings().getShotIntervalSetting(numShot);
      tabLawAccess[indexShot] = new StructShotDelay();
      tabLawAccess[indexShot].numShot 					 = numShot;
      tabLawAccess[indexShot].transmission        = shotIS.getTransmissionSetting();
      tabLawAccess[indexShot].retardsEmissionFW   = shotIS.getTransmissionSetting().createPulseDelayCopy();
      tabLawAccess[indexShot].reception           = shotIS.getReceptionSetting(); 
      tabLawAccess[indexShot].retardsReceptionFW  = shotIS.getReceptionSetting().createReceptionDelayCopy();
      // Channel lists and working buffers are built from the first shot only; the other shots
      // reuse them.
      if (indexShot==0){//Constitution des voie softs et des pastilles
        final int nbVoiesEmission = shotIS.getTransmissionSetting().getNbVoiesEmission();
        voiesEmission = new int[nbVoiesEmission];
        tabDelayTransmissionOneShot = new float[nbVoiesEmission];
        int[] voiesSoft              = new int[nbVoiesEmission];
        for(int numVoie = 0; numVoie<nbVoiesEmission; numVoie++){
          voiesEmission[numVoie] = shotIS.getTransmissionSetting().getPastilleEmission(numVoie);    
        }
        tabLawAccess[indexShot].transmission.fillVoiesSoftAbsolutFromPastilles(voiesEmission, 0, voiesSoft);
        // The pastille list is replaced by the soft channels that the transmission setting filled
        // in.
        voiesEmission = voiesSoft;
        int nbVoiesReception = shotIS.getReceptionSetting().getNbVoiesFull();
        voiesReception = new int[nbVoiesReception];
        int[] voiesSoftRe            = new int[nbVoiesReception];
        int nbVoiesRecepReel = 0;
        for(int numVoie = 0; numVoie<nbVoiesReception;numVoie++){
          voiesReception[numVoie] = shotIS.getReceptionSetting().getPastilleReception(numVoie);    
          // Negative pastilles mark empty entries and are not counted: pastilles {3, -1, 5} give
          // nbVoiesRecepReel 2, while voiesReception keeps all three entries.
          if (voiesReception[numVoie]>=0) nbVoiesRecepReel++;
        }
        tabDelayRecepOneShot = new float[nbVoiesRecepReel];
        tabLawAccess[indexShot].reception.setVoiesSoftAbsolutFromPastilles(voiesReception, 0, voiesSoftRe);
        voiesReception = voiesSoftRe;
      } //premier tir
    } //fin iteration dans les tirs.
  }
  
  
  /**
   * isRunning is set before the thread starts, so its loop does not exit at once.
   */
  public void start() {
    synchronized (lock) {
      isRunning   = true;
      threadSendLaw = new LawSenderThread();
      threadSendLaw.setPriority(Thread.MIN_PRIORITY);
      threadSendLaw.start();
      lock.notifyAll();
    }
  }
  
  /**
   * The wake-up lets a waiting thread see isRunning false, skip the send and leave its loop.
   */
  public void stop() {
    synchronized (lock) {
      isRunning  = false;
      lock.notifyAll();
    }
  }
  
  //=====================================================
  //   THREAD  LAW supplyer...
  //=====================================================

  private class LawSenderThread extends Thread {
    public LawSenderThread() {
      super();
      setName("LawSenderThread)");
    }

    @Override
    public void run() {
      try {
        while (isRunning) {
          synchronized (lock) {
              // Looping guards against spurious wake-ups, and the loop also exits on stop when no
              // law is pending.
              while ((!sendLaw) && isRunning)
                lock.wait();
            if (isRunning) {
              try {
                doSendParamToDevice();
                // Reached only when the send did not throw; after an exception validTof is
                // skipped, but sendLaw is still cleared below.
                caller.validTof();//valide les tirs a envoyer
              } catch (Exception exc) {
                exc.printStackTrace();
              }
            }
            sendLaw = false;
          }
        }
      } catch (Exception exc) {
        exc.printStackTrace();
      }
    }
  } // fin thread

  /**
   * True from sendNewLaw until the thread finishes handling that request.
   */
  public boolean isSendLawInProgress() {
    return sendLaw;
  }
  


  private void doSendParamToDevice() throws AppliException {
    
    final float freq                    = device.getFrequenceNum()/1000000; 
    
    APWITreatment.StructForTof struct = caller.getNextTof();
    float[] tofRecepRes   = struct.tofRecepResult; 
    float[] tofGlobal     = struct.tofRecep; 
    // The result TOFs are written into tofRecep starting at tofRecepIndexInit.
    final int offset = struct.tofRecepIndexInit;
    final int nbTof = struct.tofRecepResult.length;
    
    
  //copie des tof vers le tableau TOF global
    long t1 = System.nanoTime();
    for (int i=0;i<nbTof;i++){
      tofGlobal[offset+i] = tofRecepRes[i];
    }

    final int nbShot = tabNumShotMatiere.length;
    
    device.incrementeTrigg();
    // The per-shot sends are bracketed by buffered mode 3 here and mode 4 after the loop.
    device.getPantherSettings().getModule().setModeBuffered(3);

    
    int indexInTabLawEm      = 0;
    int indexInTabLawRe      = 0;
    float[] delayLawEmAllShot = caller.getDelayLawEm();
    float[] delayLawReAllShot = caller.getDelayLawRe();
    final int nbVoiesEmission = tabDelayTransmissionOneShot.length;
    final int nbVoiesReception = tabDelayRecepOneShot.length;
    // Each shot takes the next contiguous slice of the all-shot law arrays: with 4 emission
    // channels, shot index 2 reads delayLawEm[8..11].
    for (int indexShot = 0; indexShot<nbShot; indexShot++){
      //Remplissage de la loi en emission et en reception dans les tableaux de travail
      System.arraycopy(delayLawEmAllShot, indexInTabLawEm, tabDelayTransmissionOneShot, 0, nbVoiesEmission);
      System.arraycopy(delayLawReAllShot, indexInTabLawRe, tabDelayRecepOneShot, 0, nbVoiesReception);
      indexInTabLawEm += nbVoiesEmission;
      indexInTabLawRe += nbVoiesReception;
      // Delays are computed into the firmware copy held in tabLawAccess, then sent through the
      // settings object fetched again from the device for that shot number.
      IShotTransmissionSetting shot = device.getShotIntervalSetting(tabNumShotMatiere[indexShot]).getTransmissionSetting();
      tabLawAccess[indexShot].transmission.computeDelay(tabDelayTransmissionOneShot, 0, 
                                                          voiesEmission, tabLawAccess[indexShot].retardsEmissionFW, 0);
      shot.sendDelay(tabLawAccess[indexShot].retardsEmissionFW,0); 
      IShotReceptionSetting shotRecep = device.getShotIntervalSetting(tabNumShotMatiere[indexShot]).getReceptionSetting();
      tabLawAccess[indexShot].reception.computeDelay(tabDelayRecepOneShot,0,
                                                     voiesReception, tabLawAccess[indexShot].retardsReceptionFW, 0);
      shotRecep.sendDelay(tabLawAccess[indexShot].retardsReceptionFW,0);
    } //fin iteration dans les tirs.
    device.getPantherSettings().getModule().setModeBuffered(4);
    
    // Elapsed time runs from before the TOF copy to after the last send; nanoseconds divided by
    // 1000 give microseconds.
    if (APWI.debugTiming){
      long t2 = System.nanoTime();
      System.out.println("Duree copie tof : "+((t2-t1)/1000)+"  µs.");
    }
  }


  /**
   * Reports the flag that start sets and stop clears.
   */
  public boolean isRunnning() {
    return isRunning;
  }

}
