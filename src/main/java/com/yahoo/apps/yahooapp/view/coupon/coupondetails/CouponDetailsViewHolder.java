/*
 * Shows one coupon on the details screen, with a clip toggle and a button that opens the
 * retailer's page. bind stores the CouponItem as the itemView tag and fills the texts, image and
 * clip button according to the coupon type. The two click handlers set in the constructor read
 * that tag back, so they always act on the coupon from the most recent bind. A clip tap flips the
 * item's saved flag, informs the listener, restyles the button through updateClipButton and logs
 * an event through trackClipTap.
 */
package com.yahoo.apps.yahooapp.view.coupon.coupondetails;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener;
import com.yahoo.apps.yahooapp.view.coupon.CouponUtils;
import com.yahoo.apps.yahooapp.view.coupon.morescreen.CouponViewHolder;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;

import androidx.browser.customtabs.CustomTabsIntent;

import android.net.Uri;

public final class CouponDetailsViewHolder extends CouponViewHolder {
    /**
     * Optional; the clip handler checks it for null before calling, so a holder built without a
     * listener still toggles and redraws the button.
     */
    private final CouponItemClickListener clipListener;
    private final ImageView couponImage;
    private final ImageView providerImage;
    private final TextView expiryText;
    private final TextView providerText;
    private final TextView descriptionText;
    private final Button clipButton;
    private final Button visitRetailerButton;

    public CouponDetailsViewHolder(final View itemView, CouponItemClickListener listener, String ptParam) {
        super(itemView, ptParam);
        clipListener = listener;
        couponImage = itemView.findViewById(R.id.iv_coupon_image);
        providerImage = itemView.findViewById(R.id.iv_provider_image);
        expiryText = itemView.findViewById(R.id.tv_coupon_detail_expiry);
        providerText = itemView.findViewById(R.id.tv_coupon_detail_provider);
        descriptionText = itemView.findViewById(R.id.tv_coupon_detail_description);
        clipButton = itemView.findViewById(R.id.btn_clip_coupon);
        visitRetailerButton = itemView.findViewById(R.id.btn_visit_retailer);

        clipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon comes from the tag that bind stores, so a tap before any bind, or
                // with a tag of another type, does nothing.
                Object tag = itemView.getTag();
                if (tag instanceof CouponItem) {
                    CouponItem item = (CouponItem) tag;
                    // The saved flag is flipped on the shared item before the listener runs, so
                    // the listener, the button redraw and the analytics event all see the new
                    // state; e.g. saved false becomes true, the button switches to the unclip
                    // style and the event carries elm clip.
                    item.saved = !item.saved;
                    if (clipListener != null) {
                        // The position argument passed here is always 0, not the holder's adapter
                        // position.
                        clipListener.onItemClick(item, 0);
                    }
                    updateClipButton(item.saved);
                    trackClipTap(item.getDescription(), item.saved);
                }
            }
        });

        visitRetailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = itemView.getTag();
                if (tag instanceof CouponItem) {
                    CouponItem item = (CouponItem) tag;
                    String retailerUrl = item.getUrl2();
                    // An empty retailer URL makes this button do nothing.
                    if (!retailerUrl.isEmpty()) {
                        retailerUrl = AppUtils.Companion.ensureHttps(retailerUrl);
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                        // Opens the URL in a Custom Tab built with default settings, and passes a
                        // WebViewFallback for when the launcher cannot use a tab.
                        CustomTabLauncher.Companion.launchCustomTabOrFallback(
                                itemView.getContext(), intentBuilder.build(),
                                Uri.parse(retailerUrl), new WebViewFallback());
                    }
                }
            }
        });
    }

    @Override
    public void bind(CouponItem couponItem) {
        // Both button handlers and the base class click handler read this tag, so it must be set
        // on every bind for a recycled holder to act on its current coupon.
        itemView.setTag(couponItem);
        providerText.setText(CouponUtils.Companion.getProviderName(
                itemView.getContext(), couponItem.providerName, couponItem.getExpiresText()));
        descriptionText.setText(couponItem.getDescription());
        expiryText.setText(couponItem.getExpiresText());
        // Visibility is set explicitly in each case because holders are recycled; a type that
        // matches neither case changes no visibility and keeps whatever the previous binding left.
        switch (couponItem.getType()) {
            case INBOX:
                couponImage.setVisibility(View.GONE);
                providerImage.setVisibility(View.VISIBLE);
                CouponUtils.Companion.loadImage(itemView.getContext(), providerImage, couponItem.providerImageUrl, couponItem.getType(), false);
                // Only inbox coupons show the clip button, and it is styled from the coupon's
                // current saved flag.
                clipButton.setVisibility(View.VISIBLE);
                updateClipButton(couponItem.saved);
                break;
            case GROUPON:
                couponImage.setVisibility(View.VISIBLE);
                providerImage.setVisibility(View.GONE);
                CouponUtils.Companion.loadImage(itemView.getContext(), couponImage, couponItem.imageUrl, couponItem.getType(), false);
                clipButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Text, background, leading icon and text color change together, so the button shows the
     * action a tap will take: unclip with a gray background and close icon when saved, and clip
     * with a green background and white clip icon otherwise.
     */
    private void updateClipButton(boolean isSaved) {
        if (isSaved) {
            clipButton.setText(resources.getString(R.string.unclip_coupon));
            clipButton.setBackground(resources.getDrawable(
                    R.drawable.coupon_details_btn_gray_bg, itemView.getContext().getTheme()));
            clipButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_close, itemView.getContext().getTheme()),
                    null, null, null);
            clipButton.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.unclip_text));
        } else {
            clipButton.setText(resources.getString(R.string.clip_coupon));
            clipButton.setBackground(resources.getDrawable(
                    R.drawable.coupon_details_btn_green_bg, itemView.getContext().getTheme()));
            clipButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_clip_white, itemView.getContext().getTheme()),
                    null, null, null);
            clipButton.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.solid_white));
        }
    }

    /**
     * Static, so it needs no holder instance; isClipped is the state after the tap, which gives
     * elm clip when a coupon was just saved and unclip when it was released, with the description
     * sent as slk.
     */
    public static void trackClipTap(String name, boolean isClipped) {
        Analytics.event("coupon_clip_tap").param("pt", "utility").param("p_sec", "mail")
                .param("sec", "Coupon_detail").param("slk", name)
                .param("elm", isClipped ? "clip" : "unclip").send();
    }
}
