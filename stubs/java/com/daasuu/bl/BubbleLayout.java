/*
 * Draws the bubble as one filled path: the rounded body, plus the arrow's triangle on the chosen
 * side, with padding on that side so children sit inside the body. Unlike the library, which takes
 * its arrow, corner and direction settings from its bl_ XML attributes, this stub passes the
 * AttributeSet only to FrameLayout and reads none of them.
 */
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the BubbleLayout library (com.daasuu.bl), which no registry serves: a FrameLayout
 * drawn as a rounded bubble in one colour, with a triangular arrow on one side at a given offset.
 * Only the members the sign-in tooltip calls.
 */
public class BubbleLayout extends FrameLayout {
    private static final float ARROW_SIZE_DP = 8f;
    private static final float CORNER_DP = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float corner;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowPosition;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        arrowSize = ARROW_SIZE_DP * density;
        corner = CORNER_DP * density;
        arrowPosition = arrowSize * 2;
        paint.setColor(0xFF000000);
        applyArrowPadding();
    }

    public BubbleLayout setBubbleColor(int color) {
        paint.setColor(color);
        requestLayout();
        return this;
    }

    public BubbleLayout setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        applyArrowPadding();
        return this;
    }

    public BubbleLayout setArrowPosition(float position) {
        arrowPosition = position;
        requestLayout();
        return this;
    }

    private void applyArrowPadding() {
        int a = (int) arrowSize;
        setPadding(arrowDirection == ArrowDirection.LEFT ? a : 0, arrowDirection == ArrowDirection.TOP ? a : 0,
                arrowDirection == ArrowDirection.RIGHT ? a : 0, arrowDirection == ArrowDirection.BOTTOM ? a : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF body = new RectF(arrowDirection == ArrowDirection.LEFT ? arrowSize : 0,
                arrowDirection == ArrowDirection.TOP ? arrowSize : 0,
                arrowDirection == ArrowDirection.RIGHT ? w - arrowSize : w,
                arrowDirection == ArrowDirection.BOTTOM ? h - arrowSize : h);
        path.reset();
        path.addRoundRect(body, corner, corner, Path.Direction.CW);
        switch (arrowDirection) {
            case TOP:
                path.moveTo(arrowPosition, body.top);
                path.lineTo(arrowPosition + arrowSize / 2, 0);
                path.lineTo(arrowPosition + arrowSize, body.top);
                break;
            case BOTTOM:
                path.moveTo(arrowPosition, body.bottom);
                path.lineTo(arrowPosition + arrowSize / 2, h);
                path.lineTo(arrowPosition + arrowSize, body.bottom);
                break;
            case LEFT:
                path.moveTo(body.left, arrowPosition);
                path.lineTo(0, arrowPosition + arrowSize / 2);
                path.lineTo(body.left, arrowPosition + arrowSize);
                break;
            default:
                path.moveTo(body.right, arrowPosition);
                path.lineTo(w, arrowPosition + arrowSize / 2);
                path.lineTo(body.right, arrowPosition + arrowSize);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
