/*
 * At startup, turns each native dump file in the report directory into a saved fatal report
 * through the shared CrashReportSender, deleting every dump once handled, whether or not a report
 * was made. It then sets the sender's hasUploads flag, releases its initLatch, removes stale files
 * and triggers an upload on the sender's scheduler.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.http.Logger;
import com.yahoo.mobile.client.http.MultipartBuilder;
import com.yahoo.mobile.client.crash.collectors.DumpFileCollector;

import java.io.File;

final class SenderThread extends Thread {

    final CrashReportSender sender;

    SenderThread(CrashReportSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        // The pending check runs before any dump is turned into a saved report, so it reflects
        // only reports left from earlier runs.
        boolean hasDefaultReports = sender.hasPendingReports(false);
        String[] dumpFiles = CrashReportUtil.getDumpFiles(sender.reportDir);
        for (String dumpFilename : dumpFiles) {
            File dumpFile = new File(sender.reportDir, dumpFilename);
            MultipartBuilder form = null;
            // With a null exception the redundancy callback is skipped, so only the daily fatal
            // limit decides; over the limit, no form is built but the dump is still deleted below.
            if (sender.shouldQueue(null, YCrashSeverity.FATAL)) {
                ReportBuilder composer = sender.composer;
                YCrashContext.Snapshot snapshot = CrashReportUtil.readContext(dumpFile);
                if (snapshot == null) {
                    Logger.logInfo("Not queuing native crash (missing context): %s", dumpFile);
                } else {
                    PackageInfo packageInfo = composer.packageInfo;
                    // -1 is passed to withLogCat when logcat is not included, the same convention
                    // queueReport uses for fatal reports.
                    int logcatPid = -1;
                    // Without package info the expected code is -1, so a dump matches only if its
                    // snapshot also records -1.
                    int versionCode = packageInfo != null ? composer.packageInfo.versionCode : -1;
                    // only dumps written by the installed version are reported
                    if (snapshot.versionCode != versionCode) {
                        Logger.logInfo("Not queuing native crash (mismatched versionCode): %s", dumpFile);
                    } else {
                        Application app = composer.application;
                        CrashReport.Builder reportBuilder;
                        // Dumps not detected as minidumps are sent as microdumps; either way the
                        // dump file itself becomes the report's raw part.
                        if (CrashReport.getDumpFileType(dumpFile) == DumpFileCollector.DumpFileType.MINIDUMP) {
                            reportBuilder = new CrashReport.Builder(app, "minidump")
                                    .withDefaults()
                                    .withTimestamp(dumpFile.lastModified());
                        } else {
                            reportBuilder = new CrashReport.Builder(app, "microdump")
                                    .withDefaults()
                                    .withTimestamp(dumpFile.lastModified());
                        }
                        reportBuilder.report.stackTraceDigest = CrashReport.getDumpStackTraceDigest(dumpFile);
                        reportBuilder = reportBuilder.withDebugFlag(true)
                                .withSeverity(YCrashSeverity.FATAL)
                                .withUserId(CrashReportUtil.readReportText(dumpFile))
                                .withMemoryInfo(snapshot)
                                .withPackageInfo(composer.packageInfo)
                                .withExtraPackageInfo();
                        if (composer.config.includeLogCat) {
                            logcatPid = snapshot.processId;
                        }
                        form = composer.buildForm(reportBuilder.withLogCat(logcatPid).report, snapshot, dumpFile);
                    }
                }
                if (form != null) {
                    sender.enqueueReport(form, YCrashSeverity.FATAL);
                }
            }
            // delete the dump file once processed
            CrashReportUtil.deleteReportFiles(dumpFile);
        }
        // True whenever any dump was found, even if none of them produced a report, e.g. all
        // skipped for a mismatched versionCode.
        boolean hasDumpFiles = dumpFiles.length > 0;
        sender.hasUploads = hasDefaultReports || hasDumpFiles;

        // Released only after every dump has been handled and hasUploads set, so anything awaiting
        // initLatch sees both.
        sender.initLatch.countDown();

        // Runs after the latch is released, so cleanup does not delay waiters; the upload
        // scheduled next lists whatever reports remain.
        CrashReportUtil.deleteStaleFiles(sender.reportDir);

        // schedules those reports that are left to be sent
        sender.scheduleUpload(0);
    }
}
