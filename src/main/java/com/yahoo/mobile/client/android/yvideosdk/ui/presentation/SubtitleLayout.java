package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.widget.TextView;

/**
 * The captions view of a sink: the player's subtitle view, whose text may also have a fixed size
 * instead of one that follows the view's height.
 */
public class SubtitleLayout extends com.dratemex.mobile.client.android.player.ui.widget.SubtitleLayout {

    private int fixedUnit = -1;
    private float fixedSize;

    public SubtitleLayout(Context context) {
        super(context);
    }

    public void setFixedTextSize(int unit, float size) {
        fixedUnit = unit;
        fixedSize = size;
        applyFixedTextSize();
    }

    @Override
    public void setFractionalTextSize(float fractionOfHeight) {
        fixedUnit = -1;
        super.setFractionalTextSize(fractionOfHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyFixedTextSize();
    }

    private void applyFixedTextSize() {
        if (fixedUnit >= 0 && getChildAt(0) instanceof TextView) {
            ((TextView) getChildAt(0)).setTextSize(fixedUnit, fixedSize);
        }
    }
}
