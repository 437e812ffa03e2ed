/*
 * Feeds a ViewPager one card per ad in a CarouselAd. instantiateItem inflates the card, fills the
 * headline, CTA text and image for that index, and reports an impression. When flash sales are on
 * and the ad has an expiry, it also starts a countdown that reposts itself every second until the
 * expiry passes. Card taps and CTA button taps both go through onCardTapped, which records the
 * impression for the tapped index, notifies the ad and logs an analytics event. The constructor
 * casts the ad to CarouselAd, so any other ad type fails there with ClassCastException.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import com.quatador.mobile.analytics.AnalyticsTypes;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quatador.mobile.ads.sponsoredmoments.AdResources;
import com.quatador.mobile.ads.sponsoredmoments.ad.CarouselAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.SponsoredMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutConfig;
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager;
import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.ads.sponsoredmoments.util.FlashSaleUtils;

import java.util.HashMap;
import java.util.Map;

public final class DynamicMomentsAdapter extends PagerAdapter {

    /**
     * The ad's host layout, passed to notifyShown2 each time a card is built.
     */
    private RelativeLayout container;
    /**
     * getCount reads sale.ads while images are read from sale.imageUrls at the same position, so
     * imageUrls needs at least as many entries as ads or the lookup goes out of range.
     */
    private CarouselAd sale;
    private Context context;
    /**
     * Passed to every initCarouselImpression call, both on card creation and on taps.
     */
    private AdLayoutConfig adCallback;

    public DynamicMomentsAdapter(Context context, final SponsoredMomentsAd ad, final RelativeLayout container, AdLayoutConfig adLayoutConfig) {
        this.context = context;
        this.sale = (CarouselAd) ad;
        this.container = container;
        adCallback = adLayoutConfig;
    }

    @Override
    public final Object instantiateItem(ViewGroup collection, final int position) {
        // attachToRoot is false, so the card is added to the pager explicitly near the end of this
        // method.
        final ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(AdResources.AdResourceLayout.dm_dynamic_ad_card_view, collection, false);

        TextView title = layout.findViewById(AdResources.AdResourceId.cta_headline);
        title.setText(sale.ads.get(position).getHeadline());
        TextView newPrice = layout.findViewById(AdResources.AdResourceId.cta_new_price);
        newPrice.setText(context.getString(AdResources.Strings.dm_cta_new_price));
        // The price and discount fields get placeholder strings but stay invisible; nothing in
        // this adapter makes them visible.
        newPrice.setVisibility(View.INVISIBLE);

        TextView oldPrice = layout.findViewById(AdResources.AdResourceId.cta_original_price);
        oldPrice.setText(context.getString(AdResources.Strings.dm_cta_original_price));
        oldPrice.setVisibility(View.INVISIBLE);

        TextView discount = layout.findViewById(AdResources.AdResourceId.cta_discount_percent);
        discount.setText(context.getString(AdResources.Strings.dm_cta_discount_percent));
        discount.setVisibility(View.INVISIBLE);

        // initialize CTA
        Button ctaButton = layout.findViewById(AdResources.AdResourceId.dynamic_moments_cta_button);
        // The carousel's subtitle is used as the CTA background color, with or without a leading
        // '#'; for example, 'FF0000' becomes '#FF0000'. Color.parseColor throws
        // IllegalArgumentException on a value it cannot parse, which aborts building this card.
        String color = sale.subtitle;
        if (color != null && !TextUtils.isEmpty(color)) {
            if (!color.startsWith("#")) {
                color = "#" + color;
            }
            int colorInt = Color.parseColor(color);
            ctaButton.setBackgroundColor(colorInt);
            // The text color only changes when a custom background is applied; otherwise the
            // layout's defaults stay.
            ctaButton.setTextColor(context.getResources().getColor(AdResources.Colors.cta_button_text_color));
        }

        ctaButton.setText(sale.ads.get(position).getCallToActionText());
        ctaButton.setOnClickListener(v -> onCardButtonClick(position, v));

        // initialize image only ad creative
        ImageView staticImageOnly = layout.findViewById(AdResources.AdResourceId.dynamic_moments_static_image_only_ad);
        // A null URL leaves the image view as inflated; otherwise Glide loads into it
        // asynchronously.
        String url = sale.imageUrls.get(position);
        if (url != null) {
            Glide.with(context).load(url).into(staticImageOnly);
        }

        // The impression is recorded for index 0 whatever position is being built, and
        // notifyShown2 runs on every instantiation, so paging through cards calls both repeatedly.
        sale.initCarouselImpression(adCallback, 0);
        sale.notifyShown2(container);
        // The countdown only appears when the global flash sale switch is on and the ad supplies
        // an expiry; otherwise the container keeps its inflated visibility.
        if (AdManager.getInstance().isFlashSaleEnabled()) {
            final Long expiryTime = sale.getCountdownTime();
            if (expiryTime != null) {
                final LinearLayout linearLayout = layout.findViewById(AdResources.AdResourceId.sm_countdown_container);
                final TextView countdownTextView = layout.findViewById(AdResources.AdResourceId.sm_countdown_textview);
                linearLayout.setVisibility(View.VISIBLE);
                // A clock icon sized to thirteen_dp sits left of the text, separated by five_dp of
                // padding.
                countdownTextView.setCompoundDrawables(
                        AdUtils.getSizedDrawable(context, AdResources.Drawables.smad_countdown_clock, AdResources.dimen.thirteen_dp), null, null, null);
                countdownTextView.setCompoundDrawablePadding((int) context.getResources().getDimension(AdResources.dimen.five_dp));
                startCountdown(expiryTime, linearLayout, countdownTextView);
            }
        }

        // Whole-card clicks and CTA clicks both resolve to onCardTapped with the same captured
        // position.
        layout.setOnClickListener(v -> onCardClick(position, v));
        // PagerAdapter expects instantiateItem to add the page itself; the returned layout is the
        // key that isViewFromObject compares against.
        collection.addView(layout);
        return layout;
    }

    /**
     * The clicked view is unused; only the captured position decides which card is reported.
     */
    private void onCardButtonClick(int position, View v) {
        onCardTapped(position);
    }

    private void onCardClick(int position, View v) {
        onCardTapped(position);
    }

    /**
     * Refreshes the countdown label and reschedules itself every 1000 ms on the text view's
     * handler while expiryTime, in epoch milliseconds, is not yet past. Once the expiry has
     * passed, it dims the container to half alpha, stops rescheduling and renders one final label.
     * Each instantiateItem call starts its own chain.
     */
    private void startCountdown(final Long expiryTime, final LinearLayout linearLayout, final TextView countdownTextView) {
        // An expiry equal to the current time still counts as running, so one more tick follows a
        // second later and then takes the expired branch.
        if (expiryTime >= System.currentTimeMillis()) {
            countdownTextView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    startCountdown(expiryTime, linearLayout, countdownTextView);
                }
            }, 1000);
        } else {
            linearLayout.setAlpha(0.5f);
        }

        String text = FlashSaleUtils.getCountdownText(expiryTime, context.getResources());

        // The background resource is chosen by FlashSaleUtils from the expiry and set on both the
        // container and the text so they match.
        linearLayout.setBackgroundColor(context.getResources().getColor(FlashSaleUtils.getBackgroundResId(expiryTime)));
        countdownTextView.setBackgroundColor(context.getResources().getColor(FlashSaleUtils.getBackgroundResId(expiryTime)));

        String formatted = FlashSaleUtils.formatCountdown(expiryTime, context.getResources(), text);
        String label = context.getResources().getString(AdResources.Strings.ymad_flash_sale_expiration);
        // If the countdown text equals the flash-sale expiration string, the formatted text is
        // shown as is. Otherwise it gets a prefix: the ad tag and a space when the ad has a tag,
        // so tag 'Sale' and formatted text X give 'Sale X'. Without a tag, the sm_countdown_text
        // format string is wrapped around it.
        if (!text.equals(label)) {
            String ad_tag = sale.getAdTag();
            if (!TextUtils.isEmpty(ad_tag)) {
                formatted = String.format("%s %s", ad_tag, formatted);
            } else {
                String format = context.getResources().getString(AdResources.Strings.sm_countdown_text);
                formatted = String.format(format, formatted);
            }
        }
        countdownTextView.setText(formatted);
    }

    @Override
    public final void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the layout that instantiateItem returned as this page's key.
        collection.removeView((View) view);
    }

    @Override
    public final int getCount() {
        // The page count follows the ad list, and every per-position lookup uses the same index.
        return sale.ads.size();
    }

    /**
     * Records an impression for the tapped index, then tells the ad which card was clicked, then
     * logs the tap with the creative id and card index.
     */
    public final void onCardTapped(int position) {
        if (sale != null) {
            sale.initCarouselImpression(adCallback, position);
            sale.notifyCardClicked(position);

            Map<String, Object> params = new HashMap<>();
            params.put("ad_id", sale.getCreativeId(position));
            params.put("card_index", position);
            AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_DYNAMIC_CAROUSEL_CARD_TAP,
                    AnalyticsTypes.EventTrigger.TAP, params);
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // No page has a title.
        return "";
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // This works because instantiateItem returns the inflated layout itself as the page key.
        return view == o;
    }
}
