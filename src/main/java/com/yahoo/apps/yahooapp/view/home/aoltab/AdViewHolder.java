/*
 * Binds a native ad from an AdItem into the row's AdWidget. It registers the widget's root view
 * for impression tracking, sets click handlers for the ad and its sponsor icon, and fills the
 * headline and sponsor text. It then picks the largest available image, or hides the image for
 * video ads, and reports the ad as shown. Items without an ad unit leave the widget as it was, and
 * unbind does nothing, so nothing is released between binds.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.AdItem;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.util.aol.advertisement.AdWidget;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;

public final class AdViewHolder extends ArticleViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int position, ViewItem article, boolean postLongClickEnabled,
                     boolean postClickEnabled, boolean isOverflowVisible) {
        View view1 = this.itemView;

        AdWidget adWidget = view1.findViewById(R.id.adWidget);

        // The item must be an AdItem; this cast sits outside the try, so any other ViewItem type
        // throws a ClassCastException out of bind.
        AdItem adItem = (AdItem) article;
        YahooNativeAdUnit adNative = adItem.nativeAdUnit;

        // With no ad unit none of the steps below run, so the row keeps whatever the widget
        // already showed.
        if (adNative != null) {
            adNative.setTrackingViewForImpression(adWidget.trackableRootView, null);
            View view = adWidget.trackableRootView;
            if (view != null) {
                view.setOnClickListener(new AdWidget.AdClickListener(adNative));
            }
            // The sponsored label and icon are made visible before the try block, so they stay
            // visible even if filling the ad content later throws.
            TextView textView2 = adWidget.sponsored;
            if (textView2 != null) {
                textView2.setVisibility(View.VISIBLE);
            }
            ImageView imageView = adWidget.sponsoredImage;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            try {
                TextView textView = adWidget.adTitle;
                if (textView != null) {
                    textView.setText(adNative.getHeadline());
                }
                TextView textView3 = adWidget.adTitle;
                if (textView3 != null) {
                    // Removes any background the title view had, once the headline text is in
                    // place; the same is done for the publisher view below.
                    textView3.setBackground(null);
                }
                TextView textView4 = adWidget.adPublisher;
                if (textView4 != null) {
                    textView4.setText(adNative.getSponsor());
                }
                TextView textView5 = adWidget.adPublisher;
                if (textView5 != null) {
                    textView5.setBackground(null);
                }
                ImageView imageView2 = adWidget.sponsoredImage;
                if (imageView2 != null) {
                    imageView2.setOnClickListener(new AdWidget.AdIconClickListener(adNative));
                }

                AdImage adImage;
                if (!adNative.isVideoAd()) {
                    // Use the first available image size, largest first
                    ImageView imageView4 = adWidget.adImage;
                    if (imageView4 != null) {
                        imageView4.setVisibility(View.VISIBLE);
                        if (adNative.get627By627Image() != null) {
                            adImage = adNative.get627By627Image();
                            adWidget.loadAdImage(imageView4, adImage);
                        } else if (adNative.get180By180Image() != null) {
                            adImage = adNative.get180By180Image();
                            adWidget.loadAdImage(imageView4, adImage);
                        } else if (adNative.get82By82Image() != null) {
                            adImage = adNative.get82By82Image();
                            adWidget.loadAdImage(imageView4, adImage);
                        } else {
                            // No image of any of the three sizes: the image view is hidden, as it
                            // is for video ads below.
                            ImageView imageView5 = adWidget.adImage;
                            if (imageView5 != null) {
                                imageView5.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    ImageView imageView6 = adWidget.adImage;
                    if (imageView6 != null) {
                        imageView6.setVisibility(View.GONE);
                    }
                }

                // Reached only when every step above finished without an exception; a failure
                // anywhere in the try skips this notification and is only logged.
                adNative.notifyShown(AdParams.EMPTY, adWidget);

            } catch (Exception e) {
                Log.e("AdWidget",
                        "Exception in fetching an Ad ".concat(String.valueOf(e)));
                return;
            }
        }
    }

    @Override
    public void unbind() {
    }
}
