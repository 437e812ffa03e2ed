package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;

import java.util.List;

/**
 * The player the SDK hands out: a VideoController injected by the SDK's component, whose
 * continuous play asks the SDK's media item delegate for related videos.
 */
public class YVideoToolbox extends VideoController {

    /** Set by YVideoToolbox_MembersInjector. */
    MediaItemDelegate sapiMediaItemDelegate;
    YVideoSdk yVideoSdk;

    YVideoToolbox(Context context) {
        super(context);
    }

    public static YVideoToolbox newInstance(Context context) {
        return new YVideoToolbox(context);
    }

    @Override
    void inject() {
        YVideoSdk.getInstance().component().plus(new VideoContainerModule()).inject(this);
    }

    @Override
    YVideoContinuousPlayDelegate createContinuousPlayDelegate(List<SapiMediaItem> list) {
        return new YVideoContinuousPlayDelegate(sapiMediaItemDelegate, list, this);
    }
}
