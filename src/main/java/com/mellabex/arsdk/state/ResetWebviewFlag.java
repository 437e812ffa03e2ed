package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ResetWebviewFlag implements StateUpdate {
    @Override
    public final Object apply(Object o) {
        AppState appState = (AppState) o;
        Intrinsics.checkParameterIsNotNull(appState, "prevState");
        WebViewState webViewState = appState.overlappingFragment;
        if (!(webViewState instanceof WebViewState.WebView2)) {
            webViewState = null;
        }
        WebViewState.WebView2 webView2 = (WebViewState.WebView2) webViewState;
        if (webView2 != null) {
            return AppState.copy(appState, null, null, null, false, null, null, (WebViewState) WebViewState.WebView2.copy(webView2, null, true, null, false, 13), null, 191);
        }
        throw new IllegalStateException();
    }
}
