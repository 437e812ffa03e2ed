/*
 * The contract for downloading experiences, with progress and results reported through
 * DownloadListener callbacks. pendingCount exposes an AtomicInteger counter that the caller can
 * update.
 */
package com.mellabex.arsdk.state;

import com.mellabex.arsdk.core.ExperienceDownloadInfo;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public interface Downloader {

    void downloadExperiences(String downloadRequestId, List<Experience> experiences,
            DownloadListener listener);

    void downloadExperience(String downloadRequestId, DownloadListener listener);

    interface DownloadListener {

        void onExperiencesLoaded(List<Experience> experiences);

        void onExperienceDownloaded(String id, ExperienceDownloadInfo objectCollectionInfo);

        void onAssetFailed(String id, Throwable e);

        void onComplete();
    }

    AtomicInteger pendingCount();
}
