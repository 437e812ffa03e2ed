package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxResponse;

import d.a.d.Consumer;
import e.g.b.Intrinsics;

/**
 * Emits the wssid and completes only when the response carries a non-empty one. Otherwise nothing
 * is emitted.
 */
final class MailboxIdSuccessConsumer<T>
  implements Consumer
{
  final ClipRepository clipRepository;
  final d.a.h.c_2 processor;
  
  MailboxIdSuccessConsumer(ClipRepository clipRepository, d.a.h.c_2 processor)
  {
    this.clipRepository = clipRepository;
    this.processor = processor;
  }
  
  @Override
  public final void accept(Object o)
  {
    MailboxResponse response = (MailboxResponse)o;
    Intrinsics.a(response, "it");
    String wssid = ClipRepository.getWssidFromResponse(response);
    if (((CharSequence)wssid).length() > 0)
    {
      processor.a_(wssid);
      processor.q_();
    }
  }
}
