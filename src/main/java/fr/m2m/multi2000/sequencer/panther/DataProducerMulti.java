/*
 * Runs one DataProducer per device module, all writing into the same FIFO. It interleaves their
 * output one shot per module, in module order, on a single thread. Each producer is flagged as
 * multi-module, so it starts no thread of its own and copies only when run calls copyShotInFifo.
 * Only the last module commits a shot count, so the FIFO counts each shot once across all modules.
 * Life-cycle calls and settings are passed on to every producer.
 */
package fr.m2m.multi2000.sequencer.panther;

import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.sonia.drv.definition.Panther;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.multims8.MultiMs8Exception;

/*******************************************************************************
 * <p>
 * titre : DataProducerMulti.java
 * </p>
 * <p>
 * description : Gestion de la partie Producer pour les module MULTI
 * </p>
 */
@SuppressWarnings("nls")
public class DataProducerMulti implements IDataProducer, Runnable {

    /** Appareil et infos connexes */
    protected PantherDevice device;
    /**
     * Each slot holds the producer whose module index equals the slot position, as set in the
     * constructor.
     */
    DataProducer[] listProducer;

    private boolean        isAlive = true;
    private Thread         threadLocal;
    /**
     * Each round in run starts from this module.
     */
    private final int firstIndexModule = 0;

    /**
     * The module count fixes the number of producers. With no modules, run loops without copying
     * anything.
     */
    public DataProducerMulti(PantherDevice device){
        this.device = device;
        Panther[] tabModule = device.getModules();
        listProducer = new DataProducer[tabModule.length];
        for(int i=0; i< listProducer.length; i++){
            listProducer[i] = new DataProducer(device);
            listProducer[i].setIndexModule(i);
            listProducer[i].setIsMultiModule(true);
        }
    }

    @Override
    public void init(){
        for(int i=0; i< listProducer.length; i++){
            listProducer[i].init();
        }
    }


    @Override
    public void start(){
        // Producers start their readers and coders first, then the round-robin thread starts at
        // priority NORM_PRIORITY + 3, which is 8.
        for(int i=0; i< listProducer.length; i++){
            listProducer[i].start();
        }
        isAlive = true;
        threadLocal = new Thread(this);
        threadLocal.setPriority(Thread.NORM_PRIORITY + 3);
        threadLocal.setName("DataProducerMulti Thread");
        threadLocal.start();
    }

    @Override
    public void stop(){
        // Once stopped, a producer returns -1 from copyShotInFifo, which ends the inner loop. The
        // outer loop ends after the current round finishes.
        for(int i=0; i< listProducer.length; i++){
            listProducer[i].stop();
        }
        isAlive = false;
    }

    @Override
    public void pause() {
        // DataProducer.pause throws UnsupportedOperationException, so this fails at the first
        // module.
        for(int i=0; i< listProducer.length; i++){
            listProducer[i].pause();
        }
    }

    @Override
    public void reprise() {
        for(int i=0; i< listProducer.length; i++){
            listProducer[i].reprise();
        }
    }

    @Override
    public void setFifoIn(ByteBufferFifo fifo){
        // Every producer gets the same FIFO, so their writes land in one stream in the order run
        // calls them.
        for(int i=0; i< listProducer.length; i++){
            listProducer[i].setFifoIn(fifo);
        }
    }
    
    @Override
    public void setMode(int mode) {
        for(int i=0; i< listProducer.length; i++){
            listProducer[i].setMode(mode);
        }       
    }

    /**
     * For each module in turn, copyShotInFifo is called again while it returns 0. A positive count
     * or -1 moves on to the next module. With three modules the order is 0, 1, 2, and only module
     * 2 counts the shot.
     */
    @Override
    public void run(){
        int nbProd = listProducer.length;
        while(isAlive){
            for(int prod = firstIndexModule; prod < nbProd ; prod++){
                int nbShotCopied;
                do {
                    nbShotCopied = listProducer[prod].copyShotInFifo(prod == nbProd -1);
                } while(nbShotCopied >= 0 && nbShotCopied == 0);
            }

        }
    }

    @Override
    public double getDebitMoyen(){
        double debit = 0.0;
        for(int i=0; i< listProducer.length; i++){
            debit += listProducer[i].getDebitMoyen();
        }
        return debit;
    }

    /**
     * Adds up the producers' instantaneous rates, where each producer reports the largest rate
     * among its readers.
     */
    @Override
    public double getDebitInstantane(){
        double debit = 0.0;
        for(int i=0; i< listProducer.length; i++){
            debit += listProducer[i].getDebitInstantane();
        }
        return debit;
    }

	/**
	 * Returns the largest producer ratio, or negative infinity when there are no modules.
	 */
	@Override
	public double getUDPErrorRatio() {
		double ratioMax = Double.NEGATIVE_INFINITY;
		double ratioProd;
        for(int i=0; i< listProducer.length; i++){
        	ratioProd = listProducer[i].getUDPErrorRatio();
            if(ratioProd > ratioMax){
            	ratioMax = ratioProd;
            }
        }
        return ratioMax;
	}

	/**
	 * Asks the device library directly instead of a producer. On MultiMs8Exception it prints the
	 * stack trace and returns 0.
	 */
	public long getNbDataReady(int indexProducer){
    	 try {
			return device.getDll().getNbDataReadyModule(indexProducer);
		} catch (MultiMs8Exception mse) {
			mse.printStackTrace();
		}
    	 return 0;
    }

	/**
	 * Returns the largest producer count, or negative infinity when there are no modules.
	 */
	@Override
	public double getUDPErrorCount() {
		double countMax = Double.NEGATIVE_INFINITY;
		double countProd;
        for(int i=0; i< listProducer.length; i++){
        	countProd = listProducer[i].getUDPErrorCount();
            if(countProd> countMax){
            	countMax = countProd;
            }
        }
        return countMax;
	}
}
