package com.yahoo.canvass.stream.utils;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.Mention;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.Meta;
import com.yahoo.canvass.stream.data.entity.message.ReactionStats;

import java.util.ArrayList;
import java.util.List;

public final class MessageUtils {

  /**
   * Process-wide, and null until setCurrentUserId is called.
   */
  private static String currentUserId;

  private MessageUtils() {}

  /**
   * Save the current user id
   *
   * @param userId logged in user id
   */
  public static void setCurrentUserId(String userId) {
    MessageUtils.currentUserId = userId;
  }

  /**
   * Returns the current user id
   *
   * @return current user id (logged in)
   */
  public static String getCurrentUserId() {
    return currentUserId;
  }

  /**
   * Helper method for getting author ID
   */
  @NonNull
  public static String getAuthorId(@NonNull Message message) {
    // Missing meta, a missing author, and a null or empty id all map to "", so callers never get
    // null.
    Author author = getMessageAuthor(message);
    String authorId = author != null ? author.getId() : null;
    if (!TextUtils.isEmpty(authorId)) {
      return authorId;
    }
    return "";
  }

  /**
   * Helper method for getting author display name
   */
  @NonNull
  public static String getAuthorDisplayName(@NonNull Message message) {
    Author author = getMessageAuthor(message);
    String displayName = author != null ? author.getDisplayName() : null;
    if (!TextUtils.isEmpty(displayName)) {
      return displayName;
    }
    return "";
  }

  @Nullable
  public static String getScoreAlgorithm(@NonNull Message message) {
    if (message.getMeta() != null) {
      Meta meta = message.getMeta();
      return meta.getScoreAlgo();
    }
    return null;
  }

  /**
   * Returns the index of the first space in content that starts with a mention, or -1.
   */
  public static int getMentionIndex(@NonNull Message message) {
    // Example: "@bob hi" gives 4. "@bob" with no space, or content not starting with "@", gives
    // -1.
    int index = -1;
    if (message.getDetails() == null) {
      return index;
    }
    String content = message.getDetails().getContent();
    if (content == null || kotlin.text.StringsKt.isBlank(content)) {
      return index;
    }
    if (content.startsWith("@")) {
      index = content.indexOf(" ");
      if (index == 0) {
        index = -1;
      }
    }
    return index;
  }

  /**
   * Zero when reaction stats are absent, so callers need no null check.
   */
  public static int getReplyCount2(@NonNull Message message) {
    if (message.getReactionStats() == null) {
      return 0;
    }
    return message.getReactionStats().getReplyCount();
  }

  public static Author getMessageAuthor(@NonNull Message message) {
    Meta meta = message.getMeta();
    return (meta != null) ? meta.getAuthor() : null;
  }

  /**
   * From a list of messages, associate the root message (the parent) to its first
   * reply AND flatten the lists so that in the resulting list, the root is immediately
   * followed by its reply.
   */
  @NonNull
  public static List<Message> flattenWithReplies(@NonNull List<? extends Message> messages) {
    // Keeps at most one reply per root: [A with replies r1, r2, B] becomes [A, r1, B].
    List<Message> result = new ArrayList<>();
    for (Message message : messages) {
      result.add(message);
      List<Message> replies = message.getReplies();
      if (replies != null && !replies.isEmpty()) {
        List<Message> replyList = replies.subList(0, 1);
        for (Message it : replyList) {
          // Mutates the reply in place, so the source messages also keep the root link afterward.
          it.setRootMessage(message);
        }
        result.addAll(replyList);
      }
    }

    return result;
  }

  /**
   * Compare old message to represent new message.
   *
   * Represent message if reaction stats or vote have changed.
   */
  @Nullable
  public static Object diffMessages(Message oldMessage, Message newMessage) {
    // Bundle keys are "REACTION_STATS" and "VOTE". Returns null when neither qualifies.
    Bundle payload = new Bundle();
    ReactionStats oldReactionStats = oldMessage != null ? oldMessage.getReactionStats() : null;
    ReactionStats newReactionStats = newMessage != null ? newMessage.getReactionStats() : null;
    // Only non-null new stats go in the payload, and they must be Parcelable or the cast throws. A
    // change to null stats is not reported.
    if (!Intrinsics.areEqual(oldReactionStats, newReactionStats) && newReactionStats != null) {
      payload.putParcelable("REACTION_STATS", (Parcelable) newMessage.getReactionStats());
    }
    String oldVote = oldMessage != null ? oldMessage.getVote() : null;
    String newVote = newMessage != null ? newMessage.getVote() : null;
    // Likewise, a vote cleared to null is not reported.
    if (!Intrinsics.areEqual(oldVote, newVote) && newVote != null) {
      payload.putString("VOTE", newMessage.getVote());
    }
    return payload.isEmpty() ? null : payload;
  }

  /**
   * Helper method to get if mentioned in the app configured mentions
   */
  public static boolean isMentioned(Meta meta, @Nullable String includeMention) {
    // A null meta or a null includeMention means not mentioned.
    if (meta == null || includeMention == null || kotlin.text.StringsKt.isBlank(includeMention)) {
      return false;
    }
    List<Mention> mentions = meta.getMentions();
    if (mentions != null && !mentions.isEmpty()) {
      for (Mention mention : mentions) {
        String label = mention.getLabel();
        if (label == null || kotlin.text.StringsKt.isBlank(label)) {
          continue;
        }
        // Substring match, so the label "bob" matches includeMention "@bobby,@amy".
        if (includeMention.contains(mention.getLabel())) {
          return true;
        }
      }
    }
    return false;
  }
}
