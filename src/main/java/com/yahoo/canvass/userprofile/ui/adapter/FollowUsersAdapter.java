/*
 * Binds FollowUserItemViewModel items to follow-user rows in a RecyclerView, diffing submitted
 * lists by the followed user's guid and contents. A full bind sets the row click handler, avatar,
 * stripped display name and follow button, and hides the button on the viewer's own row. A partial
 * bind driven by a Bundle payload refreshes only the follow state, so a follow toggle does not
 * rebind the whole row.
 */
package com.yahoo.canvass.userprofile.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.utils.TagUtils;
import com.yahoo.canvass.userprofile.ui.holder.FollowUserViewHolder;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserItemViewModel;
import com.yahoo.canvass.userprofile.utils.LiveDataUtils;
import com.yahoo.canvass.userprofile.utils.ProfileBindings;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * The {@link ListAdapter} showing a list of follow users.
 */
public final class FollowUsersAdapter extends ListAdapter<FollowUserItemViewModel, FollowUserViewHolder> {

    /**
     * Submitted lists are diffed with FollowUsersDiffCallback, which reads followUser on both
     * items.
     */
    public FollowUsersAdapter() {
        super(new FollowUsersDiffCallback());
    }

    @Override
    public final FollowUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.canvass_list_item_follow_user, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new FollowUserViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(FollowUserViewHolder holder, int position) {
        FollowUserViewHolder holder2;
        holder2 = holder;
        Intrinsics.checkParameterIsNotNull(holder2, "holder");
        FollowUserItemViewModel vm = getItem(position);
        Intrinsics.checkExpressionValueIsNotNull(vm, "getItem(position)");
        Intrinsics.checkParameterIsNotNull(vm, "vm");
        // A click anywhere on the row goes to a FollowButtonListener built for this item, which is
        // separate from the follow button's own listener set below.
        holder2.containerView.setOnClickListener(new com.yahoo.canvass.userprofile.ui.holder.FollowButtonListener(vm));
        ProfileBindings profileBindings = ProfileBindings.instance;
        ImageView followUserListItemImage = (ImageView) holder2.findCachedView(R.id.follow_user_list_item_image);
        Intrinsics.checkExpressionValueIsNotNull(followUserListItemImage, "follow_user_list_item_image");
        ProfileBindings.bindAvatar(followUserListItemImage, vm.author);
        TextView followUserListItemName = (TextView) holder2.findCachedView(R.id.follow_user_list_item_name);
        Intrinsics.checkExpressionValueIsNotNull(followUserListItemName, "follow_user_list_item_name");
        Author author = vm.author;
        // HTML is stripped from the display name; a null author passes null to stripHtml.
        followUserListItemName.setText(TagUtils.stripHtml(author != null ? author.getDisplayName() : null));
        TextView followUserListItemFollowButton = (TextView) holder2.findCachedView(R.id.follow_user_list_item_follow_button);
        com.yahoo.canvass.userprofile.ui.holder.FollowToggleListener followToggleListener = new com.yahoo.canvass.userprofile.ui.holder.FollowToggleListener(holder2, vm);
        followUserListItemFollowButton.setOnClickListener(followToggleListener);
        // On the viewer's own entry the button is hidden and its follow state is left untouched.
        // For anyone else the button is shown and its state is set from vm.following.
        boolean isSelf = vm.self;
        TextView followUserListItemFollowButton2 = (TextView) holder2.findCachedView(R.id.follow_user_list_item_follow_button);
        Intrinsics.checkExpressionValueIsNotNull(followUserListItemFollowButton2, "follow_user_list_item_follow_button");
        followUserListItemFollowButton2.setVisibility(LiveDataUtils.toVisibility(!isSelf));
        if (!isSelf) {
            holder2.updateFollowState(vm.following);
        }
    }

    /**
     * Handles partial updates. When payloads are present, only the first entry is read: if it is a
     * Bundle, its IS_FOLLOWING_KEY flag (default false) updates the button; if it is not, the
     * method returns without binding anything.
     */
    @Override
    public final void onBindViewHolder(FollowUserViewHolder holder,
                                       int position,
                                       List<Object> payloads) {
        FollowUserViewHolder holder2;

        holder2 = holder;
        Intrinsics.checkParameterIsNotNull(holder2, "holder");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        if (!payloads.isEmpty()) {
            Bundle bundle = (Bundle) (!(payloads.get(0) instanceof Bundle) ? null : payloads.get(0));
            if (bundle == null) {
                return;
            }
            holder2.updateFollowState(bundle.getBoolean("IS_FOLLOWING_KEY", false));
            return;
        }
        // An empty payload list means a full rebind, which the base class routes to the
        // two-argument onBindViewHolder.
        super.onBindViewHolder(holder2, position, payloads);
    }

    /**
     * Tells the ListAdapter which rows are the same user and whether a row's data changed.
     */
    public static final class FollowUsersDiffCallback extends DiffUtil.ItemCallback<FollowUserItemViewModel> {

        /**
         * Rows count as the same item when their followUser guids are equal, so a user who changes
         * position is treated as moved rather than removed and re-added.
         */
        @Override
        public final boolean areItemsTheSame(FollowUserItemViewModel oldItem, FollowUserItemViewModel newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            Intrinsics.checkParameterIsNotNull(newItem, "viewModel");
            return Intrinsics.areEqual(oldItem.followUser.getGuid(), newItem.followUser.getGuid());
        }

        /**
         * Contents are compared with equals on the whole followUser; a difference makes that row
         * rebind.
         */
        @Override
        public final boolean areContentsTheSame(FollowUserItemViewModel oldItem, FollowUserItemViewModel newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            Intrinsics.checkParameterIsNotNull(newItem, "viewModel");
            return Intrinsics.areEqual(oldItem.followUser, newItem.followUser);
        }
    }
}
