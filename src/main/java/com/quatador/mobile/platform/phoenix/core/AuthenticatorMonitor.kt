/*
 * Tracks which package owns the account authenticator for this app's account type, so callers can
 * tell whether that owner changed since the last saved check. startAuthenticatorCheck runs a
 * background task that finds the authenticator and enables the cache only when this app is the
 * registered owner. The same task compares the owner's package with the one saved in LockPrefs.
 * Both flags live in this object and start false, so isCacheEnabled and isAccountCacheEmpty report
 * false until that check has run.
 */
package com.quatador.mobile.platform.phoenix.core

import android.accounts.AccountManager
import android.accounts.AuthenticatorDescription
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import com.quatador.mobile.analytics.OathAnalytics

internal object AuthenticatorMonitor {
    private var cacheEnabled = false
    private var authenticatorChanged = false

    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
    }

    fun isCacheEnabled(): Boolean = cacheEnabled

    fun startAuthenticatorCheck(context: Context) {
        AuthenticatorCheckTask().execute(context)
    }

    /**
     * True only when the store_account_in_cache resource is set, the last check saw a different
     * authenticator package, and AccountStore holds no accounts.
     */
    fun isAccountCacheEmpty(context: Context): Boolean =
        context.resources.getBoolean(R.bool.store_account_in_cache) &&
                authenticatorChanged &&
                AccountStore.from(context).accounts.isEmpty()

    private fun handleAuthenticatorUpdate(context: Context, authenticatorDescription: AuthenticatorDescription) {
        val lastPackageName = PhoenixUtils.LockPrefs.getPhoenixString(context, "phx_authenticator")
        // On a first run the saved value is empty, so this starts out true and the first-recording
        // branch below resets it.
        authenticatorChanged = authenticatorDescription.packageName != lastPackageName
        when {
            !authenticatorChanged -> {
                AnalyticsLogger.logEvent("phnx_authenticator_unchanged", null)
                OathAnalytics.logTelemetryEvent("phnx_authenticator_unchanged",
                        null, true)
                return
            }
            TextUtils.isEmpty(lastPackageName) -> {
                AnalyticsLogger.logEvent("phnx_authenticator_set", null)
                OathAnalytics.logTelemetryEvent("phnx_authenticator_set",
                        null, true)
                // A first recording is not treated as a change, so isAccountCacheEmpty stays false
                // after it.
                authenticatorChanged = false
            }
            else -> {
                AnalyticsLogger.logMessageEvent("phnx_authenticator_uninstalled", "Authenticator uninstalled")
                OathAnalytics.logTelemetryEvent("phnx_authenticator_uninstalled",
                        null, true)
            }
        }
        // Saving the new package makes the next check compare against it; the unchanged branch
        // returns before this because the value is already stored.
        PhoenixUtils.LockPrefs.putPhoenixString(context, "phx_authenticator", authenticatorDescription.packageName)
    }

    internal class AuthenticatorCheckTask : AsyncTask<Any, Any, Any?>() {
        override fun doInBackground(vararg objects: Any?): Any? {
            val context = objects[0] as Context
            for (authenticatorDescription in AccountManager.get(context).authenticatorTypes) {
                // Only the first authenticator registered for the app's account type is handled;
                // if none is registered, both flags keep their values.
                if (authenticatorDescription.type == context.getString(R.string.account_type)) {
                    setCacheEnabled(authenticatorDescription.packageName == context.packageName)
                    handleAuthenticatorUpdate(context, authenticatorDescription)
                    break
                }
            }
            return null
        }
    }
}
