/*
 * Turns per-shot thickness samples into scaled float values in an output FIFO, and can also log a
 * semicolon-separated debug trace. init picks the type-1 output FIFO, builds the per-shot
 * thickness descriptors through setHardDescriptor, creates a software computer in software mode,
 * and declares the float output size of each shot that yields thickness. process reads raw ints,
 * either from the input FIFO at the descriptor offset or from the software computer. It converts
 * each value with that sequence's velocity and offset, writes the floats and reports the byte
 * count to the sequencer and the register. init must run before process, since it allocates the
 * per-shot arrays that process indexes.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.java.util.M2mUnitConverter;
import fr.m2m.java.util.M2mUnitConverterManager;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.thickness.IThicknessManager;
import fr.m2m.thickness.Thickness;
import fr.m2m.thickness.ThicknessComputer;
import fr.m2m.thickness.ThicknessDataDesc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Random;

public class ThicknessTreatment implements Treatment
{

	
   
    private Sequencer peer = null;
	private HardDescriptor hardDesc = null;
	private DataRegister reg = null;
	private FifoOut fifoData;
	private ByteBufferFifo [] fifoIn;
	/**
	 * Indexed by shot number; holds the last descriptor of dataType 26 found for that shot, or
	 * null when the hardware yields no thickness for it.
	 */
	private DataDesc [] thicknessDataDesc = null;
	/**
	 * True for a shot whose thickness is computed in software; init fills one entry per shot.
	 */
	private boolean [] softwareThiknessActive = null;
	ThicknessComputer swThicknessComputer;
	/**
	 * One-element array reused on every shot to pass the written byte count to the register.
	 */
	private final int [] sizeWritten1 = new int[1];
	/**
	 * Scratch buffers that start with 8 entries and only grow, to the largest count any shot has
	 * needed; each call overwrites them.
	 */
	private float currentDataToWrite [] = new float[8];
	private int currentDataToRead [] = new int[8];
	private M2mUnitConverterManager m2mUnitConverterManager = null;
	private final IThicknessManager thManager;    
    BufferedWriter debugWriter;
    /**
     * True until the nominal and margin values have been appended to the debug header line.
     */
    boolean firstWrite;
	private final boolean acqui;

	
	/**
	 * Three fixed decimals with a comma separator; set up only when debug is on.
	 */
	DecimalFormat decFormat;

	
    public ThicknessTreatment(boolean acqui, IThicknessManager thM, M2mUnitConverterManager unit)
	{
    	this.acqui = acqui;
        m2mUnitConverterManager = unit;
        thManager = thM;
	}
	
	public void init(ByteBufferFifo [] fifoIn, FifoOut [] fifoOut, DataRegister reg, HardDescriptorContainer desc, Sequencer seq) 
	{
		peer = seq;
		this.fifoIn = fifoIn;	
		this.reg = reg;
		for (int i = 0; i < fifoOut.length; i++)
		{
			// When several output FIFOs have type 1, the last one is kept.
			if (fifoOut[i].type == 1)
				fifoData = fifoOut[i];
		}
		
		// Must come before the loop below, which indexes the arrays this call allocates.
		setHardDescriptor(desc);

		if (thManager.getThicknessComputingMode() == IThicknessManager.THICKNESS_COMPUTING_MODE.SOFTWARE_THICKNESS)
		{
			swThicknessComputer = new ThicknessComputer();
			swThicknessComputer.init(this);
		}		
		

		// Output sizes are declared only on FIFO descriptor 0; without that descriptor, nothing is
		// declared.
		FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
		if (fifoOutDesc != null)
		{
			int nbShots = desc.getNbShot();
			for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; numShotPhysiqueHard++)
			{
				softwareThiknessActive[numShotPhysiqueHard] = false;
				if (thManager.getThicknessComputingMode() == IThicknessManager.THICKNESS_COMPUTING_MODE.SOFTWARE_THICKNESS)
				{
					if (thManager.getThickness().getTirActif(numShotPhysiqueHard) == true)
						softwareThiknessActive[numShotPhysiqueHard] = true;					
				}				
				// A shot gets an output entry if the hardware yields thickness for it or software
				// computes it; the hardware count is used when both apply.
				if ((thicknessDataDesc[numShotPhysiqueHard] != null) ||  softwareThiknessActive[numShotPhysiqueHard])
				{
					DataDesc dd = new DataDesc();
					dd.dataType = 26;
					dd.classType = 4;
					dd.indice = 0;
					dd.array = true;
					
					int nbEpaisseur = 0;
					if (thicknessDataDesc[numShotPhysiqueHard] != null)
					{
						nbEpaisseur = ((ThicknessDataDesc)thicknessDataDesc[numShotPhysiqueHard]).nbEpaisseur;					
					}
					else
					{
						nbEpaisseur= thManager.getThickness().getNbEpaisseur(numShotPhysiqueHard);
						
					}
					// Each thickness is written as a 4-byte float, so 8 thicknesses declare 32
					// bytes.
					int tailleToWriteoutput = nbEpaisseur*4;
					dd.sizeRef = tailleToWriteoutput;
					
					fifoOutDesc.addDescFifoData(numShotPhysiqueHard, dd);
				}
			}
		}
		if (thManager.getThickness().getDebug()==true)
		{
			try
			{
				// Re-running init closes the previous trace and then reopens the file, which
				// truncates it.
				if (debugWriter!=null)
				{
					debugWriter.flush();
					debugWriter.close();
				}
				
				File ff = new File(ApplicationServeur.getAppliInstallDir()+"/tmp/epaisseurs.txt");
				FileWriter out = new FileWriter(ff);
	            debugWriter = new BufferedWriter(out);  
			
				decFormat = (DecimalFormat)NumberFormat.getInstance();
				decFormat.setMinimumFractionDigits(3);
				decFormat.setMaximumFractionDigits(3);
				DecimalFormatSymbols dfc = new DecimalFormatSymbols();
				dfc.setDecimalSeparator(',');
				decFormat.setDecimalFormatSymbols(dfc);
				// No line end here: the first process call appends the nominal and margins to this
				// header line.
				debugWriter.write("Tir; Sequence; T1; T2; Ep Cour; Ep Min; Ep Max; Ep moy");			
				firstWrite = true;
			}
			catch(IOException ioe) {ioe.printStackTrace();}
		}
	}
	
	
	/**
	 * Reallocates both per-shot arrays, which clears any software flags set earlier; for each shot
	 * it scans the data descriptors and keeps the last one with dataType 26.
	 */
	public void setHardDescriptor(HardDescriptor hard)
	{
		this.hardDesc = hard;
		int nbTir = hardDesc.getNbShot();
		thicknessDataDesc = new DataDesc[nbTir];
		softwareThiknessActive = new boolean[nbTir];
		
		for (int numTir = 0; numTir < nbTir; numTir++)
		{
			ShotDesc sd = hardDesc.getShotDesc(numTir);
			DataDesc[] tabData = sd.datasDesc;
			for (int i=0; i<tabData.length; i++)
			{
				if (tabData[i].dataType == 26)
				{
					thicknessDataDesc[numTir] = tabData[i];
				}
			}
		}
	}
	
	public HardDescriptor getHardDescriptor()
	{
		return hardDesc;
	}

	public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException 
	{
		int nbEpaisseur = -1;
		int tailleToWrite = 0;
		int ptrData = 0;
		// Hardware values are fixed-point with 16 fractional bits, so dividing by 65536 gives the
		// real value; the software path resets this to 1.
		float coeff = 65536;
		M2mUnitConverter converter = m2mUnitConverterManager.getM2mUnitConverter(!acqui, 0);
		int sizeDebug = 0;
		float[] offset = thManager.getThickness().getOffsetConversionMm();
		float[] vitesse = thManager.getThickness().getVitesse();
		
		if (thicknessDataDesc[currentShotDesc.numTir] != null)
		{
			// The debug size is given in bytes and turned into an int count; the debug block
			// follows the thickness values in the same input read.
			sizeDebug = thManager.getThickness().getDebugSize(currentShotDesc.numTir) / 4;
				
				
			nbEpaisseur= ((ThicknessDataDesc)thicknessDataDesc[currentShotDesc.numTir]).nbEpaisseur;
			int sizeToRead = nbEpaisseur+sizeDebug;
			// A larger request reallocates the buffer, and a smaller one reuses it.
			if (sizeToRead > currentDataToRead.length)
			{
				currentDataToRead = new int[sizeToRead];
			}
			if (nbEpaisseur > currentDataToWrite.length)
			{
				currentDataToWrite = new float[nbEpaisseur];
			}
			
						
			tailleToWrite = nbEpaisseur*4;
			// Reserves room in the data FIFO at the sequencer's current pointer; -1 means there is
			// no room, and the shot fails with an exception.
			ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
			if (ptrData == -1)
			{
				throw new AppliException("Plus de place pour écrire dans fifo Data");
			}
	
			// Copies the thicknesses and the debug ints in one read from the input buffer,
			// starting at the descriptor's offset.
			ByteBufferUtil.get(currentDataToRead, 0, sizeToRead, fifoIn[numFifoIn].buff, thicknessDataDesc[currentShotDesc.numTir].offset);
		
		}	
		if (softwareThiknessActive[currentShotDesc.numTir])
		{
				int [] epaisseurs = swThicknessComputer.compute(currentShotDesc, numFifoIn);
			Thickness thickness = thManager.getThickness();
			// Takes the count from the manager rather than from a descriptor; sizeDebug stays 0 on
			// this path, so no trace is written.
			nbEpaisseur = thickness.getNbEpaisseur(currentShotDesc.numTir);
						
			
			
			if (nbEpaisseur > currentDataToRead.length)
			{
				currentDataToRead = new int[nbEpaisseur];
			}
			if (nbEpaisseur > currentDataToWrite.length)
			{
				currentDataToWrite = new float[nbEpaisseur];
			}
						
			tailleToWrite = nbEpaisseur*4;
			ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
			if (ptrData == -1)
			{
				throw new AppliException("Plus de place pour écrire dans fifo Data");
			}
			
			// Software results are plain integers, not fixed-point, so no scaling is applied.
			coeff = 1;
			Random r = new Random();
			// Copies four values per pass, one group per sequence, so the count is expected to be
			// a multiple of 4.
			for (int i=0; i<nbEpaisseur; i+=4)
			{
				currentDataToRead[i] = epaisseurs[i];
				currentDataToRead[i+1] = epaisseurs[i+1];
				currentDataToRead[i+2] = epaisseurs[i+2];
				currentDataToRead[i+3] = epaisseurs[i+3];
			}
		}
		if (nbEpaisseur > 0)
		{
			
			int numSequence = -1;
			
			// Values come in groups of four per sequence, so index i belongs to sequence i/4. For
			// example, raw 131072 with coeff 65536 gives 2.0, which is halved to 1.0 before
			// conversion; a converted result t then becomes vitesse[s]*t/1000 + offset[s].
			for (int i=0; i<nbEpaisseur; i++)
			{
				float val = currentDataToRead[i] / coeff;
				
				// Negative values are flags and pass through unconverted.
				if (val >= 0)
				{
					val = (float)converter.convertPoint0ToMs(val/2);
					val = vitesse[i/4]*val/1000;
					val = val + (offset[i/4]);
				}
				if (i%4 == 0)
					numSequence++;
				// Every value of an inactive sequence is replaced by -5.
				if (thManager.getThickness().getSequencesActives(numSequence) == false)
					val = -5;
				currentDataToWrite[i] = val;				
			}
			ByteBufferUtil.set(currentDataToWrite, 0, nbEpaisseur, fifoData.buff, ptrData);
			// The sequencer and the register get the byte count only after the floats are in the
			// buffer.
			peer.dataWritten(tailleToWrite);
			sizeWritten1[0] = tailleToWrite;
			reg.datasWritten(ptrData, sizeWritten1);

		}
		else
		{
			// A count of -1 means neither path ran for this shot and passes silently; zero or any
			// other negative count is reported.
			if (nbEpaisseur != -1)
				System.out.println("Erreur stockage Epaisseur, nbEpaisseur="+nbEpaisseur);
		}
		
		if (sizeDebug>0)
		{
			try
			{
				// The summary block sits after the thickness values and one debug group of four
				// per sequence, i.e. at nbEpaisseur plus nbEpaisseur rounded down to a multiple of
				// 4. With 8 thicknesses, epMin is at index 16.
				int offsetDebug = ((nbEpaisseur/4)*4);
				float epMin = ((float)currentDataToRead[nbEpaisseur+offsetDebug])/coeff;
				float epMax = ((float)currentDataToRead[nbEpaisseur+offsetDebug+1])/coeff;
				// sequence of the max in the high 16 bits, sequence of the min in the low 16 bits
				int numSeqMax = currentDataToRead[nbEpaisseur+offsetDebug+2];
				// A packed word of 0x00030001 gives numSeqMin 1 and numSeqMax 3; these pick the
				// velocity and offset used for each extreme.
				int numSeqMin = numSeqMax&65535;
				numSeqMax=numSeqMax>>16;
				if (epMin >= 0)
				{
						epMin = (float)converter.convertPoint0ToMs(epMin);
						epMin = vitesse[numSeqMin]*epMin/1000;
						epMin = epMin/2;
						epMin = epMin + offset[numSeqMin];
				}
				if (epMax >= 0)
				{
						epMax = (float)converter.convertPoint0ToMs(epMax);
						epMax = vitesse[numSeqMax]*epMax/1000;
						epMax = epMax/2;
						epMax = epMax + offset[numSeqMax];
				}
				if (firstWrite==true)
				{
					
					// The nominal and margin values are converted with sequence 0's velocity and
					// offset.
					float epNominal = ((float)currentDataToRead[nbEpaisseur+offsetDebug+3])/coeff;
					if (epNominal>=0)
					{
						epNominal = (float)converter.convertPoint0ToMs(epNominal);
						epNominal = vitesse[0]*epNominal/1000;
						epNominal = epNominal/2;
						epNominal = epNominal + offset[0];
					}
					float margeMin = ((float)currentDataToRead[nbEpaisseur+offsetDebug+4])/coeff;
					if (margeMin>=0)
					{
						margeMin = (float)converter.convertPoint0ToMs(margeMin);
						margeMin = vitesse[0]*margeMin/1000;
						margeMin = margeMin/2;
						margeMin = margeMin + offset[0];
					}
					float margeMax = ((float)currentDataToRead[nbEpaisseur+offsetDebug+5])/coeff;
					if (margeMax>=0)
					{
						margeMax = (float)converter.convertPoint0ToMs(margeMax);
						margeMax = vitesse[0]*margeMax/1000;
						margeMax = margeMax/2;
						margeMax = margeMax + offset[0];
					}
					
					
					String strF = "; epNominale = "+decFormat.format(epNominal)+
									"; margeMin = "+decFormat.format(margeMin)+
									"; margeMax = "+decFormat.format(margeMax)+
									"\r\n";
					
					debugWriter.write(strF);
					firstWrite=false;
					
				}
				String str = "";
				// Writes one row per active sequence. Each row holds the shot, the sequence number
				// from the debug group, and T1 and T2 converted to time only. Then come the fourth
				// debug value and the group's first three thickness slots, each converted with
				// that sequence's velocity and offset, and last the shot's min and max.
				for (int i=0; i<nbEpaisseur/4*4; i=i+4)
				{
					if (thManager.getThickness().getSequencesActives(i/4))
					{
						str = str + currentShotDesc.numTir;
						int numSeq = currentDataToRead[nbEpaisseur+i];
						str = str+"; "+numSeq;
						float val = ((float)currentDataToRead[nbEpaisseur+i+1])/coeff;
						if (val >= 0)
						{
							val = (float)converter.convertPoint0ToMs(val);
						}
						str = str+"; "+decFormat.format(val);
						val = ((float)currentDataToRead[nbEpaisseur+i+2])/coeff;
						if (val >= 0)
						{
							val = (float)converter.convertPoint0ToMs(val);
						}
						str = str+"; "+decFormat.format(val);
						val = ((float)currentDataToRead[nbEpaisseur+i+3])/coeff;
						if (val >= 0)
						{
							val = (float)converter.convertPoint0ToMs(val);
							val = vitesse[numSeq]*val/1000;
							val = val/2;
							val = val + (offset[numSeq]);
						}
						str = str+"; "+decFormat.format(val);
						val = ((float)currentDataToRead[(i/4)*4])/coeff;
						if (val >= 0)
						{
							val = (float)converter.convertPoint0ToMs(val);
							val = vitesse[numSeq]*val/1000;
							val = val/2;
							val = val + (offset[numSeq]);
						}
						str = str+"; "+decFormat.format(val);
						
						val = ((float)currentDataToRead[(i/4)*4+1])/coeff;
						if (val >= 0)
						{
							val = (float)converter.convertPoint0ToMs(val);
							val = vitesse[numSeq]*val/1000;
							val = val/2;
							val = val + (offset[numSeq]);
						}
						str = str+"; "+decFormat.format(val);
						
						val = ((float)currentDataToRead[(i/4)*4+2])/coeff;
						if (val >= 0)
						{
							val = (float)converter.convertPoint0ToMs(val);
							val = vitesse[numSeq]*val/1000;
							val = val/2;
							val = val + (offset[numSeq]);
						}
						str = str+"; "+decFormat.format(val);
						str = str+"; "+decFormat.format(epMin);
						str = str+"; "+decFormat.format(epMax);
						str = str + "\r\n";
					}
				}
				// The writer is buffered, so rows reach the file as its buffer fills or when init
				// closes it.
				debugWriter.write(str);
			}
			catch(IOException ioe) {ioe.printStackTrace();}
		}
		
	}
	
	/**
	 * Returns the manager given at construction; init and process read every thickness setting
	 * through it.
	 */
	public IThicknessManager getThicknessManager()
	{
		return thManager;
	}
	public ByteBufferFifo [] getFifoIn()
	{
		return this.fifoIn;
	}

	public void stop() {
		
	}


}
