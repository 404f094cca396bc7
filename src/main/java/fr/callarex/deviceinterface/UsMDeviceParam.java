/*
 * Empty marker between MDeviceParam and MS8UsMDeviceParam in the parameter hierarchy.
 */
package fr.callarex.deviceinterface;

public interface UsMDeviceParam extends MDeviceParam
{
}
