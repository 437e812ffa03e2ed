/*
 * Intercepts mail WebView navigations and sorts each URL into one of three paths. Non-Yahoo hosts
 * open in a custom tab. Redirects to the login page trigger a cookie refresh with a delayed
 * reload, up to MAX_RETRIES consecutive times. Everything else resets the retry counter and goes
 * to the base client. Every retry step is logged and reported to the crash manager as a handled
 * exception, and a refresh that ends in logout is passed on through CookieRefreshListener.
 */
package com.yahoo.apps.yahooapp.view.home.mail;

import android.app.Activity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.yahoo.apps.yahooapp.account.AccountCallback;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.view.common.BaseWebViewClient;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Locale;

public final class MailWebViewClient extends BaseWebViewClient {

    public static final Companion COMPANION = new Companion();

    private static final String TAG = "MailWebViewClient";

    /**
     * Max number of tries to fetch the mail URL if login.yahoo.com is shown when
     * loading mail.
     */
    private static final int MAX_RETRIES = 5;
    private final YahooAccountManager accountManager2;

    /**
     * Counts consecutive redirects to the login page; it persists across navigations and is reset
     * to 0 by any navigation that takes neither special branch.
     */
    private int retryCount;
    /**
     * Notified only when a cookie refresh ends in logout, so the host can react instead of waiting
     * for a reload.
     */
    private final CookieRefreshListener cookieListener;

    public interface CookieRefreshListener {
        void onCookieRefreshed();
    }

    public final class MailLoadException extends Exception {
        public MailLoadException(final String msg) {
            super(msg);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public MailWebViewClient(final ProgressBar progressBar, final View errorMessage,
                             final YahooAccountManager accountManager, final CookieRefreshListener cookieError) {
        super(progressBar, errorMessage, accountManager);
        accountManager2 = accountManager;
        cookieListener = cookieError;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        Log.debug(TAG, "MAIL: Mail loading URL: " + (request != null ? request.getUrl() : null));
        // Taken when the URL and view are present and the host is missing or not Yahoo; such links
        // open in a custom tab and the WebView stays on its page. A null request or URL skips both
        // branches and reaches the counter reset and base handling.
        if ((request == null || request.getUrl() == null || request.getUrl().getHost() == null
            || !isYahooHost(request.getUrl().getHost()))
            && view != null
            && (request != null ? request.getUrl() : null) != null) {
            CustomTabLauncher.Companion.launchCustomTabOrFallback(
                view.getContext(),
                new CustomTabsIntent.Builder().build(),
                request.getUrl(),
                null
            );
            return true;
        } else if (request != null && request.getUrl() != null
            && request.getUrl().toString().startsWith("https://login.yahoo.com/")) {
            // Fetch new cookies and wait for them to be fetched before retrying.
            if (++retryCount > MAX_RETRIES) {
                // Retries exhausted: tell the user and report the failure.
                Toast.makeText(view != null ? view.getContext() : null,
                    "Unable to load mail, please try later", Toast.LENGTH_SHORT).show();
                logAndReport("MAIL: Unable to recover from cookie issue, loading "
                    + request.getUrl() + ", retries " + retryCount);
                return true;
            }
            // The pre-increment compares the new count, so a refresh runs for counts 1
            // through 5. The sixth consecutive login redirect gives up with retryCount at 6.
            logAndReport("MAIL: Refresh cookies and retry (" + retryCount + ") after delay");

            // Returning true below blocks the login page itself; the WebView reloads only from
            // onLogin after a 1000 ms delay, while onLogout leaves the page alone and calls
            // cookieListener.
            accountManager2.refreshCookies();
            accountManager2.addListenerNoActivity(new AccountCallback() {

                @Override
                public void onLoginActivity(final Activity listener) {
                    // No-op
                }

                @Override
                public void onLogin() {
                    logAndReport("MAIL: Cookie refreshed, reloading WebView");
                    reloadDelayed(view, 1000L);
                }

                @Override
                public void onLogout() {
                    logAndReport("MAIL: Cookie refreshed failed, not reloading WebView");
                    cookieListener.onCookieRefreshed();
                }
            });

            return true;
        }

        if (retryCount > 0) {
            logAndReport("MAIL: Possibily recovered from cookie issue, loading "
                + (request != null ? request.getUrl() : null) + ", retries " + retryCount);
        }
        // Resetting here makes MAX_RETRIES a limit on consecutive login redirects; one ordinary
        // navigation restores the full budget.
        retryCount = 0;
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Case-insensitive suffix match: mail.yahoo.com and YAHOO.COM match, while notyahoo.com does
     * not, because the suffix includes the leading dot.
     */
    private static boolean isYahooHost(final String host) {
        final String lowerHost = host.toLowerCase(Locale.ROOT);
        return lowerHost.equals("yahoo.com") || lowerHost.endsWith(".yahoo.com");
    }

    private void logAndReport(final String messge) {
        Log.debug(TAG, messge);
        // Each message is wrapped in a MailLoadException and recorded as a handled exception, so
        // retry progress appears in crash reports without anything being thrown.
        YCrashManager.logHandledException(new MailLoadException(messge));
    }
}
