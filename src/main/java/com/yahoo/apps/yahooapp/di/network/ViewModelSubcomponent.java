/*
 * Injector interface whose nested Builder is a bare AndroidInjector.Factory.
 */
package com.yahoo.apps.yahooapp.di.network;

import dagger.android.AndroidInjector;

public interface ViewModelSubcomponent extends AndroidInjector {

    interface Builder extends AndroidInjector.Factory {

    }
}
