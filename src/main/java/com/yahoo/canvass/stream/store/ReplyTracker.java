/*
 * Remembers which messages have been marked as replied, keyed by message id and reply id, in one
 * set shared across the process.
 */
package com.yahoo.canvass.stream.store;

import com.yahoo.canvass.stream.data.entity.message.Message;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ReplyTracker {
  public final static ReplyTracker INSTANCE = new ReplyTracker();

  /**
   * Static, so every caller shares it; the synchronized methods lock on INSTANCE, the only object
   * the private constructor lets exist.
   */
  private final static Set<String> trackedReplyKeys = (Set)new LinkedHashSet();

  private ReplyTracker() {
  }

  public final synchronized void markReplied(Message message, boolean isReplied) {
    if (message != null) {
      // Key example: message id m1 and reply id r2 give "m1 - r2"; a null id appears as the text
      // null in the key, and a null message is ignored.
      String keyName = message.getMessageId() + " - " + message.getReplyId();
      if (isReplied) {
        trackedReplyKeys.add(keyName);
      } else {
        trackedReplyKeys.remove(keyName);
      }
    }
  }

  public final synchronized boolean isReplied(Message message) {
    if (message == null) {
      return false;
    }
    String keyName = message.getMessageId() + " - " + message.getReplyId();
    return trackedReplyKeys.contains(keyName);
  }
}
