/*
 * Captures a snapshot of a device module's supply voltages, currents, temperatures and firmware
 * versions inside an exception so that the readings can be written to the trace log later.
 * saveValues fills the snapshot from a new PantherConfiguration, and logException writes every
 * saved value through Trace.logDetail. The error code is never filled by saveValues and must be
 * set through setErrorCode. If logException runs before saveValues, the log shows 0 for the
 * numbers and null for the two version strings. While it logs, logException turns on trace mask 8
 * if it is off, and it turns the mask off again only if it was the one that turned it on.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.callarex.deviceextend.PantherConfiguration;
import fr.callarex.deviceextend.PantherDevice;

import java.text.NumberFormat;

@SuppressWarnings("nls")
public class VoltageCorruptedException extends AppliException {

	/**
	 * Filled by saveValues from the device serial number, or by the setter, and logged in decimal.
	 */
	private int deviceSerial;
	/**
	 * saveValues leaves this untouched. It is logged in hexadecimal, so a code of 255 appears as
	 * "ff".
	 */
	private int errorCode;

	// SavedValues
	// COM
	private float comFpgaTemperature;
	
	/**
	 * Like every snapshot field, this keeps its default 0.0f or null until saveValues copies the
	 * readings in.
	 */
	private float comFpgaVccAux;
	private float comFpgaVccInt;
	private String comVersion;
	
	// ER
	private float current12ER1;
	private float current12ER2;
	private float current24BT;
	private float current24HT;
	private String erVersion;
	private float temperatureU25;
	private float temperatureU30;
	private float temperatureU44;
	private float voltage12ER1;
	private float voltage12ER2;
	private float voltage24BT;
	private float voltage24HT;
	private float fpgaTemperatureER1;
	private float fpgaVccAuxER1;
	private float fFpgaVccIntER1;
	private float fpgaTemperatureER2;
	private float fpgaVccAuxER2;
	private float fFpgaVccIntER2;
	/**
	 * Holds one entry per transmitter, and saveValues fills indices 0 to 7. The final reference
	 * only fixes the array: its contents are overwritten on each saveValues call.
	 */
	private final float[] negativeTransmitterVoltageMeasure = new float[8];
	private final float[] positiveTransmitterVoltageMeasure = new float[8];

	/**
	 * No constructor fills the snapshot. They only pass the cause and the message on to
	 * AppliException.
	 */
	public VoltageCorruptedException() {
		super();
	}

	public VoltageCorruptedException(Exception master, String param1) {
		super(master, param1);
	}

	public VoltageCorruptedException(Exception master) {
		super(master);
	}

	public VoltageCorruptedException(String param1) {
		super(param1);
	}

	public VoltageCorruptedException(Throwable master, String param1) {
		super(master, param1);
	}

	public VoltageCorruptedException(Throwable master) {
		super(master);
	}

	/**
	 * @return the deviceSerial
	 */
	public int getDeviceSerial() {
		return deviceSerial;
	}

	/**
	 * @param deviceSerial
	 *            the deviceSerial to set
	 */
	public void setDeviceSerial(int deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Each call overwrites the whole previous snapshot with fresh readings from a configuration
	 * built for indexModule. The serial number comes from the device itself, not from the module.
	 */
	public void saveValues(PantherDevice device, int indexModule) {
		setDeviceSerial(device.getSerialNumber());
		PantherConfiguration conf = new PantherConfiguration(device, indexModule);
		this.comFpgaTemperature = conf.getComFpgaTemperature();
		this.comFpgaVccAux = conf.getComFpgaVccAux();
		this.comFpgaVccInt = conf.getComFpgaVccInt();
		this.comVersion = conf.getComVersion();
		this.current12ER1 = conf.getCurrent12ER1();
		this.current12ER2 = conf.getCurrent12ER2();
		this.current24BT = conf.getCurrent24BT();
		this.current24HT = conf.getCurrent24HT();
		this.erVersion = conf.getERVersion();
		this.temperatureU25 = conf.getTemperatureU25();
		this.temperatureU30 = conf.getTemperatureU30();
		this.temperatureU44 = conf.getTemperatureU44();
		this.voltage12ER1 = conf.getVoltage12ER1();
		this.voltage12ER2 = conf.getVoltage12ER2();
		this.voltage24BT = conf.getVoltage24BT();
		this.voltage24HT = conf.getVoltage24HT();
		this.fpgaTemperatureER1 = conf.getFpgaTemperatureER1();
		this.fpgaVccAuxER1 = conf.getFpgaVccAuxER1();
		this.fFpgaVccIntER1 = conf.getFpgaVccIntER1();
		this.fpgaTemperatureER2 = conf.getFpgaTemperatureER2();
		this.fpgaVccAuxER2 = conf.getFpgaVccAuxER2();
		this.fFpgaVccIntER2 = conf.getFpgaVccIntER2();
		// Tensions negatives et positives des 8 emetteurs
		for (int i = 0; i < 8; i++) {
			this.negativeTransmitterVoltageMeasure[i] = conf.getNegativeTransmitterVoltageMeasure(i);

			this.positiveTransmitterVoltageMeasure[i] = conf.getPositiveTransmitterVoltageMeasure(i);
		}
	}

	/**
	 * Gives exactly two decimals using the default locale's separators. For example, 11.987f
	 * becomes "11.99" and 12f becomes "12.00" in an English locale. The current fields are
	 * formatted this way too.
	 */
	private String getVoltageString(float value) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		return nf.format(value);
	}
	
	/**
	 * Gives exactly one decimal in the default locale, so 45.26f becomes "45.3" and 40f becomes
	 * "40.0".
	 */
	private String getTemperatureString(float value) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
		return nf.format(value);
	}
	
	public void logException() {

		// Records whether this call enabled mask 8, so that a mask some other code already enabled
		// stays on afterwards.
		boolean removeMask = false;
		if (!Trace.isLogging(8)) {
			Trace.addLogMask(8);
			removeMask = true;
		}

		// Logs the serial number in decimal and the error code in hexadecimal on one header line.
		Trace.logDetail("Erreur Détectée sur les HT de l'appareil  : " + getDeviceSerial() + " = "
		        + Integer.toHexString(getErrorCode()));
		Trace.logDetail("Valeurs relevées lors de la détection : ");
		Trace.logDetail("comVersion = " + this.comVersion);
		Trace.logDetail("comFpgaTemperature = " + getTemperatureString(this.comFpgaTemperature));
		Trace.logDetail("comFpgaVccAux = " + getVoltageString(this.comFpgaVccAux));
		Trace.logDetail("comFpgaVccInt = " + getVoltageString(this.comFpgaVccInt));
		Trace.logDetail("current12ER1 = " + getVoltageString(this.current12ER1));
		Trace.logDetail("current12ER2 = " + getVoltageString(this.current12ER2));
		Trace.logDetail("current24BT = " + getVoltageString(this.current24BT));
		Trace.logDetail("current24HT = " + getVoltageString(this.current24HT));
		Trace.logDetail("erVersion = " + this.erVersion);
		Trace.logDetail("voltage12ER1 = " + getVoltageString(this.voltage12ER1));
		Trace.logDetail("voltage12ER2 = " + getVoltageString(this.voltage12ER2));
		Trace.logDetail("voltage24BT = " + getVoltageString(this.voltage24BT));
		Trace.logDetail("voltage24HT = " + getVoltageString(this.voltage24HT));
		Trace.logDetail("temperatureU25 = " + getTemperatureString(this.temperatureU25));
		Trace.logDetail("temperatureU30 = " + getTemperatureString(this.temperatureU30));
		Trace.logDetail("temperatureU44 = " + getTemperatureString(this.temperatureU44));
		Trace.logDetail("comFpgaTemperature = " + getTemperatureString(this.comFpgaTemperature));
		Trace.logDetail("comFpgaVccAux = " + getVoltageString(this.comFpgaVccAux));
		Trace.logDetail("comFpgaVccInt = " + getVoltageString(this.comFpgaVccInt));
		Trace.logDetail("fpgaTemperatureER1 = " + getTemperatureString(this.fpgaTemperatureER1));
		Trace.logDetail("fpgaVccAuxER1 = " + getVoltageString(this.fpgaVccAuxER1));
		Trace.logDetail("fpgaVccIntER1 = " + getVoltageString(this.fFpgaVccIntER1));
		Trace.logDetail("fpgaTemperatureER2 = " + getTemperatureString(this.fpgaTemperatureER2));
		Trace.logDetail("fpgaVccAuxER2 = " + getVoltageString(this.fpgaVccAuxER2));
		Trace.logDetail("fpgaVccIntER2 = " + getVoltageString(this.fFpgaVccIntER2));
		// For each transmitter the positive measure is logged before the negative one, with labels
		// counted from 1, so array index 0 appears as "[1]".
		for (int i = 0; i < negativeTransmitterVoltageMeasure.length; i++) {
			Trace.logDetail("positiveTransmitterVoltageMeasure[" + (i + 1) + "] = "
					+ getVoltageString(this.positiveTransmitterVoltageMeasure[i]));
			Trace.logDetail("negativeTransmitterVoltageMeasure[" + (i + 1) + "] = "
					+ getVoltageString(this.negativeTransmitterVoltageMeasure[i]));
		}

		// Restores the logging state that was in place before the call.
		if (removeMask) {
			Trace.removeLogMask(8);
		}
	}

}
