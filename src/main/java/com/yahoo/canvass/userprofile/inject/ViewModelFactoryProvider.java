/*
 * Dagger factory that wraps the map from ViewModel classes to their providers in a new
 * ViewModelFactory on each get, exposing it as a ViewModelProvider.Factory.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory {
    private final UserProfileModule module;

    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider;

    public ViewModelFactoryProvider(UserProfileModule module, Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
        this.module = module;
        this.viewModelsProvider = viewModelsProvider;
    }

    @Override
    public final Object get() {
        // The map is fetched fresh on each call and handed over as is; the raw Map type drops its
        // generic key and value types.
        Map viewModels = this.viewModelsProvider.get();
        Intrinsics.checkParameterIsNotNull(viewModels, "viewModels");
        return Preconditions.checkNotNull((ViewModelProvider.Factory)new ViewModelFactory(viewModels), "Cannot return null from a non-@Nullable @Provides method");
    }
}
