/*
 * Shows the image whose address arrives in the "image_url" intent extra, scales it with pinch
 * gestures, and offers a share button. onCreate sets up a ScaleGestureDetector, and onTouchEvent
 * feeds every touch to it. The detector's ScaleListener multiplies and clamps the scale field,
 * then applies it to the image view. The share click stores the sharing subscription and adds it
 * to a composite that onDestroy disposes. Views are looked up through findCachedViewById, which
 * remembers each result by id.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.base.BaseActivity;

import java.util.HashMap;

/**
 * An Activity to handle and view an image that can be zoomed into via a pinch or zoom gesture.
 */
public final class PinchAndZoomImageActivity extends BaseActivity {

  public static final Companion Companion = new Companion((byte)0);
  /**
   * Current zoom of the image, which starts at 1 and is kept within 0.1 to 10 by onScale.
   */
  private float scale = 1.0f;
  private ScaleGestureDetector scaleGestureDetector;
  /**
   * Holds only the most recent share subscription; each one is also kept in compositeDisposable,
   * so earlier ones still get disposed.
   */
  private io.reactivex.disposables.Disposable disposable;
  private final io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
  private HashMap viewCache;

  /**
   * These static accessors let the anonymous click listener and ScaleListener reach the private
   * fields.
   */
  public static final float getScale(PinchAndZoomImageActivity paramPinchAndZoomImageActivity)
  {
    return paramPinchAndZoomImageActivity.scale;
  }

  public static final void setScale(PinchAndZoomImageActivity paramPinchAndZoomImageActivity, float paramFloat) {
    paramPinchAndZoomImageActivity.scale = paramFloat;
  }

  public static final void setDisposable(PinchAndZoomImageActivity paramPinchAndZoomImageActivity, io.reactivex.disposables.Disposable paramDisposable) {
    paramPinchAndZoomImageActivity.disposable = paramDisposable;
  }

  public static final io.reactivex.disposables.Disposable getDisposable(PinchAndZoomImageActivity paramPinchAndZoomImageActivity) {
    return paramPinchAndZoomImageActivity.disposable;
  }

  public static final io.reactivex.disposables.CompositeDisposable getCompositeDisposable(PinchAndZoomImageActivity paramPinchAndZoomImageActivity) {
    return paramPinchAndZoomImageActivity.compositeDisposable;
  }

  @Override
  public final void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_pinch_and_zoom_image);
    // Created before the intent is read, so pinching still works when no image URL is given.
    scaleGestureDetector = new ScaleGestureDetector((Context)this, (ScaleGestureDetector.OnScaleGestureListener)new ScaleListener());
    Intent intent = getIntent();
    if (intent != null)
    {
      final String imageUrl = intent.getStringExtra("image_url");
      // Without a URL, nothing is loaded and the share button gets no listener.
      if (imageUrl != null) {
        com.bumptech.glide.Glide.with((ImageView)findCachedViewById(R.id.iv_image)).load(imageUrl).into((ImageView)findCachedViewById(R.id.iv_image));
        ((ImageView)findCachedViewById(R.id.iv_share)).setOnClickListener((View.OnClickListener)new View.OnClickListener()
        {
          @Override
          public final void onClick(View paramAnonymousView) {
            PinchAndZoomImageActivity.setDisposable(PinchAndZoomImageActivity.this, AppUtils.Helpers.shareImage(imageUrl, null, null, null, (Context)PinchAndZoomImageActivity.this, PinchAndZoomImageActivity.this.getResources().getString(R.string.search_image_unable_to_share), "pzz.png", "images", ".provider", imageUrl, PinchAndZoomImageActivity.this.getString(R.string.search_image_share)));
            // Adding the subscription to the composite ties the share work to the activity, so it
            // ends in onDestroy.
            PinchAndZoomImageActivity.getCompositeDisposable(PinchAndZoomImageActivity.this).add(PinchAndZoomImageActivity.getDisposable(PinchAndZoomImageActivity.this));
          }
        });
      }
    }
  }

  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
    ScaleGestureDetector localScaleGestureDetector = scaleGestureDetector;
    if (localScaleGestureDetector != null) {
      localScaleGestureDetector.onTouchEvent(paramMotionEvent);
    }
    // Returns true even when the detector is absent, so the activity claims every touch that
    // reaches it.
    return true;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Disposing the composite cancels every share subscription added to it, and anything added
    // after disposal is disposed at once.
    compositeDisposable.dispose();
  }

  @Override
  public final void onInitialize() {
  }

  @Override
  public final View findCachedViewById(int paramInt) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    // A lookup that finds nothing stores null, so the next get misses again and findViewById is
    // tried anew.
    View cachedView = (View)viewCache.get(Integer.valueOf(paramInt));
    if (cachedView == null) {
      cachedView = findViewById(paramInt);
      viewCache.put(Integer.valueOf(paramInt), cachedView);
    }
    return cachedView;
  }

  final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public ScaleListener() {
    }

    @Override
    public final boolean onScale(ScaleGestureDetector paramScaleGestureDetector) {
      PinchAndZoomImageActivity localPinchAndZoomImageActivity = PinchAndZoomImageActivity.this;
      // Example: scale 2.0 with factor 1.5 becomes 3.0, while scale 8.0 with factor 1.5 gives
      // 12.0, which the next step clamps to 10.
      PinchAndZoomImageActivity.setScale(localPinchAndZoomImageActivity, PinchAndZoomImageActivity.getScale(localPinchAndZoomImageActivity) * paramScaleGestureDetector.getScaleFactor());
      localPinchAndZoomImageActivity = PinchAndZoomImageActivity.this;
      PinchAndZoomImageActivity.setScale(localPinchAndZoomImageActivity, Math.max(0.1F, Math.min(PinchAndZoomImageActivity.getScale(localPinchAndZoomImageActivity), 10.0F)));
      ((ImageView)PinchAndZoomImageActivity.this.findCachedViewById(R.id.iv_image)).setScaleX(PinchAndZoomImageActivity.getScale(PinchAndZoomImageActivity.this));
      ((ImageView)PinchAndZoomImageActivity.this.findCachedViewById(R.id.iv_image)).setScaleY(PinchAndZoomImageActivity.getScale(PinchAndZoomImageActivity.this));
      return true;
    }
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
