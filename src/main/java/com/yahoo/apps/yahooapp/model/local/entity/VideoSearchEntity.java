/*
 * Holds one video search hit as a flat value object and builds it from a remote search result. The
 * companion's fromSearchResult reads the result's video, picks one thumbnail URL, gets width and
 * height by passing the video's tags to AspectRatioParser, and hands everything to the
 * constructor. equals, hashCode and toString cover all eleven fields, so two entities built from
 * the same video data compare equal and hash alike.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import com.yahoo.apps.yahooapp.model.remote.model.search.SearchVideoResponse.Searchresults.Result;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchVideoResponse.Searchresults.Result.Video;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchVideoResponse.Searchresults.Result.Video.Thumbnail;
import com.yahoo.apps.yahooapp.util.tooltip.AspectRatioParser;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class VideoSearchEntity {

    public static final Companion Companion = new Companion((byte) 0);

    public final String id;
    public final String providerName;
    public final String publishTime;
    public final String thumbnail;
    public final String title;
    public final String url;
    /**
     * Stored as a long; fromSearchResult widens the remote Integer count and stores 0 when the
     * count is absent.
     */
    public final long viewCount;

    /**
     * Private with no accessor in this class, so inside this class only equals, hashCode and
     * toString read it.
     */
    private final Integer duration;
    public final String sourceCanonicalUrl;
    /**
     * Width and height are filled from the aspect-ratio parse of the video's tags in
     * fromSearchResult, not from any thumbnail size.
     */
    public final Float width;
    public final Float height;

    public VideoSearchEntity(String id, String title, Integer duration, String thumbnail, String url,
                             String providerName, String publishTime, long viewCount,
                             String sourceCanonicalUrl, Float width, Float height) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.url = url;
        this.providerName = providerName;
        this.publishTime = publishTime;
        this.viewCount = viewCount;
        this.sourceCanonicalUrl = sourceCanonicalUrl;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoSearchEntity)) {
            return false;
        }
        VideoSearchEntity that = ((VideoSearchEntity) other);
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value, so the Float fields compare by Float.equals, under which NaN equals NaN but 0.0f
        // and -0.0f differ.
        return Intrinsics.areEqual(id, that.id) &&
                Intrinsics.areEqual(title, that.title) &&
                Intrinsics.areEqual(duration, that.duration) &&
                Intrinsics.areEqual(thumbnail, that.thumbnail) &&
                Intrinsics.areEqual(url, that.url) &&
                Intrinsics.areEqual(providerName, that.providerName) &&
                Intrinsics.areEqual(publishTime, that.publishTime) &&
                (this.viewCount == ((VideoSearchEntity) other).viewCount) &&
                Intrinsics.areEqual(sourceCanonicalUrl, that.sourceCanonicalUrl) &&
                Intrinsics.areEqual((Object) this.width, (Object) that.width) &&
                Intrinsics.areEqual((Object) this.height, (Object) that.height);
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (providerName != null ? providerName.hashCode() : 0);
        result = 31 * result + (publishTime != null ? publishTime.hashCode() : 0);
        // Folds the 64-bit count into 32 bits by XORing the high half into the low half, the same
        // mix Long.hashCode uses, so counts that differ only above bit 31 still change the hash.
        result = 31 * result + (int) (viewCount ^ (viewCount >>> 32));
        result = 31 * result + (sourceCanonicalUrl != null ? sourceCanonicalUrl.hashCode() : 0);
        result = 31 * result + (width != null ? width.hashCode() : 0);
        result = 31 * result + (height != null ? height.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VideoSearchEntity(id=" + id + ", title=" + title + ", duration=" + duration +
                ", thumbnail=" + thumbnail + ", url=" + url + ", providerName=" + providerName +
                ", publishTime=" + publishTime + ", viewCount=" + viewCount +
                ", sourceCanonicalUrl=" + sourceCanonicalUrl + ", width=" + width +
                ", height=" + height + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        // Used only to create the shared static instance.
        public Companion(byte marker) {
            this();
        }

        /**
         * Returns null instead of an entity when the result carries no video, so callers must
         * check the return value; a null result itself is rejected with an exception by the
         * parameter check.
         */
        public static VideoSearchEntity fromSearchResult(Result result) {
            Intrinsics.checkNotNullParameter(result, "result");
            String thumbnailUrl;
            if (result.getVideo() == null) {
                return null;
            }
            Video video = result.getVideo();
            List<Thumbnail> thumbnails = video.getThumbnails();
            // A missing or empty thumbnail list gives an empty-string thumbnail, so the stored
            // thumbnail is never null on this path.
            if (thumbnails == null || thumbnails.isEmpty()) {
                thumbnailUrl = "";
            } else {
                List<Thumbnail> thumbnails2 = video.getThumbnails();
                // Use the first thumbnail tagged "original"
                ArrayList arrayList = new ArrayList();
                // Null entries in the list are skipped, because their tag is taken as null and
                // null never equals "original".
                for (Object obj : thumbnails2) {
                    Thumbnail thumbnail = (Thumbnail) obj;
                    if (Intrinsics.areEqual(thumbnail != null ? thumbnail.getTag() : null, "original")) {
                        arrayList.add(obj);
                    }
                }
                // Only the first match counts: for thumbnails tagged small, original with a null
                // URL, then original with a URL, the result is the empty string, because the
                // second original is never consulted.
                Thumbnail thumbnail2 = (Thumbnail) CollectionsKt.firstOrNull((List) arrayList);
                if (thumbnail2 != null) {
                    thumbnailUrl = thumbnail2.getUrl();
                    if (thumbnailUrl == null) {
                        thumbnailUrl = "";
                    }
                } else {
                    thumbnailUrl = "";
                }
            }
            AspectRatioParser aspectRatioParser = AspectRatioParser.INSTANCE;
            // Width and height both come from this single parse of the video's tags; each part is
            // unboxed to a float here and boxed again as a Float for the constructor.
            Pair<Float, Float> parseAspectRatio = AspectRatioParser.parseAspectRatio(video.getTags());
            float floatValue = ((Number) (parseAspectRatio.getFirst())).floatValue();
            float floatValue2 = ((Number) (parseAspectRatio.getSecond())).floatValue();
            Integer viewCount = video.getView_count();
            // The int view count is widened to long, with an absent count stored as 0; the
            // streaming URL, not the canonical one, becomes url.
            VideoSearchEntity freeze = new VideoSearchEntity(video.getId(), video.getTitle(), video.getDuration(), thumbnailUrl, video.getStreaming_url(), video.getProvider_name(), video.getPublish_time(), viewCount != null ? viewCount.intValue() : 0L, video.getSource_canonical_url(), Float.valueOf(floatValue), Float.valueOf(floatValue2));
            return freeze;
        }
    }
}
