/*
 * Redraws the header's follow button and activity counts whenever new user activity metadata
 * arrives. One follow flag picks the button's background, label and text color, so the three
 * always match. The stats group is then shown, and four count labels are filled from plural
 * resources, each chosen by the number it displays.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.yahoo.canvass.R;
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMeta;

public final class FollowStateObserver<T> implements Observer<UserActivityMeta> {
  final UserProfileHeaderView headerView;
  final LifecycleOwner lifecycleOwner;

  public FollowStateObserver(UserProfileHeaderView paramUserProfileHeaderView, LifecycleOwner paramLifecycleOwner) {
    headerView = paramUserProfileHeaderView;
    lifecycleOwner = paramLifecycleOwner;
  }

  @Override
  public final void onChanged(UserActivityMeta paramUserActivityMeta) {
    boolean following = paramUserActivityMeta.isFollowing();
    TextView textView = (TextView)headerView.findCachedView(R.id.user_profile_header_follow_button);
    int backgroundRes;
    // Each of the three following checks picks one of a matched pair of resources, with the
    // following state first. A change to one pair should be mirrored in the other two.
    if (following) {
      backgroundRes = R.drawable.canvass_user_profile_header_following_button;
    } else {
      backgroundRes = R.drawable.canvass_user_profile_header_follow_button;
    }
    textView.setBackground(ContextCompat.getDrawable(textView.getContext(), backgroundRes));
    int labelRes;
    if (following) {
      labelRes = R.string.canvass_following;
    } else {
      labelRes = R.string.canvass_follow;
    }
    // The label is resolved through the button's own resources, so it follows the current locale.
    textView.setText(textView.getResources().getString(labelRes));
    int textColorRes;
    if (following) {
      textColorRes = R.color.solid_white;
    } else {
      textColorRes = R.color.canvass_user_profile_header_follow_text_color;
    }
    textView.setTextColor(ContextCompat.getColor(textView.getContext(), textColorRes));
    Group group = (Group)headerView.findCachedView(R.id.user_profile_header_group);
    // INVISIBLE, not GONE, keeps the group's space in the layout.
    int visibility = View.INVISIBLE;
    if (paramUserActivityMeta != null)
      visibility = View.VISIBLE;
    // The counts below pass each number twice: once to pick the plural form and once as the format
    // argument. That is how 1 comment and 5 comments get different wording.
    group.setVisibility(visibility);
    ((TextView)headerView.findCachedView(R.id.user_profile_header_comment_count)).setText(headerView.getResources().getQuantityString(R.plurals.canvass_user_profile_header_comment_count, paramUserActivityMeta.getTotalCommentCount(), new Object[] { Integer.valueOf(paramUserActivityMeta.getTotalCommentCount()) }));
    ((TextView)headerView.findCachedView(R.id.user_profile_header_likes_received_count)).setText(headerView.getResources().getQuantityString(R.plurals.canvass_user_profile_header_likes_received_count, paramUserActivityMeta.getUpVoteReceived(), new Object[] { Integer.valueOf(paramUserActivityMeta.getUpVoteReceived()) }));
    ((TextView)headerView.findCachedView(R.id.user_profile_header_followers_count)).setText(headerView.getResources().getQuantityString(R.plurals.canvass_user_profile_header_followers_count, paramUserActivityMeta.getFollowerCount(), new Object[] { Integer.valueOf(paramUserActivityMeta.getFollowerCount()) }));
    ((TextView)headerView.findCachedView(R.id.user_profile_header_following_count)).setText(headerView.getResources().getQuantityString(R.plurals.canvass_user_profile_header_following_count, paramUserActivityMeta.getFolloweeCount(), new Object[] { Integer.valueOf(paramUserActivityMeta.getFolloweeCount()) }));
  }
}
