/*
 * Computes a change payload between two typing-presence snapshots: a Bundle holding the new
 * MessagePresence, or null when the typing count did not change in a reportable way.
 */
package com.yahoo.canvass.stream.utils;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;

public final class PresenceUtils {

    private PresenceUtils() {}

    /**
     * Compare old MessagePresence to represent new MessagePresence.
     *
     * Represent MessagePresence if new or updated typing users count returned
     */
    @Nullable
    public static Object diffTypingPresence(MessagePresence oldMessagePresence, MessagePresence newMessagePresence) {
        Bundle payload = new Bundle();
        Integer oldTypingUserCount = oldMessagePresence != null ? oldMessagePresence.getTypingUsersCount() : null;
        Integer newTypingPresenceCount = newMessagePresence != null ? newMessagePresence.getTypingUsersCount() : null;
        // Only a changed, non-null typing count is reported: old 2 and new 3 yields a payload,
        // while old 3 and new null, or equal counts, yield null.
        if (!Intrinsics.areEqual(oldTypingUserCount, newTypingPresenceCount) && newTypingPresenceCount != null) {
            payload.putParcelable("MESSAGE_PRESENCE", (Parcelable) newMessagePresence);
        }
        return payload.isEmpty() ? null : payload;
    }
}
