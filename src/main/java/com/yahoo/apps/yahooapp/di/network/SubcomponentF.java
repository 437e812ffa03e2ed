/*
 * Raw AndroidInjector subtype whose nested Builder is a raw AndroidInjector.Factory; nothing else.
 */
package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

public abstract interface SubcomponentF
  extends AndroidInjector
{
  public static abstract interface Builder
    extends AndroidInjector.Factory
  {}
}
