/*
 * Maps an ad's hotspots onto a scaled image view and turns taps on that view into hotspot actions.
 * layoutAds scales each hotspot into view pixels, creates views for the hotspots it keeps and
 * gives that list to the image view for drawing. The listener from getTouchListener then tests
 * each ACTION_DOWN against that same list. The image view's touchEnabled flag marks an expanded
 * hotspot: the next tap, or the hotspot's onClose callback, clears it and hides every hotspot.
 */
package com.quatador.mobile.ads.sponsoredmoments.touch;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quatador.mobile.ads.sponsoredmoments.AdResources;
import com.quatador.mobile.ads.sponsoredmoments.ad.SponsoredMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.panorama.MutablePair;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class TouchController implements Hotspot.OnCloseListener {
    private final SMAdPlacement adPlacement;
    private final SMTouchPointImageView imageView;
    private SponsoredMomentsAd sponsoredMomentsAd;
    public int originalHeight;
    public int originalWidth;
    private ArrayList<Hotspot> ads = new ArrayList<>();

    public TouchController(SMTouchPointImageView imageView, SMAdPlacement adPlacement, SponsoredMomentsAd sponsoredMoment) {
        this.imageView = imageView;
        this.adPlacement = adPlacement;
        this.sponsoredMomentsAd = sponsoredMoment;
    }

    /**
     * Must run after the view is laid out and after originalWidth and originalHeight are set; a
     * zero original size makes the float division yield Infinity or NaN positions.
     */
    public final void layoutAds() {
        // Scale factors from the original image size to the displayed view size
        float width = (float) this.imageView.getWidth() / originalWidth;
        float height = (float) this.imageView.getHeight() / originalHeight;
        HashMap<Integer, Hotspot> hotspots = this.sponsoredMomentsAd.getHotspots();
        for (Integer index : hotspots.keySet()) {
            Hotspot hotspot = hotspots.get(index);
            MutablePair adPosition = hotspot.coordinates;
            // Coordinates in original image pixels become view pixels, e.g. an image 1000 wide
            // shown 500 wide scales x = 400 to 200.
            hotspot.position = new MutablePair<>(((Float) adPosition.first) * width, ((Float) adPosition.second) * height);
            // Only hotspots of view type 1 get a view and join ads; the others get a position but
            // are never drawn or hit-tested.
            if (hotspot.viewType == 1) {
                this.ads.add(hotspot);
                hotspot.createView(this.adPlacement.getContext(), (ViewGroup) this.adPlacement.findViewById(AdResources.AdResourceId.sponsored_moments_image_only_ad_container), this.adPlacement.adConfig.position, this);
            }
        }
        this.imageView.setTouchPoints(this.ads);
        this.imageView.invalidate();
    }

    public final View.OnTouchListener getTouchListener() {
        final TouchController controller = this;
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return controller.handleTouch(v, event);
            }
        };
    }

    private boolean handleTouch(final View view, final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // While a hotspot is expanded, any tap collapses all hotspots and is consumed,
                // even a tap on a hotspot.
                if (this.imageView.touchEnabled) {
                    this.resetTouch();
                    return true;
                }
                for (Hotspot hotspot : this.ads) {
                    if (hotspot.containsPoint(this.adPlacement.getContext(), x, y)) {
                        // Since ads holds only view type 1 hotspots, this reduces to whether an
                        // image URL is set.
                        boolean flag = hotspot.viewType == 1 && !TextUtils.isEmpty(hotspot.imageUrl);
                        if (flag) {
                            hotspot.show();
                            // Expands the hotspot and fires its tracking URL with the placement
                            // position and maxVisibleCards filled into the macros, then marks the
                            // view as expanded.
                            AdUtils.sendRequestWithUserAgent(AdUtils.replaceAdSizeMacro(AdUtils.replaceAdPositionMacro(hotspot.trackingUrl, this.adPlacement.adConfig.position), SponsoredMomentsAd.maxVisibleCards), AdUtils.getUserAgent(this.adPlacement.getContext()));
                            this.imageView.touchEnabled = true;
                        } else {
                            hotspot.openUrl(this.adPlacement.getContext(), this.adPlacement.adConfig.position);
                        }
                        return true;
                    }
                }
                // Taps outside every hotspot are not consumed and go on to the view's own
                // handling.
                return false;
            default:
                return false;
        }
    }

    private void resetTouch() {
        this.imageView.touchEnabled = false;
        for (Hotspot ad : ads) {
            ad.hide();
        }
    }

    @Override
    public final void onClose() {
        resetTouch();
    }
}
