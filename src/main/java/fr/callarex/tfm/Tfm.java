package fr.callarex.tfm;

import fr.cea.common.pp.wc.tfm;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.m2m.multi2000.plugininterface.ITfmProcessPlugin;
import fr.callarex.deviceinterface.TFMSettings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * TFM builder abstract class
 */
public abstract class Tfm implements ITfmBuilder{

	/** Builds the appropriated TFM builder */
	public static ITfmBuilder getTfm(TFMSettings tfmSettings) {
		// A registered plugin takes precedence. Exactly one ITfmProcessPlugin builds the builder,
		// and more than one throws. Without plugins the order is multi-mode, adaptive, APWI, then
		// mono-mode as the default.
		if (ApplicationServeur.getAppliPluginsSupport() != null) {
			GenericPlugin listPlugin[] = ApplicationServeur.getAppliPluginsSupport().getService(ITfmProcessPlugin.class);
			if (listPlugin != null) {
				// Verifications d'usage
				if (listPlugin.length != 1)
					throw new AppliRuntimeException("Erreur prog: un seul plugin firmware autoris\u00e9.");
				ITfmProcessPlugin tfmPlugin = (ITfmProcessPlugin) listPlugin[0];
				ITfmBuilder tfmPluginProcess = tfmPlugin.createBuilder(tfmSettings);
				return tfmPluginProcess;
			}
		}
		if (tfmSettings.isMultiMode()) {
			ITfmBuilder tfmMultiMode = new TfmMultiModeSlow();
			return tfmMultiMode;
		}
		if (tfmSettings.isATFM()) {
			ITfmBuilder tfmAdaptive = new TfmAdaptive();
			return tfmAdaptive;
		}
		if (tfmSettings.isAPWI()) {
			ITfmBuilder tfmAPWI = new APWI();
			return tfmAPWI;
		}
		ITfmBuilder tfm = new TfmMonoMode();
		return tfm;
	}

	/** Starts the pipeline (to implement in the children class) */
	protected abstract boolean start(boolean gpu, TFMSettings settings, int nbSignaux, int nbSamples);
	/** Closes the pipeline (to implement in the children class) */
	protected abstract void pipeClose();
	/** Commits the pipeline (to implement in the children class) */
	protected abstract boolean pipeInputCommit();
	/** Reserves pipeline (to implement in the children class) */
	protected abstract ByteBuffer pipeInputReserve();
	/** Commits the pipeline (to implement in the children class) */
	protected abstract boolean pipeOutputCommit();
	/** Reserves pipeline (to implement in the children class) */
	protected abstract ByteBuffer[] pipeOutputReserve();

	/** Set to <code>true</code> to use the GPU implementation, <code>false</code> for CPU */
	protected static Boolean gpu = null;

	private static Boolean multiMode = null;

	/** Each builder must allocate its output buffer if it must be different from the pipeline outputReserve buffer */
	protected ByteBuffer data = null;

	/** Use to prevent called native "stop" method when "start" has not been called */
	protected boolean isOpened = false;

	protected Tfm() {
		// gpu is static and decided once, on the first construction in the JVM. The GPU is used
		// unless the NOGPU system property equals "true", case-insensitively. A missing property
		// means GPU.
		if (gpu == null) {
			gpu = !Boolean.valueOf(System.getProperty("NOGPU"));
			System.out.println("-------- TFM : gpu enabled = " + gpu + " --------");
		}
	}

	/**
	 * Tests if the GPU is available or not
	 * @return <code>true</code> if GPU is available, <code>false</code> otherwise
	 */
	public static boolean isGPUAvailable() {
		// Probes by opening a throwaway tfm pipeline on the GPU and closing it at once.
		tfm pipe = new tfm();
		boolean res = pipe.open(true, new int[] { 0 });
		pipe.close();
		return res;
	}

	// See ITfmBuilder
	///////////////////

	/**
	 * Open the builder according to the settings<br>
	 * Allocates the output buffer (image followed by two int arrays of height + width) then starts the pipeline
	 */
	@Override
	public boolean open(TFMSettings settings, int nbSignaux, int nbSamples) {
		// height*width ints for the image plus 2*(height+width) ints, 4 bytes each. For 100 rows
		// by 200 columns: 80000 + 2400 = 82400 bytes.
		int capacity = settings.getTfmParametresMateriau().getTFMHeightPt() * settings.getTfmParametresMateriau().getTFMWidthPt() * (Integer.SIZE/Byte.SIZE)
			+ (settings.getTfmParametresMateriau().getTFMHeightPt() + settings.getTfmParametresMateriau().getTFMWidthPt()) * 2 * (Integer.SIZE/Byte.SIZE); // int array

		// The buffer is kept when the size matches, so reopening with the same geometry does not
		// reallocate direct memory.
		if (data == null || data.capacity() != capacity) {
			data = ByteBuffer.allocateDirect(capacity);
			data.order(ByteOrder.nativeOrder());
		}
		// Set before start, so close() calls pipeClose even when start returns false.
		isOpened = true;
		return start(gpu, settings, nbSignaux, nbSamples);
	}

	@Override
	public void close() {
		data = null;
		if (isOpened)
			pipeClose();
	}

	@Override
	public boolean inputCommit() {
		return pipeInputCommit();
	}

	@Override
	public ByteBuffer inputReserve() {
		return pipeInputReserve();
	}

	@Override
	public boolean outputCommit() {
		// Output is committed inside outputReserve, so there is nothing to do here.
		return true;
	}

	@Override
	public ByteBuffer outputReserve() {
		ByteBuffer output[] = pipeOutputReserve();
		// clear() resets the position so each call overwrites from byte 0. The first two native
		// buffers are copied back to back, and the slot is committed only after the copy reads
		// them.
		data.clear();
		data.put(output[0]);
		data.put(output[1]);
		pipeOutputCommit();
		return data;
	}

	// Utilities
	////////////

	protected void debugAdd(StringBuffer sb, double[] tabD, String name ){

		sb.append(name+"=");
		for (int i=0;i<tabD.length;i++){
			if(i != 0){sb.append(",");}
			long l = Double.doubleToLongBits(tabD[i]);
			sb.append(Long.toHexString(l));
		}
		sb.append("\n");

	}

	protected void debugAdd(StringBuffer sb, int[] tab, String name ){
		sb.append(name+"=");
		for (int i=0;i<tab.length;i++){
			if(i != 0){sb.append(",");}
			sb.append(tab[i]);
		}
		sb.append("\n");
	}

}
