/*
 * Holds one trending-search entry as an immutable value whose equality and hash cover all six
 * fields, the timestamp included.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class TrendingSearch
{
  public static final Factory factory = new Factory((byte)0);
  public final String imageUrl;
  public final String provider;
  /**
   * Compared exactly in equals; hashCode folds its high and low 32 bits together.
   */
  public final long timestamp;
  public final String title;
  public final String topic;
  public final String url;

  public final boolean equals(Object paramObject)
  {
    if (this != paramObject) {
      if ((paramObject instanceof TrendingSearch))
      {
        TrendingSearch other = (TrendingSearch)paramObject;
        if ((Intrinsics.areEqual(url, other.url)) && (Intrinsics.areEqual(title, other.title)) && (Intrinsics.areEqual(imageUrl, other.imageUrl)) && (Intrinsics.areEqual(provider, other.provider)) && (Intrinsics.areEqual(topic, other.topic)) && (timestamp == other.timestamp)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public final int hashCode()
  {
    String str = url;
    int i = (str != null ? str.hashCode() : 0) * 31;
    str = title;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = imageUrl;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = provider;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = topic;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    long l = timestamp;
    // Folds the 64-bit timestamp the same way Long.hashCode does. For a timestamp of 5, the high
    // half is 0, so the term added is 5.
    return i + (int)(l ^ l >>> 32);
  }

  public final String toString()
  {
    return "TrendingSearch(url=" + url + ", title=" + title + ", imageUrl=" + imageUrl + ", provider=" + provider + ", topic=" + topic + ", timestamp=" + timestamp + ")";
  }

  public TrendingSearch(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, long paramLong)
  {
    // Only url is required, and this throws when it is null. The other strings may be null, which
    // equals and hashCode both tolerate.
    Intrinsics.checkParameterIsNotNull(paramString1, "url");
    url = paramString1;
    title = paramString2;
    imageUrl = paramString3;
    provider = paramString4;
    topic = paramString5;
    timestamp = paramLong;
  }

  public static final class Factory
  {
    private Factory() {}

    public Factory(byte paramByte)
    {
      this();
    }
  }
}
