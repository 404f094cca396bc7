package fr.m2m.sonia.structures;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * Native module info structure.
 */
public class NativeF1ModuleInfo {
	
	/** The mac address. */
	public int mac_address;
	
	/** The module type. */
	public int module_type;
	
	/** The number of expansion ports. */
	public int number_of_expansion_ports;
	
	/** The downstream module info table ptr. */
	public Pointer downstream_module_info_table_ptr;

	/**
	 * Creates the native module info from a pointer.
	 *
	 * @param p : pointer to use to instantiate the module
	 * @return the native module info
	 */
	public static NativeF1ModuleInfo fromPointer(Pointer p) {
		NativeF1ModuleInfo module_info = new NativeF1ModuleInfo();
		
		module_info.mac_address = p.getInt(0);
		module_info.module_type = p.getInt(4);
		module_info.number_of_expansion_ports = p.getInt(8);
		// Rounds offset 12 up to a multiple of the pointer size. With 8-byte pointers, (12 + 7) /
		// 8 * 8 = 16; with 4-byte pointers, the result stays 12. These match the offsets
		// F1ModuleInfo uses.
		module_info.downstream_module_info_table_ptr = p.getPointer((12 + Native.POINTER_SIZE - 1) / Native.POINTER_SIZE * Native.POINTER_SIZE);
		
		return module_info;
	}
	
	
	/**
	 * Gets the field order.
	 *
	 * @return the field order
	 */
	public List<String> getFieldOrder() {
		// Names must match the field names exactly, in native memory order.
		ArrayList<String> res = new ArrayList<String>();
		res.add("mac_address");
		res.add("module_type");
		res.add("number_of_expansion_ports");
		res.add("downstream_module_info_table_ptr");
		return res;
	}

}
