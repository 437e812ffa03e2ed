/*
 * Handles a tap on the more-options icon. The message and its position go to the listener's
 * onMessageClickAt, then an options tap event is logged with comment and message parameters.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.userprofile.listeners.MessageListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.MessageItemViewModel;

import java.util.Map;

final class MoreOptionsClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    if (viewModel.message != null) {
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        // This callback also receives viewModel.position. With a null message neither the callback
        // nor the event happens.
        listener.onMessageClickAt(viewModel.message, viewModel.position);
      }

    }

    if (viewModel.message != null) {
      Map params = CanvassAnalytics.buildCommentParams(MessageUtils.getScoreAlgorithm(viewModel.message), CanvassAnalytics.ExitAction.STAYING,
          "cmmt_option", "options");
      params = CanvassAnalytics.addMessageParams(viewModel.message, params, viewModel.position);
      CanvassAnalytics.logEvent("canvass_user_history_more_options_tap", true, com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP, params);
    }
  }

  MoreOptionsClickListener(MessageItemViewModel viewModel) {
    this.viewModel = viewModel;
  }

  final MessageItemViewModel viewModel;
}
