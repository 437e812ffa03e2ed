/*
 * Gson model of a play response holding the sid, prefix and playURL strings, an optional
 * interstitial URL, ad data, and a fetch timing set by the caller. The ads field arrives either as
 * an object holding breaks and markers or as a bare array of markers. The static JSON_DESERIALIZER
 * handles both shapes, and AdMarker has its own deserializer for ts and duration. Ads.getAdPods
 * then converts breaks and markers into AdPod instances, break pods first.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpLynkPlay {

    /**
     * Reads the fields by hand rather than by reflection, so it takes effect only where it is
     * registered with a Gson builder.
     */
    public static final JsonDeserializer<UpLynkPlay> JSON_DESERIALIZER;
    private static final String TAG = UpLynkPlay.class.getSimpleName();

    static {
        JSON_DESERIALIZER = new JsonDeserializer<UpLynkPlay>() {
            private static final String JSON_SID = "sid";
            private static final String JSON_PREFIX = "prefix";
            private static final String JSON_PLAY_URL = "playURL";
            private static final String JSON_ADS = "ads";
            private static final String JSON_INTERSTITIAL_URL = "interstitialURL";

            @Override
            public final UpLynkPlay deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = json.getAsJsonObject();
                // interstitialURL is optional; interstitialUrl stays null when it is absent.
                UpLynkPlay play = new UpLynkPlay();
                // sid, prefix and playURL must be present: JsonObject.get returns null for a
                // missing key, and getAsString on that null throws a NullPointerException.
                play.sid = jsonObject.get(JSON_SID).getAsString();
                play.prefix = jsonObject.get(JSON_PREFIX).getAsString();
                play.playURL = jsonObject.get(JSON_PLAY_URL).getAsString();
                JsonElement interstitialElement = jsonObject.get(JSON_INTERSTITIAL_URL);
                // An explicit JSON null is treated like an absent key.
                if (interstitialElement != null && !interstitialElement.isJsonNull()) {
                    play.interstitialUrl = interstitialElement.getAsString();
                }
                // A JSON null for ads is neither object nor array, so ads stays null without the
                // warning below, which fires only when the key is absent.
                JsonElement adsElement = jsonObject.get(JSON_ADS);
                if (adsElement != null) {
                    // The object form goes through the context, so adapters registered with Gson,
                    // such as AdMarker.JSON_DESERIALIZER if registered, apply to nested values.
                    if (adsElement instanceof JsonObject) {
                        // complex format
                        play.ads = context.deserialize(adsElement, Ads.class);
                    } else if (adsElement instanceof JsonArray) {
                        // list format
                        JsonArray ads = adsElement.getAsJsonArray();
                        final int adCount = ads.size();
                        // An empty array leaves ads null rather than creating an Ads with no
                        // markers, so callers must handle a null getAds in either case.
                        if (adCount > 0) {
                            play.ads = new Ads();
                            play.ads.markers = new ArrayList<AdMarker>(adCount);
                            // Markers keep their array order.
                            for (JsonElement ad : ads) {
                                AdMarker adMarker = context.deserialize(ad, AdMarker.class);
                                play.ads.markers.add(adMarker);
                            }
                        }
                    }
                } else {
                    Log.w(TAG, "No ads");
                }
                return play;
            }
        };
    }

    private String sid;
    private String prefix;
    @SerializedName("interstitialURL")
    private String interstitialUrl;
    private String playURL;
    private Ads ads;
    /**
     * -1 means no timing has been recorded; the deserializer never sets it, only
     * setTimeTookToFetchPrePlay does.
     */
    private long timeTookToFetchPrePlay = -1;

    public String getSid() {
        return sid;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getInterstitialUrl() {
        return interstitialUrl;
    }

    public long getTimeTookToFetchPrePlay() {
        return timeTookToFetchPrePlay;
    }

    public void setTimeTookToFetchPrePlay(long timeTookToFetchPrePlay) {
        this.timeTookToFetchPrePlay = timeTookToFetchPrePlay;
    }

    public String getPlayURL() {
        return playURL;
    }

    public Ads getAds() {
        return ads;
    }

    public static class AdMarker {

        /**
         * Reads ts as a BigDecimal so the start time keeps full decimal precision until
         * getTimeStartS converts it; a missing ts or duration key throws a NullPointerException.
         */
        public final static JsonDeserializer<AdMarker> JSON_DESERIALIZER = new JsonDeserializer<AdMarker>() {
            @Override
            public final AdMarker deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                AdMarker marker = new AdMarker();
                JsonObject markerJson = json.getAsJsonObject();
                marker.timeStartS = markerJson.get("ts").getAsBigDecimal();
                marker.durationS = markerJson.get("duration").getAsFloat();
                return marker;
            }
        };
        @SerializedName("duration")
        private float durationS;
        @SerializedName("ts")
        private BigDecimal timeStartS;

        public float getDurationS() {
            return durationS;
        }

        /**
         * Throws a NullPointerException if ts was never set, since doubleValue is called on the
         * BigDecimal.
         */
        public double getTimeStartS() {
            return timeStartS.doubleValue();
        }

        /**
         * Start plus duration as a double: ts 100.5 with duration 30 gives 130.5.
         */
        public double getStopTimeS() {
            return getTimeStartS() + getDurationS();
        }

    }

    /**
     * Holds up to three optional lists; each list getter maps a null list to an immutable empty
     * one, so the pod-building code below needs no null checks.
     */
    public static class Ads {

        private List<AdMarker> markers;
        private List<Break> breaks;
        private List<BreakOffset> breakOffsets;

        /**
         * Returns break pods in break order followed by marker pods; offsetMs is passed to each
         * marker pod and subtracted from its times, and has no effect on break pods.
         */
        public List<AdPod> getAdPods(final long offsetMs) {
            List<AdPod> adPods = getAdPodsFromAds();
            // The list from getAdPodsFromAds is newly built on each call, so appending marker pods
            // changes neither the Ads fields nor an earlier result.
            if(hasAdMarkers()) {
                adPods.addAll(getAdPodsFromAdMarkers(offsetMs));
            }
            return adPods;
        }

        private List<AdPod> getAdPodsFromAds() {
            final List<Ads.Break> breaks = getBreaks();
            final List<AdPod> adPods = new ArrayList<>(breaks.size());
            for (Ads.Break adBreak : breaks) {
                adPods.add(new AdPod(adBreak));
            }
            return adPods;
        }

        /**
         * Each marker becomes its own pod, shifted by the same elapsed time.
         */
        private List<AdPod> getAdPodsFromAdMarkers(final long elapsedRealTimeMs) {
            final List<AdMarker> adMarkers = getAdMarkers();
            final List<AdPod> adPods = new ArrayList<>(adMarkers.size());
            for (AdMarker marker : adMarkers) {
                adPods.add(new AdPod(marker, elapsedRealTimeMs));
            }
            return adPods;
        }

        public boolean hasAdMarkers() {
            return !getAdMarkers().isEmpty();
        }

        public List<AdMarker> getAdMarkers() {
            return markers == null ? Collections.<AdMarker>emptyList() : markers;
        }

        public List<Break> getBreaks() {
            return breaks == null ? Collections.<Break>emptyList() : breaks;
        }

        public List<BreakOffset> getBreakOffsets() {
            return breakOffsets == null ? Collections.<BreakOffset>emptyList() : breakOffsets;
        }


        /**
         * Gson-filled pair of a float offset and an int index, exposed read-only.
         */
        public static class BreakOffset {

            private float breakOffset;

            private int index;

            public float getBreakOffset() {
                return breakOffset;
            }

            public int getIndex() {
                return index;
            }
        }

        /**
         * Gson-filled break with an offset, a duration, an optional breakEnd and the ads played in
         * order, from which AdPod derives its times.
         */
        public static class Break {

            private String breakId;
            private float timeOffset;
            private List<Ad> ads;
            private String position;
            private String type;
            private Events events;
            private float duration;
            private int width;
            private int height;
            private float breakEnd;

            public String getBreakId() {
                return breakId;
            }

            public List<Ad> getAds() {
                return ads == null ? Collections.<Ad>emptyList() : ads;
            }

            public float getDuration() {
                return duration;
            }

            public int getHeight() {
                return height;
            }

            public int getWidth() {
                return width;
            }

            public float getTimeOffset() {
                return timeOffset;
            }

            public String getPosition() {
                return position;
            }

            public String getType() {
                return type;
            }

            public Events getEvents() {
                return events;
            }

            /**
             * breakEnd is used only when it is strictly after the offset; otherwise the stop is
             * offset plus duration. Offset 30 with duration 60 gives 90 when breakEnd is 0, and 95
             * when breakEnd is 95.
             */
            public float getStopTime() {
                return breakEnd > getTimeOffset() ? breakEnd : getTimeOffset() + getDuration();
            }

            /**
             * One ad within a break; AdPod uses its duration to place it and its events for click
             * URLs.
             */
            public static class Ad {
                private List<Object> companions;
                private String creative;
                private float duration;
                private int width;
                private int height;
                private Events events;
                private String mimeType;
                private String apiFramework;

                public String getMimeType() {
                    return mimeType;
                }

                public String getApiFramework() {
                    return apiFramework;
                }

                public List<Object> getCompanions() {
                    return companions == null ? Collections.<Object>emptyList() : companions;
                }

                public String getCreative() {
                    return creative;
                }

                public int getWidth() {
                    return width;
                }

                public float getDuration() {
                    return duration;
                }

                public int getHeight() {
                    return height;
                }

                public Events getEvents() {
                    return events;
                }

                /**
                 * Per-ad tracking URL lists under lower-case JSON keys; each list getter returns
                 * an immutable empty list for a missing key.
                 */
                public static class Events {
                    @SerializedName("clickthroughs")
                    private List<String> clickThroughs;
                    @SerializedName("clicktrackings")
                    private List<String> clickTrackings;
                    private List<String> completes;
                    @SerializedName("firstquartiles")
                    private List<String> firstQuartiles;
                    /**
                     * A single string under the upper-case key GENERIC, unlike the lists, returned
                     * as is and null when absent.
                     */
                    @SerializedName("GENERIC")
                    private String generic;
                    private List<String> impressions;
                    private List<String> midpoints;
                    @SerializedName("thirdquartiles")
                    private List<String> thirdQuartiles;

                    public List<String> getFirstQuartiles() {
                        return firstQuartiles == null ? Collections.<String>emptyList() : firstQuartiles;
                    }

                    public List<String> getClickTrackings() {
                        return clickTrackings == null ? Collections.<String>emptyList() : clickTrackings;
                    }

                    public String getGeneric() {
                        return generic;
                    }

                    public List<String> getMidpoints() {
                        return midpoints == null ? Collections.<String>emptyList() : midpoints;
                    }

                    public List<String> getThirdQuartiles() {
                        return thirdQuartiles == null ? Collections.<String>emptyList() : thirdQuartiles;
                    }

                    public List<String> getImpressions() {
                        return impressions == null ? Collections.<String>emptyList() : impressions;
                    }

                    public List<String> getCompletes() {
                        return completes == null ? Collections.<String>emptyList() : completes;
                    }

                    public List<String> getClickThroughs() {
                        return clickThroughs == null ? Collections.<String>emptyList() : clickThroughs;
                    }
                }
            }

            /**
             * Break-level lists keyed impressions and complete (singular), separate from the
             * per-ad Events above.
             */
            public static class Events {
                private List<String> impressions;
                private List<String> complete;

                public List<String> getImpressions() {
                    return impressions == null ? Collections.<String>emptyList() : impressions;
                }

                public List<String> getComplete() {
                    return complete == null ? Collections.<String>emptyList() : complete;
                }
            }
        }
    }
}
