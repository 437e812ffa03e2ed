/*
 * Updates only the canGoBack value of the overlapping WebView state after a back navigation. It
 * throws IllegalStateException when overlappingFragment is not a WebViewState.WebView.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class WebviewWentBack implements StateUpdate {
    private final boolean canGoBack;

    public WebviewWentBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public final boolean equals(Object obj) {
        return this != obj ? !(obj instanceof WebviewWentBack) ? false : this.canGoBack == ((WebviewWentBack) obj).canGoBack : true;
    }

    public final int hashCode() {
        // The hash is 1 for true and 0 for false, matching equals, which compares only this flag.
        return this.canGoBack ? 1 : 0;
    }

    public final String toString() {
        return "WebviewWentBack(canGoBack=" + this.canGoBack + ")";
    }

    @Override
    public final Object apply(Object o) {
        AppState appState = (AppState) o;
        Intrinsics.checkParameterIsNotNull(appState, "prevState");
        WebViewState webViewState = appState.overlappingFragment;
        if (!(webViewState instanceof WebViewState.WebView)) {
            webViewState = null;
        }
        WebViewState.WebView webView2 = (WebViewState.WebView) webViewState;
        if (webView2 != null) {
            // Unlike WebviewNavigated, no url is passed here, only the new canGoBack value.
            return AppState.copy(appState, null, null, null, false, null, null, (WebViewState) WebViewState.WebView.copy$default(webView2, null, false, null, this.canGoBack, 7), null, 191);
        }
        // Unlike WebviewNavigated, a missing WebView overlay is an error here rather than a no-op.
        throw new IllegalStateException();
    }
}
