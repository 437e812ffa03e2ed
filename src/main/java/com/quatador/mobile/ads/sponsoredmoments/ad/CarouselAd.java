/*
 * Groups several native ad units into one carousel ad. The constructor builds a per-card
 * SponsoredMomentsAd and parallel lists of image URL, creative id and countdown time, all indexed
 * by card position. It runs the base no-arg constructor, so the inherited per-unit fields stay
 * unset. Shown, icon-click, countdown and native-unit calls therefore delegate to the first card,
 * while tracking and clicks go to the card at a given index. One impressionParams value, set by
 * initCarouselImpression, is shared by every card and should be set before any notify or tracking
 * call.
 */
package com.quatador.mobile.ads.sponsoredmoments.ad;

import android.view.View;

import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;

import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutConfig;

import java.util.ArrayList;
import java.util.List;

public final class CarouselAd extends SponsoredMomentsAd {
    public List<String> imageUrls = new ArrayList<>();
    public List<SponsoredMomentsAd> ads = new ArrayList<>();
    public String title;
    public String subtitle;

    private List<String> creativeIds = new ArrayList<>();
    private List<Long> countdownTimes = new ArrayList<>();



    public CarouselAd(List<YahooNativeAdUnit> nativeAdUnitList, String title, String subtitle) {
        for (YahooNativeAdUnit nativeAdUnit: nativeAdUnitList) {
            ads.add(new SponsoredMomentsAd(nativeAdUnit));
            imageUrls.add(nativeAdUnit.get627By627Image().getURL().toString());
            creativeIds.add(nativeAdUnit.getCreativeId());
            countdownTimes.add(nativeAdUnit.getCountdownTime());
        }
        this.title = title;
        this.subtitle = subtitle;
        this.carousel = true;
    }

    /**
     * Overwrites the shared impression parameters, so the card index passed last applies to every
     * later notification on every card.
     */
    public final void initCarouselImpression(final AdLayoutConfig adLayoutConfig, int cardIndex) {
        impressionParams = AdParams.buildCarouselImpression(adLayoutConfig.position, cardIndex);
    }

    @Override
    public final void notifyShown2(View view) {
        ads.get(0).getNativeAdUnit().notifyShown(impressionParams, view);
    }

    public final void setTrackingView(int index, View view) {
        ads.get(index).getNativeAdUnit().setTrackingViewForCarouselCard(view, impressionParams);
    }

    public final void notifyCardClicked(int index) {
        ads.get(index).nativeAdUnit.notifyClicked(impressionParams);
    }

    @Override
    public final void notifyAdIconClicked() {
        ads.get(0).nativeAdUnit.notifyAdIconClicked();
    }

    public final String getCreativeId(final int index) {
        return creativeIds.get(index);
    }

    @Override
    public final Long getCountdownTime() {
        return countdownTimes.get(0);
    }

    @Override
    public final YahooNativeAdUnit getNativeAdUnit() {
        if (ads.size() > 0) {
            return ads.get(0).getNativeAdUnit();
        }
        return null;
    }
}
