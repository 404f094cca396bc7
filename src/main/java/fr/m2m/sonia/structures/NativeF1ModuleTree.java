package fr.m2m.sonia.structures;

import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * Native module tree structure.
 */
public class NativeF1ModuleTree {
	
	/** The total number of modules. */
	public int total_number_of_modules = 0;
	
	/** The number of root modules. */
	public int number_of_root_modules = 0;
	
	/** The root module info ptr. */
	public Pointer root_module_info_ptr;

	
	/**
	 * Gets the field order.
	 *
	 * @return the field order
	 */
	protected List<String> getFieldOrder() {
		// The order mirrors the layout F1ModuleTree.fromPointer reads: two ints at offsets 0 and
		// 4, then the pointer at 8.
		ArrayList<String> res = new ArrayList<String>();
		res.add("total_number_of_modules");
		res.add("number_of_root_modules");
		res.add("root_module_info_ptr");
		return res;
	}

}
