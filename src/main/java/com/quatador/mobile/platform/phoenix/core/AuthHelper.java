/*
 * Runs the OAuth sign-in flow on AppAuth and holds the static token-exchange, revoke and
 * error-mapping helpers that the response callbacks share. An instance builds an
 * AuthorizationRequest from the auth config and the caller's parameters, or restores one from a
 * Bundle. initAuthService must run before handleAuthResponse, because the code exchange uses
 * mAuthService. The flow is handleAuthResponse, then exchangeAuthCode, then performTokenRequest,
 * then exchangeDeviceCredentials, whose TokenCallback stores the account and finishes through the
 * CompletionCallback with RESULT_OK or 9001. Server failures on the exchanges go through
 * handleRefreshError, which turns HTTP status and OAuth error strings into negative callback
 * codes.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.cookie.CookieResult;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

final class AuthHelper {
    /**
     * The request that the returned Uri is paired with in handleAuthResponse; both constructors
     * set it.
     */
    AuthorizationRequest mAuthRequest;
    /**
     * Only the Context constructor sets this; it stays null when the request is restored from a
     * Bundle.
     */
    AuthorizationRequest.Builder mAuthRequestBuilder;
    /**
     * Null until initAuthService runs, and exchangeAuthCode needs it.
     */
    AuthorizationService mAuthService;

    /**
     * Restores a request saved in AuthorizationRequest's JSON form under SAVED_AUTH_REQUEST_KEY;
     * throws JSONException if that string does not deserialize.
     */
    AuthHelper(Bundle bundle) throws JSONException {
        mAuthRequest = AuthorizationRequest.jsonDeserialize(bundle.getString("SAVED_AUTH_REQUEST_KEY"));
    }

    /**
     * customParams must be non-null and mutable. takeParam removes prompt and login_hint from it,
     * specId may be added to it, and whatever is left becomes additional request parameters.
     */
    AuthHelper(Context context, Map<String, String> customParams) {
        // prompt defaults to "login" and login_hint to null when the caller gives none. Removing
        // them here keeps them out of the additional parameters copied later.
        String loginPrompt = takeParam(customParams, "login", "prompt");
        String loginHint = takeParam(customParams, null, "login_hint");

        // A specId from the caller takes precedence; the resource value is used only when it is
        // non-empty.
        if (!customParams.containsKey("specId")) {
            String specId = context.getString(R.string.spec_id);
            if (!TextUtils.isEmpty(specId)) {
                customParams.put("specId", specId);
            }
        }

        AuthConfig config = AuthConfig.create(context);

        // The authorization endpoint is https on config.host and requestAuthPath, with
        // AuthUrlBuilder's embedded parameters appended.
        Uri.Builder authEndpointBuilder = new Uri.Builder().scheme("https")
                .authority(config.host).path(config.requestAuthPath);
        Uri authEndpoint = (new AuthUrlBuilder(authEndpointBuilder)).appendEmbeddedParams(context).build();

        // The authorize URI serves as the token endpoint; the device-credential and id-token
        // exchanges post to the same URI.
        Uri tokenEndpoint = config.getAuthorizeUri();

        AuthorizationServiceConfiguration serviceConfig =
                new AuthorizationServiceConfiguration(authEndpoint, tokenEndpoint, null);
        String clientId = config.clientId;
        Uri redirectUri = Uri.parse(config.redirectUri);
        // Response type "code" requests an authorization code, which exchangeAuthCode later trades
        // for tokens.
        mAuthRequestBuilder = new AuthorizationRequest.Builder(
                serviceConfig,
                clientId,
                "code",
                redirectUri
        );

        // Copied, so adding openid and device_sso leaves config.scopes unchanged.
        List<String> scopes = new ArrayList<>(config.scopes);
        scopes.add("openid");
        scopes.add("device_sso");

        mAuthRequestBuilder.setScopes(scopes);

        AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);

        HashMap<String, String> additionalParams = new HashMap<>();
        // The generated nonce is stored first, so a caller-supplied "nonce" entry copied
        // afterwards replaces it.
        additionalParams.put("nonce", accountStore.generateRandomState());

        if (!customParams.isEmpty()) {
            copyCustomParams(customParams, additionalParams);
        }
        // The nonce goes as the request's own nonce, the one the token's nonce is checked against.
        mAuthRequestBuilder.setNonce(additionalParams.remove("nonce"));

        // By this point additionalParams holds only the caller's entries with non-empty key and
        // value, because nonce was removed just before.
        mAuthRequestBuilder.setAdditionalParameters(additionalParams);

        if (!TextUtils.isEmpty(loginHint)) {
            mAuthRequestBuilder.setLoginHint(loginHint);
        }

        // Always set, so the request carries "login" unless customParams held a "prompt" entry.
        mAuthRequestBuilder.setPrompt(loginPrompt);

        mAuthRequest = mAuthRequestBuilder.build();
    }

    /**
     * Must be called before a successful redirect reaches exchangeAuthCode. The matcher blacklists
     * one browser package, identified by package name and signature hash for any version, so
     * AppAuth will not run the flow in that browser. Connections use AppAuth's default connection
     * builder.
     */
    void initAuthService(Context context) {
        AppAuthConfiguration appAuthConfig = new AppAuthConfiguration.Builder()
                .setBrowserMatcher(
                        new net.openid.appauth.browser.BrowserBlacklist(
                                new net.openid.appauth.browser.VersionedBrowserMatcher(
                                        "com.UCMobile.intl",
                                        "qKZyscMGGsrgs9NlOC9kvsNrYysxJc0i1qIiYZ76uORW67l3sJmKzidQD_fR3VUDhPqMc9pbgDsZEw6lLNdJiA==",
                                        false,
                                        net.openid.appauth.browser.VersionRange.ANY_VERSION))).setConnectionBuilder(net.openid.appauth.connectivity.DefaultConnectionBuilder.INSTANCE).build();
        mAuthService = new AuthorizationService(context, appAuthConfig);
    }

    /**
     * Returns the value for key and removes the entry, or returns defaultValue when the map is
     * null or lacks the key. A key that is present with a null value yields null, not the default.
     */
    private static String takeParam(Map<String, String> customParams, String defaultValue, String key) {
        String value = defaultValue;
        if (customParams != null && customParams.containsKey(key)) {
            value = customParams.get(key);
            customParams.remove(key);
        }
        return value;
    }

    /**
     * Copies only entries whose key and value are both non-empty. A skipped entry logs one event
     * for each empty part, so an entry with both parts empty logs two. Existing keys in toMap,
     * such as nonce, are overwritten.
     */
    private static void copyCustomParams(Map<String, String> fromMap, Map<String, String> toMap) {
        if (fromMap != null) {
            for (Map.Entry<String, String> entry: fromMap.entrySet()) {
                if (StringUtils.isEmpty(entry.getKey()) || StringUtils.isEmpty(entry.getValue())) {
                    if (StringUtils.isEmpty(entry.getKey())) {
                        AnalyticsLogger.getInstance().logMessageEvent(
                                "phnx_sign_in_empty_custom_param_key_error",
                                "Empty key in key value pair");
                    }
                    if (StringUtils.isEmpty(entry.getValue())) {
                        AnalyticsLogger.getInstance().logMessageEvent(
                                "phnx_sign_in_empty_custom_param_value_error",
                                "Empty value for key: " + entry.getKey());
                    }
                } else {
                    toMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Handles the redirect Uri of the authorization step. A null Uri or an "error" query parameter
     * ends the flow at once with 9001. Otherwise the code in the Uri is exchanged for tokens, and
     * the result arrives later through completionCallback.
     */
    void handleAuthResponse(Context context, Uri receivedUri, CompletionCallback completionCallback) {

        if (receivedUri == null) {
            AnalyticsLogger.getInstance().logMessageEvent(
                    "phnx_auth_helper_failure",
                    "handleAuthResponse: Uri is null");
            completionCallback.onComplete(9001, null, null);
            return;
        }

        if (receivedUri.getQueryParameterNames().contains("error")) {

            String errorString = receivedUri.getQueryParameter("error");

            // Maps the OAuth error string to AppAuth's known request errors and keeps the raw
            // string, the description and the optional error_uri.
            AuthorizationException authorizationException =
                    AuthorizationException.fromOAuthTemplate(AuthorizationException.AuthorizationRequestErrors.byString(errorString), errorString,
                            receivedUri.getQueryParameter("error_description"),
                            parseUri(receivedUri.getQueryParameter("error_uri")));

            StringBuilder logMessage = new StringBuilder();
            logMessage.append("handleAuthResponse: Error code: ").append(authorizationException.code).append(" Error message: ")
                    .append(authorizationException.errorDescription);
            completionCallback.onComplete(9001, null, authorizationException);
        } else {
            // Parses the code and state from the Uri against mAuthRequest, which must be the
            // request that started this flow.
            AuthorizationResponse response = new AuthorizationResponse.Builder(mAuthRequest).fromUri(receivedUri).build();
            exchangeAuthCode(context, response, completionCallback);
        }
    }

    /**
     * A missing error_uri stays null instead of being parsed.
     */
    private static Uri parseUri(String uriString) {
        return uriString == null ? null : Uri.parse(uriString);
    }

    /**
     * Exchanges the authorization code to obtain tokens
     */
    private void exchangeAuthCode(Context context,
                                  AuthorizationResponse response,
                                  CompletionCallback completionCallback) {

        // Unlike the other failures in this flow, a missing code throws instead of reaching
        // completionCallback.
        if (response.authorizationCode == null) {
            throw new IllegalStateException("authorizationCode not available for exchange request");
        }

        AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
        Map<String, String> tokenRequestParams = new HashMap<>();
        // The stored first-account cookie goes out as device_secret, together with the requested
        // token type, the common parameters and the device id, name and type.
        tokenRequestParams.put("requested_token_type",
                "urn:ietf:params:oauth:token-type:oath-tokens");
        tokenRequestParams.put("device_secret", accountStore.getFirstAccountCookie());
        AuthUrlBuilder.putCommonParams(context, tokenRequestParams);
        addDeviceInfo(context, tokenRequestParams);
        TokenRequest tokenRequest = response.createTokenExchangeRequest(tokenRequestParams);
        // Adds the Cookie header and client_id to the token request; see CookieHeaderProvider.
        CookieHeaderProvider cookieHeaderProvider = new CookieHeaderProvider(context);
        mAuthService.performTokenRequest(tokenRequest, cookieHeaderProvider,
                (tokenResponse, authException) -> {
                    // Runs when AppAuth delivers either the token response or an
                    // AuthorizationException.
                    performTokenRequest(completionCallback, context, tokenResponse, authException);
                });
    }

    /**
     * If the token exchange was successful, exchanges the tokens for identity credentials; the
     * listener then adds the account, prepares the result intent, and returns to the calling
     * activity via the completionCallback
     * @param tokenResponse the token response
     * @param authException any auth exception
     * @param completionCallback callback to the activity
     */
    private void performTokenRequest(CompletionCallback completionCallback,
                                     Context context, TokenResponse tokenResponse, AuthorizationException authException) {

        /*
            1. Check auth exception
            2. Check token response
            3. Initiate exchange for identity creds
         */

        if (authException != null) {
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("performTokenRequest: Error code: ").append(authException.code).append(" Error message: ")
                    .append(authException.errorDescription);
            // The AppAuth exception is passed on to the caller together with 9001.
            completionCallback.onComplete(9001, null, authException);
        } else if (tokenResponse != null) {
            // Trades the refresh token, plus the device_secret from the token response's extra
            // parameters, for identity credentials. If either is empty, exchangeDeviceCredentials
            // reports -21 and the listener ends the flow with 9001.
            exchangeDeviceCredentials(context,
                    tokenResponse.refreshToken,
                    tokenResponse.additionalParameters.get("device_secret"),
                    AuthConfig.create(context),
                    createExchangeIdentityCredentialsResponseListener(
                            context,
                            tokenResponse,
                            completionCallback));
        } else {
            AnalyticsLogger.getInstance().logMessageEvent(
                    "phnx_auth_helper_failure",
                    "performTokenRequest: AuthorizationException and TokenResponse are null");
            completionCallback.onComplete(9001, null, null);
        }
    }

    /**
     * Builds the listener that finishes sign-in once identity credentials arrive. It combines two
     * results. tokenResponse comes from the AppAuth code exchange and supplies the id, access and
     * refresh tokens stored in the account. tokenBundle comes from the device-credential exchange
     * and supplies the identity credentials and the new device secret.
     */
    private TokenCallback createExchangeIdentityCredentialsResponseListener(
            Context context,
            TokenResponse tokenResponse,
            CompletionCallback completionCallback) {
        return new TokenCallback() {
            @Override
            public void onSuccess(com.quatador.mobile.platform.phoenix.core.TokenResponse tokenBundle) {
                AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
                String idToken = tokenResponse.idToken;

                String accessToken = tokenResponse.accessToken;
                String refreshToken = tokenResponse.refreshToken;
                Long accessTokenExpirationTimestamp = tokenResponse.accessTokenExpirationTime;

                // accessTokenExpirationTime is the absolute expiration timestamp, so to get number of
                // seconds remaining, we must compute the difference between the two
                long expiresIn = accessTokenExpirationTimestamp != null ? (accessTokenExpirationTimestamp - System.currentTimeMillis()) / 1000 : 0;

                Map<String, String> additionalParams = new HashMap<>();
                additionalParams.put("expires_in", String.valueOf(expiresIn));
                // Server extras are copied after expires_in, so an expires_in among them
                // overwrites the computed value.
                for (Map.Entry<String, String> entry : tokenResponse.additionalParameters.entrySet()) {
                    additionalParams.put(entry.getKey(), entry.getValue());
                }

                // A null result means the account could not be added, and the flow ends with 9001
                // in the else branch.
                PhoenixAccount account = (PhoenixAccount) accountStore.addAccount(idToken,
                        accessToken, refreshToken, additionalParams);

                if (account != null) {
                    // The account is marked enabled and its session valid before its info is
                    // refreshed and the device secret from tokenBundle is stored.
                    account.onIdentityCredentials(tokenBundle);
                    account.setEnabled(true);
                    account.updateSessionValidity(true);
                    // Only logs; a missing push token does not stop sign-in.
                    if (TextUtils.isEmpty(accountStore.getPushToken())) {
                        AnalyticsLogger.getInstance().logMessageEvent(
                                "phnx_push_token_get_with_null_or_empty_AuthHelper_createExchangeIdentityCredentialsResponseListener_onSuccess",
                                accountStore.getPushToken());
                    }

                    accountStore.refreshAccountInfo(account, true);
                    accountStore.setDeviceSecret(tokenBundle.deviceSecret);
                    // When the store's account-type check passes and no v2_t value is stored, a
                    // further token exchange is started. Both of its callbacks are empty, so its
                    // outcome does not change this sign-in's result.
                    if (accountStore.isYahooAccountType() && TextUtils.isEmpty(account.getUserData("v2_t"))) {
                        account.exchangeForAsdkToken(context, new ResultCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(int errorCode) {
                            }
                        });
                    }

                    // The result carries the username and, when the stored id token decodes, its
                    // issuer under "expn". A decode failure is only logged and does not fail the
                    // sign-in.
                    Intent resultIntent = createResultIntent(account);
                    try {
                        if (!TextUtils.isEmpty(account.getUserData("id_token"))) {
                            String issuer = IdToken.parse(account.getUserData("id_token")).issuer;
                            resultIntent.putExtra("expn", issuer);
                        }
                    } catch (JSONException | IllegalArgumentException e) {
                        Log.e("AuthHelper", "failed to decode IDToken for logging issuer auth flow type");
                    }

                    // Account traps are requested before RESULT_OK is reported.
                    accountStore.getTrapManager().fetchAccountTraps(context, account);
                    completionCallback.onComplete(Activity.RESULT_OK, resultIntent, null);
                } else {
                    AnalyticsLogger.getInstance().logMessageEvent(
                            "phnx_auth_helper_failure",
                            "exchangeIdentityCredentials: Account could not be added");
                    completionCallback.onComplete(9001, null, null);
                }
            }

            @Override
            public void onError(int errorCode) {
                // Any error code from the identity exchange becomes 9001 with no exception.
                AnalyticsLogger.getInstance().logMessageEvent(
                        "phnx_auth_helper_failure",
                        "exchangeIdentityCredentials: Cannot get identity credentials");
                completionCallback.onComplete(9001, null, null);
            }
        };
    }

    /**
     * The caller reads the signed-in account's username from the "username" extra.
     */
    static Intent createResultIntent(Account2 account) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("username", account.getUsername());
        return resultIntent;
    }

    /**
     * Passes the refresh token and device secret to exchange for identity tokens.
     * @param appContext the context
     * @param authCode the token to exchange
     * @param deviceSecret the device cookie used to exchange for identity creds
     * @param config the auth config
     * @param listener the listener
     */
    static void exchangeDeviceCredentials(final Context appContext,
                                          String authCode,
                                          String deviceSecret,
                                          AuthConfig config,
                                          final TokenCallback listener) {
        // Nothing is sent when either token is empty; the listener gets -21 synchronously.
        if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(deviceSecret)) {
            listener.onError(-21);
            return;
        }

        // Form-encoded POST that accepts JSON and carries the current cookies, if there are any.
        Map<String, String> headers = buildRequestHeaders(appContext);

        String clientId = config.clientId;

        Map<String, String> requestBodyParams = new HashMap<>();
        requestBodyParams.put("client_id", clientId);
        // Token exchange in which the device secret is the actor and authCode is the subject,
        // typed as a refresh token; performTokenRequest passes a refresh token here.
        requestBodyParams.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        requestBodyParams.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        requestBodyParams.put("actor_token", deviceSecret);
        requestBodyParams.put("subject_token_type", "urn:ietf:params:oauth:token-type:refresh_token");
        requestBodyParams.put("subject_token", authCode);
        addDeviceInfo(appContext, requestBodyParams);
        String requestBody = AuthUrlBuilder.buildQuery(appContext, requestBodyParams);

        Uri url = config.getAuthorizeUri();

        // The reply arrives asynchronously in this callback, which validates it the same way the
        // response-callback classes do.
        PhoenixHttp.getInstance(appContext).postFormAsync(appContext, url.toString(), headers, requestBody, new PhoenixHttp.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                AnalyticsLogger logger = AnalyticsLogger.getInstance();
                try {
                    com.quatador.mobile.platform.phoenix.core.TokenResponse tokenBundle = com.quatador.mobile.platform.phoenix.core.TokenResponse.parse(response);
                    String accessToken = tokenBundle.accessToken;
                    String newDeviceCookie = tokenBundle.deviceSecret;
                    String cookies = tokenBundle.cookies;
                    String tCrumb = tokenBundle.tcrumb;

                    boolean atEmpty = TextUtils.isEmpty(accessToken);
                    boolean dcEmpty = TextUtils.isEmpty(newDeviceCookie);
                    boolean cEmpty = TextUtils.isEmpty(cookies);
                    boolean tEmpty = TextUtils.isEmpty(tCrumb);

                    // Weights: access token 1, device secret 100, cookies 1000, t_crumb 100000.
                    // For example, missing cookies and t_crumb give 101000 and p_msg " & cookies &
                    // t_crumb". No refresh token is required here.
                    long errorCode = 0;
                    String p_msg = "";
                    if (atEmpty) {
                        errorCode += 1;
                        p_msg = p_msg + "access_token";
                    }
                    if (dcEmpty) {
                        errorCode += 100;
                        p_msg = p_msg + " & device_secret";
                    }
                    if (cEmpty) {
                        errorCode += 1000;
                        p_msg = p_msg + " & cookies";
                    }
                    if (tEmpty) {
                        errorCode += 100000;
                        p_msg = p_msg + " & t_crumb";
                    }
                    if (atEmpty || dcEmpty || cEmpty || tEmpty) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("error_code", String.valueOf(errorCode));
                        params.put("p_msg", p_msg);
                        logger.logEvent("phnx_exchange_identity_credentials_server_error", params);
                        listener.onError(-21);
                    } else {
                        // If the response was valid, hand the tokens to the listener
                        listener.onSuccess(tokenBundle);
                    }
                } catch (JSONException e) {
                    logger.logErrorEvent("phnx_exchange_identity_credentials_server_error",
                            2,
                            "response_parse_failure: " + e.getMessage());
                    listener.onError(-21);
                }
            }

            @Override
            public void onFailure(int errorCode, ApiException apiException) {
                // Failures are mapped by handleRefreshError, so the listener can receive codes
                // other than -21.
                handleRefreshError(errorCode, apiException, listener);
            }
        });
    }

    /**
     * Trades the account's id token, with the device secret as actor, for a new set of tokens.
     * Empty inputs report -21 without sending a request. Otherwise the reply must hold an access
     * token, a refresh token, a device secret and cookies.
     */
    static void exchangeIdToken(final Context appContext,
                                Account2 idTokenCredentials,
                                AuthConfig config,
                                String deviceSecret,
                                final TokenCallback tokenCallback) {
        String idToken = idTokenCredentials.getIdToken();
        if (TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)) {
            tokenCallback.onError(-21);
            return;
        }

        Map<String, String> headers = buildRequestHeaders(appContext);

        String clientId = config.clientId;
        // The audience is only the https scheme plus the configured host, with no path.
        String audience = new Uri.Builder()
            .scheme("https")
            .authority(AuthConfig.getHost(appContext))
            .build()
            .toString();

        Map<String, String> requestBodyParams = new HashMap<>();
        requestBodyParams.put("client_id", clientId);
        requestBodyParams.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        requestBodyParams.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        requestBodyParams.put("audience", audience);
        requestBodyParams.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        requestBodyParams.put("actor_token", deviceSecret);
        requestBodyParams.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
        requestBodyParams.put("subject_token", idToken);
        addDeviceInfo(appContext, requestBodyParams);
        String requestBody = AuthUrlBuilder.buildQuery(appContext, requestBodyParams);

        Uri url = config.getAuthorizeUri();

        PhoenixHttp.getInstance(appContext).postFormAsync(appContext, url.toString(), headers, requestBody, new PhoenixHttp.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    com.quatador.mobile.platform.phoenix.core.TokenResponse tokenBundle = com.quatador.mobile.platform.phoenix.core.TokenResponse.parse(response);
                    String accessToken = tokenBundle.accessToken;
                    String refreshToken = tokenBundle.refreshToken;
                    String newDeviceCookie = tokenBundle.deviceSecret;
                    String cookies = tokenBundle.cookies;

                    boolean atEmpty = TextUtils.isEmpty(accessToken);
                    boolean rtEmpty = TextUtils.isEmpty(refreshToken);
                    boolean dcEmpty = TextUtils.isEmpty(newDeviceCookie);
                    boolean cEmpty = TextUtils.isEmpty(cookies);

                    // Weights: access token 1, refresh token 10, device secret 100, cookies 1000.
                    // For example, a reply missing only the refresh token gives 10.
                    long errorCode = 0;
                    String p_msg = "";
                    if (atEmpty) {
                        errorCode += 1;
                        p_msg = p_msg + "access_token";
                    }
                    if (rtEmpty) {
                        errorCode += 10;
                        p_msg = p_msg + " & refresh_token";
                    }
                    if (dcEmpty) {
                        errorCode += 100;
                        p_msg = p_msg + " & device_secret";
                    }
                    if (cEmpty) {
                        errorCode += 1000;
                        p_msg = p_msg + " & cookies";
                    }
                    if (atEmpty || rtEmpty || dcEmpty || cEmpty) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("error_code", String.valueOf(errorCode));
                        params.put("p_msg", p_msg);
                        AnalyticsLogger.getInstance().logEvent("phnx_to_phnx_sso_server_response_error", params);
                        tokenCallback.onError(-21);
                    } else {
                        tokenCallback.onSuccess(tokenBundle);
                    }
                } catch (JSONException e) {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_to_phnx_sso_server_response_error",
                            2,
                            "response_parse_failure: " + e.getMessage());
                    tokenCallback.onError(-21);
                }
            }

            @Override
            public void onFailure(int errorCode, ApiException apiException) {
                handleRefreshError(errorCode, apiException, tokenCallback);
            }
        });
    }

    /**
     * Common headers for the form posts: JSON accepted, a form-encoded body, and a Cookie header
     * only when getCookieHeader finds both cookies.
     */
    static Map<String, String> buildRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        CookieProvider cookieProvider = CookieProviderFactory.getInstance(context);
        final String cookies = getCookieHeader(cookieProvider);
        if (cookies != null) {
            headers.put("Cookie", cookies);
        }
        return headers;
    }

    /**
     * Adds the device id, name and type, overwriting any entries already under those keys.
     */
    static void addDeviceInfo(Context context, Map<String, String> requestParams) {
        requestParams.put("device_id", AccountsHelper.DeviceInfo.getDeviceId(context));
        requestParams.put("device_name", AccountsHelper.DeviceInfo.getDeviceName(context));
        requestParams.put("device_type", AccountsHelper.DeviceInfo.getDeviceType());
    }

    /**
     * Turns a failed request into a callback code. Any errorCode other than -40 is forwarded
     * unchanged. For -40, a missing exception gives -50, HTTP 400 is decoded by its OAuth error
     * field, 5xx gives -25 and every other status gives -50.
     */
    static void handleRefreshError(int errorCode, ApiException apiException, TokenCallback listener) {
        AnalyticsLogger logger = AnalyticsLogger.getInstance();
        if (-40 != errorCode) {
            listener.onError(errorCode);
            return;
        }

        if (apiException == null) {
            AnalyticsLogger.logErrorEvent("phnx_refresh_token_client_error",
                    4,
                    "An error from the server was encountered but no exception information was captured");
            listener.onError(-50);
            return;
        }

        String bodyRaw = apiException.body;


        //limit the length of stored error to avoid extremely large text strings
        final String bodyText = (bodyRaw != null) ? bodyRaw.substring(0, Math.min(bodyRaw.length(), 1000)) : bodyRaw;

        if (400 == apiException.code) {
            logger = AnalyticsLogger.getInstance();

            try {
                // The untruncated body is parsed. A body that is not JSON, or that has no "error"
                // field, throws JSONException and ends in -50.
                JSONObject errorObj = new JSONObject(apiException.body);
                JSONObject fieldsObj = errorObj;
                String error = fieldsObj.getString("error");

                // Mapping for 400 errors: invalid_request -20, invalid_client -50, invalid_grant
                // -21, unauthorized_client -22, unsupported_grant_type -50, invalid_scope -23,
                // INVALID_DEVICE_SECRET -21, anything else -21. The comparisons are
                // case-sensitive.
                if ("invalid_request".equals(error)) {
                    AnalyticsLogger.logErrorEvent("phnx_refresh_token_server_error",
                            7,
                            "Invalid request error");
                    listener.onError(-20);
                } else if ("invalid_client".equals(error)) {
                    AnalyticsLogger.logErrorEvent("phnx_refresh_token_client_error",
                            5,
                            "Invalid client error");
                    listener.onError(-50);
                } else if ("invalid_grant".equals(error)) {
                    AnalyticsLogger.logErrorEvent("phnx_refresh_token_server_error",
                            8,
                            "Invalid grant error");
                    listener.onError(-21);
                } else if ("unauthorized_client".equals(error)) {
                    AnalyticsLogger.logErrorEvent("phnx_refresh_token_server_error",
                            9,
                            "Unauthorized client error");
                    listener.onError(-22);
                } else if ("unsupported_grant_type".equals(error)) {
                    AnalyticsLogger.logErrorEvent("phnx_refresh_token_client_error",
                            6,
                            "Unsupported grant type error");
                    listener.onError(-50);
                } else if ("invalid_scope".equals(error)) {
                    AnalyticsLogger.logErrorEvent("phnx_refresh_token_server_error",
                            10,
                            "Invalid scope error");
                    listener.onError(-23);
                } else if ("INVALID_DEVICE_SECRET".equals(error)) {
                    AnalyticsLogger.logErrorEvent("phnx_refresh_token_server_error",
                            12,
                            "Invalid device secret");
                    listener.onError(-21);
                } else {
                    logger.logErrorEvent("phnx_refresh_token_server_error",
                            4,
                            "Unrecognized error. Http status: " + apiException.code +
                                    " Response Body: " + bodyText);
                    listener.onError(-21);
                }
            } catch (JSONException e) {
                // No error field
                AnalyticsLogger.logErrorEvent("phnx_refresh_token_server_error",
                        5,
                        "No error field. Http status: " + apiException.code +
                         " Response Body: " + bodyText);
                listener.onError(-50);
            }

        } else if (500 <= apiException.code && 600 > apiException.code) {
            // Server has HTTP 5xx errors
            AnalyticsLogger.logErrorEvent("phnx_refresh_token_server_error",
                    11,
                    "Http 5xx code (retry later) encountered. Http status: " + apiException.code +
                             " Response Body: " + bodyText);
            // Statuses from 500 to 599 inclusive give -25.
            listener.onError(-25);
        } else {
            AnalyticsLogger.logErrorEvent("phnx_refresh_token_server_error",
                    6,
                    "Unrecognized http status code. Http status: " + apiException.code +
                            " Response Body: " + bodyText);

            // Any status other than 400 or 5xx, such as 401 or 404, ends here with -50.
            listener.onError(-50);
        }
    }

    /**
     * Entry point for revocation; it allows one retry when the server answers 503.
     */
    static void revokeCredentials(Context context,
                           AuthConfig config,
                           String refreshToken,
                           String deviceCookie,
                           final RevokeCallback revokeCallback,
                           Boolean forceRevoke){
        revokeCredentialsInternal(context, config, refreshToken, deviceCookie, revokeCallback, forceRevoke, true);
    }

    /**
     * Posts a revoke request for the refresh token to the revoke URI with no extra headers. The
     * response is translated into a RevokeCallback outcome or a single retry.
     */
    static void revokeCredentialsInternal(Context context,
                                  AuthConfig config,
                                  String refreshToken,
                                  String deviceCookie,
                                  final RevokeCallback revokeCallback,
                                  Boolean forceRevoke,
                                  Boolean shouldRetryRequestForSyncError){


        String requestUrl = config.getRevokeUri().toString();

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", refreshToken);
        requestParams.put("token_type_hint",
            "urn:ietf:params:oauth:token-type:refresh_token");
        requestParams.put("client_id", config.clientId);
        // The device secret is sent as actor token only when one is given. Without it, the request
        // carries just the token, the hint, the client id and forceRevoke.
        if (deviceCookie != null) {
            requestParams.put("actor_token", deviceCookie);
            requestParams.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        }
        // forceRevoke is sent as the string "true" or "false".
        requestParams.put("forceRevoke",forceRevoke.toString());

        String requestBody = AuthUrlBuilder.buildQuery(context, requestParams);

        PhoenixHttp.getInstance(context).postFormAsync(context, requestUrl, null, requestBody, new PhoenixHttp.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                revokeCallback.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, ApiException apiException) {
            // The checks run in order. errorCode -24 gives NETWORK_ERROR whatever the exception
            // holds; after that, HTTP 428 gives PRECONDITION_REQUIRED.
            if (errorCode == -24) {
                revokeCallback.onFailure(RevokeCallback.RevokeError.NETWORK_ERROR);
            }else if (apiException != null && apiException.code == 428) {
                revokeCallback.onFailure(RevokeCallback.RevokeError.PRECONDITION_REQUIRED);
            }else if (apiException != null && apiException.code == 503 && shouldRetryRequestForSyncError) {
                // Retries once with retrying turned off, so a second 503 ends as GENERAL_ERROR.
                revokeCredentialsInternal(context, config, refreshToken, deviceCookie, revokeCallback, forceRevoke,false);
            }
               else {
                revokeCallback.onFailure(RevokeCallback.RevokeError.GENERAL_ERROR);
            }
            }
        });
    }

    /**
     * Builds a Cookie header value from the provider's two cookies, or returns null when the
     * result or either cookie is missing. Each cookie is written as name=value. The secondary
     * comes first, joined by ";", when its name and value pass isValidCookieValue; otherwise only
     * the primary is sent.
     */
    @SuppressWarnings("WeakerAccess")
    static String getCookieHeader(CookieProvider cookieProvider) {
        CookieResult cookieResult = cookieProvider.getCookieResult();
        String cookieHeader = null;
        if (cookieResult != null && cookieResult.primaryCookie != null && cookieResult.secondaryCookie != null) {
            String F = cookieResult.secondaryCookie.getName() + "=" + cookieResult.secondaryCookie.getValue();
            String T = cookieResult.primaryCookie.getName() + "=" + cookieResult.primaryCookie.getValue();
            cookieHeader = isValidCookieValue(cookieResult.secondaryCookie.getName(), cookieResult.secondaryCookie.getValue()) ? (F + ";" + T) : T;
        }
        return cookieHeader;
    }

    // The name must be non-empty and the value free of control characters other than tab
    private static boolean isValidCookieValue(String CookieName, String CookieValue){
        if(CookieName == null) {
            return false;
        }else if(CookieName.isEmpty()) {
            return false;
        }
        if(CookieValue == null) {
            return false;
        }
        int len = CookieValue.length();
        char ch;
        for(int i = 0;i<len;i++){
            ch = CookieValue.charAt(i);
            // Also rejects DEL and every character above it, so any non-ASCII character, such as
            // é, makes the value invalid.
            if( (ch <= '\u001F' && ch != '\t') || ch >= '\u007F' ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Result of a token exchange: onSuccess gets the validated TokenResponse, and onError gets a
     * negative code such as -21, -26 or one produced by handleRefreshError.
     */
    interface TokenCallback {
        void onSuccess(com.quatador.mobile.platform.phoenix.core.TokenResponse tokenBundle);
        void onError(int errorCode);
    }

    /**
     * errorCode is Activity.RESULT_OK with a result Intent on success, or 9001 with a null Intent
     * and possibly an AuthorizationException.
     */
    interface CompletionCallback {
        void onComplete(int errorCode, Intent returnIntent, AuthorizationException authException);
    }

    /**
     * Outcome of revokeCredentials; RevokeError separates network, precondition and other
     * failures.
     */
    interface RevokeCallback {
        void onSuccess();
        void onFailure(RevokeError error);

        enum RevokeError {
            NETWORK_ERROR,
            GENERAL_ERROR,
            PRECONDITION_REQUIRED
        }
    }

    /**
     * Lets AppAuth's token request carry the cookies; exchangeAuthCode passes it as the
     * ClientAuthentication.
     */
    final static class CookieHeaderProvider implements net.openid.appauth.ClientAuthentication {
        private CookieProvider cookieStore;

        CookieHeaderProvider(Context context) {
            // Only the provider is kept. The header is rebuilt on each getRequestHeaders call, so
            // it reflects the cookies at send time.
            this.cookieStore = CookieProviderFactory.getInstance(context);
        }

        @Override
        public Map<String, String> getRequestHeaders(String clientId) {
            final String header = getCookieHeader(cookieStore);
            // No Cookie header is added when getCookieHeader returns null.
            return header == null ? null : Collections.singletonMap("Cookie", header);
        }

        @Override
        public Map<String, String> getRequestParameters(String clientId) {
            // client_id is always sent as a request parameter, and no client secret is added.
            Map<String, String> params = Collections.singletonMap("client_id", clientId);

            return params;
        }
    }

}
