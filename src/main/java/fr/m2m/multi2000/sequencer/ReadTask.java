package fr.m2m.multi2000.sequencer;

import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.callarex.deviceextend.PantherDevice;

/**
 * Classe chargee de creer et de lancer/arreter les threads de lecture chargees
 * de lire les datas issus de l'acquisition et/ou de l'emission UT.
 * 
 * 
 */
public class ReadTask implements ThreadedTask 
{
	// Les threads de lecture
	DataReaderThread[] threadsLecture;

	// Nombre de thread de lecture utilise si le fonctionnement en multithread n'est pas demande par l'appareil associe
	int nbThreadLecture = 2;
	
	protected ByteBufferFifo fifoIn[];
	// Description des entetes utilise pour le post-traitement
	
	protected HardDescriptorContainer hdc = null;

	/**
	 * Size of each reader buffer. It is static, so when init() raises it to 4194304 for a
	 * PantherDevice, every instance sees the new size.
	 */
	public static int DMASize=2096128;
	
	private int numReaderCour=0;
	
	int[] nbShotApp;
	/**
	 * Constructeur, cree les 2 threads de lecture 
	 */
	public ReadTask() 
	{
		threadsLecture = new DataReaderThread[nbThreadLecture];
		for (int i = 0; i< nbThreadLecture; i++) 
		{
				threadsLecture[i] = new DataReaderThread();
				threadsLecture[i].setPeer(this);
				threadsLecture[i].setIndex(i);
		}
	}

	/**
	 * Initialise l'ensemble des threads de lecture
	 */
	public boolean init() 
	{
		HardDescriptor[] tabhd =hdc.getHardDescriptor();
		HardDescriptor hdCour=null;
		hdc.getNbHardDescriptor();
		
		// First descriptor with at least one shot, or -1 if no descriptor has any shot.
		int idHard = getNextIndiceHardUse(-1, true);
		int lastIdHard = idHard;
		boolean hardChanged = false;
		// Only the first descriptor decides the buffer size.
		if(tabhd[0]instanceof PantherDevice)
			DMASize=4194304;
		// Shot count per reader thread; 0 marks a thread that start() will not launch.
		nbShotApp=new int[nbThreadLecture];
		// Configuration des threads de lecture :
		for (int i = 0; i< nbThreadLecture; i++) 
		{
			if (idHard >= 0)
			{
				hdCour= tabhd[idHard];
				threadsLecture[i].setHardDescriptor(hdCour);
				threadsLecture[i].init();
				threadsLecture[i].setBufferReadSize(DMASize);
				if (i<nbShotApp.length)
					nbShotApp[i]=hdCour.getNbShot();
			}
			else if(tabhd.length == 1)
			{
				threadsLecture[i].setHardDescriptor(tabhd[0]);
				threadsLecture[i].init();
				threadsLecture[i].setBufferReadSize(DMASize) ;
				nbShotApp[i]= tabhd[0].getNbShot();
			}
			else
				nbShotApp[i]= 0;
			// hardChanged is never true, so the search does not wrap: once the used descriptors
			// run out, the remaining threads get -1 and fall to the single-descriptor branch or to
			// 0 shots.
			idHard = getNextIndiceHardUse(idHard, hardChanged);
			if (idHard != lastIdHard)
				hardChanged = false;
			
		}

		return true;
	}

	/**
	 * Lance les threads de lecture
	 */
	public void start() 
	{
		// Threads whose device has no shot are never started.
		numReaderCour=0;
		for (int i = 0; i< nbThreadLecture; i++) 
			if(nbShotApp[i]>0)
				threadsLecture[i].start();
	}

	
	public void pause()
	{
		for (int i = 0; i< nbThreadLecture; i++) 
			threadsLecture[i].pause();
	}

	public void reprise()
	{
		for (int i = 0; i< nbThreadLecture; i++) 
			threadsLecture[i].reprise();
	}

	/**
	 * Arrete les threads de lecture
	 */
	public void stop() {
		// Stop runs in two passes: request stop on every running thread, then wait. The threads
		// therefore wind down together instead of one after another.
		boolean wait[] = new boolean[nbThreadLecture];
		for (int i = 0; i < nbThreadLecture; i++){
			try{
				if (threadsLecture[i].isRunning()) {
					threadsLecture[i].stopRequest();
					wait[i] = true;
				} else
					wait[i] = false;
			} catch (Exception ex) {System.out.println(ex);}
		}
		for (int i = 0; i < nbThreadLecture; i++)
			if (wait[i])
				threadsLecture[i].waitStopped();
	}

	/**
	 * Indique l'etat global de la lecture. Les threads de lecture sont vivants s'il y en a au moins
	 * un qui est vivant
	 * @return true si un thread de lecture est vivant, false sinon
	 */
	public boolean isAlive() {
		boolean isAlive = false;
		for (int i = 0; i< nbThreadLecture; i++) 
			isAlive |= threadsLecture[i].isRunning();
		return isAlive;
	}

	/**
	 * Pass the ExceptionManager to all thread of 'acquisition'.
	 * @param em The ExceptionManager to set.
	 */
	public void setExceptionManager(ExceptionManager em) 
	{
		for (int i = 0; i< nbThreadLecture; i++) 
			threadsLecture[i].setExceptionManager(em);
	}

	/**
	 * Change les fifos d'entree
	 * permet de changer d'appareil pour l'acquisition
	 * @param fifo Fifos d'entrees
	 */
	public void setFifoIn(ByteBufferFifo[] fifo) {fifoIn = fifo; initFifoIn();}

	public void initFifoIn() 
	{
		ByteBufferFifo fifoCour=null;
		initHardDescriptorContainer();
		if(fifoIn.length == 1)fifoCour=fifoIn[0];
		int idHard = getNextIndiceHardUse(-1, true);
		int nbFifo= fifoIn.length;
		// One lock per input fifo, so threads that read the same fifo share the same lock.
		Object[] lockRedresse = new Object[nbFifo];
		
		for (int i = 0; i< nbFifo; i++) 
			lockRedresse[i]=new Object();
		
		
		
		for (int i = 0; i < threadsLecture.length; i++)
		{
			if (idHard >= 0)
			{
				fifoCour = fifoIn[idHard];
				threadsLecture[i].setLockRedresse((lockRedresse[idHard]));
			}
			else
			{
				fifoCour = fifoIn[0];
				threadsLecture[i].setLockRedresse(lockRedresse[0]);
			}

			threadsLecture[i].setFifoIn(fifoCour);
			idHard = getNextIndiceHardUse(idHard, true);
		}

	}

	/**
	 * Index after indiceCour of the next descriptor with at least one shot. At most nbHard indices
	 * are tried, so with looping it can return indiceCour itself. Without looping it returns -1
	 * past the end, and it also returns -1 when no descriptor has shots. With shots {0,3,2}: from
	 * -1 gives 1, from 2 with looping gives 1.
	 */
	public int getNextIndiceHardUse(int indiceCour, boolean loopEnable) {
		int nbHard = hdc.getNbHardDescriptor();
		for (int nbCount= 0; nbCount < nbHard; nbCount++) {
			indiceCour++;
			if (indiceCour >= nbHard)
				if (loopEnable)
					indiceCour=0;
				else
					return -1;
			if (hdc.getHardDescriptor()[indiceCour].getNbShot() > 0)
				return indiceCour;
		}
		return -1;
	}

	public ThreadedTask[] getTasks() {
		ThreadedTask th[] = new ThreadedTask[threadsLecture.length];
		for (int i = 0; i < th.length; i++)
			th[i] = threadsLecture[i];
		return th;
	}
	
	public void initHardDescriptorContainer() 
	{
		hdc=hdc;
		int nbHard = hdc.getNbHardDescriptor();
		int nbHardReel =0;
		for (int i = 0; i < nbHard; i++) 
		{
			if (hdc.getHardDescriptor()[i].getNbShot() > 0) 
				nbHardReel++;
		}
		
		// Threads are rebuilt only when the used descriptors are at least as many as the current
		// threads; nbThreadLecture never shrinks here. The new threads have no fifo, exception
		// manager or descriptor until those are set again.
		if(nbHardReel>=nbThreadLecture) 
		{
			nbThreadLecture=nbHardReel; 
			threadsLecture = new DataReaderThread[nbThreadLecture];
			nbHardReel=0;
			for (int i = 0; i < nbHard; i++) 
			{
				if (hdc.getHardDescriptor()[i].getNbShot() > 0) 
				{
					threadsLecture[nbHardReel] = new DataReaderThread() ;
					threadsLecture[nbHardReel].setPeer(this);
					threadsLecture[nbHardReel].setIndex(nbHardReel);
					threadsLecture[nbHardReel].setIsMultiApp(true);
					nbHardReel++;
				}
			}
		}
	}

	public void setHardDescriptorContainer(HardDescriptorContainer hdc) {
		this.hdc = hdc;
		initHardDescriptorContainer();
	}
	
	public void setMode(int m) 
	{
		for (int i = 0; i < nbThreadLecture; i++) 
		{
			threadsLecture[i].setModeFonctionnement(m);
		}
	}
	
	public void updateAcquiViaTrigger(IUpdateAcquiViaTrigger viaTrigger)
	{
		for(int i = 0; i<nbThreadLecture;i++)
		{
			threadsLecture[i].updateAcquiViaTrigger(viaTrigger);
		}
	}
	
	/**
	 * With several input fifos, a reader may go on only while no other fifo lags it by more than 5
	 * shot cycles and also by more than 8 MB (8388608 bytes). With a single fifo it is always
	 * allowed.
	 */
	public boolean canRead(int index)
	{
		boolean canRead = true;
		int deltaAutorise = 8388608;
		if(fifoIn.length>1)
		{
			
			boolean ok = true;
			int nbReady = threadsLecture[index].fifoIn.getNbReadableCellInfo();
			int sizeReady = threadsLecture[index].fifoIn.getNbOctetsReadyInfo();
			// Returns false when the reader numReaderCour has no shot; this check also prevents a
			// division by zero below.
			if(nbShotApp[numReaderCour]==0)
			{
				return false;
			}
			// Cells are divided by shots per device so fifos are compared in cycles: 30 cells over
			// 2 shots is 15 cycles, and another fifo at 8 cycles lags, since 8+5<15.
			nbReady = nbReady/nbShotApp[numReaderCour];
			for(int numFifo = 0;numFifo<nbThreadLecture;numFifo++)
			{
				if(nbShotApp[numFifo]!=0)
				{	
					int nbReadyFifo = fifoIn[numFifo].getNbReadableCellInfo();
					int sizeReadyFifo = fifoIn[numFifo].getNbOctetsReadyInfo();
					nbReadyFifo = nbReadyFifo/nbShotApp[numFifo];
					if(nbReadyFifo+5<nbReady)//depassement de 5 -> on attend
					{
						// Both the cycle gap and the byte gap must be exceeded to block; the first
						// blocking fifo ends the scan.
						if(sizeReadyFifo+deltaAutorise<sizeReady)//depassement de 8 Mo -> on attends
						{
							ok=false;
							break;
						}else
							ok = true;
					}
				}
			}
				
			return ok;
		}else{
			return true;
		}
	}
	
	public ByteBufferFifo[] getFifoIn()
	{
		return fifoIn;
	}
	
	public DataReaderThread[] getThreadLecture()
	{
		return threadsLecture;
	}
}
