/*
 * Passes a tap on a link preview to the listener's onLinkClick when the view model has link
 * detail; no analytics event is logged for it.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

import com.yahoo.canvass.userprofile.listeners.MessageListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.MessageItemViewModel;

final class LinkClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    if (viewModel.linkDetail != null) {
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        listener.onLinkClick(viewModel.linkDetail);
      }

    }
  }

  LinkClickListener(MessageItemViewModel viewModel) {
    this.viewModel = viewModel;
  }

  final MessageItemViewModel viewModel;
}
