/*
 * JNA binding to a native IIR filter library. The constants pick the filter order, response and
 * family, and define the status codes, where zero is success and negative values are errors. The
 * init call configures the filter and must succeed before the coefficient call reads its result.
 */
package fr.m2m.filtresiir;

import com.sun.jna.Library;

public interface FiltreIirNative extends Library {
	public static final int ORDER_1 = 1;
	public static final int ORDER_2 = 2;

	public static final int RESPONSE_FILTER_LOW_PASS = 0;
	public static final int RESPONSE_FILTER_HIGH_PASS = 1;
	public static final int RESPONSE_FILTER_BAND_PASS = 2;

	public static final int TYPE_FILTER_IIR_CHEBYSHEV_1 = 0;
	public static final int TYPE_FILTER_IIR_CHEBYSHEV_2 = 1;
	public static final int TYPE_FILTER_IIR_BESSEL = 2;
	public static final int TYPE_FILTER_IIR_BUTTERWORTH = 3;

	public static final int SF1_FILTER_SUCCESS = 0;

	public static final int SF1_FILTER_ERROR_WRONG_TYPE = -1;
	public static final int SF1_FILTER_ERROR_WRONG_RESPONSE = -2;
	public static final int SF1_FILTER_ERROR_WRONG_ORDER = -3;
	public static final int SF1_FILTER_ERROR_OUT_OF_RANGE = -4;
	public static final int SF1_FILTER_ERROR_NOT_INITIALIZED = -5;
	public static final int SF1_FILTER_ERROR_NULL_POINTER = -6;

	public int sf1_filter_Init_Filter(int order, int response, int type, float freq_num, float freq_cut_low,
			float freq_cut_high, float ripple_dB);

	/**
	 * The native side fills the caller's array with integer coefficients; FiltresIirComputer
	 * passes an 11-element array.
	 */
	public int sf1_filter_Get_Coeff(int[] ptrFIRCoeffs);

}
