/*
 * Measures how much of a video was played while visible, using the player's position reports.
 * update accumulates overall metrics: time at 50 and 100 percent visibility, time at full view
 * with audio on, and the longest continuous run at 50 percent. Each nested Rule checks one
 * viewability rule against played time and latches once it is met. Both count progress as the
 * change in video position between reports, not as elapsed wall time, and reset clears the metrics
 * and every rule.
 */
package com.flurry.android.impl.ads.viewability;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;

import java.util.ArrayList;
import java.util.List;

public class VideoViewability {

    private float videoDurationMillis = 0;

    private float videoLastPosition = 0;

    private float audioOnAndFullViewMillis = 0;
    private float totalTimeViewable50Millis = 0;
    private float maxTimeContinuouslyViewable50Millis = 0;
    private float totalTimeContinuouslyViewable50Millis = 0;
    private float totalTimeViewable100Millis = 0;

    private List<Rule> ruleList = new ArrayList<>();

    public VideoViewability(List<ViewabilityRule> rules) {
        if (rules != null) {
            for (ViewabilityRule rule : rules) {
                ruleList.add(new Rule(rule));
            }
        }
    }

    public List<Rule> getRules(){
        return ruleList;
    }

    public void reset() {
        videoDurationMillis = 0;
        videoLastPosition = 0;
        audioOnAndFullViewMillis = 0;
        totalTimeViewable50Millis = 0;
        maxTimeContinuouslyViewable50Millis = 0;
        totalTimeContinuouslyViewable50Millis = 0;
        totalTimeViewable100Millis = 0;

        for (Rule rule : ruleList) {
            rule.reset();
        }
    }

    public static class Rule {
        private static final long tick = 200;
        /**
         * Wall-clock gap in milliseconds between reports beyond which a consecutive run restarts.
         */
        private static final long threshold = 2000;

        private float videoTotalTime = 0;
        private float videoConsequtiveTime = 0;
        private float videoLastPosition = 0;
        private boolean isTimeHit;
        private ViewabilityRule rule;
        private long eventLastMillis;

        public Rule(ViewabilityRule rule) {
            this.rule = rule;
        }

        public void reset() {
            this.isTimeHit = false;
            videoTotalTime = 0;
            videoConsequtiveTime = 0;
            videoLastPosition = 0;
            eventLastMillis = 0;
        }

        public int getType() {
            return rule.type;
        }

        public boolean shouldFire(boolean fullscreen, boolean isAudioOn, int percentVisible, float videoPosition) {
            if (isTimeHit) {
                return false;
            }

            // The last position is left unchanged here, so after seeking back nothing counts until
            // playback passes the earlier position again.
            if(videoPosition < videoLastPosition) {
                //video seek, so ignore in viewability calculation
                return false;
            }

            long now = System.currentTimeMillis();
            // eventLastMillis starts at 0, so the first report always exceeds the threshold. That
            // reset does nothing then, because the run is still empty.
            long interval = now - eventLastMillis;
            eventLastMillis = now;
            if (interval > threshold) {
                videoConsequtiveTime = 0;
            }

            // Fullscreen playback counts as visible whatever percent is reported.
            if (!fullscreen && percentVisible < rule.percentVisible) {
                videoConsequtiveTime = 0;
                videoLastPosition = videoPosition;
                return false;
            }

            if (rule.needAudioOn) {
                if (!isAudioOn) {
                    videoConsequtiveTime = 0;
                    videoLastPosition = videoPosition;
                    return false;
                }
            }

            float delta = videoPosition - videoLastPosition;
            videoLastPosition = videoPosition;
            if (rule.needConsequtive) {
                videoConsequtiveTime += delta;
                if (videoConsequtiveTime >= rule.durationMillis) {
                    return isTimeHit = true;
                }
            } else {
                videoTotalTime += delta;
                if (videoTotalTime >= rule.durationMillis) {
                    return isTimeHit = true;
                }
            }

            return false;
        }
    }

    public void update(boolean isAudioOn, int percentVisible, float videoPosition, float videoDuration) {
        videoDurationMillis = videoDuration;
        // Only forward progress is counted; a repeated or earlier position leaves every metric and
        // the last position untouched.
        if (videoPosition > videoLastPosition) {
            if (percentVisible >= 100) {
                totalTimeViewable100Millis += videoPosition - videoLastPosition;
                if (isAudioOn) {
                    audioOnAndFullViewMillis += videoPosition - videoLastPosition;
                }
            }

            if (percentVisible >= 50) {
                totalTimeViewable50Millis += videoPosition - videoLastPosition;
                totalTimeContinuouslyViewable50Millis += videoPosition - videoLastPosition;
                if (totalTimeContinuouslyViewable50Millis > maxTimeContinuouslyViewable50Millis) {
                    maxTimeContinuouslyViewable50Millis = totalTimeContinuouslyViewable50Millis;
                }
            }

            // Dropping below 50 percent ends the current continuous run, but the longest run
            // already recorded is kept.
            if (percentVisible < 50) {
                totalTimeContinuouslyViewable50Millis = 0;
            }

            videoLastPosition = videoPosition;
        }
    }

    /**
     * A pause ends the continuous 50 percent run, so playback after resuming starts a new run.
     */
    public void onPause() {
        totalTimeContinuouslyViewable50Millis = 0;
    }

    public float getAudioOnAndFullViewMillis() {
        return audioOnAndFullViewMillis;
    }

    public float getTotalTimeViewable50Millis() {
        return totalTimeViewable50Millis;
    }

    public float getMaxTimeContinuouslyViewable50Millis() {
        return maxTimeContinuouslyViewable50Millis;
    }

    public boolean isTotalTimeViewable100AtLeastHalfVideoDuration() {
        // True once time at full visibility reaches 15000 ms or half the duration, whichever is
        // smaller. A 20000 ms video needs 10000 ms, and a 60000 ms video needs 15000 ms.
        return totalTimeViewable100Millis >= 15000 || totalTimeViewable100Millis >= videoDurationMillis / 2;
    }
}
