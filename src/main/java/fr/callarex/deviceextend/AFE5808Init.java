/*
 * Sends each AFE5808 register field described by an Afe5808 object to the native generator
 * interface. init reads the BitDesc array and maps each field name to a native identifier through
 * the nested enum. It checks each value against the field's bit width, then sends it with a marker
 * telling the native side whether the write starts, continues or ends the batch. Writes follow the
 * array order.
 */
package fr.callarex.deviceextend;

import fr.m2m.nativeaccess.Pocket_8x32NativeAccess;
import fr.callarex.afe5808.Afe5808;
import fr.callarex.afe5808.BitDesc;

/**
 * Classe servant à l'initilisation des TGC du générateur
 */
public class AFE5808Init {


    Afe5808 afeBitDesc;

    /**
     * Each constant pairs the field name used in the BitDesc descriptions with the integer
     * identifier passed to setValueBitAFE.
     */
    enum AFEBitDesc {
        DIGITAL_GAIN_ENABLE("digital_gain_enable", 2), PGA_GAIN_CONTROL_ENABLE("pga_gain_control_enable", 10), RESISTOR_ENABLE("active_termination_individual_resistor_enable", 12), ACTIVE_TERMINATION_ENABLE(
                "active_termination_enable", 14), DIGITAL_GAIN("digital_gain", 3), LPF_PROG("lpf_programmability", 9), RESISTOR_CNTL(
                "active_termination_individual_resistor_cntl", 11), PRESET_ACTIVE_TERMINATION("preset_active_termination", 13), LNA_GAIN("lna_gain", 15), TESTPATTERN_MODE(
                "test_pattern_modes", 1), HPF_FILTER_ENABLE_1_4("hpf_filter_enable_ch_1_4", 4), HPF_FILTER_K_1_4("digital_hpf_filter_k_ch_1_4", 5), HPF_FILTER_ENABLE_5_8("hpf_filter_enable_ch_5_8",
                6), HPF_FILTER_K_5_8("digital_hpf_filter_k_ch_5_8", 7), LOW_FREQUNECY_NOISE_SUPP("low_frequency_noise_suppression", 8);

        AFEBitDesc(String d, int i) {
            dtdName = d;
            dllId = i;
        }

        final String dtdName;
        final int dllId;

        /**
         * Linear, case-sensitive name search that returns null when nothing matches.
         */
        public static AFEBitDesc getEnum(String name) {
            AFEBitDesc[] tab = AFEBitDesc.values();
            for (AFEBitDesc val : tab) {
                if (val.dtdName.equals(name)) {
                    return val;
                }
            }
            return null;
        }
    }

    public AFE5808Init(Afe5808 afe) {
        afeBitDesc = afe;

    }

    public void init(Pocket_8x32NativeAccess dll) {

        final int START = 1;
        final int END = 2;
        final int INTERMEDIATE = 3;
        int startEnd = 1;

        BitDesc[] tabBitDesc = afeBitDesc.getBitDescs();

        // With no descriptions nothing is sent, not even a start or end marker.
        if (tabBitDesc == null) {
            return;
        }

        int nbBitDesc = tabBitDesc.length;
        for (int i = 0; i < nbBitDesc; i++) {
            // Marker trace for three fields: i=0 keeps the initial 1 (START), i=1 gets
            // INTERMEDIATE and i=2 gets END. With a single field, i=0 is also the last index, so
            // its only write carries END.
            if (i > 0) {
                startEnd = INTERMEDIATE;
            }
            if (i == nbBitDesc - 1) {
                startEnd = END;
            }
            AFEBitDesc afeBitDesc = AFEBitDesc.getEnum(tabBitDesc[i].getName());

            // An out-of-range value is only reported on standard output; it is still sent below.
            if (!validValue(tabBitDesc[i])) {
                System.out.println("!!!!  Init AFE5808 - Valeur non valide : name = " + tabBitDesc[i].getName() + ", value = " + tabBitDesc[i].getValue());
            }
            int value = tabBitDesc[i].getValue();
            dll.setValueBitAFE(afeBitDesc.dllId, value, startEnd);
        }

    }

    private boolean validValue(BitDesc bitDesc) {
        int nbBits = bitDesc.getNbBits();
        // Example: 4 bits give max 16, so 15 passes and 16 fails.
        long max = (long) Math.pow(2, nbBits);
        // sur nbBits bits, la valeur maximale est 2^nbBits - 1
        if (bitDesc.getValue() >= max) {
            return false;
        } else {
            return true;
        }
    }

}
