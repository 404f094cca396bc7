/*
 * Converts one raw integer per shot into a decibel value and appends it as a float to the output
 * data fifo. init picks the output fifo, records each shot's type-36 input descriptor through
 * setHardDescriptor, and declares a 4-byte type-36 output field for those shots in output fifo
 * descriptor 0. process reads the integer at the recorded offset, converts it, writes it at a
 * pointer reserved from the sequencer, and reports the write to the sequencer and the data
 * register.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.thickness.IThicknessManager;

public class MollyWooperTreatment implements Treatment{
	private IThicknessManager thManager;
	private Sequencer peer = null;
	private HardDescriptor hardDesc = null;
	private DataRegister reg = null;
	private FifoOut fifoData;
	private ByteBufferFifo fifoIn[];

	/**
	 * Indexed by shot number; an entry stays null when the shot has no type-36 data, and process
	 * then skips that shot.
	 */
	private DataDesc mollyWooperDataDesc[] = null;
	private final int currentDataToRead[] = new int[2];
	private final float currentDataToWrite[] = new float[1];
	private final int sizeWritten[] = new int[1];
	
	private final double maxPerteEnergie = 0;
	
	public MollyWooperTreatment(IThicknessManager thM) {
			
	}
	
	public void init(ByteBufferFifo fifoIn[], FifoOut fifoOut[],DataRegister reg, HardDescriptorContainer desc, Sequencer seq){
		peer = seq;
		this.fifoIn = fifoIn;
		this.reg = reg;
		// There is no break here, so if several outputs have type 1, the last one becomes the data
		// fifo.
		for (int i = 0; i < fifoOut.length; i++) {
			if(fifoOut[i].type == 1)
				fifoData = fifoOut[i];
		}
	
		// This must run before the loop below, which reads the per-shot table that it fills.
		setHardDescriptor(desc);
		
		FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
		if(fifoOutDesc != null){
			int nbShots = desc.getNbShot();
			for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; numShotPhysiqueHard++){
				if(mollyWooperDataDesc[numShotPhysiqueHard] != null){
				DataDesc dd = new DataDesc();
					dd.dataType = 36;
					dd.classType = 4;
					dd.array = false;
					dd.sizeRef=4;
					fifoOutDesc.addDescFifoData(numShotPhysiqueHard,dd);
				}
			}
		}
	}
	
	
	
	
	public void setHardDescriptor(HardDescriptor hard){
		hardDesc =hard;

		int nbTir = hardDesc.getNbShot();

		
			mollyWooperDataDesc = new DataDesc[nbTir];
		for(int numTir =0 ; numTir < nbTir ;numTir++){
			ShotDesc sd = hardDesc.getShotDesc(numTir);
			DataDesc tabData[] = sd.datasDesc;
			for (int i = 0;i<tabData.length;i++){
				// There is no break, so the last type-36 descriptor of a shot wins.
				if(tabData[i].dataType == 36){
					mollyWooperDataDesc[numTir] = tabData[i];
					}
				}
			}
		}


	
	/**
	 * Computes 20·log10(ratio): 0.5 gives about -6.02 and 1 gives 0, while a ratio of 0 gives
	 * negative infinity.
	 */
	public double convertRatioToDb( double ratio){
		double db = (20 * Math.log(ratio)/Math.log(10));
		return db;
	}
	
	
	
	@Override
	public void process(ShotDesc currentShotDesc, int numFifoIn)
			throws AppliException {
		int numShotPhysiqueCour = currentShotDesc.numTir;
		int ptrData = 0;
		float val = 0;
		
		if (mollyWooperDataDesc[numShotPhysiqueCour]!=null){
				int tailleToWrite=4;
				// A return of -1 means the fifo has no room for the 4 bytes.
				ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
				if (ptrData == -1)
					throw new AppliException("Plus de place pour écrire dans fifo Data");

				ByteBufferUtil.get(currentDataToRead, 0, 1, fifoIn[numFifoIn].buff, mollyWooperDataDesc[numShotPhysiqueCour].offset);
				// A raw value of -1 is written unchanged as -1.0f instead of being converted.
				if(currentDataToRead[0] == -1){
						currentDataToWrite[0] = currentDataToRead[0];
				}
				else{
					// The raw value is in ten-thousandths: 5000 becomes 0.5, then about -6.02 dB,
					// and Math.abs stores 6.02.
					val  = (float)(currentDataToRead[0]/10000.0);
					val = (float) convertRatioToDb(val);
					val = Math.abs(val);
					currentDataToWrite[0] = val;
				}
				ByteBufferUtil.set(currentDataToWrite,0,1,fifoData.buff, ptrData);

				peer.dataWritten(tailleToWrite);
				sizeWritten[0] = tailleToWrite;
				reg.datasWritten(ptrData, sizeWritten);
		}

	
	}

	@Override
	public void stop() {
		
	}
	
	
}
