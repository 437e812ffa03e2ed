/*
 * Keeps lists of user activity entries in step with a changed message. An entry matches when
 * either its activity entity message or its user activity message shallow-equals the given
 * message. Matching entries can then be removed, tested for, or updated with the message's vote
 * and reaction stats. Reply entries whose entity message lacks a usable id can be filtered out.
 */
package com.yahoo.canvass.userprofile.utils

import android.os.Bundle
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.utils.MessageUtilsKt
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper

object ActivityUtils {
  /**
   * Removes every matching entry, not just the first, and returns true if at least one was
   * removed.
   */
  fun removeMessage(list: MutableList<UserActivityWrapper>,
                    message: Message): Boolean {
    return list.removeAll(MatchesMessagePredicate(message))
  }

  fun containsMessage(list: List<UserActivityWrapper>, message: Message): Boolean {
    // True if an entry's activityEntity or userActivity message shallow-equals the given message.
    return list.any(MatchesMessagePredicate(message))
  }

  /**
   * Drops reply entries whose activity entity message is null or has a blank messageId, and keeps
   * all non-reply entries.
   */
  fun removeReplies(list: MutableList<UserActivityWrapper>) {
    list.retainAll(ReplyFilterPredicate)
  }

  /**
   * Given a list of UserActivityWrappers and a message, finds a position for each
   * message in the provided list equal to message and returns a map of those
   * positions to bundles of info that can be used to update those messages.
   */
  fun buildVoteBundles(list: List<UserActivityWrapper>, message: Message): Map<Int, Bundle> {
    val voteBundles = mutableMapOf<Int, Bundle>()
    list.forEachIndexed { index, userActivityWrapper ->
      val entityMessage = userActivityWrapper.activityEntity.message
      val messageFromActivity = userActivityWrapper.userActivity.message
      // Bundle stays null when neither message matches, so that index gets no map key.
      var bundle: Bundle? = null
      // The entity message is checked first; when it matches, the user activity message is left
      // unchanged even if it also matches.
      if (entityMessage != null && MessageUtilsKt.shallowEquals(entityMessage, message)) {
        entityMessage.vote = message.vote
        // Each entry gets its own copy of the reaction stats rather than the given message's
        // instance.
        entityMessage.reactionStats = message.reactionStats?.copy()
        bundle = Bundle().apply {
          putBoolean("IS_REPLY_KEY", false)
        }
      } else if (messageFromActivity != null && MessageUtilsKt.shallowEquals(messageFromActivity, message)) {
        messageFromActivity.vote = message.vote
        messageFromActivity.reactionStats = message.reactionStats?.copy()
        bundle = Bundle().apply {
          // The flag is true only when the activity type is exactly "REPLY".
          putBoolean("IS_REPLY_KEY",
            userActivityWrapper.userActivity.type == "REPLY")
        }
      }
      // For example, if entries 0 and 3 match, the result holds keys 0 and 3, each with the new
      // vote and stats.
      bundle?.apply {
        putString("VOTE_KEY", message.vote)
        putParcelable("REACTION_STATS_KEY", message.reactionStats)
        voteBundles[index] = this
      }
    }
    return voteBundles
  }

  // Predicates
  private class MatchesMessagePredicate(private val message: Message) : (UserActivityWrapper) -> Boolean {
    override fun invoke(userActivityWrapper: UserActivityWrapper): Boolean {
      val messageFromActivity = userActivityWrapper.activityEntity.message
      val messageFromUserActivity = userActivityWrapper.userActivity.message

      return MessageUtilsKt.shallowEquals(message, messageFromActivity) ||
        MessageUtilsKt.shallowEquals(message, messageFromUserActivity)
    }
  }

  private object ReplyFilterPredicate : (UserActivityWrapper) -> Boolean {
    override fun invoke(userActivity: UserActivityWrapper): Boolean {
      return if (userActivity.userActivity.type == "REPLY") {
        // Comparing with true makes a null message or null messageId count as false, which drops
        // the entry.
        userActivity.activityEntity.message?.messageId?.isNotBlank() == true
      } else {
        true
      }

    }
  }
}
