/*
 * A view built with the one-argument constructor reads no attributes, so its list stays null and
 * it never tints. The other constructors read the list once and reuse it on every drawable-state
 * change.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.apps.yahooapp.R;

/**
 * ImageView whose color filter follows the view's drawable state, in the colors of its tint
 * attribute.
 */
public class TintableImageView extends ImageView {

    private ColorStateList colorStateList;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleRes is 0, so only the XML attributes and the default style attribute can supply
        // the tint.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyleAttr, 0);
        colorStateList = a.getColorStateList(R.styleable.TintableImageView_tint);
        // recycle releases the TypedArray, so the list must be read before this call.
        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A null or stateless list leaves the filter untouched, so a single plain color is never
        // applied here.
        if (colorStateList != null && colorStateList.isStateful()) {

            // 0 is the fallback when no state in the list matches, which gives a fully transparent
            // filter color.
            int colorForState = colorStateList.getColorForState(getDrawableState(), 0);
            setColorFilter(colorForState);
        }
    }
}
