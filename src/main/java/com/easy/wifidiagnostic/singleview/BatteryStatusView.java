/*
 * Draws a battery-shaped gauge for the level stored in SingleViewData: a gray body with a notch on
 * top, a black inner area, then a rounded fill whose height and color follow the level, with the
 * percentage drawn on top. onDraw recomputes every geometry field from the current view size
 * before drawing, and the draw helpers depend on those fields being set first. Levels from 0 to
 * 100 get the filled icon, and any other value gets the empty outline with a "?" marker. The view
 * measures itself at half of each offered size.
 */
package com.easy.wifidiagnostic.singleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.easy.wifidiagnostic.R;

import java.util.ArrayList;

public class BatteryStatusView extends View {
	/**
	 * Horizontal midpoint of the view, set in onDraw. All icon rectangles are laid out
	 * symmetrically around it.
	 */
	int centre;
	Paint paint;
	  private final String TAG = BatteryStatusView.class.getSimpleName();
	  ArrayList<Integer> _signal_values = new ArrayList<Integer>();
	  /**
	   * The half-widths grow in this order: notch, fill, inner layer, outer layer. Each layer
	   * drawn later is narrower, so a rim of the layer underneath stays visible.
	   */
	  private int bat_icon_innerlayer_width_half = 0;
	  private int bat_icon_notch_width_half = 0;
	  private int bat_icon_outerlayer_width_half = 0;
	  private int bat_icon_width_half = 0;
	  private int height = 0;
	  int icon_height = 0, icon_top = 0, level = 0, notch_height = 0, padding = 0;
	  String level_in_string = "";
	  DisplayMetrics metrics = null;
	  float scrDensity = 0;
	  private int width = 0;

	  public BatteryStatusView(Context context) {
	    super(context);
	    init();
	  }

	  public BatteryStatusView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init();
	  }

	  public BatteryStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	    init();
	  }

	  // Distance from the top of the icon body down to the fill line for the given level.
	  private int calculateIconBatLevelOffset(int levelPercent, int iconHeight) {
	    // With an icon height of 300 and a level of 40, the offset is 300 - 3*40 = 180, so the
	    // fill begins 180 px below the body top. A level of 100 gives 0, which is a full fill.
	    float f = iconHeight;
	    f -= iconHeight / 100.0F * levelPercent;
	    try {
	      return Math.round(f);
	    } catch (Exception e) {
	      Log.d(this.TAG, "calculateIconBatLevelOffset : " + e.getMessage());
	    }
	    return 0;
	  }

	  private void drawBatteryIcon(Canvas canvas, Paint iconPaint, int batteryLevel) {
	    try {
	      drawBatteryIconSkeleton(canvas, iconPaint, this.icon_height, batteryLevel);
	      int offset = calculateIconBatLevelOffset(batteryLevel, this.icon_height);
	      iconPaint.setColor(getLevelColor(batteryLevel));
	      // The fill runs from offset + 4 below the body top down to 4 above the body bottom. It
	      // is narrower than the black inner layer, so a black border remains around it.
	      canvas.drawRoundRect(new RectF(this.centre - this.bat_icon_width_half, offset + (this.icon_top + this.notch_height) + 4, this.centre + this.bat_icon_width_half, this.icon_top + this.notch_height + this.icon_height - 4), 10.0F, 10.0F, iconPaint);
	      iconPaint.setTextSize(20.0F);
	      iconPaint.setColor(getLevelPercentageColor(batteryLevel));
	      // The text is 20 px with fixed pixel offsets whatever the view size: 15 px left of
	      // centre and 15 px above the body bottom.
	      canvas.drawText(batteryLevel + "%", this.centre - 15, this.icon_top + this.notch_height + this.icon_height - 15, iconPaint);
	    } catch (Exception e) {
	      Log.d(this.TAG, "drawBatteryIcon : " + e.getMessage());
	    }
	  }

	  /**
	   * The drawing order matters. The gray outer body and gray notch go first, and the black
	   * inner layer is drawn over them, leaving a gray rim 4 px thick at the top and 2 px at the
	   * bottom.
	   */
	  private void drawBatteryIconSkeleton(Canvas canvas, Paint iconPaint, int iconHeight, int batteryLevel) {
	    try {
	      iconPaint.setColor(Color.GRAY);
	      canvas.drawRoundRect(new RectF(this.centre - this.bat_icon_outerlayer_width_half, this.icon_top + this.notch_height, this.centre + this.bat_icon_outerlayer_width_half, this.icon_top + this.notch_height + iconHeight), 10.0F, 10.0F, iconPaint);
	      // The notch extends 25 px below the body top so it overlaps the body. The wider black
	      // inner layer then covers all of the overlap except its top 4 px.
	      canvas.drawRoundRect(new RectF(this.centre - this.bat_icon_notch_width_half, this.icon_top, this.centre + this.bat_icon_notch_width_half, 25 + (this.icon_top + this.notch_height)), 10.0F, 10.0F, iconPaint);
	      int left = this.centre - this.bat_icon_innerlayer_width_half;
	      int top = 4 + (this.icon_top + this.notch_height);
	      int right = this.centre + this.bat_icon_innerlayer_width_half;
	      int bottom = -2 + (this.icon_top + this.notch_height + iconHeight);
	      iconPaint.setColor(Color.BLACK);
	      canvas.drawRoundRect(new RectF(left, top, right, bottom), 10.0F, 10.0F, iconPaint);
	    } catch (Exception e) {
	      Log.d(this.TAG, "drawBatteryIconSkeleton : " + e.getMessage());
	    }
	  }

	  /**
	   * Used for out-of-range levels. It draws only the skeleton and a 60 px "?" near the vertical
	   * middle of the body, with no fill.
	   */
	  private void drawDummyBatteryIcon(Canvas canvas, Paint iconPaint, int batteryLevel) {
	    try {
	      drawBatteryIconSkeleton(canvas, iconPaint, this.icon_height, batteryLevel);
	      iconPaint.setTextSize(60.0F);
	      iconPaint.setColor(Color.WHITE);
	      canvas.drawText("?", this.centre - 10, this.icon_top + this.notch_height + this.icon_height / 2, iconPaint);
	    } catch (Exception e) {
	      Log.d(this.TAG, "drawDummyBatteryIcon : " + e.getMessage());
	    }
	  }

	  private void init() {
	    try {
	      this.paint = new Paint();
	    } catch (Exception e) {
	      Log.d(this.TAG, "BatteryStatusView Init: " + e.getMessage());
	    }
	  }

	  /**
	   * Resets only this view's level field and redraws. onDraw takes the level from
	   * SingleViewData, so the icon still shows the level stored there.
	   */
	  public void clearBatteryData() {
	    this.level = 0;
	    invalidate();
	  }

	  protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    try {
	      this.height = getHeight();
	      this.width = getWidth();
	      // Worked geometry for a 400 x 600 view: padding 60, notch 40, centre 200, icon height
	      // 450, half-widths 100 (fill), 106 (inner), 112 (outer) and 50 (notch). The body then
	      // spans y 100 to 550.
	      this.padding = (this.height / 10);
	      this.notch_height = (this.height / 15);
	      this.centre = (this.width / 2);
	      this.icon_height = (3 * this.height / 4);
	      this.bat_icon_width_half = (this.width / 4);
	      this.bat_icon_innerlayer_width_half = (int)(this.bat_icon_width_half + 0.015D * this.width);
	      this.bat_icon_outerlayer_width_half = (int)(this.bat_icon_width_half + 0.03D * this.width);
	      this.bat_icon_notch_width_half = (this.bat_icon_width_half / 2);
	      this.icon_top = this.padding;
	      int levelValue = SingleViewData.getInstance().getLevelValue();
	      this.paint.setAntiAlias(true);
	      // The range check decides which icon is drawn. For example, -1 or 101 falls through to
	      // the "?" icon.
	      if ((levelValue <= 100) && (levelValue >= 0)) {
	        this.level_in_string = (levelValue + "%");
	        drawBatteryIcon(canvas, this.paint, levelValue);
	        return;
	      }

	      this.level_in_string = getContext().getString(R.string.battery_level_unknown);
	      drawDummyBatteryIcon(canvas, this.paint, 0);
	    } catch (Exception e) {
	      Log.d(this.TAG, "BatteryStatusView-onDraw : " + e.getMessage());
	    }
	  }

	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    try {
	      int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
	      int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
	      setMeasuredDimension(measuredWidth / 2, measuredHeight / 2);
	    } catch (Exception e) {
	      Log.d(this.TAG, "BatteryStatusView onMeasure: " + e.getMessage());
	    }
	  }

	  public void update() {
	    invalidate();
	  }

	  /**
	   * The bands are 75 to 100 green, 25 to 74 yellow, and anything up to 24 red, including
	   * negative values. Values above 100 get black, but onDraw passes only 0 to 100.
	   */
	  private int getLevelColor(int batteryLevel) {
	    int color;
	    if ((batteryLevel >= 75) && (batteryLevel <= 100))
	      color = Color.GREEN;
	    else if ((batteryLevel >= 25) && (batteryLevel <= 74))
	      color = Color.YELLOW;
	    else if (batteryLevel <= 24)
	      color = Color.RED;
	    else
	      color = Color.BLACK;
	    return color;
	    
	  }

	  private int getLevelPercentageColor(int batteryLevel) {
	    int color;
	    // Levels of 24 or below get white text so it stays readable on the red fill; every other
	    // level gets black text.
	    if (batteryLevel <= 24)
		     color = Color.WHITE;
		    else
		      color = Color.BLACK;
	    return color;
	   
	  }
	}
