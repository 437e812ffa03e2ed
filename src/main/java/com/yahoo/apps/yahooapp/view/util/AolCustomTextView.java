/*
 * A text view that applies a typeface chosen from its XML attributes at construction, via
 * FontLoader, which caches loaded fonts and falls back to a default family and the regular type
 * when none is set.
 */
package com.yahoo.apps.yahooapp.view.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AolCustomTextView extends AppCompatTextView {
  public AolCustomTextView(Context context) {
    super(context);
    applyCustomFont(context, null);
  }

  public AolCustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyCustomFont(context, attrs);
  }

  /**
   * A null font, which FontLoader returns when creating the typeface failed, leaves the inherited
   * typeface in place.
   */
  private void applyCustomFont(Context context, AttributeSet attrs) {
    Typeface customFont = FontLoader.getFont(context, attrs);
    if (customFont != null) {
      setTypeface(customFont);
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }
}
