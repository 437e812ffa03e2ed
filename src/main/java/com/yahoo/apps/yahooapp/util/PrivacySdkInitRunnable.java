/*
 * Runs inside the Completable that AppInitializer queues, and starts a second Completable that
 * runs RegisterPrivacyTask on the io scheduler. That nested task is subscribed here, so this
 * action returns without waiting for registration. NoOpTask handles completion, and CrashReporter
 * handles errors.
 */
package com.yahoo.apps.yahooapp.util;

import com.yahoo.apps.yahooapp.privacy.FunctionConsumer;
import com.yahoo.apps.yahooapp.privacy.PrivacyHelper;
import com.yahoo.apps.yahooapp.privacy.CrashReporter;
import com.yahoo.apps.yahooapp.privacy.NoOpTask;
import com.yahoo.apps.yahooapp.privacy.RegisterPrivacyTask;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;

/**
 * Action that starts the registration with the Privacy SDK.
 */
final class PrivacySdkInitRunnable implements Action {

    public static final PrivacySdkInitRunnable INSTANCE = new PrivacySdkInitRunnable();

    PrivacySdkInitRunnable() {
    }

    @Override
    public final void run() {
        PrivacyHelper.Token token = PrivacyHelper.instance;
        Completable registerTask = Completable.fromAction((Action) RegisterPrivacyTask.instance).subscribeOn(Schedulers.io());
        Action onComplete = (Action) NoOpTask.instance;
        Function1 onError = (Function1) CrashReporter.INSTANCE;
        Object errorHandler = onError;
        // When the error function is non-null, FunctionConsumer adapts the Kotlin Function1 to
        // RxJava's Consumer interface.
        registerTask.subscribe(onComplete, (Consumer) (errorHandler != null ? new FunctionConsumer(onError) : errorHandler));
    }

}
