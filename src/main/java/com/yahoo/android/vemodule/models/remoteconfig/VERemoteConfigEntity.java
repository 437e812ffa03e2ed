/*
 * Holds the resolved remote configuration for one site: its site id, cached time, and the
 * endpoints for sending logs and fetching the schedule. The mask constructor fills each argument
 * whose bit is set with a default. The two URI defaults come from string resources read through
 * the application context held by VEModuleHolder, and the schedule default depends on the resolved
 * site id. equals, hashCode and toString cover all four fields, so two entities built from the
 * same inputs compare equal.
 */
package com.yahoo.android.vemodule.models.remoteconfig;

import android.net.Uri;

import com.yahoo.android.vemodule.R;
import com.yahoo.android.vemodule.di.VEModuleHolder;

import kotlin.jvm.internal.Intrinsics;

public final class VERemoteConfigEntity {
    public static final ConstructorMarker companion = new ConstructorMarker((byte) 0);

    private final String siteId;

    private final String cachedTime;

    public final Uri logUri;

    public final Uri scheduleUri;

    public VERemoteConfigEntity() {
        this(null, null, null, null, 15);
    }

    /**
     * Throws on a null siteId, logUri or scheduleUri; only cachedTime may be null. The mask
     * constructor delegates here, so its defaults must produce non-null values.
     */
    public VERemoteConfigEntity(String siteId, String cachedTime, Uri logUri, Uri scheduleUri) {
        Intrinsics.checkParameterIsNotNull(siteId, "siteId");
        Intrinsics.checkParameterIsNotNull(logUri, "logUri");
        Intrinsics.checkParameterIsNotNull(scheduleUri, "scheduleUri");
        this.siteId = siteId;
        this.cachedTime = cachedTime;
        this.logUri = logUri;
        this.scheduleUri = scheduleUri;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public VERemoteConfigEntity(String siteId, String cachedTime, Uri logUri, Uri scheduleUri, int defaultsMask) {
        // Example: the no-argument constructor passes mask 15 (bits 1, 2, 4 and 8), giving siteId
        // "", cachedTime "", the log URL resource, and the general schedule URL because "" is not
        // the special site id. defaultSiteId is evaluated again for the schedule, so it sees the
        // same site id the entity stores.
        this(defaultSiteId(siteId, defaultsMask),
                (defaultsMask & 2) != 0 ? "" : cachedTime,
                (defaultsMask & 4) != 0 ? defaultLogUri() : logUri,
                (defaultsMask & 8) != 0 ? defaultScheduleUri(defaultSiteId(siteId, defaultsMask)) : scheduleUri);
    }

    private static String defaultSiteId(String siteId, int defaultsMask) {
        return (defaultsMask & 1) != 0 ? "" : siteId;
    }

    private static Uri defaultLogUri() {
        // Resolved at construction time from the log URL string resource, using the application
        // context from VEModuleHolder.
        Uri uri = Uri.parse(VEModuleHolder.getAppContext().getString(R.string.ve_module_log_url));
        Intrinsics.checkExpressionValueIsNotNull((Object) uri, "Uri.parse(BuildConfig.DE…LOGGER_ENDPOINT_BASE_URL)");
        return uri;
    }

    private static Uri defaultScheduleUri(String siteId) {
        Uri scheduleUri;
        Intrinsics.checkParameterIsNotNull(siteId, "siteId");
        // Only an exact match with this one site id selects the sports schedule URL resource;
        // every other id, including "", uses the general schedule URL.
        if (Intrinsics.areEqual((Object) siteId, (Object) "aol")) {
            scheduleUri = Uri.parse(VEModuleHolder.getAppContext().getString(R.string.ve_module_sports_schedule_url));
            Intrinsics.checkExpressionValueIsNotNull((Object) scheduleUri, "Uri.parse(BuildConfig.DE…SPORTS_ENDPOINT_BASE_URL)");
        } else {
            scheduleUri = Uri.parse(VEModuleHolder.getAppContext().getString(R.string.ve_module_schedule_url));
            Intrinsics.checkExpressionValueIsNotNull((Object) scheduleUri, "Uri.parse(BuildConfig.DE…HEDULE_ENDPOINT_BASE_URL)");
        }
        return scheduleUri;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VERemoteConfigEntity) {
                VERemoteConfigEntity otherEntity = (VERemoteConfigEntity) other;
                if (Intrinsics.areEqual((Object) this.siteId, (Object) otherEntity.siteId)) {
                    if (Intrinsics.areEqual((Object) this.cachedTime, (Object) otherEntity.cachedTime)) {
                        if (Intrinsics.areEqual(this.logUri, otherEntity.logUri)) {
                            if (Intrinsics.areEqual(this.scheduleUri, otherEntity.scheduleUri)) {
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
        return "VERemoteConfigEntity(siteId=" + this.siteId + ", cachedTime=" + this.cachedTime + ", logUri=" + this.logUri + ", scheduleUri=" + this.scheduleUri + ")";
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the same order as equals with a multiplier of 31, as ((siteId*31
        // + cachedTime)*31 + logUri)*31 + scheduleUri, with a null field counting as 0.
        String siteIdValue = this.siteId;
        int lastHash = 0;
        int hashCode = (siteIdValue != null ? siteIdValue.hashCode() : 0) * 31;
        String cachedTimeValue = this.cachedTime;
        hashCode = (hashCode + (cachedTimeValue != null ? cachedTimeValue.hashCode() : 0)) * 31;
        Uri logUriValue = this.logUri;
        hashCode = (hashCode + (logUriValue != null ? logUriValue.hashCode() : 0)) * 31;
        Uri scheduleUriValue = this.scheduleUri;
        if (scheduleUriValue != null) {
            lastHash = scheduleUriValue.hashCode();
        }
        return hashCode + lastHash;
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte b) {
            this();
        }
    }
}
