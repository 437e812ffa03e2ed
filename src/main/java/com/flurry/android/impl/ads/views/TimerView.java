/*
 * Draws a countdown badge: a white monospace TextView showing a number, over a translucent black
 * oval and a white arc whose length follows that number. setTimerDurationInMillis sets the degrees
 * drawn per second, so it must run before refreshTimerView, which posts background and text
 * updates to the main handler. Only the three-argument constructor creates the TextView; with the
 * other one, refreshes do nothing and getView returns null.
 */
package com.flurry.android.impl.ads.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.impl.ads.core.util.DeviceScreenUtil;

public class TimerView {

	private final float kStartAngle = -90.0f;
	private Path kPath = null;
	private PathShape kPathShape = null;
	private ShapeDrawable kShapeDrawable= null;
	private TextView kTimerView = null;	
	private int kRadius = 0;
	private float kStepAngle = 0.0f;
	private RectF kCircle = null;
	/**
	 * Static, so all instances share padding and stroke size; each constructor overwrites them.
	 */
	private static int kPadding;
	private static int kStrokeSize;
	
	public TimerView() {
		kPadding = 3;
		kStrokeSize = 1;
	}

	public TimerView(Context context, int width, int height) {
		kPadding = DeviceScreenUtil.dpToPx(2);
		kStrokeSize = DeviceScreenUtil.dpToPx(1);
		// Half the smaller side, e.g. 80x60 gives 30.
		kRadius = getTimerCircleRadius(width,height);
		createTimerView(context);
	}
	
	private int getTimerCircleRadius(int width, int height) {
		int result = 0;
		result = width < height ? width/2:height/2;
		return result;
	}

	private void createTimerView(android.content.Context context) {
		kTimerView = new TextView(context);
		kTimerView.setTextColor(Color.WHITE);
		kTimerView.setTypeface(Typeface.MONOSPACE);
		kTimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		kTimerView.setGravity(Gravity.CENTER);
	}
	  
	public void refreshTimerView(final int currentTime){
		if(kTimerView != null) { 
			refreshBackgroundImage(currentTime);	
			refreshTimerText(currentTime);
		}
	}
	
	private void refreshBackgroundImage(final int currentTime) {
		FlurryAdModule.getInstance().postOnMainHandler(new Runnable() {
			@Override
			public void run() {
				setBackgroundImage(currentTime);
			}
		});
	}
	
	private void refreshTimerText(final int currentTime){
		FlurryAdModule.getInstance().postOnMainHandler(new Runnable() {
			@Override
			public void run() {
				kTimerView.setText(String.valueOf(currentTime));
			}
		});
	}
	
	private void setBackgroundImage(final int currentTime) {
		Drawable kDrawable = createBackgroundDrawable(currentTime);
		if(Build.VERSION.SDK_INT >= 16){
			kTimerView.setBackground(kDrawable);
		}
		else{
			kTimerView.setBackgroundDrawable(kDrawable);
		}	
	}

	/**
	 * The arc starts at the top (-90 degrees), and a negative sweep draws it counter-clockwise.
	 * With a 30 s duration the step is 12 degrees, so time 10 sweeps -120+1 = -119 degrees. The
	 * path is laid out in a kRadius-square space, and the shape is scaled to the drawable's
	 * bounds.
	 */
	public Drawable createBackgroundDrawable(int time) {
		kCircle = new RectF();
		kCircle.set(kPadding, kPadding, kRadius-kPadding, kRadius-kPadding);
		kPath = new Path();
		kPath.arcTo(kCircle, kStartAngle, (-time)*kStepAngle+1, false);
		kPathShape = new PathShape(kPath,kRadius,kRadius);
		kShapeDrawable = new ShapeDrawable(kPathShape);
		kShapeDrawable.setIntrinsicHeight(kRadius*2);
		kShapeDrawable.setIntrinsicWidth(kRadius*2);
		kShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
		kShapeDrawable.getPaint().setColor(Color.WHITE);
		kShapeDrawable.getPaint().setStrokeWidth(kStrokeSize);
		kShapeDrawable.getPaint().setAntiAlias(true);
		final GradientDrawable centerDrawable = new GradientDrawable();
		centerDrawable.setColor(Color.BLACK);
		centerDrawable.setShape(GradientDrawable.OVAL);
		// 178 of 255 is about 70% opacity.
		centerDrawable.setAlpha(178);
		// The oval is listed first so the arc is drawn on top of it.
		Drawable[] layers = {centerDrawable,kShapeDrawable};
		return new LayerDrawable(layers);
	}

	public void setTimerDurationInMillis(final int videoLength) {
		// Integer division drops the millisecond remainder, so 2500 ms counts as 2 seconds.
		kStepAngle = (360.0f/((int) (videoLength/1000)));
		
		FlurryAdModule.getInstance().postOnMainHandler(new Runnable() {
			@Override
			public void run() {
				// Draws the first frame at the full duration in seconds.
				setBackgroundImage(videoLength/1000);
			}
		});
	}
	
	public View getView(){
		return kTimerView;
	}
}
