package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.java.util.DresourceBundle;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.maths.SlidingAverage;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.fifo.FifoPtr;
import fr.m2m.pluginsinterfaces.AcquisitionControlePlugin;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.PantherDevice;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Cette class a pour but de contrôler un ensemble de fifo en entrée et des fifo en sortie.
 * 
 * Elle prend une ou plusieurs celulles d'entrée et leur applique une liste de traitement associé à
 * chaque d'étape (traitement d'une celulle)
 */
public class Sequencer implements Runnable, ThreadedTask {

	/**
	 * resources utilisées
	 */

	// bundle associé à la class
	protected static DresourceBundle res = DresourceBundle.getBundle(Sequencer.class);

	// mode de codage passé à l'écriture du fichier de description
	public static boolean CODER_MODE_CAPTURE = false;

	// indices des fifo de sortie
	public static final int FIFO_OUT_AD = 0;
	/**
	 * fifoOut is indexed by these constants while addFifoOut appends in call order, so output
	 * FIFOs must be added in the order AD, DATA, DESC.
	 */
	public static final int FIFO_OUT_DATA = 1;
	public static final int FIFO_OUT_DESC = 2;

	// indique si on doit ou non traiter la FIFO d'entrée
	// cette variable n'est pas positionné a true dans le thread
	// car si stop était appelé avant que le thread soit lancé, on se
	// retrouverai en situation de problème.
	private boolean isAlive = false;

	// les Fifo qu'on consommme
	protected ByteBufferFifo[] fifoIn;

	// numéros de consommateur pour chaque fifo
	private int[] numConsom;

	// un pointeur sur une zone valide ec la FIFO
	protected FifoPtr ptr;

	// booleans indiquant si l'on est en pause
	public boolean isPaused = false;

	// booleans indiquant si un traitement est en cours
	private boolean traitementsEncours = false;

	// object de synchronisation des traitements
	private final Object lockPause = new Object();

	// fifo de toutes les informations de sortie
	protected FifoOut[] fifoOut;
	// descripteur contenant les Fifo de sortie et autres data controlle
	private FifoOutDesc[] tabFifoOutDesc = null;

	// mecanisme pour le lancement du thread
	private Thread thread;

	// booleens indiquant si le traitement du thread est fini
	private boolean threadFini = true;

	// object de synchronisation du thread
	private final Object lockFin = new Object();

	// tableaux de treatment triés en fonction de leurs priorités
	private final TreeMap<Integer, Vector<Treatment>> mapTreatment = new TreeMap<Integer, Vector<Treatment>>();

	// un tableau de treatment réserver pour le séquenceur
	private Treatment[] tabTrait = null;

	// nombre de treatment
	private int nbTreatment = 0;

	// description de la celulles en cours
	protected ShotDesc currentShotDesc = null;

	// liste des descripteurs
	private HardDescriptorContainer hdc = null;

	private DataRegister reg = null;

	/**
	 * erreur de lecture
	 */
	private ExceptionManager exManager;

	// le modèle du séquenceur
	private int mode = 1;

	// tableau de carto
	protected int[] tabCarto = null;

	/**
	 * Set from outside through setForgetShot; it affects one cell and is cleared after it.
	 */
	private boolean forgetShot = false;

	private boolean fifoSizeOk = true;
	private int fifoSizeNeeded;// en octets
	private int numFifoError;

	private final ChargeCompute chargeCompute = new ChargeCompute();
	private double lastTriggerDurationSettings;

	/**
	 * Cycles left before charge-based adaptation is checked again.
	 */
	private int nbForgetForCharge = 0;

	// indice des applications parmi les tirs
	private int[] numAppParTir;

	/**
	 * Fixe la list de describeur
	 * 
	 * @param hdc HardDescriptorContainer
	 */
	public void setHardDescriptorContainer(HardDescriptorContainer hdc) {
		this.hdc = hdc;
	}

	/**
	 * Fixe la fifo en entré
	 * 
	 * @param fifo La Fifo en entré ne peut être nulle
	 */
	public void setFifoIn(ByteBufferFifo[] fifo) {
		// Must be called before init, which subscribes to every input FIFO.
		this.fifoIn = fifo;
		numConsom = new int[fifo.length];
	}

	/**
	 * indique le dataregister dans lequel on veux lire les donnée
	 * 
	 * @param dr DataRegister
	 */
	public void setDataRegister(DataRegister dr) {
		this.reg = dr;
	}

	/**
	 * Initialise les structure pour stocker les différents consommateurs
	 * 
	 * @param nb int
	 */
	public void setNbConsumer(int nb) {
		// Null when nb is 0, so every later use checks for null.
		tabFifoOutDesc = null;
		if (nb == 0)
			return;

		tabFifoOutDesc = new FifoOutDesc[nb];
		for (int i = 0; i < nb; i++)
			tabFifoOutDesc[i] = new FifoOutDesc();
	}

	/**
	 * initialise le Sequencer avec les différente Fifo et descripteur donc le hardware
	 * 
	 * @return boolean true si l'initialisation se passe bien, dans le que ca cas la
	 *         fonction start peut être appelé
	 */
	@Override
	public boolean init() {
		fifoSizeOk = true;

		if (tabFifoOutDesc != null) {
			for (int i = 0; i < tabFifoOutDesc.length; i++) {
				tabFifoOutDesc[i].reset();
				tabFifoOutDesc[i].setFifos(fifoOut[FIFO_OUT_DATA], fifoOut[FIFO_OUT_DESC],
						fifoOut[FIFO_OUT_AD]);
			}
		}

		// mise e tableau de treatment associes

		tabTrait = new Treatment[nbTreatment];

		int numTraitCour = 0;
		// TreeMap iterates priorities in ascending order, and equal priorities keep insertion
		// order; this is the processing order in run.
		for (Vector<Treatment> v : mapTreatment.values()) {
			for (int t = 0; t < v.size(); t++) {
				Treatment tr = v.get(t);
				tabTrait[numTraitCour++] = tr;
			}
		}

		// on s'abonne à toutes les FIFO
		for (int i = 0; i < fifoIn.length; i++) {
			numConsom[i] = fifoIn[i].addConsom(this);
			fifoIn[i].init();
		}

		// init des fifo de sortie
		if (fifoOut != null) {
			for (int i = 0; i < fifoOut.length; i++) {
				fifoOut[i].init();
			}
		}

		// on fait l'init
		if (tabTrait != null) {
			for (int i = 0; i < tabTrait.length; i++) {
				// Treatments are initialised after the input FIFOs are subscribed and all FIFOs
				// are initialised.
				tabTrait[i].init(fifoIn, fifoOut, this.reg, hdc, this);
			}
		}

		// Init les structures d'écriture
		if (tabFifoOutDesc != null) {
			// init en global
			tabFifoOutDesc[0].initDataDescId();

			for (int i = 1; i < tabFifoOutDesc.length; i++)
				tabFifoOutDesc[i].setEqualTo(tabFifoOutDesc[0]);
		}

		fifoDataSize = fifoOut[FIFO_OUT_DATA].getSize();
		fifoDescSize = fifoOut[FIFO_OUT_DESC].getSize();
		fifoADSize = fifoOut[FIFO_OUT_AD].getSize();
		// position du pointeur d'écriture dans les fifo
		dataPtr = -1;

		// vérification de la taille des fifo de sortie

		if (tabFifoOutDesc != null && tabFifoOutDesc[0].controleDataSize > fifoDataSize) {
			fifoSizeOk = false;
			numFifoError = FIFO_OUT_DATA;
			fifoSizeNeeded = tabFifoOutDesc[0].controleDataSize;
		}

		if (tabFifoOutDesc != null && tabFifoOutDesc[0].controleADSize > fifoADSize) {
			fifoSizeOk = false;
			numFifoError = FIFO_OUT_AD;
			fifoSizeNeeded = tabFifoOutDesc[0].controleADSize;
		}

		if (tabFifoOutDesc != null && tabFifoOutDesc[0].controleDescSize > fifoDescSize) {
			fifoSizeOk = false;
			numFifoError = FIFO_OUT_DESC;
			fifoSizeNeeded = tabFifoOutDesc[0].controleDescSize;
		}
		chargeCompute.reset();
		// Always true; the size result is read through getFifoSizeOk.
		return true;
	}

	public boolean getFifoSizeOk() {
		return fifoSizeOk;
	}

	public int getFifoErrorIndex() {
		return numFifoError;
	}

	public int getFifoSizeNeeded() {
		return fifoSizeNeeded;
	}

	public FifoOutDesc getFifoOutDesc(int numConsoma) {
		if (tabFifoOutDesc == null)
			return null;
		return tabFifoOutDesc[numConsoma];
	}

	/**
	 * lance le thread
	 */
	@Override
	public void start() {
		thread = new Thread((Runnable) this);
		// MAX_PRIORITY - 3 is 7.
		thread.setPriority(Thread.MAX_PRIORITY - 3);
		thread.setName("sequenceur [" + thread.getName() + "]");
		isAlive = true;

		thread.start();

		try {
			// In mode 2 the description file is written after the thread has started.
			if (mode == 2 && tabFifoOutDesc != null && tabFifoOutDesc[0] != null) {

				// écriture du fichier de description de l'acquisition
				String tmpDir = getTmpDir();

				tabFifoOutDesc[0].writeDescToFile(tmpDir + "/acq_desc.xml", CODER_MODE_CAPTURE);
			}
		} catch (AppliException ae) {
			ae.process();
		}
	}
    
    private String getTmpDir() {
    		String tmpDir = null; 
		// les infos sont stockées dans ce dossier
		if (ApplicationServeur.getApplication() != null) {
			tmpDir = ApplicationServeur.getApplication().getTmpDir();
		}
		if (tmpDir == null)
			tmpDir = System.getProperty("fr.ralbetor.application.tmp.dir");
        return tmpDir;
    }

	/**
	 * arrete le thread
	 */
	@Override
	public void stop() {
		this.isAlive = false;

		// on débloque le thread
		this.thread.interrupt();

		try {
			// on attend la fin du thread
			synchronized (this.lockFin) {
				// threadFini starts true and is set back to true in run's finally, so this wait
				// ends even if run failed.
				while (!this.threadFini)
					this.lockFin.wait();
			}
		} catch (InterruptedException ex) {

		}

		// un seul plugin de contrôle d'acquisition est autorisé

		if (mode == 2 && ApplicationServeur.getAppliPluginsSupport() != null) {
			GenericPlugin listPlugin[] = ApplicationServeur.getAppliPluginsSupport()
					.getService(AcquisitionControlePlugin.class);
			if (listPlugin != null) {
				if (listPlugin.length != 1) {
					throw new AppliRuntimeException("Erreur prog: un seul plugin Server autorisé.");
				}
			}
		}

		// on arrete la pile des treatement
		for (int numT = 0; numT < nbTreatment; numT++) {
			// Treatments are stopped only after the thread has ended, so no process call runs
			// concurrently.
			tabTrait[numT].stop();
		}

		// on se desabonne à toutes les FIFO

		for (int i = 0; i < fifoIn.length; i++) {
			fifoIn[i].removeConsom(this);
		}
	}

	/**
	 * @return la valeur du boolean indiquant si le thread doit continuer à tourner.
	 */
	@Override
	public boolean isAlive() {
		return this.isAlive;
	}

	/**
	 * fixe le gestionnaire des erreurs
	 * 
	 * @param manager
	 */
	@Override
	public void setExceptionManager(ExceptionManager manager) {
		this.exManager = manager;
	}

	// inidque le stockage effectif dans les Fifo
	// cette information n'est stocké qu'après avoir eu assez de celulle à écrire
	public int dataPtr;
	public int descPtr;
	public int adPtr;

	private int fifoDataSize = 0;
	private int fifoDescSize = 0;
	private int fifoADSize = 0;

	// nombre d'octets écrits dans les fifo
	private int nbOctetsDataWrite;
	private int nbOctetsDescWrite;
	private int nbOctetsADWrite;

	// nombre de celulles écrite dans les trois fifos
	private int nbCellsDataWrite;
	private int nbCellsDescWrite;
	private int nbCellsADWrite;

	public void dataWritten(int dataSize) {
		// A single subtraction wraps the pointer, which assumes a write is no larger than the
		// FIFO. Size 1000, pointer 900, write 250 gives 150.
		dataPtr += dataSize;
		if (dataPtr >= fifoDataSize)
			dataPtr -= fifoDataSize;
		nbOctetsDataWrite += dataSize;
	}

	public void descWritten(int size) {
		descPtr += size;
		if (descPtr >= fifoDescSize)
			descPtr -= fifoDescSize;
		nbOctetsDescWrite += size;
	}

	public void adWritten(int size) {
		adPtr += size;
		if (adPtr >= fifoADSize)
			adPtr -= fifoADSize;
		nbOctetsADWrite += size;
	}

	/**
	 * The same cell count is added to all three output FIFOs.
	 */
	public void addCellWrite(int nbCell) {
		nbCellsDataWrite += nbCell;
		nbCellsDescWrite += nbCell;
		nbCellsADWrite += nbCell;
	}

	/**
	 * Only MS8UsMDeviceEx descriptors can forget their first shot; any other descriptor, or null,
	 * gives false.
	 */
	private synchronized boolean getForgetFirstShot(HardDescriptor descriptor) {
		boolean forgetFirstShot = false;
		if (descriptor != null && descriptor instanceof MS8UsMDeviceEx) {
			forgetFirstShot = ((MS8UsMDeviceEx) descriptor).getForgetFirstShot();
		}
		return forgetFirstShot;
	}

	/**
	 * fonction d'execution du thread.
	 */
	@Override
	public void run() {
		int nbTrait = 0;
		boolean stop = false;
		boolean firstPassage = true;

		try {
			// Cleared here and set again in finally, so stop() returns whether run exits normally
			// or by exception.
			this.threadFini = false;

			ArrayList<Treatment> assyncT = new ArrayList<Treatment>();

			if (this.tabTrait != null) {
				nbTrait = this.tabTrait.length;
				for (int i = 0; i < nbTrait; i++) {
					if (tabTrait[i].hasProcessAssynchrone()) {
						assyncT.add(this.tabTrait[i]);
					}
				}
			}
			int fifoDataSize = this.fifoOut[FIFO_OUT_DATA].getSize();
			int fifoDescSize = this.fifoOut[FIFO_OUT_DESC].getSize();
			int fifoADSize = this.fifoOut[FIFO_OUT_AD].getSize();

			// nombre d'octets écrits dans la fifo
			nbOctetsDataWrite = 0;
			nbOctetsDescWrite = 0;
			nbOctetsADWrite = 0;

			// nombre de Celulles lues
			nbCellsDataWrite = 0;
			nbCellsDescWrite = 0;
			nbCellsADWrite = 0;

			int numFifoInCour = 0;
			numAppParTir = hdc.getIndiceAppParTir();

			// Indexed both by descriptor and by input FIFO, so input FIFO i carries descriptor i's
			// shots.
			int nbCellParFifo[] = new int[hdc.getNbHardDescriptor()];
			for (int numApp = 0; numApp < nbCellParFifo.length; numApp++) {
				nbCellParFifo[numApp] = hdc.getHardDescriptor()[numApp].getNbShot();
			}
			boolean isMultiApp = false;
			if (nbCellParFifo.length > 1)
				isMultiApp = true;
			numFifoInCour = numAppParTir[0];
			int nbCellFifoCour = 0;
			int[] nbCellVraieLueParFifo = new int[nbCellParFifo.length];
			boolean firstCellAfterStartSequencer = true;

			// With a single descriptor that forgets its first shot, the first cell after start is
			// fully processed and then discarded.
			boolean swapBankTmp = getForgetFirstShot(hdc.getHardDescriptor()[numAppParTir[0]]);

			// le premier tir n'est oublié qu'avec un seul descripteur
			if (hdc.getHardDescriptor().length > 1)
				swapBankTmp = false;

			boolean swapBank = swapBankTmp;

			int numT;
			GateTreatmentPanther traitePorteAssync = null;
			// If several threaded gates exist, the last one is used.
			for (numT = 0; numT < nbTrait; numT++) {
				if (tabTrait[numT] instanceof GateTreatmentPanther) {
					if (((GateTreatmentPanther) tabTrait[numT]).isThreaded())
						traitePorteAssync = (GateTreatmentPanther) tabTrait[numT];
				}
			}

			while (this.isAlive) {
				long timeStartCycle = System.nanoTime();
				// on teste que la FIFO est utilisable (si cette fonction renvoie null
				// c'est qu'elle est forcément finalisée).
				this.ptr = this.fifoIn[numFifoInCour].getReadableCells(numConsom[numFifoInCour], 1);

				if (this.ptr == null || !this.isAlive) {
					// pb de lecture sur la fifo, peut être du à sa finalisation
					break;
				}
				long timeStartProcess = System.nanoTime();
				int sizeTreated = 0;

				int nbCell = this.ptr.nbCellsReady;

				if (dataPtr < 0) {
					dataPtr = this.fifoOut[Sequencer.FIFO_OUT_DATA].getWritePtr(4);
					descPtr = this.fifoOut[Sequencer.FIFO_OUT_DESC].getWritePtr(4);
					adPtr = this.fifoOut[Sequencer.FIFO_OUT_AD].getWritePtr(4);
				}
				// Clamp the batch so it never reads past the current application's shot count.
				// With 8 shots, 6 already taken and 5 ready, only 2 are taken and nbCellFifoCour
				// reaches 8.
				if (isMultiApp) {
					if ((nbCellFifoCour + nbCell) >= nbCellParFifo[numFifoInCour]) {
						nbCell = nbCellParFifo[numFifoInCour] - nbCellFifoCour;
					}
					nbCellFifoCour += nbCell;
				}
				for (int numCell = 0; numCell < nbCell; numCell++) {

					// on test si pause n'est pas demander
					// comme On c'est deja assuré que la Fifo en entré etait lisible
					// on a forcément la place de l'écrire ici.
					if (!this.isPaused) {
						// pause() waits on this lock until traitementsEncours is false; the
						// notifyAll below wakes it.
						synchronized (this.lockPause) {
							traitementsEncours = true;
							// on execute tout les trairements en pause autorise
							// *************************
							// début des traitements
							// ****************************************

							for (numT = 0; numT < nbTrait; numT++) {
								// on regarde si ce n'est pas l'acq qui as été stoppé entre deux
								// traitements
								if (this.isAlive)
									tabTrait[numT].process(currentShotDesc, numFifoInCour);

								if (tabTrait[numT] instanceof TreatementAcqLimiter) {
									stop = ((TreatementAcqLimiter) tabTrait[numT]).stopSeq();
								}

								// The first-shot drop applies only after the last treatment has
								// run on the very first cell.
								if (firstCellAfterStartSequencer && (numT == (nbTrait - 1))) {
									if (swapBank) {
										stop = true;
										firstCellAfterStartSequencer = false;
									}
								}
								// A stop, from the limiter or the first-shot drop, or a forgetShot
								// set from outside, discards the register contents and skips the
								// remaining treatments. Only a stop also clears the pending write
								// counters, so nothing of this trigger is published.
								if (stop || forgetShot) {
									// on n'enregistre pas dans le fichier sur disque
									// on jette les registres

									this.reg.resetRegister();

									// Si acquisition se termine, Trigger non enregistré
									if (stop) {
										resetWritePtr();
									}
									break;
								}
							}

							// FIN DES TRAITEMENTS (sauf enregistrement)
							// ****************************************

							if (!forgetShot)
								nbCellVraieLueParFifo[numFifoInCour]++;

							// stop ou forgetShot est a true que
							// si on a voulu faire un arret decenté auquel
							// cas on est sur un trigger atipique, donc
							// averti
							stop = false;
							forgetShot = false;

							traitementsEncours = false;
							lockPause.notifyAll();
						}

						// currentShotDesc must be non-null here; its size advances the input read
						// pointer.
						this.ptr.dataPtr += this.currentShotDesc.size;

						sizeTreated += this.currentShotDesc.size;

						if (this.ptr.dataPtr > fifoIn[numFifoInCour].getSize())
							this.ptr.dataPtr -= fifoIn[numFifoInCour].getSize();

						// si on a un enregistrement disque et
						// une quantité suffant de cellule pour les former en data
						// on les écrits dans les trois fifo de sauvegarde
						if (nbCellsDataWrite >= 1 || nbOctetsDataWrite > ((fifoDataSize / 4))
								|| nbOctetsDescWrite > ((fifoDescSize / 4)) || nbOctetsADWrite > ((fifoADSize / 4))) {

							int nbReady = 0;
							if (traitePorteAssync != null) {
								traitePorteAssync.waitEndProcess();
							}
							// si au moins un traitement assynchrone est present
							if (assyncT.size() > 0) {
								// With asynchronous treatments, only as many cells as the slowest
								// one has computed are published. Counts of 3 and 5 publish 3. At
								// 0, continue skips this flush and keeps the counters for the next
								// cell.
								nbReady = Integer.MAX_VALUE;
								for (
									Treatment treat : assyncT) {
									int nbCompute = treat.getNbTriggerComputed();
									if (nbCompute < nbReady)
										nbReady = nbCompute;
								}

								if (nbReady == 0)
									continue;

								// This overrides only the data cell count; the desc and AD cell
								// counts keep the value from addCellWrite.
								nbCellsDataWrite = nbReady;
								for (
									Treatment treat : assyncT) {
									treat.addNbTriggerRegistred(nbReady);
								}
							}

							// notifier la donnée
							((FifoOut) fifoOut[FIFO_OUT_DATA]).datasWritten(nbOctetsDataWrite, nbCellsDataWrite);
							((FifoOut) fifoOut[FIFO_OUT_DESC]).datasWritten(nbOctetsDescWrite, nbCellsDescWrite);
							((FifoOut) fifoOut[FIFO_OUT_AD]).datasWritten(nbOctetsADWrite, nbCellsADWrite);

							resetWritePtr();
						}
					}
				}

				// Releases the consumed bytes and cells, except when stopping.
				if (this.isAlive)
					this.fifoIn[numFifoInCour].datasReaden(numConsom[numFifoInCour], sizeTreated, nbCell);

				// When the current application's quota is reached, a full round is complete only
				// if every FIFO received all its non-forgotten cells; only then are the real-cell
				// counts cleared.
				if (nbCellFifoCour == nbCellParFifo[numFifoInCour]) {
					// on verifie si tout les numero de vraies cellule lues
					// est egal au numero de cellule (deja lu) par Fifo
					boolean reset = true;
					for (int i = 0; i < fifoIn.length; i++) {
						if (nbCellVraieLueParFifo[i] != nbCellParFifo[i]) {
							reset = false;
						}
					}

					if (reset) {
						// on remet les numeros de vraie cellule lu a zeros
						for (int i = 0; i < fifoIn.length; i++) {
							nbCellVraieLueParFifo[i] = 0;
						}
					}
					// Round-robin to the next input FIFO, skipping descriptors that have zero
					// shots.
					do {
						numFifoInCour++;
						if (numFifoInCour == fifoIn.length)
							numFifoInCour = 0;
					} while (nbCellParFifo[numFifoInCour] == 0
							&& nbCellVraieLueParFifo[numFifoInCour] == nbCellParFifo[numFifoInCour]);
					// Reading resumes from the real-cell count, so forgotten shots are read again.
					// With 4 shots per application and one forgotten on application 0, the next
					// visit to FIFO 0 starts at 3 and takes one more cell.
					nbCellFifoCour = nbCellVraieLueParFifo[numFifoInCour];

				}

				// **********************************************
				// Enregistrement et affichage de la charge CPU
				// **********************************************
				long timeEndCycle = System.nanoTime();
				long timeProcess = timeEndCycle - timeStartProcess;
				long timeCycle = timeEndCycle - timeStartCycle;

				// The first cycle is not measured.
				if (!firstPassage)
					chargeCompute.addMeasure(timeProcess, timeCycle, nbCell);
				else
					firstPassage = false;
				// **************************************************
				// Changement dynamique du timer de Panther si Charge trop élevé
				// **************************************************

				// uniquement hors mode 2
				if (mode != 2) {
					if (nbForgetForCharge > 0) {
						nbForgetForCharge--;
					} else {
						// Adaptation needs more than 4 samples and a charge above 95%. Charge is
						// process time over cycle time: 9.6 ms of a 10 ms cycle gives 96%.
						if (chargeCompute.getNbElementUsed() > 4 && chargeCompute.getCharge() > 95.0) {

							int stepMax = 0;
							for (int i = 0; i < hdc.getHardDescriptor().length; i++) {
								// pour le moment plusieurs appli
								// uniquement possible avec des Panther
								PantherDevice device = (PantherDevice) hdc.getHardDescriptor()[i];
								if (device.getNbShot() > 0) {

									int step = PantherDevice.computeAdaptSRF(device,
											chargeCompute.getTimeProcessOneCellNs());
									if (step > stepMax)
										stepMax = step;
								}
							}

							// The largest step found is applied to every device.
							for (int i = 0; i < hdc.getHardDescriptor().length && stepMax > 0; i++) {
								// pour le moment plusieurs appli
								// uniquement possible avec des Panther
								if (PantherDevice.adaptSRF((PantherDevice) hdc.getHardDescriptor()[i],
										chargeCompute.getTimeProcessOneCellNs(), stepMax)) {
									// After an adaptation, the next 10 cycles skip this check.
									nbForgetForCharge = 10;
								}
							}

						}

					}
				}

			} // fin du while
		} catch (UnsatisfiedLinkError ex) {

			ex.printStackTrace();

		} catch (Exception ex) {
			if (this.exManager != null) {
				this.exManager.setException(ex);
			}

		} finally {
			// fin du thread
			synchronized (this.lockFin) {
				this.threadFini = true;
				this.lockFin.notifyAll();
			}

		}

	}

	// fonction utiliser pour réinitialisé
	// le nombre de pos suite à l'écriture de
	// data
	private void resetWritePtr() {
		// nombre d'octets écrits dans la fifo
		nbOctetsADWrite = 0;
		nbOctetsDataWrite = 0;
		nbOctetsDescWrite = 0;
		// nombre de Celulles lues
		nbCellsADWrite = 0;
		nbCellsDataWrite = 0;
		nbCellsDescWrite = 0;

		dataPtr = this.fifoOut[Sequencer.FIFO_OUT_DATA].getWritePtr(4);
		descPtr = this.fifoOut[Sequencer.FIFO_OUT_DESC].getWritePtr(4);
		adPtr = this.fifoOut[Sequencer.FIFO_OUT_AD].getWritePtr(4);
	}

	/**
	 * ajoute un processeur de cellule
	 * 
	 * @param t Treatment
	 */
	public void addTreatment(Treatment t, int priority) {
		(mapTreatment.computeIfAbsent(Integer.valueOf(priority), k -> {
			return new Vector<Treatment>();
		})).add(t);
		nbTreatment++;
	}

	public void removeTreatment(Treatment t, int priority) {
		// The counter drops only if the treatment was found under that priority.
		if ((mapTreatment.getOrDefault(Integer.valueOf(priority), new Vector<Treatment>())).remove(t)) {
			nbTreatment--;
		}
	}

	/**
	 * With nbTreatment at 0, the pause, reprise and stop loops no longer read tabTrait.
	 */
	public void removeAllTreatment() {
		tabTrait = null;
		mapTreatment.clear();
		nbTreatment = 0;
	}

	/**
	 * permet d'ajouter une fifo de sortie
	 * 
	 * @param fifo FifoOut
	 */
	public void addFifoOut(FifoOut fifo) {
		if (fifoOut == null) {
			fifoOut = new FifoOut[1];
			fifoOut[0] = fifo;
		} else {
			FifoOut[] tmp = new FifoOut[fifoOut.length + 1];
			System.arraycopy(fifoOut, 0, tmp, 0, fifoOut.length);
			tmp[fifoOut.length] = fifo;
			fifoOut = tmp;
		}
	}

	public void setMode(int m) {
		this.mode = m;
	}

	public void setTabCarto(int[] tab) {
		this.tabCarto = tab;
	}

	public int[] getTabCarto() {
		return tabCarto;
	}

	/**
	 * arrete la lecture de la fifo d'entré, ce qui veux dire qu'il y auras plus de donné
	 * s'écrivant dans la fifo de sortie
	 */
	public void pause() {
		// Only the first HeaderTreatment in processing order is paused.
		for (int numT = 0; numT < nbTreatment; numT++) {
			if (tabTrait[numT] instanceof HeaderTreatment) {
				((HeaderTreatment) tabTrait[numT]).pause();
				break;
			}
		}

		// Set before waiting, so a new cell is not started while the current one finishes.
		this.isPaused = true;
		try {
			// on attend que les traitements se finissent avant de continuer

			synchronized (lockPause) {
				while (traitementsEncours)
					lockPause.wait();

			}
		} catch (Exception ex) {
			new AppliException(ex).process();
		}

		// Input FIFOs are reinitialised once no treatment is running.
		for (int i = 0; i < fifoIn.length; i++)
			fifoIn[i].init();
	}

	/**
	 * permet de continuer à écrire les donnée dans la fifo
	 * 
	 */
	public void reprise() {
		this.isPaused = false;
		for (int numT = 0; numT < nbTreatment; numT++) {
			if (tabTrait[numT] instanceof HeaderTreatment) {
				((HeaderTreatment) tabTrait[numT]).reprise();
				break;
			}
		}
	}

	/**
	 * si l'aquisition ne seras pas reloader, on peut faire des fct coupe ici
	 */
	public void pauseHard() {
	}

	/**
	 * si l'aquisition ne seras pas reloader, on peut faire des fct ici
	 */
	public void repriseHard() {
		// Les index sont remis à zero et les fifos initialisées
		for (int i = 0; i < fifoIn.length; i++) {
			// Clears every FIFO, the register and the pending write counters together.
			fifoIn[i].reset();
		}
		for (int i = 0; i < fifoOut.length; i++) {
			fifoOut[i].reset();
		}
		this.reg.resetRegister();
		resetWritePtr();

	}

	public int getDataPtr() {
		return dataPtr;
	}

	public Treatment getTreatment(Class<?> treatmentClass) {
		for (Vector<Treatment> v : mapTreatment.values()) {
			for (
				Treatment tr : v) {
				// Exact class match; subclasses are not returned. The first match in priority
				// order wins.
				if (tr.getClass() == treatmentClass)
					return tr;
			}
		}
		return null;
	}

	/**
	 * On peut demander au sequenceur de ne pas enregistrer le trigger en cours
	 */
	public void setForgetShot(boolean forget) {
		this.forgetShot = forget;
	}

	public FifoOut[] getFifoOut() {
		return fifoOut;
	}

	public ByteBufferFifo[] getFifoIn() {
		return fifoIn;
	}

	public boolean adaptFifoSize() {
		// Demander quelle fifo est trop petite lors de la phase d'init
		// alloue une fifo avec la bonne taille
		// et modifie le contenu du tableau avec la nouvelle adresse
		int indexFifo = getFifoErrorIndex();
		// 10% margin: a need of 1,000,000 bytes allocates 1,100,000.
		int size = (int) (getFifoSizeNeeded() * 1.1);
		boolean resizeOk = false;
		FifoOut fifoData = null;
		try {

			fifoData = new FifoOut();
			fifoData.setSize(size);

			switch (indexFifo) {
			case 0:
				fifoData.setType(FIFO_OUT_AD);
				break;
			case 1:
				fifoData.setType(FIFO_OUT_DATA);
				break;
			case 2:
				fifoData.setType(FIFO_OUT_DESC);
				break;
			}
			fifoOut[indexFifo] = fifoData;
			resizeOk = true;
		} catch (OutOfMemoryError out) {
			fifoData.setSize(4);
			// on lui dit ce qu'il veux savoir
			String mess = res.getString("SalvoTooLarge");
			// Integer division: 1,100,000 bytes displays as 1 MB.
			mess += " : " + (size / 1024 / 1024) + " MB.";
			MJOptionPane.showMessageDialog(null, mess, "Error", JOptionPane.ERROR_MESSAGE);
		}
		// Subscriptions are dropped so the next init can add them again without duplicates.
		for (int i = 0; i < fifoIn.length; i++) {
			fifoIn[i].removeConsom(this);
		}
		return resizeOk;
	}

	private class ChargeCompute {
		/**
		 * Averages over the last 50 cycles.
		 */
		SlidingAverage timeProcessSA = new SlidingAverage(50);
		SlidingAverage timeCycleSA = new SlidingAverage(50);
		SlidingAverage nbCellSA = new SlidingAverage(50);
		private long lastMeasureTime;
		private final DataChangedListener changeListener = new DataChangedListener();

		public ChargeCompute() {
			reset();
		}

		public void reset() {
			timeProcessSA.reset();
			timeCycleSA.reset();
			nbCellSA.reset();
			// -1 makes the first measure send an event at once.
			lastMeasureTime = -1;
		}

		public void addMeasure(double timeProcess, double timeCycle, int nbCell) {
			timeProcessSA.addElement(timeProcess);
			timeCycleSA.addElement(timeCycle);
			nbCellSA.addElement(nbCell);
			// envoie d'un evenement
			if ((mode == 1) || (mode == 3)) {
				long time = System.currentTimeMillis();
				if ((time - lastMeasureTime) > 1000) {
					lastMeasureTime = time;
					changeListener.propertyChange(new PropertyChangeEvent(this, "chargeCPU", null, getTriggerDurationMs()));
				}
			}
		}

		public double getCharge() {
			double cycle = timeCycleSA.getMoyenne();
			double process = timeProcessSA.getMoyenne();
			double charge = 0;
			if (cycle != 0) {
				charge = 100.0 * (process / cycle);
			}
			return charge;
		}

		public int getNbElementUsed() {
			return timeProcessSA.getNbElementUsed();
		}

		/**
		 * Retourne le temps de calcul moyen pour traiter une cellule
		 */
		public double getTimeProcessOneCellNs() {
			// Average process time per cell: 2,000,000 ns over 4 cells gives 500,000 ns.
			return (double) timeProcessSA.getMoyenne() / (double) nbCellSA.getMoyenne();
		}

	}

	public double getCharge() {
		return chargeCompute.getCharge();
	}

	public void resetTriggerDurationMs() {
		chargeCompute.reset();
	}

	public double getTriggerDurationMs() {
		int nbApp = hdc.getNbHardDescriptor();
		int nbTir = 0;
		for (int numApp = 0; numApp < nbApp; numApp++) {
			nbTir += hdc.getHardDescriptor()[numApp].getNbShot();
		}
		if (mode == 1) {

			// Nanoseconds to milliseconds: 100 shots at 500,000 ns give 50 ms. Outside mode 1, the
			// last computed value, initially 0, is returned.
			lastTriggerDurationSettings = nbTir * chargeCompute.getTimeProcessOneCellNs() / 1000000;
		}
		return lastTriggerDurationSettings;
	}

	public int[] getIndiceAppParTir() {
		return numAppParTir;
	}
}
