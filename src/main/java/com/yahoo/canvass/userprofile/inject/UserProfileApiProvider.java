/*
 * Dagger factory that turns the provided Retrofit instance into a UserProfileApi implementation on
 * each get.
 */
package com.yahoo.canvass.userprofile.inject;

import com.yahoo.canvass.userprofile.data.service.UserProfileApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class UserProfileApiProvider implements Factory {
    private final UserProfileModule module;

    private final Provider<Retrofit> retrofitProvider;

    public UserProfileApiProvider(UserProfileModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public final Object get() {
        Retrofit retrofit = this.retrofitProvider.get();
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        // Retrofit.create builds a proxy whose methods turn the interface's declared calls into
        // HTTP requests through that Retrofit instance. A new proxy is created on each get call.
        Object create = retrofit.create(UserProfileApi.class);
        Intrinsics.checkExpressionValueIsNotNull(create, "retrofit.create(UserProfileApi::class.java)");
        return Preconditions.checkNotNull((UserProfileApi)create, "Cannot return null from a non-@Nullable @Provides method");
    }
}
