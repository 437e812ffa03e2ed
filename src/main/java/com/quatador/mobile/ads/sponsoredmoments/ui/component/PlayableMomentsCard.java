/*
 * Builds the inline card for a playable ad. createView inflates the card into the placement, binds
 * it to the shared SponsoredMomentsViews, loads the ad's landing page URL into the shared WebView
 * and wires the tap handlers. Both the tap-to-play button and the click overlay report a click
 * first and then open PlayableMomentsActivity, detaching the WebView beforehand so the activity
 * can adopt it. The ad must be a LandingPageAd, or createView throws ClassCastException.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import com.quatador.mobile.analytics.AnalyticsTypes;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatador.mobile.ads.sponsoredmoments.AdResources;
import com.quatador.mobile.ads.sponsoredmoments.ad.LandingPageAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.SponsoredMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.ads.sponsoredmoments.util.WebViewUtils;

import java.util.HashMap;

public class PlayableMomentsCard {

    private static final String TAG = PlayableMomentsCard.class.getSimpleName();

    private SponsoredMomentsAd ad;
    private Context context;
    private SMAdPlacement placement;
    private FrameLayout container;
    private ImageView tapToPlayView;
    private View clickOverlay;

    public PlayableMomentsCard(SMAdPlacement placement, Context context, SponsoredMomentsAd ad) {
        this.placement = placement;
        this.ad = ad;
        this.context = context;
    }

    public final View createView() {

        final String url = ((LandingPageAd) ad).landingPageUrl;
        final LayoutInflater inflater = (LayoutInflater) placement.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root and no attach flag, inflate attaches the card to the placement and
        // returns the placement itself, not the card's root view.
        final View layout = inflater.inflate(AdResources.AdResourceLayout.playable_moments_ad_card, placement);

        // The shared holder is bound to this layout first; setupWebView then loads the landing URL
        // into the WebView that the holder returns.
        SponsoredMomentsViews.getInstance().bindViews(layout);
        WebViewUtils.setupWebView(SponsoredMomentsViews.getInstance().getWebView(), url);

        container = layout.findViewById(AdResources.AdResourceId.playable_moments_ad_container);
        tapToPlayView = layout.findViewById(AdResources.AdResourceId.tap_to_play);
        clickOverlay = layout.findViewById(AdResources.AdResourceId.playable_moments_webview_click);
        // Listeners are bound only after all three views are looked up, since the handlers use
        // them.
        bindClickListeners();

        return layout;
    }

    private void bindClickListeners() {

        // Both tap targets are made visible regardless of their state in the layout.
        tapToPlayView.setVisibility(View.VISIBLE);
        clickOverlay.setVisibility(View.VISIBLE);
        tapToPlayView.setOnClickListener(v -> onTapToPlay(v));
        clickOverlay.setOnClickListener(view -> onWebViewClick(view));
    }

    /**
     * A tap reports the click first, then opens the activity.
     */
    private void onTapToPlay(View v) {
        handleClick();
        launchActivity();
    }

    private void onWebViewClick(View v) {
        handleClick();
        launchActivity();
    }

    /**
     * Blackens the card container where the WebView sat, then empties the WebView's parent so the
     * activity can add it, because a View that already has a parent cannot be added elsewhere.
     */
    private void launchActivity() {
        // configure layout overlay
        container.setBackgroundColor(Color.BLACK);

        // detach webview
        if (SponsoredMomentsViews.getInstance().getWebView().getParent() != null) {
            ((ViewGroup) SponsoredMomentsViews.getInstance().getWebView().getParent()).removeAllViews();
        }

        // launch activity
        final Intent intent = new Intent(context, PlayableMomentsActivity.class);
        // Uses the context passed to the constructor, not the placement's context.
        context.startActivity(intent);
    }

    /**
     * Ads not from cache fire their click URL with rd=0 appended, so a URL ending in '?a=1'
     * becomes '?a=1&rd=0', and send it with the device user agent. Cached ads skip the request and
     * only log an analytics event carrying the ad id.
     */
    private void handleClick() {
        if (!ad.isFromCache()) {
            if (ad != null) {
                String clickUrl = Uri.parse(ad.getClickUrl()).buildUpon()
                        .appendQueryParameter("rd", "0").toString();
                AdUtils.sendRequestWithUserAgent(clickUrl, AdUtils.getUserAgent(context));
            }
        } else {
            final HashMap<String, Object> params = new HashMap<>();
            params.put("ad_id", ad.getId());
            AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_AD_PLAYABLE_MOMENTS_PLAYABLE_CLICK,
                    AnalyticsTypes.EventTrigger.TAP, params);
        }
    }
}
