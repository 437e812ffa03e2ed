/*
 * Wraps YCrashManager.logHandledException as a one-argument Kotlin function reference;
 * DeferredTaskQueue.enqueue passes it through FunctionConsumer as the error callback for tasks
 * that run immediately.
 */
package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class HandledExceptionLogger extends FunctionReference implements Function1 {
    public static final HandledExceptionLogger INSTANCE = new HandledExceptionLogger();

    HandledExceptionLogger() {
        super(1);
    }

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
        // Casts the argument to Throwable and logs it, returning Unit because Kotlin function
        // types must return a value.
        YCrashManager.logHandledException((Throwable) obj);
        return Unit.INSTANCE;
    }
}
