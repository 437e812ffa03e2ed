/*
 * Holds the Android context that the tooltip store factory reads, and exposes
 * CanvassRepositoryImpl under its StreamApi type.
 */
package com.yahoo.canvass.stream.ui;

import android.content.Context;

import com.yahoo.canvass.stream.api.CanvassRepositoryImpl;
import com.yahoo.canvass.stream.api.StreamApi;

public final class StreamModule {
    final Context mContext;

    public StreamModule(Context context) {
        mContext = context;
    }

    public static StreamApi toStreamInteractor(CanvassRepositoryImpl streamInteractor) {
        return streamInteractor;
    }
}
