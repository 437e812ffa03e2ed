/*
 * Holds one saved bookmark as an immutable value whose eighteen public final fields are set once
 * by the constructors, with value-based equals, hashCode and toString over all of them. The
 * shorter constructor fills json and newsReadId with fixed values and forwards to the full one, so
 * every instance goes through the same assignment path. Equality and hashing use the same fields
 * in the same order, which keeps equal objects on equal hash codes. A field added later must go
 * into equals, hashCode and toString to keep that rule.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkEntity {

    /**
     * Stores each argument as given, with no null check, so any reference field may be null;
     * equals, hashCode and toString all handle null fields.
     */
    public BookmarkEntity(String id, String type, String title, String url,
                          long timestampSec, String imageUrl, String coverImageUrl, String author,
                          String provider, String body, String articleType, String videoUuid,
                          String videoUrl, String contextType, String json, String newsReadId,
                          String providerLogoUrl, boolean isExtraCrunchContent) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.url = url;
        this.timestampSec = timestampSec;
        this.imageUrl = imageUrl;
        this.coverImageUrl = coverImageUrl;
        this.author = author;
        this.provider = provider;
        this.body = body;
        this.articleType = articleType;
        this.videoUuid = videoUuid;
        this.videoUrl = videoUrl;
        this.contextType = contextType;
        this.json = json;
        this.newsReadId = newsReadId;
        this.providerLogoUrl = providerLogoUrl;
        this.isExtraCrunchContent = isExtraCrunchContent;
    }

    /**
     * Creates a bookmark with an empty json and no news read id.
     */
    public BookmarkEntity(String id, String type, String title, String url,
                          long timestampSec, String imageUrl, String coverImageUrl, String author,
                          String provider, String body, String articleType, String videoUuid,
                          String videoUrl, String contextType, String providerLogoUrl,
                          boolean isExtraCrunchContent) {
        // Because equals compares json and newsReadId, an instance built here is not equal to one
        // with identical other fields but a non-empty json or a non-null newsReadId.
        this(id, type, title, url, timestampSec, imageUrl, coverImageUrl, author, provider, body,
                articleType, videoUuid, videoUrl, contextType, "", null, providerLogoUrl,
                isExtraCrunchContent);
    }

    public final String id;

    public final String type;

    public final String title;

    public final String url;

    public final long timestampSec;

    public final String imageUrl;

    public final String coverImageUrl;

    public final String author;

    public final String provider;

    public final String body;

    public final String articleType;

    public final String videoUuid;

    public final String videoUrl;

    public final String contextType;

    public final String json;

    public final String newsReadId;

    public final String providerLogoUrl;

    public final boolean isExtraCrunchContent;

    public static final Companion Companion = new Companion();

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof BookmarkEntity) {
            BookmarkEntity bookmark = (BookmarkEntity) other;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the
            // first value, so two null titles match; the long and boolean fields are compared with
            // ==, and the chain stops at the first mismatch.
            return Intrinsics.areEqual(id, bookmark.id) && Intrinsics.areEqual(type, bookmark.type) && Intrinsics.areEqual(title, bookmark.title)
                    && Intrinsics.areEqual(url, bookmark.url) && timestampSec == bookmark.timestampSec && Intrinsics.areEqual(imageUrl, bookmark.imageUrl)
                    && Intrinsics.areEqual(coverImageUrl, bookmark.coverImageUrl) && Intrinsics.areEqual(author, bookmark.author)
                    && Intrinsics.areEqual(provider, bookmark.provider) && Intrinsics.areEqual(body, bookmark.body) && Intrinsics.areEqual(articleType,
                    bookmark.articleType) && Intrinsics.areEqual(videoUuid, bookmark.videoUuid) && Intrinsics.areEqual(videoUrl, bookmark.videoUrl)
                    && Intrinsics.areEqual(contextType, bookmark.contextType) && Intrinsics.areEqual(json, bookmark.json) && Intrinsics.areEqual(newsReadId,
                    bookmark.newsReadId) && Intrinsics.areEqual(providerLogoUrl, bookmark.providerLogoUrl) && isExtraCrunchContent == bookmark.isExtraCrunchContent;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the id hash, or 0 for null, then folds in each field as 31 * result +
        // fieldHash, with int overflow wrapping silently.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XOR-ing its high half into its low half:
        // 4294967297 (high 1, low 1) becomes high 1, low 0, and the int cast keeps 0, while any
        // value from 0 to 2147483647 contributes itself.
        result = 31 * result + (int) (timestampSec ^ (timestampSec >>> 32));
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (coverImageUrl != null ? coverImageUrl.hashCode() : 0);
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (provider != null ? provider.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (articleType != null ? articleType.hashCode() : 0);
        result = 31 * result + (videoUuid != null ? videoUuid.hashCode() : 0);
        result = 31 * result + (videoUrl != null ? videoUrl.hashCode() : 0);
        result = 31 * result + (contextType != null ? contextType.hashCode() : 0);
        result = 31 * result + (json != null ? json.hashCode() : 0);
        result = 31 * result + (newsReadId != null ? newsReadId.hashCode() : 0);
        result = 31 * result + (providerLogoUrl != null ? providerLogoUrl.hashCode() : 0);
        // The flag adds 1 when true and 0 when false.
        result = 31 * result + (isExtraCrunchContent ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order; string concatenation prints a null field as
        // "null" and includes json and body in full.
        return "BookmarkEntity(id=" + id + ", type=" + type + ", title=" + title + ", url=" + url
                + ", timestampSec=" + timestampSec + ", imageUrl=" + imageUrl + ", coverImageUrl="
                + coverImageUrl + ", author=" + author + ", provider=" + provider + ", body="
                + body + ", articleType=" + articleType + ", videoUuid=" + videoUuid
                + ", videoUrl=" + videoUrl + ", contextType=" + contextType + ", json=" + json
                + ", newsReadId=" + newsReadId + ", providerLogoUrl=" + providerLogoUrl
                + ", isExtraCrunchContent=" + isExtraCrunchContent + ")";
    }

    /**
     * Has only a private constructor and no other members; the static Companion field above holds
     * its one instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
