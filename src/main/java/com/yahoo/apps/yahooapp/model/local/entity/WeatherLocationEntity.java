/*
 * Holds one saved weather location: its woeid, a sort position, a timestamp and a display name,
 * all final and set once through the constructor. equals and hashCode cover all four fields, so
 * the same woeid with a different sort order or timestamp is a different value.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class WeatherLocationEntity {

    public static final Companion Companion = new Companion((byte) 0);

    public final String fullDisplayName;
    public final long woeid;
    public final int sortOrder;
    public final long timestamp;

    /**
     * fullDisplayName must be non-null or the constructor throws; the numeric fields accept any
     * value, including zero and negatives.
     */
    public WeatherLocationEntity(long woeid, int sortOrder, long timestamp, String fullDisplayName) {
        Intrinsics.checkNotNullParameter(fullDisplayName, "fullDisplayName");
        this.woeid = woeid;
        this.sortOrder = sortOrder;
        this.timestamp = timestamp;
        this.fullDisplayName = fullDisplayName;
    }

    /**
     * Private, so the zero-and-empty default can only be created by code inside this class.
     */
    private WeatherLocationEntity() {
        this(0L, 0, 0L, "");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WeatherLocationEntity)) {
            return false;
        }
        WeatherLocationEntity that = ((WeatherLocationEntity) other);
        return this.woeid == ((WeatherLocationEntity) other).woeid &&
                this.sortOrder == ((WeatherLocationEntity) other).sortOrder &&
                this.timestamp == ((WeatherLocationEntity) other).timestamp &&
                Intrinsics.areEqual(fullDisplayName, that.fullDisplayName);
    }

    @Override
    public int hashCode() {
        int result = (int) (woeid ^ (woeid >>> 32));
        result = 31 * result + sortOrder;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (fullDisplayName != null ? fullDisplayName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WeatherLocationEntity(woeid=" + woeid + ", sortOrder=" + sortOrder +
                ", timestamp=" + timestamp + ", fullDisplayName=" + fullDisplayName + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        // Used only to create the shared static instance.
        public Companion(byte marker) {
            this();
        }
    }
}
