package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector type; inject therefore takes any Object, not one type.
 */
public interface VideoSubcomponent extends AndroidInjector {

    /**
     * VideoSubcomponent.Builder, used to build the VideoSubcomponent
     */
    interface Builder extends AndroidInjector.Factory {

    }
}
