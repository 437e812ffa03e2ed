/*
 * Draws a panorama scroll bar: a translucent white rounded track across the whole view, with an
 * opaque white thumb on top. Every constructor creates the paints. Both rectangles are rebuilt
 * whenever the view's size changes, and the thumb is reset to 150 px wide at the left edge.
 * thumbRect is package-visible, so other panorama code can move it.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SMPanoScrollBarView extends View {
    public SMPanoScrollBarView(Context context) {
        super(context);
        initPaints();
    }

    public SMPanoScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SMPanoScrollBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public SMPanoScrollBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }


    private Paint trackPaint;
    private Paint thumbPaint;
    private RectF trackRect;
    RectF thumbRect;

    private void initPaints() {
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setColor(Color.WHITE);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint.setColor(Color.WHITE);
        // An alpha of 50 out of 255 leaves the track about 20% opaque.
        trackPaint.setAlpha(50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rects are created in onSizeChanged, so drawing relies on a size pass having run. The
        // track is drawn first so the thumb sits on top.
        canvas.drawRoundRect(trackRect, 10, 10, trackPaint);
        canvas.drawRoundRect(thumbRect, 10, 10, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRect = new RectF(0, 0, w, h);
        thumbRect = new RectF(0, 0, 150, h);
    }
}
