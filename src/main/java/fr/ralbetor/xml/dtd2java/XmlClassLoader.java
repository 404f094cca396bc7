package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Les DTD dtd2java ont un public id de la forme "-//PROPRIETAIRE//DTD chemin.paquetage.nomdtd//FR" :
 * les classes sont dans le paquetage "chemin.paquetage" sous une des racines de l'application, avec une
 * fabrique nommee d'apres le dernier element du paquetage ("chassis" : ChassisFactory).
 */
public class XmlClassLoader {

  /** Racines des paquetages generes par dtd2java. */
  private static final String[] ROOT_PACKAGES = {"fr.callarex", "fr.m2m", "fr.ralbetor"};

  /** Fabriques deja trouvees, par public id puis par nom de fichier DTD. */
  private final Map<String, Class<?>> factoriesByPublicId = new HashMap<>();
  private final Map<String, Class<?>> factoriesByDtdName = new HashMap<>();

  public XmlClassLoader() {
  }

  /**
   * Declare une DTD (public id et nom de fichier) et retrouve sa fabrique.
   * @exception AppliError si aucune fabrique ne correspond au public id.
   */
  public void parseDtd(String publicId, String dtdName) {
    Class<?> factory = findFactory(publicId);
    if (factory == null) {
      throw new AppliError("Pas de classes pour la DTD " + publicId + " (" + dtdName + ")");
    }
    factoriesByPublicId.put(publicId, factory);
    if (dtdName != null) {
      factoriesByDtdName.put(fileName(dtdName), factory);
    }
  }

  /** Fabrique d'un document d'apres son DOCTYPE. */
  Class<?> getFactory(String publicId, String systemId) {
    Class<?> factory = null;
    if (publicId != null) {
      factory = factoriesByPublicId.get(publicId);
      if (factory == null) {
        factory = findFactory(publicId);
        if (factory != null) {
          factoriesByPublicId.put(publicId, factory);
        }
      }
    }
    if (factory == null && systemId != null) {
      factory = factoriesByDtdName.get(fileName(systemId));
    }
    if (factory == null) {
      throw new AppliError("Pas de classes pour la DTD " + publicId + " (" + systemId + ")");
    }
    return factory;
  }

  /** Fabrique du paquetage d'un objet (ou de celui d'une de ses classes meres). */
  Class<?> getFactoryOf(Class<?> beanClass) {
    for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
      String pkg = c.getPackage().getName();
      for (Class<?> f : factoriesByPublicId.values()) {
        if (f.getPackage().getName().equals(pkg)) {
          return f;
        }
      }
      Class<?> f = loadFactory(pkg);
      if (f != null) {
        return f;
      }
    }
    throw new AppliError("Pas de fabrique dtd2java pour la classe " + beanClass.getName());
  }

  /** Public id et nom de la DTD declares par une fabrique. */
  String getDtdPublicId(Class<?> factory) {
    return (String) callStatic(factory, "getDtdPublicId");
  }

  String getDtdName(Class<?> factory) {
    return (String) callStatic(factory, "getDtdName");
  }

  /**
   * Cree l'objet d'un element : methode createXxx de la fabrique, sinon constructeur public
   * de la classe Xxx du paquetage.
   */
  Object createBean(Class<?> factory, String elementName) {
    String className = capitalize(elementName);
    try {
      Method create = factory.getMethod("create" + className);
      if (Modifier.isStatic(create.getModifiers())) {
        return create.invoke(null);
      }
    }
    catch (NoSuchMethodException e) {
      // pas de createur : constructeur de la classe
    }
    catch (ReflectiveOperationException e) {
      throw new AppliError("Creation de l'element " + elementName + " impossible", e);
    }
    String name = factory.getPackage().getName() + "." + className;
    try {
      return Class.forName(name, true, factory.getClassLoader()).getConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new AppliError("Element " + elementName + " inconnu (" + name + ")", e);
    }
  }

  /** Nom d'element d'un objet : sa classe, ou la premiere classe mere du paquetage de la fabrique. */
  String getElementName(Class<?> factory, Class<?> beanClass) {
    String pkg = factory.getPackage().getName();
    for (Class<?> c = beanClass; c != null; c = c.getSuperclass()) {
      if (c.getPackage().getName().equals(pkg)) {
        return c.getSimpleName();
      }
    }
    return beanClass.getSimpleName();
  }

  static String capitalize(String s) {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /** Fabrique designee par un public id dtd2java, null si aucune. */
  private Class<?> findFactory(String publicId) {
    if (publicId == null) {
      return null;
    }
    int deb = publicId.indexOf("//DTD ");
    if (deb < 0) {
      return null;
    }
    deb += "//DTD ".length();
    int fin = publicId.indexOf("//", deb);
    String path = (fin < 0 ? publicId.substring(deb) : publicId.substring(deb, fin)).trim();
    int last = path.lastIndexOf('.');
    if (last <= 0) {
      return null;
    }
    String tail = path.substring(0, last);
    for (String root : ROOT_PACKAGES) {
      Class<?> f = loadFactory(root + "." + tail);
      if (f != null) {
        return f;
      }
    }
    return null;
  }

  private Class<?> loadFactory(String pkg) {
    String name = pkg + "." + capitalize(pkg.substring(pkg.lastIndexOf('.') + 1)) + "Factory";
    try {
      Class<?> f = Class.forName(name, true, XmlClassLoader.class.getClassLoader());
      f.getMethod("getDtdPublicId");
      return f;
    }
    catch (ClassNotFoundException | NoSuchMethodException e) {
      return null;
    }
  }

  private static Object callStatic(Class<?> factory, String method) {
    try {
      return factory.getMethod(method).invoke(null);
    }
    catch (ReflectiveOperationException e) {
      throw new AppliError(factory.getName() + "." + method + " : ", e);
    }
  }

  private static String fileName(String path) {
    return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
  }
}
