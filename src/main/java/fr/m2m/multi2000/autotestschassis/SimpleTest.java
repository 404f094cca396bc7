/*
 * Describes one chassis self-test: name, description, enable and blocking flags, an argument list
 * and the class name of its delegate, plus run state (timestamp, done flag, result and detail).
 * The argument list follows the same copy-on-change array rules as the chassis test list. XML
 * events reach it through the chassis but are ignored here.
 */
package fr.m2m.multi2000.autotestschassis;

import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

public class SimpleTest implements XmlEventListener
{
  // Public constants ----------------------------------------------------------

  static public final String DTD2JAVA_VERSION = "1.0";

  // Private attributes --------------------------------------------------------

  private boolean enable;
  /**
   * Transient, like done, result and resultDetail: run state that Java serialization leaves out,
   * unlike the name, description, arguments and flags.
   */
  private transient String timestamp;
  private transient boolean done;
  private String name;
  private String description;
  private transient boolean result;
  private transient String resultDetail;
  /**
   * Null until the first add or set; getArgumentsLength reports 0 then, while the index accessors
   * need a non-null array.
   */
  private String[] arguments;
  private boolean blocking;
  /**
   * Fully qualified class name that SimpleTestEx loads by reflection to obtain this test's
   * executor.
   */
  private String delegateClassName;

  static private int occNum = 0;
  /**
   * Instance number drawn from the class-wide counter, starting at 1, shown by toString.
   */
  private transient int idNum = ++occNum;

  // Public instance methods ---------------------------------------------------

  public void setEnable(boolean b)
  {
    enable = b;
  }
  public boolean getEnable()
  {
    return enable;
  }
  public void setTimestamp(String s)
  {
    timestamp = s;
  }
  public String getTimestamp()
  {
    return timestamp;
  }
  public void setDone(boolean b)
  {
    done = b;
  }
  public boolean getDone()
  {
    return done;
  }
  public void setName(String s)
  {
    name = s;
  }
  public String getName()
  {
    return name;
  }
  public void setDescription(String s)
  {
    description = s;
  }
  public String getDescription()
  {
    return description;
  }
  public void setResult(boolean b)
  {
    result = b;
  }
  public boolean getResult()
  {
    return result;
  }
  public void setResultDetail(String s)
  {
    resultDetail = s;
  }
  public String getResultDetail()
  {
    return resultDetail;
  }
  public void setArguments(String[] s)
  {
    arguments = s;
  }
  public String[] getArguments()
  {
    return arguments;
  }
  public void setArgumentsAt(String s, int indx0)
  {
    arguments[indx0] = s;
  }
  /**
   * Wrapped in a one-element array so single and bulk adds share one copy path.
   */
  public void addArguments(String s)
  {
    String[] stab = new String[1];
    stab[0] = s;
    addArguments(stab);
  }
  public int getArgumentsLength()
  {
    int ln = 0;
    if(arguments != null)
    ln = arguments.length;
    return ln;
  }
  public void addArguments(String[] s)
  {
    String[] oldarguments = arguments;
    int indxdeb = 0;
    String[] newarguments;
    if(oldarguments != null)
    {
      indxdeb = oldarguments.length;
      newarguments = new String[indxdeb + s.length];
      System.arraycopy(oldarguments, 0, newarguments, 0, indxdeb);
      System.arraycopy(s, 0, newarguments, indxdeb, s.length);
    }
    else
    {
      // The first add copies the given array instead of keeping it, so later edits to the caller's
      // array do not reach the test.
      newarguments = new String[s.length];
      System.arraycopy(s, 0, newarguments, 0, s.length);
    }
    setArguments(newarguments);
  }
  public String getArguments(int indx0)
  {
    return arguments[indx0];
  }
  public void removeArguments(int indx) throws fr.ralbetor.application.errtrace.AppliError
  {
    String[] oldarguments = arguments;
    String[] newarguments = null;
    if(oldarguments != null)
    {
      if(indx >= oldarguments.length)
      throw new fr.ralbetor.application.errtrace.AppliError
        ("l'élément n° " + (indx + 1) + " n'existe pas");
      // Example: removing indx 1 from four arguments copies element 0, then elements 2..3 into
      // positions 1..2; removing the only argument leaves the list null.
      if(oldarguments.length > 1)
      {
        newarguments = new String[oldarguments.length - 1];
        if(indx > 0)
          System.arraycopy(oldarguments, 0, newarguments, 0, indx);

        if(indx < oldarguments.length - 1)
          System.arraycopy(oldarguments, indx + 1, newarguments, 
            indx, oldarguments.length - indx - 1);
      }
    }
    setArguments(newarguments);
  }
  public void setBlocking(boolean b)
  {
    blocking = b;
  }
  public boolean getBlocking()
  {
    return blocking;
  }
  public void setDelegateClassName(String s)
  {
    delegateClassName = s;
  }
  public String getDelegateClassName()
  {
    return delegateClassName;
  }

  public void xmlEvent(XmlEvent xev)
  {

  }

  public String toString()
  {
    return getClass().getName() + "@" + Integer.toString(idNum);
  }
}
