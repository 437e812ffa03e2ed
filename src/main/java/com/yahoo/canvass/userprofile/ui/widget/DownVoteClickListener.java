/*
 * Handles a tap on the thumbs-down control. Unverified users are sent to the listener's onLoadMore
 * and nothing else happens. Otherwise the view model's vote string and reaction counts are changed
 * in place, copied onto the message, reported through onMessageDownVote with the prior vote, and
 * logged as a downvote tap.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.ReactionStats;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.stream.utils.VerificationStatus;
import com.yahoo.canvass.userprofile.listeners.MessageListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.MessageItemViewModel;

import java.util.Map;

final class DownVoteClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    // Returning here leaves the vote, the counts and the analytics untouched.
    if (!VerificationStatus.isVerified()) {
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        listener.onLoadMore();
      }
      return;
    }

    // No vote or NONE -> DOWN, UP -> DOWN, DOWN -> NONE
    String previousVote = viewModel.vote;
    // Becomes 1 only when the tap ends in a DOWN vote; it picks "vote down" over "clear vote" and
    // fills the downvoted parameter.
    int downVoted = 0;
    if (previousVote == null || previousVote.equals("NONE")) {
      viewModel.vote = "DOWN";
      ReactionStats stats = viewModel.reactionStats;
      if (stats != null) {
        stats.setDownVoteCount(stats.getDownVoteCount() + 1);
      } else {
        stats = null;
      }
      viewModel.reactionStats = stats;
      downVoted = 1;
    } else if (previousVote.equals("UP")) {
      viewModel.vote = "DOWN";
      ReactionStats stats = viewModel.reactionStats;
      if (stats != null) {
        // Switching from UP moves one vote across: up=5, down=2 becomes up=4, down=3. The guard
        // keeps the up count from dropping below 0.
        if (stats.getUpVoteCount() > 0) {
          stats.setUpVoteCount(stats.getUpVoteCount() - 1);
        }
        stats.setDownVoteCount(stats.getDownVoteCount() + 1);
      } else {
        stats = null;
      }
      viewModel.reactionStats = stats;
      downVoted = 1;
    } else if (previousVote.equals("DOWN")) {
      viewModel.vote = "NONE";
      ReactionStats stats = viewModel.reactionStats;
      if (stats != null) {
        // Clearing a DOWN vote turns down=3 into 2, while a count already at 0 stays 0; downVoted
        // stays 0.
        if (stats.getDownVoteCount() > 0) {
          stats.setDownVoteCount(stats.getDownVoteCount() - 1);
        }
      } else {
        stats = null;
      }
      viewModel.reactionStats = stats;
    }

    // A vote string other than null, NONE, UP or DOWN matches no branch, so nothing changes, yet
    // the message is still synced and the listener still called. The message gets the updated
    // vote, while the listener also receives previousVote.
    if (viewModel.message != null) {
      Message message = viewModel.message;
      message.setVote(viewModel.vote);
      ReactionStats stats = viewModel.reactionStats;
      message.setReactionStats(stats);
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        listener.onMessageDownVote(message, previousVote);
      }

    }

    if (viewModel.message != null) {
      Message message = viewModel.message;
      String algorithm = MessageUtils.getScoreAlgorithm(message);
      String action = downVoted != 0 ? "vote down" : "clear vote";
      Map params = CanvassAnalytics.buildCommentParams(algorithm, CanvassAnalytics.ExitAction.STAYING, "cmmt_vote", action);
      params = CanvassAnalytics.addMessageParams(viewModel.message, params, viewModel.position);
      params.put("downvoted", downVoted);

      ReactionStats stats = viewModel.reactionStats;
      // The count logged is the one after this tap, or null when no stats are bound.
      params.put("downvote_count", stats != null ? stats.getDownVoteCount() : null);

      CanvassAnalytics.logEvent("canvass_stream_downvote_tap", true, com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP, params);
    }
  }

  DownVoteClickListener(MessageItemViewModel viewModel) {
    this.viewModel = viewModel;
  }

  final MessageItemViewModel viewModel;
}
