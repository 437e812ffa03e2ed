/*
 * Error callback that logs a failure as a handled exception and then ends the given
 * ReplayProcessor with it, so its subscribers see the same error.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.ReplayProcessor;


final class MailboxIdErrorConsumer<T>
  implements Consumer
{
  final ReplayProcessor processor;
  
  MailboxIdErrorConsumer(ReplayProcessor processor)
  {
    this.processor = processor;
  }
  
  @Override
  public final void accept(Object o)
  {
    Throwable throwable = (Throwable)o;
    YCrashManager.logHandledException(throwable);
    processor.onError(throwable);
  }
}
