package fr.m2m.sonia.enums;

/**
 * Module definition.
 */
public enum F1ModuleDefinition {
    /** Mockup Configuration HW. */
    F1("F1"),
    /** Test Box. */
    FSCM("FSCM"),
    /** Test Card. */
    FSCT("FSCT"),
    /** Final Module. */
    FMI12M("FMI12M"),
    /** Master PRF Module. */
    FPR8M("FPR8M"),
    /** Slave PRF Module. */
    FPR8S("FPR8S"),
    /** Master HF Module. */
    FPRHF1M("FPRHF1M"),
    /** Slave HF Module. */
    FPRHF1S("FPRHF1S"),
    /** Master FPA128M Module. */
    FPA128MM("FPA128MM"),
    /** Final FPA128M Module. */
    FPA128MF("FPA128MF"),
    /** Slave FPA128M Module. */
    FPA128MS("FPA128MS"),
    /** FDH4M Module. */
    FDH4M("FDH4M"),
    /** New Master PRF Module. */
    FPR8AM("FPR8AM"),
    /** New Slave PRF Module. */
    FPR8AS("FPR8AS"),
    /** PANTHER Module. */
    CPU("CPU"),
    /** PASSEO TT2 Master Module. */
    FTT2M("FTT2M"),
    /** PASSEO TT2 Slave Module. */
    FTT2S("FTT2S"),
    /** URSM (PANTHER2 HG master). */
    URSM("URSM"),
    /** URSS (PANTHER2 HG slave). */
    URSS("URSS"),
    /** URSSI (PANTHER2 ISONIC slave). */
    URSSI("URSSI"),
    /** URSBI (PANTHER2 Acquisition Board slave). */
    URSBI("URSBI"),
    /** URSDI (PANTHER2 DDS slave). */
    URSDI("URSDI"),
    /** URSTI (PANTHER2 environment slave). */
    URSTI("URSTI"),
    /** UCMM (PANTHER2 client master). */
    UCMM("UCMM"),
    /** UCMT (PANTHER2 client slave). */
    UCMT("UCMT");

    /** The name of the module definition. */
    public final String name;

    /**
     * Instantiates a new module definition.
     *
     * @param name the name of the definition
     */
    F1ModuleDefinition(String name) {
        // Each constant passes its own identifier, so this field always equals name(). The public
        // field and the inherited final name() method can share a name because Java keeps fields
        // and methods apart. A new constant with a different string would make the two disagree.
        this.name = name;
    }

}
