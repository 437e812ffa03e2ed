/*
 * The completion callback for the privacy SDK start in AppInitializer, writing one debug line
 * under the AppInitializer tag.
 */
package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.logging.Log;

import io.reactivex.functions.Action;

final class PrivacySdkInitLogger implements Action {

    public static final PrivacySdkInitLogger INSTANCE = new PrivacySdkInitLogger();

    PrivacySdkInitLogger() {
    }

    @Override
    public final void run(){
        Log.debug("AppInitializer", "Initialized Privacy SDK");
    }

}
