package com.flurry.android.impl.ads.adobject;

import android.content.Context;

import com.flurry.android.impl.ads.controller.AdController;

/**
 * An ad object as the ad code's events and actions see it.
 */
public interface IAdObject {
    int getId();

    Context getAdContext();

    String getAdSpace();

    AdController getAdController();

    boolean isExpired();
}
