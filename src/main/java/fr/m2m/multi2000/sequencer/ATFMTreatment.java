/*
 * Collects the raw samples of every salvo with ATFM mode active and hands them to an ITfmBuilder.
 * It writes the builder's five output blocks (image, two echo curves, profile image, profile) into
 * the output data FIFO. init builds one TFMSettingInfo per active salvo, maps each shot to its
 * entry, and precomputes per shot the runs of consecutive input descriptors and their byte sizes.
 * process runs once per shot: the entry's builder is opened on first use, the shot's runs are
 * appended to the input buffer, and only the salvo's last shot starts computeTFM. Each output
 * block is scaled, copied into the circular FIFO with wrap-around, and announced to the Sequencer
 * and then to the DataRegister; stop closes every builder.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.lib.java.io.M2mFileReader;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.maths.SlidingAverage;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.callarex.deviceextend.DacNumTFM;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.TFMSettingsSetter;
import fr.callarex.tfm.ITfmBuilder;
import fr.callarex.tfm.Tfm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Treatment of PANTHER device in ATFM mode
 */
public class ATFMTreatment implements Treatment {
	/**
	 * Sequencer given to init: its dataPtr locates free space in fifoData, it is told of every
	 * write, and it supplies the output FIFO descriptor while salvos are registered.
	 */
	private Sequencer peer = null;

	private HardDescriptor hardDesc = null;
	private DataRegister reg = null;

	/**
	 * Last element of fifoOut whose type is 1; all five output blocks are written here.
	 */
	private FifoOut fifoData;
	/**
	 * Input FIFOs, indexed by the numFifoIn passed to process.
	 */
	private ByteBufferFifo[] fifoIn;
	/**
	 * One entry per salvo with ATFM active, in device then salvo order; cleared and refilled on
	 * each init.
	 */
	private final ArrayList<TFMSettingInfo> tfmSettingsList = new ArrayList<TFMSettingInfo>();
	/**
	 * Per shot, the first descriptor of each run of adjacent dataType 6 descriptors; null for
	 * shots outside any ATFM salvo.
	 */
	private DataDesc[][] inputTFMDataDesc = null;
	/**
	 * Byte size of each run in inputTFMDataDesc, same indexing; e.g. types [6,6,3,6] with sizeRef
	 * 1000 give sizes [2000, 1000].
	 */
	private int[][] inputDataDescSize = null;

	/**
	 * Shot number to index in tfmSettingsList, or -1 when the shot belongs to no ATFM salvo.
	 */
	private int[] indexSettingsByShot;

	/**
	 * One-element array reused for every reg.datasWritten call, holding the byte size of the block
	 * just written.
	 */
	private final int[] sizeWritten1 = new int[1];

	/**
	 * Per-salvo state: builder and settings, shot range, input and output byte sizes, and int
	 * arrays reused for each output block.
	 */
	private class TFMSettingInfo {
		TFMSettingsSetter tfmSettings;
		MS8UsMDeviceEx device;
		int indexSalvo;
		/**
		 * lastShot and firstShot are the first and last entries of the device's shot list; the
		 * first triggers input reservation, the last triggers computation.
		 */
		int lastShot;
		int firstShot;

		ITfmBuilder tfmBuilder;
		int nbSamples;
		int nbSignaux;
		/**
		 * Number of shots in the salvo, compared with nbTirTreated when the last shot arrives.
		 */
		int nbSequence;
		/**
		 * nbSignaux * nbSamples * 2 bytes, set by init; used as the input buffer's limit.
		 */
		int fmcInputSizeByte;
		int tfmOutputSizeByte;
		int echDynXOutputSizeByte;
		int echDynYOutputSizeByte;
		int profileOutputSizeByte;
		int tfmProfileOutputSizeByte;

		private int[] tfmValues;
		private int[] echoXValues;
		private int[] echoYValues;
		private int[] tfmProfileValues;
		private int[] profileValues;

		/**
		 * Next write position in fmcBuffer, advanced by each copied run and reset on the salvo's
		 * first shot.
		 */
		int offsetInDest = 0;
		ByteBuffer fmcBuffer = null;

		/**
		 * Stays true until tfmBuilder.open succeeds.
		 */
		boolean doOpen = true;

		private int nbTirTreated = 0;

		/**
		 * Opens the builder once with the current settings; on failure it only prints, so doOpen
		 * stays true and the next shot retries.
		 */
		public void checkOpen() {
			if (doOpen) {
				if (!tfmBuilder.open(tfmSettings, nbSignaux, nbSamples)) {
					System.out.println("Unable to open ATFM library!");
					return;
				}
				doOpen = false;
			}
		}

		/**
		 * Appends this shot's descriptor runs to the builder's input buffer and returns true only
		 * for the salvo's last shot. On the first shot it reserves a new input buffer and restarts
		 * the counters, so shots must arrive from firstShot to lastShot.
		 */
		public boolean copyInputData(int numShotPhysiqueCour, int numFifoIn) {
			// reservation dans GPU
			if (numShotPhysiqueCour == firstShot) {
				try {
					fmcBuffer = tfmBuilder.inputReserve();
					if (!fmcBuffer.isDirect()) {
						System.out.println("Aie");
					}
					// limiting buffer capacity to needed size
					fmcBuffer.position(offsetInDest);
					// Buffer.position and limit throw IllegalArgumentException when the value
					// exceeds the limit or the capacity; the handler logs the sizes and rethrows.
					fmcBuffer.limit(fmcInputSizeByte);
				} catch (IllegalArgumentException iae) {
					System.out.println("Erreur lors du positionnement du buffer. BufferSize : " + fmcBuffer.capacity()
							+ ", position : " + offsetInDest + " , limit : " + fmcInputSizeByte);
					System.out.println("Taille d'une Data : " + inputDataDescSize[numShotPhysiqueCour][0]);
					System.out.println("Nb tirs traités : " + nbTirTreated + "   , nbTirs Config = " + nbSequence);
					new AppliException("Erreur lors de la copie, Multi2000 va se fermer.");
					throw iae;
				}
				nbTirTreated = 0;
				offsetInDest = 0;
			}

			// Each run is copied whole from its first descriptor's FIFO offset; runs of 2000 and
			// 1000 bytes move offsetInDest 0, 2000, 3000.
			for (int c = 0; c < inputTFMDataDesc[numShotPhysiqueCour].length; c++) {
				int size = inputDataDescSize[numShotPhysiqueCour][c];
				ByteBufferUtil.rollingCopy(fifoIn[numFifoIn].buff, inputTFMDataDesc[numShotPhysiqueCour][c].offset,
						size, fmcBuffer, offsetInDest, null);
				offsetInDest += size;
			}
			nbTirTreated++;

			boolean readyToProcess = true;
			if (numShotPhysiqueCour != lastShot) {
				readyToProcess = false;
			} else {
				// A shot count differing from nbSequence is only printed; computation still
				// proceeds.
				if (nbTirTreated != nbSequence) {
					System.out.println(
							"tir : " + numShotPhysiqueCour + " , nbTirTreated : " + nbTirTreated+ " , nbTirAttendu : " + nbSequence);
				}
			}

			return readyToProcess;
		}

		private final int numTrame = 0;
		private long maxTrame = 1;
		/**
		 * Reads frame numTrame of size bytes from the file named by fileFMC under the data
		 * directory's tmp folder and puts it into buf at offsetInDest.
		 */
		private void readFmc(ByteBuffer buf,int offsetInDest, int numTrame, int size) {
			M2mFileReader fr1 = null;
	        InputStream input = null;
			try {
				try {
					String path = ApplicationServeur.getApplication().getDataDir() + "/tmp/" + fileFMC;
					// Cast to long before multiplying, so frame 5000 of 1,000,000 bytes gives
					// 5,000,000,000 without int overflow.
					long off = numTrame * ((long) size);
					fr1 = new M2mFileReader(path, 1024 * 1024);
					if (maxTrame == 1) {
						// Computed once, on the first read: a file of 10 frames gives 9.
						maxTrame = fr1.getChannel().size() / size - 1;
					}
					byte[] b = fr1.read(off, size);
					
					if (offsetInDest >= buf.capacity() - size) {
						buf.position(0);	
					} 				
					buf.position(offsetInDest);
					buf.put(b, 0, size);
				} finally {
					fr1.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
		File fileFmc = null;
		/**
		 * Appends size bytes of fmcBuffer, starting at the entry's offsetInDest, to the fileFMC
		 * file, creating it when absent.
		 */
		private void saveFmc(ByteBuffer fmcBuffer, int size) {
			OutputStream output = null;
			try {
				try {
					String path = ApplicationServeur.getApplication().getDataDir() + "/tmp/" + fileFMC;
					
					if (fileFmc == null ) fileFmc = new File(path);
					if (fileFmc.exists()) {   
				        output = new BufferedOutputStream(new FileOutputStream(fileFmc,true));	//write after end of file
				    } else {  
				        output = new BufferedOutputStream(new FileOutputStream(path));  
				    }
					ByteBuffer buf = ByteBuffer.allocateDirect(size);
					ByteBufferUtil.copyByteBuffer(fmcBuffer,offsetInDest,size, buf,0);
					byte[] bytesArray = new byte[buf.remaining()] ;
					buf.get(bytesArray, 0, bytesArray.length) ;
					output.write(bytesArray);
					output.flush();
					if (bytesArray.length != 503552) System.out.println("size writen: " + bytesArray.length);
				} finally {
					output.close();
				}
		    } catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * Commits the input, runs the builder and splits its output into the fixed order image,
		 * echo X, echo Y, profile image, profile, with srcOffset tracking the position in the
		 * output buffer. When the first commit fails, the builder is reopened with the device's
		 * current frequency and delay for firstShot; failure to reopen or recommit throws
		 * AppliException.
		 */
		public void computeTFM(boolean redresse) throws AppliException {
			// Gestion des paramètres de configuration
			if (!tfmBuilder.inputCommit()) {
				// reopen builder with new FrequencySampling or Delay
				tfmBuilder.close();

				tfmSettings.getTfmParametresGeneraux().setFrequency(
						// / 1E06 because frequency is in MHz unit and
						// Fifo is in Hz
						device.getFrequenceNumWithCompression(firstShot) / 1e6);
				tfmSettings.setDelay(-device.getRetardNumerisation(firstShot));

				if (!tfmBuilder.open(tfmSettings, nbSignaux, nbSamples)) {
					throw new AppliException("Erreur sur traitement ATFM");
				}
				if (!tfmBuilder.inputCommit()) {
					throw new AppliException("Erreur sur récupération PPTB");
				}

			}
			// lancement calcul image : tfmBuilder.outputCommit()
			ByteBuffer tfmGpuBuffer = tfmBuilder.outputReserve();
			// limiting buffer capacity to needed size
			tfmGpuBuffer.position(0);
			// For a 100 x 200 material grid and a 50 x 200 coupling grid: 80000 + 1600 + 800 +
			// 40000 + 1600 = 124000 bytes.
			int size = tfmOutputSizeByte + echDynXOutputSizeByte + echDynYOutputSizeByte + tfmProfileOutputSizeByte + profileOutputSizeByte;
  		    tfmGpuBuffer.limit(size);
			
						
			if (!tfmBuilder.outputCommit()) {
				throw new AppliException("Erreur sur traitement ATFM");
			}
			// Ecriture dans la Fifo Data de sortie
			int srcOffset = 0;
			// -1 means the FIFO has no room for the block.
			int ptrData = fifoData.getWritePtr(peer.dataPtr, tfmOutputSizeByte);
			if (ptrData == -1) {
				throw new AppliException("Plus de place pour écrire dans fifo Data");
			}
			int fifoSize = fifoData.buff.capacity();

			// attention : tfmOutputSizeByte est en octets, récupération attend le nombre d'entiers
			size = tfmOutputSizeByte / 4;
			// gainToAdd is added to the salvo's digital gain before conversion to a linear
			// coefficient.
			double gainNum = device.getGainNumerique(indexSalvo) + gainToAdd;
			double coeff = MS8UsMDeviceEx.computeCoeffGainNumerique(gainNum);
			// application du coeffNormalisation (compression ATFM)
			coeff *= tfmSettings.getCoeffNormalisationCapture();

			DacNumTFM dacNum = device.getDacNumTFM();

			ByteBufferUtil.get(tfmValues, 0, size, tfmGpuBuffer, srcOffset);
			dacNum.computeImageForSalvo(indexSalvo, tfmValues, coeff, redresse);

			// fifo tourne
			int fin = ptrData + size * 4;
			// Wrap example: fifoSize 100000, ptrData 96000, 2000 ints (8000 bytes): fin 104000,
			// size1 1000, so 1000 ints go at 96000 and 1000 at offset 0.
			if (fin > fifoSize) {
				int size1 = (fin - fifoSize) / 4;
				ByteBufferUtil.set(tfmValues, 0, size - size1, fifoData.buff, ptrData);
				ByteBufferUtil.set(tfmValues, size - size1, size1, fifoData.buff, 0);
			} else {
				ByteBufferUtil.set(tfmValues, 0, size, fifoData.buff, ptrData);
			}
			// signale l'ecriture dans la fifo, peer est le sequencer
			peer.dataWritten(tfmOutputSizeByte); // taille en octets
			// signale l'ecriture a l'application (phare)
			sizeWritten1[0] = tfmOutputSizeByte; // taille en octets
			reg.datasWritten(ptrData, sizeWritten1);
			srcOffset += tfmOutputSizeByte;

			
			
			// attention : echDynXOutputSizeByte est en octets, récupération attend le nombre d'entiers
			ptrData = fifoData.getWritePtr(peer.dataPtr, echDynXOutputSizeByte);
			if (ptrData == -1) {
				throw new AppliException("Plus de place pour écrire dans fifo Data");
			}
			size = echDynXOutputSizeByte / 4;

			ByteBufferUtil.get(echoXValues, 0, size, tfmGpuBuffer, srcOffset);
			// The echo curves get the gain in gainNum form rather than the coefficient.
			dacNum.computeEchoDynW(indexSalvo, echoXValues, gainNum, redresse);
			// fifo tourne
			fin = ptrData + size * 4;
			if (fin > fifoSize) {
				int size1 = (fin - fifoSize) / 4;
				ByteBufferUtil.set(echoXValues, 0, size - size1, fifoData.buff, ptrData);
				ByteBufferUtil.set(echoXValues, size - size1, size1, fifoData.buff, 0);
			} else {
				ByteBufferUtil.set(echoXValues, 0, size, fifoData.buff, ptrData);
			}

			// signale l'ecriture dans la fifo
			peer.dataWritten(echDynXOutputSizeByte); // taille en octets
			// signale l'ecriture a l'application (phare)
			sizeWritten1[0] = echDynXOutputSizeByte; // taille en octets
			reg.datasWritten(ptrData, sizeWritten1);
			srcOffset += echDynXOutputSizeByte;

			// attention : echDynYOutputSizeByte est en octets, récupération attend le nombre d'entiers
			ptrData = fifoData.getWritePtr(peer.dataPtr, echDynYOutputSizeByte);
			if (ptrData == -1) {
				throw new AppliException("Plus de place pour écrire dans fifo Data");
			}
			
			size = echDynYOutputSizeByte / 4;			
			ByteBufferUtil.get(echoYValues, 0, size, tfmGpuBuffer, srcOffset);
			dacNum.computeEchoDynH(indexSalvo, echoYValues, gainNum, redresse);
			// fifo tourne
			fin = ptrData + size * 4;
			
			if (fin > fifoSize) {
				int size1 = (fin - fifoSize) / 4;
				ByteBufferUtil.set(echoYValues, 0, size - size1, fifoData.buff, ptrData);
				ByteBufferUtil.set(echoYValues, size - size1, size1, fifoData.buff, 0);
			} else {
				ByteBufferUtil.set(echoYValues, 0, size, fifoData.buff, ptrData);
			}

			// signale l'ecriture dans la fifo
			peer.dataWritten(echDynYOutputSizeByte); // taille en octets
			// signale l'ecriture a l'application (phare)
			sizeWritten1[0] = echDynYOutputSizeByte; // taille en octets
			reg.datasWritten(ptrData, sizeWritten1);
			srcOffset += echDynYOutputSizeByte;
			
			
			// Ecriture dans la Fifo Data de sortie
			ptrData = fifoData.getWritePtr(peer.dataPtr, tfmProfileOutputSizeByte);
			if (ptrData == -1) {
				throw new AppliException("Plus de place pour écrire dans fifo Data");
			}
			fifoSize = fifoData.buff.capacity();

			// attention : tfmProfileOutputSizeByte est en octets, récupération attend le nombre d'entiers
			size = tfmProfileOutputSizeByte / 4;
			// The profile image uses the coupling gain from the adaptive parameters instead of the
			// device gain plus gainToAdd.
			double gainNumCouplant = tfmSettings.getTfmParametresAdapt().getGainNumCouplant();
			double coeffCouplant = MS8UsMDeviceEx.computeCoeffGainNumerique(gainNumCouplant);
			// application du coeffNormalisation (compression ATFM)
			coeffCouplant *= tfmSettings.getCoeffNormalisationCapture();

			
			// récupération image profil et traitement
			ByteBufferUtil.get(tfmProfileValues, 0, size, tfmGpuBuffer, srcOffset);
			computeImage(tfmProfileValues, coeffCouplant, redresse, tfmSettings.getCoefficientNormalisation());

			// fifo tourne
			fin = ptrData + size * 4;
			if (fin > fifoSize) {
				int size1 = (fin - fifoSize) / 4;
				ByteBufferUtil.set(tfmProfileValues, 0, size - size1, fifoData.buff, ptrData);
				ByteBufferUtil.set(tfmProfileValues, size - size1, size1, fifoData.buff, 0);
			} else {
				ByteBufferUtil.set(tfmProfileValues, 0, size, fifoData.buff, ptrData);
			}
			// signale l'ecriture dans la fifo, peer est le sequencer
			peer.dataWritten(tfmProfileOutputSizeByte); // taille en octets
			// signale l'ecriture a l'application (phare)
			sizeWritten1[0] = tfmProfileOutputSizeByte; // taille en octets
			reg.datasWritten(ptrData, sizeWritten1);
			srcOffset += tfmProfileOutputSizeByte;
			
			// Ecriture dans la Fifo Data de sortie
			ptrData = fifoData.getWritePtr(peer.dataPtr, profileOutputSizeByte);
			if (ptrData == -1) {
				throw new AppliException("Plus de place pour écrire dans fifo Data");
			}
			// attention : profileOutputSizeByte est en octets, récupération attend le nombre d'entiers
			
			size = profileOutputSizeByte / 4;
			// The profile block is copied to the FIFO without scaling.
			ByteBufferUtil.get(profileValues, 0, size, tfmGpuBuffer, srcOffset);
			// fifo tourne
			fin = ptrData + size * 4;
			if (fin > fifoSize) {
				int size1 = (fin - fifoSize) / 4;
				ByteBufferUtil.set(profileValues, 0, size - size1, fifoData.buff, ptrData);
				ByteBufferUtil.set(profileValues, size - size1, size1, fifoData.buff, 0);
			} else {
				ByteBufferUtil.set(profileValues, 0, size, fifoData.buff, ptrData);
			}
			// signale l'ecriture dans la fifo, peer est le sequencer
			peer.dataWritten(profileOutputSizeByte); // taille en octets
			// signale l'ecriture a l'application (phare)
			sizeWritten1[0] = profileOutputSizeByte; // taille en octets
			reg.datasWritten(ptrData, sizeWritten1);					
		}
	}
	
	/**
	 * Multiplies each sample by gainNum, takes its absolute value when redresse is set, and clamps
	 * so that amp * coeffNormalisation fits in -32768..32767; the stored value is amp, before
	 * normalisation. Sample 20000, gain 2, coefficient 0.5 gives 40000 with ampFinal 20000 in
	 * range, so 40000 is kept; with coefficient 1 it becomes 32767.
	 */
	public void computeImage(int[] buffImage, double gainNum, boolean redresse, double coeffNormalisation) {
		// Gain 1 without rectification leaves the buffer unchanged.
		if (gainNum == 1 && !redresse) return;
		for (int i = 0; i < buffImage.length; i++) {			
			int amp = (int) (buffImage[i] * gainNum);
			if (redresse) amp = (amp > 0 ? amp : -amp);
			int ampFinal = (int) (amp * coeffNormalisation);
			if (ampFinal < -32768) {
				amp = (int) (-32768 / coeffNormalisation);
			}
			if (ampFinal > 32767) {
				amp = (int) (32767 / coeffNormalisation);
			}
			buffImage[i] = amp;
		}
	}

	/**
	 * Defaults replaced by the constructor: Boolean.valueOf gives false for an unset property, and
	 * fileFMC becomes null when FILEFMC is unset.
	 */
	boolean readFMC = true;
	boolean writeFMC = true;
	String fileFMC = "tmp.bin";
	public ATFMTreatment() {
		// Extra digital gain read from a system property; Double.parseDouble throws
		// NumberFormatException on non-numeric text.
		String gainStr = System.getProperty("fr.m2m.acquire.TFMProcess.parameters.DigitalGainTreatment_TFM_dB");
		if (gainStr != null)
			gainToAdd = Double.parseDouble(gainStr);
		fileFMC = System.getProperty("FILEFMC");
		readFMC = Boolean.valueOf(System.getProperty("READFMC"));
		writeFMC = Boolean.valueOf(System.getProperty("WRITEFMC"));
	}

	/**
	 * peer is assigned and indexSettingsByShot allocated before addTFMSettingsInfo runs, since it
	 * uses both. Per-salvo sample counts are then derived by scanning every shot's descriptors.
	 */
	@Override
	public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer desc,
			Sequencer seq) {
		peer = seq;
		this.fifoIn = fifoIn;
		this.reg = reg;

		for (int i = 0; i < fifoOut.length; i++) {
			if (fifoOut[i].type == 1) {
				fifoData = fifoOut[i];
			}
		}

		setHardDescriptor(desc);

		tfmSettingsList.clear();

		// Analyse de la présence de règles de calcul ATFM dans les parametres
		try {
			int nbTir = desc.getNbShot();
			indexSettingsByShot = new int[nbTir];
			Arrays.fill(indexSettingsByShot, -1);

			HardDescriptor[] devices = desc.getHardDescriptor();
			for (int numApp = 0; numApp < devices.length; numApp++) {
				// Every device must be a PantherDevice; any other class throws ClassCastException.
				PantherDevice device = (PantherDevice) devices[numApp];
				for (int numRafale = 0; numRafale < device.getNbPlageFull(); numRafale++) {
					addTFMSettingsInfo(numRafale, device);
				}
			}

			inputTFMDataDesc = new DataDesc[nbTir][];
			inputDataDescSize = new int[nbTir][];
			// nbSignaux and nbSamples accumulate over the shots of one salvo and are stored in its
			// entry when the salvo index changes or at the last shot.
			int indexTFMCour = -1;
			int nbSamples = 0;
			int nbSignaux = 0;

			for (int numTir = 0; numTir < nbTir; numTir++) {
				ShotDesc sd = hardDesc.getShotDesc(numTir);
				DataDesc[] tabData = sd.datasDesc;

				ArrayList<DataDesc> listDataDesc = new ArrayList<DataDesc>();
				ArrayList<Integer> listDataDescSize = new ArrayList<Integer>();
				int lastDataDescElem = -100;
				int firstDataDescElem = -100;
				int sizeDataDescCour = 0;
				int nbData = 0;

				int indexTFM = indexSettingsByShot[numTir];
				if (indexTFM != indexTFMCour && indexTFMCour >= 0) {
					TFMSettingInfo tInfo = tfmSettingsList.get(indexTFMCour);
					tInfo.nbSignaux = nbSignaux;
					tInfo.nbSamples = nbSamples;
					// E.g. 4 shots of 16 descriptors with sizeRef 2048: nbSignaux 64, nbSamples
					// 1024, fmcInputSizeByte 64 * 1024 * 2 = 131072.
					tInfo.fmcInputSizeByte = nbSignaux * nbSamples * 2;
					nbSamples = 0;
					nbSignaux = 0;
				}
				indexTFMCour = indexTFM;

				if (indexTFMCour < 0) {
					continue;
				}

				if (tabData != null) {
					nbData = tabData.length;
				}

				for (int numData = 0; numData < nbData; numData++) {
					// Ici, on regarde si la donnee lue est une DataArrayShort
					if (tabData[numData].dataType == 6) {
						// A new run starts whenever this descriptor is not adjacent to the
						// previous dataType 6 one; the finished run's size is stored first.
						if (numData != lastDataDescElem + 1) {
							if (firstDataDescElem >= 0) {
								listDataDescSize.add(sizeDataDescCour);
							}
							listDataDesc.add(tabData[numData]);
							firstDataDescElem = numData;
							sizeDataDescCour = 0;
						}
						sizeDataDescCour += tabData[numData].sizeRef;
						// Two bytes per sample; the last matching descriptor's size decides
						// nbSamples.
						nbSamples = tabData[numData].sizeRef / 2;
						lastDataDescElem = numData;
						nbSignaux++;
					}
				}
				if (sizeDataDescCour > 0) {
					listDataDescSize.add(sizeDataDescCour);
				}

				DataDesc[] inputData = new DataDesc[listDataDesc.size()];
				listDataDesc.toArray(inputData);
				inputTFMDataDesc[numTir] = inputData;

				int[] inputSize = new int[listDataDescSize.size()];
				for (int i = 0; i < inputSize.length; i++) {
					inputSize[i] = listDataDescSize.get(i);
				}
				inputDataDescSize[numTir] = inputSize;

				if (numTir == nbTir - 1 && indexTFMCour >= 0) {
					TFMSettingInfo tInfo = tfmSettingsList.get(indexTFMCour);
					tInfo.nbSignaux = nbSignaux;
					tInfo.nbSamples = nbSamples;
					tInfo.fmcInputSizeByte = nbSignaux * nbSamples * 2;
				}
			}
			timeProcessSA.reset();
		} catch (AppliException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers salvo numRafale only when its ATFM mode is active. Each of its shots gets the list
	 * size taken before the add, which equals the entry's final index.
	 */
	private void addTFMSettingsInfo(int numRafale, PantherDevice device) throws AppliException {
		if (!device.isModeATFMActive(numRafale)) {
			return;
		}

		TFMSettingInfo tfmInfo = new TFMSettingInfo();
		int[] tirs = device.getNumTirPlage(numRafale);
		for (int indexTir = 0; indexTir < tirs.length; indexTir++) {
			indexSettingsByShot[tirs[indexTir]] = tfmSettingsList.size();
		}

		tfmInfo.device = device;
		tfmInfo.indexSalvo = numRafale;
		tfmInfo.firstShot = tirs[0];
		tfmInfo.lastShot = tirs[tirs.length - 1];
		tfmInfo.tfmSettings = device.getTFMSettingsEditable(numRafale);
		tfmInfo.tfmBuilder = Tfm.getTfm(tfmInfo.tfmSettings);
		tfmInfo.nbSequence = tirs.length;
		tfmInfo.tfmOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMHeightPt() * tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt() * 4;
		// Echo curves hold two ints per width column (X) or height row (Y); image blocks hold one
		// int per grid point.
		tfmInfo.echDynXOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt() * 4 * 2;
		tfmInfo.echDynYOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMHeightPt() * 4 * 2;
		
		tfmInfo.tfmValues = new int[tfmInfo.tfmOutputSizeByte / 4];
		tfmInfo.echoXValues = new int[tfmInfo.echDynXOutputSizeByte / 4];
		tfmInfo.echoYValues = new int[tfmInfo.echDynYOutputSizeByte / 4];
		
		tfmInfo.tfmProfileOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresCouplant().getTFMHeightPt() * tfmInfo.tfmSettings.getTfmParametresCouplant().getTFMWidthPt() * 4;	
		tfmInfo.profileOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresCouplant().getTFMWidthPt() * 4 * 2;

		tfmInfo.profileValues = new int[tfmInfo.profileOutputSizeByte / 4];
		tfmInfo.tfmProfileValues = new int[tfmInfo.tfmProfileOutputSizeByte / 4];

		tfmSettingsList.add(tfmInfo);

		// Five output descriptors are attached to the salvo's last shot in the order computeTFM
		// writes them, with type codes 50 to 54.
		FifoOutDesc fifoOutDesc = peer.getFifoOutDesc(0);
		if (fifoOutDesc != null) {
			DataDesc dd = new DataDesc();
			dd.dataType = 50;
			dd.classType = 2;
			dd.indice = 0;
			dd.array = true;
			dd.sizeRef = tfmInfo.tfmOutputSizeByte;
			dd.size = tfmInfo.tfmOutputSizeByte;

			fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);
			dd = new DataDesc();
			dd.indice = 0;
			dd.array = true;
			dd.size = tfmInfo.echDynXOutputSizeByte;
			dd.sizeRef = tfmInfo.echDynXOutputSizeByte;
			dd.classType = 2;
			dd.dataType = 51;

			fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);
			dd = new DataDesc();
			dd.indice = 0;
			dd.array = true;
			dd.size = tfmInfo.echDynYOutputSizeByte;
			dd.sizeRef = tfmInfo.echDynYOutputSizeByte;
			dd.classType = 2;
			dd.dataType = 52;

			fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);
			
			dd = new DataDesc();
			dd.dataType = 53;
			dd.classType = 2;
			dd.indice = 0;
			dd.array = true;
			dd.sizeRef = tfmInfo.tfmProfileOutputSizeByte;
			dd.size = tfmInfo.tfmProfileOutputSizeByte;

			fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);
			
			dd = new DataDesc();
			dd.dataType = 54;
			dd.classType = 2;
			dd.indice = 0;
			dd.array = true;
			dd.sizeRef = tfmInfo.profileOutputSizeByte;
			dd.size = tfmInfo.profileOutputSizeByte;

			fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);
		}
		
		// Frequence d'echantillonnage du device en Hz, convertie en MHz pour le TFM
		tfmInfo.tfmSettings.getTfmParametresGeneraux().setFrequency(device.getFrequenceNumWithCompression(tirs[0]) / 1e6);
		// The digitisation delay is passed negated.
		tfmInfo.tfmSettings.setDelay(-device.getRetardNumerisation(tirs[0]));

		tfmInfo.nbSignaux = 0;
		tfmInfo.doOpen = true;
	}

	public void setHardDescriptor(HardDescriptor hard) {
		hardDesc = hard;
	}

	
	
	/**
	 * Ignores shots outside any ATFM salvo, feeds the rest into their salvo's input buffer, and
	 * times only the computeTFM call.
	 */
	@Override
	public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException {
		int numShotPhysiqueCour = currentShotDesc.numTir;

		if (indexSettingsByShot[numShotPhysiqueCour] < 0) {
			return;
		}

		TFMSettingInfo tInfo = tfmSettingsList.get(indexSettingsByShot[numShotPhysiqueCour]);
		tInfo.checkOpen();
		boolean computeTFM = tInfo.copyInputData(numShotPhysiqueCour, numFifoIn);
		if (!computeTFM)
			return;

		long tStart = System.nanoTime();

		// Rectification is read for the current shot, which is the salvo's last shot.
		boolean redresse = tInfo.device.getModeRedresse(numShotPhysiqueCour);

		tInfo.computeTFM(redresse);

		long duration = System.nanoTime();
		duration-=tStart;
		// Nanoseconds to milliseconds: 2,500,000 ns gives 2.5 ms.
		double dureeMs = duration / 1000000.0;
		timeProcessSA.addElement(dureeMs);
	}

	@Override
	public void stop() {
		for (TFMSettingInfo tfmInfo : tfmSettingsList) {
			tfmInfo.tfmBuilder.close();
		}
	}

	/**
	 * computeTFM durations in milliseconds, reset by init and averaged by getDuration.
	 */
	SlidingAverage timeProcessSA = new SlidingAverage(50);

	public double getDuration() {
		return timeProcessSA.getMoyenne();
	}

	/**
	 * Added to the device's digital gain in computeTFM; 0 unless the _dB property is set.
	 */
	double gainToAdd = 0;
}
