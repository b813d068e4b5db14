/*
 * Fills a preference screen from R.xml.deviceinfo_prefs in onCreate with the device model, Android
 * release, build display id, serial, screen size and density, Wi-Fi and Bluetooth addresses,
 * internal storage totals, and a list of installed packages with their version names. Storage
 * figures come from StatFs block counts, which formatSize turns into text. The Wi-Fi address is
 * read through SingleQuickViewActivity.getMacAddr. The battery text in updatePrefs comes from the
 * static helpers in BatteryInfo, so the wording matches the battery screen.
 */
package com.easy.wifidiagnostic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.util.List;

public class DeviceInfo extends PreferenceActivity {
    private final static String TAG = "DeviceInfo";
    private String PERCENTAGE_MARK = "%";
    private BroadcastReceiver deviceInfoReceiver = new DeviceInfoReceiver();

    private Runnable disconnectCallback = new DisconnectCallback();
    private Handler disconnectHandler = new DisconnectHandler();


    private void setWindowLayout(boolean fullscreen) {
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Writes battery extras into the battery_* preference summaries. Each field has its own try
     * block, so a missing key or extra only logs that field. Text mapping is delegated to
     * BatteryInfo's static helpers, so both screens show the same strings.
     */
    @SuppressWarnings("deprecation")
    private void updatePrefs(Intent intent) {
        try {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            String statusStr = BatteryInfo.statusText(this, status);
            Preference statusPref = findPreference("battery_status");
            statusPref.setSummary(statusStr);
        } catch (Exception e) {
            Log.d(TAG, "battery_status: " + e.toString());
        }

        try {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            int pct = (int) (level / (float) scale * 100);
        } catch (Exception e) {
            Log.d(TAG, "battery_level: " + e.toString());
        }

        try {
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            String healthStr = BatteryInfo.healthText(this, health);
            Preference healthPref = findPreference("battery_health");
            healthPref.setSummary(healthStr);
        } catch (Exception e) {
            Log.d(TAG, "battery_health: " + e.toString());
        }

        try {
            Preference voltagePref = findPreference("battery_voltage");
            voltagePref.setSummary(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV");
        } catch (Exception e) {
            Log.d(TAG, "battery_voltage: " + e.toString());
        }

        try {
            Preference temperaturePref = findPreference("battery_temperature");
            // Temperature is in tenths of a degree, so 298 becomes "29.8 C".
            temperaturePref.setSummary(String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f) + " C");
        } catch (Exception e) {
            Log.d(TAG, "battery_temperature: " + e.toString());
        }

        try {
            // A null extras bundle throws and is logged; a missing technology string falls back to
            // the unknown text.
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            if (technology == null) {
                technology = getString(R.string.battery_technology_unknown);
            }
            Preference technologyPref = findPreference("battery_technology");
            technologyPref.setSummary(technology);
        } catch (Exception e) {
            Log.d(TAG, "battery_technology: " + e.toString());
        }

        try {
            // Defaults to -1 so a missing extra shows as unknown rather than as no power source.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            String pluggedStr = BatteryInfo.pluggedText(this, plugged);
            Preference pluggedPref = findPreference("battery_plugged");
            pluggedPref.setSummary(pluggedStr);
        } catch (Exception e) {
            Log.d(TAG, "battery_plugged: " + e.toString());
        }

        getContentResolver();
    }


    /**
     * True only when the external storage state equals MEDIA_MOUNTED; read-only and unmounted
     * states count as unavailable.
     */
    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Free bytes on the data partition are available blocks times block size. Both are long, so
     * sizes beyond 2 GB do not overflow before formatSize.
     */
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return formatSize(availableBlocks * blockSize);
    }

    /**
     * Same calculation as the free-space figure, but with the total block count of the data
     * partition.
     */
    public static String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);
    }

    public static String getAvailableExternalMemorySize() {
        // Returns an empty string instead of a size when external storage is not mounted, so
        // StatFs is only built on a mounted path.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return formatSize(availableBlocks * blockSize);
        } else {
            return "";
        }
    }

    public static String getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return formatSize(totalBlocks * blockSize);
        } else {
            return "";
        }
    }

    /**
     * Scales bytes down in whole 1024 steps, at most to MB, then groups the digits by threes.
     * Integer division truncates: 1536 bytes becomes "1KB", 512 stays "512" with no suffix, and
     * 5,368,709,120 bytes becomes 5120 MB, printed as "5,120MB". Larger sizes stay in MB, so 1 TB
     * prints as "1,048,576MB".
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // thousands separators
        int commaOffset = resultBuffer.length() - 3;
        // Inserting from the right keeps the earlier offsets valid: "1048576" gets a comma at 4,
        // giving "1048,576", then at 1, giving "1,048,576".
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        // suffix stays null below 1024 bytes, so plain byte counts get no unit.
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }


    /**
     * Every findPreference result below is used without a null check, so each key must exist in
     * R.xml.deviceinfo_prefs. All values are read once, here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.device_info_title);
        addPreferencesFromResource(R.xml.deviceinfo_prefs);

        Preference modelPref = findPreference("deviceinfo_model");
        modelPref.setSummary(Build.MODEL);

        Preference androidversionPref = findPreference("deviceinfo_androidversion");
        androidversionPref.setSummary(Build.VERSION.RELEASE);


        Preference buildnumberPref = findPreference("deviceinfo_buildnumber");
        buildnumberPref.setSummary(Build.DISPLAY);


        Preference serialnumberPref = findPreference("deviceinfo_serialnumber");
        serialnumberPref.setSummary(Build.SERIAL);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Preference displayInfoPref = findPreference("deviceinfo_displayinfo");
        // Sizes come from the resources' DisplayMetrics and give a summary such as "Resolution:
        // 1080x1920 | 420 DPI".
        displayInfoPref.setSummary("Resolution: " + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels + " | " + displayMetrics.densityDpi + " DPI");

        Preference wifiMacPref = findPreference("deviceinfo_wifimac");
        // Uses the same wlan0 lookup as the quick view screen, which returns a fixed fallback
        // address when no wlan0 interface is found.
        wifiMacPref.setSummary(SingleQuickViewActivity.getMacAddr());

        // Reads the Bluetooth address from the secure settings table under the key
        // "bluetooth_address". The summary is set to whatever string comes back, which can be null
        // when the key is absent.
        String bluetoothAddress=Settings.Secure.getString(getContentResolver(), "bluetooth_address");
        Preference bluetoothMacPref = findPreference("deviceinfo_bluetoothaddress");
        bluetoothMacPref.setSummary(bluetoothAddress);

        // Lines are joined with CRLF, giving three lines: a heading, the total size and the free
        // space, each formatted by formatSize.
        String size = "Internal storage" + "\r\n" + "Total Size: " + getTotalInternalMemorySize() + "\r\n" + "Free Space: " + getAvailableInternalMemorySize();
        Preference storagePref = findPreference("deviceinfo_storage");
        storagePref.setSummary(size);

        String strPackages = "";
        PackageManager pm = getPackageManager();
        // GET_META_DATA adds each app's meta-data to the returned ApplicationInfo; the loop below
        // reads only packageName and sourceDir.
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            Log.d(TAG, "Installed package :" + packageInfo.packageName);
            Log.d(TAG, "Source dir : " + packageInfo.sourceDir);

            // Used for logging only; the launch intent is null for packages with no launcher
            // activity.
            Log.d(TAG, "Launch Activity :" + pm.getLaunchIntentForPackage(packageInfo.packageName));

            // The version name comes from a second lookup for each package. A package removed
            // between the two calls throws NameNotFoundException and is listed with an empty
            // version.
            String version = "";
            try {
                version = getPackageManager().getPackageInfo(packageInfo.packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = "";
            }
            // Appends one "name, ver x" line per package, e.g. "pkg.name, ver 1.0" followed by
            // CRLF.
            strPackages += packageInfo.packageName + ", ver " + version + "\r\n";
        }
        Preference pkgPref = findPreference("deviceinfo_package");
        // The whole package list goes into a single summary string.
        pkgPref.setSummary(strPackages);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears any pending disconnectCallback once the activity leaves the screen.
        stopInactivityTimer();
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        // Each user interaction clears any pending disconnectCallback.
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
     * Inner receiver that hands each battery intent to updatePrefs on the main thread.
     */
    class DeviceInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updatePrefs(intent);
        }
    }
}
