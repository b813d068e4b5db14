/*
 * Drives SingleQuickViewActivity and reads the results from the SingleViewData singleton that the
 * activity writes to. The Wi-Fi tests set connection info through Launch.handWifi and then run the
 * looper until a poll writes a reading. The battery test sends a sticky broadcast before setup.
 * Because the singleton outlives each test, its signal history is cleared first, and Wi-Fi state
 * is blanked where a test waits for a fresh value.
 */
package com.easy.wifidiagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.easy.wifidiagnostic.singleview.SingleViewData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SingleQuickViewActivityTest {
    /**
     * The same instance the activity writes to, shared across every test in the run.
     */
    private final SingleViewData data = SingleViewData.getInstance();

    /** Runs the main looper until done, for ten seconds at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Returns early once the condition holds. After 500 passes it returns without failing,
        // leaving the following asserts to report the problem.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Launch.runFor(20);
        }
    }

    @Before
    public void clearHistory() {
        // History left by an earlier test would change the size counts the waits depend on.
        data.retrieveSignalValues().clear();
    }

    @Test
    public void pollShowsConnectedWifiNewestFirstAndStopEndsIt() throws Exception {
        Launch.handWifi("ssid=Lab,bssid=00:11:22:33:44:55,rssi=-55,ip=10.1.2.3");
        ActivityController<SingleQuickViewActivity> controller =
                Robolectric.buildActivity(SingleQuickViewActivity.class).setup();
        runUntil(() -> data.retrieveSignalValues().size() == 1);
        // A second reading with a new rssi. The wait ends only when the history holds two entries.
        Launch.handWifi("ssid=Lab,bssid=00:11:22:33:44:55,rssi=-82,ip=10.1.2.3");
        runUntil(() -> data.retrieveSignalValues().size() == 2);
        assertEquals("CONNECTED", data.getWifiState());
        assertEquals("COMPLETED", data.getStatusValueWifi());
        assertEquals("\"Lab\"", data.getSsidValue());
        assertEquals("10.1.2.3", data.getIpValue());
        assertEquals("00:11:22:33:44:55", data.getApMacValue());
        assertEquals("-82", data.getSignalValue());
        // The newest reading comes first: -82 was set after -55.
        assertEquals(Arrays.asList(-82, -55), data.retrieveSignalValues());

        controller.pause().stop();
        // The history is expected to be empty after stopping, and 1.5 s of looping gives any
        // pending poll time to run and add a reading.
        Launch.runFor(1500);
        assertTrue(data.retrieveSignalValues().toString(), data.retrieveSignalValues().isEmpty());
    }

    @Test
    public void quickStopAndStartLeavesOnePollChain() throws Exception {
        List<Runnable> polls = new ArrayList<>();
        // AsyncTasks are queued here instead of run, so the test controls when each poll executes.
        ShadowPausedAsyncTask.overrideExecutor(polls::add);
        Launch.handWifi("ssid=Lab,bssid=00:11:22:33:44:55,rssi=-55,ip=10.1.2.3");
        ActivityController<SingleQuickViewActivity> controller =
                Robolectric.buildActivity(SingleQuickViewActivity.class).setup();
        // Stopping and starting again before any poll runs can leave tasks from both starts in the
        // queue.
        controller.pause().stop().restart().resume();
        // Runs a copy, because running a poll may queue more tasks in the same list.
        for (Runnable poll : new ArrayList<>(polls)) {
            poll.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only one reading is expected, so at most one of the queued chains records a value.
        assertEquals(Arrays.asList(-55), data.retrieveSignalValues());
        controller.pause().stop();
    }

    @Test
    public void anotherNetworkOrNoneIsDisconnected() throws Exception {
        // Blanks the state so the wait below can tell when the activity has written a new value.
        data.setWifiState("");
        Launch.handWifi("ssid=Lab,bssid=00:11:22:33:44:55,rssi=-55,ip=10.1.2.3");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi info is present, but the active network is mobile, and that is expected to count
        // as disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<SingleQuickViewActivity> controller =
                Robolectric.buildActivity(SingleQuickViewActivity.class).setup();
        runUntil(() -> !data.getWifiState().isEmpty());
        assertEquals("DISCONNECTED", data.getWifiState());
        assertEquals("NOT COMPLETED", data.getStatusValueWifi());

        data.setWifiState("");
        // No active network at all gives the same disconnected texts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        runUntil(() -> !data.getWifiState().isEmpty());
        assertEquals("DISCONNECTED", data.getWifiState());
        assertEquals("NOT COMPLETED", data.getStatusValueWifi());
        controller.pause().stop();
    }

    @Test
    public void batteryBroadcastReachesTheBatteryPanel() {
        // Level 30 out of scale 50 is 60. Status 2 and health 2 are BATTERY_STATUS_CHARGING and
        // BATTERY_HEALTH_GOOD. Temperature 312 tenths becomes "31.2", and 4100 mV becomes "4.1"
        // volts.
        Launch.handBattery("level=30,scale=50,status=2,health=2,voltage=4100,temperature=312,"
                + "android.os.extra.CYCLE_COUNT=120");
        // Setup alone delivers the sticky broadcast; pausing and stopping afterwards leaves the
        // stored values in place.
        Robolectric.buildActivity(SingleQuickViewActivity.class).setup().pause().stop();
        assertEquals("120", data.getChargeCycle());
        assertEquals(60, data.getLevelValue());
        assertEquals("Charging", data.getStatusValueBattery());
        assertEquals("Good", data.getHealthValue());
        assertEquals("31.2", data.getTempValue());
        assertEquals("4.1", data.getVoltsValue());
        assertEquals("Unknown technology", data.getTechnology());
        assertEquals("Unknown power source", data.getPlugmode());

        Launch.handBattery("level=30,scale=50");
        Robolectric.buildActivity(SingleQuickViewActivity.class).setup().pause().stop();
        // Without the cycle-count extra, the earlier "120" is replaced by "Unknown" and not kept.
        assertEquals("Unknown", data.getChargeCycle());
    }
}
