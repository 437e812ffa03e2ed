/*
 * No-op completion callback for the local clipped-flag write in clipCoupon.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Action;


final class EmptyAction
  implements Action
{
  public static final EmptyAction INSTANCE = new EmptyAction();
  
  @Override
  public final void run() {}
}
