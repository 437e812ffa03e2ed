/*
 * Hosts a WebView page that a subclass picks through getDefaultUrl and getPageName, and prepares
 * the WebView cookie store before every load. onCreate restores userName and retryCount, builds
 * the WebView and calls loadPage. loadPage clears all cookies, adds analytics and session cookies
 * and, for a signed-in account, exchanges credentials when needed before startPage loads the URL
 * on the UI thread. The static pageGate is shared by every instance: a signed-in load closes it,
 * and startPage and the URL-override callbacks block on it until cookies are set or the exchange
 * fails. BaseWebViewClient logs page errors, treats links on the base host as app actions such as
 * refreshing cookies or tokens and opening a browser, and returns a redirect-URI URL to the caller
 * as the activity result.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.garvevia.session.CookieProvider;
import com.garvevia.session.CookieSession;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.cookie.CookieResult;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class BaseWebViewActivity extends BaseThemedActivity {
    WebView webView;
    /**
     * Account user name from the intent extra or saved state; loadPage, both refresh actions and
     * the token error dialog look the account up by it.
     */
    String userName;
    ProgressBar progressBar;
    /**
     * Counts cookie-refresh exchanges started by refreshCookies; it is saved across recreation so
     * only one exchange is allowed per activity before the retry dialog is shown.
     */
    int retryCount;
    /**
     * onCreate creates this client only if a subclass has not already assigned one before calling
     * super.onCreate.
     */
    BaseWebViewClient webViewClient;
    /**
     * Created lazily by getCookieManager, and every use in this class goes through that getter.
     */
    CookieManager cookieManager = null;
    /**
     * This class only reads the flag, in setAuthResult, where it is copied into the result intent.
     */
    boolean federatedIdp = false;
    //a flag to avoid pages loading race conditions
    static ConditionVariable pageGate = new ConditionVariable(true);

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that finished before this call (TrapActivity without a URL) loads nothing.
        if (isFinishing()) {
            return;
        }
        // A recreated activity takes the user and retry count from the bundle, so a cookie refresh
        // already tried before a rotation is not tried again.
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString("saved_user_name");
            retryCount = savedInstanceState.getInt("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedRetryCount", 0);
        } else {
            userName = getIntent().getStringExtra("userName");
            retryCount = 0;
        }
        // Without a network the activity only shows a dialog and logs error_code 1; it never
        // inflates the WebView or loads a page, and each dialog button finishes the activity.
        if (!PhoenixHttp.isNetworkAvailable(getApplicationContext())) {
            showNoNetworkDialog(null);
            Map<String, Object> logParams = buildLogParams(getDefaultUrl());
            logParams.put("error_code", 1);
            logParams.put("p_e_msg", "No Network");
            AnalyticsLogger.getInstance().logEvent("phnx_" + getPageName() + "_page_error", logParams);
            return;
        }
        // Inflating the layout creates the WebView, which can throw when the system WebView
        // package is missing or broken; those cases log, show a message and finish, and any other
        // exception propagates.
        try {
            setContentView(R.layout.phoenix_webview);
            webView = findViewById(R.id.webView);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            progressBar = findViewById(R.id.progressBar);
            webView.setWebViewClient(webViewClient == null ? (webViewClient = new BaseWebViewClient()) : webViewClient);
            final WebSettings settings = webView.getSettings();
            // Zoom controls, a wide viewport and overview mode let a page laid out wider than the
            // screen be zoomed out to fit.
            settings.setBuiltInZoomControls(true);
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException || e instanceof InflateException || e instanceof InvocationTargetException ||
                    CoreUtils.isCausedBy(e, PackageManager.NameNotFoundException.class)) {
                // WebView could not be loaded
                AnalyticsLogger.getInstance().logMessageEvent("phnx_webview_exception", e.getClass().toString());
                DialogUtils.showMessageDialogAndFinish(this, getString(R.string.phoenix_webview_name_not_found_error));
            } else {
                throw e;
            }
        }
        // Also reached after a handled inflation failure; webView is then null and
        // loadUrlInWebView skips the load.
        loadPage(getDefaultUrl());
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API levels 21 to 24 the night bits are masked out, leaving the night mode undefined;
        // for example a uiMode of 0x21 (normal type, night yes) becomes 0x01 before it reaches the
        // superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            int fixedFlag = overrideConfiguration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
            overrideConfiguration.uiMode = fixedFlag;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @CallSuper
    @Override
    public void onStart() {
        // Unless the sign-in state checker reports the secure flag disabled,
        // CoreUtils.enableSecureFlag runs on every start, before super.onStart.
        if (!AccountsHelper.SignInStateChecker.isSecureFlagDisabled(getApplicationContext())) {
            CoreUtils.enableSecureFlag(this);
        }
        super.onStart();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate, or the user and retry count are lost on
        // recreation.
        outState.putString("saved_user_name", userName);
        outState.putInt("com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedRetryCount", retryCount);
        super.onSaveInstanceState(outState);
    }

    /**
     * With no signed-in account for userName, cookies are prepared on the calling thread and only
     * TrapActivity, AuthWebViewActivity and RegisterPhoneAccountActivity load the page; any other
     * subclass finishes. With an account the work moves to a background thread, because
     * clearCookies blocks and ensureSessionAndLoad may wait for a cookie refresh.
     */
    protected final void loadPage(final String url) {
        final PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(this).getAccountByUsername(userName);
        // With no account, or a signed-out one, cookie setup runs on the calling thread and
        // pageGate is not closed, so startPage goes through unless another instance has closed it.
        if (account == null || !account.isLoggedIn()) {
            clearCookies();
            // fetchWvCookie only starts an AsyncTask; its cookie is stored when the task finishes,
            // which may be after the page has started loading.
            fetchWvCookie();
            setSessionCookie();
            syncCookiesForUrl(url);
            if (this instanceof TrapActivity || this instanceof AuthWebViewActivity || this instanceof RegisterPhoneAccountActivity) {
                startPage(url);
            } else {
                // Any subclass other than the three listed closes without loading when the account
                // is missing or signed out.
                finish();
            }
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public final void run() {
                    // The shared gate is closed before any cookie work, so startPage and URL
                    // overrides in every instance wait until ensureSessionAndLoad opens it after
                    // cookies are set or the exchange fails.
                    pageGate.close();
                    clearCookies();
                    fetchWvCookie();
                    // The signed-in path skips setSessionCookie; ensureSessionAndLoad adds the
                    // account's own cookies instead.
                    syncCookiesForUrl(url);
                    ensureSessionAndLoad(account, url);
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    final void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConditionVariable signal = new ConditionVariable();
            final HandlerThread thread = createHandlerThread();
            thread.start();
            createHandler(thread.getLooper()).post(() -> removeCookies(signal));
            signal.block();
            signal.close();
            thread.quitSafely();
        } else {
            // Before Lollipop the deprecated removal is synchronous, so no thread or wait is
            // needed.
            getCookieManager().removeAllCookie();
        }
    }

    /**
     * Removes all cookies and opens the signal once they are removed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void removeCookies(@NonNull ConditionVariable signal) {
        getCookieManager().removeAllCookies(aBoolean -> onCookiesRemoved(signal, aBoolean));
    }

    /**
     * Opens the signal on every outcome of the removal, which releases the thread blocked in
     * clearCookies.
     */
    private static void onCookiesRemoved(@NonNull ConditionVariable signal, Boolean aBoolean) {
        signal.open();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static HandlerThread createHandlerThread() {
        return new HandlerThread("PhoenixBaseWebView");
    }

    private static Handler createHandler(Looper looper) {
        return new Handler(looper);
    }

    /**
     * Stores each account cookie under its own domain, using the cookie's domain as the URL
     * argument of CookieManager.setCookie.
     */
    final void setCookies(PhoenixAccount account) {
        final List<HttpCookie> cookies = account.getCookies();
        for (final HttpCookie cookie : cookies) {
            getCookieManager().setCookie(cookie.getDomain(), cookie.toString());
        }
    }

    /**
     * Adds the cookies the session provider keeps for this URL; a null, empty or otherwise invalid
     * URL adds nothing.
     */
    final void syncCookiesForUrl(final String url) {
        if (!URLUtil.isValidUrl(url)) {
            return;
        }

        CookieSession session = CookieProvider.getInstance(getApplicationContext()).getCookieForUrl(url);
        if (session != null) {
            // All three strings, the A3 cookie included, are stored under the A1 cookie's domain.
            final String domain = session.getA1Cookie().getDomain();
            // set session local cookies for the host
            getCookieManager().setCookie(domain, session.getA1CookieString());
            getCookieManager().setCookie(domain, session.getA3CookieString());

            getCookieManager().setCookie(domain, session.buildA1CookieHeader());
        }
    }

    /**
     * Returns at once: the lookup runs on AsyncTask's background executor and the cookie is stored
     * in onPostExecute.
     */
    protected final void fetchWvCookie() {
        createCookieTask().execute();
    }

    /**
     * Adds only the primary cookie from the factory, as a bare name=value string with no
     * attributes; a null result or a null primary cookie adds nothing.
     */
    private void setSessionCookie() {
        CookieResult cookieResult = CookieProviderFactory.getInstance(this).getCookieResult();
        if (cookieResult == null) {
            return;
        }
        if (cookieResult.primaryCookie != null) {
            HttpCookie cookie = cookieResult.primaryCookie;
            getCookieManager().setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
        }
    }

    private CookieFetchTask createCookieTask() {
        return new CookieFetchTask(getCookieManager());
    }

    /**
     * Being a static class it holds no reference to the activity, and it holds the CookieManager
     * only weakly; a null cookie or a cleared reference stores nothing.
     */
    static final class CookieFetchTask extends AsyncTask<Void, Void, HttpCookie> {
        private WeakReference<CookieManager> managerRef;

        CookieFetchTask(CookieManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        protected final HttpCookie doInBackground(Void... voids) {
            return OathAnalytics.getWVCookie();
        }

        @Override
        protected final void onPostExecute(HttpCookie cookie) {
            if (cookie != null && managerRef.get() != null) {
                // Attributes are appended only when missing from the string: a secure cookie that
                // prints as n=v with maxAge 3600 is stored as "n=v; Secure; HttpOnly;
                // Max-Age=3600", while a non-secure one gets no Secure.
                String A3Cookie = cookie.toString();
                // Add Secure flag
                A3Cookie += A3Cookie.contains(" Secure") ? "" : cookie.getSecure() ? "; Secure" : "";
                // Add HttpOnly flag
                A3Cookie += A3Cookie.contains(" HttpOnly") ? "" : "; HttpOnly";
                // Add expire time
                A3Cookie += A3Cookie.contains(" Max-Age=") ? "" : "; Max-Age=" + cookie.getMaxAge();
                managerRef.get().setCookie(cookie.getDomain(), A3Cookie);
            }
        }
    }


    /**
     * Runs on the background thread started by loadPage. It exchanges credentials first when the
     * account has no cookies or fewer than 1200 seconds (20 minutes) remain before its credentials
     * expire; otherwise it sets the stored cookies and loads directly. Expiry is in epoch seconds:
     * with an expiry of 10000 and a current time of 9000, 1000 seconds remain, which is under
     * 1200, so an exchange runs. Every path opens pageGate, which loadPage closed.
     */
    final void ensureSessionAndLoad(final PhoenixAccount account, final String url) {
        List<HttpCookie> cookies = account.getCookies();
        if (cookies == null || cookies.size() == 0 ||
                account.getIdentityCredentialsExpiry() - System.currentTimeMillis()/1000 < 1200L) {
            account.exchangeIdentityCredentials(this, new ResultCallback() {
                @Override
                public void onSuccess() {
                    // Cookies are set before the gate opens, so loads waiting on it see them.
                    setCookies(account);
                    pageGate.open();
                    // The tcrumb user data from the exchange is appended as a query parameter to
                    // the page URL.
                    final String nextUrl = AccountsHelper.UrlBuilder.withQueryParam(Uri.parse(url),
                            "tcrumb", account.getUserData("tcrumb")).build().toString();
                    startPage(nextUrl);
                }

                @Override
                public void onError(final int errorCode) {
                    // The gate opens on failure too; left closed, every later startPage and link
                    // click would block.
                    pageGate.open();
                    runOnUiThread(() -> showTokenError(errorCode));
                }
            });
        } else {
            setCookies(account);
            pageGate.open();
            startPage(url);
        }

    }

    /**
     * Blocks the calling thread until pageGate is open, logs the page start, then posts the load
     * to the UI thread.
     */
    private void startPage(final String url) {
        pageGate.block();
        AnalyticsLogger.getInstance().logEvent("phnx_" + getPageName() + "_page_start", buildLogParams(url));
        runOnUiThread(() -> loadUrlInWebView(url));
    }

    /**
     * Does nothing when the WebView was never created, as after a handled inflation failure in
     * onCreate.
     */
    private void loadUrlInWebView(final String url) {
        if (webView != null) {
            Map<String, String> extraHeaders = getExtraHeaders();
            webView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * CookieSyncManager.createInstance must run before CookieManager is used on API levels below
     * 21; it is called only on the first use.
     */
    private CookieManager getCookieManager() {
        if (cookieManager == null) {
            CookieSyncManager.createInstance(getApplicationContext());
            cookieManager = CookieManager.getInstance();
        }
        return cookieManager;
    }

    /**
     * Subclasses override this to add HTTP headers to each page loaded through startPage; the
     * default adds none.
     */
    protected Map<String, String> getExtraHeaders() {
        return new HashMap<String, String>();
    }

    /**
     * Reruns the full loadPage flow, so cookies are cleared again and a signed-in account gets the
     * expiry check again.
     */
    final void reloadPage(final String url) {
        loadPage(url);
    }

    /**
     * getExtraLogData may return null, as the default does; callers then add error_code and
     * p_e_msg to the returned map.
     */
    final Map<String, Object> buildLogParams(final String pagePath) {
        return AnalyticsLogger.withPath(getExtraLogData(), pagePath);
    }

    Map<String, Object> getExtraLogData() {
        return null;
    }

    /**
     * Receives base-host action paths that handleAppUrl does not match itself. The default
     * finishes only on dismiss, the path built by getDismissUrl, and ignores every other action;
     * subclasses override it to add actions.
     */
    protected void handleJsAction(final Context context, final String actionName, HashMap<String, String> paramsMap) {
        if ("dismiss".equals(actionName)) {
            finish();
        }
    }

    /**
     * Error -24 shows the no-network dialog titled with the unable-to-turn-on-account text. Every
     * other code shows a choice to sign in again or cancel, and both buttons finish the activity.
     */
    @UiThread
    private void showTokenError(final int errorCode) {
        if (-21 == errorCode) {
        } else if (-24 == errorCode) {
            showNoNetworkDialog(getString(R.string.phoenix_unable_to_turn_on_account));
            return;
        }

        // Copied so the click handler uses the user name at the time the dialog was shown.
        final String userName = this.userName;
        final Dialog dialog = new Dialog(this);
        DialogUtils.showTwoButtonDialog(dialog, getString(R.string.phoenix_unable_to_turn_on_account),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue), view -> onSignInClicked(dialog, userName, view),
                getString(R.string.phoenix_cancel), view -> onDismissClicked(dialog, view));

        // Neither back nor an outside tap closes the dialog, so one of its two buttons must be
        // chosen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @UiThread
    final void showRetryDialog() {
        if (isFinishing()) {
            return;
        }
        CoreUtils.ProgressBarUtils.hideIfVisible(progressBar);
        DialogUtils.showMessageDialogAndFinish(this, getString(R.string.phoenix_try_again_error));
    }

    /**
     * Starts the login flow with the user name as login hint and the page name in the OriginData
     * extra under request code 9002, then finishes this activity.
     */
    private void onSignInClicked(Dialog dialog, String username, View view) {
        dialog.dismiss();
        AnalyticsLogger.getInstance().logEvent("phnx_webview_refresh_cookies_sign_in_start", buildLogParams(null));
        AuthIntents.LoginAuthIntentBuilder builder = new AuthIntents.LoginAuthIntentBuilder();
        builder.loginHint = username;
        Intent intent = builder.buildAuthIntent(this);
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", getPageName());
        startActivityForResult(intent, 9002);
        finish();
    }

    private void onDismissClicked(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    final class BaseWebViewClient extends WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = interceptRequest(url);
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response =  interceptRequest(request.getUrl().toString());
            // The fallback calls the string overload of the superclass with the request URL.
            return response != null ? response : super.shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            CoreUtils.ProgressBarUtils.hideIfVisible(progressBar);
            super.onPageFinished(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Runs on the UI thread and waits for pageGate, so link navigation during a signed-in
            // cookie refresh is held until ensureSessionAndLoad opens the gate.
            pageGate.block();
            boolean eventHandled = false;
            // Both checks run on every URL; returning true stops the WebView from loading it
            // itself, and false lets it load normally.
            if (isBaseUrl(request.getUrl().toString())) {
                handleAppUrl(view.getContext(), request.getUrl().toString());
                eventHandled = true;
            }

            if (isAuthSuccessUrl(request.getUrl().toString())) {
                setAuthResult(request.getUrl().toString());
                finish();
                eventHandled = true;
            }

            return eventHandled;
        }

        private boolean isAuthSuccessUrl(String url) {
            final AuthConfig authConfig = AuthConfig.create(BaseWebViewActivity.this);
            // The match is a prefix match on the configured redirect URI, so a URL that adds a
            // query or fragment after it still counts as a success.
            return !TextUtils.isEmpty(url) && url.startsWith(Uri.parse(authConfig.redirectUri).toString());
        }

        private void setAuthResult(String url) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // The caller gets the full redirect URL as the intent data, along with the
            // federatedIdp flag.
            intent.putExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", federatedIdp);
            setResult(Activity.RESULT_OK, intent);
        }

        @SuppressWarnings("deprecation")
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            pageGate.block();
            boolean eventHandled = false;
            if (isBaseUrl(url)) {
                handleAppUrl(webView.getContext(), url);
                eventHandled = true;
            }

            if (isAuthSuccessUrl(url)) {
                setAuthResult(url);
                finish();
                eventHandled = true;
            }

            return eventHandled;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Map<String, Object> logParams = buildLogParams(failingUrl);
            logParams.put("error_code", errorCode);
            logParams.put("p_e_msg", description);
            AnalyticsLogger.getInstance().logEvent("phnx_" + getPageName() + "_page_error", logParams);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError desc) {
            super.onReceivedError(view, request, desc);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Map<String, Object> logParams = buildLogParams(view.getUrl());
            logParams.put("error_code", error.getPrimaryError());
            logParams.put("p_e_msg", "SSL Error");
            AnalyticsLogger.getInstance().logEvent("phnx_" + getPageName() + "_page_error", logParams);
            showRetryDialog();
            handler.cancel();
            view.stopLoading();
            super.onReceivedSslError(view, handler, error);
        }

        private boolean isBaseUrl(final String url) {
            // Scheme and host match against getBaseUrl, which throws IllegalArgumentException when
            // the top-level domain resource is empty.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            final Uri base = Uri.parse(getBaseUrl(BaseWebViewActivity.this));
            final Uri target = Uri.parse(url);
            return base.getScheme().equals(target.getScheme()) && base.getHost().equals(target.getHost());
        }

        private boolean isTrustedUrl(final String url) {
            final Uri target = Uri.parse(url);
            final String host = target.getHost();
            final String tld = getString(Resources2.Strings.oath_idp_top_level_domain);
            return "https".equals(target.getScheme()) && host != null && !StringUtils.isEmpty(tld)
                    && (host.equals(tld) || host.endsWith("." + tld));
        }

        /**
         * The action name is the path without its leading slash, so a path of /refresh_cookies
         * gives refresh_cookies; names not matched below go to handleJsAction with the parsed
         * query parameters.
         */
        private void handleAppUrl(final Context context, final String url) {
            final Uri uri = Uri.parse(url);
            final String path = uri.getPath();
            String actionName = "";
            if (path.length() > 0) {
                actionName = path.substring(1);
            }

            Map<String, Object> logParams = buildLogParams(url);
            HashMap<String, String> paramsMap = CoreUtils.parseQueryParams(uri);
            if ("refresh_cookies".equals(actionName)) {
                AnalyticsLogger.getInstance().logEvent("phnx_webview_refresh_cookies", logParams);
                refreshCookies(context, uri, logParams);
            } else if ("refresh_oath_tokens".equals(actionName)) {
                AnalyticsLogger.getInstance().logEvent("phnx_webview_refresh_oath_tokens", logParams);
                refreshOauthTokens(context, uri, logParams);
            } else if ("openurl".equals(actionName)) {
                AnalyticsLogger.getInstance().logEvent("phnx_open_url", logParams);
                final String openUrl = uri.getQueryParameter("url");
                if (!URLUtil.isNetworkUrl(openUrl)) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AnalyticsLogger.getInstance().logEvent("phnx_no_browser", (Map<String, Object>) null);
                    loadPage(openUrl);
                }
            } else {
                handleJsAction(context, actionName, paramsMap);
            }
        }

        private void refreshOauthTokens(final Context context, final Uri uri, final Map<String, Object> logParams) {
            // Falls back to the default URL when openUrl is missing, empty or outside the IdP domain.
            String openUrl = uri.getQueryParameter("openUrl");
            if (StringUtils.isEmpty(openUrl) || !isTrustedUrl(openUrl)) {
                openUrl = getDefaultUrl();
            }
            // Without a user name, or without a stored account for it, the retry dialog closes the
            // activity.
            if (StringUtils.isEmpty(userName)) {
                showRetryDialog();
            } else {
                final PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(userName);
                if (account != null) {
                    final String fallbackUrl = openUrl;
                    account.refreshTokens(context, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            // On success the page reloads at the chosen URL with the refreshed
                            // tcrumb appended, and reloadPage reruns the full cookie setup.
                            String url = AccountsHelper.UrlBuilder.withQueryParam(Uri.parse(fallbackUrl),
                                    "tcrumb", account.getUserData("tcrumb")).toString();
                            runOnUiThread(() -> reloadPage(url));
                        }

                        @Override
                        public void onError(final int errorCode) {
                            // A failure adds the error code to the shared log params before
                            // logging, then shows the token error dialog on the UI thread.
                            ErrorLogger.addErrorInfo(logParams, errorCode);
                            AnalyticsLogger.getInstance().logEvent("phnx_webview_refresh_oath_tokens_failure", logParams);
                            runOnUiThread(() -> showTokenError(errorCode));
                        }
                    });
                } else {
                    showRetryDialog();
                }
            }
        }

        private void refreshCookies(final Context context, final Uri uri, final Map<String, Object> logParams) {
            //prevent refresh if we fail after 1 retry
            if (retryCount > 0) {
                // called refresh_cookies too many times
                AnalyticsLogger.getInstance().logEvent("phnx_webview_refresh_cookies_max_retry", logParams);
                showRetryDialog();
                return;
            }
            String doneUrl = uri.getQueryParameter("done");
            if (StringUtils.isEmpty(doneUrl)) {
                doneUrl = uri.getQueryParameter(".done");
            }
            if (StringUtils.isEmpty(doneUrl) || !isTrustedUrl(doneUrl)) {
                doneUrl = getDefaultUrl();
            }
            if (StringUtils.isEmpty(userName)) {
                showRetryDialog();
            } else {
                final PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(userName);
                if (account != null) {
                    // The counter rises before the exchange starts, so a second refresh_cookies
                    // request hits the retry limit, whether the first is still pending or has
                    // already reloaded.
                    retryCount++;
                    final String done = doneUrl;
                    // Does not wait for the exchange. The reload or error dialog is posted to the
                    // UI thread when either callback fires.
                    account.exchangeIdentityCredentials(context, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(() -> reloadPage(done));
                        }

                        @Override
                        public void onError(final int errorCode) {
                            ErrorLogger.addErrorInfo(logParams, errorCode);
                            AnalyticsLogger.getInstance().logEvent("phnx_webview_refresh_cookies_failure", logParams);
                            runOnUiThread(() -> showTokenError(errorCode));
                        }
                    });
                } else {
                    AnalyticsLogger.getInstance().logEvent("phnx_webview_refresh_cookies_no_account", logParams);
                    showRetryDialog();
                }
            }
        }
    }

    /**
     * In airplane mode a two-button dialog offers cancel or system settings. Otherwise a
     * one-button notice is shown, or a titled one when message is given. Every button dismisses
     * and finishes, and nothing is shown once the activity is finishing.
     */
    @UiThread
    private void showNoNetworkDialog(String message) {
        if (isAirplaneModeOn(this)) {
            Dialog dialog = new Dialog(this);
            DialogUtils.showTwoButtonDialog(dialog, getString(R.string.phoenix_login_airplane_title),
                    getString(R.string.phoenix_login_airplane_mode),
                    getString(R.string.phoenix_cancel), view -> onExitClicked(dialog, view),
                    getString(R.string.phoenix_android_settings), view -> onOpenSettingsClicked(dialog, view));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            final Dialog dialog = new Dialog(this);
            if (TextUtils.isEmpty(message)) {
                DialogUtils.showOneButtonDialog(dialog,
                            getString(R.string.phoenix_no_internet_connection_and_try_again),
                            getString(R.string.phoenix_ok),
                            view -> onOkClicked(dialog, view));
            } else {
                DialogUtils.showTitledDialog(dialog, message,
                        getString(R.string.phoenix_no_internet_connection), getString(R.string.phoenix_ok),
                        view -> onCloseClicked(dialog, view));
            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    private void onExitClicked(final Dialog dialog, View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void onOpenSettingsClicked(final Dialog dialog, View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // Settings starts in a new task, and this activity then finishes, leaving settings
                // on screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                dialog.dismiss();
                finish();
            }
        });
    }

    private void onOkClicked(final Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private void onCloseClicked(final Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Reads the global airplane-mode setting; a missing value counts as off.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return android.provider.Settings.Global.getInt(context.getContentResolver(),
                android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Hook used by both shouldInterceptRequest overloads, which WebView calls off the UI thread;
     * returning null lets the request load normally.
     */
    protected WebResourceResponse interceptRequest(String url) {
        return null;
    }

    /**
     * The page name is built into analytics event names such as phnx_<name>_page_start and
     * phnx_<name>_page_error.
     */
    abstract String getPageName();
    /**
     * Loaded by onCreate, and used as the fallback target when a refresh action gives no target or
     * one outside the IdP domain.
     */
    abstract String getDefaultUrl();

    /**
     * Get the base url for the given config.
     *
     * @param context Context that has the config property oath_idp_top_level_domain
     * @return base URL for the current config
     */
    static String getBaseUrl(Context context) {
        String idp_tld = context.getString(Resources2.Strings.oath_idp_top_level_domain);
        if (StringUtils.isEmpty(idp_tld)) {
            throw new IllegalArgumentException("oath_idp_top_level_domain is missing");
        }
        return String.format("https://mobileexchange.%s", idp_tld);
    }

    /**
     * The base URL plus a dismiss path segment; handleAppUrl passes the dismiss action to
     * handleJsAction, whose default finishes the activity.
     */
    static String getDismissUrl(Context context) {
        return Uri.parse(BaseWebViewActivity.getBaseUrl(context)).buildUpon().appendPath("dismiss").toString();
    }
}
