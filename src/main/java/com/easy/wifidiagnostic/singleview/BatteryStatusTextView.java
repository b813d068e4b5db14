/*
 * Draws a fixed column of battery details as white text, taking every value from the shared
 * SingleViewData instance each time it draws. onDraw first copies the current values into this
 * view's string fields through getBatteryInfo, and then drawBatteryInfoText lays out ten lines,
 * spaced by a gap derived from the view height. clearBatteryData blanks those fields and requests
 * a redraw, but the next onDraw reloads them from SingleViewData, so the text always follows the
 * shared data. onMeasure asks for half of each offered dimension, and every step logs and swallows
 * its own exceptions.
 */
package com.easy.wifidiagnostic.singleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.easy.wifidiagnostic.R;
import com.easy.wifidiagnostic.SingleQuickViewActivity;

import java.util.ArrayList;

public class BatteryStatusTextView extends View {
    Paint paint;
    /**
     * Shared data instance, fetched once in init; getBatteryInfo reads it on every draw.
     */
    SingleViewData svdata;
    private String PERCENTAGE_MARK = "%";
    private final String TAG = BatteryStatusTextView.class.getSimpleName();
    ArrayList<Integer> _signal_values = new ArrayList<Integer>();
    String batterytype = "", chargecycle = "", health = "", healthpercentage = "", level_in_string = "", plugmode = "", status = "", serial = "", technology = "", temp = "", volts = "";
    int labeltext_left = 0, labeltext_top = 0, labeltext_vertical_gap = 0, level = 0, padding_left = 0, padding_top = 0;
    float scrDensity = 0;
    int text_size = 0;

    public BatteryStatusTextView(Context context) {
        super(context);
        init();
    }

    public BatteryStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each line's baseline is labeltext_top plus n gaps, for n from 0 to 9. For a 400 px tall
     * view, top is 40 and the gap is 400/13 = 30, so the last line lands at 40 + 9*30 = 310. It
     * must run after getBatteryInfo, or it draws the values from the previous frame.
     */
    private void drawBatteryInfoText(Canvas canvas, Paint textPaint) {
        try {
            setTextSize();
            this.padding_left = getWidth() / 10;
            this.padding_top = getHeight() / 10;
            int top = this.padding_top;
            int left = this.padding_left;
            this.labeltext_top = top;
            this.labeltext_left = left;
            int viewHeight = getHeight();
            // Taller views use a smaller fraction of their height, so the gap does not grow
            // steadily with height. A 300 px view gets 300/11 = 27, while a 330 px view gets
            // 330/13 = 25.
            if (viewHeight > 300) {
                this.labeltext_vertical_gap = viewHeight / 13;
            } else {
                this.labeltext_vertical_gap = viewHeight / 11;
            }
            // onDraw passes this.paint in as textPaint, so anti-aliasing set here applies to the
            // text drawn below.
            this.paint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(this.text_size);
            canvas.drawText(getContext().getString(R.string.quick_view_battery_info), this.labeltext_left, this.labeltext_top, textPaint);
            canvas.drawText(getContext().getString(R.string.quick_view_battery_info_dummyline), this.labeltext_left, this.labeltext_top + this.labeltext_vertical_gap, textPaint);
            canvas.drawText(getContext().getString(R.string.quick_view_battery_level) + this.level_in_string, this.labeltext_left, this.labeltext_top + 2 * this.labeltext_vertical_gap, textPaint);
            canvas.drawText(getContext().getString(R.string.quick_view_battery_health) + this.health, this.labeltext_left, this.labeltext_top + 3 * this.labeltext_vertical_gap, textPaint);
            canvas.drawText(getContext().getString(R.string.quick_view_battery_status) + this.status, this.labeltext_left, this.labeltext_top + 4 * this.labeltext_vertical_gap, textPaint);
            canvas.drawText(getContext().getString(R.string.quick_view_battery_temp) + this.temp + " C", this.labeltext_left, this.labeltext_top + 5 * this.labeltext_vertical_gap, textPaint);
            canvas.drawText(getContext().getString(R.string.quick_view_battery_volts) + this.volts + " V", this.labeltext_left, this.labeltext_top + 6 * this.labeltext_vertical_gap, textPaint);
            canvas.drawText(getContext().getString(R.string.quick_view_battery_tech) + this.technology, this.labeltext_left, this.labeltext_top + 7 * this.labeltext_vertical_gap, textPaint);
            canvas.drawText(getContext().getString(R.string.quick_view_battery_power) + this.plugmode, this.labeltext_left, this.labeltext_top + 8 * this.labeltext_vertical_gap, textPaint);
            // The tenth and last line, at n = 9. For a 200 px tall view, top is 20 and the gap is
            // 18, which puts this baseline at 182.
            canvas.drawText(getContext().getString(R.string.quick_view_battery_cycle) + this.chargecycle, this.labeltext_left, 9 * this.labeltext_vertical_gap + this.labeltext_top, textPaint);

        } catch (Exception e) {
            Log.d(TAG, "drawBatteryInfoText : " + e.getMessage());
        }
    }

    private void getBatteryInfo() {
        try {
            // Formats the integer level as text, so 85 becomes "85%". Any value is accepted here,
            // including values outside 0 to 100.
            this.level_in_string = String.valueOf(this.svdata.getLevelValue()) + "%";
            this.health = this.svdata.getHealthValue();
            this.status = this.svdata.getStatusValueBattery();
            this.temp = this.svdata.getTempValue();
            this.volts = this.svdata.getVoltsValue();
            this.technology = this.svdata.getTechnology();
            this.plugmode = this.svdata.getPlugmode();
            this.serial = this.svdata.getSerial();
            this.chargecycle = this.svdata.getChargeCycle();
        } catch (Exception e) {
            Log.d(TAG, "getBatteryInfo: " + e.getMessage());
        }
    }

    private void init() {
        this.paint = new Paint();
        this.svdata = SingleViewData.getInstance();
    }

    /**
     * Sizes text from the activity's static screen dimensions, not from this view's size. Text is
     * 15 only when both dimensions are at least 400, so a 480x320 screen gets 10.
     */
    private void setTextSize() {
        try {
            int screenWidth = SingleQuickViewActivity.width;
            int screenHeight = SingleQuickViewActivity.height;
            if ((screenWidth >= 400) && (screenHeight >= 400)) {
                this.text_size = 15;
            } else {
                this.text_size = 10;
            }
        } catch (Exception e) {
            Log.d(TAG, "setTextSize: " + e.getMessage());
        }
    }

    /**
     * Blanks the cached fields and requests a redraw. onDraw then repopulates them from
     * SingleViewData, so clearing the shared data is what actually empties the display.
     */
    public void clearBatteryData() {
        this.level = 0;
        this.health = "";
        this.status = "";

        this.temp = "";
        this.volts = "";
        this.technology = "";
        this.plugmode = "";
        this.serial = "";
        this.chargecycle = "";
        this.healthpercentage = "";
        this.batterytype = "";
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The values are loaded before drawing so that each frame shows the shared data as it
            // is at draw time.
            getBatteryInfo();
            drawBatteryInfoText(canvas, paint);
        } catch (Exception e) {
            Log.d(TAG, "BatteryStatusTextView-onDraw : " + e.getMessage());
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // Halves the spec size whatever the measure mode is, so an offered width of 1080 gives
            // a measured width of 540.
            setMeasuredDimension(measuredWidth / 2, measuredHeight / 2);
        } catch (Exception e) {
            Log.d(TAG, "BatteryStatusTextView onMeasure: " + e.getMessage());
        }
    }

    /**
     * Only schedules a redraw; the fresh values are read in onDraw.
     */
    public void update() {
        invalidate();
    }
}
