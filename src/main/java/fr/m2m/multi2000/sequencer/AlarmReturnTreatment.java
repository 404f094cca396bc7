/*
 * Copies each physical shot's alarm block from the input FIFO to the data output FIFO as raw ints.
 * init re-declares every type-42 alarm descriptor on the output descriptor and keeps the input
 * descriptor for each shot. When both the "traceAlarm" option and traceValueAvailable are set,
 * process also decodes each alarm's state byte and sequence bits into a text trace file.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.callarex.deviceextend.AlarmDataDesc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Treatment pour traiter le retour d'alarmes.
 */
public class AlarmReturnTreatment implements Treatment {
	private Sequencer peer = null;
	private HardDescriptor hardDesc = null;
	private DataRegister reg = null;
	private FifoOut fifoData;

	private ByteBufferFifo[] fifoIn;
	/** Description des données relatives aux alarmes */
	private DataDesc[] alarmDataDesc = null;
	/** Taille de donnée écrite, pour la fifo data */
	private final int[] sizeWritten1 = new int[1];		
	/**
	 * Resized by process to match the alarm block of the current shot.
	 */
	private int[] currentDataToRead = new int[8];
	
	
	/** Flux de debug pour imprimer des infos */
	BufferedWriter debugWriter;
	/**
	 * Set by init from the "traceAlarm" option; tracing also needs traceValueAvailable.
	 */
	boolean traceValue;
	/**
	 * Si vrai, on active le traçage.
	 */
	public static boolean traceValueAvailable = false;
		
	@Override
	public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {
		peer = seq;
		this.fifoIn = fifoIn;
		this.reg = reg;
		// If several output FIFOs have type 1, the last one wins.
		for (int i = 0; i < fifoOut.length; i++) {
			if (fifoOut[i].type == 1) {
				fifoData = fifoOut[i];
			}
		}

		setHardDescriptor(desc);
		int nbAlarm = 0;

		FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
		if (fifoOutDesc != null) {
			int nbShots = desc.getNbShot();
			alarmDataDesc = new DataDesc[nbShots];
			for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; numShotPhysiqueHard++) {
				ShotDesc sd = desc.getShotDesc(numShotPhysiqueHard);
				DataDesc[] tabData = sd.datasDesc;
				for (DataDesc dd : tabData) {
					// A copy is declared on the output so that nbAlarm and alarmSize reach the
					// consumer. The input descriptor, which holds the offset and size, is what
					// process uses.
					if (dd.dataType == 42) {
						AlarmDataDesc ddOut = new AlarmDataDesc();
						AlarmDataDesc ddIn = (AlarmDataDesc)dd;
						ddOut.dataType = ddIn.dataType;
						ddOut.classType = ddIn.classType;
						ddOut.indice = ddIn.indice;
						ddOut.array = ddIn.array;
						ddOut.sizeRef = ddIn.sizeRef;
						ddOut.nbAlarm = ddIn.nbAlarm; // il faut aussi la propager à la driverFifo
						nbAlarm = ddOut.nbAlarm;
						ddOut.alarmSize = ddIn.alarmSize; // idem pour cette info
						fifoOutDesc.addDescFifoData(numShotPhysiqueHard, ddOut);
						alarmDataDesc[numShotPhysiqueHard] = dd;
					}
				}
			}
		}
		traceValue = ApplicationServeur.isOptionDefined("traceAlarm");
		try {
			// A writer left over from an earlier init is flushed and closed before it is replaced.
			if (debugWriter != null) {
				debugWriter.flush();
				debugWriter.close();
				debugWriter = null;
			}
			if (traceValue && traceValueAvailable) {
				File ff = new File(ApplicationServeur.getAppliInstallDir() + "/tmp/alarms.txt");
				// The trace file is overwritten each time tracing starts.
				FileWriter out = new FileWriter(ff);
				debugWriter = new BufferedWriter(out);
				
				// En-tête décrivant le contenu du fichier de trace
				String header = "Fichier de trace des retours d'alarme, une ligne par alarme. Pour chaque alarme (une ligne par alarme) : \r\n";
				header += "Indice du tir;etat alarme;valeur séquence1;valeur séquence2, valeur séquence3,...\r\n";
				debugWriter.write(header);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public void setHardDescriptor(HardDescriptor hard) {
		hardDesc = hard;
	}

	@Override
	public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException {
		int numShotPhysiqueCour = currentShotDesc.numTir;
		if (alarmDataDesc[numShotPhysiqueCour] == null) {
			// Pas d'alarme associée, alors, c'est fini
			return;
		}
		// on remplace le tableau existant si la taille a changé
		int size = alarmDataDesc[numShotPhysiqueCour].size/4;
		// The size is in bytes and is read as ints, so a 24-byte block gives 6 ints.
		if (size != currentDataToRead.length) {
			currentDataToRead = new int[size];
		}		
		
		
		int tailleToWrite = size * 4;

		ByteBufferUtil.get(currentDataToRead,0, size, fifoIn[numFifoIn].buff, alarmDataDesc[numShotPhysiqueCour].offset);
		int ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
		// A write pointer of -1 means the data FIFO has no room for the block.
		if (ptrData == -1)
			throw new AppliException("Plus de place pour écrire dans fifo Data");
		
		// écriture dans le buffer de sortie vers driverFifo
		ByteBufferUtil.set(currentDataToRead, 0, size, fifoData.buff, ptrData);
		peer.dataWritten(tailleToWrite);
		sizeWritten1[0] = tailleToWrite;
		reg.datasWritten(ptrData, sizeWritten1);
		if (traceValue && traceValueAvailable) {
			try {
				AlarmDataDesc dd = (AlarmDataDesc)alarmDataDesc[numShotPhysiqueCour];
				int nbAlarm = dd.nbAlarm;
				int offset =0;
				int offsetDebutAlarm = 0;
				for (int i=0; i<nbAlarm; i++) {
					// premier octet = état de l'alarme
					// puis on écrit ensuite les valeurs des séquences
					offset = offsetDebutAlarm;
					String alarmTxt = "" + numShotPhysiqueCour + "; ";
					// The low 8 bits of an alarm's first int are its state; the sequence bits
					// start above them.
					int value1 = (currentDataToRead[offset]) & 0x000000FF;
					alarmTxt+=value1+"; ";
					int value = currentDataToRead[offset] >> 8;
					// alarmSize is in bytes, and the state byte is excluded, so a 4-byte alarm
					// gives 24 sequence bits.
					int sizeToTreat = dd.alarmSize[i] * 8 - 8;
					int offsetInterne = 0;
					for (int numSequence=0; numSequence<sizeToTreat; numSequence++) {
						int sequenceValue = (value >> offsetInterne) & 0x00000001;
						alarmTxt+=sequenceValue+"; ";
						offsetInterne++;
						// After 32 single-bit shifts, decoding moves on to the next int.
						if (offsetInterne == 32) {
							offset++;
							value = currentDataToRead[offset];
							offsetInterne=0;
						}
					}
					alarmTxt +="\r\n";
					// The next alarm starts alarmSize[i]/4 ints later; an 8-byte alarm, for
					// example, advances 2 ints.
					offsetDebutAlarm += dd.alarmSize[i] / 4;
					debugWriter.write(alarmTxt);
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	@Override
	public void stop() {
		// RAS
	}

}
