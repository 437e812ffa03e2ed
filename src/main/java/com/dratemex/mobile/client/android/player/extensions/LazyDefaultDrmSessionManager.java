/*
 * Provides a DRM session manager that is built on first use from stored settings: a DRM scheme
 * UUID, multi-session and retry options, key caching, and a license server URL with an HTTP
 * factory and extra request headers. Each entry point that needs the manager first tries to build
 * it. If the device does not support the scheme, the failure is logged and calls fall through to
 * the library's dummy manager. A failed build leaves the field null, so the next call that needs
 * it tries again.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.dratemex.mobile.client.android.player.SimpleVDMSPlayer;

import java.util.Map;
import java.util.UUID;

/**
 * Defers building the wrapped DefaultDrmSessionManager until the first getExoMediaCryptoType,
 * prepare or acquireSession call,
 * keeping the constructor arguments until then.
 */
public class LazyDefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager {
    private static final String TAG = LazyDefaultDrmSessionManager.class.getSimpleName();

    /**
     * Stays null until a build succeeds. A non-null value is also the signal that the real
     * manager, not the dummy, is in use.
     */
    private DefaultDrmSessionManager drmSessionManager = null;

    private final UUID uuid;
    private final Handler mainHandler;
    private final SimpleVDMSPlayer simpleVDMSPlayer;
    private final boolean multiSession;
    /**
     * Passed to DefaultLoadErrorHandlingPolicy as its minimum retry count for the loads the built
     * manager performs.
     */
    private final int initialRetryCount;
    private final boolean cacheDRMKeys;
    private final String drmLicenseUrl;
    private final HttpDataSource.Factory factory;
    private final Map<String, String> keyRequestProperties;

    public LazyDefaultDrmSessionManager(final UUID uuid,
                                        final Handler mainHandler,
                                        final SimpleVDMSPlayer simpleVDMSPlayer,
                                        final boolean multiSession,
                                        final int initialRetryCount,
                                        final boolean cacheDRMKeys,
                                        final String drmLicenseUrl,
                                        final HttpDataSource.Factory factory,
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
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(Format format) {
        // Building here rather than in the constructor means creating this object never touches
        // the platform DRM APIs.
        if (drmSessionManager == null) {
            initDrmSessionManager();
        }

        // Falling back to DUMMY keeps callers working when the scheme is unsupported, instead of
        // dereferencing a null manager.
        return drmSessionManager != null ? drmSessionManager.getExoMediaCryptoType(format) : DrmSessionManager.DUMMY.getExoMediaCryptoType(format);
    }

    @Override
    public void prepare() {
        if (drmSessionManager == null) {
            initDrmSessionManager();
        }

        if (drmSessionManager != null) {
            // When the build failed, prepare does nothing.
            drmSessionManager.prepare();
        }
    }

    @Override
    public DrmSession acquireSession(Looper playbackLooper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
        if (drmSessionManager == null) {
            initDrmSessionManager();
        }

        return drmSessionManager != null ? drmSessionManager.acquireSession(playbackLooper, eventDispatcher, format) : DrmSessionManager.DUMMY.acquireSession(playbackLooper, eventDispatcher, format);
    }

    public void releaseSession(DrmSession drmSession) {
        if (drmSessionManager != null) {
            // The session is released with no event dispatcher, so no release event is dispatched
            // for it.
            drmSession.release(null);
        }
    }

    @Override
    public void release() {
        if (drmSessionManager != null) {
            drmSessionManager.release();
        }
    }

    /**
     * The callback is built fresh on each attempt. DRM events reach the player through the media
     * source that acquires the session; without cached keys a session is not kept alive for reuse.
     */
    private void initDrmSessionManager() {
        try {
            // FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device lacks
            // this UUID's scheme. In that case the builder is never run and the field keeps its
            // previous value.
            drmSessionManager = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(uuid, new ExoMediaDrm.AppManagedProvider(FrameworkMediaDrm.newInstance(uuid)))
                    .setMultiSession(multiSession)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(initialRetryCount))
                    .setSessionKeepaliveMs(cacheDRMKeys ? DefaultDrmSessionManager.DEFAULT_SESSION_KEEPALIVE_MS : C.TIME_UNSET)
                    .build(createMediaDrmCallback());
        } catch (UnsupportedDrmException unsupportedDrmException) {
            // Only the unsupported-scheme case is caught. The manager stays null and callers get
            // the dummy fallback.
            Log.e(TAG, "Unable to initialize drm manager", unsupportedDrmException);
        }
    }


    private HttpMediaDrmCallback createMediaDrmCallback() {
        // Each entry from keyRequestProperties is attached as a header to the license requests
        // this callback sends.
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(drmLicenseUrl, factory);

        if (keyRequestProperties != null) {
            // A null map adds no headers. A null key or value is rejected by checkNotNull before
            // it reaches the callback.
            for (Map.Entry<String, String> stringStringEntry : keyRequestProperties.entrySet()) {
                final String key = stringStringEntry.getKey();
                final String value = stringStringEntry.getValue();

                Assertions.checkNotNull(key);
                Assertions.checkNotNull(value);

                callback.setKeyRequestProperty(key, value);
            }
        }

        return callback;
    }

}
