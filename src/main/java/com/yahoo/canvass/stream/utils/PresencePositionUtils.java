package com.yahoo.canvass.stream.utils;

import androidx.annotation.NonNull;

import com.yahoo.canvass.stream.data.entity.presence.CanvassPresence;
import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper;

import java.util.Map;

/**
 * An util file for share code associate with messagePresence
 */
public final class PresencePositionUtils {
    private PresencePositionUtils() {}

    /**
     *  Add the position of each message id to the wrapper's presence.
     */
    @NonNull
    public static CanvassPresenceWrapper addPositions(@NonNull Map<String, Integer> messageIdPositionMap, @NonNull CanvassPresenceWrapper canvassPresenceWrapper) {
        // Mutates the wrapper's presence in place and returns the same wrapper. With no presence,
        // nothing is added.
        for (Map.Entry<String, Integer> messageIdPositionEntry : messageIdPositionMap.entrySet()) {
            String messageId = messageIdPositionEntry.getKey();
            // The value is unboxed, so a null position in the map throws.
            int position = messageIdPositionEntry.getValue();
            CanvassPresence canvassPresence = canvassPresenceWrapper.getCanvassPresence();
            if (canvassPresence != null) {
                canvassPresence.addPositionForMessageId(messageId, position);
            }
        }
        return canvassPresenceWrapper;
    }

    /**
     * Returns b - a, or 0 when a is greater than b.
     */
    public static int positiveDifference(int a, int b) {
        // Example: (3, 10) gives 7 and (10, 3) gives 0.
        if (a > b) {
            return 0;
        }

        return b - a;
    }

}
