/*
 * Sets the general transmission voltage at index 0 to a nominal value and waits. It then reads the
 * positive and negative voltages of eight transmitters and checks each against half the nominal
 * within a percentage tolerance. execute saves the earlier voltage first and writes it back after
 * measuring. Errors from both writes and from the wait are ignored, so the measurements go ahead
 * regardless.
 */
package fr.callarex.panther.autotests;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.multi2000.autotestschassisextend.ISimpleTestExecute;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.deviceextend.PantherConfiguration;
import fr.callarex.deviceextend.PantherDevice;

/**
 * Transmission supply voltage verification.
 */
public class PantherAutotestTransmissionVoltage implements ISimpleTestExecute {

    double tolV, nominal;
    long sleep;

    final int transmitterCount = 8;

    final double[] measure = new double[2*transmitterCount];
    final long[] timestamp = new long[2*transmitterCount];

    @Override
    public void setArgs(String[] args) {
        nominal = Double.parseDouble(args[0]);
        tolV = Double.parseDouble(args[1]);
        // The arguments come in the order nominal, percentage tolerance, then wait in
        // milliseconds.
        sleep = Long.parseLong(args[2]);
    }

    @Override
    public boolean execute(MS8UsMDevice_1_0Ex device) {
        boolean valid = true;
            
        PantherConfiguration config = new PantherConfiguration((PantherDevice) device, 0);
        double oldT = ((PantherDevice) device).getTensionEmmissionGeneral(0);

        try {
            ((PantherDevice) device).setTensionGenerale(0, nominal);
            Thread.sleep(sleep);
        } catch (AppliException | InterruptedException e) {
        }
        // Each pass covers one transmitter in two slots. The inner i++ makes even slots positive
        // and odd slots negative, and i/2 names the transmitter in both. For example, i=6 reads
        // transmitter 3 positive, then i=7 reads transmitter 3 negative.
        for (int i=0; i<2*transmitterCount; i++) {
            timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
            measure[i] = config.getPositiveTransmitterVoltageMeasure(i/2);
            // For example, with nominal 100 and tolV 10, each reading must lie between 45 and 55,
            // bounds included.
            valid = valid & isMeasureValid(measure[i], nominal/2, tolV);
            i++;
            timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
            measure[i] = config.getNegativeTransmitterVoltageMeasure(i/2);
            valid = valid & isMeasureValid(measure[i], nominal/2, tolV);
        }
        try {
            ((PantherDevice) device).setTensionEmmissionGeneral(0, oldT);
        } catch (AppliException e) {
        }

        return valid;
    }

    private boolean isMeasureValid(double measure, double nominal, double tolPc) {
        double min = nominal-nominal*(tolPc/100);
        double max = nominal+nominal*(tolPc/100);
        if (measure<min) return false;
        if (measure>max) return false;
        return true;
    }

    @Override
    public String getResults() {
        int i=0;
        StringBuilder sb = new StringBuilder("\n");
        // The counter i pairs each measure with its timestamp, giving sixteen lines with two per
        // transmitter.
        for (double m: measure) {
            sb.append(Long.toString(timestamp[i++])).append(" ");
            sb.append(String.format("%.2f", m));
            sb.append("\n");
        }
        return sb.toString();
    }

}
