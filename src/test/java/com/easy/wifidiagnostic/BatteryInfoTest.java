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

    private static String summary(BatteryInfo activity, String key) {
        return String.valueOf(activity.findPreference(key).getSummary());
    }

    @Test
    public void showsStickyBroadcastFollowsNewOnesAndStopsListeningWhenDestroyed() {
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 150, 200,
                BatteryManager.BATTERY_HEALTH_GOOD, 4200, 305, "Li-ion", BatteryManager.BATTERY_PLUGGED_AC));
        ActivityController<BatteryInfo> controller = Robolectric.buildActivity(BatteryInfo.class).setup();
        BatteryInfo activity = controller.get();
        assertEquals("Charging", summary(activity, "battery_status"));
        assertEquals("75 %", summary(activity, "battery_level"));
        assertEquals("Good", summary(activity, "battery_health"));
        assertEquals("4200 mV", summary(activity, "battery_voltage"));
        assertEquals("30.5 C", summary(activity, "battery_temperature"));
        assertEquals("Li-ion", summary(activity, "battery_technology"));
        assertEquals("AC", summary(activity, "battery_plugged"));

        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 10, 100,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, 3600, 452, "Li-poly", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Discharging", summary(activity, "battery_status"));
        assertEquals("10 %", summary(activity, "battery_level"));
        assertEquals("Overheat", summary(activity, "battery_health"));
        assertEquals("3600 mV", summary(activity, "battery_voltage"));
        assertEquals("45.2 C", summary(activity, "battery_temperature"));
        assertEquals("Li-poly", summary(activity, "battery_technology"));
        assertEquals("Wireless", summary(activity, "battery_plugged"));

        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void missingExtrasShowUnknownTexts() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        BatteryInfo activity = Robolectric.buildActivity(BatteryInfo.class).setup().get();
        assertEquals("Full", summary(activity, "battery_status"));
        assertEquals("0 %", summary(activity, "battery_level"));
        assertEquals("Unknown health", summary(activity, "battery_health"));
        assertEquals("0 mV", summary(activity, "battery_voltage"));
        assertEquals("0.0 C", summary(activity, "battery_temperature"));
        assertEquals("Unknown technology", summary(activity, "battery_technology"));
        assertEquals("Unknown power source", summary(activity, "battery_plugged"));
    }
}
