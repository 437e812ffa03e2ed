package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view shown over the video (before play, paused, completed, on error). The player inflates it
 * into its chrome container and tells it when loading starts, ends or is reset.
 */
public interface YCustomOverlay {

    void inflate(LayoutInflater inflater, ViewGroup chromeContainer);

    View getView();

    void onLoadStarted();

    void onLoadComplete(boolean success);

    void onReset();
}
