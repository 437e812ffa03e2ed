/*
 * An image view that clips its content to rounded corners. It draws normally into an offscreen
 * layer, then paints the area outside a rounded rectangle with a CLEAR-mode paint so those pixels
 * become transparent. The clip path is rebuilt in onSizeChanged, so the corners follow the view's
 * current size.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SMRoundedCornerImageView extends AppCompatImageView {

    /**
     * Given in dp; initClip scales it by density into pixels and truncates to int, so a density of
     * 1.33 gives 10.64, stored as 10.
     */
    private int cornerRadius = 8;
    private float density;
    private RectF bounds;
    private Paint clipPaint;
    private Path clipPath;

    public SMRoundedCornerImageView(Context context) {
        super(context);
        initClip();
    }

    public SMRoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClip();
    }

    public SMRoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClip();
    }

    private void initClip(){
        clipPaint = new Paint();
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clipPaint.setAntiAlias(true);

        clipPath = new Path();
        density = getResources().getDisplayMetrics().density;
        cornerRadius *= density;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            clipPath.reset();
            bounds = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // INVERSE_EVEN_ODD makes the path cover everything outside the rounded rectangle,
            // which is the region the CLEAR paint erases.
            clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into a separate layer confines the CLEAR erase to this view's own pixels before
        // restoreToCount composites the layer back.
        int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(clipPath, clipPaint);
        canvas.restoreToCount(saveCount);
    }
}
