package com.mellabex.arsdk.state

import android.content.Intent
import java.io.File

/**
 * Asks for the captured photo or video to be shared. requestCode is the string resource of the
 * chooser's title; intent, file and requestCode are null for anything but a photo or a video.
 */
class ShareMedia(val result: CaptureResult) : Describable {
    val file: File? = when (result) {
        is CaptureResult.PhotoCapture -> result.file
        is CaptureResult.VideoCapture -> result.file
        else -> null
    }

    private val mimeType: ShareType? = when (result) {
        is CaptureResult.PhotoCapture -> result.mimeType
        is CaptureResult.VideoCapture -> result.mimeType
        else -> null
    }

    val requestCode: Int? = mimeType?.shareTitleRes

    val intent: Intent? = mimeType?.let {
        Intent(Intent.ACTION_SEND).setType(if (it == ShareType.PHOTO) "image/*" else "video/*")
    }
}
