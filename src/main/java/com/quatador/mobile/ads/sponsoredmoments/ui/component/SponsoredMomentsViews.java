/*
 * Keeps one shared set of four views: bindViews finds them in a moment layout, and attachViews
 * then stacks them in the ad container; before bindViews, attachViews does nothing and getWebView
 * returns null.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quatador.mobile.ads.sponsoredmoments.R;

public final class SponsoredMomentsViews {

    private ViewGroup adContainer;
    private WebView webView;
    private ImageView tapToPlayView;
    private View clickOverlayView;
    /**
     * Built at class load, so all callers share these fields and each bindViews call replaces them
     * for everyone.
     */
    private static SponsoredMomentsViews instance = new SponsoredMomentsViews();

    private SponsoredMomentsViews() {}

    public static SponsoredMomentsViews getInstance() {
        return instance;
    }

    public final void bindViews(View moment) {
        tapToPlayView = (ImageView) moment.findViewById(R.id.tap_to_play);
        clickOverlayView = moment.findViewById(R.id.playable_moments_webview_click);
        adContainer = (ViewGroup) moment.findViewById(R.id.playable_moments_ad_container);
        webView = (WebView) moment.findViewById(R.id.playable_moments_webview);
    }

    public final void attachViews() {
        if (adContainer != null && webView != null && tapToPlayView != null && clickOverlayView != null) {
            // The views are inserted at 0, 1 and 2 in turn, so the web view sits lowest, the image
            // above it and the click overlay on top.
            adContainer.addView(webView, 0);
            adContainer.addView(tapToPlayView, 1);
            adContainer.addView(clickOverlayView, 2);
        }
    }

    public final WebView getWebView() {
        if (webView != null) {
            return webView;
        }
        return null;
    }
}
