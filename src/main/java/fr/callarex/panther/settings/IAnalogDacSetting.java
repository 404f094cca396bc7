/*
 * Each setter takes a requested value and returns a value of the same type. writeSettings is
 * declared apart from the setters, and setSegment takes parallel start and stop arrays.
 */
package fr.callarex.panther.settings;

/**
 * Methods to set the Analog Dac settings.
 *
 */
public interface IAnalogDacSetting {

    double setOffsetGain(double value);

    double setThreshold(double value);

    boolean setEnable(boolean enable);

    boolean setSynchroEnable(boolean enable);

    boolean setSynchroEmissionEnable(boolean enable);

    short setSynchroChannel(short channel);

    double setSynchroStart(double start);

    double setSynchroStop(double stop);

    void setSegment(double start[], double stop[]);

    void writeSettings();
}
