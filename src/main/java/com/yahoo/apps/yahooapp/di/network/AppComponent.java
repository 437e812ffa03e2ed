/*
 * Declares the Dagger component as an AndroidInjector, with its Builder serving as the matching
 * injector factory.
 */
package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

public abstract interface AppComponent extends AndroidInjector
{
	public static abstract interface Builder
			extends AndroidInjector.Factory
	{}
}
