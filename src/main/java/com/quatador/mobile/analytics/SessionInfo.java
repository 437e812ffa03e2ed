/*
 * Works out how the current session started from the activity that opened it. An explicit session
 * type extra on the launch intent takes precedence. Without it, the activity's referrer decides
 * between a launcher session, a deep link, or leaving the defaults.
 */
package com.quatador.mobile.analytics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

final class SessionInfo {
    /**
     * Defaults kept when neither the extra nor the referrer gives a match.
     */
    SessionEnums.SessionType sessionType = SessionEnums.SessionType.UNKNOWN;
    String sessionName = "";

    /**
     * Derives the session type and name from the launching intent or, failing that, the referrer.
     */
    static SessionInfo fromActivity(Activity activity) {
        SessionInfo sessionInfo = new SessionInfo();
        Intent intent = activity.getIntent();
        Uri referrer = null;
        String sessionTypeString = null;

        if (intent != null) {
            sessionTypeString = intent.getStringExtra("com.quatador.mobile.analytics.session_type");
        }

        // When the extra is present, the referrer is never consulted, even if the extra holds an
        // unknown type.
        if (sessionTypeString != null) {
            try {
                sessionInfo.sessionType = SessionEnums.SessionType.fromString(sessionTypeString);
            } catch (IllegalArgumentException e) {
                // Unknown session type: keep UNKNOWN.
            }
            // Read even when the type was unknown. If the name extra is absent, this sets the name
            // to null in place of the empty default.
            sessionInfo.sessionName = intent.getStringExtra("com.quatador.mobile.analytics.session_name");
        } else {
            if (activity.getIntent() != null) {
                // API 22 and later use Activity.getReferrer. Older versions read EXTRA_REFERRER
                // and, if that is missing, parse EXTRA_REFERRER_NAME.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    referrer = activity.getReferrer();
                } else {
                    Intent referrerIntent = activity.getIntent();
                    Uri referrerUri = referrerIntent.getParcelableExtra(Intent.EXTRA_REFERRER);
                    if (referrerUri != null) {
                        referrer = referrerUri;
                    } else {
                        String referrerName = referrerIntent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
                        if (referrerName != null) {
                            referrer = Uri.parse(referrerName);
                        }
                    }
                }
            }

            if (referrer != null) {
                // An android-app referrer counts as a launcher only when its authority contains
                // launcher; otherwise the defaults remain. Any other scheme, such as https, or no
                // scheme at all, is treated as a deep link, and the referrer's full text becomes
                // the name.
                if ("android-app".equalsIgnoreCase(referrer.getScheme())) {
                    if (referrer.getAuthority().contains("launcher")) {
                        sessionInfo.sessionType = SessionEnums.SessionType.LAUNCHER;
                        sessionInfo.sessionName = referrer.toString();
                    }
                } else {
                    sessionInfo.sessionType = SessionEnums.SessionType.DEEP_LINK;
                    sessionInfo.sessionName = referrer.toString();
                }
            }
        }
        return sessionInfo;
    }
}
