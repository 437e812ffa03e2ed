package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector type, so its inject method accepts any Object.
 */
public interface NetworkSubcomponent extends AndroidInjector {

    /**
     * NetworkSubcomponent.Builder, used to build the NetworkSubcomponent
     */
    interface Builder extends AndroidInjector.Factory {

    }
}
