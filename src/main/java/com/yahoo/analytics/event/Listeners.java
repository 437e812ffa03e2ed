/*
 * Listener interfaces: one receives an EventData with its transfer manager, the other a named
 * count.
 */
package com.yahoo.analytics.event;

import com.yahoo.analytics.network.BaseTransferManager;

public interface Listeners {

    public interface EventListener {
        public void onEvent(BaseTransferManager manager, EventData event);
    }

    public interface CountListener {
        public void onCount(String name, int count);
    }
}
