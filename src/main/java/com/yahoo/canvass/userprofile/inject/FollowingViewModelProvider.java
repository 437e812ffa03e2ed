/*
 * Dagger factory that builds a new FollowingActivityViewModel on each get from the profile API,
 * the author holder, the stream API and the user, reading every provider afresh each time.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingActivityViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

public final class FollowingViewModelProvider implements Factory {
    private final UserProfileModule module;

    private final Provider<UserProfileApi> apiProvider;

    private final Provider<AuthorHolder> authorStoreProvider;

    /**
     * Stream API provider; its value is handed to the view model as the streamInteractor argument.
     */
    private final Provider<StreamApi> streamInteractorProvider;

    private final Provider<CanvassUser> userProvider;

    public FollowingViewModelProvider(
        UserProfileModule module, Provider<UserProfileApi> apiProvider,
        Provider<AuthorHolder> authorStoreProvider,
        Provider<StreamApi> streamInteractorProvider,
        Provider<CanvassUser> userProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.authorStoreProvider = authorStoreProvider;
        this.streamInteractorProvider = streamInteractorProvider;
        this.userProvider = userProvider;
    }

    /**
     * All four values are fetched before any null check, so every provider runs even when an
     * earlier one returned null.
     */
    @Override
    public final Object get() {
        UserProfileApi userProfileApi = this.apiProvider.get();
        AuthorHolder authorStore = this.authorStoreProvider.get();
        StreamApi streamInteractor = this.streamInteractorProvider.get();
        CanvassUser canvassUser = this.userProvider.get();
        Intrinsics.checkParameterIsNotNull(userProfileApi, "userProfileApi");
        Intrinsics.checkParameterIsNotNull(authorStore, "authorStore");
        Intrinsics.checkParameterIsNotNull(streamInteractor, "streamInteractor");
        Intrinsics.checkParameterIsNotNull(canvassUser, "canvassUser");
        // Dagger's non-null check cannot fail on a freshly constructed object; it only meets the
        // rule for non-nullable provisions.
        return Preconditions.checkNotNull((ViewModel) new
                FollowingActivityViewModel(userProfileApi, authorStore, streamInteractor,
                canvassUser), "Cannot return null from a non-@Nullable @Provides method");
    }
}
