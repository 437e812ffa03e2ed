/*
 * Wraps a Glide request manager to load images into an ImageView: URLs as drawables or bitmaps,
 * and resource ids as GIFs. Each load method returns early on a null view. It then extends the
 * given options with the instance's animation pool flag and decode format, and calls into last,
 * which starts the request. The public constructors fall back to Glide.with(context) and to
 * RGB_565 decoding.
 */
package com.yahoo.canvass.stream.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

import com.yahoo.canvass.R;

public final class GlideImageLoader {
    /**
     * Passed to useAnimationPool on every request; the only constructor that assigns it sets it to
     * true.
     */
    private final boolean enabled;

    private final RequestManager requestManager;

    private final DecodeFormat decodeFormat;

    public GlideImageLoader(Context context) {
        this(requestManagerOf(context));
    }

    private static RequestManager requestManagerOf(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        RequestManager requestManager = Glide.with(context);
        Intrinsics.checkExpressionValueIsNotNull(requestManager, "Glide.with(context)");
        return requestManager;
    }

    public GlideImageLoader(RequestManager requestManager) {
        // RGB_565 uses half the bitmap memory of ARGB_8888 for opaque images; Glide treats it as a
        // preference, not a guarantee.
        this(requestManager, DecodeFormat.PREFER_RGB_565);
    }

    private GlideImageLoader(RequestManager requestManager, DecodeFormat decodeFormat) {
        Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
        Intrinsics.checkParameterIsNotNull(decodeFormat, "decodeFormat");
        this.requestManager = requestManager;
        this.enabled = true;
        this.decodeFormat = decodeFormat;
    }

    /**
     * Loads without a listener; when bit 4 of defaults is set, fresh request options are used.
     */
    public static void loadWithDefaults(GlideImageLoader loader, String url, ImageView into, RequestOptions requestOptions, int defaults) {
        // Only the bit with value 4 is tested. Defaults of 4 or 6 ignore the caller's options and
        // load with new RequestOptions(), while 0, 1, 2 or 3 pass the caller's options through.
        loader.load(url, into, (defaults & 4) != 0 ? new RequestOptions() : requestOptions, null);
    }

    public final void load(String url, ImageView into, RequestOptions requestOptions, RequestListener<Drawable> requestListener) {
        Intrinsics.checkParameterIsNotNull(requestOptions, "requestOptions");
        // A null target makes the call a no-op, so callers may pass views that do not exist.
        if (into == null) {
            return;
        }
        boolean isTest = kotlin.text.StringsKt.equals("api", "Mock", true);
        if (isTest) {
            applyMock(into, requestListener);
            return;
        }
        RequestBuilder<Drawable> requestBuilder = (this.requestManager.load(url));
        // The caller's options gain this loader's pool flag and decode format before being applied
        // to the builder.
        requestBuilder.apply(requestOptions.useAnimationPool(this.enabled).format(this.decodeFormat));
        if (requestListener != null) {
            requestBuilder.listener(requestListener);
        }
        // into comes last because it launches the load, and the listener must already be attached
        // to receive the result.
        requestBuilder.into(into);
    }

    public final void loadBitmap(String url, ImageView into, RequestOptions requestOptions) {
        Intrinsics.checkParameterIsNotNull(requestOptions, "requestOptions");
        ImageView target = into;
        if (target == null) {
            return;
        }
        boolean isTest = kotlin.text.StringsKt.equals("api", "Mock", true);
        if (isTest) {
            applyMock(into, null);
            return;
        }
        // asBitmap switches the decode target before load, so the view receives a Bitmap rather
        // than a Drawable.
        RequestBuilder<Bitmap> requestBuilder = (this.requestManager.asBitmap().load(url));
        requestBuilder.apply(requestOptions.useAnimationPool(this.enabled).format(this.decodeFormat));
        requestBuilder.into(into);
    }

    public static void loadResource(GlideImageLoader loader, Integer resourceId, ImageView into) {
        // Each call gets fresh RequestOptions, so no caller settings carry over into resource
        // loads.
        loader.loadResourceInto(resourceId, into, new RequestOptions());
    }

    private void loadResourceInto(Integer resourceId, ImageView into, RequestOptions requestOptions) {
        Intrinsics.checkParameterIsNotNull(requestOptions, "requestOptions");
        if (into == null) {
            return;
        }
        boolean isTest = kotlin.text.StringsKt.equals("api", "Mock", true);
        if (isTest) {
            applyMock(into, null);
            return;
        }
        // asGif comes before load, so the resource id must decode as an animated GIF.
        RequestBuilder<GifDrawable> requestBuilder = (this.requestManager.asGif().load(resourceId));
        requestBuilder.apply(requestOptions.useAnimationPool(this.enabled).format(this.decodeFormat));
        requestBuilder.into(into);
    }

    /**
     * Loads the placeholder color into the ImageView
     */
    private static <T> void applyMock(ImageView into, RequestListener<T> requestListener) {
        int placeholderColor = ContextCompat.getColor(into.getContext(), R.color.canvass_text_color);
        // Clearing the image lets the background color show as the placeholder.
        into.setImageResource(0);
        into.setBackgroundColor(placeholderColor);
        if (requestListener != null) {
            // The listener is told the load succeeded, with a null resource, model, target and
            // data source, and isFirstResource set to false.
            requestListener.onResourceReady(null, null, null, null, false);
        }
    }
}
