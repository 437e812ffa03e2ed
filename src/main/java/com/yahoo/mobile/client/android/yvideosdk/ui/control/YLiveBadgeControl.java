/*
 * Builds the live badge as a fixed text view. It has no state, so the base control handles all of
 * its showing and hiding.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/** The badge that marks a live video. */
public class YLiveBadgeControl extends YPlaybackControl {

    public YLiveBadgeControl(Listener listener) {
        super(listener);
    }

    @Override
    protected View createView(Context context) {
        // Label and background are set only here because nothing updates the badge afterwards.
        TextView badge = new TextView(context);
        badge.setId(R.id.yahoo_videosdk_chrome_live_badge);
        badge.setText(R.string.yahoo_videosdk_live_badge);
        badge.setBackgroundResource(R.drawable.vdms_live_background);
        return badge;
    }
}
