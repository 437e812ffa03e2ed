package com.yahoo.apps.yahooapp.model.local.view;

import com.yahoo.apps.yahooapp.model.local.entity.HistoryEntity;
import com.yahoo.apps.yahooapp.util.AppUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Local model of a news article shown in history, with the time it was viewed.
 */
public class HistoryNewsArticle extends NewsArticle {

    public static final HistoryNewsArticle.HistoryNewsArticleCompanion companion =
        new HistoryNewsArticle.HistoryNewsArticleCompanion((byte) 0);

    /**
     * Not written by the inherited writeToParcel, and the inherited CREATOR rebuilds a plain
     * NewsArticle, so this does not survive parceling.
     */
    public final long viewedAt;

    /**
     * Local model that represents news article object displayed in history
     *
     * @param id news article id
     * @param type type of news article object
     * @param title news article's content title
     * @param url url to the content
     * @param timestamp unix timestamp in seconds
     * @param imageUrl image url
     * @param coverImageUrl cover image url
     * @param author author of article
     * @param provider source that publishes the article
     * @param body article body
     * @param articleType article type
     * @param videoUuid video id for video article type
     * @param videoUrl url for video article types
     * @param contextType further defines the article type
     * @param isBookmarked whether the article is bookmarked
     * @param providerLogoUrl provider logo url
     * @param viewedAt the time at which the article was viewed
     */
    public HistoryNewsArticle(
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
        boolean isBookmarked,
        String providerLogoUrl,
        long viewedAt
    ) {
        // Passes false for isRead and isFeatured. The mask 393216 = 0x60000 includes 0x40000 but
        // not 0x4000. Both flags therefore end up false, and providerLogoUrl is passed unchecked.
        super(
            id,
            type,
            title,
            url,
            timestamp,
            imageUrl,
            coverImageUrl,
            author,
            provider,
            body,
            articleType,
            videoUuid,
            videoUrl,
            contextType,
            false,
            isBookmarked,
            providerLogoUrl,
            false,
            393216
        );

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

        this.viewedAt = viewedAt;
    }

    public static final class HistoryNewsArticleCompanion {
        private HistoryNewsArticleCompanion() {
        }

        public HistoryNewsArticleCompanion(byte marker) {
            this();
        }

        /**
         * Builds one article per entity, in input order; an empty list gives an empty list.
         * isBookmarked is true when the entity id appears in bookmarkIds.
         */
        public static List<HistoryNewsArticle> fromEntities(List<HistoryEntity> entities, List<String> bookmarkIds) {
            Intrinsics.checkParameterIsNotNull(entities, "entities");
            Intrinsics.checkParameterIsNotNull(bookmarkIds, "bookmarks");

            Iterable<HistoryEntity> iterable = entities;
            // Presized to the entity count.
            Collection<HistoryNewsArticle> destination = (Collection<HistoryNewsArticle>) (new ArrayList<HistoryNewsArticle>(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
            Iterator<HistoryEntity> iterator = iterable.iterator();

            while (iterator.hasNext()) {
                HistoryEntity it = iterator.next();
                HistoryNewsArticleCompanion historyCompanion = HistoryNewsArticle.companion;

                AppUtils.Companion helpers = AppUtils.Companion;
                // Image and cover URLs pass through ensureHttps. Other fields are copied as
                // stored.
                String imageUrl = helpers.ensureHttps(it.imageUrl);

                helpers = AppUtils.Companion;
                String coverImageUrl = helpers.ensureHttps(it.coverImageUrl);

                destination.add(new HistoryNewsArticle(it.id, it.type, it.title, it.url, it.timestampSec, imageUrl, coverImageUrl, it.author, it.provider, it.body, it.articleType, it.videoUuid, it.videoUrl, it.contextType, bookmarkIds.contains(it.id), it.providerLogoUrl, it.timeRead));
            }

            return (List<HistoryNewsArticle>) destination;
        }
    }
}
