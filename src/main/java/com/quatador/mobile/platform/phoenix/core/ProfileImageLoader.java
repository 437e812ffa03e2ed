/*
 * Downloads an image over HTTP with OkHttp and shows it as a rounded drawable in an ImageView.
 * load checks the view, wraps it in a BitmapCallback and enqueues the request. OkHttp's callbacks
 * run off the main thread, so every outcome posts deliverBitmap to the main looper before the view
 * is touched. Failures deliver null, and setBitmapToView ignores null, so the view keeps whatever
 * it showed before.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ProfileImageLoader {
    static String TAG = "ImageLoader";

    public static void load(OkHttpClient client, final Context context, String profileUrl, final ImageView imageView) {
        // The view is checked up front, before any network work starts.
        if (imageView == null) {
            throw new NullPointerException("ImageView should not be null");
        }
        BitmapCallback bitmapCallback = new BitmapCallback() {
            @Override
            public void complete(Bitmap bitmap) {
                setBitmapToView(imageView, context, bitmap);
            }
        };
        // An empty or unparseable URL returns with no request and no callback, so the view is left
        // unchanged.
        if (!StringUtils.isEmpty(profileUrl) && HttpUrl.parse(profileUrl) != null) {
            client.newCall(new Request.Builder().url(profileUrl).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(final Call call, IOException e) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    deliverBitmap(bitmapCallback, null);
                                }
                            });
                            Log.e(TAG, "Image load failed");
                        }

                        @Override
                        public void onResponse(final Call call, Response response) {
                            if (response != null) {

                                if (response.isSuccessful()) {
                                    try {
                                        // decodeStream returns null for data it cannot decode,
                                        // which then flows through like a failed load.
                                        final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                                        // Decoding runs on OkHttp's worker thread; only the view
                                        // update is posted to the main thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                deliverBitmap(bitmapCallback, bitmap);
                                            }
                                        });
                                    } catch (Exception e) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                deliverBitmap(bitmapCallback, null);
                                            }
                                        });
                                        Log.e(TAG, e.getMessage());
                                    } finally {
                                        // The body is closed on both the success and exception
                                        // paths, once the stream has been read.
                                        response.body().close();
                                    }
                                } else {
                                    // A response outside the 2xx range is closed right away
                                    // without reading its body.
                                    response.body().close();
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            deliverBitmap(bitmapCallback, null);
                                        }
                                    });
                                    Log.e(TAG, "Image load failed");
                                }
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        deliverBitmap(bitmapCallback, null);
                                    }
                                });
                                Log.e(TAG, "Failed to get network response");
                            }
                        }
                    });
        }
    }

    private static void setBitmapToView(ImageView imageView, Context context, Bitmap bitmap) {
        if (bitmap != null) {
            BitmapUtil.getInstance();
            imageView.setImageDrawable(
                            BitmapUtil.toRoundedDrawable(context, bitmap));
        }
    }

    /**
     * Every outcome reaches the callback through this method, and each caller has already switched
     * to the main thread.
     */
    private static void deliverBitmap(BitmapCallback bitmapCallback, Bitmap bitmap) {
        bitmapCallback.complete(bitmap);
    }

    /**
     * Receives the decoded bitmap, or null on any failure, always on the main thread.
     */
    public interface BitmapCallback {
        void complete(Bitmap bitmap);
    }
}
