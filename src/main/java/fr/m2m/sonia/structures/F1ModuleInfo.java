package fr.m2m.sonia.structures;

import com.sun.jna.Pointer;

import fr.m2m.sonia.enums.F1ModuleType;

import java.util.ArrayList;

/**
 * The Class F1ModuleInfo.
 */
public class F1ModuleInfo {
    
    /** The mac address. */
    public int mac_address;
    
    /** The module type. */
    public int module_type;
    
    /** The number of expansion ports. */
    public int number_of_expansion_ports;
    
    /** The downstream module info table ptr. */
    public Pointer downstream_module_info_table_ptr;
    
    /** The downstream module info table. */
    public final ArrayList<F1ModuleInfo> downstream_module_info_table = new ArrayList<>();

    /**
     * Reads a module info from native memory.
     *
     * @param p the pointer to the native module info
     * @return the module info
     */
    public static F1ModuleInfo fromPointer(Pointer p) {
        F1ModuleInfo module_info = new F1ModuleInfo();

        module_info.mac_address = p.getInt(0);
        module_info.module_type = p.getInt(4);
        module_info.number_of_expansion_ports = p.getInt(8);
        // the pointer field is 8-byte aligned on 64-bit JVMs
        if (System.getProperty("sun.arch.data.model").equals("64")) {
            module_info.downstream_module_info_table_ptr = p.getPointer(16);
        } else {
            module_info.downstream_module_info_table_ptr = p.getPointer(12);
        }
        // A null table leaves the list empty, whatever number_of_expansion_ports says.
        if (module_info.downstream_module_info_table_ptr != null) {
            // Entry stride is three 4-byte ints (12) plus the pointer. On 64-bit, padding to 16
            // and then 8 gives 24; on 32-bit, 12 + 4 gives 16.
            int entry_size = System.getProperty("sun.arch.data.model").equals("64") ? 24 : 16;
            for (int i = 0; i < module_info.number_of_expansion_ports; i++) {
                // Children are read recursively, one entry per expansion port, so the whole
                // subtree is copied into Java objects during this call.
                module_info.downstream_module_info_table.add(F1ModuleInfo.fromPointer(module_info.downstream_module_info_table_ptr.share((long) i * entry_size)));
            }
        }

        return module_info;
    }

    @Override
    public String toString() {
        // module_type is used directly as an index into values(). A value outside the ordinals
        // throws ArrayIndexOutOfBoundsException.
        return F1ModuleType.values()[module_type].toString();
    }
}
