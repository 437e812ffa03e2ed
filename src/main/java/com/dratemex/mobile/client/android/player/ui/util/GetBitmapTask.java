/*
 * Downloads an image from a URL on a background thread and decodes it to a Bitmap shrunk toward a
 * suggested size, reporting through the SafeAsyncTask callback. The first instance builds a static
 * Retrofit API on an OkHttp client with a 10 MB disk cache under the app cache directory, and
 * later instances reuse it. A network interceptor rewrites the Cache-Control of each network
 * response so cached images stay fresh for one day. Cancellation is checked before the request,
 * after it and after decoding, each time by throwing so the task ends with an error instead of a
 * result.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetBitmapTask extends SafeAsyncTask<Bitmap> {
    private final String url;
    private static final int DEFAULT_WIDTH = 426; // 240P
    private static final int DEFAULT_HEIGHT = 240; // 240P
    private final int suggestedWidth;
    private final int suggestedHeight;
    private static final String CACHE_NAME = "image-cache";
    /**
     * 10485760 bytes is 10 * 1024 * 1024.
     */
    private static final int MB_TEN = 10485760; // Ten MB

    private static ImageDownloadApi imageDownloadApi;

    public GetBitmapTask(Context context, final String url, final Callback<Bitmap> callback) {
        this(context, url, DEFAULT_WIDTH, DEFAULT_HEIGHT, callback);
    }

    public GetBitmapTask(Context context, final String url, final int suggestedWidth, final int suggestedHeight, final Callback<Bitmap> callback) {
        super(callback);
        this.url = url;
        this.suggestedWidth = suggestedWidth;
        this.suggestedHeight = suggestedHeight;

        // Static and created once, so the cache directory comes from the context of the first task
        // built.
        if (imageDownloadApi == null) {
            File cacheDirectory = new File(context.getCacheDir(), CACHE_NAME);
            Cache cache = new Cache(cacheDirectory, MB_TEN);

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new CachedResponseInterceptor())
                    .cache(cache)
                    .build();

            // Retrofit needs a base URL to build, but getResponse takes an absolute @Url, which
            // replaces the base for each request.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://placeholder.com/")
                    .client(okHttpClient)
                    .build();

            imageDownloadApi = retrofit.create(ImageDownloadApi.class);
        }
    }

    @Override
    protected Bitmap doInBackgroundWithException(Object... params) throws Exception {
        if (isCancelled()) {
            throw new RuntimeException("Cancelled before request");
        }

        retrofit2.Response<ResponseBody> mediaResponse = imageDownloadApi.getResponse(url)
                .execute();
        if (isCancelled()) {
            throw new RuntimeException("Request cancelled");
        } else if (!mediaResponse.isSuccessful()) {
            throw new RuntimeException("Failed to resolve resource request");
        }

        // The whole body is read into memory because the same bytes are decoded twice below.
        byte[] bytes = mediaResponse.body().bytes();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, suggestedWidth, suggestedHeight);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        if (isCancelled()) {
            throw new RuntimeException("Request cancelled");
        }

        return bitmap;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request;
     * for a 1920x1080 image and 426x240 it goes 1, 2, 4 and stops because 960/4 is below 426,
     * giving a 480x270 bitmap. Images already within the size return 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize <<= 1;
            }
        }

        return inSampleSize;
    }

    interface ImageDownloadApi {
        @GET
        Call<ResponseBody> getResponse(@Url String mediaUrl);
    }

    static class CachedResponseInterceptor implements Interceptor {

        private CachedResponseInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());

            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
            // One day is 86400 seconds.
            cacheControlBuilder.maxAge(1, TimeUnit.DAYS);
            CacheControl cacheControl = cacheControlBuilder.build();

            // Replaces whatever Cache-Control the server sent with max-age of one day, which
            // OkHttp's Cache then uses for freshness.
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl.toString())
                    .build();
        }
    }
}
