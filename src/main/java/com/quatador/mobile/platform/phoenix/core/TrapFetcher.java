/*
 * Runs account trap checks and privacy status requests. fetchAccountTraps hops to the main thread,
 * where fetchTraps decides from the stored timestamp whether a check is due. It then starts a
 * TrapsFetchTask, whose callbacks store the traps and the next check time on the account.
 * pendingAccounts is read and changed only in runnables on the main looper, so duplicate fetches
 * for one username are filtered without locking. The privacy methods call the PrivacyManager with
 * sign-in and done URLs built from the web view base URL.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quatador.mobile.privacy.PrivacyError;
import com.quatador.mobile.privacy.PrivacyManager;
import com.quatador.mobile.privacy.PrivacyRequest;
import com.quatador.mobile.privacy.SessionProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TrapFetcher {
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Usernames with a fetch in flight; a name is added before the task starts and removed in both
     * callbacks.
     */
    Set<String> pendingAccounts = new HashSet();

    static final class UsernameHolder {
        String username;

        UsernameHolder() {
        }
    }

    TrapFetcher() {
    }

    final void fetchAccountTraps(final Context context, final PhoenixAccount phoenixAccount) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                TrapFetcher.this.fetchTraps(phoenixAccount, context);
            }
        });
    }

    static PrivacyRequest asValidSession(Account2 account2) {
        // Only accounts with a non-empty identity access token count; the cast requires a
        // PhoenixAccount.
        if (account2 == null || TextUtils.isEmpty(((PhoenixAccount) account2).getUserData("identity_access_token"))) {
            return null;
        }
        // The account itself serves as the privacy request.
        return account2;
    }

    private void fetchTraps(PhoenixAccount phoenixAccount, Context context) {
        String value = phoenixAccount.getUserData("username");
        String value2 = phoenixAccount.getUserData("account_traps_check_ts");
        boolean z = false;
        // A check is due when no timestamp is stored or the current time is past it; the value is
        // parsed as milliseconds.
        if (!TextUtils.isEmpty(value2)) {
            if (System.currentTimeMillis() > Long.parseLong(value2)) {
                z = true;
            }
        } else {
            z = true;
        }
        // Does nothing when no check is due or a fetch for this username is already running.
        if (z && !this.pendingAccounts.contains(value)) {
            AnalyticsLogger.getInstance();
            AnalyticsLogger.logEvent("phnx_trap_retrieval_account_fetch_start", null);
            this.pendingAccounts.add(value);
            new TrapsFetchTask(new TrapsFetchTask.Callback() {
                @Override
                public final void onResult(final TrapResponse trapResponse) {
                    TrapFetcher.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            TrapFetcher.this.pendingAccounts.remove(value);
                            List<TrapResponse.Trap> list = trapResponse.traps;
                            // A null or empty trap list clears the stored value instead of saving
                            // an empty response.
                            if (list == null || list.isEmpty()) {
                                phoenixAccount.setUserData("account_traps", (String) null);
                            } else {
                                phoenixAccount.setUserData("account_traps", trapResponse.toString());
                            }
                            // The server decides when the next check is due.
                            phoenixAccount.setAccountTrapsCheckTime(trapResponse.nextCheckTime.getTime());
                            AnalyticsLogger.getInstance();
                            AnalyticsLogger.logEvent("phnx_trap_retrieval_account_fetch_success", null);
                        }
                    });
                }

                @Override
                public final void onError(final int i) {
                    TrapFetcher.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            TrapFetcher.this.pendingAccounts.remove(value);
                            // After a failure, the next attempt waits at least one hour from now.
                            phoenixAccount.setAccountTrapsCheckTime(new Date(System.currentTimeMillis() + TrapResponse.oneHourMillis).getTime());
                            AnalyticsLogger.getInstance();
                            AnalyticsLogger.logErrorEvent("phnx_trap_retrieval_account_fetch_failure", i, "fetch account traps api call failed");
                        }
                    });
                }
            }).execute(context, value);
        }
    }

    final void requestPrivacy(Context context, Account2 account2) {
        final PrivacyRequest asValidSession = asValidSession(account2);
        Map<String, String> buildPrivacyParams = buildPrivacyParams(context);
        final PrivacyManager privacyManager = SessionProvider.getPrivacyManager(context);
        // The request is sent even when asValidSession returned null; on success it is dispatched,
        // and errors are ignored.
        privacyManager.fetchStatus(asValidSession, buildPrivacyParams, new PrivacyError() {
            @Override
            public final void onSuccess(Uri uri) {
                privacyManager.dispatch(asValidSession);
            }

            @Override
            public final void onError(Exception exc) {
            }
        });
    }

    /**
     * The privacy check for the account; a trap it reports is announced by TrapPrivacyCallback's
     * local broadcast.
     */
    final void fetchPrivacyTraps(Context context, Account2 account2, PrivacyRequest privacyRequest) {
        SessionProvider.getPrivacyManager(context).fetchStatus(privacyRequest, buildPrivacyParams(context),
                new TrapPrivacyCallback(this, account2, AnalyticsLogger.localeParams(), context));
    }

    static Map<String, String> buildPrivacyParams(Context context) {
        HashMap hashMap = new HashMap();
        // Both URLs come from BaseWebViewActivity for this context.
        hashMap.put("signInUrl", BaseWebViewActivity.getBaseUrl(context) + "/signIn");
        hashMap.put("doneUrl", BaseWebViewActivity.getDismissUrl(context));
        return hashMap;
    }

    static void sendPrivacyRequest(Context context, String str, Map<String, String> map) {
        Account2 account2 = AccountStore.getInstance(context).getAccountByUsername(str);
        // A missing or tokenless account yields a null session, which is passed on unchanged.
        SessionProvider.getPrivacyManager(context).fetchStatus(asValidSession(account2), map);
    }
}
