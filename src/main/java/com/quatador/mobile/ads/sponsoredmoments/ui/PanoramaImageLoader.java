/*
 * Loads an ad request's image URL with Glide as a bitmap into the given ImageView through an
 * AdImageTarget, whose listener sets the bitmap on the view it binds; a failed load is passed to
 * the caller's AdListener as error code 100.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quatador.mobile.ads.sponsoredmoments.ad.RequestAd;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SponsoredAdManager;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.listener.ImageLoadListener;
import com.quatador.mobile.ads.sponsoredmoments.util.AdImageTarget;

/**
 * Loads an AR moment's cover image into the card and keeps the ad for its click.
 */
final class PanoramaImageLoader {
    // Reported like an ad that arrived but could not be used.
    private static final int ERROR_IMAGE_NOT_LOADED = 100;

    final RequestAd adData;
    final Context context;

    PanoramaImageLoader(RequestAd adData, Context context) {
        this.adData = adData;
        this.context = context;
    }

    /**
     * A cover that fails to load is reported to the listener as an ad error.
     */
    final void loadImage(ImageView imageView, final SponsoredAdManager.AdListener listener) {
        // onBitmapLoaded does nothing: the image is set only in onBitmapBound, on the view the
        // target passes back, and the placeholder is left unused.
        AdImageTarget<Bitmap> target = new AdImageTarget<>(imageView, new ImageLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
            }

            @Override
            public void onBitmapBound(Bitmap bitmap, ImageView loadedInto, BitmapHolderDrawable placeHolder) {
                loadedInto.setImageBitmap(bitmap);
            }
        });
        Glide.with(context).asBitmap().load(adData.getImageUrl()).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> failed, boolean isFirstResource) {
                // Each failed request reports once, and nothing here retries the load.
                listener.onAdError(ERROR_IMAGE_NOT_LOADED);
                // Returning false lets Glide go on to tell the target, so its own failure handling
                // still runs.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> ready, DataSource dataSource, boolean isFirstResource) {
                // Also false, so Glide hands the bitmap on to the target, which sets it on the
                // view.
                return false;
            }
        }).into(target);
    }
}
