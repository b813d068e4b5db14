/*
 * Acts as a command-line harness and supplies helpers that SingleQuickViewActivityTest reuses. The
 * main test first sets the battery and Wi-Fi state from the properties and then builds the
 * activity, so the activity sees that state during its own setup. After that it runs the looper in
 * real time, so that timed posts can fire before the rows and screenshot are taken.
 */
package com.easy.wifidiagnostic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: Robolectric is the host that starts the activity named by -Dactivity, after handing
 * the app the battery (-Dbattery) and Wi-Fi (-Dwifi) state given on the command line. It runs the
 * main looper for -Dseconds of real time, prints each preference row as "title: summary" and
 * saves the window as target/ACTIVITY.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Splits on commas, then on the first '=' only, so a value may hold '=' but not ','. A later
     * duplicate key replaces an earlier one. A piece with no '=', including an empty list, throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> pairs(String list) {
        Map<String, String> map = new HashMap<>();
        for (String pair : list.split(",")) {
            String[] keyValue = pair.split("=", 2);
            map.put(keyValue[0], keyValue[1]);
        }
        return map;
    }

    /** Sends the sticky battery broadcast with BatteryManager's extras given as name=value pairs. */
    static void handBattery(String extras) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        for (Map.Entry<String, String> extra : pairs(extras).entrySet()) {
            // The technology is the only string extra. Every other value is parsed as an int, and
            // a non-numeric value throws NumberFormatException.
            if (extra.getKey().equals(BatteryManager.EXTRA_TECHNOLOGY)) {
                intent.putExtra(extra.getKey(), extra.getValue());
            } else {
                intent.putExtra(extra.getKey(), Integer.parseInt(extra.getValue()));
            }
        }
        // A sticky broadcast stays available, so an activity that registers for it later still
        // receives it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
    }

    /** Sets the Wi-Fi connection info (ssid, bssid, rssi, ip) and makes Wi-Fi the active network. */
    static void handWifi(String info) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> given = pairs(info);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadowInfo = shadowOf(wifiInfo);
        // A missing ssid or bssid is set as null. The rssi defaults to -127 and the ip to 0.0.0.0.
        shadowInfo.setSSID(given.get("ssid"));
        shadowInfo.setBSSID(given.get("bssid"));
        shadowInfo.setRssi(Integer.parseInt(given.getOrDefault("rssi", "-127")));
        shadowInfo.setInetAddress(InetAddress.getByName(given.getOrDefault("ip", "0.0.0.0")));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // Marks Wi-Fi as the connected active network. Tests that need another network replace
        // this afterwards.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper while the given milliseconds of real time pass. */
    static void runFor(long millis) throws InterruptedException {
        // Uses wall-clock time so real-time delays can elapse. Each pass sleeps 20 ms and then
        // idles, so a positive duration gets at least one idle and a zero or negative one gets
        // none.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launch() throws Exception {
        // State is supplied before the activity is created, so its first reads and registrations
        // see it.
        if (System.getProperty("battery") != null) {
            handBattery(System.getProperty("battery"));
        }
        if (System.getProperty("wifi") != null) {
            handWifi(System.getProperty("wifi"));
        }

        String name = System.getProperty("activity");
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.easy.wifidiagnostic." + name).asSubclass(Activity.class)).setup().get();
        // The default is three seconds.
        runFor(1000L * Long.parseLong(System.getProperty("seconds", "3")));

        if (activity instanceof PreferenceActivity) {
            PreferenceScreen screen = ((PreferenceActivity) activity).getPreferenceScreen();
            // Lists only the top-level rows of the screen; rows inside nested screens are not
            // expanded.
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                Preference row = screen.getPreference(i);
                System.out.println(row.getTitle() + ": " + row.getSummary());
            }
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup has laid it out. NATIVE graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
