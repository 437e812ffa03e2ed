package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector type; inject therefore takes any Object, not one type.
 */
public interface RepositorySubcomponent extends AndroidInjector {

    /**
     * RepositorySubcomponent.Builder, used to build the RepositorySubcomponent
     */
    interface Builder extends AndroidInjector.Factory {

    }
}
