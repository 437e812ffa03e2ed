package com.mellabex.arsdk.state;

import e.g.b.Intrinsics;

public final class ResetWebviewFlag implements StateUpdate {
    @Override
    public final Object reduce(Object o) {
        AppState appState = (AppState) o;
        Intrinsics.b(appState, "prevState");
        WebViewState webViewState = appState.overlappingFragment;
        if (!(webViewState instanceof WebViewState.WebView2)) {
            webViewState = null;
        }
        WebViewState.WebView2 webView2 = (WebViewState.WebView2) webViewState;
        if (webView2 != null) {
            return AppState.copy$default(appState, null, null, null, false, null, null, (WebViewState) WebViewState.WebView2.copy$default(webView2, null, true, null, false, 13), null, 191);
        }
        throw new IllegalStateException();
    }
}
