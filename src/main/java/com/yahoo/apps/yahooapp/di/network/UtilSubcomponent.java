package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector type, so its inject method accepts any Object.
 */
public interface UtilSubcomponent extends AndroidInjector {

    /**
     * UtilSubcomponent.Builder, used to build the UtilSubcomponent
     */
    interface Builder extends AndroidInjector.Factory {

    }
}
