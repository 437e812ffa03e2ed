/*
 * Binds one image stream item into a list row: bind loads the item's image URL, after the app's
 * URL formatter has run on it, into the row's image view with Glide, and makes a tap open that
 * image in the pinch-and-zoom screen. unbind undoes both steps. It swaps in a listener that
 * ignores clicks and clears the Glide request for that image view, so a recycled row keeps neither
 * an old tap target nor a late image load. bind ignores any item that is not a SingleImageItem.
 */
package com.yahoo.apps.yahooapp.view.search;

import kotlin.jvm.internal.Intrinsics;

import com.yahoo.apps.yahooapp.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.base.BaseViewHolder;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.common.PinchAndZoomImageActivity;

public final class ImageViewHolder extends BaseViewHolder {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Built once in the constructor and reused on every bind, so each load shows the rectangle
     * placeholder until the image arrives and then crops it to fill the view.
     */
    private final com.bumptech.glide.request.RequestOptions requestOptions;

    @Override
    public final void bind(final StreamItem item, int position) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Any other item type leaves the row as it is, including the listener and image from an
        // earlier bind.
        if (item instanceof SingleImageItem) {
            View itemView = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
            ((ImageView) itemView.findViewById(R.id.iv_image)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    View holderView = ImageViewHolder.this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(holderView, "itemView");
                    Context context = holderView.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
                    // The URL is read at tap time from the item captured by this bind. The
                    // unformatted URL goes to the zoom screen, while the load below uses the
                    // formatted one.
                    String imageUrl = ((SingleImageItem) item).image.url;
                    Intrinsics.checkParameterIsNotNull(context, "context");
                    Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
                    Intent intent = new Intent(context, PinchAndZoomImageActivity.class);
                    intent.putExtra("image_url", imageUrl);
                    // overridePendingTransition exists only on Activity, so the screen is launched
                    // only from an Activity context; with any other context the tap does nothing.
                    // Passing 0, 0 turns off the open animation.
                    if (context instanceof Activity) {
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }
            });
            View glideView = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(glideView, "itemView");
            // Glide.with on the view scopes the request to the lifecycle of the screen that holds
            // the view.
            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with((ImageView) glideView.findViewById(R.id.iv_image));
            com.bumptech.glide.RequestBuilder<Drawable> request = requestManager
                    .load(AppUtils.Helpers.formatImageUrl(((SingleImageItem) item).image.url))
                    .apply((com.bumptech.glide.request.BaseRequestOptions) this.requestOptions);
            View targetView = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(targetView, "itemView");
            request.into((ImageView) targetView.findViewById(R.id.iv_image));
        }
    }

    @Override
    public final void unbind() {
        View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        ((ImageView) itemView.findViewById(R.id.iv_image)).setOnClickListener(NoOpClickListener.INSTANCE);
        View contextView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(contextView, "itemView");
        // Clearing by target cancels any pending load into this image view and releases the image
        // it holds, so a reused row does not show the previous item's picture.
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(contextView.getContext());
        View targetView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(targetView, "itemView");
        requestManager.clear((ImageView) targetView.findViewById(R.id.iv_image));
    }

    public ImageViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        com.bumptech.glide.request.BaseRequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.image_placeholder_rectangle).centerCrop();
        Intrinsics.checkExpressionValueIsNotNull(options, "RequestOptions().placeho\u2026r_rectangle).centerCrop()");
        this.requestOptions = (com.bumptech.glide.request.RequestOptions) options;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte unused) {
            this();
        }
    }
}
