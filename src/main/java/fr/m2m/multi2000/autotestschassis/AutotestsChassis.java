/*
 * Keeps an ordered array of simple tests and passes every XML event on to each non-null one. The
 * array is never grown or shrunk in place: each add or remove builds a fresh array and installs it
 * through setSimpleTests, so an array already obtained from getSimpleTests keeps its old contents.
 * A null array stands for no tests; the length getter reports 0 for it, and removing the only
 * element returns it to null.
 */
package fr.m2m.multi2000.autotestschassis;

import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

public class AutotestsChassis implements XmlEventListener
{
  // Public constants ----------------------------------------------------------

  static public final String DTD2JAVA_VERSION = "1.0";

  // Private attributes --------------------------------------------------------

  private SimpleTest[] simpleTests;

  static private int occNum = 0;
  /**
   * Per-instance sequence number taken from the shared counter at construction, the first instance
   * getting 1; transient, so serialization leaves it out, and read only by toString.
   */
  private transient int idNum = ++occNum;

  // Public instance methods ---------------------------------------------------

  public void setSimpleTests(SimpleTest[] s)
  {
    simpleTests = s;
  }
  public SimpleTest[] getSimpleTests()
  {
    return simpleTests;
  }
  public void setSimpleTestsAt(SimpleTest s, int indx0)
  {
    simpleTests[indx0] = s;
  }
  public void addSimpleTests(SimpleTest s)
  {
    SimpleTest[] stab = new SimpleTest[1];
    stab[0] = s;
    addSimpleTests(stab);
  }
  public int getSimpleTestsLength()
  {
    int ln = 0;
    if(simpleTests != null)
    ln = simpleTests.length;
    return ln;
  }
  public void addSimpleTests(SimpleTest[] s)
  {
    SimpleTest[] oldsimpleTests = simpleTests;
    int indxdeb = 0;
    SimpleTest[] newsimpleTests;
    if(oldsimpleTests != null)
    {
      indxdeb = oldsimpleTests.length;
      // Example: 3 existing tests plus 2 new give length 5, with the old ones at 0..2 and the new
      // ones at 3..4.
      newsimpleTests = new SimpleTest[indxdeb + s.length];
      System.arraycopy(oldsimpleTests, 0, newsimpleTests, 0, indxdeb);
      System.arraycopy(s, 0, newsimpleTests, indxdeb, s.length);
    }
    else
    {
      newsimpleTests = new SimpleTest[s.length];
      System.arraycopy(s, 0, newsimpleTests, 0, s.length);
    }
    setSimpleTests(newsimpleTests);
  }
  public SimpleTest getSimpleTests(int indx0)
  {
    return simpleTests[indx0];
  }
  public void removeSimpleTests(int indx) throws fr.ralbetor.application.errtrace.AppliError
  {
    SimpleTest[] oldsimpleTests = simpleTests;
    SimpleTest[] newsimpleTests = null;
    if(oldsimpleTests != null)
    {
      // Only indexes at or past the end are reported; the message gives the 1-based position, so
      // indx 3 says n° 4.
      if(indx >= oldsimpleTests.length)
      throw new fr.ralbetor.application.errtrace.AppliError
        ("l'élément n° " + (indx + 1) + " n'existe pas");
      if(oldsimpleTests.length > 1)
      {
        newsimpleTests = new SimpleTest[oldsimpleTests.length - 1];
        if(indx > 0)
          System.arraycopy(oldsimpleTests, 0, newsimpleTests, 0, indx);

        if(indx < oldsimpleTests.length - 1)
          System.arraycopy(oldsimpleTests, indx + 1, newsimpleTests, 
            indx, oldsimpleTests.length - indx - 1);
      }
    }
    setSimpleTests(newsimpleTests);
  }

  public void xmlEvent(XmlEvent xev)
  {
    if(simpleTests != null)
      for(int i = 0; i < simpleTests.length ; i++)
        if(simpleTests[i] != null)
          simpleTests[i].xmlEvent(xev);
  }

  public String toString()
  {
    return getClass().getName() + "@" + Integer.toString(idNum);
  }
}
