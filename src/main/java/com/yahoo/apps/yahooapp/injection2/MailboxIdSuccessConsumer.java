/*
 * Success callback that takes the wssid from a mailboxes response's error details and passes it to
 * a ReplayProcessor.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxResponse;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.ReplayProcessor;
import kotlin.jvm.internal.Intrinsics;


final class MailboxIdSuccessConsumer<T>
  implements Consumer
{
  final ClipRepository clipRepository;
  final ReplayProcessor processor;
  
  MailboxIdSuccessConsumer(ClipRepository clipRepository, ReplayProcessor processor)
  {
    this.clipRepository = clipRepository;
    this.processor = processor;
  }
  
  @Override
  public final void accept(Object o)
  {
    MailboxResponse response = (MailboxResponse)o;
    Intrinsics.checkExpressionValueIsNotNull(response, "it");
    String wssid = ClipRepository.getWssidFromResponse(response);
    // With an empty wssid nothing is emitted and the processor is neither completed nor failed, so
    // its subscribers keep waiting.
    if (((CharSequence)wssid).length() > 0)
    {
      processor.onNext(wssid);
      processor.onComplete();
    }
  }
}
