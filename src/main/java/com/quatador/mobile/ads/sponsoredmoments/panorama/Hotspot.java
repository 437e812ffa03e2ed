/*
 * Models one tappable point on a panorama ad and, for image hotspots, the modal that shows its
 * picture. A Builder collects the coordinates, index and ad fields, and build() checks them before
 * the private constructor copies them in. createView inflates the modal into a container and wires
 * the close button and the image tap. show and hide then fade that modal in and out, tracking the
 * visible flag. A tap on the image goes to openUrl, which fills URL macros and opens the result in
 * a Custom Tab, while containsPoint tests a touch against position and the hotspot's size.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.quatador.mobile.ads.sponsoredmoments.AdResources;
import com.quatador.mobile.ads.sponsoredmoments.ad.SponsoredMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.listener.ImageLoadListener;
import com.quatador.mobile.ads.sponsoredmoments.util.AdImageTarget;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;

public final class Hotspot {
    /**
     * Chooses which macros openUrl fills. When true it fills the ad position and the clickable ad
     * size; when false it fills this hotspot's asset position and the hotspot ad size.
     */
    final boolean clickable;

    /**
     * Mutable collector of hotspot fields. viewType starts at 0, so it must be set to IMAGE, VIDEO
     * or TEXT before build() accepts it.
     */
    public static final class Builder {
        final MutablePair<Float, Float> coordinates;
        public int viewType;
        public String imageUrl;
        public String text;
        int width;
        int height;
        public String title;
        int index;
        public String url;

        public String caption;
        public boolean clickable;
        public long id;
        public int sortOrder;
        public int groupId;
        public String impressionBeacon;
        public String clickBeacon;
        public long assetId;
        public int assetIndex;
        public int assetIndexVertical;

        public Builder(MutablePair<Float, Float> coordinates, int index) {
            this.coordinates = coordinates;
            this.index = index;
        }

        /**
         * These sizes are in dp; containsPoint and the touch-point view pass them through
         * AdUtils.dpToPx before use.
         */
        public final Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Throws IllegalStateException on a null coordinates pair or an unknown view type, so
         * every built hotspot carries one of the three type constants.
         */
        public final Hotspot build() {
            if (this.coordinates == null) {
                throw new IllegalStateException("Coordinates cannot be empty");
            }
            if (this.viewType != IMAGE && this.viewType != VIDEO && this.viewType != TEXT) {
                throw new IllegalStateException("View type for hotspot must be image, video, or text");
            }
            return new Hotspot(this);
        }
    }

    public int viewType;
    int height;
    private AppCompatImageView closeButton;
    String text;
    private AppCompatImageView modalImage;
    private int index;
    private OnCloseListener closeListener;
    private String url;
    private String caption;
    public String title;
    public final long id;

    public final int sortOrder;

    public final int groupId;

    /** Impression beacon of the hotspot's icon. */
    public final String impressionBeacon;

    /** Click beacon, sent when the hotspot is tapped. */
    public final String trackingUrl;

    /** Asset position for the AD_POSN macro: vertical index, index and asset id. */
    public final int sv;
    public final int si;
    public final long sa;

    public String imageUrl;

    public MutablePair<Float, Float> coordinates;

    /**
     * Pixel offset of the hotspot's top-left corner. The builder never sets it, so it must be
     * assigned before containsPoint or the touch-point view's drawing reads it.
     */
    public MutablePair<Float, Float> position;
    int width;

    private View modalView;
    /**
     * Starts false, so the first show() runs and a hide() before any show() does nothing.
     */
    boolean visible;

    static final int IMAGE = 1;
    static final int VIDEO = 2;
    static final int TEXT = 3;

    public interface OnCloseListener {
        void onClose();
    }

    private Hotspot(Builder builder) {
        this.coordinates = builder.coordinates;
        this.imageUrl = builder.imageUrl;
        this.viewType = builder.viewType;
        this.title = builder.title;
        this.url = builder.url;
        this.index = builder.index;
        this.caption = builder.caption;
        this.text = builder.text;
        this.width = builder.width;
        this.height = builder.height;
        this.clickable = builder.clickable;
        this.id = builder.id;
        this.sortOrder = builder.sortOrder;
        this.groupId = builder.groupId;
        this.impressionBeacon = builder.impressionBeacon;
        this.trackingUrl = builder.clickBeacon;
        this.sv = builder.assetIndexVertical;
        this.si = builder.assetIndex;
        this.sa = builder.assetId;

    }

    /**
     * Inflates the image modal for this hotspot and adds it to the container.
     */
    public final void createView(Context context, ViewGroup viewContainer, int index, OnCloseListener listener) {
        // Only image hotspots get a modal; for video and text this leaves the container, modalView
        // and the listener untouched.
        if (this.viewType == IMAGE) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            modalView = inflater.inflate(AdResources.Layouts.smad_hotspot_modal_layout, null);

            modalImage = modalView.findViewById(AdResources.Ids.modal_image);
            closeButton = modalView.findViewById(AdResources.Ids.modal_close);
            closeButton.setOnClickListener(this::onCloseClicked);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                modalImage.setElevation(context.getResources().getDimension(AdResources.Dimens.five_dp));
                closeButton.setElevation(context.getResources().getDimension(AdResources.Dimens.five_dp));
            }
            AdImageTarget target = new AdImageTarget(0, 0, modalImage,
                    null, new ImageLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {

                }

                @Override
                public void onBitmapBound(Bitmap bitmap, ImageView view, BitmapHolderDrawable transform) {
                    // Resources.getSystem() gives the whole display's metrics, so the width
                    // follows the screen, not the container.
                    Resources systemRes = Resources.getSystem();
                    // scale to 85% of the screen width, keeping the aspect ratio
                    final int systemInitialAdWidth = (int) (systemRes.getDisplayMetrics().widthPixels * 0.85f);
                    // Example: a 1080 px wide screen gives 918 px, and a 600x400 bitmap scales by
                    // 1.53 to 918x612.
                    final float bitmapScale = (float) systemInitialAdWidth / bitmap.getWidth();
                    int newImgWidth = systemInitialAdWidth;
                    int newImgHeight = (int) (bitmap.getHeight() * bitmapScale);

                    RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(newImgWidth, newImgHeight);
                    view.setLayoutParams(imgParams);

                    view.setImageBitmap(bitmap);
                }
            });
            Glide.with(context).asBitmap().load(imageUrl).into(target);
            // The index passed here, not the field, is what openUrl puts into the position macro.
            modalImage.setOnClickListener(v -> onImageClicked(context, index, v));
            viewContainer.addView(modalView);

            // A null listener leaves the close button doing nothing.
            this.closeListener = listener;
        }
    }

    private void onCloseClicked(View v) {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    private void onImageClicked(Context context, int index, View view) {
        openUrl(context, index);
    }

    /**
     * Does nothing when no url was set. Macros are replaced on a local copy, so the stored
     * template stays raw for the next tap.
     */
    public final void openUrl(Context context, int index) {
        if (url != null) {
            String u = url;
            if (clickable) {
                u = AdUtils.replaceAdPositionMacro(u, index);
                u = AdUtils.replaceAdSizeMacro(u, SponsoredMomentsAd.clickableAdSize);
            } else {
                u = AdUtils.replacePosnMacro(u, this);
                u = AdUtils.replaceAdSizeMacro(u, SponsoredMomentsAd.hotspotAdSize);
            }

            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(context, Uri.parse(u));
        }
    }

    /**
     * For image hotspots modalView is used directly, so createView must have run first. The view
     * goes GONE in the same call that starts the 400 ms fade-out.
     */
    public final void hide() {
        if (viewType == IMAGE && visible) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(400);
            modalView.startAnimation(animation);
            modalView.setVisibility(View.GONE);
            visible = false;
        }
    }

    /**
     * The view is made VISIBLE first so the 400 ms fade-in from alpha 0 can be seen.
     */
    public final void show() {
        if (viewType == IMAGE && !visible) {
            modalView.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            modalView.startAnimation(animation);
            visible = true;
        }
    }

    /**
     *
     * @param context App context to get display metrics
     * @param x Touch x coordinate
     * @param y Touch y coordinate
     * @return true if the point lies within this hotspot's bounds
     */
    public final boolean containsPoint(Context context, float x, float y) {
        // The size goes through dpToPx while position is used as is. For example, if the size
        // converts to 48x48 px and the position is (100, 50), x from 100 to 148 and y from 50 to
        // 98 match, edges included.
        int width = AdUtils.dpToPx(context, this.width);
        int height = AdUtils.dpToPx(context, this.height);

        MutablePair<Float, Float> position = this.position;
        float left = position.first;
        float top = position.second;
        float right = left+width;
        float bottom = top+height;

        return (left <= x && x <= right && top <= y && y <= bottom);
    }
}
