package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * The start-up query for a carrier sign-in provider on the device. It runs on the given looper
 * and reports once: a result when a provider answers, an error when none is installed.
 */
final class TutorialStep {
    interface Listener {
        void onResult(Result result);

        void onError(Error error, Throwable throwable);
    }

    enum Result {
        PROVIDER_AVAILABLE
    }

    enum Error {
        PROVIDER_NOT_AVAILABLE,
        QUERY_FAILED
    }

    private static final String PROVIDER_AUTHORITY = "com.carrier.auth.provider";

    private final Context context;
    private final Listener listener;
    private final Handler handler;

    TutorialStep(Context context, Listener listener, Looper looper) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler(looper);
    }

    final void start() {
        handler.post(() -> {
            try {
                ProviderInfo provider = context.getPackageManager().resolveContentProvider(PROVIDER_AUTHORITY, 0);
                if (provider == null) {
                    listener.onError(Error.PROVIDER_NOT_AVAILABLE, null);
                } else {
                    listener.onResult(Result.PROVIDER_AVAILABLE);
                }
            } catch (RuntimeException e) {
                listener.onError(Error.QUERY_FAILED, e);
            }
        });
    }
}
