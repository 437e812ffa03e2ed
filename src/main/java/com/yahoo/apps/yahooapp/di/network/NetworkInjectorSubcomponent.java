/*
 * Declares an Android injector subcomponent whose raw-typed Builder extends
 * AndroidInjector.Factory.
 */
package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

public interface NetworkInjectorSubcomponent extends AndroidInjector {
  interface Builder extends AndroidInjector.Factory {
  }
}
