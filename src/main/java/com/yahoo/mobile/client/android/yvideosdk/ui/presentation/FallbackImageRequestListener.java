package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

/** Asked for a fallback placeholder image when a sink has none to show. */
public interface FallbackImageRequestListener {

    void onFallbackImageRequested();
}
