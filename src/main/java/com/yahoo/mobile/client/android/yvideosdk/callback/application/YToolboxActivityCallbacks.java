/*
 * Relays Activity lifecycle events to the video toolboxes that belong to that Activity, using
 * three weak-keyed maps that the caller passes in and keeps sharing. The keys of mToolboxLoaders
 * act as the registry: only a toolbox that is a key there is checked with ownedByActivity and
 * notified. The started, resumed, paused and stopped events are forwarded unchanged. On destroy,
 * each owned toolbox is notified first and then removed from all three maps, so the caller's maps
 * no longer point to it.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerBuilder;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolboxWithActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pass through lifecycle methods from an Activity's lifecycle to the toolboxes owned by that Activity.
 * When an Activity is destroyed, its toolboxes are also removed from the shared collections.
 */
public class YToolboxActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Keyed by container view, so finding the entries of a toolbox means scanning every value.
     */
    final private WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> mToolboxInstances;

    /**
     * Only the keys are read here; the builder values are never used by these callbacks.
     */
    final private WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> mToolboxLoaders;

    /**
     * Never read here; entries are only removed when their toolbox's Activity is destroyed.
     */
    final private WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> mToolboxPlayers;

    public YToolboxActivityCallbacks(
            final WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> toolboxInstances,
            final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> toolboxLoaders,
            final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> toolboxPlayers) {

        // The map references are stored, not copied, so entries the caller adds later are seen
        // here and removals here are visible to the caller.
        mToolboxInstances = toolboxInstances;
        mToolboxLoaders = toolboxLoaders;
        mToolboxPlayers = toolboxPlayers;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // No-op
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // WeakHashMap permits a null key, so the null check skips such an entry before
        // ownedByActivity is called.
        for (final Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> entry : mToolboxLoaders.entrySet()) {
            final YVideoToolboxWithActivity toolbox = entry.getKey();

            if (toolbox != null && toolbox.ownedByActivity(activity)) {
                toolbox.onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (final Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> entry : mToolboxLoaders.entrySet()) {
            final YVideoToolboxWithActivity toolbox = entry.getKey();

            if (toolbox != null && toolbox.ownedByActivity(activity)) {
                toolbox.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (final Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> entry : mToolboxLoaders.entrySet()) {
            final YVideoToolboxWithActivity toolbox = entry.getKey();

            if (toolbox != null && toolbox.ownedByActivity(activity)) {
                toolbox.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (final Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> entry : mToolboxLoaders.entrySet()) {
            final YVideoToolboxWithActivity toolbox = entry.getKey();

            if (toolbox != null && toolbox.ownedByActivity(activity)) {
                toolbox.onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // No-op
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An explicit iterator is used so the current entry can be removed with iterator.remove
        // while looping; calling remove on the map itself during the loop would make the iteration
        // fail with ConcurrentModificationException.
        for (final Iterator<Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder>> iterator =
             mToolboxLoaders.entrySet().iterator();
             iterator.hasNext();
             ) {

            final Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> entry = iterator.next();
            final YVideoToolboxWithActivity toolbox = entry.getKey();

            if (toolbox != null && toolbox.ownedByActivity(activity)) {
                // The toolbox is notified before its map entries are dropped, so it is still
                // registered while it handles the destroy event.
                toolbox.onActivityDestroyed(activity);

                // Clear out our collections as well
                iterator.remove();
                // Removing from a different map does not disturb the iteration over
                // mToolboxLoaders.
                mToolboxPlayers.remove(toolbox);


                // The whole map is scanned, with no early exit, so a toolbox registered under
                // several views loses every one of those entries.
                for (final Iterator<Map.Entry<ViewGroup, WeakReference<YVideoToolboxWithActivity>>> instanceIterator =
                     mToolboxInstances.entrySet().iterator();
                     instanceIterator.hasNext();
                     ) {

                    final WeakReference<YVideoToolboxWithActivity> toolboxMapItem =
                            instanceIterator.next().getValue();

                    // A null value is skipped, and get() returns null once the toolbox has been
                    // garbage-collected, so such entries are left in place.
                    if (toolboxMapItem != null) {
                        final YVideoToolboxWithActivity toolboxFromMap = toolboxMapItem.get();

                        // This toolbox belongs to the destroyed activity, so drop its instance entry
                        if (toolboxFromMap != null && toolboxFromMap.equals(toolbox)) {
                            instanceIterator.remove();
                        }
                    }
                }
            }
        }
    }
}
