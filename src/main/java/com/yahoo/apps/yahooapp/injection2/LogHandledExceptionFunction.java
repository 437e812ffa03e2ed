/*
 * Wraps the crash manager's static handled-exception logger as a singleton Kotlin function
 * reference of arity one, so it can be passed wherever a Function1 is expected. Invoking it casts
 * the argument to Throwable, logs it and returns Unit.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class LogHandledExceptionFunction extends FunctionReference implements Function1 {
    public static final LogHandledExceptionFunction INSTANCE = new LogHandledExceptionFunction();

    LogHandledExceptionFunction() {
        super(1);
    }

    @Override
    public final Object invoke(Object throwable) {
        YCrashManager.logHandledException((Throwable) throwable);
        return Unit.INSTANCE;
    }

    /**
     * The owner, name and JVM signature describe the referenced static method to Kotlin
     * reflection, so they must stay in step with logHandledException(Throwable) returning void.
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
}
