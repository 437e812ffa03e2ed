package com.yahoo.canvass.userprofile.utils;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser;
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUsersListWrapper;
import com.yahoo.canvass.userprofile.data.entity.follow.Meta;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * API for finding the logged in user in a {@link FollowUsersListWrapper}
 */
public final class SelfUserMarker {

    public static final SelfUserMarker instance = new SelfUserMarker();

    private SelfUserMarker() {
    }

    /**
     * Marks the logged in user in a {@link FollowUsersListWrapper}
     */
    public static FollowUsersListWrapper markSelfUser(FollowUsersListWrapper followUsersListWrapper,
            CanvassUser canvassUser) {
        Intrinsics.checkParameterIsNotNull(followUsersListWrapper, "followUsersListWrapper");
        Intrinsics.checkParameterIsNotNull(canvassUser, "canvassUser");
        Meta meta = followUsersListWrapper.getMeta();
        List users = null;
        // Without meta or a user list, EmptyList.INSTANCE is iterated in place of the users.
        if (null == meta || (users = meta.getUsers()) == null) {
            users = (List) EmptyList.INSTANCE;
        }
        // The wrapper is changed in place and returned. Only the first user matching the logged-in
        // author is marked, and later matches stay unmarked.
        for (FollowUser user : (List<FollowUser>) users) {
            // Users are matched by guid against the author id of the CanvassUser.
            if (Intrinsics.areEqual(user.getGuid(), canvassUser.getAuthorId())) {
                user.setSelf(true);
                break;
            }
        }
        return followUsersListWrapper;
    }
}
