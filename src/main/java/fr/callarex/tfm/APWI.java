/*
 * Builds TFM output through a native apwi pipeline held per instance. start opens that pipeline,
 * trying the GPU first when asked and falling back to CPU, then reads general, coupling-material
 * and APWI-specific values from the settings and hands all 32 to the native start in one fixed
 * order. Callers then use the inherited inputReserve and inputCommit, which delegate to the
 * reserve/commit pairs here, and fetch results through outputReserveEx as a four-buffer array
 * indexed by the INDEX_ constants. outputReserve is disabled, and open goes straight to start with
 * the shared gpu flag.
 */
package fr.callarex.tfm;

import fr.cea.common.pp.wc.apwi;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.callarex.deviceinterface.APWISettings;
import fr.callarex.deviceinterface.TFMSettings;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * TFM builder backed by the native APWI pipeline
 */
public class APWI extends Tfm {
	
	/**
	 * Positions of each buffer in the four-element array returned by outputReserveEx, matching the
	 * index order documented on ITfmBuilder.outputReserveEx.
	 */
	public static final int INDEX_TFM_IMAGE 			= 0;
	public static final int INDEX_PROFILE 				= 1;
	public static final int INDEX_DELAYS_LAW 			= 2;
	public static final int INDEX_TOF					= 3;

	// Instance of native JNI component
	private final apwi pipe = new apwi();
	
	/** Prints the duration of the pipeline start */
	public static boolean debugTiming = false;
	
	/**
	 * Starts the pipeline
	 * <p>
	 * See C++ source for precise description of each parameter
	 * 
	 * @param requestGpu Request this plugin to use GPU or not
	 * @param settings 	TFMSettings object containing all parameters
	 * @param nbSignaux Number of signals
	 * @param nbSamples Number of samples per acquired signal
	 * @return <code>true</code> if successful, <code>false</code> otherwise
	 * @throws RuntimeException when the pipeline cannot be opened
	 */
	@Override
	public boolean start(boolean requestGpu, TFMSettings settings, int nbSignaux, int nbSamples)
	{

		// Open pipeline, falling back to CPU if the GPU cannot be opened
		int info [] = new int[1];
		// info is a one-element array passed to the native open and is never read here. A failed
		// GPU open is retried once on CPU; failure with requestGpu false, or failure of both
		// attempts, throws instead of returning false.
		if(!pipe.open(requestGpu, info)) {
			if (requestGpu) {
				if(!pipe.open(false, info)) {
					throw new RuntimeException("APWI : open() failed");
				}
				System.out.println("APWI : Open GPU failed, Using slower CPU version\n");
			} else {
				throw new RuntimeException("APWI : open() failed");
			}
		}
		
		// Get required values from settings object
		APWISettings apwiSettings = settings.getAPWISettings();
		// Selection and frequency come from the general parameters shared with the other builders,
		// while order, range, iterations and threshold come from the APWI-specific settings.
		int selection = settings.getTfmParametresGeneraux().getSelection();
		double frequency = settings.getTfmParametresGeneraux().getFrequency();
		int order = apwiSettings.getProfileOrder();
		int range = apwiSettings.getProfileRange();
		int tof_iteration = apwiSettings.getTofIteration();
		double profile_threshold = apwiSettings.getProfileThreshold();

		// The coupling stage reuses the material parameters of the plain TFM path, so
		// coupling_rows is the image height in points and coupling_columns the image width.
		int coupling_contributors = settings.getTfmParametresMateriau().getContributors();
		int coupling_tof_grids = settings.getTfmParametresMateriau().getGrids();
		int coupling_rows = settings.getTfmParametresMateriau().getTFMHeightPt();
		int coupling_columns = settings.getTfmParametresMateriau().getTFMWidthPt();
		
		// Coupling contributors, geometry and delays
		int [] v_coupling_contributors =  settings.getTfmParametresMateriau().getV_contributors();
		int [] v_coupling_weights = settings.getTfmParametresMateriau().getV_weights();
		int [] v_coupling_emitters = settings.getTfmParametresMateriau().getV_emitters();
		int [] v_coupling_receivers = settings.getTfmParametresMateriau().getV_receivers();
		double[] v_coupling_xp = settings.getTfmParametresMateriau().getV_xp();
		double[] v_coupling_zp = settings.getTfmParametresMateriau().getV_zp();
		double[] v_coupling_tof = settings.getTfmParametresMateriau().getV_tof();
		double[] v_coupling_delays = settings.getTfmParametresMateriau().getV_delays();
		// Coupling speed is the one coupling value taken from the APWI settings rather than the
		// material parameters.
		double coupling_speed = apwiSettings.getCouplingSpeed();

		// APWI only
		int material_rows = (int) apwiSettings.getTfmMaterialNbRow();
		int material_columns = (int) apwiSettings.getTfmMaterialNbCol();
		int material_n_angles = (int) apwiSettings.getPwiMaterialNbAngles();
		int material_transducer_n_elements = (int) apwiSettings.getPwiTransducerNbElem();
		double material_transducer_pitch = apwiSettings.getMaterialTransducerPitch();
		double material_transducer_x = apwiSettings.getMaterialTransducerX();
		double material_transducer_z = apwiSettings.getMaterialTransducerZ();
		double [] material_angles = apwiSettings.getPwiMaterialAngles();
		double [] v_material_xp = apwiSettings.getPwiMaterialxp();
		double [] v_material_zp = apwiSettings.getPwiMaterialzp();
		double material_speed = apwiSettings.getMaterialSpeed();

		// Start pipeline
		boolean debug = false;

		// Debug time
		long t1 = System.nanoTime();

		// Arguments are positional and the trailing numbers mark their slot in the native
		// signature. Transducer x is passed before pitch (26, 27) although they are read in the
		// other order above, so any change must follow the native signature, not the reading
		// order. A false return is logged and reported, and the pipeline opened above stays open.
		if (!pipe.start(
			selection, 								// 1
			frequency, 								// 2
			order, 									// 3
			range, 									// 4
			tof_iteration, 							// 5
			profile_threshold, 						// 6
			nbSignaux, 								// 7
			nbSamples, 								// 8

			coupling_contributors, 					// 9
			coupling_tof_grids, 					// 10
			coupling_rows, 							// 11
			coupling_columns, 						// 12
			v_coupling_contributors, 				// 13
			v_coupling_weights, 					// 14
			v_coupling_emitters, 					// 15
			v_coupling_receivers, 					// 16
			v_coupling_xp, 							// 17
			v_coupling_zp, 							// 18
			v_coupling_tof, 						// 19
			v_coupling_delays, 						// 20
			coupling_speed, 						// 21

			material_rows, 							// 22
			material_columns, 						// 23
			material_n_angles, 						// 24
			material_transducer_n_elements, 		// 25
			material_transducer_x, 					// 26
			material_transducer_pitch, 				// 27
			material_transducer_z, 					// 28
			material_angles, 						// 29
			v_material_xp, 							// 30
			v_material_zp, 							// 31
			material_speed 							// 32

		))	{
			System.err.println("APWI Start failed\n");
			return false;
		}

		// Debug time
		if (debugTiming){
			// The nanosecond difference is divided by 1000, so the figure printed is in
			// microseconds: 2,500,000 ns prints 2500. It covers only the native start, since t1 is
			// taken after the open calls.
			long t2 = System.nanoTime();
			System.out.println("Duree open : " + ((t2-t1)/1000));
		}

		return true;
	}

	// See base class

	@Override
	protected void pipeClose() {
		// stop runs before close. The base-class close calls this only when isOpened is set.
		pipe.stop();
		pipe.close();
	}

	@Override
	protected boolean pipeInputCommit() {
		// A commit failure does not throw: an exception is built only to print its stack trace,
		// and false goes back to the caller.
		if (!pipe.commit_input()) {
			new RuntimeException("APWI : commit_input() failed").printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected ByteBuffer pipeInputReserve() {
		// The native reserve fills slot 0 of this array instead of returning the buffer, so the
		// array acts as an out parameter. Unlike the commit methods, a failure here throws.
		ByteBuffer input [] = { null };
		if (!pipe.reserve_input(input)) {
			throw new RuntimeException("APWI : reserve_input() failed");
		}
		return input[0];
	}

	@Override
	protected boolean pipeOutputCommit() {
		// Same pattern as the input commit: a failure prints a stack trace and returns false.
		if (!pipe.commit_output()) {
			new RuntimeException("APWI : commit_output() failed").printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected ByteBuffer[] pipeOutputReserve() {
		// One slot per INDEX_ constant, filled by the native call. The array is returned as is, so
		// any slot left null reaches the caller as null.
		ByteBuffer output [] = { null, null, null, null };
		if (!pipe.reserve_output(output)) {
			throw new RuntimeException("APWI : reserve_output() failed");
		}
		return output;
	}
	
	@Override
	public ByteBuffer[] outputReserveEx() {
		// The output is committed straight after reserving and before the caller reads the
		// buffers, and the commit's boolean result is dropped. Nothing is copied into the
		// base-class data buffer.
		ByteBuffer [] output = pipeOutputReserve();
		pipeOutputCommit();
		return output;
	}
	
	@Override
	public ByteBuffer outputReserve() {
		// The base version would copy only output[0] and output[1] into data, which this class
		// never allocates. Throwing makes outputReserveEx the only output path.
		throw new AppliRuntimeException("Use outputReserveEx instead");
	}

	@Override
	public boolean open(TFMSettings settings, int nbSignaux, int nbSamples) {
		// Uses the static gpu flag that the Tfm constructor sets from the NOGPU system property.
		// It skips the base open, which would allocate data and set isOpened.
		return start(gpu, settings, nbSignaux, nbSamples);
	}
	
	// Utilities
	////////////

	private void export(
		int selection, double sample_frequency,
		int order, int range, int tof_iterations,
		double profile_threshold, int coupling_signals,
		int coupling_samples, int coupling_contributors,
		int coupling_tof_grids, int coupling_rows,
		int coupling_columns, int[] v_coupling_contributors,
		int[] v_coupling_weight, int[] v_coupling_emitter,
		int[] v_coupling_receiver, double[] v_coupling_xp,
		double[] v_coupling_zp, double[] v_coupling_tof,
		double[] v_coupling_delays, double coupling_speed,
		int material_rows, int material_columns, int material_n_angles,
		int material_transducer_n_elements,
		double material_transducer_x, double material_transducer_pitch,
		double material_transducer_z, double[] material_angles,
		double[] v_material_xp, double[] v_material_zp,
		double material_speed) {
		try {
			String path = ApplicationServeur.getApplication().getDataDir() + "/tmp/parameters.properties";
			FileWriter fw = new FileWriter(path);
			long l;
			StringBuffer sb = new StringBuffer();
			sb.append("selection="+selection+"\n");
			l = Double.doubleToLongBits(sample_frequency);
			sb.append("sample_frequency="+Long.toHexString(l)+"\n");
			sb.append("profile_order="+order+"\n");
			sb.append("profile_range="+range+"\n");
			sb.append("tof_iterations="+tof_iterations+"\n");
			l = Double.doubleToLongBits(profile_threshold);
			sb.append("profile_threshold="+Long.toHexString(l)+"\n");
			sb.append("coupling_signals="+coupling_signals+"\n");
			sb.append("coupling_samples="+coupling_samples+"\n");
			sb.append("coupling_contributors="+coupling_contributors+"\n");
			sb.append("coupling_tof_grids="+coupling_tof_grids+"\n");
			sb.append("coupling_rows="+coupling_rows+"\n");
			sb.append("coupling_columns="+coupling_columns+"\n");
			debugAdd(sb,v_coupling_contributors,"v_coupling_contributors");
			debugAdd(sb,v_coupling_weight,"v_coupling_weights");
			debugAdd(sb,v_coupling_emitter,"v_coupling_emitters");
			debugAdd(sb,v_coupling_receiver,"v_coupling_receivers");
			debugAdd(sb,v_coupling_xp,"v_coupling_xp");
			debugAdd(sb,v_coupling_zp,"v_coupling_zp");
			debugAdd(sb,v_coupling_delays,"v_coupling_delays");
			l = Double.doubleToLongBits(coupling_speed);
			sb.append("coupling_speed="+Long.toHexString(l)+"\n");
			sb.append("material_rows="+material_rows+"\n");
			sb.append("material_columns="+material_columns+"\n");
			sb.append("material_n_angles="+material_n_angles+"\n");
			sb.append("material_transducer_n_elements="+material_transducer_n_elements+"\n");
			l = Double.doubleToLongBits(material_transducer_pitch);
			sb.append("material_transducer_pitch="+Long.toHexString(l)+"\n");
			l = Double.doubleToLongBits(material_transducer_x);
			sb.append("material_transducer_x="+Long.toHexString(l)+"\n");
			l = Double.doubleToLongBits(material_transducer_z);
			sb.append("material_transducer_z="+Long.toHexString(l)+"\n");
			debugAdd(sb,material_angles,"material_angles");
			debugAdd(sb,v_material_xp,"v_material_xp");
			debugAdd(sb,v_material_zp,"v_material_zp");
			l = Double.doubleToLongBits(material_speed);
			sb.append("material_speed="+Long.toHexString(l)+"\n");
			fw.write(sb.toString());
			fw.flush();
			fw.close();
			path = ApplicationServeur.getApplication().getDataDir() + "/tmp/tof.bin";
			FileChannel fc = new FileOutputStream(path).getChannel();
			ByteBuffer buf = ByteBuffer.allocateDirect(v_coupling_tof.length * Double.SIZE / Byte.SIZE);
			buf.order(ByteOrder.nativeOrder());
			ByteBufferUtil.set(v_coupling_tof, 0, v_coupling_tof.length, buf, 0);
			buf.rewind();
			fc.write(buf);
			fc.force(true);
			fc.close();
			InputStream input =
				new BufferedInputStream(new FileInputStream(
					path));
			byte [] arrayRead = new byte[v_coupling_tof.length * Double.SIZE / Byte.SIZE];
			input.read(arrayRead);
			ByteBuffer bb = ByteBuffer.allocateDirect(arrayRead.length);
			bb.order(ByteOrder.nativeOrder());
			for (int i = 0; i < arrayRead.length; i++)
				bb.put(arrayRead[i]);
			double []tab = new double[arrayRead.length/(Double.SIZE / Byte.SIZE)];
			ByteBufferUtil.get(tab, 0, tab.length, bb, 0);
			input.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes one name=value line with each double as the hex of its raw bits, comma separated. For
	 * example, 1.0 becomes 3ff0000000000000, and an empty array gives just name= and a newline.
	 */
	@Override
	public void debugAdd(StringBuffer sb, double[] tabD, String name ){

		sb.append(name+"=");
		for (int i=0;i<tabD.length;i++){
			if(i != 0){sb.append(",");}
			long l = Double.doubleToLongBits(tabD[i]);
			sb.append(Long.toHexString(l));
		}
		sb.append("\n");

	}

	/**
	 * Integer variant using plain decimals, so {3,-1} gives name=3,-1 followed by a newline.
	 */
	@Override
	public void debugAdd(StringBuffer sb, int[] tab, String name ){
		sb.append(name+"=");
		for (int i=0;i<tab.length;i++){
			if(i != 0){sb.append(",");}
			sb.append(tab[i]);
		}
		sb.append("\n");
	}
	
}
