package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;

/**
 * Where an app keeps the last frame of a saved video state, instead of the state holding the
 * bitmap itself.
 */
public interface YImageStash {

    Bitmap get();

    void put(Bitmap bitmap);
}
