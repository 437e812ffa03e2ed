package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.ad.PanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.SponsoredMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;

import java.util.ArrayList;

/**
 * Shows a panorama ad's bitmap in its horizontal scroller: the user pans it by touch and by
 * turning the device, the scroll bar follows, and a tap on a hotspot opens its modal while a tap
 * elsewhere is the ad's click.
 */
public final class PanoramaController implements ScrollListener, Hotspot.OnCloseListener {
    public final Viewport viewport;
    public final GyroscopeScroller scroller;
    /**
     * True from a finger down on the panorama until it is lifted.
     */
    public boolean touching;
    private final Context context;
    private final SMAdPlacement placement;
    private final SMTouchPointImageView imageView;
    private final SMPanoHorizontalScrollView scrollView;
    private final SMPanoScrollBarView scrollBar;
    private final ArrayList<Hotspot> hotspots = new ArrayList<>();

    /**
     * The panorama bitmap must be loaded (PanoramaAd.bitmapLoaded).
     */
    public PanoramaController(Context context, PanoramaAd ad, SMAdPlacement placement, SMTouchPointImageView imageView,
                              SMPanoHorizontalScrollView scrollView, SMPanoScrollBarView scrollBar) {
        this.context = context;
        this.placement = placement;
        this.imageView = imageView;
        this.scrollView = scrollView;
        this.scrollBar = scrollBar;

        Resources system = Resources.getSystem();
        viewport = new Viewport(ad.panoramaBitmap, system.getDisplayMetrics().widthPixels, system.getDisplayMetrics().heightPixels);
        imageView.setImageBitmap(ad.panoramaBitmap);
        scrollView.adId = ad.getId();
        scrollView.scrollListener = this;

        scroller = new GyroscopeScroller(scrollView);
        scroller.register(context);

        layoutHotspots(ad);
    }

    /**
     * Hotspot coordinates are in the bitmap's pixels and are scaled to the shown panorama.
     */
    private void layoutHotspots(PanoramaAd ad) {
        if (ad.panoramaBitmap == null || ad.panoramaBitmap.getHeight() == 0) {
            return;
        }
        float scale = (float) viewport.getViewportHeight() / ad.panoramaBitmap.getHeight();
        ViewGroup modalContainer = (ViewGroup) placement.findViewById(R.id.panorama_container);
        for (Hotspot hotspot : ad.getHotspots().values()) {
            hotspot.position = new MutablePair<>(hotspot.coordinates.first * scale, hotspot.coordinates.second * scale);
            if (hotspot.viewType == 1) {
                hotspots.add(hotspot);
                hotspot.createView(context, modalContainer, placement.adConfig.position, this);
            }
        }
        imageView.setTouchPoints(hotspots);
        imageView.invalidate();
    }

    public final View.OnClickListener getClickListener() {
        return v -> placement.performClick();
    }

    public final View.OnTouchListener getTouchListener() {
        return (v, event) -> handleTouch(event);
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // While a hotspot is open, a tap only closes it.
                if (imageView.touchEnabled) {
                    resetTouch();
                    return true;
                }
                for (Hotspot hotspot : hotspots) {
                    if (hotspot.containsPoint(context, event.getX(), event.getY())) {
                        if (!TextUtils.isEmpty(hotspot.imageUrl)) {
                            hotspot.show();
                            AdUtils.sendRequestWithUserAgent(AdUtils.replaceAdSizeMacro(AdUtils.replaceAdPositionMacro(hotspot.trackingUrl, placement.adConfig.position), SponsoredMomentsAd.maxVisibleCards), AdUtils.getUserAgent(context));
                            imageView.touchEnabled = true;
                            // The panorama holds still under an open hotspot.
                            scrollView.touchBlocked = true;
                        } else {
                            hotspot.openUrl(context, placement.adConfig.position);
                        }
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                return false;
            default:
                return false;
        }
    }

    private void resetTouch() {
        imageView.touchEnabled = false;
        scrollView.touchBlocked = false;
        for (Hotspot hotspot : hotspots) {
            hotspot.hide();
        }
    }

    @Override
    public final void onClose() {
        resetTouch();
    }

    /**
     * Moves the scroll bar's thumb along its track as the panorama scrolls.
     */
    @Override
    public final void onScrolled(int x) {
        RectF thumb = scrollBar.thumbRect;
        int range = viewport.imageWidth - scrollView.getWidth();
        if (thumb == null || range <= 0) {
            return;
        }
        float track = scrollBar.getWidth() - thumb.width();
        thumb.offsetTo(track * Math.min(x, range) / range, 0);
        scrollBar.invalidate();
    }

    /**
     * The panorama fills the moment's height; its shown width follows the bitmap's aspect ratio.
     */
    public static final class Viewport {
        private final int viewportHeight;
        final int imageWidth;

        Viewport(Bitmap panorama, int screenWidth, int screenHeight) {
            viewportHeight = screenHeight;
            imageWidth = (panorama != null && panorama.getHeight() > 0)
                    ? panorama.getWidth() * screenHeight / panorama.getHeight() : screenWidth;
        }

        public final int getViewportHeight() {
            return viewportHeight;
        }
    }
}
