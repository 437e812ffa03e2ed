/*
 * Shows one image full screen over a black background and a black status bar. It reads the image
 * URL and MIME type from the intent extras and loads the URL into the layout's PhotoView through
 * GlideImageLoader, with a transparent placeholder. A request listener kept in a field hides the
 * loading spinner once the image is ready. The field is cleared in onStop. With no intent or no
 * extras, no layout is set and nothing is shown.
 */
package com.yahoo.canvass.stream.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class FullScreenImageActivity extends BaseActivity {
    public static final Companion Companion = new Companion((byte)0);
    /**
     * Set in onCreate only when the extras are present, and set to null in onStop.
     */
    private RequestListener<Drawable> requestListener;
    private HashMap viewCache;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent() != null) {
            Intent intent = this.getIntent();
            Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
            // Without extras there is no URL to show, so the whole setup, including
            // setContentView, is skipped.
            if (intent.getExtras() != null) {
                this.setContentView(R.layout.canvass_full_screen_picture);
                // The black container background, together with the black status bar further down,
                // frames the image edge to edge.
                Drawable background = new ColorDrawable(Color.BLACK);
                FrameLayout container = (FrameLayout)findCachedViewById(R.id.full_screen_image_view_container);
                Intrinsics.checkExpressionValueIsNotNull(container, "full_screen_image_view_container");
                container.setBackground(background);
                intent = this.getIntent();
                Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                Bundle extras = intent.getExtras();
                // Extras were already checked above; this second read is checked again before use.
                if (extras == null) {
                    Intrinsics.throwNpe();
                }

                String imageUrl = extras.getString("key_image_url");
                String mimeType = extras.getString("key_mime_type");
                this.requestListener = (RequestListener)(new RequestListener() {
                    @Override
                    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        ProgressBar progressBar = (ProgressBar)FullScreenImageActivity.this.findCachedViewById(R.id.image_loading_progress);
                        // findViewById gives null for an id that is not in the layout, so the
                        // spinner is hidden only if it exists.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        // Returning false lets Glide carry on and set the image on the target
                        // itself.
                        return false;
                    }

                    @Override
                    public final boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's normal handling; the
                        // spinner is not hidden on this path, so it stays visible.
                        return false;
                    }
                });
                // With no MIME type, the black layout and the spinner stay on screen, no load
                // starts and the status bar is not recolored.
                if (mimeType == null) {
                    return;
                }

                // A transparent placeholder lets the black background show through until the image
                // arrives.
                BaseRequestOptions baseOptions = (new RequestOptions()).placeholder(android.R.color.transparent);
                Intrinsics.checkExpressionValueIsNotNull(baseOptions, "RequestOptions()\n       \u2026roid.R.color.transparent)");
                RequestOptions options = (RequestOptions)baseOptions;
                new GlideImageLoader((Context)this)
                        .load(imageUrl, (PhotoView)findCachedViewById(R.id.full_screen_image_view), options, this.requestListener);
                // Window.setStatusBarColor exists only from API 21 (Lollipop); older devices keep
                // the theme's status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    Intrinsics.checkExpressionValueIsNotNull(window, "window");
                    window.setStatusBarColor(Color.BLACK);
                }
            }
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        // onCreate sets the field again only when the activity is created anew, so after a stop
        // and restart it stays null.
        this.requestListener = null;
    }

    @Override
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
