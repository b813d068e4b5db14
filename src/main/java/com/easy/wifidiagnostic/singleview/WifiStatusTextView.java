/*
 * Draws a panel of Wi-Fi details, read fresh from SingleViewData each time it draws. onDraw picks
 * a text size from the activity's static screen dimensions, then drawWifiInfoText copies the
 * current values into fields and draws nine lines spaced by a gap based on the view height.
 * clearChart blanks the shared Wi-Fi values, so every other reader of SingleViewData also sees
 * them empty until they are set again. Size changes and update both trigger a redraw, and
 * onMeasure requests half of each offered dimension.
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

public class WifiStatusTextView extends View {

	public interface OnChartLongClickListener {
		void onChartLongClick(View view, int position);
	}

	/**
	 * Shared instance fetched in init; every value drawn comes from it.
	 */
	SingleViewData data;
	Paint paint;
	private final String TAG = WifiStatusTextView.class.getSimpleName();
	String ap_mac = "";
	int bar_text_size = 20;
	int chartSize = 0;
	int chart_bottom = 0;
	int chart_left = 0;
	int chart_right = 0;
	int chart_top = 0;
	String config_ssid = "";
	int corner_radius = 3;
	String ip = "";
	String mac = "";
	int padding_left = 0;
	int padding_top = 0;
	String signal = "";
	String ssid = "";
	String status = "";
	int text_size = 0;
	int viewSize = 0;
	boolean wifiPollEnable = false;
	String wifi_state = "";

	public WifiStatusTextView(Context context) {
		super(context);
		init();
	}

	public WifiStatusTextView(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	/**
	 * Line n is drawn at top + n*lineGap, for n from 0 to 8. A 250 px tall view has top 25 and a
	 * gap of 250/11 = 22, so the signal line lands at 25 + 176 = 201.
	 */
	private void drawWifiInfoText(Canvas canvas, Paint textPaint) {
		try {
			this.padding_left = (getWidth() / 10);
			this.padding_top = (getHeight() / 10);
			int left = this.padding_left;
			int top = this.padding_top;
			this.paint.setAntiAlias(true);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(this.text_size);
			int viewHeight = getHeight();
			int lineGap = 0;
			if (viewHeight > 300)
				lineGap = viewHeight / 13;
			else
				lineGap = viewHeight / 11;
			// These are copied on every draw, so changes made through SingleViewData setters
			// appear at the next redraw.
			this.wifi_state = this.data.getWifiState();
			this.status = this.data.getStatusValueWifi();
			this.ssid = this.data.getSsidValue();
			this.ip = this.data.getIpValue();
			this.mac = this.data.getMacValue();
			this.ap_mac = this.data.getApMacValue();

			this.signal = this.data.getSignalValue();
			canvas.drawText(
					getContext().getString(R.string.quick_view_wifi_info), left,
					top, textPaint);
			canvas
					.drawText(
							getContext().getString(
									R.string.quick_view_wifi_info_dummyline),
							left, top + lineGap, textPaint);
			canvas
					.drawText(getContext().getString(R.string.quick_view_wifi_state)
							+ this.wifi_state, left, top + 2 * lineGap, textPaint);
			canvas.drawText(getContext().getString(
					R.string.quick_view_wifi_network) + this.status, left, top + 3
					* lineGap, textPaint);
			canvas.drawText(getContext().getString(
					R.string.quick_view_wifi_ssid) + this.ssid, left, top + 4 * lineGap,
					textPaint);
			canvas.drawText(getContext().getString(
					R.string.quick_view_wifi_ip) + this.ip, left, top + 5 * lineGap,
					textPaint);
			canvas.drawText(getContext().getString(
					R.string.quick_view_wifi_mac) + this.mac, left, top + 6 * lineGap,
					textPaint);
			canvas.drawText(getContext().getString(
					R.string.quick_view_wifi_apmac) + this.ap_mac, left, top + 7
					* lineGap, textPaint);

			// " dBm" is always appended, so a blank signal after clearChart still shows the unit.
			canvas.drawText(
					getContext().getString(R.string.quick_view_wifi_signal)
							+ this.signal + " dBm", left, top + 8 * lineGap, textPaint);
		} catch (Exception e) {

			Log.d(this.TAG, "drawWifiInfoText : " + e.getMessage());
		}
	}

	private void init() {
		this.paint = new Paint();
		this.data = SingleViewData.getInstance();

	}

	/**
	 * There are three tiers, checked smallest first. Either dimension under 400 gives 10.
	 * Otherwise either under 600 gives 15. Only when both are at least 600 is the size 36. For
	 * example, 540x960 gets 15 and 720x1280 gets 36.
	 */
	private void setTextSize() {
		try {
			int screenWidth = SingleQuickViewActivity.width;
			int screenHeight = SingleQuickViewActivity.height;
			if((screenWidth<400) || (screenHeight<400))
			{
			this.text_size = 10;
			}

			else if ((screenWidth < 600) || (screenHeight < 600))
				 {
				this.text_size = 15;
			    }
			else
			
			{ this.text_size = 36;}
			
		} catch (Exception e) {
			Log.d(this.TAG, "setTextSize: " + e.getMessage());
		}
	}

	/**
	 * Clears the Wi-Fi values in SingleViewData, which the next draw reads.
	 */
	public void clearChart() {
		this.data.setWifiState("");
		this.data.setSsidValue("");
		this.data.setIpValue("");
		this.data.setMacValue("");
		this.data.setApMacValue("");
		this.data.setStatusValueWifi("");
		// setSignalValue parses its value, so the blank signal is set directly.
		this.data._signal = "";
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The text size must be chosen before drawWifiInfoText, which applies text_size to the
		// paint. onDraw has no try of its own because each helper catches its own exceptions.
		setTextSize();
		drawWifiInfoText(canvas, paint);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		try {
			int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			// Halves the spec size whatever the mode is, so an offered height of 800 gives a
			// measured height of 400.
			setMeasuredDimension(measuredWidth / 2, measuredHeight / 2);
		} catch (Exception e) {
			Log.d(this.TAG, "WifiStatusTextView onMeasure: "
					+ e.getMessage());
		}
	}

	/**
	 * Redraws after a resize because the padding and line gap are derived from the current width
	 * and height.
	 */
	protected void onSizeChanged(int w, int h, int oldw,
			int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		invalidate();
	}

	public void update() {
		invalidate();
	}
}
