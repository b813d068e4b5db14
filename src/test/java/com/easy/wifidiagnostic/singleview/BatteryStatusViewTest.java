/*
 * Checks that BatteryStatusView turns the level in SingleViewData into its label text while
 * drawing, with 100 as the highest level shown as a percentage.
 */
package com.easy.wifidiagnostic.singleview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusViewTest {

    @Test
    public void levelAboveHundredDrawsTheUnknownIcon() {
        BatteryStatusView view = new BatteryStatusView(RuntimeEnvironment.getApplication());
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The view reads the level from the shared singleton, so it is set before each draw.
        SingleViewData.getInstance().setLevelValue(100);
        view.draw(canvas);
        assertEquals("100%", view.level_in_string);
        SingleViewData.getInstance().setLevelValue(101);
        view.draw(canvas);
        // Any level over 100 switches the label to the unknown text.
        assertEquals("Unknown level", view.level_in_string);
    }
}
