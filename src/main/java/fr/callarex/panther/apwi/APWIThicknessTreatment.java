package fr.callarex.panther.apwi;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.maths.LinearRegression;
import fr.m2m.maths.Zone2D;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.m2m.multi2000.sequencer.DataRegister;
import fr.m2m.multi2000.sequencer.FifoOut;
import fr.m2m.multi2000.sequencer.FifoOutDesc;
import fr.m2m.multi2000.sequencer.HardDescriptorContainer;
import fr.m2m.multi2000.sequencer.Sequencer;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.multi2000.sequencer.TFMTreatment;
import fr.callarex.deviceextend.DacNumTFM;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.deviceinterface.TFMSettingsSetter;
import fr.callarex.tfm.APWI;
import fr.callarex.tfm.ITfmBuilder;
import fr.callarex.tfm.Tfm;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class APWIThicknessTreatment extends TFMTreatment {
	
	/**
	 * Save the file ToF computed
	 */
	public static boolean saveFile = false;
	
	protected final int[] sizeWritten3 = new int[3];

	/**
	 * Salvo numbers, but computeThickness and computeNewTof use them as positions in
	 * tfmSettingsList, so salvo n must be the n-th entry added.
	 */
	private int indiceRafaleBackWall;
	private int indiceRafaleMatiere;
	
	/**
	 * The values of the last TFM. Used to compute the ToF.
	 */
	private int[] currentTfmBackwallValues;
	
	/**
	 * Position and amplitude of the maximum echo for each column of the backwall TFM
	 */
	private double[] posEchoMax;
	private int[] valEchoMax;
	private int tfmBackwallWidth;
	private int tfmBackwallHeight;
	
	/**
	 * The tof to use to build the TFM. 
	 * tofBase : the base settings load by the user
	 * tofCourant : tof just computed
	 */
	public double[] tofBase;
	public double[] tofCourant;
	
	/**
	 * Indicates if the ToF has just been computed
	 * Put to true at the beggining - to be setted with the tofBase
	 */
	boolean newTofComputed = true;
	
	
	/**
	 * The last thickness computed (used not to compute too often)
	 */
	private double lastThicknessCompute = -1;
	
	/**
	 * Indice du dernier tir pour lequel on a recalculé les Tof
	 */
	private final int lastIndexForTof = -1;
	
	/**
	 * Linear regression used to compute the thiknness
	 */
	private final LinearRegression linReg = new LinearRegression();
	
	public APWIThicknessTreatment() {
		// dans le cadre d'un traitement TFM synchrone, 
		// ce flag doit obligatoirement être à true
		modeRunSynchro = true;
	}
	
	/**
	 * Setting info for the TFM treatment
	 * 
	 */
	protected class APWISettingInfo extends TFMSettingInfoMulti {
		/**
		 * To export the FMC buffer to a file
		 */
		boolean export = false;
		
		protected APWISettingInfo () {}
		
		@Override
		public void computeTFM(int dataPtr, FifoOut fifoData, boolean redresse, ITfmBuilder builder) throws AppliException {
			// A failed input commit means the parameters changed. The builder is reopened with the
			// current frequency and delay, and a second failure throws.
			if (!builder.inputCommit()) { // On snif la PPTB pour recup des parametres utilises par le TFM
				// On change les parametres vu qu'on a modifie certains parametres 
				builder.close();
				// On met a jour la fréquence
				tfmSettings.getTfmParametresGeneraux().setFrequency(
						(device.getFrequenceNumWithCompression(firstShot) / (double) 1e6));
				// On decale d'un interval de tir
				tfmSettings.setDelay(-device.getRetardNumerisation(firstShot));

				if (!builder.open(this.tfmSettings, nbSignaux, nbSamples)) {
					throw new AppliException ("Erreur sur traitement TFM");
				}

				if (!builder.inputCommit()) {
					throw new AppliException ("Erreur sur récupération PPTB");
				}
			}
			
			if(export)
			{
				try {				
					OutputStream output = null;
					String path = ApplicationServeur.getApplication().getDataDir()+"/tmp/fmc.bin";
					output = new BufferedOutputStream(new FileOutputStream(path));

					byte[] array = new byte[fmcBuffer.capacity()];
					ByteBufferUtil.get(array, 0, array.length, fmcBuffer, 0);
					output.write(array);

					output.flush();
					output.close();

					// Cleared only after a successful write, so an IOException leaves the export
					// pending for the next frame.
					export = false; //one time is enough						
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}	
			}
			
			ByteBuffer tfmGpuBuffer = builder.outputReserve();
			if (!builder.outputCommit()) {
				throw new AppliException ("Erreur sur traitement TFM");
			}
			
			tfmGpuBuffer.position(0);
			// The GPU output holds the image, echo X and echo Y back to back, so the limit covers
			// all three.
			tfmGpuBuffer.limit(tfmOutputSizeByte + echDynXOutputSizeByte + echDynYOutputSizeByte);

			// Get back FIFO size
			int fifoSize = fifoData.buff.capacity();
			int size = tfmOutputSizeByte/4;

			// for all values we need the original gain to compute the 8 bits version
			double gainNum = device.getGainNumerique(indexSalvo) + APWIThicknessTreatment.this.gainToAdd;
			double coeff = MS8UsMDeviceEx.computeCoeffGainNumerique(gainNum);
			coeff *= tfmSettings.getCoeffNormalisationCapture();

			DacNumTFM dacNum = device.getDacNumTFM();

			// TFM image
			ByteBufferUtil.get(tfmValues, 0, size, tfmGpuBuffer, 0);
			dacNum.computeImageForSalvo(indexSalvo, tfmValues, coeff, redresse);
			ByteBufferUtil.set(tfmValues, 0, size, fifoData.buff, dataPtr);
			// It would be interesting to keep the last TFM values. 
			// We could directly use the tfmValues (int[] currentTfmValues;), 
			if(currentTfmBackwallValues == null)
			{
				currentTfmBackwallValues = new int[tfmValues.length];
			}
			// but it is risky. Let's copy the data
			System.arraycopy(tfmValues, 0, currentTfmBackwallValues, 0, size);

			// The pointer is only wrapped once, so each block must be no larger than the FIFO.
			dataPtr += tfmOutputSizeByte;
			// Manage loopback in circular mode
			if (dataPtr >= fifoSize)
				dataPtr -= fifoSize;

			// Echo X
			size = echDynXOutputSizeByte/4;
			ByteBufferUtil.get(echoXValues, 0, size, tfmGpuBuffer, tfmOutputSizeByte);
			dacNum.computeEchoDynW(indexSalvo, echoXValues, gainNum, redresse);
			ByteBufferUtil.set(echoXValues, 0, size, fifoData.buff, dataPtr);

			dataPtr += echDynXOutputSizeByte;
			// Manage loopback in circular mode
			if (dataPtr >= fifoSize)
				dataPtr -= fifoSize;

			// Echo Y
			size = echDynYOutputSizeByte/4;
			ByteBufferUtil.get(echoYValues, 0, size, tfmGpuBuffer, tfmOutputSizeByte + echDynXOutputSizeByte);
			dacNum.computeEchoDynH(indexSalvo, echoYValues, gainNum, redresse);
			ByteBufferUtil.set(echoYValues, 0, size, fifoData.buff, dataPtr);

			dataPtr += echDynYOutputSizeByte;
			// Manage loopback in circular mode
			if (dataPtr >= fifoSize)
				dataPtr -= fifoSize;
			
			// On calcule les nouveaux temps de vol si necessaire
			computeNewTof (indexSalvo);
		}
	}
	
	@Override
	protected TFMSettingInfoMulti addTFMSettingsInfo(int numRafale, PantherDevice device) throws AppliException {
		if(device.getTFMMode(numRafale) != ETFMMode.APWI_THICKNESS_BACKWALL)
		{
			if(device.getTFMMode(numRafale) == ETFMMode.APWI_THICKNESS_SPECIMEN)
			{
				indiceRafaleMatiere = numRafale;
			}
			return super.addTFMSettingsInfo(numRafale, device);
		}
		indiceRafaleBackWall = numRafale;
		
		APWISettingInfo tfmInfo = new APWISettingInfo();
	    
		int[] tirs = device.getNumTirPlage(numRafale);
	    
		tfmInfo.device = device;
	    
	    for (int indexTir = 0; indexTir < tirs.length; indexTir++) {
	    	indexSettingsByShot [tirs [indexTir]] = tfmSettingsList.size();
	    }
	    tfmInfo.firstShot = tirs[0];
	    tfmInfo.lastShot = tirs[tirs.length - 1];
	    tfmInfo.indexSalvo = numRafale;
	    tfmInfo.tfmSettings = device.getTFMSettingsEditable(numRafale);
	    for (int i=0; i<2; i++) {
	    	tfmInfo.tfmBuilder[i] = Tfm.getTfm(tfmInfo.tfmSettings);
	    }
	    tfmInfo.nbSequence = tirs.length;
	    tfmInfo.nbShot = 1;
	    // Scales the signed 16-bit range by the normalisation coefficient. Example: coefficient 2
	    // gives 16383 and -16384.
	    tfmInfo.maxValueInt = (int) (32767 / tfmInfo.tfmSettings.getCoefficientNormalisation());
	    tfmInfo.minValueInt = (int) (-32768 / tfmInfo.tfmSettings.getCoefficientNormalisation());

	    // Each value is a 4-byte int, and the echo dynamics hold two values per point. Example:
	    // width 100 and height 50 give 20000, 800 and 400 bytes.
	    tfmInfo.tfmOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMHeightPt() *
	    		tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt() * 4;
	    tfmInfo.echDynXOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt() * 2 * 4;
	    tfmInfo.echDynYOutputSizeByte = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMHeightPt() * 2 * 4;
	    tfmInfo.tfmValues = new int [tfmInfo.tfmOutputSizeByte / 4];
	    tfmInfo.echoXValues = new int [tfmInfo.echDynXOutputSizeByte / 4];
	    tfmInfo.echoYValues = new int [tfmInfo.echDynYOutputSizeByte / 4];
	    
		tfmBackwallWidth = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMWidthPt();
		tfmBackwallHeight = tfmInfo.tfmSettings.getTfmParametresMateriau().getTFMHeightPt();
		
		posEchoMax = new double[tfmBackwallWidth];
		valEchoMax = new int[tfmBackwallWidth];
		
		// The backwall TFM is built with the base ToF only.
		tfmInfo.tfmSettings.getTfmParametresMateriau().setV_tof_adapt(null);
	    
	    tabX = new double [tfmBackwallWidth];
	    for(int col = 0; col < tfmBackwallWidth; ++col)
	    	tabX[col] = col;

	    // Store it into model		
	    tfmSettingsList.add(tfmInfo);

	    // Set up of fifos
	    FifoOutDesc fifoOutDesc = peer.getFifoOutDesc(0);
	    if (fifoOutDesc != null) {
	    	DataDesc dd = new DataDesc();
	    	// All three descriptors are attached to the last shot, in the same order (image, X, Y)
	    	// in which computeTFM writes them.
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
	    }

	    // Get frequency from device
	    tfmInfo.tfmSettings.getTfmParametresGeneraux().setFrequency(
	    		(device.getFrequenceNumWithCompression(tirs [0]) / (double) 1e6));
	    // Shift by an interval of firing if needed
	    tfmInfo.tfmSettings.setDelay(-device.getRetardNumerisation(tirs [0]));

	    // Default rules for signal should be updated by computeTFM method
	    tfmInfo.nbSignaux = 0;
	    tfmInfo.doOpen = true;
	    return tfmInfo;
	}
	
	// Timing info
	long lastProcess = -1;
	private double[] tabX;

	@Override
	public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException {
		int numShotPhysiqueCour = currentShotDesc.numTir;

		// Shot 0 starts a cycle, so the timing shown is the time between two cycles.
		if (numShotPhysiqueCour == 0) {
			if (lastProcess > 0 && APWI.debugTiming) {
				System.out.println("Duree TFM : " + (System.nanoTime() - lastProcess));
			}
			lastProcess = System.nanoTime();
		}

		// A negative index means this shot belongs to no TFM salvo.
		if (indexSettingsByShot [numShotPhysiqueCour] < 0) {
			// Nothing to do, probably a synchro fifo data
			return; 
		}

		TFMSettingInfoMulti tInfo = tfmSettingsList.get(indexSettingsByShot [numShotPhysiqueCour]);
		ETFMMode mode = tInfo.device.getTFMMode(indexSettingsByShot [numShotPhysiqueCour]);
		
		// On ferme le builder si les temps de vol viennent d'être adaptés
		if(mode == ETFMMode.APWI_THICKNESS_SPECIMEN && newTofComputed)
		{
			tInfo.closeBuilder();
			tInfo.tfmSettings.getTfmParametresMateriau().setV_tof_adapt(tofCourant);
			tInfo.doOpen = true;
			
			newTofComputed = false;
		}
			
		super.process(currentShotDesc, numFifoIn);
	}
	
	@Override
	public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut, DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {
		super.init(fifoIn, fifoOut, reg, desc, seq);
	}

	@Override
	public void stop() {
		super.stop();
	}

	/**
	 * Computes the thickness from the maximum echo of each column of the backwall TFM
	 */
	private double computeThickness()
	{	
		final Zone2D zoneTFM = tfmSettingsList.get(indiceRafaleBackWall).tfmSettings.getZoneMmRawMateriau();
		
		if(tabX == null)
		{
			tabX = new double [tfmBackwallWidth];
			double deb = zoneTFM.getMinX();
			double step = zoneTFM.getStepX();
			for(int col = 0; col < tfmBackwallWidth; ++col)
				tabX[col] = deb + step * col;
		}
		
		for(int row = 0; row < tfmBackwallHeight; ++row)
		{
			final int offset = row*tfmBackwallWidth; //offset for each depth in tfm data
			for(int col = 0; col < tfmBackwallWidth; ++col)
			{
				if(row == 0)
				{
					valEchoMax[col] = 0;
					posEchoMax[col] = 0.0f;
				}
				// Uses >= so that on ties the deepest row wins. A column that is all zero ends at
				// row height-1.
				if(Math.abs(currentTfmBackwallValues[offset+col]) >= valEchoMax[col])
				{
					valEchoMax[col] = Math.abs(currentTfmBackwallValues[offset+col]);
					posEchoMax[col] = row;
				}
			}
		}
		
		// A failed fit returns -1, which computeNewTof treats as no update.
		if(!linReg.regression_1(tabX, posEchoMax))
		{
			System.out.println("Calcul de l'épaisseur impossible");
			return -1;
		}
		
		// Coefficient 0 is the intercept and coefficient 1 is the slope, in rows per column.
		double b = linReg.getCoefficients()[0];
		double a = linReg.getCoefficients()[1];

		double y1 = b;
		double y2 = (a * tfmBackwallWidth) + b;
		
		// Averaging the fit at x=0 and x=width gives the fitted row at the middle column. Example:
		// b=40, a=0.1, width=100 gives y1=40, y2=50, epMoy=45; with minY 0 and stepY 0.2 the
		// thickness is 9.
		double epMoy = ((y1 + y2) / 2.0f);
		double epaisseur = zoneTFM.getMinY() + (zoneTFM.getStepY() * epMoy);
		
		return epaisseur;
	}
	
	/**
	 * Add the TOF calculated to the bases ToF
	 */
	protected void computeNewTof(int indexSalvo) {
		double epaisseur = computeThickness();
		
		if(epaisseur < 0.0f)
		{
			return;
		}
		
		// To limit the number of call
		if(Math.abs(epaisseur - lastThicknessCompute) < 0.1)
		{
			return;
		}
		lastThicknessCompute = epaisseur;
		
		final TFMSettingsSetter tfmSettings = tfmSettingsList.get(indiceRafaleMatiere).tfmSettings;
		// Get the duration to add
		double[] offsetsTof = tfmSettings.getAPWIThicknessSettings().getNearestOffsets(epaisseur);
		
		if(tofCourant == null)
		{
			// The base ToF is read once, on the first accepted thickness, and later changes to it
			// are not picked up. The layout is nbTir blocks of width*height values, row by row,
			// and offsetsTof needs at least nbTir entries.
			tofBase = tfmSettings.getTfmParametresMateriau().getV_tof();
			tofCourant = new double[tofBase.length];
			System.arraycopy(tofBase, 0, tofCourant, 0, tofBase.length);
		}
		
		// Get the size of the TFM 
		final int tfmMatiereWidth = tfmSettingsList.get(indiceRafaleMatiere).tfmSettings.getTfmParametresMateriau().getTFMWidthPt();
		final int tfmMatiereHeight = tfmSettingsList.get(indiceRafaleMatiere).tfmSettings.getTfmParametresMateriau().getTFMHeightPt();
		final int nbTir = tfmSettings.getAPWIThicknessSettings().getNbShot();
		final int gridSize = tfmMatiereWidth * tfmMatiereHeight;
		final Zone2D zoneTFM = tfmSettingsList.get(indiceRafaleMatiere).tfmSettings.getZoneMmRawMateriau();
		
		// Compute the index since which it is useless to keep the modification of the Tof
		int rowMax = (int) ((epaisseur - zoneTFM.getMinY()) / zoneTFM.getStepY());
		int tofMax = rowMax * tfmMatiereWidth;
		
	    // On ajoute à chaque temps de vol la propriété du tir concerné.
	    for (int numTir = 0; numTir < nbTir; numTir++){
	    	
	    	// Position of the first element of the current shot
	    	final int offsetIndexTirEmission = numTir * gridSize; 
	        
	    	final double offsetTir = offsetsTof[numTir];
	        for (int numTof = 0; numTof < gridSize; numTof++){
	            // Add the offset to the ToF
	            if(numTof < tofMax)
	            	tofCourant[offsetIndexTirEmission + numTof] = tofBase[offsetIndexTirEmission + numTof] + offsetTir;
	            else
	            	tofCourant[offsetIndexTirEmission + numTof] = Double.NaN;
	        }
	    }
	    
	    // For debug : print the modified tof into files
		if(saveFile)
		{
			try
			{
				// Truncates to two decimals for the file name, so 9.4567 becomes 9.45.
				final float thick = ((int)(epaisseur * 100)) / 100f;
	    		// On utilise un offset. A priori, les TOF suivent les tirs
	    		int offset = 0;
				for(int idTir = 0; idTir < nbTir; ++idTir)
				{
					String path = ApplicationServeur.getApplication().getDataDir()+"/tmp/tof_compute__EP_" + thick + "_tir_" + (idTir+1)+".txt";					
					FileWriter fw = new FileWriter(path);
					int idx = offset;
		    		for(int row = 0; row < tfmMatiereHeight; ++row)
		    		{
		    			StringBuffer sb = new StringBuffer();
		    			for(int col = 0; col < tfmMatiereWidth; ++col)
		    				sb.append(tofCourant[idx++]+";");
		    			
		    			// new line
		    			sb.append("\r\n");
		    			
		    			// Write into the file
		    			String txtWrite = sb.toString().replace('.', ',');
		    			fw.write(txtWrite);
		    		}
		    		
		    		// Update the offset
		    		offset += gridSize;
		    		
					fw.close();
					// Only one dump per request. If the first file fails, the flag stays set and
					// the dump is retried on the next update.
					saveFile = false;
				}
				
			}
			catch (Exception e) {}
		}

	    // The specimen builder has to be reopened with the new ToF
	    newTofComputed=true;
	}
}
