package fr.ralbetor.application.main;

import java.awt.Component;
import java.util.Properties;

import fr.ralbetor.application.plugin.PluginsSupport;

/**
 * Ce qu'une application fournit au lanceur : ses dossiers, sa fenêtre principale, ses propriétés,
 * ses plugins. Une méthode qui rend null laisse le lanceur prendre sa valeur par défaut.
 */
public interface Application {

    /** Fenêtre principale, ou null pour une application sans fenêtre. */
    Component getMainComponent();

    /** Dossier des fichiers temporaires propre à l'application, ou null. */
    String getTmpDir();

    /** Dossier des données de l'application, ou null. */
    String getDataDir();

    /** Dossier des plugins de l'application, ou null si elle n'en charge pas. */
    String getPluginsDir();

    /** Support des plugins chargés, ou null. */
    PluginsSupport getPluginsSupport();

    /** Propriétés propres à l'application (macros), ou null. */
    Properties getProperties();
}
