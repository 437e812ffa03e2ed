/*
 * Player control that can also be handed a MediaItem to preload.
 */
package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public interface IPreloadPlayerControl extends IPlayerControl {
    default void preload(MediaItem mediaItem) {};

}
