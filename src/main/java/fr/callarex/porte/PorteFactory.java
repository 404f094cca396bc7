package fr.callarex.porte;

import fr.callarex.porteextend.PorteEx;

/**
 * Factory Porte.
 *
 * Fournit une méthode pour instancier la classe implémentant {@link Porte}, c'est-à-dire {@link PorteEx}.
 * Permet à des classes externes d'utiliser la classe PorteEx par défaut sans avoir besoin de dépendre de son nom.
 *
 * Fournit les information sur le fichier de schéma.
 */
public class PorteFactory {
    /**
     * Constructeur privé.
     */
    private PorteFactory() {
    }

    /**
     * Renvoie l'identifiant public du schéma.
     * @return identifiant
     */
    public static String getDtdPublicId() {
        return "-//FR.MULTI2000//DTD porte.Porte//FR";
    }

    /**
     * Renvoie le nom du fichier du schéma.
     * @return nom du fichier
     */
    public static String getDtdName() {
        // File name only, without a path; the caller locates the file.
        return "Porte.dtd";
    }

    /**
     * Instantie la classe qui implémente {@link Porte}, c'est-à-dire {@link fr.callarex.porteextend.PorteEx}
     * @return instance de {@link fr.callarex.porteextend.PorteEx}
     */
    public static Porte createPorte() {
        // Each call builds a new PorteEx, so no instance is shared.
        return new PorteEx();
    }
}
