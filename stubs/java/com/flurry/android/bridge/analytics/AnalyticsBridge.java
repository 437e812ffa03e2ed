// Stand-in for the analytics agent's bridge to its ads module (com.flurry.android.bridge.analytics),
// not rebuilt here: the ads module registers for consent changes, which FlurryAgent.updateFlurryConsent
// reports, and reads how long a backgrounded session continues (the agent's default, 10 s).
package com.flurry.android.bridge.analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsBridge {
    private AnalyticsBridge() {
    }

    public static final class Consent {
        private static final List<ConsentObserverListener> observers = new CopyOnWriteArrayList<>();

        private Consent() {
        }

        public interface ConsentObserverListener {
            void notifyConsentUpdate();
        }

        public static void registerConsentObserver(ConsentObserverListener listener) {
            if (!observers.contains(listener)) {
                observers.add(listener);
            }
        }

        /** Called by the agent when the app updates the consent. */
        public static void notifyConsentUpdate() {
            for (ConsentObserverListener listener : observers) {
                listener.notifyConsentUpdate();
            }
        }
    }

    public static final class Session {
        private Session() {
        }

        public static long getContinueSessionMillis() {
            return 10000L;
        }
    }
}
