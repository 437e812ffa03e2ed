package com.mellabex.arsdk.state

import com.mellabex.arsdk.core.ArSdkException

/**
 * A photo or video capture that could not start, stop or finish.
 */
class CaptureException(message: String) : ArSdkException(message) {
    companion object {
        @JvmStatic
        fun create(message: String): CaptureException = CaptureException(message)
    }
}
