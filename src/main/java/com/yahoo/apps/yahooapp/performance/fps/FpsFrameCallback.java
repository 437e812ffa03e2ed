/*
 * Measures frames per second while collection is on, as a Choreographer callback that re-posts
 * itself after every frame. Frame timestamps collect in a window that starts at lastFrameTime.
 * Once a frame arrives more than config.frameIntervalNanos after that start, the window is scored.
 * Its span gives an expected frame count, gaps longer than one frame interval count as missed
 * frames, and the result is logged on a new thread. The window then restarts at that frame. The
 * scroll listener starts and stops collection through the package-visible fields, and the worst
 * gap in each window is kept in FpsStats' static maxFrameTime.
 */
package com.yahoo.apps.yahooapp.performance.fps;

import android.util.Log;
import android.view.Choreographer;

import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.analytics.PageParams;
import com.yahoo.apps.yahooapp.timing.FrameTiming;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.concurrent.ThreadsKt;

public final class FpsFrameCallback implements Choreographer.FrameCallback {
    private final FrameTiming config;
    /**
     * Read and written by the scroll listener. When it is false, the next doFrame discards samples
     * and stops re-posting.
     */
    boolean collecting;
    ArrayList<Long> frameTimes;
    long lastFrameTime;

    public FpsFrameCallback(FrameTiming frameTimingConfig) {
        Intrinsics.checkParameterIsNotNull(frameTimingConfig, "fpsConfig");
        this.config = frameTimingConfig;
        // The list's initial capacity is the configured fps, roughly one window's worth of
        // timestamps.
        this.frameTimes = new ArrayList<>((int) this.config.fps);
        this.collecting = true;
    }

    final void postFrameCallback() {
        // Removing first means a repeated call from the scroll listener leaves the callback queued
        // once, not twice.
        Choreographer.getInstance().removeFrameCallback(this);
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // Returning without re-posting ends the frame loop until postFrameCallback is called
        // again.
        if (!this.collecting) {
            this.frameTimes.clear();
            return;
        }
        long previousStart = this.lastFrameTime;
        // Zero marks a fresh start, so the first frame after a reset only opens the window.
        if (previousStart == 0L) {
            this.lastFrameTime = frameTimeNanos;
        } else if (frameTimeNanos - previousStart > this.config.frameIntervalNanos) {
            FrameTiming frameTiming = this.config;
            // The closing frame is added before scoring, so the window's last timestamp is this
            // frame. The same frame is added again below as the first sample of the next window.
            this.frameTimes.add(Long.valueOf(frameTimeNanos));
            ArrayList<Long> dataSet = this.frameTimes;
            Intrinsics.checkParameterIsNotNull(frameTiming, "fpsConfig");
            Intrinsics.checkParameterIsNotNull(dataSet, "dataSet");
            // The worst gap is reset for each window, because it lives in shared static state.
            FpsStats.setMaxFrameTime(0L);
            long lastTime = ((Number) dataSet.get(dataSet.size() - 1)).longValue();
            Long firstTime = dataSet.get(0);
            Intrinsics.checkExpressionValueIsNotNull(firstTime, "dataSet[0]");
            long duration = lastTime - ((Number) firstTime).longValue();
            // Worked example with assumed values fps 60 and frameIntervalMillis 16: a 960 ms
            // window gives expectedFrames round(960 / 16) = 60 and fpsPerFrame 1.0.
            long expectedFrames = Math.round(TimeUnit.NANOSECONDS.toMillis(duration) / frameTiming.frameIntervalMillis);
            float fpsPerFrame = frameTiming.fps / expectedFrames;
            long previousFrame = -1L;
            int missedFrames = 0;
            for (Long end : dataSet) {
                if (previousFrame == -1L) {
                    Intrinsics.checkExpressionValueIsNotNull(end, "end");
                    previousFrame = end;
                    continue;
                }
                Intrinsics.checkExpressionValueIsNotNull(end, "end");
                long toMillis = TimeUnit.NANOSECONDS.toMillis(end - previousFrame);
                long frameInterval = Math.round(frameTiming.frameIntervalMillis);
                int missed;
                // A frame slower than the interval counts as that many missed frames.
                if (toMillis > frameInterval) {
                    if (toMillis > FpsStats.getMaxFrameTime()) {
                        FpsStats.setMaxFrameTime(toMillis);
                    }
                    // Continuing the example, a single 50 ms gap exceeds 16, adds 50 / 16 = 3
                    // missed frames and becomes the window's maxFrameTime, so fps = round(1.0 *
                    // (60 - 3)) = 57. A gap of exactly 32 ms counts as 2.
                    missed = (int) (toMillis / frameInterval);
                } else {
                    missed = 0;
                }
                missedFrames += missed;
                previousFrame = end;
            }
            int fps = Math.round(fpsPerFrame * (expectedFrames - missedFrames));
            FpsStats.FpsData fpsData = new FpsStats.FpsData(fps, missedFrames, FpsStats.getMaxFrameTime());
            // Kotlin's thread helper starts a new non-daemon thread at default priority, so the
            // analytics call and logcat output stay off the Choreographer thread.
            ThreadsKt.thread(true, false, null, null, -1, new LogFpsTask(fpsData));
            this.frameTimes.clear();
            this.lastFrameTime = frameTimeNanos;
        }
        this.frameTimes.add(Long.valueOf(frameTimeNanos));
        // Re-posting keeps the loop running for the next frame, while collection is on.
        postFrameCallback();
    }

    /**
     * Carries one window's result to the logging thread, so the values it reports are fixed when
     * the window is scored.
     */
    static final class LogFpsTask extends Lambda implements Function0 {
        final FpsStats.FpsData fpsData;

        LogFpsTask(FpsStats.FpsData fpsData) {
            super(0);
            this.fpsData = fpsData;
        }

        @Override
        public final Object invoke() {
            FpsStats.FpsData data = fpsData;
            Intrinsics.checkParameterIsNotNull(data, "fpsData");
            // The fps value is sent as the value of a frame_per_sec duration event. Missed frames
            // and the worst gap go only to logcat.
            OathAnalytics.logDurationEvent("frame_per_sec", data.fps, PageParams.createDefault());
            Log.i("FPS", "Logging FPS " + data.fps + ", Miss " + data.miss + ", Worse " + data.worse + ", Test Counter = " + FpsMonitor.getTestCounter());
            return Unit.INSTANCE;
        }
    }
}
