package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.model.FollowType;

/**
 * View model class for the Followees view.
 *
 * @param userProfileApi  service api to be used.
 * @param authorStore the author store containing the [Author] logged in.
 * @param canvassUser the canvassUser used.
 */
public final class FolloweesViewModel extends FollowListViewModel {

    /**
     * Lists the users the logged-in author follows. Building it starts the first page fetch in
     * FollowListViewModel.
     */
    public FolloweesViewModel(final UserProfileApi userProfileApi, final AuthorHolder authorStore, final CanvassUser canvassUser) {

        super(userProfileApi, authorStore, canvassUser, FollowType.FOLLOWEES);
    }
}
