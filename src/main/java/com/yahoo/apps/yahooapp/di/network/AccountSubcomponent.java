package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector type; inject therefore takes any Object, not one type.
 */
public interface AccountSubcomponent extends AndroidInjector {

    /**
     * AccountSubcomponent.Builder, used to build the AccountSubcomponent
     */
    interface Builder extends AndroidInjector.Factory {

    }
}
