package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxResponse;

import d.a.Flowable;
import d.a.d.Function;
import e.g.b.Intrinsics;

/**
 * When the response carries a wssid in its error details, the mailboxes are requested again with
 * it. Otherwise the response passes through unchanged.
 */
final class WssidFetchFunction<T, R>
  implements Function
{
  final ClipRepository clipRepository;
  
  WssidFetchFunction(ClipRepository clipRepository)
  {
    this.clipRepository = clipRepository;
  }
  
  @Override
  public final Object apply(Object o)
  {
    MailboxResponse response = (MailboxResponse)o;
    Intrinsics.b(response, "it");
    String wssid = ClipRepository.getWssidFromResponse(response);
    if (((CharSequence)wssid).length() > 0) {
      return clipRepository.getMailApiService().getMailBoxes(ClipRepository.buildParamsFor(clipRepository, wssid));
    }
    Flowable flowable = Flowable.b(response);
    Intrinsics.a(flowable, "Flowable.just(it)");
    return flowable;
  }
}
