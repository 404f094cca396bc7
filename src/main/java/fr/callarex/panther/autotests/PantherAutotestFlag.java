/*
 * Prints a range of the flag registers read from the device, each as hex and as four binary bytes.
 * setArgs parses a hexadecimal start index (inclusive) and end index (exclusive). execute reads
 * the whole register buffer through the shared tools singleton and always returns true. getResults
 * formats the stored buffer, so both setArgs and execute must run before it.
 */
package fr.callarex.panther.autotests;

import fr.m2m.multi2000.autotestschassisextend.ISimpleTestExecute;
import fr.callarex.deviceextend.MS8UsMDevice_1_0Ex;
import fr.callarex.deviceextend.PantherDevice;

/**
 * Flag register verification.
 */
public class PantherAutotestFlag implements ISimpleTestExecute {

    int[] buf;
    Integer deb;
    Integer fin;

    @Override
    public void setArgs(String[] args) {
        deb = Integer.parseInt(args[0], 16);
        fin = Integer.parseInt(args[1], 16);
    }

    @Override
    public boolean execute(MS8UsMDevice_1_0Ex device) {
        buf = PantherAutotestsTools.getInstance().readFlags((PantherDevice) device);
        return true;
    }

    @Override
    public String getResults() {
        StringBuilder sb = new StringBuilder("\n");
        try {
            // If the end index runs past the buffer, the caught exception ends the loop and keeps
            // the rows already appended. A start at or above the end gives only the leading
            // newline.
            for (int i=deb; i<fin; i++) {
                // Conversion et formatage
                int b1 = Integer.parseInt(Integer.toBinaryString((buf[i] >> 24)&0xff));
                int b2 = Integer.parseInt(Integer.toBinaryString((buf[i] >> 16)&0xff));
                int b3 = Integer.parseInt(Integer.toBinaryString((buf[i] >> 8)&0xff));
                int b4 = Integer.parseInt(Integer.toBinaryString(buf[i]&0xff));
                String valH = "0x"+String.format("%08x", buf[i]).toUpperCase();
                String adr = "0x"+String.format("%02x", i).toUpperCase();
                // Each byte was turned into its binary digits and read back as a decimal int, so
                // %08d pads it with zeros. For example, byte 0x05 gives "101", then 101, then
                // "00000101".
                String valB = String.format("%08d %08d %08d %08d", b1, b2, b3, b4);
                String s = String.format("[ %s ]  %s  %s\n", adr, valH, valB);
                sb.append(s);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return sb.toString();
    }

}
