/*
 * Singleton zero-argument function used by NflViewModel's lazy delegate; each invoke returns a
 * new, empty MutableLiveData<Boolean>, and super(0) declares that arity.
 */
package com.yahoo.apps.yahooapp.nfl;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Live data initializers
 */
final class NflLiveDataInitializer extends Lambda<MutableLiveData<Boolean>> implements Function0<MutableLiveData<Boolean>> {

    public static final NflLiveDataInitializer INSTANCE = new NflLiveDataInitializer();

    public final MutableLiveData<Boolean> invoke() {
        return new MutableLiveData<>();
    }

    NflLiveDataInitializer() {
        super(0);
    }
}
