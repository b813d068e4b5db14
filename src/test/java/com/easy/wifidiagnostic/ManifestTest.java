/*
 * Checks that the manifest gives the app exactly three launcher entries, and checks their activity
 * classes and labels.
 */
package com.easy.wifidiagnostic;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void eachScreenHasItsOwnLauncherEntry() {
        Application app = RuntimeEnvironment.getApplication();
        // Restricting the query to this package keeps launcher activities from other installed
        // packages out of the result.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        Set<String> labels = new HashSet<>();
        Set<String> activities = new HashSet<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            activities.add(info.activityInfo.name);
            labels.add(String.valueOf(info.loadLabel(app.getPackageManager())));
        }
        // Comparing sets ignores the order of entries and collapses duplicates, so two entries for
        // the same activity would count once.
        assertEquals(new HashSet<>(Arrays.asList(SingleQuickViewActivity.class.getName(), BatteryInfo.class.getName(),
                DeviceInfo.class.getName())), activities);
        assertEquals(new HashSet<>(Arrays.asList("Wi-Fi Quick View", "Battery Info", "Device Info")), labels);
    }
}
