/*
 * Wraps the native F1 driver as a single process-wide object. connect opens a link and keeps the
 * native handler, which every later call passes back; disconnect closes it and resets the state.
 * Calls that return DrvF1Error map the native status by ordinal, while calls that return data
 * record the status in lastError instead. Frame, message and alarm reads allocate JNA memory sized
 * in 4-byte units and wrap it in DrvF1Data with a byte size. Scalar set commands and int-array
 * sets go through sendCommand or sendCommandArray, which also notify the registered listeners; the
 * other array types and sendParameterWithIndexAndSize call the driver directly.
 */
package fr.m2m.sonia.drv;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import fr.m2m.sonia.DrvF1Data;
import fr.m2m.sonia.Version;
import fr.m2m.sonia.enums.DrvF1Command;
import fr.m2m.sonia.enums.DrvF1CommandAccess;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.m2m.sonia.structures.F1ModuleTree;
import fr.m2m.sonia.structures.NativeF1ModuleTree;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

public class JDrvF1
{
	/**
	 * The driver counts buffer sizes in 4-byte units; multiply by this to get bytes, e.g. 13 units
	 * are 52 bytes.
	 */
	private static final int FRAME_UNIT_SIZE = 4; // 4 octets
	/**
	 * Units requested per message read; waitForMessages allocates 13 * 4 = 52 bytes.
	 */
	private static final int MESSAGE_SIZE = 13;

	/**
	 * These three constants, plus half the sample count rounded up, give the units per FPA128
	 * frame; see getFrameSizeFPA128.
	 */
	private static final int HEADER_SIZE = 15; // Taille de l'entete d'une frame
	private static final int ACQ_ASCAN_HEADER_SIZE = 2;
	private static final int CHECKSUM_SIZE = 1;
	/**
	 * Passed to every native call, except waitForFrames(int), which passes ten times this value.
	 */
	private final int timeout = 1000;

	/**
	 * Built in the static block when the class is initialized, so the library is loaded then, not
	 * in getInstance.
	 */
	private static final JDrvF1 instance;
	static
	{
		instance = new JDrvF1();
	}

	private final DrvF1 drvF1;
	/**
	 * Set by connect even when the open fails, and set to null by disconnect.
	 */
	private Pointer handler;

	/**
	 * Only calls that return data update this; methods returning a DrvF1Error leave it unchanged.
	 */
	private DrvF1Error lastError = DrvF1Error.F1_SUCCESS;
	// La représentation mémoire de l'arbre des modules
	private F1ModuleTree f1ModuleTree = null;

	/**
	 * Used for save the last values of the different commands set. The key
	 * contain the command and the value contain the value
	 */
	public final HashMap<Integer, Integer> registery = new HashMap<Integer, Integer>();


	/** The current state of the connection */
	private boolean connected = false;

	/** The address of the master module of the connected module tree */
	private String address ;

	/**
	 * Null when there are no listeners; each add or remove replaces the array instead of changing
	 * it, and listeners are called in the order they were added.
	 */
	private IDrvF1CommandListener[] commandListeners;

	private JDrvF1()
	{
		// System.setProperty throws NullPointerException when NATIVE_PATH is unset, which makes
		// class initialization fail.
		System.setProperty("jna.library.path", System.getenv("NATIVE_PATH"));
		// Native.loadLibrary binds each DrvF1 method to the library export of the same name.
		this.drvF1 = (DrvF1) Native.loadLibrary("drvf1.dll", DrvF1.class);
	}

	/************* PROTOCOLE ***************/
	/**
	 * Create a communication with the specified target
	 * 
	 * @param address
	 *            the address of the device with which you want to communicate
	 * @return the DrvF1Error code associated with this request
	 */
	public DrvF1Error connect(String address)
	{
		// A second connect returns success without opening again, even for a different address.
		if (this.connected)
		{
			return DrvF1Error.F1_SUCCESS;
		}
		PointerByReference ptr = new PointerByReference();
		// Protocol and file are passed as 0. The status becomes a DrvF1Error by ordinal, and a
		// code outside the enum's range throws ArrayIndexOutOfBoundsException.
		DrvF1Error res = DrvF1Error.values()[this.drvF1.DrvF1_Open(0, address, 0, ptr, timeout)];
		// Stored before the status is checked, so a failed open still replaces the handler.
		this.handler = ptr.getValue();

		if (res == DrvF1Error.F1_SUCCESS)
		{
			this.address = address;
			this.connected = true;
		}
		return res;
	}

	/**
	 * Close the connection to the device
	 * 
	 * @return the DrvF1Error code associated with this request
	 */
	public DrvF1Error disconnect()
	{
		// The cached tree belongs to the connection being closed, so it is dropped first.
		this.f1ModuleTree = null;
		DrvF1Error error = DrvF1Error.values()[this.drvF1.DrvF1_Close(this.handler, timeout)];
		// The state is reset whatever Close returned, so the object reads as disconnected even if
		// closing failed.
		handler = null;
		this.connected = false;
		return error;
	}

	public Pointer getHandler()
	{
		return this.handler;
	}

	/**
	 * Get the version of the underlying DLL.
	 * 
	 * @return the version of the underlying DLL
	 */
	public Version getVersion()
	{
		// All parts start at 0 and the status goes only to lastError, so check getLastError before
		// trusting the returned Version.
		ShortByReference version = new ShortByReference((short) 0);
		ShortByReference subversion = new ShortByReference((short) 0);
		ShortByReference revision = new ShortByReference((short) 0);
		ShortByReference subrevision = new ShortByReference((short) 0);
		ShortByReference versionType = new ShortByReference((short) 0);
		this.lastError = DrvF1Error.values()[this.drvF1.DrvF1_GetVersion(this.handler, version, subversion, revision, subrevision, versionType, timeout)];
		return new Version(version.getValue(), subversion.getValue(), revision.getValue(), subrevision.getValue(), versionType.getValue());
	}

	public DrvF1Error getLastError()
	{
		return this.lastError;
	}

	public DrvF1Error buildDescriptionFile(String path)
	{
		return DrvF1Error.values()[this.drvF1.DrvF1_GetCommandsDescription(this.handler, path)];
	}

	/**
	 * The method to get the F1 module tree. Building the tree is not
	 * supported: throws when no tree is cached.
	 * 
	 * @return the F1 module tree representation in Java memory
	 */
	public F1ModuleTree getModuleTree()
	{
		if (this.f1ModuleTree == null)
		{
			IntByReference mac_address = new IntByReference(0);
			mac_address.getValue();
			NativeF1ModuleTree nativeF1ModuleTree = new NativeF1ModuleTree();
			nativeF1ModuleTree.total_number_of_modules = 1;
			throw new RuntimeException("Erreur compile sonia pour Multi200");
		}
		return this.f1ModuleTree;
	}

	public DrvF1Error retain()
	{
		return DrvF1Error.values()[this.drvF1.DrvF1_SetRetainCommandMode(this.handler, true, timeout)];
	}

	public DrvF1Error release()
	{
		return DrvF1Error.values()[this.drvF1.DrvF1_SetRetainCommandMode(this.handler, false, timeout)];
	}

	/**
	 * Retrieve uC messages from communciation interface.<br/>
	 * <b>This method waits for a message up to the timeout</b>.
	 */
	public DrvF1Data waitForMessages()
	{
		DrvF1Data res = new DrvF1Data();
		// 52 bytes for 13 units; size goes in as a unit count and comes back as the count read.
		Memory m = new Memory(MESSAGE_SIZE * FRAME_UNIT_SIZE);
		IntByReference size = new IntByReference(MESSAGE_SIZE);
		this.lastError = DrvF1Error.values()[this.drvF1.DrvF1_WaitForMessages(this.handler, m, size, timeout)];
		// Unit count converted to bytes, e.g. 13 units read gives 52.
		res.size = (size.getValue()) * FRAME_UNIT_SIZE;
		m.getByteArray(0, (int) res.size);
		res.array = m;
		return res;
	}

	/**
	 * Reads frames computed with sampleCount samples each.<br/>
	 * <b>This method waits for frameCount frames up to the timeout</b>.<br/>
	 */
	public DrvF1Data waitForFramesFPA128(int sampleCount, int frameCount)
	{
		// Counted in 4-byte units, with the sample part rounded up, e.g. 5 samples and 3 frames:
		// (15 + 2 + 3 + 1) * 3 = 63 units.
		int frameSize = (HEADER_SIZE + ACQ_ASCAN_HEADER_SIZE + (sampleCount / 2 + sampleCount % 2) + CHECKSUM_SIZE) * frameCount;

		DrvF1Data res = new DrvF1Data();
		// Memory takes bytes, so 63 units become 252 bytes.
		Memory m = new Memory(FRAME_UNIT_SIZE * (frameSize));
		IntByReference size = new IntByReference((frameSize));

		this.lastError = DrvF1Error.values()[this.drvF1.DrvF1_WaitForFrames(this.handler, m, size, timeout)];
		// size.getValue()est le nbre double mot lus ! donc la taille en octets
		// = (size.getValue() * 4)
		res.size = (size.getValue()) * FRAME_UNIT_SIZE;
		// Bytes per frame when every frame arrived, e.g. 252 / 3 = 84; with fewer units read,
		// integer division gives a smaller value.
		res.frameSize = res.size / frameCount;
		res.array = m;
		return res;
	}

	public DrvF1Data waitForFrames(int _size)
	{
		DrvF1Data res = new DrvF1Data();
		Memory m = new Memory(_size);
		// The caller gives bytes and the driver takes units, e.g. 400 bytes become 100 units.
		IntByReference size = new IntByReference(_size / FRAME_UNIT_SIZE);
		lastError = DrvF1Error.values()[this.drvF1.DrvF1_WaitForFrames(this.handler, m, size, 10 * timeout)];
		// size.getValue()est le nbre double mot lus ! donc la taille en octets
		// = (size.getValue() * 4)
		res.size = size.getValue() * FRAME_UNIT_SIZE;
		// Integer division against the requested byte count gives 1 when the buffer was filled and
		// 0 when fewer bytes came, e.g. 200 / 400 = 0.
		res.frameSize = res.size / _size;
		res.array = m;

		return res;
	}

	public int waitForFrames(ByteBuffer buff, int size)
	{
		// size reaches the driver unchanged, so the caller chooses its unit; the return value is
		// the count the driver writes back.
		IntByReference sizeLue = new IntByReference(size);
		this.lastError = DrvF1Error.values()[this.drvF1.DrvF1_WaitForFrames(this.handler, buff, sizeLue, timeout)];
		return sizeLue.getValue();
	}

	public int getFrameSizeFPA128(int sampleCount)
	{
		// Bytes in one frame, e.g. 5 samples: (15 + 2 + 3 + 1) * 4 = 84, the per-frame size
		// waitForFramesFPA128 reports when all frames arrive.
		return (HEADER_SIZE + ACQ_ASCAN_HEADER_SIZE + (sampleCount / 2 + sampleCount % 2) + CHECKSUM_SIZE) * FRAME_UNIT_SIZE;
	}

	public DrvF1Data waitForAlarms()
	{
		DrvF1Data res = new DrvF1Data();
		// la taille des alarmes sont toujours de 1
		Memory m = new Memory(Pointer.SIZE);
		IntByReference size = new IntByReference(1);
		this.lastError = DrvF1Error.values()[this.drvF1.DrvF1_WaitForAlarms(this.handler, m, size, timeout)];

		// Bytes, e.g. 1 unit read gives 4.
		res.size = size.getValue() * FRAME_UNIT_SIZE;
		res.array = m;

		return res;
	}

	public DrvF1Error sendParameter(int mac_address, DrvF1Command command, int value)
	{
		// Sent with index 0 and a 4-byte value.
		DrvF1Error drvF1Error = sendCommand(mac_address, command, 0, value, 4);
		if (drvF1Error == DrvF1Error.F1_SUCCESS)
		{
			// Only successful sets are remembered, keyed by the command's numeric value; a later
			// success for the same command overwrites the earlier one.
			this.registery.put(command.value, Integer.valueOf(value));
		}
		return drvF1Error;
	}

	public DrvF1Error sendParameterWithIndex(int mac_address, DrvF1Command command, int index, int value)
	{
		// Unlike sendParameter, the value is not recorded in registery.
		DrvF1Error drvF1Error = sendCommand(mac_address, command, index, value, 4);
		return drvF1Error;
	}

	public DrvF1Error sendParameter(int mac_address, DrvF1Command command)
	{
		// A value size of 0 sends the command with no payload bytes; registery is left untouched.
		DrvF1Error drvF1Error = sendCommand(mac_address, command, 0, 0, 0);
		return drvF1Error;
	}

	public DrvF1Error sendParameterWithIndex(int mac_address, DrvF1Command command, int index)
	{
		DrvF1Error drvF1Error = sendCommand(mac_address, command, index, 0, 0);
		return drvF1Error;
	}
	
	private DrvF1Error sendCommand(int provider, DrvF1Command command, int index, int value, int valueSize){
		// The int is copied into fresh 4-byte native memory, and valueSize tells the driver how
		// many of those bytes to use.
		int result = this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.SET.value, command.value, provider, index, new IntByReference(value).getPointer() , valueSize, this.timeout);
		// Listeners are notified after the native call whatever its result.
		if(this.commandListeners != null) {
			for(IDrvF1CommandListener list : this.commandListeners) {
				list.sendCommand(command.value, provider, index, value);
			}
		}
		return DrvF1Error.values()[result];
	}
	
	
	/**
	 * Set the array 
	 * @param mac_address
	 * @param command
	 * @param value
	 * @return
	 */
	public DrvF1Error sendArrayParameter(int mac_address, DrvF1Command command, Object[] value)
	{
		// Delegates to the indexed overload, which always throws.
		return this.sendArrayParameterWithIndex(mac_address , command, 0 , value); 
	}
	
	public DrvF1Error sendArrayParameterWithIndex(int mac_address, DrvF1Command command, int index, Object[] value)
	{
		throw new RuntimeException("Not implemented");
	}

	public DrvF1Error sendArrayParameter(int mac_address, DrvF1Command command, boolean[] value)
	{
		return sendArrayParameterWithIndex(mac_address , command, 0 , value); 
	}
	
	public DrvF1Error sendArrayParameterWithIndex(int mac_address, DrvF1Command command, int index, boolean[] value)
	{
		// Empty arrays are rejected before any native call is made.
		if (value.length == 0)
		{
			throw new IllegalArgumentException();
		}

		// Byte count is one per element, e.g. 10 flags give 10.
		int dataSize = value.length * 1;

		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.SET.value, command.value, mac_address, index, value, dataSize, timeout)];
	}

	public DrvF1Error sendArrayParameter(int mac_address, DrvF1Command command, byte[] value)
	{
		return this.sendArrayParameterWithIndex(mac_address , command, 0 , value); 
	}
	
	public DrvF1Error sendArrayParameterWithIndex(int mac_address, DrvF1Command command,int index, byte[] value)
	{
		if (value.length == 0)
		{
			throw new IllegalArgumentException();
		}

		// One byte per element, e.g. 16 bytes give 16.
		int dataSize = value.length * 1;

		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.SET.value, command.value, mac_address, index, value, dataSize, timeout)];
	}

	public DrvF1Error sendArrayParameter(int mac_address, DrvF1Command command, short[] value)
	{
		return this.sendArrayParameterWithIndex( mac_address,  command,  0 ,  value); 
	}
	
	public DrvF1Error sendArrayParameterWithIndex(int mac_address, DrvF1Command command,int index, short[] value)
	{
		if (value.length == 0)
		{
			throw new IllegalArgumentException();
		}

		// Two bytes per short, e.g. 6 shorts give 12 bytes.
		int dataSize = value.length * 2;

		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.SET.value, command.value, mac_address, index, value, dataSize, timeout)];
	}

	public DrvF1Error sendArrayParameter(int mac_address, DrvF1Command command, int[] value)
	{
		// Goes straight to sendCommandArray, so an empty array is not rejected here and is sent
		// with size 0.
		return this.sendCommandArray(mac_address, command, 0 , value); 
	}
	
	public DrvF1Error sendArrayParameterWithIndex(int mac_address, DrvF1Command command,int index, int[] value)
	{
		if (value.length == 0)
		{
			throw new IllegalArgumentException();
		}
		return this.sendCommandArray(mac_address, command, index , value); 
	}
	
	private DrvF1Error sendCommandArray(int mac_address, DrvF1Command command, int index, int[] value){
		// Four bytes per int, e.g. 3 ints give 12; listeners receive the same array after the
		// call.
		int dataSize = value.length * 4;
		int result = this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.SET.value, command.value, mac_address, index, value, dataSize, timeout);
		if(this.commandListeners != null) {
			for(IDrvF1CommandListener list : this.commandListeners) {
				list.sendCommandArray(command.value, mac_address, index, value);
			}
		}
		return DrvF1Error.values()[result];
	}

	public DrvF1Error sendArrayParameter(int mac_address, DrvF1Command command, long[] value)
	{
		return this.sendArrayParameterWithIndex( mac_address,  command,  0 ,  value); 
	}
	
	public DrvF1Error sendArrayParameterWithIndex(int mac_address, DrvF1Command command,int index, long[] value)
	{
		if (value.length == 0)
		{
			throw new IllegalArgumentException();
		}

		// Eight bytes per long, e.g. 2 longs give 16.
		int dataSize = value.length * 8;

		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.SET.value, command.value, mac_address, index, value, dataSize, timeout)];
	}

	public DrvF1Error getArrayParameter(int mac_address, DrvF1Command command, Object[] dest)
	{
		return this.getArrayParameterWithIndex(mac_address, command, 0, dest);
	}
	
	public DrvF1Error getArrayParameterWithIndex(int mac_address, DrvF1Command command, int index, Object[] dest)
	{
		throw new RuntimeException("Not implemented !!");
	}

	public DrvF1Error getArrayParameter(int mac_address, DrvF1Command command, boolean[] dest)
	{
		return this.getArrayParameterWithIndex(mac_address, command, 0, dest);
	}
	

	public DrvF1Error getArrayParameterWithIndex(int mac_address, DrvF1Command command, int index, boolean[] dest)
	{
		if (dest.length == 0)
		{
			throw new IllegalArgumentException();
		}

		int size = dest.length * 1;

		// GET access: the driver writes up to size bytes into the destination array.
		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.GET.value, command.value, mac_address, index, dest, size, timeout)];
	}

	public DrvF1Error getArrayParameter(int mac_address, DrvF1Command command, byte[] dest)
	{
		return this.getArrayParameterWithIndex(mac_address, command, 0, dest);
	}
	
	public DrvF1Error getArrayParameterWithIndex(int mac_address, DrvF1Command command,int index,  byte[] dest)
	{
		if (dest.length == 0)
		{
			throw new IllegalArgumentException();
		}

		int size = dest.length * 1;
		
		// JNA copies the native bytes back into dest after the call, so the array holds the result
		// when this returns.
		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.GET.value, command.value, mac_address, index, dest, size, timeout)];
	}

	public DrvF1Error getArrayParameter(int mac_address, DrvF1Command command, short[] dest)
	{
		return this.getArrayParameterWithIndex(mac_address, command, 0, dest);
	}
	
	public DrvF1Error getArrayParameterWithIndex(int mac_address, DrvF1Command command,int index,  short[] dest)
	{
		if (dest.length == 0)
		{
			throw new IllegalArgumentException();
		}

		// Two bytes per short, e.g. 4 shorts give 8.
		int size = dest.length * 2;

		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.GET.value, command.value, mac_address, index, dest, size, timeout)];
	}

	public DrvF1Error getArrayParameter(int mac_address, DrvF1Command command, int[] dest)
	{
		return this.getArrayParameterWithIndex( mac_address,  command,  0 ,  dest); 
	}
	
	public DrvF1Error getArrayParameterWithIndex(int mac_address, DrvF1Command command,int index,  int[] dest)
	{
		if (dest.length == 0)
		{
			throw new IllegalArgumentException();
		}

		// Four bytes per int, e.g. 5 ints give 20.
		int size = dest.length * 4;

		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.GET.value, command.value, mac_address, index, dest, size, timeout)];
	}

	public DrvF1Error getArrayParameter(int mac_address, DrvF1Command command, long[] dest)
	{
		return this.getArrayParameterWithIndex( mac_address,  command,  0 ,  dest); 
	}
	
	public DrvF1Error getArrayParameterWithIndex(int mac_address, DrvF1Command command,int index,  long[] dest)
	{
		if (dest.length == 0)
		{
			throw new IllegalArgumentException();
		}

		// Eight bytes per long, e.g. 3 longs give 24.
		int size = dest.length * 8;

		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.GET.value, command.value, mac_address, index, dest, size, timeout)];
	}

	public DrvF1Error sendParameterWithIndexAndSize(int mac_address, DrvF1Command command, int index, int size, int value)
	{
		// The byte count comes from the caller, while the buffer holds one 4-byte int; no listener
		// is notified and registery does not change.
		return DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.SET.value, command.value, mac_address, index, new IntByReference(value).getPointer(), size, this.timeout)];
	}
	

	public String getStringParameter(int mac_address, DrvF1Command command)
	{
		// 256 zeroed bytes, so the string read back stops at the first NUL in the buffer.
		StringByReference ptr = new StringByReference(256);

		this.lastError = DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.GET.value, command.value, mac_address, 0, ptr.getPointer(), 256, this.timeout)];

		return ptr.getValue();
	}
	

	public int getParameter(int mac_address, DrvF1Command command)
	{
		// Preset to 0xFFFFFFFF, which is -1, and returned as -1 if the driver writes nothing;
		// check getLastError.
		IntByReference value = new IntByReference(0xFFFFFFFF);

		this.lastError = DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.GET.value, command.value, mac_address, 0, value.getPointer(), 4, this.timeout)];

		return value.getValue();
	}
	
	public int getParameterWithIndex(int mac_address, DrvF1Command command, int index)
	{
		// Same -1 preset as getParameter, with the caller's index sent instead of 0.
		IntByReference value = new IntByReference(0xFFFFFFFF);

		this.lastError = DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.GET.value, command.value, mac_address, index, value.getPointer(), 4, this.timeout)];

		return value.getValue();
	}


	public String getStringParameterWithIndex(int mac_address, DrvF1Command command, int index)
	{
		// Same 256-byte zeroed buffer as getStringParameter, with the caller's index.
		StringByReference ptr = new StringByReference(256);

		this.lastError = DrvF1Error.values()[this.drvF1.DrvF1_Command(this.handler, DrvF1CommandAccess.GET.value, command.value, mac_address, index, ptr.getPointer(), 256, this.timeout)];

		return ptr.getValue(); 
	}
	


	public String getAddress()
	{
		return this.address;
	}

	/**
	 * Native buffer for NUL-terminated strings, never smaller than 4 bytes.
	 */
	private class StringByReference extends ByReference
	{

		public StringByReference()
		{
			this(0);
		}

		public StringByReference(int size)
		{
			super(size < 4 ? 4 : size);
			// Zeroing makes an unwritten buffer read back as an empty string.
			getPointer().clear(size < 4 ? 4 : size);
		}

		public StringByReference(String str)
		{
			// The character count plus one byte for the terminator, or 4 bytes for strings under 4
			// characters, e.g. "abc" gives 4 and "hello" gives 6.
			super(str.length() < 4 ? 4 : str.length() + 1);
			setValue(str);
		}

		private void setValue(String str)
		{
			getPointer().setString(0, str);
		}

		public String getValue()
		{
			return getPointer().getString(0);
		}
	}
	
	/**
	 * Returns the object built at class initialization; nothing is created here.
	 */
	public static synchronized JDrvF1 getInstance() {
		return instance;
	}
	/**
	 * The array grows by one slot on a copy, and a listener added twice is notified twice.
	 */
	public void addCommandListener(IDrvF1CommandListener listener) {
		if(this.commandListeners == null) {
			this.commandListeners = new IDrvF1CommandListener[1];
			this.commandListeners[0] = listener;
		}else {
			IDrvF1CommandListener[] tmp = new IDrvF1CommandListener[this.commandListeners.length+1];
			System.arraycopy(this.commandListeners, 0, tmp, 0, this.commandListeners.length);
			tmp[this.commandListeners.length] = listener;
			this.commandListeners = tmp;
		}
	}
	
	public void removeCommandListener(IDrvF1CommandListener listener) {
		if(this.commandListeners == null)
			return;
		// With one listener, the array is cleared only if it is that exact object; otherwise
		// nothing changes.
		if(this.commandListeners.length == 1) {
			if(this.commandListeners[0] == listener)
			this.commandListeners = null;
		}else {
			// Every entry identical to listener is dropped, compared by reference, so duplicates
			// are all removed.
			IDrvF1CommandListener[] tmp = new IDrvF1CommandListener[this.commandListeners.length];
			int indexNew = 0;
			for(int i = 0; i < this.commandListeners.length; i++) {
				if(this.commandListeners[i] != listener) {
					tmp[indexNew] = this.commandListeners[i];
					indexNew ++;
				}
			}
			// Keep only the listeners that were not removed
			this.commandListeners = indexNew == 0 ? null : Arrays.copyOf(tmp, indexNew);
		}
		
	}
}
