/*
 * Overlay that prompts the user to raise the volume, anchored to a given view, with a button that
 * dismisses it.
 */
package com.mellabex.arsdk.state;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.mellabex.arsdk.R;
import com.mellabex.arsdk.analytics.AnalyticsEvent;
import com.mellabex.arsdk.analytics.AnalyticsManager;

public final class VolumeNotification extends AnchoredOverlay {

    public VolumeNotification(@NonNull AnchorPosition position, @NonNull AnchorId anchorId) {
        super(position, anchorId, R.layout.notification_increase_volume);
    }

    @Override
    public void bindContent(@NonNull View view, @Nullable NotificationQueue queue) {
        AppCompatImageButton dismiss = view.findViewById(R.id.increase_volume_dismiss_button);
        // On click, removes this notification from the queue when one was given and always logs
        // the dismissal event; with a null queue, only the event is logged.
        dismiss.setOnClickListener( v -> {
            if (queue != null) {
                queue.dismiss(this);
            }
            AnalyticsManager.logEvent(AnalyticsEvent.arVolumeNotificationDismissed, null, 6);
        });
    }

}
