/*
 * Handles a tap on an author's avatar. When the bound view model has an author, the listener
 * receives onAuthorClick. When it has a message, a tap event with stream and message parameters is
 * logged. The two steps are independent, so a view model without a message still notifies the
 * listener but logs nothing.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.userprofile.listeners.MessageListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.MessageItemViewModel;

import java.util.Map;

final class AvatarClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    if (viewModel.author != null) {
      // The listener reference can yield null; that skips only the callback, and the analytics
      // step below still runs.
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        listener.onAuthorClick(viewModel.author);
      }
    }

    if (viewModel.message != null) {
      Message message = viewModel.message;
      String algorithm = MessageUtils.getScoreAlgorithm(message);
      Map params = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, algorithm, "cmmt_user", "open user messages");
      params = CanvassAnalytics.addMessageParams(viewModel.message, params, viewModel.position);

      CanvassAnalytics.logEvent("canvass_user_history_avatar_tap", true, com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP, params);
    }
  }

  AvatarClickListener(MessageItemViewModel viewModel) {
    this.viewModel = viewModel;
  }

  final MessageItemViewModel viewModel;
}
