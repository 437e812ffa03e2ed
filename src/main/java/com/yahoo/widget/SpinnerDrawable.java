/*
 * Draws a faint dotted ring, a dashed arc and twelve fading ticks, driven by three ValueAnimators.
 * The animators write rotationAngle, linearTime and sweepProgress, and draw reads those values.
 * draw ends with invalidateSelf, so frames keep being requested. onBoundsChange sets the geometry
 * and stroke widths that draw depends on. start and stop run on the main looper through handler.
 */
package com.yahoo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yahoo.mobile.client.android.fuji.R;

/**
 * A dotted circular spinner drawable. It implements {@code Animatable}
 * so that it can be started/stopped along with its containing view.
 */
public final class SpinnerDrawable extends Drawable implements Animatable {
  private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

  // Animations
  private ValueAnimator rotationAnimator;
  private ValueAnimator linearAnimator;
  private ValueAnimator sweepAnimator;

  // Paints
  private Paint tickPaint;
  private Paint circlePaint;
  private Paint arcPaint;

  // Handler that runs animation start/stop on the UI thread
  private Handler handler;

  // Resources
  private Resources resources;

  // Control parameters
  private float radius;
  private float centerX;
  private float centerY;
  private float circumference;
  private int color;
  private int strokeWidth;
  private RectF arcBounds = new RectF();
  private float rotationAngle = 0f;
  private float linearTime = 0f;
  private float sweepProgress = 0f;
  private boolean dashInitialized = false;

  public SpinnerDrawable(Context context) {
    this(context, context.getResources().getColor(R.color.fuji_blue_spinner));
  }

  private SpinnerDrawable(Context context, int color) {
    handler = new Handler(Looper.getMainLooper());
    this.color = color;
    resources = context.getResources();
    strokeWidth = resources.getDimensionPixelOffset(R.dimen.fuji_spinner_circle_stroke_width);
    arcPaint = createPaint();
    circlePaint = createPaint();
    // 0.4 * 255 rounds to an alpha of 102, so the dotted ring is drawn fainter than the arc and
    // ticks.
    circlePaint.setAlpha(Math.round(0.4f * 255));
    tickPaint = createPaint();

    rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
    rotationAnimator.setInterpolator(LINEAR_INTERPOLATOR);
    rotationAnimator.setDuration(1500);
    rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
    rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(final ValueAnimator animation) {
        rotationAngle = (Float) animation.getAnimatedValue();
      }
    });

    // Running 0 to 1500 over 1500 ms makes linearTime the elapsed milliseconds within each cycle,
    // which the tick loop turns into seconds.
    linearAnimator = ValueAnimator.ofFloat(0f, 1500f);
    linearAnimator.setInterpolator(LINEAR_INTERPOLATOR);
    linearAnimator.setDuration(1500);
    linearAnimator.setRepeatCount(ValueAnimator.INFINITE);
    linearAnimator.setRepeatMode(ValueAnimator.RESTART);
    linearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(final ValueAnimator animation) {
        linearTime = (Float) animation.getAnimatedValue();
      }
    });

    // Goes 0.2 to 1 over 900 ms, then reverses back, and repeats.
    sweepAnimator = ValueAnimator.ofFloat(0.2f, 1f);
    sweepAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
    sweepAnimator.setDuration(900);
    sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
    sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
    sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(final ValueAnimator animation) {
        sweepProgress = (Float) animation.getAnimatedValue();
      }
    });
  }

  /**
   * Holds one phase offset in seconds for each of the 12 ticks. Each offset is subtracted from the
   * cycle time so the ticks animate at staggered times.
   */
  private static final float[] TICK_OFFSETS = new float[]{1.125f, 1.25f, 1.375f, 0f, 0.125f, 0.25f, 0.375f, 0.5f, 0.625f, 0.75f, 0.875f, 1f};

  @Override
  public void draw(Canvas canvas) {
    // Circle path
    canvas.drawCircle(centerX, centerY, radius, circlePaint);
    // setCurrentPlayTime(900) pushes each animator's value at 900 ms through its listener.
    // Rotation becomes 900/1500 of 360, which is 216 degrees, and linearTime becomes 900.
    if (!isRunning()) {
      // Show a fixed frame while stopped
      linearAnimator.setCurrentPlayTime(900);
      sweepAnimator.setCurrentPlayTime(900);
      rotationAnimator.setCurrentPlayTime(900);
    }

    // Arc path
    float sweep = sweepProgress * 86f;

    float[] intervals = new float[]{sweep * 1.5178572f, (180f - sweep) * 1.5178572f};
    DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
    arcPaint.setPathEffect(dashPathEffect);
    canvas.drawArc(arcBounds, rotationAngle + 0f, circumference / 4f, false, arcPaint);

    tickPaint.setAlpha(255);
    for (int i = 0; i < 12; i++) {
      // t always falls in [0, 1.5). Example: tick 0 at linearTime 900 gives 0.9 - 1.125 = -0.225,
      // which wraps to 1.275.
      float t = (linearTime / 1000) - TICK_OFFSETS[i];
      if (t < 0) {
        t = t + 1.5f;
      }
      float arcStart = 0.1f;
      float gapLength = 176f;
      // From t 0.25 to 0.35 the dash grows from about 0.1 to 10 while the gap shrinks from 176 to
      // 166. From 0.35 to 0.5 both move back toward their starting values.
      if (t > 0.25f && t <= 0.35f) {
        arcStart = 0.1f + 98.99999f * (t - 0.25f);
        gapLength = 176f - 100f * (t - 0.25f);
      } else if (t > 0.35f && t <= 0.5f) {
        gapLength = 166f + (t - 0.35f) * 66.666664f;
        arcStart = 10f - (65.99999f * (t - 0.35f));
      }
      float arcOffset = 0f;
      if (t > 0.35f && t <= 0.5f) {
        arcOffset = -70.666664f * (t - 0.35f);
      } else if (t > 0.5f && t <= 0.75f) {
        arcOffset = -10.6f + (t - 0.5f) * -16;
      } else if (t > 0.75f) {
        arcOffset = -14.6f;
      }
      float[] tickIntervals = new float[]{arcStart * 1.5178572f, gapLength * 1.5178572f};
      DashPathEffect tickDashPathEffect = new DashPathEffect(tickIntervals, arcOffset * 1.5178572f);
      tickPaint.setPathEffect(tickDashPathEffect);
      // Alpha ramps up over t 0.349 to 0.35, stays full to 0.75, then falls linearly to 0 at t 1.
      // Example: t 0.775 gives 0.9, which is 229.
      if (t > 0.349f && t <= 0.35f) {
        float alpha = (t - 0.349f) * 999.99994f;
        tickPaint.setAlpha((int) (alpha * 255f));
      } else if (t > 0.35f && t <= 0.75f) {
        tickPaint.setAlpha(255);
      } else if (t > 0.75f && t <= 1f) {
        float alpha = 1 + (t - 0.75f) * -4;
        tickPaint.setAlpha((int) (alpha * 255f));
      } else {
        tickPaint.setAlpha(0);
      }
      // Each tick starts 30 degrees after the previous one, so the twelve ticks cover 360 degrees.
      canvas.drawArc(arcBounds, (i * 30), circumference / 4f, false, tickPaint);
    }

    invalidateSelf();
  }

  @Override
  public void setAlpha(int i) {
    // Only the arc's alpha is set, and getAlpha reports that same value.
    arcPaint.setAlpha(i);
  }

  @Override
  public int getAlpha() {
    return arcPaint.getAlpha();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    arcPaint.setColorFilter(colorFilter);
    tickPaint.setColorFilter(colorFilter);
    circlePaint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public int getIntrinsicWidth() {
    return resources.getDimensionPixelOffset(R.dimen.fuji_spinner_default_size);
  }

  @Override
  public int getIntrinsicHeight() {
    return resources.getDimensionPixelOffset(R.dimen.fuji_spinner_default_size);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    int width = bounds.width();
    // Stroke width scales with the bounds. Example: a base of 4 px, an intrinsic size of 48 and a
    // width of 96 give a stroke of 8, a half-stroke of 4, a radius of 44 and a centre 48 px from
    // the left edge.
    strokeWidth = (int) (resources.getDimensionPixelOffset(R.dimen.fuji_spinner_circle_stroke_width) * (width / (float) getIntrinsicWidth()));
    int halfStrokeWidth = (strokeWidth + 1) / 2;
    radius = (width / 2f) - halfStrokeWidth;
    centerX = bounds.left + (radius) + (halfStrokeWidth);
    centerY = bounds.top + (radius) + halfStrokeWidth;
    circumference = (float) (2d * radius * Math.PI);
    float dash = circumference / 12f;
    int strokeOffset = halfStrokeWidth;
    arcBounds = new RectF(bounds.left + strokeOffset, bounds.top + strokeOffset, bounds.right - strokeOffset, bounds.bottom - strokeOffset);
    // Zero-length dashes with round caps draw 12 dots around the ring. The spacing is set only on
    // the first bounds change.
    if (!dashInitialized) {
      DashPathEffect dashPathEffect = new DashPathEffect(new float[]{0, dash}, 0);
      circlePaint.setPathEffect(dashPathEffect);
      dashInitialized = true;
    }

    if (arcPaint != null) {
      if (arcPaint.getStrokeWidth() != strokeWidth) {
        arcPaint.setStrokeWidth(strokeWidth);
        circlePaint.setStrokeWidth(strokeWidth);
        tickPaint.setStrokeWidth(strokeWidth);
      }
    }
  }

  private Paint createPaint() {
    // The paint reads the color and strokeWidth fields, so the constructor assigns those before it
    // calls this.
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(strokeWidth);
    return paint;
  }

  @Override
  public void start() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The isStarted guard stops repeated start calls from restarting the animation. All three
        // animators start together.
        if (!rotationAnimator.isStarted()) {
          rotationAnimator.start();
          linearAnimator.start();
          sweepAnimator.start();
        }
      }
    });
  }

  @Override
  public void stop() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        rotationAnimator.end();
        linearAnimator.end();
        sweepAnimator.end();
      }
    });
  }

  @Override
  public boolean isRunning() {
    // Only the rotation animator is checked, which works because start and stop always act on all
    // three together.
    return rotationAnimator.isRunning();
  }

  private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
  /**
   * Starts only the rotation animator.
   */
  private Runnable restartRunnable = new Runnable() {
    public void run() {
      rotationAnimator.start();
    }
  };
}
