/*
 * Supplies a StreamApi on demand by pulling a CanvassRepositoryImpl from its provider and passing
 * it through StreamModule.toStreamInteractor.
 */
package com.yahoo.canvass.stream.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.canvass.stream.api.CanvassRepositoryImpl;
import com.yahoo.canvass.stream.api.StreamApi;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link StreamApi}s.
 */
public final class StreamModule_ProvideInteractorFactory implements Factory {
  private final StreamModule module;

  private final Provider<CanvassRepositoryImpl> interactorProvider;

  public StreamModule_ProvideInteractorFactory(
      StreamModule module, Provider<CanvassRepositoryImpl> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  /**
   * Each call asks the provider again and throws NullPointerException with the message below if
   * the result is null; because the class implements the raw Factory type, the result is an Object
   * that callers cast to StreamApi.
   */
  @Override
  public Object get() {
    return Preconditions.checkNotNull(StreamModule.toStreamInteractor(interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
