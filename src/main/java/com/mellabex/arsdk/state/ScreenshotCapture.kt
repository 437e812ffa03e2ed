/*
 * Drives photo capture from store state and writes the result to a temporary JPEG file. A
 * PrepareForCapture action stores the scene view reference. ReadyForCapture is dispatched once the
 * HUD flag is true and the status is PreparingForCapture; either the action handler or the HUD
 * subscription can meet this condition last. ReadyForCapture then starts an asynchronous PixelCopy
 * into a fresh bitmap and dispatches TakePhotoInProgress. The copy callback compresses that bitmap
 * to a file and dispatches TakePhotoSucceed or TakePhotoFailed.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.PixelCopy
import android.view.SurfaceView
import com.google.ar.sceneform.SceneView
import com.mellabex.arsdk.state.FatalErrorException.Companion.fatal
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ScreenshotCapture(
  serviceLocator: ServiceLocator,
  context: Context
) : TempFileFactory(context) {
  /**
   * PixelCopy posts pixelCopingFinished on this main-looper handler, so the file write and its
   * dispatches run on the main thread.
   */
  internal val mainHandler = Handler(context.mainLooper)
  private var storeSubscription: Subscription
  private val fileExtension = ".jpeg"
  /**
   * A new bitmap is set on each ReadyForCapture; PixelCopy fills it and pixelCopingFinished
   * compresses it.
   */
  internal var capturedBitmap: Bitmap? = null
  /**
   * TempFileFactory uses this suffix when createOutputFile builds the output file.
   */
  override fun getFileSuffix() = fileExtension

  /**
   * Every read calls AppStateStoreProvider.getValue, which looks the store up again in
   * serviceLocator.
   */
  private val appStateStore by AppStateStoreProvider(serviceLocator)
  /**
   * Assigned only on PrepareForCapture and not cleared here; handleCaptureHudReadyToBeCaptured
   * does nothing while it is null.
   */
  private var sceneViewRef: WeakReference<SceneView>? = null

  init {
    // The side effect is registered for PhotoCaptureState actions only, and the assertion checks
    // that the cast below holds.
    storeSubscription =
        appStateStore.addSideEffect(
            { _, action ->
              Assertions.check(action is PhotoCaptureState, "[ARSDK] Assertion failed")
              when (val photoCaptureState = action as PhotoCaptureState) {
                is PhotoCaptureState.PrepareForCapture -> {
                  // takes weak reference to sceneView
                  sceneViewRef = photoCaptureState.sceneView
                  // The current flag is checked at once, so readiness that already holds is acted
                  // on here rather than waiting for the subscription.
                  with(appStateStore.state.sessionState!!) {
                    handleCaptureHudReadyToBeCaptured(captureHudReadyToBeCaptured)
                  }
                }
                is PhotoCaptureState.ReadyForCapture -> {
                  photoCaptureState.sceneView.get()?.let {
                    val bitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
                    capturedBitmap = bitmap

                    // SceneView extends SurfaceView, so the cast holds. The request returns before
                    // any pixels are copied.
                    PixelCopy.request(
                        it as SurfaceView,
                        capturedBitmap!!,
                        ::pixelCopingFinished,
                        mainHandler,
                    )

                    // This dispatch comes before the copy finishes; pixelCopingFinished acts only
                    // while the status is TakingPhotoInProgress.
                    appStateStore.dispatch(
                        PhotoCaptureState.TakePhotoInProgress(capturedBitmap!!))
                  }
                      ?: run {
                        val fatalErrorException =
                            fatal(
                                "unable to take photo in current status: sceneView is gone",
                            )
                        appStateStore.dispatch(PhotoCaptureState.TakePhotoFailed(fatalErrorException))
                      }
                }
                else -> {}
              }
            },
            PhotoCaptureState::class,
        )

    // Both subscriptions are kept together in the single storeSubscription field.
    storeSubscription =
        storeSubscription.combinedWith(
            appStateStore.subscribe(
                { state -> with(state.sessionState!!) { captureHudReadyToBeCaptured } },
                ::handleCaptureHudReadyToBeCaptured,
            ),
        )
  }

  class AppStateStoreProvider(
    private val serviceLocator: ServiceLocator,
  ) : ReadOnlyProperty<Any?, Store<AppState>> {
    override operator fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> =
        serviceLocator.services[Store::class.java]
            as Store<AppState>
  }

  /**
   * The check needs all three: a true flag, a stored view reference and the PreparingForCapture
   * status.
   */
  private fun handleCaptureHudReadyToBeCaptured(it: Boolean) {
    if (it && sceneViewRef != null) with(appStateStore.state.sessionState!!) {
      if (captureState.photoCaptureStatus == CaptureLifecycle.PreparingForCapture) {
        // takes weak reference for sceneView
        appStateStore.dispatch(PhotoCaptureState.ReadyForCapture(sceneViewRef!!))
      }
    }
  }

  /**
   * The result is a PixelCopy code. The whole callback is ignored unless the status is still
   * TakingPhotoInProgress.
   */
  private fun pixelCopingFinished(result: Int) {
    with(appStateStore.state.sessionState!!) {
      if (captureState.photoCaptureStatus == CaptureLifecycle.TakingPhotoInProgress) {
        if (result == PixelCopy.SUCCESS) {
          // taking a screenshot, copy pixels into a file
          val outputFile = createOutputFile()
          try {
            // The bitmap is compressed in memory as JPEG at quality 90, then written out; the use
            // blocks close both streams even on failure.
            FileOutputStream(outputFile.absolutePath).use { out ->
              ByteArrayOutputStream().use { byteArrayOutputStream ->
                capturedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
                byteArrayOutputStream.writeTo(out)
                out.flush()
                out.close()
              }
            }

            // Even after a clean write, success is reported only if the file is present.
            if (outputFile.exists()) {
              appStateStore.dispatch(PhotoCaptureState.TakePhotoSucceed(outputFile))
            } else {
              val fatalErrorException =
                  fatal(
                      "Copying bitmap data succeed but file with path: ${outputFile.absolutePath} does not exist.",
                  )
              appStateStore.dispatch(PhotoCaptureState.TakePhotoFailed(fatalErrorException))
            }
          } catch (ex: Throwable) {
            val fatalErrorException =
                fatal(
                    "Failed to copy bitmap into file with path: ${outputFile.absolutePath}",
                )
            appStateStore.dispatch(PhotoCaptureState.TakePhotoFailed(fatalErrorException))
          }
        } else {
          // Result codes that ErrorCode doesn't know fall back to UNKNOWN for the message.
          val errorCode = ErrorCode.Companion.fromCode(result) ?: ErrorCode.UNKNOWN
          val fatalErrorException =
              fatal(
                  "Failed to copy pixels from surface. Error: ${errorCode}, pixel copy result code: $result ",
              )
          appStateStore.dispatch(PhotoCaptureState.TakePhotoFailed(fatalErrorException))
        }
      }
    }
  }
}
