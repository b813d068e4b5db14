package com.easy.wifidiagnostic.singleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.easy.wifidiagnostic.SingleQuickViewActivity;

import java.util.ArrayList;

public class WifiStatusView extends View{
	private final String TAG = WifiStatusView.class.getSimpleName();
	Paint paint;
	String ap_mac = "";
	int chartSize = 0;
	int chart_bottom = 0;
	int chart_left = 0;
	int chart_right = 0;
	int chart_top = 0;
	String config_ssid = "";
	int corner_radius = 3;
	SingleViewData data;
	String ip = "";
	String mac = "";
	int padding = 0;
	int padding_left = 0;
	int padding_right = 0;
	int padding_top = 0;
	String signal = "";
	ArrayList<Integer> signal_values = new ArrayList<Integer>();
	String ssid = "";
	String status = "";
	int text_size = 0;
	int viewSize = 0;
	boolean wifiPollEnable = false;
	String wifi_state = "";
	int xaxis_bottom = 0;
	int xaxis_top = 0;
	int yaxis_left = 0;
	int yaxis_right = 0;
	
	/**
	 * Interface definition for a callback to be invoked when a chart
	 * visualization bar is long clicked.
	 */
	public interface OnChartLongClickListener {
		void onChartLongClick(View v, int index);
	}
	
	public WifiStatusView(Context context) {
        super(context);
        init();
    }
	
	public WifiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
	
	/**
	 * Calculates the Y offset based on the signal level that needs to be represented via height
	 * by the Y coordinate begin drawn
	 * @param signalLevel - WiFi signal level between -100 and -1
	 * @param y_height - The Y coordinate base value by which the offset must be calculated
	 */
	private int calculateYoffset(int signalLevel, int y_height){
		try {
			// Integer division happens before Math.round, so the round has no effect and the step
			// size is truncated. Example: y_height 400 and chart_top 60 give 340/55 = 6 pixels per
			// dB step.
			int y_offset_steps = Math.round(((y_height - this.chart_top)/55));
			signalLevel = Math.abs(signalLevel);
			// The bar top rises one step for each dB above -90. With a 6 px step, -50 lands 240 px
			// above y_height, and anything weaker than -90 lands below y_height.
			int yoffset = y_height - (y_offset_steps * (90 - signalLevel));
			// A magnitude of 0 (which includes the -200 sentinel after drawSignalBar maps it to 0)
			// or above 100 gets no bar height: y_height is returned, so the bar is flat.
			if (signalLevel <= 100 && signalLevel > 0) { //do not offset if signal is not between 0 and 100
				// Clamp keeps strong signals from drawing above 35 px from the top of the view.
				if (yoffset < 35) {
					yoffset = 35;
				}
				return yoffset;
			} else {
				return y_height; 
			}
		} catch (Exception e) {
			Log.d(TAG, "calculateYoffset : " + e.getMessage());
		}
		return 0;
	}
	
	/**
	 * Draws a bar that represents a particular level with its number displayed at the bottom 
	 * of the bar
	 * 
	 * @param paint - Paint object for the Canvas c
	 * @param c - Canvas upon which the level bar will be drawn
	 * @param level - The level for which the bar will be drawn
	 * @param signal_value - The value of the bar
	 * @param y_height - The Y coordinate at which the level bar will begin drawn
	 */
	private void drawSignalBar(Paint paint, Canvas c, int level, int signal_value, int y_height){
		// -200 marks a slot with no reading. Mapping it to 0 makes getSignalColor return green,
		// calculateYoffset return a flat bar, and the label read "0".
		if (signal_value == -200) {
			signal_value = 0;
		}
		try {
			// Bars are half the slot width, which leaves a gap between them. Example: a chart 205
			// px wide gives 200/20 = 10 px bars placed 20 px apart.
			int width = (((this.chart_right - this.chart_left) -5) / 20);
			int barSpacing = ((this.chart_right - this.chart_left) - 5) / 10;
			
			paint.setColor(getSignalColor(signal_value));
			c.drawRoundRect(new RectF(this.chart_left + ((level-1) * barSpacing), calculateYoffset(signal_value, y_height),  this.chart_left + width + ((level-1) * barSpacing), y_height), corner_radius, corner_radius, paint);
			paint.setColor(Color.WHITE);
			c.drawText(String.valueOf(level),  this.chart_left + ((level-1) * barSpacing), this.chart_bottom + 20, paint);
			paint.setColor(Color.BLACK);
			int signal_level_label_offset = this.chart_left + 10 + ((level-1) * barSpacing);
			// The canvas is rotated so the value label is drawn vertically, then rotated back by
			// the same amount around the same point. Both rotate calls must stay paired, or every
			// later drawing is skewed.
			c.rotate(-90, signal_level_label_offset, chart_bottom - 20);
			c.drawText(String.valueOf(signal_value),  this.chart_left + ((level-1) * barSpacing), this.chart_bottom - 20, paint);
			c.rotate(90, signal_level_label_offset, chart_bottom - 20);
		} catch (Exception e) {
			Log.d(TAG, "drawSignalBar :" + e.getMessage());
		}
		
	}
	
	/**
	 * Draws a bar and label representing the color that corresponds to a particular level
	 * @param paint - Paint object for the Canvas c
	 * @param c - Canvas upon which the level bar will be drawn
	 * @param signal_color - Color value of the color displayed next to the key label
	 * @param signal_label - Label string that describes the particular signal condition that the color represents
	 * @param start_x - The X coordinate at which the signal condition color break-down begins
	 * @param start_y - The Y coordinate at which the signal condition color break-down begins
	 */
	private void drawSignalConditionKey(Paint paint, Canvas c, int signal_color, String signal_label, int start_x, int start_y){
		try {
			paint.setTextSize(text_size); 
			paint.setColor(signal_color);
			c.drawRoundRect(new RectF( start_x, start_y, start_x + 50, start_y + 16), 5, 5, paint);
			paint.setColor(Color.BLACK);
			c.drawText(signal_label, start_x + 4, start_y + 12, paint);
		} catch (Exception e) {
			Log.d(TAG, "drawSignalConditionKey : " + e.getMessage());
		}
	}
	
	/**
	 * Draws the WiFi signal chart: the condition keys, the axes, the axis legend and the signal bars
	 * @param c Canvas upon which the level WiFi chart will be drawn
	 */
	private void drawWifiChart(Canvas c){
		try {
			setTextSize();
			int total_width = this.getWidth();
			int total_height = this.getHeight();
			// Layout is recomputed from the current size on every draw, so the chart follows size
			// changes without caching.
			this.padding_left = total_width / 10;
			this.padding_top = total_height / 10;
			this.padding = 5;
			this.chart_left = padding_left;
			this.chart_right = total_width - padding_left;
			this.chart_top = padding_top;
			this.chart_bottom = total_height - padding_top;
			
			paint.setAntiAlias(true);  
			int gq_start_x = this.chart_left;
			int gq_start_y = this.chart_top; 
			int fq_start_x = gq_start_x + (total_width / 4);
			
			int poorq_start_x = gq_start_x + ((total_width / 4) * 2);

			//Draw GOOD quality WiFi signal condition key
			drawSignalConditionKey(paint, c, Color.GREEN, "GOOD", gq_start_x, gq_start_y);
			//Draw FAIR quality WiFi signal condition key
			drawSignalConditionKey(paint, c, Color.YELLOW, "FAIR", fq_start_x, gq_start_y);
			//Draw POOR quality WiFi signal condition key
			drawSignalConditionKey(paint, c, Color.RED, "POOR", poorq_start_x, gq_start_y);
			
			// The x axis is a 4 px tall bar drawn 10 px above chart_bottom, and bars grow upward
			// from its top edge.
			this.xaxis_top = this.chart_bottom - (this.padding * 2);
			this.xaxis_bottom = this.chart_bottom - ((this.padding * 2) - 4);
			// The y axis is a 4 px wide bar drawn 20 px inside chart_right, and its legend is
			// placed just to the right of it.
			this.yaxis_left = this.chart_right - (this.padding * 4);
			this.yaxis_right = this.chart_right - ((this.padding * 4) - 4);
			
			paint.setColor(Color.WHITE);
			c.drawRect(this.chart_left, xaxis_top, this.yaxis_right, this.xaxis_bottom, paint);
			
			paint.setColor(Color.WHITE);
			c.drawRect(this.yaxis_left, this.chart_top, yaxis_right , xaxis_bottom, paint);
			
			int yaxis_legend_x = yaxis_right + 5;
			paint.setColor(Color.WHITE);
			// Legend labels use the same offset math as the bars, so they line up with bar
			// heights. The "db" label is placed at the -10 level.
			c.drawText("-50",  yaxis_legend_x, calculateYoffset(-50,xaxis_top), paint); 
			c.drawText("-90",  yaxis_legend_x, calculateYoffset(-90,xaxis_top), paint); 
			c.drawText("db",  yaxis_legend_x, calculateYoffset(-10,xaxis_top), paint);
			
			this.signal_values = this.data.retrieveSignalValues();
			
			// Iterates from the upper limit down to 0, drawing only the indices the list actually
			// holds. Each bar is drawn in its own try, so one failed bar does not stop the rest.
			// Level is index + 1, so slot 0 is drawn at chart_left.
			for (int index = SingleViewData.WIFI_CHART_BAR_NUM_UPPERLIMIT; index >= 0; index--){
				try {
					if(this.signal_values.size() > index){
						drawSignalBar(paint, c, index + 1, this.signal_values.get(index), xaxis_top);
					}
				} catch (Exception e) {
					Log.d(TAG, "drawSignalBar: " + e.getMessage());
				}
			}
	
		} catch (Exception e) {
			Log.d(TAG, "Failed to draw WiFi: " + e.getMessage());
		}
	}
	
	/**
	 * Returns the required color for a given signal level/strength based on
	 * common quality evaluation for WiFi signal level
	 * 
	 * @param level - The signal level between -1 and -100
	 */
	private int getSignalColor(int level){
		level = Math.abs(level);
		// Magnitudes 0 to 70 are green, 71 to 79 yellow, and 80 or more red. The gray return is
		// never reached for int input.
		if (level <= 70){
			return Color.GREEN;
		}else if(level < 80 && level >= 71){
			return Color.YELLOW;
		} else if(level >= 80){
			return Color.RED;
		}
		return Color.GRAY;
	}
	
	private void init() {
		paint = new Paint(); 
		this.data = SingleViewData.getInstance();
	}
	
	/**
	 * Set the text size based on the width or height of device screen
	 */
	private void setTextSize(){
		try {
			int width = SingleQuickViewActivity.width;
			int height = SingleQuickViewActivity.height;
			// A width or height under 400 takes priority and gives the small text size. The large
			// size needs both to be at least 600, and every other case gets 12.
			if (width < 400 || height < 400) {
				text_size = 10;
			} else if (width >= 600 && height >= 600) {
				text_size = 36;
			} else {
				text_size = 12;
			}
		} catch (Exception e) {
			Log.d(TAG, "setTextSize: " + e.getMessage());
		}
	}
	
	/**
	 * Clear the WiFi Signal Level chart Signal values
	 */
	public void clearChart(){
		// Clears the history in data, which drawWifiChart reads on the next draw.
		this.data.retrieveSignalValues().clear();
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setTextSize();
		drawWifiChart(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		try {
			// The view always asks for half of the offered size, whatever the spec mode is.
			int chartWidth =  MeasureSpec.getSize(widthMeasureSpec) / 2;
			int chartHeight = MeasureSpec.getSize(heightMeasureSpec) / 2;
			this.setMeasuredDimension(chartWidth, chartHeight);
		} catch (Exception e) {
			Log.d(TAG, "WifiStatusView onMeasure: " + e.getMessage());
		}
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.invalidate();
	}
	
	
	/**
	 * Update the WiFi signal chart display
	 */
	public void update(){
		this.invalidate();
	}
}
