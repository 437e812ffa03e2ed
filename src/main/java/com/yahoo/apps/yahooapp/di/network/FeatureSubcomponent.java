package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector type, so its inject method accepts any Object.
 */
public interface FeatureSubcomponent extends AndroidInjector {

    /**
     * FeatureSubcomponent.Builder, used to build the FeatureSubcomponent
     */
    interface Builder extends AndroidInjector.Factory {

    }
}
