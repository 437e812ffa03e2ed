/*
 * Replaces the session's eighth field with an empty list and keeps every other session and
 * app-state field; a null session stays null.
 */
package com.mellabex.arsdk.state;

import java.util.List;

import kotlin.collections.EmptyList;

public final class ClearTagsReducer
    implements StateUpdate
{
    public static final ClearTagsReducer INSTANCE = new ClearTagsReducer();

    private ClearTagsReducer()
    {
    }

    @Override
    public final Object apply(Object prevState)
    {
        AppState prevState2 = (AppState) prevState;

        SessionState sessionState = prevState2.sessionState;

        // 4194175 differs from the all-ones 22-bit mask 4194303 by 128, the bit for the eighth
        // argument, which is the empty list here.
        return AppState.copy(prevState2, null, null, null, false,
                sessionState != null ?
                        SessionState.copy$default(sessionState, null, null, null,
                                null, false, null, null, (List) EmptyList.INSTANCE, false, null,
                                null, null, null, null, false, null, null,
                                0, null, null, null, false, 4194175) : null,
                null, null, null, 239);
    }
}
