package fr.ralbetor.application.plugin;

import java.util.ArrayList;
import java.util.List;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * Support des plugins : garde la liste des plugins chargés et les rend par service.
 */
public abstract class PluginsSupport {

    /** plugins chargés */
    protected final List<GenericPlugin> plugins = new ArrayList<>();

    /** Charge les plugins. */
    public abstract void loadPluggins() throws AppliException;

    /** Décharge les plugins. */
    public abstract void unloadPluggins();

    /**
     * Les plugins chargés qui implémentent le service demandé.
     * @param service classe ou interface du service
     * @return les plugins trouvés, ou null s'il n'y en a aucun
     */
    public synchronized GenericPlugin[] getService(Class<?> service) {
        List<GenericPlugin> found = new ArrayList<>();
        for (GenericPlugin plugin : plugins) {
            if (service.isInstance(plugin)) {
                found.add(plugin);
            }
        }
        return found.isEmpty() ? null : found.toArray(new GenericPlugin[0]);
    }
}
