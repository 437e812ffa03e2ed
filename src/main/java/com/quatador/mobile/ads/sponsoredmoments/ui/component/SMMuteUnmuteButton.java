/*
 * An image view that switches between a mute drawable and an unmute drawable. Both drawables come
 * from the SMMuteUnmuteButton styleable attributes, with smad_volumeoff and smad_volumeon as the
 * defaults when an attribute is absent. Callers choose the icon with showMuteIcon or
 * showUnmuteIcon; the view keeps no mute state of its own.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.AdResources;

public class SMMuteUnmuteButton extends AppCompatImageView {

    private int unmuteDrawableRes;
    private int muteDrawableRes;

    public SMMuteUnmuteButton(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SMMuteUnmuteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SMMuteUnmuteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Runs from every constructor. With null attrs, only theme values, if any, can override the
     * defaults. The TypedArray is recycled once both ids are read, as the platform requires.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, AdResources.AdResourceStyleable.SMMuteUnmuteButton);
        muteDrawableRes = attributes.getResourceId(AdResources.AdResourceStyleable.SMMuteUnmuteButton_muteDrawable, AdResources.Drawables.smad_volumeoff);
        unmuteDrawableRes = attributes.getResourceId(AdResources.AdResourceStyleable.SMMuteUnmuteButton_unmuteDrawable, AdResources.Drawables.smad_volumeon);
        attributes.recycle();
    }

    public final void showMuteIcon() {
        setImageResource(muteDrawableRes);
    }

    public final void showUnmuteIcon() {
        setImageResource(unmuteDrawableRes);
    }
}
