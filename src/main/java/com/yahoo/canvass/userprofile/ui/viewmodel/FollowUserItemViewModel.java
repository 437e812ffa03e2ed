package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.userprofile.listeners.FollowListener;
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser;

import java.lang.ref.WeakReference;

/**
 * [FollowUser] item wrapper class.
 *
 * @property followUser the FollowUser associated in this FollowUserItemViewModel.
 * @param listener  FollowListener, held through a weak reference.
 */
public final class FollowUserItemViewModel {

    public final Author author;
    public final boolean following;
    public final boolean self;
    public final WeakReference<FollowListener> listener;
    public final FollowUser followUser;

    public FollowUserItemViewModel(final FollowUser followUser, final FollowListener listener) {

        super();

        this.followUser = followUser;
        // author, following and self are read once here, so later changes inside followUser do not
        // show up in these fields.
        author = followUser.toAuthor();
        following = followUser.isFollowing();
        self = followUser.isSelf();
        // Held weakly so this item does not keep the listener alive; get() returns null once the
        // listener has been collected.
        this.listener = new WeakReference<>(listener);
    }
}
