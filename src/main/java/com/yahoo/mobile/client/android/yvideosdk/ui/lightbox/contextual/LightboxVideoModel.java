package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.share.concurrent.MainThreadUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Represents the data to power a single item ({@link LightboxVideoViewHolder}
 */

public class LightboxVideoModel {

    private final List<ContextualManager> contextualManagers;
    private final List<ContextualAdapter> contextualAdapters;
    private final SapiMediaItem mediaItem;

    private WeakReference<Listener> listenerReference;
    private boolean queryingManagers;

    public LightboxVideoModel(SapiMediaItem mediaItem, List<ContextualManager> contextualManagers) {
        this.contextualManagers = new ArrayList<>();
        contextualAdapters = new ArrayList<>();
        this.mediaItem = mediaItem;
        this.contextualManagers.addAll(contextualManagers);
    }

    /**
     * Register the listener and fetch contextual adapters.
     *
     * The listener will be notified when all of the adapters from the {@link
     * #contextualManagers} have been added. If the adapters are already available, the listener
     * is notified immediately.
     *
     * @param listener Listener to notify when set of adapters have been received.
     */
    public void register(Listener listener) {
        if (contextualAdapters.isEmpty() && !contextualManagers.isEmpty()) {
            // Only fetch the adapters if we don't have any and we have managers to ask for adapters
            this.listenerReference = new WeakReference<>(listener);
            getAdaptersFromManagers();
        } else {
            // Immediately notify the listener
            listener.onAdapters(new ArrayList<>(contextualAdapters));
        }
    }

    private void getAdaptersFromManagers() {
        if (queryingManagers) {
            return;
        }

        queryingManagers = true;
        final HashMap<ContextualManager, ContextualAdapter> adapterMap = new HashMap<>();
        for (final ContextualManager manager : contextualManagers) {
            manager.getContextualAdapterFor(YVideoInfo.fromMediaItem(mediaItem), new ContextualManager.Callback() {
                @Override
                public void onContextualAdapter(ContextualAdapter contextualAdapter) {
                    mergeAdaptersOnMainThread(adapterMap, manager, contextualAdapter);
                }
            });
        }
    }

    private void mergeAdaptersOnMainThread(
        final HashMap<ContextualManager, ContextualAdapter> adapterMap,
        final ContextualManager manager,
        final ContextualAdapter contextualAdapter) {
        MainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                adapterMap.put(manager, contextualAdapter);
                // If all of the adapters are there, then order them in the original order
                // the managers were provided in and notify the listener
                if (contextualManagers.size() == adapterMap.size()) {
                    // Add the adapters in order of how the managers were passed in
                    contextualAdapters.clear();
                    for (ContextualManager orderedManager : contextualManagers) {
                        contextualAdapters.add(adapterMap.get(orderedManager));
                    }
                    notifyListener();
                }
            }
        });
    }

    private void notifyListener() {
        Listener listener = listenerReference.get();
        if (listener != null) {
            listener.onAdapters(new ArrayList<>(contextualAdapters));
            listenerReference = null;
        }
        queryingManagers = false;
    }

    public SapiMediaItem getMediaItem() {
        return mediaItem;
    }

    public interface Listener {
        /**
         * @param adapters to notify the listener with.
         */
        void onAdapters(List<ContextualAdapter> adapters);
    }

}
