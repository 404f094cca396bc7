package fr.ralbetor.java.util;

import java.util.Properties;

/**
 * Outils sur les chaînes.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Remplace chaque macro %nom% par la propriété nom ; une macro sans propriété reste telle quelle.
     * @param text le texte (null rend null)
     * @param props les valeurs des macros (null : rien n'est remplacé)
     */
    public static String expandMacros(String text, Properties props) {
        if (text == null || props == null) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf('%', pos);
            int end = (start == -1) ? -1 : text.indexOf('%', start + 1);
            if (end == -1) {
                out.append(text, pos, text.length());
                break;
            }
            String value = props.getProperty(text.substring(start + 1, end));
            if (value == null) {
                // pas une macro connue : le second % peut ouvrir la suivante
                out.append(text, pos, end);
                pos = end;
            } else {
                out.append(text, pos, start).append(value);
                pos = end + 1;
            }
        }
        return out.toString();
    }
}
