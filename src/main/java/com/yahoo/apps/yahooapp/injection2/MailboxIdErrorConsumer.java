package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import d.a.d.Consumer;

/**
 * Logs the error to YCrashManager, then ends the processor with it.
 */
final class MailboxIdErrorConsumer<T>
  implements Consumer
{
  final d.a.h.c_2 processor;
  
  MailboxIdErrorConsumer(d.a.h.c_2 processor)
  {
    this.processor = processor;
  }
  
  @Override
  public final void accept(Object o)
  {
    Throwable throwable = (Throwable)o;
    YCrashManager.logHandledException(throwable);
    processor.a(throwable);
  }
}
