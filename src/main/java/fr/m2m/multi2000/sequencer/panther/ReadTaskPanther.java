/*
 * Creates one producer for each device with at least one shot: DataProducerMulti if the device has
 * several modules, otherwise DataProducer. It then links each producer to an input fifo and passes
 * every lifecycle and mode call on to all producers. initFifoIn builds the producers, so it must
 * run before the other calls have any effect; until then, or when no device has shots, the list
 * stays null and those calls do nothing.
 */
package fr.m2m.multi2000.sequencer.panther;

import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.ExceptionManager;
import fr.m2m.multi2000.sequencer.ReadTask;
import fr.callarex.deviceextend.PantherDevice;

public class ReadTaskPanther extends ReadTask {

	IDataProducer[] listDataProducer;

	public ReadTaskPanther(){
		super();
	}

	@Override
	public void initHardDescriptorContainer(){
		int nbHard=hdc.getNbHardDescriptor();

		int nbHardReel=0;
		for(int i=0;i<nbHard;i++){
			if(hdc.getHardDescriptor()[i].getNbShot()>0){
				nbHardReel++;
			}
		}
		if(nbHardReel==0){
			return;
		}

		listDataProducer=new IDataProducer[nbHardReel];

		int numHardReel=0;
		for(int i=0;i<nbHard;i++){
			if(hdc.getHardDescriptor()[i].getNbShot()==0){
				continue;
			}
			PantherDevice device=(PantherDevice)hdc.getHardDescriptor()[i];

			if(device.getModules().length > 1){
				listDataProducer[numHardReel++]=new DataProducerMulti(device);

			}
			else{
				listDataProducer[numHardReel++]=new DataProducer(device);
			}

		}

	}

	@Override
	public void initFifoIn() {
		ByteBufferFifo fifoCour=null;
		initHardDescriptorContainer();

		if(fifoIn.length==1){
			fifoCour=fifoIn[0];
		}

		if(listDataProducer==null){
			return;
		}

		// Chacun possède sa fifo.
		int idHard=getNextIndiceHardUse(-1,true);

		int nbFifo=fifoIn.length;

		Object [] lockRedresse=new Object[nbFifo];
		for(int i=0;i<nbFifo;i++){
			lockRedresse[i]=new Object();
		}

		for(int i=0;i<listDataProducer.length;i++){
			if(idHard>=0){
				fifoCour=fifoIn[idHard];
				listDataProducer[i].setFifoIn(fifoCour);
			}
			idHard=getNextIndiceHardUse(idHard,true);
		}
	}

	@Override
	public boolean isAlive(){return true;}

	@Override
	public void setExceptionManager(ExceptionManager exceptionManager) {
	}


	@Override
	public void stop() {
		if(listDataProducer!=null){
			for(int i=0;i<listDataProducer.length;i++){
				listDataProducer[i].stop();
			}
		}
	}

	@Override
	public void start() {
		if(listDataProducer!=null){
			for(int i=0;i<listDataProducer.length;i++){
				listDataProducer[i].start();
			}
		}
	}

	@Override
	public void pause() {
		if(listDataProducer!=null){
			for(int i=0;i<listDataProducer.length;i++){
				listDataProducer[i].pause();
			}
		}
	}

	@Override
	public void reprise() {
		if(listDataProducer!=null){
			for(int i=0;i<listDataProducer.length;i++){
				listDataProducer[i].reprise();
			}
		}
	}

	@Override
	public boolean init() {
		if(listDataProducer!=null){
			for(int i=0;i<listDataProducer.length;i++){
				listDataProducer[i].init();
			}
		}
		return true;
	}

	/**
	 * Sum over the producers, 0 when there are none.
	 */
	public double getDebitMoyen(){
		double debit=0;
		for(int i=0;listDataProducer!=null && i<listDataProducer.length;i++){
			debit+=listDataProducer[i].getDebitMoyen();
		}
		return debit;
	}

	public double getDebitInstantane(){
		double debit=0;
		for(int i=0;listDataProducer!=null && i<listDataProducer.length;i++){
			debit+=listDataProducer[i].getDebitInstantane();
		}
		return debit;
	}

	public IDataProducer getDataProducer(int index){
		// Returns null when there are no producers or the index is past the end.
		if(listDataProducer==null || index>=listDataProducer.length){
			return null;
		}
		return listDataProducer[index];
	}

	@Override
	public void setMode(int m){
		if(listDataProducer!=null){
			for(int i=0;i<listDataProducer.length;i++){
				listDataProducer[i].setMode(m);
			}
		}
	}

	public double getUDPErrorRatio(){
		// Worst ratio among the producers; NEGATIVE_INFINITY when there are none.
		double ratioMax=Double.NEGATIVE_INFINITY;
		for(int i=0;listDataProducer!=null && i<listDataProducer.length;i++){
			double ratioProd=listDataProducer[i].getUDPErrorRatio();
			if(ratioProd>ratioMax){
				ratioMax=ratioProd;
			}
		}
		return ratioMax;
	}

}
