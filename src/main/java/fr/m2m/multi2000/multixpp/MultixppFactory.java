package fr.m2m.multi2000.multixpp;

/**
 * L'usine permettant de creer la racine de
 * l'arbre XML associe a la dtd 'hexodescriptif.dtd'
 */
public class MultixppFactory {

    /** Constructeur prive pour ne pas autoriser la creation d'objet
     * Utilisation de variables et de methodes statiques
     */
    private MultixppFactory() {
    }

    /**
     * Donne le Public Id de la DTD 'hexodescriptif.dtd'
     * @return le Public Id
     */
    public static String getDtdPublicId() {
        // Returned verbatim. It must stay identical to the public id declared for this DTD.
        return "-//FR.MULTI2000//DTD multi2000.multixpp.hexodescriptif//FR";
    }

    /**
     * Donne le nom de la DTD 'hexodescriptif.dtd'
     * @return le nom de la DTD
     */
    public static String getDtdName() {
        return "hexodescriptif.dtd";
    }

    /**
     * Creation d'un nouvel objet de la classe HexoDescriptif
     * @return nouveau objet instancie
     */
    public static HexoDescriptif createHexoDescriptif() {
        return new HexoDescriptif();
    }

    public static RoutageRocketIO createRoutageRocketIO() {
        // Returns the subclass RoutageRocketIOEx, so callers get its behaviour behind the
        // RoutageRocketIO type.
        return new fr.m2m.multi2000.multixppextend.RoutageRocketIOEx();
    }
}
