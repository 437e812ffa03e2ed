/*
 * Counts nested network transfers so that overlapping downloads are measured as one window. Only
 * the first start resets the clocks and byte counts, and only the last end turns them into a
 * sample. Every method that touches the counters is synchronized, so transfer callbacks and reads
 * of the estimate see consistent values. Local transfers are ignored throughout. Listeners passed
 * to addEventListener are ignored; only the handler and listener given to the constructor receive
 * samples, and a null for either turns reporting off.
 */
package com.dratemex.streaming.adaptive.bitrate;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayDeque;

/**
 * Bandwidth estimator of the custom adaptive bitrate. While network transfers run, a sample of
 * the bitrate is taken every collection interval (the last instanceSampleQueueLength are kept);
 * when the transfers stop, their mean becomes one sample of the estimate. The estimate is the mean
 * of the last sampleQueueLength samples times the bandwidth factor. Each sample is reported to the
 * listener on the handler.
 */
public class ApiRequest implements BandwidthMeter, TransferListener {

    private final Handler eventHandler;
    private final BandwidthMeter.EventListener eventListener;
    private final int collectionIntervalMs;
    private final float bandwidthFactor;
    private final int sampleQueueLength;
    private final int instanceSampleQueueLength;
    private final ArrayDeque<Long> samples = new ArrayDeque<>();
    private final ArrayDeque<Long> instanceSamples = new ArrayDeque<>();

    /**
     * Number of network transfers started but not yet ended; zero means no window is open.
     */
    private int streamCount;
    /**
     * The interval fields cover the current collection interval; the transfer fields cover the
     * whole window since its first start.
     */
    private long intervalStartMs;
    private long intervalBytes;
    private long transferStartMs;
    private long transferBytes;
    private long lastSample;
    private long bitrateEstimate;

    public ApiRequest(Handler eventHandler, BandwidthMeter.EventListener eventListener, int collectionIntervalMs,
                      float bandwidthFactor, int sampleQueueLength, int instanceSampleQueueLength) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.collectionIntervalMs = collectionIntervalMs;
        this.bandwidthFactor = bandwidthFactor;
        this.sampleQueueLength = sampleQueueLength;
        this.instanceSampleQueueLength = instanceSampleQueueLength;
    }

    /**
     * Stays 0 until the first window has closed with a positive duration.
     */
    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    /** The bitrate of the last finished transfers, in bits per second. */
    public synchronized long getLastSample() {
        return lastSample;
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        // the listener is the one given at construction
    }

    @Override
    public void removeEventListener(BandwidthMeter.EventListener eventListener) {
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) {
            return;
        }
        // The post-increment compares the old count, so this block runs only for the first of
        // overlapping transfers.
        if (streamCount++ == 0) {
            transferStartMs = intervalStartMs = SystemClock.elapsedRealtime();
            transferBytes = intervalBytes = 0;
            instanceSamples.clear();
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (!isNetwork) {
            return;
        }
        transferBytes += bytesTransferred;
        intervalBytes += bytesTransferred;
        long nowMs = SystemClock.elapsedRealtime();
        long intervalMs = nowMs - intervalStartMs;
        // The intervalMs > 0 test keeps a collection interval of 0 or less from dividing by zero.
        // For example, 250,000 bytes in 1000 ms gives 250000 * 8000 / 1000 = 2,000,000 bits per
        // second.
        if (intervalMs >= collectionIntervalMs && intervalMs > 0) {
            addBounded(instanceSamples, intervalBytes * 8000 / intervalMs, instanceSampleQueueLength);
            intervalStartMs = nowMs;
            intervalBytes = 0;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // The streamCount check drops an end that has no matching start, so the count never goes
        // below zero. The pre-decrement leaves the window open while other transfers still run.
        if (!isNetwork || streamCount == 0 || --streamCount > 0) {
            return;
        }
        final long elapsedMs = SystemClock.elapsedRealtime() - transferStartMs;
        final long bytes = transferBytes;
        // A zero-length window gives no sample; the count is already 0, so the next start opens a
        // fresh window.
        if (elapsedMs <= 0) {
            return;
        }
        // A window shorter than one collection interval has no interval samples, so the average
        // over the whole window is used instead.
        lastSample = instanceSamples.isEmpty() ? bytes * 8000 / elapsedMs : mean(instanceSamples);
        addBounded(samples, lastSample, sampleQueueLength);
        // samples is never empty here because a value was just added. With a factor of 0.75 and
        // samples of 2,000,000 and 1,000,000, the estimate is 1,125,000.
        bitrateEstimate = (long) (mean(samples) * bandwidthFactor);
        // Copied into finals so the posted Runnable reports this window's values, even if another
        // window ends before it runs.
        final long estimate = bitrateEstimate;
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onBandwidthSample((int) elapsedMs, bytes, estimate);
                }
            });
        }
    }

    private static void addBounded(ArrayDeque<Long> queue, long value, int maxLength) {
        queue.addLast(value);
        // Math.max keeps at least one entry when maxLength is 0 or negative; with maxLength 3,
        // adding d to [a, b, c] leaves [b, c, d].
        while (queue.size() > Math.max(1, maxLength)) {
            queue.removeFirst();
        }
    }

    private static long mean(ArrayDeque<Long> queue) {
        long sum = 0;
        for (long value : queue) {
            sum += value;
        }
        // The queue must be non-empty, and both callers make sure of it. Integer division
        // truncates, so [3, 4] gives 3.
        return sum / queue.size();
    }
}
