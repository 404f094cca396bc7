// Test des plages "[min max]" : lecture, bornes, et veto d'AbstractUsMDevice hors plage.
package fr.ralbetor.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyVetoException;

import org.junit.Test;

import fr.callarex.deviceextend.AbstractUsMDeviceEx;
import fr.ralbetor.application.errtrace.AppliError;

public class DataRangeTest {

    @Test
    public void vetoHorsPlage() throws PropertyVetoException {
        AbstractUsMDeviceEx device = new AbstractUsMDeviceEx();
        // maxL is moved to 0 and then to 8192; both values lie inside [0 8192].
        device.setMaxL(0);
        device.setMaxL(8192);
        assertEquals(8192, device.getMaxL());
        try {
            // 8193 is vetoed. The message names the device and property and states the 8192 bound,
            // and the event carries the rejected value.
            device.setMinC(8193);
            fail("8193 est hors de [0 8192]");
        } catch (DataRangePropertyVetoException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("AbstractUsMDevice / minC : "));
            assertTrue(e.getMessage(), e.getMessage().contains("8192"));
            assertEquals(8193, e.getPropertyChangeEvent().getNewValue());
        }
        try {
            device.setMaxL(-1);
            fail("-1 est hors de [0 8192]");
        } catch (DataRangePropertyVetoException e) {
            // A vetoed setter leaves the previous value in place.
            assertEquals(8192, device.getMaxL());
        }
    }

    @Test
    public void bornes() {
        // Spaces around the brackets and between the bounds are allowed. Both bounds are
        // inclusive.
        IntegerRange ir = new IntegerRange(" [ -5  10 ] ");
        assertTrue(ir.isInRange(-5));
        assertTrue(ir.isInRange(10));
        // A numeric string is parsed before the check. 2.5 is refused even though it lies between
        // the bounds.
        assertTrue(ir.isInRange("3"));
        assertFalse(ir.isInRange(11));
        assertFalse(ir.isInRange(2.5));

        // forme écrite par MS8UsMDevice_1_0Ex pour le gain numérique
        DoubleRange dr = new DoubleRange("[" + 0.0 + " " + 48.0 + "]");
        assertTrue(dr.isInRange(0.0));
        // A float is accepted against a double range.
        assertTrue(dr.isInRange(47.9f));
        assertFalse(dr.isInRange(48.1));
    }

    @Test
    public void plagesMalEcrites() {
        // Each bad definition fails with AppliError at construction: no brackets, one bound, a
        // non-numeric bound, or a minimum above the maximum.
        for (String def : new String[] {"0 10", "[0]", "[a 10]", "[10 0]"}) {
            try {
                new IntegerRange(def);
                fail(def);
            } catch (AppliError expected) {
                // attendu
            }
        }
        try {
            // A non-numeric value throws AppliError instead of returning false.
            new DoubleRange("[0 1]").isInRange(new Object());
            fail("valeur non numérique");
        } catch (AppliError expected) {
            // attendu
        }
    }
}
