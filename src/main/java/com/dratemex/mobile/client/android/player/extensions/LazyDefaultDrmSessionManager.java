package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.d_2;
import com.google.android.exoplayer2.drm.e_2;
import com.google.android.exoplayer2.drm.f_2;
import com.google.android.exoplayer2.drm.h_2;
import com.google.android.exoplayer2.drm.j_2;
import com.google.android.exoplayer2.drm.k_2;
import com.google.android.exoplayer2.drm.l;
import com.google.android.exoplayer2.drm.o;
import com.google.android.exoplayer2.g.t;
import com.google.android.exoplayer2.h.a_2;
import com.dratemex.mobile.client.android.player.SimpleVDMSPlayer;

import java.util.Map;
import java.util.UUID;

/**
 * Defers building the wrapped d_2 until the first canAcquireSession or acquireSession call,
 * keeping the constructor arguments until then.
 */
public class LazyDefaultDrmSessionManager<T extends h_2> implements f_2<T> {
    private static final String TAG = LazyDefaultDrmSessionManager.class.getSimpleName();

    private d_2<j_2> drmSessionManager = null;

    private final UUID uuid;
    private final Handler mainHandler;
    private final SimpleVDMSPlayer simpleVDMSPlayer;
    private final boolean multiSession;
    private final int initialRetryCount;
    private final boolean cacheDRMKeys;
    private final String drmLicenseUrl;
    private final t.a_2 factory;
    private final Map<String, String> keyRequestProperties;

    public LazyDefaultDrmSessionManager(final UUID uuid,
                                        final Handler mainHandler,
                                        final SimpleVDMSPlayer simpleVDMSPlayer,
                                        final boolean multiSession,
                                        final int initialRetryCount,
                                        final boolean cacheDRMKeys,
                                        final String drmLicenseUrl,
                                        final t.a_2 factory,
                                        final Map<String, String> keyRequestProperties) {
        this.uuid = uuid;
        this.mainHandler = mainHandler;
        this.simpleVDMSPlayer = simpleVDMSPlayer;
        this.multiSession = multiSession;
        this.initialRetryCount = initialRetryCount;
        this.cacheDRMKeys = cacheDRMKeys;
        this.drmLicenseUrl = drmLicenseUrl;
        this.factory = factory;
        this.keyRequestProperties = keyRequestProperties;
    }

    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
        // Built on first use from the stored arguments.
        if (drmSessionManager == null) {
            initDrmSessionManager();
        }

        return drmSessionManager.canAcquireSession(drmInitData);
    }


    @Override
    public e_2 acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
        if (drmSessionManager == null) {
            initDrmSessionManager();
        }

        return drmSessionManager.acquireSession(playbackLooper, drmInitData);
    }

    @Override
    public void releaseSession(e_2 drmSession) {
        // Release calls never create the wrapped manager; before first use they do nothing.
        if (drmSessionManager != null) {
            drmSessionManager.releaseSession(drmSession);
        }
    }

    @Override
    public void releaseAllSessions() {
        if (drmSessionManager != null) {
            drmSessionManager.releaseAllSessions();
        }
    }

    /**
     * Every constructor argument is passed through unchanged apart from the callback, which is
     * built fresh on each attempt.
     */
    private void initDrmSessionManager() {
        try {
            drmSessionManager = new d_2<>(uuid,
                    k_2.a(uuid),
                    createMediaDrmCallback(),
                    mainHandler,
                    simpleVDMSPlayer,
                    multiSession,
                    initialRetryCount,
                    cacheDRMKeys);
        } catch (o unsupportedDrmException) {
            // The exception is logged and swallowed, and the field stays null.
            Log.e(TAG, "Unable to initialize drm manager", unsupportedDrmException);
        }
    }


    private l createMediaDrmCallback() {
        l callback = new l(drmLicenseUrl, factory);

        // A null map adds no properties.
        if (keyRequestProperties != null) {
            for (Map.Entry<String, String> stringStringEntry : keyRequestProperties.entrySet()) {
                final String key = stringStringEntry.getKey();
                final String value = stringStringEntry.getValue();

                a_2.a(key);
                a_2.a(value);

                // Each pair is put while holding a lock on the same object it is put into.
                synchronized (callback.a) {
                    callback.a.put(key, value);
                }
            }
        }

        return callback;
    }

}
