/*
 * Writes a tree of beans back to an XML file. write finds the factory from the root's class,
 * toElement turns each bean into an element recursively, and a Transformer writes the DOM with the
 * DOCTYPE ids that the factory declares. Properties come from getter and setter pairs sorted by
 * name, so child elements follow alphabetical property order. An integer attribute backed by a
 * static String[] field is written as its value name, the form XmlReader reads back. Unless
 * writeDefaultValues is set, attributes equal to those of a freshly created bean are left out.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Chaque propriete lisible et modifiable (getXxx/isXxx et setXxx) de type simple, ou tableau de types
 * simples, devient un attribut ; celles dont le type est une classe du paquetage deviennent des elements fils.
 */
public class XmlWriter {

  private final XmlClassLoader classLoader;
  private boolean writeDefaultValues = false;
  private boolean backupOldFiles = true;

  public XmlWriter(XmlClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  /** @param b true : ecrit aussi les attributs egaux a leur valeur par defaut */
  public void setWriteDefaultValues(boolean b) {
    writeDefaultValues = b;
  }

  /** @param b true : un fichier existant est d'abord renomme en .bak */
  public void setBackupOldFiles(boolean b) {
    backupOldFiles = b;
  }

  public void write(Object bean, String fileName) {
    // Searched through the bean's class and its superclasses, so a subclass outside the generated
    // package still finds its factory.
    Class<?> factory = classLoader.getFactoryOf(bean.getClass());
    Document doc;
    try {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e) {
      throw new AppliError(e);
    }
    // The whole document is built before the file is touched, so a failing getter leaves the
    // existing file in place.
    doc.appendChild(toElement(doc, factory, bean));

    File file = new File(fileName);
    if (backupOldFiles && file.exists()) {
      File bak = new File(fileName + ".bak");
      // Any older backup is removed first so renameTo has a free target; if the rename fails,
      // writing stops and the old file stays where it was.
      bak.delete();
      if (!file.renameTo(bak)) {
        throw new AppliError("Sauvegarde de " + fileName + " impossible");
      }
    }
    try {
      Transformer tr = TransformerFactory.newInstance().newTransformer();
      tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      tr.setOutputProperty(OutputKeys.INDENT, "yes");
      // Sets a two-space indent on the JDK's default transformer.
      tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      tr.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, classLoader.getDtdPublicId(factory));
      tr.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, classLoader.getDtdName(factory));
      tr.transform(new DOMSource(doc), new StreamResult(file));
    }
    catch (TransformerException e) {
      throw new AppliError("Ecriture de " + fileName + " impossible", e);
    }
  }

  private Element toElement(Document doc, Class<?> factory, Object bean) {
    String name = classLoader.getElementName(factory, bean.getClass());
    Element elem = doc.createElement(name);
    // Without writeDefaultValues, a fresh bean is created for each element written and serves as
    // the reference for default values.
    Object defaults = writeDefaultValues ? null : classLoader.createBean(factory, name);
    String pkg = factory.getPackage().getName();

    for (Map.Entry<String, Method> e : properties(bean.getClass()).entrySet()) {
      Method getter = e.getValue();
      Class<?> type = getter.getReturnType();
      Class<?> comp = type.isArray() ? type.getComponentType() : type;
      Object value = get(bean, getter);
      if (value == null) {
        continue;
      }
      if (isSimple(comp)) {
        String s = format(bean.getClass(), e.getKey(), value);
        // An attribute is dropped only when its text equals the default bean's text; a null
        // default formats to null, so the value is then written.
        if (defaults != null && s.equals(format(bean.getClass(), e.getKey(), get(defaults, getter)))) {
          continue;
        }
        elem.setAttribute(e.getKey(), s);
      }
      else if (comp.getPackage() != null && comp.getPackage().getName().equals(pkg)) {
        if (type.isArray()) {
          for (int i = 0; i < Array.getLength(value); i++) {
            Object child = Array.get(value, i);
            if (child != null) {
              elem.appendChild(toElement(doc, factory, child));
            }
          }
        }
        else {
          elem.appendChild(toElement(doc, factory, value));
        }
      }
    }
    return elem;
  }

  /** Proprietes persistantes (getter + setter du meme type, champ non transient), par nom. */
  private static Map<String, Method> properties(Class<?> c) {
    Map<String, Method> props = new TreeMap<>();
    for (Method m : c.getMethods()) {
      String n = m.getName();
      if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || n.equals("getClass")) {
        continue;
      }
      String prop;
      if (n.startsWith("get") && n.length() > 3) {
        prop = n.substring(3);
      }
      else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) {
        prop = n.substring(2);
      }
      else {
        continue;
      }
      try {
        // A property counts only if a public setter takes exactly the getter's return type:
        // getMaxSpeed() returning int needs setMaxSpeed(int), and the key becomes maxSpeed.
        c.getMethod("set" + prop, m.getReturnType());
      }
      catch (NoSuchMethodException e) {
        continue;
      }
      String attr = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
      // Checks the field that has the property's name; a property without such a field is kept.
      if (!isTransient(c, attr)) {
        props.put(attr, m);
      }
    }
    return props;
  }

  private static boolean isTransient(Class<?> c, String field) {
    // Walking up the superclasses, the nearest class that declares the field decides.
    for (; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(field);
        return Modifier.isTransient(f.getModifiers());
      }
      catch (NoSuchFieldException e) {
        // classe mere
      }
    }
    return false;
  }

  private static boolean isSimple(Class<?> t) {
    return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t)
        || t == Boolean.class || t == Character.class;
  }

  /** Texte d'un attribut : valeurs separees par des espaces, nom de la valeur pour une enumeration. */
  private static String format(Class<?> beanClass, String attr, Object value) {
    if (value == null) {
      return null;
    }
    // Items are written separated by spaces, which XmlReader splits back; each item uses its
    // toString, never an enumeration name.
    if (value.getClass().isArray()) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < Array.getLength(value); i++) {
        if (i > 0) {
          sb.append(' ');
        }
        sb.append(Array.get(value, i));
      }
      return sb.toString();
    }
    // With MODE = {"auto", "manuel"}, the value 1 for attribute mode gives "manuel", while 5 is
    // out of range and falls through to "5".
    if (value instanceof Integer) {
      try {
        Field f = beanClass.getField(attr.toUpperCase());
        int i = (Integer) value;
        if (Modifier.isStatic(f.getModifiers()) && f.getType() == String[].class) {
          String[] values = (String[]) f.get(null);
          if (i >= 0 && i < values.length) {
            return values[i];
          }
        }
      }
      catch (NoSuchFieldException | IllegalAccessException e) {
        // pas d'enumeration
      }
    }
    return String.valueOf(value);
  }

  private static Object get(Object bean, Method getter) {
    try {
      return getter.invoke(bean);
    }
    catch (InvocationTargetException e) {
      // Reports the exception thrown by the getter itself as the cause.
      throw new AppliError(bean.getClass().getName() + "." + getter.getName() + " : " + e.getCause(), e.getCause());
    }
    catch (IllegalAccessException e) {
      throw new AppliError(e);
    }
  }
}
