/*
 * Shows the remaining-time text. onViewCreated is the one routine that writes the text, both when
 * the view is first made and on every later update.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/** The time left in the video, as the controller formats it, optionally counted down with a minus. */
public class YTimeRemainingControl extends YPlaybackControl {

    private final boolean countdown;
    private String timeRemaining = "";

    public YTimeRemainingControl(Listener listener, boolean countdown) {
        super(listener);
        this.countdown = countdown;
    }

    public void setTimeRemaining(String timeRemaining) {
        // Null becomes empty, so the isEmpty check in onViewCreated never sees null.
        this.timeRemaining = timeRemaining != null ? timeRemaining : "";
        if (getView() != null) {
            onViewCreated(getView());
        }
    }

    @Override
    protected View createView(Context context) {
        TextView text = new TextView(context);
        text.setId(R.id.yahoo_videosdk_chrome_time_remaining);
        return text;
    }

    /**
     * With countdown on, "1:05" is shown as "-1:05"; an empty time stays empty rather than showing
     * a lone minus.
     */
    @Override
    protected void onViewCreated(View view) {
        ((TextView) view).setText(countdown && !timeRemaining.isEmpty() ? "-" + timeRemaining : timeRemaining);
    }
}
