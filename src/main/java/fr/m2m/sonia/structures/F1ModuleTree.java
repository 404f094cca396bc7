package fr.m2m.sonia.structures;

import com.sun.jna.Pointer;

/**
 * The Class F1ModuleTree.
 */
public class F1ModuleTree {
    
    /** The total number of modules. */
    public int total_number_of_modules = 0;
    
    /** The number of root modules. */
    public int number_of_root_modules = 0;
    
    /** The root module info ptr. */
    public Pointer root_module_info_ptr;
    
    /** The root module info. */
    public F1ModuleInfo root_module_info;

    /**
     * Reads a module tree from native memory.
     *
     * @param p the pointer to the native module tree
     * @return the module tree
     */
    public static F1ModuleTree fromPointer(Pointer p) {
        F1ModuleTree module_tree = new F1ModuleTree();

        p.getByteArray(0, 16);
        module_tree.total_number_of_modules = p.getInt(0);
        module_tree.number_of_root_modules = p.getInt(4);
        // Offset 8 suits both pointer widths: the two 4-byte ints end at 8, which is already
        // pointer-aligned.
        module_tree.root_module_info_ptr = p.getPointer(8);
        // The root and all its downstream modules are read now, so root_module_info_ptr must point
        // to readable native memory.
        module_tree.root_module_info = F1ModuleInfo.fromPointer(module_tree.root_module_info_ptr);

        return module_tree;
    }
}
