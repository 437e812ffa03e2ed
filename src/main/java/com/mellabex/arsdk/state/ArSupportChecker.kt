/*
 * Decides how far the device can run AR and drives ARCore installation. getArAvailability rejects
 * devices below Nougat or without OpenGL ES 3.0, then maps ARCore's availability check to a
 * SupportLevel. checkAndInstall asks ARCore to install whenever it is not already installed,
 * reports the outcome through its callbacks, and routes any UnavailableException to error.
 */
package com.mellabex.arsdk.state

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.google.ar.core.ArCoreApk
import com.google.ar.core.exceptions.UnavailableException
import com.mellabex.arsdk.core.SupportLevel

/**
 * Checks whether the device supports ARCore and requests its installation.
 */
internal class ArSupportChecker(private val log: Logger) {

    companion object {
        fun isNougatOrLater(): Boolean {
            return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
        }

        fun isOpenGlEs3Supported(context: Context): Boolean {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val deviceConfigurationInfo = activityManager.deviceConfigurationInfo
            // glEsVersion is a string such as "3.2" parsed as a number: "3.1" gives 3.1 and
            // passes, while "2.0" fails.
            return deviceConfigurationInfo.glEsVersion.toDouble() >= 3.0
        }

        fun getArAvailability(context: Context): SupportLevel {
            if (!isNougatOrLater()) {
                return SupportLevel.UNSUPPORTED
            }
            if (!isOpenGlEs3Supported(context)) {
                return SupportLevel.UNSUPPORTED
            }

            // Use a synchronized block to be safe while we're checking for ARCore support
            val arCore = ArCoreApk.getInstance()
            // The lock is the ARCore singleton itself, so concurrent callers of this method run
            // their availability checks one at a time.
            val availability = synchronized(arCore) {
                ArCoreApk.getInstance().checkAvailability(context)
            }

            // A transient result means ARCore has not finished checking yet, so the caller should
            // ask again rather than treat the device as unsupported.
            if (availability.isTransient) {
                return SupportLevel.CHECK_AGAIN
            }

            return if (availability.isSupported) {
                SupportLevel.SUPPORTED
            } else {
                // Reached only after the Nougat and GLES 3 checks passed, so a device that ARCore
                // rejects is still reported as able to show 3D.
                SupportLevel.ONLY_3D_SUPPORTED
            }
        }
    }

    fun checkAndInstall(
        activity: Activity,
        userRequestedInstall: Boolean,
        installed: () -> Unit,
        requested: () -> Unit,
        unknown: () -> Unit,
        error: (UnavailableException) -> Unit
    ) = try {
        val availability = ArCoreApk.getInstance().checkAvailability(activity)
        log.info("ARCore availability = $availability")
        when (availability) {
            ArCoreApk.Availability.SUPPORTED_INSTALLED -> installed()
            else -> {
                // Every state other than SUPPORTED_INSTALLED, including unsupported and transient
                // ones, goes through requestInstall, whose exceptions land in the catch below.
                when (ArCoreApk.getInstance()
                    .requestInstall(activity, userRequestedInstall)) {
                    ArCoreApk.InstallStatus.INSTALLED -> installed()
                    ArCoreApk.InstallStatus.INSTALL_REQUESTED -> requested()
                    else -> unknown()
                }
            }
        }
    } catch (exc: UnavailableException) {
        error(exc)
    }
}
