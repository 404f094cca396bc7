/*
 * Values of a command's Provider element; JAXB matches the constant name, while each constant also
 * carries a separate parameter name.
 */
package fr.m2m.sonia.xml;

public enum CommandProvider
{
  N_A("None"),
  MAC_ADDRESS("macAdress"),
  SETTING_ID("settingId"),
  TIME_SLOT_INDEX("timeSlotIndex"),
  TIME_INTERVAL_ID("timeIntervalId"),
  FOCAL_LAW_ID("focalLawId"),
  SHOT_INTERVAL_ID("shotIntervalId"),
  BUILD_INTERVAL_ID("buildIntervalId"),
  DDF_INTERVAL_ID("ddfIntervalId");

  
  
  /**
   * Not annotated, so the XML mapping ignores it.
   */
  public final String paramName;

  private CommandProvider(String paramName)
  {
    this.paramName = paramName;
  }
  
  
  
}
