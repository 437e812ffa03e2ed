/*
 * Draws an anti-aliased oval with the shape paint and, when text is not empty, white bold text
 * centered over it. onBoundsChange sizes the text to half the bounds height and computes the
 * drawing point that onDraw uses. Alpha and color filter changes are applied to both the text
 * paint and the shape paint.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextPaint;

/**
 * A {@link ShapeDrawable} that displays a circle with text inside.
 */
public final class TextCircleDrawable extends ShapeDrawable {

  public static final Companion Companion = new Companion((byte)0);
  public String text = "";
  private TextPaint textPaint;
  private float centerX;
  private float centerY;

  @Override
  public final int getIntrinsicHeight() {
    return 1000;
  }

  @Override
  public final int getIntrinsicWidth() {
    return 1000;
  }

  @Override
  public final void setAlpha(int paramInt) {
    textPaint.setAlpha(paramInt);
    super.setAlpha(paramInt);
  }

  @Override
  public final void setColorFilter(ColorFilter paramColorFilter) {
    textPaint.setColorFilter(paramColorFilter);
    super.setColorFilter(paramColorFilter);
  }

  public TextCircleDrawable() {
    setShape((Shape)new OvalShape());
    Paint localPaint = getPaint();
    localPaint.setAntiAlias(true);
    textPaint = new TextPaint();
    textPaint.setColor(-1);
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    // Adds Paint's subpixel-text (0x80) and anti-alias (0x1) flags; fake bold (0x20) is added only
    // if the default bold typeface is not truly bold.
    int i = textPaint.getFlags() | 0x80 | 0x1;
    Typeface localTypeface = Typeface.DEFAULT_BOLD;
    textPaint.setFlags(!localTypeface.isBold() ? i | 0x20 : i);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  protected final void onBoundsChange(Rect paramRect) {
    super.onBoundsChange(paramRect);
    float f = paramRect.height() / 2.0F;
    textPaint.setTextSize(f);
    Paint.FontMetrics localFontMetrics = textPaint.getFontMetrics();
    centerX = paramRect.centerX();
    // Example: bounds 0,0,100,100 give a text size of 50, and with a descent of 10 the baseline
    // sits at 50 + (50 - 10) / 2 = 70, below the middle of the circle.
    centerY = (paramRect.centerY() + (f - localFontMetrics.descent) / 2.0F);
  }

  @Override
  protected final void onDraw(Shape paramShape, Canvas paramCanvas, Paint paramPaint) {
    super.onDraw(paramShape, paramCanvas, paramPaint);
    if ((text.length() == 0 ? 1 : 0) == 0)
      paramCanvas.drawText(text, centerX, centerY, (Paint)textPaint);
  }

  public static final class Companion
  {
    private Companion() {
    }

    public Companion(byte paramByte) {
      this();
    }
  }
}
