/*
 * Records the rendered AR scene to an MP4 file, driving a MediaRecorder from store actions. A side
 * effect reacts to RecordingAction values. InitializeMediaRecorder schedules a delayed prepare,
 * and PrepareForCapture stores the scene view and output file and tries to start. Failed or
 * finished recordings request a fresh initialization. The delayed captureRunnable prepares the
 * recorder only when captureState holds a size and the stored status is initializing or already
 * initialized. Capture starts once the HUD is ready and the status is PreparingForCapture,
 * mirroring the SceneView into the recorder's input surface. stopMirroring undoes this and resets
 * the recorder.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Handler
import android.util.Size
import android.view.Surface
import com.google.ar.sceneform.SceneView
import java.io.File
import java.lang.ref.WeakReference

internal class VideoCaptureController(
    private val serviceLocator: ServiceLocator,
    context: Context) : TempFileFactory(context) {
    /**
     * Returned as the suffix from getFileSuffix.
     */
    private val fileExtension = ".mp4"
    @JvmField
    var recorder = MediaRecorder()
    @JvmField
    val handler = Handler(context.mainLooper)
    // Recording can only be prepared once the capture size is available
    @JvmField
    var captureState: ResultState = ResultState.Unavailable.INSTANCE
    @JvmField
    var outputFile: File? = null
    private var videoSize: Size? = null
    @JvmField
    var encoderSurface: Surface? = null
    private var sceneViewRef: WeakReference<SceneView?>? = null
    private lateinit var subscription: Subscription

    val appStateStore: Store<AppState>
        get() {
            return serviceLocator.services.get(Store::class.java) as Store<AppState>
        }

    override fun getFileSuffix(): String {
        return fileExtension
    }

    fun scheduleRecordingStart() {
        handler.removeCallbacks(captureRunnable)
        // Removing the pending run first collapses repeated requests: three calls 100 ms apart
        // give a single prepare, 300 ms after the last call.
        handler.postDelayed(captureRunnable, 300L)
    }

    fun stopMirroring(view: SceneView, encoderSurface: Surface) {
        // Mirroring is stopped before the surface is released and the recorder stopped, so the
        // scene no longer renders into that surface.
        view.stopMirroringToSurface(encoderSurface)
        encoderSurface.release()
        recorder.stop()
        // reset returns the recorder to its idle state so it can be configured again.
        recorder.reset()
    }

    @JvmField
    val captureRunnable = Runnable{
        // Copied into a local so the smart cast to Available allows reading its size.
        when (val state = captureState) {
            is ResultState.Unavailable -> {
                return@Runnable
            }

            is ResultState.Available -> {
                // toInt truncates if the size values are fractional, so a width of 1080.6 becomes
                // 1080.
                val size = Size(state.size.width.toInt(), state.size.height.toInt())
                val sessionState = appStateStore.state.sessionState!!
                when (sessionState.captureState.videoCaptureStatus ) {
                    RecorderState.MediaRecorderInitializing -> {
                        prepareRecorder(size)
                        return@Runnable
                    }
                    RecorderState.MediaRecorderInitialized -> {
                        // An already prepared recorder is released and replaced, then configured
                        // again with the new size.
                        recreateRecorder()
                        prepareRecorder(size)
                        return@Runnable
                    }
                    else -> {
                        // Any other status leaves the recorder untouched.
                        return@Runnable
                    }
                }
            }
        }
    }

    fun recreateRecorder() {
        recorder.release()
        recorder = MediaRecorder()
    }

    private fun startCapture(isHudReady: Boolean) {
        if (!isHudReady) { return }
        // Each guard returns silently: no scene view yet, the wrong status, or a view that has
        // been garbage collected.
        val sceneViewRef = sceneViewRef?: return
        val sessionState = appStateStore.state.sessionState!!
        if (sessionState.captureState.videoCaptureStatus != RecorderState.PreparingForCapture) { return }
        val view = sceneViewRef.get()?: return

        // Expects PrepareForCapture to have set outputFile; throws if it is still null.
        val file = outputFile!!

        val recorderState = appStateStore.state.sessionState!!.captureState.videoCaptureStatus
        if (recorderState != RecorderState.PreparingForCapture) {
            throw CaptureException.create("unable to start video capture in current status: $recorderState")
        }

        try {
            val width = view.width
            val height = view.height
            val size = Size(width, height)

            recorder.start()
            val encoderSurface = recorder.surface
            // Mirrors the whole view, from 0,0 to its current width and height, into the encoder
            // surface.
            view.startMirroringToSurface(encoderSurface, 0, 0, size.width, size.height)
            appStateStore.dispatch(RecordingAction.RecordingStarted(file, encoderSurface))

        } catch (e: IllegalStateException) {
            appStateStore.dispatch(RecordingAction.RecordingFailed(e))
        }
    }

    private fun prepareRecorder(size: Size) {
        try {
            val file = createOutputFile()
            var profile: CamcorderProfile? = null

            // QUALITY_HIGH is tried first; because FALLBACK_PROFILES also starts with it, the loop
            // in effect tries 2160p, 1080p, 720p and then 480p.
            if (!CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
                for (q in FALLBACK_PROFILES) {
                    if (!CamcorderProfile.hasProfile(q)) {
                        continue
                    }
                    profile = CamcorderProfile.get(q)
                    break
                }
            } else {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)
            }

            if (profile == null) {
                throw CaptureException.create("unable to get CamcorderProfile")
            }

            val shouldRecordAudio = appStateStore.state.installationState.hasAudioRecordingPermission
            // MediaRecorder requires the audio and video sources to be set before the output
            // format.
            if (shouldRecordAudio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            }

            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setOutputFile(file.absolutePath)
            recorder.setVideoEncodingBitRate(profile.videoBitRate)
            recorder.setVideoFrameRate(profile.videoFrameRate)
            // MediaRecorder requires the video and audio encoders to be set after the output
            // format.
            recorder.setVideoSize(size.width, size.height)
            recorder.setVideoEncoder(profile.videoCodec)

            if (shouldRecordAudio) {
                recorder.setAudioEncoder(profile.audioCodec)
                recorder.setAudioEncodingBitRate(profile.audioBitRate)
                recorder.setAudioSamplingRate(profile.audioSampleRate)
            }

            recorder.prepare()

            // Reports the file and size to the store; the side effect then stores them in
            // outputFile and videoSize.
            appStateStore.dispatch(RecordingAction.MediaRecorderInitialized(file, size))

        } catch (e: Exception) {
            appStateStore.dispatch(RecordingAction.MediaRecorderInitializationFailed(e))
        }
    }

    init {

        subscription = appStateStore.addSideEffect(
            { store, action ->

                Assertions.Companion.check(action is RecordingAction, "[ARSDK] Assertion failed")
                action as RecordingAction

                if (action is RecordingAction.InitializeMediaRecorder) {
                    // Without an available capture size, the initialization request is dropped.
                    if (captureState is ResultState.Available) {
                        scheduleRecordingStart()
                    }
                } else if (action is RecordingAction.PrepareForCapture) {
                    this.sceneViewRef = action.sceneView
                    this.outputFile = action.outputFile
                    val sessionState = appStateStore.state.sessionState!!
                    startCapture(sessionState.captureHudReadyToBeCaptured)
                } else if (action is RecordingAction.MediaRecorderInitialized) {
                    this.outputFile = action.outputFile
                    this.videoSize = action.size
                } else if (action is RecordingAction.RecordingStarted) {
                    this.outputFile = action.outputFile
                    this.encoderSurface = action.encoderSurface
                } else if (action is RecordingAction.RecordingFailed) {
                    // Both failure and success dispatch InitializeMediaRecorder, so a recorder is
                    // prepared again for the next recording.
                    appStateStore.dispatch(RecordingAction.InitializeMediaRecorder.instance)
                } else if (action is RecordingAction.RecordingSucceed) {
                    appStateStore.dispatch(RecordingAction.InitializeMediaRecorder.instance)
                }
                Unit
            },
            RecordingAction::class
        )

        subscription = subscription.combinedWith(
        appStateStore.subscribe({ it.sessionState!!.captureHudReadyToBeCaptured }) {
                startCapture(it)
        })
    }

    companion object {

        /**
         * Ordered from highest to lowest quality; the first profile the device supports is used.
         */
        private val FALLBACK_PROFILES = intArrayOf(
            CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_2160P, CamcorderProfile.QUALITY_1080P,
            CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P
        )
    }
}
