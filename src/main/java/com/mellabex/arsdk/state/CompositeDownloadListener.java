/*
 * Fans each DownloadListener callback out to every registered listener in registration order.
 * Every method is synchronized on the instance, so a listener added from another thread during a
 * dispatch waits until that dispatch ends. completed turns true once onExperiencesLoaded has been
 * forwarded to all listeners.
 */
package com.mellabex.arsdk.state;

import com.mellabex.arsdk.core.ExperienceDownloadInfo;
import com.mellabex.arsdk.state.Downloader.DownloadListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A DownloadListener which distributes the callbacks to multiple listeners */
public final class CompositeDownloadListener implements DownloadListener {
    List<DownloadListener> listeners;
    boolean completed;

    public CompositeDownloadListener() {
        super();

        this.listeners = new ArrayList();
    }

    @Override
    public final synchronized void onAssetFailed(String assetUrl, Throwable error) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(assetUrl, "assetUrl");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(error, "error");

        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            DownloadListener item = (DownloadListener)iterator.next();
            // If a listener throws, the listeners after it are skipped and the exception reaches
            // the caller. The same holds for every callback.
            item.onAssetFailed(assetUrl, error);
        }

    }

    /**
     * @param experienceId String
     * @param downloadInfo ExperienceDownloadInfo
     */
    @Override
    public final synchronized void onExperienceDownloaded(String experienceId,
            ExperienceDownloadInfo downloadInfo) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceId, "experienceId");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");

        Iterator<DownloadListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            DownloadListener item = iterator.next();
            item.onExperienceDownloaded(experienceId, downloadInfo);

        }

    }

    @Override
    public final synchronized void onComplete() {
        for (DownloadListener listener : listeners) {
            listener.onComplete();
        }
    }

    /**
     * @param experiences List<Experience>
     */
    @Override
    public final synchronized void onExperiencesLoaded(List<Experience> experiences) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experiences, "experiences");

        for (DownloadListener listener : this.listeners) {
            listener.onExperiencesLoaded(experiences);
        }

        // Set only after every listener has returned, so it stays false if one of them throws.
        this.completed = true;
    }

    /**
     * @param listener Downloader.DownloadListener
     */
    public final synchronized void addListener(DownloadListener listener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(listener, "listener");
        // Adding the same listener twice makes it receive each callback twice.
        this.listeners.add(listener);
    }
}
