/*
 * Tells whether two messages point at the same comment or reply by comparing ids only.
 */
package com.yahoo.canvass.stream.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.canvass.stream.data.entity.message.Message;

import kotlin.jvm.internal.Intrinsics;

public final class MessageUtilsKt {

  public static final boolean shallowEquals(@NonNull Message thisMessage, @Nullable Message message) {
    String thisReplyId;
    String otherReplyId;

    // True for the same message id and the same reply id, with a null reply id treated as "". A
    // null other message matches only if this message's id is null and its reply id is null or
    // empty.
    if (Intrinsics.areEqual(thisMessage.getMessageId(), message != null ? message.getMessageId() : null)
        && Intrinsics.areEqual((thisReplyId = thisMessage.getReplyId()) != null ? thisReplyId : "",
        (otherReplyId = message != null ? message.getReplyId() : null) != null ? otherReplyId: "")) {
      return true;
    }

    return false;
  }
}
