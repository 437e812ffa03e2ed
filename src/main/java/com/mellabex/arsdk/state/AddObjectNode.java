/*
 * Appends one BillboardNode to the session's scene objects and sets placement back to Idle,
 * returning a new AppState built from the previous one; a null session stays null in the result.
 */
package com.mellabex.arsdk.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Can be scheduled to add a given node to the currently placed scene objects and reset placement state.
 */
public final class AddObjectNode implements StateUpdate<AppState> {

    private final BillboardNode node;

    public AddObjectNode(BillboardNode node) {
        this.node = node;
    }

    @Override
    public AppState apply(AppState prevState) {

        // The list is copied so the previous state's list is not changed, and a missing session or
        // list starts from an empty list; there is no duplicate check, so adding the same node
        // twice lists it twice.
        List<BillboardNode> objects = prevState.sessionState != null && prevState.sessionState.sceneObjects != null
                ? kotlin.collections.CollectionsKt.toMutableList((Collection) prevState.sessionState.sceneObjects)
                : (List<BillboardNode>) new ArrayList<BillboardNode>();
        objects.add(node);

        SessionState sessionState = prevState.sessionState;
        // Session mask 3668863 has bits 7, 10 and 19 clear, lining up with the new list, the null
        // in slot 10 and Idle; AppState mask 239 has only bit 4 clear, the session argument.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, objects, false, null,
                null, null, null, null, false, null, null, 0, null, PlacementState.Idle.INSTANCE, null, false,
                3668863) : null, null, null, null, 239);
    }
}
