package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.model.ActivityType;

/**
 * View model class for the 'User' activity.
 *
 * @param userProfileApi  service api to be used.
 * @param authorStore the author store containing the [Author] logged in.
 * @param streamInteractor the streamInteractor.
 * @param canvassUser the canvassUser used.
 */
public final class UserActivityListViewModel extends UserActivityViewModel {

    /**
     * Differs from FollowingActivityViewModel only in passing ActivityType.USER_ACTIVITY to
     * UserActivityViewModel. All other arguments go through unchanged.
     */
    public UserActivityListViewModel(final UserProfileApi userProfileApi, final AuthorHolder authorStore, final StreamApi streamInteractor,
                                     final CanvassUser canvassUser) {

        super(userProfileApi, authorStore, streamInteractor, canvassUser, ActivityType.USER_ACTIVITY);
    }
}
