package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Subcomponent whose members are injected through {@link AndroidInjector}.
 */
public interface NetworkComponent extends AndroidInjector {
  /**
   * AndroidInjector uses this factory to create the subcomponent.
   */
  interface Builder extends AndroidInjector.Factory {}
}
