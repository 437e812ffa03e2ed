/*
 * Carries the playlist sections for one channel row; because view type and key both come from
 * MY_CHANNEL, every such item shares one view type and one key.
 */
package com.yahoo.apps.yahooapp.view.video.autoplay;

import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class VideoSectionsItem extends StreamItem {

    /**
     * Read directly by MyChannelViewHolder, which sets these on the layout and uses the first one
     * as its fallback.
     */
    final ArrayList<VEPlaylistSection> sections;

    public VideoSectionsItem(ArrayList<VEPlaylistSection> sections) {
        Intrinsics.checkParameterIsNotNull(sections, "sections");
        this.sections = sections;
    }

    @Override
    public int getViewType() {
        return ModuleManager.ModuleType.MY_CHANNEL.ordinal();
    }

    @Override
    public String getKey() {
        return ModuleManager.ModuleType.MY_CHANNEL.name();
    }
}
