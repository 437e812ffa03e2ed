/*
 * Configures and starts the UserVoice SDK from the initializer's Application. The base URL and
 * forum id come from app resources, and the knowledge-base and contact screens are switched off.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.Context;

import com.yahoo.apps.yahooapp.AppResources;

import io.reactivex.functions.Action;

public final class UserVoiceSetupTask implements Action {

    final AppInitializer initializer;

    public UserVoiceSetupTask(AppInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public final void run() {
        // Both resource lookups throw Resources.NotFoundException if the id does not resolve.
        com.uservoice.uservoicesdk.Config config = new com.uservoice.uservoicesdk.Config(AppInitializer.getApplication(initializer).getResources().getString(AppResources.StringIds.USERVOICE_BASE_URL));
        config.setShowKnowledgeBase(false);
        config.setShowContactUs(false);
        config.setForumId(AppInitializer.getApplication(initializer).getResources().getInteger(AppResources.IntegerIds.USERVOICE_FORUM_ID));
        com.uservoice.uservoicesdk.UserVoice.init(config, (Context) AppInitializer.getApplication(initializer));
    }
}
