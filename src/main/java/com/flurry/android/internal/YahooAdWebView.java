package com.flurry.android.internal;

import android.content.Context;

import com.flurry.android.impl.ads.views.FlurryWebView;

/**
 * The landing-page web view of a native ad, shown beside its video in split view.
 */
public class YahooAdWebView extends FlurryWebView {
    public YahooAdWebView(Context context) {
        super(context);
    }
}
