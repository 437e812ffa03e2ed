package com.yahoo.apps.yahooapp.injection2;

import d.a.d.a_2;

/**
 * No-op completion callback for chains where only the error path matters.
 */
final class EmptyAction
  implements a_2
{
  public static final EmptyAction INSTANCE = new EmptyAction();
  
  @Override
  public final void run() {}
}
