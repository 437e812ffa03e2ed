/*
 * Updates the profile header whenever the observed author changes. The avatar image is bound from
 * the author, and the name label gets the display name with HTML stripped. Both child views are
 * fetched through the header's view cache, so repeated updates reuse the first lookup.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.utils.TagUtils;
import com.yahoo.canvass.userprofile.utils.ProfileBindings;

public final class AuthorObserver<T> implements Observer<Author> {
  final UserProfileHeaderView headerView;
  final LifecycleOwner lifecycleOwner;

  public AuthorObserver(UserProfileHeaderView paramUserProfileHeaderView, LifecycleOwner paramLifecycleOwner) {
    headerView = paramUserProfileHeaderView;
    lifecycleOwner = paramLifecycleOwner;
  }

  @Override
  public final void onChanged(Author paramAuthor) {
    ProfileBindings.bindAvatar((ImageView)headerView.findCachedView(R.id.user_profile_header_image), paramAuthor);
    ((TextView)headerView.findCachedView(R.id.user_profile_header_name)).setText(TagUtils.stripHtml(paramAuthor.getDisplayName()));
  }
}
