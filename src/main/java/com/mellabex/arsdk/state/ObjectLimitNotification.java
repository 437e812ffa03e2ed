/*
 * Anchored overlay built from the notification_object_limit_reached layout. Its dismiss button
 * hands this same notification to NotificationQueue.dismiss, so it is removed from the stack for
 * its title.
 */
package com.mellabex.arsdk.state;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.mellabex.arsdk.R;

public final class ObjectLimitNotification extends AnchoredOverlay {
    public ObjectLimitNotification(AnchorPosition position, AnchorId anchorId) {
        super(position, anchorId, R.layout.notification_object_limit_reached);
    }

    @Override
    public final void bindContent(View view, NotificationQueue notificationQueue) {
        ((AppCompatImageButton)view.findViewById(R.id.object_limit_reached_dismiss_button)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NotificationQueue queue = notificationQueue;
                // If bindContent was given a null queue, clicking the button does nothing.
                if (queue != null) {
                    queue.dismiss((NotificationView)ObjectLimitNotification.this);
                }

            }
        }));
    }
}
