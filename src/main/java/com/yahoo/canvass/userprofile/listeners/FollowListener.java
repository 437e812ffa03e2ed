package com.yahoo.canvass.userprofile.listeners;

import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser;

/**
 * Follow callbacks. onFollowAt also passes the position of the followed user.
 */
public interface FollowListener extends BaseProfileListener {

    /**
     * Called when the user wants to follow another user
     */
    void onFollow(FollowUser user);

    /**
     * Called when the user wants to follow another user at the given position
     */
    void onFollowAt(FollowUser user, int position);
}
