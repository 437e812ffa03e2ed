// Stand-in for the UserVoice Android SDK (com.uservoice:uservoice-android-sdk), which no registry
// serves: init keeps the configuration; the launcher opens the configured forum's page.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UserVoice {
    private static Config config;

    private UserVoice() {
    }

    public static synchronized void init(Config config, Context context) {
        UserVoice.config = config;
    }

    public static synchronized Config getConfig() {
        return config;
    }

    /**
     * Opens the forum of the configured site; does nothing before init.
     */
    public static void launchUserVoice(Context context) {
        Config current = getConfig();
        if (current == null) {
            return;
        }
        String site = current.getSite();
        String base = site.startsWith("http") ? site : "https://" + site;
        Uri uri = Uri.parse(current.getForumId() > 0 ? base + "/forums/" + current.getForumId() : base);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
