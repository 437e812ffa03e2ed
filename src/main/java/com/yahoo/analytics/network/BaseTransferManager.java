/*
 * Provides common plumbing for managers that do their work as tasks on a serial executor. It holds
 * a Properties and an Android Context for subclasses, a currentData value and a listener list.
 * Subclasses override refreshData to rebuild currentData, then call notifyListeners. refresh,
 * addListener and getCurrentData each route their work through this executor.
 */
package com.yahoo.analytics.network;

import android.content.Context;

import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.EventData;
import com.yahoo.analytics.event.Listeners;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Base TrnasferManager class which has implementation of some general used
 * methods designed for different components extending it.
 * TransferManager uses this class.
 */

public abstract class BaseTransferManager extends com.yahoo.executor.ReentrantSerialExecutor {
    protected final Properties properties;
    protected final Context context;


    /**
     * Set by subclasses inside refreshData; it stays null until a subclass assigns it.
     */
    protected EventData currentData;
    protected List<Listeners.EventListener> listeners = new ArrayList<Listeners.EventListener>();


    public BaseTransferManager(final String name, final BaseExecutor executor,
                               Properties properties, final Context context) {
        super(name, executor);
        this.properties = properties;
        this.context = context;
    }

    protected void refreshData() {
        // Overriders call super first, so with assertions enabled, a refresh that runs outside
        // this manager's own executor fails here. refresh below meets this by calling it from a
        // submitted task.
        assert ReentrantSerialExecutor.current() == this;
    }

    protected final void notifyListeners() {
        final BaseTransferManager manager = this;
        // The listener list is read when the task runs; the currentData field is captured when it is
        // submitted, so each notification carries the currentData of its own call.
        final EventData snapshot = currentData;
        submit(new Runnable() {
            @Override
            public void run() {
                for (Listeners.EventListener listener : listeners) {
                    listener.onEvent(manager, snapshot);
                }
            }
        });
    }

    protected final void addListener(final Listeners.EventListener listener) {
        // A null listener is ignored instead of being queued into the list.
        if (listener == null) return;
        execute(new Runnable() {
            @Override
            public void run() {
                listeners.add(listener);
            }
        });
    }

    protected void refresh(final Callbacks.CompleteCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The callback runs in the same task right after refreshData, so it sees the
                // rebuilt data.
                refreshData();
                Callbacks.CompleteCallback complete = callback;
                if (complete != null) complete.onComplete();
            }
        };
        submit(runnable);
    }

    public final EventData getCurrentData() {
        // A one-element array carries the result out because the anonymous Runnable cannot assign
        // a local variable of this method.
        final EventData[] ret = new EventData[1];
        execute(new Runnable() {
            @Override
            public void run() {
                ret[0] = currentData;
            }
        });
        return ret[0];
    }
}
