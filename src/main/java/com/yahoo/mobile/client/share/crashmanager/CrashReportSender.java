package com.yahoo.mobile.client.share.crashmanager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.TrafficStats;

import com.yahoo.mobile.client.crash.utils.Utils;
import com.yahoo.mobile.client.http.Logger;
import com.yahoo.mobile.client.http.MultipartBuilder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Writes crash and exception reports as files in reportDir and uploads them one at a time on a
 * single scheduler thread. Each severity has its own daily cap, and the retry delay grows after
 * failures.
 */
final class CrashReportSender {

    // reports sent per day, counted separately for fatal and non-fatal reports
    private static final int MAX_CRASHES_PER_DAY = 100;

    // initial delay between upload attempts
    private static final long TOOMANYREQUESTS_WAIT_TIME = 10000;

    // max delay before giving up resending the report
    private static final long MAX_WAIT_TIME = 1000 * 60 * 60;

    // multiplicate delay by this value for next try
    private static final double DELAY_MULTIPLIER = 1.5;

    // traffic stats tag set on the upload thread
    private static final int THREAD_STATS_TAG = 5849933;

    final Application app;
    final File reportDir;
    final URL crashesUrl;
    final URL exceptionsUrl;
    private final boolean requireApproval;
    final ReportBuilder composer;

    // scheduleLock guards uploadTask
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Object scheduleLock = new Object();
    private Future uploadTask;

    // queues non-fatal reports in the background
    private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

    // retry state, updated on the scheduler thread
    long retryDelayMs = TOOMANYREQUESTS_WAIT_TIME;
    /**
     * Counts consecutive 429 responses, capped at 3. Only a 2xx or another 4xx response resets it,
     * so the count carries over from one report to the next.
     */
    int throttleCount = 0;

    // set once startup processing finds pending reports
    boolean hasUploads = false;

    // counted down once startup processing of pending reports has finished
    final CountDownLatch initLatch = new CountDownLatch(1);

    // ensures only one uncaught exception is queued
    private boolean uncaughtQueued = false;
    private Object uncaughtLock = new Object();

    // serializes saving and pruning of report files
    private Object saveLock = new Object();

    public CrashReportSender(Application app, YCrashManagerConfig.FrozenConfig config, ReportBuilder composer) {
        this.app = app;
        this.reportDir = config.reportDir;
        this.crashesUrl = config.crashesURL();
        this.exceptionsUrl = config.exceptionsURL();
        // Both URLs are required; a missing one fails construction instead of a later upload.
        if (crashesUrl == null)
            throw new NullPointerException("crashesURL is null");
        if (exceptionsUrl == null)
            throw new NullPointerException("exceptionsURL is null");
        this.requireApproval = config.requireReportApproval;
        this.composer = composer;
        Logger.logInfo("THREAD_STATS_TAG %x", THREAD_STATS_TAG);
    }

    /**
     * Only the first uncaught exception is ever queued. The flag is never cleared, so later ones
     * in the same process are dropped.
     */
    public final void onUncaughtException(Thread thread, Throwable exception) {
        synchronized (uncaughtLock) {
            if (uncaughtQueued) {
                Logger.logInfo("Not queueing uncaught exception since one is already queued.");
                return;
            }
            uncaughtQueued = true;
        }
        // The return value is ignored; the call is made for the marker it sets, before the report
        // is built.
        hasPendingReports(true); // will be scheduled after queuing
        YCrashSeverity severity = YCrashSeverity.FATAL;
        queueReport(exception, severity, thread);
    }

    /**
     * Build a report and queue it to be sent if not rate limited.
     * Fatal reports are queued on the calling thread, others on the background executor.
     */
    final void queueReport(Throwable exception, YCrashSeverity severity, Thread thread) {
        final boolean fatal = severity.isFatal();
        Runnable queueReport = new Runnable() {
            @Override
            public void run() {
                if (shouldQueue(exception, severity)) {
                    YCrashContext.Snapshot snapshot = composer.session.snapshot();
                    CrashReport report;
                    if (severity == YCrashSeverity.FATAL) {
                        // The report counts as uncaught when a thread is given or when isUncaught
                        // recognises the exception.
                        CrashReport.Builder reportBuilder = CrashReport.createReport(composer.application, exception)
                                .withDebugFlag(thread != null || ReportBuilder.checkUncaught(exception))
                                .withSeverity(severity)
                                .withUserId(composer.sink.toString())
                                .withMemoryInfo(snapshot)
                                .withPackageInfo(composer.packageInfo)
                                .withExtraPackageInfo();
                        reportBuilder.report.threadDetails = CrashReport.getThreadDetails(thread);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
                        reportBuilder.report.configurationDetails = CrashReport.getConfigurationDetails(reportBuilder.context, memoryInfo.lowMemory);
                        // A pid of -1 is passed when logcat is not configured.
                        reportBuilder = reportBuilder.withLogCat(composer.config.includeLogCat ? snapshot.processId : -1);
                        reportBuilder.report.applicationLog = CrashReport.getLogFile(reportBuilder.context);
                        reportBuilder.report.googlePlayStatus = CrashReport.getGooglePlayServicesAvailability(reportBuilder.context);
                        reportBuilder.report.androidBuildDetails = CrashReport.getOsBuildDetails();
                        YCrashManagerConfig.FrozenConfig config = composer.config;
                        if (config.includeBuildConfigDetails.length > 0) {
                            reportBuilder.report.buildConfigDetails =
                                    CrashReport.getBuildConfigDetails(config.includeBuildConfigDetails);
                        }
                        if (config.includeDisplayDetails) {
                            reportBuilder.report.displayDetails = CrashReport.getDisplayDetails(reportBuilder.context);
                        }
                        if (config.includeEnvironmentDetails) {
                            reportBuilder.report.environmentDetails = CrashReport.getEnvironmentDetails();
                        }
                        if (config.includeSystemFeatureDetails) {
                            reportBuilder.report.systemFeatureDetails = CrashReport.getSystemFeatureDetails(reportBuilder.context);
                        }
                        if (config.includeSystemSettingDetails) {
                            reportBuilder.report.systemSettingDetails = CrashReport.getSystemSettingDetails(reportBuilder.context);
                        }
                        report = reportBuilder.report;
                    } else {
                        // Handled reports carry only the exception, severity, breadcrumbs, snapshot
                        // and package info, none of the device details gathered for fatal ones.
                        CrashReport.Builder reportBuilder = CrashReport.createReport(composer.application, exception);
                        reportBuilder.report.isSilent = "true";
                        report = reportBuilder.withSeverity(severity)
                                .withUserId(composer.sink.toString())
                                .withMemoryInfo(snapshot)
                                .withPackageInfo(composer.packageInfo)
                                .report;
                    }
                    MultipartBuilder form = composer.buildForm(report, snapshot, null);
                    // A null form means nothing is saved or scheduled.
                    if (form != null) {
                        enqueueReport(form, severity);
                        // Fatal reports are saved but not uploaded here. The pending upload was
                        // cancelled before building, and no new one is scheduled.
                        if (!fatal) {
                            scheduleUpload(0);
                        }
                    }
                }
            }
        };
        // The scheduled upload is cancelled before the report is built. cancel(false) does not
        // interrupt an upload that is already running.
        if (fatal) {
            // fatal reports are queued synchronously on the calling thread
            cancelScheduledUpload();
            queueReport.run();
        } else {
            // The executor has a single thread, so non-fatal reports are built and saved one at a
            // time in submission order.
            uploadExecutor.submit(queueReport);
        }
    }

    final void enqueueReport(MultipartBuilder form, YCrashSeverity severity) {
        synchronized (saveLock) {
            // Pruning runs only after a successful save and under the same lock, so it never
            // overlaps another save.
            if (saveReport(form, severity)) {
                CrashReportUtil.pruneReports(reportDir);
            }
        }
    }

    final void scheduleUpload(long delay) {
        // Execute the following on the scheduler thread
        Runnable sendReports = new Runnable() {
            @Override
            public void run() {
                // The scheduler has a single thread, which keeps this tag for every later upload
                // as well.
                TrafficStats.setThreadStatsTag(THREAD_STATS_TAG);
                // this Runnable is executed for regular reports,
                // native reports after initialization and retries
                String filename = null;
                // Takes the first report whose severity is still under its daily cap. Fatal and
                // non-fatal caps are separate, so one exhausted cap does not block the other.
                for (String candidate : CrashReportUtil.listReportsByApproval(reportDir, requireApproval)) {
                    boolean isFatal = CrashReportUtil.parseSeverity(candidate) == YCrashSeverity.FATAL;
                    if (CrashReportUtil.getSentCount(app, isFatal) < MAX_CRASHES_PER_DAY) {
                        filename = candidate;
                        break;
                    }
                }

                // Nothing is rescheduled here; a new report or the startup pass triggers the next
                // run.
                if (filename == null) {
                    return; // exit and wait for next trigger
                }
                // Zero means a send is allowed now; any other value is the delay before the next
                // try.
                long waitTimeMs = CrashReportUtil.getTimeUntilNextSend(app, retryDelayMs);
                if (waitTimeMs == 0) {
                    // The send time is recorded before the attempt, so failed attempts also count
                    // toward the spacing.
                    CrashReportUtil.recordReportSentTime(app);
                    sendReport(filename);
                    // determine whether uploads need to be scheduled
                    boolean hasUploads = false;
                    for (String r : CrashReportUtil.listReportsByApproval(reportDir, requireApproval)) {
                        boolean r_isFatal = CrashReportUtil.parseSeverity(r) == YCrashSeverity.FATAL;
                        if (CrashReportUtil.getSentCount(app, r_isFatal) < MAX_CRASHES_PER_DAY) {
                            hasUploads = true;
                            break;
                        }
                    }
                    // if sent successfully, retryDelayMs will be the initial value,
                    // otherwise it will have a new value
                    waitTimeMs = hasUploads ? retryDelayMs : 0;
                }
                if (waitTimeMs > 0) {
                    Logger.logDebug("Next send attempt in %s seconds", waitTimeMs / 1000);
                    scheduleUpload(waitTimeMs);
                }
            }
        };

        synchronized (scheduleLock) {
            // A zero delay schedules only when no run is pending. A positive delay always adds a
            // run, without cancelling one already scheduled.
            if (uploadTask == null || uploadTask.isDone() || delay > 0) {
                uploadTask = scheduler.schedule(sendReports, delay, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void cancelScheduledUpload() {
        synchronized (scheduleLock) {
            if (uploadTask != null) {
                uploadTask.cancel(false);
            }
        }
    }

    final boolean shouldQueue(Throwable exception, YCrashSeverity severity) {
        // check this before checking rate limits
        YCrashManagerCallback callback = YCrashManager.getCallback();
        // Native dumps pass a null exception and skip the callback.
        if (exception != null && callback != null) {
            // A callback that throws is logged and treated as not redundant, so the daily cap
            // still decides.
            try {
                if (callback.isRedundantException(exception, severity)) {
                    Logger.logInfo("Not queueing %s report - " +
                            "YCrashManagerCallback.isRedundantException returned true", severity.levelName());
                    return false;
                }
            } catch (RuntimeException exc) {
                Logger.logException(exc, "in YCrashManagerCallback.isRedundantException");
            }
        }

        boolean isFatal = severity == YCrashSeverity.FATAL;
        int maxReportsPer = MAX_CRASHES_PER_DAY;

        // if past the daily limit, don't queue this report
        if (CrashReportUtil.getSentCount(app, isFatal) >= maxReportsPer) {
            Logger.logInfo("Not queueing %s report - maximum per day reached", severity.levelName());
            return false;
        }

        return true;
    }

    /**
     * Deletes the given report file
     *
     * @param filename name of the report file in the report directory
     * @return true if the file has been deleted, false if not.
     */
    public final boolean deleteReport(String filename) {
        Logger.logInfo("Deleting %s", filename);
        return CrashReportUtil.deleteFile(new File(reportDir, filename));
    }

    /**
     * Are there pending reports?
     *
     * @param isUncaughtMarker true if marker representing there are pending reports from an uncaught exception
     * @return true if there are pending reports that have not been sent
     */
    final boolean hasPendingReports(boolean isUncaughtMarker) {
        return CrashReportUtil.checkAndSetUncaughtMarker(reportDir, isUncaughtMarker);
    }

    /**
     * Saves the form of a report to a file named after its severity.
     *
     * @return true if the report file was written successfully
     */
    private boolean saveReport(MultipartBuilder form, YCrashSeverity severity) {
        if (form == null) {
            return false;
        }
        File file = null;
        try {
            // The report is first written to a temp file and then renamed, so the final name
            // appears only once the file is complete.
            file = writeReportFile(form);
            File newFile = new File(reportDir, CrashReportUtil.createReportFileName(severity));
            boolean renamed = file.renameTo(newFile);
            if (!renamed) {
                throw new IOException("Renaming " + file + " to " + newFile + " failed");
            }
            Logger.logInfo("Wrote %s (%s bytes)", newFile, newFile.length());
            return true;
        } catch (IOException e) {
            Logger.logException(e, "in YCrashReportSender.saveReport");
        } finally {
            // After a successful rename the temp path no longer exists and this delete does
            // nothing. It only removes a leftover temp file after a failure.
            if (file != null) {
                file.delete();
            }
        }
        return false;
    }

    /**
     * Write the following to a file:
     *  1. Content length
     *  2. Content type string
     *  3. Content body
     */
    private File writeReportFile(MultipartBuilder form) throws IOException {
        File file = CrashReportUtil.createReportTempFile(reportDir);
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(file))) {
            // Layout read back by sendReport and prettyReport: an int length, a modified-UTF
            // content type, then the body.
            dos.writeInt(form.buffer.size());
            dos.writeUTF("multipart/form-data; boundary=" + form.boundary);
            form.finish();
            form.buffer.writeTo(dos);
        }
        // The executable bit marks approval. When approval is required, failing to clear the bit
        // fails the save; otherwise the result of setting it is ignored.
        if (requireApproval) {
            boolean executableChanged = CrashReportUtil.setExecutableApproval(file, false);
            if (!executableChanged) {
                throw new IOException("Setting " + file + " to not approved failed");
            }
        } else {
            CrashReportUtil.setExecutableApproval(file, true);
        }
        return file;
    }

    /**
     * Sends a report via HTTP POST and updates the retry state from the response.
     *
     * @param filename name of the report file in the report directory
     */
    private void sendReport(String filename) {
        Logger.logInfo("Uploading %s", filename);
        FileInputStream fis = openReport(filename);
        if (fis == null) {
            return;
        }
        try (DataInputStream dis = new DataInputStream(fis)) {
            // Fields must be read in the order writeReportFile wrote them.
            int contentLength = dis.readInt();
            String contentTypeString = dis.readUTF();
            URL reportUrl;
            boolean isFatal = CrashReportUtil.parseSeverity(filename) == YCrashSeverity.FATAL;
            if (isFatal) {
                reportUrl = crashesUrl;
            } else {
                reportUrl = exceptionsUrl;
            }
            Logger.logDebug("ReportURL is %s", reportUrl);
            Response response = postData(reportUrl, contentLength, contentTypeString, dis);
            Logger.logInfo("Upload %s code=%s response=%s", filename, response.statusCode, response.body);
            boolean isThrottled = response.statusCode == 429;
            boolean success = response.statusCode >= 200 && response.statusCode < 300;
            // 429 also falls in this range. The throttle branch is tested first, so it takes
            // precedence.
            boolean isUnrecoverable = response.statusCode >= 400 && response.statusCode < 500;
            if (isThrottled) {
                // wait one minute after being throttled
                retryDelayMs = 60 * 1000;
                throttleCount++;
                // The count is not reset between reports. A fatal report throttled after two
                // earlier 429s is therefore deleted on its first throttled attempt.
                if (throttleCount >= 3) {
                    throttleCount = 3;
                }
                // non-fatal reports are dropped at once, fatal ones after 3 throttled attempts
                if (!isFatal || throttleCount >= 3) {
                    Logger.logDebug("Deleting report due to throttling");
                    deleteReport(filename);
                }
            } else if (success || isUnrecoverable) {
                // Other client errors are handled like a success: the report is deleted and counts
                // toward the daily cap.
                retryDelayMs = TOOMANYREQUESTS_WAIT_TIME;
                throttleCount = 0;
                deleteReport(filename);
                boolean r_isFatal = CrashReportUtil.parseSeverity(filename) == YCrashSeverity.FATAL;
                CrashReportUtil.incrementSentCount(app, r_isFatal);
            } else {
                // Any other status, including -1 when no response was read, keeps the file and
                // multiplies the delay by 1.5, dropping fractions: 10000, 15000, 22500, 33750,
                // 50625, 75937. Starting from 10000, it reaches the 3600000 cap on the 15th
                // consecutive failure.
                retryDelayMs *= DELAY_MULTIPLIER;
                if (retryDelayMs > MAX_WAIT_TIME) {
                    retryDelayMs = MAX_WAIT_TIME;
                }
            }
        } catch (IOException exc) {
            // A truncated header, or a failed read of the body (PostReadException is an
            // IOException), deletes the report instead of retrying it.
            Logger.logException(exc, "in YCrashReportSender.sendReport(\"%s\")", filename);
            deleteReport(filename);
        } finally {
            Utils.close(fis);
        }
    }

    /**
     * Posts the report data to the given URL.
     *
     * @param url URL to upload report to
     * @return the response, or an empty response if the upload failed
     * @throws PostReadException if reading the report data failed
     */
    static Response postData(URL url, int contentLength, String contentTypeString,
                             InputStream postDataStream) throws PostReadException {
        OutputStream os = null;
        HttpURLConnection urlConnection = null;
        try {
            try {
                // connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestProperty("Content-type", contentTypeString);
                urlConnection.setRequestProperty("User-Agent", "YCrashManager-Android/4.5.0");
                urlConnection.setRequestProperty("connection", "close");
                urlConnection.setDoOutput(true);
                // The body must be exactly contentLength bytes, as taken from the file header.
                urlConnection.setFixedLengthStreamingMode(contentLength);
                os = urlConnection.getOutputStream();
            } catch (IOException exc) {
                Logger.logException(exc, "establishing connection in YCrashReportSender.postData");
                // Connection and write failures return statusCode -1, which sendReport retries.
                // Only read failures propagate.
                return new Response();
            }
            try {
                copyPostData(postDataStream, os);
            } catch (PostWriteException exc) {
                Logger.logException(exc, "in YCrashReportSender.copyPostData");
                return new Response();
            }
            // The request body is closed before the response is read.
            Utils.close(os);
            try {
                return Response.fromConnection(urlConnection);
            } catch (IOException exc) {
                Logger.logException(exc, "in Response.fromConnection");
                return new Response();
            }
        } finally {
            Utils.close(os);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private static void copyPostData(InputStream dis, OutputStream dos)
            throws PostReadException, PostWriteException {
        byte[] tempBuffer = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int bytesRead; (bytesRead = readIoBuffer(dis, tempBuffer)) > 0; ) {
            writeIoBuffer(dos, tempBuffer, bytesRead);
        }
    }

    private static int readIoBuffer(InputStream dis, byte[] tempBuffer) throws PostReadException {
        try {
            return dis.read(tempBuffer);
        } catch (IOException exc) {
            throw new PostReadException(exc);
        }
    }

    private static void writeIoBuffer(OutputStream dos, byte[] tempBuffer, int bytesRead)
            throws PostWriteException {
        try {
            dos.write(tempBuffer, 0, bytesRead);
        } catch (IOException exc) {
            throw new PostWriteException(exc);
        }
    }

    /**
     * Opens an existing report file
     *
     * @param filename name of the report file in the report directory
     * @return an InputStream containing the file contents, or null if the file is missing
     */
    final FileInputStream openReport(String filename) {
        try {
            return new FileInputStream(new File(reportDir, filename));
        } catch (FileNotFoundException exc) {
            // A missing file yields null, which callers treat as nothing to send or show.
            return null;
        }
    }

    /**
     * Returns a pretty, human-readable version of a report
     *
     * @param filename name of the report file in the report directory
     * @return the readable report, or null if it could not be read
     */
    public final String prettyReport(String filename) {
        FileInputStream fis = openReport(filename);
        if (fis == null) {
            return null;
        }
        try (DataInputStream dis = new DataInputStream(fis)) {
            // The length is unused here but must be read to reach the content type.
            dis.readInt(); // contentLength
            String contentTypeString = dis.readUTF();
            ReportParser parser = new ReportParser(dis, contentTypeString);
            return parser.metaInfo
                    + "\n\n" + parser.rawReport
                    + "\n\n" + parser.logReport
                    + "\n";
        } catch (IOException exc) {
            Logger.logException(exc, "in YCrashReportSender.prettyReport(\"%s\")", filename);
            return null;
        } finally {
            Utils.close(fis);
        }
    }

    final static class Response {

        /**
         * -1 means no HTTP response was obtained.
         */
        int statusCode = -1;
        String body = null;

        private Response() {
        }

        static Response fromConnection(HttpURLConnection connection) throws IOException {
            Response response = new Response();
            response.statusCode = connection.getResponseCode();
            InputStream is = null;
            try {
                // getInputStream throws for error statuses, so the body of a 4xx or 5xx response
                // comes from the error stream.
                try {
                    is = connection.getInputStream();
                } catch (IOException exc) {
                    // falls back to getErrorStream on failure
                    is = connection.getErrorStream();
                }
                response.body = Utils.readText(is);
            } finally {
                Utils.close(is);
            }
            return response;
        }
    }

    public static final class PostWriteException extends IOException {

        public PostWriteException(IOException exc) {
            super(exc);
        }
    }

    public static final class PostReadException extends IOException {

        public PostReadException(IOException exc) {
            super(exc);
        }
    }
}
