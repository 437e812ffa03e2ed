// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.View;

import java.util.concurrent.CompletableFuture;

/** A renderable that shows an Android view. */
public class ViewRenderable extends Renderable {
    public enum HorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum VerticalAlignment { BOTTOM, CENTER, TOP }

    private final View view;

    ViewRenderable(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private View view;

        /**
         * Ignores the layout, so getView gives null unless setView was called; Sceneform inflates
         * this layout resource into the view.
         */
        public Builder setSource(Context context, int resourceId) {
            return this;
        }

        public Builder setView(Context context, View view) {
            this.view = view;
            return this;
        }

        public Builder setHorizontalAlignment(HorizontalAlignment alignment) {
            return this;
        }

        public Builder setVerticalAlignment(VerticalAlignment alignment) {
            return this;
        }

        public CompletableFuture<ViewRenderable> build() {
            return CompletableFuture.completedFuture(new ViewRenderable(view));
        }
    }
}
