/*
 * Overlay that shows the drag-object layout beside an anchor; it has no dynamic content, so
 * binding does nothing and the queue is ignored.
 */
package com.mellabex.arsdk.state;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mellabex.arsdk.R;

public final class DragObjectNotification extends AnchoredOverlay {

    public DragObjectNotification(@NonNull AnchorPosition position, @NonNull AnchorId anchorId) {
        super(position, anchorId, R.layout.notification_drag_object);
    }

    @Override
    public void bindContent(@NonNull View view, @Nullable NotificationQueue queue) {
        // no - op
    }

}
