/*
 * Holds one followed topic as an immutable value and converts remote Topics data into it.
 * Factory.fromTopics builds an entity tagged with a client namespace and drops any topic that
 * lacks an id or a type. The filter methods pick entities out of a mixed list by comparing each
 * entity's namespace with one ClientNamespace constant's name. equals and hashCode cover all seven
 * fields, unreadCount included.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import com.yahoo.apps.yahooapp.model.remote.model.topics.Topics;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TopicEntity
{
  public static final Factory factory = new Factory((byte)0);
  public final String imageUrl;
  public final String longName;
  public final String namespace;
  public final String shortName;
  public final String topicId;
  public final String topicType;
  /**
   * Set to zero when the six-argument constructor is used.
   */
  public final int unreadCount;

  public final boolean equals(Object paramObject)
  {
    // The same reference returns true at once; otherwise all six strings and the unread count must
    // match.
    if (this != paramObject) {
      if ((paramObject instanceof TopicEntity))
      {
        TopicEntity other = (TopicEntity)paramObject;
        if ((Intrinsics.areEqual(topicId, other.topicId)) && (Intrinsics.areEqual(topicType, other.topicType)) && (Intrinsics.areEqual(imageUrl, other.imageUrl)) && (Intrinsics.areEqual(longName, other.longName)) && (Intrinsics.areEqual(shortName, other.shortName)) && (Intrinsics.areEqual(namespace, other.namespace)) && (unreadCount == other.unreadCount)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public final int hashCode()
  {
    String str = topicId;
    // Each string's hash is added and the total multiplied by 31, and unreadCount is added last as
    // a raw int. For example, two entities that differ only by an unread count of 1 versus 2 hash
    // exactly one apart.
    int i = (str != null ? str.hashCode() : 0) * 31;
    str = topicType;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = imageUrl;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = longName;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = shortName;
    i = (i + (str != null ? str.hashCode() : 0)) * 31;
    str = namespace;
    return (i + (str != null ? str.hashCode() : 0)) * 31 + unreadCount;
  }

  public final String toString()
  {
    return "TopicEntity(topicId=" + topicId + ", topicType=" + topicType + ", imageUrl=" + imageUrl + ", longName=" + longName + ", shortName=" + shortName + ", namespace=" + namespace + ", unreadCount=" + unreadCount + ")";
  }

  public TopicEntity(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt)
  {
    // All six strings are required, and each check throws if its argument is null. unreadCount is
    // not checked and may be any int.
    Intrinsics.checkParameterIsNotNull(paramString1, "topicId");
    Intrinsics.checkParameterIsNotNull(paramString2, "topicType");
    Intrinsics.checkParameterIsNotNull(paramString3, "imageUrl");
    Intrinsics.checkParameterIsNotNull(paramString4, "longName");
    Intrinsics.checkParameterIsNotNull(paramString5, "shortName");
    Intrinsics.checkParameterIsNotNull(paramString6, "namespace");
    topicId = paramString1;
    topicType = paramString2;
    imageUrl = paramString3;
    longName = paramString4;
    shortName = paramString5;
    namespace = paramString6;
    unreadCount = paramInt;
  }

  /**
   * The form that fromTopics uses; the unread count starts at zero.
   */
  public TopicEntity(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6)
  {
    this(paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, 0);
  }

  public static final class Factory
  {
    private Factory() {}

    public Factory(byte paramByte)
    {
      this();
    }

    /**
     * Returns a new list, in input order, of the entities whose namespace equals the finance
     * constant's name. An empty input gives an empty list, and the input list is left unmodified.
     * The filter methods below work the same way with a different constant.
     */
    public static List<TopicEntity> filterFinance(List<TopicEntity> paramList)
    {
      Intrinsics.checkParameterIsNotNull(paramList, "entities");
      Collection<TopicEntity> localCollection = new ArrayList<>();
      Iterator<TopicEntity> localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        TopicEntity localTopicEntity = localIterator.next();
        if (Intrinsics.areEqual(localTopicEntity.namespace, TopicsConfig.ClientNamespace.finance.name())) {
          localCollection.add(localTopicEntity);
        }
      }
      return (List<TopicEntity>)localCollection;
    }

    /**
     * Matches the finance_wiki constant's name exactly; because the test is equality and not a
     * prefix match, finance entries are not picked up.
     */
    public static List<TopicEntity> filterFinanceWiki(List<TopicEntity> paramList)
    {
      Intrinsics.checkParameterIsNotNull(paramList, "entities");
      Collection<TopicEntity> localCollection = new ArrayList<>();
      Iterator<TopicEntity> localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        TopicEntity localTopicEntity = localIterator.next();
        if (Intrinsics.areEqual(localTopicEntity.namespace, TopicsConfig.ClientNamespace.finance_wiki.name())) {
          localCollection.add(localTopicEntity);
        }
      }
      return (List<TopicEntity>)localCollection;
    }

    /**
     * Works like filterFinance, keyed on the politics constant.
     */
    public static List<TopicEntity> filterPolitics(List<TopicEntity> paramList)
    {
      Intrinsics.checkParameterIsNotNull(paramList, "entities");
      Collection<TopicEntity> localCollection = new ArrayList<>();
      Iterator<TopicEntity> localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        TopicEntity localTopicEntity = localIterator.next();
        if (Intrinsics.areEqual(localTopicEntity.namespace, TopicsConfig.ClientNamespace.politics.name())) {
          localCollection.add(localTopicEntity);
        }
      }
      return (List<TopicEntity>)localCollection;
    }

    /**
     * Works like filterFinance, keyed on the sports constant.
     */
    public static List<TopicEntity> filterSports(List<TopicEntity> paramList)
    {
      Intrinsics.checkParameterIsNotNull(paramList, "entities");
      Collection<TopicEntity> localCollection = new ArrayList<>();
      Iterator<TopicEntity> localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        TopicEntity localTopicEntity = localIterator.next();
        if (Intrinsics.areEqual(localTopicEntity.namespace, TopicsConfig.ClientNamespace.sports.name())) {
          localCollection.add(localTopicEntity);
        }
      }
      return (List<TopicEntity>)localCollection;
    }

    /**
     * Works like filterFinance, keyed on the tech constant.
     */
    public static List<TopicEntity> filterTech(List<TopicEntity> paramList)
    {
      Intrinsics.checkParameterIsNotNull(paramList, "entities");
      Collection<TopicEntity> localCollection = new ArrayList<>();
      Iterator<TopicEntity> localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        TopicEntity localTopicEntity = localIterator.next();
        if (Intrinsics.areEqual(localTopicEntity.namespace, TopicsConfig.ClientNamespace.tech.name())) {
          localCollection.add(localTopicEntity);
        }
      }
      return (List<TopicEntity>)localCollection;
    }

    /**
     * Returns only entities whose namespace is literally the unknown constant's name; a namespace
     * that matches none of the constants is not picked up here.
     */
    public static List<TopicEntity> filterUnknown(List<TopicEntity> paramList)
    {
      Intrinsics.checkParameterIsNotNull(paramList, "entities");
      Collection<TopicEntity> localCollection = new ArrayList<>();
      Iterator<TopicEntity> localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        TopicEntity localTopicEntity = localIterator.next();
        if (Intrinsics.areEqual(localTopicEntity.namespace, TopicsConfig.ClientNamespace.unknown.name())) {
          localCollection.add(localTopicEntity);
        }
      }
      return (List<TopicEntity>)localCollection;
    }

    /**
     * Returns null when the topic has no id or no type, so callers must handle a missing entity.
     * Missing long or short names become empty strings.
     */
    public static TopicEntity fromTopics(Topics paramTopics, TopicsConfig.ClientNamespace paramClientNamespace)
    {
      String str3 = paramTopics.getId();
      if (str3 == null) {
        return null;
      }
      String str2 = paramTopics.getType();
      if (str2 == null) {
        return null;
      }
      // The computed image url is passed to the constructor without a check here, so a null result
      // would make the constructor throw.
      String str1 = TopicsBaseItem.Companion.getImageUrl(paramTopics.getImage());
      String str5 = paramTopics.getLongName();
      String longName = str5;
      if (str5 == null) {
        longName = "";
      }
      String str4 = paramTopics.getShortName();
      String shortName = str4;
      if (str4 == null) {
        shortName = "";
      }
      // The stored namespace comes from the clientNamespace field of the given constant.
      return new TopicEntity(str3, str2, str1, longName, shortName, paramClientNamespace.clientNamespace);
    }
  }
}
