/*
 * Last step of the retry chain: turns the freshly saved primary mailbox id into a new clip
 * request, reusing the card id, query params and request body captured from the first attempt.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipPostRequestBody;


import java.util.Map;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class ClipCouponFunction<T, R>
  implements Function
{
  final ClipRepository clipRepository;
  final String cardId;
  final Map params;
  final ClipPostRequestBody body;
  
  ClipCouponFunction(ClipRepository clipRepository, String cardId, Map params, ClipPostRequestBody body)
  {
    this.clipRepository = clipRepository;
    this.cardId = cardId;
    this.params = params;
    this.body = body;
  }
  
  @Override
  public final Object apply(Object o)
  {
    String mailboxId = (String)o;
    // A null id fails here with a Kotlin null check before any request is made.
    Intrinsics.checkParameterIsNotNull(mailboxId, "it");
    return clipRepository.getMailApiService().clipCoupon(mailboxId, cardId, params, body);
  }
}
