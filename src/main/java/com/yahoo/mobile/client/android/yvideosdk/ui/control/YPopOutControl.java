package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import com.yahoo.mobile.client.android.yvideosdk.R;

/** The button that pops the video out into a floating window. */
public class YPopOutControl extends YImageButtonControl {

    public YPopOutControl(Listener listener) {
        super(listener, R.id.yahoo_videosdk_chrome_popout);
    }

    @Override
    int getIconRes() {
        return R.drawable.yahoo_videosdk_icon_popout;
    }
}
