/*
 * Handles the result of the privacy status fetch started by TrapFetcher.fetchPrivacyTraps. A
 * non-empty URI sends a local trap broadcast, carrying the account's username when it has one.
 * Both outcomes are logged with the shared params map, which gains p_code and p_msg on success or
 * p_e_msg on error.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.privacy.PrivacyError;

import java.util.Map;

final class TrapPrivacyCallback implements PrivacyError {
    final Account2 account;
    final Context context;
    final TrapFetcher fetcher;
    /**
     * Changed in place before each log call; the raw type allows both integer codes and strings.
     */
    final Map params;

    TrapPrivacyCallback(TrapFetcher trapFetcher, Account2 account2, Map map, Context context2) {
        this.fetcher = trapFetcher;
        this.account = account2;
        this.params = map;
        this.context = context2;
    }

    @Override
    public final void onSuccess(Uri uri) {
        // Null and Uri.EMPTY are both reported with code 1, and no broadcast is sent.
        if (uri == null || Uri.EMPTY.equals(uri)) {
            this.params.put("p_code", 1);
            this.params.put("p_msg", "Empty URI Fetched");
        } else {
            TrapFetcher.UsernameHolder usernameHolder = new TrapFetcher.UsernameHolder();
            Account2 account2 = this.account;
            if (account2 != null) {
                usernameHolder.username = account2.getUsername();
            }
            this.params.put("p_code", 0);
            this.params.put("p_msg", "Valid URI Fetched");
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this.context);
            Intent intent = new Intent("com.quatador.mobile.phoenix.trap");
            // A null, empty or whitespace-only username is left out of the broadcast.
            if (usernameHolder.username != null && usernameHolder.username.trim().length() != 0) {
                intent.putExtra("username", usernameHolder.username);
            }
            broadcastManager.sendBroadcast(intent);
        }
        AnalyticsLogger.getInstance();
        // Logged as success for both the empty and the valid URI.
        AnalyticsLogger.logEvent("phnx_trap_retrieval_privacy_fetch_success", this.params);
    }

    @Override
    public final void onError(Exception exc) {
        this.params.put("p_e_msg", exc.getMessage());
        AnalyticsLogger.getInstance();
        AnalyticsLogger.logEvent("phnx_trap_retrieval_privacy_fetch_failure", this.params);
    }
}
