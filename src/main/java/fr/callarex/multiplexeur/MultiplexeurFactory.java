package fr.callarex.multiplexeur;

/**
 * <code>MultiplexeurFactory</code> factory to create instances of the
 * <code>Multiplexeur</code> package classes.
 */
public class MultiplexeurFactory {

    /**
     * Default constructor.
     */
    private MultiplexeurFactory() {
    }

    /**
     * Gets the ID of public DTD version.
     * @return the ID of public DTD version.
     */
    public static String getDtdPublicId() {
        // Fixed value. Every call returns the same public identifier string.
        return "-//FR.MULTI2000//DTD multiplexeur.Multiplexeur//FR";
    }

    /**
     * Gets the public DTD name.
     * @return the public DTD name.
     */
    public static String getDtdName() {
        // Only the file name is returned, with no directory part.
        return "Multiplexeur.dtd";
    }

    // Methodes de creation
    // --------------------

    /**
     * <code>createMultiplexeur</code> method to retrieve instance of provided
     * <code>Multiplexeur</code> class.
     * @return the instance of provided <code>Multiplexeur</code> class.
     */
    public static Multiplexeur createMultiplexeur() {
        // A fresh instance on every call. Nothing is cached or shared between callers.
        return new Multiplexeur();
    }

    /**
     * <code>createFiltreIIRPanther</code> method to retrieve instance of provided
     * <code>FiltreIIRPanther</code> class.
     * @return the instance of provided <code>FiltreIIRPanther</code> class.
     */
    public static FiltreIIRPanther createFiltreIIRPanther() {
        // Each call advances the FiltreIIRPanther counter, so toString numbers follow creation
        // order.
        return new FiltreIIRPanther();
    }

    /**
     * <code>createCablagePastille</code> method to retrieve instance of provided
     * <code>CablagePastille</code> class.
     * @return the instance of provided <code>CablagePastille</code> class.
     */
    public static CablagePastille createCablagePastille() {
        // Each call advances the CablagePastille counter, so toString numbers follow creation
        // order.
        return new CablagePastille();
    }

    /**
     * <code>createPantherRegister</code> method to retrieve instance of provided
     * <code>PantherRegister</code> class.
     * @return the instance of provided <code>PantherRegister</code> class.
     */
    public static PantherRegister createPantherRegister() {
        return new PantherRegister();
    }

    /**
     * <code>createAFEParam</code> method to retrieve instance of provided
     * <code>AFEParam</code> class.
     * @return the instance of provided <code>AFEParam</code> class.
     */
    public static AFEParam createAFEParam() {
        return new AFEParam();
    }

}
