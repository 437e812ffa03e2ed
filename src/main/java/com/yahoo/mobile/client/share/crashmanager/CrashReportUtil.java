/*
 * Manages crash reports kept as files in one directory: naming, listing, sorting, pruning,
 * deleting and approving them, plus send throttling and per-day sent counters kept in
 * SharedPreferences. Each report is a "<millis>-<severity level>.ycmreport" file, with optional
 * ".ycmb" breadcrumb and ".yctx" context files whose names append those suffixes to the report's
 * path. Every listing first renames old ".ycrashreport" files to the current scheme, then sorts
 * with ReportNameComparator. A report's approval is stored as the file's executable bit, set by
 * setExecutableApproval and read by the listing methods. The only static state is the cached
 * package info and the migration flag, each handled inside a synchronized method.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.crash.utils.Utils;

import com.yahoo.mobile.client.http.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CrashReportUtil {

    /**
     * Suffixes of the side files that belong to a report; deleteReportFiles and deleteStaleFiles
     * both walk this array, so a new side file type must be added here.
     */
    private static final String[] REPORT_SUFFIXES = {".ycmb", ".yctx"};

    /**
     * Group 1 is the creation time in milliseconds and group 2 the severity level, matching what
     * createReportFileName produces.
     */
    private static final Pattern REPORT_PATTERN =
        Pattern.compile("^(\\d+)-(\\d+)" + Pattern.quote(".ycmreport") + "$");

    // Old report file names: a timestamp, with "-hx" marking a non-fatal report
    private static final Pattern OLD_REPORT_PATTERN =
        Pattern.compile("^(\\d+)(-hx)?" + Pattern.quote(".ycrashreport") + "$");

    // Temporary report files carry the id of the process that created them
    private static final String TEMP_PREFIX =
        "ycm-" + android.os.Process.myPid() + '-';

    /**
     * Matches temp files from any process id, not only TEMP_PREFIX, so deleteStaleFiles also
     * clears files left by earlier processes.
     */
    private static final Pattern TEMP_PATTERN =
        Pattern.compile("^ycm-.*" + Pattern.quote(".ytmp") + "$");

    private static PackageInfo cachedPackageInfo;
    /**
     * Separate flag so a null result is cached too and Utils.getPackageInfo is asked at most once
     * per process.
     */
    private static boolean packageInfoLoaded = false;

    private static boolean migrated = false;

    public static synchronized PackageInfo getPackageInfo(Context context) {
        if (!packageInfoLoaded) {
            cachedPackageInfo = Utils.getPackageInfo(context);
            packageInfoLoaded = true;
        }

        return cachedPackageInfo;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Gives -1 when no package info could be loaded.
        return (packageInfo != null ? packageInfo.versionCode : -1);
    }

    /**
     * Returns null when the ".ycmb" file is absent or unreadable; FileNotFoundException can still
     * occur if the file vanishes between exists() and opening, and other runtime failures are
     * logged rather than thrown.
     */
    private static BreadcrumbTrail loadCrashReport(File reportFile) {
        BreadcrumbTrail crumbs = null;

        File reportFileBreadcrumbs = new File(reportFile.getPath() + ".ycmb");
        if (reportFileBreadcrumbs.exists()) {
            try {
                crumbs = new BreadcrumbTrail(reportFileBreadcrumbs);
            } catch (FileNotFoundException e) {
                // ignore
            } catch (RuntimeException e) {
                Logger.logException(e, "while loading %s", reportFileBreadcrumbs);
            }
        }

        return crumbs;
    }

    public static String readReportText(File reportFile) {

        final BreadcrumbTrail crumbs = loadCrashReport(reportFile);
        return crumbs != null ? crumbs.toString() : null;

    }

    /**
     * Same pattern as loadCrashReport but for the ".yctx" file: a missing or unreadable file
     * yields null.
     */
    private static YCrashContext loadContextFile(File reportFile) {
        YCrashContext contextFromFile = null;

        File contextFile = new File(reportFile.getPath() + ".yctx");
        if (contextFile.exists()) {
            try {
                contextFromFile = new YCrashContext(contextFile);
            } catch (FileNotFoundException e) {
                // ignore
            } catch (RuntimeException e) {
                Logger.logException(e, "while loading %s", contextFile);
            }
        }

        return contextFromFile;
    }

    public static YCrashContext.Snapshot readContext(File reportFile) {
        final YCrashContext context = loadContextFile(reportFile);
        return context != null ? context.snapshot() : null;
    }

    /**
     * Returns the number of milliseconds until it is okay to send another crash report
     * to the server. If it is okay already, it will return 0.
     * 
     * @param minimumInterval The desired minimum number of milliseconds between sending
     *        crash reports
     * @return See above
     */
    public static long getTimeUntilNextSend(Context context, long minimumInterval) {
        final SharedPreferences prefs =
            context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
        // A missing value reads as 0, so with no report ever sent the elapsed time is huge and the
        // result is 0.
        long lastSent = prefs.getLong("LastReportSentTime", 0L);
        final long elapsed = System.currentTimeMillis() - lastSent;
        // Example: interval 60000 and 20000 ms elapsed gives 40000; if the clock is now earlier
        // than the stored time, elapsed is negative and the wait exceeds the interval.
        return (elapsed >= minimumInterval) ? 0L : minimumInterval - elapsed;
    }

    /** Updates the time of the last sent report */
    public static void recordReportSentTime(Context context) {

        final SharedPreferences.Editor prefsEditor =
            context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE).edit();
        prefsEditor.putLong("LastReportSentTime", System.currentTimeMillis());
        // commit() writes synchronously, so getTimeUntilNextSend sees the new time as soon as this
        // returns.
        prefsEditor.commit();

    }

    public static void incrementSentCount(Context context, boolean isFatalNotNonfatal) {

        final String key =
            isFatalNotNonfatal ? "FatalReportSentCount"
                : "NonFatalReportSentCount";

        final String epochKey =
            isFatalNotNonfatal ? "FatalReportSentEpoch"
                : "NonFatalReportSentEpoch";

        final SharedPreferences prefs =
            context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);

        long prefsTimeStamp = prefs.getLong(epochKey, 0);
        // Day number since the epoch in UTC, so counts reset at UTC midnight, not local midnight.
        final long today = System.currentTimeMillis() / 86400000L;

        // On the same day, continue the existing count, otherwise start from scratch
        int count =
            (prefsTimeStamp == today) ? prefs
                .getInt(key, 0) : 0;

        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Example: stored epoch equals today with count 4, so 5 is written; on any other day the
        // count restarts and 1 is written.
        prefsEditor.putInt(key, ++count);
        prefsEditor.putLong(epochKey, today);
        prefsEditor.commit();

    }

    public static int getSentCount(Context context, boolean isFatalNotNonfatal) {

        final String key =
            isFatalNotNonfatal ? "FatalReportSentCount"
                : "NonFatalReportSentCount";

        final String epochKey =
            isFatalNotNonfatal ? "FatalReportSentEpoch"
                : "NonFatalReportSentEpoch";

        final SharedPreferences prefs =
            context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);

        // Reports 0 when the stored day is not today, matching the reset rule in
        // incrementSentCount without writing anything.
        return (prefs.getLong(epochKey, 0) == System.currentTimeMillis() / 86400000L)
            ? prefs.getInt(key, 0) : 0;

    }

    /**
     * Returns whether the marker file existed before the call, then makes its existence match
     * definitely: true creates it, false deletes it. Failures are only logged, so the return value
     * still reflects the old state.
     */
    public static boolean checkAndSetUncaughtMarker(File dir, boolean definitely) {

        final File hadUncaughtFile = new File(dir, "HadUncaughtException");
        final boolean exists = hadUncaughtFile.exists();

        if (definitely && !exists) {
            try {
                if (!hadUncaughtFile.createNewFile())
                    Logger.logWarn("Creating %s failed", hadUncaughtFile);

            } catch (IOException e) {
                Logger.logException(e, "in YCrashReportUtil.checkAndSetHadUncaughtException");
            }

        } else if (exists && !definitely) {
            if (!hadUncaughtFile.delete()) Logger.logWarn("Deleting %s failed", hadUncaughtFile);
        }

        return exists;
    }

    /**
     * Example: a time of 1000 ms and a severity level of 3 give "1000-3.ycmreport", which
     * REPORT_PATTERN and parseSeverity read back.
     */
    public static String createReportFileName(YCrashSeverity severity) {
        return Long.toString(new GregorianCalendar().getTimeInMillis())
            + '-'
            + Integer.toString(severity.level())
            + ".ycmreport";
    }

    /** @returns the severity of the report whose file name is passed */
    public static YCrashSeverity parseSeverity(String reportFileName) {

        final Matcher matcher = REPORT_PATTERN.matcher(reportFileName);
        // Names not in the current scheme, including old ".ycrashreport" names, yield null.
        if (!matcher.matches()) return null;

        try {
            // NumberFormatException for a too-long level is a subclass of
            // IllegalArgumentException, so it is caught here along with an unknown level from
            // fromLevel.
            return YCrashSeverity.fromLevel(Integer.parseInt(matcher.group(2)));
        } catch (IllegalArgumentException e) {
            Logger.logException(e, "in reportSeverity");
        }

        return null;

    }

    public static void pruneReports(File dir) {

        // Ascending order sorts by severity, then by time ascending, so each list below starts
        // with the reports to drop first.
        final String[] reports = listReports(dir, false);
        final List<String> fatals = new ArrayList<String>(reports.length);
        final List<String> nonfatals = new ArrayList<String>(reports.length);
        // A name whose severity cannot be parsed (null) is counted as non-fatal.
        for (String reportName : reports)
            if (parseSeverity(reportName) == YCrashSeverity.FATAL)
                fatals.add(reportName);
            else
                nonfatals.add(reportName);

        // Example: with 5 fatal reports the first 2, the oldest, are deleted and 3 remain;
        // non-fatals of mixed severity lose the lowest levels first.
        deleteOldest(dir, fatals, 3);
        deleteOldest(dir, nonfatals, 2);

    }

    public static File createReportTempFile(File dir) {
        try {
            // The file name is TEMP_PREFIX, a generated part, then ".ytmp"; null is returned if
            // creation fails.
            return File.createTempFile(TEMP_PREFIX, ".ytmp", dir);
        } catch (IOException e) {
            Logger.logException(e, "in YCrashReportUtil.createReportTempFile");
        }

        return null;
    }

    public static void deleteStaleFiles(final File filesDir) {
        // Deletes side files whose report, found by the name splitExtension yields, no longer
        // exists.
        for (final String suffix : REPORT_SUFFIXES)
            for (final String reportFileName : Utils.listFilesWithSuffix(filesDir, suffix))
                if (!new File(filesDir, Utils.splitExtension(reportFileName)[0]).exists())
                    deleteFile(new File(filesDir, reportFileName));

        final long now = System.currentTimeMillis();
        for (final String reportFileName : Utils.listFilesMatching(filesDir, TEMP_PATTERN))
            if (now - new File(filesDir, reportFileName).lastModified() > 3600000L)
                deleteFile(new File(filesDir, reportFileName));
    }

    private static void deleteOldest(File dir, List<String> reportNames, int maxToKeep) {
        final int size = reportNames.size();
        // Deletes the first size - maxToKeep names in list order; nothing happens when the list
        // holds maxToKeep or fewer.
        for (int ii = 0; ii < size - maxToKeep; ++ii) deleteFile(new File(dir, reportNames.get(ii)));
    }

    public static boolean deleteFile(File fileToDelete) {
        Logger.logDebug("Deleting %s", fileToDelete);
        if (!fileToDelete.delete()) {
            Logger.logWarn("Deleting %s failed", fileToDelete);
            return false;
        }
        return true;
    }

    public static void deleteReportFiles(File report) {
        // Each deletion is attempted even if earlier ones fail; a missing side file only produces
        // a warning.
        deleteFile(report);
        for (final String suffix : REPORT_SUFFIXES)
            deleteFile(new File(report.getPath() + suffix));
    }

    public static boolean setExecutableApproval(File file, boolean approved) {
        Logger.logDebug("Setting %s approval to %s", file, approved);
        // The executable bit records approval; false is returned if the file system refuses the
        // change.
        if (!file.setExecutable(approved)) {
            Logger.logWarn("Setting %s approval to %s failed", file, approved);
            return false;
        }
        return true;
    }

    public static String[] getDumpFiles(File dir) {
        return Utils.listFilesWithSuffix(dir, ".dmp");
    }

    private static String[] listReports(final File dir, boolean descending) {
        // Runs before listing so reports still named in the old scheme are included.
        migrateOldReportNames(dir);

        final String[] reports = Utils.listFilesWithSuffix(dir, ".ycmreport");
        Arrays.sort(reports, new ReportNameComparator(descending));
        return reports;
    }

    /**
     * Reports in descending order whose executable bit is not set, meaning not yet approved.
     */
    public static String[] listUnapprovedReports(File dir) {
        final String[] reports = listReports(dir, true);
        final List<String> unapproved = new ArrayList<String>(reports.length);
        for (final String report : reports)
            if (!new File(dir, report).canExecute()) unapproved.add(report);

        return unapproved.toArray(new String[unapproved.size()]);
    }

    public static String[] listReportsByApproval(File dir, boolean reverse) {
        final String[] reports = listReports(dir, true);

        // With reverse false every report is returned regardless of approval; with reverse true
        // only approved ones are kept.
        if (!reverse) return reports;

        final List<String> approved = new ArrayList<String>(reports.length);
        for (final String report : reports)
            if (new File(dir, report).canExecute()) approved.add(report);

        return approved.toArray(new String[approved.size()]);
    }

    private synchronized static void migrateOldReportNames(final File dir) {
        if (migrated) return;
        // Set before the scan so later listings skip it unless a rename below resets the flag.
        migrated = true;

        final String[] reports = Utils.listFilesWithSuffix(dir, ".ycrashreport");
        for (String oldName : reports) {
            final Matcher matcher = OLD_REPORT_PATTERN.matcher(oldName);
            final String newName;
            if (!matcher.matches()) {
                newName = null;
            } else {
                YCrashSeverity severity =
                    matcher.group(2) == null ? YCrashSeverity.FATAL : YCrashSeverity.INFO;

                newName = matcher.group(1) + "-" + severity.level() + ".ycmreport";
            }

            if (newName == null) {
                // The file is left as it is and keeps its old name.
                Logger.logWarn("migrateOldReportNames - invalid old name name: %s", oldName);

            } else if (new File(dir, oldName).renameTo(new File(dir, newName))) {
                Logger.logVerbose("migrateOldReportNames: %s -> %s", oldName, newName);
                // A report was renamed, so the migration runs again on the next listing
                migrated = false;

            } else {
                Logger.logWarn("migrateOldReportNames failed to rename %s to %s", oldName, newName);
            }
        }
    }

    static final class ReportNameComparator implements Serializable, Comparator<String> {

        /**
         * Three-way comparison without subtraction, so large values cannot overflow the result.
         */
        private static int compareLongs(long first, long second) {
            if (first < second) return -1;
            if (first == second) return 0;
            return 1;
        }

        /**
         * Only changes the order between different severities; reports of equal severity are
         * always ordered by ascending time.
         */
        final boolean descending;

        ReportNameComparator(boolean descending) {
            this.descending = descending;
        }

        @Override
        public final int compare(String lhs, String rhs) {
            return compareReportNames(lhs, rhs);
        }

        private int compareReportNames(final String lhs, final String rhs) {

            final Matcher lhsMatcher = REPORT_PATTERN.matcher(lhs);
            final Matcher rhsMatcher = REPORT_PATTERN.matcher(rhs);

            try {
                if (lhsMatcher.matches() && rhsMatcher.matches()) {
                    final MatchResult lhsResult = lhsMatcher.toMatchResult();
                    final MatchResult rhsResult = rhsMatcher.toMatchResult();

                    final long lhsTime = Long.parseLong(lhsResult.group(1));
                    final long rhsTime = Long.parseLong(rhsResult.group(1));

                    final int lhsSev = Integer.parseInt(lhsResult.group(2));
                    final int rhsSev = Integer.parseInt(rhsResult.group(2));

                    final int diff;

                    // Example with descending set: "200-1.ycmreport" versus "100-2.ycmreport"
                    // gives -compareLongs(1, 2) = 1, so the severity 2 report sorts first despite
                    // its earlier time.
                    if (lhsSev == rhsSev)
                        diff = compareLongs(lhsTime, rhsTime);
                    else if (descending)
                        diff = -compareLongs(lhsSev, rhsSev);
                    else
                        diff = compareLongs(lhsSev, rhsSev);

                    return diff;
                }
            } catch (IllegalStateException e) {
                Logger.logException(e, "in reportNameComparator (%s, %s)", lhs, rhs);
            } catch (NumberFormatException e) {
                Logger.logException(e, "in reportNameComparator (%s, %s)", lhs, rhs);
            }

            // Reached when either name is outside the current scheme or its numbers cannot be
            // parsed (for example a digit run too long for a long); plain string order is used
            // instead.
            return lhs.compareTo(rhs);
        }
    }
}
