/*
 * Coordinates the check, download and launch of AR experiences for a host app, reporting every
 * outcome to an ErrorReporter through posts on the main looper. A check (requestExperience with
 * only a URL, or requestExperienceVersion) loads the experience and keeps it only if the device
 * supports one of its modes. It then dispatches the result to the shared store and records an
 * ExperienceCheckState in pendingChecks. A download (requestExperience with user data) needs an
 * experience the store already holds and creates an ExperienceDownload in downloads; that listener
 * validates the loaded experience, builds its MarqueeAsset and completes a future.
 * launchExperience then either parks on a pending check, opens a loading activity that it feeds
 * over local broadcasts keyed by the download's hash code, or starts ExperienceActivity directly
 * with the intent from createExperienceIntent.
 */
package com.mellabex.arsdk.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.ar.sceneform.utilities.AndroidPreconditions
import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager
import com.mellabex.arsdk.state.AppState
import com.mellabex.arsdk.state.ArSdkHolder
import com.mellabex.arsdk.state.Assertions
import com.mellabex.arsdk.state.ArSupportChecker
import com.mellabex.arsdk.state.Downloader
import com.mellabex.arsdk.state.DisplayState
import com.mellabex.arsdk.state.Experience
import com.mellabex.arsdk.state.ExperienceMode
import com.mellabex.arsdk.state.ExperienceLoader
import com.mellabex.arsdk.state.ExperienceState
import com.mellabex.arsdk.state.ExperiencesFetched
import com.mellabex.arsdk.state.ExperiencesParsed
import com.mellabex.arsdk.state.LoadingActivity
import com.mellabex.arsdk.state.Logger
import com.mellabex.arsdk.state.SemanticVersion
import com.mellabex.arsdk.state.ServiceLocator
import com.mellabex.arsdk.state.Store
import com.mellabex.arsdk.state.ExperienceValidator
import com.mellabex.arsdk.state.ExperienceValidator2
import com.mellabex.arsdk.state.FutureUtilsKt
import com.mellabex.arsdk.state.ImageLoader
import com.mellabex.arsdk.ui.DependentLoadingExperienceActivity
import com.mellabex.arsdk.ui.ExperienceActivity

import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture
import kotlin.properties.ReadOnlyProperty

/**
 * Construction and most entry points assert the main thread, and the two maps below are only
 * touched from those entry points or from runnables posted to the main looper.
 */
class ARExperienceProvider(context: Context, listener: ErrorReporter) :
        ExperienceProvider {

    // Whether the SDK resources were released
    private var released = false
    /**
     * Set once launchNextCheck has unregistered this provider, so that teardown runs at most once.
     */
    private var destroyed = false

    private val context: Context = context
    private val serviceLocator: ServiceLocator = ArSdkHolder.getInstance(context.applicationContext)

    // Services are looked up in the service locator on every access
    @Suppress("UNCHECKED_CAST")
    private val store: Store<AppState> by ReadOnlyProperty<Any?, Store<AppState>> { _, _ ->
        serviceLocator.services[Store::class.java] as Store<AppState>
    }

    /**
     * Unlike the delegated services, the logger is resolved once at construction, so this field
     * keeps its reference even after the locator's services are cleared.
     */
    val logger: Logger = serviceLocator.services[Logger::class.java] as Logger

    private val deviceValidationManager: ArSupportChecker by ReadOnlyProperty<Any?, ArSupportChecker> { _, _ ->
        serviceLocator.services[ArSupportChecker::class.java] as ArSupportChecker
    }

    private val experienceService: ExperienceLoader by ReadOnlyProperty<Any?, ExperienceLoader> { _, _ ->
        serviceLocator.services[ExperienceLoader::class.java] as ExperienceLoader
    }

    /**
     * The lookup key is ExperienceValidator while the value is cast to ExperienceValidator2, so
     * the registered service must be of that type or the first access throws ClassCastException.
     */
    private val validatorService: ExperienceValidator2 by ReadOnlyProperty<Any?, ExperienceValidator2> { _, _ ->
        serviceLocator.services[ExperienceValidator::class.java] as ExperienceValidator2
    }

    val assetFetcherService: Downloader by ReadOnlyProperty<Any?, Downloader> { _, _ ->
        serviceLocator.services[Downloader::class.java] as Downloader
    }

    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * The listener is paired with mainHandler, so every report runs on the main looper in posting
     * order, interleaved with the future completions that ExperienceDownload posts to the same
     * handler.
     */
    private val listenerHolder2: ListenerHolder<ErrorReporter> = ListenerHolder(listener, this.mainHandler)

    // experience URL to download
    val downloads: MutableMap<String, ExperienceDownload> = LinkedHashMap()

    // experience URL to pending check
    val pendingChecks: MutableMap<String, ExperienceCheckState> = LinkedHashMap()

    init {
        AndroidPreconditions.checkUiThread()

        this.logger.info("ARSDK version: 3.2.2 (1) #5207763")

        // Register this provider with the service locator
        AndroidPreconditions.checkUiThread()
        // Only a weak reference is stored, so the locator's list does not keep this provider
        // alive; launchNextCheck removes it along with any cleared entries.
        this.serviceLocator.listeners.add(WeakReference(this))

        // Reading the property performs the locator lookup and cast; the availability itself comes
        // from the static call, which filterAvailableModes and createExperienceIntent repeat at
        // use.
        deviceValidationManager
        ArSupportChecker.getArAvailability(this.context)
    }

    /**
     * Like {@link ARExperienceProvider#requestExperienceVersion(String, String)} except a version is not required.
     */
    override fun requestExperience(arExperienceURL: String) {
        AndroidPreconditions.checkUiThread()
        checkForExperience(arExperienceURL, null)
    }

    /**
     * Checks for the experience at the provided location in the given version. If the version
     * cannot be parsed, an error is reported to the listener.
     *
     * @param arExperienceURL Base URL to the ARSDK experience.
     * @param ofVersion The version of the AR experience to check for.
     */
    override fun requestExperienceVersion(arExperienceURL: String, ofVersion: String) {
        AndroidPreconditions.checkUiThread()
        // Parsing happens before anything is recorded, so an unparseable version leaves no entry
        // in pendingChecks, and a later launchExperience for the URL fails with
        // IllegalStateException.
        val version = SemanticVersion.VersionParser.parse(ofVersion)
        if (version == null) {
            listenerHolder2.handler.post {
                this.listenerHolder2.listener?.report(
                        this,
                        arExperienceURL,
                        ExperienceException2.InvalidVersionException(arExperienceURL, ofVersion)
                )
            }
            return
        }
        checkForExperience(arExperienceURL, version)
    }

    private fun checkForExperience(url: String, version: SemanticVersion?) {
        // The lambda throws ResourcesReleasedException itself, so that exception, not check's
        // IllegalStateException, leaves the method once released is true.
        check(!released) { throw ExperienceException2.ResourcesReleasedException() }

        // CompletableFuture, which the load and download paths return, exists from API level 24
        // (N), so older devices get an UnsupportedAndroidVersionException report followed by a
        // false check result with null user data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            listenerHolder2.handler.post {
                this.listenerHolder2.listener?.report(
                        this,
                        url,
                        ExperienceException2.UnsupportedAndroidVersionException(Build.VERSION.SDK_INT)
                )
                this.listenerHolder2.listener?.report(this, url, false, null)
            }
            return
        }
        logger.info("Checking for AR experience at $url")
        // A fresh state replaces any earlier one for the URL, dropping a launch request that was
        // waiting on the previous check.
        pendingChecks[url] = ExperienceCheckState()
        // The callback forwards errors the loader reports along the way; the final experience or
        // failure arrives in whenComplete, which runs on whichever thread completes the future, so
        // onExperienceChecked posts all listener work to the main looper.
        experienceService.loadExperience(url, version) { e ->
            listenerHolder2.handler.post {
                this.listenerHolder2.listener?.report(
                        this,
                        url,
                        e
                )
            }
        }.whenComplete { experience, e ->
            onExperienceChecked(this, url, experience, e, null)
        }
    }

    /**
     * Turns a finished load into a check result: keeps the experience only if the device supports
     * one of its modes, publishes the kept list to the store, and reports true or false. For
     * example, an experience with only FRONT_FACE on a device reporting ONLY_3D_SUPPORTED keeps no
     * modes, so an empty list is dispatched, NoSupportedExperiencesException is reported and the
     * result is false.
     */
    private fun onExperienceChecked(
            arExperienceProvider: ARExperienceProvider,
            url: String,
            experience: Experience?,
            e1: Throwable?,
            userData: Any?) {
        // A failed load still falls through with a null experience. An empty list is dispatched,
        // NoExperiencesException is posted as well, and the check completes with false.
        if (e1 != null) {
            arExperienceProvider.listenerHolder2.handler.post {
                arExperienceProvider.listenerHolder2.listener?.report(arExperienceProvider, url, e1)
            }
        }

        val checkedExperiences = ArrayList<Experience>()
        val availableExperiences = ArrayList<ExperiencePrefetchInfo>()
        if (experience != null) {
            val modes = arExperienceProvider.filterAvailableModes(experience.modeTypes)
            if (modes.isNotEmpty()) {
                availableExperiences.add(ExperiencePrefetchInfo(experience.uid, modes))
                checkedExperiences.add(experience)
            }
        }
        // The dispatch runs on the completing thread, before any of the runnables posted in this
        // method.
        arExperienceProvider.store.dispatch(ExperiencesFetched(checkedExperiences))

        if (checkedExperiences.isEmpty()) {
            arExperienceProvider.listenerHolder2.handler.post {
                val listener = arExperienceProvider.listenerHolder2.listener
                if (listener != null) {
                    val modes = experience?.modeTypes
                    // No modes at all, or none that this device supports
                    val error: ArSdkException = if (modes == null || modes.isEmpty()) {
                        ExperienceException2.NoExperiencesException()
                    } else {
                        ExperienceException2.NoSupportedExperiencesException()
                    }
                    listener.report(arExperienceProvider, url, error)
                }
            }
        }

        // A single loaded experience gives at most one entry, so the assertion holds on this path.
        Assertions.check(availableExperiences.size <= 1, "[ARSDK] Assertion failed")
        // Queued after the error posts above, so the listener sees the reasons before the boolean
        // result. Without a listener the check state is not updated either, leaving both of its
        // flags false.
        arExperienceProvider.listenerHolder2.handler.post {
            val listener = arExperienceProvider.listenerHolder2.listener
            if (listener != null) {
                val check = arExperienceProvider.pendingChecks[url]
                Assertions.check(check != null, "[ARSDK] Assertion failed")
                if (check != null) {
                    // Exactly one of hasValid and noneFound becomes true here; launchExperience
                    // treats both being false as a check still in flight.
                    check.hasValid = availableExperiences.isNotEmpty()
                    check.noneFound = availableExperiences.isEmpty()
                    // Resume a launch that was requested before the check finished
                    if (availableExperiences.isNotEmpty() && check.requested) {
                        arExperienceProvider.resumePendingCheck(url, check)
                    }
                }
                listener.report(arExperienceProvider, url, availableExperiences.isNotEmpty(), userData)
            }
        }
    }

    /**
     * Starts the download through the user-data overload of requestExperience and then relaunches
     * with the saved context and request code; once a download entry exists, launchExperience
     * takes its download path. activity is always set by launchExperience before requested becomes
     * true, which the !! relies on.
     */
    private fun resumePendingCheck(extraUrl: String, extraState: ExperienceCheckState) {
        requestExperience(extraUrl, null)
        launchExperience(extraState.activity!!, extraUrl, extraState.requestCode)
    }

    /**
     * Downloads the experience at the provided location. The experience must have been found by a
     * previous check. The download happens asynchronously and progress is reported to the listener.
     *
     * @param arExperienceURL Base URL to the ARSDK experience.
     * @param userData additional data that will be passed to the callbacks
     */
    override fun requestExperience(arExperienceURL: String, userData: Any?) {
        AndroidPreconditions.checkUiThread()
        check(!released) { throw ExperienceException2.ResourcesReleasedException() }

        // Same API level gate as the check, but only the exception is reported here, with no
        // boolean result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            listenerHolder2.handler.post {
                this.listenerHolder2.listener?.report(
                        this,
                        arExperienceURL,
                        ExperienceException2.UnsupportedAndroidVersionException(Build.VERSION.SDK_INT)
                )
            }
            return
        }

        // Only an experience published to the store can be downloaded; onExperienceChecked
        // dispatches ExperiencesFetched with the kept experience, matched here by endpointUrl.
        val experience = store.state.installationState.fetchedExperiences.firstOrNull { it.endpointUrl == arExperienceURL }
        if (experience == null) {
            listenerHolder2.handler.post {
                listenerHolder2.listener?.report(
                        this,
                        arExperienceURL,
                        ExperienceException2.NoValidExperienceException()
                )
            }
            return
        }

        val existing = downloads[arExperienceURL]
        // A download that launchExperience has marked active keeps running and repeat calls are
        // ignored; an inactive one is replaced by a new entry.
        if (existing != null && existing.active) {
            return
        }

        val future = CompletableFuture<Pair<String, MarqueeAsset?>>()
        // The experience uid is passed in the position named version, and that is the value the
        // download's analytics events carry.
        val newDownload = ExperienceDownload(arExperienceURL, future, userData, experience.uid)

        downloads[arExperienceURL] = newDownload
        assetFetcherService.downloadExperiences(arExperienceURL, listOf(experience), newDownload)
        AnalyticsManager.logEvent(AnalyticsEvent.arDownloadBegin, experience.uid)

        // An earlier inactive download for the URL is passed to downloadExperience after the new
        // one has been started.
        if (existing != null) {
            assetFetcherService.downloadExperience(arExperienceURL, existing)
        }
    }

    /**
     * Launches a new {@link ExperienceActivity} with the experience located at the given {@code arExperienceURL}.
     * If the experience is still downloading, a loading activity is shown first.
     *
     * This method must be called after the experience was checked for.
     *
     * @param context Context used to launch the given Intent.
     * @param arExperienceURL Base URL to the experience.
     * @param requestCode Request code used when launching from an Activity.
     */
    fun launchExperience(context: Context, arExperienceURL: String, requestCode: Int?) {
        check(!released) { throw ExperienceException2.ResourcesReleasedException() }

        val currentState = store.state.experienceState
        // Only a fresh or fully shut down experience state allows a launch; any other state throws
        // ExperienceAlreadyStarted.
        if (currentState != ExperienceState.NotStarted && currentState != ExperienceState.ShutdownCompleted) throw ExperienceException.ExperienceAlreadyStarted()

        val download = downloads[arExperienceURL]
        // Without a download the launch is parked on the check: the context and request code are
        // saved. A finished valid check then resumes at once, a finished empty one throws
        // ExperienceNotFound, and a check still in flight returns and is resumed by
        // onExperienceChecked.
        if (download == null) {
            // error throws IllegalStateException when no check was started for this URL.
            val check = pendingChecks[arExperienceURL] ?: error("checkForNewARExperience not called for $arExperienceURL")
            check.requested = true
            check.activity = context
            check.requestCode = requestCode

            if (check.hasValid) {
                resumePendingCheck(arExperienceURL, check)
            } else if (check.noneFound) {
                throw ExperienceException.ExperienceNotFound(arExperienceURL)
            }
            return
        }

        // Marking the download active turns on progress broadcasts in onExperienceDownloaded and
        // makes requestExperience ignore repeat calls.
        download.active = true
        // onExperienceDownloaded takes the hashCode of this same object, so the loading activity
        // can match progress, result and error broadcasts to this download by this id.
        val downloadTaskId = download.hashCode()

        // First launch while the download runs: a receiver waits for the loading activity's READY
        // broadcast, then the activity is started. The result is sent only after the activity
        // announces READY with this task id.
        if (!download.receiverHandled && !download.future.isDone) {
            val broadcastManager = LocalBroadcastManager.getInstance(this.context)

            // Once the loading activity is ready, forward the download result to it
            broadcastManager.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(receiverContext: Context, intent: Intent?) {
                    if (intent != null) {
                        val id = intent.getIntExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID", 0)
                        // READY broadcasts for other downloads are ignored; an intent without the
                        // extra reads as 0.
                        if (downloadTaskId != id) {
                            return
                        }

                        if (download.receiverHandled) {
                            return
                        }

                        // The continuation runs when the future settles, on the thread that
                        // completes it, which is the main thread for completions that
                        // ExperienceDownload posts. A failed or cancelled future, or an exception
                        // thrown by createExperienceIntent inside thenApply, reaches exceptionally
                        // and is sent as an ERROR broadcast.
                        download.future.thenApply { pair ->
                            val experience = pair.second
                            if (experience != null) {
                                val experienceIntent = createExperienceIntent(pair.first, experience.supportedModes, context)
                                val resultIntent = Intent("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.PROCEED_TO_EXPERIENCE")
                                resultIntent.putExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID", downloadTaskId)
                                resultIntent.putExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.EXPERIENCE", experienceIntent)
                                broadcastManager.sendBroadcast(resultIntent)
                            }
                            Unit
                        }.exceptionally { e ->
                            val errorIntent = Intent("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.ERROR")
                            errorIntent.putExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID", downloadTaskId)
                            errorIntent.putExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.EXCEPTION", e)
                            broadcastManager.sendBroadcast(errorIntent)
                            this@ARExperienceProvider.logger.error(e)
                            Unit
                        }

                        // The flag and the unregister make the receiver one-shot, so a later
                        // launch for the same download skips registration.
                        download.receiverHandled = true
                        broadcastManager.unregisterReceiver(this)
                    }
                }

            }, IntentFilter("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.READY"))

            val dialogIntent = Intent(context, DependentLoadingExperienceActivity::class.java)
            dialogIntent.putExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID", downloadTaskId)
            // With a request code and an Activity the loading screen starts for a result;
            // otherwise it needs FLAG_ACTIVITY_NEW_TASK, because the context may not be an
            // Activity.
            if (requestCode != null && context is Activity) {
                context.startActivityForResult(dialogIntent, requestCode, LoadingActivity.makeSlideInBundle(context))
                return
            }
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(dialogIntent, LoadingActivity.makeSlideInBundle(context))
            return
        }

        // An error recorded by notifyError is rethrown to the caller, even if the posted future
        // completion has not run yet.
        val error = download.error
        if (error != null) {
            throw error
        }

        // A finished download with an asset launches ExperienceActivity directly, with no loading
        // screen; a null asset launches nothing.
        if (FutureUtilsKt.isCompletedSuccessfully(download.future)) {
            val arResult = download.future.get()
            val experience = arResult.second
            if (experience != null) {
                val experienceIntent = createExperienceIntent(arResult.first, experience.supportedModes, context)
                if (requestCode != null && context is Activity) {
                    // An Activity with a request code launches for a result on this path.
                    context.startActivityForResult(experienceIntent, requestCode)
                    return
                }
                experienceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(experienceIntent)
            }
            return
        }

        // A future that is done but not successful and has no recorded error, such as one
        // cancelled by onComplete, ends the launch silently.
        if (download.future.isDone) {
            return
        }

        // Still downloading after the receiver was already handled: the loading activity is shown
        // again without a new receiver, and the continuation attached earlier still broadcasts the
        // result under the same task id.
        val dialogIntent = Intent(context, DependentLoadingExperienceActivity::class.java)
        dialogIntent.putExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID", downloadTaskId)
        // Like the first loading path, this one launches for a result only with a request code
        // from an Activity.
        if (requestCode != null && context is Activity) {
            context.startActivityForResult(dialogIntent, requestCode, LoadingActivity.makeSlideInBundle(context))
            return
        }
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(dialogIntent, LoadingActivity.makeSlideInBundle(context))
    }

    /**
     * Keeps the modes the device can show. CHECK_AGAIN returns the input unchanged; FRONT_FACE
     * needs SUPPORTED, while BACK_FACE and BACK_PLACE also accept ONLY_3D_SUPPORTED; any other
     * level yields an empty set. For example, {FRONT_FACE, BACK_PLACE} on an ONLY_3D_SUPPORTED
     * device gives {BACK_PLACE}, and input order is kept.
     */
    private fun filterAvailableModes(modes: Set<ExperienceMode>): Set<ExperienceMode> {
        deviceValidationManager
        val supportLevel = ArSupportChecker.getArAvailability(context)
        if (supportLevel == SupportLevel.CHECK_AGAIN) {
            return modes
        }
        return modes.filter {
            when (it) {
                ExperienceMode.FRONT_FACE -> supportLevel == SupportLevel.SUPPORTED
                ExperienceMode.BACK_FACE, ExperienceMode.BACK_PLACE ->
                    supportLevel == SupportLevel.SUPPORTED || supportLevel == SupportLevel.ONLY_3D_SUPPORTED
            }
        }.toSet()
    }

    /**
     * Returns an Intent for launching an experience.
     *
     * @param arExperienceURL The base URL for the AR experience asset set
     * @param supportedModes Preset modes that are allowed. The first one the device supports is chosen
     * @param fromActivity Context needed to get the Experience Intent
     */
    fun createExperienceIntent(
            arExperienceURL: String,
            supportedModes: List<SupportedMode>,
            fromActivity: Context
    ): Intent {
        AndroidPreconditions.checkUiThread()
        check(!released) { throw ExperienceException2.ResourcesReleasedException() }

        // Converts the caller's modes in order; toSet drops duplicates and keeps each first
        // position.
        val preferred = supportedModes.mapTo(ArrayList(supportedModes.size)) {
            when (it) {
                SupportedMode.FRONT_FACE -> ExperienceMode.FRONT_FACE
                SupportedMode.BACK_FACE -> ExperienceMode.BACK_FACE
                SupportedMode.BACK_PLACE -> ExperienceMode.BACK_PLACE
            }
        }.toSet()

        // The first preferred mode the device supports wins: [FRONT_FACE, BACK_FACE] on an
        // ONLY_3D_SUPPORTED device gives BACK_FACE.
        val experienceMode = (filterAvailableModes(preferred).firstOrNull() ?: throw ExperienceException2.NoSupportedExperiencesException())
        // The experience must be among the store's parsed experiences, which onExperiencesLoaded
        // publishes through ExperiencesParsed after a download.
        val experience = store.state.installationState.parsedExperiences.firstOrNull { it.endpointUrl == arExperienceURL } ?: throw ExperienceException.NoExperiencesFetched(arExperienceURL)
        if (experience.getObjectsForMode(experienceMode).isEmpty()) throw ExperienceException.NoObjectsInExperience(arExperienceURL, experienceMode)

        deviceValidationManager
        // Queried again because filterAvailableModes passes every mode through on CHECK_AGAIN;
        // here CHECK_AGAIN and unsupported levels throw when the display state is chosen.
        val supportLevel = ArSupportChecker.getArAvailability(context)

        val experienceIntent = Intent(fromActivity, ExperienceActivity::class.java)
        experienceIntent.putExtra("com.mellabex.arsdk.ui.ExperienceActivity.EXPERIENCE_URL", arExperienceURL)
        experienceIntent.putExtra("com.mellabex.arsdk.ui.ExperienceActivity.EXPERIENCE_ID", experience.uid)
        experienceIntent.putExtra("com.mellabex.arsdk.ui.ExperienceActivity.EXPERIENCE_MODE", experienceMode)

        // The display state follows the device's AR support level
        val displayState = when (supportLevel) {
            SupportLevel.ONLY_3D_SUPPORTED -> DisplayState.PreviewMode
            SupportLevel.SUPPORTED -> DisplayState.ArMode
            else -> throw ExperienceException2.NoSupportedExperiencesException()
        }

        experienceIntent.putExtra("com.mellabex.arsdk.ui.ExperienceActivity.DISPLAY_STATE", displayState)
        return experienceIntent
    }

    /**
     * Tracks one check per URL. Both result flags stay false until onExperienceChecked runs; the
     * other three fields hold a launch requested before then, for resumePendingCheck to replay.
     */
    class ExperienceCheckState {
        var noneFound: Boolean = false
        var hasValid: Boolean = false
        var requested: Boolean = false
        /**
         * Holds whatever Context launchExperience got; only an Activity combined with a request
         * code launches for a result.
         */
        var activity: Context? = null
        var requestCode: Int? = null
    }

    /**
     * A null listener makes every report a no-op; the handler decides where reports run.
     */
    class ListenerHolder<T>(val listener: T?, val handler: Handler)

    /**
     * Per-URL download listener that turns the downloader's callbacks into the future
     * launchExperience waits on, progress broadcasts for the loading activity and listener
     * reports. Future completions are posted to mainHandler, the handler the reports also use, so
     * they run in posting order.
     */
    inner class ExperienceDownload(
            val url: String,
            val future: CompletableFuture<Pair<String, MarqueeAsset?>>,
            val userData: Any?,
            private val version: String
    ) : Downloader.DownloadListener {
        var active = false
        var receiverHandled = false
        /**
         * Set on the calling thread before the failure is posted, so launchExperience can rethrow
         * it before the future is completed.
         */
        var error: Throwable? = null
        /**
         * Set by onComplete; a later onExperiencesLoaded then only logs a cancel event.
         */
        private var cancelled = false

        /**
         * Records the error, fails the future and reports to the listener, with both of the last
         * two posted to the main looper. If the future has already settled, completeExceptionally
         * has no effect, so only the first outcome reaches the loading activity.
         */
        private fun notifyError(e: Throwable) {
            error = e
            mainHandler.post {
                future.completeExceptionally(e)
            }
            listenerHolder2.handler.post {
                listenerHolder2.listener?.report(this@ARExperienceProvider, url, e)
            }
            AnalyticsManager.logEvent(AnalyticsEvent.arNoValidExperienceDownloaded, version)
        }

        /**
         * An asset failure is only logged to analytics; it neither fails the future nor reaches
         * the listener.
         */
        override fun onAssetFailed(assetUrl: String, error: Throwable) {
            AnalyticsManager.logEvent(AnalyticsEvent.arAssetDownloadError, version, mapOf("asset_url" to assetUrl, "error_desc" to error.localizedMessage))
        }

        /**
         * Progress broadcasts go out only after launchExperience has marked the download active,
         * so a download started without a launch reports progress to the listener alone.
         */
        override fun onExperienceDownloaded(experienceId: String, downloadInfo: ExperienceDownloadInfo) {
            if (active) {
                val broadcastManager = LocalBroadcastManager.getInstance(this@ARExperienceProvider.context)
                val downloadTaskId = this.hashCode()
                val currentProgress: Float = downloadInfo.currentProgress
                val progressIntent = Intent("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.PROGRESS")
                progressIntent.putExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID", downloadTaskId)
                progressIntent.putExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.PROGRESS_VALUE", currentProgress)
                broadcastManager.sendBroadcast(progressIntent)
            }
            listenerHolder2.handler.post {
                listenerHolder2.listener?.report(this@ARExperienceProvider, url, downloadInfo)
            }
        }

        /**
         * If onExperiencesLoaded already posted its completion, that runnable runs first and the
         * cancel does nothing. Otherwise the future ends cancelled, which launchExperience treats
         * as done without success and the receiver's exceptionally branch sends as an error.
         */
        override fun onComplete() {
            mainHandler.post {
                future.cancel(true)
            }
            this.cancelled = true
        }

        override fun onExperiencesLoaded(experiences: List<Experience>) {
            if (this.cancelled) {
                AnalyticsManager.logEvent(AnalyticsEvent.arDownloadCanceled, version)
                return
            }

            // A download is started with one experience, so at most one comes back.
            Assertions.check(experiences.size <= 1, "[ARSDK] Assertion failed")
            // Validation drops experiences with no valid mode, logging each invalid object and
            // mode along the way.
            val validExperiences = experiences.filter { experience ->
                val validity = validatorService.validate(experience)

                validity.invalidObjects.forEach {
                    logger.warn(it.toString())
                }
                validity.invalidModes.forEach {
                    logger.warn("Mode was invalid and will not be available: $it")
                }
                if (!validity.valid) {
                    logger.warn("Experience ${experience.uid} did not have any valid modes and will not be available")
                }
                validity.valid
            }

            val validInfos: MutableMap<String, MarqueeAsset> = LinkedHashMap()
            val loadedExperiences = ArrayList<Experience>()

            for (experience in validExperiences) {
                val modes = experience.modeTypes
                if (modes.isNotEmpty()) {
                    val availableModes = filterAvailableModes(modes)
                    if (availableModes.isNotEmpty()) {
                        // A MarqueeAsset that cannot be built is reported and the experience is
                        // skipped, so it is not published as parsed.
                        val info = try {
                            buildExperienceInfo(experience, availableModes.toList())
                        } catch (e: ExperienceException2) {
                            notifyError(e)
                            continue
                        }
                        validInfos[info.experienceUid] = info
                        loadedExperiences.add(experience)
                    }
                }
            }
            // Dispatched before the future's completion is posted, on the thread delivering this
            // callback.
            store.dispatch(ExperiencesParsed(loadedExperiences))
            AnalyticsManager.logEvent(AnalyticsEvent.arDownloadEnd, version)
            // With no valid info, notifyError posts completeExceptionally first, so the complete
            // posted below is ignored; the listener still gets the error and then a null asset.
            if (validInfos.isEmpty()) {
                notifyError(ExperienceException2.NoValidExperienceException())
            }

            mainHandler.post {
                // firstOrNull picks the single info; with an empty map the pair carries a null
                // asset.
                future.complete(Pair(this.url, validInfos.values.firstOrNull()))
            }

            listenerHolder2.handler.post {
                listenerHolder2.listener?.report(this@ARExperienceProvider, url, validInfos.values.firstOrNull())
            }

            // Each finished load gives the provider a chance to release shared resources.
            launchNextCheck()
        }
    }

    // Releases the shared SDK resources once this provider is released and no downloads are left
    private fun launchNextCheck() {
        // Posting defers the check until already-queued reports and completions have run.
        Handler(Looper.getMainLooper()).post {
            // A nonzero pending count postpones release until a later finished load calls this
            // again.
            if (released && !destroyed && assetFetcherService.pendingCount().get() == 0) {
                logger.info("ARExperienceProvider released")
                val locator = serviceLocator

                AndroidPreconditions.checkUiThread()
                val iterator = locator.listeners.iterator()
                while (iterator.hasNext()) {
                    val provider = iterator.next().get()
                    if (provider != null && provider == this) {
                        iterator.remove()
                    }
                }

                AndroidPreconditions.checkUiThread()
                // A second pass removes references whose providers were garbage collected.
                val staleIterator = locator.listeners.iterator()
                while (staleIterator.hasNext()) {
                    if (staleIterator.next().get() == null) {
                        staleIterator.remove()
                    }
                }

                // Shared resources are torn down only when the locator itself is released and no
                // provider remains registered.
                if (locator.released && locator.listeners.isEmpty()) {
                    val assetLoader = locator.assetLoader
                    assetLoader.cache.evictAll()
                    assetLoader.executor.shutdownNow()
                    locator.services.clear()
                }
                // Set even when other providers keep the shared resources alive, so this
                // provider's release runs once.
                destroyed = true
            }
        }
    }

    companion object {
        /**
         * Inverse of the mapping in createExperienceIntent, used to hand the chosen modes back as
         * SupportedMode values.
         */
        private fun toAppMode(mode: ExperienceMode): SupportedMode {
            return when (mode) {
                ExperienceMode.FRONT_FACE -> SupportedMode.FRONT_FACE
                ExperienceMode.BACK_FACE -> SupportedMode.BACK_FACE
                ExperienceMode.BACK_PLACE -> SupportedMode.BACK_PLACE
            }
        }

        /**
         * Throws ExperienceException2 subclasses, which onExperiencesLoaded catches per experience
         * and reports through notifyError.
         */
        @JvmStatic
        fun buildExperienceInfo(experience: Experience, modes: List<ExperienceMode>): MarqueeAsset {
            // The decoder keeps marquee_asset (the featured object's uid) in description,
            // marquee_prompt in marqueePrompt and preview_thumbnail in logo. Without a featured
            // object, the preview thumbnail is required and must already be downloaded. Otherwise
            // the featured object's local preview is used, and a missing object or preview throws
            // InvalidMarqueeAssetException.
            val featuredObjectId = experience.description
            if (featuredObjectId == null) {
                val previewImage = experience.logo ?: throw ExperienceException2.MissingMarqueeAssetException()
                val previewImageFile = previewImage.cachedFile
                        ?: throw ExperienceException2.InvalidPreviewThumbnailException(previewImage.remoteUrl)
                return MarqueeAsset(
                        experience.uid,
                        null,
                        null,
                        experience.marqueePrompt,
                        previewImageFile.path,
                        null,
                        modes.map { toAppMode(it) }
                )
            }

            val arObject = experience.findObject(featuredObjectId)
                    ?: throw ExperienceException2.InvalidMarqueeAssetException(featuredObjectId)
            val previewImage = arObject.icon
            // An icon that is absent or not yet cached falls through to the same exception as a
            // missing object.
            if (previewImage != null) {
                val previewImageFile = previewImage.cachedFile
                if (previewImageFile != null) {
                    return MarqueeAsset(
                            experience.uid,
                            arObject.uid,
                            arObject.label,
                            experience.marqueePrompt,
                            previewImageFile.path,
                            arObject.description,
                            modes.map { toAppMode(it) }
                    )
                }
            }
            throw ExperienceException2.InvalidMarqueeAssetException(featuredObjectId)
        }
    }

}
