/*
 * Builds a share chooser that offers each activity able to take a plain-text ACTION_SEND, except
 * those of the calling app. Each one is added as its own explicit intent through
 * EXTRA_INITIAL_INTENTS. On API 22 and below, activities handling message/rfc822 are also
 * resolved, and that intent becomes the chooser's base. Any send activity that matches one of them
 * by both package and class name is then left out of the extra list. buildSendIntent gives every
 * intent the same subject and text.
 */
package com.yahoo.canvass.stream.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Parcelable

object ShareUtils {
    @JvmStatic
    fun createShareChooser(context: Context, dialogTitle: String, text: String, subject: String): Intent {
        val app = context.packageName
        val pm: PackageManager = context.packageManager
        val shareChooserIntent: Intent
        val sendIntent = buildSendIntent(text, subject)
        // This list stays empty on newer versions, so the inner loop finds no match and no send
        // activity is dropped.
        var resInfo: List<ResolveInfo> = ArrayList()

        // On older versions, also resolve the email apps separately
        var gmailIntent = Intent()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            gmailIntent = buildSendIntent(text, subject)
            gmailIntent.type = "message/rfc822"
            resInfo = pm.queryIntentActivities(gmailIntent, 0)
        }

        // Exclude the current app
        val combinedIntents: MutableList<Intent> = ArrayList()
        val resolvedInfoList = pm.queryIntentActivities(sendIntent, 0)
        for (resolveInfo in resolvedInfoList) {
            val resPkgName = resolveInfo.activityInfo.packageName
            if (app != resPkgName) {
                // A match needs both the package and the activity class name, because one package
                // can expose several share activities.
                var resolvedInBothGmailAndSend = false

                for (gmailInfo in resInfo) {
                    val resolvedToGmail = resPkgName == gmailInfo.activityInfo.packageName
                    val resolvedToSendServiceName =
                            resolveInfo.activityInfo.name == gmailInfo.activityInfo.name
                    if (resolvedToGmail && resolvedToSendServiceName) {
                        resolvedInBothGmailAndSend = true
                        break
                    }
                }

                // Skip activities already resolved for the email intent
                if (!resolvedInBothGmailAndSend) {
                    val packageName = resolveInfo.activityInfo.packageName
                    val className = resolveInfo.activityInfo.name
                    val intent = buildSendIntent(text, subject)
                    // Setting both the component and the package pins the intent to this one
                    // activity, so the chooser shows it as a separate entry.
                    intent.component = ComponentName(packageName, className)
                    intent.setPackage(packageName)
                    combinedIntents.add(intent)
                }
            }
        }

        // Create the final chooser intent
        shareChooserIntent = Intent.createChooser(gmailIntent, dialogTitle)
        shareChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, combinedIntents.toTypedArray<Parcelable>())
        return shareChooserIntent
    }

    private fun buildSendIntent(text: String, subject: String): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        return sendIntent
    }
}
