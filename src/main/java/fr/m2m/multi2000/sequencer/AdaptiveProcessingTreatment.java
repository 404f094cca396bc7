/*
 * Converts the autofocus data block of each physical shot into float arrays and writes them to the
 * data output FIFO. init sizes every buffer and declares one output descriptor per section that
 * the autofocus device reports for the shot: delay law, TOF, amplitude, gate and invalid flags.
 * process later reads the raw shorts, unpacks them by card through extractInfos, and then writes
 * each section. The sections are read and written in the same order in which init declared them.
 * Amplitude, gate and invalid sections are declared and written only in setting mode or when the
 * "SAUL" option is set.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.callarex.deviceextend.AutoFocusDeviceImpl;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.deviceinterface.MS8UsMDevice;

import java.util.Arrays;

/** Treatment servant au traitement des données (TOF) renvoyées par l'autofocus.
 */
public class AdaptiveProcessingTreatment implements Treatment {
	private Sequencer peer = null;
	private HardDescriptor hardDesc = null;
	private DataRegister reg = null;
	private FifoOut fifoData;

	/**
	 * Input FIFOs; process reads the raw shorts from the one whose index it is given.
	 */
	private ByteBufferFifo[] fifoIn;
	/** Description des données relatives à l'autocal */
	private DataDesc[] adaptiveProcessingDataDesc = null;
	/** Taille de donnée écrite, pour la fifo data */
	private final int[] sizeWritten = new int[1];

	private int nbVoies = 0;
	private int nbVoiesParCarte = 8;

	/**
	 * Per shot, the raw shorts of every available section, read in one block; null for shots
	 * without an autofocus descriptor.
	 */
	private short[][] currentDataToRead;

	/**
	 * Scratch arrays of nbVoies values each, one for each half of a card's data; extractInfos
	 * fills them and clears them on every call.
	 */
	private short[] partA;

	private short[] partB;

	/**
	 * Per shot, one flag for each PROCESS_* index saying whether that section is extracted and
	 * written.
	 */
	private boolean[][] process;

	/**
	 * Per shot, the converted float values of all sections, laid out consecutively in declaration
	 * order.
	 */
	private float[][] globalWrite;
	/**
	 * Scratch sizes used only while init builds each shot; the sizes are counted in floats, except
	 * PROCESS_INVALID, which is counted in bytes.
	 */
	private int[] sizeToWrite;
	/** Tailles à écrire, par tir physique */
	private int[][] sizesToWrite;

	/**
	 * Per shot, one 0/1 invalid flag for each active channel, as set by the latest extractInfos
	 * call.
	 */
	private byte[][] invalidDatas;

	private AutoFocusDevice device;

	/**
	 * Setting mode makes amplitude, gate and invalid sections part of the output.
	 */
	private final boolean settingMode;

	/**
	 * Indexes into each process row and into each sizes array.
	 */
	private static final int PROCESS_DELAY_LAW = 0;
	private static final int PROCESS_TOF = 1;
	private static final int PROCESS_GATE = 2;
	private static final int PROCESS_INVALID = 3;
	private static final int PROCESS_AMP = 4;
	private static final int NB_PROCESS = 5;
	
	/**
	 * Time-value multiplier, 1 unless the device is an MS8UsMDevice_1_0Ex.
	 */
	private int pasEch = 1;
	
	private final boolean debugAcquisition;

	/**
	 * 
	 * @param settingMode
	 *            Indique le mode de travail, le treatment fonctionne
	 *            différement si l'application est en mode Setting.
	 */
	public AdaptiveProcessingTreatment(boolean settingMode) {
		this.settingMode = settingMode;
		// Read once at construction; it has the same effect as setting mode on which sections are
		// emitted.
		debugAcquisition = ApplicationServeur.isOptionDefined("SAUL");
	}

	@Override
	public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {
		peer = seq;
		this.fifoIn = fifoIn;
		this.reg = reg;
		HardDescriptor[] hardDescriptor = desc.getHardDescriptor();
		try {
			if (hardDescriptor.length > 0 && hardDescriptor[0] != null && hardDescriptor[0] instanceof MS8UsMDevice) {
				
				device = ((MS8UsMDevice) hardDescriptor[0]).getAutoFocusDevice();
				if (hardDescriptor[0] instanceof MS8UsMDevice_1_0Ex) {
					pasEch = ((MS8UsMDevice_1_0Ex)hardDescriptor[0]).getPasEch();
				}
			}
			// Device type 13 groups 32 channels per card instead of the default 8, which changes
			// how extractInfos splits the raw block.
			if (((Number)hardDescriptor[0].getParam("typeAppareil")).intValue() == 13)
				nbVoiesParCarte = 32;
			nbVoies = ((Number) hardDescriptor[0].getParam("nbVoies")).intValue();

			currentDataToRead = new short[desc.getNbShot()][];
			partA = new short[nbVoies];
			partB = new short[nbVoies];
			process = new boolean[desc.getNbShot()][NB_PROCESS];
			globalWrite = new float[desc.getNbShot()][];
			invalidDatas = new byte[desc.getNbShot()][];
			sizeToWrite = new int[NB_PROCESS];
			sizesToWrite = new int[desc.getNbShot()][];
		}
		catch (AppliException e) {
			e.printStackTrace();
		}

		// If several output FIFOs have type 1, the last one wins.
		for (int i = 0; i < fifoOut.length; i++) {
			if (fifoOut[i].type == 1) {
				fifoData = fifoOut[i];
			}
		}

		// This must run before the loop below, because it fills adaptiveProcessingDataDesc, which
		// is what selects the shots to set up.
		setHardDescriptor(hardDescriptor[0]);

		FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
		if (adaptiveProcessingDataDesc != null && fifoOutDesc != null) {
			int nbShots = desc.getNbShot();
			for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; numShotPhysiqueHard++) {
				if (adaptiveProcessingDataDesc[numShotPhysiqueHard] != null) {
					// Every shot with an autofocus descriptor needs the device to be an
					// AutoFocusDeviceImpl.
					int countChannels = ((AutoFocusDeviceImpl) device).getCountChannel(numShotPhysiqueHard);
					DataDesc ddDelays = null;
					DataDesc ddTofs = null;
					DataDesc ddAmp = null;
					DataDesc ddGates = null;
					DataDesc ddInvalid = null;
					int sizeToRead = 0;
					int sizeGlobalToWrite = 0;
					// Defaults to countChannels so that the invalid buffer exists even when no
					// invalid section is declared, because extractInfos always writes the flags.
					int sizeInvalidDatas = countChannels;
					if ((((AutoFocusDeviceImpl) device).isDataDelayLawAvailable(numShotPhysiqueHard))) {
						ddDelays = new DataDesc();
						ddDelays.dataType = 28;
						ddDelays.classType = 4;
						ddDelays.array = true;
						// sizeRef is in bytes: two floats of 4 bytes per active channel. With 64
						// channels and 40 active, the read is 128 shorts, the write is 80 floats
						// and sizeRef is 320.
						ddDelays.sizeRef = countChannels * 8;
						// The read side counts every physical channel, while the write side counts
						// only the active channels, since extractInfos compacts its output.
						sizeToRead += nbVoies * 2;
						sizeGlobalToWrite += countChannels * 2;
						sizeToWrite[PROCESS_DELAY_LAW] = countChannels * 2;
						process[numShotPhysiqueHard][PROCESS_DELAY_LAW] = true;
					}
					if ((((AutoFocusDeviceImpl) device).isDataTofAvailable(numShotPhysiqueHard))) {
						ddTofs = new DataDesc();
						ddTofs.dataType = 29;
						ddTofs.classType = 4;
						ddTofs.array = true;
						ddTofs.sizeRef = countChannels * 4;
						sizeToRead += nbVoies;
						sizeGlobalToWrite += countChannels;
						sizeToWrite[PROCESS_TOF] = countChannels;
						process[numShotPhysiqueHard][PROCESS_TOF] = true;
					}
					if ((((AutoFocusDeviceImpl) device).isDataAmpAvailable(numShotPhysiqueHard))) {
						ddAmp = new DataDesc();
						ddAmp.dataType = 30;
						ddAmp.classType = 4;
						ddAmp.array = true;
						ddAmp.sizeRef = countChannels * 4;
						sizeToRead += nbVoies;
						sizeGlobalToWrite += countChannels;
						sizeToWrite[PROCESS_AMP] = countChannels;
						process[numShotPhysiqueHard][PROCESS_AMP] = true;
					}
					if ((((AutoFocusDeviceImpl) device).isDataGateAvailable(numShotPhysiqueHard))) {
						ddGates = new DataDesc();
						ddGates.dataType = 31;
						ddGates.classType = 4;
						ddGates.array = true;
						ddGates.sizeRef = countChannels * 8;
						sizeToRead += nbVoies * 2;
						sizeGlobalToWrite += countChannels * 2;
						// The size is reserved even when gate processing is off, so the offsets of
						// later sections stay consistent.
						sizeToWrite[PROCESS_GATE] = countChannels * 2;
						// gate data is only returned in settingMode or debug
						process[numShotPhysiqueHard][PROCESS_GATE] = settingMode || debugAcquisition;
					}
					if (process[numShotPhysiqueHard][PROCESS_TOF] || process[numShotPhysiqueHard][PROCESS_GATE]) {
						ddInvalid = new DataDesc();
						ddInvalid.dataType = 32;
						ddInvalid.classType = 0;
						ddInvalid.array = true;
						sizeInvalidDatas    = countChannels;
						
						//Taille impaire arrondie au-dessus pour avoir une taille paire
						if (sizeInvalidDatas % 2 != 0) {
							sizeInvalidDatas++;
						}
						ddInvalid.sizeRef = sizeInvalidDatas;
						sizeToWrite[PROCESS_INVALID] = sizeInvalidDatas;
						// invalid data is only returned in settingMode or debug
						process[numShotPhysiqueHard][PROCESS_INVALID] = settingMode || debugAcquisition;
					}
					// The declaration order (delays, TOF, amplitude, gates, invalid) must match
					// the order in which process writes the sections.
					if (ddDelays != null) {
						fifoOutDesc.addDescFifoData(numShotPhysiqueHard, ddDelays);
					}
					if (ddTofs != null) {
						fifoOutDesc.addDescFifoData(numShotPhysiqueHard, ddTofs);
					}
					
					//Amplitudes, portes et invalides ne sont declarees qu'en mode setting ou debug
					if (settingMode || debugAcquisition) {
						if (ddAmp != null) {
							fifoOutDesc.addDescFifoData(numShotPhysiqueHard, ddAmp);
						}
						if (ddGates != null) {
							fifoOutDesc.addDescFifoData(numShotPhysiqueHard, ddGates);
						}
						if (ddInvalid != null) {
							fifoOutDesc.addDescFifoData(numShotPhysiqueHard, ddInvalid);
						}
					}

					currentDataToRead[numShotPhysiqueHard] = new short[sizeToRead];
					globalWrite[numShotPhysiqueHard] = new float[sizeGlobalToWrite];
					invalidDatas[numShotPhysiqueHard] = new byte[sizeInvalidDatas];
					// The values are cloned because the scratch array keeps entries from earlier
					// shots and is overwritten for the next one.
					sizesToWrite[numShotPhysiqueHard] = sizeToWrite.clone();
				}
			}
		}
	}

	public void setHardDescriptor(HardDescriptor hard) {
		hardDesc = hard;

		int nbTir = hardDesc.getNbShot();
		adaptiveProcessingDataDesc = new DataDesc[nbTir];

		for (int i = 0; i < nbTir; i++) {
			ShotDesc sd = hardDesc.getShotDesc(i);
			int nbData = 0;
			if (sd.datasDesc != null) {
				nbData = sd.datasDesc.length;
			}
			for (int numData = 0; numData < nbData; numData++) {
				// Only the first type-27 data of each shot is kept; shots without one stay null
				// and are skipped by process.
				if (sd.datasDesc[numData].dataType == 27) {
					adaptiveProcessingDataDesc[i] = sd.datasDesc[numData];
					break;
				}
			}
		}
	}

	@Override
	public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException {
		int numShotPhysiqueCour = currentShotDesc.numTir;
		// Shots without an autofocus descriptor produce no output.
		if (adaptiveProcessingDataDesc[numShotPhysiqueCour] == null) {
			// Pas de AutoCal alors go hors methode
			return;
		}

		int[] sizeToWrite = sizesToWrite[numShotPhysiqueCour];
		// All sections are read in one block, starting at the descriptor's offset inside the input
		// buffer.
		ByteBufferUtil.get(currentDataToRead[numShotPhysiqueCour], 0, currentDataToRead[numShotPhysiqueCour].length, fifoIn[numFifoIn].buff,
			adaptiveProcessingDataDesc[numShotPhysiqueCour].offset);

		// offsetRead counts shorts in the raw block and offsetWrite counts floats in globalWrite;
		// each advances by one section's size after that section.
		int offsetRead = 0;
		int offsetWrite = 0;
		if (process[numShotPhysiqueCour][PROCESS_DELAY_LAW]) {
			// Mask 0xFFFF keeps bit 15 of the second-half values. A first-half value with bit 15
			// set is zeroed anyway, so the mask only matters for the second half.
			extractInfos(partA, partB, numShotPhysiqueCour, offsetRead, offsetWrite, sizeToWrite[PROCESS_DELAY_LAW], false, (short)0xFFFF, pasEch);
			writeFifoGlobalDatas(sizeToWrite[PROCESS_DELAY_LAW], numShotPhysiqueCour, offsetWrite);
			offsetRead += nbVoies * 2;
			offsetWrite += sizeToWrite[PROCESS_DELAY_LAW];
		}
		if (process[numShotPhysiqueCour][PROCESS_TOF]) {
			if (process[numShotPhysiqueCour][PROCESS_AMP]) {
				// TOF and AMP are in the same working flow
				extractInfos(partA, partB, numShotPhysiqueCour, offsetRead, offsetWrite, sizeToWrite[PROCESS_TOF] + sizeToWrite[PROCESS_AMP], true, (short)0x7FFF, pasEch);
				writeFifoGlobalDatas(sizeToWrite[PROCESS_TOF], numShotPhysiqueCour, offsetWrite);
				offsetRead += nbVoies;
				offsetWrite += sizeToWrite[PROCESS_TOF];
				
				// Both offsets advance even when amplitudes are not written, so the gate section
				// stays aligned with its declared position.
				if (settingMode || debugAcquisition) {
					writeFifoGlobalDatas(sizeToWrite[PROCESS_AMP], numShotPhysiqueCour, offsetWrite);
				}
				offsetRead += nbVoies;
				offsetWrite += sizeToWrite[PROCESS_AMP];
			} else {
				extractInfos(partA, numShotPhysiqueCour, offsetRead, offsetWrite, (short)0x7FFF, pasEch);
				writeFifoGlobalDatas(sizeToWrite[PROCESS_TOF], numShotPhysiqueCour, offsetWrite);
				offsetRead += nbVoies;
				offsetWrite += sizeToWrite[PROCESS_TOF];
			}
		}
		if (process[numShotPhysiqueCour][PROCESS_GATE]) {
			extractInfos(partA, partB, numShotPhysiqueCour, offsetRead, offsetWrite, sizeToWrite[PROCESS_GATE], true, (short)0x7FFF, pasEch);
			writeFifoGlobalDatas(sizeToWrite[PROCESS_GATE], numShotPhysiqueCour, offsetWrite);
			offsetRead += nbVoies * 2;
			offsetWrite += sizeToWrite[PROCESS_GATE];
		}
		if (process[numShotPhysiqueCour][PROCESS_INVALID]) {
			// The flags come from the last extractInfos call made for this shot (gate if
			// processed, otherwise TOF) and are written from index 0.
			writeFifoInvalidDatas(sizeToWrite[PROCESS_INVALID], numShotPhysiqueCour, 0);
		}
	}

	private void writeFifoGlobalDatas(int sizeToWrite, int numShotPhysiqueCour, int offsetBufferSrc) throws AppliException {
		// The size is in floats and the FIFO works in bytes, so 40 floats become 160 bytes.
		int tailleToWrite = sizeToWrite * 4;
		int ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
		// A write pointer of -1 means the data FIFO has no room for the section.
		if (ptrData == -1)
			throw new AppliException("Plus de place pour écrire dans fifo Data");
		ByteBufferUtil.set(globalWrite[numShotPhysiqueCour], offsetBufferSrc, sizeToWrite, fifoData.buff, ptrData);
		// The sequencer is told about the write before it is registered with the data register,
		// and the single-element size array is reused for each write.
		peer.dataWritten(tailleToWrite);
		sizeWritten[0] = tailleToWrite;
		reg.datasWritten(ptrData, sizeWritten);
	}

	private void writeFifoInvalidDatas(int sizeToWrite, int numShotPhysiqueCour, int offsetBufferSrc) throws AppliException {
		// Invalid flags are single bytes, so the size needs no scaling.
		int tailleToWrite = sizeToWrite;
		int ptrData = fifoData.getWritePtr(peer.dataPtr, tailleToWrite);
		if (ptrData == -1)
			throw new AppliException("Plus de place pour écrire dans fifo Data");
		ByteBufferUtil.set(invalidDatas[numShotPhysiqueCour], offsetBufferSrc, sizeToWrite, fifoData.buff, ptrData);
		peer.dataWritten(tailleToWrite);
		sizeWritten[0] = tailleToWrite;
		reg.datasWritten(ptrData, sizeWritten);
	}

	@Override
	public void stop() {
		// RAS
	}

	/**
	 * Cette méthode fait l'extraction des informations utiles dans les buffer
	 * read. Les informations extraites sont ensuite remises au format
	 * virgule flottante et mises dans le buffer globalWrite.
	 * 
	 * @param numShot
	 *            tir physique courant.
	 * @param offsetToRead
	 *            L'offset de lecture du buffer.
	 * @param offsetToWrite
	 *            L'offset d'écriture dans le buffer global.
	 * @throws AppliException
	 */
	private void extractInfos(short[] partA, short[] partB, int numShot, int offsetToRead, int offsetToWrite, int sizeDatas, boolean amplitude, short mask, int pasEch) throws AppliException {
		// Integer division, so channels beyond a whole number of cards are never copied. For
		// example, 64 channels with 8 per card gives 8 cards.
		int countCardsER = nbVoies / nbVoiesParCarte;
		// un premier buffer partA / partB, à la taille du nombre de voies.
		int k = 0;
		for (int i = 0; i < countCardsER; i++) {
			for (int j = 0; j < nbVoiesParCarte; j++) {
				// Each card's block holds nbVoiesParCarte part-A shorts followed by as many part-B
				// shorts. With 8 per card, card 1 takes part A from raw positions 16 to 23 and
				// part B from positions 24 to 31.
				partA[j + k] = currentDataToRead[numShot][offsetToRead + j + (2 * k)];
				partB[j + k] = currentDataToRead[numShot][offsetToRead + j + nbVoiesParCarte + (2 * k)];
			}
			k += nbVoiesParCarte;
		}
		int count = 0;
		for (int i = 0; i < nbVoies; i++) {
			// voieReception maps output position i to an index into partA/partB; -1 and -2 mark
			// positions that produce no output.
			int channel = ((Integer)((MS8UsMDevice)hardDesc).getParam("voieReception", numShot, i)).intValue();
			
			if (channel != -1 && channel != -2) {				
				//traitement de partA
				short valueA = (short) (partA[channel] & mask);
				short valueB = (short) (partB[channel] & mask);
				
				// Bit 15 of the first half is the invalid flag, so 0x8000 gives 1 and anything
				// else gives 0.
				int bitInvalid = (partA[channel] & 0x8000);
				bitInvalid = bitInvalid >> 15;
				invalidDatas[numShot][count] = (byte)bitInvalid;
				
				// if channel is invalid A and B are forced to 0
				if (bitInvalid == 1) {
					valueA = 0;
					valueB = 0;
				}
				
				// A value of 1234 with pasEch 2 gives 24.68.
				globalWrite[numShot][offsetToWrite + count] = (float) ((valueA / 100.) * pasEch);
				if (amplitude)
					globalWrite[numShot][offsetToWrite + count + (sizeDatas / 2)] = (float)((valueB - 512) * 100 / 512.0);
				else
					globalWrite[numShot][offsetToWrite + count + (sizeDatas / 2)] = (float) ((valueB / 100.) * pasEch);
				
				// count advances only for active positions, so the output is packed in
				// reception-position order.
				count++;
			}
		}

		// Clearing the arrays keeps values from this call out of the next one, because channels
		// past the last whole card are never overwritten.
		Arrays.fill(partA, (short) 0);
		Arrays.fill(partB, (short) 0);
	}
	
	private void extractInfos(short[] partA, int numShot, int offsetToRead, int offsetToWrite, short mask, int pasEch) throws AppliException {
		int countCardsER = nbVoies / nbVoiesParCarte;
		// un premier buffer partA, à la taille du nombre de voies.
		int k = 0;
		for (int i = 0; i < countCardsER; i++) {
			for (int j = 0; j < nbVoiesParCarte; j++) {
				// Here each card contributes a single contiguous block of nbVoiesParCarte shorts,
				// with no second half.
				partA[j + k] = currentDataToRead[numShot][offsetToRead + j + k];
			}
			k += nbVoiesParCarte;
		}
		int count = 0;
		for (int i = 0; i < nbVoies; i++) {
			int channel = ((Integer)((MS8UsMDevice)hardDesc).getParam("voieReception", numShot, i)).intValue();
			
			if (channel != -1 && channel != -2) {				
				//traitement de partA
				short valueA = (short) (partA[channel] & mask);

				int bitInvalid = (partA[channel] & 0x8000);
				bitInvalid = bitInvalid >> 15;
				invalidDatas[numShot][count] = (byte)bitInvalid;

				// if channel is invalid A is forced to 0
				if (bitInvalid == 1)
					valueA = 0;

				// This uses the same scaling and invalid zeroing as the two-part version, but only
				// for the first half.
				globalWrite[numShot][offsetToWrite + count] = (float) ((valueA / 100.) * pasEch);
				
				count++;
			}
		}

		Arrays.fill(partA, (short) 0);
	}
}
