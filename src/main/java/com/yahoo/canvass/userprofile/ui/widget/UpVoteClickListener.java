/*
 * Handles a tap on the thumbs-up control and mirrors the thumbs-down handler. Unverified users are
 * sent to onLoadMore with no other effect. Otherwise the view model's vote and reaction counts are
 * changed in place, copied onto the message, reported through onMessageUpVote with the prior vote,
 * and logged as an upvote tap.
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

final class UpVoteClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    // Returning before any change keeps the vote and counts as they were.
    if (!VerificationStatus.isVerified()) {
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        listener.onLoadMore();
      }
      return;
    }

    // No vote or NONE -> UP, UP -> NONE, DOWN -> UP
    String previousVote = viewModel.vote;
    // Becomes 1 only when the tap ends in an UP vote; it picks "vote up" over "clear vote" and
    // fills the upvoted parameter.
    int upVoted = 0;
    if (previousVote == null || previousVote.equals("NONE")) {
      viewModel.vote = "UP";
      ReactionStats stats = viewModel.reactionStats;
      if (stats != null) {
        stats.setUpVoteCount(stats.getUpVoteCount() + 1);
      } else {
        stats = null;
      }
      viewModel.reactionStats = stats;
      upVoted = 1;
    } else if (previousVote.equals("UP")) {
      viewModel.vote = "NONE";
      ReactionStats stats = viewModel.reactionStats;
      if (stats != null) {
        // Clearing an UP vote turns up=5 into 4, while a count at 0 stays 0; upVoted stays 0.
        if (stats.getUpVoteCount() > 0) {
          stats.setUpVoteCount(stats.getUpVoteCount() - 1);
        }
      } else {
        stats = null;
      }
      viewModel.reactionStats = stats;
    } else if (previousVote.equals("DOWN")) {
      viewModel.vote = "UP";
      ReactionStats stats = viewModel.reactionStats;
      if (stats != null) {
        // Switching from DOWN turns up=5, down=2 into up=6, down=1, and the guard keeps down from
        // going below 0.
        if (stats.getDownVoteCount() > 0) {
          stats.setDownVoteCount(stats.getDownVoteCount() - 1);
        }
        stats.setUpVoteCount(stats.getUpVoteCount() + 1);
      } else {
        stats = null;
      }
      viewModel.reactionStats = stats;
      upVoted = 1;
    }

    // A vote string outside null, NONE, UP and DOWN falls through every branch with nothing
    // changed, yet the message is still synced and the listener still called with previousVote.
    if (viewModel.message != null) {
      Message message = viewModel.message;
      message.setVote(viewModel.vote);
      ReactionStats stats = viewModel.reactionStats;
      message.setReactionStats(stats);
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        listener.onMessageUpVote(message, previousVote);
      }

    }

    if (viewModel.message != null) {
      Message message = viewModel.message;
      String algorithm = MessageUtils.getScoreAlgorithm(message);
      String action = upVoted != 0 ? "vote up" : "clear vote";
      Map params = CanvassAnalytics.buildCommentParams(algorithm, CanvassAnalytics.ExitAction.STAYING, "cmmt_vote", action);
      params = CanvassAnalytics.addMessageParams(viewModel.message, params, viewModel.position);
      params.put("upvoted", upVoted);

      ReactionStats stats = viewModel.reactionStats;
      // The count logged is the one after this tap, or null without stats.
      params.put("upvote_count", stats != null ? stats.getUpVoteCount() : null);
      CanvassAnalytics.logEvent("canvass_stream_upvote_tap", true, com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP, params);
    }
  }

  UpVoteClickListener(MessageItemViewModel viewModel) {
    this.viewModel = viewModel;
  }
  final MessageItemViewModel viewModel;
}
