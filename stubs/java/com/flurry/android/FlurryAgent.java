// Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent), the analytics service's client,
// which is not rebuilt here: a build starts a local session, tells the listener and keeps the consent and
// session id that callers read back. Events, timed events and locations are not sent anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public final class FlurryAgent {
    private static Consent consent;
    private static String sessionId;

    private FlurryAgent() {
    }

    public static void setVersionName(String versionName) {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void setUserId(String userId) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
    }

    public static void endTimedEvent(String eventId, Map<String, String> parameters) {
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized Consent getFlurryConsent() {
        return consent;
    }

    public static synchronized boolean updateFlurryConsent(Consent newConsent) {
        consent = newConsent;
        return true;
    }

    public static final class Builder {
        private Consent consent;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withConsent(Consent consent) {
            this.consent = consent;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withModule(FlurryModule module) {
            return this;
        }

        /** Starts the ads module and a session: a new session id, the builder's consent, then the listener's call. */
        public void build(Context context, String apiKey) {
            // The agent starts its ads module with the app's context.
            FlurryAdModule.getInstance().init(context);
            synchronized (FlurryAgent.class) {
                sessionId = UUID.randomUUID().toString();
                if (consent != null) {
                    FlurryAgent.consent = consent;
                }
            }
            if (listener != null) {
                listener.onSessionStarted();
            }
        }
    }
}
