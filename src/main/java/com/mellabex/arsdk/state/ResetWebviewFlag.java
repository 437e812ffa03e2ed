/*
 * Sets the overlapping WebView's flag by rebuilding it through WebView.copy$default with true as
 * its boolean argument. If overlappingFragment is not a WebViewState.WebView, it throws instead.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ResetWebviewFlag implements StateUpdate {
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
            return AppState.copy(appState, null, null, null, false, null, null, (WebViewState) WebViewState.WebView.copy$default(webView2, null, true, null, false, 13), null, 191);
        }
        // Reached when no WebView overlay is showing, so this update must only be dispatched while
        // one is present.
        throw new IllegalStateException();
    }
}
