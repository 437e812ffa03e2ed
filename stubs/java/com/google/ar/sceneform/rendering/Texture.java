// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CompletableFuture;

/** An image texture loaded from a file. */
public class Texture {
    private final Uri source;

    Texture(Uri source) {
        this.source = source;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Uri source;

        public Builder setSource(Context context, Uri source) {
            this.source = source;
            return this;
        }

        private Context context;
        private int resourceId;

        /** A texture from a raw resource. */
        public Builder setSource(Context context, int resourceId) {
            this.context = context;
            this.resourceId = resourceId;
            return this;
        }

        public CompletableFuture<Texture> build() {
            CompletableFuture<Texture> result = new CompletableFuture<>();
            if (context != null) {
                // Only opens and closes the raw resource, and only checks that a Uri path names an
                // existing file, without ever decoding an image, so a non-image still succeeds;
                // Sceneform decodes the image and fails when it cannot.
                try (java.io.InputStream in = context.getResources().openRawResource(resourceId)) {
                    result.complete(new Texture(Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId)));
                } catch (Exception e) {
                    result.completeExceptionally(e);
                }
                return result;
            }
            if (new File(source.getPath()).isFile()) {
                result.complete(new Texture(source));
            } else {
                result.completeExceptionally(new FileNotFoundException(source.getPath()));
            }
            return result;
        }
    }
}
