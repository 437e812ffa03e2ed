/*
 * Drives video and photo capture from actions on the app state store. init registers side effects:
 * StartCapture and PreparePhotoCaptureAction move recorder or photo state toward capture,
 * StopCapture and an auto-stop timer end a recording, and the result actions cancel that timer and
 * log errors. A global layout listener feeds the scene view size to the recorder and schedules
 * recording starts. dispose undoes all of this: it cancels the side effects, removes the listener
 * and timer, discards an unfinished recording and releases the recorder.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.util.Size
import android.view.ViewTreeObserver
import com.google.ar.sceneform.SceneView
import java.lang.ref.WeakReference

class VideoPhotoCaptureController(
    private val serviceLocator: ServiceLocator,
    context: Context,
    private var sceneView: SceneView
) {
    private val logger = serviceLocator.services.get(Logger::class.java) as Logger
    private val appStateStore by AppStateStoreProvider(serviceLocator)

    private val videoRecorder = VideoCaptureController(serviceLocator, context)
    private val photoCaptureController = ScreenshotCapture(serviceLocator, context)
    /**
     * Holds the auto-stop timer; created on first use, replaced on each recording start and
     * cancelled by each result.
     */
    private val videoCaptureController by lazy { CancellableTimer() }
    /**
     * Assigned in init, where each side effect's subscription is folded in with combinedWith, so
     * dispose cancels them all through this one value.
     */
    private var storeSubscription: Subscription

    fun dispose() {
        storeSubscription.cancel()
        // After removal, later layout passes no longer call scheduleRecordingStart on a recorder
        // about to be released.
        sceneView.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        videoCaptureController.cancel()
        appStateStore.dispatch(PhotoCaptureState.Destroyed.instance)

        // Pending start callbacks are dropped before the recorder is released below.
        videoRecorder.handler.removeCallbacks(videoRecorder.captureRunnable)
        // Throws if sessionState is null.
        val videoCapture = videoRecorder.appStateStore.state.sessionState!!
        // Only a recording in progress is stopped and its file deleted; any other status goes
        // straight to DestroyRecorder and release.
        when (videoCapture.captureState.videoCaptureStatus) {
            // discard an unfinished recording
            RecorderState.RecordingInProgress -> {
                try {
                    videoRecorder.stopMirroring(sceneView, videoRecorder.encoderSurface!!)
                } catch (e: Exception) {
                    // the output file is deleted anyway
                }
                videoRecorder.outputFile!!.delete()
            }
            else -> {
            }
        }
        videoRecorder.appStateStore.dispatch(RecordingAction.DestroyRecorder.instance)
        videoRecorder.recorder.release()
    }

    fun stopVideoCapture() {
        val videoCapture = videoRecorder.appStateStore.state.sessionState!!

        // A wrong status is reported as FatalError, whose side effect cancels the timer and logs
        // it, instead of being thrown.
        if (videoCapture.captureState.videoCaptureStatus != RecorderState.RecordingInProgress) {
            videoRecorder.appStateStore.dispatch(
                RecordingAction.FatalError(
                    CaptureException.create(
                        "unable to stop video capture in current status: ${videoCapture.captureState.videoCaptureStatus}"
                    )
                )
            )
            return
        }

        try {
            videoRecorder.stopMirroring(sceneView, videoRecorder.encoderSurface!!)
            // An output file that exists after mirroring stops is reported as RecordingSucceed, a
            // missing one as RecordingFailed; both results cancel the timer through their side
            // effects.
            videoRecorder.outputFile!!.takeIf { it.exists() }
                ?.let {
                    videoRecorder.appStateStore.dispatch(RecordingAction.RecordingSucceed(it))
                }
                ?: videoRecorder.appStateStore.dispatch(
                    RecordingAction.RecordingFailed(
                        CaptureException("Video capture finished, but output file does not exist.")
                    )
                )
        } catch (e: Exception) {

            // recreate recorder because there was an exception
            videoRecorder.recreateRecorder()
            videoRecorder.appStateStore.dispatch(
                RecordingAction.RecordingFailed(e)
            )
        }
    }

    private fun prepareVideoCapture() {
        // The scene view travels in the action as a WeakReference, so the store does not keep the
        // view alive.
        val sceneView = WeakReference(sceneView)
        val videoCapture = videoRecorder.appStateStore.state.sessionState!!

        // With MediaRecorderInitializationFailed this call only asks for initialization again; it
        // dispatches no PrepareForCapture.
        when (videoCapture.captureState.videoCaptureStatus) {
            RecorderState.MediaRecorderInitialized -> {
                videoRecorder.appStateStore.dispatch(
                    RecordingAction.PrepareForCapture(
                        sceneView,
                        videoRecorder.outputFile!!
                    )
                )
            }
            RecorderState.MediaRecorderInitializationFailed -> {
                videoRecorder.appStateStore.dispatch(RecordingAction.InitializeMediaRecorder.instance)
            }
            else -> {
                // Any other status, such as a recording already in progress, becomes a FatalError
                // action.
                videoRecorder.appStateStore.dispatch(
                    RecordingAction.FatalError(
                        CaptureException.create(
                            "unable to prepare video capture in current status: ${videoCapture.captureState.videoCaptureStatus} status must be ${RecorderState.MediaRecorderInitialized::class.java.simpleName}",
                        )
                    )
                )
            }
        }
    }

    private fun preparePhotoCapture() {
        val sceneView = WeakReference(sceneView)
        val photoCapture = appStateStore.state.sessionState!!

        // Unlike video, a wrong photo status throws out of the side effect instead of dispatching
        // an error action.
        when (photoCapture.captureState.photoCaptureStatus) {
            CaptureLifecycle.Initialized -> {
                appStateStore.dispatch(
                    PhotoCaptureState.PrepareForCapture(sceneView)
                )
            }
            else -> {
                throw FatalErrorException.Companion.fatal(
                    "unable to prepare photo capture in current status: ${photoCapture.captureState.photoCaptureStatus} status must be ${CaptureLifecycle.Initialized}"
                )
            }

        }
    }


    /**
     * Declared before init because property initializers and init run in order, and init needs
     * this listener already set to register it.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val size = Size(sceneView.width, sceneView.height)
        // A first size or a changed one is stored and a recording start scheduled; an unchanged
        // size does nothing. Example: a first layout at 1080x1920 schedules a start, a later one
        // at 1920x1080 schedules another, repeated 1920x1080 layouts don't.
        when (val captureState = videoRecorder.captureState) {
            is ResultState.Unavailable -> {
                videoRecorder.captureState = ResultState.Available(size)
                videoRecorder.scheduleRecordingStart()
            }
            is ResultState.Available -> {
                if (captureState.size != size) {
                    videoRecorder.captureState = ResultState.Available(size)
                    videoRecorder.scheduleRecordingStart()
                }
            }
        }
    }


    init {
        sceneView.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        // Each side effect checks that the action has the type it was registered for before
        // acting.
        storeSubscription = appStateStore.addSideEffect(
            { _, action ->
                Assertions.Companion.check(action is StartCapture, "[ARSDK] Assertion failed")
                this.prepareVideoCapture()
            },
            StartCapture::class
        )

        storeSubscription = storeSubscription.combinedWith(
            appStateStore.addSideEffect(
                { _, action ->
                    Assertions.Companion.check(action is StopCapture, "[ARSDK] Assertion failed")
                    stopVideoCapture()
                },
                StopCapture::class
            )
        )

        storeSubscription = storeSubscription.combinedWith(
            appStateStore.addSideEffect(
                { _, action ->
                    Assertions.Companion.check(action is PreparePhotoCaptureAction, "[ARSDK] Assertion failed")
                    this.preparePhotoCapture()
                },
                PreparePhotoCaptureAction::class
            )
        )

        storeSubscription = storeSubscription.combinedWith(
            appStateStore.addSideEffect(
                { _, action ->
                    Assertions.Companion.check(action is RecordingAction.RecordingStarted, "[ARSDK] Assertion failed")
                    // Any earlier timer is cancelled first so only one auto-stop is pending; after
                    // 10 units of CancellableTimer.getDelayUnit() the task calls stopVideoCapture,
                    // and RecordVideoStarted passes that unit to the store.
                    val listener = object : CancellableTimer.Callback {
                        override fun onElapsed() {
                            stopVideoCapture()
                        }
                    }
                    // restart the timer that stops the recording once the capture time has elapsed
                    videoCaptureController.cancel()
                    val timer = DelayedTask { listener.onElapsed() }
                    timer.postAfter(10L, CancellableTimer.getDelayUnit())
                    videoCaptureController.timer = timer
                    appStateStore.dispatch(RecordVideoStarted(CancellableTimer.getDelayUnit()))
                },
                RecordingAction.RecordingStarted::class
            )
        )

        storeSubscription = storeSubscription.combinedWith(
            appStateStore.addSideEffect(
                { _, action ->
                    Assertions.Companion.check(action is RecordingAction.FatalError, "[ARSDK] Assertion failed")
                    // The cast cannot fail once the check above has passed.
                    val error = (action as RecordingAction.FatalError).error
                    // Cancelling keeps the timer from later calling stopVideoCapture, which would
                    // only raise another FatalError for the wrong status.
                    videoCaptureController.cancel()
                    logger.error(error)
                },
                RecordingAction.FatalError::class
            )
        )

        storeSubscription = storeSubscription.combinedWith(
            appStateStore.addSideEffect(
                { _, action ->
                    Assertions.Companion.check(action is RecordingAction.RecordingFailed, "[ARSDK] Assertion failed")
                    val error = (action as RecordingAction.RecordingFailed).error
                    // Same as FatalError: the pending auto-stop is dropped and the error logged.
                    videoCaptureController.cancel()
                    logger.error(error)
                },
                RecordingAction.RecordingFailed::class
            )
        )

        storeSubscription = storeSubscription.combinedWith(
            appStateStore.addSideEffect(
                { _, action ->
                    Assertions.Companion.check(action is RecordingAction.RecordingSucceed, "[ARSDK] Assertion failed")
                    // The recording already ended, so the pending auto-stop is no longer needed.
                    videoCaptureController.cancel()
                },
                RecordingAction.RecordingSucceed::class
            )
        )
    }

}
