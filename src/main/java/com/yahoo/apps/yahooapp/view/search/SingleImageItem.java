/*
 * Stream item wrapping one image search entity for ImageViewHolder to bind. Its view type and key
 * both come from the SINGLE_IMAGE module type, so all such items share one view type and one key.
 */
package com.yahoo.apps.yahooapp.view.search;

import kotlin.jvm.internal.Intrinsics;

import com.yahoo.apps.yahooapp.model.local.entity.ImageSearchEntity;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

public final class SingleImageItem extends StreamItem {
    @Override
    public final int getViewType() {
        return ModuleManager.ModuleType.SINGLE_IMAGE.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleManager.ModuleType.SINGLE_IMAGE.name();
    }

    final ImageSearchEntity image;

    public SingleImageItem(ImageSearchEntity image) {
        super();
        Intrinsics.checkParameterIsNotNull(image, "image");
        this.image = image;
    }
}
