package com.yahoo.android.fonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view set in the Roboto (or Yahoo) face its robotoStyle attribute names. */
public class RobotoTextView extends AppCompatTextView {
    public RobotoTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        RobotoFontHelper.applyRobotoStyle(this, attrs);
    }

    public RobotoTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        RobotoFontHelper.applyRobotoStyle(this, attrs);
    }
}
