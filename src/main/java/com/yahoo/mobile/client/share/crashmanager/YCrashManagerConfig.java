/*
 * A mutable set of crash-manager options whose setters return this for chaining. freeze copies
 * them into an immutable FrozenConfig, together with the app id and a "ycrashmanager" folder under
 * the given files directory. FrozenConfig creates that folder and builds the upload URLs. It
 * compares configs by their toString text.
 */
package com.yahoo.mobile.client.share.crashmanager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * Options of the crash manager. initialize freezes them together with the app id.
 */
public class YCrashManagerConfig {
    /**
     * The default base URL is loopback port 4080. The fields have package access, so options
     * without a setter can only change from this package.
     */
    String serverUrl = "http://127.0.0.1:4080";
    boolean enableNative = false;
    boolean includeLogCat = true;
    boolean includeLocaleName = true;
    boolean includeCarrierName = true;
    String[] includeBuildConfigDetails = new String[0];
    boolean includeDisplayDetails = false;
    boolean includeEnvironmentDetails = false;
    boolean includeSystemFeatureDetails = false;
    boolean includeSystemSettingDetails = false;
    /**
     * By default, reports at INFO severity and above are kept.
     */
    YCrashSeverity minimumReportingSeverity = YCrashSeverity.INFO;
    boolean registerPrivacyClient = true;
    boolean requireReportApproval = false;

    public static YCrashManagerConfig defaultConfig() {
        return new YCrashManagerConfig();
    }

    /** Where reports go: the server's base URL. */
    public YCrashManagerConfig setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public YCrashManagerConfig setNativeReportingEnabled(boolean enabled) {
        this.enableNative = enabled;
        return this;
    }

    public YCrashManagerConfig setIncludeLogCat(boolean include) {
        this.includeLogCat = include;
        return this;
    }

    public YCrashManagerConfig setMinimumReportingSeverity(YCrashSeverity severity) {
        this.minimumReportingSeverity = severity;
        return this;
    }

    public YCrashManagerConfig setRegisterPrivacyClient(boolean register) {
        this.registerPrivacyClient = register;
        return this;
    }

    public YCrashManagerConfig setRequireReportApproval(boolean require) {
        this.requireReportApproval = require;
        return this;
    }

    final FrozenConfig freeze(String appId, File filesDir) {
        // Creating the FrozenConfig also creates the report directory.
        return new FrozenConfig(this, appId, new File(filesDir, "ycrashmanager"));
    }

    /** The options as initialize took them; they no longer change. */
    public static final class FrozenConfig {
        public final String appId;
        public final File reportDir;
        /**
         * Package-private, unlike the other options; outside code reaches it only through the URL
         * methods.
         */
        final String serverUrl;
        public final boolean enableNative;
        public final boolean includeLogCat;
        public final boolean includeLocaleName;
        public final boolean includeCarrierName;
        public final String[] includeBuildConfigDetails;
        public final boolean includeDisplayDetails;
        public final boolean includeEnvironmentDetails;
        public final boolean includeSystemFeatureDetails;
        public final boolean includeSystemSettingDetails;
        public final YCrashSeverity minimumReportingSeverity;
        public final boolean registerPrivacyClient;
        public final boolean requireReportApproval;

        FrozenConfig(YCrashManagerConfig c, String appId, File reportDir) {
            this.appId = appId;
            this.reportDir = reportDir;
            // The result of mkdirs is not checked, so an existing folder is fine.
            reportDir.mkdirs();
            serverUrl = c.serverUrl;
            enableNative = c.enableNative;
            includeLogCat = c.includeLogCat;
            includeLocaleName = c.includeLocaleName;
            includeCarrierName = c.includeCarrierName;
            // The array is cloned, so later edits to the builder's array do not reach the frozen
            // copy.
            includeBuildConfigDetails = c.includeBuildConfigDetails.clone();
            includeDisplayDetails = c.includeDisplayDetails;
            includeEnvironmentDetails = c.includeEnvironmentDetails;
            includeSystemFeatureDetails = c.includeSystemFeatureDetails;
            includeSystemSettingDetails = c.includeSystemSettingDetails;
            minimumReportingSeverity = c.minimumReportingSeverity;
            registerPrivacyClient = c.registerPrivacyClient;
            requireReportApproval = c.requireReportApproval;
        }

        public URL crashesURL() {
            return url("/crashes");
        }

        public URL exceptionsURL() {
            return url("/exceptions");
        }

        private URL url(String path) {
            try {
                return new URL(serverUrl + path + "?appid=" + appId);
            } catch (MalformedURLException e) {
                return null;
            }
        }

        /** Whether another config would freeze to the same options. */
        public boolean isSameConfig(YCrashManagerConfig c) {
            // Freezes the other config with the same app id and files directory, then compares
            // option text. This also creates the report folder if it is missing.
            return toString().equals(c.freeze(appId, reportDir.getParentFile()).toString());
        }

        @Override
        public String toString() {
            // Only options appear here, not appId or reportDir. A new option must be added here,
            // or isSameConfig will ignore it.
            return "FrozenConfig{server=" + serverUrl + ", native=" + enableNative + ", logcat=" + includeLogCat
                    + ", locale=" + includeLocaleName + ", carrier=" + includeCarrierName
                    + ", buildConfig=" + Arrays.toString(includeBuildConfigDetails)
                    + ", display=" + includeDisplayDetails + ", environment=" + includeEnvironmentDetails
                    + ", features=" + includeSystemFeatureDetails + ", settings=" + includeSystemSettingDetails
                    + ", minimumSeverity=" + minimumReportingSeverity + ", privacy=" + registerPrivacyClient
                    + ", approval=" + requireReportApproval + "}";
        }
    }
}
