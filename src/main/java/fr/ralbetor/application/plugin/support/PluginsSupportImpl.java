/*
 * Loads plugins from the .jar files of the application's plugin directory through one
 * URLClassLoader and ServiceLoader, and adds each one to the inherited plugins list;
 * unloadPluggins empties that list and closes the loader. Both methods synchronize on the
 * instance, so a load and an unload never interleave.
 */
package fr.ralbetor.application.plugin.support;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.application.plugin.PluginsSupport;

/**
 * Charge les plugins des fichiers .jar du dossier des plugins de l'application
 * (ApplicationServeur.getAppliPluginsDir()). Chaque jar déclare ses plugins dans
 * META-INF/services/fr.ralbetor.application.plugin.GenericPlugin.
 * Sans dossier de plugins (ou s'il n'existe pas), rien n'est chargé.
 */
public class PluginsSupportImpl extends PluginsSupport {

    private URLClassLoader loader = null;

    @Override
    public synchronized void loadPluggins() throws AppliException {
        String dirName = ApplicationServeur.getAppliPluginsDir();
        if (dirName == null) {
            return;
        }
        File dir = new File(dirName);
        File[] jars = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".jar"));
        // listFiles returns null when the path is not a readable directory, so a missing folder,
        // like one without jars, loads nothing.
        if (jars == null || jars.length == 0) {
            return;
        }
        URL[] urls = new URL[jars.length];
        try {
            for (int i = 0; i < jars.length; i++) {
                urls[i] = jars[i].toURI().toURL();
            }
        } catch (MalformedURLException mue) {
            throw new AppliException(mue);
        }
        // Delegating to the application's loader keeps GenericPlugin the same class for plugins
        // and host; the field lets unloadPluggins close it.
        loader = new URLClassLoader(urls, getClass().getClassLoader());
        try {
            // ServiceLoader creates providers lazily while iterating, so a bad entry fails partway
            // through the loop and plugins already added remain.
            for (GenericPlugin plugin : ServiceLoader.load(GenericPlugin.class, loader)) {
                plugins.add(plugin);
                Trace.logDetail("plugin chargé : " + plugin.getClass().getName());
            }
        } catch (ServiceConfigurationError sce) {
            throw new AppliException(sce, "Chargement des plugins de " + dir.getAbsolutePath());
        }
    }

    @Override
    public synchronized void unloadPluggins() {
        plugins.clear();
        if (loader != null) {
            try {
                loader.close();
            } catch (IOException ioe) {
                // A close failure is only reported; loader is still reset.
                new AppliException(ioe).process();
            }
            loader = null;
        }
    }
}
