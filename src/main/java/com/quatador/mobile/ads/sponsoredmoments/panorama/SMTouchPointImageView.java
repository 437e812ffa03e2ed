/*
 * Image view that paints an icon for each panorama hotspot over its own image. setTouchPoints
 * stores the hotspots and builds a parallel list with one drawable per hotspot at the same index.
 * onDraw translates the canvas to each hotspot's pixel position and draws its drawable at the
 * hotspot's size converted from dp to pixels.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.AdResources;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;

import java.util.ArrayList;

public class SMTouchPointImageView extends AppCompatImageView {
    public SMTouchPointImageView(Context context) {
        super(context);
        initHotspotDrawable();
    }

    public SMTouchPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHotspotDrawable();
    }

    public SMTouchPointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHotspotDrawable();
    }

    public static final String TAG = SMTouchPointImageView.class.getSimpleName();

    public ArrayList<Hotspot> touchPoints = new ArrayList<>();

    public boolean touchEnabled = false;

    private Drawable hotspotDrawable;

    /**
     * This list must stay the same length as touchPoints, because onDraw indexes both with one
     * counter, so points should be replaced only through setTouchPoints.
     */
    ArrayList<Drawable> pointDrawables = new ArrayList<>();

    private void initHotspotDrawable() {
        hotspotDrawable = AppCompatResources.getDrawable(getContext(), AdResources.Drawables.pano_icon_hotspot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, " onDraw called");
        for (int j = 0; j < touchPoints.size(); j++) {
            Hotspot t = touchPoints.get(j);
            canvas.save();
            int width = AdUtils.dpToPx(getContext(), t.width);
            int height = AdUtils.dpToPx(getContext(), t.height);
            canvas.translate(t.position.first, t.position.second);
            Drawable d = pointDrawables.get(j);
            // Bounds are reset on every draw because one shared default icon may serve several
            // hotspots of different sizes.
            d.setBounds(0, 0, width, height);
            d.draw(canvas);
            canvas.restore();
        }
    }

    public final void setTouchPoints(ArrayList<Hotspot> touchPoints) {
        this.touchPoints = touchPoints;
        pointDrawables.clear();
        for (Hotspot h : this.touchPoints) {
            int width = AdUtils.dpToPx(getContext(), h.width);
            int height = AdUtils.dpToPx(getContext(), h.height);
            // The hotspot's text field carries the icon URL; a null or empty value falls back to
            // the bundled hotspot icon.
            String imageUrl = h.text;
            if (TextUtils.isEmpty(imageUrl)) {
                pointDrawables.add(hotspotDrawable);
                continue;
            }
            BitmapHolderDrawable d = new BitmapHolderDrawable();
            // The image is loaded into the holder drawable at the pixel size computed above.
            AdUtils.loadAdImage(this, d, imageUrl, width, height);
            pointDrawables.add(d);
        }
    }
}
