/*
 * Immutable snapshot of the settings needed to start Canvass: networking, executor, auth sources,
 * OAuth credentials, theme, logging flags, Android context and namespace. Values are filled into
 * the mutable Builder's public fields and then copied once into final fields through the public
 * two-argument constructor. Nothing is validated here, so null or false fields pass through
 * unchanged. CanvassLauncher later rejects a null context.
 */
package com.yahoo.canvass.stream.launcher;

import android.content.Context;

import com.yahoo.canvass.theme.AuthProvider;
import com.yahoo.canvass.theme.Logger;
import com.yahoo.canvass.theme.RefreshableTokenSource;
import com.yahoo.canvass.theme.ThemeConfig;
import com.yahoo.canvass.theme.TokenSource;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class CanvassConfig {

    public final List<Interceptor> interceptors;
    public final String appId;
    public final String userAgent;
    public final Executor executor;
    public final OkHttpClient httpClient;
    public final String baseUrl;
    public final boolean debugEnabled;
    public final AuthProvider authProvider;
    public final Logger logger;
    public final boolean loggingEnabled;
    public final ThemeConfig themeConfig;
    public final Context context;
    public final RefreshableTokenSource cookieProvider;
    public final TokenSource authenticationProvider;
    public final String extras;
    public final String oAuthApiKey;
    public final String oAuthApiSecret;
    public final boolean featureEnabled;
    public final boolean useAuthenticationProvider;
    public final String cpNamespace;

    private CanvassConfig(Builder builder) {
        // Unchecked cast from the builder's wildcard list. The same list object is kept, not
        // copied, so later changes to it through the builder are visible here.
        this.interceptors = (List<Interceptor>) builder.interceptors;
        this.logger = builder.logger;
        this.authProvider = builder.authProvider;
        this.baseUrl = builder.baseUrl;
        this.appId = builder.appId;
        this.userAgent = builder.userAgent;
        this.loggingEnabled = builder.loggingEnabled;
        this.themeConfig = builder.themeConfig;
        this.httpClient = builder.httpClient;
        this.executor = builder.executor;
        this.debugEnabled = builder.debugEnabled;
        this.context = builder.context;
        this.cookieProvider = builder.cookieProvider;
        this.authenticationProvider = builder.authenticationProvider;
        this.extras = builder.extras;
        this.oAuthApiKey = builder.oAuthApiKey;
        this.oAuthApiSecret = builder.oAuthApiSecret;
        this.featureEnabled = builder.featureEnabled;
        this.useAuthenticationProvider = builder.useAuthenticationProvider;
        this.cpNamespace = builder.cpNamespace;
    }

    // Public entry to the private constructor; the byte argument is ignored.
    public CanvassConfig(Builder builder, byte marker) {
        this(builder);
    }

    /**
     * Plain public-field holder with no build method. Unset reference fields stay null and unset
     * booleans stay false when handed to the CanvassConfig constructor.
     */
    public static final class Builder {

        public List<? extends Interceptor> interceptors;
        public AuthProvider authProvider;
        public String baseUrl;
        public String appId;
        public String userAgent;
        public OkHttpClient httpClient;
        public Executor executor;
        public boolean debugEnabled;
        public boolean loggingEnabled;
        public ThemeConfig themeConfig;
        public Logger logger;
        public Context context;
        public RefreshableTokenSource cookieProvider;
        public TokenSource authenticationProvider;
        public String extras;
        public String oAuthApiKey;
        public String oAuthApiSecret;
        public boolean featureEnabled;
        public boolean useAuthenticationProvider;
        public String cpNamespace;

    }
}
