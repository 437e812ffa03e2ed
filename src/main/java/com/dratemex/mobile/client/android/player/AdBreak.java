/*
 * Holds one ad break cue read by Gson from a JSON object with upper-case keys such as "AD-ID" and
 * "COMMAND". isValid accepts only a positive duration together with a command of exactly "LOAD" or
 * "PLAY", and the two command checks tell those apart.
 */
package com.dratemex.mobile.client.android.player;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AdBreak {
    @SerializedName("AD-ID")
    public String adId;

    @SerializedName("AD-LABEL")
    public String adLabel;

    @SerializedName("BREAK-NO")
    public int breakNum;

    @SerializedName("COMMAND")
    public String command;

    @SerializedName("DURATION")
    public Long duration;

    public boolean isValid() {
        // Because && binds tighter than ||, the parenthesised part is true for "LOAD" or for
        // "PLAY". A null or non-positive duration fails first, the match is case-sensitive, and a
        // null command is invalid.
        return duration != null
                && duration > 0
                && (!TextUtils.isEmpty(command) && "LOAD".equals(command) || "PLAY".equals(command));
    }

    public boolean isLoadCommand() {
        return !TextUtils.isEmpty(command) && "LOAD".equals(command);
    }

    public boolean isPlayCommand() {
        return !TextUtils.isEmpty(command) && "PLAY".equals(command);
    }
}
