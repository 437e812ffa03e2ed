/*
 * Handles a tap on a message's text. The listener receives onMessageClick with the message, and a
 * message tap event is logged with comment parameters built from the message's score algorithm and
 * position.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.userprofile.listeners.MessageListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.MessageItemViewModel;

import java.util.Map;

final class MessageClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    // Both steps need a message, so without one the tap does nothing; a null listener skips only
    // the callback.
    if (viewModel.message != null) {
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        listener.onMessageClick(viewModel.message);
      }

    }

    if (viewModel.message != null) {
      Map params = CanvassAnalytics.buildCommentParams(MessageUtils.getScoreAlgorithm(viewModel.message), CanvassAnalytics.ExitAction.STAYING, "cmmt_msg", "message");
      params = CanvassAnalytics.addMessageParams(viewModel.message, params, viewModel.position);
      CanvassAnalytics.logEvent("canvass_user_history_message_tap", true, com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP, params);
    }
  }

  MessageClickListener(MessageItemViewModel viewModel) {
    this.viewModel = viewModel;
  }

  final MessageItemViewModel viewModel;
}
