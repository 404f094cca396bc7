package fr.ralbetor.java.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Paquet de ressources nommé d'après une classe : fr/x/Y.class lit fr/x/Y.properties
 * (et ses variantes de langue Y_fr.properties ...), en UTF-8.
 */
public class DresourceBundle {

    private final ResourceBundle bundle;

    private DresourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Le paquet de ressources de la classe.
     * @throws java.util.MissingResourceException si le fichier n'existe pas
     */
    public static DresourceBundle getBundle(Class<?> cls) {
        return new DresourceBundle(ResourceBundle.getBundle(cls.getName(), Locale.getDefault(), cls.getClassLoader(),
                ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES)));
    }

    /**
     * Le texte de la clé.
     * @throws java.util.MissingResourceException si la clé n'existe pas
     */
    public String getString(String key) {
        return bundle.getString(key);
    }

    /** Le texte de la clé, ses paramètres {0}, {1} ... remplacés par les arguments. */
    public String getFormattedString(String key, String[] args) {
        return MessageFormat.format(getString(key), (Object[]) args);
    }
}
