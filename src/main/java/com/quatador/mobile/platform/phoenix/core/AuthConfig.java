/*
 * Builds the OAuth endpoint settings from resources and the default shared preferences, and
 * carries them between components as a Parcelable. create gets the host from getHost and takes the
 * client id from preferences, falling back to the resource. It then adds fixed request and token
 * paths, the redirect URI and the scopes array. getHost and getLoginHost both prefer a top-level
 * domain stored in preferences over the resource value, and return an empty string when neither
 * one gives a domain.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Login host, endpoint paths and client settings of the OAuth flow. Parcelable.
 */
class AuthConfig implements Parcelable {
    // 7 days ttl
    private static final long TTL_MILLIS = TimeUnit.DAYS.toMillis(7);

    /**
     * The preference key for the client id is the client_id resource string itself. When the
     * stored value is empty, that same resource string is used as the id.
     */
    static AuthConfig create(final Context context) {
        String host = getHost(context);
        String clientId = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(Resources2.Strings.client_id), "");
        if (StringUtils.isEmpty(clientId))  clientId = context.getString(Resources2.Strings.client_id);
        String redirectUri = context.getString(Resources2.Strings.redirect_uri);
        List<String> scopes = Arrays.asList(context.getResources().getStringArray(R.array.scopes));
        String requestAuthPath = "/oauth2/request_auth";
        String tokenPath = "/oauth2/get_token";
        return new AuthConfig(host, requestAuthPath, tokenPath, clientId, redirectUri, scopes);
    }

    /**
     * The domain and the prefix are both looked up in preferences under keys taken from resources.
     * For example, a stored domain tld with no stored prefix gives api.login.tld.
     */
    static String getHost(Context context) {
        String topLevelDomainKey;
        try {
            topLevelDomainKey =  context.getString(Resources2.Strings.oath_idp_top_level_domain);
        } catch (IndexOutOfBoundsException | Resources.NotFoundException e) {
            AnalyticsLogger.getInstance().logMessageEvent("p_res_error", "oath_idp_top_level_domain not found with id: " + Resources2.Strings.oath_idp_top_level_domain);
            return "";
        }
        String serverPrefixKey;
        try {
            serverPrefixKey = context.getString(R.string.phx_oath_idp_server_prefix_key);
        } catch (IndexOutOfBoundsException | Resources.NotFoundException e) {
            AnalyticsLogger.getInstance().logMessageEvent("p_res_error", "phx_oath_idp_server_prefix_key not found with id: " + R.string.phx_oath_idp_server_prefix_key);
            // A missing prefix-key resource does not stop the method. This placeholder key is then
            // looked up, and when nothing is stored under it the prefix defaults to api.
            serverPrefixKey = "Prefix key not exists";
        }
        String topLevelDomain = PreferenceManager.getDefaultSharedPreferences(context).getString(topLevelDomainKey, "");
        String serverPrefix = PreferenceManager.getDefaultSharedPreferences(context).getString(serverPrefixKey, "api");
        if (TextUtils.isEmpty(topLevelDomain)) {
            topLevelDomain = context.getString(Resources2.Strings.oath_idp_top_level_domain);
        }

        if (!StringUtils.isEmpty(topLevelDomain)) {
            // Formats in two steps: the prefix first, which leaves login.%s, and then the domain
            // using Locale.US.
            String userDomainFormat = String.format("%s.%s", serverPrefix, "login.%s");
            String host = String.format(Locale.US, userDomainFormat, topLevelDomain);
            return host;
        } else {
            return "";
        }
    }

    /**
     * Same domain lookup as getHost but without a prefix, so the result is login. followed by the
     * domain.
     */
    static String getLoginHost(Context context) {
        String topLevelDomain = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(Resources2.Strings.oath_idp_top_level_domain),"");
        if (TextUtils.isEmpty(topLevelDomain)) {
            topLevelDomain = context.getString(Resources2.Strings.oath_idp_top_level_domain);
        }

        if (!StringUtils.isEmpty(topLevelDomain)) {
            return String.format("login.%s", topLevelDomain);
        } else {
            return "";
        }
    }

    public final Uri getAuthorizeUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(host)
                .path(tokenPath)
                .build();
    }

    /**
     * The revoke path is fixed here and not stored in the config.
     */
    public final Uri getRevokeUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(host)
                .path("/oauth2/revoke")
                .build();
    }

    /**
     * Empty when no top-level domain is configured or its resource is missing.
     */
    String host;
    String requestAuthPath;
    private String tokenPath;
    String clientId;
    String redirectUri;
    List<String> scopes;

    private AuthConfig(String host,
               String requestAuthPath,
               String tokenPath,
               String clientId,
               String redirectUri,
               List<String> scopes) {
        this.host = host;
        this.requestAuthPath = requestAuthPath;
        this.tokenPath = tokenPath;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.scopes = scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are read back by position, so this order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(requestAuthPath);
        dest.writeString(tokenPath);
        dest.writeString(clientId);
        dest.writeString(redirectUri);
        dest.writeStringList(scopes);
    }

    protected AuthConfig(Parcel in) {
        host = in.readString();
        requestAuthPath = in.readString();
        tokenPath = in.readString();
        clientId = in.readString();
        redirectUri = in.readString();
        // Scopes come back as an ArrayList, not the fixed-size list from Arrays.asList that create
        // stores.
        scopes = in.createStringArrayList();
    }

    /**
     * Used by the system to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AuthConfig> CREATOR = new Parcelable.Creator<AuthConfig>() {
        @Override
        public AuthConfig createFromParcel(Parcel source) {
            return new AuthConfig(source);
        }

        @Override
        public AuthConfig[] newArray(int size) {
            return new AuthConfig[size];
        }
    };
}
