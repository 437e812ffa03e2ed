/*
 * Observes the list's count LiveData and writes it into the count TextView as a plural string. It
 * uses the followers wording when the view model's type is FOLLOWERS and the following wording for
 * any other type.
 */
package com.yahoo.canvass.userprofile.ui.activitystream;

import android.content.res.Resources;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.yahoo.canvass.R;
import com.yahoo.canvass.userprofile.model.FollowType;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowListViewModel;

import kotlin.jvm.internal.Intrinsics;

final class CountObserver<T> implements Observer {
    final FollowUsersListFragment fragment;
    final FollowListViewModel viewModel;

    @Override
    public final void onChanged(Object obj) {
        Integer num = (Integer) obj;
        // Uses the fragment's view cache, so the TextView is only found while the fragment's view
        // exists; the Kotlin check throws if the view is absent.
        TextView textView = (TextView) this.fragment.findView(R.id.follow_users_list_count);
        Intrinsics.checkExpressionValueIsNotNull(textView, "follow_users_list_count");
        CharSequence charSequence = null;
        if (this.viewModel.type == FollowType.FOLLOWERS) {
            Resources resources = this.fragment.getResources();
            Intrinsics.checkExpressionValueIsNotNull(num, "it");
            // The count selects the plural form and is also passed as the format argument, so a
            // value of 1 picks the singular wording and fills it with 1.
            charSequence = resources.getQuantityString(R.plurals.canvass_follow_users_list_followers_count, num.intValue(), num);
        } else {
            Resources resources = this.fragment.getResources();
            Intrinsics.checkExpressionValueIsNotNull(num, "it");
            charSequence = resources.getQuantityString(R.plurals.canvass_follow_users_list_following_count, num.intValue(), num);
        }
        textView.setText(charSequence);
    }

    CountObserver(FollowListViewModel followListViewModel, FollowUsersListFragment followUsersListFragment) {
        this.viewModel = followListViewModel;
        this.fragment = followUsersListFragment;
    }
}
