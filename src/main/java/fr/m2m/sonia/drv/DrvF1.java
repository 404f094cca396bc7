/*
 * JNA binding of the native F1 driver: each method is mapped by JNA to the library function of the
 * same name when JDrvF1 loads the library, and every call returns an int status code. Outputs come
 * back through by-reference arguments or caller-supplied buffers. Overloads of one native function
 * differ only in the Java type JNA marshals for the buffer or value.
 */
package fr.m2m.sonia.drv;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import fr.m2m.sonia.enums.DrvF1CommandAccess;

import java.nio.ByteBuffer;

public interface DrvF1 extends Library
{

	/**
	 * Open a F1 communication with the device at the given address.
	 */
	int DrvF1_Open(int protocol, String address, int file, PointerByReference handler, int timeout);
	
	/**
	 * Close the F1 communication opened on the given handler.
	 */
	int DrvF1_Close(Pointer handler, long timeout);
	
	/**
	 * Read frames into IObuffer; IObufferSize holds the capacity on input and the count read on output.
	 */
	int DrvF1_WaitForFrames(Pointer handler,  Pointer IObuffer, IntByReference IObufferSize, int timeout);
	/**
	 * Same native function with an int array as the buffer; JNA copies the array's contents back
	 * after the call, so the frames land in it.
	 */
	int DrvF1_WaitForFrames(Pointer handler,  int[] IObuffer, IntByReference IObufferSize, int timeout);
	/**
	 * Buffer form used by JDrvF1.waitForFrames(ByteBuffer, int), where size is passed through
	 * unchanged.
	 */
	int DrvF1_WaitForFrames(Pointer handler,  ByteBuffer buffer, IntByReference size, int timeout);
	
	/**
	 * Alarm counterpart of DrvF1_WaitForFrames, with the same in/out size argument.
	 */
	int DrvF1_WaitForAlarms(Pointer hdl, Pointer IObuffer, IntByReference IObufferSize, int timeout);

	int DrvF1_WaitForMessages(Pointer handler, Pointer IObuffer, IntByReference IObufferSize, int timeout);
	
	/**
	 * access carries a DrvF1CommandAccess value (set or get) and value_size is the number of bytes
	 * of value the driver uses.
	 */
	int DrvF1_Command(Pointer handler, int access, int command, int provider, int index, Pointer value, int value_size, int timeout);
	int DrvF1_Command(Pointer handler, int access, int command, int provider, int index, byte[] value, int value_size, int timeout);
	int DrvF1_Command(Pointer handler, int access, int command, int provider, int index, short[] value, int value_size, int timeout);
	int DrvF1_Command(Pointer handler, int access, int command, int provider, int index, int[] value, int value_size, int timeout);
	int DrvF1_Command(Pointer handler, int access, int command, int provider, int index, long[] value, int value_size, int timeout);
	int DrvF1_Command(Pointer handler, int access, int command, int provider, int index, boolean[] value, int value_size, int timeout);

	
	/**
	 * Returns the tree of module MAC addresses.
	 */
	int DrvF1_GetModuleTree(Pointer handler, PointerByReference mac_address, IntByReference acq_frame_sample_step, int timeout);
	
	
	/**
	 * Each ShortByReference receives one of the five version parts on return.
	 */
	int DrvF1_GetVersion(Pointer handler, ShortByReference version, ShortByReference subversion, ShortByReference revision, ShortByReference subrevision, ShortByReference version_type, int timeout);

	
	/**
	 * Update the firmware from the given file.
	 */
	int DrvF1_FirmwareUpdate(Pointer handler, DrvF1CommandAccess access, int msg_type, String filePath);
	
	int DrvF1_GetCommandsDescription(Pointer handler, String fichier);
	
	/**
	 * JDrvF1.retain passes true and JDrvF1.release passes false.
	 */
	int DrvF1_SetRetainCommandMode(Pointer hdl, boolean retain_mode, int timeout);
	
	int DrvF1_ForceStopReleasingCommands(Pointer hd, int timeout);

}
