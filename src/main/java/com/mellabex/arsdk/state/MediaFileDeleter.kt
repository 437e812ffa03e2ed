package com.mellabex.arsdk.state

import com.mellabex.arsdk.error.FileException
import java.io.File

/**
 * Deletes a captured media file; a missing file or a failed delete throws FileException.
 */
object MediaFileDeleter {
    @JvmStatic
    fun delete(file: File) {
        if (!file.exists()) throw FileException.Companion.noSuchFile(file.path)
        if (!file.delete()) throw FileException.Companion.deleteFailed(file.path, "file was not deleted")
    }
}
