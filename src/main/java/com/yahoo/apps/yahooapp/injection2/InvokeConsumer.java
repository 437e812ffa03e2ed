/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer; clipCoupon uses it to log a failed
 * database write.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;


final class InvokeConsumer
  implements Consumer
{
  private final Function1 callback;
  
  InvokeConsumer(Function1 callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void accept(Object value)
  {
    // A null return from the callback throws IllegalStateException.
    Intrinsics.checkExpressionValueIsNotNull(callback.invoke(value), "invoke(...)");
  }
}
