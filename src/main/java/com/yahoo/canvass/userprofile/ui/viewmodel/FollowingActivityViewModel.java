package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.model.ActivityType;

/**
 * View model class for the 'Following' activity.
 *
 * @param userProfileApi  service api to be used.
 * @param authorStore the author store containing the [Author] logged in.
 * @param streamInteractor the streamInteractor.
 * @param canvassUser the canvassUser used.
 */
public final class FollowingActivityViewModel extends UserActivityViewModel {

    /**
     * Differs from UserActivityListViewModel only in passing ActivityType.FOLLOWING_ACTIVITY to
     * UserActivityViewModel. All other arguments go through unchanged.
     */
    public FollowingActivityViewModel(final UserProfileApi userProfileApi, final AuthorHolder authorStore, final StreamApi streamInteractor,
                                      final CanvassUser canvassUser) {

        super(userProfileApi, authorStore, streamInteractor, canvassUser, ActivityType.FOLLOWING_ACTIVITY);
    }
}
