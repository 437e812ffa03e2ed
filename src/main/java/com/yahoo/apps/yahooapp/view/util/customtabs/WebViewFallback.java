package com.yahoo.apps.yahooapp.view.util.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the URL on a simple WebView
 */
public final class WebViewFallback implements CustomTabLauncher.Fallback {

    private final Integer requestCode;
    private final boolean showActionBar;

    private WebViewFallback(Integer requestCode, boolean showActionBar) {
        this.requestCode = requestCode;
        this.showActionBar = showActionBar;
    }

    /**
     * Bit 1 of mask forces requestCode to null and bit 2 forces showActionBar to false. Mask 3
     * gives (null, false), as the no-argument constructor does.
     */
    public WebViewFallback(Integer requestCode, boolean showActionBar, int mask) {
        this((mask & 1) != 0 ? null : requestCode, (mask & 2) != 0 ? false : showActionBar);
    }

    public WebViewFallback() {
        this(null, false, 3);
    }

    /**
     * Open URL on {@link WebViewActivity}
     *  @param context A Context that will be used to start the Intent.
     * @param uri Fully qualified Uri to open in a WebView.
     */
    @Override
    public final void openUri(Context context, Uri uri) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra.url", uri.toString());
        intent.putExtra("extra.actionbar", showActionBar);
        // A result is requested only from an Activity that has a request code. Every other path
        // starts the activity with an added flag instead.
        if (!(context instanceof Activity) || requestCode == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ((Activity)context).startActivityForResult(intent, requestCode);

        }
    }
}
