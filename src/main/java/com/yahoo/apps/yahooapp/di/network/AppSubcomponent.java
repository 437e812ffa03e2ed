package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector type, so its inject method takes any Object.
 */
public interface AppSubcomponent extends AndroidInjector {

    /**
     * AppSubcomponent.Builder, used to build the AppSubcomponent
     */
    interface Builder extends AndroidInjector.Factory {

    }
}
