/*
 * Static helpers for joining paths, loading an image file into an ImageView as a rounded drawable,
 * and copying streams with progress reports and cooperative cancellation. The logo load decodes on
 * a one-off background thread and hands the drawable to the view's own post queue, so the view is
 * touched only on its UI thread.
 */
package com.mellabex.arsdk.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MediaUtils {
    public static final MediaUtils INSTANCE = new MediaUtils();

    public static final class Cancellation {
        /**
         * Volatile so a flag set on another thread is seen by the copy loop without extra locking.
         */
        public volatile boolean cancelled;
    }

    private MediaUtils() {
    }

    /**
     * A null or empty first part returns the second unchanged. Otherwise a slash is added only
     * when path1 does not already end in one, so both "a" and "a/" joined with "b" give "a/b".
     */
    public static String joinPath(String path1, String path2) {
        if (path1 == null || kotlin.jvm.internal.Intrinsics.areEqual(path1, "")) {
            return path2;
        }
        if ((path1.length() > 0) && kotlin.text.CharsKt.equals(path1.charAt(kotlin.text.StringsKt.getLastIndex((CharSequence) path1)), '/', false)) {
            return path1 + path2;
        }
        return path1 + "/" + path2;
    }

    /**
     * Returns at once; a failed decode leaves the view's drawable unchanged and is not reported to
     * the caller.
     */
    public static void loadLogo(final Context context, final File file, final ImageView imageView) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        CompletableFuture.supplyAsync((Supplier) new Supplier<Object>() {
            @Override // java.util.function.Supplier
            public final Object get() {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(file));
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    drawable.setAntiAlias(true);
                    // The radius is one eighth of the bitmap width: a 256 px wide bitmap gets a
                    // radius of 32.
                    drawable.setCornerRadius((4.0f * ((float) bitmap.getWidth())) / 32.0f);
                    return drawable;
                } catch (Throwable throwable) {
                    // Checked exceptions such as IOException escape the Supplier unwrapped. The
                    // future then completes exceptionally and the thenAcceptAsync step is skipped.
                    throw rethrow(throwable);
                }
            }

            // Rethrows checked exceptions without declaring them.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, (Executor) executor).thenAcceptAsync((Consumer) new Consumer() {
            @Override // java.util.function.Consumer
            public final void accept(Object obj) {
                RoundedBitmapDrawable roundedBitmapDrawable = (RoundedBitmapDrawable) obj;
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        }, (Executor) imageView::post);
        // Shutdown stops new submissions but lets the already queued decode finish, after which
        // the thread ends; the executor serves this one call.
        executor.shutdown();
    }

    /**
     * Synchronous, so call it on the view's UI thread, since it sets the drawable directly.
     */
    public static void showRoundedBitmap(Context context, Bitmap bitmap, ImageView imageView, float cornerRadius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(cornerRadius);
        drawable.setAntiAlias(true);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Copies in 8192-byte chunks until end of stream or until cancellation is seen, and returns
     * the bytes written; neither stream is closed here. After each write onCopy gets the running
     * total and the chunk size: 20000 bytes give (8192, 8192), (16384, 8192), then (20000, 3616).
     */
    public static long copyStream(InputStream inputStream, OutputStream outputStream, Function2 onCopy, Cancellation cancellation) throws IOException {
        byte[] buffer = new byte[8192];
        int read = inputStream.read(buffer);
        long total = 0;
        while (true) {
            // Cancellation is checked before each write, so a chunk already read when the flag is
            // seen is dropped and the total counts only written bytes.
            if (read < 0 || cancellation.cancelled) {
                break;
            }
            outputStream.write(buffer, 0, read);
            total += (long) read;
            onCopy.invoke(Long.valueOf(total), Integer.valueOf(read));
            read = inputStream.read(buffer);
        }
        return total;
    }
}
