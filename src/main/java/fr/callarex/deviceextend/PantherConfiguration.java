/*
 * Reads firmware versions and hardware measurements from one module of a device. Raw readings
 * become calibrated values through a per-measurement coefficient and offset loaded from an XML
 * file under the install directory. The constructor loads that table, and writes a default file
 * with coefficient 1 and offset 0 for every enum entry if none exists. The version getters run
 * initialize once, on first use, to query the module and split its firmware words into dotted
 * strings. Each measurement getter reads one raw value from the module, pauses 2 ms, and passes it
 * through convert, which looks up the shared valueMonitoring table by enum name.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.io.DFile;
import fr.m2m.lib.services.serialization.SerializeTools;
import fr.m2m.lib.tools.ToolThread;
import fr.m2m.sonia.drv.definition.declare.IPantherStatic;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

public class PantherConfiguration
{

	/* Parametres de le liste PantherHwValue */
	
	enum EnumHwValue
	{
		Voltage24BT,
		Voltage24HT,
		Voltage12ER1,
		Voltage12ER2,
		TemperatureU25,
		TemperatureU30,
		TemperatureU44,
		ComFpgaTemperature,
		ComFpgaVccInt,
		ComFpgaVccAux,
		PositiveTransmitterVoltageMeasure_gr0,
		NegativeTransmitterVoltageMeasure_gr0,
		Current24BT,
		Current24HT,
		Current12ER1,
		Current12ER2,
		FpgaTemperatureER1,
		FpgaVccIntER1,
		FpgaVccAuxER1,
		FpgaTemperatureER2,
		FpgaVccIntER2,
		FpgaVccAuxER2;
	}
	
	private final transient PantherDevice device;
	private final transient int moduleIndex;
	/**
	 * Set only as the last step of initialize, so if a module query throws, the next version
	 * getter tries the whole sequence again.
	 */
	transient boolean initialized = false;
	private transient String comVersion, comType;
	private transient boolean isComBeta;
	private transient String erVersion, erType;
	private transient boolean isERBeta;
	
	/**
	 * Keyed by EnumHwValue name. It stays null until a file is read or created, and convert treats
	 * null as "no calibration". A failed reload leaves the previous table in place.
	 */
	private Hashtable<String, PantherHwValue> valueMonitoring = null;
	
	/**
	 * Only the calibration file is touched here. The module is not queried until a version or
	 * measurement getter is called.
	 */
	public PantherConfiguration(PantherDevice device, int moduleIndex)
	{
		this.device = device;
		this.moduleIndex = moduleIndex;
		
		// recherche des valeurs PantherHwValue du XML
		readPantherHwValue(ApplicationServeur.getAppliInstallDir());
	}

	public String getComVersion()
	{
		// Every version getter uses the same lazy check, so whichever one is called first pays for
		// the four module queries and their pauses.
		if (!initialized)
			initialize();
		return comVersion;
	}
	
	public String getComType()
	{
		if (!initialized)
			initialize();
		return comType;
	}
	
	/**
	 * The primitive field is autoboxed, so the result is never null.
	 */
	public Boolean getIsComBeta()
	{
		if (!initialized)
			initialize();
		return isComBeta;
	}
	
	public String getERVersion()
	{
		if (!initialized)
			initialize();
		return erVersion;
	}
	
	public String getERType()
	{
		if (!initialized)
			initialize();
		return erType;
	}
	
	public Boolean getIsERBeta()
	{
		if (!initialized)
			initialize();
		return isERBeta;
	}
	
	private void initialize()
	{
		// Pause in milliseconds after each module query in this method, four pauses in all.
		final int dureeSleep = 11;
		// Fails with ArrayIndexOutOfBoundsException if moduleIndex is outside the device's module
		// array.
		final IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		int versionInt;
		int revMin, revSec, version, revision, type;
		
		// ********************************************************************************************
		// Com
		// ********************************************************************************************
		versionInt = comAccess.getCommunicationBoardFwVersion();
		ToolThread.sleep(dureeSleep);
		
		// Bit layout: 31 is beta, 24–30 revMin (masked to 7 bits so the beta bit is excluded),
		// 16–23 revSec, 8–15 version, 0–7 revision. For example, 0x81020304 gives revMin 1, revSec
		// 2, version 3, revision 4 and beta true.
		revMin = (versionInt >>> 24) & 0x7F;
		revSec = (versionInt >>> 16) & 0xFF;
		version = (versionInt >>> 8) & 0xFF;
		revision = (versionInt & 0xFF);
		
		// Extraction des parametres de version (bit de poids fort = beta)
		isComBeta = (versionInt >>> 31) == 1;
		comVersion = "" + revision + "." + version + "." + revSec + "." +
		revMin;
		
		type = comAccess.getCommunicationBoardFwVersionType();
		ToolThread.sleep(dureeSleep);
		
		// The type number is kept as its decimal text.
		comType = "" + type;
		
		// ********************************************************************************************
		// Er 0.
		// ********************************************************************************************
		versionInt = comAccess.getErBoardFwVersion(0);
		ToolThread.sleep(dureeSleep);
		
		revMin = (versionInt >>> 24) & 0x7F;
		revSec = (versionInt >>> 16) & 0xFF;
		version = (versionInt >>> 8) & 0xFF;
		revision = (versionInt & 0xFF);
		
		// Extraction des parametres de version (bit de poids fort = beta)
		isERBeta = (versionInt >>> 31) == 1;
		erVersion = "" + revision + "." + version + "." + revSec + "." +
				revMin;
		
		type = comAccess.getErBoardFwVersionType(0);
		ToolThread.sleep(dureeSleep);
		
		erType = "" + type;
		
		// ********************************************************************************************
		// OK
		// ********************************************************************************************
		initialized = true;
	}
	
	/**
	 * traite la valeur brute presente sur le module
	 * 
	 * @param e    valeur surveillee
	 * @param val  valeur brute du module
	 * @return valeur traitee
	 */
	private float convert(EnumHwValue e, float val)
	{
	    // The calibration is linear: result = raw × coef + offset. With coef 0.5, offset -2 and
	    // raw 10 the result is 3. With no table, or no entry for the name, the raw value is
	    // returned unchanged.
	    if (valueMonitoring != null && valueMonitoring.containsKey(e.name()))
	    {
	    	final PantherHwValue v = valueMonitoring.get(e.name());
	    	return val * v.coef + v.offset;
	    }
	    else
	    {
	    	return val;
	    }
	}
	
	/**
	 * Returns the positive transmitter voltage measure value.
	 */
	public float getPositiveTransmitterVoltageMeasure(int voltageIdx)
	{
		// The module is looked up again on every call rather than cached. The 2 ms pause follows
		// the read, before the conversion.
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getPositiveTransmitterVoltageMeasure(voltageIdx);
		ToolThread.sleep(2);
		
		// Every voltageIdx is calibrated with the same _gr0 entry, since the index does not take
		// part in the lookup key.
		return convert(EnumHwValue.PositiveTransmitterVoltageMeasure_gr0, val);
	}

	/**
	 * Returns the negative transmitter voltage measure value.
	 */
	public float getNegativeTransmitterVoltageMeasure(int voltageIdx)
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getNegativeTransmitterVoltageMeasure(voltageIdx);
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.NegativeTransmitterVoltageMeasure_gr0, val);
	}
	
	/**
	 * Returns the voltage 24 BT meusure value.
	 */
	public float getVoltage24BT()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getVoltage24BtMeasure();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.Voltage24BT, val);
	}

	/**
	 * Returns the current 24 BT meusure value.
	 */
	public float getCurrent24BT()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getCurrent24BtMeasure();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.Current24BT, val);
	}
	
	/**
	 * Returns the voltage 24 HT meusure value.
	 */
	public float getVoltage24HT()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getVoltage24HtMeasure();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.Voltage24HT, val);
	}
	
	/**
	 * Returns the current 24 HT meusure value.
	 */
	public float getCurrent24HT()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getCurrent24HtMeasure();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.Current24HT, val);
	}
	
	/**
	 * Returns the voltage 12 ER1 meusure value.
	 */
	public float getVoltage12ER1()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getVoltage12Er1Measure();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.Voltage12ER1, val);
	}
	
	/**
	 * Returns the current 12 ER1 meusure value.
	 */
	public float getCurrent12ER1()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getCurrent12Er1Measure();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.Current12ER1, val);
	}	

	/**
	 * Returns the voltage 12 ER2 meusure value.
	 */
	public float getVoltage12ER2()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getVoltage12Er2Measure();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.Voltage12ER2, val);
	}

	/**
	 * Returns the current 12 ER2 meusure value.
	 */
	public float getCurrent12ER2()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final float val = comAccess.getCurrent12Er2Measure();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.Current12ER2, val);
	}	
	
	/**
	 * Returns the temperature U25 meusure value.
	 */
	public float getTemperatureU25()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		// The integer reading is widened to float before calibration. The same happens in the
		// temperature and FPGA getters that follow.
		final int val = comAccess.getTemperatureU25();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.TemperatureU25, val);
	}

	/**
	 * Returns the temperature U30 meusure value.
	 */
	public float getTemperatureU30()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getTemperatureU30();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.TemperatureU30, val);
	}	

	/**
	 * Returns the temperature U44 meusure value.
	 */
	public float getTemperatureU44()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getTemperatureU44();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.TemperatureU44, val);
	}
	
	/**
	 * Returns the communication FPGA temperature meusure value.
	 */
	public float getComFpgaTemperature()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getCommunicationFpgaTemperature();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.ComFpgaTemperature, val);
	}

	/**
	 * Returns the communication FPGA VccInt meusure value.
	 */
	public float getComFpgaVccInt()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getCommunicationFpgaVccInt();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.ComFpgaVccInt, val);
	}

	/**
	 * Returns the communication FPGA VccAux meusure value.
	 */
	public float getComFpgaVccAux()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getCommunicationFpgaVccAux();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.ComFpgaVccAux, val);
	}
	
	/**
	 * Returns the ER1 FPGA temperature meusure value.
	 */
	public float getFpgaTemperatureER1()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getFpgaTemperatureER1();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.FpgaTemperatureER1, val);
	}

	/**
	 * Returns the ER1 FPGA VccInt meusure value.
	 */
	public float getFpgaVccIntER1()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getFpgaVccIntER1();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.FpgaVccIntER1, val);
	}
	
	/**
	 * Returns the ER1 FPGA VccAux meusure value.
	 */
	public float getFpgaVccAuxER1()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getFpgaVccAuxER1();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.FpgaVccAuxER1, val);
	}	
	
	/**
	 * Returns the ER2 FPGA temperature meusure value.
	 */
	public  float getFpgaTemperatureER2()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getFpgaTemperatureER2();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.FpgaTemperatureER2, val);
	}

	/**
	 * Returns the ER2 FPGA VccInt meusure value.
	 */
	public float getFpgaVccIntER2()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getFpgaVccIntER2();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.FpgaVccIntER2, val);
	}

	/**
	 * Returns the ER2 FPGA VccAux meusure value.
	 */
	public float getFpgaVccAuxER2()
	{
		IPantherStatic comAccess = device.getModules()[moduleIndex].getModule();
		final int val = comAccess.getFpgaVccAuxER2();
		ToolThread.sleep(2);
		
		return convert(EnumHwValue.FpgaVccAuxER2, val);
	}
	
	/**
	 * Reload the configuration of the monitoring values
	 */
	synchronized public void readPantherHwValue(String root) 
	{
		// The path is built with a forward slash under root/constant. The public method can also
		// be called later to reload the calibration from another root.
		final String file = root + "/constant/pantherHwMonitoring.xml";
		final DFile df = new DFile(file);
		if (df.exists())
		{
			readPantherHwValueFile(file);
		}
		else
		{
			// No file yet: identity defaults are written so that a file exists to edit.
			createPantherHwValueFile(file);
		}
	}
	
	/**
	 * Crée le fichier de la configuration (valeurs par défaut)
	 */
	synchronized private void createPantherHwValueFile(String file) 
	{
		BufferedOutputStream buf = null;
		try 
		{
			// create fills one entry per EnumHwValue constant with coef 1 and offset 0.
			final PantherHwValueList list = new PantherHwValueList();
			list.create();
			// The table is assigned before writing, so the defaults apply in memory even if
			// writing the file fails.
			valueMonitoring = list.getTable();
			buf = new BufferedOutputStream(new FileOutputStream(file));
			buf.write(SerializeTools.serializeXML(list, PantherHwValueList.class));
			buf.flush();
		} catch (IOException e) 
		{
			// A write failure is only printed; the constructor still completes.
			e.printStackTrace();
		}
		finally
		{
			if (buf != null)
			{
				try
				{
					buf.close();
				} catch (IOException e)
				{
					// A failure to close is rethrown unchecked, unlike a write failure, so it
					// propagates to the caller and, from the constructor, aborts construction.
					throw new RuntimeException(e);
				}
			}
		}
	}
	
	/**
	 * lit le fichier de la config
	 * @param file
	 */
	synchronized private void readPantherHwValueFile(String file) 
	{
		BufferedInputStream buf = null;
		DFile df = new DFile(file);
		try 
		{
			buf = new BufferedInputStream(new FileInputStream(file));
			// The buffer is sized from the file length cast to int, ahead of a single read call.
			final byte[] bytes = new byte[(int) df.length()]; 
			buf.read(bytes);
			final PantherHwValueList list = 
			(PantherHwValueList) SerializeTools.deserializeXML(bytes, PantherHwValueList.class);
			// The table is replaced only after deserialization succeeds. On IOException the
			// previous table, or null, stays in place.
			valueMonitoring = list.getTable();
		}
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		finally
		{
			if (buf != null)
			{
				try
				{
					buf.close();
				} 
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
	}

	// *******************************************************************************
	// *******************************************************************************
	// *******************************************************************************
	@XmlAccessorType(XmlAccessType.FIELD) private static class PantherHwValueList implements Serializable
	{
		private Hashtable<String, PantherHwValue> valueMonitoring = null;
		
		public PantherHwValueList()
		{
		}

		/**
		 * Entries for every enum name are put, overwriting any with the same key. Entries under
		 * other names already in the table are left as they are.
		 */
		public void create()
	    {
	        if (valueMonitoring == null)
	        {
	            valueMonitoring = new Hashtable<>();
	        }
	        for (EnumHwValue v : EnumHwValue.values())
	        {
	            valueMonitoring.put(v.name(), new PantherHwValue(v.name()));
	        }
	    }			
		
		/**
		 * Returns the live table rather than a copy, so the outer class shares it with this list.
		 */
		public Hashtable<String, PantherHwValue> getTable()
		{
			return valueMonitoring;
		}
	}

	// *******************************************************************************
	// *******************************************************************************
	// *******************************************************************************
	@XmlAccessorType(XmlAccessType.FIELD) private static class PantherHwValue implements Serializable
	{
		private PantherHwValue() { } // pour la relecture XML
		String name;
		String help;
		String unit;
		float coef;
		float offset;

		public PantherHwValue(String name)
		{
			this.name = name;
			coef = 1.0f;
			offset = 0.0f;
			help = "?";
			unit = "?";
		}
	}
	
	
}
