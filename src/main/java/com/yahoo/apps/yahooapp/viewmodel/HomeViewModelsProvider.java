/*
 * Dagger factory that wraps the map from view-model class to provider in a new ViewModelFactory on
 * each get call.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class HomeViewModelsProvider implements Factory<ViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creators;

  private HomeViewModelsProvider(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creators) {
    this.creators = creators;
  }

  @Override
  public ViewModelFactory get() {
    return new ViewModelFactory(creators.get());
  }

  /**
   * Instances come only from create, since the constructor is private. The map provider is read
   * lazily, at get time.
   */
  public static HomeViewModelsProvider create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creators) {
    return new HomeViewModelsProvider(creators);
  }
}
