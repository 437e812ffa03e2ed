/*
 * Handles a tap on the reply control. The listener's onMessageLongClick receives the message, then
 * a reply tap event is logged with stream parameters, message parameters and the current reply
 * count.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.ReactionStats;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.userprofile.listeners.MessageListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.MessageItemViewModel;

import java.util.Map;

final class ReplyClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    if (viewModel.message != null) {
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        listener.onMessageLongClick(viewModel.message);
      }
    }

    if (viewModel.message != null) {
      Message message = viewModel.message;
      String algorithm = MessageUtils.getScoreAlgorithm(message);
      Map params = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, algorithm, "cmmt_reply", "open reply");
      params = CanvassAnalytics.addMessageParams(viewModel.message, params, viewModel.position);

      // reply_count comes from the view model's reaction stats rather than the message's, and is
      // null when no stats are bound; this listener never changes the count.
      ReactionStats stats = viewModel.reactionStats;
      params.put("reply_count", stats != null ? stats.getReplyCount() : null);
      CanvassAnalytics.logEvent("canvass_user_history_reply_tap", true, com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP, params);
    }
  }

  ReplyClickListener(MessageItemViewModel viewModel) {
    this.viewModel = viewModel;
  }

  final MessageItemViewModel viewModel;
}
