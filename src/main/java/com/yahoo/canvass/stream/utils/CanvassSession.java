/*
 * Keeps the current stream config in static state shared across the app. From it, it derives the
 * joined tag string and the sort type and screen name held in ScreenInfo. Until setStreamConfig
 * gets a non-null config, getStreamConfig and getJoinedTags return null. resolveAuthor uses the
 * same config to swap in a configured author.
 */
package com.yahoo.canvass.stream.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.ui.view.enums.SortType;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class CanvassSession {

  private static CanvassParams streamConfig;
  private static String joinedTags;

  public static final CanvassSession instance = new CanvassSession();

  private CanvassSession() {
  }

  public static CanvassParams getStreamConfig() {
    return streamConfig;
  }

  @SuppressWarnings("ConstantConditions")
  public static void setStreamConfig(CanvassParams streamConfig) {
    CanvassSession.streamConfig = streamConfig;
    // A null config clears streamConfig but leaves joinedTags and ScreenInfo as the last non-null
    // config set them.
    if (streamConfig != null) {
      ScreenInfo.setSortType(String.valueOf(streamConfig.sortType));
      ScreenInfo.setScreenName(streamConfig.screenName);
      final List<String> intersectionTags = streamConfig.intersectionWithTags;
      final List<String> unionTags = streamConfig.unionWithTags;
      final List<String> parentIds = streamConfig.parentIds;
      List<String> tags = new ArrayList<>();
      if (intersectionTags != null) {
        tags.addAll(intersectionTags);
      }
      if (unionTags != null) {
        tags.addAll(unionTags);
      }
      if (parentIds != null) {
        tags.addAll(parentIds);
      }
      // Intersection tags come first, then union tags, then parent ids, joined with commas. For
      // example, [a], [b, c] and no parent ids give "a,b,c", and when all are empty the result is
      // "".
      joinedTags = !tags.isEmpty() ? TextUtils.join(",", tags) : "";
    }
  }

  public static String getJoinedTags() {
    return joinedTags;
  }

  @NonNull
  public static Author resolveAuthor(@NonNull Author author) {
    CanvassParams config = streamConfig;
    if (config != null) {
      List<? extends Author> members = config.authors;
      if (members != null) {
        // Prefer the configured author with the same id
        for (Author member : members) {
          // Ids are compared null safely, so a null id matches a member with a null id; the first
          // match in list order wins.
          if (Intrinsics.areEqual(member.getId(), author.getId())) {
            return member;
          }
        }
      }
    }
    return author;
  }

  public static final class ScreenInfo {

    public static final ScreenInfo instance = new ScreenInfo();

    private static String sortType = SortType.NEWEST.toString();
    private static ScreenName screenName;
    private static String invalidMarker = "YAHOO_INVALID";

    private ScreenInfo() {
    }

    public static String getSortType() {
      return sortType;
    }

    public static void setSortType(String sortType2) {
      // Null or blank values are ignored, keeping the previous sort type, which starts as NEWEST.
      if (sortType2 != null && !StringsKt.isBlank(sortType2)) {
        ScreenInfo.sortType = sortType2;
      }
    }

    public static void setScreenName(ScreenName name) {
      ScreenInfo.screenName = name;
    }

    public static ScreenName getScreenName() {
      return screenName;
    }

    public static void setInvalidMarker(String invalidMarker2) {
      if (invalidMarker2 != null && !StringsKt.isBlank(invalidMarker2)) {
        ScreenInfo.invalidMarker = invalidMarker2;
      }
    }
  }
}
