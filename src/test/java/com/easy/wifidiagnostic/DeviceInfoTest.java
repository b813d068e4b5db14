/*
 * Checks that DeviceInfo fills its rows from the faked build, secure settings, file-system stats
 * and package manager. It also pins the size-format rules and the empty result when no external
 * storage is mounted. All fakes are set up before the activity is built, because the rows are read
 * when it is created.
 */
package com.easy.wifidiagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * Turns a null summary into "null" so that a missing row fails the comparison with a readable
     * value.
     */
    private static String summary(DeviceInfo activity, String key) {
        return String.valueOf(activity.findPreference(key).getSummary());
    }

    @Test
    public void rowsShowModelBluetoothStorageAndPackages() {
        Application app = RuntimeEnvironment.getApplication();
        // These shadows are set before the activity is built, because its rows take these values
        // during setup.
        ShadowBuild.setId("BUILD.ID.1");
        ShadowBuild.setModel("Test Phone 7");
        Settings.Secure.putString(app.getContentResolver(), "bluetooth_address", "AA:BB:CC:DD:EE:FF");
        // 4096-byte blocks: 1,000,000 in all (3,906MB), 250,000 available (976MB).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 250000);
        // Installs an extra package with a version name, so the package list has a known entry to
        // look for.
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.example.tool";
        tool.versionName = "2.5";
        tool.applicationInfo = new ApplicationInfo();
        tool.applicationInfo.packageName = tool.packageName;
        shadowOf(app.getPackageManager()).installPackage(tool);

        DeviceInfo activity = Robolectric.buildActivity(DeviceInfo.class).setup().get();
        assertEquals("Test Phone 7", summary(activity, "deviceinfo_model"));
        assertEquals("AA:BB:CC:DD:EE:FF", summary(activity, "deviceinfo_bluetoothaddress"));
        assertEquals("Internal storage\r\nTotal Size: 3,906MB\r\nFree Space: 976MB",
                summary(activity, "deviceinfo_storage"));
        String packages = summary(activity, "deviceinfo_package");
        assertTrue(packages, packages.contains("com.example.tool, ver 2.5\r\n"));
        // The app under test is listed too, and each entry ends with CRLF.
        assertTrue(packages, packages.contains("com.easy.wifidiagnostic, ver 1.0\r\n"));
    }

    @Test
    public void formatSizeRules() {
        // Below 1024 the number is printed without a unit but with grouping. 1500 / 1024 truncates
        // to 1, giving "1KB", so no rounding is done.
        assertEquals("1,023", DeviceInfo.formatSize(1023));
        assertEquals("1KB", DeviceInfo.formatSize(1500));
        assertEquals("1,023KB", DeviceInfo.formatSize(1024L * 1024 - 1));
        // 1,048,576 bytes is the first value shown in MB. MB is the largest unit: 1 TiB comes out
        // as "1,048,576MB".
        assertEquals("1MB", DeviceInfo.formatSize(1024L * 1024));
        assertEquals("5,120MB", DeviceInfo.formatSize(5368709120L));
        assertEquals("1,048,576MB", DeviceInfo.formatSize(1024L * 1024 * 1024 * 1024));
    }

    @Test
    public void externalSizesAreEmptyWhenNothingIsMounted() {
        // When the storage state is anything but mounted, both external sizes are the empty
        // string, not zero.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", DeviceInfo.getTotalExternalMemorySize());
        assertEquals("", DeviceInfo.getAvailableExternalMemorySize());
    }
}
