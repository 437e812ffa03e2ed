/*
 * Records a WebView navigation by copying the overlapping WebView state with the new url and
 * canGoBack. If no WebViewState.WebView overlay is present, it returns the previous state
 * unchanged, whereas ResetWebviewFlag and WebviewWentBack throw in that case.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class WebviewNavigated implements StateUpdate {
    private final String url;
    private final boolean canGoBack;

    public WebviewNavigated(String url, boolean canGoBack) {
        // url is not null-checked, and equals and hashCode both handle a null url.
        this.url = url;
        this.canGoBack = canGoBack;
    }

    public final boolean equals(Object obj) {
        return this != obj ? !(obj instanceof WebviewNavigated) ? false : !Intrinsics.areEqual(this.url, ((WebviewNavigated) obj).url) ? false : this.canGoBack == ((WebviewNavigated) obj).canGoBack : true;
    }

    public final int hashCode() {
        int hashCode = (this.url != null ? this.url.hashCode() : 0) * 31;
        // The boolean contributes 1 or 0. For a url hash of 7 and canGoBack true, the result is
        // 7*31+1 = 218.
        int i2 = this.canGoBack ? 1 : 0;
        int i3 = i2;
        if (i2 != 0) {
            i3 = 1;
        }
        return hashCode + i3;
    }

    public final String toString() {
        return "WebviewNavigated(url=" + this.url + ", canGoBack=" + this.canGoBack + ")";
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
        // A navigation report with no WebView overlay is ignored rather than treated as an error.
        if (webView2 == null) {
            return appState;
        }
        return AppState.copy(appState, null, null, null, false, null, null, (WebViewState) WebViewState.WebView.copy$default(webView2, null, false, this.url, this.canGoBack, 3), null, 191);
    }
}
