/*
 * Gives icon-button controls one shared view. createView makes a borderless button with the
 * subclass's id, and the icon is reapplied from getIconRes whenever the state changes or the view
 * is first made.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

/** A chrome control drawn as an icon button whose icon follows its state. */
abstract class YImageButtonControl extends YPlaybackControl {

    private final int viewId;

    YImageButtonControl(Listener listener, int viewId) {
        super(listener);
        this.viewId = viewId;
    }

    /** The icon for the control's current state. */
    abstract int getIconRes();

    @Override
    protected View createView(Context context) {
        AppCompatImageButton button = new AppCompatImageButton(context);
        button.setId(viewId);
        button.setBackground(null);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return button;
    }

    @Override
    protected void onViewCreated(View view) {
        invalidateIcon();
    }

    /**
     * Subclasses call this after changing their state. Before the view exists it does nothing, and
     * onViewCreated catches up later.
     */
    void invalidateIcon() {
        if (getView() != null) {
            ((ImageView) getView()).setImageResource(getIconRes());
        }
    }
}
