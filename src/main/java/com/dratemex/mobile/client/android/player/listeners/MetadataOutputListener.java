package com.dratemex.mobile.client.android.player.listeners;

import java.util.Map;

/**
 * Told of the timed metadata of the stream, as name/value pairs.
 */
public interface MetadataOutputListener {
    default void onMetadata(Map<String, Object> metadata) {}
}
