/*
 * Turns stored news entities into finance articles that carry an optional ticker-with-price
 * payload decoded from each entity's JSON. The companion's fromEntities walks the entities in
 * order, rewrites both image URLs through ensureHttps, decodes the payload with a shared Gson, and
 * builds one article per entity. That Gson is taken from the application component when the class
 * is first initialized, so the component must exist before any finance article is created or
 * converted.
 */
package com.yahoo.apps.yahooapp.view.finance;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FinanceNewsArticle extends NewsArticle {
    public static final Companion COMPANION = new Companion((byte) 0);
    /**
     * Shared by every instance and assigned once in the static initializer.
     */
    private static final Gson gson;

    /**
     * Null when the source entity's JSON string was empty.
     */
    final TickerWithPrice payload;

    private final boolean isLive;

    public static final Gson getGson() {
        return gson;
    }

    public FinanceNewsArticle(String id, String type, String title, String url, long timestampSec, String imageUrl, String coverImageUrl, String author, String provider, String body, String articleType, String videoUuid, String videoUrl, TickerWithPrice payload, boolean isLive, boolean bookmarked, String providerLogoUrl) {
        // isLive is forwarded to the base article and also kept in this class; the null checks run
        // only after the superclass constructor has received the values.
        super(id, type, title, url, timestampSec, imageUrl, coverImageUrl, author, provider, body, articleType, videoUuid, videoUrl, "yahoo_content", isLive, bookmarked, providerLogoUrl, false, 393216);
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
        this.payload = payload;
        this.isLive = isLive;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * Returns a new list with one article per entity in input order, or an empty list for
         * empty input; a non-empty JSON string that Gson cannot parse makes the whole call throw.
         */
        public static List<FinanceNewsArticle> fromEntities(List<NewsEntity> entities) {
            Intrinsics.checkParameterIsNotNull(entities, "entities");
            List<FinanceNewsArticle> articles = new ArrayList<>();
            Iterator iterator = entities.iterator();
            while (iterator.hasNext()) {
                NewsEntity entity = (NewsEntity) iterator.next();
                Companion companion = FinanceNewsArticle.COMPANION;
                AppUtils.Companion helpers = AppUtils.COMPANION;
                String secureImageUrl = AppUtils.Companion.ensureHttps(entity.imageUrl);
                helpers = AppUtils.COMPANION;
                String secureCoverImageUrl = AppUtils.Companion.ensureHttps(entity.coverImageUrl);
                // An empty JSON payload means the article has no ticker attached
                TickerWithPrice payload = entity.json.length() == 0 ? (TickerWithPrice) null : FinanceNewsArticle.getGson().fromJson(entity.json, TickerWithPrice.class);
                // An entity counts as live exactly when its newsReadId is non-null, so a null
                // newsReadId gives isLive false.
                FinanceNewsArticle financeNewsArticle = new FinanceNewsArticle(entity.id, entity.type, entity.title, entity.url, entity.timestampSec, secureImageUrl, secureCoverImageUrl, entity.author, entity.provider, entity.body, entity.articleType, entity.videoUuid, entity.videoUrl, payload, entity.newsReadId != null, entity.bookmarked, entity.providerLogoUrl);
                articles.add(financeNewsArticle);
            }

            return articles;
        }
    }

    static {
        ComponentHolder.Companion companion = ComponentHolder.COMPANION;
        // Runs on first use of the class, so getComponent must already return a built component
        // then.
        gson = ComponentHolder.Companion.getComponent().getGson();
    }
}
