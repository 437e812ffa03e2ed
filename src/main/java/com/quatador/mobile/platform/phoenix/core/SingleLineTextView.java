/*
 * Single-line text view that enforces a minTextSize styleable attribute. On the first measure that
 * ellipsizes the line, it drops its text size to that minimum, once.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineTextView extends AppCompatTextView {
    private boolean ellipsisHandled = false;
    /**
     * In pixels, as returned by getDimension; 0 means no minimum, and then no size change is made.
     */
    private float minTextSize = 0;

    public SingleLineTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        setSingleLine();

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SingleLineTextView, 0, 0);
        minTextSize = ta.getDimension(R.styleable.SingleLineTextView_minTextSize, minTextSize);
        // Raises a smaller starting size to the minimum, e.g. 10px text with a 12px minimum
        // becomes 12px.
        if (getTextSize() < minTextSize) setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        ta.recycle();
    }

    @Override
    public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        super.onMeasure(wMeasureSpec, hMeasureSpec);

        // Once the single line gets ellipsized, fall back to the minimum text size.
        if (!ellipsisHandled) {
            Layout layout = getLayout();
            if (layout != null && layout.getEllipsisCount(0) > 0) {
                if (minTextSize != 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                // Set even when no minimum is given, so later measures never resize again,
                // including the remeasure that setTextSize triggers.
                ellipsisHandled = true;
            }
        }
    }
}
