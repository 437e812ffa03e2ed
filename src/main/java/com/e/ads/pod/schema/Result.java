/*
 * A closed set of outcome types: Success carries the parsed Schema with the identifying strings of
 * the response, Failure carries a reason from a one-value enum, and Empty is a single shared
 * object. Because Result's constructor is private, only the three nested classes can extend it, so
 * a caller can tell outcomes apart with instanceof checks alone.
 */
package com.e.ads.pod.schema;

/**
 * The outcome of parsing an ad response: Success with the parsed schema, Failure with its reason,
 * or Empty while no response has arrived.
 */
public abstract class Result {

    /**
     * Private, so only the nested classes below can subclass Result, which keeps the outcomes at
     * exactly three kinds.
     */
    private Result() {
    }

    public static final class Success extends Result {
        public final String playerId;
        public final String buyingCompanyId;
        public final String videoId;
        public final String slot;
        public final String expn;
        public final String bckt;
        public final Schema schema;
        public final String version;
        public final String sid;

        public Success(String playerId, String buyingCompanyId, String videoId, String slot, String expn,
                String bckt, Schema schema, String version, String sid) {
            // Every argument is stored as given, with no null checks, so any of these fields may
            // be null.
            this.playerId = playerId;
            this.buyingCompanyId = buyingCompanyId;
            this.videoId = videoId;
            this.slot = slot;
            this.expn = expn;
            this.bckt = bckt;
            this.schema = schema;
            this.version = version;
            this.sid = sid;
        }
    }

    public static final class Failure extends Result {
        public final FailureReason reason;

        public Failure(FailureReason reason) {
            this.reason = reason;
        }

        public enum FailureReason {
            PARSING
        }
    }

    public static final class Empty extends Result {
        /**
         * The private constructor stops any other Empty from being made, so Empty results can be
         * compared by identity with this instance.
         */
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
