/*
 * Second retry step: given a mailboxes response, decides whether to request the mailboxes again.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxResponse;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;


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
    Intrinsics.checkParameterIsNotNull(response, "it");
    String wssid = ClipRepository.getWssidFromResponse(response);
    // A non-empty wssid in the error details triggers a new mailboxes request sent with it;
    // otherwise the same response passes on unchanged to MailboxIdFunction.
    if (((CharSequence)wssid).length() > 0) {
      return clipRepository.getMailApiService().getMailBoxes(ClipRepository.buildParamsFor(clipRepository, wssid));
    }
    Flowable flowable = Flowable.just(response);
    Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.just(it)");
    return flowable;
  }
}
