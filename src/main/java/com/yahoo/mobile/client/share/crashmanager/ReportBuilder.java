/*
 * Builds the multipart upload form for one crash report. buildForm produces four parts: a raw
 * part, read from a saved file or built as gzipped JSON from the report's detail fields, and a log
 * part of titled text sections. It adds a meta part of gzipped JSON metadata drawn from the
 * report, a YCrashContext snapshot and the app callback, plus a meta_sha1 part checking the meta.
 * The raw and log checksums sit inside the meta, tying the parts together. A missing raw part or
 * any runtime failure yields null instead of a form.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.http.BuildIdLoader;
import com.yahoo.mobile.client.crash.utils.Utils;
import com.yahoo.mobile.client.http.Logger;
import com.yahoo.mobile.client.http.MultipartBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The package info is looked up once at construction and reused for every form.
 */
final class ReportBuilder {
    final Application application;
    final YCrashManagerConfig.FrozenConfig config;
    final PackageInfo packageInfo;
    final BreadcrumbTrail sink;
    final YCrashContext session;

    ReportBuilder(Application application, YCrashManagerConfig.FrozenConfig config, BreadcrumbTrail sink, YCrashContext session) {
        this.application = application;
        this.config = config;
        this.sink = sink;
        this.session = session;
        this.packageInfo = CrashReportUtil.getPackageInfo(application);
    }

    /**
     * Returns null when the raw part is missing or anything throws, so callers must check before
     * sending. The snapshot supplies live context such as network, carrier, locale, orientation,
     * state, tags and username, while the report supplies what was captured at crash time.
     */
    final MultipartBuilder buildForm(CrashReport report, YCrashContext.Snapshot data, File file) {
        try {
            byte[] rawData;
            // A saved file is used as the raw part as it is; otherwise the raw JSON is assembled
            // from the report fields and gzipped.
            if (file != null) {
                rawData = Utils.readFile(file);
            } else {
                ReportFields rawFields = new ReportFields(10);
                rawFields.putField("raw_version", "2.0");
                final JSONObject exception = report.exceptionInfo;
                // Exception info is a JSON object, so it goes into the map directly instead of
                // through putField, and only when it has at least one key.
                if (exception != null && exception.length() > 0) {
                    rawFields.fields.put("exception_info", exception);
                }
                rawFields.putField("android_build_details", report.androidBuildDetails);
                rawFields.putField("build_config_details", report.buildConfigDetails);
                rawFields.putField("crash_details", report.configurationDetails);
                rawFields.putField("display_details", report.displayDetails);
                rawFields.putField("environment_details", report.environmentDetails);
                rawFields.putField("system_feature_details", report.systemFeatureDetails);
                rawFields.putField("system_setting_details", report.systemSettingDetails);
                rawFields.putField("thread_details", report.threadDetails);
                rawData = toBytes(Utils.toJson(rawFields.fields));
            }
            // This covers a file read that yields null and toBytes receiving an empty string;
            // without a raw part no form is built.
            if (rawData == null) {
                Logger.logInfo("Not queuing report (null raw part): %s", file);
                return null;
            }

            final byte[] logData;
            {
                ReportSections logParts = new ReportSections();
                // Sections with empty content are left out, so the log part may hold fewer than
                // three sections, or be null when all three are empty.
                logParts.appendSection("Breadcrumbs", report.userId);
                logParts.appendSection("Application Log", report.applicationLog);
                logParts.appendSection("Logcat", report.logcat);
                logData = toBytes(logParts.toString());
            }

            final String proguardMappingId = BuildIdLoader.getBuildId(application);

            ReportFields metaFields = new ReportFields(50);
            metaFields.putField("metadata_version", "1.0");
            metaFields.putField("sdk_version", "4.5.0");
            metaFields.putField("raw_format", report.reportType);
            // The checksums cover the exact bytes later sent as the raw and log parts; checksum
            // returns null when the log part is missing.
            metaFields.putField("raw_checksum", checksum(rawData));
            metaFields.putField("log_checksum", checksum(logData));
            metaFields.putField("app_installer_name",
                application.getPackageManager().getInstallerPackageName(application.getPackageName()));
            // The value -1 marks platforms below API 26, which lack isInstantApp, and maps to a
            // null value instead of false.
            final int instant = android.os.Build.VERSION.SDK_INT >= 26
                ? (application.getPackageManager().isInstantApp() ? 1 : 0) : -1;
            metaFields.putField(
                "app_is_instant", instant == 1 ? "true" : instant == 0 ? "false" : null
            );
            metaFields.putField("app_mem_total", report.totalMemory);
            metaFields.putField("app_mem_used", report.availableMemory);
            metaFields.putField("app_mem_vm_peak", report.vmPeak);
            metaFields.putField("app_mem_vm_rss", report.vmRss);
            metaFields.putField("app_mem_vm_size", report.vmSize);
            metaFields.putField("app_package_name", report.packageName);
            metaFields.putField("app_process_id", report.processId);
            metaFields.putField("app_release_name", data.releaseName);
            metaFields.putField("app_start_date", report.startDate);
            metaFields.putField("app_state", data.appState);
            metaFields.putField("app_version_code", report.versionCode);
            metaFields.putField("app_version_name", report.versionName);
            metaFields.putField("dev_carrier", data.carrierName);
            metaFields.putField("dev_disk_free", report.diskFree);
            metaFields.putField("dev_disk_total", report.diskTotal);
            metaFields.putField("dev_google_play_status", report.googlePlayStatus);
            metaFields.putField("dev_locale", data.locale);
            metaFields.putField("dev_orientation", data.orientation);
            JSONArray extraPackages = report.extraPackages;
            if (extraPackages != null && extraPackages.length() > 0) {
                // Like exception info and tags, this JSON value bypasses putField and is added
                // only when it is non-empty.
                metaFields.fields.put("dev_package_info", extraPackages);
            }
            // optString falls back to an empty string when the exception info has no name.
            metaFields.putField("exception_name", report.exceptionInfo != null ? report.exceptionInfo.optString("name", "") : "");
            metaFields.putField("hw_brand", report.brand);
            metaFields.putField("hw_cpu_abi", report.cpuAbi);
            metaFields.putField("hw_cpu_arch", YNativeCrashManager.cpuArch());
            metaFields.putField("hw_model", report.model);
            metaFields.putField("hw_product", report.product);
            metaFields.putField("install_id", report.installationId);
            metaFields.putField("is_silent", report.isSilent);
            metaFields.putField("is_uncaught", report.debugFlag);
            metaFields.putField("net_state", data.networkState);
            metaFields.putField("net_type", data.networkType);
            metaFields.putField("os_version", report.osVersion);
            metaFields.putField("proguard_mapping_id", proguardMappingId);
            metaFields.putField("report_date", report.timestamp);
            metaFields.putField("report_id", report.reportId);
            metaFields.putField("report_severity", report.severity);
            // Name and version come from the registered callback; both are null when there is no
            // callback or it throws.
            metaFields.putField("sdk_delegate_name", callbackName());
            metaFields.putField("sdk_delegate_version", callbackVersion());
            metaFields.putField("stack_digest", report.stackTraceDigest);
            final Map<String, String> tags = data.tags;
            if (tags != null && tags.size() > 0) {
                metaFields.fields.put("tags", new JSONObject(tags));
            }
            metaFields.putField("username", data.username);

            // The meta JSON is gzipped, and meta_sha1 is the gzipped hex checksum of those
            // compressed bytes, not of the plain JSON.
            final byte[] metaData = Utils.compressGzip(Utils.toJson(metaFields.fields));
            final byte[] metaSum = Utils.compressGzip(Utils.toHex(Utils.binaryChecksum(metaData)));
            // Initial form capacity: each part's payload plus its per-part overhead
            final int metaSumPartLen = metaSum.length + 151;
            // A missing part adds 0 to the capacity; rawData is never null here because of the
            // earlier return.
            final int metaPartLen = metaData == null ? 0 : metaData.length + 152;
            final int rawPartLen = rawData == null ? 0 : rawData.length + 178;
            final int logPartLen = logData == null ? 0 : logData.length + 178;
            final MultipartBuilder form = new MultipartBuilder(
                metaSumPartLen + metaPartLen + rawPartLen + logPartLen
            );
            // Parts are added in a fixed order with meta_sha1 first, and finish is called after
            // the last one, before the form is returned.
            form.addPart("meta_sha1", metaSum, "text/plain");
            form.addPart("meta", metaData, "application/json");
            form.addPart("raw", rawData, "application/octet-stream", "raw.gz");
            form.addPart("log", logData, "application/octet-stream", "log.gz");
            form.finish();
            return form;
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportBuilder._buildForm");
            return null;
        }
    }

    /**
     * Collects titled plain-text sections for the log part; the buffer starts at 16384 characters.
     */
    static final class ReportSections {
        private final StringBuilder sections = new StringBuilder(16 * 1024);

        public ReportSections() {}

        /**
         * Skips null content and content that is empty after trimming. It puts a blank line
         * between sections and underlines each title with one = per character. For example,
         * "Logcat" with content " a " on a non-empty buffer appends two newlines, Logcat, a
         * newline, six = signs, a newline, a and a final newline.
         */
        public final void appendSection(String title, String content) {
            if (content == null) {
                return;
            }
            String trimmed = content.trim();
            if (Utils.isEmpty(trimmed)) {
                return;
            }
            if (sections.length() > 0) {
                sections.append("\n\n");
            }
            sections.append(title).append("\n");
            for (int i = 0; i < title.length(); ++i) {
                sections.append("=");
            }
            sections.append("\n").append(trimmed).append("\n");
        }

        @Override
        public final String toString() {
            return sections.toString();
        }
    }

    /**
     * A field map that drops String values Utils.isEmpty rejects; JSON values are put into fields
     * directly by buildForm.
     */
    static final class ReportFields {
        final Map<String, Object> fields;

        public ReportFields(int capacity) {
            // Adding a third keeps the expected entries under HashMap's 0.75 load factor: 50 gives
            // 66, rounded up to a 128-slot table that holds 96 entries before resizing, and 10
            // gives 13, a 16-slot table holding 12.
            fields = new HashMap<>(capacity + capacity / 3);
        }

        public final void putField(String key, String value) {
            if (Utils.isEmpty(value)) {
                return;
            }
            fields.put(key, value);
        }
    }

    /**
     * Asks the app callback whether the exception counts as uncaught. It returns false when the
     * exception is null, no callback is registered or the callback throws.
     */
    static boolean checkUncaught(Throwable exception) {
        final YCrashManagerCallback callback = YCrashManager.getCallback();
        if (exception != null && callback != null) {
            try {
                return callback.isUncaughtException(exception);
            } catch (RuntimeException e) {
                Logger.logException(e, "in YCrashManagerCallback.isUncaughtException");
            }
        }
        return false;
    }

    private static String callbackName() {
        final YCrashManagerCallback callback = YCrashManager.getCallback();
        if (callback != null) {
            try {
                return callback.getCallbackName();
            } catch (RuntimeException e) {
                Logger.logException(e, "in YCrashManagerCallback.getCallbackName");
            }
        }
        return null;
    }

    private static String callbackVersion() {
        final YCrashManagerCallback callback = YCrashManager.getCallback();
        if (callback != null) {
            try {
                return callback.getCallbackVersion();
            } catch (RuntimeException e) {
                Logger.logException(e, "in YCrashManagerCallback.getCallbackVersion");
            }
        }
        return null;
    }

    /**
     * Returns the hex of the binary checksum of the given bytes, or null for null input.
     */
    private static String checksum(byte[] data) {
        return data != null ? Utils.toHex(Utils.binaryChecksum(data)) : null;
    }

    private static byte[] toBytes(String s) {
        // An empty string yields null rather than gzipped bytes, which buildForm treats as a
        // missing part.
        return !s.isEmpty() ? Utils.toGzipBytes(s) : null;
    }
}
