/*
 * Static helpers for the ad views: filling macros in tracking URLs, firing tracking requests,
 * loading images with Glide, opening links in a Custom Tab, unit conversion and checking native ad
 * assets for video. The macro helpers replace literal query fragments such as "&ap=$(AD_POSN)" via
 * String.replaceAll and leave the string unchanged when the fragment is absent.
 * sendRequestWithUserAgent is fire-and-forget: nothing is returned, the response is closed unread
 * and failures are only printed.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.listener.ImageLoadListener;
import com.yahoo.mobile.client.share.network.HttpClientFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdUtils {
    private static String tag;
    
    static {
        AdUtils.tag = AdUtils.class.getSimpleName();
    }

    public static String getUserAgent(final Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
    
    public static Drawable getSizedDrawable(final Context context, final int drawableId, final int sizeId) {
        // The drawable id must resolve, as the result is used without a null check.
        final Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        final int n = (int)context.getResources().getDimension(sizeId);
        // Both sides come from one dimension resource, truncated to whole pixels, so the bounds
        // are square.
        drawable.setBounds(0, 0, n, n);
        return drawable;
    }
    
    public static void sendRequestWithUserAgent(final String s, final String s2) {
        final OkHttpClient client = HttpClientFactory.newBuilder().build();
        final Request.Builder requestBuilder = new Request.Builder();
        // enqueue returns at once; the callbacks run on OkHttp's worker threads.
        client.newCall(requestBuilder.url(s).header("User-Agent", s2).build()).enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, final Response response) {
                // Closing the response releases its connection even though the body is never read.
                response.close();
            }
            
            @Override
            public void onFailure(final Call call, final IOException ex) {
                ex.printStackTrace();
            }
        });
    }
    
    public static String replacePosnMacro(final String s, final Hotspot hotspot) {
        final StringBuilder sb = new StringBuilder();
        final StringBuilder sb2 = new StringBuilder();
        // Builds st=t,sv=,si=,sa= from the hotspot fields and URL-encodes it, e.g. sv=1, si=2,
        // sa=3 becomes st%3Dt%2Csv%3D1%2Csi%3D2%2Csa%3D3.
        sb2.append("st=t,sv=");
        sb2.append(hotspot.sv);
        sb2.append(",si=");
        sb2.append(hotspot.si);
        sb2.append(",sa=");
        sb2.append(hotspot.sa);
        String encoded;
        try {
            encoded = URLEncoder.encode(sb2.toString(), StandardCharsets.UTF_8.name());
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            Log.e(AdUtils.tag, "Error while processing AD_POSN macro");
            encoded = s;
        }
        // URL-encoded text holds no '$' or backslash, so it can serve as a replaceAll replacement
        // without quoting.
        return s.replaceAll("&ap=\\$\\(AD_POSN\\)", sb.append("&ap=").append(encoded).toString());
    }
    
    public static String replaceAdPositionMacro(final String s, final int n) {
        // Only the fragment with its leading '&' matches, e.g. "a=1&ap=$(AD_POSN)" with n = 3
        // becomes "a=1&ap=3"; a macro directly after '?' is left as is.
        return s.replaceAll("&ap=\\$\\(AD_POSN\\)", "&ap=" + n);
    }
    
    public static void loadAdImage(final ImageView imageView, final BitmapHolderDrawable bitmapHolderDrawable, final String s, final int n, final int n2) {
        // Loads the URL as a bitmap at n by n2 pixels, or the original size if either is 0, then
        // stores it in the holder and invalidates the view so it redraws; a null bitmap leaves
        // both untouched.
        final AdImageTarget<Bitmap> target = new AdImageTarget<Bitmap>(n, n2, imageView, bitmapHolderDrawable, new ImageLoadListener() {
            @Override
            public void onBitmapBound(final Bitmap bitmap, final ImageView imageView, final BitmapHolderDrawable bitmapHolderDrawable) {
                if (bitmap != null) {
                    if (bitmap != null) {
                        bitmapHolderDrawable.bitmap = bitmap;
                    }
                    imageView.invalidate();
                }
            }
            
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
            }
        });
        Glide.with(imageView.getContext()).asBitmap().load(s).into(target);
    }
    
    public static void openCustomTab(final Context context, final String s) {
        new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(s));
    }
    
    public static int dpToPx(final Context context, final float n) {
        // Unit 1 is density-independent pixels and the result is truncated, e.g. 10.5 dp at
        // density 2.0 gives 21, and 10.3 dp gives 20.
        return (int)TypedValue.applyDimension(1, n, context.getResources().getDisplayMetrics());
    }
    
    public static String replaceAdSizeMacro(final String s, final int n) {
        return s.replaceAll("&as=\\$\\(AD_PS\\)", "&as=" + n);
    }
    
    /**
     * getLocationOnScreen fills x then y, so index 1 is the top edge in screen coordinates.
     */
    public static int getScreenY(final View view) {
        final int[] array = new int[2];
        view.getLocationOnScreen(array);
        return array[1];
    }
    
    /**
     * True if any asset is named videoUrl, vastAd or portraitVideoUrl; a null ad unit or asset
     * list gives false.
     */
    public static boolean hasVideoAsset(final YahooNativeAdUnit yahooNativeAdUnit) {
        if (yahooNativeAdUnit != null) {
            final List<NativeAsset> nativeAdAssets = yahooNativeAdUnit.getAdUnitData().getNativeAdAssets();
            if (nativeAdAssets != null) {
                for (final NativeAsset nativeAsset : nativeAdAssets) {
                    if (nativeAsset.name.equals("videoUrl") || nativeAsset.name.equals("vastAd") || nativeAsset.name.equals("portraitVideoUrl")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
