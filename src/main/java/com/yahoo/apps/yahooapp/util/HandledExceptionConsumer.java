/*
 * Wraps YCrashManager.logHandledException as a Kotlin function reference so it can be handed to
 * RxJava through FunctionConsumer as an error callback.
 */
package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

/**
 * Same wrapper as HandledExceptionLogger, used as the error handler in DeferredTaskQueue.processEnqueuedTasks.
 * The argument must be a Throwable.
 */
final class HandledExceptionConsumer extends FunctionReference implements Function1 {
    public static final HandledExceptionConsumer INSTANCE = new HandledExceptionConsumer();

    HandledExceptionConsumer() {
        // The 1 is the function's arity: it takes one argument.
        super(1);
    }

    /**
     * getOwner, getName and getSignature only describe the referenced static method to Kotlin
     * reflection; invoke is what actually runs.
     */
    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(YCrashManager.class);
    }

    @Override
    public final String getName() {
        return "logHandledException";
    }

    @Override
    public final String getSignature() {
        return "logHandledException(Ljava/lang/Throwable;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Throwable argument fails the cast with ClassCastException before anything is
        // logged.
        YCrashManager.logHandledException((Throwable) obj);
        return Unit.INSTANCE;
    }
}
