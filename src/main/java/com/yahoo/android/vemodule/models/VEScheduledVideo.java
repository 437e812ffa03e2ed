/*
 * Describes a scheduled video that is read from JSON by its Gson names and sent through parcels.
 * ScheduledVideoCreator first lets VEVideoMetadata.CREATOR read the base fields, then wraps that
 * result through the copying constructor and reads the extra fields in the order writeToParcel
 * wrote them. Conditions travel by enum name, and hasCondition treats a missing list as having no
 * conditions.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Scheduled video that adds playback conditions, two optional flags and an end marker to the base
 * metadata. Its parcel holds the base metadata first, then these.
 */
public final class VEScheduledVideo extends VEVideoMetadata implements Parcelable {

    public static final Creator CREATOR = new ScheduledVideoCreator();

    @SerializedName("conditions")
    private final List<Condition> conditions;

    @SerializedName("is_national_game")
    public final Boolean isNationalGame;

    @SerializedName("force_play")
    public final Boolean forcePlay;

    @SerializedName("eos_marker")
    public final String eosMarker;

    /**
     * Each condition is parcelled as its constant name and read back with Enum.valueOf, so a name
     * with no matching constant throws IllegalArgumentException.
     */
    public enum Condition implements Parcelable {
        /**
         * Gson maps the JSON string to the constant, e.g. "cellular_only" becomes CELLULAR_ONLY.
         */
        @SerializedName("require_lat_long")
        REQUIRE_LAT_LON,

        @SerializedName("cellular_only")
        CELLULAR_ONLY,

        @SerializedName("wireless_only")
        WIRELESS_ONLY;

        public static final Creator CREATOR = new ConditionCreator();

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeString(name());
        }

        public static final class ConditionCreator implements Creator {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                Intrinsics.checkParameterIsNotNull(parcel, "in");
                return Enum.valueOf(Condition.class, parcel.readString());
            }

            @Override
            public final Object[] newArray(int size) {
                return new Condition[size];
            }
        }
    }

    public final boolean hasCondition(Condition condition) {
        Intrinsics.checkParameterIsNotNull(condition, "condition");
        List<Condition> conditions = this.conditions;
        // A null list answers false for every condition.
        return conditions != null && conditions.contains(condition);
    }

    @Override
    public final String toString() {
        // getDate parses the raw date on first use, so a missing or unparseable date prints as the
        // epoch; forcePlay and eosMarker are not printed.
        return "Title: " + this.title + "\n\nDesc: " + this.description + "\n\nStart Time: " + getDate() + "\n\nVideo UUID: " + this.uuid + "\n\nGame id: " + this.gameId + "\n\nIs national game?: " + this.isNationalGame + "\n\nCondition: " + this.conditions + "\n\n";
    }

    public VEScheduledVideo(VEVideoMetadata metadata, List<? extends Condition> conditions, Boolean isNationalGame, Boolean forcePlay, String eosMarker) {
        super(metadata);
        // The caller's list is kept as the same object, not copied, behind an unchecked cast.
        this.conditions = (List<Condition>) conditions;
        this.isNationalGame = isNationalGame;
        this.forcePlay = forcePlay;
        this.eosMarker = eosMarker;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The base fields must come first, because the creator reads them before anything else.
        super.writeToParcel(parcel, flags);
        List<Condition> list = this.conditions;
        // Each nullable value is preceded by a presence flag; e.g. a list holding only
        // CELLULAR_ONLY writes 1, 1, "CELLULAR_ONLY", while a null list writes a single 0.
        if (list != null) {
            parcel.writeInt(1);
            parcel.writeInt(list.size());
            for (Condition condition : list) {
                parcel.writeString(condition.name());
            }
        } else {
            parcel.writeInt(0);
        }
        Boolean isNationalGame = this.isNationalGame;
        if (isNationalGame != null) {
            parcel.writeInt(1);
            // A Boolean has three encodings: null writes 0, true writes 1 then 1, false writes 1
            // then 0.
            parcel.writeInt(isNationalGame.booleanValue() ? 1 : 0);
        } else {
            parcel.writeInt(0);
        }
        Boolean forcePlay = this.forcePlay;
        if (forcePlay != null) {
            parcel.writeInt(1);
            parcel.writeInt(forcePlay.booleanValue() ? 1 : 0);
        } else {
            parcel.writeInt(0);
        }
        // The end marker is written last and may be null, which writeString accepts.
        parcel.writeString(this.eosMarker);
    }

    public static final class ScheduledVideoCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Reads the base metadata from the current parcel position, leaving the position at
            // the first field written by this subclass.
            VEVideoMetadata metadata = (VEVideoMetadata) VEVideoMetadata.CREATOR.createFromParcel(parcel);
            int j;
            ArrayList conditions = null;
            if (parcel.readInt() != 0) {
                int count = parcel.readInt();
                ArrayList conditionList = new ArrayList(count);
                // Counts down from the stored size; with a size of 2 it reads two names, then
                // stops when count reaches 0.
                while (true) {
                    j = count - 1;
                    if (count == 0) {
                        break;
                    }
                    conditionList.add(Enum.valueOf(Condition.class, parcel.readString()));
                    count = j;
                }
                conditions = conditionList;
            }
            // Mirrors the presence-flag encoding; these reads must stay in the same order as the
            // writes.
            Boolean isNationalGame = parcel.readInt() != 0 ? Boolean.valueOf(parcel.readInt() != 0) : null;
            Boolean forcePlay = parcel.readInt() != 0 ? Boolean.valueOf(parcel.readInt() != 0) : null;
            return new VEScheduledVideo(metadata, conditions, isNationalGame, forcePlay, parcel.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new VEScheduledVideo[size];
        }
    }
}
