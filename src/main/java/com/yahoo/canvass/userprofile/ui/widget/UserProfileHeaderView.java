package com.yahoo.canvass.userprofile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.yahoo.canvass.R;
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel;
import com.yahoo.canvass.userprofile.utils.LiveDataUtils;

import java.util.HashMap;

/**
 * Profile header that inflates its own layout; clicks are reported through
 * UserProfileHeaderListener.
 */
public final class UserProfileHeaderView extends ConstraintLayout {
  private HashMap viewCache;

  public UserProfileHeaderView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    // Inflating with this view as root adds the layout's children to it, which is what lets
    // findCachedView find them by id.
    View.inflate(paramContext, R.layout.canvass_user_profile_header_view, (ViewGroup)this);
  }

  public UserProfileHeaderView(Context paramContext) {
    this(paramContext, null, 0);
  }

  public UserProfileHeaderView(Context paramContext, AttributeSet paramAttributeSet) {
    this(paramContext, paramAttributeSet, 0);
  }

  // Looks up a child view by id, caching the result for later calls.
  public final View findCachedView(int paramInt) {
    if (viewCache == null)
      viewCache = new HashMap();
    View view = (View)viewCache.get(Integer.valueOf(paramInt));
    View view2 = view;
    // A null lookup is stored as null, so an id that is not found is searched again on every call.
    if (view == null) {
      view2 = findViewById(paramInt);
      viewCache.put(Integer.valueOf(paramInt), view2);
    }
    return view2;
  }

  /**
   * Binds the header to the profile: the author, the counts and follow state, and the follow
   * button, shown once the profile has loaded (isFollowing) on another user's profile.
   */
  public final void bindViewModel(UserProfileViewModel viewModel, LifecycleOwner owner) {
    viewModel.author.observe(owner, new AuthorObserver(this, owner));
    viewModel.userActivityMeta.observe(owner, new FollowStateObserver(this, owner));
    LiveDataUtils.combineWith(viewModel.isFollowing, viewModel.isOwnProfile, FollowVisibilityCombiner.INSTANCE)
        .observe(owner, new FollowVisibilityObserver(this, owner));
  }

  public static interface UserProfileHeaderListener {
    void onFollowButtonClicked();

    void onFollowersClicked();

    void onFollowingClicked();

    void onLikesClicked();
  }
}
