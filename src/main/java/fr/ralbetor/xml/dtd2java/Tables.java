package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Une table a des colonnes de meme longueur ; la ligne i de chaque colonne decrit la valeur i de
 * l'enumeration. Dans le fichier : Table.colonne=valeur0|valeur1|...
 */
public class Tables {

  private static final String RESOURCE = "tables.properties";
  private static Properties tables;

  private Tables() {
  }

  /** Valeurs d'une colonne d'une table. */
  public static Object getColumn(String table, String column) {
    return column(table, column).clone();
  }

  /** Indice de la ligne ou la colonne vaut value, -1 si aucune. */
  public static int getIndex(String table, String column, Object value, boolean ignoreCase) {
    String[] col = column(table, column);
    if (value != null) {
      for (int i = 0; i < col.length; i++) {
        if (ignoreCase ? col[i].equalsIgnoreCase(value.toString()) : col[i].equals(value.toString())) {
          return i;
        }
      }
    }
    return -1;
  }

  /** Valeur de la colonne resultColumn sur la ligne ou keyColumn vaut key, null si aucune. */
  public static Object getValForIndex(String table, String resultColumn, String keyColumn, String key, boolean ignoreCase) {
    int i = getIndex(table, keyColumn, key, ignoreCase);
    return i < 0 ? null : column(table, resultColumn)[i];
  }

  private static String[] column(String table, String column) {
    String val = load().getProperty(table + "." + column);
    if (val == null) {
      throw new AppliError("Table " + table + " : colonne " + column + " inconnue");
    }
    return val.split("\\|", -1);
  }

  private static synchronized Properties load() {
    if (tables == null) {
      Properties p = new Properties();
      try (InputStream in = Tables.class.getResourceAsStream(RESOURCE)) {
        if (in == null) {
          throw new AppliError("Ressource " + RESOURCE + " absente");
        }
        p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      }
      catch (IOException e) {
        throw new AppliError("Lecture des tables impossible", e);
      }
      tables = p;
    }
    return tables;
  }
}
