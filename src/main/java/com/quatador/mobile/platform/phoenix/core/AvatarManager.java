/*
 * Supports choosing a user avatar. It builds a camera capture intent that writes to a temporary
 * JPEG in a cache directory, resolves which image URI a result intent points to, and decodes that
 * image on a background thread into a square bitmap for a callback. AvatarManager keeps the
 * capture file and output URI between createCaptureIntent and resolveResultUri, so the same
 * instance must handle both calls. deleteTempFiles removes the temporary files afterwards, and
 * AvatarBitmapTask reports success, failure or cancellation to its AvatarCallback on the main
 * thread.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.io.File;

final class AvatarManager {
    interface AvatarCallback {
        void onLoadSucceeded(Bitmap bitmap);

        void onLoadFailed();

        void onCancelled();

        void onStart();
    }

    static final class AvatarBitmapTask extends AsyncTask<Context, Void, Bitmap> {
        AvatarCallback listener;
        /**
         * When true, the loaded bitmap is passed through without cropping or scaling.
         */
        boolean skipCrop;
        Uri sourceUri;
        /**
         * Edge length in pixels of the square bitmap produced when cropping.
         */
        int size;

        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            Bitmap bitmap2 = bitmap;
            if (AvatarBitmapTask.this.listener != null) {
                if (bitmap2 != null) {
                    AvatarBitmapTask.this.listener.onLoadSucceeded(bitmap2);
                } else {
                    AvatarBitmapTask.this.listener.onLoadFailed();
                }
            }
        }

        AvatarBitmapTask(AvatarCallback listener, boolean skipCrop, Uri sourceUri, int size) {
            this.listener = listener;
            this.skipCrop = skipCrop;
            this.sourceUri = sourceUri;
            this.size = size;
        }

        /**
         * Loads the image at sourceUri and, unless skipCrop is set, draws its centred square into
         * a new size-by-size ARGB_8888 bitmap. Any exception is logged and yields null.
         */
        private Bitmap decodeAvatar(Context... contextArr) {
            Context context = contextArr[0];
            Bitmap bitmap = null;
            try {
                Bitmap a4 = BitmapUtil.getInstance().loadBitmap(context, this.sourceUri);
                if (a4 == null || this.skipCrop) {
                    bitmap = a4;
                } else {
                    // Crop the centered square and scale it to the avatar size
                    Bitmap a5 = Bitmap.createBitmap(this.size, this.size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(a5);
                    if (a4 != null) {
                        // Example: a 400x300 image gives min 300 and a source rect from (50,0) to
                        // (350,300), which drawBitmap scales into the 0..size square.
                        int min = Math.min(a4.getWidth(), a4.getHeight());
                        int width = (a4.getWidth() - min) / 2;
                        int height = (a4.getHeight() - min) / 2;
                        int i2 = width + min;
                        int i3 = height + min;
                        Rect rect = new Rect(width, height, i2, i3);
                        Rect rect2 = new Rect(0, 0, this.size, this.size);
                        Paint paint = new Paint();
                        canvas.drawBitmap(a4, rect, rect2, paint);
                    } else {
                        a5 = null;
                    }
                    bitmap = a5;
                }
            } catch (Exception e) {
                Log.e("AvatarManager", "IOException while extracting bitmap image." + e.getLocalizedMessage());
            }
            return bitmap;
        }

        @Override
        protected final Bitmap doInBackground(Context[] contextArr) {
            return decodeAvatar(contextArr);
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            if (AvatarBitmapTask.this.listener != null) {
                AvatarBitmapTask.this.listener.onCancelled();
            }
        }
    }

    /**
     * Temporary camera output created by createCaptureIntent and removed by deleteTempFiles.
     */
    File captureFile;
    /**
     * Also removed by deleteTempFiles when it is non-null and exists.
     */
    File cropFile;
    File cacheDir;
    int maxAvatarSize;
    /**
     * URI handed to the camera app. resolveResultUri falls back to it when the result intent
     * yields no URI.
     */
    Uri outputUri;
    private String authority;

    AvatarManager(Context context) {
        // Must match the authority of the FileProvider declared for this package, or getUriForFile
        // throws.
        authority = context.getPackageName() + ".account.file.provider";
        // External cache is preferred. It is null when external storage is unavailable, so the
        // internal cache is used instead.
        cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // The limit is a string resource parsed as an int, so a non-numeric value makes the
        // constructor throw NumberFormatException.
        maxAvatarSize = Integer.parseInt(context.getResources().getString(
                R.string.phoenix_account_user_avatar_max_size).trim());
    }

    /**
     * A non-empty action string overrides the data URI. outputUri is used only when the intent is
     * null or yields an empty URI.
     */
    final Uri resolveResultUri(Intent intent) {
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
            if (!StringUtils.isEmpty(intent.getAction())) {
                uri = Uri.parse(intent.getAction());
            }
        }
        if (StringUtils.isEmpty(uri) && !StringUtils.isEmpty(outputUri)) {
            uri = outputUri;
        }
        return uri;
    }

    final Intent createCaptureIntent(Context context) {
        // The timestamp in the name gives each capture its own file. This call replaces any
        // earlier captureFile and outputUri.
        this.captureFile = new File(this.cacheDir, "tmp_avatar_" + System.currentTimeMillis() + ".jpg");
        this.outputUri = toContentUri(context, this.captureFile);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        attachOutputUri(intent, this.outputUri);
        return intent;
    }

    static void attachOutputUri(Intent intent, Uri uri) {
        intent.putExtra("output", uri);
        intent.addFlags(3);
        intent.setClipData(ClipData.newRawUri("output", uri));
    }

    final Uri toContentUri(Context context, File file) {
        // Before API 24 a plain file URI is returned. From 24 on, passing file URIs in intents
        // fails, so a FileProvider content URI is used.
        if (Build.VERSION.SDK_INT < 24) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, this.authority, file);
    }

    /**
     * Each file is deleted only if it is set and present, so calling this before any capture, or
     * twice, does nothing extra. The results of delete are ignored.
     */
    final void deleteTempFiles() {
        if (this.captureFile != null && this.captureFile.exists()) {
            this.captureFile.delete();
        }
        if (this.cropFile != null && this.cropFile.exists()) {
            this.cropFile.delete();
        }
    }
}
