/*
 * Reads five temperatures from a module-0 configuration, taking a firmware timestamp just before
 * each one. Every reading is checked against the single upper limit given to setArgs. execute
 * fills parallel measure and timestamp arrays and returns false if any reading is above the limit.
 * getResults lists timestamp and value, one per line, in read order.
 */
package fr.callarex.panther.autotests;

import fr.m2m.multi2000.autotestschassisextend.ISimpleTestExecute;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.deviceextend.PantherConfiguration;
import fr.callarex.deviceextend.PantherDevice;

/**
 * Temperature verification.
 */
public class PantherAutotestTemperature implements ISimpleTestExecute {

    /**
     * A reading equal to this limit passes, and there is no lower bound.
     */
    double max;

    final double[] measure = new double[5];
    final long[] timestamp = new long[5];

    @Override
    public void setArgs(String[] args) {
        // args[0] is required; a missing or non-numeric value throws.
        max = Double.parseDouble(args[0]);
    }
    
    @Override
    public boolean execute(MS8UsMDevice_1_0Ex device) {
        int i=0;
        boolean valid = true;

        PantherConfiguration config = new PantherConfiguration((PantherDevice) device, 0);

        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i] = config.getTemperatureU25();
        // The post-increment moves i on only after the check, so the next timestamp and measure
        // share the next index.
        valid = valid & isMeasureValid(measure[i++], max);
        
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i] = config.getTemperatureU30();
        valid = valid & isMeasureValid(measure[i++], max);
        
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i] = config.getTemperatureU44();
        valid = valid & isMeasureValid(measure[i++], max);
        
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i] = config.getFpgaTemperatureER1();
        valid = valid & isMeasureValid(measure[i++], max);
        
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i] = config.getFpgaTemperatureER2();
        valid = valid & isMeasureValid(measure[i++], max);

        return valid;
    }

    private boolean isMeasureValid(double measure, double max) {
        if (measure>max) return false;
        return true;
    }

    @Override
    public String getResults() {
        int i=0;
        StringBuilder sb = new StringBuilder("\n");
        // The output shows the values from the last execute, or zeros if none ran yet.
        for (double m: measure) {
            sb.append(Long.toString(timestamp[i++])).append(" ");
            sb.append(String.format("%.2f", m));
            sb.append("\n");
        }
        return sb.toString();
    }

}
