/*
 * Builds a NewsEntity for the news_single_article stream from one URL-lookup result and the number
 * of bookmarks stored for its uuid. Required fields are uuid, title, url, type, and either a
 * non-empty body or a summary; when any of them is missing, apply returns null. Provider name,
 * video uuid and video url fall back to empty strings, and the context type falls back to
 * yahoo_content.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.common.Image;
import com.yahoo.apps.yahooapp.model.remote.model.common.Provider;
import com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl.Comments;
import com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl.Content;
import com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl.Result;
import com.yahoo.apps.yahooapp.util.AppUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

final class PostFromUrlMapper<T, R> implements Function<T, R> {
    final Result result;
    final PostFromUrlFetcher fetcher;

    @Override
    public final Object apply(Object obj) {
        String imageUrl;
        String name;
        boolean z2 = true;
        boolean z7;
        String videoUuid;
        String videoUrl;
        Integer count = (Integer) obj;

        Content content = result.getContent();
        Comments comments = result.getComments();
        String contextType = null;
        if (comments != null) {
            contextType = comments.getContextType();
        }
        // Any positive count marks the entity bookmarked; for example a count of 0 gives false and
        // a count of 2 gives true.
        boolean hasCount = count.compareTo(0) > 0;
        if (content != null) {
            String uuid = content.getUuid();
            if (uuid != null) {
                List<Image> images = content.getImages();
                imageUrl = "";
                // Each image overwrites imageUrl, so the URL picked for the last image is the one
                // kept; with a null or empty list it stays the empty string.
                if (images != null) {
                    Iterable<Image> imageIterable = images;
                    Collection mappedImages = new ArrayList(CollectionsKt.collectionSizeOrDefault(imageIterable, 10));
                    for (Image image : imageIterable) {
                        imageUrl = NewsEntity.Factory.pickImageUrl(image);
                        mappedImages.add(Unit.INSTANCE);
                    }
                }
                if (content.getProvider() != null && (content.getProvider().getName() != null)) {
                    name = content.getProvider().getName();
                } else {
                    name = "";
                }
                String title = content.getTitle();
                if (title == null) {
                    return null;
                }
                String url = content.getUrl();
                if (url == null) {
                    return null;
                }
                String type = content.getType();
                if (type == null) {
                    return null;
                }
                String body;
                // A non-empty body wins. An empty or null body falls back to the summary; for
                // example body "" with summary "abc" yields "abc", and a null summary ends with
                // null.
                if (content.getBody() == null || (content.getBody().length() <= 0)) {
                    z7 = false;
                } else {
                    z7 = true;
                }
                if (z7 == true) {
                    body = content.getBody();
                } else {
                    body = content.getSummary();
                    if (body == null) {
                        return null;
                    }
                }
                // The video uuid and url are each taken only when the video is present and that
                // field is non-empty; otherwise the field becomes an empty string.
                if ((content.getVideo() != null && content.getVideo().getUuid() != null) && (content.getVideo().getUuid().length() > 0)) {
                    videoUuid = content.getVideo().getUuid();
                } else {
                    videoUuid = "";
                }
                if (content.getVideo() == null || (content.getVideo().getUrl() == null) || (content.getVideo().getUrl().length() <= 0)) {
                    z2 = false;
                }
                if (z2) {
                    videoUrl = content.getVideo().getUrl();
                } else {
                    videoUrl = "";
                }
                // imageUrl is null only when pickImageUrl returned null for the last image. In
                // that case the missing image is reported, along with whether the content had no
                // images at all, and no entity is built.
                if (imageUrl == null) {
                    Collection<Image> imageCollection = content.getImages();
                    boolean noImages = imageCollection == null || imageCollection.isEmpty();
                    NewsEntity.Factory.reportMissingImage(noImages, uuid);
                    return null;
                } else {
                    // Title and provider name go through stripHtml before being stored; body and
                    // summary are kept as received.
                    String title2 = AppUtils.Helpers.stripHtml(title);

                    Long publishedAt = content.getPublishedAt();
                    // A missing publish time becomes 0.
                    long publishedTime = publishedAt != null ? publishedAt.longValue() : 0L;

                    imageUrl = imageUrl == null ? "" : imageUrl;

                    String providerName = AppUtils.Helpers.stripHtml(name);
                    if (contextType == null) {
                        contextType = "yahoo_content";
                    }
                    Provider provider = content.getProvider();
                    String providerLogoUrl = NewsEntity.Factory.pickProviderLogoUrl(provider != null ? provider.getImage() : null);

                    // The picked image URL fills two consecutive constructor slots, and hasCount
                    // supplies the bookmarked flag.
                    return new NewsEntity(uuid, "news_single_article", title2, url, publishedTime, imageUrl, imageUrl, "", providerName, body, type, videoUuid, videoUrl, contextType, null, null, providerLogoUrl, hasCount, null, false, false);
                }
            }
        }
        return null;
    }

    PostFromUrlMapper(Result result, PostFromUrlFetcher postFromUrlFetcher) {
        this.result = result;
        this.fetcher = postFromUrlFetcher;
    }
}
