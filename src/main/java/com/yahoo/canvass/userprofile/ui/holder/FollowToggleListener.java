/*
 * Click handler for the follow toggle in a follow-user row. When verification passes, it asks the
 * listener to follow the row's user at the holder's current adapter position; otherwise it calls
 * onLoadMore. A null listener ends the click either way.
 */
package com.yahoo.canvass.userprofile.ui.holder;

import android.view.View;

import com.yahoo.canvass.stream.utils.VerificationStatus;
import com.yahoo.canvass.userprofile.listeners.FollowListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserItemViewModel;

public final class FollowToggleListener implements View.OnClickListener {
  final FollowUserViewHolder holder;
  final FollowUserItemViewModel viewModel;

  @Override
  public final void onClick(View view) {
    FollowUserItemViewModel followUserItemViewModel = this.viewModel;
    // The position is read at click time. RecyclerView returns NO_POSITION (-1) while the item is
    // being laid out again, and that value is passed on unchanged.
    int adapterPosition = this.holder.getAdapterPosition();
    // When the check fails, the listener is told instead of toggling the follow state.
    if (!VerificationStatus.isVerified()) {
      FollowListener followListener = followUserItemViewModel.listener.get();
      if (followListener == null) {
        return;
      }
      followListener.onLoadMore();
      return;
    }
    FollowListener followListener2 = followUserItemViewModel.listener.get();
    if (followListener2 == null) {
      return;
    }
    followListener2.onFollowAt(followUserItemViewModel.followUser, adapterPosition);
  }

  public FollowToggleListener(FollowUserViewHolder followUserViewHolder,
      FollowUserItemViewModel followUserItemViewModel) {
    this.holder = followUserViewHolder;
    this.viewModel = followUserItemViewModel;
  }
}
