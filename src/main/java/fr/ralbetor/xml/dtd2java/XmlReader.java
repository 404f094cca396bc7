/*
 * Turns an XML document into a tree of objects without validating it. The DOCTYPE selects a
 * factory through the XmlClassLoader. Then build walks the DOM depth first: it creates each
 * element's bean, applies its attributes through setters and attaches each finished child to its
 * parent. Attribute text is converted to the setter's parameter type, and integer attributes also
 * accept names listed in a static String[] field of the bean class. All three public read methods
 * end in the private read(InputSource, String), which requires a DOCTYPE and, once the whole tree
 * exists, sends an XmlEvent to the root if it is an XmlEventListener.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Lecture sans validation (la DTD externe n'est pas chargee) : chaque element est cree par la fabrique
 * du paquetage (createXxx, sinon constructeur public de Xxx), ses attributs passent par les setters,
 * chaque fils est attache au pere par addXxxs, setXxx ou addXxx. L'arbre construit, la racine recoit
 * un XmlEvent d'id 1 (les objets le transmettent a leurs fils).
 */
public class XmlReader {

  /**
   * Resolves DOCTYPEs to factories and creates the beans; its factory cache grows as documents
   * with new public ids are read.
   */
  private final XmlClassLoader classLoader;

  public XmlReader(XmlClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  /**
   * The URL text becomes the system id and the location shown in error messages; the stream is
   * closed once parsing ends, since the DOM is complete by then.
   */
  public Object read(URL url) {
    try (InputStream in = url.openStream()) {
      InputSource src = new InputSource(in);
      src.setSystemId(url.toString());
      return read(src, url.toString());
    }
    catch (IOException e) {
      throw new AppliError("Lecture de " + url + " impossible", e);
    }
  }

  public Object read(File file) {
    try {
      return read(file.toURI().toURL());
    }
    catch (MalformedURLException e) {
      throw new AppliError(e);
    }
  }

  /** @param name chemin d'un fichier, ou URL */
  public Object read(String name) {
    File file = new File(name);
    if (!file.exists() && name.indexOf(":/") > 1) {
      try {
        return read(new URL(name));
      }
      catch (MalformedURLException e) {
        // pas une URL : lu comme un fichier
      }
    }
    // Reached for existing files, plain paths and text that is not a valid URL; a file that does
    // not exist then fails when its stream is opened, giving AppliError.
    return read(file);
  }

  private Object read(InputSource src, String where) {
    Document doc;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setValidating(false);
      dbf.setNamespaceAware(false);
      // With validation off and this feature cleared, the parser reads the DOCTYPE ids but does
      // not load the DTD; a parser that does not support the feature throws
      // ParserConfigurationException, caught below.
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      // Any external entity still requested is replaced by empty text, so parsing opens no other
      // file or URL.
      db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      // Warnings are ignored; errors and fatal errors are rethrown so they reach the
      // SAXParseException handler with their line number.
      db.setErrorHandler(new ErrorHandler() {
        public void warning(SAXParseException e) {
        }
        public void error(SAXParseException e) throws SAXException {
          throw e;
        }
        public void fatalError(SAXParseException e) throws SAXException {
          throw e;
        }
      });
      doc = db.parse(src);
    }
    catch (SAXParseException e) {
      throw new AppliError(where + " ligne " + e.getLineNumber() + " : " + e.getMessage(), e);
    }
    catch (SAXException | IOException | ParserConfigurationException e) {
      throw new AppliError("Lecture de " + where + " impossible", e);
    }
    DocumentType doctype = doc.getDoctype();
    // Without a DOCTYPE there is no public or system id to choose the factory.
    if (doctype == null) {
      throw new AppliError(where + " : pas de DOCTYPE, DTD inconnue");
    }
    // The public id is tried first, then the file name of the system id among DTDs declared
    // through parseDtd.
    Class<?> factory = classLoader.getFactory(doctype.getPublicId(), doctype.getSystemId());
    Object root = build(factory, doc.getDocumentElement());
    // Sent only after the whole tree is built, so listeners already have their attributes and
    // children.
    if (root instanceof XmlEventListener) {
      ((XmlEventListener) root).xmlEvent(new XmlEvent(root, XmlEvent.READ_END));
    }
    return root;
  }

  /**
   * Attributes are set before any child is built, and each child subtree is finished before it is
   * attached, so a parent's add or set method receives a complete object; text, comments and other
   * non-element nodes are skipped, and one factory serves the whole document.
   */
  private Object build(Class<?> factory, Element elem) {
    Object bean = classLoader.createBean(factory, elem.getTagName());
    NamedNodeMap attrs = elem.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr a = (Attr) attrs.item(i);
      setAttribute(bean, a.getName(), a.getValue());
    }
    for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        Element child = (Element) n;
        attach(bean, build(factory, child), child.getTagName());
      }
    }
    return bean;
  }

  /** Positionne un attribut par son setter (types simples, tableaux de types simples, enumerations). */
  private void setAttribute(Object bean, String name, String value) {
    String setter = "set" + XmlClassLoader.capitalize(name);
    List<Method> candidates = new ArrayList<>();
    // String setters are appended and the others inserted at the front, so typed setters are tried
    // first: for width="12" with setWidth(int) and setWidth(String), only setWidth(int) is called,
    // with 12.
    for (Method m : bean.getClass().getMethods()) {
      if (m.getName().equals(setter) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
        // le setter String en dernier recours
        if (m.getParameterTypes()[0] == String.class) {
          candidates.add(m);
        }
        else {
          candidates.add(0, m);
        }
      }
    }
    // A conversion that throws IllegalArgumentException (NumberFormatException included) or
    // returns null for an unhandled type moves on to the next setter; AppliError is thrown only
    // when no setter accepts the text.
    for (Method m : candidates) {
      Object arg;
      try {
        arg = convert(bean.getClass(), name, m.getParameterTypes()[0], value);
      }
      catch (IllegalArgumentException e) {
        continue;
      }
      if (arg != null) {
        invoke(bean, m, arg);
        return;
      }
    }
    throw new AppliError("Attribut " + name + "=\"" + value + "\" non reconnu pour " + bean.getClass().getName());
  }

  /** Valeur Java d'un attribut, null si le type n'est pas gere. */
  private static Object convert(Class<?> beanClass, String name, Class<?> type, String value) {
    // Items are separated by whitespace or commas, so "1, 2 3" gives three items and blank text an
    // empty array; one item of an unhandled type makes the whole result null.
    if (type.isArray()) {
      Class<?> comp = type.getComponentType();
      String trimmed = value.trim();
      String[] items = trimmed.isEmpty() ? new String[0] : trimmed.split("[\\s,]+");
      Object array = Array.newInstance(comp, items.length);
      for (int i = 0; i < items.length; i++) {
        Object v = convertSimple(beanClass, name, comp, items[i]);
        if (v == null) {
          return null;
        }
        Array.set(array, i, v);
      }
      return array;
    }
    return convertSimple(beanClass, name, type, value);
  }

  private static Object convertSimple(Class<?> beanClass, String name, Class<?> type, String value) {
    String v = value.trim();
    // String values keep their surrounding spaces; every other type is parsed from the trimmed
    // text.
    if (type == String.class) {
      return value;
    }
    if (type == int.class || type == Integer.class) {
      try {
        return Integer.valueOf(v);
      }
      catch (NumberFormatException e) {
        // Text that is not a number may be the name of an enumeration value, which is stored as
        // its index.
        return enumIndex(beanClass, name, v);
      }
    }
    if (type == double.class || type == Double.class) {
      return Double.valueOf(v);
    }
    if (type == float.class || type == Float.class) {
      return Float.valueOf(v);
    }
    if (type == long.class || type == Long.class) {
      return Long.valueOf(v);
    }
    if (type == short.class || type == Short.class) {
      return Short.valueOf(v);
    }
    if (type == byte.class || type == Byte.class) {
      return Byte.valueOf(v);
    }
    if (type == boolean.class || type == Boolean.class) {
      // Checked here because Boolean.valueOf turns any other text into false instead of failing.
      if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
        return Boolean.valueOf(v);
      }
      throw new IllegalArgumentException(value);
    }
    if (type == char.class || type == Character.class) {
      // Uses the untrimmed text, so " a" is rejected.
      if (value.length() != 1) {
        throw new IllegalArgumentException(value);
      }
      return value.charAt(0);
    }
    return null;
  }

  /** Indice d'une valeur d'enumeration dtd2java (tableau statique NOMATTRIBUT des valeurs possibles). */
  private static Integer enumIndex(Class<?> beanClass, String name, String value) {
    try {
      // Looks for a public field named after the attribute in upper case, such as MODE for mode;
      // with MODE = {"auto", "manuel"}, the text "manuel" gives 1, and matching is case-sensitive.
      Field f = beanClass.getField(name.toUpperCase());
      if (Modifier.isStatic(f.getModifiers()) && f.getType() == String[].class) {
        String[] values = (String[]) f.get(null);
        for (int i = 0; i < values.length; i++) {
          if (values[i].equals(value)) {
            return i;
          }
        }
      }
    }
    catch (NoSuchFieldException | IllegalAccessException e) {
      // pas d'enumeration pour cet attribut
    }
    // Thrown when there is no such field or no matching value, so setAttribute tries its next
    // setter.
    throw new IllegalArgumentException(value);
  }

  /** Attache un fils a son pere : addXxxs (fils multiple), setXxx (fils unique) ou addXxx. */
  private void attach(Object parent, Object child, String tag) {
    String cls = XmlClassLoader.capitalize(tag);
    // Names are tried in this order, and within one name the first method whose parameter accepts
    // the child wins: for tag wheel, addWheels, then setWheel, then addWheel.
    for (String name : new String[] {"add" + cls + "s", "set" + cls, "add" + cls}) {
      for (Method m : parent.getClass().getMethods()) {
        if (m.getName().equals(name) && m.getParameterCount() == 1
            && m.getParameterTypes()[0].isInstance(child)) {
          invoke(parent, m, child);
          return;
        }
      }
    }
    throw new AppliError("Element " + tag + " non attendu dans " + parent.getClass().getName());
  }

  private static void invoke(Object bean, Method m, Object arg) {
    try {
      m.invoke(bean, arg);
    }
    catch (InvocationTargetException e) {
      // Reports the exception thrown by the setter or adder itself rather than the reflection
      // wrapper.
      throw new AppliError(bean.getClass().getName() + "." + m.getName() + " : " + e.getCause(), e.getCause());
    }
    catch (IllegalAccessException e) {
      throw new AppliError(e);
    }
  }
}
