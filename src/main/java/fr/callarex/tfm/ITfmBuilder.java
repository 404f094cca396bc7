package fr.callarex.tfm;

import fr.callarex.deviceinterface.TFMSettings;

import java.nio.ByteBuffer;

/**
 * Defines the methods permitting to build TFM image or access to intermediate buffers of the builders.
 */
public interface ITfmBuilder {

	/**
	 * Initialize and configure the underlaying TFM builder.
	 * @param settings The settings.
	 * @param nbSignaux Nb signaux.
	 * @param nbSamples Nb samples.
	 * @return True if no error occurred.
	 */
	boolean open(TFMSettings settings, int nbSignaux, int nbSamples);

	/** Free the resources allocated when open() was called. */
	void close();

	/**
	 * Pass signals to the builder.
	 * @return True if no error occurred.
	 */
	boolean inputCommit();

	/**
	 * Get next input buffer.
	 * @return The input buffer.
	 */
	ByteBuffer inputReserve();

	/**
	 * Get next output buffer.
	 * @return The TFM image.
	 */
	ByteBuffer outputReserve();

	/**
	 * Get next output buffers (only for some builders)
	 * Index 0 = TFM image
	 * Index 1 = Profile
	 * Index 2 = Delay law
	 * Index 3 = TOF
	 * @return The buffers, or <code>null</code> if not supported.
	 */
	default ByteBuffer[] outputReserveEx() {
		// Default for builders without extended outputs. Callers must test for null before
		// indexing with the APWI.INDEX_* constants.
		return null;
	}

	/**
	 * Signal to the builder to process the pipeline.
	 * @return True if no error occurred.
	 */
	boolean outputCommit();
}
