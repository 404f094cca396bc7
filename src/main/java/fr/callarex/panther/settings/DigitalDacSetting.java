/*
 * Plain holder of digital DAC values: an enable flag, synchro mode, delay, depth and thresholds,
 * plus fixed 32-entry slope and depth tables, all package-private with no methods.
 */
package fr.callarex.panther.settings;

public class DigitalDacSetting {
    //________________________________________________________________________________________________
    //
    //                              FIELD
    //________________________________________________________________________________________________

    boolean enable;
    int synchroMode;
    int synchroDelay;
    int synchroDepth;
    int synchroTresholdAsk;
    int synchroTresholdFW;
    final int[] slope = new int[ 32 ];
    final int[] depth = new int[ 32 ];
}
