/*
 * Holds one alert decoded from JSON through Gson's SerializedName keys, split into an action
 * section, a data section and a UI section, each a nested Parcelable. The public getters flatten
 * those sections and give a fixed fallback when a section is absent. Parcelling writes the data
 * section and then the action section, and CREATOR reads them back in that same order. Equality
 * and hashing look only at values taken from the data and action sections.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

public class VEAlert implements Parcelable {
    /**
     * Reads data and then action, the order writeToParcel writes them. ui is neither written nor
     * read, so a parcelled copy has ui null and both gradient getters return an empty string.
     */
    public static final Creator<VEAlert> CREATOR = new Creator<VEAlert>() {
        @Override
        public VEAlert createFromParcel(Parcel in) {
            VEAlert alert = new VEAlert();
            alert.data = in.readParcelable(VEAlertData.class.getClassLoader());
            alert.action = in.readParcelable(VEAlertAction.class.getClassLoader());
            return alert;
        }

        @Override
        public VEAlert[] newArray(int size) {
            return new VEAlert[size];
        }
    };
    @SerializedName("action")
    VEAlertAction action;
    @SerializedName("data")
    VEAlertData data;
    @SerializedName("ui")
    VEAlertUI ui;

    /**
     * Gson matches JSON strings to these constants by SerializedName, but parcelling stores
     * ordinals, so reordering the constants changes what an already written parcel decodes to; the
     * same holds for AlertType and Trigger.
     */
    public enum ActionType {
        @SerializedName("custom")
        CUSTOM,
        @SerializedName("launch_sports")
        LAUNCH_SPORTS,
        @SerializedName("request_location")
        REQUEST_LOCATION,
        @SerializedName("request_nielsen")
        REQUEST_NIELSEN
    }

    public enum AlertType {
        @SerializedName("chyron")
        CHYRON,
        @SerializedName("other")
        OTHER
    }

    public enum Trigger {
        @SerializedName("auto")
        AUTO,
        @SerializedName("tap")
        TAP
    }

    static class VEAlertAction implements Parcelable {
        /**
         * Reads customName, then the name ordinal, then the trigger ordinal, the exact order
         * writeToParcel uses.
         */
        public static final Creator<VEAlertAction> CREATOR = new Creator<VEAlertAction>() {
            @Override
            public VEAlertAction createFromParcel(Parcel in) {
                VEAlertAction alert = new VEAlertAction();
                alert.customName = in.readString();
                // values()[i] throws ArrayIndexOutOfBoundsException if the stored ordinal is
                // outside the enum.
                // -1 marks a missing name or trigger.
                int nameIndex = in.readInt();
                alert.name = nameIndex == -1 ? null : ActionType.values()[nameIndex];
                int triggerIndex = in.readInt();
                alert.trigger = triggerIndex == -1 ? null : Trigger.values()[triggerIndex];
                return alert;
            }

            @Override
            public VEAlertAction[] newArray(int size) {
                return new VEAlertAction[size];
            }
        };
        @SerializedName("custom_name")
        String customName;
        @SerializedName("name")
        ActionType name;
        @SerializedName("trigger")
        Trigger trigger;

        VEAlertAction() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.customName);
            // A null name or trigger is written as -1, which the reader turns back into null.
            // customName may be null.
            dest.writeInt(this.name == null ? -1 : this.name.ordinal());
            dest.writeInt(this.trigger == null ? -1 : this.trigger.ordinal());
        }
    }

    static class VEAlertData implements Parcelable {
        public static final Creator<VEAlertData> CREATOR = new Creator<VEAlertData>() {
            @Override
            public VEAlertData createFromParcel(Parcel in) {
                VEAlertData data = new VEAlertData();
                data.duration = in.readInt();
                // -1 marks a missing date
                long time = in.readLong();
                data.date = time == -1 ? null : new Date(time);
                data.subtitle = in.readString();
                data.title = in.readString();
                int typeIndex = in.readInt();
                data.type = typeIndex == -1 ? null : AlertType.values()[typeIndex];
                return data;
            }

            @Override
            public VEAlertData[] newArray(int size) {
                return new VEAlertData[size];
            }
        };
        @SerializedName("date")
        Date date;
        @SerializedName("duration")
        int duration;
        @SerializedName("subtitle")
        String subtitle;
        @SerializedName("title")
        String title;
        @SerializedName("type")
        AlertType type;

        VEAlertData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.duration);
            dest.writeLong(this.date == null ? -1 : this.date.getTime());
            dest.writeString(this.subtitle);
            dest.writeString(this.title);
            // A null type is written as -1, which the reader turns back into null.
            dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        }
    }

    static class VEAlertUI implements Parcelable {
        /**
         * Reads the start color before the end color, matching writeToParcel.
         */
        public static final Creator<VEAlertUI> CREATOR = new Creator<VEAlertUI>() {
            @Override
            public VEAlertUI createFromParcel(Parcel in) {
                VEAlertUI ui = new VEAlertUI();
                ui.gradientStartColor = in.readString();
                ui.gradientEndColor = in.readString();
                return ui;
            }

            @Override
            public VEAlertUI[] newArray(int size) {
                return new VEAlertUI[size];
            }
        };
        @SerializedName("gradientEndColor")
        String gradientEndColor;
        @SerializedName("gradientStartColor")
        String gradientStartColor;

        VEAlertUI() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.gradientStartColor);
            dest.writeString(this.gradientEndColor);
        }
    }

    /**
     * Null when there is no action section, and also when the action has no name.
     */
    public final ActionType getActionType() {
        if (this.action == null) {
            return null;
        }
        return this.action.name;
    }

    public final Trigger getTrigger() {
        if (this.action == null) {
            return null;
        }
        return this.action.trigger;
    }

    /**
     * Falls back to 0, not null, when there is no data section, because the return type is a
     * primitive int.
     */
    public final int getDuration() {
        return this.data == null ? 0 : this.data.duration;
    }

    /**
     * Returns an empty string only when ui is absent; when ui is present with no start color the
     * result is null. getGradientEndColor follows the same rule.
     */
    public final String getGradientStartColor() {
        return this.ui == null ? "" : this.ui.gradientStartColor;
    }

    public final String getGradientEndColor() {
        return this.ui == null ? "" : this.ui.gradientEndColor;
    }

    public final Date getDate() {
        return this.data == null ? null : this.data.date;
    }

    public final String getSubtitle() {
        return this.data == null ? null : this.data.subtitle;
    }

    public final String getTitle() {
        return this.data == null ? null : this.data.title;
    }

    public final AlertType getType() {
        return this.data == null ? null : this.data.type;
    }

    /**
     * The name logged for the alert's action: its custom name, else its action type; null without
     * an action section.
     */
    public final String getActionName() {
        if (this.action == null) {
            return null;
        }
        return this.action.customName != null ? this.action.customName : (this.action.name == null ? null : this.action.name.name());
    }

    /** An alert is first told apart by its date, the first field equals compares. */
    public final Date getPrimaryId() {
        return getDate();
    }

    /** Alerts without a date are told apart by their title. */
    public final String getSecondaryId() {
        return getTitle();
    }

    /** The alert's text line, its subtitle. */
    public final String getText() {
        return getSubtitle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two alerts are equal when date, title, subtitle, action type and duration all match.
     * Trigger, customName, alert type and the ui colors are ignored, so two alerts that differ
     * only in gradient colors compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VEAlert)) {
            return false;
        }
        VEAlert other = (VEAlert) o;
        if (Objects.equals(getDate(), other.getDate()) && Objects.equals(getTitle(), other.getTitle()) && Objects.equals(getSubtitle(), other.getSubtitle()) && getActionType() == other.getActionType() && getDuration() == other.getDuration()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal alerts always produce the
        // same hash.
        return Objects.hash(getDate(), getTitle(), getSubtitle(), getActionType(), getDuration());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.action, flags);
    }
}
