/*
 * Ignores any arguments. Both execute and getResults throw UnsupportedOperationException, so
 * running this test ends in that exception instead of a pass or fail result.
 */
package fr.callarex.panther.autotests;

import fr.m2m.multi2000.autotestschassisextend.ISimpleTestExecute;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;

/**
 * LVDS autotest (not implemented).
 */
public class PantherAutotestLVDS implements ISimpleTestExecute {

    @Override
    public void setArgs(String[] args) {
    }
    
    @Override
    public boolean execute(MS8UsMDevice_1_0Ex device) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getResults() {
        throw new UnsupportedOperationException();
    }

}
