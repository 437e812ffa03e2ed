// Stand-in for Flurry's session starter (com.flurry.android.oath.OathAgent), part of the analytics
// service's client: a session started here gets a local id, which the registered listeners receive as
// the device's GUID.
package com.flurry.android.oath;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class OathAgent {
    private static final List<GUIDFetchListener> listeners = new ArrayList<>();

    private OathAgent() {
    }

    public interface GUIDFetchListener {
        void onGUIDFetched(String guid);
    }

    public static synchronized void registerGUIDFetchListener(GUIDFetchListener listener) {
        listeners.add(listener);
    }

    public static void startSessionImmediately(Context context, String apiKey) {
        String guid = UUID.randomUUID().toString();
        List<GUIDFetchListener> current;
        synchronized (OathAgent.class) {
            current = new ArrayList<>(listeners);
        }
        for (GUIDFetchListener listener : current) {
            listener.onGUIDFetched(guid);
        }
    }
}
