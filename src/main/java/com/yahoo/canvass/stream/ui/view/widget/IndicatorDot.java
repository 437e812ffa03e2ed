/*
 * Draws one round page indicator dot: a white ring, filled white when selected. onMeasure picks
 * the size, radius and stroke width from the screen density, and onDraw uses the values it left
 * behind, so drawing depends on a measure pass having run. setSelected stores the state and asks
 * for a redraw.
 */
package com.yahoo.canvass.stream.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public final class IndicatorDot extends View {

  /**
   * The high and low density sets differ only in radius and stroke width; both measure 14 units
   * square.
   */
  private final int highDensitySize = 14;
  private final int highDensityRadius = 14;
  private final int highDensityStrokeWidth = 6;
  private final int lowDensitySize = 14;
  private final int lowDensityRadius = 8;
  private final int lowDensityStrokeWidth = 4;

  private final Paint strokePaint;
  private final Paint fillPaint;
  private final Path path;
  private boolean selected;

  private float size;
  private float radius;
  private float strokeWidth;

  public IndicatorDot(Context context) {
    super(context, null);
    this.size = lowDensitySize;
    this.radius = lowDensityRadius;
    this.strokeWidth = lowDensityStrokeWidth;

    path = new Path();
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setStrokeWidth(strokeWidth);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(ContextCompat.getColor(context, android.R.color.white));

    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(Color.WHITE);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    this.selected = selected;
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
    // A density above 2 picks radius 14 and stroke 6; a density of exactly 2 or less keeps 8 and
    // 4.
    if (metrics.density > 2) {
      size = highDensitySize;
      radius = highDensityRadius;
      strokeWidth = highDensityStrokeWidth;
    } else {
      size = lowDensitySize;
      radius = lowDensityRadius;
      strokeWidth = lowDensityStrokeWidth;
    }

    // The size is scaled by horizontal dpi over 160, the default density: xdpi 320 gives 14 × 2 =
    // 28 px square. The radius and stroke width go to drawing unscaled.
    int sizeInPx = Math.round(size * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    setMeasuredDimension(sizeInPx, sizeInPx);
  }

  @Override
  protected void onDraw(@NonNull Canvas canvas) {
    super.onDraw(canvas);

    final int width = getWidth();
    final int height = getHeight();
    path.reset();

    if (selected) {
      // Stroke width is set on every draw because onMeasure can change it after the constructor
      // set up the paint.
      strokePaint.setStrokeWidth(strokeWidth);
      path.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
      // The fill goes first so the ring is drawn over the edge of the filled disc.
      canvas.drawPath(path, fillPaint);
      canvas.drawPath(path, strokePaint);
    } else {
      strokePaint.setStrokeWidth(strokeWidth);
      path.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
      canvas.drawPath(path, strokePaint);
    }
  }
}
