/*
 * Shows or hides the header's follow button from a combined boolean. The value is inverted before
 * LiveDataUtils.toVisibility turns it into the button's visibility.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.yahoo.canvass.R;
import com.yahoo.canvass.userprofile.utils.LiveDataUtils;

public final class FollowVisibilityObserver<T> implements Observer<Boolean> {
  final UserProfileHeaderView headerView;
  final LifecycleOwner lifecycleOwner;

  public FollowVisibilityObserver(UserProfileHeaderView paramUserProfileHeaderView, LifecycleOwner paramLifecycleOwner) {
    headerView = paramUserProfileHeaderView;
    lifecycleOwner = paramLifecycleOwner;
  }

  @Override
  public final void onChanged(Boolean paramBoolean) {
    TextView textView = (TextView)headerView.findCachedView(R.id.user_profile_header_follow_button);
    boolean bool;
    // The value must be non-null because it is unboxed directly; false becomes true here and true
    // becomes false.
    if (!paramBoolean.booleanValue()) {
      bool = true;
    } else {
      bool = false;
    }
    textView.setVisibility(LiveDataUtils.toVisibility(bool));
  }
}
