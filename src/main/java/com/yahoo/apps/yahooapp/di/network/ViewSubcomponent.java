package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector type, so its inject method accepts any Object.
 */
public interface ViewSubcomponent extends AndroidInjector {

    /**
     * ViewSubcomponent.Builder, used to build the ViewSubcomponent
     */
    interface Builder extends AndroidInjector.Factory {

    }
}
