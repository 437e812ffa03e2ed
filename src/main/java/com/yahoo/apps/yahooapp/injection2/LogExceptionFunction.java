/*
 * Kotlin function-reference object for YCrashManager.logHandledException: invoke casts its
 * argument to Throwable, logs it and returns Unit.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;


final class LogExceptionFunction
  extends FunctionReference
  implements Function1
{
  public static final LogExceptionFunction INSTANCE = new LogExceptionFunction();
  
  LogExceptionFunction()
  {
    // Arity 1, matching Function1.
    super(1);
  }
  
  @Override
  public final Object invoke(Object throwable)
  {
    YCrashManager.logHandledException((Throwable)throwable);
    return Unit.INSTANCE;
  }
  
  /**
   * getOwner, getName and getSignature describe the referenced function to Kotlin reflection and
   * do not affect invoke.
   */
  @Override
  public final KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(YCrashManager.class);
  }
  
  @Override
  public final String getName()
  {
    return "logHandledException";
  }
  
  @Override
  public final String getSignature()
  {
    return "logHandledException(Ljava/lang/Throwable;)V";
  }
}
