/*
 * Holds the current weather for one city: temperatures, condition code, background photo,
 * timezone, display name and a current-city flag. Every instance field is final and set once by
 * the constructor, which rejects null for each of its five strings, while the no-argument
 * constructor supplies empty strings, zeros and false. equals and hashCode compare all ten fields,
 * and the companion carries no members besides its constructors.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class WeatherEntity {

    public static final Companion Companion = new Companion((byte) 0);

    public final String backgroundPhoto;
    public final String id;
    public final boolean isCurrentCity;
    public final int curTemp;
    public final int conditionCode;
    public final String city;
    public final int hiTemp;
    public final String fullDisplayName;
    public final int loTemp;
    public final String timezoneId;

    /**
     * The timezone_id argument is stored in timezoneId; a null in any of the five string arguments
     * makes the constructor throw before any field is assigned.
     */
    public WeatherEntity(String id, String city, int curTemp, int conditionCode, int hiTemp, int loTemp, String backgroundPhoto, String timezone_id, String fullDisplayName, boolean isCurrentCity) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(city, "city");
        Intrinsics.checkNotNullParameter(backgroundPhoto, "backgroundPhoto");
        Intrinsics.checkNotNullParameter(timezone_id, "timezone_id");
        Intrinsics.checkNotNullParameter(fullDisplayName, "fullDisplayName");
        this.id = id;
        this.city = city;
        this.curTemp = curTemp;
        this.conditionCode = conditionCode;
        this.hiTemp = hiTemp;
        this.loTemp = loTemp;
        this.backgroundPhoto = backgroundPhoto;
        this.timezoneId = timezone_id;
        this.fullDisplayName = fullDisplayName;
        this.isCurrentCity = isCurrentCity;
    }

    /**
     * Defaults are empty strings, zero temperatures and condition code, and isCurrentCity false.
     */
    public WeatherEntity() {
        this("", "", 0, 0, 0, 0, "", "", "", false);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WeatherEntity)) {
            return false;
        }
        WeatherEntity that = ((WeatherEntity) other);
        // Strings compare null-safely through Intrinsics.areEqual and primitives with ==; the
        // order of the checks only decides how soon a mismatch ends the comparison, not the
        // result.
        return Intrinsics.areEqual(id, that.id) &&
                Intrinsics.areEqual(city, that.city) &&
                this.curTemp == ((WeatherEntity) other).curTemp &&
                this.conditionCode == ((WeatherEntity) other).conditionCode &&
                this.hiTemp == ((WeatherEntity) other).hiTemp &&
                this.loTemp == ((WeatherEntity) other).loTemp &&
                Intrinsics.areEqual(backgroundPhoto, that.backgroundPhoto) &&
                Intrinsics.areEqual(timezoneId, that.timezoneId) &&
                Intrinsics.areEqual(fullDisplayName, that.fullDisplayName) &&
                this.isCurrentCity == ((WeatherEntity) other).isCurrentCity;
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields that equals compares, each folded in with the multiplier 31, so
        // equal entities always hash equally; the boolean contributes 1 or 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + curTemp;
        result = 31 * result + conditionCode;
        result = 31 * result + hiTemp;
        result = 31 * result + loTemp;
        result = 31 * result + (backgroundPhoto != null ? backgroundPhoto.hashCode() : 0);
        result = 31 * result + (timezoneId != null ? timezoneId.hashCode() : 0);
        result = 31 * result + (fullDisplayName != null ? fullDisplayName.hashCode() : 0);
        result = 31 * result + (isCurrentCity ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The printed labels timezone_id and is_current_city differ from the field names
        // timezoneId and isCurrentCity, so log searches must use the labels as written here.
        return "WeatherEntity(id=" + id + ", city=" + city + ", curTemp=" + curTemp +
                ", conditionCode=" + conditionCode + ", hiTemp=" + hiTemp + ", loTemp=" + loTemp +
                ", backgroundPhoto=" + backgroundPhoto + ", timezone_id=" + timezoneId +
                ", fullDisplayName=" + fullDisplayName + ", is_current_city=" + isCurrentCity + ")";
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
