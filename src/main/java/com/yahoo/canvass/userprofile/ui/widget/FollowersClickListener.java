/*
 * Click listener that forwards each click, whatever view it comes from, to the header listener's
 * followers callback.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

public final class FollowersClickListener implements View.OnClickListener {
  final UserProfileHeaderView.UserProfileHeaderListener listener;

  public FollowersClickListener(UserProfileHeaderView.UserProfileHeaderListener paramUserProfileHeaderListener) {
    listener = paramUserProfileHeaderListener;
  }

  @Override
  public final void onClick(View paramView) {
    listener.onFollowersClicked();
  }
}
