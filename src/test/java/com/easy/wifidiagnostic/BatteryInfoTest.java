/*
 * Checks that the BatteryInfo screen turns battery-changed broadcasts into preference summaries.
 * The first test covers three stages: the sticky value read at start, a later broadcast, and
 * unregistering the receiver on destroy. The second shows the fallback texts when extras are
 * absent. Each test builds its Intent with the same extras the platform uses and compares all
 * seven rows in a fixed order.
 */
package com.easy.wifidiagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an ACTION_BATTERY_CHANGED intent that carries every extra the screen reads. The
     * temperature is in tenths of a degree, so 305 becomes "30.5 C".
     */
    private static Intent battery(int status, int level, int scale, int health, int voltage, int temperature,
                                  String technology, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    /**
     * Row keys, in the same order as the expected summaries that assertSummaries takes.
     */
    private static final String[] KEYS = {"battery_status", "battery_level", "battery_health", "battery_voltage",
            "battery_temperature", "battery_technology", "battery_plugged"};

    private static void assertSummaries(BatteryInfo activity, String... summaries) {
        for (int i = 0; i < KEYS.length; i++) {
            // Each row's key is the assertion message, so a failure names the row. Passing fewer
            // than seven summaries ends in an index error instead of an assertion failure.
            assertEquals(KEYS[i], summaries[i], String.valueOf(activity.findPreference(KEYS[i]).getSummary()));
        }
    }

    @Test
    public void showsStickyBroadcastFollowsNewOnesAndStopsListeningWhenDestroyed() {
        // The broadcast is sticky, so the activity receives it when it registers during setup.
        // Level 150 out of scale 200 should show as "75 %".
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 150, 200,
                BatteryManager.BATTERY_HEALTH_GOOD, 4200, 305, "Li-ion", BatteryManager.BATTERY_PLUGGED_AC));
        ActivityController<BatteryInfo> controller = Robolectric.buildActivity(BatteryInfo.class).setup();
        BatteryInfo activity = controller.get();
        assertSummaries(activity, "Charging", "75 %", "Good", "4200 mV", "30.5 C", "Li-ion", "AC");

        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 10, 100,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, 3600, 452, "Li-poly", 4));
        // A plain broadcast reaches the receiver through the main looper, and idling runs it
        // before the asserts. Plugged value 4 is BATTERY_PLUGGED_WIRELESS, shown as "Wireless".
        shadowOf(Looper.getMainLooper()).idle();
        assertSummaries(activity, "Discharging", "10 %", "Overheat", "3600 mV", "45.2 C", "Li-poly", "Wireless");

        // Exactly one receiver is registered while the activity lives, and none are left once it
        // is destroyed.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void missingExtrasShowUnknownTexts() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        BatteryInfo activity = Robolectric.buildActivity(BatteryInfo.class).setup().get();
        // With only the status set, the numeric rows show zero, including "0 %" for the level, and
        // the text rows show their Unknown wording.
        assertSummaries(activity, "Full", "0 %", "Unknown health", "0 mV", "0.0 C", "Unknown technology",
                "Unknown power source");
    }
}
