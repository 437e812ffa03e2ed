/*
 * Wraps one VEVideoMetadata as an up-next list entry. Equality, hash and string form all go
 * through the wrapped video, so two items are equal exactly when their videos are. The companion's
 * fromVideos turns a list of metadata into items in the same order.
 */
package com.yahoo.apps.yahooapp.view.video.lightbox.upnext;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.android.vemodule.models.VEVideoMetadata;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * A data class for each item that appears in the up next list.
 */
public final class UpNextVideoItem {
    /**
     * The byte argument is ignored; that constructor only calls the private no-argument one.
     */
    @NonNull public static final UpNextVideoItemCompanion companion = new UpNextVideoItemCompanion(
            (byte) 0);
    @NonNull final VEVideoMetadata video;

    public UpNextVideoItem(@NonNull VEVideoMetadata videoMetadata) {
        video = videoMetadata;
    }

    public static final class UpNextVideoItemCompanion {
        private UpNextVideoItemCompanion() {
        }

        public UpNextVideoItemCompanion(byte marker) {
            this();
        }

        @NonNull
        public static List<UpNextVideoItem> fromVideos(@NonNull ArrayList<VEVideoMetadata> videos) {
            // Sized up front from the input: collectionSizeOrDefault gives the size for a
            // collection and 10 otherwise. An empty input gives an empty list.
            List<UpNextVideoItem> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(videos, 10));
            for (VEVideoMetadata metadata : videos) {
                result.add(new UpNextVideoItem(metadata));
            }
            return result;
        }
    }

    @Override
    public int hashCode() {
        VEVideoMetadata videoMetadata = video;
        // A null video hashes to 0, consistent with equals treating two null videos as equal.
        return videoMetadata != null ? videoMetadata.hashCode() : 0;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return (this == other) || ((other instanceof UpNextVideoItem) && (Intrinsics.areEqual(video,
                ((UpNextVideoItem) other).video)));
    }

    @NonNull
    public String toString() {
        return "UpNextVideoItem(video=" + video + ")";
    }
}
