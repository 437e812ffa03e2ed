/*
 * Declares what the stream and user profile screens draw from one object graph: five inject
 * methods that each take a presenter or fragment to fill in, and getters that hand out objects
 * such as the HTTP client, message store, user, theme config and user profile API. Each getter's
 * return type, not its name, tells what it yields: getStreamApi returns an AuthorHolder and
 * getStreamInteractor returns the StreamApi.
 */
package com.yahoo.canvass.stream.ui;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.cache.CanvassParamsCache;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.store.MessageStore;
import com.yahoo.canvass.stream.ui.presenter.GifPresenter;
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter;
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment;
import com.yahoo.canvass.stream.utils.StreamUtils;
import com.yahoo.canvass.theme.ThemeConfig;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.ui.activitystream.FollowUsersListFragment;
import com.yahoo.canvass.userprofile.ui.activitystream.UserActivityStreamFragment;
import com.yahoo.canvass.userprofile.ui.activitystream.UserProfileFragment;
import com.yahoo.canvass.utility.interactor.UtilityInteractor;

import okhttp3.OkHttpClient;

public interface StreamComponent {
    /**
     * GifPresenter sends no request while its interactor field is null, so whatever implements
     * this must set that field before the presenter loads GIFs.
     */
    void inject(GifPresenter gifPresenter);

    void inject(StreamFragment streamFragment);

    AuthorHolder getStreamApi();

    StreamPresenter getStreamPresenter();

    StreamApi getStreamInteractor();

    CanvassUser getCanvassUser();

    StreamUtils getStreamUtils();

    CanvassParamsCache getStreamAnalytics();

    ThemeConfig getCanvassConfig();

    MessageStore getStreamRepository();

    ClientAppConfig getAppConfig();

    UtilityInteractor getCanvassStore();

    OkHttpClient getHttpClient();

    UserProfileApi getUserProfileApi();

    void inject(UserActivityStreamFragment userActivityStreamFragment);

    void inject(UserProfileFragment userProfileFragment);

    void inject(FollowUsersListFragment followUsersListFragment);
}
