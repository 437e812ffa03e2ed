package com.flurry.android.impl.ads.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that shows an ad's landing page.
 */
public class FlurryWebView extends WebView {
    public FlurryWebView(Context context) {
        super(context);
    }
}
