package fr.callarex.panther.autotests;

import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.panther.drvusb.JDrvUsbPanther;

/**
 * Various functions for PANTHER autotests.
 */
public class PantherAutotestsTools {

    private static PantherAutotestsTools instance;

    private PantherAutotestsTools() {
    }

    public static PantherAutotestsTools getInstance() {
        if (instance == null) {
            instance = new PantherAutotestsTools();
        }
        return instance;
    }

    /**
     * Read the I/O addresses and returns the register content.
     */
    public int[] readFlags(PantherDevice device) {

        // This always reads through module 0.
        return JDrvUsbPanther.getInstance().readFlag(device.getModules()[0].getModule().getUSBHandle());

    }

    /**
     * Read the I/O addresses and returns the FWTimestamp content.
     */
    public long readFWTimestamp(PantherDevice device) {

        // Timestamp 64 bits : poids fort en 28, poids faible en 27
        int[] buf = JDrvUsbPanther.getInstance().readFlag(device.getModules()[0].getModule().getUSBHandle());
        // toUnsignedLong keeps the low word's sign bit out of the high half, so a low word of
        // 0xFFFFFFFF stays 0x00000000FFFFFFFF.
        long ts = (Integer.toUnsignedLong(buf[28]) << 32) | Integer.toUnsignedLong(buf[27]);

        return ts;
    }

    /**
     * Read the specified EEPROM. Provides a buffer of integers containing the
     * data.
     */
    public int[] readEeprom(PantherDevice device, int idEeprom, int offset, int size) {

        // Lecture depuis le module 0
        int[] buf = new int[size / 2];
        // The buffer holds size/2 ints, e.g. 2048 gives 1024 entries, and only module 0 is read.
        JDrvUsbPanther.getInstance().readEeprom(device.getModules()[0].getModule().getUSBHandle(), buf, idEeprom, offset, size);
        return buf;

    }

}
