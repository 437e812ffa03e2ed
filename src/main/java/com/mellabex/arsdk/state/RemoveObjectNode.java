/*
 * Removes the session's selected scene object from the scene-object list, and returns the previous
 * state itself when there is no session or no selection.
 */
package com.mellabex.arsdk.state;

import java.util.Collection;
import java.util.List;

/**
 * Removes the selected scene object from the placed scene objects.
 */
public final class RemoveObjectNode implements StateUpdate<AppState> {

    public static final RemoveObjectNode INSTANCE = new RemoveObjectNode();

    private RemoveObjectNode() {}

    @Override
    public AppState apply(AppState prevState) {

        if (prevState.sessionState != null && prevState.sessionState.selectedSceneObject != null) {

            BillboardNode selectedNode = prevState.sessionState.selectedSceneObject;

            List<BillboardNode> objects = kotlin.collections.CollectionsKt.toMutableList((Collection) prevState.sessionState.sceneObjects);
            // List.remove drops only the first element equal to the node and does nothing if the
            // node is absent.
            objects.remove(selectedNode);

            // Mask 4194175 has only bit 7 clear, the scene-object slot, so the selection is not
            // among the supplied values.
            return AppState.copy(prevState, null, null, null, false,
                    SessionState.copy$default(prevState.sessionState, null, null, null, null, false, null, null, objects,
                            false, null, null, null, null, null, false, null, null, 0, null, null, null, false,
                            4194175), null, null, null, 239);
        } else {

            // No node has been selected
            return prevState;
        }
    }
}
