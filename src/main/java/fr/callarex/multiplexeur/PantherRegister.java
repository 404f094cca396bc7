/*
 * Holds a flat set of int, boolean and double settings plus three int arrays as a JavaBean, and
 * guards every change with listeners. Each scalar setter captures the old value, boxes old and
 * new, offers them to the vetoable listeners, stores the new value only if none vetoes, then
 * notifies the property change listeners through doFirePropertyChange. Each array has a
 * whole-array setter, an in-place per-index setter, append and remove operations; append and
 * remove build a fresh array and pass it through the whole-array setter, so vetoes and
 * notifications apply to the complete new array. A static counter numbers instances for toString,
 * and the XML event callback does nothing.
 */
package fr.callarex.multiplexeur;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

public class PantherRegister implements DPropertyChangeSupport, XmlEventListener {
	/**
	 * Public constant string; nothing in this class reads it.
	 */
	public static final String DTD2JAVA_VERSION = "1.0";

	private boolean protectionHTDisable = false;
	private int ddfSettingDelaySuppNanoSec = 0;
	/**
	 * Starts true, unlike the other boolean settings, which start false or are set by their own
	 * initializers.
	 */
	private boolean protectionHTInhibitionEnable = true;
	private boolean gateThresholdDecreasingEnable = false;
	/**
	 * Default of 600; because unchanged values raise no change event, setting 600 on a fresh
	 * instance notifies nobody.
	 */
	private int pulseClampingWidthNs = 600;
	private int pulseRxOverride = 0;
	private int disableWriteDigit = 0;
	private int protectionHTSeuilMaxNeg = 0;
	/**
	 * Starts true, so a fresh instance reports clamping enabled before any setter is called.
	 */
	private boolean pulseClampingEnable = true;
	private int buildSettingDelaySuppNanoSec = 0;
	private int protectionHTSeuilMinPos = 0;
	/**
	 * The only double setting; its setter boxes with Double, whose equals compares bit patterns.
	 */
	private double protectionHTInhibition = 0.0;
	private int averageTmp = 0;
	private int protectionHTSeuilMaxPos = 0;
	private boolean saveDACFrame = false;
	/**
	 * Null until set or appended to; getNegativeTransmitterVoltageEnablesLength reports 0 in that
	 * state, while the index getter and per-index setter would fail.
	 */
	private int negativeTransmitterVoltageEnables[];
	private int gateThresholdDecreasingFactor = 0;
	/**
	 * Also starts null and is managed by the same set, set-at, add and remove pattern as the two
	 * voltage arrays.
	 */
	private int userComDebugs[];
	private int receptionMode = 0;
	private boolean gateHWFullWindow = false;
	private int shotSettingDelaySuppNanoSec = 0;
	private int protectionHTSeuilMinNeg = 0;
	/**
	 * Third array setting, null at start; the remove methods can return it to null when the last
	 * element goes.
	 */
	private int positiveTransmitterVoltageEnables[];

	/**
	 * Static, so the counter is shared by every instance of this class and its subclasses for the
	 * life of the class loader.
	 */
	private static int occNum = 0;
	/**
	 * Per-instance number used only by toString; marked transient, so Java serialization leaves it
	 * out.
	 */
	private transient int idNum;

	/**
	 * Pre-increment makes the first instance get 1, the second 2, and so on; no instance receives
	 * 0 through this constructor.
	 */
	public PantherRegister() {
		idNum = ++occNum;
	}

	/**
	 * Both support objects report this instance as the event source; they are created by field
	 * initializers, which run before the constructor body.
	 */
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

	/**
	 * Order matters: the vetoable event goes out before assignment, so a PropertyVetoException
	 * from any listener leaves the field unchanged and no property change event is fired.
	 */
	public void setProtectionHTDisable(boolean value) throws PropertyVetoException {
		boolean oldprotectionHTDisable = protectionHTDisable;

		Object oldprotectionHTDisableObj = Boolean.valueOf(oldprotectionHTDisable);
		Object newprotectionHTDisableObj = Boolean.valueOf(value);

		// VetoableChangeSupport skips listeners when old and new are equal non-null objects, so
		// setting false over false reaches no vetoable listener and can never be vetoed.
		vetoableChangeListeners.fireVetoableChange("protectionHTDisable", oldprotectionHTDisableObj, newprotectionHTDisableObj);
		protectionHTDisable = value;
		// Old and new were boxed before assignment, so listeners always see the value that was
		// really replaced.
		doFirePropertyChange("protectionHTDisable", oldprotectionHTDisableObj, newprotectionHTDisableObj);
	}

	public boolean getProtectionHTDisable() {
		return protectionHTDisable;
	}

	/**
	 * Same veto-then-store-then-notify sequence with Integer boxing; setting 0 on a fresh instance
	 * fires neither event because both boxed values are equal.
	 */
	public void setDdfSettingDelaySuppNanoSec(int value) throws PropertyVetoException {
		int oldddfSettingDelaySuppNanoSec = ddfSettingDelaySuppNanoSec;

		Object oldddfSettingDelaySuppNanoSecObj = new Integer(oldddfSettingDelaySuppNanoSec);
		Object newddfSettingDelaySuppNanoSecObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("ddfSettingDelaySuppNanoSec", oldddfSettingDelaySuppNanoSecObj, newddfSettingDelaySuppNanoSecObj);
		ddfSettingDelaySuppNanoSec = value;
		doFirePropertyChange("ddfSettingDelaySuppNanoSec", oldddfSettingDelaySuppNanoSecObj, newddfSettingDelaySuppNanoSecObj);
	}

	public int getDdfSettingDelaySuppNanoSec() {
		return ddfSettingDelaySuppNanoSec;
	}

	public void setProtectionHTInhibitionEnable(boolean value) throws PropertyVetoException {
		boolean oldprotectionHTInhibitionEnable = protectionHTInhibitionEnable;

		Object oldprotectionHTInhibitionEnableObj = Boolean.valueOf(oldprotectionHTInhibitionEnable);
		Object newprotectionHTInhibitionEnableObj = Boolean.valueOf(value);

		vetoableChangeListeners.fireVetoableChange("protectionHTInhibitionEnable", oldprotectionHTInhibitionEnableObj, newprotectionHTInhibitionEnableObj);
		protectionHTInhibitionEnable = value;
		doFirePropertyChange("protectionHTInhibitionEnable", oldprotectionHTInhibitionEnableObj, newprotectionHTInhibitionEnableObj);
	}

	public boolean getProtectionHTInhibitionEnable() {
		return protectionHTInhibitionEnable;
	}

	public void setGateThresholdDecreasingEnable(boolean value) throws PropertyVetoException {
		boolean oldgateThresholdDecreasingEnable = gateThresholdDecreasingEnable;

		Object oldgateThresholdDecreasingEnableObj = Boolean.valueOf(oldgateThresholdDecreasingEnable);
		Object newgateThresholdDecreasingEnableObj = Boolean.valueOf(value);

		vetoableChangeListeners.fireVetoableChange("gateThresholdDecreasingEnable", oldgateThresholdDecreasingEnableObj, newgateThresholdDecreasingEnableObj);
		gateThresholdDecreasingEnable = value;
		doFirePropertyChange("gateThresholdDecreasingEnable", oldgateThresholdDecreasingEnableObj, newgateThresholdDecreasingEnableObj);
	}

	public boolean getGateThresholdDecreasingEnable() {
		return gateThresholdDecreasingEnable;
	}

	/**
	 * A veto here keeps the current width, for example 600 stays 600 if a listener rejects 750.
	 */
	public void setPulseClampingWidthNs(int value) throws PropertyVetoException {
		int oldpulseClampingWidthNs = pulseClampingWidthNs;

		Object oldpulseClampingWidthNsObj = new Integer(oldpulseClampingWidthNs);
		Object newpulseClampingWidthNsObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("pulseClampingWidthNs", oldpulseClampingWidthNsObj, newpulseClampingWidthNsObj);
		pulseClampingWidthNs = value;
		doFirePropertyChange("pulseClampingWidthNs", oldpulseClampingWidthNsObj, newpulseClampingWidthNsObj);
	}

	public int getPulseClampingWidthNs() {
		return pulseClampingWidthNs;
	}

	/**
	 * Stores whatever int passes the veto; no range check is made in this class, so any limits
	 * live only in vetoable listeners.
	 */
	public void setPulseRxOverride(int value) throws PropertyVetoException {
		int oldpulseRxOverride = pulseRxOverride;

		Object oldpulseRxOverrideObj = new Integer(oldpulseRxOverride);
		Object newpulseRxOverrideObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("pulseRxOverride", oldpulseRxOverrideObj, newpulseRxOverrideObj);
		pulseRxOverride = value;
		doFirePropertyChange("pulseRxOverride", oldpulseRxOverrideObj, newpulseRxOverrideObj);
	}

	public int getPulseRxOverride() {
		return pulseRxOverride;
	}

	/**
	 * Same pattern as the other int setters; the field is an int even though the getter and setter
	 * names mention no number type.
	 */
	public void setDisableWriteDigit(int value) throws PropertyVetoException {
		int olddisableWriteDigit = disableWriteDigit;

		Object olddisableWriteDigitObj = new Integer(olddisableWriteDigit);
		Object newdisableWriteDigitObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("disableWriteDigit", olddisableWriteDigitObj, newdisableWriteDigitObj);
		disableWriteDigit = value;
		doFirePropertyChange("disableWriteDigit", olddisableWriteDigitObj, newdisableWriteDigitObj);
	}

	public int getDisableWriteDigit() {
		return disableWriteDigit;
	}

	/**
	 * The four threshold setters are independent: nothing here checks that a minimum stays below a
	 * maximum, so any such rule must come from a vetoable listener.
	 */
	public void setProtectionHTSeuilMaxNeg(int value) throws PropertyVetoException {
		int oldprotectionHTSeuilMaxNeg = protectionHTSeuilMaxNeg;

		Object oldprotectionHTSeuilMaxNegObj = new Integer(oldprotectionHTSeuilMaxNeg);
		Object newprotectionHTSeuilMaxNegObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("protectionHTSeuilMaxNeg", oldprotectionHTSeuilMaxNegObj, newprotectionHTSeuilMaxNegObj);
		protectionHTSeuilMaxNeg = value;
		doFirePropertyChange("protectionHTSeuilMaxNeg", oldprotectionHTSeuilMaxNegObj, newprotectionHTSeuilMaxNegObj);
	}

	public int getProtectionHTSeuilMaxNeg() {
		return protectionHTSeuilMaxNeg;
	}

	/**
	 * Boolean setter; a change from true to false passes Boolean objects, never primitives, to
	 * both listener kinds.
	 */
	public void setPulseClampingEnable(boolean value) throws PropertyVetoException {
		boolean oldpulseClampingEnable = pulseClampingEnable;

		Object oldpulseClampingEnableObj = Boolean.valueOf(oldpulseClampingEnable);
		Object newpulseClampingEnableObj = Boolean.valueOf(value);

		vetoableChangeListeners.fireVetoableChange("pulseClampingEnable", oldpulseClampingEnableObj, newpulseClampingEnableObj);
		pulseClampingEnable = value;
		doFirePropertyChange("pulseClampingEnable", oldpulseClampingEnableObj, newpulseClampingEnableObj);
	}

	public boolean getPulseClampingEnable() {
		return pulseClampingEnable;
	}

	/**
	 * Behaves like the other delay setters; its value is kept separately from the ddf and shot
	 * delays.
	 */
	public void setBuildSettingDelaySuppNanoSec(int value) throws PropertyVetoException {
		int oldbuildSettingDelaySuppNanoSec = buildSettingDelaySuppNanoSec;

		Object oldbuildSettingDelaySuppNanoSecObj = new Integer(oldbuildSettingDelaySuppNanoSec);
		Object newbuildSettingDelaySuppNanoSecObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("buildSettingDelaySuppNanoSec", oldbuildSettingDelaySuppNanoSecObj, newbuildSettingDelaySuppNanoSecObj);
		buildSettingDelaySuppNanoSec = value;
		doFirePropertyChange("buildSettingDelaySuppNanoSec", oldbuildSettingDelaySuppNanoSecObj, newbuildSettingDelaySuppNanoSecObj);
	}

	public int getBuildSettingDelaySuppNanoSec() {
		return buildSettingDelaySuppNanoSec;
	}

	/**
	 * Independent of the matching maximum; a vetoable listener watching several threshold names is
	 * the only place the pair could be cross-checked.
	 */
	public void setProtectionHTSeuilMinPos(int value) throws PropertyVetoException {
		int oldprotectionHTSeuilMinPos = protectionHTSeuilMinPos;

		Object oldprotectionHTSeuilMinPosObj = new Integer(oldprotectionHTSeuilMinPos);
		Object newprotectionHTSeuilMinPosObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("protectionHTSeuilMinPos", oldprotectionHTSeuilMinPosObj, newprotectionHTSeuilMinPosObj);
		protectionHTSeuilMinPos = value;
		doFirePropertyChange("protectionHTSeuilMinPos", oldprotectionHTSeuilMinPosObj, newprotectionHTSeuilMinPosObj);
	}

	public int getProtectionHTSeuilMinPos() {
		return protectionHTSeuilMinPos;
	}

	/**
	 * Double.equals compares bits, so 0.0 to -0.0 counts as a change and fires events, while NaN
	 * to NaN counts as no change and fires none.
	 */
	public void setProtectionHTInhibition(double value) throws PropertyVetoException {
		double oldprotectionHTInhibition = protectionHTInhibition;

		Object oldprotectionHTInhibitionObj = new Double(oldprotectionHTInhibition);
		Object newprotectionHTInhibitionObj = new Double(value);

		vetoableChangeListeners.fireVetoableChange("protectionHTInhibition", oldprotectionHTInhibitionObj, newprotectionHTInhibitionObj);
		protectionHTInhibition = value;
		doFirePropertyChange("protectionHTInhibition", oldprotectionHTInhibitionObj, newprotectionHTInhibitionObj);
	}

	public double getProtectionHTInhibition() {
		return protectionHTInhibition;
	}

	/**
	 * Plain int setting with the standard veto, store and notify sequence.
	 */
	public void setAverageTmp(int value) throws PropertyVetoException {
		int oldaverageTmp = averageTmp;

		Object oldaverageTmpObj = new Integer(oldaverageTmp);
		Object newaverageTmpObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("averageTmp", oldaverageTmpObj, newaverageTmpObj);
		averageTmp = value;
		doFirePropertyChange("averageTmp", oldaverageTmpObj, newaverageTmpObj);
	}

	public int getAverageTmp() {
		return averageTmp;
	}

	/**
	 * Paired with the other maximum threshold; each keeps its own value and event name.
	 */
	public void setProtectionHTSeuilMaxPos(int value) throws PropertyVetoException {
		int oldprotectionHTSeuilMaxPos = protectionHTSeuilMaxPos;

		Object oldprotectionHTSeuilMaxPosObj = new Integer(oldprotectionHTSeuilMaxPos);
		Object newprotectionHTSeuilMaxPosObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("protectionHTSeuilMaxPos", oldprotectionHTSeuilMaxPosObj, newprotectionHTSeuilMaxPosObj);
		protectionHTSeuilMaxPos = value;
		doFirePropertyChange("protectionHTSeuilMaxPos", oldprotectionHTSeuilMaxPosObj, newprotectionHTSeuilMaxPosObj);
	}

	public int getProtectionHTSeuilMaxPos() {
		return protectionHTSeuilMaxPos;
	}

	/**
	 * Boolean setting starting false; listeners registered for the name saveDACFrame see Boolean
	 * values.
	 */
	public void setSaveDACFrame(boolean value) throws PropertyVetoException {
		boolean oldsaveDACFrame = saveDACFrame;

		Object oldsaveDACFrameObj = Boolean.valueOf(oldsaveDACFrame);
		Object newsaveDACFrameObj = Boolean.valueOf(value);

		vetoableChangeListeners.fireVetoableChange("saveDACFrame", oldsaveDACFrameObj, newsaveDACFrameObj);
		saveDACFrame = value;
		doFirePropertyChange("saveDACFrame", oldsaveDACFrameObj, newsaveDACFrameObj);
	}

	public boolean getSaveDACFrame() {
		return saveDACFrame;
	}

	/**
	 * The arrays themselves are passed as old and new values, and arrays compare by identity, so
	 * passing back the same array instance raises no events while a new array with equal contents
	 * does.
	 */
	public void setNegativeTransmitterVoltageEnables(int values[]) throws PropertyVetoException {
		int oldnegativeTransmitterVoltageEnables[] = negativeTransmitterVoltageEnables;
		vetoableChangeListeners.fireVetoableChange("negativeTransmitterVoltageEnables", oldnegativeTransmitterVoltageEnables, values);
		// The caller's array is stored by reference, so later writes into it by the caller change
		// this setting without any event.
		negativeTransmitterVoltageEnables = values;
		doFirePropertyChange("negativeTransmitterVoltageEnables", oldnegativeTransmitterVoltageEnables, values);
	}

	/**
	 * Returns the stored reference itself, so writing into the result changes the setting without
	 * vetoes or notifications.
	 */
	public int[] getNegativeTransmitterVoltageEnables() {
		return negativeTransmitterVoltageEnables;
	}

	/**
	 * Reads the element first, so a null array throws NullPointerException and an out-of-range
	 * index throws ArrayIndexOutOfBoundsException before any listener runs.
	 */
	public  void setNegativeTransmitterVoltageEnablesAt(int value, int index) throws PropertyVetoException {
		int oldnegativeTransmitterVoltageEnables = negativeTransmitterVoltageEnables[index];
		Object oldnegativeTransmitterVoltageEnablesObj = new Integer(oldnegativeTransmitterVoltageEnables);
		Object newnegativeTransmitterVoltageEnablesObj = new Integer(value);

		// Fires under the array's property name but with Integer element values, so listeners on
		// this name receive int arrays from the whole-array paths and Integers from this one; the
		// event carries no index.
		vetoableChangeListeners.fireVetoableChange("negativeTransmitterVoltageEnables", oldnegativeTransmitterVoltageEnablesObj, newnegativeTransmitterVoltageEnablesObj);
		// Writes into the existing array in place, so anyone holding that array, including an
		// earlier event's new value, sees the change.
		negativeTransmitterVoltageEnables[index] = value;
		doFirePropertyChange("negativeTransmitterVoltageEnables", oldnegativeTransmitterVoltageEnablesObj, newnegativeTransmitterVoltageEnablesObj);
	}

	/**
	 * Wraps the single value in a one-element array and reuses the array append, so it gets the
	 * same single veto and notification.
	 */
	public void addNegativeTransmitterVoltageEnables(int value) throws PropertyVetoException {
		int array[] = { value };
		addNegativeTransmitterVoltageEnables(array);
	}

	/**
	 * Null-safe size: returns 0 when the array was never set or was emptied to null by removal.
	 */
	public int getNegativeTransmitterVoltageEnablesLength() {
		int ln = 0;
		if (negativeTransmitterVoltageEnables != null) {
			ln = negativeTransmitterVoltageEnables.length;
		}
		return ln;
	}

	/**
	 * Builds a new array instead of growing in place, so the old and new values given to listeners
	 * are distinct objects and a veto leaves the old array untouched.
	 */
	public void addNegativeTransmitterVoltageEnables(int values[]) throws PropertyVetoException {
		int oldnegativeTransmitterVoltageEnables[] = negativeTransmitterVoltageEnables;
		int oldLength = 0;
		int newnegativeTransmitterVoltageEnables[] = null;
		if (oldnegativeTransmitterVoltageEnables != null) {
			oldLength = oldnegativeTransmitterVoltageEnables.length;
			// Example: an old length of 3 and 2 new values give a length-5 array with old items at
			// 0 to 2 and new ones at 3 and 4.
			newnegativeTransmitterVoltageEnables = new int[oldLength + values.length];
			System.arraycopy(oldnegativeTransmitterVoltageEnables, 0, newnegativeTransmitterVoltageEnables, 0, oldLength);
			System.arraycopy(values, 0, newnegativeTransmitterVoltageEnables, oldLength, values.length);
		} else {
			// With no array yet, the result is a copy of values; a null values argument throws
			// NullPointerException here or above at values.length.
			newnegativeTransmitterVoltageEnables = new int[values.length];
			System.arraycopy(values, 0, newnegativeTransmitterVoltageEnables, 0, values.length);
		}
		// Routing through the whole-array setter means the append can be vetoed and is announced
		// as one array-to-array change.
		setNegativeTransmitterVoltageEnables(newnegativeTransmitterVoltageEnables);
	}

	/**
	 * No null or bounds check; use the length getter first when the array may be unset.
	 */
	public int getNegativeTransmitterVoltageEnables(int index) {
		return negativeTransmitterVoltageEnables[index];
	}

	/**
	 * Removes one element by copying the others into a shorter array; the element count shrinks by
	 * one and order is kept.
	 */
	public void removeNegativeTransmitterVoltageEnables(int index) throws AppliError, PropertyVetoException {
		int oldnegativeTransmitterVoltageEnables[] = negativeTransmitterVoltageEnables;
		int newnegativeTransmitterVoltageEnables[] = null;
		// A null array skips every check, so removing any index from an unset array just sets it
		// to null again.
		if (oldnegativeTransmitterVoltageEnables != null) {
			if (index >= oldnegativeTransmitterVoltageEnables.length) {
				// The message reports the position counting from 1, so index 4 on a 4-element
				// array reports element 5.
				throw new AppliError("l\'élément n° " + (index+1) + " n'existe pas");
			}
			// A one-element array leaves the new array null, so removing the last element yields
			// null rather than an empty array.
			if (oldnegativeTransmitterVoltageEnables.length > 1) {
				newnegativeTransmitterVoltageEnables = new int[oldnegativeTransmitterVoltageEnables.length - 1];
				// Copies the part before the index; index 0 has nothing before it and skips the
				// copy.
				if (index > 0) {
					System.arraycopy(oldnegativeTransmitterVoltageEnables, 0, newnegativeTransmitterVoltageEnables, 0, index);
				}
				if (index < oldnegativeTransmitterVoltageEnables.length - 1) {
					// Example: length 4 and index 1 copy old[0] to new[0], then old[2] and old[3]
					// to new[1] and new[2]; the last index has nothing after it and skips this
					// copy.
					System.arraycopy(oldnegativeTransmitterVoltageEnables, index + 1, newnegativeTransmitterVoltageEnables, index, oldnegativeTransmitterVoltageEnables.length - index - 1);
				}
			}
		}
		// Goes through the whole-array setter, so a vetoed removal keeps the old array unchanged.
		setNegativeTransmitterVoltageEnables(newnegativeTransmitterVoltageEnables);
	}

	/**
	 * Separate int setting from the boolean enable flag; setting one never changes the other.
	 */
	public void setGateThresholdDecreasingFactor(int value) throws PropertyVetoException {
		int oldgateThresholdDecreasingFactor = gateThresholdDecreasingFactor;

		Object oldgateThresholdDecreasingFactorObj = new Integer(oldgateThresholdDecreasingFactor);
		Object newgateThresholdDecreasingFactorObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("gateThresholdDecreasingFactor", oldgateThresholdDecreasingFactorObj, newgateThresholdDecreasingFactorObj);
		gateThresholdDecreasingFactor = value;
		doFirePropertyChange("gateThresholdDecreasingFactor", oldgateThresholdDecreasingFactorObj, newgateThresholdDecreasingFactorObj);
	}

	public int getGateThresholdDecreasingFactor() {
		return gateThresholdDecreasingFactor;
	}

	/**
	 * Stores the given array by reference, with events compared by identity exactly as for the
	 * voltage arrays.
	 */
	public void setUserComDebugs(int values[]) throws PropertyVetoException {
		int olduserComDebugs[] = userComDebugs;
		vetoableChangeListeners.fireVetoableChange("userComDebugs", olduserComDebugs, values);
		userComDebugs = values;
		doFirePropertyChange("userComDebugs", olduserComDebugs, values);
	}

	public int[] getUserComDebugs() {
		return userComDebugs;
	}

	/**
	 * Mutates the stored array in place and fires Integer old and new values under the
	 * userComDebugs name.
	 */
	public  void setUserComDebugsAt(int value, int index) throws PropertyVetoException {
		int olduserComDebugs = userComDebugs[index];
		Object olduserComDebugsObj = new Integer(olduserComDebugs);
		Object newuserComDebugsObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("userComDebugs", olduserComDebugsObj, newuserComDebugsObj);
		userComDebugs[index] = value;
		doFirePropertyChange("userComDebugs", olduserComDebugsObj, newuserComDebugsObj);
	}

	/**
	 * One-value convenience that delegates to the array append below.
	 */
	public void addUserComDebugs(int value) throws PropertyVetoException {
		int array[] = { value };
		addUserComDebugs(array);
	}

	/**
	 * Returns 0 for a null array, which is both the start state and the state after removing the
	 * only element.
	 */
	public int getUserComDebugsLength() {
		int ln = 0;
		if (userComDebugs != null) {
			ln = userComDebugs.length;
		}
		return ln;
	}

	/**
	 * Example: a null array plus values {7, 9} gives a new array {7, 9}; an existing {1} plus {7}
	 * gives {1, 7}.
	 */
	public void addUserComDebugs(int values[]) throws PropertyVetoException {
		int olduserComDebugs[] = userComDebugs;
		int oldLength = 0;
		int newuserComDebugs[] = null;
		if (olduserComDebugs != null) {
			oldLength = olduserComDebugs.length;
			newuserComDebugs = new int[oldLength + values.length];
			System.arraycopy(olduserComDebugs, 0, newuserComDebugs, 0, oldLength);
			System.arraycopy(values, 0, newuserComDebugs, oldLength, values.length);
		} else {
			newuserComDebugs = new int[values.length];
			System.arraycopy(values, 0, newuserComDebugs, 0, values.length);
		}
		setUserComDebugs(newuserComDebugs);
	}

	public int getUserComDebugs(int index) {
		return userComDebugs[index];
	}

	/**
	 * Same removal rules as the voltage arrays: index past the end throws AppliError, the last
	 * element removed leaves null, and a null array stays null.
	 */
	public void removeUserComDebugs(int index) throws AppliError, PropertyVetoException {
		int olduserComDebugs[] = userComDebugs;
		int newuserComDebugs[] = null;
		if (olduserComDebugs != null) {
			if (index >= olduserComDebugs.length) {
				throw new AppliError("l\'élément n° " + (index+1) + " n'existe pas");
			}
			if (olduserComDebugs.length > 1) {
				newuserComDebugs = new int[olduserComDebugs.length - 1];
				if (index > 0) {
					System.arraycopy(olduserComDebugs, 0, newuserComDebugs, 0, index);
				}
				if (index < olduserComDebugs.length - 1) {
					System.arraycopy(olduserComDebugs, index + 1, newuserComDebugs, index, olduserComDebugs.length - index - 1);
				}
			}
		}
		setUserComDebugs(newuserComDebugs);
	}

	/**
	 * Int setting with no range check; any accepted value is stored as given.
	 */
	public void setReceptionMode(int value) throws PropertyVetoException {
		int oldreceptionMode = receptionMode;

		Object oldreceptionModeObj = new Integer(oldreceptionMode);
		Object newreceptionModeObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("receptionMode", oldreceptionModeObj, newreceptionModeObj);
		receptionMode = value;
		doFirePropertyChange("receptionMode", oldreceptionModeObj, newreceptionModeObj);
	}

	public int getReceptionMode() {
		return receptionMode;
	}

	/**
	 * Boolean setting starting false, with the standard veto-then-notify sequence.
	 */
	public void setGateHWFullWindow(boolean value) throws PropertyVetoException {
		boolean oldgateHWFullWindow = gateHWFullWindow;

		Object oldgateHWFullWindowObj = Boolean.valueOf(oldgateHWFullWindow);
		Object newgateHWFullWindowObj = Boolean.valueOf(value);

		vetoableChangeListeners.fireVetoableChange("gateHWFullWindow", oldgateHWFullWindowObj, newgateHWFullWindowObj);
		gateHWFullWindow = value;
		doFirePropertyChange("gateHWFullWindow", oldgateHWFullWindowObj, newgateHWFullWindowObj);
	}

	public boolean getGateHWFullWindow() {
		return gateHWFullWindow;
	}

	/**
	 * Third delay setting, independent of the ddf and build ones.
	 */
	public void setShotSettingDelaySuppNanoSec(int value) throws PropertyVetoException {
		int oldshotSettingDelaySuppNanoSec = shotSettingDelaySuppNanoSec;

		Object oldshotSettingDelaySuppNanoSecObj = new Integer(oldshotSettingDelaySuppNanoSec);
		Object newshotSettingDelaySuppNanoSecObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("shotSettingDelaySuppNanoSec", oldshotSettingDelaySuppNanoSecObj, newshotSettingDelaySuppNanoSecObj);
		shotSettingDelaySuppNanoSec = value;
		doFirePropertyChange("shotSettingDelaySuppNanoSec", oldshotSettingDelaySuppNanoSecObj, newshotSettingDelaySuppNanoSecObj);
	}

	public int getShotSettingDelaySuppNanoSec() {
		return shotSettingDelaySuppNanoSec;
	}

	/**
	 * Last of the four threshold settings; like the others it is stored without comparison to its
	 * pair.
	 */
	public void setProtectionHTSeuilMinNeg(int value) throws PropertyVetoException {
		int oldprotectionHTSeuilMinNeg = protectionHTSeuilMinNeg;

		Object oldprotectionHTSeuilMinNegObj = new Integer(oldprotectionHTSeuilMinNeg);
		Object newprotectionHTSeuilMinNegObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("protectionHTSeuilMinNeg", oldprotectionHTSeuilMinNegObj, newprotectionHTSeuilMinNegObj);
		protectionHTSeuilMinNeg = value;
		doFirePropertyChange("protectionHTSeuilMinNeg", oldprotectionHTSeuilMinNegObj, newprotectionHTSeuilMinNegObj);
	}

	public int getProtectionHTSeuilMinNeg() {
		return protectionHTSeuilMinNeg;
	}

	/**
	 * Same reference semantics as the other whole-array setters: stored as given, compared by
	 * identity.
	 */
	public void setPositiveTransmitterVoltageEnables(int values[]) throws PropertyVetoException {
		int oldpositiveTransmitterVoltageEnables[] = positiveTransmitterVoltageEnables;
		vetoableChangeListeners.fireVetoableChange("positiveTransmitterVoltageEnables", oldpositiveTransmitterVoltageEnables, values);
		positiveTransmitterVoltageEnables = values;
		doFirePropertyChange("positiveTransmitterVoltageEnables", oldpositiveTransmitterVoltageEnables, values);
	}

	/**
	 * Exposes the live array; changes written through it bypass listeners.
	 */
	public int[] getPositiveTransmitterVoltageEnables() {
		return positiveTransmitterVoltageEnables;
	}

	/**
	 * Bounds and null failures occur on the first read, before any event; the veto sees only the
	 * single element's old and new Integer values.
	 */
	public  void setPositiveTransmitterVoltageEnablesAt(int value, int index) throws PropertyVetoException {
		int oldpositiveTransmitterVoltageEnables = positiveTransmitterVoltageEnables[index];
		Object oldpositiveTransmitterVoltageEnablesObj = new Integer(oldpositiveTransmitterVoltageEnables);
		Object newpositiveTransmitterVoltageEnablesObj = new Integer(value);

		vetoableChangeListeners.fireVetoableChange("positiveTransmitterVoltageEnables", oldpositiveTransmitterVoltageEnablesObj, newpositiveTransmitterVoltageEnablesObj);
		positiveTransmitterVoltageEnables[index] = value;
		doFirePropertyChange("positiveTransmitterVoltageEnables", oldpositiveTransmitterVoltageEnablesObj, newpositiveTransmitterVoltageEnablesObj);
	}

	/**
	 * Delegates to the array append so the addition is vetoed and announced once as a whole array.
	 */
	public void addPositiveTransmitterVoltageEnables(int value) throws PropertyVetoException {
		int array[] = { value };
		addPositiveTransmitterVoltageEnables(array);
	}

	/**
	 * Null-safe count used to check indexes before the unchecked index getter.
	 */
	public int getPositiveTransmitterVoltageEnablesLength() {
		int ln = 0;
		if (positiveTransmitterVoltageEnables != null) {
			ln = positiveTransmitterVoltageEnables.length;
		}
		return ln;
	}

	/**
	 * Copies old and new values into a fresh array, for example {1, 2} plus {3} gives {1, 2, 3},
	 * then hands it to the setter.
	 */
	public void addPositiveTransmitterVoltageEnables(int values[]) throws PropertyVetoException {
		int oldpositiveTransmitterVoltageEnables[] = positiveTransmitterVoltageEnables;
		int oldLength = 0;
		int newpositiveTransmitterVoltageEnables[] = null;
		if (oldpositiveTransmitterVoltageEnables != null) {
			oldLength = oldpositiveTransmitterVoltageEnables.length;
			newpositiveTransmitterVoltageEnables = new int[oldLength + values.length];
			System.arraycopy(oldpositiveTransmitterVoltageEnables, 0, newpositiveTransmitterVoltageEnables, 0, oldLength);
			System.arraycopy(values, 0, newpositiveTransmitterVoltageEnables, oldLength, values.length);
		} else {
			newpositiveTransmitterVoltageEnables = new int[values.length];
			System.arraycopy(values, 0, newpositiveTransmitterVoltageEnables, 0, values.length);
		}
		setPositiveTransmitterVoltageEnables(newpositiveTransmitterVoltageEnables);
	}

	public int getPositiveTransmitterVoltageEnables(int index) {
		return positiveTransmitterVoltageEnables[index];
	}

	/**
	 * Removal with the same rules as the other arrays; the exception message counts from 1.
	 */
	public void removePositiveTransmitterVoltageEnables(int index) throws AppliError, PropertyVetoException {
		int oldpositiveTransmitterVoltageEnables[] = positiveTransmitterVoltageEnables;
		int newpositiveTransmitterVoltageEnables[] = null;
		if (oldpositiveTransmitterVoltageEnables != null) {
			if (index >= oldpositiveTransmitterVoltageEnables.length) {
				throw new AppliError("l\'élément n° " + (index+1) + " n'existe pas");
			}
			if (oldpositiveTransmitterVoltageEnables.length > 1) {
				newpositiveTransmitterVoltageEnables = new int[oldpositiveTransmitterVoltageEnables.length - 1];
				if (index > 0) {
					System.arraycopy(oldpositiveTransmitterVoltageEnables, 0, newpositiveTransmitterVoltageEnables, 0, index);
				}
				if (index < oldpositiveTransmitterVoltageEnables.length - 1) {
					System.arraycopy(oldpositiveTransmitterVoltageEnables, index + 1, newpositiveTransmitterVoltageEnables, index, oldpositiveTransmitterVoltageEnables.length - index - 1);
				}
			}
		}
		setPositiveTransmitterVoltageEnables(newpositiveTransmitterVoltageEnables);
	}

	/**
	 * Listener registration is synchronized on this instance, while firing is not;
	 * PropertyChangeSupport itself keeps its own listener lists.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeListeners.addPropertyChangeListener(listener);
	}

	/**
	 * Registers a listener for one property name; it hears only events fired under that exact
	 * name, including per-index events for arrays.
	 */
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeListeners.removePropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeListeners.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * True when any listener is registered for the name or for all properties, as
	 * PropertyChangeSupport defines it.
	 */
	public synchronized boolean hasListeners(String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}

	/**
	 * Public entry that passes an already built event straight to the listeners, bypassing vetoes
	 * and leaving fields unchanged.
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeListeners.firePropertyChange(evt);
	}

	/**
	 * The boolean and int overloads fire nothing when old and new are equal, following
	 * PropertyChangeSupport.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Only listeners for all properties can be added for vetoes; there is no per-name variant, so
	 * every vetoable listener sees every setter's change.
	 */
	public synchronized void addVetoableChangeListener(VetoableChangeListener listener) {
		vetoableChangeListeners.addVetoableChangeListener(listener);
	}

	public synchronized void removeVetoableChangeListener(VetoableChangeListener listener) {
		vetoableChangeListeners.removeVetoableChangeListener(listener);
	}

	/**
	 * Boxes and forwards to the Object version; the setters here already pass boxed values and
	 * call that version directly.
	 */
	protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
		doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
	}

	protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
	}

	/**
	 * The single point where setters hand notifications to PropertyChangeSupport, which subclasses
	 * could override to change delivery.
	 */
	protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Empty handler: XML events delivered to this listener change no setting and fire nothing.
	 */
	public void xmlEvent(XmlEvent event) {
	}

	/**
	 * Uses the runtime class name, so a subclass instance prints its own class; the third instance
	 * created prints fr.callarex.multiplexeur.PantherRegister@3.
	 */
	public String toString() {
		String classname;
		Class cl = getClass();
		classname = cl.getName();
		return classname + '@' + Integer.toString(idNum);
	}

}
