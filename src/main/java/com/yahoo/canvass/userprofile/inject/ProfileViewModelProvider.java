/*
 * Dagger factory that returns a new FolloweesViewModel on each get, built from the profile API,
 * the author holder and the user.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.ui.viewmodel.FolloweesViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

public final class ProfileViewModelProvider implements Factory {
    private final UserProfileModule module;

    private final Provider<UserProfileApi> apiProvider;

    private final Provider<AuthorHolder> authorStoreProvider;

    private final Provider<CanvassUser> userProvider;

    public ProfileViewModelProvider(UserProfileModule module, Provider<UserProfileApi> apiProvider, Provider<AuthorHolder> authorStoreProvider, Provider<CanvassUser> userProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.authorStoreProvider = authorStoreProvider;
        this.userProvider = userProvider;
    }

    /**
     * Nothing is cached: two get calls yield two distinct view models, each fed whatever the
     * providers return at that moment.
     */
    @Override
    public final Object get() {
        UserProfileApi userProfileApi = this.apiProvider.get();
        AuthorHolder authorStore = this.authorStoreProvider.get();
        CanvassUser canvassUser = this.userProvider.get();
        // A null from any provider throws here, naming the argument, before the view model is
        // constructed.
        Intrinsics.checkParameterIsNotNull(userProfileApi, "userProfileApi");
        Intrinsics.checkParameterIsNotNull(authorStore, "authorStore");
        Intrinsics.checkParameterIsNotNull(canvassUser, "canvassUser");
        // The cast to ViewModel matches the declared provision type; the null check always passes
        // for a new instance.
        return Preconditions.checkNotNull((ViewModel) new FolloweesViewModel(userProfileApi, authorStore, canvassUser), "Cannot return null from a non-@Nullable @Provides method");
    }
}
