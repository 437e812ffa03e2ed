/*
 * Plain JSON model of the remote config response. Gson fills it through the implicit no-argument
 * constructor and the serialized name on each field, and equals, hashCode and toString cover all
 * three fields.
 */
package com.yahoo.android.vemodule.models.remoteconfig.data;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class VERemoteConfigData {
    /**
     * Each field stays null when its key is missing from the JSON.
     */
    @SerializedName("log_url")
    public String logUrl;

    @SerializedName("schedule_url")
    public String scheduleUrl;

    /**
     * Kept as the raw string received; nothing here parses or checks its format.
     */
    @SerializedName("cached_time")
    public String cachedTime;

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VERemoteConfigData) {
                VERemoteConfigData otherData = (VERemoteConfigData) other;
                if (Intrinsics.areEqual((Object) this.cachedTime, (Object) otherData.cachedTime)) {
                    if (Intrinsics.areEqual((Object) this.logUrl, (Object) otherData.logUrl)) {
                        if (Intrinsics.areEqual((Object) this.scheduleUrl, (Object) otherData.scheduleUrl)) {
                            return true;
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
        return "VERemoteConfigData(cachedTime=" + this.cachedTime + ", logUrl=" + this.logUrl + ", scheduleUrl=" + this.scheduleUrl + ")";
    }

    @Override
    public final int hashCode() {
        // The hash follows the order used by equals, (cachedTime*31 + logUrl)*31 + scheduleUrl,
        // with null fields counting as 0, so equal objects always hash alike.
        String cachedTimeValue = this.cachedTime;
        int lastHash = 0;
        int hashCode = (cachedTimeValue != null ? cachedTimeValue.hashCode() : 0) * 31;
        String urlValue = this.logUrl;
        hashCode = (hashCode + (urlValue != null ? urlValue.hashCode() : 0)) * 31;
        urlValue = this.scheduleUrl;
        if (urlValue != null) {
            lastHash = urlValue.hashCode();
        }
        return hashCode + lastHash;
    }
}
