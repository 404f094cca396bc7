package fr.ralbetor.java.io;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * java.io.File avec quelques facilités sur le nom.
 */
public class DFile extends File {

    private static final long serialVersionUID = 1L;

    public DFile(String pathname) {
        super(pathname);
    }

    public DFile(File file) {
        super(file.getPath());
    }

    /** L'extension du nom (sans le point), ou "" s'il n'y en a pas. */
    public String getExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return (dot <= 0) ? "" : name.substring(dot + 1);
    }

    /** Le nom sans son extension. */
    public String getNameWithoutExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return (dot <= 0) ? name : name.substring(0, dot);
    }

    /** L'URL du fichier (caractères spéciaux échappés, via toURI()). */
    @Override
    @SuppressWarnings("deprecation")
    public URL toURL() throws MalformedURLException {
        return toURI().toURL();
    }
}
