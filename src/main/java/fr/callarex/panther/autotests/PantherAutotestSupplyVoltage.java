/*
 * Checks fourteen supply readings from a module-0 configuration against fixed nominals within a
 * percentage tolerance. setArgs takes a voltage tolerance and an optional current tolerance.
 * execute reads each measure, taking a firmware timestamp just before it, into two parallel
 * arrays. It then checks every entry and returns false if any is out of range. getResults lists
 * each timestamp with its measure to two decimals, in read order.
 */
package fr.callarex.panther.autotests;

import fr.m2m.multi2000.autotestschassisextend.ISimpleTestExecute;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.deviceextend.PantherConfiguration;
import fr.callarex.deviceextend.PantherDevice;

/**
 * Supply voltage verification.
 */
public class PantherAutotestSupplyVoltage implements ISimpleTestExecute {

    /**
     * Both tolerances are percentages. tolC stays NaN when no second argument is given, which
     * makes every current check pass.
     */
    double tolV;
    double tolC;

    /**
     * These arrays are parallel and filled in one fixed order: index k holds the k-th reading and
     * the timestamp read just before it. They hold zeros until execute runs.
     */
    final double[] measure = new double[14];
    final long[] timestamp = new long[14];


    @Override
    public void setArgs(String[] args) {
        // args[0] is required; a missing or non-numeric value throws.
        tolV = Double.parseDouble(args[0]);
        tolC = (args.length>1) ? Double.parseDouble(args[1]) : Double.NaN;
    }

    @Override
    public boolean execute(MS8UsMDevice_1_0Ex device) {
        int i = 0;
        
        PantherConfiguration config = new PantherConfiguration((PantherDevice) device, 0);

        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getComFpgaVccAux();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getComFpgaVccInt();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getVoltage12ER1();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getCurrent12ER1();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getVoltage12ER2();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getCurrent12ER2();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getVoltage24BT();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getCurrent24BT();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getVoltage24HT();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getCurrent24HT();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getFpgaVccAuxER1();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getFpgaVccIntER1();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getFpgaVccAuxER2();
        timestamp[i] = PantherAutotestsTools.getInstance().readFWTimestamp((PantherDevice) device);
        measure[i++] = config.getFpgaVccIntER2();

        // Contrôle des valeurs
        i = 0;
        boolean valid = true;
        // Each nominal and tolerance must line up with the reading at the same index above.
        // Reordering the reads without these checks would compare readings with the wrong
        // nominals. Every check still runs after a failure, and the result is the AND of all
        // fourteen.
        valid = valid & isMeasureValid(measure[i++], 2, tolV); 
        valid = valid & isMeasureValid(measure[i++], 1, tolV); 
        valid = valid & isMeasureValid(measure[i++], 12, tolV); 
        // The current readings, in slots 3, 5, 7 and 9, use tolC, and all the other slots use
        // tolV.
        valid = valid & isMeasureValid(measure[i++], 5, tolC); 
        valid = valid & isMeasureValid(measure[i++], 12, tolV); 
        valid = valid & isMeasureValid(measure[i++], 5, tolC); 
        valid = valid & isMeasureValid(measure[i++], 24, tolV); 
        valid = valid & isMeasureValid(measure[i++], 5, tolC); 
        valid = valid & isMeasureValid(measure[i++], 24, tolV); 
        valid = valid & isMeasureValid(measure[i++], 5, tolC); 
        valid = valid & isMeasureValid(measure[i++], 2, tolV); 
        valid = valid & isMeasureValid(measure[i++], 1, tolV); 
        valid = valid & isMeasureValid(measure[i++], 2, tolV); 
        valid = valid & isMeasureValid(measure[i++], 1, tolV); 

        return valid;
    }

    private boolean isMeasureValid(double measure, double nominal, double tolPc) {
        // A NaN tolerance turns the check off for that reading.
        if (Double.isNaN(tolPc)) return true;
        // The accepted band is nominal plus or minus tolPc percent, with both bounds included. For
        // example, nominal 12 with tolPc 5 accepts 11.4 to 12.6.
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
        // The counter i pulls the timestamp that matches each measure.
        for (double m: measure) {
            sb.append(Long.toString(timestamp[i++])).append(" ");
            sb.append(String.format("%.2f", m));
            sb.append("\n");
        }
        return sb.toString();
    }

}
