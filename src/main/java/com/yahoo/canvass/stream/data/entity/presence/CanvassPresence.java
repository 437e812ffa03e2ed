/*
 * Holds presence counts for a context as read from JSON, plus a lookup from list positions to
 * per-message presence that callers build after parsing. addPositionForMessageId links a position
 * to the first MessagePresence whose id matches, creating the map on first use.
 * positionPresenceMap stays null until that call or the setter runs.
 */
package com.yahoo.canvass.stream.data.entity.presence;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CanvassPresence {

  @SerializedName("typingUsersCount")
  private final int typingUsersCount;

  @SerializedName("readingUsersCount")
  private final int readingUsersCount;

  @SerializedName("messageCount")
  private final int messageCount;

  @SerializedName("messagePresence")
  private final List<MessagePresence> messagePresences;

  /**
   * This is not one of the annotated JSON keys. A LinkedHashMap keeps positions in the order they
   * were added.
   */
  private Map<Integer, MessagePresence> positionPresenceMap;

  public CanvassPresence(
      int typingUsersCount,
      int readingUsersCount,
      int messageCount,
      List<MessagePresence> messagePresences
  ) {
    this.typingUsersCount = typingUsersCount;
    this.readingUsersCount = readingUsersCount;
    this.messageCount = messageCount;
    this.messagePresences = messagePresences;
  }

  public final int getTypingUsersCount() {
    return this.typingUsersCount;
  }

  public final int getReadingUsersCount() {
    return this.readingUsersCount;
  }

  public final int getMessageCount() {
    return this.messageCount;
  }

  public final List<MessagePresence> getMessagePresences() {
    return this.messagePresences;
  }

  public final Map<Integer, MessagePresence> getPositionPresenceMap() {
    return this.positionPresenceMap;
  }

  public final void setPositionPresenceMap(Map<Integer, MessagePresence> map) {
    this.positionPresenceMap = map;
  }

  public final void addPositionForMessageId(String messageId, int position) {
    if (this.positionPresenceMap == null) {
      this.positionPresenceMap = new LinkedHashMap();
    }

    // first presence with the given message id, or null
    Iterator<MessagePresence> iterator = this.messagePresences.iterator();
    MessagePresence candidate;
    // This is a linear scan. With presences m1 and m2, a call with m2 and position 5 stops on the
    // second presence. With an unknown id the scan ends with null, and nothing is stored even
    // though the map was already created. A null messageId or a null list throws
    // NullPointerException.
    do {
      if (!iterator.hasNext()) {
        candidate = null;
        break;
      }

      candidate = iterator.next();
    } while (!messageId.equals(candidate.getMessageId()));

    MessagePresence presence = candidate;
    Map<Integer, MessagePresence> presenceMap;
    if (presence != null) {
      presenceMap = this.positionPresenceMap;
      // Putting the same position again replaces the earlier presence.
      presenceMap.put(position, presence);
    }
  }
}
