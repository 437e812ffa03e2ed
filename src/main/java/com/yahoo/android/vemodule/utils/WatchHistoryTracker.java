/*
 * Listens to a VDMSPlayer's play-time updates and saves a watch-history entry once the position
 * reaches 90% of the video's length. The constructor schedules a daily unique WatchHistoryJob with
 * WorkManager. It also subscribes, on the io scheduler, to the stored watch history so that
 * recordedIds mirrors the uuids held in the database. onPlayTimeChanged asks isRecorded to skip
 * videos already in that set, and recordWatch both saves the entry and adds its uuid to the set.
 * The player is held weakly and is assigned from outside; detach unregisters the listener and
 * clears the reference.
 */
package com.yahoo.android.vemodule.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.yahoo.android.vemodule.R;
import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.watchhistory.WatchedVideoEntity;
import com.yahoo.android.vemodule.repository.WatchHistoryRepository;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WatchHistoryTracker extends PlaybackPlayTimeChangedListener.Base {

    /**
     * When false, isRecorded reports false for every id, so each play-time tick past 90% saves the
     * video again.
     */
    private final boolean filteringEnabled;
    private final WatchHistoryRepository historyRepository;
    /**
     * Set to the id of the current item each time its progress is computed, before the 90% test is
     * applied.
     */
    private String lastUuid;
    /**
     * Guarded by synchronizing on the set itself, because the subscription's merge may run on an
     * io thread while play-time callbacks read and add ids.
     */
    private final HashSet<String> recordedIds;
    /**
     * Held weakly so the tracker does not keep the player alive. While this is null or the player
     * has been collected, play-time ticks do nothing.
     */
    public WeakReference<VDMSPlayer> player;

    public static final Companion Companion = new Companion((byte) 0);

    @Override
    public final void onPlayTimeChanged(long currentPlaybackPositionMs, long totalPlaybackPositionMs) {
        MediaItemIdentifier mediaItemIdentifier;
        String id;
        WeakReference<VDMSPlayer> weakReference = this.player;
        if (weakReference != null) {
            VDMSPlayer vDMSPlayer = weakReference.get();
            if (vDMSPlayer != null) {
                MediaItem currentMediaItem = vDMSPlayer.getCurrentMediaItem();
                // Stops quietly when the item, its identifier or its id is missing, or when the id
                // is already recorded.
                if (currentMediaItem != null && (mediaItemIdentifier = currentMediaItem.getMediaItemIdentifier()) != null && (id = mediaItemIdentifier.getId()) != null && !isRecorded(id)) {
                    // Both values are truncated to whole seconds before they are compared. For
                    // example, 89,999 ms of 100,000 ms gives 89 s of 100 s, which is below the 90
                    // s threshold.
                    long positionSeconds = TimeUnit.MILLISECONDS.toSeconds(currentPlaybackPositionMs);
                    long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(totalPlaybackPositionMs);
                    // A total under one second truncates to 0 and is skipped, which avoids
                    // dividing by zero.
                    if (totalSeconds != 0) {
                        float watchedPercent = ((float) positionSeconds) / ((float) totalSeconds) * 100.0f;
                        if (Float.isNaN(watchedPercent)) {
                            throw new IllegalArgumentException("Cannot round NaN value.");
                        }
                        // For example, 95 s of 100 s gives 95.0, which is saved as 95.
                        int roundedPercent = Math.round(watchedPercent);
                        this.lastUuid = id;
                        // A video counts as watched once 90% of it has been played.
                        if (((float) totalSeconds) * 0.9f <= ((float) positionSeconds)) {
                            recordWatch(id, roundedPercent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false for every id when filtering is off, so the caller treats nothing as recorded.
     */
    public final boolean isRecorded(String uuid) {
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        if (!this.filteringEnabled) {
            return false;
        }
        synchronized (this.recordedIds) {
            return this.recordedIds.contains(uuid);
        }
    }

    /**
     * Saves a single entity stamped with the current wall-clock time and the given percent, then
     * marks the uuid as recorded. If saveVideos throws, the uuid is not marked.
     */
    public final void recordWatch(String uuid, int progressPercent) {
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        this.historyRepository.saveVideos(kotlin.collections.CollectionsKt.listOf(new WatchedVideoEntity(uuid, System.currentTimeMillis(), progressPercent, false)));
        synchronized (this.recordedIds) {
            this.recordedIds.add(uuid);
        }
    }

    /**
     * Unregisters only if the player is still reachable. The reference is cleared either way, so
     * later ticks are ignored.
     */
    public final void detach() {
        VDMSPlayer vDMSPlayer;
        WeakReference<VDMSPlayer> weakReference = this.player;
        if (!(weakReference == null || (vDMSPlayer = weakReference.get()) == null)) {
            vDMSPlayer.removePlaybackPlayTimeChangedListener(this);
        }
        this.player = null;
    }

    @Override
    public final void onStall() {
    }

    @Override
    public final void onStallTimedOut(long playbackPosTimeMsSinceEpoch, long pauseTimeMsSinceEpoch, long stalledDurationMs) {
    }

    public WatchHistoryTracker(WatchHistoryRepository watchHistoryRepository) {
        Resources resources;
        Intrinsics.checkParameterIsNotNull(watchHistoryRepository, "watchHistoryRepository");
        this.recordedIds = new HashSet<>();
        this.lastUuid = "";
        Context context = VEModuleHolder.getAppContext();
        // Filtering defaults to true when there is no app context or no resources; otherwise the
        // boolean resource decides.
        this.filteringEnabled = (context == null || (resources = context.getResources()) == null) ? true : resources.getBoolean(R.bool.ve_module_watch_history_filtering_enabled);
        WorkManager workManager = WorkManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(workManager, "WorkManager.getInstance()");
        WorkRequest workRequest = new PeriodicWorkRequest.Builder(WatchHistoryJob.class, 1, TimeUnit.DAYS).addTag("WatchHistoryJob").build();
        Intrinsics.checkExpressionValueIsNotNull(workRequest, "PeriodicWorkRequest.Buil\u2026TAG)\n            .build()");
        // KEEP leaves an already scheduled job with the same unique name in place, so building
        // many trackers still leaves only one daily job.
        workManager.enqueueUniquePeriodicWork("WatchHistoryJob", ExistingPeriodicWorkPolicy.KEEP, (PeriodicWorkRequest) workRequest);
        this.historyRepository = watchHistoryRepository;
        // The 500 ms debounce collapses a burst of database changes into one emission carrying the
        // latest list. These ids come from the DAO reached through VEModuleHolder, not from the
        // repository argument.
        io.reactivex.Flowable<List<WatchedVideoEntity>> watchHistory = VEModuleHolder.getComponent().repository().watchHistoryDao.observeWatchHistory()
                .debounce(500L, TimeUnit.MILLISECONDS);
        Intrinsics.checkExpressionValueIsNotNull(watchHistory, "watchHistoryDao.getWatch\u2026S, TimeUnit.MILLISECONDS)");
        io.reactivex.Flowable observeOn = watchHistory.map((Function) WatchHistoryIdMapper.INSTANCE).subscribeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(observeOn, "watchHistoryRepository.g\u2026scribeOn(Schedulers.io())");

        // Replaces the in-memory ids with the ones currently stored.
        final class MergeRecordedIds extends Lambda implements Function1 {
            MergeRecordedIds() {
                super(1);
            }

            @Override
            public final Object invoke(Object o) {
                List list = (List) o;
                HashSet set = recordedIds;
                Intrinsics.checkExpressionValueIsNotNull(list, "it");
                Collection collection = (Collection) list;
                synchronized (set) {
                    // Both calls run under one lock, so readers never see a half-updated set. For
                    // example, {a, b} merged with [b, c] becomes {b, c}.
                    set.retainAll(collection);
                    set.addAll(collection);
                }
                return Unit.INSTANCE;
            }
        }
        // Errors go to ErrorLogger, completion does nothing, and each id list is handed to
        // MergeRecordedIds on the thread delivering the emission.
        io.reactivex.rxkotlin.SubscribersKt.subscribeBy(observeOn, (Function1) ErrorLogger.INSTANCE, (kotlin.jvm.functions.Function0<Unit>) () -> Unit.INSTANCE, (Function1) new MergeRecordedIds());
    }

    /**
     * Has no members; the byte constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
