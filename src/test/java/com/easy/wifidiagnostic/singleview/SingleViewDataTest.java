/*
 * Plain JUnit checks of SingleViewData's signal history and signal text; no Android runtime is
 * needed. The instance is the shared singleton, so each test sets up the values it asserts.
 */
package com.easy.wifidiagnostic.singleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;

public class SingleViewDataTest {
    private final SingleViewData data = SingleViewData.getInstance();

    @Test
    public void historyKeepsTheTenNewestFirstWithNoReadingAsZero() {
        // The history is cleared first because the singleton keeps entries from earlier tests.
        data.retrieveSignalValues().clear();
        for (int rssi = -41; rssi >= -50; rssi--) {
            data.insertSignalValue(rssi);
        }
        assertEquals(Arrays.asList(-50, -49, -48, -47, -46, -45, -44, -43, -42, -41), data.retrieveSignalValues());
        // Both -200 and -9999 are stored as 0. With ten entries as the cap, the two oldest (-42
        // and -41) drop off the end.
        data.insertSignalValue(-200);
        data.insertSignalValue(-9999);
        assertEquals(Arrays.asList(0, 0, -50, -49, -48, -47, -46, -45, -44, -43), data.retrieveSignalValues());
    }

    @Test
    public void signalTextMapsNoReadingToZeroAndKeepsOldValueOnNonNumber() {
        data.setSignalValue("-200");
        assertEquals("0", data.getSignalValue());
        data.setSignalValue("-9999");
        assertEquals("0", data.getSignalValue());
        data.setSignalValue("-61");
        assertEquals("-61", data.getSignalValue());
        // A non-numeric string throws NumberFormatException, and the earlier "-61" stays as the
        // stored value.
        assertThrows(NumberFormatException.class, () -> data.setSignalValue("n/a"));
        assertEquals("-61", data.getSignalValue());
    }
}
