/*
 * For each physical shot, optionally limited to those listed in shotPhysiqueToStore, init finds at
 * most one header descriptor of dataType 2 and one of dataType 3. It then sizes per-shot scratch
 * arrays and declares float outputs on output fifo descriptor 0. process reads the raw values from
 * the input fifo buffer at each descriptor's offset and converts them through the Coder array. It
 * writes the results as floats into the first type-1 output fifo, then reports the bytes written
 * to the sequencer peer and the DataRegister. init must run before process, which indexes every
 * per-shot array by the shot's numTir.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;

public class CoderTreatmentToPosition implements Treatment
{

	/**
	 * Byte widths used to turn descriptor sizes into element counts and to size fifo writes.
	 */
	private static final int SIZEOF_INT = 4;	
	private static final int SIZEOF_LONG = 8;	


    private	ByteBufferFifo[]		fifoIn;
	
    private		DataDesc[]			dataDescTime = null;	

    private		DataDesc[]			dataDescCoderMechanical = null;	

    private	DataRegister		reg = null;	

    private FifoOut fifoData;
    
	/**
	 * When null, every shot is handled; otherwise only the shot numbers it lists.
	 */
	private int[] shotPhysiqueToStore=null;

	private Sequencer peer;
	
    /**
     * A single one-element array is reused on every reg.datasWritten call instead of allocating
     * one per shot.
     */
    private final int[] sizeWritten = new int[1];	

    /**
     * Per-shot scratch buffers indexed by physical shot number; entries stay null for shots that
     * are skipped or have no matching descriptor.
     */
    private float[][]			tabFloatCour = null;		

    private int[][]			tabIntCour = null;	
    private long[][]		tabLongCour = null;			
    private int[][] tabIntTimeCour = null;	


    private Coder[] codeurSequencer = null;		
	/**
	 * Offset into codeurSequencer where the coders for the dataType-3 values start; process uses
	 * it both to pick the coder and to rebase its input index.
	 */
	private int nbCodeurTemps =0;
	
	public CoderTreatmentToPosition(int[] shotPhysiqueToStore, Coder[] codeurSequencer)
	{
		this.shotPhysiqueToStore=shotPhysiqueToStore;
		this.codeurSequencer=codeurSequencer;
	}

	public void init(ByteBufferFifo[] fifoIn,FifoOut[] fifoOut,
			DataRegister reg, HardDescriptorContainer desc, Sequencer seq)
	{
		this.fifoIn=fifoIn;
		this.reg=reg;
		peer = seq;
		
		nbCodeurTemps=desc.getNbCodeurTemps();
		
		// Only the first fifoOut of type 1 is kept.
		for(int i=0;i<fifoOut.length;i++)
		{
			if(fifoOut[i].type==1)
			{
				fifoData=fifoOut[i];
				break;
			}
		}

		dataDescTime = new DataDesc[desc.getNbShot()];					
		dataDescCoderMechanical = new DataDesc[desc.getNbShot()];					
		tabFloatCour=new float[desc.getNbShot()][];
		tabIntCour=new int[desc.getNbShot()][];
		tabLongCour=new long[desc.getNbShot()][];
		tabIntTimeCour = new int[desc.getNbShot()][];
		
		for(int i=0;i<desc.getNbShot();i++)
		{
			// only the shots listed in shotPhysiqueToStore are handled, when a list is given
			if (shotPhysiqueToStore!=null) {
				// Linear search; ii reaching the list length means shot i is not listed, so it
				// gets no buffers or outputs.
				int ii=0;
				for(;ii<shotPhysiqueToStore.length;ii++)
				{
					if (shotPhysiqueToStore[ii]==i)
						break;
				}
				if (ii==shotPhysiqueToStore.length)
					continue;
			}
			ShotDesc s = desc.getShotDesc(i);
			int inputTimeSizeBytes=0;
			for(int j=0;j<s.headerDesc.length;j++)
			{						
				if(s.headerDesc[j].dataType==2)
				{						
					// A second dataType-2 entry in the same shot's header throws rather than
					// silently overriding the first.
					if (dataDescTime[i] != null)
						throw new RuntimeException("Erreur programmation: Plusieurs types Coder temps définis.");
					dataDescTime[i] = s.headerDesc[j];
					inputTimeSizeBytes = s.headerDesc[j].size;
				}
			}
			int inputMecaSizeBytes=0;
			for(int j=0;j<s.headerDesc.length;j++)
			{						
				if(s.headerDesc[j].dataType==3)
				{						
					if (dataDescCoderMechanical[i] != null)
						throw new RuntimeException("Erreur programmation: Plusieurs types Coder mécanique définis.");
					// The dataType-3 entry must have classType 2, since process reads it into an
					// int array.
					if (s.headerDesc[j].classType!=2)
						throw new RuntimeException("Erreur programmation: Coder mécanique n'est pas un int.");
					dataDescCoderMechanical[i] = s.headerDesc[j];
					inputMecaSizeBytes = s.headerDesc[j].size;
				}
			}
			int inputTimeLn=0;
			if (inputTimeSizeBytes>0)
			{
				// An 8-byte entry gives one long. A 4-byte entry gives zero longs, so the fallback
				// allocates one int and one long slot and counts it as length 1.
				inputTimeLn = inputTimeSizeBytes/SIZEOF_LONG;
				tabLongCour[i] = new long[inputTimeLn];	
				if (inputTimeLn==0)
				{
					tabIntTimeCour[i] = new int[1];
					tabLongCour[i] = new long[1];	
					inputTimeLn=1;
				} 
			}
			// For example, 12 bytes gives 3 ints.
			int inputMecaLn = inputMecaSizeBytes/SIZEOF_INT;
			if (inputMecaSizeBytes>0)
				tabIntCour[i] = new int[inputMecaLn];	
			// The float buffer must hold either the single converted time value or every converted
			// mechanical value. For example, time length 1 and mechanical length 3 gives 3 floats.
			int maxLn = Math.max(inputTimeLn, inputMecaLn);
			if (maxLn>0)
				tabFloatCour[i] = new float[maxLn];	
		}
		
		// Outputs are declared in shot order, time before mechanical, which matches the order
		// process writes them.
		FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
		if(fifoOutDesc !=null)
		{
			for(int i=0;i<desc.getNbShot();i++)
			{
				if(dataDescTime[i] !=null)
				{
					DataDesc dd = new DataDesc();
					dd.dataType=2;
					dd.classType=4;
					dd.array=false;
					fifoOutDesc.addDescFifoData(i,dd);
				}
				if(dataDescCoderMechanical[i]!=null)
				{
					DataDesc dd = new DataDesc();
					dd.dataType = 3;
					dd.classType=4;
					dd.array=true;
					fifoOutDesc.addDescFifoData(i,dd);
				}
			}
		}
						
	}
	
	public void process(ShotDesc currentShotDes, int numFifoIn) throws AppliException
	{
		try{
		int numShotPhysiqueCour=currentShotDes.numTir;
		if (dataDescTime[numShotPhysiqueCour] != null)
		{
			// classType 3 reads the whole long array. Otherwise one int is read and widened into
			// long slot 0, so only slot 0 is converted below.
			if (dataDescTime[numShotPhysiqueCour].classType==3)
				ByteBufferUtil.get(tabLongCour[numShotPhysiqueCour], 0, tabLongCour[numShotPhysiqueCour].length, 
	                   fifoIn[numFifoIn].buff, dataDescTime[numShotPhysiqueCour].offset);
			else
			{
				ByteBufferUtil.get(tabIntTimeCour[numShotPhysiqueCour], 0, 1, 
		                   fifoIn[numFifoIn].buff, dataDescTime[numShotPhysiqueCour].offset);
				tabLongCour[numShotPhysiqueCour][0] = tabIntTimeCour[numShotPhysiqueCour][0];
			}
						
			// Entry 0 of codeurSequencer converts the time value; with no coder there, 0 is
			// written.
			if(codeurSequencer[0] != null)
				tabFloatCour[numShotPhysiqueCour][0] = (float)codeurSequencer[0].getValue(tabLongCour[numShotPhysiqueCour][0]);
			else
				tabFloatCour[numShotPhysiqueCour][0]=0;
        	int tailleToWrite = SIZEOF_INT;
        	// getWritePtr returns -1 when the data fifo has no room for the requested bytes.
        	int ptrData= fifoData.getWritePtr(peer.dataPtr, tailleToWrite);


        	if(ptrData == -1)
        	{
        		 throw new AppliException("Plus de place pour écrire dans fifo Data");
        	}      		 
        	ByteBufferUtil.set(tabFloatCour[numShotPhysiqueCour], 0, 1,fifoData.buff, ptrData);
        	// The peer's write position is advanced before the register records where the value
        	// sits.
        	peer.dataWritten(SIZEOF_INT);		

        	sizeWritten[0]=SIZEOF_INT;	
        	reg.datasWritten(ptrData,sizeWritten);					
        }
		if (dataDescCoderMechanical[numShotPhysiqueCour] != null)
		{
			ByteBufferUtil.get(tabIntCour[numShotPhysiqueCour], 0, tabIntCour[numShotPhysiqueCour].length, 
	                   fifoIn[numFifoIn].buff, dataDescCoderMechanical[numShotPhysiqueCour].offset);
			// The coder for slot i is found nbCodeurTemps entries further on, and its getInput
			// index is rebased into tabIntCour. For example, with nbCodeurTemps 1 and i 0, coder 1
			// with input 1 reads tabIntCour[0]. Inputs past the last coder index yield 0.
			for(int i=0;i<tabFloatCour[numShotPhysiqueCour].length;i++)
			{
				if(codeurSequencer[i+nbCodeurTemps]==null)
				{
					tabFloatCour[numShotPhysiqueCour][i]=0;
				}
				else
				{
					int input = codeurSequencer[i+nbCodeurTemps].getInput();
					if(input > codeurSequencer.length-1)
						tabFloatCour[numShotPhysiqueCour][i]=0;
					else
						tabFloatCour[numShotPhysiqueCour][i] = (float)codeurSequencer[i+nbCodeurTemps].getValue(tabIntCour[numShotPhysiqueCour][input-nbCodeurTemps]);
				}   				
			}
        	// The whole float buffer is written in one block; for example, 3 floats take 12 bytes.
        	int tailleToWrite = SIZEOF_INT*tabFloatCour[numShotPhysiqueCour].length;
        	int ptrData= fifoData.getWritePtr(peer.dataPtr, tailleToWrite);

        	if(ptrData == -1)
        	{
        		 throw new AppliException("Plus de place pour écrire dans fifo Data");
        	}
        	ByteBufferUtil.set(tabFloatCour[numShotPhysiqueCour], 0, tabFloatCour[numShotPhysiqueCour].length,fifoData.buff, ptrData);
        	peer.dataWritten(tailleToWrite);		
        	
        	sizeWritten[0]=tailleToWrite;
        	reg.datasWritten(ptrData,sizeWritten);				
        }	
	
		}catch(Exception e){throw new AppliException (e);}		
	}

	public void stop(){}
	
}
