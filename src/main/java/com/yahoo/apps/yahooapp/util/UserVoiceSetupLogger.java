/*
 * A completion action that writes one debug line under the AppInitializer tag, reporting that the
 * UserVoice setup task completed.
 */
package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.logging.Log;

import io.reactivex.functions.Action;

public final class UserVoiceSetupLogger implements Action {

    public static final UserVoiceSetupLogger INSTANCE = new UserVoiceSetupLogger();

    UserVoiceSetupLogger() {
    }

    @Override
    public final void run() {
        Log.debug("AppInitializer", "Setup UserVoice task completed.");
    }

}
