package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.ad.SponsoredMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutConfig;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.DynamicMomentsAdapter;

/**
 * Builds a dynamic moments card: the moments card with the carousel's cards paged in its dynamic
 * ad container in place of the single image.
 */
final class AdCardBuilder {
    private final SMAdPlacement placement;
    private final SponsoredMomentsAd ad;
    private final AdLayoutConfig config;

    AdCardBuilder(SMAdPlacement placement, SponsoredMomentsAd ad, AdLayoutConfig config) {
        this.placement = placement;
        this.ad = ad;
        this.config = config;
    }

    /**
     * Inflates into the placement and returns it, as the placement's other cards do.
     */
    final View inflateCard(Context context) {
        View card = View.inflate(context, R.layout.smad_card, placement);
        RelativeLayout cardContainer = (RelativeLayout) card.findViewById(R.id.sponsored_moments_ad_card_container);
        FrameLayout dynamicContainer = (FrameLayout) card.findViewById(R.id.dynamic_moments_dynamic_ad_container);
        card.findViewById(R.id.sponsored_moments_image_only_ad_container).setVisibility(View.GONE);

        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new DynamicMomentsAdapter(context, ad, cardContainer, config));
        dynamicContainer.addView(pager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        dynamicContainer.setVisibility(View.VISIBLE);
        return card;
    }
}
