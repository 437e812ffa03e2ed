package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose color filter follows the view's drawable state.
 */
public class TintableImageView extends ImageView {

    private ColorStateList colorStateList;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A null or stateless list leaves the current color filter unchanged.
        if (colorStateList != null && colorStateList.isStateful()) {

            // A state with no matching color falls back to 0, which as a color int is fully
            // transparent.
            int colorForState = colorStateList.getColorForState(getDrawableState(), 0);
            setColorFilter(colorForState);
        }
    }
}
