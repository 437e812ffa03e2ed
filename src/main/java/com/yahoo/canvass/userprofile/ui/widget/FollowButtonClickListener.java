/*
 * Click listener for the header's follow button. It forwards each click, whatever view it comes
 * from, to the header listener's follow callback.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

public final class FollowButtonClickListener implements View.OnClickListener {
  final UserProfileHeaderView.UserProfileHeaderListener listener;

  public FollowButtonClickListener(UserProfileHeaderView.UserProfileHeaderListener paramUserProfileHeaderListener) {
    listener = paramUserProfileHeaderListener;
  }

  @Override
  public final void onClick(View paramView) {
    listener.onFollowButtonClicked();
  }
}
