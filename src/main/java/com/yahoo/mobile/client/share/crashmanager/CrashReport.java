/*
 * Collects the details of one crash report into a holder of mostly string fields that the rest of
 * the crash manager reads. `createReport` starts a `Builder` for the "java_stacktrace_v2" format,
 * applies the application-independent defaults, then stamps the time, exception info and stack
 * trace digest. The caller chains further `with*` methods on the builder and reads
 * `builder.report`. The static helpers wrap the collectors and, when a collector throws, log the
 * error and return null, or `UNKNOWN` for the dump file type, so one failed probe leaves a gap in
 * the report instead of aborting it. For exception info and the digest, a `YCrashManager` callback
 * gets the first chance and a local computation is the fallback.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.yahoo.mobile.client.crash.collectors.ClassDetailsCollector;
import com.yahoo.mobile.client.crash.collectors.ConfigurationCollector;
import com.yahoo.mobile.client.crash.collectors.DisplayCollector;
import com.yahoo.mobile.client.crash.collectors.DumpFileCollector;
import com.yahoo.mobile.client.crash.collectors.ExceptionCollector;
import com.yahoo.mobile.client.crash.collectors.GooglePlayServicesCollector;
import com.yahoo.mobile.client.crash.collectors.InstallationIdCollector;
import com.yahoo.mobile.client.crash.collectors.LogCatCollector;
import com.yahoo.mobile.client.crash.collectors.LogFileCollector;
import com.yahoo.mobile.client.crash.collectors.PackageInfoCollector;
import com.yahoo.mobile.client.crash.collectors.SettingsCollector;
import com.yahoo.mobile.client.crash.collectors.SystemFeatureCollector;
import com.yahoo.mobile.client.crash.collectors.ThreadComparator;
import com.yahoo.mobile.client.http.Logger;
import com.yahoo.mobile.client.crash.utils.Utils;

import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder for the details of one crash report.
 */
@SuppressWarnings("WeakerAccess")
final class CrashReport {

    /**
     * Only `Builder` calls this constructor, so every report is made through a builder. The report
     * id is generated once here and stays fixed for the life of the report.
     */
    private CrashReport(final String rawFormat) {
        this.reportType = rawFormat;
        this.reportId = Utils.newReportId();
    }

    /**
     * The raw format name, such as "java_stacktrace_v2". `withLogCat` reads it to choose between
     * native and plain logcat collection.
     */
    final String reportType;

    String buildConfigDetails;
    String logcat;
    /**
     * Holds either "true" or null, never "false", because `withDebugFlag(false)` stores null.
     */
    String debugFlag;
    String installationId;

    /**
     * The JSON array from `PackageInfoCollector`, or null when that collection failed.
     */
    JSONArray extraPackages;
    String systemFeatureDetails;

    String systemSettingDetails;
    String androidBuildDetails;
    String displayDetails;
    String brand;
    String cpuAbi;
    String model;
    String product;
    String environmentDetails;
    String osVersion;
    String threadDetails;
    String userId;
    final String reportId;
    /**
     * Set by `createReport` from the current date through `Utils.formatDate`. `withTimestamp`
     * replaces it with a value formatted from milliseconds.
     */
    String timestamp;
    String applicationLog;
    String packageName;
    String versionCode;
    String versionName;
    /**
     * Either the callback's digest or a hex digest of the frame class and method names (see
     * `getStackTraceDigest`). It stays null if both fail.
     */
    String stackTraceDigest;
    String processId;
    String startDate;
    String diskFree;
    String diskTotal;
    String totalMemory;
    String availableMemory;
    String vmPeak;
    String vmRss;
    String vmSize;
    String googlePlayStatus;
    String severity;
    String configurationDetails;
    /**
     * Either the callback's JSON or `ExceptionCollector`'s JSON. It stays null if both fail.
     */
    JSONObject exceptionInfo;
    String isSilent;

    /**
     * The exception info and digest are computed eagerly from the throwable at call time. Fields
     * such as logcat, severity and memory details stay null until the caller adds them through the
     * returned builder.
     */
    public static Builder createReport(Context context, Throwable throwable) {
        final Builder builder = new Builder(context, "java_stacktrace_v2")
                .withDefaults();
        builder.report.timestamp = Utils.formatDate(new Date());
        builder.report.exceptionInfo = getExceptionInfo(throwable);
        builder.report.stackTraceDigest = getStackTraceDigest(throwable);
        return builder;
    }

    /**
     * Mutable holder used during report assembly.
     */
    static final class Builder {

        final Context context;
        final CrashReport report;

        /**
         * The context is kept so that later `with*` calls, such as `withExtraPackageInfo`, can
         * query the platform. The report is created here with its id.
         */
        Builder(Context context, final String rawFormat) {
            this.context = context;
            this.report = new CrashReport(rawFormat);
        }

        /**
         * On a collector failure this sets the field to null, so calling it can clear a value set
         * earlier.
         */
        public final Builder withExtraPackageInfo() {
            report.extraPackages = getExtraPackageInfo(context);
            return this;
        }

        /**
         * Private because it is only reached through `withDefaults`. A failure yields a null
         * installation id, not an exception.
         */
        private Builder withInstallationId() {
            report.installationId = getInstallationId(context);
            return this;
        }

        /**
         * Reads the `android.os.Build` constants directly with no error handling. `CPU_ABI` gives
         * a single ABI string.
         */
        private Builder withDeviceDetails() {
            report.brand = Build.BRAND;
            report.cpuAbi = Build.CPU_ABI;
            report.model = Build.MODEL;
            report.product = Build.PRODUCT;
            report.osVersion = Build.VERSION.RELEASE;
            return this;
        }

        private Builder withPackageName() {
            report.packageName = context.getPackageName();
            return this;
        }

        /**
         * The argument is an epoch time in milliseconds. It overwrites the timestamp that
         * `createReport` set from the current date.
         */
        public final Builder withTimestamp(final long allocationTime) {
            report.timestamp = Utils.formatMillis(allocationTime);
            return this;
        }

        public final Builder withDebugFlag(boolean debugFlag) {
            // Passing false clears any earlier "true", because null is stored rather than "false".
            report.debugFlag = debugFlag ? "true" : null;
            return this;
        }

        /**
         * A null severity fails with a `NullPointerException`, since `levelName()` is called on
         * it.
         */
        public final Builder withSeverity(YCrashSeverity severity) {
            report.severity = severity.levelName();
            return this;
        }

        /**
         * A null `packageInfo` leaves both version fields as they were. The int version code
         * becomes decimal text, so 42 gives "42".
         */
        public final Builder withPackageInfo(PackageInfo packageInfo) {

            if (packageInfo != null) {
                report.versionCode = Integer.toString(packageInfo.versionCode);
                report.versionName = packageInfo.versionName;
            }
            return this;
        }

        public final Builder withUserId(String userId) {
            report.userId = userId;
            return this;
        }

        /**
         * A negative line count skips collection and leaves logcat unchanged. Zero still calls the
         * collector with 0.
         */
        public final Builder withLogCat(int lines) {
            if (lines >= 0) {
                // The "minidump" and "microdump" formats use the native crash variant of the
                // logcat collector. Reports from `createReport` carry "java_stacktrace_v2" and so
                // take the plain variant.
                final String rawFormat = report.reportType;
                report.logcat = getLogCat(lines,
                        "minidump".equals(rawFormat)
                                || "microdump".equals(rawFormat));
            }
            return this;
        }

        /**
         * Populate the report with the application-independent fields.
         */
        public final Builder withDefaults() {
            // Runs installation id, then device details, then package name. Each private step
            // returns this, which lets them chain in one expression.
            return withInstallationId().withDeviceDetails().withPackageName();
        }

        /**
         * Add process memory and CPU time details from a snapshot.
         */
        public final Builder withMemoryInfo(YCrashContext.Snapshot snapshot) {
            // startDate goes through the millisecond formatter, while the other values are plain
            // decimal numbers. googlePlayStatus is not set by this method.
            report.startDate = Utils.formatMillis(snapshot.startTime);
            // The snapshot's numbers are stored as decimal strings. For example, a free disk value
            // of 5000 becomes "5000".
            report.processId = Integer.toString(snapshot.processId);
            report.diskFree = Long.toString(snapshot.freeDisk);
            report.diskTotal = Long.toString(snapshot.totalDisk);
            report.totalMemory = Long.toString(snapshot.totalMemory);
            report.availableMemory = Long.toString(snapshot.availableMemory);
            // Each of these three calls reads `/proc/self/status` again, because `procStatus` does
            // not cache the file.
            report.vmPeak = procStatus("VmPeak");
            report.vmRss = procStatus("VmRSS");
            report.vmSize = procStatus("VmSize");
            return this;
        }
    }

    /**
     * A value of /proc/self/status in bytes, e.g. "VmRSS:  1024 kB" gives "1048576"; null when
     * it can't be read.
     */
    static String procStatus(String key) {
        // When the file cannot be read (`readFile` returns null), every `Vm*` field set from here
        // ends up null.
        final byte[] status = Utils.readFile(new File("/proc/self/status"));
        if (status == null) {
            return null;
        }
        // Decodes the file as UTF-8 and scans it one line at a time. The first line whose prefix
        // matches the key wins.
        for (String line : new String(status, java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
            // Appending the colon makes the match exact. "VmPeak" matches "VmPeak:" but not a
            // longer key that merely starts with the same letters.
            if (line.startsWith(key + ":")) {
                // Skips past "key:", trims, and splits on whitespace, so parts[0] is the number
                // and parts[1] the "kB" unit. The number is scaled by 1024, so 2048 kB gives
                // "2097152".
                final String[] parts = line.substring(key.length() + 1).trim().split("\\s+");
                return Long.toString(Long.parseLong(parts[0]) * 1024);
            }
        }
        // Reached when no line starts with the key, for example on a kernel that does not report
        // it.
        return null;
    }

    /**
     * Builds one section per package name: the name, a colon and newline, then the fields of that
     * package's `BuildConfig` class. An empty array yields "". A failed lookup puts the exception
     * text in parentheses under the header, and the loop continues with the next name.
     */
    public static String getBuildConfigDetails(final String[] allPackages) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (String name : allPackages) {
            final String fullName = name + ".BuildConfig";
            try {
                // Adds the separator before every section except the first. So {"a","b"} gives
                // "a:\n…" followed by "\nb:\n…", with no leading newline.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append('\n');
                }
                stringBuilder.append(name);
                stringBuilder.append(":\n");
                // `Class.forName` runs after the header is appended, so a `ClassNotFoundException`
                // leaves the header followed by the error line.
                stringBuilder.append(ClassDetailsCollector.describeFields(Class.forName(fullName), ""));

            } catch (ClassNotFoundException e) {
                stringBuilder.append('(');
                stringBuilder.append(e);
                stringBuilder.append(")\n");
                Logger.logException(e, "in YCrashReportInfo.getBuildConfigDetails collecting %s ",
                        fullName);
            } catch (RuntimeException e) {
                stringBuilder.append('(');
                stringBuilder.append(e);
                stringBuilder.append(")\n");
                Logger.logException(e, "in YCrashReportInfo.getBuildConfigDetails collecting %s ",
                        fullName);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The low-memory flag is passed straight through to the collector. Null means the collector
     * threw.
     */
    public static String getConfigurationDetails(Context context, boolean isLowMemory) {
        try {
            return ConfigurationCollector.collectConfigurationDetails(context, isLowMemory);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getConfigurationDetails");
            return null;
        }
    }

    public static String getDisplayDetails(Context context) {
        try {
            return DisplayCollector.collectDisplayDetails(context);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getDisplayDetails");
            return null;
        }
    }

    /**
     * A collector failure maps to `UNKNOWN` instead of null, so the caller still receives a dump
     * file type.
     */
    public static DumpFileCollector.DumpFileType getDumpFileType(File dumpFile) {
        try {
            return DumpFileCollector.getDumpFileType(dumpFile);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getDumpFileType");
            return DumpFileCollector.DumpFileType.UNKNOWN;
        }
    }

    /**
     * @return (brief, possibly multi line) string describing android.os.Environment
     *          or null if an exception prevents it.
     */
    public static String getEnvironmentDetails() {
        try {
            // Describes the `Environment` class as a whole, rather than only its fields as
            // `getOsBuildDetails` does for `Build`.
            return ClassDetailsCollector.describeClass(Environment.class);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getEnvironmentDetails");
            return null;
        }
    }

    /**
     * @return JSON object describing an exception
     *          or null if an exception prevents it.
     */
    private static JSONObject getExceptionInfo(final Throwable throwable) {
        JSONObject exceptionInfo = null;
        // The callback is read once, so both the null check and the call use the same instance.
        final YCrashManagerCallback callback = YCrashManager.getCallback();
        try {
            if (callback != null) {
                exceptionInfo = callback.getExceptionInfo(throwable);
            }
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManagerCallback.getExceptionInfo");
        }
        // A separate try block ensures that a callback which throws, or returns null, still falls
        // back to `ExceptionCollector`.
        try {
            if (exceptionInfo == null) {
                exceptionInfo = ExceptionCollector.collectExceptionInfo(throwable);
            }
        } catch (RuntimeException e) {
            Logger.logException(e, "in ExceptionCollector.collectExceptionInfo");
        }
        return exceptionInfo;
    }

    /**
     * Both a JSON construction error and a runtime failure are logged and yield null.
     */
    public static JSONArray getExtraPackageInfo(Context context) {
        try {
            return PackageInfoCollector.collectExtraPackageInfo(context);
        } catch (JSONException e) {
            Logger.logException(e, "in YCrashReportInfo.getExtraPackageInfo");
            return null;
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getExtraPackageInfo");
            return null;
        }
    }

    public static String getGooglePlayServicesAvailability(Context context) {
        // The Play services classes are looked up by name, so they are used only when they are
        // present at run time.
        final String GOOGLE_PLAY_SERVICES_UTIL = "com.google.android.gms.common.GooglePlayServicesUtil";
        final String GOOGLE_API_AVAILABILITY = "com.google.android.gms.common.GoogleApiAvailability";

        try {
            String playAvailability = null;

            // An instance of `GoogleApiAvailability` is tried first, and its own class is passed
            // along with it.
            final Object googleApiAvailability = GooglePlayServicesCollector.getInstance(
                    GooglePlayServicesCollector.findClass(GOOGLE_API_AVAILABILITY));
            if (googleApiAvailability != null) {
                playAvailability = GooglePlayServicesCollector.getAvailability(
                        googleApiAvailability.getClass(), googleApiAvailability, context);
            }

            if (playAvailability == null) {
                // The `GooglePlayServicesUtil` class is tried only when the first lookup gave no
                // answer. It is called with a null instance.
                Class util = GooglePlayServicesCollector.findClass(GOOGLE_PLAY_SERVICES_UTIL);
                if (util != null) {
                    playAvailability = GooglePlayServicesCollector.getAvailability(util,
                            null, context);
                }
            }
            if (playAvailability == null) {
                // When neither class answers, the result is an empty string rather than null. Null
                // is kept for the case where an exception was thrown.
                playAvailability = "";
            }
            return playAvailability;
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getGooglePlayServicesAvailability");
            return null;
        }
    }

    public static String getInstallationId(Context context) {
        try {
            return InstallationIdCollector.getInstallationId(context);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getInstallationId");
            return null;
        }
    }

    /**
     * Chooses the native crash variant when the report is minidump-based, otherwise the plain
     * logcat. A collector failure is logged and gives null.
     */
    public static String getLogCat(final int lines, final boolean isMiniDumpBased) {
        try {
            return isMiniDumpBased
                    ? LogCatCollector.collectLogCatForNativeCrash(lines)
                    : LogCatCollector.collectLogCat(lines);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getLogCat");
            return null;
        }
    }

    /**
     * Returns the application's log text from `LogFileCollector`, or null when that collector
     * throws.
     */
    public static String getLogFile(Context context) {
        try {
            return LogFileCollector.collectLogFile(context);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getLogFile");
            return null;
        }
    }

    /**
     * @return (brief, possibly multi line) string describing android.os.Build
     *          or null if an exception prevents it.
     */
    public static String getOsBuildDetails() {
        try {
            // Joins the `Build` fields (second argument "") with the `Build.VERSION` fields
            // (second argument "VERSION") into one string.
            return ClassDetailsCollector.describeFields(Build.class, "")
                    + ClassDetailsCollector.describeFields(Build.VERSION.class, "VERSION");
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getOsBuildDetails");
            return null;
        }
    }

    /**
     * @return string identifying the stack trace well enough so that different
     *      stack traces can be discriminated quickly.
     */
    private static String getStackTraceDigest(Throwable throwable) {
        String stackTraceDigest = null;
        // As in `getExceptionInfo`, the callback is consulted first and the local digest is
        // computed only when it yields null or throws.
        final YCrashManagerCallback callback = YCrashManager.getCallback();
        try {
            if (callback != null) {
                stackTraceDigest = callback.getStackTraceDigest(throwable);
            }
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.getStackTraceDigest()");
        }
        try {
            if (stackTraceDigest == null) {
                // Concatenates each frame's class and method name with no separator, following the
                // `getCause()` chain. Frames a.B.run then a.C.call give "a.Bruna.Ccall". Line
                // numbers and messages are left out, so the same call path always gives the same
                // digest.
                final StringBuilder stringBuilder = new StringBuilder();
                while (throwable != null) {
                    for (StackTraceElement frame : throwable.getStackTrace()) {
                        stringBuilder.append(frame.getClassName());
                        stringBuilder.append(frame.getMethodName());
                    }
                    throwable = throwable.getCause();
                }
                // The joined text is converted to bytes, digested, and hex-encoded, so the digest
                // has a fixed length however deep the stack is.
                stackTraceDigest = Utils.toHex(Utils.digest(
                        Utils.toBytes(stringBuilder.toString())));
            }
        } catch (RuntimeException e) {
            Logger.logException(e, "in ExceptionCollector.collectStackTraceDigest()");
        }
        return stackTraceDigest;
    }

    /**
     * The digest for a native dump comes from `DumpFileCollector` reading the dump file, not from
     * a `Throwable`.
     */
    public static String getDumpStackTraceDigest(File dumpFile) {
        try {
            return DumpFileCollector.getStackTraceDigest(dumpFile);
        } catch (RuntimeException e) {
            Logger.logException(e,
                    "in YCrashReportInfo.getStackTraceDigest(File)");
            return null;
        }
    }

    public static String getSystemFeatureDetails(Context context) {
        try {
            return SystemFeatureCollector.collectSystemFeatureDetails(context);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getSystemFeatureDetails");
            return null;
        }
    }

    public static String getSystemSettingDetails(Context context) {
        try {
            // The three settings groups go under "System:", "Secure:" and "Global:" headers. If
            // any one group throws, the whole result is discarded and null is returned.
            return "System:\n"
                    + SettingsCollector.collectSystemSettings(context)
                    + "\nSecure:\n"
                    + SettingsCollector.collectSecureSettings(context)
                    + "\nGlobal:\n"
                    + SettingsCollector.collectGlobalSettings(context);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashReportInfo.getSystemSettingDetails");
            return null;
        }
    }

    public static String getThreadDetails(Thread thread) {
        try {
            String requestOrCrash;
            // A null thread means the report is being requested, so the calling thread is marked
            // "(requesting)". Otherwise the given thread is marked "(crashed)".
            if (thread == null) {
                thread = Thread.currentThread();
                requestOrCrash = " (requesting)";
            } else {
                requestOrCrash = " (crashed)";
            }

            final StringBuilder stringBuilder = new StringBuilder();
            // Sorting with `ThreadComparator` fixes the order of the thread index numbers, instead
            // of following the iteration order of the map from `getAllStackTraces()`.
            Map<Thread, StackTraceElement[]> threads = new TreeMap<>(new ThreadComparator());
            threads.putAll(Thread.getAllStackTraces());
            int index = 0;
            for (Map.Entry<Thread, StackTraceElement[]> entry : threads.entrySet()) {
                // Each thread block already ends with a newline, so this separator leaves a blank
                // line between blocks.
                if (index > 0) {
                    stringBuilder.append("\n");
                }
                final Thread mapKey = entry.getKey();
                StackTraceElement[] mapValue = entry.getValue();

                // Every line of a thread's block carries this prefix, such as "Thread 3 ", so
                // grep-like tools can group lines by thread.
                final String prefix = "Thread "
                        + index + " ";

                stringBuilder.append(prefix);
                stringBuilder.append("name: ");
                stringBuilder.append(mapKey.getName());
                // `getThreadGroup()` returns null for a thread that has terminated, and then the
                // group name is omitted.
                if (mapKey.getThreadGroup() != null) {
                    stringBuilder.append(" (");
                    stringBuilder.append(mapKey.getThreadGroup().getName());
                    stringBuilder.append(")");
                }
                stringBuilder.append("\n");

                stringBuilder.append(prefix);
                stringBuilder.append("state: ");
                stringBuilder.append(mapKey.getState().name());
                // Only the requesting or crashed thread gets the marker after its state name.
                if (mapKey.equals(thread)) {
                    stringBuilder.append(requestOrCrash);
                }
                stringBuilder.append("\n");

                // Threads with no frames, such as ones that have just ended, get only their name
                // and state lines.
                if (mapValue.length > 0) {
                    stringBuilder.append(prefix);
                    stringBuilder.append("stacktrace:\n");
                    int i = 0;
                    for (final StackTraceElement e : mapValue) {
                        stringBuilder.append(String.format(Locale.US, "%-3d ", i));
                        stringBuilder.append(e.getClassName());
                        stringBuilder.append(".");
                        stringBuilder.append(e.getMethodName());
                        stringBuilder.append("(");
                        // A frame without file information prints "null" here. Native or unknown
                        // frames print a negative line number.
                        stringBuilder.append(e.getFileName());
                        stringBuilder.append(":");
                        stringBuilder.append(e.getLineNumber());
                        stringBuilder.append(")\n");
                        i++;
                    }
                }
                index++;
            }
            return stringBuilder.toString();

        } catch (RuntimeException e) {
            // Any failure while gathering or formatting, including `getAllStackTraces()`, discards
            // the partial text and returns null.
            Logger.logException(e, "in YCrashReportInfo.getThreadDetails");
            return null;
        }
    }
}
