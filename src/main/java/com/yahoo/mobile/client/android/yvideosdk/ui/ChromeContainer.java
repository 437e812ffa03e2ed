/*
 * Layout that holds the player chrome and reports to an optional listener each touch that it or
 * its children handle, after normal dispatch.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChromeContainer extends RelativeLayout {

    private Listener mListener;

    public ChromeContainer(Context context) {
        super(context);
    }

    public ChromeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChromeListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Lets the framework skip the offscreen buffer when alpha is applied
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The listener fires only when the event was consumed, once per consumed event, so a
        // single gesture can notify it several times (down, move, up).
        boolean isHandalingTouch = super.dispatchTouchEvent(ev);

        if (isHandalingTouch && null != mListener) {
            mListener.onChromeTouched();
        }

        return isHandalingTouch;
    }


    public interface Listener {
        void onChromeTouched();
    }
}
