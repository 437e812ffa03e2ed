/*
 * Base type for web view state values, with one nested subtype, WebView. WebView records a home
 * address, a loaded flag, the current address and whether back navigation is possible. The base
 * constructor is private, and the public constructor takes a byte that it ignores and only
 * delegates to the private one; WebView passes 0. WebView's copy$default builds a changed copy by
 * bit mask, and equals, hashCode and toString cover all four of its fields.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public abstract class WebViewState {
    private WebViewState() {
    }
    
    /**
     * The marker byte is never read. It only gives this constructor a signature distinct from the
     * private no-argument one.
     */
    public WebViewState(byte marker) {
        this();
    }
    
    public static final class WebView extends WebViewState {
        public final String homeUrl;
        /**
         * Private, so it is read only inside WebView, by copy$default, equals, hashCode and
         * toString.
         */
        private final boolean isWebViewLoaded;
        private final String currentUrl;
        public final boolean canGoBack;
        
        /**
         * Stores all four values as given, without null checks. A null currentUrl is handled by
         * equals, hashCode and toString.
         */
        public WebView(String homeUrl, boolean isWebViewLoaded, String currentUrl, boolean canGoBack) {
            super((byte) 0);
            this.homeUrl = homeUrl;
            this.isWebViewLoaded = isWebViewLoaded;
            this.currentUrl = currentUrl;
            this.canGoBack = canGoBack;
        }
        
        // Each bit set in mask takes that field from the given state instead of the argument.
        public static WebViewState.WebView copy$default(WebViewState.WebView state, String homeUrl, boolean isWebViewLoaded, String currentUrl, boolean canGoBack, int mask) {
            // Example: mask 6 keeps isWebViewLoaded and currentUrl from state and takes homeUrl
            // and canGoBack from the arguments. Mask 15 returns a copy equal to state.
            if ((mask & 1) != 0) {
                homeUrl = state.homeUrl;
            }
            
            if ((mask & 2) != 0) {
                isWebViewLoaded = state.isWebViewLoaded;
            }
            
            if ((mask & 4) != 0) {
                currentUrl = state.currentUrl;
            }
            
            if ((mask & 8) != 0) {
                canGoBack = state.canGoBack;
            }
            
            // Checks the merged homeUrl, whether it came from state or from the argument, and
            // throws if it is null. No other field is checked.
            Intrinsics.checkNotNullParameter(homeUrl, "homeUrl");
            return new WebViewState.WebView(homeUrl, isWebViewLoaded, currentUrl, canGoBack);
        }
        
        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof WebViewState.WebView) {
                    WebViewState.WebView webView = (WebViewState.WebView) other;
                    if (Intrinsics.areEqual(this.homeUrl, webView.homeUrl)
                            && this.isWebViewLoaded == webView.isWebViewLoaded
                            && Intrinsics.areEqual(this.currentUrl, webView.currentUrl)
                            && this.canGoBack == webView.canGoBack) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        
        @Override
        public final int hashCode() {
            String home = this.homeUrl;
            // Booleans add 1 or 0. Example: null homeUrl, loaded true, null currentUrl and
            // canGoBack false give 0, then (0+1)*31 = 31, then (31+0)*31 = 961, then 961.
            int result = (home != null ? home.hashCode() : 0) * 31;
            result = (result + (this.isWebViewLoaded ? 1 : 0)) * 31;
            String current = this.currentUrl;
            result = (result + (current != null ? current.hashCode() : 0)) * 31;
            return result + (this.canGoBack ? 1 : 0);
        }
        
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder("WebView(homeUrl=");
            builder.append(this.homeUrl);
            builder.append(", isWebViewLoaded=");
            builder.append(this.isWebViewLoaded);
            builder.append(", currentUrl=");
            builder.append(this.currentUrl);
            builder.append(", canGoBack=");
            builder.append(this.canGoBack);
            builder.append(")");
            return builder.toString();
        }
    }
}
