package com.yahoo.mobile.client.android.yvideosdk.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The SDK's live AutoPlayManagers: each registers when built and unregisters when destroyed, so
 * pop-outs and autoplay policies can reach every one. Held weakly, so a manager whose screen was
 * dropped without destroy does not stay.
 */
public class AutoPlayManagerRegistry {

    private final Set<AutoPlayManager> managers = Collections.newSetFromMap(new WeakHashMap<AutoPlayManager, Boolean>());

    public AutoPlayManagerRegistry() {
    }

    public synchronized void register(AutoPlayManager manager) {
        managers.add(manager);
    }

    public synchronized void unregister(AutoPlayManager manager) {
        managers.remove(manager);
    }

    /** A copy, so managers may register or unregister while callers walk it. */
    public synchronized List<AutoPlayManager> getAllAutoPlayManagers() {
        return new ArrayList<>(managers);
    }
}
