package com.yahoo.i13n.tracking;

import android.webkit.WebView;

/**
 * A WebView attached to tracking, with the tracking options and the state of its container.
 */
public final class StateTrackingWebView {

    /**
     * Gives the container state when none was set explicitly.
     */
    public interface ContainerStateDelegate {
        String getContainerState();
    }

    /**
     * Holds the tracking options of the web view.
     */
    public static final class TrackingBridge {
        volatile Object trackingOptions;

        public void setWebViewTrackingOptions(final Object options) {
            trackingOptions = options;
        }
    }

    public final WebView webView;
    private final TrackingBridge trackingBridge = new TrackingBridge();
    private volatile ContainerStateDelegate containerStateDelegate;
    private volatile String containerState;

    public StateTrackingWebView(final WebView webView) {
        this.webView = webView;
    }

    public TrackingBridge getTrackingBridge() {
        return trackingBridge;
    }

    public void setContainerStateDelegate(final ContainerStateDelegate delegate) {
        containerStateDelegate = delegate;
    }

    public void setContainerState(final String state) {
        containerState = state;
    }

    /**
     * The state set last, else the delegate's, else null.
     */
    public String getContainerState() {
        if (containerState != null) {
            return containerState;
        }
        ContainerStateDelegate delegate = containerStateDelegate;
        return delegate == null ? null : delegate.getContainerState();
    }
}
