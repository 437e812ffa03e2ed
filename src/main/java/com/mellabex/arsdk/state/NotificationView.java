/*
 * Contract for notification overlays that can be shown in a container, hidden, dismissed and
 * toggled visible.
 */
package com.mellabex.arsdk.state;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Notification views
 */
public interface NotificationView {

    void hide();

    void show(@NonNull ViewGroup containerView, ViewGroup rootView, @Nullable NotificationQueue queue);


    String getTitle();
    void setVisible(final boolean visible);
    void dismiss();


    final class NotificationHelper{

        /**
         * Shows the notification with a null queue, for callers that do not track it in a queue.
         */
        public static void show(NotificationView instance, @NonNull ViewGroup containerView, @Nullable ViewGroup rootView) {
            instance.show(containerView, rootView, null);
        }



    }

}
