/*
 * For each shot, setHardDescriptor picks one dataType-11 descriptor, looking in datasDesc first
 * and then in headerDesc, and collects every dataType-24 descriptor. init then declares matching
 * float outputs on output fifo descriptor 0. process reads short values from the input fifo at
 * those offsets. It converts the dataType-11 value through di[0].getStartValue and scales the
 * dataType-24 points by a time step, then writes the floats to the type-1 output fifo. Each write
 * is reported to the sequencer and the DataRegister. When the first hardware descriptor is a
 * MultixEmat, a non-zero status word triggers an error dialog at most once per init.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.lib.tools.ToolThread;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MultixEmat;
import fr.callarex.deviceinterface.DacInterface;

import java.util.Vector;

public class DACTreatment implements Treatment
{
    private Sequencer peer = null;
  
    private HardDescriptorContainer hardDesc = null;

    private DataRegister reg = null;	

    private FifoOut fifoData;

    private	ByteBufferFifo[] fifoIn;
    
    private DataDesc[] dacDataDesc = null;
    
    private DataDesc[][] dacNumDataDesc = null;
    
    DacInterface[] di;

    private final int[] sizeWritten = new int[1];	

    private final float[] currentDataToWrite = new float[1];		

    private final short[] currentDataToRead = new short[1];	
    
    
    /**
     * These buffers only grow, in init or process, when a descriptor needs more points than their
     * current length.
     */
    private short[] dataDacNumToRead = new short[32];	
    
    private float[] dataDacNumToWrite = new float[32];	
	
	/**
	 * Reset in init, so each init allows one error dialog.
	 */
	boolean showMessageEmat = true;
    
    public DACTreatment(DacInterface[] di)
	{
		this.di = di;
	}
    
    public void init(ByteBufferFifo[] fifoIn,FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer desc, Sequencer seq)
	{
		peer = seq;
		this.fifoIn = fifoIn;
		this.reg=reg;
		// Without a break, the last fifoOut of type 1 is kept.
		for(int i=0;i<fifoOut.length;i++)
		{
			if(fifoOut[i].type==1)
			{
				this.fifoData=fifoOut[i];
			}
		}
		
		setHardDescriptor(desc);
			
				
		FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
		if((dacDataDesc !=null ||  dacNumDataDesc!=null) && fifoOutDesc !=null)
		{
			int nbShots = desc.getNbShot(); 
			for(int numShotPhysiqueHard=0; numShotPhysiqueHard<nbShots;numShotPhysiqueHard++)
			{
				if(dacDataDesc[numShotPhysiqueHard] !=null)
				{
					DataDesc dd = new DataDesc();
					dd.dataType=11;
					dd.classType=4;
					dd.array=false;
					dd.sizeRef=4;
					fifoOutDesc.addDescFifoData(numShotPhysiqueHard, dd);
				}
				if(dacNumDataDesc[numShotPhysiqueHard] !=null)
				{
					DataDesc[] tabDD = dacNumDataDesc[numShotPhysiqueHard];
					for (int i = 0;i < tabDD.length;i++) 
					{
						// Each short in sizeRef is one declared point and gets its own output
						// descriptor. For example, sizeRef 6 with indice 10 declares indices 10,
						// 11 and 12.
						int nbDac = tabDD[i].sizeRef/2;
						if(nbDac > dataDacNumToRead.length)
						{
							dataDacNumToRead = new short[nbDac];
							dataDacNumToWrite = new float[nbDac];
						}
						for(int j = 0;j < nbDac;j++)
						{
							DataDesc dd = new DataDesc();
							dd.dataType=24;
							dd.classType=4;
							dd.array=false;
							dd.indice = tabDD[i].indice+j;
							dd.sizeRef=4;
							fifoOutDesc.addDescFifoData(numShotPhysiqueHard,dd);
						}
					}
				}
			}
		}					
		showMessageEmat = true;
	}

	public void setHardDescriptor(HardDescriptorContainer hard)
	{
		hardDesc = hard;
		int nbTir  = hardDesc.getNbShot();
		dacDataDesc = new DataDesc[nbTir];
		dacNumDataDesc = new DataDesc[nbTir][];
		Vector<DataDesc> dataDescVector = null;
		for(int i =0;i < nbTir; i++)
		{
			ShotDesc sd  = hardDesc.getShotDesc(i);
			int nbData = 0;
			if(sd.datasDesc !=null)
				nbData = sd.datasDesc.length;
			boolean found = false;
			dataDescVector = new Vector<DataDesc>();
			for(int numData=0; numData< nbData; numData++)
			{
				// Within datasDesc, a later dataType-11 entry replaces an earlier one; the
				// headerDesc fallback below keeps the first match.
				if(sd.datasDesc[numData].dataType == 11)
				{
					dacDataDesc[i] = sd.datasDesc[numData];
					found = true;
				}
				if(sd.datasDesc[numData].dataType == 24)
				{
					dataDescVector.add( sd.datasDesc[numData]);
				}				
			} 
			if(!found)
			{
				DataDesc[] tabDesc = sd.headerDesc; 
				for(int numData=0; numData< tabDesc.length; numData++)
				{
					if(tabDesc[numData].dataType == 11)
					{
						dacDataDesc[i] = tabDesc[numData];	
						found = true;
						break;
					}
				}
			}
			// Shots with no dataType-24 entry keep a null slot, which process uses to skip them.
			if(dataDescVector.size()> 0)
			{
				dacNumDataDesc[i] = dataDescVector.toArray(new DataDesc[dataDescVector.size()]);
			}
		}
	}

	public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException
	{	
    	int numShotPhysiqueCour= currentShotDesc.numTir; 
    	if (dacDataDesc[numShotPhysiqueCour]!=null)
		{

    		if(hardDesc.getHardDescriptor()[0] instanceof MultixEmat)
    		{
    			// A status short is read 32 bytes past the value's offset; only a non-zero value
    			// can raise the dialog.
    			ByteBufferUtil.get(currentDataToRead,0,1,fifoIn[numFifoIn].buff, dacDataDesc[numShotPhysiqueCour].offset+32);
    			int val = currentDataToRead[0];
    			if(val !=0)
    			{
    				MultixEmat emat = (MultixEmat)hardDesc.getHardDescriptor()[0];
    				if(!emat.isSimulation())
    				{
    					if(showMessageEmat)
    					{
        					// The flag is cleared before handing the dialog to
        					// ToolThread.tryRunLater, so later shots with the same status do not
        					// queue more dialogs.
        					showMessageEmat = false;
        					System.out.println("Valeur de retour  : 0x" + Integer.toHexString(val));
        					ToolThread.tryRunLater( new Runnable()
        					{
        						public void run() 
        						{
        							MJOptionPane.showMessageDialog(null, "Erreur, la tension est trop importante", "Erreur Tension", 0);
        						}
        						
        					} );    						
    					}
    				}    					
    			}
    		}    		
    		
     		ByteBufferUtil.get(currentDataToRead,0,1,fifoIn[numFifoIn].buff, dacDataDesc[numShotPhysiqueCour].offset);	
    		int val = currentDataToRead[0]; 
    		// Negative shorts other than -4 are shifted into the upper range; for example, -1
    		// becomes 32767. -4 passes through unchanged.
    		if(val != -4 && val < 0)
    		{
    			val=32768+val;
    		}
			float valReal= (float)di[0].getStartValue(val);	    		
	
			int tailleToWrite = 4;
			currentDataToWrite[0] = valReal;
			int ptrData= fifoData.getWritePtr(peer.dataPtr, 4);

			if(ptrData == -1)
			{
				 throw new AppliException("Plus de place pour écrire dans fifo Data");
			}      		 

			ByteBufferUtil.set(currentDataToWrite, 0, 1,fifoData.buff, ptrData);
			peer.dataWritten(4);		

			sizeWritten[0]=4;	
			reg.datasWritten(ptrData,sizeWritten);			
		}
    	
    	if (dacNumDataDesc[numShotPhysiqueCour]!=null)
    	{
			// The default step is 0.01; on an MS8UsMDeviceEx the step is 1e6 divided by its
			// numeric frequency, so 1e8 gives 0.01.
			double pas = 0.01;
			// The device for this shot is chosen through the sequencer's shot-to-device index
			// table.
			int idDevice = peer.getIndiceAppParTir()[numShotPhysiqueCour]; 
    		HardDescriptor descriptor = hardDesc.getHardDescriptor()[idDevice];
    		if(descriptor instanceof MS8UsMDeviceEx)
    		{
    			float fNum = ((MS8UsMDeviceEx)descriptor).getFrequenceNum();
    			pas = 1e6/fNum;
    		}
    		
    		DataDesc[] tabDD = dacNumDataDesc[numShotPhysiqueCour];
    		for (int i = 0;i < tabDD.length;i++) 
    		{
    			// sizeRef gives the declared point count used in init, while size gives the points
    			// actually present in the input.
    			int nbPointOut = tabDD[i].sizeRef/2; 
    			int nbPointReal = tabDD[i].size/2; 

    			if(nbPointReal > dataDacNumToRead.length)
    			{
    				dataDacNumToRead = new short[nbPointReal];
    				dataDacNumToWrite = new float[nbPointReal];
    			}
    			ByteBufferUtil.get(dataDacNumToRead,0, nbPointReal,fifoIn[numFifoIn].buff, tabDD[i].offset);
    			for(int ii = 0; ii < nbPointReal; ii++)
    			{
    				short val = dataDacNumToRead[ii];
    				float valReal = (float)(val*pas);
    				dataDacNumToWrite[ii] = valReal;
       			}
    			int ptrData = fifoData.getWritePtr(peer.dataPtr, nbPointReal*4);
    			if(ptrData == -1)
     			{
    				throw new AppliException("Plus de place pour écrire dans fifo Data");
     			}    				
     			ByteBufferUtil.set(dataDacNumToWrite, 0,nbPointReal,fifoData.buff, ptrData);
    			peer.dataWritten(nbPointReal*4);	
    			// One 4-byte entry is registered per real point, each with the block's start
    			// pointer.
    			for(int ii = 0; ii < nbPointReal; ii++)
    			{   				
    				sizeWritten[0]=4;
    				reg.datasWritten(ptrData,sizeWritten);
    			}     	
    		
				// Declared points beyond the real ones are registered with size 0, so the register
				// still receives sizeRef/2 entries, one per descriptor declared in init.
				for(int ii = nbPointReal; ii < nbPointOut; ii++)
				{   				
					sizeWritten[0]=0;
					reg.datasWritten(ptrData,sizeWritten);
				}     	
			}     	
    	}

	}


	public void stop()
	{
	}

}
