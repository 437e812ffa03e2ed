/*
 * RecyclerView holder for a follow-user row that keeps its item view, memoizes view lookups by id,
 * and switches the row's follow button between its following and not-following looks.
 * updateFollowState reaches the button through the same cache, so repeated calls reuse a single
 * lookup.
 */
package com.yahoo.canvass.userprofile.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.R;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.android.extensions.LayoutContainer;

import java.util.HashMap;

public final class FollowUserViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
  public static final Companion Companion = new Companion((byte) 0);

  public final View containerView;
  private HashMap viewCache;

  @Override
  public final View getContainerView() {
    return this.containerView;
  }

  /**
   * @param containerView the view for this RecyclerView adapter item.
   */
  public FollowUserViewHolder(View containerView) {
    super(containerView);
    Intrinsics.checkParameterIsNotNull(containerView, "containerView");
    this.containerView = containerView;
  }

  /**
   * <p>
   * Updates the background, text and text color of the follow button.
   * </p>
   *
   * @param isFollowing true if the item is being followed, false otherwise.
   */
  public final void updateFollowState(boolean isFollowing) {
    // The layout must contain a TextView with this id; a missing view comes back null and the
    // calls below then throw.
    TextView textView = (TextView) findCachedView(R.id.follow_user_list_item_follow_button);
    // Example: isFollowing true picks the following drawable, the canvass_following string and the
    // following text color; false picks the follow drawable, the canvass_follow string and solid
    // white.
    int backgroundRes = isFollowing ? R.drawable.canvass_follow_user_list_item_following_button : R.drawable.canvass_follow_user_list_item_follow_button;
    textView.setBackground(ContextCompat.getDrawable(this.containerView.getContext(), backgroundRes));
    int textRes = isFollowing ? R.string.canvass_following : R.string.canvass_follow;
    textView.setText(this.containerView.getResources().getString(textRes));

    int textColorRes = isFollowing ? R.color.canvass_follow_user_list_item_following_text_color
        : R.color.solid_white;
    textView.setTextColor(ContextCompat.getColor(textView.getContext(), textColorRes));
  }


  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }

  // Finds a view by id inside the container and caches the lookup.
  public final View findCachedView(int i) {

    // The cache is created only on the first lookup.
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View view = (View) viewCache.get(i);

    // Null from the map means either not cached yet or cached as not found, so a missing id is
    // searched again on each call.
    if (view == null) {
      View container = getContainerView();
      if (container == null) {
        return null;
      }

      View foundView = container.findViewById(i);
      viewCache.put(i, foundView);
      return foundView;
    }
    return view;
  }

}
