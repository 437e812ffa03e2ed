/*
 * Holds one news article as a value object and turns several remote response models into it
 * through the static methods of the nested Factory. Each factory method reads the fields its
 * source treats as required, such as id, title, link, type and body or summary, and returns null
 * as soon as one is missing. It fills optional fields with empty strings and picks image,
 * thumbnail and provider-logo urls from tagged resolution lists through shared picker helpers. The
 * pickers try a fixed order of tags and then fall back to the first entry. markBookmarked later
 * joins a stream of entity lists with the bookmark DAO's existing ids and sets the one mutable
 * field, bookmarked, on matching entities in place.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import android.text.TextUtils;

import com.yahoo.apps.yahooapp.exception.AppException;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.remote.model.common.Image;
import com.yahoo.apps.yahooapp.model.remote.model.common.ImageAsset;
import com.yahoo.apps.yahooapp.model.remote.model.common.Pagination;
import com.yahoo.apps.yahooapp.model.remote.model.common.Provider;
import com.yahoo.apps.yahooapp.model.remote.model.common.VideoEnrichment;
import com.yahoo.apps.yahooapp.model.remote.model.entertainment.Ntk;
import com.yahoo.apps.yahooapp.model.remote.model.entertainment.Stream;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.PortfolioNewsResult;
import com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews.TrendingNewsResult;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsContent;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItem;
import com.yahoo.apps.yahooapp.model.remote.model.sports.Resolution;
import com.yahoo.apps.yahooapp.model.remote.model.sports.SportsNewsResult;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchArticleByUUIDOrUrlResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Represents a news article.
 */
public final class NewsEntity {
    /**
     * Article key taken from the source's uuid, id or cauuid, depending on the factory;
     * markBookmarked matches bookmark rows against this value, so two sources that share an id
     * share bookmark state.
     */
    public final String id;
    /**
     * Set from the caller's entityType argument in every factory rather than read from the
     * payload; fromTechCrunchArticleMain also compares it with "legacy_saved_news" to decide the
     * bookmark flag.
     */
    public final String type;
    public final String title;
    public final String url;
    public final String provider;
    /**
     * Copied as each source delivers it with no unit conversion; fromSportsNewsResult parses it
     * from a string, and the sports, trending and portfolio factories leave it at 0 when the value
     * is absent instead of dropping the article.
     */
    public final long timestampSec;
    /**
     * Most factories pass the same picked url here and to coverImageUrl; fromCommonStream is the
     * exception, putting the stream thumbnail here and the partner-data cover image in
     * coverImageUrl.
     */
    public final String imageUrl;
    public final String coverImageUrl;
    /**
     * Left empty by the news-content, sports, trending, portfolio, ntk and stream factories; only
     * fromCommonStream and the three fromTechCrunch methods fill it from the content author's
     * display name.
     */
    public final String author;
    /**
     * Holds the body, content or markup text when it is non-empty, otherwise the summary; each
     * factory returns null when it would need the summary and the summary is null.
     */
    public final String body;
    /**
     * Copied from the payload's type by the older factories, but set to an empty string by
     * fromCommonStream and the three fromTechCrunch methods.
     */
    public final String articleType;
    public final String videoUuid;
    public final String videoUrl;
    /**
     * The caller's pkgId when non-null, else "yahoo_content"; fromJustForFunStream stores an empty
     * string, and fromPortfolioNewsResult fixes it to "yahoo_content" whatever pkgId is.
     */
    public final String contextType;
    /**
     * An empty string in every factory except fromPortfolioNewsResult, which places pkgId, or an
     * empty string when pkgId is null, in this slot.
     */
    public final String json;
    /**
     * Every factory in Factory passes null here, so any other value must come from a direct
     * constructor call.
     */
    public final String newsReadId;
    /**
     * Comes from pickProviderLogoUrl for most sources; fromTechCrunchNtkStream stores the content
     * provider's url instead, and fromTechCrunchArticleMain and fromTechCrunchMainStream store
     * null.
     */
    public final String providerLogoUrl;
    /**
     * The only non-final field. markBookmarked sets it to true after construction, and because
     * equals and hashCode include it, changing it while the entity sits in a hash-based set or map
     * key leaves the entity under a stale hash.
     */
    public boolean bookmarked;
    /**
     * Filled from the pagination object's uuids string by fromCommonStream and the stream
     * factories that take a pagination argument; every other path stores an empty string.
     */
    public final String paginationUuids;
    /**
     * Only buildFromNewsContent can set this to true, and only when the item's tag list contains
     * "pkg:tag=yapp_breaking_news".
     */
    public final boolean breakingNews;
    /**
     * Only the three fromTechCrunch methods read it from the content's flag, mapping a null flag
     * to false; every other factory passes false.
     */
    public final boolean extraCrunchContent;

    /**
     * The parameter order differs from the field order: timestampSec, imageUrl, coverImageUrl and
     * author come between url and provider. Because most arguments are Strings, a swapped pair
     * still compiles, so match positions carefully when adding a call.
     */
    public NewsEntity(String id, String type, String title,
                      String url, long timestampSec, String imageUrl, String coverImageUrl,
                      String author, String provider, String body,
                      String articleType, String videoUuid, String videoUrl,
                      String contextType, String json, String newsReadId,
                      String providerLogoUrl, boolean bookmarked, String paginationUuids,
                      boolean breakingNews, boolean extraCrunchContent) {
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
        this.bookmarked = bookmarked;
        this.paginationUuids = paginationUuids;
        this.breakingNews = breakingNews;
        this.extraCrunchContent = extraCrunchContent;
    }

    /**
     * Value equality over all 21 fields, including the mutable bookmarked flag, so the same
     * article before and after markBookmarked compares unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof rejects null, and because the class is final no subclass can make the
        // comparison asymmetric.
        if (obj instanceof NewsEntity) {
            NewsEntity that = (NewsEntity) obj;
            // Objects.equals treats two null strings as equal, so entities whose optional fields
            // were left null still match each other.
            return Objects.equals(id, that.id)
                    && Objects.equals(type, that.type)
                    && Objects.equals(title, that.title)
                    && Objects.equals(url, that.url)
                    && timestampSec == that.timestampSec
                    && Objects.equals(imageUrl, that.imageUrl)
                    && Objects.equals(coverImageUrl, that.coverImageUrl)
                    && Objects.equals(author, that.author)
                    && Objects.equals(provider, that.provider)
                    && Objects.equals(body, that.body)
                    && Objects.equals(articleType, that.articleType)
                    && Objects.equals(videoUuid, that.videoUuid)
                    && Objects.equals(videoUrl, that.videoUrl)
                    && Objects.equals(contextType, that.contextType)
                    && Objects.equals(json, that.json)
                    && Objects.equals(newsReadId, that.newsReadId)
                    && Objects.equals(providerLogoUrl, that.providerLogoUrl)
                    && bookmarked == that.bookmarked
                    && Objects.equals(paginationUuids, that.paginationUuids)
                    && breakingNews == that.breakingNews
                    && extraCrunchContent == that.extraCrunchContent;
        }
        return false;
    }

    /**
     * Combines the same 21 fields as equals with the usual multiply-by-31 scheme, so equal
     * entities always hash alike; a null string contributes 0.
     */
    @Override
    public int hashCode() {
        int result = (id != null) ? id.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by xoring its high and low halves; for example,
        // 4294967297 (high half 1, low half 1) xors to 4294967296, whose int cast is 0.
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
        // Booleans contribute 1 for true and 0 for false, so flipping bookmarked shifts the hash
        // by 31 to the power of the number of fields after it.
        result = 31 * result + (bookmarked ? 1 : 0);
        result = 31 * result + (paginationUuids != null ? paginationUuids.hashCode() : 0);
        result = 31 * result + (breakingNews ? 1 : 0);
        result = 31 * result + (extraCrunchContent ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including the full body and json text, which can make log lines
        // long; bookmarked and extraCrunchContent appear under the labels isBookmarked and
        // isExtraCrunchContent.
        return "NewsEntity(id=" + id + ", type=" + type + ", title=" + title + ", url=" + url +
                ", timestampSec=" + timestampSec + ", imageUrl=" + imageUrl +
                ", coverImageUrl=" + coverImageUrl + ", author=" + author + ", provider=" + provider +
                ", body=" + body + ", articleType=" + articleType + ", videoUuid=" + videoUuid +
                ", videoUrl=" + videoUrl + ", contextType=" + contextType + ", json=" + json +
                ", newsReadId=" + newsReadId + ", providerLogoUrl=" + providerLogoUrl +
                ", isBookmarked=" + bookmarked + ", paginationUuids=" + paginationUuids +
                ", breakingNews=" + breakingNews + ", isExtraCrunchContent=" + extraCrunchContent + ")";
    }

    /**
     * Shared instance of Factory; every method in it is static, so calls through this instance and
     * through the class name behave the same.
     */
    public static final Factory FACTORY = new Factory();

    /**
     * Groups the conversions from each remote model into NewsEntity, plus the url pickers they
     * share and the bookmark-marking stream operator.
     */
    public static final class Factory {
        /**
         * The private constructor keeps FACTORY as the only instance.
         */
        private Factory() {
        }

        /**
         * Passes the item's tags along so buildFromNewsContent can set breakingNews; item itself
         * must be non-null, because getContent is called on it before any check.
         */
        public static NewsEntity fromNewsItem(NewsItem item, String entityType, String pkgId, boolean isBookmarked) {
            return buildFromNewsContent(item.getContent(), entityType, pkgId, isBookmarked, item.getTags());
        }

        /**
         * Passes no tags, so entities built through this path always have breakingNews false.
         */
        public static NewsEntity fromNewsContent(NewsContent item, String entityType, String pkgId, boolean isBookmarked) {
            return buildFromNewsContent(item, entityType, pkgId, isBookmarked, null);
        }

        /**
         * Returns null when the content is null, its uuid, title, url or type is null, or its body
         * is empty and its summary is null. Missing publisher, images and video fall back to empty
         * strings, and a missing publish time falls back to 0.
         */
        private static NewsEntity buildFromNewsContent(NewsContent item, String entityType, String pkgId, boolean isBookmarked, List<String> tags) {
            String thumbnailUrl;
            if (item != null) {
                String articleUuid = item.getUuid();
                if (articleUuid != null) {
                    List<Image> images = item.getImages();
                    if (images != null) {
                        // An empty list leaves the url as an empty string without any report; a
                        // non-empty list ends with whatever pickImageUrl returns for the last
                        // image, which may be null.
                        thumbnailUrl = "";
                        // The url picked for the last image is kept.
                        for (Image image : images) {
                            thumbnailUrl = pickImageUrl(image);
                        }
                    } else {
                        thumbnailUrl = "";
                    }
                    Provider provider = item.getProvider();
                    // A provider without a name yields an empty publisher rather than dropping the
                    // article.
                    String publisher = provider != null ? provider.getName() : null;
                    if (publisher == null) {
                        publisher = "";
                    }
                    String articleTitle = item.getTitle();
                    if (articleTitle == null) {
                        return null;
                    }
                    String str = articleUuid;
                    String articleUrl = item.getUrl();
                    if (articleUrl == null) {
                        return null;
                    }
                    String articleType = item.getType();
                    if (articleType == null) {
                        return null;
                    }
                    String articleBody;
                    // A body of length zero counts as missing, so the summary is used; for
                    // example, body "" with summary "Short text" stores "Short text".
                    if (item.getBody() == null || item.getBody().length() <= 0) {
                        String summary = item.getSummary();
                        if (summary == null) {
                            return null;
                        }
                        articleBody = summary;
                    } else {
                        articleBody = item.getBody();
                    }
                    // Video uuid and url are copied only when non-empty, so a video object with a
                    // null or "" uuid leaves an empty string here.
                    String videoUuid = "";
                    if (item.getVideo() != null) {
                        String uuid = item.getVideo().getUuid();
                        if ((uuid != null ? uuid.length() : 0) > 0) {
                            videoUuid = item.getVideo().getUuid();
                        }
                    }
                    String videoUrl = "";
                    if (item.getVideo() != null) {
                        String url = item.getVideo().getUrl();
                        if ((url != null ? url.length() : 0) > 0) {
                            videoUrl = item.getVideo().getUrl();
                        }
                    }
                    // Reached only when the images list was present and the pick for its last
                    // image returned null; the crash report is logged and the entity is still
                    // built with empty image urls.
                    if (thumbnailUrl == null) {
                        List<Image> allImages = item.getImages();
                        reportMissingImage(allImages == null || allImages.isEmpty(), str);
                    }
                    // Tags come only from fromNewsItem; a null tag list, as from fromNewsContent,
                    // means false.
                    boolean isBreakingNews = tags != null && tags.contains("pkg:tag=yapp_breaking_news");
                    // The title and publisher go through stripHtml; the same thumbnail url fills
                    // both image slots, and a null publish time is stored as 0.
                    return new NewsEntity(str, entityType, AppUtils.Companion.stripHtml(articleTitle), articleUrl,
                            item.getPublishedAt() != null ? item.getPublishedAt() : 0L, thumbnailUrl != null ? thumbnailUrl : "",
                            thumbnailUrl != null ? thumbnailUrl : "", "", AppUtils.Companion.stripHtml(publisher), articleBody, articleType, videoUuid, videoUrl,
                            pkgId != null ? pkgId : "yahoo_content", "", null,
                            pickProviderLogoUrl(item.getProvider() != null ? item.getProvider().getImage() : null), isBookmarked, "", isBreakingNews, false);
                }
            }
            return null;
        }

        /**
         * Requires uuid, title, link, an image url, a provider name or publisher, a type, and a
         * non-empty content or a summary; any one missing returns null. item must be non-null
         * because getUuid is called first.
         */
        public static NewsEntity fromSportsNewsResult(SportsNewsResult item, String entityType, boolean isBookmarked) {
            String articleUuid = item.getUuid();
            if (articleUuid == null) {
                return null;
            }
            String str = articleUuid;
            String articleTitle = item.getTitle();
            if (articleTitle == null) {
                return null;
            }
            // The publish time arrives as a string; a null value or text that is not a number,
            // such as "abc", leaves the timestamp at 0 instead of dropping the article.
            long publishedTime = 0;
            try {
                String published_at = item.getPublished_at();
                if (published_at != null) {
                    publishedTime = Long.parseLong(published_at);
                }
            } catch (NumberFormatException ignored) {
            }
            String articleUrl = item.getLink();
            if (articleUrl == null) {
                return null;
            }
            List<Resolution> resolutions;
            if (item.getMain_image() != null) {
                resolutions = item.getMain_image().getResolutions();
            } else {
                resolutions = null;
            }
            String imageUrl = "";
            if (resolutions != null && !resolutions.isEmpty()) {
                // Keeps only resolutions tagged "fit-width-640"; take(1) followed by getOrNull(0)
                // yields the first match, or null when there is none.
                List<Resolution> filtered = new ArrayList<>();
                for (Resolution resolution : resolutions) {
                    if (Objects.equals(resolution.getTag(), "fit-width-640")) {
                        filtered.add(resolution);
                    }
                }
                List<Resolution> files = kotlin.collections.CollectionsKt.take(filtered, 1);
                Resolution firstResolution = kotlin.collections.CollectionsKt.getOrNull(files, 0);
                String url = null;
                if (firstResolution != null) {
                    url = firstResolution.getUrl();
                }
                // Falls back to the first resolution whatever its tag. For example, with
                // ["original" with url A, "fit-width-640" with null url], the matching entry gives
                // null, so A is used.
                if (url == null) {
                    Resolution fallback = resolutions.get(0);
                    url = fallback != null ? fallback.getUrl() : null;
                }
                if (url == null) {
                    url = "";
                }
                imageUrl = url;
            }
            // Unlike most factories, this one treats an image as required: when no resolution url
            // is found, the main image's original_url must be present, or the article is dropped.
            if (TextUtils.isEmpty(imageUrl)) {
                if (item.getMain_image() == null) {
                    return null;
                }
                String original_url = item.getMain_image().getOriginal_url();
                if (original_url == null) {
                    return null;
                }
                imageUrl = original_url;
            }
            Provider provider = item.getProvider();
            // Prefers the provider's name and uses the publisher field only when the provider or
            // its name is null; both null returns null.
            String name = (provider != null ? provider.getName() : null) != null ? item.getProvider().getName() : item.getPublisher();
            if (name == null) {
                return null;
            }
            String articleType = item.getType();
            if (articleType == null) {
                return null;
            }
            String articleBody;
            if (item.getContent() != null && item.getContent().length() > 0) {
                articleBody = item.getContent();
            } else {
                String summary = item.getSummary();
                if (summary == null) {
                    return null;
                }
                articleBody = summary;
            }
            String videoUuid = "";
            if (item.getVideoEnrichment() != null) {
                String uuid = item.getVideoEnrichment().getUuid();
                if ((uuid != null ? uuid.length() : 0) > 0) {
                    videoUuid = item.getVideoEnrichment().getUuid();
                }
            }
            String videoUrl = "";
            if (item.getVideoEnrichment() != null) {
                String url = item.getVideoEnrichment().getUrl();
                if ((url != null ? url.length() : 0) > 0) {
                    videoUrl = item.getVideoEnrichment().getUrl();
                }
            }
            // Bookmark state comes from the caller, while breakingNews and extraCrunchContent are
            // always false for sports results.
            return new NewsEntity(str, entityType, AppUtils.Companion.stripHtml(articleTitle), articleUrl, publishedTime, imageUrl, imageUrl,
                    "", AppUtils.Companion.stripHtml(name), articleBody, articleType, videoUuid, videoUrl,
                    "yahoo_content", "", null, pickProviderLogoUrl(item.getProvider() != null ? item.getProvider().getImage() : null), isBookmarked, "", false, false);
        }

        /**
         * Requires uuid, title, type, link, a non-empty resolution list, a provider name or
         * publisher, and a non-empty content or a summary. The publish time is optional, and so is
         * a resolution with a matching tag.
         */
        public static NewsEntity fromTrendingNewsResult(TrendingNewsResult item, String entityType, boolean isBookmarked) {
            String articleUuid = item.getUuid();
            if (articleUuid == null) {
                return null;
            }
            String str = articleUuid;
            String articleTitle = item.getTitle();
            if (articleTitle == null) {
                return null;
            }
            long publishedTime = 0;
            // published_at is already a Long here, so a null value simply leaves the timestamp at
            // 0.
            try {
                Long published_at = item.getPublished_at();
                if (published_at != null) {
                    publishedTime = published_at;
                }
            } catch (NumberFormatException ignored) {
            }
            String articleType = item.getType();
            if (articleType == null) {
                return null;
            }
            String articleUrl = item.getLink();
            if (articleUrl == null) {
                return null;
            }
            List<com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews.Resolution> resolutions;
            if (item.getMain_image() != null) {
                resolutions = item.getMain_image().getResolutions();
            } else {
                resolutions = null;
            }
            // An article with no resolutions is dropped, but one whose resolutions carry neither
            // accepted tag is kept with empty image urls.
            if (resolutions == null || resolutions.isEmpty()) {
                return null;
            }
            // First resolution tagged as original or fit-height-48.
            com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews.Resolution imageResolution = null;
            for (com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews.Resolution resolution : resolutions) {
                String tag = resolution.getTag();
                if (tag != null && tag.length() != 0
                        && (Objects.equals(resolution.getTag(), "original") || Objects.equals(resolution.getTag(), "fit-height-48"))) {
                    imageResolution = resolution;
                    break;
                }
            }
            // No fallback to the first resolution and no crash report here; a missing or url-less
            // match becomes an empty string when the entity is built.
            String imageUrl = imageResolution != null ? imageResolution.getUrl() : null;
            Provider provider = item.getProvider();
            // Same provider-then-publisher rule as the sports conversion; both null returns null.
            String name = (provider != null ? provider.getName() : null) != null ? item.getProvider().getName() : item.getPublisher();
            if (name == null) {
                return null;
            }
            String articleBody;
            if (item.getContent() != null && item.getContent().length() > 0) {
                articleBody = item.getContent();
            } else {
                String summary = item.getSummary();
                if (summary == null) {
                    return null;
                }
                articleBody = summary;
            }
            String videoUuid = "";
            if (item.getVideoEnrichment() != null) {
                String uuid = item.getVideoEnrichment().getUuid();
                if ((uuid != null ? uuid.length() : 0) > 0) {
                    videoUuid = item.getVideoEnrichment().getUuid();
                }
            }
            String videoUrl = "";
            if (item.getVideoEnrichment() != null) {
                String url = item.getVideoEnrichment().getUrl();
                if ((url != null ? url.length() : 0) > 0) {
                    videoUrl = item.getVideoEnrichment().getUrl();
                }
            }
            // The single picked url fills both the image and cover slots.
            return new NewsEntity(str, entityType, AppUtils.Companion.stripHtml(articleTitle), articleUrl, publishedTime,
                    imageUrl != null ? imageUrl : "", imageUrl != null ? imageUrl : "", "", AppUtils.Companion.stripHtml(name), articleBody, articleType,
                    videoUuid, videoUrl, "yahoo_content", "", null,
                    pickProviderLogoUrl(item.getProvider() != null ? item.getProvider().getImage() : null), isBookmarked, "", false, false);
        }

        /**
         * Returns null for a null item or an empty image list before any other field is read, so
         * an article without images is dropped even when its text is complete.
         */
        public static NewsEntity fromPortfolioNewsResult(PortfolioNewsResult item, String entityType, boolean isBookmarked, String pkgId) {
            if (item == null) {
                return null;
            }
            List<com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.Image> images = item.getImages();
            if (images == null || images.isEmpty()) {
                return null;
            }
            // Retrieve the image url that is tagged as size=original.
            com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.Image image = null;
            // Selects the first image whose tag collection contains "size=original"; when none
            // does, the article is kept with empty image urls rather than falling back to another
            // image.
            for (com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.Image candidate : images) {
                Collection<String> imageTags = candidate.getTags();
                if (imageTags != null && !imageTags.isEmpty() && candidate.getTags().contains("size=original")) {
                    image = candidate;
                    break;
                }
            }
            String imageUrl = null;
            if (image != null) {
                imageUrl = image.getUrl();
            }
            String articleUuid = item.getUuid();
            if (articleUuid == null) {
                return null;
            }
            String str = articleUuid;
            String articleTitle = item.getTitle();
            if (articleTitle == null) {
                return null;
            }
            long publishedTime = 0;
            try {
                // The provider publish time is optional; null leaves the timestamp at 0.
                Long provider_publish_time = item.getProvider_publish_time();
                if (provider_publish_time != null) {
                    publishedTime = provider_publish_time;
                }
            } catch (NumberFormatException ignored) {
            }
            String articleUrl = item.getLink();
            if (articleUrl == null) {
                return null;
            }
            Provider provider = item.getProvider();
            // Provider name first, then publisher; both null drops the article.
            String name = (provider != null ? provider.getName() : null) != null ? item.getProvider().getName() : item.getPublisher();
            if (name == null) {
                return null;
            }
            String articleType = item.getType();
            if (articleType == null) {
                return null;
            }
            String articleBody;
            if (item.getContent() != null && item.getContent().length() > 0) {
                articleBody = item.getContent();
            } else {
                String summary = item.getSummary();
                if (summary == null) {
                    return null;
                }
                articleBody = summary;
            }
            String videoUuid = "";
            if (item.getVideoEnrichment() != null) {
                String uuid = item.getVideoEnrichment().getUuid();
                if ((uuid != null ? uuid.length() : 0) > 0) {
                    videoUuid = item.getVideoEnrichment().getUuid();
                }
            }
            String videoUrl = "";
            if (item.getVideoEnrichment() != null) {
                String url = item.getVideoEnrichment().getUrl();
                if ((url != null ? url.length() : 0) > 0) {
                    videoUrl = item.getVideoEnrichment().getUrl();
                }
            }
            // contextType is fixed to "yahoo_content", and pkgId, or an empty string when it is
            // null, goes into the json slot, unlike the factories that store pkgId as contextType.
            NewsEntity newsEntity = new NewsEntity(str, entityType, AppUtils.Companion.stripHtml(articleTitle), articleUrl, publishedTime, imageUrl != null ? imageUrl : "", imageUrl != null ? imageUrl : "", "", AppUtils.Companion.stripHtml(name),
                    articleBody, articleType, videoUuid, videoUrl, "yahoo_content", pkgId != null ? pkgId : "", null,
                    pickProviderLogoUrl(item.getProvider() != null ? item.getProvider().getImage() : null), isBookmarked, "", false, false);
            return newsEntity;
        }

        /**
         * ntk must be non-null. The publisher falls back from the provider's name to the publisher
         * field and then to an empty string. The title, cauuid, image asset list, link, publish
         * time and type are all required, and bookmarked always starts false.
         */
        public static NewsEntity fromNtk(Ntk ntk, String entityType, String pkgId) {
            String publisher = (ntk.getProvider() != null ? ntk.getProvider().getName() : null) != null ? ntk.getProvider().getName() : null;
            if (publisher == null) {
                publisher = ntk.getPublisher();
                if (publisher == null) {
                    publisher = "";
                }
            }
            String articleTitle = ntk.getTitle();
            if (articleTitle == null) {
                return null;
            }
            // The title is kept here and goes through stripHtml only at construction; the id comes
            // from getCauuid rather than an id field.
            String str = articleTitle;
            String articleUuid = ntk.getCauuid();
            if (articleUuid == null) {
                return null;
            }
            // A null asset list drops the article, but a present list that yields no url is kept
            // with empty image urls after pickImageAssetUrl logs the miss.
            if (ntk.getImage_assets() == null) {
                return null;
            }
            // The article uuid is passed only so that a missing image can be reported against it.
            String imageUrl = pickImageAssetUrl(ntk.getImage_assets(), articleUuid);
            if (imageUrl == null) {
                imageUrl = "";
            }
            String articleUrl = ntk.getLink();
            if (articleUrl == null) {
                return null;
            }
            String str2 = articleUrl;
            // Unlike the sports and trending conversions, a missing publish time here drops the
            // article.
            Long publishedAt = ntk.getPublishedAt();
            if (publishedAt == null) {
                return null;
            }
            long publishedTime = publishedAt;
            String articleType = ntk.getType();
            if (articleType == null) {
                return null;
            }
            String articleBody;
            // An empty content string falls back to the summary, and a null summary then drops the
            // article.
            if (ntk.getContent() == null || ntk.getContent().length() <= 0) {
                String summary = ntk.getSummary();
                if (summary == null) {
                    return null;
                }
                articleBody = summary;
            } else {
                articleBody = ntk.getContent();
            }
            String videoUuid = "";
            if (ntk.getVideoEnrichment() != null) {
                String uuid = ntk.getVideoEnrichment().getUuid();
                if ((uuid != null ? uuid.length() : 0) > 0) {
                    videoUuid = ntk.getVideoEnrichment().getUuid();
                }
            }
            String videoUrl = "";
            if (ntk.getVideoEnrichment() != null) {
                String url = ntk.getVideoEnrichment().getUrl();
                if ((url != null ? url.length() : 0) > 0) {
                    videoUrl = ntk.getVideoEnrichment().getUrl();
                }
            }
            // The id comes from cauuid, and contextType is pkgId, or "yahoo_content" when pkgId is
            // null.
            return new NewsEntity(articleUuid, entityType, AppUtils.Companion.stripHtml(str), str2, publishedTime, imageUrl, imageUrl, "", AppUtils.Companion.stripHtml(publisher),
                    articleBody, articleType, videoUuid, videoUrl,
                    pkgId != null ? pkgId : "yahoo_content", "", null, pickProviderLogoUrl(ntk.getProvider() != null ? ntk.getProvider().getImage() : null),
                    false, "", false, false);
        }

        /**
         * Requires title, id, publish time, type and summary; the url comes from the shared url,
         * or an empty string. The provider name, video fields and contextType are left empty, and
         * bookmarked always starts false.
         */
        public static NewsEntity fromJustForFunStream(com.yahoo.apps.yahooapp.model.remote.model.justforfun.Stream item, String entityType) {
            String articleTitle = item.getTitle();
            if (articleTitle == null) {
                return null;
            }
            String str = articleTitle;
            String articleUuid = item.getId();
            if (articleUuid == null) {
                return null;
            }
            Long publishedAt = item.getPublishedAt();
            if (publishedAt == null) {
                return null;
            }
            long publishedTime = publishedAt;
            String articleType = item.getType();
            if (articleType == null) {
                return null;
            }
            // The summary is the only body source for this stream type; this is also the one
            // factory that passes the body through stripHtml.
            String articleBody = item.getSummary();
            if (articleBody == null) {
                return null;
            }
            String shareUrl = item.getSharedUrl();
            if (shareUrl == null) {
                shareUrl = "";
            }
            // Starts as an empty string because the asset list is optional here; pickImageAssetUrl
            // may still return null, which becomes an empty string at construction.
            String imageUrl = "";
            if (item.getImage_assets() != null) {
                imageUrl = pickImageAssetUrl(item.getImage_assets(), articleUuid);
            }
            return new NewsEntity(articleUuid, entityType, AppUtils.Companion.stripHtml(str), shareUrl, publishedTime,
                    imageUrl != null ? imageUrl : "", imageUrl != null ? imageUrl : "", "", "",
                    AppUtils.Companion.stripHtml(articleBody), articleType, "", "", "", "", null,
                    pickProviderLogoUrl(item.getProvider() != null ? item.getProvider().getImage() : null), false, "", false, false);
        }

        /**
         * Requires title, id, image asset list, link, publish time, type, and a non-empty content
         * or a summary. The publisher falls back from the provider's name to the author field and
         * then to an empty string, while the author field itself stays empty.
         */
        public static NewsEntity fromStream(Stream item, String entityType, String pkgId) {
            String publisher = (item.getProvider() != null ? item.getProvider().getName() : null) != null ? item.getProvider().getName() : null;
            if (publisher == null) {
                publisher = item.getAuthor();
                if (publisher == null) {
                    publisher = "";
                }
            }
            String articleTitle = item.getTitle();
            if (articleTitle == null) {
                return null;
            }
            String str = articleTitle;
            String articleUuid = item.getId();
            if (articleUuid == null) {
                return null;
            }
            // As in fromNtk, a null asset list drops the article, while a list without a usable
            // url keeps it with empty image urls.
            if (item.getImage_assets() == null) {
                return null;
            }
            String imageUrl = pickImageAssetUrl(item.getImage_assets(), articleUuid);
            if (imageUrl == null) {
                imageUrl = "";
            }
            String articleUrl = item.getLink();
            if (articleUrl == null) {
                return null;
            }
            String str2 = articleUrl;
            Long publishedAt = item.getPublishedAt();
            if (publishedAt == null) {
                return null;
            }
            long publishedTime = publishedAt;
            String articleType = item.getType();
            if (articleType == null) {
                return null;
            }
            String articleBody;
            if (item.getContent() == null || item.getContent().length() <= 0) {
                String summary = item.getSummary();
                if (summary == null) {
                    return null;
                }
                articleBody = summary;
            } else {
                articleBody = item.getContent();
            }
            String videoUuid = "";
            if (item.getVideoEnrichment() != null) {
                String uuid = item.getVideoEnrichment().getUuid();
                if ((uuid != null ? uuid.length() : 0) > 0) {
                    videoUuid = item.getVideoEnrichment().getUuid();
                }
            }
            String videoUrl = "";
            if (item.getVideoEnrichment() != null) {
                String url = item.getVideoEnrichment().getUrl();
                if ((url != null ? url.length() : 0) > 0) {
                    videoUrl = item.getVideoEnrichment().getUrl();
                }
            }
            // bookmarked always starts false, so markBookmarked must run afterwards for saved
            // articles to show as bookmarked.
            return new NewsEntity(articleUuid, entityType, AppUtils.Companion.stripHtml(str), str2, publishedTime, imageUrl, imageUrl, "",
                    AppUtils.Companion.stripHtml(publisher), articleBody, articleType, videoUuid, videoUrl,
                    pkgId != null ? pkgId : "yahoo_content", "", null, pickProviderLogoUrl(item.getProvider() != null ? item.getProvider().getImage() : null),
                    false, "", false, false);
        }

        /**
         * Reads the image from the stream thumbnail, falling back to the content thumbnail, and
         * the cover from the partner data of the body. It requires a title on the item or its
         * content, an id, content, a link, a publish date, and non-empty markup or a summary.
         * Pagination uuids are copied when present.
         */
        public static NewsEntity fromCommonStream(com.yahoo.apps.yahooapp.model.remote.model.common.Stream item, String entityType, String pkgId, Pagination pagination) {
            String streamThumbnailUrl = pickImageUrl(item.getThumbnail());
            String thumbnailUrl;
            // An empty or null item thumbnail url falls back to the content thumbnail;
            // pickImageUrl is called again for the stored value and returns the same result for
            // the same input.
            if (streamThumbnailUrl != null && streamThumbnailUrl.length() != 0) {
                thumbnailUrl = pickImageUrl(item.getThumbnail());
            } else {
                com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content thumbnailContent = item.getContent();
                thumbnailUrl = pickImageUrl(thumbnailContent != null ? thumbnailContent.getThumbnail() : null);
                if (thumbnailUrl == null) {
                    thumbnailUrl = "";
                }
            }
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content content = item.getContent();
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content.Body body;
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content.Body.Data data;
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content.Body.Data.PartnerData partnerData;
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content.Body.Data.PartnerData.Cover cover;
            Image image;
            // Each step of the content, body, data, partner data and cover chain may be null, and
            // any null leaves the cover image null, which becomes an empty cover url below.
            if (content == null || (body = content.getBody()) == null || (data = body.getData()) == null || (partnerData = data.getPartnerData()) == null || (cover = partnerData.getCover()) == null) {
                image = null;
            } else {
                image = cover.getImage();
            }
            String coverUrl = pickImageUrl(image);
            String imageUrl = coverUrl == null ? "" : coverUrl;
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content content2 = item.getContent();
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content.Author author;
            String name;
            // A missing author or display name yields an empty author rather than dropping the
            // article.
            if (content2 == null || (author = content2.getAuthor()) == null || (name = author.getDisplayName()) == null) {
                name = "";
            }
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content content3 = item.getContent();
            Provider provider;
            String providerName;
            if (content3 == null || (provider = content3.getProvider()) == null || (providerName = provider.getDisplayName()) == null) {
                providerName = "";
            }
            String articleTitle;
            String streamTitle = item.getTitle();
            // A non-empty item title wins; otherwise the content title must be non-empty, or the
            // article is dropped. For example, title "" with content title "Hello" stores "Hello".
            if (streamTitle != null && streamTitle.length() != 0) {
                articleTitle = item.getTitle();
                if (articleTitle == null) {
                    articleTitle = "";
                }
            } else {
                com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content content4 = item.getContent();
                String title = content4 != null ? content4.getTitle() : null;
                if (title == null || title.length() == 0) {
                    return null;
                }
                com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content content5 = item.getContent();
                String title2 = content5 != null ? content5.getTitle() : null;
                if (title2 == null) {
                    articleTitle = "";
                } else {
                    articleTitle = title2;
                }
            }
            String str = articleTitle;
            String articleUuid = item.getId();
            if (articleUuid == null) {
                return null;
            }
            String str2 = articleUuid;
            // Content is required from here on; the calls on getContent below rely on this check.
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content content6 = item.getContent();
            if (content6 == null) {
                return null;
            }
            String link = content6.getLink();
            if (link == null) {
                return null;
            }
            String articleUrl = link;
            Long pubDate = item.getContent().getPubDate();
            if (pubDate == null) {
                return null;
            }
            long publishedTime = pubDate;
            com.yahoo.apps.yahooapp.model.remote.model.common.Stream.Content.Body contentBody = item.getContent().getBody();
            String articleBody;
            // Non-empty body markup is used as the body; otherwise the content summary is used,
            // and a null summary drops the article.
            if ((contentBody != null ? contentBody.getMarkup() : null) != null && item.getContent().getBody().getMarkup().length() > 0) {
                articleBody = item.getContent().getBody().getMarkup();
            } else {
                articleBody = item.getContent().getSummary();
                if (articleBody == null) {
                    return null;
                }
            }
            // The video comes from the partner data of the body.
            VideoEnrichment videoEnrichment = null;
            // The whole chain down to the partner data is checked before its video enrichment is
            // read; the lines that copy the uuid and url walk the chain again, which this check
            // keeps from dereferencing null.
            if (contentBody != null && contentBody.getData() != null && contentBody.getData().getPartnerData() != null) {
                videoEnrichment = contentBody.getData().getPartnerData().getVideoEnrichment();
            }
            String videoUuid = "";
            if (videoEnrichment != null) {
                String uuid = videoEnrichment.getUuid();
                if (uuid != null && uuid.length() > 0) {
                    videoUuid = item.getContent().getBody().getData().getPartnerData().getVideoEnrichment().getUuid();
                }
            }
            String videoUrl = "";
            if (videoEnrichment != null) {
                String url = videoEnrichment.getUrl();
                if (url != null && url.length() > 0) {
                    videoUrl = item.getContent().getBody().getData().getPartnerData().getVideoEnrichment().getUrl();
                }
            }
            // The provider logo is read from the content provider's logo image, not from the image
            // used by the other factories.
            Provider provider3 = item.getContent().getProvider();
            String uuids;
            // A null pagination or null uuids string stores an empty string.
            if (pagination == null || (uuids = pagination.getUuids()) == null) {
                uuids = "";
            }
            // thumbnailUrl fills the image slot and the partner cover fills coverImageUrl; the
            // author display name goes to author and the provider display name goes to provider;
            // articleType is empty and bookmarked starts false.
            return new NewsEntity(str2, entityType, AppUtils.Companion.stripHtml(str),
                    articleUrl, publishedTime, thumbnailUrl, imageUrl, name, AppUtils.Companion.stripHtml(providerName),
                    articleBody, "", videoUuid, videoUrl, pkgId != null ? pkgId : "yahoo_content", "", null,
                    pickProviderLogoUrl(provider3 != null ? provider3.getLogo() : null), false,
                    uuids, false, false);
        }

        /**
         * Builds an entity from a stream item nested under the ntk part of the response, using the
         * pagination type of the main part. It requires a non-empty content title, a content id, a
         * link, a publish date, and non-empty markup or a summary. Any missing one ends in null.
         */
        public static NewsEntity fromTechCrunchNtkStream(TechCrunchStreamResponse.Data.Ntk.Stream item, String entityType, String pkgId,
                                                         TechCrunchStreamResponse.Data.Main.Pagination pagination) {
            TechCrunchStreamResponse.Data.Ntk.Stream.Content thumbnailContent = item.getContent();
            // pickThumbnailUrl returns null for a missing thumbnail, which becomes an empty string
            // here rather than dropping the article.
            String pickThumbnailUrl = pickThumbnailUrl(thumbnailContent != null ? thumbnailContent.getThumbnail() : null);
            String imageUrl = pickThumbnailUrl == null ? "" : pickThumbnailUrl;
            TechCrunchStreamResponse.Data.Ntk.Stream.Content content = item.getContent();
            TechCrunchStreamResponse.Data.Ntk.Stream.Content.Author author;
            String name;
            if (content == null || (author = content.getAuthor()) == null || (name = author.getDisplayName()) == null) {
                name = "";
            }
            TechCrunchStreamResponse.Data.Ntk.Stream.Content content2 = item.getContent();
            // The category, or an empty string when it is null, is stored in the provider slot
            // after stripHtml.
            String techcrunchCategory = content2 != null ? content2.getTechcrunchCategory() : null;
            String techCrunchCategory = techcrunchCategory == null ? "" : techcrunchCategory;
            TechCrunchStreamResponse.Data.Ntk.Stream.Content titleContent = item.getContent();
            String title = titleContent != null ? titleContent.getTitle() : null;
            // An empty or missing content title skips every nested branch and reaches the final
            // return null.
            if (title != null && title.length() != 0) {
                TechCrunchStreamResponse.Data.Ntk.Stream.Content content3 = item.getContent();
                String articleTitle = content3 != null ? content3.getTitle() : null;
                if (articleTitle == null) {
                    articleTitle = "";
                }
                TechCrunchStreamResponse.Data.Ntk.Stream.Content content4 = item.getContent();
                if (content4 != null) {
                    // The id comes from the content, not from the stream item, unlike
                    // fromTechCrunchMainStream, which uses item.getId().
                    String articleUuid = content4.getId();
                    if (articleUuid != null) {
                        String link = item.getContent().getLink();
                        if (link == null) {
                            return null;
                        }
                        Long publishedTime = item.getContent().getPubDate();
                        if (publishedTime != null) {
                            long pubDate = publishedTime;
                            TechCrunchStreamResponse.Data.Ntk.Stream.Content.Body body = item.getContent().getBody();
                            String articleBody;
                            // Non-empty markup wins, otherwise the summary; a null summary drops
                            // the article.
                            if ((body != null ? body.getMarkup() : null) != null && item.getContent().getBody().getMarkup().length() > 0) {
                                articleBody = item.getContent().getBody().getMarkup();
                            } else {
                                articleBody = item.getContent().getSummary();
                                if (articleBody == null) {
                                    return null;
                                }
                            }
                            // The provider's url, which may be null, fills providerLogoUrl instead
                            // of a picked logo image.
                            TechCrunchStreamResponse.Data.Ntk.Stream.Content.Provider provider = item.getContent().getProvider();
                            String sourceUrl = provider != null ? provider.getUrl() : null;
                            // A null flag counts as false.
                            Boolean extraCrunch = item.getContent().isExtraCrunchContent();
                            boolean isExtraCrunchArticle = extraCrunch != null ? extraCrunch : false;
                            String uuids;
                            if (pagination == null || (uuids = pagination.getUuids()) == null) {
                                uuids = "";
                            }
                            // No video fields, an empty articleType, and bookmarked always false.
                            return new NewsEntity(articleUuid, entityType, AppUtils.Companion.stripHtml(articleTitle), link, pubDate, imageUrl, imageUrl, name,
                                    AppUtils.Companion.stripHtml(techCrunchCategory),
                                    articleBody, "", "", "", pkgId != null ? pkgId : "yahoo_content", "", null, sourceUrl,
                                    false, uuids, false, isExtraCrunchArticle);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Starts with no bookmark; only an entityType of "legacy_saved_news" marks the result as
         * bookmarked.
         */
        public static NewsEntity fromTechCrunchArticle(TechCrunchArticleByUUIDOrUrlResponse.Data.Main item, String entityType, String pkgId) {
            return fromTechCrunchArticleMain(item, entityType, pkgId, false);
        }

        /**
         * Picks the thumbnail url by trying the tags "fit-width-640", "original" and
         * "size:original" in that order, then the first resolution. It requires a non-empty
         * content title, an item id, a link, a publish date, and non-empty markup or a summary.
         * The bookmark flag is set from entityType or the argument.
         */
        public static NewsEntity fromTechCrunchArticleMain(TechCrunchArticleByUUIDOrUrlResponse.Data.Main item, String entityType, String pkgId, boolean isBookmarked) {
            TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content thumbnailContent = item.getContent();
            TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content.Thumbnail thumbnail = thumbnailContent != null ? thumbnailContent.getThumbnail() : null;
            List<TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content.Thumbnail.Resolution> resolutions = thumbnail != null ? thumbnail.getResolutions() : null;
            String url = null;
            if (resolutions != null) {
                for (TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content.Thumbnail.Resolution thumbResolution : resolutions) {
                    // A matching entry with a null url leaves url null, so the next tag pass still
                    // runs; for example, "fit-width-640" with a null url followed by "original"
                    // with url B yields B.
                    if (thumbResolution != null && Objects.equals(thumbResolution.getTag(), "fit-width-640")) {
                        url = thumbResolution.getUrl();
                        break;
                    }
                }
            }
            if (url == null && resolutions != null) {
                for (TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content.Thumbnail.Resolution thumbResolution : resolutions) {
                    if (thumbResolution != null && Objects.equals(thumbResolution.getTag(), "original")) {
                        url = thumbResolution.getUrl();
                        break;
                    }
                }
            }
            if (url == null && resolutions != null) {
                for (TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content.Thumbnail.Resolution thumbResolution : resolutions) {
                    if (thumbResolution != null && Objects.equals(thumbResolution.getTag(), "size:original")) {
                        url = thumbResolution.getUrl();
                        break;
                    }
                }
            }
            // The first resolution is used whatever its tag, and a null first entry or url leaves
            // an empty image url.
            if (url == null && resolutions != null) {
                TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content.Thumbnail.Resolution firstResolution = kotlin.collections.CollectionsKt.firstOrNull(resolutions);
                url = firstResolution != null ? firstResolution.getUrl() : null;
            }
            String imageUrl = url == null ? "" : url;
            TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content content = item.getContent();
            TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content.Author author;
            String name;
            if (content == null || (author = content.getAuthor()) == null || (name = author.getDisplayName()) == null) {
                name = "";
            }
            String techcrunchCategory = item.getContent() != null ? item.getContent().getTechcrunchCategory() : null;
            String techCrunchCategory = techcrunchCategory == null ? "" : techcrunchCategory;
            String title = item.getContent() != null ? item.getContent().getTitle() : null;
            // An empty or missing title skips every branch and returns null at the end.
            if (title != null && title.length() != 0) {
                String articleTitle = item.getContent() != null ? item.getContent().getTitle() : null;
                if (articleTitle == null) {
                    articleTitle = "";
                }
                // The id comes from the item itself, not from its content.
                String articleUuid = item.getId();
                if (articleUuid == null) {
                    return null;
                }
                String str = articleUuid;
                TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content content2 = item.getContent();
                if (content2 != null) {
                    String link = content2.getLink();
                    if (link != null) {
                        String articleUrl = link;
                        Long publishedTime = item.getContent().getPubDate();
                        if (publishedTime != null) {
                            long pubDate = publishedTime;
                            TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content.Body body = item.getContent().getBody();
                            String articleBody;
                            if ((body != null ? body.getMarkup() : null) != null && item.getContent().getBody().getMarkup().length() > 0) {
                                articleBody = item.getContent().getBody().getMarkup();
                            } else {
                                articleBody = item.getContent().getSummary();
                                if (articleBody == null) {
                                    return null;
                                }
                            }
                            Boolean extraCrunch = item.getContent().isExtraCrunchContent();
                            boolean sExtraCrunchArticle = extraCrunch != null ? extraCrunch : false;
                            // Either the "legacy_saved_news" entity type or the caller's flag
                            // marks the entity as bookmarked; neither alone is needed.
                            boolean markAsBookmarked = Objects.equals(entityType, "legacy_saved_news") || isBookmarked;
                            // providerLogoUrl and newsReadId are null, the video fields are empty,
                            // and there is no pagination for single-article responses.
                            return new NewsEntity(str, entityType, AppUtils.Companion.stripHtml(articleTitle), articleUrl,
                                    pubDate, imageUrl, imageUrl, name,
                                    AppUtils.Companion.stripHtml(techCrunchCategory), articleBody, "", "", "",
                                    pkgId != null ? pkgId : "yahoo_content", "", null, null, markAsBookmarked,
                                    "", false, sExtraCrunchArticle);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Same rules as fromTechCrunchNtkStream, except that the id comes from item.getId() and
         * providerLogoUrl is null. A missing thumbnail url becomes an empty string, and a missing
         * content title, id, link or publish date returns null.
         */
        public static NewsEntity fromTechCrunchMainStream(TechCrunchStreamResponse.Data.Main.Stream item, String entityType, String pkgId,
                                                          TechCrunchStreamResponse.Data.Main.Pagination pagination) {
            TechCrunchStreamResponse.Data.Main.Stream.Content thumbnailContent = item.getContent();
            String imageUrl = pickThumbnailUrl(thumbnailContent != null ? thumbnailContent.getThumbnail() : null);
            if (imageUrl == null) {
                imageUrl = "";
            }
            TechCrunchStreamResponse.Data.Main.Stream.Content content = item.getContent();
            TechCrunchStreamResponse.Data.Main.Stream.Content.Author author;
            String name;
            if (content == null || (author = content.getAuthor()) == null || (name = author.getDisplayName()) == null) {
                name = "";
            }
            TechCrunchStreamResponse.Data.Main.Stream.Content content2 = item.getContent();
            String techcrunchCategory;
            if (content2 == null || (techcrunchCategory = content2.getTechcrunchCategory()) == null) {
                techcrunchCategory = "";
            }
            TechCrunchStreamResponse.Data.Main.Stream.Content content3 = item.getContent();
            String title = content3 != null ? content3.getTitle() : null;
            if (title != null && title.length() != 0) {
                TechCrunchStreamResponse.Data.Main.Stream.Content content5 = item.getContent();
                String articleTitle = content5 != null ? content5.getTitle() : null;
                if (articleTitle == null) {
                    articleTitle = "";
                }
                String articleUuid = item.getId();
                if (articleUuid == null) {
                    return null;
                }
                TechCrunchStreamResponse.Data.Main.Stream.Content content6 = item.getContent();
                if (content6 != null) {
                    String link = content6.getLink();
                    if (link != null) {
                        Long pubDate = item.getContent().getPubDate();
                        if (pubDate != null) {
                            long pubDateMilli = pubDate;
                            String description;
                            // The markup is read first only to test it for null; an empty markup
                            // string falls through to the summary, and a null summary drops the
                            // article.
                            if (item.getContent().getBody() != null) {
                                description = item.getContent().getBody().getMarkup();
                            } else {
                                description = null;
                            }
                            if (description != null && item.getContent().getBody().getMarkup().length() > 0) {
                                description = item.getContent().getBody().getMarkup();
                            } else {
                                description = item.getContent().getSummary();
                                if (description == null) {
                                    return null;
                                }
                            }
                            Boolean extraCrunch = item.getContent().isExtraCrunchContent();
                            boolean sExtraCrunchArticle = extraCrunch != null ? extraCrunch : false;
                            String uuids;
                            if (pagination == null || (uuids = pagination.getUuids()) == null) {
                                uuids = "";
                            }
                            // bookmarked always starts false here; a caller that wants saved state
                            // must pass the result through markBookmarked.
                            return new NewsEntity(articleUuid, entityType,
                                    AppUtils.Companion.stripHtml(articleTitle), link,
                                    pubDateMilli, imageUrl, imageUrl, name,
                                    AppUtils.Companion.stripHtml(techcrunchCategory), description, "", "", "",
                                    pkgId != null ? pkgId : "yahoo_content", "", null, null,
                                    false,
                                    uuids,
                                    false, sExtraCrunchArticle);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * For each list the upstream emits, looks up which of its ids are already bookmarked and
         * emits the same list with those entities flagged. The subscription and both observeOn
         * steps run on the io scheduler. With flatMap, a later list's lookup can finish before an
         * earlier one, so the output order follows lookup completion.
         */
        public static io.reactivex.Flowable<List<NewsEntity>> markBookmarked(io.reactivex.Flowable<List<NewsEntity>> newsList, final BookmarkDao bookmarksDao) {
            io.reactivex.Flowable result = newsList
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap((io.reactivex.functions.Function) new io.reactivex.functions.Function() {
                        @Override
                        public final Object apply(Object obj) {
                            final List<NewsEntity> entityList = (List<NewsEntity>) obj;
                            // Collects every entity id in list order, including duplicates and
                            // nulls, and sends them to the DAO in a single query.
                            List<String> entityIds = new ArrayList<>(entityList.size());
                            for (NewsEntity entity : entityList) {
                                entityIds.add(entity.id);
                            }
                            return bookmarksDao.getExistingIds(entityIds)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                                    .toFlowable()
                                    .map((io.reactivex.functions.Function) new io.reactivex.functions.Function() {
                                        @Override
                                        public final Object apply(Object ids) {
                                            // contains on a List is a linear scan, so the cost
                                            // grows with the number of entities times the number
                                            // of bookmarked ids.
                                            List<String> bookmarkedIds = (List<String>) ids;
                                            // Flags the entities whose ids are bookmarked.
                                            List<NewsEntity> bookmarkedEntities = new ArrayList<>();
                                            for (NewsEntity entity : entityList) {
                                                if (bookmarkedIds.contains(entity.id)) {
                                                    bookmarkedEntities.add(entity);
                                                }
                                            }
                                            // Only sets the flag to true; an entity already
                                            // flagged stays flagged even if its bookmark row is
                                            // gone, because nothing here resets it to false.
                                            for (NewsEntity entity : bookmarkedEntities) {
                                                entity.bookmarked = true;
                                            }
                                            // Returns the same list instance it received, so the
                                            // entities the upstream holds are mutated too.
                                            return entityList;
                                        }
                                    });
                        }
                    });
            return result;
        }

        /**
         * Tries the tags "img:640x360", "original" and "size:original" in that order, then the
         * first asset. A match whose url is null moves on to the next tag. The list must be
         * non-null, because the first loop iterates it; every caller checks this before calling.
         */
        private static String pickImageAssetUrl(List<ImageAsset> imageAssets, String newsId) {
            ImageAsset asset = null;
            for (ImageAsset candidate : imageAssets) {
                if (candidate != null && Objects.equals(candidate.getTag(), "img:640x360")) {
                    asset = candidate;
                    break;
                }
            }
            String url = asset != null ? asset.getUrl() : null;
            if (url == null) {
                asset = null;
                for (ImageAsset candidate : imageAssets) {
                    if (candidate != null && Objects.equals(candidate.getTag(), "original")) {
                        asset = candidate;
                        break;
                    }
                }
                url = asset != null ? asset.getUrl() : null;
            }
            if (url == null) {
                asset = null;
                for (ImageAsset candidate : imageAssets) {
                    if (candidate != null && Objects.equals(candidate.getTag(), "size:original")) {
                        asset = candidate;
                        break;
                    }
                }
                url = asset != null ? asset.getUrl() : null;
            }

            String imageUrl = null;
            // The first asset may itself be null, or may have a null url, and in both cases the
            // result stays null.
            if (url == null) {
                ImageAsset firstAsset = kotlin.collections.CollectionsKt.firstOrNull(imageAssets);
                if (firstAsset != null) {
                    imageUrl = firstAsset.getUrl();
                }
            } else {
                imageUrl = url;
            }
            // When no url was found, the miss is reported for newsId, with the empty-list message
            // when the list has no entries; the caller still receives null.
            if (imageUrl == null) {
                reportMissingImage(imageAssets == null || imageAssets.isEmpty(), newsId);
            }
            return imageUrl;
        }

        /**
         * Builds an AppException whose message depends on isEmpty and passes it to
         * YCrashManager.logHandledException instead of throwing, so the conversion continues.
         * String.valueOf writes "null" for a null id.
         */
        public static void reportMissingImage(boolean isEmpty, String newsId) {
            AppException error = new AppException(
                    isEmpty ? "Empty images array for article : uuid -- ".concat(String.valueOf(newsId))
                            : "No fit-width-640 resolution image for article : uuid -- ".concat(String.valueOf(newsId)));

            YCrashManager.logHandledException((Throwable) error);
        }

        /**
         * Returns null for a null image or a null resolution list. Otherwise it tries the tags
         * "fit-width-640", "original" and "size:original", then the first resolution. For example,
         * ["small" with url A, "original" with url B] yields B, while ["small" with url A] yields
         * A.
         */
        public static String pickImageUrl(Image image) {
            List<Image.Resolution> resolutions = image != null ? image.getResolutions() : null;
            String url = null;
            if (resolutions != null) {
                for (Image.Resolution resolution : resolutions) {
                    if (resolution != null && Objects.equals(resolution.getTag(), "fit-width-640")) {
                        url = resolution.getUrl();
                        break;
                    }
                }
            }
            if (url == null && resolutions != null) {
                for (Image.Resolution resolution : resolutions) {
                    if (resolution != null && Objects.equals(resolution.getTag(), "original")) {
                        url = resolution.getUrl();
                        break;
                    }
                }
            }
            if (url == null && resolutions != null) {
                for (Image.Resolution resolution : resolutions) {
                    if (resolution != null && Objects.equals(resolution.getTag(), "size:original")) {
                        url = resolution.getUrl();
                        break;
                    }
                }
            }
            // Returns the first resolution's url directly; a null first entry falls through to
            // return the still-null url.
            if (url == null && resolutions != null) {
                Image.Resolution firstResolution = kotlin.collections.CollectionsKt.firstOrNull(resolutions);
                if (firstResolution != null) {
                    return firstResolution.getUrl();
                }
            }
            return url;
        }

        /**
         * Same order as pickImageUrl ("fit-width-640", then "original", then "size:original", then
         * the first entry) for the thumbnail type shared by the two stream responses; a null
         * thumbnail or null list returns null.
         */
        private static String pickThumbnailUrl(TechCrunchStreamResponse.Data.Thumbnail thumbnail) {
            List<TechCrunchStreamResponse.Data.Thumbnail.Resolution> resolutions = thumbnail != null ? thumbnail.getResolutions() : null;
            String imageUrl = null;
            if (resolutions != null) {
                for (TechCrunchStreamResponse.Data.Thumbnail.Resolution resolution : resolutions) {
                    if (resolution != null && Objects.equals(resolution.getTag(), "fit-width-640")) {
                        imageUrl = resolution.getUrl();
                        break;
                    }
                }
            }
            if (imageUrl == null && resolutions != null) {
                for (TechCrunchStreamResponse.Data.Thumbnail.Resolution resolution : resolutions) {
                    if (resolution != null && Objects.equals(resolution.getTag(), "original")) {
                        imageUrl = resolution.getUrl();
                        break;
                    }
                }
            }
            if (imageUrl == null && resolutions != null) {
                for (TechCrunchStreamResponse.Data.Thumbnail.Resolution resolution : resolutions) {
                    if (resolution != null && Objects.equals(resolution.getTag(), "size:original")) {
                        imageUrl = resolution.getUrl();
                        break;
                    }
                }
            }
            if (imageUrl == null && resolutions != null) {
                TechCrunchStreamResponse.Data.Thumbnail.Resolution firstResolution = kotlin.collections.CollectionsKt.firstOrNull(resolutions);
                if (firstResolution != null) {
                    return firstResolution.getUrl();
                }
            }
            return imageUrl;
        }

        /**
         * Tries only "fit-height-48", then "original", then the first resolution; there is no
         * "size:original" step. For example, ["fit-width-640" with url A, "original" with url B]
         * yields B, and a null image returns null.
         */
        public static String pickProviderLogoUrl(Image image) {
            List<Image.Resolution> resolutions = image != null ? image.getResolutions() : null;
            String logoUrl = null;
            if (resolutions != null) {
                for (Image.Resolution resolution : resolutions) {
                    if (resolution != null && Objects.equals(resolution.getTag(), "fit-height-48")) {
                        logoUrl = resolution.getUrl();
                        break;
                    }
                }
            }
            if (logoUrl == null && resolutions != null) {
                for (Image.Resolution resolution : resolutions) {
                    if (resolution != null && Objects.equals(resolution.getTag(), "original")) {
                        logoUrl = resolution.getUrl();
                        break;
                    }
                }
            }
            if (logoUrl == null && resolutions != null) {
                Image.Resolution firstResolution = kotlin.collections.CollectionsKt.firstOrNull(resolutions);
                if (firstResolution != null) {
                    return firstResolution.getUrl();
                }
            }
            return logoUrl;
        }
    }
}
