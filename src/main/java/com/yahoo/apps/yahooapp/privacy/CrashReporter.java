/*
 * Kotlin function reference to YCrashManager.logHandledException, usable wherever a one-argument
 * Function1 is accepted. invoke casts its argument to Throwable and logs it as a handled
 * exception. getOwner, getName and getSignature describe that target for Kotlin reflection, and
 * super(1) sets the arity to one. A non-Throwable argument fails the cast before anything is
 * logged.
 */
package com.yahoo.apps.yahooapp.privacy;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;


public final class CrashReporter extends FunctionReference implements Function1 {
    public static final CrashReporter INSTANCE = new CrashReporter();

    CrashReporter() {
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
        YCrashManager.logHandledException((Throwable) obj);
        // The return value is always the fixed Unit.INSTANCE, never anything from the logging call.
        return Unit.INSTANCE;
    }
}
