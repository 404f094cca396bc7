/*
 * Adapts the generic DAC operations to a PantherDevice by casting the inherited device and
 * forwarding each call. Positions and synchro start/stop times are multiplied by 1000 before being
 * sent. Array setters map element i to shot getNumFirstTir() + i. The single-shot setters throw
 * UnsupportedOperationException, and setSynchroEnable does nothing. A device that is not a
 * PantherDevice at run time makes every forwarding call fail with ClassCastException.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;

public class PantherDacImpl extends DacImpl {

    public PantherDacImpl(MS8UsMDeviceEx device) {
        super(device);
    }

    @Override
    public int getNbMaxSegment() {
        // Upper bound on segments per DAC curve reported for this device.
        return 31;
    }

    @Override
    public void setValues(double[] position, double[] gain, int numCourbe) throws AppliException {
        // Works on a scaled copy. For example, 0.25 becomes 250 before the device call.
        final double[] pos = new double[position.length];
        for (int i = 0; i < pos.length; i++) {
            pos[i] = position[i] * 1000;
        }
        ((PantherDevice) this.device).setDacAnalogique(numCourbe, gain, pos);
        // position is rewritten from pos divided by 1000. Any change setDacAnalogique makes to pos
        // therefore reaches the caller, and otherwise each value returns to what it was.
        for (int i = 0; i < pos.length; i++) {
            position[i] = pos[i] / 1000;
        }
    }

    @Override
    public void setSynchroStarts(double[] start) throws AppliException {
        // With a first shot of 4, start[1] = 0.002 is sent to shot 5 as 2.0.
        for (int i = 0; i < start.length; i++) {
            ((PantherDevice) this.device).setDacSynchroStart(this.device.getNumFirstTir() + i, start[i] * 1000);
        }
    }

    @Override
    public void setSynchroStops(double[] stop) throws AppliException {
        for (int i = 0; i < stop.length; i++) {
            ((PantherDevice) this.device).setDacSynchroStop(this.device.getNumFirstTir() + i, stop[i] * 1000);
        }
    }

    @Override
    public void setEnable(int numRafale, boolean enable) throws AppliException {
        ((PantherDevice) this.device).setDacEnable(numRafale, enable);
    }

    @Override
    public void setSynchroEnable(boolean enable) throws AppliException {
        // sans effet pour Panther
    }

    @Override
    public void setSynchroEnables(boolean enable, int numTir) throws AppliException {
        ((PantherDevice) this.device).setDacSynchroEnable(numTir, enable);
    }


    @Override
    public void setSynchroEmissionEnable(int numTir, boolean enable) throws AppliException {
    	((PantherDevice) this.device).setDacSynchroEmissionEnable(numTir, enable);
    }

    @Override
    public void setSynchroStart(double start, int numTir) throws AppliException {
        // Only the array form, setSynchroStarts, is supported here.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSynchroHeights(double[] height) throws AppliException {
        // Heights are sent without the ×1000 scaling that starts and stops receive.
        for (int i = 0; i < height.length; i++) {
            ((PantherDevice) this.device).setDacThreshold(this.device.getNumFirstTir() + i, height[i]);
        }
    }

    @Override
    public void setSynchroHeight(double height, int numTir) throws AppliException {
        throw new UnsupportedOperationException();
    }
    
    
    @Override
    public void setSynchroChannels(int[] channel) throws AppliException {
    	((PantherDevice) this.device).setDacSynchroChannel(channel);
    }


    @Override
    public void setSynchroChannel(int channel, int numTir) throws AppliException {
        throw new UnsupportedOperationException();
    }
}
