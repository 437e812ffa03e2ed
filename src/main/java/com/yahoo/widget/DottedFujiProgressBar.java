/*
 * ImageView that shows a SpinnerDrawable and keeps its animation in step with the view's
 * lifecycle. Attaching or becoming visible starts the spinner, and detaching or becoming GONE or
 * INVISIBLE stops it.
 */
package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DottedFujiProgressBar extends ImageView {

  /**
   * The initializer runs after the ImageView constructor returns, so a visibility callback made
   * during that constructor sees spinner as null, which the null checks below guard against.
   */
  SpinnerDrawable spinner = new SpinnerDrawable(getContext());

  public DottedFujiProgressBar(Context context, AttributeSet attributeSet) {
      this(context, attributeSet, 0);
  }

  public DottedFujiProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
      super(context, attributeSet, defStyle);

      setImageDrawable(spinner);
  }

  @Override
  protected void onAttachedToWindow() {
      super.onAttachedToWindow();

      spinner.start();
  }

  @Override
  protected void onDetachedFromWindow () {
      super.onDetachedFromWindow();

      spinner.stop();
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
      super.onVisibilityChanged(changedView, visibility);

      if (spinner == null) {
          return;
      }

      if (visibility == View.GONE || visibility == View.INVISIBLE) {
          spinner.stop();
      } else {
          spinner.start();
      }

      invalidate();
  }

  @Override
  public void setVisibility(final int visibility) {
      // Returning early on an unchanged value avoids posting another start or stop.
      if (getVisibility() == visibility) {
          return;
      }
      super.setVisibility(visibility);

      if (spinner == null) {
          return;
      }

      if (visibility == View.GONE || visibility == View.INVISIBLE) {
          spinner.stop();
      } else {
          spinner.start();
      }

      postInvalidate();
  }
}
