/*
 * Parcelable view model of a news article. It is built from stored news or bookmark entities
 * through the companion converters, or rebuilt from a Parcel by NewsArticleCreator. Most fields
 * are immutable; isBookmarked alone can change after construction, and it takes part in
 * isSameArticle. The masked constructor can clear isRead or isFeatured by bit before delegating to
 * the full constructor, which requires non-null strings except providerLogoUrl. Static methods on
 * the class forward to the companion, so callers can reach the converters either way.
 */
package com.yahoo.apps.yahooapp.model.local.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.common.Image;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.DateTimeUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * App's local data model for a news item.
 */
public class NewsArticle extends ViewItem implements Parcelable {

    /**
     * Android reads this static field to recreate NewsArticle objects from a Parcel.
     */
    public static final Creator CREATOR = new NewsArticleCreator();
    public static final NewsArticle.NewsArticleCompanion companion = new NewsArticle.NewsArticleCompanion((byte) 0);
    /**
     * A second name for the same companion object, not a separate instance.
     */
    public static final NewsArticle.NewsArticleCompanion Companion = companion;

    //region news article properties
    public final String id;
    public final String type;
    public final String title;
    public final String url;
    /**
     * Publish time in seconds since the epoch; 0 means unknown and suppresses the time text in
     * getAuthorAndTimestamp.
     */
    public final long timestamp;
    public final String imageUrl;
    public final String coverImageUrl;
    public final String author;
    public final String provider;
    public final String body;
    public final String articleType;
    public final String videoUuid;
    public final String videoUrl;
    public final String contextType;
    public final boolean isFeatured;
    public final boolean isBreakingNews;
    /**
     * Non-final, so it can be flipped after construction; isSameArticle compares it, and
     * writeToParcel captures its current value.
     */
    public boolean isBookmarked;
    /**
     * Neither constructor null-checks this, unlike the other strings.
     */
    public final String providerLogoUrl;
    //endregion

    private final boolean isRead;

    /**
     * Bits in {@code defaultsMask} reset isRead (0x4000) and isFeatured (0x40000) to false;
     * isBreakingNews is always false here.
     */
    public NewsArticle(
        String id,
        String type,
        String title,
        String url,
        long timestamp,
        String imageUrl,
        String coverImageUrl,
        String author,
        String provider,
        String body,
        String articleType,
        String videoUuid,
        String videoUrl,
        String contextType,
        boolean isRead,
        boolean isBookmarked,
        String providerLogoUrl,
        boolean isFeatured,
        int defaultsMask
    ) {
        // Example: mask 0x44000 (278528) sets both bits, so isRead and isFeatured become false
        // whatever was passed. Mask 0x20000 (131072) sets neither bit, so both values pass
        // through.
        this(id, type, title, url, timestamp, imageUrl, coverImageUrl, author, provider, body, articleType, videoUuid,
            videoUrl, contextType, (defaultsMask & 0x4000) != 0 ? false : isRead, isBookmarked, providerLogoUrl , false,
            (defaultsMask & 0x40000) != 0 ? false : isFeatured);
    }

    public NewsArticle(
        String id,
        String type,
        String title,
        String url,
        long timestamp,
        String imageUrl,
        String coverImageUrl,
        String author,
        String provider,
        String body,
        String articleType,
        String videoUuid,
        String videoUrl,
        String contextType,
        boolean isRead,
        boolean isBookmarked,
        String providerLogoUrl,
        boolean isBreakingNews,
        boolean isFeatured
    ) {
        // ViewItem also null-checks the id and stores it as uniqueId, so uniqueId and id hold the
        // same string and a null id fails there first.
        super(id);

        // Each check throws on a null argument; providerLogoUrl and the booleans are not checked.
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(coverImageUrl, "coverImageUrl");
        Intrinsics.checkParameterIsNotNull(author, "author");
        Intrinsics.checkParameterIsNotNull(provider, "provider");
        Intrinsics.checkParameterIsNotNull(body, "body");
        Intrinsics.checkParameterIsNotNull(articleType, "articleType");
        Intrinsics.checkParameterIsNotNull(videoUuid, "videoUuid");
        Intrinsics.checkParameterIsNotNull(videoUrl, "videoUrl");
        Intrinsics.checkParameterIsNotNull(contextType, "contextType");

        this.id = id;
        this.type = type;
        this.title = title;
        this.url = url;
        this.timestamp = timestamp;
        this.imageUrl = imageUrl;
        this.coverImageUrl = coverImageUrl;
        this.author = author;
        this.provider = provider;
        this.body = body;
        this.articleType = articleType;
        this.videoUuid = videoUuid;
        this.videoUrl = videoUrl;
        this.contextType = contextType;
        this.isRead = isRead;
        this.isBookmarked = isBookmarked;
        this.providerLogoUrl = providerLogoUrl;
        this.isBreakingNews = isBreakingNews;
        this.isFeatured = isFeatured;
    }

    public final String getAuthorAndTimestamp(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        String relativeTime;

        // A zero timestamp leaves the time text empty rather than formatting the epoch.
        if (timestamp != 0L) {
            // Converts seconds to milliseconds before asking DateTimeUtils for relative text,
            // passing one minute (60000 ms) as its second argument.
            long millis = TimeUnit.SECONDS.toMillis(timestamp);
            DateTimeUtils.Companion dtuCompanion = DateTimeUtils.INSTANCE;
            relativeTime = dtuCompanion.getRelativeTimeSpan(millis, 60000L);
        } else {
            relativeTime = "";
        }

        String text;
        // There are three outcomes: both parts non-empty gives the formatted author_and_timestamp
        // string, author only gives the author, and otherwise the time text alone, which may
        // itself be empty. Example: an empty author with timestamp 0 returns an empty string.
        if (((CharSequence) relativeTime).length() != 0 && ((CharSequence) this.author).length() != 0) {
            text = context.getString(com.yahoo.apps.yahooapp.R.string.author_and_timestamp, new Object[]{this.author, relativeTime});
            // Throws if getString returned null; the message text is only a label.
            Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.stri\u2026stamp, author, timestamp)");
            return text;
        }
        if (((CharSequence) this.author).length() != 0) {
            return this.author;
        }
        return relativeTime;
    }

    public final boolean isSameArticle(NewsArticle otherArticle) {
        Intrinsics.checkParameterIsNotNull(otherArticle, "otherArticle");
        // Compares content rather than identity: title, body, videoUuid, imageUrl, url and
        // bookmark state. The body length test runs before the full body comparison as a cheaper
        // early exit. id, timestamp, author, isRead and isFeatured are ignored, so an article with
        // the same id but a changed title counts as different.
        return Intrinsics.areEqual(this.title,otherArticle.title)  && this.body.length() == otherArticle.body.length() &&
            Intrinsics.areEqual(this.videoUuid, otherArticle.videoUuid) && Intrinsics.areEqual(this.imageUrl, otherArticle.imageUrl) &&
            Intrinsics.areEqual(this.url, otherArticle.url) && Intrinsics.areEqual(this.body, otherArticle.body) &&
            this.isBookmarked == otherArticle.isBookmarked;
    }

    @Override
    public String toString() {
        // Omits coverImageUrl, body and isFeatured, and puts each field on its own line.
        return "id='" + this.id + "' \ntype='" + this.type + "' \ntitle='" + this.title + "'\nurl='" + this.url + "'\ntimestamp=" + this.timestamp + " \nimageUrl='" + this.imageUrl + "' \nauthor='" + this.author + "' \nprovider='" + this.provider + "' \narticleType='" + this.articleType + "' \nvideoUuid='" + this.videoUuid + "' \nvideoUrl='" + this.videoUrl + "' \ncontextType='" + this.contextType + "' \nisRead=" + this.isRead + " \nisBookmarked=" + this.isBookmarked + " \nproviderLogoUrl=" + this.providerLogoUrl + " \nisBreakingNews=" + this.isBreakingNews;
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // This write order is the wire format that NewsArticleCreator reads back. It follows the
        // 19-argument constructor exactly, so adding or moving a field means changing both places
        // together.
        parcel.writeString(this.id);
        parcel.writeString(this.type);
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.coverImageUrl);
        parcel.writeString(this.author);
        parcel.writeString(this.provider);
        parcel.writeString(this.body);
        parcel.writeString(this.articleType);
        parcel.writeString(this.videoUuid);
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.contextType);
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        parcel.writeInt(this.isRead ? 1 : 0);
        parcel.writeInt(this.isBookmarked ? 1 : 0);
        parcel.writeString(this.providerLogoUrl);
        parcel.writeInt(this.isBreakingNews ? 1 : 0);
        parcel.writeInt(this.isFeatured ? 1 : 0);
    }

    // The companion's functions, also reachable on the class itself (the Kotlin callers call them so).
    public static final List<NewsArticle> toNewsArticles(List<NewsEntity> entities) {
        return NewsArticleCompanion.toNewsArticles(entities);
    }

    public static final List<NewsArticle> fromArticleEntities(List<BookmarkEntity> entities) {
        return NewsArticleCompanion.fromArticleEntities(entities);
    }

    public static final BookmarkEntity toBookmarkEntity(NewsArticle article) {
        return NewsArticleCompanion.toBookmarkEntity(article);
    }

    public static final String getProviderLogoUrl(Image image) {
        return NewsArticleCompanion.getProviderLogoUrl(image);
    }

    public static final class NewsArticleCreator implements Creator {
        public Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Reads in the same order writeToParcel wrote, through the 19-argument constructor so
            // no mask applies; isBreakingNews and isFeatured therefore survive the round trip.
            return new NewsArticle(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0, in.readInt() != 0, in.readString(), in.readInt() != 0, in.readInt() != 0);
        }

        public Object[] newArray(int size) {
            // Returns an array of nulls, sized for the framework to fill.
            return new NewsArticle[size];
        }
    }

    /**
     * Stateless holder of converters; its methods are static, so no companion instance is needed
     * to call them.
     */
    public static final class NewsArticleCompanion {
        private NewsArticleCompanion() {
        }

        public NewsArticleCompanion(byte marker) {
            this();
        }

        public static final List<NewsArticle> toNewsArticles(List<NewsEntity> entities) {
            Intrinsics.checkParameterIsNotNull(entities, "entities");
            // Converts one entity at a time through fromEntity and keeps input order. An empty
            // input gives an empty list, and a null element fails fromEntity's check.
            List<NewsArticle> destination = (List<NewsArticle>)(new ArrayList<NewsArticle>());
            Iterator<NewsEntity> iterator = entities.iterator();

            while(iterator.hasNext()) {
                NewsEntity element = iterator.next();
                destination.add(fromEntity(element));
            }
            return destination;
        }

        /**
         * isRead is true whenever the read id (NRId) is set. Image URLs go through ensureHttps.
         */
        public static final NewsArticle fromEntity(NewsEntity entity) {
            Intrinsics.checkParameterIsNotNull(entity, "entity");
            AppUtils.Companion helpers = AppUtils.Companion;
            // Both image URLs are normalised with ensureHttps before construction; the other
            // strings pass through as stored.
            String imageUrl = helpers.ensureHttps(entity.imageUrl);
            helpers = AppUtils.Companion;
            String coverImageUrl = helpers.ensureHttps(entity.coverImageUrl);
            // Uses the 19-argument constructor: breakingNews maps to isBreakingNews, the
            // extra-content flag maps to isFeatured, and isBookmarked is copied from the entity.
            return new NewsArticle(entity.id, entity.type, entity.title, entity.url,
                entity.timestampSec, imageUrl, coverImageUrl, entity.author, entity.provider,
                entity.body, entity.articleType, entity.videoUuid, entity.videoUrl,
                entity.contextType, entity.newsReadId != null, entity.bookmarked, entity.providerLogoUrl, entity.breakingNews, entity.extraCrunchContent);
        }

        public static final List<NewsArticle> fromArticleEntities(List<BookmarkEntity> entities) {
            Intrinsics.checkParameterIsNotNull(entities, "entities");
            // Same loop shape as toNewsArticles, but each article is built inline from a bookmark
            // row and always gets isBookmarked set to true.
            List<NewsArticle> destination = (List<NewsArticle>)(new ArrayList<NewsArticle>());
            Iterator<BookmarkEntity> iterator = entities.iterator();

            while (iterator.hasNext()) {
                BookmarkEntity it = iterator.next();
                NewsArticleCompanion newsCompanion = NewsArticle.companion;
                // A null element in the list throws here, before any URL handling.
                Intrinsics.checkParameterIsNotNull(it, "entity");

                AppUtils.Companion helpers = AppUtils.Companion;
                String imageUrl = helpers.ensureHttps(it.imageUrl);

                helpers = AppUtils.Companion;
                String coverImageUrl = helpers.ensureHttps(it.coverImageUrl);

                // isRead comes from the read id and isFeatured from the entity. Mask 131072 clears
                // neither.
                destination.add(new NewsArticle(it.id, it.type, it.title, it.url, it.timestampSec, imageUrl, coverImageUrl, it.author, it.provider, it.body, it.articleType, it.videoUuid, it.videoUrl, it.contextType, it.newsReadId != null, true, it.providerLogoUrl, it.isExtraCrunchContent, 131072));
            }

            return destination;
        }

        /**
         * The bookmark row of an article: no json and no read id; isFeatured is stored as the
         * extra-content flag, the way fromArticleEntities reads it back.
         */
        public static final BookmarkEntity toBookmarkEntity(NewsArticle article) {
            Intrinsics.checkParameterIsNotNull(article, "article");
            // isBookmarked and isBreakingNews are not part of the row; fromArticleEntities later
            // sets isBookmarked back to true, and its masked constructor sets isBreakingNews to
            // false.
            return new BookmarkEntity(article.id, article.type, article.title, article.url, article.timestamp,
                article.imageUrl, article.coverImageUrl, article.author, article.provider, article.body,
                article.articleType, article.videoUuid, article.videoUrl, article.contextType,
                article.providerLogoUrl, article.isFeatured);
        }

        /**
         * The logo a news item's provider image offers, picked as the stored news entities pick it.
         */
        public static final String getProviderLogoUrl(Image image) {
            // Delegates entirely, with no null check of its own on the image.
            return NewsEntity.Factory.pickProviderLogoUrl(image);
        }
    }
}
