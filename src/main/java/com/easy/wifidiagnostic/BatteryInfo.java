/*
 * Shows the device's battery state as summaries on a preference screen inflated from
 * R.xml.battery_prefs. onCreate registers a receiver for the sticky ACTION_BATTERY_CHANGED
 * broadcast. Each delivery runs updatePrefs, which turns the intent extras into text with the
 * static statusText, healthText and pluggedText helpers and writes one preference summary per
 * field. The receiver stays registered until onDestroy. The three helpers are static so other
 * screens in the package, such as DeviceInfo and SingleQuickViewActivity, reuse the same wording.
 */
package com.easy.wifidiagnostic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.WindowManager;

public class BatteryInfo extends PreferenceActivity {
    private final static String TAG = "BatteryInfo";
    private String PERCENTAGE_MARK = "%";
    /**
     * Created with the activity and registered in onCreate; the same instance must be passed to
     * unregisterReceiver in onDestroy.
     */
    private BroadcastReceiver batteryInfoReceiver = new BatteryInfoReceiver();

    private Runnable disconnectCallback = new DisconnectCallback();
    private Handler disconnectHandler = new DisconnectHandler();


    private void setWindowLayout(boolean fullscreen) {
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Maps a BatteryManager status code to a localized string. Any code not listed yields the
     * unknown text, including the 0 that updatePrefs uses when the extra is missing.
     */
    static String statusText(Context context, int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return context.getString(R.string.battery_status_charging);
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return context.getString(R.string.battery_status_discharging);
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return context.getString(R.string.battery_status_not_charging);
            case BatteryManager.BATTERY_STATUS_FULL:
                return context.getString(R.string.battery_status_full);
            default:
                return context.getString(R.string.battery_status_unknown);
        }
    }

    /**
     * Maps a BatteryManager health code to a localized string; unlisted codes, such as a missing
     * extra read as 0, give the unknown text.
     */
    static String healthText(Context context, int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                return context.getString(R.string.battery_health_cold);
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return context.getString(R.string.battery_health_dead);
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return context.getString(R.string.battery_health_good);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return context.getString(R.string.battery_health_overheat);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return context.getString(R.string.battery_health_over_voltage);
            default:
                return context.getString(R.string.battery_health_unknown);
        }
    }

    /**
     * Maps the plugged extra to text, where 0 means no power source. The -1 that callers use for a
     * missing extra falls to the unknown text, as does a combined value such as AC plus USB (3).
     */
    static String pluggedText(Context context, int plugged) {
        switch (plugged) {
            case 0:
                return context.getString(R.string.battery_plugged_None);
            case BatteryManager.BATTERY_PLUGGED_AC:
                return context.getString(R.string.battery_plugged_ac);
            case BatteryManager.BATTERY_PLUGGED_USB:
                return context.getString(R.string.battery_plugged_usb);
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return context.getString(R.string.battery_plugged_wireless);
            default:
                return context.getString(R.string.battery_plugged_unknown);
        }
    }

    /**
     * Writes each battery field into its preference summary. Each field has its own try block, so
     * a missing preference key (findPreference returning null) or a bad extra only logs that field
     * while the rest still update. Must run after the preferences are inflated.
     */
    @SuppressWarnings("deprecation")
    private void updatePrefs(Intent intent) {
        try {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            String statusStr = statusText(this, status);
            Preference statusPref = findPreference("battery_status");
            statusPref.setSummary(statusStr);
        }
        catch (Exception e) {
            Log.d(TAG, "battery_status: " + e.toString());
        }

        try {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            // Level is scaled to a percentage in float before truncating, so level 45 with scale
            // 100 gives 0.45 * 100 = 45 and the summary "45 %". Integer division would give 0 for
            // any level below scale.
            int pct = (int) (level / (float) scale * 100);
            Preference levelPref = findPreference("battery_level");
            levelPref.setSummary(pct + " " + PERCENTAGE_MARK);
        }
        catch (Exception e) {
            Log.d(TAG, "battery_level: " + e.toString());
        }

        try {
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            String healthStr = healthText(this, health);
            Preference healthPref = findPreference("battery_health");
            healthPref.setSummary(healthStr);
        }
        catch (Exception e) {
            Log.d(TAG, "battery_health: " + e.toString());
        }

        try {
            Preference voltagePref = findPreference("battery_voltage");
            // Voltage is shown raw in millivolts, e.g. 4123 becomes "4123 mV".
            voltagePref.setSummary(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV");
        }
        catch (Exception e) {
            Log.d(TAG, "battery_voltage: " + e.toString());
        }

        try {
            Preference temperaturePref = findPreference("battery_temperature");
            // Temperature arrives in tenths of a degree Celsius, so 312 divided by 10f gives "31.2
            // C".
            temperaturePref.setSummary(String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f) + " C");
        }
        catch (Exception e) {
            Log.d(TAG, "battery_temperature: " + e.toString());
        }

        try {
            // If getExtras() returns null, this line throws and the catch below logs it; a null
            // technology string is replaced by the unknown text.
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            if (technology == null) {
                technology = getString(R.string.battery_technology_unknown);
            }
            Preference technologyPref = findPreference("battery_technology");
            technologyPref.setSummary(technology);
        }
        catch (Exception e) {
            Log.d(TAG, "battery_technology: " + e.toString());
        }

        try {
            // The -1 default keeps a missing extra apart from 0, which pluggedText shows as no
            // power source.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            String pluggedStr = pluggedText(this, plugged);
            Preference pluggedPref = findPreference("battery_plugged");
            pluggedPref.setSummary(pluggedStr);
        }
        catch (Exception e) {
            Log.d(TAG, "battery_plugged: " + e.toString());
        }

        getContentResolver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.battery_info_title);
        addPreferencesFromResource(R.xml.battery_prefs);
        // Registering after addPreferencesFromResource lets the sticky broadcast find every
        // preference row, so the screen fills without waiting for the next battery change.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver refers back to this activity
        // through updatePrefs.
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes any pending disconnectCallback once the activity is no longer visible.
        stopInactivityTimer();
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event clears any pending disconnectCallback.
        resetInactivityTimer();
    }

    public void resetInactivityTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    public void stopInactivityTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    class DisconnectHandler extends Handler {
        public void handleMessage(Message msg) {
        }
    }

    class DisconnectCallback implements Runnable {
        @Override
        public void run() {
        }
    }

    /**
     * Inner class so onReceive can call the activity's private updatePrefs directly; it runs on
     * the main thread.
     */
    class BatteryInfoReceiver extends BroadcastReceiver {
            @Override
        public void onReceive(Context context, Intent intent) {
                updatePrefs(intent);
            }
    }
}
