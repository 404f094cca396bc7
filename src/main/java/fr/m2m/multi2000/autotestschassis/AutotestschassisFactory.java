/*
 * Static factory for the chassis test model: supplies the DTD public identifier and file name, and
 * builds chassis and tests, with every test created as SimpleTestEx so it can resolve its
 * executor.
 */
package fr.m2m.multi2000.autotestschassis;

import fr.m2m.multi2000.autotestschassisextend.SimpleTestEx;

public class AutotestschassisFactory
{
  // Private constructor to disable instantiation
  private AutotestschassisFactory() {};
  public static String getDtdPublicId()
  {
    return new String("-//FR.M2M//DTD multi2000.autotestschassis.autotestschassis//FR");
  }
  public static String getDtdName()
  {
    return new String("autotestschassis.dtd");
  }
  public static AutotestsChassis createAutotestsChassis()
  {
    return new AutotestsChassis();
  }
  public static SimpleTest createSimpleTest() {return new SimpleTestEx();}
}
