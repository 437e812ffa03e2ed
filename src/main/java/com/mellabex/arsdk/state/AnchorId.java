/*
 * Names the views that overlays anchor to, pairing each view's resource id with its parent's id;
 * UNDEFINED uses zero for both.
 */
package com.mellabex.arsdk.state;

import com.mellabex.arsdk.R;

public enum AnchorId {
    UNDEFINED(0, 0),

    BOTTOM_CONTAINER(R.id.bottom_container, R.id.ar_hud_content),

    CAPTURE_BUTTON(R.id.capture_button, R.id.ar_hud_content),
    BELOW_FIND_PLANE_TIP_VIEW(R.id.anchor_below_find_plane_tip_view, R.id.ar_hud_content);

    final int viewId;
    final int parentViewId;
    AnchorId(int viewId, int parentViewId) {

        this.viewId = viewId;
        this.parentViewId = parentViewId;
    }
}
