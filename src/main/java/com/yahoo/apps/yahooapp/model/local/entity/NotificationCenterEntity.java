/*
 * Stores one notification-center row and turns lists of rows into view items.
 * buildNotificationItems maps each row to an item by its type string, converting the stored
 * content and formatting the publish time along the way. It then drops every row that mapped to an
 * error item, so only recognised types reach the view. The index field is mutable and sits outside
 * equals, hashCode and toString, while the other eight fields are final.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchNotificationHistoryResponse;
import com.yahoo.apps.yahooapp.util.DateTimeUtils;
import com.yahoo.apps.yahooapp.view.notificationcenter.ErrorItem;
import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationItem;
import com.yahoo.apps.yahooapp.view.notificationcenter.newsitems.TechCrunchNewsItem;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NotificationCenterEntity {

  public static final Companion companion = new Companion((byte) 0);

  /**
   * Not set by the constructor, so it starts at 0; changing it leaves equality and the hash
   * unchanged.
   */
  public int index;

  public final String listId;

  public final String content;

  public final String image;

  /**
   * May be null; buildNotificationItems treats null as 0.
   */
  public final Long publishedAt;

  public final String summary;

  public final String techcrunchCategory;

  public final String title;

  public final String type;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte b) {
      this();
    }

    /**
     * Rows are processed in list order and the output keeps that order; an empty list gives an
     * empty list, and a null context or list is rejected up front.
     */
    public static List<NotificationItem> buildNotificationItems(Context context, List<NotificationCenterEntity> list) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(list, "it");
      List<NotificationItem> viewItems = (List) new ArrayList();
      Iterable<NotificationCenterEntity> entities = (Iterable) list;
      // results of the adds are collected but never read
      Collection<Boolean> added = (Collection) new ArrayList(CollectionsKt.collectionSizeOrDefault(entities, 10));
      for (NotificationCenterEntity entity : entities) {
        NotificationItem item;
        // Converts the row's stored content through the response type's fromJson; a null result is
        // replaced with an empty string a few lines below, before it is used.
        String content = TechCrunchNotificationHistoryResponse.Companion.fromJson(entity.content);
        long publishedAt = entity.publishedAt == null ? 0L : entity.publishedAt.longValue();
        DateTimeUtils.Companion companion = DateTimeUtils.INSTANCE;
        // The relative time text is computed for every row, even for rows that later become error
        // items and are dropped.
        String timeAgo = DateTimeUtils.Companion.getRelativeTimeSpanFromSeconds(publishedAt, 60000L);
        if (content == null) {
          content = "";
        }
        String displayTitle = "";
        // a missing type falls through to the error item
        switch (entity.type == null ? "" : entity.type) {
          // Only this type builds a real item; a null title or category becomes an empty string,
          // and the channel label is looked up in the app's string resources through the context.
          case "top_story":
            String title = entity.title;
            if (title != null) {
              displayTitle = title;
            }
            String techcrunchCategory = entity.techcrunchCategory;
            if (techcrunchCategory == null) {
              techcrunchCategory = "";
            }
            item = new TechCrunchNewsItem(content, displayTitle, techcrunchCategory, publishedAt, timeAgo, context.getString(R.string.top_story_channel_name));
            break;

          default:
            item = (NotificationItem) new ErrorItem();
            break;
        }
        added.add(viewItems.add(item));
      }
      // This second pass removes the error items, so a row with an unknown or missing type
      // produces nothing; rows of types top_story, other and top_story give a result of two items.
      List<NotificationItem> viewItems2 = (List) new ArrayList();
      for (Object obj : viewItems) {
        if (!((NotificationItem) obj instanceof ErrorItem)) {
          viewItems2.add((NotificationItem) obj);
        }
      }
      return viewItems2;
    }
  }

  /**
   * Only listId is null-checked; every other field, including type and publishedAt, may be null.
   */
  public NotificationCenterEntity(String type, String title, String summary, String image, Long publishedAt, String content, String listId, String techcrunchCategory) {
    Intrinsics.checkParameterIsNotNull(listId, "listId");
    this.type = type;
    this.title = title;
    this.summary = summary;
    this.image = image;
    this.publishedAt = publishedAt;
    this.content = content;
    this.listId = listId;
    this.techcrunchCategory = techcrunchCategory;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof NotificationCenterEntity)) {
        return false;
      }
      NotificationCenterEntity notificationCenterEntity = (NotificationCenterEntity) obj;
      if (!Intrinsics.areEqual((Object) this.type, (Object) notificationCenterEntity.type) || !Intrinsics.areEqual((Object) this.title, (Object) notificationCenterEntity.title) || !Intrinsics.areEqual((Object) this.summary, (Object) notificationCenterEntity.summary) || !Intrinsics.areEqual((Object) this.image, (Object) notificationCenterEntity.image) || !Intrinsics.areEqual(this.publishedAt, notificationCenterEntity.publishedAt) || !Intrinsics.areEqual((Object) this.content, (Object) notificationCenterEntity.content) || !Intrinsics.areEqual((Object) this.listId, (Object) notificationCenterEntity.listId) || !Intrinsics.areEqual((Object) this.techcrunchCategory, (Object) notificationCenterEntity.techcrunchCategory)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    String type = this.type;
    int result = (type != null ? type.hashCode() : 0) * 31;
    String title = this.title;
    int result2 = (result + (title != null ? title.hashCode() : 0)) * 31;
    String summary = this.summary;
    int result3 = (result2 + (summary != null ? summary.hashCode() : 0)) * 31;
    String image = this.image;
    int result4 = (result3 + (image != null ? image.hashCode() : 0)) * 31;
    Long publishedAt = this.publishedAt;
    // publishedAt uses Long.hashCode, which folds the value's two 32-bit halves the same way as
    // the explicit XOR in the other entities.
    int result5 = (result4 + (publishedAt != null ? publishedAt.hashCode() : 0)) * 31;
    String content = this.content;
    int result6 = (result5 + (content != null ? content.hashCode() : 0)) * 31;
    String listId = this.listId;
    int result7 = (result6 + (listId != null ? listId.hashCode() : 0)) * 31;
    String techcrunchCategory = this.techcrunchCategory;
    return result7 + (techcrunchCategory != null ? techcrunchCategory.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "NotificationCenterEntity(type=" + this.type + ", title=" + this.title + ", summary=" + this.summary + ", image=" + this.image + ", publishedAt=" + this.publishedAt + ", content=" + this.content + ", listId=" + this.listId + ", techcrunch_category=" + this.techcrunchCategory + ")";
  }
}
