/*
 * Serializable contract for a gate's settings: start, width and height as single values and as
 * arrays, a synchro window given in nanoseconds, a mode, an echo count, and flags for saving AD
 * and A-scan data. Setters may reject a change with PropertyVetoException or fail with
 * AppliException.
 */
package fr.ralbetor.plugins.gatesprocessingplugin.gatesinterface;

import fr.ralbetor.application.errtrace.AppliException;

import java.beans.PropertyVetoException;
import java.io.Serializable;

public interface GateInterface extends Serializable {

    public abstract int getIndex();

    public abstract double getStart();

    public abstract void setStart(double start) throws AppliException, PropertyVetoException;

    public abstract void setStarts(double[] starts) throws AppliException, PropertyVetoException;

    public abstract double[] getStarts();

    public abstract void setHeight(double height) throws AppliException, PropertyVetoException;

    public abstract void setHeights(double[] heights) throws AppliException, PropertyVetoException;

    public abstract double[] getHeights();

    public abstract double getHeight();

    public abstract void setWidth(double width) throws AppliException, PropertyVetoException;

    public abstract void setWidths(double[] widths) throws AppliException, PropertyVetoException;

    public abstract double[] getWidths();

    public abstract double getWidth();

    /**
     * The argument is a time in nanoseconds, as its parameter name states; setSynchroEnd takes the
     * same unit.
     */
    public abstract void setSynchroStart(int synchroStartTimeNanoSecond) throws AppliException, PropertyVetoException;

    public abstract int getSynchroStart();

    public abstract void setSynchroEnd(int synchroEndTimeNanoSecond) throws AppliException, PropertyVetoException;

    public abstract int getSynchroEnd();

    public abstract int getMode();

    public abstract void setMode(int mode) throws AppliException, PropertyVetoException;

    public abstract String getId();

    public abstract int getChannelInd();

    public abstract boolean getSaveAD();

    public abstract void setSaveAD(boolean save) throws PropertyVetoException, AppliException;

    public abstract boolean getSaveAscan();

    public abstract void setSaveAscan(boolean save) throws PropertyVetoException, AppliException;

    public abstract int getNbEcho();

    /**
     * Unlike the other setters, this one declares only PropertyVetoException and no
     * AppliException.
     */
    public abstract void setNbEcho(int nbEcho) throws PropertyVetoException;
}
