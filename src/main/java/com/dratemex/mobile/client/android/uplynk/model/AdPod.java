/*
 * Turns parsed ad data into timed pods. One constructor lays a break's ads end to end from the
 * break's offset. The other shifts a single marker back by an elapsed time into one bundle. A pod
 * owns an ordered list of AdBundle entries, and each bundle owns a list of AdEventBundle triggers.
 * All three report their moment as whole milliseconds through AdEventTrigger, with seconds kept as
 * floats and converted only on read by convertToMillisInt.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdPod implements AdEventTrigger {

    private final List<AdBundle> adBundles = new ArrayList<>();
    private final float startTimeS;
    private final String positionType;
    private final float stopTimeS;
    private final boolean isAdMarker;

    /**
     * Bundle starts accumulate from the break's offset, so with offset 10 and ad durations 15 and
     * 30 the bundles span 10 to 25 and 25 to 55; positions are 1-based and totalAds is the ad
     * count. The pod's stop time comes from Break.getStopTime, not from this sum, so the two may
     * differ.
     */
    public AdPod(UpLynkPlay.Ads.Break adBreak) {
        stopTimeS = adBreak.getStopTime();
        startTimeS = adBreak.getTimeOffset();
        positionType = adBreak.getPosition();
        float adBundleOffsetS = startTimeS;
        final int numOfAds = adBreak.getAds().size();
        for (int i = 0; i < numOfAds; i++) {
            final UpLynkPlay.Ads.Break.Ad ad = adBreak.getAds().get(i);
            final float endOffsetS = adBundleOffsetS + ad.getDuration();
            adBundles.add(new AdBundle(i + 1, numOfAds, adBundleOffsetS, endOffsetS, ad.getEvents(), adBreak.getPosition()));
            adBundleOffsetS = endOffsetS;
        }
        isAdMarker = false;
    }

    /**
     * Both ends are shifted back by elapsed whole seconds, and toSeconds truncates, so 40,900 ms
     * counts as 40 s; a marker at ts 100.5 lasting 30 s then yields 60.5 to 90.5. The pod holds a
     * single bundle spanning that range, with no events and no position type.
     */
    public AdPod(UpLynkPlay.AdMarker adMarker, long elapsedRealTimeMs) {
        final long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(elapsedRealTimeMs);
        startTimeS = (float) (adMarker.getTimeStartS() - elapsedSeconds);
        stopTimeS = (float) (adMarker.getStopTimeS() - elapsedSeconds);
        positionType = null;
        adBundles.add(new AdBundle(startTimeS, stopTimeS));
        isAdMarker = true;
    }

    public boolean isAdMarker() {
        return isAdMarker;
    }

    /**
     * Case-insensitive match; marker pods have a null position type and so always return false.
     */
    public boolean isPreRoll() {
        return "PREROLL".equalsIgnoreCase(positionType);
    }

    @Override
    public int getEventTimeMillis() {
        return convertToMillisInt(startTimeS);
    }

    public int getStopTimeMillis() {
        return convertToMillisInt(stopTimeS);
    }

    /**
     * Exact float comparison: only a pod whose stop equals its start counts, so even a tiny
     * rounding gap makes it non-zero.
     */
    public boolean isZeroDuration() {
        return 0.0f == (stopTimeS - startTimeS);
    }

    public List<AdBundle> getAdBundles() {
        return adBundles;
    }

    @Override
    public String toString() {
        return '[' + AdPod.class.getSimpleName() + " # " + getEventTimeMillis() + " # " + getStopTimeMillis() + ']';
    }

    /**
     * Rounds to the nearest millisecond, so 1.5 s gives 1500; Math.round on a float returns an int
     * and saturates at the int limits for huge values.
     */
    public static int convertToMillisInt(float timeSeconds) {
        return Math.round(timeSeconds * 1000f);
    }


    public static class AdBundle implements AdEventTrigger {

        private final int adPosition;
        private final int totalAds;
        private final float startTimeS;

        private final float stopTimeS;

        private final List<AdEventBundle> events = new ArrayList<>();
        private String adPositionType;
        private List<String> adClicks;
        private List<String> adClickBeacons;

        /**
         * Marker form: ad one of one, with no event triggers and no click URLs.
         */
        public AdBundle(float startTimeS, float stopTimeS) {
            totalAds = 1;
            adPosition = 1;
            this.startTimeS = startTimeS;
            this.stopTimeS = stopTimeS;
            adClicks = null;
            adClickBeacons = null;
        }

        public AdBundle(int adPosition, int totalAds, float startTimeS, float stopTimeS, UpLynkPlay.Ads.Break.Ad.Events events, String adPositionType) {
            this.adPosition = adPosition;
            this.totalAds = totalAds;
            this.startTimeS = startTimeS;
            this.stopTimeS = stopTimeS;
            this.adPositionType = adPositionType;
            // With events present the bundle gets exactly one end trigger at its stop time,
            // carrying no URLs; without events the trigger list stays empty.
            if (events != null) {
                adClicks = events.getClickThroughs();
                adClickBeacons = events.getClickTrackings();
                this.events.add(new AdEventBundle(stopTimeS, Collections.<String>emptyList(), true));
            } else {
                adClicks = null;
                adClickBeacons = null;
            }
        }

        /**
         * Returns the internal mutable list, not a copy.
         */
        public List<AdEventBundle> getEvents() {
            return events;
        }

        /**
         * A null click list is reported as an immutable empty list, so callers can iterate without
         * null checks.
         */
        public List<String> getAdClickBeacons() {
            return adClickBeacons == null ? Collections.<String>emptyList() : adClickBeacons;
        }

        public List<String> getAdClicks() {

            return adClicks == null ? Collections.<String>emptyList() : adClicks;
        }

        public int getAdPosition() {
            return adPosition;
        }

        public int getTotalAds() {
            return totalAds;
        }

        public String getAdPositionType() {
            return adPositionType;
        }

        public float getStopTimeS() {
            return stopTimeS;
        }

        public int getAdDurationMillis() {
            return convertToMillisInt(stopTimeS - startTimeS);
        }

        @Override
        public int getEventTimeMillis() {
            return convertToMillisInt(startTimeS);
        }

        public float getStartTimeS() {
            return startTimeS;
        }

        public static class AdEventBundle implements AdEventTrigger {
            private final boolean isEndTrigger;
            private final float triggerTimeS;
            private final List<String> urls;

            /**
             * Defaults to a non-end trigger.
             */
            public AdEventBundle(float triggerTimeS, List<String> urls) {
                this(triggerTimeS, urls, false);
            }

            public AdEventBundle(float triggerTimeS, List<String> urls, boolean isEndTrigger) {
                this.isEndTrigger = isEndTrigger;
                this.triggerTimeS = triggerTimeS;
                this.urls = urls;
            }

            public boolean isEndTrigger() {
                return isEndTrigger;
            }

            @Override
            public int getEventTimeMillis() {
                return convertToMillisInt(triggerTimeS);
            }

            public List<String> getUrls() {
                return urls;
            }
        }
    }
}
