/*
 * Click listener that forwards each click, whatever view it comes from, to the header listener's
 * likes callback.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

public final class LikesClickListener implements View.OnClickListener {
  final UserProfileHeaderView.UserProfileHeaderListener listener;

  public LikesClickListener(UserProfileHeaderView.UserProfileHeaderListener paramUserProfileHeaderListener) {
    listener = paramUserProfileHeaderListener;
  }

  @Override
  public final void onClick(View paramView) {
    listener.onLikesClicked();
  }
}
