/*
 * Maps a typed search term to a quick action and gives each action its question and open-inbox
 * strings; MAIL is the only action, so each lookup has one branch.
 */
package com.yahoo.apps.yahooapp.util.tooltip

import android.content.Context
import com.yahoo.apps.yahooapp.AppResources

object QuickActions {

    fun questionFor(context: Context, selection: Action): String =
        when (selection) {
            Action.MAIL -> context.getString(AppResources.StringIds.question_open_mail)
        }

    fun openInboxLabel(context: Context, selection: Action): String =
        when (selection) {
            Action.MAIL -> context.getString(AppResources.StringIds.yahoo_mail_open_inbox_label)
        }

    enum class Action(val actionName: String) {
        MAIL("open_mail")
    }

    /**
     * Trims and lowercases first, so " Yahoo Mail " matches MAIL; any other term gives null.
     */
    fun actionForTerm(term: String): Action? =
        when (term.trim().toLowerCase()) {
            "yahoo mail", "mail" -> Action.MAIL
            else -> null
        }
}
