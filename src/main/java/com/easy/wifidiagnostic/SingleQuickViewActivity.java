/*
 * Runs a full-screen dashboard of live Wi-Fi and battery state with a banner ad. Between onStart
 * and onStop, a chain of pollWifiStatus tasks sleeps one second off the main thread. Each task
 * then calls updateWifiData on the main thread and starts the next task while wifiPollEnable is
 * true; stopPoll clears that flag and cancels the waiting task. A receiver registered in onCreate
 * for ACTION_BATTERY_CHANGED runs updateBatteryInfo on each battery change. Both paths write into
 * the shared SingleViewData singleton and then call update() on their status views.
 */
package com.easy.wifidiagnostic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.easy.wifidiagnostic.singleview.BatteryStatusTextView;
import com.easy.wifidiagnostic.singleview.BatteryStatusView;
import com.easy.wifidiagnostic.singleview.SingleViewData;
import com.easy.wifidiagnostic.singleview.WifiStatusTextView;
import com.easy.wifidiagnostic.singleview.WifiStatusView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class SingleQuickViewActivity extends Activity {
    private final String TAG = "SingleQuickViewActivity";

    SingleViewData svdata;
    WifiManager wifiManager;
    /**
     * Screen size in pixels from the default display, shared through static fields and overwritten
     * on every onCreate.
     */
    public static int height;
    public static int width;

    /**
     * Battery values last written by updateBatteryInfo, kept as display text except the level
     * percentage.
     */
    String batt_technology = "";
    String batt_status = "";
    int batt_level = 0;
    String batt_temp = "";
    String batt_voltage = "";
    String batt_health = "";
    String batt_healthpercentage = "";
    String batt_chargecycle = "";
    String batt_plugmode = "";
    String batt_serialnumber = "";

    Timer pollTimer;
    int pollCount = 201;
    private AdView mAdView;

    private void setWindowLayout(boolean fullscreen) {
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Finds the interface named wlan0, in any letter case, and formats its hardware address as
     * colon-separated upper-case hex. A wlan0 without a hardware address gives "", while no wlan0
     * or an exception gives the fixed fallback returned at the end.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a Byte prints its unsigned value, so -1 becomes "FF" and 10 becomes
                    // "0A"; each byte is followed by a colon.
                    macText.append(String.format("%02X:", b));
                }

                if (macText.length() > 0) {
                    // Removes the trailing colon, so the bytes 0x0A and 0x1B end as "0A:1B".
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }
        } catch (Exception ex) {
            Log.e("kim", ex.toString());
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Reads the current Wi-Fi connection, copies the SSID, state, RSSI, BSSID, MAC and IP into
     * svdata, then redraws both Wi-Fi views. It is called from onPostExecute on the main thread,
     * where view updates must happen.
     */
    private void updateWifiData() {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5);

        // update SSID
        svdata.setSsidValue(connectionInfo.getSSID());

        // update connection status
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means the active network is Wi-Fi. With no active network, or with mobile data
        // active, the screen shows DISCONNECTED even if Wi-Fi is associated.
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        boolean isWifiConnected = (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);

        if (isWifiConnected) {
            svdata.setWifiState("CONNECTED");
            svdata.setStatusValueWifi("COMPLETED");
        } else {
            svdata.setWifiState("DISCONNECTED");
            svdata.setStatusValueWifi("NOT COMPLETED");
        }

        // RSSI is stored twice: as a number added to the signal history and as text for the label.
        svdata.insertSignalValue(connectionInfo.getRssi());
        svdata.setApMacValue(connectionInfo.getBSSID());
        svdata.setMacValue(getMacAddr());
        // formatIpAddress reads the int in little-endian byte order, so 0x0100A8C0 becomes
        // 192.168.0.1.
        svdata.setIpValue(Formatter.formatIpAddress(connectionInfo.getIpAddress()));
        svdata.setSignalValue("" + connectionInfo.getRssi());

        wsv.update();
        wstv.update();
    }

    /**
     * Views, svdata and the battery receiver are set up here, before onStart starts polling,
     * because updateWifiData uses wsv, wstv and svdata.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        try {
            Log.d(TAG, "SingleQuickViewActivity onCreate");
            // requestWindowFeature must come before setContentView, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_single_quick_view);

            wsv = findViewById(R.id.wifiStatus);
            wstv = findViewById(R.id.wifiStatusText);
            svdata = SingleViewData.getInstance();
            // The sticky battery broadcast may be delivered inside this call, so svdata is set first.
            registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            Log.d(TAG, "onCreate: " + e.getMessage());
        }

        // Paints the window's root view black behind the status views.
        wsv.getRootView().setBackgroundColor(getResources().getColor(android.R.color.black));

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The banner declared in the layout loads one ad request; its pause, resume and destroy
        // calls are forwarded from the matching lifecycle methods.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);

    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mBatInfoReceiver);
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "SingleQuickViewActivity onResume");
        // Clears any pending disconnectCallback each time the activity returns to the foreground.
        resetInactivityTimer();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "SingleQuickViewActivity onStart");
        // Polling runs only while the activity is visible: onStart begins a chain and onStop ends
        // it.
        startPoll();
        Log.d(TAG, "Started WiFi polling");
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "SingleQuickViewActivity onStop");
        stopPoll();
        // stopPoll cancels the sleeping task, so its onPostExecute neither updates nor reschedules.
        Log.d(TAG, "Stopped WiFi polling");
        stopInactivityTimer();
        super.onStop();
    }

    public void onUserInteraction() {
        // Clears any pending disconnectCallback before the framework handles the interaction.
        resetInactivityTimer();
        super.onUserInteraction();
    }

    public void resetInactivityTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    /**
     * Setting wifiPollEnable before the first task matters, because onPostExecute reschedules only
     * while the flag is true.
     */
    public void startPoll() {
        wifiPollEnable = true;
        try {
            // THREAD_POOL_EXECUTOR is used so the one-second sleep does not block the serial
            // AsyncTask queue. Each onStart starts a new chain; stopPoll cancels the one before.
            pollTask = new pollWifiStatus();
            pollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopInactivityTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    /**
     * Relies on pollTask having been set by startPoll, which onStart runs before onStop.
     * cancel(false) lets the sleep run out rather than interrupting it. clearChart has its own try
     * block so a chart failure does not stop onStop.
     */
    public void stopPoll() {
        wifiPollEnable = false;
        pollTask.cancel(false);
        try {
            wsv.clearChart();
        } catch (Exception e) {
            Log.d(TAG, "wsv.clearChart() exception.");
            e.printStackTrace();
        }
    }

    /**
     * Called for every ACTION_BATTERY_CHANGED delivery, including the sticky one at registration.
     * Converts the extras to display text, stores them in the batt_* fields and svdata, then
     * redraws the battery views looked up by id.
     */
    private void updateBatteryInfo(Intent intent)
    {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // Dividing in float before truncating means level 87 of scale 100 gives 87, and level 130
        // of scale 150 gives 86.
        batt_level = (int) (level / (float) scale * 100);
        batt_status = BatteryInfo.statusText(this, intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
        batt_health = BatteryInfo.healthText(this, intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
        // A missing extra shows as unknown; 0 means no power source.
        batt_plugmode = BatteryInfo.pluggedText(this, intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
        // Temperature comes in tenths of a degree and voltage in mV; the views add " C" and " V".
        batt_temp = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
        // Millivolts become volts, so 4123 gives "4.123".
        batt_voltage = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f);
        batt_technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        if (batt_technology == null) {
            batt_technology = getString(R.string.battery_technology_unknown);
        }
        // Charge cycles are read only when the extra is present; otherwise the unknown text is
        // shown instead of 0.
        if (intent.hasExtra(BatteryManager.EXTRA_CYCLE_COUNT)) {
            batt_chargecycle = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_CYCLE_COUNT, 0));
        } else {
            batt_chargecycle = getString(R.string.battery_charge_cycle_unknown);
        }

        svdata.setLevelValue(batt_level);
        svdata.setStatusValueBattery(batt_status);
        svdata.setHealthValue(batt_health);
        svdata.setTempValue(batt_temp);
        svdata.setVoltsValue(batt_voltage);
        svdata.setTechnology(batt_technology);
        svdata.setPlugmode(batt_plugmode);
        svdata.setChargeCycle(batt_chargecycle);
        ((BatteryStatusView) findViewById(R.id.batteryStatus)).update();
        ((BatteryStatusTextView) findViewById(R.id.batteryStatusText)).update();
    }

    // waits one second, then refreshes the WiFi data and reschedules itself while polling is enabled
    private class pollWifiStatus extends AsyncTask<String, Void, String> {
        /**
         * Runs on a pool thread and only sleeps, which sets the one-second poll interval; an
         * interrupt is printed and the task still completes.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Runs on the main thread. A new task is created each round because an AsyncTask instance
         * can execute only once.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                if (!wifiPollEnable)
                    return;
                updateWifiData();
                // Replacing pollTask keeps it pointing at the task that stopPoll must cancel.
                pollTask = new pollWifiStatus();
                pollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Runnable disconnectCallback = new DisconnectCallback();
    private Handler disconnectHandler = new DisconnectHandler();

    class DisconnectHandler extends Handler {
        public void handleMessage(Message msg) {
        }
    }

    class DisconnectCallback implements Runnable {
        @Override
        public void run() {
        }
    }

    private BroadcastReceiver mBatInfoReceiver = new BatteryInfoReceiver();
    /**
     * Read and written on the main thread only, by startPoll, stopPoll and onPostExecute.
     */
    boolean wifiPollEnable = false;
    /** The task that the current poll chain waits on; stopPoll cancels it. */
    pollWifiStatus pollTask;

    String retVal = "";
    String title = "";

    WifiStatusTextView wstv = null;
    WifiStatusView wsv = null;

    /**
     * Registered in onCreate and unregistered in onDestroy; passes each battery intent to
     * updateBatteryInfo on the main thread.
     */
    class BatteryInfoReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "BroadcastReceiver for ACTION_BATTERY_CHANGED received...");
                updateBatteryInfo(intent);
            }
    }
}
