/*
 * Holds one insights topic as an immutable id-and-label pair, compared by both fields, with a
 * static helper that appends a new topic to a caller's list.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InsightsTopicEntity {

  public static final Companion companion = new Companion((byte) 0);

  public final String label;

  public final String topicId;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte b) {
      this();
    }

    /**
     * Mutates the given list in place, so it must be non-null and modifiable; a null id or label
     * is rejected by the constructor before anything is added.
     */
    public static void addTopic(String topicId, String label, List<InsightsTopicEntity> topicsList) {
      topicsList.add(new InsightsTopicEntity(topicId, label));
    }
  }

  /**
   * Placeholder topic with an empty id and label; it equals any other topic built the same way.
   */
  public InsightsTopicEntity() {
    this("", "");
  }

  public InsightsTopicEntity(String topicId, String label) {
    Intrinsics.checkParameterIsNotNull(topicId, "topicId");
    Intrinsics.checkParameterIsNotNull(label, "label");
    this.topicId = topicId;
    this.label = label;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof InsightsTopicEntity)) {
        return false;
      }
      InsightsTopicEntity insightsTopicsEntity = (InsightsTopicEntity) obj;
      if (!Intrinsics.areEqual((Object) this.topicId, (Object) insightsTopicsEntity.topicId) || !Intrinsics.areEqual((Object) this.label, (Object) insightsTopicsEntity.label)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    String topicId = this.topicId;
    int result = (topicId != null ? topicId.hashCode() : 0) * 31;
    String label = this.label;
    return result + (label != null ? label.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "InsightsTopicsEntity(topicId=" + this.topicId + ", label=" + this.label + ")";
  }
}
