/*
 * Shows a title string in a top overlay layout and holds the text until the view is inflated. The
 * constructor and setTitle store the title. onViewInflated finds the text view and applies any
 * stored title, and setTitle called after inflation also updates the view directly.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.BaseDefaultVideoOverlay;

/**
 * A top overlay/title bar showing a title text over the playback view.
 */
public final class DefaultTitleOverlay extends BaseDefaultVideoOverlay {
    private String mTitle;
    private TextView mTitleView;

    public DefaultTitleOverlay(String title) {
        mTitle = title;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.yahoo_videosdk_smart_top_title_overlay;
    }

    @Override
    public final void onViewInflated(final View view) {
        mTitleView = view.findViewById(R.id.yahoo_videosdk_smart_top_title);
        // A null title leaves the text view unchanged.
        if (mTitle != null) {
            mTitleView.setText(mTitle);
        }
    }

    public final void setTitle(final String title) {
        mTitle = title;
        // Before inflation there is no view, so the title is only stored and applied later in
        // onViewInflated.
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
        }
    }
}
