package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads and manipulates Bitmaps.
 *
 */
final class BitmapUtil {

    /**
     * Lazily created singleton; the static helpers below do not use it.
     */
    private static BitmapUtil instance;
    private BitmapUtil() {

    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new BitmapUtil();
        }
    }

    public static BitmapUtil getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Loads a Bitmap from a Uri source.
     *
     * @param context Context
     * @param uri     Uri location
     * @return Loaded Bitmap
     * @throws IOException
     */
    static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        Bitmap result = null;
        InputStream imageStream = context.getContentResolver().openInputStream(uri);
        // openInputStream may return null, in which case null is returned.
        if (imageStream != null) {
            try {
                result = decodeBitmap(imageStream);
            } catch (IOException e) {
                Log.e("BitmapUtil", "Cannot find image file. " + e.getMessage());
            } finally {
                imageStream.close();
            }

        }
        return result;
    }

    /**
     * Decodes a Bitmap, downsampling it if it is larger than 3000000 bytes or
     * its size is outside 16x16 to 383x383 pixels.
     *
     * @param sourceStream Bitmap stream from source
     * @return Decoded Bitmap
     * @throws IOException
     */
    private static Bitmap decodeBitmap(InputStream sourceStream) throws IOException {
        // The whole stream is buffered so it can be read twice: once for bounds and once for
        // pixels. reset returns the byte stream to its start.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int read;
        byte[] bytes = new byte[1024];
        while ((read = sourceStream.read(bytes)) != -1) {
            out.write(bytes, 0, read);
        }
        byte[] streamBytes = out.toByteArray();
        int originalBytesLength = streamBytes.length;

        try (ByteArrayInputStream stream = new ByteArrayInputStream(streamBytes)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            stream.reset();

            int width = options.outWidth;
            int height = options.outHeight;
            // Example: a 100x100 image under 3000000 bytes decodes at full size; 400x400 or 10x10
            // takes the sampled path. A failed bounds decode leaves -1 sizes and also takes that
            // path.
            boolean resizeAlways =
                    originalBytesLength > 3000000 ||
                            !((width >= 16 && width <= 383) &&
                                    (height >= 16 && height <= 383));
            if (resizeAlways) {
                // Example: 1000x800 halves to 500x400. The loop goes 1 → 2 (500, 400 ≥ 192) → 4
                // (250, 200 ≥ 192) and stops at 125, giving 4 and a 250x200 result.
                options.inSampleSize = calculateInSampleSize(options);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeStream(stream, null, options);
            }
            return BitmapFactory.decodeStream(stream);
        }
    }

    /**
     * Calculate the sample size of an image
     *
     * @param options
     * @return int sample size
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images of 192 pixels or less on both sides keep sample size 1, so small images are never
        // upscaled.
        if (height > 192 || width > 192) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width at least 192.
            while ((halfHeight / inSampleSize) >= 192
                    && (halfWidth / inSampleSize) >= 192) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Convert a regular Bitmap to a rounded Bitmap drawable
     *
     * @param context     context
     * @param loadedImage bitmap input
     * @return Rounded Image Drawable
     */
    static RoundedBitmapDrawable toRoundedDrawable(Context context, Bitmap loadedImage) {
        RoundedBitmapDrawable roundedBitmapDrawable = null;
        if (context != null && loadedImage != null) {
            roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), loadedImage);
            // The drawable is clipped to a circle; null is returned if either argument is null.
            roundedBitmapDrawable.setCircular(true);
        }
        return roundedBitmapDrawable;
    }

}
