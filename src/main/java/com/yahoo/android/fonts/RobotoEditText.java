package com.yahoo.android.fonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text set in the Roboto (or Yahoo) face its robotoStyle attribute names. */
public class RobotoEditText extends AppCompatEditText {
    public RobotoEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        RobotoFontHelper.applyRobotoStyle(this, attrs);
    }

    public RobotoEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        RobotoFontHelper.applyRobotoStyle(this, attrs);
    }
}
