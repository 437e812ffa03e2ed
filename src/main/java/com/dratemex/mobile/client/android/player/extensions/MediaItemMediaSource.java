package com.dratemex.mobile.client.android.player.extensions;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Timeline.Period;
import com.google.android.exoplayer2.Timeline.Window;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.ClippingMediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * MediaSource that merges the content source of a MediaItem
 * with the media sources of the items of its breaks
 */
public class MediaItemMediaSource implements MediaSource {
    private static final String TAG = MediaItemMediaSource.class.getSimpleName();

    /*
     * Mapping of all content and ad media sources
     */
    private final Map<Source, MediaSource> sourceItemMap = new HashMap<>();

    /*
     * Mapping of all sources and the timelines each of them provides
     */
    private final Map<MediaSource, Timeline> sourceTimelineMap = new HashMap<>();

    /*
     * Mapping of media periods to the media sources that created them
     */
    private final Map<MediaPeriod, MediaSource> mediaPeriodSourceMap = new HashMap<>();

    /*
     * Ad sources whose period the player released and did not create again: it has moved on past those ads
     */
    private final Set<MediaSource> leftAdSources = new CopyOnWriteArraySet<>();

    /*
     * Media breaks incl. ad breaks source
     */
    private final MediaItem contentMediaItem;
    private final MediaSourceProvider mediaSourceProvider;

    /*
     * Metadata containing media breaks, etc
     */
    private MediaMetadata mediaMetadata;

    /*
     * Listener from the parent Source
     */
    private MediaSourceCaller parentListener;

    /*
     * Manifest received from the content MediaSource
     */
    private Object manifest;

    /**
     * Event listener for telemetry-ish reporting
     */
    private MediaSourceCaller telemetryishListener;

    private SingleWindowTimeline timeline;
    private ExoPlayer exoPlayer;
    private TransferListener transferListener;

    /*
     * the content source is Dash
     * if true, then the content timeline will be exposed directly
     * otherwise, timeline will be reported based on a merge of content period and ad periods
     */
    private boolean isDashContent;

    public MediaItemMediaSource(final MediaSourceProvider mediaSourceProvider, final MediaItem contentMediaItem, final MediaSourceCaller telemetryishListener) {
        this.contentMediaItem = contentMediaItem;
        this.mediaSourceProvider = mediaSourceProvider;
        this.telemetryishListener = telemetryishListener;
    }

    public Object getManifest() {
        return manifest;
    }

    /**
     * Every Source is entered into sourceItemMap before any child is prepared. A child may report
     * its timeline during its own prepareSource call; the count check in maybeNotifyTimeline then
     * still sees fewer timelines than sources, so nothing is published until every child has
     * reported.
     */
    @Override
    public synchronized void prepareSource(MediaSourceCaller listener, TransferListener transferListener) {
        this.parentListener = listener;
        this.transferListener = transferListener;
        exoPlayer = exoPlayer;

        // create media sources
        final MediaItem mediaItem = contentMediaItem;

        // The content Source is the key used later to find the content MediaSource and its
        // timeline. If a break item's Source is equal to it, that item's entry replaces the
        // content entry.
        final Source contentSource = mediaItem.getSource();
        final MediaSource contentMediaSource = mediaSourceProvider.createMediaSource(contentSource);
        sourceItemMap.put(contentSource, contentMediaSource);

        //TODO need proper protocol identifiers
        // if the content source is Dash
        if (contentMediaSource instanceof DashMediaSource) {
            isDashContent = true;
        }

        // add MediaSources for the break items that have a streaming url
        final List<Break> breaks = mediaItem.getBreaks();
        // Only break items with a non-empty streaming URL get their own MediaSource. Items with no
        // Source are treated as ads inside the content stream when the metadata is built. A
        // non-null Source with an empty URL has no entry, so it ends up disabled and errored in
        // the metadata.
        for (int mediaBreakIndex = 0; mediaBreakIndex < breaks.size(); mediaBreakIndex++) {
            Break aBreak = breaks.get(mediaBreakIndex);
            final List<BreakItem> breakItems = aBreak.getBreakItems();
            for (int adIndex = 0; adIndex < breakItems.size(); adIndex++) {
                final BreakItem adItem = breakItems.get(adIndex);
                final Source adSource = adItem.getSource();

                if (adSource != null && !TextUtils.isEmpty(adSource.getStreamingUrl())) {
                    final MediaSource adMediaSource = mediaSourceProvider.createMediaSource(adSource);
                    // Items whose Sources are equal share one map entry, and a later created
                    // MediaSource replaces an earlier one. Only the MediaSource left in the map is
                    // prepared.
                    sourceItemMap.put(adItem.getSource(), adMediaSource);
                }
            }
        }

        // prepare all sources
        for (final MediaSource mediaSource : sourceItemMap.values()) {
            mediaSource.prepareSource(sourceTimelineListener, transferListener);
        }
    }

    /**
     * This method syncs up Break related data between the Media item that underpins this MediaSource
     * and the underlying Media sources
     *
     * Media sources are created for break items with a valid source that have none yet.
     * If a break item is deactivated, the timeline is recomputed.
     *
     * @param updatedBreak the ad break to be updated
     */
    public void updateAdBreak(Break updatedBreak) {

        if (updatedBreak == null || updatedBreak.getBreakItems() == null || updatedBreak.getBreakItems().isEmpty()) {
            return;
        }

        boolean requiresUpdate = false;

        // process all BreakItems
        for (final BreakItem breakItem : (List<BreakItem>) updatedBreak.getBreakItems()) {
            final Source breakItemSource = breakItem.getSource();
            if (breakItemSource == null) {
                requiresUpdate |= breakItem.isDeactivated();
                continue;
            }

            // A newly added source does not force a recompute here. It reaches maybeNotifyTimeline
            // later, through sourceTimelineListener, once its timeline arrives. Until then the
            // size check keeps the published timeline unchanged.
            if (sourceItemMap.get(breakItemSource) == null && breakItem.hasValidSource()) {
                // break has been updated even though content timeline already created. add media source now
                final MediaSource mediaSourceForBreakItem = mediaSourceProvider.createMediaSource(breakItemSource);
                sourceItemMap.put(breakItem.getSource(), mediaSourceForBreakItem);
                mediaSourceForBreakItem.prepareSource(sourceTimelineListener, transferListener);
            } else if (breakItem.isDeactivated()) {
                // the timeline has to be recomputed
                requiresUpdate = true;
            }
        }

        // if no break items need to be updated, no need to do anything here
        if (!requiresUpdate) {
            return;
        }

        // recompute timeline and notify if we can create a usable metadata object
        maybeNotifyTimeline();
    }

    /**
     * This method creates MediaMetadata and notifies Exo of the new updated ContentTimeline timeline
     */
    public synchronized void maybeNotifyTimeline() {
        // Publish only when every MediaSource in sourceItemMap has reported a timeline. A source
        // that never reports keeps every later update from being published.
        if (sourceItemMap.size() != sourceTimelineMap.size()) {
            return;
        }

        mediaMetadata = new MediaMetadata(contentMediaItem, sourceItemMap, sourceTimelineMap, leftAdSources);

        // Nothing is published when the content timeline produced no periods, or after
        // releaseSource has cleared the parent listener.
        if (mediaMetadata.periodMetaData.isEmpty() || parentListener == null) return;

        // With DASH content the child timeline is passed through unchanged, so createPeriod can
        // hand period ids straight to the child sources.
        if (isDashContent) {
            // publish the actual media source timeline (from content mediaSource)
            final Timeline timeline = sourceTimelineMap.get(sourceItemMap.get(contentMediaItem.getSource()));
            parentListener.onSourceInfoRefreshed(MediaItemMediaSource.this, timeline);
            // Telemetry-ish specifically requires that content timeline be used
            telemetryishListener.onSourceInfoRefreshed(MediaItemMediaSource.this, timeline);
        } else {
            // The merged timeline is rebuilt on every notification, and createPeriod resolves
            // period ids against the latest one. Non-DASH playback therefore needs at least one
            // notification before the first createPeriod.
            timeline = new SingleWindowTimeline(mediaMetadata, sourceTimelineMap.get(sourceItemMap.get(contentMediaItem.getSource())));
            parentListener.onSourceInfoRefreshed(MediaItemMediaSource.this, timeline);
            telemetryishListener.onSourceInfoRefreshed(MediaItemMediaSource.this, timeline);
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        for (final MediaSource mediaSource : sourceItemMap.values()) {
            mediaSource.maybeThrowSourceInfoRefreshError();

        }
    }

    /**
     * Non-DASH period ids refer to slices of the merged timeline, which the child sources do not
     * know. Each id is mapped back to its PeriodMetaData, and the child period is created with the
     * content period's own uid. Every created period is recorded with its source so releasePeriod
     * can hand it back.
     */
    @Override
    public MediaPeriod createPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs) {
        // content period is playing just return the actual period
        // otherwise look up the adSource from the position and create the period
        if (!mediaPeriodId.isAd()) {
            final MediaSource mediaSource = sourceItemMap.get(contentMediaItem.getSource());
            if (isDashContent) {
                MediaPeriod mediaPeriod = mediaSource.createPeriod(mediaPeriodId, allocator, startPositionUs);
                mediaPeriodSourceMap.put(mediaPeriod, mediaSource);
                return mediaPeriod;
            } else {
                // when there are multiple period present from a source media item needs to
                // create this content period in way that all the clipping can be considered during playback
                final PeriodMetaData periodMetaData = mediaMetadata.periodMetaData.get(timeline.getIndexOfPeriod(mediaPeriodId.periodUid));
                final MediaPeriod mediaPeriod = mediaSource.createPeriod(new MediaPeriodId(periodMetaData.uniquePeriodId), allocator, startPositionUs);
                // -9223372036854775807L is C.TIME_UNSET
                if (periodMetaData.endUs == -9223372036854775807L || periodMetaData.endUs == Long.MIN_VALUE || periodMetaData.endUs >= 0) {
                    // Slice bounds are positions on the whole source timeline, while the child
                    // period counts from its own start. Example: with 60s of earlier periods, a
                    // slice from 70s to 90s is clipped to 10s–30s inside the period.
                    final long sourceOffset = getMediaPeriodOffsetFor(mediaSource, periodMetaData.contentPeriodIndex);
                    final long startClip = periodMetaData.startUs - sourceOffset;
                    final long endClip = periodMetaData.endUs - sourceOffset;
                    ClippingMediaPeriod clippingMediaPeriod = new ClippingMediaPeriod(mediaPeriod, true, startClip, endClip);
                    mediaPeriodSourceMap.put(clippingMediaPeriod, mediaSource);
                    return clippingMediaPeriod;
                }
                mediaPeriodSourceMap.put(mediaPeriod, mediaSource);
                return mediaPeriod;
            }
        }

        final PeriodMetaData currentPeriod = mediaMetadata.periodMetaData.get(timeline.getIndexOfPeriod(mediaPeriodId.periodUid));
        final AdMetaData adMetaData = currentPeriod.periodGroups.get(mediaPeriodId.adGroupIndex)
            .adData.get(mediaPeriodId.adIndexInAdGroup);
        final MediaSource adMediaSource = sourceItemMap.get(adMetaData.getSource());
        if (isDashContent) {
            MediaPeriod mediaPeriod = adMediaSource.createPeriod(mediaPeriodId, allocator, startPositionUs);
            mediaPeriodSourceMap.put(mediaPeriod, adMediaSource);
            return mediaPeriod;
        } else if (adMetaData instanceof ServerAdMetaData) {
            // the content offset from which this ad is created to be taken into account clip the exact portion of content
            // since the source has hard timestamps and exoplayer  does not take that into consideration while creating clip
            long sourceOffset = getMediaPeriodOffsetFor(adMediaSource, currentPeriod.contentPeriodIndex);
            // A server ad is a range of the content stream, so its period is created from the
            // slice's content period uid and clipped to clipStartUs..clipEndUs. The offset comes
            // from the slice's contentPeriodIndex, not from the ad's own periodIndex.
            MediaPeriod servedAdMediaPeriod = adMediaSource.createPeriod(new MediaPeriodId(currentPeriod.uniquePeriodId), allocator, startPositionUs);
            final ServerAdMetaData serverAdMetaData = (ServerAdMetaData)adMetaData;
            ClippingMediaPeriod clippingAdMediaPeriod = new ClippingMediaPeriod(servedAdMediaPeriod, true, serverAdMetaData.clipStartUs - sourceOffset, serverAdMetaData.clipEndUs - sourceOffset);
            mediaPeriodSourceMap.put(clippingAdMediaPeriod, adMediaSource);
            return clippingAdMediaPeriod;
        } else {
            // A separately sourced ad is played whole, as the period whose uid was taken from
            // period 0 of its own timeline.
            final MediaPeriod adMediaPeriod = adMediaSource.createPeriod(new MediaPeriodId(adMetaData.uniquePeriodId), allocator, startPositionUs);
            mediaPeriodSourceMap.put(adMediaPeriod, adMediaSource);
            leftAdSources.remove(adMediaSource);
            return adMediaPeriod;
        }
    }

    // Returns the summed duration of the periods of the given source that come before contentPeriodIndex,
    // so that clip positions on the source's timeline can be turned into positions within the period.
    private long getMediaPeriodOffsetFor(MediaSource adMediaSource, int contentPeriodIndex) {
        long sourceOffset = 0;
        final Timeline sourceTimeline = sourceTimelineMap.get(adMediaSource);
        // Throws if contentPeriodIndex exceeds the number of periods in that source's timeline. It
        // returns 0 for index 0.
        for (int periodIndex = 0; periodIndex < contentPeriodIndex; periodIndex++) {
            sourceOffset += sourceTimeline.getPeriod(periodIndex, new Period()).durationUs;
        }
        return sourceOffset;
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        // The player releases an ad's period on its own thread as it moves on to what follows, before it reads a
        // timeline again, while MediaItemAdManager marks the ad watched on the main thread only after that: the
        // timelines read from here on show the ad played, so one that comes in between does not take the player back
        // to the ad.
        final MediaSource source = mediaPeriodSourceMap.remove(mediaPeriod);
        if (source != null && source != sourceItemMap.get(contentMediaItem.getSource())) {
            leftAdSources.add(source);
        }
        // let the media source that produced this period release it
        if (mediaPeriod instanceof ClippingMediaPeriod) {
            // The child source created the inner period, not the ClippingMediaPeriod wrapper, so
            // the inner one is what gets released. The wrapper itself must have been recorded by
            // createPeriod.
            source.releasePeriod(((ClippingMediaPeriod) mediaPeriod).mediaPeriod);
        } else {
            if (source != null)
                source.releasePeriod(mediaPeriod);
        }
    }

    @Override
    public synchronized void releaseSource(MediaSourceCaller listener) {
        for (final MediaSource mediaSource : sourceItemMap.values()) {
            // Children are released only when the caller passes the same listener that was given
            // to prepareSource. The parent listener is cleared in either case, which stops further
            // notifications.
            if (listener == parentListener) {
                mediaSource.releaseSource(sourceTimelineListener);
            }
        }

        sourceTimelineMap.clear();
        parentListener = null;
    }

    public long getPeriodStartOffsetUs(int period) {
        // A negative or out-of-range index, or missing metadata, gives 0 rather than an exception.
        if (mediaMetadata != null && mediaMetadata.periodMetaData != null && period < mediaMetadata.periodMetaData.size()) {
            try {
                return mediaMetadata.periodMetaData.get(period).startUs;
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                Log.e(TAG, "something wrong happened while finding content period offset ", e);
                return 0l;
            }
        }
        return 0l;
    }

    public long getPeriodAdStartOffsetUs(int period, int adGroup, int adIndex) {
        if (mediaMetadata != null && mediaMetadata.periodMetaData != null && period < mediaMetadata.periodMetaData.size()) {
            try {
                return mediaMetadata.periodMetaData.get(period).periodGroups.get(adGroup).adData.get(adIndex).getAdStartUs();
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                Log.e(TAG, "something wrong happened while finding ad period offset ", e);
                return 0l;
            }
        }
        return 0l;
    }

    @Override
    public void addEventListener(Handler eventHandler, MediaSourceEventListener eventListener) {
        // TODO support the exo event listener
    }

    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {
        // TODO support the exo event listener
    }

    @Override
    public void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener) {
    }

    @Override
    public void removeDrmEventListener(DrmSessionEventListener eventListener) {
    }

    @Override
    public com.google.android.exoplayer2.MediaItem getMediaItem() {
        final Source source = contentMediaItem.getSource();
        return com.google.android.exoplayer2.MediaItem.fromUri(source == null || source.getStreamingUrl() == null ? "" : source.getStreamingUrl());
    }

    @Override
    public synchronized void enable(MediaSourceCaller caller) {
        for (final MediaSource mediaSource : sourceItemMap.values()) {
            mediaSource.enable(sourceTimelineListener);
        }
    }

    @Override
    public synchronized void disable(MediaSourceCaller caller) {
        for (final MediaSource mediaSource : sourceItemMap.values()) {
            mediaSource.disable(sourceTimelineListener);
        }
    }

    /**
     * This listener will be added to all media sources.
     */
    private final MediaSourceCaller sourceTimelineListener = new MediaSourceCaller() {
        // Runs for every child source, including repeated refreshes. Each call replaces that
        // source's timeline and recomputes the metadata.
        @Override
        public void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline) {
            // refresh the source timeline map
            sourceTimelineMap.put(mediaSource, timeline);

            // assign manifest from content source
            if (sourceItemMap.get(MediaItemMediaSource.this.contentMediaItem.getSource()) == mediaSource) {
                // Only the content source's manifest is kept; manifests from ad sources are
                // ignored.
                MediaItemMediaSource.this.manifest = timeline.isEmpty() ? null : timeline.getWindow(0, new Window()).manifest;
            }
            // trigger the metadata coalescing.
            maybeNotifyTimeline();
        }
    };

    /**
     * This class is built from scratch on each notification and holds the content timeline cut
     * into slices, each with the ad groups that start inside it. Slices are ordered by content
     * period, then by position within it.
     */
    static class MediaMetadata {
        List<PeriodMetaData> periodMetaData = new ArrayList<>();
        private final Map<Source, MediaSource> sourceItemMap;
        private final Set<MediaSource> leftAdSources;

        /**
         * MediaMetadata is piped from content timeline and break data from media item
         *
         * @param mediaItem MediaItem featuring ad/media breaks
         * @param sourceItemMap mapping of Sources to Media sources
         * @param sourceTimelineMap mapping of Media sources to timelines
         * @param leftAdSources ad sources the player has moved on past, whose ads count as played when read
         */
        private MediaMetadata(final MediaItem mediaItem, final Map<Source, MediaSource> sourceItemMap, final Map<MediaSource, Timeline> sourceTimelineMap,
                              final Set<MediaSource> leftAdSources) {
            this.sourceItemMap = sourceItemMap;
            this.leftAdSources = leftAdSources;

            // get all periods and populate the playback state
            final Timeline contentTimeline = sourceTimelineMap.get(sourceItemMap.get(mediaItem.getSource()));
            final List<ContentPeriodMetadata> contentPeriodMetadata = new ArrayList<>();

            if (contentTimeline != null) {
                for (int index = 0; index < contentTimeline.getPeriodCount(); index++) {
                    Period period = contentTimeline.getPeriod(index, new Period(), true);
                    contentPeriodMetadata.add(
                        new ContentPeriodMetadata(
                            period.positionInWindowUs,
                            period.positionInWindowUs + period.durationUs, // start position + duration
                            period.uid
                        )
                    );
                }
            }

            // break content periods up into their own PeriodTimelines
            // each period should be entirely ad or content
            //
            // collect the ranges of the breaks whose items have no source of their own,
            // i.e. ads that are part of the content stream
            //

            List<Pair<Long, Long>> mediaBreakRanges = new ArrayList<>();
            for (Break aBreak : (List<Break>) mediaItem.getBreaks()) {

                // process a media break in the playback state
                long mediaBreakStartTimeUs = TimeUnit.MILLISECONDS.toMicros((long) (aBreak.getStartOffset() * 1000.0F));
                // Only items without their own Source count toward the length of a break range.
                // These are the parts of the content stream that are cut out of the content
                // slices. A break made only of sourced items adds no range.
                long mediaBreakLengthUs = 0;

                for (BreakItem breakItem : (List<BreakItem>) aBreak.getBreakItems()) {
                    if (breakItem.getSource() == null) {
                        mediaBreakLengthUs += TimeUnit.MILLISECONDS.toMicros((long) (breakItem.getDuration() * 1000.0F));
                    }
                }

                if (mediaBreakLengthUs != 0) {
                    mediaBreakRanges.add(Pair.create(mediaBreakStartTimeUs, mediaBreakStartTimeUs + mediaBreakLengthUs));
                }
            }

            // Running length of content already sliced. It becomes each slice's windowOffsetUs, so
            // the offsets add up only content time and leave out cut-out break ranges.
            long totalContentSlicePeriodOffset = 0;
            for (int index = 0; index < contentPeriodMetadata.size(); index++) {

                ContentPeriodMetadata contentPeriod = contentPeriodMetadata.get(index);

                Pair<Long, List<PeriodMetaData>> contentPeriods = findContentPeriodsWithin(index, contentPeriod.uniquePeriodId, contentPeriod.startPosition, contentPeriod.endPosition, mediaBreakRanges,
                    totalContentSlicePeriodOffset);
                periodMetaData.addAll(contentPeriods.second);
                totalContentSlicePeriodOffset = contentPeriods.first;
            }

            // add each break as an ad group to the period it starts in.
            // previousAdSourceOffset accumulates the length of the ads without own source that were already added
            long previousAdSourceOffset = 0;
            // previousAdSourceOffset moves break offsets from stream time to content-only time.
            // Example: with a 10s in-stream ad at 30s, a later break at 60s lands at 50s of
            // content time. This holds only if breaks are in ascending start order and each is
            // added once.
            for (PeriodMetaData metaData : periodMetaData) {
                for (Break aBreak : (List<Break>) mediaItem.getBreaks()) {

                    // process a media break in the playback state
                    long mediaBreakOffsetUs = TimeUnit.MILLISECONDS.toMicros((long) (aBreak.getStartOffset() * 1000.0F)) - previousAdSourceOffset;

                    // convert the global offset to a local offset relative to this window
                    long startPositionUs = mediaBreakOffsetUs - metaData.windowOffsetUs;

                    // A break is kept only by the slice whose local range [0, duration) contains
                    // its start. A break exactly at a slice's end is placed at 0 of the next
                    // slice. Example: a 30s in-stream break between slices [0,30s) and [40s,100s)
                    // is skipped by the first and lands at 0 in the second.
                    if (startPositionUs < 0 || startPositionUs >= metaData.getDuration()) {
                        continue;
                    }

                    // add the ad group into the playback state and add the ads
                    AdGroupMetaData adGroup = new AdGroupMetaData(startPositionUs);
                    long breakLengthUs = 0;
                    for (final BreakItem breakItem : (List<BreakItem>) aBreak.getBreakItems()) {
                        // Items that carry a group key, or belong to an inactive break, are added
                        // as inactive ads.
                        boolean enabled = aBreak.getActive() && !breakItem.hasGroupKey();
                        boolean deactivated = breakItem.isDeactivated();
                        if (breakItem.getSource() == null) {
                            long duration = TimeUnit.MILLISECONDS.toMicros((long) (breakItem.getDuration() * 1000.0F));
                            // previousAdSourceOffset is added back, so the clip range is again in
                            // stream time. Example: break at 30s, first item of 10s → clip
                            // 30s–40s.
                            long startTimeOffsetUS = mediaBreakOffsetUs + breakLengthUs + previousAdSourceOffset;
                            long endTimeOffsetUS = startTimeOffsetUS + duration;
                            int periodIndex = findPeriodIndexFor(contentPeriodMetadata, startTimeOffsetUS, endTimeOffsetUS);
                            // A server ad is played from the content Source, not from the item's
                            // own.
                            adGroup.adData.add(new ServerAdMetaData(mediaItem.getSource(), startTimeOffsetUS, endTimeOffsetUS, periodIndex, enabled, deactivated, metaData.uniquePeriodId));
                            breakLengthUs += duration;
                        } else {
                            long duration;
                            MediaSource mediaSource = sourceItemMap.get(breakItem.getSource());
                            Timeline timeline = sourceTimelineMap.get(mediaSource);
                            Object adTimelineUniqueKey;
                            // This sourced item has no reported timeline (e.g. no MediaSource was
                            // created for it). A fresh key and the disabled and errored flags keep
                            // it from being played.
                            if (timeline == null) {
                                // no timeline has been received for this ad source
                                adTimelineUniqueKey = new Object();
                                enabled = false;
                                deactivated = true;
                            } else {
                                Period adPeriod = timeline.getPeriod(0, new Period(), true);
                                adTimelineUniqueKey = adPeriod.uid;
                            }
                            // Duration comes from the ad's first window. C.TIME_UNSET falls back
                            // to the item's own duration.
                            if (timeline == null) {
                                duration = -9223372036854775807L;
                            } else {
                                Window window = timeline.getWindow(0, new Window());
                                duration = window.durationUs;
                            }
                            // if neither the media nor the breakItem has any form of duration then it is considered as an unknown duration
                            if (duration == -9223372036854775807L) {
                                // this media fails to report a duration, then a break is considered to be of unknown duration
                                if (breakItem.getDuration() == -9.223372E18f) {
                                    // C.TIME_UNSET marks an ad whose length is unknown both from
                                    // its media and from the break item.
                                    duration = -9223372036854775807L;
                                } else {
                                    duration = TimeUnit.MILLISECONDS.toMicros((long) (breakItem.getDuration() * 1000.0F));
                                }
                            }
                            // The deactivated flag is passed as the error flag of AdMetaData.
                            adGroup.adData.add(new AdMetaData(duration, breakItem.getSource(), enabled, deactivated, adTimelineUniqueKey));
                        }
                    }
                    // Every group is added even when it has no ads; createAdPlaybackState asserts
                    // at least one ad per group.
                    metaData.periodGroups.add(adGroup);
                    previousAdSourceOffset += breakLengthUs;
                }
            }
        }

        /**
         * Returns the index of the content period that contains the given range, or 0 if there is none
         */
        private int findPeriodIndexFor(List<ContentPeriodMetadata> contentPeriodMetadata, long startTimeOffsetUS, long endTimeOffsetUS) {
            // Returns the first content period that holds the whole range. A range crossing a
            // period boundary, or outside all periods, gives 0.
            for (int index = 0; index < contentPeriodMetadata.size(); index++) {
                ContentPeriodMetadata contentPeriodMetadatum = contentPeriodMetadata.get(index);

                if (startTimeOffsetUS >= contentPeriodMetadatum.startPosition && endTimeOffsetUS <= contentPeriodMetadatum.endPosition) {
                    return index;
                }
            }

            return 0;
        }

        /**
         * Splits a content period into the content periods that lie between the given breaks.
         * Values in breakOffsets are expected to be sorted
         *
         * @param startPositionUs the content start position
         * @param endPositionUs the content end position. if not available should be C.TIME_UNSET
         * @param previousTotalContentPeriodLength the overall length of content that has been sliced into periods previous to this
         * @return a pair with the previousTotalContentPeriodLength plus the cumulative length of all found content periods as well as the content periods
         */
        private Pair<Long, List<PeriodMetaData>> findContentPeriodsWithin(final int contentPeriodIndex, final Object contentPeriodId,
                                                                          long startPositionUs, final long endPositionUs,
                                                                          final List<Pair<Long, Long>> breakPositions, long previousTotalContentPeriodLength) {
            List<PeriodMetaData> periods = new ArrayList<>();
            long lastBreakStartUs = startPositionUs;
            boolean unknownEndPosition = (endPositionUs == -9223372036854775807L);
            for (Pair<Long, Long> position : breakPositions) {
                // A break range is cut out only when it starts at or after this period's start and
                // ends before its end. With an unknown end, any later range counts. Example:
                // period 0–100s with a break 30s–40s gives slices 0–30s (window offset 0) and
                // 40–100s (window offset 30s), and returns 90s.
                if (startPositionUs <= position.first && (position.second < endPositionUs || unknownEndPosition)) {
                    // A break starting at the period's start creates no empty leading slice; the
                    // next slice simply starts at its end.
                    if (position.first != startPositionUs) {
                        periods.add(new PeriodMetaData(previousTotalContentPeriodLength, lastBreakStartUs, position.first, contentPeriodIndex, contentPeriodId));
                        previousTotalContentPeriodLength += position.first - lastBreakStartUs;
                        lastBreakStartUs = position.second;
                    } else {
                        lastBreakStartUs = position.second;
                    }
                }
            }
            // The last slice always exists. An unknown end is stored as Long.MIN_VALUE, which
            // getDuration reports as Long.MAX_VALUE.
            PeriodMetaData periodMetaData = new PeriodMetaData(previousTotalContentPeriodLength, lastBreakStartUs, unknownEndPosition ? Long.MIN_VALUE : endPositionUs, contentPeriodIndex, contentPeriodId);
            periods.add(periodMetaData);
            previousTotalContentPeriodLength = previousTotalContentPeriodLength + (endPositionUs - lastBreakStartUs);
            return Pair.create(previousTotalContentPeriodLength, periods);
        }
    }



    /**
     * One slice of a content period: startUs and endUs on the source timeline, and windowOffsetUs
     * as content-only time before it.
     */
    static class PeriodMetaData {
        private final long windowOffsetUs;
        private final long startUs;
        private final long endUs;
        private final int contentPeriodIndex;
        private final Object uniquePeriodId;
        List<AdGroupMetaData> periodGroups = new ArrayList<>();

        public PeriodMetaData(long windowOffsetUs, long startUs, long endUs, int contentPeriodIndex, final Object uniquePeriodId) {
            this.windowOffsetUs = windowOffsetUs;
            this.startUs = startUs;
            this.endUs = endUs;
            this.contentPeriodIndex = contentPeriodIndex;
            this.uniquePeriodId = uniquePeriodId;
        }

        public long getDuration() {
            return endUs == Long.MIN_VALUE ? Long.MAX_VALUE : (endUs - startUs);
        }

        /**
         * Creates an AdPlaybackState that identifies when breaks occur,
         * with the uris, states and durations of their ads
         *
         * @param mediaMetadata the metadata the slice belongs to, with the ads the player has moved on past as it is now
         * @return the AdPlaybackState
         */
        public AdPlaybackState createAdPlaybackState(MediaMetadata mediaMetadata) {
            // The state is rebuilt from scratch on every call; each change returns a new
            // AdPlaybackState instead of editing one in place.
            long[] adGroupStartTimesUs = new long[periodGroups.size()];
            for (int i = 0; i < periodGroups.size(); i++) {
                final AdGroupMetaData adGroupMetaData = periodGroups.get(i);
                adGroupStartTimesUs[i] = adGroupMetaData.adGroupStartTime;
            }

            AdPlaybackState adPlaybackState = new AdPlaybackState(null, adGroupStartTimesUs);

            // Add ads into the playback state.
            long[][] adDurationsUs = new long[periodGroups.size()][];
            for (int adGroupIndex = 0; adGroupIndex < periodGroups.size(); adGroupIndex++) {
                int adCount = periodGroups.get(adGroupIndex).adData.size();
                Assertions.checkArgument(adCount > 0);
                // The ad count of the group is set to match adData before any per-ad change is
                // applied.
                adPlaybackState = adPlaybackState.withAdCount(adGroupIndex, adCount);
                adDurationsUs[adGroupIndex] = new long[periodGroups.get(adGroupIndex).adData.size()];
                for (int adIndex = 0; adIndex < periodGroups.get(adGroupIndex).adData.size(); adIndex++) {
                    AdMetaData adMetaData = periodGroups.get(adGroupIndex).adData.get(adIndex);
                    // Ads with no streaming URL keep their original state and no uri.
                    if (adMetaData.streamingUri != null) {
                        // If url is known add it to the ad period
                        adPlaybackState = adPlaybackState.withAdUri(adGroupIndex, adIndex, adMetaData.streamingUri);
                    }
                    if (!adMetaData.isActive() || mediaMetadata.leftAdSources.contains(mediaMetadata.sourceItemMap.get(adMetaData.getSource()))) {
                        // the ad is disabled, change its state in the ad group
                        adPlaybackState = adPlaybackState.withPlayedAd(adGroupIndex, adIndex);
                    } else if (adMetaData.isErrored()) {
                        // An ad takes one final state: a disabled ad counts as played.
                        adPlaybackState = adPlaybackState.withAdLoadError(adGroupIndex, adIndex);
                    }
                    // Durations are collected separately and applied in one pass after all state
                    // changes.
                    adDurationsUs[adGroupIndex][adIndex] = adMetaData.adDuration;
                }
            }

            // Each group's durations are padded up to its uri array length.
            return adPlaybackState.withAdDurationsUs(adDurationsUs);
        }
    }

    static class AdGroupMetaData {

        List<AdMetaData> adData;
        private final long adGroupStartTime;

        private AdGroupMetaData(final long adGroupStartTime) {
            this.adData = new ArrayList<>();
            this.adGroupStartTime = adGroupStartTime;
        }
    }

    static class AdMetaData {
        private final long adDuration;
        private final Source source;
        private final boolean active;
        private final boolean error;
        private final Uri streamingUri;
        private final Object uniquePeriodId;

        private AdMetaData(long duration, final Source source, final boolean enabled, final boolean error, final Object uniquePeriodId) {
            this.adDuration = duration;
            this.source = source;
            this.active = enabled;
            this.uniquePeriodId = uniquePeriodId;
            this.error = error;
            if (!TextUtils.isEmpty(source.getStreamingUrl())) {
                this.streamingUri = Uri.parse(source.getStreamingUrl());
            } else {
                this.streamingUri = null;
            }
        }

        /**
         * Source
         *
         * @return source
         */
        public Source getSource() {
            return source;
        }

        /**
         * isActive
         *
         * @return is Active
         */
        public boolean isActive() {
            return active;
        }

        /**
         * isErrored
         *
         * @return is Errored
         */
        public boolean isErrored() {
            return error;
        }

        /**
         * The start position of an ad
         * @return start offset
         */
        public long getAdStartUs() {
            return 0;
        }
        
    }

    /**
     * An ad that is part of the content stream; clipStartUs and clipEndUs are stream-time
     * positions in the content source.
     */
    static class ServerAdMetaData extends AdMetaData {

        private final long clipStartUs;
        private final long clipEndUs;
        private final int periodIndex;

        private ServerAdMetaData(final Source source, final long startTimeUs, final long endtimeUs, int contentPeriodIndex,
                                 final boolean enabled, final boolean error, final Object uniquePeriodId) {
            // Duration is endtimeUs minus startTimeUs. Example: 30s–40s gives 10,000,000 µs.
            super(endtimeUs - startTimeUs, source, enabled, error, uniquePeriodId);
            this.clipStartUs = startTimeUs;
            this.clipEndUs = endtimeUs;
            this.periodIndex = contentPeriodIndex;
        }

        @Override
        public long getAdStartUs() {
            return clipStartUs;
        }
    }

    /**
     * Start position, end position and id of a period of the content timeline
     */
    static class ContentPeriodMetadata {
        private final long startPosition;
        private final long endPosition;
        private final Object uniquePeriodId;

        private ContentPeriodMetadata(long startPosition, long endPosition, final Object uniquePeriodId) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.uniquePeriodId = uniquePeriodId;
        }
    }

    /**
     * Presents all slices as periods of one window, so ExoPlayer sees content and ads as one item.
     * It needs a non-null content timeline for getPeriod and getIndexOfPeriod.
     */
    static final class SingleWindowTimeline extends Timeline {
        private final Timeline contentTimeline;
        private final MediaMetadata mediaMetadata;

        public SingleWindowTimeline(final MediaMetadata mediaMetadata, final Timeline contentTimeline) {
            this.mediaMetadata = mediaMetadata;
            this.contentTimeline = contentTimeline;
        }

        @Override
        public final int getWindowCount() {
            return 1;
        }

        @Override
        public final Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            if (contentTimeline != null) {
                contentTimeline.getWindow(0, window, defaultPositionProjectionUs);
            }
            if (window.isDynamic) {
                return window;
            }

            // The window spans every slice.
            window.firstPeriodIndex = 0;
            window.lastPeriodIndex = getPeriodCount() - 1;

            // compute a super period for DVR
            long dvrDuration = 0;
            // Window length is the sum of slice durations, which leaves out in-stream breaks (e.g.
            // 30s + 60s = 90s). Any open-ended slice makes it C.TIME_UNSET.
            for (PeriodMetaData meta : mediaMetadata.periodMetaData) {
                if (meta.getDuration() == Long.MAX_VALUE) {
                    dvrDuration = -9223372036854775807L;
                    break;
                } else {
                    dvrDuration += meta.getDuration();
                }
            }

            window.durationUs = dvrDuration; // DvrWindowLength

            return window;
        }


        @Override
        public final int getPeriodCount() {
            return mediaMetadata.periodMetaData.size();
        }

        @Override
        public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
            PeriodMetaData meta = mediaMetadata.periodMetaData.get(periodIndex);

            Period contentPeriod = contentTimeline.getPeriod(meta.contentPeriodIndex, new Period(), true);
            // The uid pairs the content period uid with the slice's sub-index, so slices of one
            // content period stay distinct.
            period.set(period.id, Pair.create(contentPeriod.uid, findPeriodSubIndex(meta)), 0, meta.getDuration(), meta.windowOffsetUs, meta.createAdPlaybackState(mediaMetadata), false);
            return period;
        }

        /**
         * Scans all slices and rebuilds each uid, the same way getPeriod does. Returns -1 for an
         * unknown uid, which createPeriod cannot handle.
         */
        @Override
        public final int getIndexOfPeriod(Object uid) {
            // find the period that has an id associated with the sub-period
            for (PeriodMetaData meta : mediaMetadata.periodMetaData) {
                Period contentPeriod = contentTimeline.getPeriod(meta.contentPeriodIndex, new Period(), true);
                Object id = Pair.create(contentPeriod.uid, findPeriodSubIndex(meta));
                if (id.equals(uid)) {
                    return mediaMetadata.periodMetaData.indexOf(meta);
                }
            }
            return -1;
        }

        /**
         * The same uid as getPeriod gives and getIndexOfPeriod finds.
         */
        @Override
        public final Object getUidOfPeriod(int periodIndex) {
            PeriodMetaData meta = mediaMetadata.periodMetaData.get(periodIndex);
            return Pair.create(contentTimeline.getPeriod(meta.contentPeriodIndex, new Period(), true).uid, findPeriodSubIndex(meta));
        }

        /**
         * Find all the other periodMetaData instances that belong to
         * the same contentPeriod.uniqueId and return the offset.
         *
         * This value is used to ensure that each Period has a unique ID
         *
         * @param original periodMetaData
         * @return the offset
         */
        private int findPeriodSubIndex(PeriodMetaData original) {
            int subIndex = 0;
            for (PeriodMetaData periodMetaData : mediaMetadata.periodMetaData) {
                // Ids are compared by reference, and the sub-index counts the earlier slices of
                // the same content period. Example: three slices of one period get 0, 1 and 2.
                if (periodMetaData.uniquePeriodId == original.uniquePeriodId) {
                    if (periodMetaData == original) {
                        break;
                    }
                    subIndex++;
                }
            }
            // if subIndex is 0 we can ensure that no other PeriodMetaData instances exist with
            // the same contentPeriod.uniqueId
            return subIndex;
        }

    }
}
