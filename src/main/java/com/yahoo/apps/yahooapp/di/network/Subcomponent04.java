/*
 * Declares an AndroidInjector subcomponent whose nested Builder is an AndroidInjector.Factory.
 */
package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

public interface Subcomponent04 extends AndroidInjector {
  public interface Builder extends AndroidInjector.Factory {
  }
}
