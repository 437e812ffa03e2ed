package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.yahoo.mobile.client.android.yvideosdk.R;

/** The cast button: the media route button of the cast framework. */
public class YCast3Control extends YPlaybackControl {

    public YCast3Control(Listener listener) {
        super(listener);
    }

    @Override
    protected View createView(Context context) {
        MediaRouteButton button = new MediaRouteButton(context);
        button.setId(R.id.yahoo_videosdk_chrome_cast);
        try {
            CastButtonFactory.setUpMediaRouteButton(context.getApplicationContext(), button);
        } catch (RuntimeException e) {
            // No cast framework on this device: the button stays without routes.
        }
        return button;
    }
}
