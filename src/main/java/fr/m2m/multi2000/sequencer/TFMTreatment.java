package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.maths.SlidingAverage;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.callarex.deviceextend.DacNumTFM;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.TFMSettingsSetter;
import fr.callarex.tfm.ITfmBuilder;
import fr.callarex.tfm.Tfm;
import fr.callarex.tfm.TfmMultiModeSlow;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * cette classe permet le traitement TFM. On dispose d'un FifoIn qui contient des points échantillonnés, structurés en fonction de
 * la structure de la lecture FMC (cf. descripteur Data). A chaque tir, il faut lire les données concernant le traitement TFM, et les copier
 * dans un buffer structuré en FMC pour être exploités par la stack TFMBuilder.
 * 
 * En entrée, seules les données FMC (type 6) sont traitées. En sortie, l'image TFM et les échodynamiques X / Y sont écrites dans le
 * FifoOut de type 1.
 * 
 */
public class TFMTreatment implements Treatment {
	protected Sequencer peer = null;
	protected HardDescriptor hardDesc = null;
	protected DataRegister reg = null;
	protected FifoOut fifoData;
	protected ByteBufferFifo[] fifoIn;

	protected final ArrayList<TFMSettingInfoMulti> tfmSettingsList = new ArrayList<>();

	protected final boolean makeFtpSetting = false;

	protected DataDesc[][] inputTFMDataDesc = null;
	protected int[][] inputDataDescSize = null;
	protected int[] indexSettingsByShot; // contient les settings à utiliser pour chaque tir.

	SlidingAverage timeProcessSA = new SlidingAverage(50);

	protected double gainToAdd = 0;
	
	ProcessTFM processTFM; 
	
	public class TFMSettingInfoMulti {
		public TFMSettingsSetter tfmSettings;
		public MS8UsMDeviceEx device; // pour obtenir le gain numérique
		public int indexSalvo; // trace le numero de la rafale / rafale concernée
		public int firstShot; // premier shot à considerer pour les settings
		public int lastShot; // dernier shot a considerer SI firstShot != lastShot alors on considere que tous les tirs intermediaires ont des
								// parametres idem

		public final int nbTFMBuffered = 2;
		public ITfmBuilder[] tfmBuilder = new ITfmBuilder[nbTFMBuffered];
		public int currentIndexWrite;
		
		public int nbComputeAsked = 0; // nombre de compute demandé
		public int nbComputeDone = 0; // nombre de compute réalisé. C'est inferieur ou égal à nbComputeAsked
		
		public int nbShot; // nombre de tir traités (pour acceleration)
		public int nbSamples; // nombre d'echantillons pour l'accéleration. La taille temporelle doit etre identique...
		public int nbSignaux; // nombre de signaux pour l'accéleration
		public int	nbSequence; // nombre de sequence dans la rafale concernée
		public int fmcInputSizeByte;
		public int tfmOutputSizeByte;
		public int echDynXOutputSizeByte;
		public int echDynYOutputSizeByte;
		public int maxValueInt = 0;
		public int minValueInt = 0;
		
		public int[] tfmValues;
		public int[] echoXValues;
		public int[] echoYValues;
		
		public int offsetInDest = 0;

		public DataDesc outputTFMDataDesc = null;
		public ByteBuffer fmcBuffer = null;
		public ByteBuffer[] tabFmcBuffer = null;
		public boolean doOpen = true;
		public int nbTirTreated = 0;
		
		protected final int[] sizeWritten1 = new int[3];
		
		public void checkOpen() {
			if (doOpen) {
				// If one builder fails to open, doOpen stays true and opening is retried on the
				// next call.
				for (int i = 0; i < tfmBuilder.length; i++) {
					if (!tfmBuilder[i].open(tfmSettings, nbSignaux, nbSamples)) {
						System.out.println("Unable to open TFM library!");
						return;
					}
				}
				doOpen = false;
			}
		}
		
		/**
		 * The running computation may still use a builder, so it must end before the builders are
		 * closed.
		 */
		public void closeBuilder() {
			
			processTFM.waitComputeEnd();
			
			for (int i = 0; i < tfmBuilder.length; i++) {
				tfmBuilder[i].close();
			}
		}
		
		public synchronized ITfmBuilder getBuilderWriteFMC() {
			return tfmBuilder[currentIndexWrite];
		}
		
		public synchronized void nextTFM() {
			currentIndexWrite++;
			if (currentIndexWrite == nbTFMBuffered) {
				currentIndexWrite = 0;
			}
		}
		
		
		public synchronized void decrementeTriggerCompute(int nbTrigger) {
			nbComputeDone -= nbTrigger;
		}
		public synchronized void incrementeTriggerCompute() {
			nbComputeDone++;
		}
		
		public boolean copyInputData(int numShotPhysiqueCour, int numFifoIn) {
			// The first shot of the salvo reserves the builder input and restarts at offset 0.
			// Later shots append after the bytes already copied.
			if (numShotPhysiqueCour == firstShot) {
				try {
					ITfmBuilder builder = getBuilderWriteFMC();
					boolean modeMultiSlow = false;
					fmcBuffer = builder.inputReserve();
					// No input buffer is available: this shot's data is not copied and no
					// computation is triggered.
					if (fmcBuffer == null) {
						return false;
					}
					if (builder instanceof TfmMultiModeSlow) {
						modeMultiSlow = true;
						// The per-mode buffers are rebuilt only when the builder changes, detected
						// by comparing the first buffer with the reserved one.
						if (tabFmcBuffer == null || tabFmcBuffer[0] != fmcBuffer) { // buffers du builder courant
							ByteBuffer[][] tabInput = ((TfmMultiModeSlow) builder).getInputByMode();
							tabFmcBuffer = new ByteBuffer[tabInput.length];
							for (int i = 0; i < tabInput.length; i++) {
								// ???? faut il chercher l'index du mode courant??
								tabFmcBuffer[i] = tabInput[i][0];
							}
							
						}
					}
					fmcBuffer.position(offsetInDest);
					fmcBuffer.limit(fmcInputSizeByte);
					
					if (modeMultiSlow) {
						for (int i = 0; i < tabFmcBuffer.length; i++) {
							tabFmcBuffer[i].position(offsetInDest);
							tabFmcBuffer[i].limit(fmcInputSizeByte);	
						}
					}
				}
				catch(IllegalArgumentException iae) {
					System.out.println("Erreur lors du positionnement du buffer. BufferSize : " + fmcBuffer.capacity() + ", position : " +
							offsetInDest + " , limit : " + fmcInputSizeByte);
					System.out.println("Taille d'une Data : " + inputDataDescSize[numShotPhysiqueCour][0]);
					System.out.println("Nb tirs traités : " + nbTirTreated + "   , nbTirs Config = " + nbSequence);
					throw iae;
				}
				nbTirTreated = 0;
				offsetInDest = 0;
			}
			
			
			int size;
			for (int c = 0; c < inputTFMDataDesc[numShotPhysiqueCour].length; c++) {
				size = inputDataDescSize[numShotPhysiqueCour][c];
				if (tabFmcBuffer == null) { // mode standard
					ByteBufferUtil.rollingCopy(fifoIn[numFifoIn].buff, inputTFMDataDesc[numShotPhysiqueCour][c].offset, size, fmcBuffer, offsetInDest, null);
				}
				else { // mode multi-gpu, il faut copier les données dans tous les buffers
					// Every mode buffer gets the same bytes at the same offset, so all modes
					// compute on identical FMC data.
					for (int i = 0; i < tabFmcBuffer.length; i++) {
						ByteBufferUtil.rollingCopy(fifoIn[numFifoIn].buff, inputTFMDataDesc[numShotPhysiqueCour][c].offset, size, tabFmcBuffer[i], offsetInDest, null);
					// on ne fait pas de changement de position, ce n'est pas souhaité
					}
				}
				offsetInDest += size;
			}
			nbTirTreated++;
			// Only the last shot of the salvo returns true, which triggers the computation.
			if (numShotPhysiqueCour != lastShot) {
				return false;
			}
			if (nbTirTreated != nbSequence) {
				System.out.println("tir : " + numShotPhysiqueCour + " , nbTirTreated : " + nbTirTreated + " , nbTirAttendu : " + nbSequence);
			}
			return true; 
		}
		protected int registerData() {
			int sizeTotale, ptrData;
			sizeTotale = tfmOutputSizeByte + echDynXOutputSizeByte + echDynYOutputSizeByte;
			ptrData = fifoData.getWritePtr(peer.dataPtr, sizeTotale);
			sizeWritten1[0] = tfmOutputSizeByte;
			sizeWritten1[1] = echDynXOutputSizeByte;
			sizeWritten1[2] = echDynYOutputSizeByte;
			peer.dataWritten(sizeTotale);
			reg.datasWritten(ptrData, sizeWritten1);
			return(ptrData);
		}
		public void notifyComputeTfm(boolean redresse) throws AppliException {
			// Reserves room for the image and both echodynamics before computing. A result of -1
			// means the output fifo has no room and raises AppliException.
			int ptrData = registerData();
			if (ptrData == -1) {
				throw new AppliException("Plus de place pour écrire dans fifo Data");
			}

			// Only one job can be pending, so the previous computation must finish before this one
			// is handed over. Its builder is not the one passed here, because nextTFM alternated
			// them.
			processTFM.waitComputeEnd();
			nbComputeAsked++;
			processTFM.launchCompute(this, getBuilderWriteFMC(), ptrData, fifoData, redresse);

			if (modeRunSynchro) {
				processTFM.waitComputeEnd();
			}
			// Switches writing to the other builder so the next shots never overwrite the input
			// being computed, for example 0, 1, 0, 1 with nbTFMBuffered = 2.
			nextTFM();

		}
		
		public void computeTFM(int dataPtr, FifoOut fifoData, boolean redresse, ITfmBuilder builder) throws AppliException {
			// commit des données d'entrée
			
			if (!builder.inputCommit()) {
				// des données ont changé, on a des paramètres créés à partir de la dernière utilisation qui ne sont plus valides.
				// somme toute, c'est un hack
				builder.close();
				tfmSettings.getTfmParametresGeneraux()
				.setFrequency(device.getFrequenceNumWithCompression(firstShot) / 1e6);
				tfmSettings.setDelay(-device.getRetardNumerisation(firstShot));
				if (!builder.open(tfmSettings, nbSignaux, nbSamples)) {
					throw new AppliException("Erreur sur traitement TFM");
				}
				
				if (!builder.inputCommit()) {
					throw new AppliException("Erreur sur récupération PPTB");
				}
			}
			// Standard-mode output layout: image, then X echodynamic, then Y echodynamic, read at
			// byte offsets 0, tfmOutputSizeByte and tfmOutputSizeByte + echDynXOutputSizeByte.
			ByteBuffer tfmGpuBuffer = builder.outputReserve();
			tfmGpuBuffer.position(0);
			tfmGpuBuffer.limit(tfmOutputSizeByte + echDynXOutputSizeByte + echDynYOutputSizeByte);
			
			if (!builder.outputCommit()) {
				throw new AppliException("Erreur sur traitement TFM");
			}
			
			int fifoSize = fifoData.buff.capacity();
			int size = (tfmOutputSizeByte / 4);
			
			double gainNum = device.getGainNumerique(indexSalvo);
			gainNum += gainToAdd;
			double coeff = MS8UsMDeviceEx.computeCoeffGainNumerique(gainNum);
			
			final DacNumTFM dacNum = device.getDacNumTFM();
			boolean isMultiModeGPU = false;
			if (builder instanceof TfmMultiModeSlow) {
				isMultiModeGPU = true;
			}
			
			if (isMultiModeGPU) {
				tfmValues = ((TfmMultiModeSlow)builder).getTFMImageResult();
			} else {
				ByteBufferUtil.get(tfmValues, 0, size, tfmGpuBuffer, 0);
			}
			// The same coefficient, including the capture normalisation, is applied to the image
			// and to both echodynamics.
			coeff *= tfmSettings.getCoeffNormalisationCapture();
			dacNum.computeImageForSalvo(indexSalvo, tfmValues, coeff, redresse);
			
			ByteBufferUtil.set(tfmValues, 0, size, fifoData.buff, dataPtr);
			
			// The write pointer wraps only between blocks. With capacity 1000, pointer 900 and an
			// image of 100 bytes, it becomes 1000 and wraps to 0.
			dataPtr += this.tfmOutputSizeByte;
			if (dataPtr >= fifoSize) {
				dataPtr -= fifoSize;
			}
			
			size = (echDynXOutputSizeByte / 4);
			if (isMultiModeGPU) {
				echoXValues = ((TfmMultiModeSlow)builder).getTFMEchoDynXResult();
			} else {
				ByteBufferUtil.get(echoXValues, 0, size, tfmGpuBuffer, tfmOutputSizeByte);
			}
			// Resize d'une onde temps/valeur
			dacNum.computeEchoDynW(indexSalvo, echoXValues, coeff, redresse);
			ByteBufferUtil.set(echoXValues, 0, size, fifoData.buff, dataPtr);
			
			dataPtr += this.echDynXOutputSizeByte;
			if (dataPtr >= fifoSize) {
				dataPtr -= fifoSize;
			}
			
			size = (echDynYOutputSizeByte / 4);
			if (isMultiModeGPU) {
				echoYValues = ((TfmMultiModeSlow)builder).getTFMEchoDynYResult();
			} else {
				ByteBufferUtil.get(echoYValues, 0, size, tfmGpuBuffer, tfmOutputSizeByte + echDynXOutputSizeByte);
			}
			// Resize d'une onde temps/valeur
			dacNum.computeEchoDynH(indexSalvo, echoYValues, coeff, redresse);
			ByteBufferUtil.set(echoYValues, 0, size, fifoData.buff, dataPtr);
		}
		
		/**
		 * Scales every step-th value starting at step/2. With step = 2 it touches indices 1, 3, 5
		 * and so on. Casting to int truncates toward zero. When redresse is set, the absolute
		 * value is clamped to maxValueInt only. Otherwise values are clamped to the range
		 * minValueInt to maxValueInt.
		 */
		protected void computeTab(int[] tab, double coeff, int step, boolean redresse) {
			int val;
			final int size = tab.length;
			final int offset = step/2;
			if (redresse) {
				for (int i = offset; i < size; i += step) {
					val = (int) (tab[i] * coeff);
					val = val > 0 ? val : -val;
					if (val > maxValueInt) {
						val = maxValueInt;
					}
					tab[i] = val;
				}
			} else {
				for (int i = offset; i < size; i += step) {
					val = (int) (tab[i] * coeff);
					if (val > maxValueInt) {
						val = maxValueInt;
					} if (val < minValueInt) {
						val = minValueInt;
					}
					tab[i] = val;
				}
			}
		}
		


		
	}
	
	
	public TFMTreatment() {
		// The property is parsed as a value in dB added to the device digital gain. A value that
		// cannot be parsed throws NumberFormatException.
		String gainStr = System.getProperty("fr.m2m.acquire.TFMProcess.parameters.DigitalGainTreatment_TFM_dB");
		if (gainStr != null) {
			gainToAdd = Double.parseDouble(gainStr);
		}
	}
	

	@Override
	public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {
		// attention, le parcours des hardDesc peut impliquer un traverse sur toutes les données.
		peer = seq;
		this.fifoIn = fifoIn;
		this.reg = reg;
		
		// recherche du fifoOut traité
		for (int i = 0; i < fifoOut.length; i++) {
			// If several output fifos match, the last one is kept.
			if (fifoOut[i].type == 1) {
				fifoData = fifoOut[i];
			}
		}
		setHardDescriptor(desc);

		tfmSettingsList.clear();

		try {
			int nbTir = desc.getNbShot();
			indexSettingsByShot = new int[nbTir];
			// -1 marks shots with no TFM processing. process skips them.
			Arrays.fill(indexSettingsByShot, -1);

			final HardDescriptor[] devices = desc.getHardDescriptor();
			int numApp, numRafale;
			for (numApp = 0; numApp < devices.length; numApp++) {
				final PantherDevice device = (PantherDevice) devices[numApp];
				
				for (numRafale = 0; numRafale < device.getNbPlageFull(); numRafale++) {
					addTFMSettingsInfo(numRafale, device);
				}
			}
			
			// Puis on parcourt les hardDesc pour remplir les données d'entrée de chaque tir, ainsi que le nombre de signaux / echantillons
			inputTFMDataDesc = new DataDesc[nbTir][];
			inputDataDescSize = new int[nbTir][];
			
			ArrayList<DataDesc> listDataDesc;
			ArrayList<Integer> listDataDescSize;
			DataDesc[] tabData;
			DataDesc[] inputData;
			int numData, numTir, nbData;
			int nbSamples = 0, nbSignaux = 0;
			int lastDataDescElem, firstDataDescElem; // first : premier index, last : dernier index pour l'inclusion dans le traitement TFM (cf. fmc / etc.)
			int sizeDataDescCour; // taille du descripteur courant. Cela sera ajouté ou pas à la liste en fonction de la progression
			int indexTFMCour = -1;
			int indexTFM;
			TFMSettingInfoMulti tInfo;
			
			for (numTir = 0; numTir < nbTir; numTir++) {
				// Récupération des données
				ShotDesc sd = hardDesc.getShotDesc(numTir);
				
				tabData = sd.datasDesc;
				listDataDesc = new ArrayList<DataDesc>();
				listDataDescSize = new ArrayList<Integer>();
				
				lastDataDescElem = -100;
				firstDataDescElem = -100;
				sizeDataDescCour = 0;
				nbData = 0;
				
				indexTFM = indexSettingsByShot[numTir];
						
				// Counts are reset only on a change of settings, so the shots of one salvo must be
				// consecutive. A salvo whose last shot is also the last acquisition shot is
				// finished after the loop body.
				if (indexTFM != indexTFMCour && indexTFMCour >= 0) { // transition entre 2 settings. Il faut assigner le nb de signaux et samples au tfm info précédent.
					tInfo = tfmSettingsList.get(indexTFMCour);
					tInfo.nbSignaux = nbSignaux;
					tInfo.nbSamples = nbSamples;
					// Two bytes per sample. For example, 64 signals of 1000 samples give 128000
					// bytes.
					tInfo.fmcInputSizeByte = nbSignaux * nbSamples * 2;
					tInfo.checkOpen();
					nbSamples = 0;
					nbSignaux = 0;
				}
				indexTFMCour = indexTFM;
				if (indexTFMCour < 0) {
					continue; // tir sans traitement TFM
				}

				if (tabData != null) {
					nbData = tabData.length;
				}

				for (numData = 0; numData < nbData; numData++) {
					if (tabData[numData].dataType != 6)
						continue; // on ne traite que des données FMC

					// détection d'un trou ou de la premiere data. Dans ce cas, il faut creer une nouvelle data dans le builder
					if (numData != (lastDataDescElem + 1)) {
						if (firstDataDescElem >= 0) { // on ajoute si on était en train de traiter un sujet
							listDataDescSize.add(sizeDataDescCour);
						}
						listDataDesc.add(tabData[numData]);
						firstDataDescElem = numData;
						sizeDataDescCour = 0;
					}
					sizeDataDescCour += tabData[numData].sizeRef;
					// Every FMC signal is assumed to have the same size; the last descriptor's
					// size sets nbSamples.
					nbSamples = tabData[numData].sizeRef / 2; // entier 2 octets par échantillon
					lastDataDescElem = numData;
					nbSignaux++;
				}
				if (sizeDataDescCour > 0) { // on ajoute le dernier descripteur encore en cours
					listDataDescSize.add(sizeDataDescCour);
				}
				// Construction des listes
				inputData = new DataDesc[listDataDesc.size()];
				listDataDesc.toArray(inputData);
				inputTFMDataDesc[numTir] = inputData;

				int[] inputSize = new int[listDataDescSize.size()];
				for (int i = 0; i < inputSize.length; i++) {
					inputSize[i] = listDataDescSize.get(i);
				}
				inputDataDescSize[numTir] = inputSize;
				if (numTir == (nbTir - 1) && indexTFMCour >= 0) { // traitement du dernier echantillon de signaux pour des paramétrages de TFM
					tInfo = tfmSettingsList.get(indexTFMCour);
					tInfo.nbSignaux = nbSignaux;
					tInfo.nbSamples = nbSamples;
					tInfo.fmcInputSizeByte = nbSignaux * nbSamples * 2;
					tInfo.checkOpen();
				}
			}
			
			timeProcessSA.reset();
			
			processTFM = new ProcessTFM();
			processTFM.start();
		} catch (AppliException ae) {
			throw new RuntimeException(ae);
		}
	}
	
	protected TFMSettingInfoMulti addTFMSettingsInfo(int numRafale, PantherDevice device) throws AppliException {
		if (!device.isModeTFMActive(numRafale)) {
			return null;
		}
		TFMSettingInfoMulti tfmInfo = new TFMSettingInfoMulti();
		int[] tirs = device.getNumTirPlage(numRafale);
		
		for (int indexTir = 0; indexTir < tirs.length; indexTir++) {
			// The shots of the salvo get the index this entry will have in the list, which is the
			// list size before add.
			indexSettingsByShot[tirs[indexTir]] = tfmSettingsList.size();
		}
		tfmInfo.device = device;
		tfmInfo.indexSalvo = numRafale;
		// firstShot and lastShot are the first and last entries of the shot array, not its minimum
		// and maximum.
		tfmInfo.firstShot = tirs[0];
		tfmInfo.lastShot = tirs[tirs.length-1];
		tfmInfo.tfmSettings = device
				.getTFMSettingsEditable(numRafale);
		
		for (int i = 0; i < tfmInfo.tfmBuilder.length; i++) {
			tfmInfo.tfmBuilder[i] = Tfm.getTfm(tfmInfo.tfmSettings);			
		}

		tfmInfo.nbSequence = tirs.length;
		tfmInfo.nbShot = 1;

		// For example, a normalisation coefficient of 2 gives maxValueInt = 16383 and minValueInt
		// = -16384.
		tfmInfo.maxValueInt = ((int)(32767 / tfmInfo.tfmSettings.getCoefficientNormalisation()));
		tfmInfo.minValueInt = ((int)(-32768 / tfmInfo.tfmSettings.getCoefficientNormalisation()));
		
		// 32 bits per pixel. For example, 200 × 100 points give 80000 bytes, which is 20000 ints.
		tfmInfo.tfmOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMHeightPt()
				* tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt() * 4;
		// Two 32-bit values per column. For example, a width of 200 gives 1600 bytes, which is 400
		// ints.
		tfmInfo.echDynXOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt() * 4 * 2;
		tfmInfo.echDynYOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMHeightPt() * 4 * 2;

		tfmInfo.tfmValues = new int[tfmInfo.tfmOutputSizeByte / 4];
		tfmInfo.echoXValues = new int[tfmInfo.echDynXOutputSizeByte / 4];
		tfmInfo.echoYValues = new int[tfmInfo.echDynYOutputSizeByte / 4];
		tfmSettingsList.add(tfmInfo);
		

		FifoOutDesc fifoOutDesc = peer.getFifoOutDesc(0);
		if (fifoOutDesc != null) {
			DataDesc dd = new DataDesc();
			dd.dataType = 50;
			dd.classType = 2;
			dd.indice = 0;
			dd.array = true;
			dd.sizeRef = tfmInfo.tfmOutputSizeByte; // 32 bits par point
			dd.size = dd.sizeRef;
			// The output descriptors are attached to lastShot because that is the shot whose
			// processing writes the results.
			fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);
			
			dd = new DataDesc();
			dd.indice = 0;
			dd.array = true;
			dd.size = tfmInfo.echDynXOutputSizeByte; // dépend de la largeur de la TFM
			dd.sizeRef = dd.size;
			dd.classType = 2;
			dd.dataType = 51;
			fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);
			
			dd = new DataDesc();
			dd.indice = 0;
			dd.array = true;
			dd.size = tfmInfo.echDynYOutputSizeByte; // dépend de la hauteur de la TFM
			dd.sizeRef = dd.size;
			dd.classType = 2;
			dd.dataType = 52;
			fifoOutDesc.addDescFifoData(tfmInfo.lastShot, dd);
		}
		

		tfmInfo.tfmSettings.getTfmParametresGeneraux()
				.setFrequency(device.getFrequenceNumWithCompression(tirs[0]) / 1e6);
		tfmInfo.tfmSettings.setDelay(-device.getRetardNumerisation(tirs[0]));

		tfmInfo.nbSignaux = 0;
		tfmInfo.doOpen = true;
		return(tfmInfo);
	}
	
	/**
	 * cette méthode permet de spécifier la description de l'acquisition en cours. Appelée avant le démarrage de l'acquisition. 
	 */
	public void setHardDescriptor(HardDescriptor hard) {
		hardDesc = hard;
	}

	@Override
	public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException {
		int numShotPhysiqueCour = currentShotDesc.numTir;
		if (indexSettingsByShot[numShotPhysiqueCour] < 0) {
			return;
		}
		TFMSettingInfoMulti tInfo = tfmSettingsList.get(indexSettingsByShot[numShotPhysiqueCour]); // indexSettingsByShot correspond au fil du temps au tfm
																									// actif.
		tInfo.checkOpen();
		
		boolean computeTFM = tInfo.copyInputData(numShotPhysiqueCour, numFifoIn);
		
		if (!computeTFM) {
			return; // il ne faut pas réaliser le calcul
		}
		long tStart = System.nanoTime();
		
		boolean redresse = tInfo.device.getModeRedresse(numShotPhysiqueCour);
		tInfo.notifyComputeTfm(redresse);
		
		// The measured time includes waiting for the previous computation, not only the hand-over.
		long duration = System.nanoTime();
		duration -= tStart;
		double dureeMs = ((double)duration) / 1000000.0;  
		timeProcessSA.addElement(dureeMs);

	}

	@Override
	public void stop() {
		// Builders are closed before the thread is stopped, because closeBuilder waits for the
		// running computation to finish.
		for (TFMSettingInfoMulti tfmInfo : tfmSettingsList) {
			tfmInfo.closeBuilder();
		}
		if (processTFM != null) {
			processTFM.stopCompute();
		}
	}

	public double getDuration() {
		return (timeProcessSA.getMoyenne());
	}
	
	public TFMSettingInfoMulti getTFMSettingInfo(int numRafale) {
		for (int idx = 0; idx < tfmSettingsList.size(); idx++) {
			if (tfmSettingsList.get(idx).indexSalvo == numRafale) {
				return(tfmSettingsList.get(idx));
			}
		}
		return(null);
	}

	/**
	 * Worker thread that runs one TFM computation at a time. launchCompute hands over a job, run
	 * computes it outside the lock, then clears computeAsked and wakes waitComputeEnd; at most one
	 * job is pending at any moment.
	 */
	private static class ProcessTFM extends Thread {
		private final Object lock = new Object();
		private boolean started = false, computeAsked = false;
		TFMSettingInfoMulti settingsInfo;
		ITfmBuilder builder;
		int dataPtr;
		FifoOut fifoOut;
		boolean redresse;
		
		static SlidingAverage timeProcessSA = new SlidingAverage(10), timeCycleSA = new SlidingAverage(10);
		long lastTimeCycle = -1;
		public ProcessTFM() {
			this.setName("ProcessTFM");
		}
		
		/**
		 * boucle de réception des commandes. 
		 */
		public void run() {
			try {
				long timeStart, timeEnd;
				timeProcessSA.reset();
				timeCycleSA.reset();
				// computeTFM runs outside the lock so the sequencer thread can keep copying the
				// next shots into the other builder during the computation.
				while (started) {
					synchronized (lock) {
						while ((computeAsked == false) && started) { 
							lock.wait();
						}
					}
					timeStart = System.nanoTime();
					if (lastTimeCycle > 0) {
						timeCycleSA.addElement((timeStart - lastTimeCycle) / 1e6);
					}
					lastTimeCycle = timeStart;
					
					if ((computeAsked == true) && started) {
						settingsInfo.computeTFM(dataPtr, fifoOut, redresse, builder);
						synchronized (lock) {
							settingsInfo.incrementeTriggerCompute();
							// nbComputeDone is incremented before computeAsked is cleared, so a
							// caller released by waitComputeEnd already sees the updated count.
							computeAsked = false; 
							settingsInfo = null;
							builder = null;
							fifoOut = null;
							// on notifie la fin du traitement
							lock.notifyAll();
						}
						timeEnd = System.nanoTime();
						timeProcessSA.addElement((timeEnd - timeStart) / 1e6);
					}
				}
			} catch (InterruptedException iex) {
			} catch (AppliException exc) {
				exc.printStackTrace();
			} finally {
				synchronized (lock) {
					started = false;
					computeAsked = false;
					lock.notifyAll();
				}
			}
		}

		
		/**
		 * lance le thread.
		 */
		public void start() {
			started = true;
			super.start();
		}
	
		public void stopCompute() {
			started = false;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
		public void waitComputeEnd()  {
			try {
				synchronized (lock) {
					// Returns at once when no job is pending or the thread has stopped.
					while (started && computeAsked) {
						lock.wait();
					}
				}
			} catch (InterruptedException iex) {
				
			}
		}
		public void launchCompute(TFMSettingInfoMulti settingsInfo, ITfmBuilder builder, int dataPtr, FifoOut fifoOut, boolean redresse) {
			synchronized (lock) {
				computeAsked = true;
				this.settingsInfo = settingsInfo;
				this.builder = builder;
				this.dataPtr = dataPtr;
				this.fifoOut = fifoOut;
				this.redresse = redresse;
				lock.notifyAll();
			}
		}
		
		public static double getCharge() {
			double charge;
			double tCycle = timeCycleSA.getMoyenne();
			if (tCycle != 0) {
				// Share of the cycle spent computing, as a percentage. For example, 20 ms of
				// computation every 40 ms gives 50. The averages are static, so they are shared by
				// all instances.
				charge = 100.0 * (timeProcessSA.getMoyenne() / tCycle); 
			} else {
				charge = 0;
			}
			return(charge);
		}


	}
	
	public static double getCharge() {
		return(ProcessTFM.getCharge());
	}

	protected boolean modeRunSynchro = false;
	@Override
	public boolean hasProcessAssynchrone() {
		return true;
	}
	@Override
	public int getNbTriggerComputed() {
		// The slowest setting bounds the result. With no settings, Integer.MAX_VALUE is returned.
		int nbCompute = Integer.MAX_VALUE;
		for (TFMSettingInfoMulti setting : tfmSettingsList) {
			if (setting.nbComputeDone < nbCompute) {
				nbCompute = setting.nbComputeDone;
			}
		}
		return(nbCompute);
	}
	@Override
	public void addNbTriggerRegistred(int nbTrigger) {
		// The consumed count is subtracted from every setting, keeping nbComputeDone relative to
		// what is already registered.
		for (TFMSettingInfoMulti setting : tfmSettingsList) {
			setting.decrementeTriggerCompute(nbTrigger);
		}
	}


}
