/*
 * Handles a tap on the context title of a message in the activity list. When the row's message,
 * its context id and the wrapper's context info are all present, it notifies the message listener
 * and logs a tap analytics event. If any of these is missing, the click ends without doing
 * anything.
 */
package com.yahoo.canvass.userprofile.ui.holder;

import android.view.View;

import com.yahoo.canvass.stream.data.entity.message.ContextInfo;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.userprofile.listeners.MessageListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.ActivityMessageItemViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.MessageItemViewModel;

public final class ContextClickListener implements View.OnClickListener {
  final ActivityMessageItemViewModel item;

  @Override
  public final void onClick(View view) {
    Message message;
    ActivityMessageItemViewModel activityMessageItemViewModel = this.item;
    MessageItemViewModel messageItemViewModel = activityMessageItemViewModel.messageViewModel;
    // Both the message view model and its message must be non-null; the assignment inside the
    // condition only runs when the first check passes.
    if (messageItemViewModel != null && (message = messageItemViewModel.message) != null) {
      String contextId = message.getContextId();
      if (contextId != null) {
        ContextInfo contextInfo =
            activityMessageItemViewModel.activityWrapper.getContextInfo();
        // Without context info, neither the listener callback nor the analytics event runs.
        if (contextInfo == null) {
          return;
        }
        MessageListener messageListener = activityMessageItemViewModel.listener.get();
        // A null listener skips only the callback; the analytics event below is still logged.
        if (messageListener != null) {
          messageListener.onContextAction(contextId, contextInfo);
        }
        MessageItemViewModel messageItemViewModel2 = activityMessageItemViewModel.messageViewModel;
        if (messageItemViewModel2 != null) {
          Message message2 = messageItemViewModel2.message;
          if (message2 != null) {
            // The event records a tap trigger, the staying exit action, the message's score
            // algorithm, the conversation labels and the row position taken from the view model.
            CanvassAnalytics.logEvent("canvass_user_history_message_context_title_tap", true,
                com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP,
                CanvassAnalytics.addMessageParams(message2, CanvassAnalytics.buildStreamParams(
                    CanvassAnalytics.ExitAction.STAYING, MessageUtils.getScoreAlgorithm(message2),
                    "cmmt_conv", "open conversation"), activityMessageItemViewModel.position));
          }
        }
      }
    }
  }

  public ContextClickListener(ActivityMessageItemViewModel activityMessageItemViewModel) {
    this.item = activityMessageItemViewModel;
  }
}
