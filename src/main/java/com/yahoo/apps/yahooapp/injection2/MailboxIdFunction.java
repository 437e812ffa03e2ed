/*
 * Retry-chain step that picks the primary mailbox id from a mailboxes response, saves it to
 * preferences and emits it for the clip request.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.text.TextUtils;

import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxResponse;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;


final class MailboxIdFunction<T, R>
  implements Function
{
  final ClipRepository clipRepository;
  
  MailboxIdFunction(ClipRepository clipRepository)
  {
    this.clipRepository = clipRepository;
  }
  
  @Override
  public final Object apply(Object o)
  {
    MailboxResponse response = (MailboxResponse)o;
    Intrinsics.checkParameterIsNotNull(response, "it");
    String mailboxId = ClipRepository.getPrimaryMailboxId(response.getResult());
    // An empty id (null result, null list or no primary mailbox) throws an Error, which ends the
    // chain and reaches RetryClipErrorConsumer.
    if (TextUtils.isEmpty((CharSequence)mailboxId)) {
      throw new Error("Id is empty and no primary mailbox");
    }
    ClipRepository.saveMailboxId(clipRepository, mailboxId);
    return Flowable.just(mailboxId);
  }
}
