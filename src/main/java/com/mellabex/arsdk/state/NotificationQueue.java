/*
 * Keeps notification views in stacks keyed by title, each entry a pair of view and Integer.
 * setEnabled and dismiss both go through scheduleUpdate, which reposts updateTask 10 ms later on
 * the Handler of the thread that built the queue. A burst of calls therefore collapses into one
 * run that walks every stack from top to bottom. dismiss removes all pairs holding the given view
 * from its title's stack before that run.
 */
package com.mellabex.arsdk.state;

import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public final class NotificationQueue {
    /**
     * The last element of each Stack is its top, which is why run iterates from size-1 down to 0.
     */
    final HashMap<String, Stack<kotlin.Pair<NotificationView, Integer>>> notificationStacks = new HashMap<>();
    private final Handler handler = new Handler();
    boolean enabled = true;
    private final Runnable updateTask = new Runnable() {
        @Override
        public final void run() {
            Iterator iterator = notificationStacks.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                Stack stack = (Stack)entry.getValue();
                int length = stack.size();
                boolean isFirst = true;

                // Only the top of each stack is handled differently, and only while enabled; the rest get false.
                for(int i = length - 1; i >= 0; --i) {
                    kotlin.Pair item = (kotlin.Pair)stack.get(i);
                    // When disabled, even the top view only gets setVisible(false).
                    if (isFirst && enabled) {
                        ((NotificationView)item.getFirst()).dismiss();
                        isFirst = false;
                    } else {
                        ((NotificationView)item.getFirst()).setVisible(false);
                    }
                }
            }

        }
    };

    public final void setEnabled(boolean value) {
        enabled = value;
        scheduleUpdate();
    }

    final void scheduleUpdate() {
        // Removing first keeps at most one pending updateTask, so only the last call's timing
        // counts.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 10L);
    }

    public final void dismiss(NotificationView notification) {
        if (notification != null) {
            Stack stack = (Stack)notificationStacks.get(notification.getTitle());
            if (stack != null) {
                // The view stays visible only if it was the stack's sole entry, checked before
                // removal.
                notification.setVisible(stack.size() == 1);
                stack.removeIf(new NotificationMatcher(notification));
                scheduleUpdate();
            }
        }
    }
}
