package com.yahoo.android.yconfig.killswitch;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * <p>
 * Status of the alert.
 **/
public class KillSwitchInfo implements Parcelable {

    private static String TAG = "YCONFIG_KILLSWITCHINFO";
    /**
     * status
     */
    KillSwitch.Status status;

    /**
     * <p>
     * The title text of the alert provided by config.
     **/
    String title;

    /**
     * <p>
     * The message text of the alert provided by config.
     **/
    String message;

    /**
     * <p>
     * The text to be used in the primary button provided by config.
     **/
    String primaryButton;

    /**
     * <p>
     * The text to be used in the dismiss button provided by config.
     **/
    String dismissButton;

    /**
     * <p>
     * The URL this alert is directing to provided by config. <br>
     * If the status type is kill, the client should force exit the app.
     **/
    String url;

    /**
     * <p>
     * The backOff time of when to alert again provided by config.
     **/
    long backOff;


    public KillSwitchInfo() {
    }


    /**
     * Fields are read in the same order writeToParcel writes them. Both methods must change
     * together.
     */
    protected KillSwitchInfo(Parcel in) {
        try {
            // A status name that no constant matches is read back as null instead of failing the
            // whole unparcel.
            status = KillSwitch.Status.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Kill switch status type is incorrect");
            status = null;
        }
        title = in.readString();
        message = in.readString();
        primaryButton = in.readString();
        dismissButton = in.readString();
        url = in.readString();
        backOff = in.readLong();
    }

    public static final Creator<KillSwitchInfo> CREATOR = new Creator<KillSwitchInfo>() {
        @Override
        public KillSwitchInfo createFromParcel(Parcel in) {
            return new KillSwitchInfo(in);
        }

        @Override
        public KillSwitchInfo[] newArray(int size) {
            return new KillSwitchInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // A null status is written as a string that is no enum name, so the reading constructor
        // restores it as null.
        dest.writeString(status == null ? "" : status.name());
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(primaryButton);
        dest.writeString(dismissButton);
        dest.writeString(url);
        // backOff is written last, after the five strings, matching the read order.
        dest.writeLong(backOff);
    }
}
