package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.quatador.mobile.privacy.BaseFragment;
import com.yahoo.mobile.client.crash.collectors.InstallationIdCollector;
import com.yahoo.mobile.client.crash.utils.Utils;
import com.yahoo.mobile.client.http.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Crash manager implementation for Android.
 */
public class YCrashManager {
    /**
     * Crash manager SDK version number.
     */
    public static final String SDK_VERSION_NUMBER = "4.5.0";

    /**
     * Epoch time when this class was loaded.
     */
    private static final long startTime = System.currentTimeMillis();

    /**
     * Android application context.
     */
    private Application application = null;

    /**
     * Storage for the most recent breadcrumbs.
     */
    private BreadcrumbTrail breadcrumbs = null;

    /**
     * Storage for the application's tags, username and release name.
     */
    private YCrashContext tagStore = null;

    /**
     * Reference to app provided crash manager callbacks.
     */
    private YCrashManagerCallback callback = null;

    /**
     * Configuration options for the crash manager.
     */
    private YCrashManagerConfig.FrozenConfig config = null;

    /**
     * Crash sender and reporter class.
     */
    private CrashReportSender crashHandler = null;

    /**
     * A flag to record if the crash manager has been initialized.
     */
    private boolean started = false;

    /**
     * Private constructor to ensure singleton instance.
     */
    private YCrashManager() {
    }

    /**
     * Initialize the crash manager.
     *
     * @param app   The application that the crash manager will use.
     * @param appId The application ID.
     */
    public static void initialize(Application app, String appId) {
        getInstance().start3(app, appId);
    }

    /**
     * Initialize the crash manager.
     *
     * @param app            The application that the crash manager will use.
     * @param appId          The application ID.
     * @param enableValgrind Whether to enable native crash reporting.
     */
    public static void initialize(Application app, String appId, boolean enableValgrind) {
        getInstance().start2(app, appId, enableValgrind);
    }

    /**
     * Initialize the crash manager.
     *
     * @param app    The application that the crash manager will use.
     * @param appId  The application ID.
     * @param config The crash manager configuration.
     */
    public static void initialize(Application app, String appId, YCrashManagerConfig config) {
        getInstance().startImpl(app, appId, config);
    }

    /**
     * Check if the crash manager is started.
     *
     * @return If the crash manager is started, true.
     */
    public static boolean isStarted() {
        return getInstance().isStartedInternal();
    }

    /**
     * Check if the previous launch of the app crashed.
     *
     * @return true if the previous app launch crashed.
     * @throws InterruptedException if interrupted while waiting for the crash sender to be ready.
     */
    public static boolean didCrashOnLastLoad() throws InterruptedException {
        YCrashManager m = getInstance();
        if (!m.isStartedInternal()) {
            Logger.logWarn("didCrashOnLastLoad: YCrashManager not started");
            return false;
        }
        // Read outside the lock. crashHandler is assigned before started under the same monitor,
        // so once the synchronized isStartedInternal returns true this field is visible.
        CrashReportSender s = m.crashHandler;
        if (s == null) return false;
        // Waits with no timeout until the sender's initLatch is released, and reads hasUploads
        // only afterwards.
        s.initLatch.await(); // may throw InterruptedException
        return s.hasUploads;
    }

    /**
     * Get the current active config.
     *
     * @return The current active config.
     */
    public static YCrashManagerConfig.FrozenConfig getConfig() {
        return getInstance().getFrozenConfig();
    }

    /**
     * Get the installation ID.
     *
     * @return the installation ID.
     */
    public static String getInstallationId() {
        return getInstance().fetchInstallationId();
    }

    /**
     * Deletes the installation ID. Returns false if the manager is not started or the deletion
     * throws.
     */
    public static boolean deleteInstallationId() {
        return getInstance().removeInstallationId();
    }

    /**
     * Get the custom tags that are to be added to crash reports.
     *
     * @return A map of the tags.
     */
    public static Map<String, String> getTags() {
        return getInstance().fetchTags();
    }

    /**
     * Get the custom username that are tied to crash reports.
     *
     * @return the custom username.
     */
    public static String getUsername() {
        return getInstance().fetchUsername();
    }

    /**
     * Get the breadcrumbs tied to crash reports.
     *
     * @return The breadcrumbs as a string.
     */
    public static String getBreadcrumbs() {
        return getInstance().fetchBreadcrumbs();
    }

    /**
     * Leave a breadcrumb in the log tied to crash reports.
     *
     * @param label A string describing the breadcrumb.
     */
    public static void leaveBreadcrumb(String label) {
        getInstance().leaveBreadcrumbImpl(label, false);
    }

    /**
     * Leave a breadcrumb using the alternate strategy for breadcrumb storage.
     *
     * @param label A string describing the breadcrumb.
     */
    public static void leaveBreadcrumb2(String label) {
        getInstance().leaveBreadcrumbImpl(label, true);
    }

    /**
     * This is the most generic method of logging an exception.
     *
     * @param ex   The exception to log.
     * @param sev  An application-defined severity.
     */
    public static void logException(Throwable ex, YCrashSeverity sev) {
        getInstance().logExceptionImpl(ex, sev);
    }

    /**
     * Log an exception which was handled by the application. convenience for logException(Throwable, INFO).
     *
     * @param ex The exception to log.
     */
    public static void logHandledException(Throwable ex) {
        getInstance().logExceptionImpl(ex, YCrashSeverity.INFO);
    }

    /**
     * Log a fatal exception. convenience for logException(Throwable, FATAL).
     *
     * @param ex The exception to log.
     */
    public static void logFatalException(Throwable ex) {
        getInstance().logExceptionImpl(ex, YCrashSeverity.FATAL);
    }

    /**
     * Add new custom tags to add to the crash report, merged into the existing tags.
     *
     * @param tags Map of custom tags to add.
     */
    public static void addTags(Map<String, String> tags) {
        getInstance().setTagsImpl(tags, false);
    }

    /**
     * Clear/delete all crash report tags.
     */
    public static void clearTags() {
        getInstance().setTagsImpl(null, true);
    }

    /**
     * Add a new custom tag to add to the crash report.
     *
     * @param key   The key of the tag.
     * @param value The value of the tag.
     */
    public static void setTag(String key, String value) {
        final YCrashManager mgr = getInstance();
        // A one-entry map that is merged, not replaced, so other tags stay and an existing value
        // for this key is overwritten.
        final Map<String, String> singles = new HashMap<>(1);
        singles.put(key, value);
        mgr.setTagsImpl(singles, false);
    }

    /**
     * Set the custom tags to add to crash reports.
     *
     * @param tags Map of custom tags to add.
     */
    public static void setTags(Map<String, String> tags) {
        getInstance().setTagsImpl(tags, true);
    }

    /**
     * Set the custom username tied to crash reports.
     *
     * @param username Username tied to crash reports.
     */
    public static void setUsername(String username) {
        getInstance().setUsernameImpl(username);
    }

    /**
     * Set the release name tied to crash reports.
     *
     * @param releaseName String
     */
    public static void setReleaseName(String releaseName) {
        getInstance().setReleaseNameImpl(releaseName);
    }

    /**
     * Induce a native crash for testing.
     */
    public static void induceNativeCrashForTesting() {
        YNativeCrashManager.induceNativeCrashForTesting();
    }

    /**
     * Get the names of unapproved stored reports.
     *
     * @return An array of report names.
     */
    public static String[] unapprovedReportNames() {
        return getInstance().fetchUnapprovedReportNames();
    }

    /**
     * Approve a report to be uploaded.
     *
     * @param name The name of the report to approve.
     * @return true if the report was successfully approved for upload.
     */
    public static boolean approveReportWithName(String name) {
        if (name == null) return false;
        return getInstance().approveReport(name);
    }

    /**
     * Delete a stored crash report.
     *
     * @param name Name of the report to delete.
     * @return true if the report was successfully deleted.
     */
    public static boolean deleteReportWithName(String name) {
        if (name == null) return false;
        return getInstance().deleteReport(name);
    }

    /**
     * Get the severity (if any) of a report.
     *
     * @param name Name of the report.
     * @return The severity of the report, or null.
     */
    public static YCrashSeverity severityForReportWithName(String name) {
        if (name == null) return null;
        return getInstance().severityForReport(name);
    }

    /**
     * Get the pretty printed contents of a stored report.
     *
     * @param name Name of the report.
     * @return The reports text content.
     */
    public static String prettyPrintedReportWithName(String name) {
        if (name == null) return null;
        return getInstance().prettyPrintedReport(name);
    }


    /**
     * Gets the callback.
     *
     * @return A YCrashManagerCallback instance.
     */
    public static YCrashManagerCallback getCallback() {
        return getInstance().getCallbackImpl();
    }

    /**
     * Sets the callback.
     *
     * @param callback the callback instance.
     */
    public static void setCallback(YCrashManagerCallback callback) {
        getInstance().setCallbackImpl(callback);
    }

    /**
     * Get the singleton instance.
     *
     * @return YCrashManager
     */
    public static YCrashManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe without a lock on each call.
     */
    static final class InstanceHolder {
        private static final YCrashManager instance = new YCrashManager();
    }

    /**
     * Alternative initialization function.
     */
    public void init(Application app, String appId) {
        start3(app, appId);
    }

    /**
     * Alternative initialization function.
     */
    public void init(Application app, String appId, boolean enableValgrind) {
        start2(app, appId, enableValgrind);
    }

    /**
     * Alternative initialization function.
     */
    public void init(Application application, String appId, YCrashManagerConfig config) {
        startImpl(application, appId, config);
    }

    /**
     * Check if the crash manager is started.
     *
     * @return isStarted state
     */
    public boolean isCrashManagerStarted() {
        return isStartedInternal();
    }

    /**
     * Log a handled exception with INFO severity.
     *
     * @param t Throwable that needs to be handled
     */
    public void handleSilentException(Throwable t) {
        logExceptionImpl(t, YCrashSeverity.INFO);
    }

    /**
     * Initialize and start the crash reporting.
     *
     * @param app   The application that the crash manager will use.
     * @param appId The application ID.
     */
    private void start3(Application app, String appId) {
        startImpl(app, appId, new YCrashManagerConfig());
    }

    /**
     * Initialize and start the crash reporting.
     *
     * @param app            The application that the crash manager will use.
     * @param appId          The application ID.
     * @param enableValgrind Whether to enable native crash reporting.
     */
    private void start2(Application app, String appId, boolean enableValgrind) {
        startImpl(app, appId, new YCrashManagerConfig().setNativeReportingEnabled(enableValgrind));
    }

    /**
     * Initialize and start the crash reporting.
     * <p/>
     * If called more than once, this method will log a warning, but is otherwise a no-op.
     *
     * @param app    The application that the crash manager will use.
     * @param appId  The application ID.
     * @param config The crash manager configuration.
     */
    private synchronized void startImpl(Application app, String appId, YCrashManagerConfig config) {
        // Validation failures return before started is set, so a later init call can still
        // succeed.
        if (app == null) {
            Logger.logError("init: app is null");
            return;
        }
        if (Utils.isEmpty(appId)) {
            Logger.logError("init: appId is null or empty");
            return;
        }
        // A null config falls back to the defaults. start3 passes a fresh YCrashManagerConfig
        // instead.
        if (config == null) config = YCrashManagerConfig.defaultConfig();

        // Repeat calls only warn. The first app, appId and config stay in effect.
        if (isStartedInternal()) {
            Logger.logWarn("init: called more than once (YCrashManager already started)");
            if (!this.config.appId.equals(appId)) {
                Logger.logWarn("init: with different appId: %s != %s", this.config.appId, appId);
            }
            if (!this.config.isSameConfig(config)) {
                Logger.logWarn("init: with different YCrashManagerConfig: %s != %s", this.config.toString(), config.toString());
            }
            return;
        }

        this.application = app;
        // Stored before initComponents, which reads this.application and this.config.
        this.config = config.freeze(appId, app.getFilesDir());

        // If initComponents throws, started stays false, but application, config and any
        // components already built are kept. A retry reuses those components because
        // initComponents only fills null fields.
        try {
            initComponents();
        } catch (RuntimeException e) {
            Logger.logException(e, "in initImpl");
            return;
        }

        // Set only after every component exists, so each method guarded by isStartedInternal may
        // use breadcrumbs, tagStore and crashHandler without null checks.
        started = true;

        // Runs after started is set, so a failure here is logged and does not undo the start.
        if (this.config.registerPrivacyClient) {
            Logger.logDebug("Registering YCrashPrivacyClient");
            try {
                BaseFragment.registerConsentRecordProvider(new PrivacyClient(app));
            } catch (RuntimeException e) {
                Logger.logException(e, "in PrivacyManager.registerClient");
            }
        }
    }

    /**
     * Initialise report handling.
     */
    private synchronized void initComponents() {
        // The null checks let a retry after a partial failure keep the objects built earlier.
        if (breadcrumbs == null) breadcrumbs = new BreadcrumbTrail();
        if (tagStore == null) {
            tagStore = new YCrashContext(application, config, startTime, CrashReportUtil.getVersionCode(application));
        }
        if (crashHandler == null) {
            // The report builder shares breadcrumbs and tagStore, so later breadcrumbs and tag
            // changes go into reports.
            crashHandler = new CrashReportSender(application, config, new ReportBuilder(application, config, breadcrumbs, tagStore));
        }

        // Install the uncaught exception handler needed to catch exceptions that crash the app.
        CrashExceptionHandler.install(crashHandler);
        Logger.logInfo("Crash reporting enabled");
        // Initialize native crash reporting if enabled in the config.
        if (config.enableNative && YNativeCrashManager.init(application, config, breadcrumbs.buffer, tagStore.buffer)) {
            Logger.logInfo("Native crash reporting enabled");
        }

        // Start the crash sender's background thread.
        new SenderThread(crashHandler).start();
    }

    /**
     * Synchronized so the flag set in startImpl is visible to other threads. The lock is
     * reentrant, so the synchronized callers below can use it too.
     */
    private synchronized boolean isStartedInternal() {
        return started;
    }

    private synchronized YCrashManagerConfig.FrozenConfig getFrozenConfig() {
        return config;
    }

    /**
     * Returns null both when not started and when the lookup throws, so callers cannot tell these
     * apart.
     */
    private synchronized String fetchInstallationId() {
        if (!isStartedInternal()) {
            Logger.logWarn("getInstallationId: YCrashManager not started");
            return null;
        }
        try {
            return InstallationIdCollector.getInstallationId(application);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.getInstallationIdImpl");
            return null;
        }
    }

    private synchronized boolean removeInstallationId() {
        if (!isStartedInternal()) {
            Logger.logWarn("deleteInstallationId: YCrashManager not started");
            return false;
        }
        try {
            return InstallationIdCollector.deleteInstallationId(application);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.deleteInstallationIdImpl");
            return false;
        }
    }

    private synchronized Map<String, String> fetchTags() {
        if (!isStartedInternal()) {
            Logger.logWarn("getTags: YCrashManager not started");
            return null;
        }
        try {
            return tagStore.getTags();
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.getTagsImpl");
            return null;
        }
    }

    private synchronized String fetchUsername() {
        if (!isStartedInternal()) {
            Logger.logWarn("getUsername: YCrashManager not started");
            return null;
        }
        try {
            return tagStore.getUsername();
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.getUsernameImpl");
            return null;
        }
    }

    private synchronized String fetchBreadcrumbs() {
        if (!isStartedInternal()) {
            Logger.logWarn("getInstallationId: YCrashManager not started");
            return null;
        }
        try {
            return breadcrumbs.toString();
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.getBreadcrumbsImpl");
            return null;
        }
    }

    /**
     * Implements public leaveBreadcrumb methods.
     *
     * @param label     String representing the breadcrumb.
     * @param alternate Whether to use the alternate strategy for breadcrumb storage.
     */
    private synchronized void leaveBreadcrumbImpl(String label, boolean alternate) {
        if (!isStartedInternal()) {
            Logger.logWarn("leaveBreadcrumb: YCrashManager not started");
            return;
        }
        // Null or empty labels are dropped, but only after the start check.
        if (Utils.isEmpty(label)) {
            Logger.logInfo("leaveBreadcrumb: ignoring empty breadcrumb");
            return;
        }
        try {
            if (alternate) breadcrumbs.addAlternate(label);
            else breadcrumbs.add(label);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.leaveBreadcrumbImpl");
        }
    }

    /**
     * Implements public logException methods.
     *
     * @param t   The throwable/exception to report.
     * @param sev Severity (if known/required).
     */
    private synchronized void logExceptionImpl(Throwable t, YCrashSeverity sev) {
        if (!isStartedInternal()) {
            Logger.logWarn("logException(%s): YCrashManager not started", sev);
            return;
        }
        // Only reports whose level is below the configured minimum are dropped; an equal level is
        // still reported.
        if (sev.level() < config.minimumReportingSeverity.level()) {
            Logger.logInfo("logException(%s): ignoring due to minimumReportingSeverity=%s", sev, config.minimumReportingSeverity);
            return;
        }
        try {
            // Any RuntimeException from queueing is logged, never thrown to the caller.
            crashHandler.queueReport(t, sev, null);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.logExceptionImpl");
        }
    }

    /**
     * Implements public variants of setTags/addTags/etc.
     *
     * @param tags     Tags to set.
     * @param replaced Whether or not to replace all existing tags with the provided tags.
     */
    private synchronized void setTagsImpl(Map<String, String> tags, boolean replaced) {
        if (!isStartedInternal()) {
            Logger.logWarn("setTags: YCrashManager not started");
            return;
        }
        try {
            Map<String, String> proposedTags;
            // Replace mode passes tags as given, so clearTags hands null to setTags. Merge mode
            // puts the new tags over the stored ones, so matching keys take the new value.
            if (replaced) {
                proposedTags = tags;
            } else {
                proposedTags = tagStore.getTags();
                proposedTags.putAll(tags);
            }
            tagStore.setTags(proposedTags);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.setTagsImpl");
        }
    }

    /**
     * Set a custom release name to add to the crash report.
     *
     * @param name Release name to add.
     */
    private synchronized void setReleaseNameImpl(String name) {
        if (!isStartedInternal()) {
            Logger.logWarn("setReleaseName: YCrashManager not started");
            return;
        }
        try {
            tagStore.setReleaseName(name);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.setReleaseNameImpl");
        }
    }

    /**
     * Set custom username tied to crash reports.
     *
     * @param username Username to tie to crash reports.
     */
    private synchronized void setUsernameImpl(String username) {
        if (!isStartedInternal()) {
            Logger.logWarn("setUsername: YCrashManager not started");
            return;
        }
        try {
            tagStore.setUsername(username);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.setUsernameImpl");
        }
    }

    /**
     * Get the names of unapproved stored reports.
     *
     * @return The names of all unapproved reports.
     */
    private String[] fetchUnapprovedReportNames() {
        // Not synchronized, unlike the tag and breadcrumb methods. It relies on crashHandler being
        // visible once isStartedInternal returns true. It never returns null; any failure gives an
        // empty array.
        if (!isStartedInternal()) {
            Logger.logWarn("unapprovedReportNames: YCrashManager not started");
            return new String[0];
        }
        try {
            return CrashReportUtil.listUnapprovedReports(crashHandler.reportDir);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.unapprovedReportNamesImpl");
            return new String[0];
        }
    }

    /**
     * Data operation: approve a report.
     *
     * @param name String
     * @return boolean
     */
    private boolean approveReport(String name) {
        if (!isStartedInternal()) {
            Logger.logWarn("approveReportWithName: YCrashManager not started");
            return false;
        }
        try {
            CrashReportSender h = crashHandler;
            // The name is resolved inside the sender's reportDir. Only when approval succeeds is
            // an upload scheduled, with zero delay.
            if (CrashReportUtil.setExecutableApproval(new File(h.reportDir, name), true)) {
                h.scheduleUpload(0L);
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.approveReportWithNameImpl");
            return false;
        }
    }

    /**
     * Data operation: delete a report.
     *
     * @param name String
     * @return boolean
     */
    private boolean deleteReport(String name) {
        if (!isStartedInternal()) {
            Logger.logWarn("deleteReportWithName: YCrashManager not started");
            return false;
        }
        try {
            return crashHandler.deleteReport(name);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.deleteReportWithNameImpl");
            return false;
        }
    }

    /**
     * Info operation: get the severity of a report.
     *
     * @param name String
     * @return YCrashSeverity, possibly null
     */
    private YCrashSeverity severityForReport(String name) {
        if (!isStartedInternal()) {
            Logger.logWarn("prettyPrintedReportWithName: YCrashManager not started");
            return null;
        }
        try {
            // Works from the name string alone, without crashHandler or reportDir.
            return CrashReportUtil.parseSeverity(name);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.severityForReportWithNameImpl");
            return null;
        }
    }

    /**
     * Info operation: get a pretty printed report.
     *
     * @param name String
     * @return String
     */
    private String prettyPrintedReport(String name) {
        if (!isStartedInternal()) {
            Logger.logWarn("prettyPrintedReportWithName: YCrashManager not started");
            return null;
        }
        try {
            return crashHandler.prettyReport(name);
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashManager.prettyPrintedReportWithNameImpl");
            return null;
        }
    }

    /**
     * @return The crash manager callback instance.
     */
    private synchronized YCrashManagerCallback getCallbackImpl() {
        return callback;
    }

    /**
     * Store the callback instance.
     *
     * @param cb A crash manager callback instance.
     */
    private synchronized void setCallbackImpl(YCrashManagerCallback cb) {
        // The callback can be set and read before start; neither accessor checks started.
        callback = cb;
        Logger.logDebug("Callback set to %s", callback);
    }

    public void trackBreadcrumb(String breadcrumb) {
        // Same path as leaveBreadcrumb, so the not-started and empty-label rules apply.
        this.leaveBreadcrumbImpl(breadcrumb, false);
    }
}
