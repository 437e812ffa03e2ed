/*
 * Immutable configuration bundle. It holds an app package name, a space id, an advertising id, a
 * player version, a raw JSON response string, a unique video id, an Environment of URLs, three
 * flags, three millisecond limits and a redirect cap. All seven object arguments must be non-null,
 * while the flags and numbers are taken as given, with no range checks. equals, hashCode and
 * toString each cover all fourteen fields in constructor order.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;

public final class Context {
    public final String packageName;
    public final String spaceId;
    private final String idfa;
    public final String playerVersion;
    /**
     * Kept as a raw string that nothing here parses; equals compares it as text, so JSON that
     * differs only in whitespace is unequal.
     */
    public final String vrmResponseJson;
    public final String uniqueVideoId;
    public final Environment environment;
    private final boolean isAdTrackingLimited;
    public final boolean isAutoplayEnabled;
    public final boolean isDebugEnabled;
    /**
     * softTimeoutMs, hardTimeoutMs and maxAdSearchTimeMs are milliseconds; nothing here requires
     * soft to be below hard or any of them to be positive.
     */
    public final long softTimeoutMs;
    public final long hardTimeoutMs;
    public final long maxAdSearchTimeMs;
    /**
     * Plain int with no bound checked here; zero and negative values are accepted as they are.
     */
    public final int maxVastRedirects;

    /**
     * Fourteen positional arguments, several sharing a type (six Strings, three booleans, three
     * longs), so swapped arguments compile without complaint.
     */
    public Context(String packageName, String spaceId, String idfa, String playerVersion, String vrmResponseJson, String uniqueVideoId, Environment environment, boolean isAdTrackingLimited, boolean isAutoplayEnabled, boolean isDebugEnabled, long softTimeoutMs, long hardTimeoutMs, long maxAdSearchTimeMs, int maxVastRedirects) {
        // Throws on the first null among the seven object arguments, before any field is set.
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(spaceId, "spaceId");
        Intrinsics.checkNotNullParameter(idfa, "idfa");
        Intrinsics.checkNotNullParameter(playerVersion, "playerVersion");
        Intrinsics.checkNotNullParameter(vrmResponseJson, "vrmResponseJson");
        Intrinsics.checkNotNullParameter(uniqueVideoId, "uniqueVideoId");
        Intrinsics.checkNotNullParameter(environment, "environment");
        this.packageName = packageName;
        this.spaceId = spaceId;
        this.idfa = idfa;
        this.playerVersion = playerVersion;
        this.vrmResponseJson = vrmResponseJson;
        this.uniqueVideoId = uniqueVideoId;
        this.environment = environment;
        this.isAdTrackingLimited = isAdTrackingLimited;
        this.isAutoplayEnabled = isAutoplayEnabled;
        this.isDebugEnabled = isDebugEnabled;
        this.softTimeoutMs = softTimeoutMs;
        this.hardTimeoutMs = hardTimeoutMs;
        this.maxAdSearchTimeMs = maxAdSearchTimeMs;
        this.maxVastRedirects = maxVastRedirects;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getSpaceId() {
        return this.spaceId;
    }

    public final String getIdfa() {
        return this.idfa;
    }

    public final String getPlayerVersion() {
        return this.playerVersion;
    }

    public final String getUniqueVideoId() {
        return this.uniqueVideoId;
    }

    public final Environment getEnvironment() {
        return this.environment;
    }

    public final boolean isAutoplayEnabled() {
        return this.isAutoplayEnabled;
    }

    public final long getHardTimeoutMs() {
        return this.hardTimeoutMs;
    }

    @Override
    public final boolean equals( Object object) {
        boolean result = true;
        if (this != object) {
            // environment is compared with Environment's value-based equals, so two Contexts built
            // with separately created but equal Environments are equal.
            if (!(object instanceof Context) || !Intrinsics.areEqual(this.packageName, ((Context) object).packageName) || !Intrinsics.areEqual(this.spaceId, ((Context) object).spaceId) || !Intrinsics.areEqual(this.idfa, ((Context) object).idfa) || !Intrinsics.areEqual(this.playerVersion, ((Context) object).playerVersion) || !Intrinsics.areEqual(this.vrmResponseJson, ((Context) object).vrmResponseJson) || !Intrinsics.areEqual(this.uniqueVideoId, ((Context) object).uniqueVideoId) || !Intrinsics.areEqual(this.environment, ((Context) object).environment) || this.isAdTrackingLimited != ((Context) object).isAdTrackingLimited || this.isAutoplayEnabled != ((Context) object).isAutoplayEnabled || this.isDebugEnabled != ((Context) object).isDebugEnabled || this.softTimeoutMs != ((Context) object).softTimeoutMs || this.hardTimeoutMs != ((Context) object).hardTimeoutMs || this.maxAdSearchTimeMs != ((Context) object).maxAdSearchTimeMs || this.maxVastRedirects != ((Context) object).maxVastRedirects) {
                result = false;
            }
        }

        return result;

    }

    @Override
    public final int hashCode() {
        int result = (this.packageName != null ? this.packageName.hashCode() : 0) * 31;
        result = (result + (this.spaceId != null ? this.spaceId.hashCode() : 0)) * 31;
        result = (result + (this.idfa != null ? this.idfa.hashCode() : 0)) * 31;
        result = (result + (this.playerVersion != null ? this.playerVersion.hashCode() : 0)) * 31;
        result = (result + (this.vrmResponseJson != null ? this.vrmResponseJson.hashCode() : 0)) * 31;
        result = (result + (this.uniqueVideoId != null ? this.uniqueVideoId.hashCode() : 0)) * 31;
        result = (result + (this.environment != null ? this.environment.hashCode() : 0)) * 31;
        result = (result + (this.isAdTrackingLimited ? 1 : 0)) * 31;
        result = (result + (this.isAutoplayEnabled ? 1 : 0)) * 31;
        result = (result + (this.isDebugEnabled ? 1 : 0)) * 31;
        // Long.hashCode folds the high and low 32 bits together by XOR; for a timeout below 2^31
        // ms, such as 5000, the term is simply 5000.
        result = (result + Long.hashCode(this.softTimeoutMs)) * 31;
        result = (result + Long.hashCode(this.hardTimeoutMs)) * 31;
        result = (result + Long.hashCode(this.maxAdSearchTimeMs)) * 31;
        // The last field is added without a further multiply, so it contributes its raw value.
        result = (result + Integer.hashCode(this.maxVastRedirects));
        return result;
    }

    @Override
    public final String toString() {
        // Prints every field, including idfa and the full vrmResponseJson string, so the output
        // can be long.
        return "Context(packageName=" + this.packageName + ", spaceId=" + this.spaceId + ", idfa=" + this.idfa + ", playerVersion=" + this.playerVersion + ", vrmResponseJson=" + this.vrmResponseJson + ", uniqueVideoId=" + this.uniqueVideoId + ", environment=" + this.environment + ", isAdTrackingLimited=" + this.isAdTrackingLimited + ", isAutoplayEnabled=" + this.isAutoplayEnabled + ", isDebugEnabled=" + this.isDebugEnabled + ", softTimeoutMs=" + this.softTimeoutMs + ", hardTimeoutMs=" + this.hardTimeoutMs + ", maxAdSearchTimeMs=" + this.maxAdSearchTimeMs + ", maxVastRedirects=" + this.maxVastRedirects + ")";
    }
}
