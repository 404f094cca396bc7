package fr.m2m.multi2000.sequencer;

import fr.m2m.multi2000.fifo.FifoPtr;

/**
 * Thread consommant les fifos de données et de descripteurs : à chaque
 * lecture, les pointeurs sont transmis au FifoOutDesc puis les cellules lues
 * sont libérées.
 */
public class DataUserThread implements ThreadedTaskClient, Runnable {
  /**
   * La classe qui connait c'est données
   */
  protected FifoOutDesc fifoOutDesc = null;

  /** Nom du thread */
  String name = "DataUserThread";

  /** Interrompt le thread lors de l'arrêt */
  protected boolean interuptible = true;

  /** Tampon des données résultats des mesures */
  protected FifoOut fifoData;

  /** Tampon des descripteurs de données */
  protected FifoOut fifoDesc;

  /** Tampon des données brutes acquises depuis le AD */
  protected FifoOut fifoAD;

  /** Indique si la boucle de lecture doit continuer */
  protected volatile boolean isAlive = false;

  protected int numConsomDesc;

  protected int numConsomData;

  protected int numConsomAD;

  /** Thread de travail */
  Thread thread;

  boolean threadFini = true;

  protected Object lockFin = new Object();

  protected ExceptionManager exManager;

  protected int controleDescSize;

  private int priority = Thread.NORM_PRIORITY;

  public DataUserThread() {
  }

  public void setFifoDesc(FifoOutDesc fifoDesc) {
    this.fifoOutDesc = fifoDesc;
  }

  /** Attachement en tant que consommateur des fifos de descripteurs et de données */
  protected void fifosSet() {
    // The consumer numbers returned here identify this reader in every later read and release
    // call. setFifos must therefore run before start.
    numConsomDesc = fifoDesc.addConsom(this);
    numConsomData = fifoData.addConsom(this);
  }

  /** Détachement des fifos de descripteurs et de données */
  protected void finished() {
    fifoDesc.removeConsom(this);
    fifoData.removeConsom(this);
  }

  public void setFifos(FifoOut fifoData, FifoOut fifoDesc, FifoOut fifoAD) {
    this.fifoData = fifoData;
    this.fifoDesc = fifoDesc;
    this.fifoAD = fifoAD;
    fifosSet();

  }

  public boolean init() {
    // setFifoDesc must have been called first. The size is captured once and reused for every
    // release.
    this.controleDescSize = fifoOutDesc.controleDescSize;
    return true;

  }

  /** Lance le thread */
  public void start() {
    thread = new Thread(this); // Creation du thread de travail spécifique au
                                // DataUserThread
    thread.setName(name);
    thread.setPriority(priority);
    // This replaces the name set above, so the thread always runs as "DataUserReader".
    thread.setName("DataUserReader");
    isAlive = true;
    thread.start();

  }

  public void stop() {
    isAlive = false;
    // isAlive is rechecked after each read, so a stop during a wait skips the rest of that
    // iteration.
    if (interuptible) {
      thread.interrupt();
    }
    try {
      synchronized (lockFin) {
        while (!threadFini) {
          // This waits until run's finally block has detached the fifos. An interrupt ends the
          // wait silently.
          lockFin.wait();
        }
      }
    } catch (InterruptedException e) {
    }
  }

  public boolean isAlive() {
    return isAlive;
  }

  public void setExceptionManager(ExceptionManager em) {
    this.exManager = em;
  }

  public void doRun() throws Exception {
    FifoPtr ptrDesc;
    FifoPtr ptrData;
    while (isAlive) {
      // Donne les pointeurs utiles pour la suite :
      ptrDesc = fifoDesc.getReadableCells(numConsomDesc, 1);

      if (!isAlive) {
        break;
      }
      ptrData = fifoData.getReadableCells(numConsomData, 1);

      if (!isAlive) {
        break;
      }

      // Appel à la classe qui à les informations sur les pointeurs
      fifoOutDesc.setPointeurFifoData(ptrData);
      fifoOutDesc.setPointeurFifoDesc(ptrDesc);
      fifoOutDesc.initOffsets();
      final int sizeData = fifoOutDesc.computeControleDataSize();

      // indique à la FIFO de data que l'on ne va plus lire :
      fifoData.datasReaden(numConsomData, sizeData * ptrData.nbCellsReady, ptrData.nbCellsReady);
      // indique à la FIFO de descriptif que l'on a pas besoin d'y lire :
      fifoDesc.datasReaden(numConsomDesc, controleDescSize * ptrDesc.nbCellsReady,
                           ptrDesc.nbCellsReady);

    }
  }

  public void run() {
    try {
      try {
        // The finally below detaches both fifos even when doRun throws. With no ExceptionManager
        // set, the exception is dropped.
        threadFini = false;
        doRun();

      } catch (Exception ex) {
        if (exManager != null) {
          exManager.setException(ex);
        }
      }
    } finally {
      finished();
      synchronized (lockFin) {
        threadFini = true;
        lockFin.notifyAll();
      }
    }
  }

  public void setPriority(int p) {
    // This only applies to the next start().
    this.priority = p;
  };

}
