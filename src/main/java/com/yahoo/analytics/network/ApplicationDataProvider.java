/*
 * Turns Android application callbacks into LifecycleEvent values that are published to this
 * provider's listeners. Calling refresh registers an activity lifecycle listener and a component
 * callback with the Application on the first run only, then reports completion to the optional
 * callback. Each later activity transition or memory trim replaces the shared currentData with a
 * new event and then notifies listeners, and both steps run inside one runAsync task. Events are
 * produced only after refresh has run at least once, and currentData holds just the most recent
 * event.
 */
package com.yahoo.analytics.network;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.LifecycleEvent;
import com.yahoo.analytics.event.LifecycleEvent.LifecycleState;
import com.yahoo.executor.BaseExecutor;

import java.util.Properties;

/**
 * This provider reports application lifecycle and memory trim events
 * to its listeners once the callbacks have been registered.
 */

public final class ApplicationDataProvider extends BaseTransferManager {
    /**
     * Kept so refresh can register callbacks on the Application itself, since the base class is
     * given only the application context.
     */
    protected Application application;
    /**
     * Guards against registering the lifecycle and memory callbacks more than once when
     * refresh is called repeatedly.
     */
    protected boolean registered = false;

    public ApplicationDataProvider(String name,
                                   BaseExecutor executor,
                                   Properties properties,
                                   Application application) {
        super(name, executor, properties, application.getApplicationContext());
        this.application = application;
    }

    @Override
    protected void refresh(final Callbacks.CompleteCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Without this check each refresh would add another activity listener and another
                // component callback, and every transition or trim would then be reported once per
                // registration.
                if (!registered) {
                    // Inside the anonymous classes below, this refers to them, so the outer
                    // provider is captured here for the notifyListeners call.
                    final ApplicationDataProvider provider = ApplicationDataProvider.this;
                    application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
                    // Configuration changes and the low-memory signal are left empty, so only trim
                    // levels produce events from this callback.
                    application.registerComponentCallbacks(new ComponentCallbacks2() {
                        @Override
                        public void onConfigurationChanged(Configuration newConfig) {
                        }

                        @Override
                        public void onLowMemory() {
                        }

                        @Override
                        public void onTrimMemory(final int level) {
                            // The trim level is final so the deferred task can read it, and the
                            // mapping and notification happen later through runAsync rather than
                            // inside the system callback itself.
                            runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    // Each listed trim constant maps to the LifecycleState of the
                                    // same name, and any level not listed falls to UNKNOWN, so
                                    // listeners still get an event for it.
                                    switch (level) {

                                        case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                                            currentData = new LifecycleEvent(LifecycleState.TRIM_MEMORY_RUNNING_MODERATE);
                                            break;

                                        case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                                            currentData = new LifecycleEvent(LifecycleState.TRIM_MEMORY_RUNNING_LOW);
                                            break;

                                        case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                                            currentData = new LifecycleEvent(LifecycleState.TRIM_MEMORY_RUNNING_CRITICAL);
                                            break;

                                        case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                                            currentData = new LifecycleEvent(LifecycleState.TRIM_MEMORY_UI_HIDDEN);
                                            break;

                                        case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                                            currentData = new LifecycleEvent(LifecycleState.TRIM_MEMORY_BACKGROUND);
                                            break;

                                        case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                                            currentData = new LifecycleEvent(LifecycleState.TRIM_MEMORY_MODERATE);
                                            break;

                                        case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                                            currentData = new LifecycleEvent(LifecycleState.TRIM_MEMORY_COMPLETE);
                                            break;

                                        default:
                                            currentData = new LifecycleEvent(LifecycleState.UNKNOWN);
                                            break;
                                    }
                                    // currentData is assigned before this call in the same runnable, so
                                    // listeners are notified after the event for this level is in
                                    // place.
                                    provider.notifyListeners();
                                }
                            });
                        }
                    });
                    // Set after both registrations, so later refresh calls skip straight to
                    // reporting completion.
                    ApplicationDataProvider.this.registered = true;
                }
                // Completion is reported on every refresh, whether or not registration happened in
                // this call, and a null callback is simply skipped.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Each reported activity transition becomes a fresh LifecycleEvent that carries only the
     * state, not which activity caused it.
     */
    final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        /**
         * Private so that only the enclosing provider creates it, which binds it to that
         * provider's currentData and listeners.
         */
        private ActivityLifecycleListener() {
        }

        /**
         * Every handler here follows the same pattern: capture the outer provider, then in an
         * async task overwrite currentData and call notifyListeners, so the event is in place
         * before any listener runs.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            final ApplicationDataProvider provider = ApplicationDataProvider.this;
            runAsync(new Runnable() {
                @Override
                public void run() {
                    currentData = new LifecycleEvent(LifecycleState.ACTIVITY_CREATED);
                    provider.notifyListeners();
                }
            });
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            final ApplicationDataProvider provider = ApplicationDataProvider.this;
            runAsync(new Runnable() {
                @Override
                public void run() {
                    currentData = new LifecycleEvent(LifecycleState.ACTIVITY_DESTROYED);
                    provider.notifyListeners();
                }
            });
        }

        @Override
        public void onActivityPaused(Activity activity) {
            final ApplicationDataProvider provider = ApplicationDataProvider.this;
            runAsync(new Runnable() {
                @Override
                public void run() {
                    currentData = new LifecycleEvent(LifecycleState.ACTIVITY_PAUSED);
                    provider.notifyListeners();
                }
            });
        }

        @Override
        public void onActivityResumed(Activity activity) {
            final ApplicationDataProvider provider = ApplicationDataProvider.this;
            runAsync(new Runnable() {
                @Override
                public void run() {
                    currentData = new LifecycleEvent(LifecycleState.ACTIVITY_RESUMED);
                    provider.notifyListeners();
                }
            });
        }

        /**
         * Saving instance state produces no event, so listeners never see it.
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            final ApplicationDataProvider provider = ApplicationDataProvider.this;
            runAsync(new Runnable() {
                @Override
                public void run() {
                    currentData = new LifecycleEvent(LifecycleState.ACTIVITY_STARTED);
                    provider.notifyListeners();
                }
            });
        }

        @Override
        public void onActivityStopped(Activity activity) {
            final ApplicationDataProvider provider = ApplicationDataProvider.this;
            runAsync(new Runnable() {
                @Override
                public void run() {
                    currentData = new LifecycleEvent(LifecycleState.ACTIVITY_STOPPED);
                    provider.notifyListeners();
                }
            });
        }
    }
}
