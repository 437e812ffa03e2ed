/*
 * Click handler for a follow button that passes the row's followed user to the follow listener,
 * and does nothing when the listener reference yields null.
 */
package com.yahoo.canvass.userprofile.ui.holder;

import android.view.View;

import com.yahoo.canvass.userprofile.listeners.FollowListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserItemViewModel;

public final class FollowButtonListener implements View.OnClickListener {
  final FollowUserItemViewModel viewModel;

  @Override
  public final void onClick(View view) {
    FollowUserItemViewModel followUserItemViewModel = this.viewModel;
    // The listener is fetched on every click rather than kept by this handler.
    FollowListener followListener = followUserItemViewModel.listener.get();
    if (followListener != null) {
      followListener.onFollow(followUserItemViewModel.followUser);
    }
  }

  public FollowButtonListener(FollowUserItemViewModel followUserItemViewModel) {
    this.viewModel = followUserItemViewModel;
  }
}
