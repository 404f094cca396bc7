/*
 * For each shot whose device's soft numeric DAC is active, init finds the synchronisation gate and
 * the position where that shot's values start in the gate. It also fixes how many values to emit,
 * which is the signal reconstruction count or 1 when that count is missing or zero, and declares a
 * float-array output. process then copies that range of the gate's getDebTrtPorte int array, as
 * floats, into the type-1 output fifo. Each write is reported to the sequencer and the
 * DataRegister.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.callarex.deviceextend.DacNumSoftImpl;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;

public class DacNumeriqueSoftTreatment implements Treatment
{
	private Sequencer peer = null;
	private DataRegister reg = null;
	private HardDescriptorContainer hardDesc = null;
	private final GateImplEx[] gateArrayFull; 
	private FifoOut fifoData;
	
	/**
	 * Per-shot tables indexed by physical shot number, filled only for shots whose DAC is active.
	 */
	private boolean[] dacActive;
	
	private int[] gateIndex;

	private int[] indexFirstValueShotInTab;
	
	private int[] nbValueToWriteByShot;
	
	
	/**
	 * Reused output buffer, grown to the largest count seen; it may be longer than the count being
	 * written.
	 */
	float[] infoDac = null;
	
	private final int infoSize = 0;

	private final int[] sizeWritten = new int[1];	

	
	public DacNumeriqueSoftTreatment(GateImplEx[] gi) {
		this.gateArrayFull = gi;		
	}

	public void init(ByteBufferFifo[] fifoIn,FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer desc, Sequencer seq)
	{	
		peer= seq; 
		this.reg = reg;
		this.hardDesc=desc;
		for(int i=0;i<fifoOut.length;i++)
		{
			if(fifoOut[i].type==1)
			{
				this.fifoData = fifoOut[i];
			}
		}
				
		FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);

		if(fifoOutDesc ==null)
			return;
		
		
		HardDescriptor[] hdArray = hardDesc.getHardDescriptor();
		
		int nbShots = desc.getNbShot();
		
		dacActive = new boolean[nbShots];
		gateIndex = new int[nbShots];
		indexFirstValueShotInTab = new int[nbShots];
		nbValueToWriteByShot = new int[nbShots];
		
		int[] tabIndiceApp = hardDesc.getIndiceAppParTir();
		for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; numShotPhysiqueHard++) {
			// Each shot's device, found through getIndiceAppParTir, is cast to MS8UsMDevice_1_0Ex;
			// any other device type throws ClassCastException.
			MS8UsMDevice_1_0Ex hard = (MS8UsMDevice_1_0Ex)hdArray[tabIndiceApp[numShotPhysiqueHard]]; 				
			DacNumSoftImpl dac = hard.getDacNumSoft();
			if(dac.isActif(numShotPhysiqueHard))
			{
				dacActive[numShotPhysiqueHard] = true;
				
				String gateId = dac.getPorteSynchro(numShotPhysiqueHard);
				gateIndex[numShotPhysiqueHard] = getGateIndex(gateId);
				
				int numFirstShotGate = gateArrayFull[gateIndex[numShotPhysiqueHard]].getRelativeShotId(numShotPhysiqueHard);
				indexFirstValueShotInTab[numShotPhysiqueHard] = numFirstShotGate;

				int nbSignaux=0;
				int numRafale = hard.getPlageFromTir(numShotPhysiqueHard);
				if(hard.getSignalConstructor(numRafale) !=null && hard.getSignalConstructor(numRafale).isMultiConstructor())
				{
					nbSignaux = hard.getSignalConstructor(numRafale).getNbReconstructions(numShotPhysiqueHard); 
				}
				// With no multi-constructor or no reconstructions, one value per shot is still
				// written.
				if(nbSignaux==0)
					nbSignaux=1;
				nbValueToWriteByShot[numShotPhysiqueHard] =nbSignaux;
				DataDesc dd = new DataDesc();
				dd.array=true;
				// Four bytes per float; for example, 3 reconstructions give 12 bytes.
				dd.sizeRef=nbSignaux*4;
				dd.size=nbSignaux*4;
				dd.classType=4;
				dd.dataType = 44;
				
				fifoOutDesc.addDescFifoData(numShotPhysiqueHard, dd);
			}
		}
	}
	
	private int getGateIndex(String id)
	{
		// Returns the first gate whose getPorteEx id matches; gates with a null getPorteEx are
		// skipped, and no match throws.
		for(int index = 0; index < gateArrayFull.length;index++)
			if(gateArrayFull[index].getPorteEx() !=null && gateArrayFull[index].getPorteEx().getId().equals(id))
			{
				return index;
			}
		throw new RuntimeException("Gate not found : "+id);
	}

	private void writeData(int numShotPhysiqueHard) throws AppliException
	{		
		GateImplEx gateSelect = gateArrayFull[gateIndex[numShotPhysiqueHard]];
		
		int nbValueToWrite = nbValueToWriteByShot[numShotPhysiqueHard];		
		if(infoDac == null || infoDac.length <nbValueToWrite)
		{
			infoDac = new float[nbValueToWrite];
		}
		int[] debTrt = gateSelect.getDebTrtPorte();
		
		for(int i =0; i < nbValueToWrite; i++)
		{
			// For example, a start index of 5 with 3 values copies debTrt[5], debTrt[6] and
			// debTrt[7] as floats.
			infoDac[i] = debTrt[indexFirstValueShotInTab[numShotPhysiqueHard]+i];
		}
			
    	int ptrData= fifoData.getWritePtr(peer.dataPtr,0);
    	if(ptrData == -1)
    	{
    		 throw new AppliException("Data fifo full" );
    	}
    	
    	ByteBufferUtil.set(infoDac, 0,nbValueToWrite,fifoData.buff, ptrData);
    	// One register call covers the whole block of values for this shot.
    	sizeWritten[0]=nbValueToWrite*4;	
    	peer.dataWritten(nbValueToWrite*4);	
    	reg.datasWritten(ptrData,sizeWritten);		
	}
	
	public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException 
	{
		int numShotPhysique = currentShotDesc.numTir;

		if(!dacActive[numShotPhysique] )
			return;
	
		writeData(numShotPhysique);
	}

	public void stop()
	{
	}


}
