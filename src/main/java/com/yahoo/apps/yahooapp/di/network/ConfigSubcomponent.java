package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector type; inject therefore takes any Object, not one type.
 */
public interface ConfigSubcomponent extends AndroidInjector {

    /**
     * ConfigSubcomponent.Builder, used to build the ConfigSubcomponent
     */
    interface Builder extends AndroidInjector.Factory {

    }
}
