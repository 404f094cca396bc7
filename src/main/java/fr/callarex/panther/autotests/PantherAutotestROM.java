/*
 * Reads EEPROMs 0, 1 and 2 of module 0 through the shared tools and prints them as hex words under
 * the labels COM, ER1 and ER2. execute reads them in that order, pauses 250 ms after each read and
 * always returns true. getResults prints the stored buffers, so execute must run first.
 */
package fr.callarex.panther.autotests;

import fr.m2m.multi2000.autotestschassisextend.ISimpleTestExecute;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.deviceextend.PantherDevice;

/**
 * Reads and displays all 3 EEPROMS.
 */
public class PantherAutotestROM implements ISimpleTestExecute {

    /**
     * readEeprom allocates size/2 ints, so each buffer holds 1024 words, which is exactly the 32
     * by 32 grid printed by getResults.
     */
    final int eepromSize = 2048;

    int[] eepromCom;
    int[] eepromEr1;
    int[] eepromEr2;
    
    @Override
    public void setArgs(String[] args) {
    }
    
    @Override
    public boolean execute(MS8UsMDevice_1_0Ex device) {
        try {
            eepromCom = PantherAutotestsTools.getInstance().readEeprom((PantherDevice) device, 0, 0, eepromSize);
            Thread.sleep(250);
            eepromEr1 = PantherAutotestsTools.getInstance().readEeprom((PantherDevice) device, 1, 0, eepromSize);
            Thread.sleep(250);
            eepromEr2 = PantherAutotestsTools.getInstance().readEeprom((PantherDevice) device, 2, 0, eepromSize);
            Thread.sleep(250);
        } catch (InterruptedException e) {
            // An interrupted pause aborts the test with an unchecked exception, and the EEPROMs
            // after it stay unread.
            throw new RuntimeException(e);
        }
        return true;
    }

    @Override
    public String getResults() {
        StringBuilder sb = new StringBuilder("\n");
        for (int e=0; e<3; e++) {
            int[] buf;
            switch (e) {
                case 0:
                    buf = eepromCom;
                    sb.append("EEPROM COM:\n");
                    break;
                case 1:
                    buf = eepromEr1;
                    sb.append("EEPROM ER1:\n");
                    break;
                default:
                    buf = eepromEr2;
                    sb.append("EEPROM ER2:\n");
                    break;
            }
            for (int i=0; i<32; i++) {
                for (int j = 0; j < 32; j++) {
                    // Row i and column j map to word i*32+j; for example, row 2, column 5 is word
                    // 69. Each word prints as eight upper-case hex digits.
                    sb.append(String.format("%08x ", buf[i*32+j]).toUpperCase());
                }
                sb.append("\n");
            }
        }
        return sb.toString();
    }

}
