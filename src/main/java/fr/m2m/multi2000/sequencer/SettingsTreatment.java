/*
 * Copies per-channel emission and reception delays from each shot's input data into the output
 * data fifo as float arrays. init decides which arrays to copy from device flags, builds one array
 * descriptor per array, and declares copies of them for every shot in output fifo descriptor 0.
 * process scales the raw 14-bit delay words to floats, subtracts the device offsets, and writes
 * the arrays back to back at a pointer reserved from the sequencer.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.javax.units.converter.UnitsConverter;
import fr.ralbetor.javax.units.converter.UnitsConverterFactory;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MultiXBF;

import java.nio.ByteBuffer;

/**
 * Mecanisme de recopie des parametres (gain, retards) acquis ou emis en fin de chaque shot par l'UT.
 * 
 */
public class SettingsTreatment extends DataTreatment {

	private static final int SIZEOF_FLOAT = 4;
	private final MS8UsMDeviceEx app;
	/**
	 * True for acquisition and false for emission; it selects which device flags decide what is
	 * copied.
	 */
	private final boolean acqui;
	private int nbVoies;
	private boolean copyDelayT, copyDelayR, copyGain;
	/**
	 * Byte size of one parameter array (nbVoies floats) and of all copied arrays for a shot.
	 */
	private int sizeToWritePerData, sizeToWriteTotal;
	private DataDesc[] outShotDescs;

	private final short[] readShort = new short[1];
	private final byte[] readByte = new byte[1];
	private final float[] floats = new float[1];
	
	private UnitsConverter gainMemDbConverter;

	/**
	 * 
	 * @param appareil
	 * @param acquisition - true si acquisition, false si emission
	 */
	public SettingsTreatment(MS8UsMDeviceEx appareil, boolean acquisition) {
		this.acqui = acquisition;
		this.app = appareil;
	}

	/**
     * Initialize the additionnal descriptor on all shot.
     */
	public void init(ByteBufferFifo fifoIn[], FifoOut fifoOut[], DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {
		peer = seq;
		this.fifoIn = fifoIn;
		this.reg = reg;
		for (int i = 0; i < fifoOut.length; i++) {
			if (fifoOut[i].type == 1) {
				fifoData = fifoOut[i];
				break;
			}
		}
		setHardDescriptor(desc);

		try {
			nbVoies = (Integer) app.getParam("nbVoies");
			if (app != null && app instanceof MultiXBF) {
				nbVoies *= 2; // xbf has 2 ut
			}
		} catch (AppliException ae) {
			ae.process();
		}
		// Each channel takes one 4-byte float, so 8 channels give a 32-byte array.
		int size = nbVoies * SIZEOF_FLOAT;
		
		// Check which additionnal data we must copy
		int copyNb = 0;
		copyDelayT = false;
		copyDelayR = false;
		copyGain = false;
		DataDesc descDelayT = null, descDelayR = null, descGain = null;
		// Because && binds tighter than ||, this reads as (emission and modified) or (acquisition
		// and saved).
		if (!acqui && app.getDelayEmissionModified() || acqui && app.getDelayEmissionSaved()) {
			copyDelayT = true;
			copyNb++;
			descDelayT = createParamDescUT(size, 18);
		}
		if (!acqui && app.getDelayReceptionModified() || acqui && app.getDelayReceptionSaved()) {
			copyDelayR = true;
			copyNb++;
			descDelayR = createParamDescUT(size, 19);
		}

		this.sizeToWritePerData = size;
		// With both delays copied and 8 channels, each array is 32 bytes and the total is 64.
		this.sizeToWriteTotal = sizeToWritePerData * copyNb;

		outShotDescs = new DataDesc[copyNb];
		// Slots are filled in the fixed order T, R, gain, which matches the output offsets that
		// process writes at.
		for (int i = 0; i < outShotDescs.length; i++) {
			if (descDelayT != null) {
				outShotDescs[i] = descDelayT;
				descDelayT = null;
			} else if (descDelayR != null) {
				outShotDescs[i] = descDelayR;
				descDelayR = null;
			} else if (descGain != null) {
				outShotDescs[i] = descGain;
				descGain = null;
			} else
				throw new IllegalStateException("output UT param desc not found!");
		}

		FifoOutDesc fifoOutDesc = seq.getFifoOutDesc(0);
		if (fifoOutDesc != null) {
			int nbShots = desc.getNbShot();
			for (int numShotPhysiqueHard = 0; numShotPhysiqueHard < nbShots; numShotPhysiqueHard++) {
				for (int i = 0; i < outShotDescs.length; i++)
					fifoOutDesc.addDescFifoData(numShotPhysiqueHard,
							(DataDesc) outShotDescs[i].clone());
			}
		}
		sizeWritten = new int[copyNb];
	}

	/**
	 * Create data descriptor.
	 */
	private DataDesc createParamDescUT(int size, int type) {
		DataDesc paramDesc = new DataDesc();
		paramDesc.dataType = type;
		paramDesc.classType = 4;
		paramDesc.array = true;
		paramDesc.size = size;
		paramDesc.sizeRef = paramDesc.size;
		return paramDesc;
	}

	/**
	 * Copy inputs to output data field.
	 * @param numFifoIn
	 */
	public void process(ShotDesc currentShotDesc, int numFifoIn)throws AppliException{
		
		if (dataToCopyDescs == null)
			return;
		DataDesc[] shotDescs= dataToCopyDescs[currentShotDesc.numTir];
		if (shotDescs == null)
			return;
		
		int ptrData = peer.dataPtr; // must initialize for DataRegister.datasWritten()
		// copy data
		int offsetInBuff = 0;
		for (int i = 0; i < shotDescs.length; i++) { // driver copies data to desired location -> 1 data copy

			// get place to write data in output buffer
			ptrData = fifoData.getWritePtr(peer.dataPtr, sizeToWriteTotal);
			if (ptrData == -1) {
				throw new AppliException("Plus de place pour écrire dans fifo Data");
			}
			// read and write data
			offsetInBuff = shotDescs[i].offset;
			int offsetDest = ptrData;
			ByteBuffer inbuf = fifoIn[numFifoIn].buff;
			ByteBuffer outbuf = fifoData.buff;
			for (int voie = 0; voie < nbVoies; voie++) {
				int offsetRecep = 0;
				int offsetGain = 0;
				int copyId = -1;
				if (copyDelayT) {
					ByteBufferUtil.get(readShort, 0, 1, inbuf, offsetInBuff);
					short sval = readShort[0];
					// Keeps the low 14 bits, then scales at 0.0025 per step: raw 400 gives 1.0
					// before the offset is subtracted.
					sval &= 0x00003FFF;
					float fval = (float) (sval * 0.0025);
					fval = (float) (fval - app.getOffsetRetardEmission());
					floats[0] = fval;
					ByteBufferUtil.set(floats, 0, 1, outbuf, offsetDest);
					// copyId restarts at -1 for each channel, so the same entries are rewritten
					// with the same size every time.
					sizeWritten[++copyId] = this.sizeToWritePerData;
					// Emission floats take the first nbVoies*4 bytes, so the reception and gain
					// arrays start after them.
					offsetRecep = nbVoies * SIZEOF_FLOAT;
					offsetGain = nbVoies * SIZEOF_FLOAT;
				}
				
				if (copyDelayR) {
					ByteBufferUtil.get(readShort, 0, 1, inbuf, offsetInBuff + 2 * nbVoies);
					short sval = readShort[0];
					sval &= 0x00003FFF;
					float fval = (float) (sval * 0.0025);
					fval = (float) (fval - app.getOffsetRetardReception());
					floats[0] = fval;
					ByteBufferUtil.set(floats, 0, 1, outbuf, offsetDest + offsetRecep);
					sizeWritten[++copyId] = this.sizeToWritePerData;
					// The gain array goes after both delay arrays when both are copied.
					offsetGain += nbVoies * SIZEOF_FLOAT;
				}
				
				if (copyGain) {
					ByteBufferUtil.get(readByte, 0, 1, inbuf, offsetInBuff + 4);
					float fval = readByte[0];
					floats[0] = gainMemDbConverter.convertTo(fval);
					ByteBufferUtil.set(floats, 0, 1, outbuf, offsetDest + offsetGain);
					sizeWritten[++copyId] = this.sizeToWritePerData;
				}
				
				// Moves to the next 16-bit input word and to the next float slot of each output
				// array.
				offsetInBuff += 2;
				offsetDest += SIZEOF_FLOAT;
			}
			// Advances the sequencer by the full reserved size once per descriptor.
			peer.dataWritten(sizeToWriteTotal);
		}
		// Reports the pointer of the last reservation, together with the per-parameter sizes.
		reg.datasWritten(ptrData, sizeWritten);
	}
	
	/**
	 * Get the (mem, db) conversion curve 
	 * @return le convertisseur lineaire (mem, db)
	 */
	private UnitsConverter getGainMemDbConverter() {
		// These defaults stay in use if reading the device parameters fails; the exception is then
		// handed to its process method.
		double coeffGain = 0.1765725, offsetGain = -3.53145;
		try {
			offsetGain = (Double) app.getParam("offsetGain");
			coeffGain = (Double) app.getParam("coeffGain");
		} catch (AppliException ae) {
			ae.process();
		}
		// Builds a linear map from memory units to decibels using coeffGain and offsetGain.
		return UnitsConverterFactory.createLinearConverter("U_mem", "U_decibel", coeffGain, offsetGain);
	}

}
