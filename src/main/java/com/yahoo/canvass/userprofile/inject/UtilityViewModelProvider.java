/*
 * Dagger factory that builds a new UserProfileViewModel on each get from the profile API, the
 * author holder, the user and the utility interactor.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel;
import com.yahoo.canvass.utility.interactor.UtilityInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

public final class UtilityViewModelProvider implements Factory {
    private final UserProfileModule module;

    private final Provider<UserProfileApi> apiProvider;

    private final Provider<AuthorHolder> authorStoreProvider;

    private final Provider<CanvassUser> userProvider;

    /**
     * Supplies the UtilityInteractor, passed as the view model's last constructor argument.
     */
    private final Provider<UtilityInteractor> utilityInteractorProvider;

    public UtilityViewModelProvider(
        UserProfileModule module, Provider<UserProfileApi> apiProvider,
        Provider<AuthorHolder> authorStoreProvider,
        Provider<CanvassUser> userProvider,
        Provider<UtilityInteractor> utilityInteractorProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.authorStoreProvider = authorStoreProvider;
        this.userProvider = userProvider;
        this.utilityInteractorProvider = utilityInteractorProvider;
    }

    /**
     * Providers are read in the same order as the view model's constructor arguments, and all are
     * read before any null check.
     */
    @Override
    public final Object get() {
        UserProfileApi userProfileApi = this.apiProvider.get();
        AuthorHolder authorStore = this.authorStoreProvider.get();
        CanvassUser canvassUser = this.userProvider.get();
        UtilityInteractor utilityInteractor = this.utilityInteractorProvider.get();
        // Each check throws, naming the argument, if its provider returned null, so no view model
        // is built from a missing dependency.
        Intrinsics.checkParameterIsNotNull(userProfileApi, "userProfileApi");
        Intrinsics.checkParameterIsNotNull(authorStore, "authorStore");
        Intrinsics.checkParameterIsNotNull(canvassUser, "canvassUser");
        Intrinsics.checkParameterIsNotNull(utilityInteractor, "utilityInteractor");
        // The non-null check always passes for a freshly constructed object; it only satisfies
        // Dagger's non-nullable provision rule.
        return Preconditions.checkNotNull((ViewModel) new
                UserProfileViewModel(userProfileApi, authorStore, canvassUser,
                utilityInteractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
