/*
 * Holds one read-history row for a news article: the article's content and media fields, the time
 * it was read and the id of its read record. The static fromArticle copies a NewsArticle into this
 * shape in a single constructor call. equals, hashCode and toString each walk all eighteen fields
 * in the same order, so rows are compared purely by value.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import kotlin.jvm.internal.Intrinsics;

public final class HistoryEntity {

  /**
   * Holder instance; the nested class carries no members beyond its constructors.
   */
  public static final Companion companion = new Companion((byte) 0);

  public final String articleType;

  public final String author;

  public final String body;

  public final String contextType;

  public final String coverImageUrl;

  public final String id;

  public final String imageUrl;

  public final String json;

  public final String newsReadId;

  public final String provider;

  public final String providerLogoUrl;

  public final String title;

  /**
   * Supplied by the caller of fromArticle and part of equals, so the same article read at two
   * times gives two unequal rows.
   */
  public final long timeRead;

  /**
   * Filled from NewsArticle.timestamp and kept apart from timeRead, which records when the row was
   * read.
   */
  public final long timestampSec;

  public final String type;

  public final String url;

  public final String videoUrl;

  public final String videoUuid;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }

  /**
   * The history row of an article read at timeRead: an empty json, and the article's id as the id
   * of the read record stored with it.
   */
  public static HistoryEntity fromArticle(NewsArticle article, long timeRead) {
    // A null article is rejected before any of its fields is read.
    Intrinsics.checkParameterIsNotNull(article, "article");
    // Arguments are positional and mostly Strings, so their order must track the constructor's
    // parameter list exactly; a swap still compiles but stores values in the wrong fields.
    return new HistoryEntity(article.id, article.type, article.title, article.url, article.timestamp, article.imageUrl,
        article.coverImageUrl, article.author, article.provider, article.body, article.articleType, article.videoUuid,
        article.videoUrl, article.contextType, "", article.id, article.providerLogoUrl, timeRead);
  }

  /**
   * Parameter order differs from field declaration order: id, type, title, url, timestampSec, then
   * the media and text fields, json, newsReadId, providerLogoUrl and finally timeRead.
   */
  public HistoryEntity(String id, String type, String title, String url, long timestampSec, String imageUrl, String coverImageUrl, String author, String provider, String body, String articleType, String videoUuid, String videoUrl, String contextType, String json, String newsReadId, String providerLogoUrl, long timeRead) {
    // Fourteen of the sixteen String parameters are checked for null here, each failing with its
    // parameter name; newsReadId and providerLogoUrl are stored as given and may be null.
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
    Intrinsics.checkParameterIsNotNull(json, "json");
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
    this.timeRead = timeRead;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof HistoryEntity)) {
        return false;
      }
      HistoryEntity historyEntity = (HistoryEntity) obj;
      // The two long timestamps are compared with == and every String with null-safe equality; the
      // first mismatch ends the check.
      if (!Intrinsics.areEqual((Object) this.id, (Object) historyEntity.id) || !Intrinsics.areEqual((Object) this.type, (Object) historyEntity.type) || !Intrinsics.areEqual((Object) this.title, (Object) historyEntity.title) || !Intrinsics.areEqual((Object) this.url, (Object) historyEntity.url) || this.timestampSec != historyEntity.timestampSec || !Intrinsics.areEqual((Object) this.imageUrl, (Object) historyEntity.imageUrl) || !Intrinsics.areEqual((Object) this.coverImageUrl, (Object) historyEntity.coverImageUrl) || !Intrinsics.areEqual((Object) this.author, (Object) historyEntity.author) || !Intrinsics.areEqual((Object) this.provider, (Object) historyEntity.provider) || !Intrinsics.areEqual((Object) this.body, (Object) historyEntity.body) || !Intrinsics.areEqual((Object) this.articleType, (Object) historyEntity.articleType) || !Intrinsics.areEqual((Object) this.videoUuid, (Object) historyEntity.videoUuid) || !Intrinsics.areEqual((Object) this.videoUrl, (Object) historyEntity.videoUrl) || !Intrinsics.areEqual((Object) this.contextType, (Object) historyEntity.contextType) || !Intrinsics.areEqual((Object) this.json, (Object) historyEntity.json) || !Intrinsics.areEqual((Object) this.newsReadId, (Object) historyEntity.newsReadId) || !Intrinsics.areEqual((Object) this.providerLogoUrl, (Object) historyEntity.providerLogoUrl) || this.timeRead != historyEntity.timeRead) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    String id = this.id;
    int result = (id != null ? id.hashCode() : 0) * 31;
    String type = this.type;
    int result2 = (result + (type != null ? type.hashCode() : 0)) * 31;
    String title = this.title;
    int result3 = (result2 + (title != null ? title.hashCode() : 0)) * 31;
    String url = this.url;
    // Each long is folded to an int by XOR-ing its high and low halves, as Long.hashCode does; for
    // example, a timestampSec of 4294967297 (2^32+1) gives (2^32+1) ^ 1 = 2^32, which casts to 0.
    int hashCode = ((((result3 + (url != null ? url.hashCode() : 0)) * 31) + ((int) (this.timestampSec ^ (this.timestampSec >>> 32)))) * 31) + (this.imageUrl != null ? this.imageUrl.hashCode() : 0);
    String coverImageUrl = this.coverImageUrl;
    // From here on the running value is multiplied by 31 before each field is added, in the same
    // order as equals; int overflow simply wraps.
    int result4 = (hashCode * 31) + (coverImageUrl != null ? coverImageUrl.hashCode() : 0);
    String author = this.author;
    int result5 = (result4 * 31) + (author != null ? author.hashCode() : 0);
    String provider = this.provider;
    int result6 = (result5 * 31) + (provider != null ? provider.hashCode() : 0);
    String body = this.body;
    int result7 = (result6 * 31) + (body != null ? body.hashCode() : 0);
    String articleType = this.articleType;
    int result8 = (result7 * 31) + (articleType != null ? articleType.hashCode() : 0);
    String videoUuid = this.videoUuid;
    int result9 = (result8 * 31) + (videoUuid != null ? videoUuid.hashCode() : 0);
    String videoUrl = this.videoUrl;
    int result10 = (result9 * 31) + (videoUrl != null ? videoUrl.hashCode() : 0);
    String contextType = this.contextType;
    int result11 = (result10 * 31) + (contextType != null ? contextType.hashCode() : 0);
    String json = this.json;
    int result12 = (result11 * 31) + (json != null ? json.hashCode() : 0);
    String newsReadId = this.newsReadId;
    int result13 = (result12 * 31) + (newsReadId != null ? newsReadId.hashCode() : 0);
    String providerLogoUrl = this.providerLogoUrl;
    return ((result13 * 31) + (providerLogoUrl != null ? providerLogoUrl.hashCode() : 0)) * 31 + ((int) (this.timeRead ^ (this.timeRead >>> 32)));
  }

  @Override
  public final String toString() {
    // Includes body and json in full, so the text can be long.
    return "HistoryEntity(id=" + this.id + ", type=" + this.type + ", title=" + this.title + ", url=" + this.url + ", timestampSec=" + this.timestampSec + ", imageUrl=" + this.imageUrl + ", coverImageUrl=" + this.coverImageUrl + ", author=" + this.author + ", provider=" + this.provider + ", body=" + this.body + ", articleType=" + this.articleType + ", videoUuid=" + this.videoUuid + ", videoUrl=" + this.videoUrl + ", contextType=" + this.contextType + ", json=" + this.json + ", newsReadId=" + this.newsReadId + ", providerLogoUrl=" + this.providerLogoUrl + ", timeRead=" + this.timeRead + ")";
  }
}
