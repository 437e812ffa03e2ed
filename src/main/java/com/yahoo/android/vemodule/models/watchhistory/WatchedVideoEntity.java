/*
 * Immutable record of one watched video. WatchHistoryDaoImpl stores it as a row of
 * WATCH_HISTORY_TABLE and rebuilds it when the table is observed. Value equality covers all four
 * fields.
 */
package com.yahoo.android.vemodule.models.watchhistory;

import kotlin.jvm.internal.Intrinsics;

public final class WatchedVideoEntity {

    public static final ConstructorMarker companion = new ConstructorMarker((byte) 0);

    /**
     * Required; the constructor throws on null.
     */
    public final String uuid;

    /**
     * WatchHistoryDaoImpl lists rows in ascending order of this value and prunes them by comparing
     * it against a cutoff.
     */
    public final long timestamp;

    /**
     * Stored as given; nothing here checks its range.
     */
    public final int watchedPercentage;

    /**
     * Persisted as 1 or 0 and read back as true for any non-zero value.
     */
    public final boolean skipped;

    public WatchedVideoEntity(String uuid, long timestamp, int watchedPercentage, boolean skipped) {
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        this.uuid = uuid;
        this.timestamp = timestamp;
        this.watchedPercentage = watchedPercentage;
        this.skipped = skipped;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WatchedVideoEntity) {
                WatchedVideoEntity watchedVideoEntity = (WatchedVideoEntity) other;
                if (Intrinsics.areEqual((Object) this.uuid, (Object) watchedVideoEntity.uuid)) {
                    if (this.timestamp == watchedVideoEntity.timestamp) {
                        if (this.watchedPercentage == watchedVideoEntity.watchedPercentage) {
                            if (this.skipped == watchedVideoEntity.skipped) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "WatchedVideoEntity(uuid=" + this.uuid + ", timestamp=" + this.timestamp + ", watchedPercentage=" + this.watchedPercentage + ", skipped=" + this.skipped + ")";
    }

    @Override
    public final int hashCode() {
        String uuidValue = this.uuid;
        // Folds the long timestamp into an int by XORing its high and low 32 bits, then chains
        // each field with a multiplier of 31; skipped adds 1 or 0.
        return ((((((uuidValue != null ? uuidValue.hashCode() : 0) * 31) + ((int) (this.timestamp ^ (this.timestamp >>> 32)))) * 31) + this.watchedPercentage) * 31) + (this.skipped ? 1 : 0);
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte b) {
            this();
        }
    }
}
