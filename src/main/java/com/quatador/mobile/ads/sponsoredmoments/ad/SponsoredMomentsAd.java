/*
 * Holds the data of one sponsored-moments ad read from a native ad unit. The constructor copies
 * display type, ad unit id, portrait image size and URL, call-to-action text, click URL and
 * headline, leaving each at its default when the unit lacks it. Impression and click reports go
 * back to the wrapped unit with impressionParams, which initStreamImpression sets and subclasses
 * may replace. The panorama, playable, AR, interactive, carousel and cached flags are only ever
 * set to true, and getAdTypeName picks a type name from them. prefetchImages loads the portrait
 * bitmap in the background and sets imageLoaded when it arrives.
 */
package com.quatador.mobile.ads.sponsoredmoments.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;

import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutConfig;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.util.AdImageTarget;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.ads.sponsoredmoments.ui.listener.ImageLoadListener;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Domain object representing ad data
 */
public class SponsoredMomentsAd {
    private static final String TAG = SponsoredMomentsAd.class.getSimpleName();

    public static int maxVisibleCards = 6;
    public static int minVisibleCards = 3;
    /** AD_PS of a hotspot's click-through when the hotspot is clickable, and when it is not. */
    public static int clickableAdSize = 6;
    public static int hotspotAdSize = 3;

    public enum AdType {
        SPONSORED_MOMENTS_AD_IMAGE("image"), SPONSORED_MOMENTS_AD_VIDEO("video"),
        SPONSORED_MOMENTS_AD_PANORAMA("panorama"), SPONSORED_MOMENTS_AD_PLAYABLE("playable"),
        SPONSORED_MOMENTS_AD_AR("ar");

        /**
         * Lowercase name that getAdTypeName reports.
         */
        final String mName;

        AdType(String name) {
            mName = name;
        }
    }

    /**
     * Null when built through the no-arg constructor, as CarouselAd is. getCountdownTime and
     * getAdTypeName check for that, while the notify methods and getId dereference it directly.
     */
    protected YahooNativeAdUnit nativeAdUnit;
    protected int displayType;
    protected int adUnitId;
    protected int imageWidth;
    protected int imageHeight;
    protected String callToActionText;
    protected String clickUrl;
    protected String headline;
    protected String imageUrl;
    protected boolean panorama = false;
    protected boolean playable = false;
    protected boolean ar = false;
    protected boolean interactive = false;
    /**
     * Base hotspot map; PanoramaAd overrides getHotspots to return its own map instead.
     */
    protected HashMap<Integer, Hotspot> hotspots = new HashMap<Integer, Hotspot>();

    // carousel card ad
    protected boolean carousel;

    // is ad cached
    protected boolean fromCache;

    // prefetched image
    protected Bitmap portraitBitmap;

    // impression param
    protected AdParams impressionParams;
    protected String adTag;
    protected boolean imageLoaded = false;

    public SponsoredMomentsAd() {
    }

    /**
     * Expects a non-null unit. Optional parts are null-checked one by one, so a missing ad unit
     * data, portrait image, image URL or call-to-action section leaves the matching fields at 0 or
     * null.
     */
    public SponsoredMomentsAd(YahooNativeAdUnit nativeAdUnit) {
        this.nativeAdUnit = nativeAdUnit;
        this.displayType = this.nativeAdUnit.getDisplayType();

        AdUnitData adUnitData = this.nativeAdUnit.getAdUnitData();
        if (adUnitData != null) {
            this.adUnitId = adUnitData.getId();
        }

        AdImage portraitImage = this.nativeAdUnit.getPortraitImage();
        if (portraitImage != null) {
            this.imageHeight = portraitImage.getHeight();
            this.imageWidth = portraitImage.getWidth();
            URL portraitUrl = portraitImage.getURL();
            if (portraitUrl != null) {
                this.imageUrl = portraitUrl.toString();
            }
        }

        YahooNativeAdUnit.CallToActionSection callToActionSection = this.nativeAdUnit.getCallToActionSection();
        if (callToActionSection != null) {
            this.callToActionText = callToActionSection.getCallToActionText();
        }
        this.clickUrl = this.nativeAdUnit.getClickUrl();
        this.headline = this.nativeAdUnit.getHeadline();
    }

    public final boolean isCarousel() {
        return carousel;
    }

    public final void initStreamImpression(final AdLayoutConfig adLayoutConfig,
                                    final Map<String, String> descriptors) {
        // Stores the parameters that notifyShown2 and notifyClicked pass on; until this or a
        // subclass's equivalent runs, they pass null.
        impressionParams = AdParams.buildStreamImpression(adLayoutConfig.position, descriptors);
    }

    /**
     * Overridable so CarouselAd can report through its first card.
     */
    public void notifyShown2(View view) {
        nativeAdUnit.notifyShown(impressionParams, view);
    }

    public final void notifyClicked() {
        nativeAdUnit.notifyClicked(impressionParams);
    }

    public void notifyAdIconClicked() {
        nativeAdUnit.notifyAdIconClicked();
    }

    public final boolean isValid() {
        // Validity is whatever AdUtils.hasVideoAsset reports for the wrapped unit; no other field
        // is checked.
        return AdUtils.hasVideoAsset(nativeAdUnit);
    }

    public final void prefetchImages(final Context context) {
        // Pre-fetch
        Log.d(TAG, "SMAd Portrait - Image Assets Pre-fetch");
        // Captured before the request so the callback can log the load time in milliseconds.
        final long startTime = System.currentTimeMillis();

        AdImageTarget<Bitmap> adImageView = new AdImageTarget<Bitmap>(new ImageLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                portraitBitmap = bitmap;
                // The callback runs after prefetchImages has returned, so isImageLoaded stays
                // false until the bitmap is delivered.
                imageLoaded = true;
                long endTime = System.currentTimeMillis();
                Log.d(TAG, "Image Assets loaded in: " + (endTime - startTime));
            }

            @Override
            public void onBitmapBound(Bitmap bitmap, ImageView imageView, BitmapHolderDrawable iconBitmapHolder) {

            }
        });
        Glide.with(context).asBitmap().load(imageUrl).into(adImageView);
    }

    public final boolean isImageLoaded() {
        return imageLoaded;
    }

    public YahooNativeAdUnit getNativeAdUnit() {
        return nativeAdUnit;
    }

    public final int getAdUnitId() {
        return adUnitId;
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    public final int getImageHeight() {
        return imageHeight;
    }

    public final String getCallToActionText() {
        return callToActionText;
    }

    public final String getClickUrl() {
        return clickUrl;
    }

    public final String getHeadline() {
        return headline;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void markPanorama() {
        this.panorama = true;
    }

    public final boolean isPanorama() {
        return this.panorama;
    }

    public final void markPlayable() {
        this.playable = true;
    }

    public final boolean isPlayable() {
        return this.playable;
    }

    public final void markAr() {
        this.ar = true;
    }

    public final boolean isAr() {
        return this.ar;
    }

    public final boolean isInteractive() {
        return this.interactive;
    }

    public final void markInteractive()
    {
        this.interactive = true;
    }

    public final String getId() {
        return nativeAdUnit.getId();
    }

    /**
     * Returns null instead of throwing when no unit is wrapped; CarouselAd overrides this to read
     * its first card.
     */
    public Long getCountdownTime() {
        if (nativeAdUnit != null) {
            return nativeAdUnit.getCountdownTime();
        }
        return null;
    }

    /**
     * Stores the map by reference; PanoramaAd's getHotspots ignores it.
     */
    public final void setHotspots(HashMap<Integer, Hotspot> hotspots) {
        this.hotspots = hotspots;
    }

    public HashMap<Integer, Hotspot> getHotspots() {
        return hotspots;
    }

    public final boolean isFromCache() {
        return fromCache;
    }

    public final void markFromCache() {
        this.fromCache = true;
    }

    public final void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public final String getAdTag() {
        return adTag;
    }

    /**
     * Flags are checked in a fixed priority: AR, then panorama, then playable, then the unit's
     * video check, else image. An ad marked both panorama and playable reports "panorama"; with no
     * unit and no flags set, it reports "image".
     */
    public final String getAdTypeName() {
        if (ar) {
            return SponsoredMomentsAd.AdType.SPONSORED_MOMENTS_AD_AR.mName;
        } else if (panorama) {
            return SponsoredMomentsAd.AdType.SPONSORED_MOMENTS_AD_PANORAMA.mName;
        } else if (playable) {
            return SponsoredMomentsAd.AdType.SPONSORED_MOMENTS_AD_PLAYABLE.mName;
        } else {
            return nativeAdUnit != null && nativeAdUnit.isVideoAd() ? SponsoredMomentsAd.AdType.SPONSORED_MOMENTS_AD_VIDEO.mName : SponsoredMomentsAd.AdType.SPONSORED_MOMENTS_AD_IMAGE.mName;
        }
    }
}
