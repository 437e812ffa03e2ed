/*
 * Shared helpers for coupon rows, both static on the nested Companion. loadImage uses Glide to
 * load a coupon image into an ImageView in the way the coupon's type requires. getProviderName
 * picks the provider-name string according to whether expiry text is present.
 */
package com.yahoo.apps.yahooapp.view.coupon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.util.CookieGlideUrl;

import kotlin.NoWhenBranchMatchedException;

public final class CouponUtils
{
    public static final Companion companion = new Companion();

    public static final class Companion
    {
        private Companion() {}

        public static void loadImage(@NonNull final Context context, @NonNull final ImageView view,
                                          @NonNull final String url, @NonNull final CouponType type,
                                          final boolean isEligibleForCurvedCorners)
        {
            // An empty url clears the view's pending load and image, so a recycled view does not
            // keep a previous coupon's image.
            if (url.length() > 0) {
                final RequestManager requestManager = Glide.with(context);
                // Both branches get the placeholder; only GROUPON adds transforms.
                final RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.coupon_placeholder);
                final RequestBuilder<Drawable> builder;
                switch (type) {
                    case GROUPON:
                        // GROUPON images are center-cropped, and rounded with the news thumbnail
                        // radius, taken as pixels, when eligible.
                        if (isEligibleForCurvedCorners) {
                            requestOptions.transforms(new Transformation[] { new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.news_substream_thumbnail_radius)) });
                        } else {
                            requestOptions.transforms(new Transformation[] { new CenterCrop() });
                        }
                        builder = requestManager.load(url);
                        break;
                    case INBOX:
                        // INBOX images load through CookieGlideUrl instead of the plain string and
                        // get only the placeholder, with no crop or rounding.
                        builder = requestManager.load(CookieGlideUrl.Companion.toGlideUrl(url));
                        break;
                    default:
                        // Reached only if a CouponType constant is added without a branch here.
                        throw new NoWhenBranchMatchedException();
                }
                // Glide replaces any earlier request on this view with this one.
                builder.apply(requestOptions).into(view);
            } else {
                Glide.with(context).clear(view);
            }
        }

        public static String getProviderName(@NonNull final Context context, @NonNull final String providerName,
                                             @NonNull final String expiresText)
        {
            // With expiresText empty, the no-separator resource formats the provider name; any
            // non-empty text selects the separated variant.
            return TextUtils.isEmpty(expiresText) ? context.getString(R.string.provider_name_no_separator, providerName)
                                                  : context.getString(R.string.provider_name, providerName);
        }
    }
}
