package com.yahoo.mobile.client.android.adssdkyvap.videoads.resources;

/**
 * Names and codes the video ads SDK shares: log sensitivity, error types, the VAST tracking
 * events and elements, the ad JSON nodes, ad networks and the VAST error codes.
 */
public final class Constants {
    private Constants() {
    }

    /**
     * How widely a log message may be seen. Messages log when their sensitivity does not come
     * after the current one: with WHOLE_WORLD, YAHOO_SENSITIVE messages are dropped.
     */
    public enum LogSensitivity {
        WHOLE_WORLD,
        YAHOO_SENSITIVE;

        public static LogSensitivity getCurrentLogSensitivity() {
            return WHOLE_WORLD;
        }
    }

    /** Why an ad was not shown; the code names the error in beacons. */
    public enum ErrorTypes {
        URLError("url_error"),
        ThirdPartyNoAd("third_party_no_ad"),
        PlayBackError("playback_error");

        private final String code;

        ErrorTypes(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    /** The VAST linear tracking events, named as the VAST Tracking element's event attribute. */
    public enum Tracking {
        start(0),
        firstQuartile(1),
        midpoint(2),
        thirdQuartile(3),
        complete(4);

        private final int quartile;

        Tracking(int quartile) {
            this.quartile = quartile;
        }

        public static boolean contains(String event) {
            return find(event) != null;
        }

        /** The quartile reached at the event: 0 at start up to 4 at complete, -1 for any other. */
        public static int getQuartile(String event) {
            Tracking tracking = find(event);
            return tracking == null ? -1 : tracking.quartile;
        }

        private static Tracking find(String event) {
            for (Tracking tracking : values()) {
                if (tracking.name().equals(event)) {
                    return tracking;
                }
            }
            return null;
        }
    }

    /** VAST elements whose URLs the SDK fires. */
    public enum VastXMLElements {
        IMPRESSION("Impression"),
        CLICK_TRACKING("ClickTracking");

        private final String code;

        VastXMLElements(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** Player actions that have beacons of their own in a VAST ad. */
        public enum Action {
            mute, unmute, pause, resume, rewind, fullscreen, exitFullscreen, expand, collapse, close, skip;

            public static boolean contains(String event) {
                for (Action action : values()) {
                    if (action.name().equals(event)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /** Nodes of a JSON ad response that carry beacons. */
    public enum GeminiAdJSONNodes {
        BEACON("beacon");

        private final String code;

        GeminiAdJSONNodes(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** Player actions that have beacons of their own in a JSON ad. */
        public enum Action {
            mute, unmute, pause, resume, rewind, fullscreen, exitFullscreen, expand, collapse, close, skip;

            public static boolean contains(String event) {
                for (Action action : values()) {
                    if (action.name().equals(event)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /** Ad networks named in ad objects; REFRESH marks a slot left for the next ad call. */
    public enum AdNetworks {
        REFRESH("refresh");

        private final String code;

        AdNetworks(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    /** The VAST error code that an error beacon's [ERRORCODE] macro takes. */
    public static final class VASTErrorMapping {
        private VASTErrorMapping() {
        }

        /**
         * 301 for a URL that can't be reached, 303 for no ad from the third party, 405 for a
         * playback error, 900 (undefined error) for any other.
         */
        public static int getVASTCode(String errorCode) {
            if (ErrorTypes.URLError.getCode().equals(errorCode)) {
                return 301;
            } else if (ErrorTypes.ThirdPartyNoAd.getCode().equals(errorCode)) {
                return 303;
            } else if (ErrorTypes.PlayBackError.getCode().equals(errorCode)) {
                return 405;
            }
            return 900;
        }
    }
}
