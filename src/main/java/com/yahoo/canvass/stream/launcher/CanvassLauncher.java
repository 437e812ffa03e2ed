/*
 * Entry point for client apps. The constructor builds the shared service component from a
 * CanvassConfig and pulls its collaborators from it. launch validates the stream parameters,
 * decides which screen to open, stores the parameters under a cache key and starts the matching
 * activity with only that key. refreshUserDetails and logout update the signed-in user through the
 * same collaborators.
 */
package com.yahoo.canvass.stream.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yahoo.canvass.stream.cache.CanvassParamsCache;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter;
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity;
import com.yahoo.canvass.stream.ui.view.activity.DeepLinkActivity;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.LoggingUtils;
import com.yahoo.canvass.stream.utils.VerificationStatus;
import com.yahoo.canvass.theme.Canvass;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.utility.interactor.UtilityInteractor;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.plugins.RxJavaPlugins;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Launcher object for Canvass.
 * It internally implements convenient procedures to make things easier for client apps.
 * @see Canvass
 */
public final class CanvassLauncher implements Canvass {
    private final Context context;
    private final StreamPresenter presenter;
    private final CanvassParamsCache cacheKeyGenerator;
    private final CanvassUser user;
    private final UtilityInteractor sessionManager;
    private final StreamApi dataProvider;
    private final AuthorHolder settings;
    private final UserProfileApi profileApi;

    /**
     * Constructor for {@link CanvassLauncher}.
     * Builds the stream service component and takes the other Canvass modules from it.
     *
     * @param config Canvass config providing Canvass context, okhttp client, executor, theme and logging info
     * @throws NullPointerException thrown when the config has no context
     */
    public CanvassLauncher(CanvassConfig config) {
        super();
        Context configContext = config.context;
        // Checked before anything else, so a config without a context fails with a
        // NullPointerException before the component is built.
        if (configContext == null) {
            Intrinsics.throwNpe();
        }
        this.context = configContext;
        // Must run before the getInstance calls below, since every collaborator is taken from the
        // component built here.
        StreamServiceProvider.buildComponent(config);
        this.presenter = StreamServiceProvider.getInstance().getStreamPresenter();
        // The field named cacheKeyGenerator holds the object returned by getStreamAnalytics.
        // launch uses its store method to turn parameters into a cache key.
        this.cacheKeyGenerator = StreamServiceProvider.getInstance().getStreamAnalytics();
        this.user = StreamServiceProvider.getInstance().getCanvassUser();
        this.sessionManager = StreamServiceProvider.getInstance().getCanvassStore();
        this.dataProvider = StreamServiceProvider.getInstance().getStreamInteractor();
        this.settings = StreamServiceProvider.getInstance().getStreamApi();
        this.profileApi = StreamServiceProvider.getInstance().getUserProfileApi();

        // Tags crash reports with the SDK version string so crashes can be grouped by it.
        YCrashManager.addTags(MapsKt.mapOf(
                TuplesKt.to("canvass_sdk_version", "15.0.0")));

        // Installs the handler only when none is set, so an error handler the app set earlier is
        // kept.
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(ErrorHandler.INSTANCE);
        }
    }

    @Override
    public void launch(Activity activity, CanvassParams canvassParams) {
        // A blank namespace such as "  " is rejected, as is a missing activity callback, before
        // any session state is touched.
        if (StringsKt.isBlank(canvassParams.namespace)) {
            throw new IllegalArgumentException("Namespace cannot be empty");
        } else if (canvassParams.activityCallback == null) {
            throw new IllegalArgumentException("Authentication listener cannot be null");
        }

        CanvassSession.setStreamConfig(canvassParams);

        // Without a section the comments screen opens; with one, a deep link,
        // or a reply deep link when a source is set or that screen was asked for.
        ScreenName screenName;
        // Examples: section "abc" with no source gives DEEPLINK. Section "abc" with source "x"
        // gives REPLY_DEEPLINK. An empty section gives COMMENTS even when REPLY_DEEPLINK was
        // requested.
        if (canvassParams.section != null && !StringsKt.isBlank(canvassParams.section)) {
            if ((canvassParams.source == null || StringsKt.isBlank(canvassParams.source))
                    && canvassParams.screenName != ScreenName.REPLY_DEEPLINK) {
                screenName = ScreenName.DEEPLINK;
            } else {
                screenName = ScreenName.REPLY_DEEPLINK;
            }
        } else {
            screenName = ScreenName.COMMENTS;
        }
        // Overwrites any screen name the caller set with the one chosen above.
        canvassParams.screenName = screenName;

        // Each launch starts unverified, so the opened screen has to establish the user's status
        // again.
        VerificationStatus.setStatus(VerificationStatus.AuthStatus.UNVERIFIED);

        // The parameters are kept in the cache and only the returned key goes into the intent, so
        // the params object itself is never put into the extras.
        String cacheKey = cacheKeyGenerator.store(canvassParams);
        // COMMENTS opens CanvassActivity. DEEPLINK and REPLY_DEEPLINK both open DeepLinkActivity.
        Intent i = new Intent(activity, screenName == ScreenName.COMMENTS ? CanvassActivity.class : DeepLinkActivity.class);
        i.putExtra("canvass_cache_key", cacheKey);
        // A failure to start the activity is logged and swallowed, so the caller gets no
        // exception.
        try {
            activity.startActivity(i);
        } catch (Exception exception) {
            LoggingUtils.logException(exception);
        }
    }

    @Override
    public void refreshUserDetails() {
        // An initialized presenter fetches the logged-in user details itself. Otherwise the object
        // held in sessionManager verifies the user without a presenter.
        if (presenter.isPresenterInitialized()) {
            presenter.getLoggedInUserDetails(context, false);
        } else {
            sessionManager.verifyLoggedInUser();
        }
    }

    @Override
    public void logout() {
        // Clears the stored user first, then marks the status unverified, matching the state
        // launch starts from.
        user.clearCanvassUserDetails();
        VerificationStatus.setStatus(VerificationStatus.AuthStatus.UNVERIFIED);
    }

}
